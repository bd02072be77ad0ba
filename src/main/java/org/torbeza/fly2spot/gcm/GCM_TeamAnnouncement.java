/*
 * Activity that shows one team announcement read from the local database. The team id arrives as
 * the "teamid" extra, and getTeamDetails reads that team's row and fills the title, description
 * and image views. It also keeps the phone, web and image values in fields for the click handlers.
 * cPhone dials the stored number, webView hands the stored site to DroidWebViewActivity through
 * static AllConstants fields, and FullScreen downloads the image again into a full-screen popup.
 * Images are fetched synchronously on the main thread, which onCreate allows by relaxing
 * StrictMode first; back always returns to MainActivity, and each resume rechecks Google Play
 * Services.
 */
package org.torbeza.fly2spot.gcm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.AllConstants;
import org.torbeza.fly2spot.LocationBasedService.extra.PrintLog;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.LocationBasedService.listview_mapview.DroidWebViewActivity;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.UserDataBase;

public class GCM_TeamAnnouncement extends ActionBarActivity
{
	Cursor CR;

	UserDataBase udb;
	TextView txtTitle;
	TextView txtDescription;
	/**
	 * Row values set by getTeamDetails. All of them stay null except img, which starts empty,
	 * until a matching row is found, and cPhone, webView and FullScreen read them later.
	 */
	String title,desc,phone,web,img = "", line, bundleFrom, website,TeamUrl,flag;;
	ImageView teamImgView,imgView;
	PopupWindow pwindow;
	List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	/**
	 * Activity reference handed to UserDataBase in getTeamDetails.
	 */
	Context ctx = this;

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_gcm_team_announcement);
			// permitAll lets the URL image downloads in getTeamDetails and FullScreen run on the
			// main thread without the platform's main-thread network check throwing.
			if (android.os.Build.VERSION.SDK_INT > 9)
			{
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			// Only shows a warning when offline; onCreate carries on, and the image download later
			// fails into its catch.
			parseQuery();

			// Get tracker.
			Tracker t = getTracker(TrackerName.APP_TRACKER);
			// Set screen name.
			t.setScreenName("Fly2Spot GCM Team Notification");
			// Send a screen view
			t.send(new HitBuilders.ScreenViewBuilder().build());
			Intent sourceIntent = getIntent();
			// If the launching intent has no extras this throws, the catch below logs it, and the
			// views are never bound or filled.
			bundleFrom = sourceIntent.getExtras().getString("teamid");
			txtTitle = (TextView) findViewById(R.id.txtTitleTeam);
			txtDescription = (TextView) findViewById(R.id.txtDescriptionTeam);
			teamImgView = (ImageView) findViewById(R.id.teamAnnounceImg);
			// Must run after the views are bound, since it writes to them.
			getTeamDetails();
		}
		catch (Exception e)
		{
			Log.e("GCMTeam:onCreate", "" + e);
		}
	}
	public void getTeamDetails()
	{
		try
		{
			udb = new UserDataBase(ctx);
			// The first row is read by column position: 0 title, 1 description, 2 phone, 3 web, 4
			// image URL. A count of zero leaves the fields and views untouched.
			CR = udb.getTeamDetails(udb,bundleFrom);

			if (CR.getCount() != 0)
			{
				CR.moveToFirst();
				title = CR.getString(0);
				desc = CR.getString(1);
				phone = CR.getString(2);
				web = CR.getString(3);
				img = CR.getString(4);

				// Text is set before the download, so a bad or empty image URL
				// (MalformedURLException or an I/O error) still leaves the title and description
				// on screen; only the image is lost.
				txtTitle.setText(title);
				txtDescription.setText(desc);
				URL newurl = new URL(img);
				Bitmap TeamAnnounceImg = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
				teamImgView.setImageBitmap(TeamAnnounceImg);
			}
		}
		catch (Exception e)
		{
			Log.e("EditOffer:getOfferDetai", "" + e);
		}
	}
	/**
	 * Click handler for the image; it downloads the picture again from img rather than reusing the
	 * bitmap already shown.
	 */
	public void FullScreen(View v)
	{
		try
		{
			// initialize a pop up window type
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup_full_screen_image, (ViewGroup)findViewById(R.id.full_screen_image));
			imgView = (ImageView) layout.findViewById(R.id.img_fullView);
			// Image errors are swallowed here so the popup still opens, just without a picture,
			// for example when img is still the initial empty string.
			try
			{
				URL newurl = new URL(img);
				Bitmap TeamImg = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
				imgView.setImageBitmap(TeamImg);

			}
			catch (Exception e)
			{
			}
			Display display = getWindowManager().getDefaultDisplay();
			android.graphics.Point size = new android.graphics.Point();
			display.getSize(size);
			int  screenwidth = size.x;
			int screenheight = size.y;

			// Multiplying by 1 keeps the popup at exactly the display size; for example, a
			// 1080x1920 display gives a 1080x1920 window.
			int width     = (screenwidth  * 1);
			int height    = (screenheight * 1);

			pwindow = new PopupWindow(layout, width, height, true);
			pwindow.setOutsideTouchable(true);
			pwindow.setFocusable(true);
			// A background drawable is set so that touches outside can dismiss the popup; on older
			// platform versions a popup without a background ignores them.
			pwindow.setBackgroundDrawable(new BitmapDrawable());
			pwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
		}
		catch (Exception e)
		{
			Log.e("GCMHome:fullScreenImage", "" + e);
		}
	}
	private void parseQuery()
	{

		if (!SharedPreferencesHelper.isOnline(this))
		{
			AlertMessage.showMessage(this, "Error", "No internet connection");
		}

	}

	/**
	 * Request code handed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;



	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices()
	{
		try
		{
			// A user-recoverable failure shows the error dialog and keeps the activity open, while
			// any other failure finishes it; both return false. An exception is logged and falls
			// through to true.
			final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS)
			{
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				{
					GooglePlayServicesUtil.getErrorDialog(resultCode, this,
							PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				else
				{
					finish();
				}
				return false;
			}
		}
		catch(Exception e)
		{
			Log.e("GCMTeam:checkPlayServic", "" + e);
		}
		return true;
	}
	private void call()
	{
		try
		{
			// ACTION_CALL dials directly without a confirmation screen. If the platform refuses,
			// for example without the call permission, the exception is logged.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phone));

			startActivity(callIntent);
		}
		catch (Exception e)
		{
			Log.e("GCMTeam:call", "" + e);
		}
	}
	/* 
	 * Method is used to call the team's phone number
	 */
	public void cPhone(View v)
	{
		try
		{

			// An empty number shows a toast, and a non-empty one is dialed and logged. phone is
			// still null when no row was found; equalsIgnoreCase then throws, and the catch only
			// logs it.
			if(phone.equalsIgnoreCase(""))
			{
				Toast.makeText(this, "Sorry! No Phone Number Found!", Toast.LENGTH_LONG).show();
			}
			else if(phone.length() == 0 && phone == "0")
			{
				if(phone.isEmpty())
				{
					Toast.makeText(this, "Sorry! No Phone Number Found!",Toast.LENGTH_LONG).show();
				}
				else if(phone == null)
				{
					Toast.makeText(this, "Sorry! No Phone Number Found!",Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, "Sorry! No Phone Number Found!", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				call();
				PrintLog.myLog("Tel::", phone);
			}
		}
		catch (Exception e)
		{
			Log.e("GCMTeam:cPhone", "" + e);
		}
	}
	/*
	 * Method is used to open the team's website in the in-app web view
	 */
	public void webView(View v)
	{
		try
		{
			// web is null when no team row was found; length() then throws, and the first catch
			// logs and returns, so no web view starts. An empty string shows a toast instead.
			website = web;
			if(website.length() == 0)
			{
				if(website.isEmpty())
				{
					Toast.makeText(this, "Sorry! No URL Found!",Toast.LENGTH_LONG).show();
				}
				else if(website == null)
				{
					Toast.makeText(this, "Sorry! No URL Found!",Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, "Sorry! No URL Found!", Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
		catch (Exception e)
		{
			Log.e("GCMTeam:webView", "" + e);
			return;
		}
		try
		{
			// The URL and header title travel through static AllConstants fields rather than
			// extras, so both are assigned before startActivity; only the "StoreWeb" flag, set to
			// "No", goes in the bundle.
			AllConstants.webUrl = website;
			Intent next = new Intent(this, DroidWebViewActivity.class);

			Bundle b = new Bundle();
			b.putString("StoreWeb", "No");
			next.putExtras(b);
			AllConstants.topTitle = title;
			// CLEAR_TOP reuses an existing DroidWebViewActivity in the task, finishing activities
			// above it, instead of stacking another copy.
			next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(next);
			PrintLog.myLog("Website::", website);

		}
		catch (Exception e)
		{
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		checkPlayServices();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour: it brings MainActivity forward, clearing anything
		// above it in the task, then finishes this activity.
		Intent back = new Intent(this,MainActivity.class);
		back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(back);
		finish();
	}
	/* Tracker Initialization */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER, ECOMMERCE_TRACKER,
	}
	/**
	 * Lazily creates one tracker per TrackerName and caches it in mTrackers; synchronized keeps
	 * two callers from building two trackers for the same name. APP_TRACKER is built from a
	 * property ID string, while GLOBAL_TRACKER and ECOMMERCE_TRACKER both load the
	 * R.xml.global_tracker configuration.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;
			if (trackerId == TrackerName.APP_TRACKER) {
				tracker = analytics.newTracker("UA-XXXXXXXX-X");
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				tracker = analytics.newTracker(R.xml.global_tracker);
			} else {
				tracker = analytics.newTracker(R.xml.global_tracker);
			}
			mTrackers.put(trackerId, tracker);
		}
		return mTrackers.get(trackerId);
	}
}
