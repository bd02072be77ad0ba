/*
 * Obtains a Google Cloud Messaging registration ID and passes it on. register checks Play
 * Services, then an AsyncTask calls GoogleCloudMessaging.register off the main thread. In
 * onPostExecute, a non-empty ID is written to the "UserDetails" shared preferences with the user's
 * email and posted asynchronously to APP_SERVER_URL. When the caller passed type "new", it is also
 * sent with the user ID to userDetails.updateRegIdurl, whose JSON reply decides whether the local
 * database is updated. The regId field links these steps, so the server and preference calls read
 * what the background task wrote.
 */
package org.torbeza.fly2spot.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;

public class registerGCM {

	Activity Act;
	Context applicationContext;
	GoogleCloudMessaging gcmObj;
	/**
	 * Static, so the email from the latest register call is visible to every instance.
	 */
	public static String emailid;
	UserDataBase udb;
	/**
	 * regId starts empty; onPostExecute treats an empty value as a failed registration.
	 */
	String regId = "",flag,line;
	public String Type;
	public static final String REG_ID = "regId";
	public static final String EMAIL_ID = "eMailId";
	/**
	 * Reused across storeRegIdinServer calls; put replaces the previous regId under the same key.
	 */
	RequestParams params = new RequestParams();
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public void register(Context context, Activity A,String type)
	{
		Act = A;
		Type = type;
		applicationContext = context;
		emailid = userDetails.getEmail1(context);
		// When Play Services is unavailable nothing is registered and no callback runs; a
		// recoverable case shows a dialog on A.
		if (checkPlayServices())
		{
			registerInBackground(emailid);
		}
	}

	private void registerInBackground(final String emailID) {
		new AsyncTask<Void, Void, String>()
		{ 
			@Override 
			protected String doInBackground(Void... params) 
			{
				String msg = ""; 
				try {
					// The GoogleCloudMessaging instance is created on first use and kept for later
					// registrations by this object.
					if (gcmObj == null) 
					{ 
						gcmObj = GoogleCloudMessaging.getInstance(applicationContext);
					} 
					// On IOException regId keeps its prior value, which is empty on a fresh
					// object, so onPostExecute takes the failure branch and clears the stored ID.
					regId = gcmObj.register(ApplicationConstants.GOOGLE_PROJ_ID); 
					msg = "Registration ID :" + regId; 
					userDetails.setRegId(regId);

				} catch (IOException ex) { 
					msg = "Error :" + ex.getMessage(); 
				} 
				return msg; 
			}
			@Override 
			protected void onPostExecute(String msg) 
			{ 
				// Preferences and the app server are updated first; only type "new" also goes on
				// to update the user record through updateregid.
				if (!TextUtils.isEmpty(regId)) { 
					storeRegIdinSharedPref(applicationContext, regId, emailID);
					userDetails.setRegId(regId);

					if("new".equals(Type))
					{
						updateregid();
					}
					Log.e("Fly2Spot", "registered s");
				} 

				else 
				{
					Log.e("Fly2Spot", "Failed");
					userDetails.setRegId("");
				} 
			} 
		}.execute(null, null, null); 
	}

	/**
	 * Blocking form POST of userid and regid that runs on the calling thread, here the one
	 * delivering onPostExecute.
	 */
	public void updateregid()
	{
		try
		{
			String url=userDetails.updateRegIdurl;
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(applicationContext)));
			pairs.add(new BasicNameValuePair("regid", userDetails.getRegId()));

			post.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse response=client.execute(post);
			InputStream jsonStream = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
			StringBuilder builder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			String jsonData = builder.toString();
			JSONObject json = new JSONObject(jsonData);

			flag = json.getString("flag");

			// The flag is matched with contains, so "1" or "10" both count as success while "0"
			// does not. A missing flag or a reply that is not JSON throws and is only logged,
			// leaving the local database unchanged.
			if (flag.contains("1"))
			{
				udb = new UserDataBase(applicationContext);
				udb.updateRegId(udb,userDetails.getRegId(), userDetails.getUserId(applicationContext));
			}

		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
			Log.e("GCMHome:updateregid", "" + e);
		}
	}

	private void storeRegIdinSharedPref(Context context, String regId, String emailID) { 
		try
		{
			// Stored under "UserDetails" with the keys regId and eMailId; commit writes
			// synchronously before the server post starts.
			SharedPreferences prefs = applicationContext.getSharedPreferences( "UserDetails", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit(); 
			editor.putString(REG_ID, regId); 
			editor.putString(EMAIL_ID, emailID); 
			editor.commit(); 
			storeRegIdinServer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("GCMHome:storeRegIdinSha", "" + e);
		}
	} 
	private void storeRegIdinServer() 
	{ 
		// Reads the field regId, not the parameter of storeRegIdinSharedPref, which holds the same
		// value when called from onPostExecute.
		params.put(REG_ID, regId); 
		// Make RESTful webservice call using AsyncHttpClient object 
		AsyncHttpClient client = new AsyncHttpClient(); 
		// Both response handlers are empty, so registration carries on the same whether this post
		// succeeds or fails.
		client.post(ApplicationConstants.APP_SERVER_URL,params, new AsyncHttpResponseHandler() 
		{
			@Override
			public void onSuccess(String response) 
			{  
			} 
			// When the response returned by REST has Http response code other than '200' 
			@Override 
			public void onFailure(int statusCode, Throwable error, String content) 
			{
			} 
		}); 
	} 

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices()
	{
		try
		{
			// Unlike the activity's check, a non-recoverable result here returns false without
			// finishing Act; an exception is logged and yields true.
			final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(applicationContext);
			if (resultCode != ConnectionResult.SUCCESS)
			{
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				{
					GooglePlayServicesUtil.getErrorDialog(resultCode, Act,
							PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("GCMHome:checkPlayServic", "" + e);
		}
		return true;
	}
}
