/*
 * Runs the screen where a seller registers a new business or edits an existing one, chosen by the
 * "pcstype" extra ("new" or "edit"). onCreate binds the views and fills the business type spinner.
 * In edit mode it also fetches the saved record through editstore, which starts DownloadImage1-4
 * for the saved pictures. The user picks open and close times in two TimePickerDialogs, toggles
 * weekday buttons and fills up to four picture slots from the camera or gallery, with results
 * routed by onActivityResult. RegisterStore validates the form in addnewStore, Base64-encodes new
 * pictures and posts everything through addNewBusiness on the UI thread, which the StrictMode
 * policy set in onCreate permits.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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

/**
 * Form, picture and request state lives in instance fields that the callbacks below read and
 * write, so a result depends on which callbacks have already run; addnewStore, for example, reads
 * openTime, the day counters and imgPath1-4, all set by earlier clicks.
 */
public class AddNewStore extends ActionBarActivity {


    EditText edtStoreName, edtStoreAddress,edtStoreContact, edtemail, edtStoreURL, edtStoreProducts;
    TextView edtCityState;
    TextView tvxHttp, txtStatus, txtStoreId;
    Spinner spnStoreType;
    Button btnNewStore, btnOpenTime, btnCloseTime, btnSelectDays, btnSun, btnMon, btnTue, btnWed, btnThu, btnFri, btnSat;
    ProgressDialog prgDialog;
    LinearLayout daysLinear;
    /**
     * Created only after a successful submit in addNewBusiness, then used to record the store
     * locally.
     */
    UserDataBase udb;

    /**
     * Coordinates taken from the launching intent in new mode and posted as "lat" and "lon"; in
     * edit mode they stay 0.0 and are not sent.
     */
    Double currLat = 0.0, currLon = 0.0;

    /**
     * Set by addnewStore from the website field: true when the field is empty, which makes a
     * successful new registration show the webpage offer instead of closing the screen.
     */
    boolean noSite = true;

    /**
     * Endpoint of the submit in progress, reassigned from userDetails before each POST.
     */
    String url = "";


    /**
     * Raw 24-hour values from the open-time picker; the displayed text is built separately into
     * openTime.
     */
    int selHour;
    int selMin;

    /**
     * 12-hour strings such as "09:30 AM", built by the two picker listeners; they stay empty until
     * the user picks, and addnewStore reads empty as no time chosen in this session.
     */
    String openTime = "";
    String closeTime = "";

    /**
     * Address and location parts passed in by the launching screen in new mode; storeCountry,
     * storeState and storeCity are posted only when a new business is registered.
     */
    public String gotAddress = "";
    public String storeCountry = "";
    public String storeState = "";
    public String storeCity = "";
    /**
     * "new" or "edit", read from the "pcstype" extra; it selects the endpoint, the parameter
     * names, the picture rules and what happens after success.
     */
    String pcsType;

    /**
     * Values read from the server in editstore and used to prefill the form.
     */
    String extStoreName;
    String extStoreAddress;
    String extStoreContact;
    String extemail;
    String extStoreURL;
    String extproducts;

    /**
     * One toggle per weekday: 0 means unselected (white button), 1 means selected (orange button).
     * consolidateDays turns each toggle at 1 into a short day code.
     */
    int sunCount = 0;
    int monCount = 0;
    int tuesCount = 0;
    int wedCount = 0;
    int thuCount = 0;
    int friCount = 0;
    int satCount = 0;
    int selTime = 0;
    /**
     * Whether the weekday panel is open (1) or collapsed (0); selectDays flips it.
     */
    int selDays = 0;
    /**
     * Comma-separated day codes such as "M, W, F". In edit mode it starts as the server value and
     * is replaced only when at least one day button is on at submit time.
     */
    String days = "";
    /**
     * Open and close parts cut from the saved time string in editstore; they are used only for the
     * button labels.
     */
    String storeOpenTime = "";
    String storeCloseTime = "";
    /**
     * Combined hours sent as "time", in the form "09:00 AM - 06:30 PM"; in edit mode it starts as
     * the server value.
     */
    String finalTime = "";

    /**
     * Flag and last read line of the most recent server reply; all three request methods write
     * them.
     */
    public String flag;
    public String line;

    /**
     * "yes" in edit mode and "no" in new mode; in edit mode each tap on the days button swaps the
     * saved-days label for a prompt.
     */
    String editingDays;

    /**
     * Id of the business being edited, from the "storeid" extra; it is sent back as "store_id" on
     * update.
     */
    String edtStoreId;

    /**
     * Form body built by addNewBusiness; it is cleared at the start of each submit so a retry
     * after an error does not repeat parameters.
     */
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();

    /**
     * Last bitmap decoded by any of the four download tasks; each task also returns its own
     * result, and that result is what reaches the ImageView.
     */
    Bitmap storeImg;

    /**
     * Comma-separated picture file names from the server, split into ImageList.
     */
    String extStorePicUrl;

    /**
     * Server picture names in slot order; the first four fill slots 1 to 4.
     */
    List<String> ImageList = new ArrayList<String>();

    String extcountry;
    String extstate;
    String extcity;

    /**
     * Ids passed to showDialog: TIME_DIALOG_ID opens the open-time picker and TIME_DIALOG_ID1 the
     * close-time picker, both built in onCreateDialog.
     */
    static final int TIME_DIALOG_ID = 111;
    static final int TIME_DIALOG_ID1 = 1111;

    /**
     * Scratch list rebuilt by consolidateDays on each submit, in order from Sunday to Saturday.
     */
    List<String> daysList = new ArrayList<String>();


    ImageView storeImage1, storeImage2, storeImage3, storeImage4;
    /**
     * Request codes shared by all four picture slots; the slot that asked is found from selImg1-4,
     * not from the code.
     */
    private static int RESULT_LOAD_IMG = 2;
    private static int RESULT_CAMERA_IMG = 1;
    /**
     * File Uris handed to the camera for each slot and read back in onActivityResult to get the
     * saved path.
     */
    Uri SelectedImage1, SelectedImage2, SelectedImage3, SelectedImage4;
    /**
     * Downsampled bitmaps shown in the slots; encodeImagetoString1-4 compress these, not the
     * original files, so uploads are at display size.
     */
    private Bitmap bitmap1, bitmap2, bitmap3, bitmap4;
    /**
     * Per-slot pick state: 0 idle, 1 waiting for a camera or gallery result, 2 filled.
     * onActivityResult acts on every slot that is at 1.
     */
    int selImg1 = 0, selImg2 = 0, selImg3 = 0, selImg4 = 0;
    /**
     * Filesystem paths of picked pictures; a non-null path in any slot is what lets a new business
     * pass the picture check.
     */
    String imgPath1, imgPath2, imgPath3, imgPath4;
    /**
     * Extras of the launching intent, read in onCreate for the mode, the location and the store
     * id.
     */
    Bundle b;


    /**
     * File most recently made by createImageFile, which returns it.
     */
    File image;
    String mCurrentPhotoPath;


    /**
     * Base64 JPEG data posted as image1-4; a slot with no new picture keeps null.
     */
    String encodedString1, encodedString2, encodedString3, encodedString4;
    /**
     * Server file names of the pictures loaded by editstore, one per slot.
     */
    String editStoreImage1, editStoreImage2, editStoreImage3, editStoreImage4;

    Cursor CR;

    /**
     * "yes" once a slot shows a newly picked picture; on update only such slots are encoded and
     * uploaded.
     */
    String editpic1 = "", editpic2 = "", editpic3 = "", editpic4 = "";
    /**
     * Server names posted as editImg1-4 on update; addnewStore copies editStoreImage1-4 into the
     * slots that got no new picture.
     */
    String editImage1 = "", editImage2 = "", editImage3 = "", editImage4 = "";

    View layout;

    /**
     * The activity itself, used as the context for UserDataBase after a successful submit.
     */
    Context ctx = this;

    /**
     * Full picture addresses, built as userDetails.storePicUrl followed by a server file name.
     */
    URL newurl1, newurl2, newurl3, newurl4;

    /**
     * Form values read in addnewStore and posted by addNewBusiness; initiateValues sets the
     * strings to empty first so the checks do not start from null.
     */
    public String storeName;
    public String storeType;
    public String storeAddress;
    public String storeContact = "";
    public String email;
    public String storeUrl = "";
    public String storeLat;
    public String storeLon;
    public String storeId;
    public String storeMode;

    /**
     * Order matters here: loadResources must bind the views before the spinner listener and
     * loadStoreTypes use them, and loadStoreTypes must fill storeTypeList before editstore looks
     * up the saved type's position. Any exception is logged and leaves the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_store);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            // Reports a screen view to Google Analytics through the cached app tracker from
            // getTracker.
            Tracker t = getTracker(
                    TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot Add New Business");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            // Only warns when offline; loading continues either way.
            parseQuery();
            Intent sourceIntent = getIntent();
            // The extras must carry "pcstype"; if b or pcsType is null, the exception skips the
            // rest of onCreate.
            b = sourceIntent.getExtras();
            pcsType = b.getString("pcstype");
            // Sets the public form strings to empty before anything compares them.
            initiateValues();

            // Lifting the StrictMode thread checks lets editstore and the submit run blocking HTTP
            // calls on the UI thread; with the default policy, API levels that detect network use
            // on the main thread would throw there.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }


            loadResources();

            // Keeps storeType in step with the spinner and shows or hides the hour and day
            // controls to match it.
            spnStoreType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes storeTypeList directly because the adapter is built on
                    // that same list; position 0 gives the "Select..." placeholder, which
                    // addnewStore rejects.
                    storeType = storeTypeList.get(position);

                    // These six types hide the time and day buttons; addnewStore lets them, plus
                    // "Business", be saved without hours or days.
                    if (storeType.equalsIgnoreCase("Hospital/Health Care") || storeType.equalsIgnoreCase("Lodge/Room Stay") || storeType.equalsIgnoreCase("Marriage Hall") || storeType.equalsIgnoreCase("Movie Theatre") ||
                            storeType.equalsIgnoreCase("Party Hall") || storeType.equalsIgnoreCase("Recreation/Entertainment")) {
                        if (btnOpenTime.getVisibility() == View.VISIBLE) {
                            btnOpenTime.setVisibility(View.GONE);
                        }
                        if (btnCloseTime.getVisibility() == View.VISIBLE) {
                            btnCloseTime.setVisibility(View.GONE);
                        }
                        if (btnSelectDays.getVisibility() == View.VISIBLE) {
                            btnSelectDays.setVisibility(View.GONE);
                        }
                        if (daysLinear.getVisibility() == View.VISIBLE) {
                            daysLinear.setVisibility(View.GONE);
                        }
                    } else {
                        if (btnOpenTime.getVisibility() == View.GONE) {
                            btnOpenTime.setVisibility(View.VISIBLE);
                        }
                        if (btnCloseTime.getVisibility() == View.GONE) {
                            btnCloseTime.setVisibility(View.VISIBLE);
                        }
                        if (btnSelectDays.getVisibility() == View.GONE) {
                            btnSelectDays.setVisibility(View.VISIBLE);
                        }
                        // The weekday panel collapses on every selection, whichever branch runs.
                        if (daysLinear.getVisibility() == View.VISIBLE) {
                            daysLinear.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Fills storeTypeList and binds it; editstore below depends on the list already being
            // filled.
            loadStoreTypes();

            // New mode: the location comes from the launching screen. The city line is filled and
            // locked only when city, state and country are all non-empty, reading "city, state,
            // country".
            if (pcsType.equalsIgnoreCase("new")) {

                currLat = b.getDouble("lat");
                currLon = b.getDouble("lon");

                gotAddress = b.getString("address");

                storeCity = b.getString("city");
                storeState = b.getString("state");
                storeCountry = b.getString("country");

                edtStoreAddress.setText(gotAddress);

                if (!storeCity.equalsIgnoreCase("") && !storeState.equalsIgnoreCase("") && !storeCountry.equalsIgnoreCase("")) {
                    edtCityState.setText(storeCity + ", " + storeState + ", " + storeCountry);
                    edtCityState.setEnabled(false);
                }

                // Keeps the days button label as a prompt in new mode.
                editingDays = "no";
            }
            // Edit mode: shows the id, loads the saved record into the form and starts the picture
            // downloads, all before onCreate returns.
            if (pcsType.equalsIgnoreCase("edit")) {
                txtStoreId.setVisibility(View.VISIBLE);
                if (storeType.equalsIgnoreCase("Hospital/Health Care") || storeType.equalsIgnoreCase("Lodge/Room Stay") || storeType.equalsIgnoreCase("Marriage Hall") || storeType.equalsIgnoreCase("Movie Theatre") ||
                        storeType.equalsIgnoreCase("Party Hall") || storeType.equalsIgnoreCase("Recreation/Entertainment")) {

                    btnOpenTime.setVisibility(View.GONE);
                    btnCloseTime.setVisibility(View.GONE);
                    btnSelectDays.setVisibility(View.GONE);
                }
                editingDays = "yes";
                edtStoreId = b.getString("storeid");
                txtStoreId.setText("Business Id: " + edtStoreId);
                // Blocking fetch; the form fields and ext* values are filled by the time it
                // returns.
                editstore(edtStoreId);

                edtCityState.setText(extcity + ", " + extstate + ", " + extcountry);

                // Makes sure the contact fields show for editing.
                edtStoreAddress.setVisibility(View.VISIBLE);
                edtStoreContact.setVisibility(View.VISIBLE);
                edtemail.setVisibility(View.VISIBLE);
                edtStoreURL.setVisibility(View.VISIBLE);



            }
        } catch (Exception e) {
            Log.e("AddNewStore:OnCreate", "" + e);
        }
    }

    /**
     * Fetches one business by id and user id from userDetails.GetStoreDetail, copies the JSON
     * fields into ext* and the form, then starts one download task per saved picture, up to four.
     * It runs on the caller's thread. A failure in the first part is logged and returns before any
     * pictures load; failures in the picture part are dropped without a log.
     */
    private void editstore(String store_id) {

        try {


            parseQuery();
            url = userDetails.GetStoreDetail;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);


            // A local list, so the shared pairs field used by addNewBusiness is left untouched.
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            pairs.add(new BasicNameValuePair("store_id", store_id));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));
            httppost.setEntity(new UrlEncodedFormEntity(pairs));


            HttpResponse response = httpclient.execute(httppost);

            InputStream stream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder sb = new StringBuilder();
            line = "";
            // Joins the body without line breaks before parsing it as one JSON object.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String result = sb.toString();
            JSONObject jo = new JSONObject(result);

            flag = jo.getString("flag");

            // A flag containing "1" means the record came back; any other flag skips the copy, and
            // the ext* fields keep whatever they held.
            if (flag.contains("1")) {

                extStoreName = jo.getString("store_name");
                extStoreAddress = jo.getString("store_address");
                extStoreContact = jo.getString("store_contact");


                // Contact numbers are saved with a "+91" prefix, which addNewBusiness adds back;
                // the form shows only the rest.
                extStoreContact = extStoreContact.replace("+91","");

                extemail = jo.getString("email");
                extproducts = jo.getString("storeproducts");
                storeType = jo.getString("store_type");

                finalTime = jo.getString("time");
                days = jo.getString("days");

                extcity = jo.getString("city");
                extstate = jo.getString("state");
                extcountry = jo.getString("country");
                extStorePicUrl = jo.getString("storepic");

                // Splits, for example, "a.jpg,b.jpg" into two names for slots 1 and 2.
                ImageList = Arrays.asList(extStorePicUrl.split(","));

                extStoreURL = jo.getString("store_url");


            }

            // The time string is two 8-character 12-hour times joined by " - ". For "09:00 AM -
            // 06:30 PM" (19 characters), characters 0 to 8 give "09:00 AM" and 11 to 19 give
            // "06:30 PM".
            if (finalTime.length() > 5) {
                storeOpenTime = finalTime.substring(0, 8);
                storeCloseTime = finalTime.substring(11, 19);
            }


            // A literal "null" from the server means no days were saved.
            if (days.equalsIgnoreCase("null")) {
                days = "";
            }


            edtStoreName.setText(extStoreName);
            edtStoreAddress.setText(extStoreAddress);


            edtStoreContact.setText(extStoreContact);

            // An empty or "null" email leaves the field blank.
            if (extemail.isEmpty() || extemail.equalsIgnoreCase("null")) {
                extemail = "";
            } else if (extemail == null) {
                extemail = "";
            } else {
                edtemail.setText(extemail);
            }

            edtStoreProducts.setText(extproducts);
            if (extStoreURL.length() > 4) {
                if (extStoreURL.contains("http://www.")) {
                    extStoreURL = extStoreURL.replace("http://www.", "");

                }
                edtStoreURL.setText(extStoreURL);
            }


            // The city line is shown when at least one of the three parts is non-empty.
            if (!extcity.equals("") || !extstate.equals("") || !extcountry.equals("")) {
                edtCityState.setText(extcity + ", " + extstate + ", " + extcountry);
            }

            // A time part longer than 4 characters counts as set; otherwise the button asks the
            // user to pick one.
            if (storeOpenTime.length() > 4) {
                btnOpenTime.setText("Open Time :  " + storeOpenTime);
            } else {
                btnOpenTime.setText("Please Select a Open Time");
            }
            if (storeCloseTime.length() > 4) {
                btnCloseTime.setText("Close Time :  " + storeCloseTime);
            } else {
                btnCloseTime.setText("Please Select a Close Time");
            }

            // An empty days value puts a prompt on the button; otherwise the saved codes are shown
            // as they are.
            if (days.equalsIgnoreCase("")) {
                btnSelectDays.setText("Please Select Working Days");
            } else {
                btnSelectDays.setText(days);
            }


            // The same button, wired to RegisterStore, now updates because pcsType is "edit".
            btnNewStore.setText("Update");


            // Builds a fresh adapter over storeTypeList so the saved type can be found and
            // preselected; the list must already be filled by loadStoreTypes.
            ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, android.R.id.text1, storeTypeList);

            spnStoreType.setAdapter(myAdapter);

            // getPosition matches with equals, so the server's type string must match a list entry
            // exactly, including case.
            int spinnerPostion = myAdapter.getPosition(storeType);

            spnStoreType.setSelection(spinnerPostion);
        } catch (Exception ee) {
            Log.e("AddNewStore:editstore:", "" + ee);
            return;
        }


        try {

            // Branches on the number of names. Each slot k gets a DownloadImage task for
            // userDetails.storePicUrl plus name k, and editStoreImage k keeps that name so an
            // update can send it back. More than four names fill only the first four slots.
            if (ImageList.size() == 0) {
                storeImage1.setImageResource(R.drawable.ic_action_camera);
            } else if (ImageList.size() == 1) {
                newurl1 = new URL(userDetails.storePicUrl.concat(ImageList.get(0)));
                new DownloadImage1().execute(newurl1.toString());
                editStoreImage1 = ImageList.get(0);
            } else if (ImageList.size() == 2) {
                newurl1 = new URL(userDetails.storePicUrl.concat(ImageList.get(0)));
                new DownloadImage1().execute(newurl1.toString());
                newurl2 = new URL(userDetails.storePicUrl.concat(ImageList.get(1)));
                new DownloadImage2().execute(newurl2.toString());
                editStoreImage1 = ImageList.get(0);
                editStoreImage2 = ImageList.get(1);
            } else if (ImageList.size() == 3) {
                newurl1 = new URL(userDetails.storePicUrl.concat(ImageList.get(0)));
                new DownloadImage1().execute(newurl1.toString());
                newurl2 = new URL(userDetails.storePicUrl.concat(ImageList.get(1)));
                new DownloadImage2().execute(newurl2.toString());
                newurl3 = new URL(userDetails.storePicUrl.concat(ImageList.get(2)));
                new DownloadImage3().execute(newurl3.toString());
                editStoreImage1 = ImageList.get(0);
                editStoreImage2 = ImageList.get(1);
                editStoreImage3 = ImageList.get(2);
            } else {
                newurl1 = new URL(userDetails.storePicUrl.concat(ImageList.get(0)));
                new DownloadImage1().execute(newurl1.toString());
                newurl2 = new URL(userDetails.storePicUrl.concat(ImageList.get(1)));
                new DownloadImage2().execute(newurl2.toString());
                newurl3 = new URL(userDetails.storePicUrl.concat(ImageList.get(2)));
                new DownloadImage3().execute(newurl3.toString());
                newurl4 = new URL(userDetails.storePicUrl.concat(ImageList.get(3)));
                new DownloadImage4().execute(newurl4.toString());
                editStoreImage1 = ImageList.get(0);
                editStoreImage2 = ImageList.get(1);
                editStoreImage3 = ImageList.get(2);
                editStoreImage4 = ImageList.get(3);
            }
        } catch (Exception ee) {
        }

    }

    /**
     * Click handler for the close-time button; onCreateDialog builds this dialog with
     * pickerListener1.
     */
    public void selectCloseTime(View view) {

        showDialog(TIME_DIALOG_ID1);

    }

    /**
     * Click handler for the open-time button; onCreateDialog builds this dialog with
     * pickerListener.
     */
    public void selectOpenTime(View view) {


        showDialog(TIME_DIALOG_ID);

    }


    /**
     * Turns the 24-hour pick into a padded 12-hour string for openTime and the button. For 14:30,
     * Calendar.HOUR gives 2, padded to "02", with PM, so "02:30 PM"; for 00:05, HOUR gives 0,
     * shown as "12", so "12:05 AM". The fixed 8-character width is what lets editstore cut the
     * saved time string at fixed offsets.
     */
    private TimePickerDialog.OnTimeSetListener pickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                    try {
                        selHour = hourOfDay;
                        selMin = minuteOfHour;
                        String am_pm = "";

                        // The Calendar only converts the hour; its date part plays no role.
                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        datetime.set(Calendar.MINUTE, minuteOfHour);


                        if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                            am_pm = "AM";
                        else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                            am_pm = "PM";
                        String strHrsToShow;

                        // Calendar.HOUR runs 0 to 11, so noon and midnight both come back as 0 and
                        // are shown as 12.
                        if (datetime.get(Calendar.HOUR) == 0)
                            strHrsToShow = "12";
                        else
                            strHrsToShow = datetime.get(Calendar.HOUR) + "";
                        int min = datetime.get(Calendar.MINUTE);
                        String minu;
                        // Pads minutes below 10, so 5 becomes "05".
                        if (min < 10) {
                            minu = "0" + min;
                        } else {
                            minu = datetime.get(Calendar.MINUTE) + "";
                        }
                        // Pads single-digit hours, so "9" becomes "09" and the width stays 8
                        // characters.
                        if (strHrsToShow.length() == 1)
                            strHrsToShow = "0" + strHrsToShow;
                        openTime = strHrsToShow + ":" + minu + " " + am_pm;

                        btnOpenTime.setText("Open Time :  " + openTime);
                    } catch (Exception e) {
                        Log.e("AddNewStore:TimePicker1", "" + e);
                    }
                }
            };

    /**
     * Same conversion as pickerListener, but the result goes into closeTime and onto the
     * close-time button.
     */
    private TimePickerDialog.OnTimeSetListener pickerListener1 =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                    try {
                        selHour1 = hourOfDay;
                        selMin1 = minuteOfHour;
                        String am_pm = "";

                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        datetime.set(Calendar.MINUTE, minuteOfHour);


                        if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                            am_pm = "AM";
                        else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                            am_pm = "PM";
                        String strHrsToShow1;

                        if (datetime.get(Calendar.HOUR) == 0)
                            strHrsToShow1 = "12";
                        else
                            strHrsToShow1 = datetime.get(Calendar.HOUR) + "";
                        int min1 = datetime.get(Calendar.MINUTE);
                        String minu;
                        if (min1 < 10) {
                            minu = "0" + min1;
                        } else {
                            minu = datetime.get(Calendar.MINUTE) + "";
                        }
                        if (strHrsToShow1.length() == 1)
                            strHrsToShow1 = "0" + strHrsToShow1;
                        closeTime = strHrsToShow1 + ":" + minu + " " + am_pm;

                        btnCloseTime.setText("Close Time :  " + closeTime);
                    } catch (Exception e) {
                        Log.e("AddNewStore:TimePicker2", "" + e);
                    }
                }
            };

    /**
     * Raw 24-hour values from the close-time picker.
     */
    int selHour1;

    int selMin1;


    /**
     * Hides the soft keyboard, then opens or collapses the weekday panel by flipping selDays. The
     * chosen days are read later from the day counters, not from the panel.
     */
    public void selectDays(View v) {
        try {
            if (editingDays.equalsIgnoreCase("yes")) {
                btnSelectDays.setText("Select Days");
            }
            // The focused view supplies the window token the keyboard is tied to; with nothing
            // focused there is no keyboard to hide.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (selDays == 0) {
                daysLinear.setVisibility(View.VISIBLE);
                selDays = 1;
                return;
            } else {
                daysLinear.setVisibility(View.GONE);
                selDays = 0;
                return;
            }
        } catch (Exception ee) {
            Log.e("AddNewStore:SelectDays", "" + ee);
        }
    }

    /**
     * Toggles Sunday between selected (orange with white text, sunCount 1) and unselected (white
     * with black text, sunCount 0). The six handlers below follow the same pattern, each with its
     * own counter and button.
     */
    public void btnSunday(View v) {
        try {
            if (sunCount == 0) {
                btnSun.setBackgroundColor(getResources().getColor(R.color.orangeColor));
                btnSun.setTextColor(getResources().getColor(R.color.colorWhite));
                sunCount = 1;
            } else {
                btnSun.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnSun.setTextColor(getResources().getColor(R.color.colorBlack));
                sunCount = 0;
            }
        } catch (Resources.NotFoundException e) {
            Log.e("AddNewStore:btnSunday", "" + e);
        }
    }

    /**
     * Monday toggle; consolidateDays reads monCount as "M".
     */
    public void btnMonday(View v) {
        try {
            if (monCount == 0) {
                btnMon.setBackgroundColor(getResources().getColor(R.color.orangeColor));
                btnMon.setTextColor(getResources().getColor(R.color.colorWhite));
                monCount = 1;
            } else {
                btnMon.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnMon.setTextColor(getResources().getColor(R.color.colorBlack));
                monCount = 0;
            }
        } catch (Resources.NotFoundException e) {
            Log.e("AddNewStore:btnMonday", "" + e);
        }
    }

    /**
     * Tuesday toggle; consolidateDays reads tuesCount as "Tu".
     */
    public void btnTuesday(View v) {
        try {
            if (tuesCount == 0) {
                btnTue.setBackgroundColor(getResources().getColor(R.color.orangeColor));
                btnTue.setTextColor(getResources().getColor(R.color.colorWhite));
                tuesCount = 1;
            } else {
                btnTue.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnTue.setTextColor(getResources().getColor(R.color.colorBlack));
                tuesCount = 0;
            }
        } catch (Resources.NotFoundException e) {
            Log.e("AddNewStore:btnTuesday", "" + e);
        }
    }

    /**
     * Wednesday toggle; consolidateDays reads wedCount as "W".
     */
    public void btnWednesday(View v) {
        try {
            if (wedCount == 0) {
                btnWed.setBackgroundColor(getResources().getColor(R.color.orangeColor));
                btnWed.setTextColor(getResources().getColor(R.color.colorWhite));
                wedCount = 1;
            } else {
                btnWed.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnWed.setTextColor(getResources().getColor(R.color.colorBlack));
                wedCount = 0;
            }
        } catch (Resources.NotFoundException e) {
            Log.e("AddNewStore:btnWednesda", "" + e);
        }
    }

    /**
     * Thursday toggle; consolidateDays reads thuCount as "Th".
     */
    public void btnThursday(View v) {
        try {
            if (thuCount == 0) {
                btnThu.setBackgroundColor(getResources().getColor(R.color.orangeColor));
                btnThu.setTextColor(getResources().getColor(R.color.colorWhite));
                thuCount = 1;
            } else {
                btnThu.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnThu.setTextColor(getResources().getColor(R.color.colorBlack));
                thuCount = 0;
            }
        } catch (Resources.NotFoundException e) {
            Log.e("AddNewStore:btnThursday", "" + e);
        }
    }

    /**
     * Friday toggle; consolidateDays reads friCount as "F".
     */
    public void btnFriday(View v) {
        try {
            if (friCount == 0) {
                btnFri.setBackgroundColor(getResources().getColor(R.color.orangeColor));
                btnFri.setTextColor(getResources().getColor(R.color.colorWhite));
                friCount = 1;
            } else {
                btnFri.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnFri.setTextColor(getResources().getColor(R.color.colorBlack));
                friCount = 0;
            }
        } catch (Resources.NotFoundException e) {
            Log.e("AddNewStore:btnFriday", "" + e);
        }
    }

    /**
     * Saturday toggle; consolidateDays reads satCount as "Sa".
     */
    public void btnSaturday(View v) {
        try {
            if (satCount == 0) {
                btnSat.setBackgroundColor(getResources().getColor(R.color.orangeColor));
                btnSat.setTextColor(getResources().getColor(R.color.colorWhite));
                satCount = 1;
            } else {
                btnSat.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                btnSat.setTextColor(getResources().getColor(R.color.colorBlack));
                satCount = 0;
            }
        } catch (Resources.NotFoundException e) {
            Log.e("AddNewStore:btnSaturday", "" + e);
        }
    }

    /**
     * Posts the form to userDetails.mynewstoreurl in new mode or to editstoreurl in edit mode,
     * then acts on the reply's flag. The two modes use different parameter names, such as "name"
     * against "store_name". Only new mode sends the location parts and coordinates; only edit mode
     * sends the store id and editImg1-4. The call blocks the UI thread while the progress dialog
     * is up, and the success, failed-flag and exception paths each dismiss that dialog.
     */
    public void addNewBusiness() {

        try {

            parseQuery();
            prgDialog.setMessage("Please Wait! Loading...");
            prgDialog.show();

            // Any mode other than "new" goes to the edit endpoint.
            if (pcsType.equalsIgnoreCase("new")) {

                url = userDetails.mynewstoreurl;
            } else {
                url = userDetails.editstoreurl;
            }

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);

            pairs.clear();
            if (pcsType.equalsIgnoreCase("new")) {

                // Slots with no new picture pass their null encodedString.
                pairs.add(new BasicNameValuePair("image1", encodedString1));
                pairs.add(new BasicNameValuePair("image2", encodedString2));
                pairs.add(new BasicNameValuePair("image3", encodedString3));
                pairs.add(new BasicNameValuePair("image4", encodedString4));
                pairs.add(new BasicNameValuePair("userId", userDetails.getUserId(this)));
                pairs.add(new BasicNameValuePair("name", storeName));
                pairs.add(new BasicNameValuePair("type", storeType));
                pairs.add(new BasicNameValuePair("address", storeAddress));
                pairs.add(new BasicNameValuePair("country", storeCountry));
                pairs.add(new BasicNameValuePair("state", storeState));
                pairs.add(new BasicNameValuePair("city", storeCity));

                // The prefix added here matches the one editstore strips for display.
                pairs.add(new BasicNameValuePair("contact", "+91" + storeContact));
                pairs.add(new BasicNameValuePair("email", email));

                if (storeUrl != null) {
                    if (storeUrl.length() > 5) {
                        pairs.add(new BasicNameValuePair("website", "http://www." + storeUrl));
                    } else {
                        pairs.add(new BasicNameValuePair("website", ""));
                    }
                } else {
                    pairs.add(new BasicNameValuePair("website", ""));
                }

                // Sent as Double.toString text, for example 12.5 becomes "12.5".
                pairs.add(new BasicNameValuePair("lat", currLat.toString()));
                pairs.add(new BasicNameValuePair("lon", currLon.toString()));
                pairs.add(new BasicNameValuePair("storeProducts", products));
                pairs.add(new BasicNameValuePair("time", finalTime));
                pairs.add(new BasicNameValuePair("days", days));
            } else {
                // Edit mode sends the new picture data alongside the server names of kept
                // pictures, slot by slot.
                pairs.add(new BasicNameValuePair("image1", encodedString1));
                pairs.add(new BasicNameValuePair("image2", encodedString2));
                pairs.add(new BasicNameValuePair("image3", encodedString3));
                pairs.add(new BasicNameValuePair("image4", encodedString4));
                pairs.add(new BasicNameValuePair("editImg1", editImage1));
                pairs.add(new BasicNameValuePair("editImg2", editImage2));
                pairs.add(new BasicNameValuePair("editImg3", editImage3));
                pairs.add(new BasicNameValuePair("editImg4", editImage4));

                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));
                pairs.add(new BasicNameValuePair("store_name", storeName));
                pairs.add(new BasicNameValuePair("store_address", storeAddress));
                pairs.add(new BasicNameValuePair("store_contact", "+91" + storeContact));
                pairs.add(new BasicNameValuePair("store_type", storeType));
                pairs.add(new BasicNameValuePair("email", email));
                pairs.add(new BasicNameValuePair("time", finalTime));
                pairs.add(new BasicNameValuePair("days", days));
                // Edit mode sends no city, state, country or coordinates.
                pairs.add(new BasicNameValuePair("store_id", edtStoreId));
                pairs.add(new BasicNameValuePair("storeproducts", products));

                if (storeUrl != null) {

                    if (storeUrl.length() > 5) {
                        pairs.add(new BasicNameValuePair("store_url", "http://www." + storeUrl));
                    } else {
                        pairs.add(new BasicNameValuePair("store_url", ""));
                    }
                } else {
                    pairs.add(new BasicNameValuePair("store_url", ""));
                }
            }
            httppost.setEntity(new UrlEncodedFormEntity(pairs));

            HttpResponse response = httpclient.execute(httppost);
            InputStream stream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder sb = new StringBuilder();
            line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String result = sb.toString();
            JSONObject jo = new JSONObject(result);

            flag = jo.getString("flag");

            // A flag containing "1" means success.
            if (flag.contains("1")) {
                udb = new UserDataBase(ctx);
                if (pcsType.equalsIgnoreCase("new")) {
                    storeId = jo.getString("storeId");
                    // Records the new store locally with the id returned by the server, using
                    // fixed values for the remaining arguments.
                    udb.setStore(udb, storeId, userDetails.getUserId(this), storeName, "seller", storeType, "0", "3.5");
                    Toast.makeText(getApplicationContext(), "Business Added Successfully! ", Toast.LENGTH_LONG).show();
                    if (prgDialog != null) {
                        prgDialog.dismiss();
                    }

                    // Owners who gave no website get the webpage offer instead of an immediate
                    // close.
                    if (noSite) {
                        requestWebsite();
                    } else {
                        finish();
                    }
                } else {
                    // Deletes the app cache and the external cache folder after a successful
                    // update, before the local record changes.
                    ClearCache();
                    // The local record receives openTime and closeTime as picked in this session,
                    // which are empty when the user kept the saved hours.
                    udb.editstore(udb, edtStoreId, storeName, storeType, storeAddress, storeContact, email, "http://www." + storeUrl, openTime, closeTime, days);
                    Toast.makeText(getApplicationContext(), "Business Updated Successfully! ", Toast.LENGTH_LONG).show();
                    if (prgDialog != null) {
                        prgDialog.dismiss();
                    }
                    finish();
                }
            } else {
                // A flag without "1" keeps the screen open so the user can try again with the same
                // input.
                Toast.makeText(getApplicationContext(), "Oops! Some Problem Occurred! Try Again!", Toast.LENGTH_LONG).show();
                if (prgDialog != null) {
                    prgDialog.dismiss();
                }
            }
        } catch (Exception ee) {
            Log.e("AddNewStore:addNewStore", "" + ee);
            Toast.makeText(getApplicationContext(), "Oops! Some Problem Occurred! Try Again!", Toast.LENGTH_LONG).show();
            if (prgDialog != null) {
                prgDialog.dismiss();
            }
        }
    }


    /**
     * Deletes the app's internal cache directory and a cache folder on external storage, each only
     * when it exists as a directory. Errors are logged, not thrown.
     */
    public void ClearCache() {
        try {
            File dir = getCacheDir();

            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }

            File dir1 = new File(Environment.getExternalStorageDirectory(), "Fly2Spot/Cache");

            if (dir1 != null && dir1.isDirectory()) {
                deleteDir(dir1);
            }
        } catch (Exception e) {
            Log.e("MainAct:ClearCache", "" + e);
        }
    }

    /**
     * Deletes a directory tree depth first and then the given file itself, so the cache directory
     * goes along with its contents. It stops and returns false at the first child that cannot be
     * deleted; for a plain file it returns the result of delete.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Set to 1 once the webpage offer has been shown.
     */
    int websiteCount = 0;

    /**
     * Shows an offer dialog with the price from userDetails.getWebpagePrice. "Yes" sends the
     * interest request, "Call Now" starts a phone call and closes the screen, and "No" closes the
     * screen. setCancelable(false) stops back presses and outside taps from dismissing it, so the
     * user leaves through one of the buttons.
     */
    private void requestWebsite() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            // set title
            alertDialogBuilder.setTitle("Own a Webpage!!");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Creating your own webpage helps you to boost your business. Do you want to create for just Rs." + userDetails.getWebpagePrice(this) + "?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (prgDialog != null) {
                                        prgDialog.dismiss();
                                    }
                                    InterestToCreateWebsite();
                                }
                            })
                    .setNeutralButton("Call Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // ACTION_CALL dials directly instead of opening the dialer; if no
                                // activity handles it, the exception is dropped and the screen
                                // stays open.
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:+910000000000"));
                                startActivity(callIntent);
                                finish();
                            } catch (ActivityNotFoundException anfe) {
                            }


                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            websiteCount = 1;
        } catch (Exception ee) {
            Log.e("AddNewStore:requestWebs", "" + ee);
        }
    }

    /**
     * Posts the user id to userDetails.createWebsite, shows a toast for a flag containing "1" or
     * "0", and closes the activity once a reply has been parsed. If the request or the parsing
     * fails, the error is logged and the screen stays open.
     */
    private void InterestToCreateWebsite() {
        try {
            parseQuery();
            // A local variable, so the field url keeps the last submit endpoint.
            String url = userDetails.createWebsite;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);


            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            pairs.add(new BasicNameValuePair("UserId", userDetails.getUserId(this)));

            try {
                httppost.setEntity(new UrlEncodedFormEntity(pairs));

            } catch (UnsupportedEncodingException e) {
            }


            HttpResponse response = httpclient.execute(httppost);

            InputStream stream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder sb = new StringBuilder();
            line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String result = sb.toString();
            JSONObject jo = new JSONObject(result);

            flag = jo.getString("flag");

            // Checked first, so a flag such as "10" counts as success.
            if (flag.contains("1")) {
                Toast.makeText(getApplicationContext(), "Request Submitted successfully!", Toast.LENGTH_LONG).show();
            } else if (flag.contains("0")) {
                Toast.makeText(getApplicationContext(), "Oops! Some Problem Occurred! Try Again!", Toast.LENGTH_LONG).show();
            }
            finish();
        } catch (Exception ee) {
            Log.e("AddNewStore:InterestToC", "" + ee);
        }
    }

    /**
     * Spinner entries. The first is a placeholder that addnewStore rejects by its "Select" text;
     * the rest are also the exact values posted as the business type.
     */
    List<String> storeTypeList = new ArrayList<String>();

    /**
     * Appends the fixed type list and binds it to the spinner. It appends without clearing, so a
     * second call would list every entry twice.
     */
    private void loadStoreTypes() {
        try {
            storeTypeList.add("Select the Business Type");
            storeTypeList.add("Accessories Store");
            storeTypeList.add("Baby Care");
            storeTypeList.add("Bakery/Snacks");
            storeTypeList.add("Bank/ATM");
            storeTypeList.add("Bar/Liquor Store");
            storeTypeList.add("Beauty Spa/Parlour");
            storeTypeList.add("Business");
            storeTypeList.add("Car/Bike Showroom & Accessories");
            storeTypeList.add("Coffee Shop");
            storeTypeList.add("Clothing & Textile");
            storeTypeList.add("Coaching Class/Training Centre");
            storeTypeList.add("Computer & Mobile Sales/Service & Gadgets");
            storeTypeList.add("Conference Hall");
            storeTypeList.add("Courier Services");
            storeTypeList.add("Customer Care Centre");
            storeTypeList.add("Departmental/Grocery Store");
            storeTypeList.add("Electronics/Electrical/Hardware Store");
            storeTypeList.add("Fancy Store/Gift");
            storeTypeList.add("Flower/Bouquet Shop");
            storeTypeList.add("Footwear");
            storeTypeList.add("Furniture");
            storeTypeList.add("Gym");
            storeTypeList.add("Home Appliance Store");
            storeTypeList.add("Home Decor");
            storeTypeList.add("Hospital/Health Care");
            storeTypeList.add("Ice Cream/Juice/Cool Drinks");
            storeTypeList.add("IT Services/Company");
            storeTypeList.add("Jewellery Store");
            storeTypeList.add("Kitchen Ware & Appliances");
            storeTypeList.add("Library/Book Store");
            storeTypeList.add("Lodge/Room Stay");
            storeTypeList.add("Marriage Hall");
            storeTypeList.add("Mechanic Shop");
            storeTypeList.add("Men's Saloon/Hair Stylist");
            storeTypeList.add("Movie Theatre");
            storeTypeList.add("Opticals");
            storeTypeList.add("Packers & Movers");
            storeTypeList.add("Party Hall");
            storeTypeList.add("Pet Clinic/Shop");
            storeTypeList.add("Petrol/Fuel Station");
            storeTypeList.add("Pharmacy/Medicals");
            storeTypeList.add("Pregnancy & Maternity Care");
            storeTypeList.add("Raw Food/Vegetable Store/Meat Stall");
            storeTypeList.add("Recreation/Entertainment");
            storeTypeList.add("Restaurant/Hotels");
            storeTypeList.add("Schools/Colleges");
            storeTypeList.add("Sports Shop");
            storeTypeList.add("Tours & Travels");
            storeTypeList.add("Others");
            // Uses the app's own row layout, with each row's text placed in android.R.id.text1.
            ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, android.R.id.text1, storeTypeList);

            spnStoreType.setAdapter(myAdapter);
        } catch (Exception e) {
            Log.e("AddNewStore:loadStoreTy", "" + e);
        }
    }

    /**
     * Opens a chooser for slot 1. "Take Photo" makes a target file and starts the camera with
     * RESULT_CAMERA_IMG; "Gallery" starts a pick with RESULT_LOAD_IMG. selImg1 is set to 1 before
     * either launch so onActivityResult knows the result belongs to slot 1. selectImage2-4 repeat
     * this for their own slots.
     */
    public void selectImage1(View view) {
        try {
            // The click handler matches options by text, so renaming an option means changing both
            // places.
            final CharSequence[] options = {"Gallery", "Take Photo", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add a stunning Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo")) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {

                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The slot is marked only after the file exists, so a failed file
                                // creation leaves it idle.
                                selImg1 = 1;
                                // With EXTRA_OUTPUT the camera writes the full picture into this
                                // file instead of returning it in the result intent.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photoFile));
                                // Kept so onActivityResult can recover the file path, since the
                                // camera's reply carries none.
                                SelectedImage1 = Uri.fromFile(photoFile);
                                startActivityForResult(takePictureIntent, RESULT_CAMERA_IMG);
                            }
                        }
                    } else if (options[item].equals("Gallery")) {
                        // The gallery pick marks the slot at once; the path arrives through the
                        // MediaStore query in onActivityResult.
                        selImg1 = 1;
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        intent.setType("image/*");

                        startActivityForResult(intent, RESULT_LOAD_IMG);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });

            builder.show();


        } catch (Exception ee) {
            Log.e("AddNewStore:selectImag1", "" + ee);
        }
    }

    /**
     * Slot 2 version of selectImage1, driving selImg2 and SelectedImage2.
     */
    public void selectImage2(View view) {
        try {
            final CharSequence[] options = {"Gallery", "Take Photo", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add a stunning Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo")) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {

                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                selImg2 = 1;
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photoFile));
                                SelectedImage2 = Uri.fromFile(photoFile);
                                startActivityForResult(takePictureIntent, RESULT_CAMERA_IMG);
                            }
                        }
                    } else if (options[item].equals("Gallery")) {
                        selImg2 = 1;
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        intent.setType("image/*");

                        startActivityForResult(intent, RESULT_LOAD_IMG);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });

            builder.show();

        } catch (Exception ee) {
            Log.e("AddNewStore:selectImag2", "" + ee);
        }
    }

    /**
     * Slot 3 version of selectImage1, driving selImg3 and SelectedImage3.
     */
    public void selectImage3(View view) {
        try {
            final CharSequence[] options = {"Gallery", "Take Photo", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add a stunning Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo")) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {

                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                selImg3 = 1;
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photoFile));
                                SelectedImage3 = Uri.fromFile(photoFile);
                                startActivityForResult(takePictureIntent, RESULT_CAMERA_IMG);
                            }
                        }
                    } else if (options[item].equals("Gallery")) {
                        selImg3 = 1;
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        intent.setType("image/*");

                        startActivityForResult(intent, RESULT_LOAD_IMG);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });

            builder.show();

        } catch (Exception ee) {
            Log.e("AddNewStore:selectImag3", "" + ee);
        }
    }

    /**
     * Slot 4 version of selectImage1, driving selImg4 and SelectedImage4.
     */
    public void selectImage4(View view) {
        try {
            final CharSequence[] options = {"Gallery", "Take Photo", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add a stunning Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo")) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {

                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                selImg4 = 1;
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(photoFile));
                                SelectedImage4 = Uri.fromFile(photoFile);
                                startActivityForResult(takePictureIntent, RESULT_CAMERA_IMG);
                            }
                        }
                    } else if (options[item].equals("Gallery")) {
                        selImg4 = 1;
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        intent.setType("image/*");

                        startActivityForResult(intent, RESULT_LOAD_IMG);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });

            builder.show();

        } catch (Exception ee) {
            Log.e("AddNewStore:selectImag3", "" + ee);
        }
    }


    /**
     * Routes a camera or gallery result to each slot waiting at 1: it stores the path, draws the
     * picture with setStorePicN and moves the slot to 2. The request codes do not name a slot, so
     * the routing relies on only one slot being at 1 at a time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Camera results are read from the file given in EXTRA_OUTPUT, so data is not needed
            // here.
            if (requestCode == RESULT_CAMERA_IMG && resultCode == Activity.RESULT_OK) {

                if (selImg1 == 1) {
                    selImg1 = 2;
                    imgPath1 = SelectedImage1.getPath();
                    setStorePic1();
                }

                if (selImg2 == 1) {
                    selImg2 = 2;
                    imgPath2 = SelectedImage2.getPath();
                    setStorePic2();
                }

                if (selImg3 == 1) {
                    selImg3 = 2;
                    imgPath3 = SelectedImage3.getPath();
                    setStorePic3();
                }

                if (selImg4 == 1) {
                    selImg4 = 2;
                    imgPath4 = SelectedImage4.getPath();
                    setStorePic4();
                }

            } else if (requestCode == RESULT_LOAD_IMG && resultCode == Activity.RESULT_OK && null != data) {
                // Resolves the picked content Uri to a file path through the MediaStore DATA
                // column, because setStorePicN decodes from a path.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);


                if (selImg1 == 1) {
                    selImg1 = 2;
                    imgPath1 = cursor.getString(columnIndex);
                    cursor.close();
                    setStorePic1();
                }

                if (selImg2 == 1) {
                    selImg2 = 2;
                    imgPath2 = cursor.getString(columnIndex);
                    cursor.close();
                    setStorePic2();
                }

                if (selImg3 == 1) {
                    selImg3 = 2;
                    imgPath3 = cursor.getString(columnIndex);
                    cursor.close();
                    setStorePic3();
                }

                if (selImg4 == 1) {
                    selImg4 = 2;
                    imgPath4 = cursor.getString(columnIndex);
                    cursor.close();
                    setStorePic4();
                }
            } else {
                // Cancelled picks land here, as do camera or gallery results without RESULT_OK and
                // gallery results with no data. A slot left waiting goes back to 0, so a later
                // pick for another slot is not taken by it.
                if (selImg1 == 1) selImg1 = 0;
                if (selImg2 == 1) selImg2 = 0;
                if (selImg3 == 1) selImg3 = 0;
                if (selImg4 == 1) selImg4 = 0;
                Toast.makeText(this, "Please Choose your Business Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ee) {
            Log.e("AddNewStore:onActivityR", "" + ee);
        }
    }


    /**
     * Decodes imgPath1 twice: first only the bounds, then the pixels, downsampled to about the
     * ImageView's size. A 4000x3000 photo in a 400x300 view gives min(10, 10) = 10, which
     * BitmapFactory rounds down to the power of two 8, giving 500x375. A photo smaller than the
     * view gives 0, treated as 1 (full size). It then marks editpic1 so an update uploads the
     * picture.
     */
    public void setStorePic1() {

        try {
            // Get the dimensions of the View
            int targetW = storeImage1.getWidth();
            int targetH = storeImage1.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath1, bmOptions);
            // Applies only to the second decode.
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            // inPurgeable lets older Android releases reclaim the pixel memory; newer releases
            // ignore it.
            bmOptions.inPurgeable = true;

            bitmap1 = BitmapFactory.decodeFile(imgPath1, bmOptions);
            storeImage1.setImageBitmap(bitmap1);
            editpic1 = "yes";
        } catch (Exception e) {
            Log.e("AddNewStor:setStorePic1", "" + e);
        }
    }

    /**
     * Slot 2 version of setStorePic1, filling bitmap2 and marking editpic2.
     */
    public void setStorePic2() {

        try {
            // Get the dimensions of the View
            int targetW = storeImage2.getWidth();
            int targetH = storeImage2.getHeight();

            // Get the dimensions of the bitmap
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
            storeImage2.setImageBitmap(bitmap2);


            editpic2 = "yes";

        } catch (Exception e) {
            Log.e("AddNewStor:setStorePic2", "" + e);
        }
    }

    /**
     * Slot 3 version of setStorePic1, filling bitmap3 and marking editpic3.
     */
    public void setStorePic3() {

        try {
            // Get the dimensions of the View
            int targetW = storeImage3.getWidth();
            int targetH = storeImage3.getHeight();

            // Get the dimensions of the bitmap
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
            storeImage3.setImageBitmap(bitmap3);


            editpic3 = "yes";

        } catch (Exception e) {
            Log.e("AddNewStor:setStorePic3", "" + e);
        }
    }

    /**
     * Slot 4 version of setStorePic1, filling bitmap4 and marking editpic4.
     */
    public void setStorePic4() {

        try {
            // Get the dimensions of the View
            int targetW = storeImage4.getWidth();
            int targetH = storeImage4.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath4, bmOptions);
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            bitmap4 = BitmapFactory.decodeFile(imgPath4, bmOptions);
            storeImage4.setImageBitmap(bitmap4);


            editpic4 = "yes";

        } catch (Exception e) {
            Log.e("AddNewStor:setStorePic3", "" + e);
        }
    }


    /**
     * Makes a uniquely named empty JPEG file in an app folder on external storage for the camera
     * to write into. The name is "JPEG_", a yyyyMMdd_HHmmss stamp, the random digits
     * File.createTempFile adds and ".jpg", so two shots in the same second still get separate
     * files. It also asks the media scanner to index the file. On IOException it logs and returns
     * the image field as it was.
     */
    private File createImageFile() throws IOException {
        try {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";

            File myFilesDir = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/org.torbeza.fly2spot/Fly2Spot Images");

            // mkdirs creates any missing parent folders; its result is not checked, so a failure
            // shows up as an IOException from createTempFile.
            if (!myFilesDir.exists()) {
                myFilesDir.mkdirs();
            }

            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    myFilesDir      /* directory */
            );

            // Save a file: path for use with ACTION_VIEW intents
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();

            // The scan broadcast lets the gallery and other media apps see the new file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(image);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } catch (IOException e) {
            Log.e("AddNewStore:createImage", "" + e);
        }

        return image;
    }

    /**
     * Compresses bitmap1 as JPEG at quality 90 and stores it Base64-encoded in encodedString1 for
     * the "image1" parameter. Base64.DEFAULT inserts line breaks in the output. If bitmap1 is
     * null, the exception is logged and encodedString1 keeps its previous value.
     */
    public void encodeImagetoString1() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] b = baos.toByteArray();


            encodedString1 = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("NewStore:encodeImage1", "" + e);
        }
    }

    /**
     * Slot 2 version of encodeImagetoString1, writing encodedString2 from bitmap2.
     */
    public void encodeImagetoString2() {
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 90, baos);

            byte[] b1 = baos.toByteArray();

            encodedString2 = Base64.encodeToString(b1, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("NewStore:encodeImage2", "" + e);
        }
    }

    /**
     * Slot 3 version of encodeImagetoString1, writing encodedString3 from bitmap3.
     */
    public void encodeImagetoString3() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap3.compress(Bitmap.CompressFormat.JPEG, 90, baos);


            byte[] b2 = baos.toByteArray();

            encodedString3 = Base64.encodeToString(b2, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("NewStore:encodeImage3", "" + e);
        }
    }

    /**
     * Slot 4 version of encodeImagetoString1, writing encodedString4 from bitmap4.
     */
    public void encodeImagetoString4() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap4.compress(Bitmap.CompressFormat.JPEG, 90, baos);


            byte[] b2 = baos.toByteArray();

            encodedString4 = Base64.encodeToString(b2, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("NewStore:encodeImage3", "" + e);
        }
    }

    /**
     * Click handler for the register or update button.
     */
    public void RegisterStore(View view) {

        addnewStore();
    }

    /**
     * Products or services text, posted as "storeProducts" in new mode and "storeproducts" in edit
     * mode.
     */
    String products;

    /**
     * Validates the form in a fixed order and stops at the first failure with a message in
     * txtStatus: required fields, business type, contact length, products, then hours and days,
     * then, in new mode, at least one picture. When all pass it encodes the new pictures and calls
     * addNewBusiness. A message from an earlier failed attempt stays on screen until another
     * replaces it.
     */
    private void addnewStore() {
        try {
            parseQuery();
            products = edtStoreProducts.getText().toString();
            storeName   = edtStoreName.getText().toString();
            storeAddress = edtStoreAddress.getText().toString();
            storeContact = edtStoreContact.getText().toString();
            email = edtemail.getText().toString();

            storeName = edtStoreName.getText().toString();
            storeUrl = edtStoreURL.getText().toString();

            // Email is required here alongside name, address and contact.
            if (storeName.isEmpty() || storeAddress.isEmpty() || storeContact.isEmpty()|| email.equals("")) {
                txtStatus.setText("Empty Fields! Please Check!!");

            } else if (storeType.contains("Select")) {
                txtStatus.setText("Please Select the Business Type!!");
            } else if (storeContact.length() < 10) {
                txtStatus.setText("Please Enter a Valid Mobile Number !!");
            }else if (products == null) {
                txtStatus.setText("Please Enter atleast 1 Product or Service!");
            } else if(products.length() < 4){
                txtStatus.setText("Product or Service Name must be atleast 4 characters!");
            } else {

                // An empty website field means the webpage offer will follow a new registration.
                if (storeUrl.isEmpty()) {
                    storeUrl = "";
                    noSite = true;
                } else if (storeUrl.length() > 0) {
                    noSite = false;
                }

                // A half-picked pair is rejected only while finalTime is empty, that is, when
                // there are no saved hours.
                if (!openTime.equalsIgnoreCase("") && closeTime.equalsIgnoreCase("") && finalTime.equalsIgnoreCase("")) {
                    txtStatus.setText("Please Select a Close Time!!");
                } else if (!closeTime.equalsIgnoreCase("") && openTime.equalsIgnoreCase("") && finalTime.equalsIgnoreCase("")) {
                    txtStatus.setText("Please Select a Open Time!!");
                } else {
                    // finalTime is rebuilt only when an open time was picked in this session;
                    // "09:00 AM" and "06:30 PM" give "09:00 AM - 06:30 PM".
                    if (!openTime.equalsIgnoreCase("")) {
                        if (!closeTime.equalsIgnoreCase("")) {
                            finalTime = openTime + " - " + closeTime;
                        } else {
                            finalTime = "";
                        }
                    }


                    // Rebuilds days from the toggles: Monday, Wednesday and Friday on give "M, W,
                    // F". With none on, days keeps its earlier value, which in edit mode is the
                    // saved list.
                    consolidateDays();

                    if (daysList.size() > 0) {
                        for (int i = 0; i < daysList.size(); i++) {
                            if (i == 0) {
                                days = daysList.get(i);
                            } else {
                                days = days + ", " + daysList.get(i);
                            }
                        }
                        btnSelectDays.setText(days);
                    }

                    // These seven types may be saved without hours or days; every other type needs
                    // a time and at least one day.
                    if (storeType.equalsIgnoreCase("Business") || storeType.equalsIgnoreCase("Hospital/Health Care") || storeType.equalsIgnoreCase("Lodge/Room Stay") || storeType.equalsIgnoreCase("Marriage Hall")
                            || storeType.equalsIgnoreCase("Movie Theatre") ||
                            storeType.equalsIgnoreCase("Party Hall") || storeType.equalsIgnoreCase("Recreation/Entertainment")) {

                    } else {
                        if (openTime.equalsIgnoreCase("") && closeTime.equalsIgnoreCase("") && finalTime.equalsIgnoreCase("")) {
                            txtStatus.setText("Please Select the Open & Close Time!!");
                            return;
                        } else if (days.equalsIgnoreCase("")) {
                            txtStatus.setText("Please select the working days!!");
                            return;
                        }
                    }

                    // New mode: encodes each slot that has a path, then requires at least one path
                    // before posting.
                    if (pcsType.equalsIgnoreCase("new")) {
                        if (imgPath1 != null && !imgPath1.isEmpty()) {
                            try {
                                encodeImagetoString1();
                            } catch (Exception e) {
                            }
                        }
                        if (imgPath2 != null && !imgPath2.isEmpty()) {
                            try {
                                encodeImagetoString2();
                            } catch (Exception e) {
                            }
                        }
                        if (imgPath3 != null && !imgPath3.isEmpty()) {
                            try {
                                encodeImagetoString3();
                            } catch (Exception e) {
                            }
                        }
                        if(imgPath4 != null && !imgPath4.isEmpty()){
                            try{
                                encodeImagetoString4();
                            }catch(Exception e){

                            }
                        }
                        // A slot counts as filled once its path is set, even if its encoding
                        // failed.
                        if (imgPath1 == null && imgPath2 == null && imgPath3 == null && imgPath4 == null) {
                            txtStatus.setText("Please Select an Image for the Store!");
                        } else {
                            addNewBusiness();
                        }

                    } else {
                        // Edit mode: a slot with a new picture is encoded, and an untouched slot
                        // sends its server file name. No picture is required on update.
                        if (editpic1 == "yes") {
                            if (imgPath1 != null && !imgPath1.isEmpty()) {
                                try {
                                    encodeImagetoString1();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            editImage1 = editStoreImage1;
                        }

                        if (editpic2 == "yes") {
                            if (imgPath2 != null && !imgPath2.isEmpty()) {
                                try {
                                    encodeImagetoString2();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            editImage2 = editStoreImage2;
                        }

                        if (editpic3 == "yes") {
                            if (imgPath3 != null && !imgPath3.isEmpty()) {
                                try {
                                    encodeImagetoString3();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            editImage3 = editStoreImage3;
                        }

                        if (editpic4 == "yes") {
                            if (imgPath4 != null && !imgPath4.isEmpty()) {
                                try {
                                    encodeImagetoString4();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            editImage4 = editStoreImage4;
                        }

                        addNewBusiness();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AddNewStore:addNewStore", "" + e);
        }
    }

    /**
     * Clears daysList and appends one code per selected day in week order from Sunday: Su, M, Tu,
     * W, Th, F, Sa.
     */
    public void consolidateDays() {
        try {
            daysList.clear();

            if (sunCount == 1) {
                daysList.add("Su");
            }
            if (monCount == 1) {
                daysList.add("M");
            }
            if (tuesCount == 1) {
                daysList.add("Tu");
            }
            if (wedCount == 1) {
                daysList.add("W");
            }
            if (thuCount == 1) {
                daysList.add("Th");
            }
            if (friCount == 1) {
                daysList.add("F");
            }
            if (satCount == 1) {
                daysList.add("Sa");
            }
        } catch (Exception ee) {
            Log.e("AddNewStore:Consolidate", "" + ee);
        }
    }

    /**
     * Creates the progress dialog and binds the view fields from the layout; the weekday panel and
     * the store id label start hidden. It must run before anything touches these fields.
     */
    public void loadResources() {

        try {
            prgDialog = new ProgressDialog(this);
            btnOpenTime = (Button) findViewById(R.id.btnOpenTime);
            btnCloseTime = (Button) findViewById(R.id.btnCloseTime);
            btnSelectDays = (Button) findViewById(R.id.selectDays);
            daysLinear = (LinearLayout) findViewById(R.id.daysLinear);
            btnSun = (Button) findViewById(R.id.btnSun);
            btnMon = (Button) findViewById(R.id.btnMon);
            btnTue = (Button) findViewById(R.id.btnTues);
            btnWed = (Button) findViewById(R.id.btnWed);
            btnThu = (Button) findViewById(R.id.btnThu);
            btnFri = (Button) findViewById(R.id.btnFri);
            btnSat = (Button) findViewById(R.id.btnSat);
            daysLinear.setVisibility(View.GONE);

            edtStoreProducts = (EditText) findViewById(R.id.edtStoreProducts);
            btnNewStore = (Button) findViewById(R.id.btnRegisterStore);
            edtStoreName = (EditText) findViewById(R.id.edtStoreName);
            edtStoreAddress = (EditText) findViewById(R.id.edtStoreAddress);
            edtCityState = (TextView) findViewById(R.id.edtCityState);
            txtStoreId = (TextView) findViewById(R.id.txtEdtStoreId);
            txtStoreId.setVisibility(View.GONE);
            edtStoreContact = (EditText) findViewById(R.id.edtStoreContact);

            edtemail = (EditText) findViewById(R.id.edtemail);


            edtStoreURL = (EditText) findViewById(R.id.edtStoreUrl);
            // Places the cursor after any preset text in the website field.
            edtStoreURL.setSelection(edtStoreURL.getText().length());
            spnStoreType = (Spinner) findViewById(R.id.spnstoreType);
            txtStatus = (TextView) findViewById(R.id.txtStatus);
            tvxHttp = (TextView) findViewById(R.id.tvxHttp);
            storeImage1 = (ImageView) findViewById(R.id.storePic1);
            storeImage2 = (ImageView) findViewById(R.id.storePic2);
            storeImage3 = (ImageView) findViewById(R.id.storePic3);
            storeImage4 = (ImageView) findViewById(R.id.storePic4);

        } catch (Exception e) {
            Log.e("AddNewStore:loadResourc", "" + e);
        }
    }

    /**
     * Shows a warning when SharedPreferencesHelper reports no connection, but does not stop the
     * caller, so the request that follows is still attempted.
     */
    private void parseQuery() {
        if (!SharedPreferencesHelper.isOnline(this)) {
            AlertMessage.showMessage(this, "Warning", "No internet connection!");
        }

    }

    /**
     * Back closes the screen without asking; any unsaved input is dropped.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Resets request state and the public form strings to empty rather than null, so string
     * comparisons in onCreate and addnewStore do not throw before the user types anything.
     */
    public void initiateValues() {

        storeName = "";
        storeType = "";
        storeAddress = "";
        storeContact = "";
        email = "";
        storeUrl = "";
        line = "";
        flag = "";
        storeId = "";
        storeLat = "";
        storeLon = "";
        storeMode = "";

    }

    /**
     * Builds the time picker for the id passed to showDialog, starting at the current time in
     * 12-hour mode (the false argument). Activity-managed dialogs are created once per id and then
     * reused, so later openings start from the previous pick rather than the current time.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                // set time picker
                try {
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int min = c.get(Calendar.MINUTE);
                    return new TimePickerDialog(AddNewStore.this, pickerListener, hour, min, false);
                } catch (Exception ee) {
                    Log.e("AddNewStore:onCreateDia", "" + ee);
                }
                break;
            case TIME_DIALOG_ID1:
                // set time picker
                try {
                    Calendar c = Calendar.getInstance();
                    int hour1 = c.get(Calendar.HOUR_OF_DAY);
                    int min1 = c.get(Calendar.MINUTE);
                    return new TimePickerDialog(AddNewStore.this, pickerListener1, hour1, min1, false);
                } catch (Exception ee1) {
                    Log.e("AddNewStore:onCreateDia", "" + ee1);
                }
                break;
        }
        // An unknown id, or a failure in either case, returns null.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * The action bar's up arrow closes the screen like back; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Keys for the tracker cache; this class asks only for APP_TRACKER.
     */
    public enum TrackerName {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
    }

    /**
     * One Tracker per key, created on first request.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Returns the cached tracker for a key and creates it on first use: APP_TRACKER from a
     * tracking id string, the other two from the global_tracker XML resource. It is synchronized
     * so two threads asking at the same moment do not each create one.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker("UA-XXXXXXXX-X");

            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);

            } else {
                t = analytics.newTracker(R.xml.global_tracker);

            }
            mTrackers.put(trackerId, t);


        }
        return mTrackers.get(trackerId);
    }

    /**
     * Fetches and decodes the picture for slot 4 off the UI thread, then shows it in storeImage4.
     * On any failure the result is null and the ImageView is cleared.
     */
    private class DownloadImage4 extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... URL) {

            String imageURL = URL[0];

            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = (InputStream) new java.net.URL(imageURL).getContent();

                // Decode Bitmap
                storeImg = BitmapFactory.decodeStream(input);
                bitmap = storeImg;

            } catch (Exception e) {
                Log.e("AddNewStore:loadImage", "" + e);
                bitmap = null;
            }
            return bitmap;
        }


        /**
         * Runs on the UI thread, which is where the ImageView may be changed.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // Set the bitmap into ImageView
            storeImage4.setImageBitmap(result);
        }
    }

    /**
     * Slot 3 version of DownloadImage4, showing its result in storeImage3.
     */
    private class DownloadImage3 extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... URL) {

            String imageURL = URL[0];

            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = (InputStream) new java.net.URL(imageURL).getContent();

                // Decode Bitmap
                storeImg = BitmapFactory.decodeStream(input);
                bitmap = storeImg;

            } catch (Exception e) {
                Log.e("AddNewStore:loadImage", "" + e);
                bitmap = null;
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // Set the bitmap into ImageView
            storeImage3.setImageBitmap(result);
        }
    }

    /**
     * Slot 2 version of DownloadImage4, showing its result in storeImage2.
     */
    private class DownloadImage2 extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... URL) {

            String imageURL = URL[0];

            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = (InputStream) new java.net.URL(imageURL).getContent();

                // Decode Bitmap
                storeImg = BitmapFactory.decodeStream(input);
                bitmap = storeImg;

            } catch (Exception e) {
                Log.e("AddNewStore:loadImage", "" + e);
                bitmap = null;
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // Set the bitmap into ImageView
            storeImage2.setImageBitmap(result);
        }
    }

    /**
     * Slot 1 version of DownloadImage4, showing its result in storeImage1.
     */
    private class DownloadImage1 extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... URL) {

            String imageURL = URL[0];

            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = (InputStream) new java.net.URL(imageURL).getContent();

                // Decode Bitmap
                storeImg = BitmapFactory.decodeStream(input);
                bitmap = storeImg;

            } catch (Exception e) {
                Log.e("AddNewStore:loadImage", "" + e);
                bitmap = null;
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // Set the bitmap into ImageView
            storeImage1.setImageBitmap(result);
        }
    }
}
