/*
 * Shows one offer's details. onCreate fetches the offer with a blocking form POST, fills the views
 * from the returned JSON fields, and pages through the offer's comma-separated pictures with
 * background image downloads. The action-bar menu toggles a favourite or shares the offer, and the
 * rating bar posts each change back. The report-spam action checks a local database before asking
 * for confirmation and posting. A background task records that the user reached the offer, and a
 * network location listener copies each fix into shared constants until the activity is destroyed.
 * getOfferDetails sets offerid's companions (storetype, storeid, fav, ImageList), which the menu,
 * the reach task and the image buttons read later, so that fetch has to run before them.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.AllConstants;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.R;
import org.json.JSONObject;

/**
 * Activity for a single offer, opened with the offer id in the intent extras under "selOfferId".
 * Its network calls other than the reach update and image downloads run on the main thread.
 */
public class SelectedOfferDetails extends ActionBarActivity {
    public static int count;
    TextView txtTitle,txtDesc,txtReportSpam,storeDetailsBtn,tvxofferCode,txtShowRate,txtViews,txtFavCount;
    String line,storeid;
    RatingBar ratingBar;
    UserDataBase udb;
    Cursor CR;
    String offerid, offerTitle, offerPic,
            offerDesc, offerCode,offerRate,totalViews,favCount,storetype;
    Bitmap offerImg;
    URL newurl;
    private Context con;
    ImageView imgView,image;
    Bundle bundle = new Bundle();
    Context ctx = this;
    /**
     * The server's favourite marker for this user. onCreateOptionsMenu checks it for "yes", in any
     * letter case, to choose the first menu item's icon. The empty default shows the unchecked
     * icon.
     */
    String fav = "";
    /**
     * After onCreate this holds either "GCM" or "0", so onBackPressed can compare it without a
     * null check.
     */
    String fromAct = "";

    /**
     * Picture names, each appended to userDetails.offerPicUrl to form a download URL.
     * getOfferDetails replaces the list with a fixed-size list split from the "offerpic" field.
     */
    List<String> ImageList =  new ArrayList<>();
    LinearLayout btnNext,btnPrevious;
    /**
     * Position in ImageList of the picture being shown. PreviousImage and NextImage keep it
     * between 0 and size - 1.
     */
    int index = 0;
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Location Manager
     */
    protected LocationManager locationManager;
    LocationListener locationListener;
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in Meters
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // in Milliseconds
    /**
     * Holds the "flag" value of the most recent server response, whichever request produced it.
     */
    String flag;int i;
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    /***
     * Toolbar Menu
     */
    private Menu optionMenu;

    /**
     * Google Analytics
     */
    public enum TrackerName { APP_TRACKER,GLOBAL_TRACKER,ECOMMERCE_TRACKER }
    /**
     * Caches one Tracker per TrackerName so repeated getTracker calls reuse the same instance.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before loadResources, whose findViewById calls would otherwise
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_offer_details);
        try {

            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
            actionBar.setDisplayHomeAsUpEnabled(true);

            // permitAll disables StrictMode's network-on-main-thread check. getOfferDetails,
            // saveFavOffer, updateRate and updateSpam all run their HTTP calls on the UI thread,
            // and without this they would throw NetworkOnMainThreadException on newer platforms.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // This only warns when offline. Execution continues, and the later HTTP call then
            // fails into its own catch.
            parseQuery();

            // Analytics
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot Selected Offer Details");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            // ReportSpam builds its UserDataBase from con, so con must be set before that button
            // can be used.
            con=this;
            Intent in = getIntent();
            Bundle b = in.getExtras();
            // Binds the view fields, which autoFillValues writes into further down.
            loadResources();
            // If the intent has no extras, b is null and the resulting exception jumps to the
            // catch below, skipping every remaining step.
            offerid = b.getString("selOfferId");

            // Any value other than exactly "GCM", null included, becomes "0". Only notification
            // launches therefore change the back-button behaviour.
            fromAct = b.getString("fromAct");
            if(!"GCM".equals(fromAct))
            {
                fromAct = "0";
            }

            // Blocks until the offer JSON arrives. autoFillValues and the reach task both read the
            // fields it sets.
            getOfferDetails(offerid);
            autoFillValues();
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // Network-provider fixes are requested at least 1000 ms and 1 m apart. The listener is
            // removed in onDestroy.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MINIMUM_TIME_BETWEEN_UPDATES,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                    locationListener = new MyLocationListener()
            );
            // Started after getOfferDetails, so updateReach sees offerid and storetype already
            // filled.
            new LongOperation().execute();
        }
        catch(Exception e)
        {
            // An exception here stops onCreate at that point. For example, a failure before
            // requestLocationUpdates leaves locationListener null, which onDestroy checks for.
            Log.e("SelectedOffer:onCreate", "" + e);
        }
    }

    public void autoFillValues()
    {
        // All values come from the fields set by getOfferDetails. The first parse or null failure
        // drops into the empty catch at the end, leaving later views and listeners unset.
        try
        {
            txtTitle.setText(offerTitle);
            txtDesc.setText(offerDesc);
            tvxofferCode.setText(offerCode);
            // With offerRate "3.5" this shows "Rating: 3.5 / 5".
            txtShowRate.setText("Rating: " + offerRate+" / 5");

            // Counts below 1 are shown as 1. For example, views "0" displays "Views: 1", while
            // "12" displays "Views: 12".
            int viewprod = Integer.parseInt(totalViews);
            if(viewprod >= 1){
                txtViews.setText("Views: " + totalViews);
            }else {
                txtViews.setText("Views: 1");
            }

            int favs = Integer.parseInt(favCount);
            if(favs >= 1){
                txtFavCount.setText("Fav: " + favCount);
            }else {
                txtFavCount.setText("Fav: 1");
            }

            // Three cases by picture count. With none, the placeholder is set. With one, the
            // picture is downloaded and both paging buttons are hidden. With more than one, paging
            // starts at the first picture with only Next visible.
            if(ImageList.size() == 0){
                image.setImageResource(R.drawable.offer);
            }else if(ImageList.size() == 1){
                image.setVisibility(View.VISIBLE);
                btnPrevious.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                try {
                    // The URL is the base URL and the file name concatenated. A malformed result
                    // or any other failure falls back to the placeholder drawable.
                    newurl = new URL(userDetails.offerPicUrl.concat(ImageList.get(0)));
                    new DownloadImageTask().execute(newurl.toString());
                }
                catch(MalformedURLException eurl){
                    image.setImageResource(R.drawable.offer);
                }
                catch (Exception e1){
                    image.setImageResource(R.drawable.offer);
                }
            }else{
                index = 0;
                image.setVisibility(View.VISIBLE);
                btnPrevious.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
                if (index == 0) {
                    try {
                        newurl = new URL(userDetails.offerPicUrl.concat(ImageList.get(0)));
                        new DownloadImageTask().execute(newurl.toString());
                    }
                    catch(MalformedURLException eurl){
                        image.setImageResource(R.drawable.offer);
                    }
                    catch (Exception e1){
                        image.setImageResource(R.drawable.offer);
                    }
                }
            }

            btnPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    PreviousImage();
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NextImage();
                }
            });

            // The initial rating is applied before the change listener is registered, so filling
            // the bar does not post a rating back to the server. For example, "4.5" shows four and
            // a half stars.
            float rate = Float.parseFloat(offerRate);
            ratingBar.setRating(rate);
            ratingBar.setVisibility(View.VISIBLE);

            // Fires on every rating change after registration, whatever the fromUser argument
            // says, and each change makes a blocking POST through updateRate.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    updateRate();
                }
            });
        }
        catch(Exception e){
        }
    }

    /**
     * At index 0 this reloads the first picture instead of stepping below zero. Otherwise it moves
     * back one. For example, with three pictures and index 2, index becomes 1 and both buttons
     * show.
     */
    public void PreviousImage()
    {
        try{
            if(index == 0)
            {
                newurl = new URL(userDetails.offerPicUrl.concat(ImageList.get(index)));
            }
            else
            {
                index--;
                newurl = new URL(userDetails.offerPicUrl.concat(ImageList.get(index)));

            }
            CheckNextButtonVisible();
            new DownloadImageTask().execute(newurl.toString());
        }
        catch(MalformedURLException eurl){

            image.setImageResource(R.drawable.offer);

        }
        catch (Exception e1){

            image.setImageResource(R.drawable.offer);
        }
    }

    /**
     * At the last index this reloads the same picture instead of running past the end. For
     * example, with two pictures and index 0, index becomes 1, Next is hidden and Previous is
     * shown.
     */
    public void NextImage()
    {
        try{
            if(index == ImageList.size() - 1)
            {
                newurl = new URL(userDetails.offerPicUrl.concat(ImageList.get(index)));
            }
            else
            {
                index++;
                newurl = new URL(userDetails.offerPicUrl.concat(ImageList.get(index)));
            }
            CheckNextButtonVisible();
            new DownloadImageTask().execute(newurl.toString());
        }
        catch(MalformedURLException eurl){
            image.setImageResource(R.drawable.offer);
        }
        catch (Exception e1){
            image.setImageResource(R.drawable.offer);
        }
    }

    /**
     * Shows only Next at index 0, only Previous at the last index, and both in between. Index 0 is
     * tested first, so for a one-picture list that branch wins.
     */
    public void CheckNextButtonVisible()
    {
        if(index == 0)
        {
            btnNext.setVisibility(View.VISIBLE);
            btnPrevious.setVisibility(View.GONE);
        }
        else
        {
            if(index == ImageList.size() - 1)
            {
                btnNext.setVisibility(View.GONE);
                btnPrevious.setVisibility(View.VISIBLE);
            }
            else
            {
                btnNext.setVisibility(View.VISIBLE);
                btnPrevious.setVisibility(View.VISIBLE);

            }
        }

    }
    /**
     * Only displays a warning dialog. It never stops the caller.
     */
    private void parseQuery() {
        if (!SharedPreferencesHelper.isOnline(this)) {
            AlertMessage.showMessage(this, "Warning",
                    "Please connect to the Internet!");
        }
    }

    /**
     * Empty click handler: views that route clicks here consume them with no effect.
     */
    public void dummyOnclick(View v)
    {

    }

    /***
     * Get Selected Offer Details
     * @param id
     */
    public void getOfferDetails(String id)
    {
        // Sends offerid, the user id and an empty "type" as a URL-encoded form POST, then parses
        // the whole response body as one JSON object.
        try
        {
            parseQuery();

            String url = userDetails.getofferdet;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("offerid", id));
            nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));
            nameValuePairs.add(new BasicNameValuePair("type", ""));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream inputStream = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, which leaves the JSON parseable because line
            // breaks between tokens are insignificant.
            while ((line = reader.readLine()) != null)
            {sb.append(line);}
            String json = sb.toString();
            JSONObject jobj = new JSONObject(json);
            flag = jobj.getString("flag");
            // contains("1") accepts any flag value with the digit 1 in it, such as "1" or "10".
            if(flag.contains("1"))
            {

                // getString throws if a key is absent. The catch below then leaves this and all
                // later fields unset, and autoFillValues later stops at the first one it parses.
                offerTitle = jobj.getString("title");
                offerDesc = jobj.getString("desc");
                offerPic = jobj.getString("offerpic");
                // Splits on commas. For example, "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"], giving
                // two pages.
                ImageList = Arrays.asList(offerPic.split(","));
                offerCode = jobj.getString("offercode");
                offerRate = jobj.getString("offerrate");
                totalViews = jobj.getString("views");
                favCount = jobj.getString("favcount");
                storeid = jobj.getString("storeid");
                storetype = jobj.getString("storetype");
                fav = jobj.getString("fav");

            }
            else
            {
                // finish only schedules closing the activity. The caller's remaining steps in
                // onCreate still run on the unset fields.
                Toast.makeText(this,"oops! Some Problem Occurred. Please Try Again!",Toast.LENGTH_SHORT).show();
                finish();
            }

        }
        catch(Exception e)
        {
            Log.e("selStore:getpromoOffer", "" + e);
        }
    }

    public void loadResources()
    {
        try
        {
            image = (ImageView) findViewById(R.id.imageOffer);
            // The picture stays hidden until autoFillValues finds at least one picture name.
            image.setVisibility(View.GONE);
            txtTitle = (TextView) findViewById(R.id.txtTitle);
            txtDesc = (TextView) findViewById(R.id.txtDesc);
            tvxofferCode = (TextView) findViewById(R.id.txtCode);
            storeDetailsBtn =(TextView) findViewById(R.id.btnStoreDetails);
            txtReportSpam = (TextView) findViewById(R.id.tvxReportSpam);
            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            txtShowRate = (TextView) findViewById(R.id.txtShowRate);
            txtViews = (TextView) findViewById(R.id.txtViews);
            txtFavCount = (TextView) findViewById(R.id.txtFavCount);
            btnNext = (LinearLayout) findViewById(R.id.btnNext);
            btnPrevious = (LinearLayout) findViewById(R.id.btnPrevious);

            // On Lollipop and later, layer 2 of the rating bar's LayerDrawable (its filled-star
            // progress layer) is tinted white.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        }
        catch(Exception e)
        {
            Log.e("SelOffDet:loadResources", "" + e);
        }
    }

    public void shareOffer()
    {
        try
        {
            // The shared text ends with a link carrying offerid, which comes from the intent, so
            // sharing works even when the detail fetch failed.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fly2Spot");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi Buddies, I found this interesting offer near my home through @Fly2Spot. Thought of sharing it with you. Check it out!"
                    + "\n\n" +"www.offershare.example/shareOffer.php?id="+ offerid);
            startActivity(Intent.createChooser(sharingIntent, "share via"));
        }
        catch(Exception e)
        {
            Log.e("SelectedOffer:shareOffe", "" + e);
        }

    }

    public void saveFavOffer()
    {
        try
        {
            // The server toggles the favourite. It answers with a flag containing "1" when the
            // offer was added and "2" when it was removed, and the first menu item's icon is
            // switched to match. Any other flag changes nothing.
            parseQuery();
            String url = userDetails.savefavoritesUrl;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("offerid", offerid));
            nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(ctx)));
            nameValuePairs.add(new BasicNameValuePair("type", "offer"));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
            }
            HttpResponse response = httpClient.execute(httpPost);
            InputStream inputStream = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null)
            {sb.append(line);}
            String json = sb.toString();
            JSONObject jobj = new JSONObject(json);
            flag = jobj.getString("flag");
            if(flag.contains("1"))
            {
                // optionMenu is set in onCreateOptionsMenu. This item is only reachable from that
                // menu, so the menu exists by the time this runs.
                optionMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_checked));
                Toast.makeText(getApplicationContext(), "Successfully added to your Favourites!!", Toast.LENGTH_SHORT).show();
            }
            else if(flag.contains("2"))
            {
                optionMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_icon));
                Toast.makeText(getApplicationContext(), "Offer removed from your Favourites!!", Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            Log.e("SelectedOffer:saveFavOf", "" + e);
        }

    }

    /***
     * To show Large Image
     * @param v
     */
    public void fullscreenimage(View v) {
        // Shows offerImg, the bitmap most recently decoded by DownloadImageTask, in a focusable
        // popup the size of the display. If no download has finished yet, that bitmap is null.
        try{

            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_full_screen_image, (ViewGroup) findViewById(R.id.full_screen_image));
            imgView = (ImageView) popupView.findViewById(R.id.img_fullView);
            // A null offerPic, after a failed fetch, throws here and only the log line is written.
            if(offerPic.isEmpty()){
                imgView.setImageResource(R.drawable.offer);
            }else{
                imgView.setImageBitmap(offerImg);
            }

            // Determine width and height of the screen
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;

            // set height and width of pop-up window
            int width = screenwidth*1;
            int height = screenheight*1;

            // Creating the PopupWindow
            pwindow = new PopupWindow(popupView, width,
                    height, true);

            pwindow.setOutsideTouchable(true);
            pwindow.setFocusable(true);
            // A non-null background is what lets the outside-touch setting dismiss the popup on
            // older Android versions.
            pwindow.setBackgroundDrawable(new BitmapDrawable());

            // Displaying the popup at the specified location, + offsets.
            pwindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
        catch(Exception e){
            Log.e("SelectedOffer:fullscree", "" + e);
        }
    }

    /*****
     * Call the webservice and send the user's rating of the offer
     */
    public void updateRate()
    {
        try {
            parseQuery();
            // The rating is sent as String.valueOf of the float. For example, 3.5f gives "3.5" and
            // 4f gives "4.0".
            float rating = ratingBar.getRating();
            String rate = String.valueOf(rating);

            String url = userDetails.ratingofferurl;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("offer_id", offerid));
            pairs.add(new BasicNameValuePair("offer_rate", rate));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));
            httpPost.setEntity(new UrlEncodedFormEntity(pairs));

            HttpResponse response = httpClient.execute(httpPost);
            InputStream inputStream = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null)
            {sb.append(line);}
            String json = sb.toString();
            JSONObject jobj = new JSONObject(json);
            flag = jobj.getString("flag");
            // Only a flag containing "1" produces feedback. Any other answer is silent.
            if(flag.contains("1"))
            {
                Toast.makeText(getApplicationContext(), "Thanks for your rating!!!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Log.e("SelectedOffer:updateRat", "" + e);
        }
    }

    /**
     * Decodes a picture off the main thread and applies it to the main image view on the main
     * thread. Each page change starts a new task.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        private Bitmap loadImageFromNetwork(String url) {
            try {
                // The bitmap is also stored in the outer offerImg so fullscreenimage can show it
                // later without downloading it again.
                SelectedOfferDetails.this.offerImg = BitmapFactory.decodeStream((InputStream) new URL(url).getContent());
                return offerImg;
            } catch (Exception e) {
                Log.e("SelectedOffer:loadImage", "" + e);
            }
            // On failure null is returned, and onPostExecute then sets a null bitmap, which clears
            // the image view.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            image.setImageBitmap(result);
        }

    }
    /**
     * The popup built by fullscreenimage. Each call replaces it with a new one.
     */
    private PopupWindow pwindow;

    /***
     * Get Location
     */
    private class MyLocationListener implements LocationListener {

        /**
         * Each network fix is stored as decimal strings in AllConstants, overwriting the previous
         * values. The status and provider callbacks are deliberately empty.
         */
        @Override
        public void onLocationChanged(Location location) {
            try{
                AllConstants.setUPlat("" + location.getLatitude());
                AllConstants.setUPlng("" + location.getLongitude());
            }
            catch(Exception e){
                Log.e("GCM:onLocationChange", "" + e);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle b) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onProviderEnabled(String s) {
        }

    }

    /**
     * Runs updateReach on a background thread. The "Executed" result and the other callbacks are
     * not used.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            updateReach();

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        /*****
         * Call the webservice and update User Reach
         */
        public void updateReach()
        {
            HttpClient httpClient;
            HttpPost httpPost;
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Building the request is kept in its own try so that a null storetype (after a failed
            // detail fetch) logs and returns before anything is sent.
            try {
                parseQuery();

                String url = userDetails.offerreachurl;
                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(url);
                pairs.add(new BasicNameValuePair("offer_id", offerid));
                pairs.add(new BasicNameValuePair("user_id", userDetails.getUserId(SelectedOfferDetails.this)));
                // Any store type containing "Saloon" is sent as exactly "Saloon". For example,
                // "Saloon & Spa" becomes "Saloon", while other types are forwarded unchanged.
                if(storetype.contains("Saloon"))
                {
                    pairs.add(new BasicNameValuePair("storetype", "Saloon"));
                }
                else
                {
                    pairs.add(new BasicNameValuePair("storetype", storetype));
                }
            }
            catch (Exception e){
                Log.e("SelOffDet:updateReach",""+ e);
                return;
            }
            // Fire-and-forget: the response is not read, and send failures are dropped.
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                httpClient.execute(httpPost);

            } catch (Exception e) {

            }

        }
    }

    public void ReportSpam(View v)
    {
        try
        {
            udb=new UserDataBase(con);

            // Any local row for this offer counts as already reported, so the dialog is never
            // shown twice for the same offer.
            CR = udb.getOfferSpamStatus(udb,offerid);
            if(CR.getCount() > 0)
            {
                Toast.makeText(getApplicationContext(), "You have already Reported this Offer!!", Toast.LENGTH_SHORT).show();
            }
            else
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // setCancelable(false) forces an explicit Yes or No. Only Yes reaches updateSpam,
                // which then blocks the main thread for its POST.
                builder.setMessage("Are you sure to Report this Offer?")
                        .setCancelable(false)
                        .setTitle("Spam Report!!")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                updateSpam();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }
        catch(Exception e){
            Log.e("SelectedOffer:ReportSpa", "" + e);
        }

    }

    /*****
     * Call the webservice and report the offer as spam
     */
    public void updateSpam()
    {
        try {
            // Posts the offer and user ids. Only a flag containing "1" is recorded locally, so
            // after any other answer the user can report again.
            parseQuery();

            String url = userDetails.spamreporturl;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("offer_id", offerid));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(pairs));
            } catch (UnsupportedEncodingException e) {
            }

            HttpResponse response = httpClient.execute(httpPost);

            if(response.toString().isEmpty())
            {

            }

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            if (statusCode != 200) {

            }

            InputStream inputStream = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null)
            {sb.append(line);}
            String json = sb.toString();
            JSONObject jobj = new JSONObject(json);
            flag = jobj.getString("flag");
            if(flag.contains("1"))
            {
                //Update Local Database
                udb = new UserDataBase(ctx);
                // This local record is what ReportSpam's getOfferSpamStatus check finds on the
                // next attempt.
                udb.updateUserSpam(udb, offerid);
                Toast.makeText(getApplicationContext(), "Spam Reported!!!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Log.e("SelectedOffer:updateSpa", "" + e);
        }

    }

    public void storeDetails(View v)
    {
        try{
            // Passes storeid under "selstoreid". If the detail fetch failed, storeid is null.
            Bundle b= new Bundle();
            Intent offertostore= new Intent(this, SelectedStoreDetails.class);
            b.putString("selstoreid", storeid);
            offertostore.putExtras(b);
            startActivity(offertostore);
        }
        catch (Exception e){
            Log.e("SelOffer:storeDetai", "" + e);
        }
    }

    /***
     * Handle back button press from Global Activity
     */
    @Override
    public void onBackPressed() {

        try {
            // When opened from a "GCM" launch, MainActivity is started before finishing so back
            // leads to the main screen instead of closing the app.
            if(fromAct.equalsIgnoreCase("GCM")){
                startActivity(new Intent(this,MainActivity.class));
                finish();
            }else{
                finish();
            }
        } catch (Exception e) {
            Log.e("SelOffr:onBackPressed", "" + e);
        }
    }

    /***
     * Check Google Play Services availability
     */
    private boolean checkPlayServices() {
        // A recoverable problem shows the platform's fix dialog. An unrecoverable one closes the
        // activity. Both cases return false.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The return value is ignored here, so checkPlayServices affects the screen only through
        // its dialog or finish.
        checkPlayServices();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that threw before requestLocationUpdates registered
        // the listener.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /***
     * Toolbar Menu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Kept so saveFavOffer can change the favourite icon after later toggles.
        optionMenu = menu;
        menuInflater.inflate(R.menu.menu_sel_offer, menu);

        // fav was filled by getOfferDetails during onCreate. Item 0 of menu_sel_offer is the one
        // given the favourite icon.
        if(fav.equalsIgnoreCase("yes"))
        {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_checked));
        }
        else
        {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_icon));
        }

        return super.onCreateOptionsMenu(menu);
    }

    /***
     * When Menu items selected
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDone = true;
        switch (item.getItemId()) {
            case R.id.fav_seloffer:
                saveFavOffer();
                break;

            case R.id.share_offer:
                shareOffer();
                break;

            // The up button always just finishes, unlike onBackPressed, which opens MainActivity
            // for "GCM" launches.
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                finish();
                break;

            default:
                isDone = super.onOptionsItemSelected(item);
                break;
        }
        return isDone;
    }

    /**
     * Google Analytics
     * @param trackerId
     * @return
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        // Trackers are created lazily, once per name. APP_TRACKER is built from a tracking-id
        // string, while GLOBAL_TRACKER and ECOMMERCE_TRACKER are both built from the
        // global_tracker XML config. The method is synchronized so concurrent callers cannot both
        // create and store a tracker for the same name.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if(trackerId == TrackerName.APP_TRACKER){
                t = analytics.newTracker("UA-XXXXXXXX-X");
            }else if(trackerId == TrackerName.GLOBAL_TRACKER){
                t = analytics.newTracker(R.xml.global_tracker);
            }else {
                t =analytics.newTracker(R.xml.global_tracker);
            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
}
