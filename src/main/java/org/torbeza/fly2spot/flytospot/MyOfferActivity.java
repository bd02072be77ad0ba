/*
 * Lists the offers of one store from the local database and lets the user edit an offer, check its
 * approval status, delete it, or add a new one. onCreate reads the store details from the intent
 * extras, fills the list through getOffersList and attaches the click handler. onResume refills
 * the list, so changes made in the edit or add screens appear on return. OffersList and
 * OfferIdlist are filled in step, so the row position stored in selectedoffer indexes both. The
 * status and delete calls are synchronous HTTP posts run on the UI thread, which the StrictMode
 * policy permits.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class MyOfferActivity extends ActionBarActivity {
    Context ctx = this;
    /**
     * Display text for each row. When the store has no offers, it holds a single placeholder while
     * OfferIdlist stays empty.
     */
    List<String> OffersList = new ArrayList<>();
    List<String> OfferIdlist = new ArrayList<>();

    /**
     * Position of the last clicked row, set by the click handler and read by the dialog actions.
     */
    int selectedoffer;
    ListView offersList;
    String storeid, storemode, selItem, selOfferId, storelat, storelon, storeCountry, storeState, storeCity;
    UserDataBase udb;
    Cursor CR;
    View layout;
    /**
     * Both fields are overwritten by every HTTP read and carry no state between requests.
     */
    String line = null;
    String flag = null;
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_offer);
        // The status and delete requests post from the UI thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
            actionBar.setDisplayHomeAsUpEnabled(true);

            // parseQuery only warns when offline; setup carries on regardless.
            parseQuery();

            Tracker t = getTracker(
                    TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot My Offers");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            Intent sourceIntent = getIntent();
            // With no extras, b is null and the next line throws into the catch, leaving the list
            // unbuilt. The extras must be read before getOffersList, which needs storeid.
            Bundle b = sourceIntent.getExtras();
            storeid = b.getString("storeid");
            storemode = b.getString("storemode");
            storelat = b.getString("storelat");
            storelon = b.getString("storelon");
            storeCountry = b.getString("storeCountry");
            storeState = b.getString("storeState");
            storeCity = b.getString("storeCity");


            offersList = (ListView) findViewById(R.id.lvMyOffersList);
            getOffersList();
            OfferListOnClick();
        } catch (Exception x) {
            Log.e("MyOffer:onCreate", x + "");
        }
    }

    public void getOffersList() {
        try {
            OffersList.clear();
            OfferIdlist.clear();

            // A fresh database helper is created on each refresh and kept in udb for the delete
            // paths.
            udb = new UserDataBase(ctx);

            CR = udb.getOfferInfo(udb, storeid);
            if (CR.getCount() != 0) {
                CR.moveToFirst();
                // Column 0 is taken as the offer id and column 1 as its text. The counter starts
                // at 1 to number the rows: two rows give "1. A" and "2. B".
                for (int i = 1; i <= CR.getCount(); i++) {
                    OffersList.add(i + ". " + CR.getString(1));
                    OfferIdlist.add(CR.getString(0));
                    CR.moveToNext();
                }
            } else {
                // The placeholder goes only into the display list, so it has no matching id.
                OffersList.add("No Offers Available! Please Add a New Offer!");
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.simple_list_item_1, android.R.id.text1, OffersList);

            offersList.setAdapter(adapter);
        } catch (Exception x) {
            Log.e("MyOffer:getOffersList", x + "");
        }
    }

    public void OfferListOnClick() {
        try {
            offersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    selItem = offersList.getItemAtPosition(position).toString();
                    // Filters out the placeholder row, so selectedoffer always points at a real
                    // entry in OfferIdlist.
                    if (!selItem.contains("No Offers Available!")) {
                        selectedoffer = position;
                        dialogbox();
                    }

                }
            });
        } catch (Exception x) {
            Log.e("MyOffer:OfferListOnClic", x + "");
        }
    }

    private void dialogbox() {
        try {
            // The handler dispatches on the option text, so each label here must match the strings
            // compared below.
            final CharSequence[] options = {"View/Edit Offer", "Offer Status", "Delete Offer", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Settings");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("View/Edit Offer")) {
                        Bundle b = new Bundle();
                        // EditOffer receives the keys offerId and storeId, with a capital I,
                        // unlike the storeid key used elsewhere.
                        b.putString("offerId", OfferIdlist.get(selectedoffer));
                        b.putString("storeId", storeid);

                        Intent MyofferstoEditoffer = new Intent(MyOfferActivity.this, EditOffer.class);
                        MyofferstoEditoffer.putExtras(b);
                        MyofferstoEditoffer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(MyofferstoEditoffer);
                    } else if (options[item].equals("Offer Status")) {
                        try {
                            // checkOfferStatus catches its own exceptions, so this outer catch
                            // only guards the call itself.
                            checkOfferStatus();
                        } catch (Exception x) {
                        }
                    } else if (options[item].equals("Delete Offer")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyOfferActivity.this);
                        // set title
                        alertDialogBuilder.setTitle("Are you sure you want to remove the selected Offer!");
                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Click Yes to Delete!")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Offers with id "0" exist only locally; others are deleted on the server
                                        selOfferId = OfferIdlist.get(selectedoffer);
                                        // An id of "0" is deleted only from the local table; any
                                        // other id goes through DeleteOffers.
                                        if (selOfferId.equalsIgnoreCase("0")) {
                                            udb.deleteSelOffer(udb, selOfferId);
                                        } else {
                                            DeleteOffers();
                                        }
                                        // The list is refreshed either way. After a failed server
                                        // delete, the row simply stays.
                                        getOffersList();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // if this button is clicked, just close
                                        // the dialog box and do nothing
                                        dialog.cancel();
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception x) {
            Log.e("MyOffer:dialogbox", x + "");
        }
    }

    private void checkOfferStatus() {
        try {
            // The offline warning does not stop the request; an offline post fails and lands in
            // the catch.
            parseQuery();

            selOfferId = OfferIdlist.get(selectedoffer);

            String url = userDetails.checkOfferApproval;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("OfferId", selOfferId));
            // The server receives the offer id and the current user's id as form fields.
            nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();

            // Lines are concatenated without separators, so a JSON body spread over several lines
            // still parses as one object.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            String jsonData = sb.toString();
            JSONObject jObj = new JSONObject(jsonData);
            // getString throws if the response has no OfferStatus key, and then no toast is shown.
            String OfferStatus = jObj.getString("OfferStatus");


            // Matching ignores case, and any status other than Pending or Approved is reported as
            // cancelled. Each message is queued twice, so it stays on screen for two long toast
            // durations.
            if (OfferStatus.equalsIgnoreCase("Pending")) {
                for (int i = 0; i < 2; i++) {
                    Toast.makeText(getApplicationContext(), "This Offer is Pending for Approval!!", Toast.LENGTH_LONG).show();
                }
            } else if (OfferStatus.equalsIgnoreCase("Approved")) {
                for (int i = 0; i < 2; i++) {
                    Toast.makeText(getApplicationContext(), "This Offer has been Approved!!", Toast.LENGTH_LONG).show();
                }
            } else {
                for (int i = 0; i < 2; i++) {
                    Toast.makeText(getApplicationContext(), "Oops!! This Offer is Cancelled!!", Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception x) {
            Log.e("MyOffAct:checkOffStatus", x + "");
        }
    }

    public void DeleteOffers() {
        try {
            // Uses selOfferId assigned by the Yes handler just before this call, so that
            // assignment must come first.
            parseQuery();

            String url = userDetails.deleteofferurl;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("offer_id", selOfferId));
            nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            String jsonData = sb.toString();
            JSONObject jObj = new JSONObject(jsonData);
            // Stored in the flag field rather than a local variable; it is overwritten on each
            // delete.
            flag = jObj.getString("flag");

            // Checked with contains, so "1" is tested first and a flag such as "10" counts as
            // success. A flag with neither digit shows no message.
            if (flag.contains("1")) {
                // The local row is removed only after the server reports success, keeping the list
                // in line with the server.
                udb.deleteSelOffer(udb, selOfferId);
                Toast.makeText(getApplicationContext(), "Offer Deleted Successfully!", Toast.LENGTH_LONG).show();
            } else if (flag.contains("0")) {
                Toast.makeText(getApplicationContext(), "oops! Some Problem Occurred. Please Try Again!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception x) {
            Log.e("MyOffer:DeleteOffers", x + "");
        }
    }

    public void newOffer() {
        try {
            Intent myOfftoNewOffer = new Intent(this, AddNewOffer.class);

            Bundle b = new Bundle();
            // Passes on the same store extras, under the same keys, that onCreate received.
            b.putString("storeid", storeid);
            b.putString("storemode", storemode);
            b.putString("storelat", storelat);
            b.putString("storelon", storelon);
            b.putString("storeCountry", storeCountry);
            b.putString("storeState", storeState);
            b.putString("storeCity", storeCity);
            myOfftoNewOffer.putExtras(b);
            myOfftoNewOffer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myOfftoNewOffer);
        } catch (Exception x) {
            Log.e("MyOffer:newOffer", x + "");
        }
    }

    public void btnBack(View v) {
        // The layout's back button closes this screen.
        finish();
    }

    /**
     * Only shows a warning dialog and returns nothing, so callers always continue afterwards.
     */
    private void parseQuery() {
        if (!SharedPreferencesHelper.isOnline(this)) {
            AlertMessage.showMessage(this, "Warning", "No internet connection!");
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate on first start as well, so the list is loaded twice at launch and
        // again after every return from another screen.
        getOffersList();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this activity.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean fin;
        switch (item.getItemId()) {
            // The action bar's up arrow also just closes this screen.
            case android.R.id.home:
                finish();
                fin = true;
                break;
            default:
                fin = super.onOptionsItemSelected(item);
        }
        return fin;
    }

    /**
     * Layout click handler for the floating button; it forwards to newOffer.
     */
    public void FABoffer(View view) {
        newOffer();
    }

    /**
     * Synchronized lazy creation: a tracker is built on the first request for its key and then
     * reused. APP_TRACKER is built from an ID string; every other key uses the global_tracker XML
     * config.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker("UA-00000000-0");
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
