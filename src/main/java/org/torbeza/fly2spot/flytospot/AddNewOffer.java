/*
 * Runs the screen where a store owner creates an offer: title, description, code, up to three
 * photos, and for non-premium stores an offer type, a range and an end date that set a price.
 * onCreate reads the store's details from the launching intent and wires the views; the spinner
 * and date-picker listeners keep recomputing price and showing it in finalBill. registerNewOffer
 * validates the form, encodes the chosen photos as Base64 JPEG and posts everything as a
 * URL-encoded form on the UI thread. A reply flag decides whether the local database is updated
 * and the screen closes.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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

public class AddNewOffer extends ActionBarActivity {

    /**
     * Photo file URIs for the three slots, set only on the camera path, because the camera writes
     * to this file and onActivityResult reads the path back from here rather than from the result
     * intent.
     */
    Uri SelectedImage1,SelectedImage2,SelectedImage3;
    ImageView offerImage1,offerImage2,offerImage3;
    Button btnNewOffer;
    String Title, Desc, offerCode, offerType, status, range, offerId, storeId, userid, offerCreatedOn, expiry, storeMode,storeCountry,storeState,storeCity;
    /**
     * Request code for camera captures; RESULT_LOAD_IMG below is the gallery one, and
     * onActivityResult branches on the pair.
     */
    private static int RESULT_CAMERA_IMG = 1;
    private Spinner spn_offerType,spn_offerRange;
    /**
     * Reused POST form body; newofferAccount clears it before each submission so a retry does not
     * send duplicate fields.
     */
    List<NameValuePair> pairs = new ArrayList<>();
    private static int RESULT_LOAD_IMG = 2;
    private EditText edtTitle, edtOfferCode, edtDesc;
    /**
     * Start empty so that a slot with no photo is still posted, as an empty image field.
     */
    String encodedString1 = "", encodedString2 = "", encodedString3 = "";
    private Bitmap bitmap1, bitmap2, bitmap3;
    String imgPath1, imgPath2, imgPath3,checkOfferType,checkOfferRange,chooseDays,userId;
    /**
     * Per-slot state for the photo slots: 0 means untouched, 1 means a picker was launched for
     * that slot, 2 means the slot holds an image. onActivityResult uses these to decide which slot
     * a returned image belongs to.
     */
    int selImg1 = 0, selImg2 = 0, selImg3 = 0;
    Cursor CR;
    UserDataBase udb;
    String url, storelat, storelon,lastDate,currentDate,selMonth,mCurrentPhotoPath,pic,validity;
    private TextView txtStatus, txtValidity, finalBill;
    ProgressDialog prgDialog;
    File image;
    String lat, lon;
    /**
     * rangeValue and offerValue are per-day rates; price1 is the raw rate times days and price is
     * that value rounded to one decimal for display and upload.
     */
    double rangeValue,offerValue,price,price1;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 999;
    /**
     * Whole days between today and the picked end date; zero until a date is chosen, and negative
     * for a past date.
     */
    int dayValue;
    Button btnChooseDate;
    Context ctx = this;
    /**
     * Scratch fields for newofferAccount: line holds each response line read, and flag holds the
     * server's result code.
     */
    String line = null, flag = null;
    int i = 0;
    /**
     * Last date picked; month is stored 1-based, unlike the picker's own 0-based value.
     */
    private int year,month,day;
    List<String> offerTypeList = new ArrayList<>();
    List<String> offerRangeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_offer);
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Lifting the thread policy lets newofferAccount run its HTTP request directly on the
            // UI thread without a network-on-main-thread exception.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // Only shows a warning when offline; setup carries on either way.
            parseQuery();
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot New Offer");
            t.send(new HitBuilders.ScreenViewBuilder().build());
            Intent i = getIntent();
            Bundle b = i.getExtras();
            // The store fields must be read before loadResources, which branches on storeMode; a
            // missing extras bundle or storemode throws here and is only logged by the catch
            // below.
            storeId = b.getString("storeid");
            storelat = b.getString("storelat");
            storelon = b.getString("storelon");
            storeMode = b.getString("storemode");
            storeCountry = b.getString("storeCountry");
            storeState = b.getString("storeState");
            storeCity = b.getString("storeCity");
            userId = userDetails.getUserId(this);

            loadResources();

            // Premium stores pick only an end date: there is no type or range, the range is fixed
            // at 1000 and no charge is shown.
            if( storeMode.equalsIgnoreCase("premium")){
                finalBill.setText("No Charges for Premium Users!");
                range = "1000";
                spn_offerType.setVisibility(View.GONE);
                spn_offerRange.setVisibility(View.GONE);
                btnChooseDate.setVisibility(View.VISIBLE);
                txtValidity.setVisibility(View.GONE);
            }else{
                spn_offerType.setVisibility(View.VISIBLE);
                // The button's text is the marker LoadDetails uses to tell whether a date has been
                // picked, since it checks for the word "Choose".
                if(btnChooseDate.getVisibility() == View.GONE){
                    btnChooseDate.setVisibility(View.VISIBLE);
                    btnChooseDate.setText("Choose the Offer End Date");
                }
                loadofferType();
                loadofferRange();
                rangeValue = userDetails.getNearOfferPrice(this);
                offerValue = userDetails.getFeatureOfferPrice(this);
                // price1 is still 0.0 here, so the bill starts as "Offer Price: Rs. 0.0" until a
                // type, range or date updates it.
                price = Double.parseDouble(new DecimalFormat("#.#").format(price1));
                finalBill.setText("Offer Price: Rs. "+price);
                // Default range of 300 matches the first real entry of the range spinner, used
                // until the user picks one.
                range = "300";
                dayValue = 0;
                validity = ""+dayValue;
            }
            // The range spinner starts hidden in both modes; only choosing the nearby offer type
            // reveals it.
            spn_offerRange.setVisibility(View.GONE);
            udb = new UserDataBase(ctx);
            prgDialog = new ProgressDialog(this);
            prgDialog.setCancelable(true);
        }catch(Exception e){
            Log.e("NewOffer:onCreate",""+e);
        }
    }

    /**
     * Click handler for the date button; the platform calls onCreateDialog with this id the first
     * time and reuses that dialog after.
     */
    public void chooseDate(View view){
        showDialog(DATE_PICKER_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                try {
                    // The picker opens on today's date.
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    return new DatePickerDialog(this, pickerListener, mYear, mMonth, mDay);
                }catch(Exception e){
                    // On any failure the switch falls into default and the method returns null, so
                    // no dialog is shown.
                    Log.e("NewOffAct:onCreateDialo",""+e);
                }
            default:
                break;
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            try {
                year = selectedYear;
                // DatePicker months are 0-based; adding 1 lets the switch map 1 to "Jan" through
                // 12 to "Dec".
                month = selectedMonth+1;
                day = selectedDay;
                switch(month)
                {
                    case 1: selMonth = "Jan";
                        break;
                    case 2: selMonth = "Feb";
                        break;
                    case 3: selMonth = "Mar";
                        break;
                    case 4: selMonth = "Apr";
                        break;
                    case 5: selMonth = "May";
                        break;
                    case 6: selMonth = "Jun";
                        break;
                    case 7: selMonth = "Jul";
                        break;
                    case 8: selMonth = "Aug";
                        break;
                    case 9: selMonth = "Sep";
                        break;
                    case 10: selMonth = "Oct";
                        break;
                    case 11: selMonth = "Nov";
                        break;
                    case 12: selMonth = "Dec";
                        break;
                }
                // Builds the end date in the same dd-MMM-yyyy pattern as df below so both strings
                // parse alike; for example day 5 and picker month 2 give "5-Mar-" followed by the
                // year.
                lastDate = day+"-"+selMonth+"-"+year;

                final Calendar c = Calendar.getInstance();

                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                // Today is formatted and then parsed again so its time of day drops to midnight,
                // matching the parsed end date.
                currentDate = df.format(c.getTime());
                try
                {
                    Date startDate = df.parse(currentDate);
                    Date endDate = df.parse(lastDate);

                    // Divides the millisecond gap by 86,400,000 ms per day and rounds, so a
                    // daylight-saving shift does not lose a day: a 10-day gap that is one hour
                    // short gives 9.958, which rounds to 10.
                    dayValue = (int) Math.round((endDate.getTime() - startDate.getTime()) / 86400000.0);
                    // The rate follows the current type: nearby uses rangeValue, featured uses
                    // offerValue. Premium falls to the last branch, and since premium never loads
                    // the range spinner its rangeValue stays 0, so its price is 0.
                    if(offerType.equalsIgnoreCase("near")){
                        price1 = rangeValue*dayValue;
                    }else if(offerType.equalsIgnoreCase("featured")){
                        price1 = offerValue*dayValue;
                    }else{
                        price1 = rangeValue*dayValue;
                    }
                    // The "#.#" pattern rounds to at most one decimal and the string is parsed
                    // back to a double; for example 20 per day times 7 days gives "140", shown as
                    // 140.0.
                    price = Double.parseDouble(new DecimalFormat("#.#").format(price1));
                    // A zero or negative price means the date is today or past for paying stores;
                    // for premium, where price is always 0, only dayValue decides between the
                    // error and the no-charge message.
                    if (price <= 0){
                        if( storeMode.equalsIgnoreCase("premium")){
                            if(dayValue <= 0){
                                finalBill.setText("Please Select a valid Offer Date");
                            }else {
                                finalBill.setText("No Charges for Premium Users!");
                            }
                        }else{
                            finalBill.setText("Please Select a valid Offer Date");
                        }
                    }else{
                        finalBill.setText("Offer Price: Rs. "+price);
                    }
                }
                catch(ParseException e)
                {
                    Log.e("NewOffAct:DatePicker1",""+e);
                }
                // Overwrites the "Choose..." button text, which is how LoadDetails later knows a
                // date was picked.
                btnChooseDate.setText(currentDate+" to "+lastDate);
                chooseDays = btnChooseDate.getText().toString();
            }catch(NumberFormatException e)
            {
                // Catches a NumberFormatException if the formatted price cannot be parsed back by
                // parseDouble.
                Log.e("NewOffAct:DatePicker",""+e);
            }
        }
    };

    /**
     * Fills the offer-type spinner with a placeholder followed by the two paying types, and
     * recomputes the price whenever one is selected.
     */
    private void loadofferType() {
        try {
            offerTypeList.clear();
            // Index 0 is a placeholder whose text contains "Select", which LoadDetails looks for
            // to reject a form with no type chosen.
            offerTypeList.add("Select your Offer Type");
            offerTypeList.add("NearBy Offer!");
            offerTypeList.add("Featured Offer!");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    R.layout.simple_list_item_1, android.R.id.text1, offerTypeList);


            spn_offerType.setAdapter(dataAdapter);
            spn_offerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner also fires for its initial placeholder selection; offerType then
                    // keeps the "near" set in loadResources and only checkOfferType records the
                    // placeholder.
                    checkOfferType = offerTypeList.get(position);
                    // Nearby offers need a range, so that spinner is shown for position 1 and
                    // hidden for position 2.
                    if (position == 1){
                        spn_offerRange.setVisibility(View.VISIBLE);
                        offerType = "near";
                    }
                    if (position == 2){
                        spn_offerRange.setVisibility(View.GONE);
                        offerType = "featured";
                    }
                    // Uses the stored dayValue, so switching type after picking a date reprices at
                    // once; before a date is picked dayValue is 0 and the price shows 0.0.
                    if(offerType.equalsIgnoreCase("near")){
                        price1 = rangeValue*dayValue;
                    }else if(offerType.equalsIgnoreCase("featured")){
                        if( storeMode.equalsIgnoreCase("premium")) {
                            finalBill.setText("No Charges for Premium Users!");
                        }else{
                            price1 = offerValue * dayValue;
                        }
                    }else{
                        price1 = rangeValue * dayValue;
                    }
                    price = Double.parseDouble(new DecimalFormat("#.#").format(price1));
                    finalBill.setText("Offer Price: Rs. "+price);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }catch(Exception e){
            Log.e("NewOffer:loadOfferType",""+e);
        }
    }

    /**
     * Fills the range spinner and, on selection, fixes both the per-day rate and the radius string
     * sent as OfferRange.
     */
    private void loadofferRange() {
        try {
            offerRangeList.clear();
            // As with the type spinner, index 0 is a "Select" placeholder that LoadDetails rejects
            // for nearby offers.
            offerRangeList.add("Select your Offer Range");
            offerRangeList.add("300 Meter");
            offerRangeList.add("600 Meter");
            offerRangeList.add("1 Kilo Meter");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    R.layout.simple_list_item_1, android.R.id.text1, offerRangeList);


            spn_offerRange.setAdapter(dataAdapter);
            spn_offerRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    checkOfferRange = offerRangeList.get(position);
                    // Per-day rates by radius: 300 m costs 10, 600 m costs 20 and 1 km costs 40,
                    // replacing the nearby rate read in onCreate; for example 1 km for 5 days
                    // gives 40 × 5 = 200.0.
                    if(position == 1) {
                        rangeValue = 10;
                        range = "300";
                    }
                    if(position == 2) {
                        rangeValue = 20;
                        range = "600";
                    }
                    if(position == 3) {
                        rangeValue = 40;
                        range = "1000";
                    }
                    if(offerType.equalsIgnoreCase("near")) {
                        price1 = rangeValue * dayValue;
                    }else if(offerType.equalsIgnoreCase("featured")){
                        price1 = offerValue*dayValue;
                    }else{
                        price1 = rangeValue*dayValue;
                    }
                    price = Double.parseDouble(new DecimalFormat("#.#").format(price1));
                    finalBill.setText("Offer Price: Rs. "+price);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }catch(Exception e){
            Log.e("NewOffer:loadOfferRange",""+e);
        }
    }

    /**
     * Binds every view the screen uses and sets the starting offer type, so it must run before
     * anything touches finalBill or the spinners.
     */
    private void loadResources() {
        try {
            btnNewOffer = (Button) findViewById(R.id.newOffer_button);
            edtTitle = (EditText) findViewById(R.id.title);
            txtStatus = (TextView) findViewById(R.id.txtStatus);
            edtDesc = (EditText) findViewById(R.id.desc);
            edtDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            edtOfferCode = (EditText) findViewById(R.id.code);
            offerImage1 = (ImageView) findViewById(R.id.profilePic1);
            offerImage2 = (ImageView) findViewById(R.id.profilePic2);
            offerImage3 = (ImageView) findViewById(R.id.profilePic3);
            finalBill = (TextView) findViewById(R.id.billamount);
            spn_offerType = (Spinner) findViewById(R.id.spinOfferType);
            spn_offerRange = (Spinner) findViewById(R.id.spinofferRange);
            txtValidity = (TextView) findViewById(R.id.txtValidity);
            btnChooseDate = (Button) findViewById(R.id.btnChooseDate);
            // Keeps the layout's initial button text; if it contains "Choose", validation treats
            // the date as not yet picked.
            chooseDays = btnChooseDate.getText().toString();

            if( storeMode.equalsIgnoreCase("premium")) {
                spn_offerType.setVisibility(View.GONE);
                spn_offerRange.setVisibility(View.GONE);
                btnChooseDate.setVisibility(View.VISIBLE);
                txtValidity.setVisibility(View.VISIBLE);
                // Premium gets its own type value here, but newofferAccount sends premium offers
                // as "featured".
                offerType = "premium";
                finalBill.setText("No Charges for Premium Users!");
            }else{
                offerType = "near";
            }
        }catch(Exception e){
            Log.e("NewOffer:loadResources",""+e);
        }
    }

    /**
     * Click handler for the submit button.
     */
    public void registerNewOffer(View v) {
        LoadDetails();
    }

    /**
     * Reads the form, checks it step by step and stops at the first problem with a message in
     * txtStatus or a toast; only a complete form with at least the first photo reaches
     * newofferAccount.
     */
    private void LoadDetails() {
        try {
            Title = edtTitle.getText().toString();
            Desc = edtDesc.getText().toString();
            offerCode = edtOfferCode.getText().toString();
            status = "1";
            // A store id of "0" means no business was chosen.
            if(storeId.equals("0")){
                txtStatus.setText("Please Select your Business");
            }else{
                if( ! storeMode.equalsIgnoreCase("premium")) {
                    // Paying stores must pick a type, a range when the type is nearby, and a
                    // future end date; each check returns early so only the first problem is
                    // shown.
                    if (checkOfferType.contains("Select")) {
                        txtStatus.setText("Please Select the Offer Type");
                        return;
                    }
                    if (offerType.equalsIgnoreCase("near")) {
                        if (checkOfferRange.contains("Select")) {
                            txtStatus.setText("Please Select the Offer Range");
                            return;
                        }
                    }
                    if (chooseDays.contains("Choose")) {
                        txtStatus.setText("Please Select the Offer Validity");
                        return;
                    }
                    if(dayValue <= 0){
                        txtStatus.setText("Please Select a valid Offer Date");
                        return;
                    }
                }
                // Premium stores skip type and range but still need a future end date.
                if( storeMode.equalsIgnoreCase("premium")) {
                    if (chooseDays.contains("Choose")) {
                        txtStatus.setText("Please Select the Offer Validity");
                        return;
                    }
                    if(dayValue <= 0){
                        txtStatus.setText("Please Select a valid Offer Date");
                        return;
                    }
                }
                // Title, code, store id and description must all be non-empty; the images are
                // checked after.
                if ((!Title.isEmpty()) && (!offerCode.isEmpty()) && (!storeId.isEmpty()) && (!Desc.isEmpty())) {
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    // Creation time and expiry share this format; expiry is now plus dayValue
                    // days, so picking a date 10 days ahead at 14:30 gives an expiry 10 days later
                    // at 14:30.
                    offerCreatedOn = dateFormat.format(cal.getTime());
                    if(offerType.equalsIgnoreCase("near") || offerType.equalsIgnoreCase("featured") || offerType.equalsIgnoreCase("premium")) {
                        cal.add(Calendar.DATE, dayValue);
                    }
                    expiry = dateFormat.format(cal.getTime()) + "";
                    // The first photo is required, the second and third are optional; each is
                    // encoded from the bitmap already shown on screen, not re-read from the file.
                    if ((imgPath1 != null) && (!imgPath1.isEmpty())) {
                        try {
                            encodeImagetoString1();
                            if ((imgPath2 != null) && (!imgPath2.isEmpty())) {
                                encodeImagetoString2();
                            }
                            if ((imgPath3 != null) && (!imgPath3.isEmpty())) {
                                encodeImagetoString3();
                            }
                            // Any exception from the encoding or upload step is swallowed by the
                            // empty catch, so the user sees no message for it.
                            newofferAccount();
                        }catch(Exception e){

                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Please Select an Offer Image!", Toast.LENGTH_LONG)
                                .show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Please check! Empty Field!", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }catch(Exception e)
        {
            Log.e("NewOffer:registerNewOff",""+e);
        }
    }

    /**
     * Sends the offer to the server and handles the reply; it blocks the UI thread until the
     * response is read, which the thread policy set in onCreate allows.
     */
    private void newofferAccount() {
        try {
            prgDialog.setMessage("Please Wait! Loading...");
            prgDialog.show();
            parseQuery();
            // Premium offers go to their own endpoint and are labelled "featured", both in the
            // request and in the recharge record stored on success.
            if( storeMode.equalsIgnoreCase("premium")) {
                url = userDetails.newpremiumofferurl;
                offerType = "featured";
            }else{
                url = userDetails.mynewofferurl;
            }
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            pairs.clear();
            pairs.add(new BasicNameValuePair("image1", encodedString1));
            pairs.add(new BasicNameValuePair("image2", encodedString2));
            pairs.add(new BasicNameValuePair("image3", encodedString3));
            pairs.add(new BasicNameValuePair("OfferTitle", Title));
            pairs.add(new BasicNameValuePair("OfferDescription", Desc));
            pairs.add(new BasicNameValuePair("OfferCode", offerCode));
            pairs.add(new BasicNameValuePair("OfferType", offerType));
            pairs.add(new BasicNameValuePair("OfferRange", range));
            // Premium offers send price 0.0 because their computed price is always 0.
            pairs.add(new BasicNameValuePair("OfferPrice", ""+price));
            pairs.add(new BasicNameValuePair("OfferStatus", status));
            pairs.add(new BasicNameValuePair("UserId", userId));
            pairs.add(new BasicNameValuePair("StoreId", storeId));
            pairs.add(new BasicNameValuePair("ExpiryDate", expiry));
            pairs.add(new BasicNameValuePair("city", storeCity));
            pairs.add(new BasicNameValuePair("state", storeState));
            pairs.add(new BasicNameValuePair("country", storeCountry));
            pairs.add(new BasicNameValuePair("Latitude", storelat));
            pairs.add(new BasicNameValuePair("Longitude", storelon));
            post.setEntity(new UrlEncodedFormEntity(pairs));

            InputStream jsonStream = client.execute(post).getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    jsonStream));
            StringBuilder builder = new StringBuilder();
            // Concatenates the response lines without separators before JSON parsing; the reply is
            // expected to be a single JSON object.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            String jsonData = builder.toString();
            JSONObject json = new JSONObject(jsonData);
            flag = json.getString("flag");
            // The flag is tested with contains in the order 1, 2, 3, so the first digit found in
            // that order decides the outcome.
            if (flag.contains("1")) {
                offerId = json.getString("offerId");
                String Balance = json.getString("Balance");
                String NoofOffers = json.getString("NoofOffers");
                String Mode = json.getString("storeMode");
                String TotalSpent = json.getString("TotalSpent");
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                String today = dateFormat.format(cal.getTime());
                // On success the local database records the new offer, the user's new balance and
                // total spent, and the store's offer count and mode; the balance is also stored
                // through userDetails.
                udb.setOffer(udb, offerId, storeId, Title,userDetails.getUserId(this));
                udb.updateNewOfferUserDetails(udb, userId, Balance, TotalSpent);
                udb.updateNewOfferStoreDetails(udb, storeId, NoofOffers,Mode);
                userDetails.setBalance(Balance,this);
                udb.updateRechargeDet(udb,offerType,today,price+"",userDetails.getUserId(this));
                prgDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        "Yikes! Offer Created Successfully!!", Toast.LENGTH_LONG)
                        .show();
                // Success, low balance and no premium offers left all close the screen; an unknown
                // flag or an exception leaves it open so the user can submit again.
                finish();
            } else if (flag.contains("2")){
                prgDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        "You do not have enough balance! Please Recharge!", Toast.LENGTH_LONG)
                        .show();
                finish();
            }else if (flag.contains("3")){
                prgDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        "You are out of Premium Offers. Please boost offers from Settings!!", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            else
            {
                prgDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        "Oops! Some Problem Occurred! Please Try Again Later!", Toast.LENGTH_LONG)
                        .show();
            }
        }catch(Exception e)
        {
            Log.e("NewOffer:newOfferAccoun",""+e);
            prgDialog.dismiss();
            Toast.makeText(getApplicationContext(),
                    "Oops! Some Problem Occurred! Please Try Again Later!", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Asks whether the first slot's photo comes from the gallery or the camera, marks the slot as
     * awaiting a result and launches the matching activity; selectImage2 and selectImage3 do the
     * same for their slots.
     */
    public void selectImage1(View v) {
        try {
            final CharSequence[] options = {"Gallery", "Take Photo", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Gallery")) {
                        // The slot is marked before launching so onActivityResult knows where the
                        // returned image goes.
                        selImg1 = 1;
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.setType("image/*");
                        startActivityForResult(i, RESULT_LOAD_IMG);
                    } else if (options[item].equals("Take Photo")) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Skips the camera when no app can handle the capture intent.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                            }
                            if (photoFile != null) {
                                // On the camera path the slot is marked only once a target file
                                // exists; if createImageFile fails nothing is launched and the
                                // slot stays as it was.
                                selImg1 = 1;
                                // With EXTRA_OUTPUT the camera writes the full photo to this file,
                                // so its URI is also kept in SelectedImage1 for reading back.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photoFile));
                                SelectedImage1 = Uri.fromFile(photoFile);
                                startActivityForResult(takePictureIntent,RESULT_CAMERA_IMG);
                            }
                        }
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }catch(Exception e){
            Log.e("NewOffer:selectImage1",""+e);
        }
    }

    public void selectImage2(View v) {
        try {
            final CharSequence[] options = {"Gallery", "Take Photo", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Gallery")) {
                        selImg2 = 1;
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.setType("image/*");
                        startActivityForResult(i, RESULT_LOAD_IMG);
                    } else if (options[item].equals("Take Photo")) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                            }
                            if (photoFile != null) {
                                selImg2 = 1;
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photoFile));
                                SelectedImage2 = Uri.fromFile(photoFile);
                                startActivityForResult(takePictureIntent,RESULT_CAMERA_IMG);
                            }
                        }
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }catch(Exception e){
            Log.e("NewOffer:selectImage2",""+e);
        }
    }

    public void selectImage3(View v) {
        try {
            final CharSequence[] options = {"Gallery", "Take Photo", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Gallery")) {
                        selImg3 = 1;
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.setType("image/*");
                        startActivityForResult(i, RESULT_LOAD_IMG);
                    } else if (options[item].equals("Take Photo")) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                            }
                            if (photoFile != null) {
                                selImg3 = 1;
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photoFile));
                                SelectedImage3 = Uri.fromFile(photoFile);
                                startActivityForResult(takePictureIntent,RESULT_CAMERA_IMG);
                            }
                        }
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }catch(Exception e){
            Log.e("NewOffer:selectImage3",""+e);
        }
    }

    /**
     * Places a returned image in the first slot waiting for one (state 1) and draws it. The checks
     * are ordered so slot 2 is filled only once slot 1 holds an image (state 2), and slot 3 only
     * once both do. For example, with slot 1 filled and slot 2 waiting, a result fills slot 2 and
     * leaves slot 3 alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Camera results carry no path, so the path is taken from the file URI kept when the
            // capture was launched.
            if (requestCode == RESULT_CAMERA_IMG && resultCode == RESULT_OK) {
                if (selImg1 == 1) {
                    selImg1 = 2;
                    imgPath1 = SelectedImage1.getPath();
                    setOfferPic1();
                 }
                if(selImg1 == 2){
                    if(selImg2 == 1) {
                        selImg2 = 2;
                        imgPath2 = SelectedImage2.getPath();
                        setOfferPic2();
                    }
                }
                if(selImg1 == 2){
                    if(selImg2 == 2){
                        if(selImg3 == 1) {
                            selImg3 = 2;
                            imgPath3 = SelectedImage3.getPath();
                            setOfferPic3();
                        }
                    }
                }
            } else if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                // Gallery results return a content URI; its DATA column gives the file path that
                // BitmapFactory reads.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (selImg1 == 1) {
                    selImg1 = 2;
                    imgPath1 = cursor.getString(columnIndex);
                    cursor.close();
                    setOfferPic1();
                }
                if(selImg1 == 2){
                    if(selImg2 == 1) {
                        selImg2 = 2;
                        imgPath2 = cursor.getString(columnIndex);
                        cursor.close();
                        setOfferPic2();
                    }
                }
                if(selImg1 == 2){
                    if(selImg2 == 2){
                        if(selImg3 == 1) {
                            selImg3 = 2;
                            imgPath3 = cursor.getString(columnIndex);
                            cursor.close();
                            setOfferPic3();
                        }
                    }
                }
            } else {
                // Shown when the picker was cancelled, returned a failure, or a gallery result
                // came back with no data.
                Toast.makeText(this, "Please Select an Image!", Toast.LENGTH_LONG)
                        .show();
            }
        }catch(Exception e){
            Log.e("NewOffer:onActivityResu",""+e);
        }
    }

    /**
     * Decodes imgPath1 scaled to about the size of offerImage1 and shows it; bitmap1 is what gets
     * uploaded later, so the upload is this scaled-down copy.
     */
    public void setOfferPic1() {
        try {
            int targetW = offerImage1.getWidth();
            int targetH = offerImage1.getHeight();
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first decode only reads the image size, without allocating pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath1, bmOptions);
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            // Example: a 3000×4000 photo in a 300×300 view gives min(10, 13) = 10; the decoder
            // rounds this down to a power of two, 8, and produces a 375×500 bitmap.
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            bitmap1 = BitmapFactory.decodeFile(imgPath1, bmOptions);

            offerImage1.setImageBitmap(bitmap1);
        }catch(Exception e){
            Log.e("NewOffer:setOffPic1",""+e);
        }
    }

    /**
     * Same two-pass scaled decode as setOfferPic1, for the second slot.
     */
    public void setOfferPic2() {
        try {
            int targetW = offerImage2.getWidth();
            int targetH = offerImage2.getHeight();
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath2, bmOptions);
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            bitmap2 = BitmapFactory.decodeFile(imgPath2, bmOptions);

            offerImage2.setImageBitmap(bitmap2);
        }catch(Exception e){
            Log.e("NewOffer:setOffPic2",""+e);
        }
    }

    /**
     * Same two-pass scaled decode as setOfferPic1, for the third slot.
     */
    public void setOfferPic3() {
        try {
            int targetW = offerImage3.getWidth();
            int targetH = offerImage3.getHeight();
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath3, bmOptions);
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            bitmap3 = BitmapFactory.decodeFile(imgPath3, bmOptions);
            offerImage3.setImageBitmap(bitmap3);
        }catch(Exception e){
            Log.e("NewOffer:setOffPic3",""+e);
        }
    }

    /**
     * Compresses the displayed bitmap as JPEG at quality 90 and Base64-encodes it for the image1
     * form field; DEFAULT flags insert line breaks, which URL encoding carries as escaped
     * characters.
     */
    public void encodeImagetoString1() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] bitmapdata = stream.toByteArray();
            encodedString1 = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
        }catch(Exception e){
            Log.e("NewOffer:encodeImg1",""+e);
        }
    }

    /**
     * Same encoding as encodeImagetoString1, for the second slot's bitmap and the image2 field.
     */
    public void encodeImagetoString2() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] bitmapdata = stream.toByteArray();
            encodedString2 = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
        }catch(Exception e){
            Log.e("NewOffer:encodeImg2",""+e);
        }
    }

    /**
     * Same encoding as encodeImagetoString1, for the third slot's bitmap and the image3 field.
     */
    public void encodeImagetoString3() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap3.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] bitmapdata = stream.toByteArray();
            encodedString3 = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
        }catch(Exception e){
            Log.e("NewOffer:encodeImg3",""+e);
        }
    }

    /**
     * Creates an empty JPEG file for the camera to write into, in a folder under external storage,
     * and asks the media scanner to index it; the file is kept in the image field.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // createTempFile adds its own unique digits after this timestamped prefix, so two
            // captures in the same second still get different files.
            String imageFileName = "JPEG_" + timeStamp + "_";
            File myFilesDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/org.torbeza.fly2spot/Fly2Spot Images");
            if(!myFilesDir.exists()) {
                // Creates any missing parent folders on first use.
                myFilesDir.mkdirs();
            }
            image = File.createTempFile(imageFileName,".jpg",  myFilesDir);

            mCurrentPhotoPath = "file:" + image.getAbsolutePath();

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(image);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }catch(IOException e){
            Log.e("AddNewOffer:createImage",""+e);
        }
        // If creation failed, returns whatever image held before, which is null until a file has
        // been made once.
        return image;
    }

    /**
     * Shows a warning dialog when there is no connection; it never blocks the caller, so requests
     * are still attempted.
     */
    private void parseQuery() {
        if (!SharedPreferencesHelper.isOnline(this)) {
            AlertMessage.showMessage(this, "Warning", "No internet connection!");
        }
    }

    /**
     * Back simply closes the screen; nothing typed or picked is kept.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();
        }catch(Exception e){
            Log.e("NewOffer:onBackPressed",""+e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        // The action bar's Up arrow, enabled in onCreate, closes the screen just as Back does.
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keys for the tracker cache below; onCreate only ever requests APP_TRACKER.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Creates each tracker on first request and then returns the cached one; synchronized so two
     * threads cannot both create and store a tracker for the same key.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {

        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            // APP_TRACKER is built from a property id string; the other two keys share the XML
            // tracker configuration.
            if(trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker("UA-00000000-1");
            }
            else if(trackerId == TrackerName.GLOBAL_TRACKER)
            {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            else{
                t = analytics.newTracker(R.xml.global_tracker);
            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
}
