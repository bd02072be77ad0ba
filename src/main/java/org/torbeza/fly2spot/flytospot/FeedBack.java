/*
 * Collects a feedback type, free text and a star rating, and posts them with the user's id and
 * email to a feedback endpoint. onCreate reads the user's email and id, binds the views in
 * loadResources, fills the type spinner in loadFeedback and then configures the rating bar. That
 * order matters because the later steps use the views bound first. The Send button calls
 * sendFeedback, which checks the type and text before UpdateFeedback performs a synchronous POST
 * and closes the screen when the reply's flag signals success.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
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

public class FeedBack extends ActionBarActivity {

    EditText txtFeedback;
    TextView txtStatus,txtViewTitle,tvxrate;
    /**
     * These are the read-loop variable and the parsed reply flag used by UpdateFeedback.
     */
    String line = null;
    String flag = null;
    Button btnSend;
    /**
     * selectedFB is set by the spinner listener. UserFeedBack and rate are set by sendFeedback
     * just before UpdateFeedback reads them, and emailId and userId are read once in onCreate.
     */
    String UserFeedBack,selectedFB,emailId,userId,rate;
    Spinner spnfeedback;
    /**
     * Backs the spinner adapter; positions from onItemSelected index straight into this list.
     */
    List<String> Feedbacklist = new ArrayList<String>();
    UserDataBase udb;
    Context ctx = this;
    RatingBar ratingBar;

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
        setContentView(R.layout.activity_feed_back);
        // UpdateFeedback posts from the UI thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            ActionBar ab = getSupportActionBar();
            ab.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.primaryColor)));
            ab.setDisplayHomeAsUpEnabled(true);
            // When offline this only shows a warning, and onCreate continues.
            parseQuery();
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot Feedback");
            // Build and send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
            emailId = userDetails.getEmail1(FeedBack.this);
            userId = userDetails.getUserId(FeedBack.this);
            loadResources();
            loadFeedback();
            // The rating is set before the listener is attached, so the tvxrate label is not
            // updated for this starting value of 4.5.
            ratingBar.setRating(4.5F);
            ratingBar.setStepSize(0.3F);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating,
                                            boolean fromUser) {
                    // For example, a rating of 3.5 is shown as "3.5 out of 5".
                    tvxrate.setText(String.valueOf(rating) + " out of 5");
                }
            });

        }
        catch (Exception ee)
        {
            Log.e("Feedback:onCreate", ""+ee);
        }
    }

    private void loadResources()
    {
        try{


            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            // On Lollipop and later, layer 2 of the bar's LayerDrawable, which draws the filled
            // stars, is tinted white; the cast requires the progress drawable to be a
            // LayerDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }

            txtStatus = (TextView) findViewById(R.id.txtStatus);
            txtFeedback = (EditText) findViewById(R.id.txtFeedbackBody);
            spnfeedback = (Spinner) findViewById(R.id.spnFeedbackType);
            btnSend = (Button) findViewById(R.id.btnSendFeedback);
            tvxrate = (TextView)findViewById(R.id.tvxrate);
            txtViewTitle = (TextView) findViewById(R.id.TextViewTitle);

        }
        catch (Exception ee)
        {
            Log.e("Feedback:loadResources", ""+ee);
        }
    }

    private void loadFeedback()
    {
        try
        {
            // Feedback types for the spinner
            Feedbacklist.add("Select your Feedback!");
            Feedbacklist.add("Suggestion");
            Feedbacklist.add("Bug");
            Feedbacklist.add("Others");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.simple_list_item_1,android.R.id.text1, Feedbacklist);

            // attaching data adapter to spinner
            spnfeedback.setAdapter(dataAdapter);

            spnfeedback.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes Feedbacklist directly, so the list and the adapter must
                    // stay in the same order.
                    selectedFB = Feedbacklist.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    Toast.makeText(parent.getContext(), "Please Select a Feedback Type!", Toast.LENGTH_LONG)
                            .show();
                }

            });
        }
        catch (Exception ee)
        {
            Log.e("Feedback:loadFeedback", ""+ee);
        }
    }

    public void sendFeedback(View view)
    {
        try {
            txtStatus.setText("");
            // txtStatus is cleared first so an old message does not linger, and the type check
            // runs before the text check, so at most one message is shown.
            if(selectedFB.contains("Select"))
            {
                txtStatus.setText("Please Select a Feedback Type!");
            }
            else {
                // App Rating updation
                float rating = ratingBar.getRating();
                UserFeedBack = txtFeedback.getText().toString();
                // String.valueOf on the float turns, for example, 4.5 into "4.5", which is sent as
                // app_rating.
                rate =  String.valueOf(rating);

                // isEmpty does not trim, so text made only of spaces passes this check.
                if (UserFeedBack.isEmpty()) {
                    txtStatus.setText("Please Check! Empty Fields!!");
                } else {
                    UpdateFeedback();
                }
            }
        }
        catch (Exception ee)
        {
            Log.e("Feedback:sendFeedback", ""+ee);
        }
    }

    private void UpdateFeedback()
    {
        try
        {

            parseQuery();

            String url = userDetails.feedbackurl;
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_Feedback", UserFeedBack));
            params.add(new BasicNameValuePair("feedbacktype", selectedFB));
            params.add(new BasicNameValuePair("app_rating", rate));
            // UserId is read again from userDetails here, while Email uses the value cached in
            // onCreate.
            params.add(new BasicNameValuePair("UserId", userDetails.getUserId(FeedBack.this)));
            params.add(new BasicNameValuePair("Email", emailId));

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
            // Success is any flag containing 1, and the screen closes after the toast. A flag
            // containing 0 but not 1 shows the error in txtStatus and keeps the text for another
            // try; any other flag leaves the screen unchanged.
            if (flag.contains("1")){

                txtStatus.setText("Message sent successfully:");
                Toast.makeText(getApplicationContext(), "Message sent successfully!", Toast.LENGTH_LONG).show();
                finish();

            }else if(flag.contains("0")){
                txtStatus.setText("Oops! Some Problem occurred! Please Try Again!!");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Log.e("Feedback:UpdateFeedback", "" + e);
        }
    }

    private void parseQuery()
    {
        // The method only warns, so UpdateFeedback still sends its request when offline and the
        // failure ends up in the catch.
        if (!SharedPreferencesHelper.isOnline(this))
        {
            AlertMessage.showMessage(this, "Warning", "No internet connection!");
        }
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

    @Override
    public void onBackPressed() {
        finish();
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
