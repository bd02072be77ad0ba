/*
 * Loads one offer from the server using the offerId and storeId passed in the launching Intent,
 * shows it in an edit form, and then either saves the edited text or renews an expired offer.
 * onCreate runs getOfferDetails, which fills the ext* fields, and then setOfferDetails, which
 * copies them into the views and labels the button "Renew Offer" when the status is "0". The
 * button handler SaveOffer branches on that label: edits go through editOffer, and renewals go
 * through the Renew confirmation dialog and then RenewOffer. Each request is a synchronous form
 * POST whose JSON reply carries a flag; on success the local UserDataBase row is updated and the
 * screen closes.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.R;
import org.json.JSONObject;

public class EditOffer extends ActionBarActivity {
    private TextView tvxOfferExpiry;
    private EditText edtTitle,edtDesc,edtOfferCode;

    /**
     * Raw values from the server reply. getOfferDetails sets them and setOfferDetails reads them,
     * so the fetch must run first or the views receive nulls; an offerStatus of "0" selects the
     * expired branch.
     */
    String extofferTitle,extofferDesc,extofferExpiry,extofferCode,offerStatus;
    /**
     * line and flag are shared by all three request methods as the read-loop variable and the
     * parsed reply flag. today is set by the renewal dialog just before RenewOffer reads it.
     * offerTitle, offerDesc and offerCode are snapshots of the edit fields taken by SaveOffer.
     */
    String flag,line,offerId,offerTitle,offerDesc,offerCode,storeId,today;

    UserDataBase udb;
    Cursor CR;
    Button btn_edtoffer;
    String pcsType;
    Context ctx = this;

    /**
     * Keys for mTrackers, so that each kind of analytics tracker is built at most once per
     * activity instance.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();  // Always call the superclass method first
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_offer);
        try {
            ActionBar ab = getSupportActionBar();
            ab.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.primaryColor)));
            ab.setDisplayHomeAsUpEnabled(true);
            // parseQuery only shows a warning when the device is offline; onCreate carries on and
            // still attempts the fetch.
            parseQuery();
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot Edit Offer");
            // Build and send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());

            Intent iin= getIntent();
            Bundle b = iin.getExtras();
            btn_edtoffer =(Button) findViewById(R.id.btnSaveOffer);
            tvxOfferExpiry = (TextView) findViewById(R.id.tvxExpiryDate);
            edtOfferCode = (EditText) findViewById(R.id.tvEdtCode);
            edtTitle = (EditText) findViewById(R.id.tvEdtTitle);
            edtDesc = (EditText) findViewById(R.id.tvEdtDesc);
            // The Intent must carry extras with offerId; a launch without extras throws here, the
            // catch below logs it, and the form stays unfilled.
            offerId = b.getString("offerId");
            storeId = b.getString("storeId");
            // The relaxed StrictMode policy lets getOfferDetails below and the network calls made
            // later from the button handlers run on the main thread without a
            // NetworkOnMainThreadException.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // Order matters here: setOfferDetails reads the fields that getOfferDetails fills from
            // the reply.
            getOfferDetails(offerId);
            setOfferDetails();
        }
        catch (Exception ee)
        {
            Log.e("EditOffer:OnCreate", "" + ee);
        }
    }

    public void getOfferDetails(String offerId)
    {
        try
        {
            parseQuery();
            String url = userDetails.getofferdet;
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("offerid", offerId));
            params.add(new BasicNameValuePair("userid", userDetails.getUserId(EditOffer.this)));
            // The reply must be one JSON object with flag, title, desc, offerexpiry, offercode and
            // offerstatus keys. A missing key throws a JSONException, which is caught below and
            // leaves the ext* fields null.
            params.add(new BasicNameValuePair("type", "edit"));
            httpPost.setEntity(new UrlEncodedFormEntity(params));

            HttpResponse response = client.execute(httpPost);
            InputStream iss = response.getEntity().getContent();
            BufferedReader readerr = new BufferedReader(new InputStreamReader(iss));
            StringBuilder sbl = new StringBuilder();
            // Lines are joined without separators, so a reply that spans several lines still
            // parses as one JSON document.
            while ((line = readerr.readLine()) != null) {
                sbl.append(line);

            }

            String jsondata = sbl.toString();
            JSONObject jobj = new JSONObject(jsondata);

            flag = jobj.getString("flag");
            // This uses contains rather than equals, so any flag text holding the character 1,
            // such as "1" or "11", counts as success.
            if (flag.contains("1")) {

                extofferTitle = jobj.getString("title");
                extofferDesc = jobj.getString("desc");
                extofferExpiry = jobj.getString("offerexpiry");
                extofferCode = jobj.getString("offercode");
                offerStatus = jobj.getString("offerstatus");

            } else {
                Toast.makeText(this, "Oops! Some Problems are Occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
                // finish() only schedules the close. Control returns to onCreate, which still
                // calls setOfferDetails with the fields left null.
                finish();
            }
        }
        catch (Exception ee)
        {
            Log.e("EditOffer:getofferdetai", "" + ee);
        }
    }

    public void setOfferDetails()
    {
        try
        {
            // If the fetch failed, offerStatus is null and this call throws; the catch logs it and
            // the views keep their layout defaults. Status "0" means expired: the fields are
            // locked and the button is relabelled so that SaveOffer renews instead of editing.
            if(offerStatus.equalsIgnoreCase("0")) {
                edtTitle.setEnabled(false);
                edtDesc.setEnabled(false);
                edtOfferCode.setEnabled(false);
                edtTitle.setText(extofferTitle);
                edtDesc.setText(extofferDesc);
                edtOfferCode.setText(extofferCode);
                btn_edtoffer.setText("Renew Offer");
                tvxOfferExpiry.setText("This offer is expired!!");
            }else{
                // An offerId of "0" leaves the form readable but disables the save button.
                if(offerId.equalsIgnoreCase("0"))
                {
                    btn_edtoffer.setEnabled(false);
                }
                edtTitle.setText(extofferTitle);
                edtDesc.setText(extofferDesc);
                edtOfferCode.setText(extofferCode);
                tvxOfferExpiry.setText("Offer Expires On: " + extofferExpiry);
            }
            pcsType = btn_edtoffer.getText().toString();

        }
        catch (Exception ee)
        {
            Log.e("EditOffer:setOfferDetai", "" + ee);
        }
    }

    public void SaveOffer(View view)
    {
        try
        {
            // The branch depends on the label chosen by setOfferDetails, and only the expired case
            // sets text containing "Renew".
            if(btn_edtoffer.getText().toString().contains("Renew")) {
                Renew();
            }else{
                // The fields are copied into members because editOffer takes no parameters and
                // reads the values from there.
                offerTitle = edtTitle.getText().toString();
                offerDesc = edtDesc.getText().toString();
                offerCode = edtOfferCode.getText().toString();
                editOffer();
            }
        }
        catch (Exception ee){
            Log.e("EditOffer:SaveOffer", ""+ee);
        }
    }

    private void Renew()
    {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditOffer.this);
            alertDialogBuilder.setTitle("Renew Offer!!");
            // Because setCancelable(false) is set, the back key and touches outside the dialog do
            // not dismiss it; the user must choose Yes or No.
            alertDialogBuilder.setMessage("Charges apply for Renewing offer. Do you want to continue?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The new expiry is the current time plus one day, in day/month/year
                            // form with 24-hour time. A renewal at 14:30:00 yields tomorrow's date
                            // followed by 14:30:00.
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DATE, 1);
                            today = dateFormat.format(cal.getTime());
                            // RenewOffer runs inside the click callback on the main thread and
                            // reads today from the field set just above.
                            RenewOffer();

                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } catch (Exception ee) {
            Log.e("EditOffer:Renew", "" + ee);
        }
    }

    private void editOffer()
    {
        try
        {
            parseQuery();
            String url = userDetails.editofferurl;
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // OfferId comes from the launch Intent, not from the server reply; the three text
            // values are the snapshots taken in SaveOffer.
            params.add(new BasicNameValuePair("OfferTitle", offerTitle));
            params.add(new BasicNameValuePair("OfferDescription", offerDesc));
            params.add(new BasicNameValuePair("OfferCode", offerCode));
            params.add(new BasicNameValuePair("OfferId", offerId));
            params.add(new BasicNameValuePair("userid", userDetails.getUserId(EditOffer.this)));
            httpPost.setEntity(new UrlEncodedFormEntity(params));

            HttpResponse response = client.execute(httpPost);

            InputStream iss = response.getEntity().getContent();
            BufferedReader readerr = new BufferedReader(new InputStreamReader(iss));
            StringBuilder sbl = new StringBuilder();
            while ((line = readerr.readLine()) != null)
            {
                sbl.append(line);
            }

            String jsondata = sbl.toString();
            JSONObject jobj = new JSONObject(jsondata);

            flag = jobj.getString("flag");
            if (flag.contains("1"))
            {
                // Both caches are wiped before the local row is updated, so previously cached
                // files are gone once the edit is confirmed.
                ClearCache();
                udb = new UserDataBase(this);
                // The local database is updated only after the server confirms, and only the offer
                // id and new title are passed; the description and code are not.
                udb.editOffer(udb, offerId,offerTitle);
                Toast.makeText(getApplicationContext(), "Offer Updated Successfully!", Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                // On failure the screen stays open with the user's edits intact, so the user can
                // press save again.
                Toast.makeText(getApplicationContext(), "Oops! Problem Occurred! Please Try Again!", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ee)
        {
            Log.e("EditOffer:editOffer", "" + ee);
        }
    }

    /**
     * Clears the internal cache and the external Fly2Spot cache folder.
     */
    public void ClearCache()
    {
        try {
            // getCacheDir itself is passed in, so deleteDir removes the directory as well as its
            // contents.
            File dir = getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
            // The external folder is removed only when it exists as a directory; otherwise this
            // step does nothing.
            File dir1 = new File(Environment.getExternalStorageDirectory(), "Fly2Spot/Cache");
            if (dir1 != null && dir1.isDirectory()) {
                deleteDir(dir1);
            }
        }
        catch (Exception ee)
        {
            Log.e("MainAct:ClearCache", "" + ee);
        }
    }

    /**
     * Recursively deletes a file or directory.
     * @param dir file or directory to delete
     * @return true if everything was deleted
     */
    public static boolean deleteDir(File dir)
    {
        // Children are deleted depth-first because File.delete removes a directory only when it is
        // empty.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first failed child stops the walk and returns false, leaving later siblings
                // and this directory in place.
                if (!success) {
                    return false;
                }
            }
        }
        // For a plain file the loop is skipped, and this single delete decides the result.
        return dir.delete();
    }


    public void RenewOffer()
    {
        try
        {
            parseQuery();
            String url = userDetails.renewoffer;
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("UserId", userDetails.getUserId(EditOffer.this)));
            params.add(new BasicNameValuePair("offer_id", offerId));
            // today holds the dd/MM/yyyy HH:mm:ss text set by the dialog; StoreID comes from the
            // launch Intent.
            params.add(new BasicNameValuePair("expiryDate", today));
            params.add(new BasicNameValuePair("StoreID", storeId));
            httpPost.setEntity(new UrlEncodedFormEntity(params));

            HttpResponse response = client.execute(httpPost);
            InputStream iss = response.getEntity().getContent();
            BufferedReader readerr = new BufferedReader(new InputStreamReader(iss));
            StringBuilder sbl = new StringBuilder();
            while ((line = readerr.readLine()) != null) {
                sbl.append(line);

            }

            String jsondata = sbl.toString();
            JSONObject jobj = new JSONObject(jsondata);

            flag = jobj.getString("flag");
            // As elsewhere, success is any flag containing 1: the local row gets the new expiry
            // text, then the screen closes. A flag containing neither 1 nor 0 produces no message
            // at all.
            if (flag.contains("1")) {
                udb = new UserDataBase(this);
                udb.renewOffer(udb, offerId,today);
                Toast.makeText(getApplicationContext(), "Offer Renewed Successfully!", Toast.LENGTH_LONG).show();
                finish();
            } else if(flag.contains("0")){
                Toast.makeText(getApplicationContext(), "oops! Some Problem Occurred. Please Try Again!", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ee)
        {
            Log.e("EditOffer:RenewOffer", ""+ee);
        }
    }

    private void parseQuery()
    {
        // The method only warns and returns nothing, so callers send their request even when
        // offline, and the failure then surfaces as a logged exception.
        if (!SharedPreferencesHelper.isOnline(this))
        {
            AlertMessage.showMessage(this, "Warning", "No internet connection!");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId())
        {
            // The action bar Up arrow, enabled in onCreate, simply closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    synchronized Tracker getTracker(TrackerName trackerId) {
        // Trackers are created lazily for each key and then reused from the map; synchronized
        // guards the map if this is called from more than one thread.
        if (!mTrackers.containsKey(trackerId))
        {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // APP_TRACKER is built from a tracking id string, while the other two keys share the
            // global_tracker XML configuration.
            Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker("UA-XXXXXXXX-X")
                    : (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker)
                    : analytics.newTracker(R.xml.global_tracker);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
