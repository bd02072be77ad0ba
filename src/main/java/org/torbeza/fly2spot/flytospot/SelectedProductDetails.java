/*
 * Shows one product's details in a three-tab pager (details, description, reviews) and handles the
 * actions offered on it: favourites, sharing, spam reports, rating, reviews, cart, size choice and
 * appointment booking. onCreate takes the product id from the intent and fetches the product JSON
 * with a synchronous POST into static fields, then builds the pager. The static nested fragment
 * reads those fields and also stores its views in static fields that the activity's handlers use.
 * Most server calls are form-encoded POSTs whose JSON reply carries a flag tested with contains.
 * Popup windows hold the size, appointment, review and full-screen image screens.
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
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.LazyImageLoadAdapters.ProductReviewAdapter;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.AllConstants;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.LocationBasedService.listview_mapview.DroidWebViewActivity;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.favProducts;
import org.torbeza.fly2spot.extras.productCategory;
import org.torbeza.fly2spot.extras.productReview;
import org.torbeza.fly2spot.extras.storeProducts;
import org.torbeza.fly2spot.tabs.SlidingTabLayout;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The static fields below outlive any one instance of this activity and are shared with
 * MyFragment, so opening another product replaces the values the earlier screen was using.
 */
public class SelectedProductDetails extends ActionBarActivity {
    /**
     * tabPosition is overwritten by every fragment's onCreateView before it picks a layout;
     * reviewCount holds the number of reviews from the latest review fetch and sizes the review
     * adapter.
     */
    public static int tabPosition, i, count, reviewCount;
    /**
     * These lists are emptied by clearList each time onCreate runs, so entries from a product
     * opened earlier do not carry over into this one.
     */
    public static List<storeProducts> prodList = new ArrayList<storeProducts>();
    public static List<productCategory> prodListMain = new ArrayList<productCategory>();
    public static List<favProducts> favprodList = new ArrayList<favProducts>();
    public static List<productCategory> prodCateForSlider = new ArrayList<productCategory>();
    public static List<storeProducts> storeProdForSlider = new ArrayList<storeProducts>();
    public static List<favProducts> favProdForSlider = new ArrayList<favProducts>();
    public static List<String> relatedProdName = new ArrayList<String>();
    /**
     * Product values are filled from the JSON reply in getCustomProducts and read by MyFragment
     * and by the handlers. They keep the last product loaded until the next fetch replaces them.
     * line is the shared buffer that every response-reading loop uses.
     */
    static String line, prodid, prodName, prodDesc, prodBrand, prodModel, prodCate, prodSubCate, prodSize, prodSizeFormat, prodCode, prodPic, prodRate, prodTotalViews, prodDailyViews, prodActPrice, prodDisPrice, prodDiscount, prodHot, storeid, flag, prodCity, favCount, givenRate, storetype = "", prodstock, proddeliverycharge, proddeliverytime;
    /**
     * These start as "" so the isEmpty and equalsIgnoreCase checks in autoFillValues and
     * onCreateOptionsMenu work even before a reply has set them.
     */
    static String usedprod = "", fav = "";
    static String extranote = "";
    /**
     * Toggle for the disclaimer note: 0 means hidden, 1 means shown. It is static, so the state
     * carries over to the next product screen.
     */
    public static int dis = 0;
    /**
     * Extra discount percentage parsed from the "extra" field; the extra-offer badge is shown only
     * when it is above 0.
     */
    public static int extraoffer =0;
    static String reviewContent, cartFlag, selectedSize = "", state, city, storeopenHr,Days,fullDays, storeCloseTime, storeOpenTime;
    static Double lat, lon;
    /**
     * Views of the details tab, looked up in MyFragment.onCreateView for tab 0. autoFillValues and
     * the activity's disclaimer and booking handlers reach them through these static references,
     * so they always point at the details tab inflated most recently.
     */
    static TextView txtTitle, txtCode, tvProdId, code, txtProdId, txtBrand, txtSize, txtModel, brand, model, size, deliverycharge, txtdeliverycharge, txtdeliverytime, txtstock, deliverytime, stock, btnBuy, txtMoreDet, txtTotalViews, txtDailyViews, txtActPrice, txtOffPrice, txtProdCity, txtFavCount, txtDesc, txtdisclaimer, txtnote, txtExtraNote, tvxExtraSelProd, txtDiscount;
    static Spinner spnDuration;
    static LinearLayout linearPrice;
    static RatingBar ratingBarProd;
    static ProgressBar prodProgressBar;
    static ImageView imgProduct, imgHotSelProd, imgView;
    static UserDataBase udb;
    public static List<productReview> reviewList = new ArrayList<productReview>();
    public static productReview reviewObj = new productReview();
    public static List<String> ImageList = new ArrayList<String>();
    /**
     * Position in ImageList of the picture on screen. autoFillValues resets it to 0, and the arrow
     * buttons move it within 0 and ImageList.size() - 1.
     */
    public static  int index=0;
    /**
     * Last bitmap decoded by DownloadImageTask; fullscreenimage shows this same bitmap rather than
     * downloading again.
     */
    static Bitmap  productImg;
    static URL newurl;
    static List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    public static List<String> emptyValuesList = new ArrayList<String>();
    /**
     * Set in onCreateOptionsMenu; saveFavProduct changes the icon of its first item after the
     * server answers.
     */
    public static Menu optionMenu;
    static RelativeLayout relLayUsedProdDet, relLayExtraSelProd;
    /**
     * True when the reply's fav field is "yes"; set in autoFillValues.
     */
    static boolean checkIcon = false;
    /**
     * Appointment text in the form "date- time", built in submit and posted by
     * updateBookedDetails.
     */
    static String appointment;

    /**
     * Keys for getTracker's cache. APP_TRACKER is created from a tracking id string, the other two
     * from the global_tracker XML resource.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Per-instance cache, so each tracker kind is created once per activity.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


    //Popup windows
    private static PopupWindow pwindowsize, pwindow, pwindowReview, pwindowdatetime;
    /**
     * Full-screen dim layer shown under the appointment popup. Every path that dismisses it also
     * sets it to null, so a null check tells whether it is still showing.
     */
    private static PopupWindow fadePopup;
    private static SlidingTabLayout prodTabs;
    private ViewPager prodViewPager;
    /**
     * Reused by ShowDetails for every launch of the store screen; each launch overwrites the same
     * keys.
     */
    Bundle storeBundle = new Bundle();
    /**
     * Tab titles, loaded from the productTab string array by the pager adapter's constructor.
     */
    String[] tabText;
    MyPagerAdapter pagerAdapter;
    Context ctx = this;
    TimePicker pickerTime;
    TextView txtstoretime,txtselectedtime,txtstoredays;

    Spinner spnSelectSize, listDate;
    View sizeLayout, appointLayout, dim_bg;
    /**
     * Minutes from the chosen time to closing (finaltime) and from opening to the chosen time
     * (finaltime2), both computed in submit.
     */
    int finaltime,finaltime2;
    /**
     * storeTime is the raw "Time" field of the product reply, which submit and initiatedatetime
     * slice into opening and closing times.
     */
    static String selDay, selectedtime,strHrsToShow,storeTime;
    /**
     * minu is the two-digit minute of the chosen time; storeCloseDue is the AM/PM part of the
     * closing time.
     */
    String minu="", storeCloseDue="";
    /**
     * Entries of the appointment-day spinner; rebuilt by DatetimePicker each time the popup opens.
     */
    List<String> DateList = new ArrayList<String>();
    /**
     * AM or PM of the chosen time, set in submit.
     */
    private String format = "";
    String selHr,selDue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_product_details);

        // The steps run in this order inside one try. A thrown exception is logged and skips every
        // later step, so a failed product fetch leaves the pager unbuilt and sends no reach
        // update.
        try {
            ActionBar actionBar=getSupportActionBar();
            actionBar.setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.primaryColor)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Allowing everything in the thread policy lets getCustomProducts and the other
            // synchronous posts below run on the main thread without StrictMode stopping them.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // parseQuery only shows a warning when offline; the steps still run and the fetch then
            // fails into the catch.
            parseQuery();
            // Sends one screen-view hit through the cached app tracker each time the screen is
            // created.
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot Selected Product Details");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            Intent a = getIntent();
            Bundle b = a.getExtras();
            // selprodid is the product id sent with every later request from this screen and its
            // fragments.
            prodid = b.getString("selprodid");
            fromAct=b.getString("fromAct");
            // Any source other than "GCM" is stored as "0"; onBackPressed checks for "GCM" to
            // decide whether to open MainActivity before finishing.
            if(!"GCM".equals(fromAct)){
                fromAct="0";
            }
            // Lists are cleared before the fetch so the new product does not mix with entries from
            // an earlier one.
            clearList();
            // Hides the progress bar; BackgroundGetReview shows it again while reviews load.
            loadResources();
            // Must finish before loadTabs, because the fragments created by the pager read the
            // static product fields this call fills.
            getCustomProducts();
            loadTabs();
            // Runs after the fetch because the reach request sends storetype from the reply.
            UpdateReachBackGround updateReach=new UpdateReachBackGround();
            updateReach.execute();
        } catch (Exception e) {
            Log.e("SelProdDet:OnCreate", "" + e);
        }
    }

    //Book an Appointment (Appointment Details)
    public void submit(View v) {
        try {
            // Rejects both an unset day and the spinner's first entry "Select Appointment Day",
            // which contains "Select".
            if(selecteddate.equalsIgnoreCase("") || selecteddate.contains("Select")){
                txtselectedtime.setText("Please Select your Appointment Day!");
            }else {

                Calendar cal = Calendar.getInstance();

                // The picker reports a 24-hour hour, 0 to 23, which the branches below turn into a
                // 12-hour clock with AM or PM.
                int hour = pickerTime.getCurrentHour();

                int minut = pickerTime.getCurrentMinute();

                cal.set(hour, minut, 0);

                // Example: 0 becomes 12 AM, 12 stays 12 PM, 19 becomes 7 PM, and 9 stays 9 AM.
                if (hour == 0) {
                    hour = hour + 12;
                    format = "AM";
                } else if (hour == 12) {
                    format = "PM";

                } else if (hour > 12) {
                    hour = hour - 12;
                    format = "PM";

                } else {
                    format = "AM";
                }


                strHrsToShow = (hour == 0) ? "12" : hour + "";
                int min = minut;
                // Pads the minute to two digits, for example 5 becomes "05".
                if (min < 10) {
                    minu="0"+min;
                }else
                {
                    minu = minut + "";
                }

                // Pads the hour to two digits, for example "7" becomes "07", so selectedtime
                // always has the fixed layout "hh:mm AM".
                if (strHrsToShow.length() == 1) {
                    strHrsToShow="0"+strHrsToShow;
                }

                // Example: 19:05 on the picker gives "07:05 PM"; with that fixed width, selHr is
                // "07" and selDue is "PM".
                selectedtime = strHrsToShow + ":" + minu + " " + format;

                selHr=selectedtime.substring(0,2);
                selDue=selectedtime.substring(6,8);

                // Example: day entry "05 Mar, Monday" and time "07:05 PM" give "05 Mar, Monday-
                // 07:05 PM".
                appointment = selecteddate+ "- " + selectedtime;


                // storeTime is sliced by position: characters 0 to 7 are the opening time and 11
                // to 18 the closing time, each in "hh:mm aa" form, as in "09:00 AM - 09:00 PM". A
                // value of 5 characters or fewer keeps the times set earlier.
                if (storeTime.length() > 5)
                {
                    storeOpenTime = storeTime.substring(0, 8);
                    storeopenHr = storeOpenTime.substring(0, 2);
                    storeCloseTime = storeTime.substring(11, 19);
                    storeCloseTime.substring(0, 2);
                    storeCloseDue= storeTime.substring(17, 19);

                }
                // Each time is turned into a 24-hour string and then parsed with "kk:mm", so all
                // three Dates fall on the same day and their difference is the gap in time of day.
                // Example: "09:00 PM" becomes "21:00".
                SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm aa");
                SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
                String time1 = outFormat.format(inFormat.parse(storeCloseTime));
                String time2 = outFormat.format(inFormat.parse(storeOpenTime));
                String time3 = outFormat.format(inFormat.parse(selectedtime));

                SimpleDateFormat format = new SimpleDateFormat("kk:mm");
                Date ctime = format.parse(time1);
                Date otime = format.parse(time2);
                Date stime = format.parse(time3);

                // The millisecond gap is split into days, hours and minutes and then folded back
                // into minutes. Example: closing 21:00 and chosen 19:05 give 115 minutes: 0 days,
                // 1 hour, 55 minutes, so finaltime is 115.
                long difference = ctime.getTime() - stime.getTime();
                int days = (int) (difference / (1000 * 60 * 60 * 24));
                int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                int mins = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                int hours2 = (hours * 60);
                finaltime = hours2+mins;

                // Same split for the gap from opening to the chosen time. Example: opening 09:00
                // and chosen 19:05 give finaltime2 605; a time before opening makes it negative.
                long difference2 = stime.getTime() - otime.getTime();
                int days2 = (int) (difference2 / (1000 * 60 * 60 * 24));
                int hours3 = (int) ((difference2 - (1000 * 60 * 60 * 24 * days2)) / (1000 * 60 * 60));
                int mins3 = (int) (difference2 - (1000 * 60 * 60 * 24 * days2) - (1000 * 60 * 60 * hours3)) / (1000 * 60);
                int hours4 = (hours3 * 60);

                finaltime2 = hours4+mins3;

                if (finaltime2<0) {

                    Toast.makeText(getApplicationContext(),"Invalid Date/Time: Please Select After one hour of opening time"+storeOpenTime, Toast.LENGTH_LONG).show();

                }else {

                // Example: closing 21:00 with a chosen time of 20:30 gives finaltime 30, which is
                // rejected.
                if (finaltime< 60) {

                    txtselectedtime.setText("Please Select one hour before Closing Time : " + storeCloseTime);

                } else {
                    if(selecteddate.equalsIgnoreCase("")){
                        txtselectedtime.setText("Please Select your Appointment Day!");
                    }
                    else {
                          txtselectedtime.setText("Your Appointment: "+appointment);
                          // updateBookedDetails posts synchronously and shows a toast when its
                          // flag lacks "1" or the request fails; the popup then stays open.
                          updateBookedDetails();

                          // flag is the static field that updateBookedDetails sets from the reply
                          // after clearing it to "", so the popup closes only after a booking the
                          // server accepted.
                          if(flag.contains("1")) {
                              Toast.makeText(getApplicationContext(), "Your Appointment has been submitted! Please check the Status after sometime!", Toast.LENGTH_LONG).show();
                              checkPopupWindow();
                          }
                    }
                }
            }
            }
        }catch (Exception e)
        {
            Log.e("SelProdDet:submit",e+"");
        }
    }

    //Close the Date Popup Window
    public void checkPopupWindow() {
        try {
            if (null != pwindowdatetime) {
                // dismiss runs the OnDismissListener set in initiatedatetime, which already closes
                // fadePopup and sets it to null; the inner check handles a dim layer that is still
                // showing.
                pwindowdatetime.dismiss();
                pwindowdatetime = null;

                if (null != fadePopup) {
                    fadePopup.dismiss();
                    fadePopup = null;
                }
            }
        }catch(Exception e)
        {
            Log.e("SelProd:checkPopup",""+e);
        }
    }

    //Clear Array Lists
    private void clearList()
    {
        try{
            // ImageList and reviewList are reassigned or cleared elsewhere too; this clears the
            // lists at the start of each onCreate.
            relatedProdName.clear();
            favprodList.clear();
            reviewList.clear();
            prodCateForSlider.clear();
            prodList.clear();
            prodListMain.clear();
            storeProdForSlider.clear();
            favProdForSlider.clear();
        }catch(Exception e)
        {
            Log.e("SelProdDet:clearList",""+e);
        }
    }

    // Set Tabs
    public void loadTabs(){
        try {
            prodViewPager= (ViewPager) findViewById(R.id.prodPager);
            prodTabs=(SlidingTabLayout) findViewById(R.id.prodTabs);
            // The adapter's constructor also loads tabText, which getPageTitle reads when the tab
            // strip asks for titles.
            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
            prodViewPager.setAdapter(pagerAdapter);
            prodTabs.setSelectedIndicatorColors(getResources().getColor(R.color.greyColor));
            prodTabs.setDistributeEvenly(false);
            prodTabs.setBackgroundColor(getResources().getColor(R.color.primaryColor));
            prodTabs.setViewPager(prodViewPager);
        }catch(Exception e)
        {Log.e("SelProdDet:loadTabs",""+e);}
    }

    private void parseQuery() {

        // Only warns. Callers go on with their request whatever the connection state, and a failed
        // request ends in their own catch.
        if (!SharedPreferencesHelper.isOnline(this)) {
            AlertMessage.showMessage(this, "Warning", "Please connect to the Internet!");
        }

    }


    //Tab Class
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        private FragmentManager mFragmentManager;
        /**
         * Maps a page position to the tag of the fragment the adapter created for it, so
         * getFragment can find the live fragment later.
         */
        private Map<Integer, String> mFragmentTags;
        int count;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
            mFragmentTags = new HashMap<>();
            tabText=getResources().getStringArray(R.array.productTab);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the productTab array by position, so that array needs at least as many
            // entries as getCount returns.
            return tabText[position];
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built per request, with the position stored in its arguments;
            // onCreateView reads it back to choose the tab layout.
            MyFragment myFragment = MyFragment.getInstance(position);
            return myFragment;
        }

        @Override
        public int getCount() {
            // Always three pages: details, description and reviews.
            count=3;
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass creates the fragment or restores it, and the fragment gets its tag
            // from that; the tag is recorded here for getFragment.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return obj;
        }

        public Fragment getFragment(int position) {
            String tag = mFragmentTags.get(position);
            // Null when the page at that position has not been instantiated yet.
            if (tag == null)
                return null;
            return mFragmentManager.findFragmentByTag(tag);
        }


    }

    //Load Resources
    public void loadResources()
    {
        try{
            // Hidden here; the review task shows it while loading and hides it when done.
            prodProgressBar=(ProgressBar) findViewById(R.id.prodProgressBar);
            prodProgressBar.setVisibility(View.GONE);
        }catch(Exception e)
        {
            Log.e("SelProdDet:loadResource",""+e);
        }
    }

    //Get the selected Product details
    public void getCustomProducts() {
        try {
            parseQuery();
            String url = userDetails.getselproductdet;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // The user id is sent with the product id; the reply includes per-user values such as
            // fav.
            pairs.add(new BasicNameValuePair("productid", prodid));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            // The whole body is read into one string; line breaks are dropped, which JSON parsing
            // does not need.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String jsonData = builder.toString();
            JSONObject json = new JSONObject(jsonData);

            // Keys are read in this order. A missing key throws JSONException, which stops
            // onCreate before the tabs show fields of an earlier product.
            storeid = json.getString("storeid");
            // The raw opening-hours text that submit and initiatedatetime slice by fixed
            // positions.
            storeTime = json.getString("Time");
            // Comma-separated day codes such as "M, Tu, W"; initiatedatetime expands them into
            // weekday names.
            Days = json.getString("Days");
            prodName = json.getString("prodname");
            prodDesc = json.getString("proddesc");
            prodBrand = json.getString("prodbrand");
            prodModel = json.getString("prodmodel");
            prodCate = json.getString("prodcategory");
            prodSubCate = json.getString("prodsubcate");
            prodSizeFormat = json.getString("prodsizeformat");
            prodSize = json.getString("prodsize");
            prodCode = json.getString("prodcode");
            prodPic = json.getString("prodpic");
            // Picture file names are comma-separated; "a.jpg,b.jpg" gives two entries. An empty
            // prodpic gives a list holding one empty string, because split returns the whole input
            // when no comma is found.
            ImageList = Arrays.asList(prodPic.split(","));
            prodRate = json.getString("prodrate");
            // Keeps the first four characters of the rate, so "3.66667" is shown as "3.66".
            if (prodRate.length() > 4) {
                prodRate = prodRate.substring(0, 4);
            }
            prodDailyViews = json.getString("proddailyview");
            prodTotalViews = json.getString("prodview");
            prodActPrice = json.getString("prodactprice");
            prodDisPrice = json.getString("proddisprice");
            prodDiscount = json.getString("proddiscount");
            prodHot = json.getString("prodhot");
            prodCity = json.getString("prodcity");
            favCount = json.getString("favcount");
            storetype = json.getString("storetype");
            prodstock = json.getString("stock");
            proddeliverycharge = json.getString("deliverycharge");
            proddeliverytime = json.getString("deliverytime");
            usedprod = json.getString("usedprod");
            fav = json.getString("fav");
            extranote = json.getString("extranote");
            String extOff = json.getString("extra");
            // Only a non-empty value other than "null" is parsed; a non-numeric value makes
            // parseInt throw into the catch below.
            if (!extOff.isEmpty() && !extOff.equalsIgnoreCase("null") && extOff != null) {
                extraoffer = Integer.parseInt(extOff);
            }
        } catch (Exception e) {
            Log.e("selProduct:getPromotion", "" + e);
            // Rethrowing hands the failure to onCreate's catch, which logs it again and skips the
            // remaining setup.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds each tab's view from the outer class's static fields. Tab 0 also stores its views in
     * those statics and wires the image arrows and the rating bar; tab 2 loads and posts reviews.
     */
    public static class MyFragment extends Fragment {
        LinearLayout btnNext,btnPrevious;
        ImageView imgProd;
        ListView reviewListView;
        View layout = null;
        Button btnReview;
        EditText edtReview;
        ImageView imgSendReview;
        RatingBar prodRatingBar;
        LinearLayout linlayviews;
        /**
         * The position goes into the arguments bundle so the fragment can read it again after
         * being recreated by the pager.
         */
        public static MyFragment getInstance(int position) {
            MyFragment myFragment = new MyFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            myFragment.setArguments(args);
            return myFragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            try{
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // Without arguments the branch below uses whatever tabPosition the previous
                    // fragment left.
                    tabPosition = bundle.getInt("position");
                }
                if(tabPosition==0) {
                    layout = inflater.inflate(R.layout.fragment_product_details, container, false);
                    imgProd = (ImageView) layout.findViewById(R.id.imgSelProduct);
                    // Hidden until autoFillValues decides how many pictures there are.
                    imgProd.setVisibility(View.GONE);
                    btnPrevious=(LinearLayout) layout.findViewById(R.id.btnPreviousProdImg);
                    btnBuy = (TextView) layout.findViewById(R.id.btnBuyBook);
                    btnNext=(LinearLayout) layout.findViewById(R.id.btnNextProdImg);
                    txtExtraNote=(TextView) layout.findViewById(R.id.txtExtraNote);
                    txtTitle = (TextView) layout.findViewById(R.id.txtProdTitle);
                    txtBrand = (TextView) layout.findViewById(R.id.txtProdBrand);
                    txtSize = (TextView) layout.findViewById(R.id.txtProdSize);
                    size = (TextView) layout.findViewById(R.id.size);
                    code = (TextView) layout.findViewById(R.id.code);
                    txtCode = (TextView) layout.findViewById(R.id.txtProdCode);
                    tvProdId = (TextView) layout.findViewById(R.id.prodid);
                    txtProdId = (TextView) layout.findViewById(R.id.txtProdId);
                    txtTotalViews = (TextView) layout.findViewById(R.id.txtTotalViews);
                    txtDailyViews = (TextView) layout.findViewById(R.id.txtDailyViews);
                    txtActPrice = (TextView) layout.findViewById(R.id.txActPri);
                    txtOffPrice = (TextView) layout.findViewById(R.id.txOffPri);
                    txtProdCity = (TextView) layout.findViewById(R.id.txtProdCity);
                    txtFavCount = (TextView) layout.findViewById(R.id.txtFavCount);
                    txtModel = (TextView) layout.findViewById(R.id.txtProdModel);
                    spnDuration = (Spinner) layout.findViewById(R.id.SpnDuration);
                    txtstock=(TextView)layout.findViewById(R.id.txtstock);
                    txtdeliverycharge=(TextView)layout.findViewById(R.id.txtdeliverycharge);
                    txtdeliverytime=(TextView)layout.findViewById(R.id.txtdeliverytime);
                    stock=(TextView)layout.findViewById(R.id.stock);
                    deliverycharge=(TextView)layout.findViewById(R.id.deliverycharge);
                    deliverytime=(TextView)layout.findViewById(R.id.deliverytime);
                    model = (TextView) layout.findViewById(R.id.Model);
                    brand = (TextView) layout.findViewById(R.id.brand);
                    ratingBarProd = (RatingBar) layout.findViewById(R.id.ratingBarProd);
                    imgProduct = (ImageView) layout.findViewById(R.id.imgProduct);
                    linearPrice = (LinearLayout) layout.findViewById(R.id.linearPrice);
                    txtMoreDet = (TextView) layout.findViewById(R.id.txtMoreDet);
                    txtdisclaimer = (TextView) layout.findViewById(R.id.txt1note);
                    tvxExtraSelProd=(TextView)layout.findViewById(R.id.tvxExtraSelProd);
                    linlayviews=(LinearLayout)layout.findViewById(R.id.linlayviews);
                    txtnote=(TextView)layout.findViewById(R.id.txt2note);
                    txtDiscount=(TextView)layout.findViewById(R.id.txtpdDiscount);
                    // The disclaimer text stays hidden until the disclaimer handler toggles it on.
                    txtnote.setVisibility(View.GONE);
                    relLayUsedProdDet=(RelativeLayout) layout.findViewById(R.id.relLayUsedProdDet);
                    relLayExtraSelProd=(RelativeLayout)layout.findViewById(R.id.relLayExtraSelProd);
                    imgHotSelProd=(ImageView) layout.findViewById(R.id.imgHotSelProd);
                    // Both sections start hidden; autoFillValues shows them only when the reply
                    // calls for it.
                    relLayUsedProdDet.setVisibility(View.GONE);
                    relLayExtraSelProd.setVisibility((View.GONE));

                    // On Lollipop and later, the third layer of the rating bar's layer drawable is
                    // tinted white.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                        LayerDrawable layerDrawable = (LayerDrawable) ratingBarProd.getProgressDrawable();
                        Drawable nonProgress = layerDrawable.getDrawable(2);
                        nonProgress.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }

                    // Called last, once every view above has been found, because it writes into
                    // all of them.
                    autoFillValues();
                }else if(tabPosition==1){
                    layout = inflater.inflate(R.layout.fragment_description, container, false);
                    txtDesc = (TextView) layout.findViewById(R.id.txtProdDesc);
                    // prodDesc was filled by getCustomProducts before the pager was built.
                    txtDesc.setText(prodDesc);
                }else if(tabPosition==2){
                    // Cleared before each fetch so inflating the review tab again does not add
                    // duplicates.
                    reviewList.clear();
                    layout = inflater.inflate(R.layout.fragment_review, container, false);
                    reviewListView= (ListView) layout.findViewById(R.id.list_review);
                    edtReview=(EditText) layout.findViewById(R.id.edtReview);
                    btnReview=(Button) layout.findViewById(R.id.Send);
                    BackgroundGetReview getReview=new BackgroundGetReview();
                    getReview.execute();
                    // Each press inflates a new review popup with its own text box, send icon and
                    // rating bar.
                    btnReview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);
                                View popUpLayout = inflater.inflate(R.layout.popup_write_review, (ViewGroup) getActivity().findViewById(R.id.popup_review));
                                edtReview = (EditText) popUpLayout.findViewById(R.id.edtReview);
                                imgSendReview = (ImageView) popUpLayout.findViewById(R.id.imgSendReview);
                                prodRatingBar = (RatingBar) popUpLayout.findViewById(R.id.prodReviewRatingBar);
                                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                                    LayerDrawable layerDrawable = (LayerDrawable) prodRatingBar.getProgressDrawable();
                                    Drawable nonProgress = layerDrawable.getDrawable(2);
                                    nonProgress.setColorFilter(getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
                                }
                                imgSendReview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty text is refused with a toast; anything else is
                                        // sent by addReview on this same thread.
                                        reviewContent = edtReview.getText().toString();

                                        if(!reviewContent.equalsIgnoreCase("")){
                                            addReview();
                                        }
                                        else{
                                            Toast.makeText(getActivity(),"The Review cannot be Empty!",Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                            // givenRate holds the last rating set on the popup's bar; until the
                            // bar is changed it keeps its earlier value, which starts as null.
                            prodRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                    givenRate = String.valueOf(rating);
                                }
                            });

                                Display display = getActivity().getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int screenwidth = size.x;
                                int screenheight = size.y;
                                // The popup covers the full screen size reported by the display.
                                int width = (screenwidth * 1);
                                int height = (screenheight * 1);
                                // Created focusable so the text box inside can take keyboard
                                // input.
                                pwindowReview = new PopupWindow(popUpLayout, width, height, true);
                                pwindowReview.setOutsideTouchable(true);
                                pwindowReview.setFocusable(true);
                                pwindowReview.setBackgroundDrawable(new BitmapDrawable());
                                pwindowReview.showAtLocation(popUpLayout, Gravity.CENTER, 0, 0);

                        }
                    });
                }
            }catch(Exception e)
            {
                Log.e("SelProd:OnCreateView",""+e);
            }
            return layout;
        }


        //Load the product reviews asynchronously
        private class BackgroundGetReview extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                // Runs the network call off the main thread; the list view is only touched in
                // onPostExecute.
                getReview();
                return "Executed";
            }

            @Override
            protected void onPostExecute(String result) {

                try{
                    // Hidden first, so it also goes away when the adapter setup below throws.
                    prodProgressBar.setVisibility(View.GONE);
                    if(reviewCount>0){

                        // ProductReviewAdapter is given the count from getReview, which equals the
                        // number of reviews kept.
                        ProductReviewAdapter adapterReview = new ProductReviewAdapter(getActivity(), reviewCount);
                        reviewListView.setAdapter(adapterReview);
                    }
                    else {
                            // With no reviews the list shows a single "No reviews!" row through a
                            // plain ArrayAdapter.
                            emptyValuesList.clear();
                            emptyValuesList.add("No reviews!");
                            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.simple_list_item_1, android.R.id.text1, emptyValuesList);
                            reviewListView.setAdapter(adapter);
                    }
                }catch(Exception e)
                {
                }
            }

            @Override
            protected void onPreExecute() {
                prodProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
            }


            //Get the reviews of the selected product
            private void getReview() {
                try {
                    parseQuery();
                    String url = userDetails.getSelProdReviews;
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                    pairs.add(new BasicNameValuePair("prodid", prodid));
                    post.setEntity(new UrlEncodedFormEntity(pairs));
                    HttpResponse response = client.execute(post);
                    InputStream is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String jsonData = builder.toString();
                    JSONObject json = new JSONObject(jsonData);
                    // The total the server reports; it is replaced below by the number of reviews
                    // kept.
                    reviewCount = json.getInt("count");

                    if (reviewCount > 0) {
                        // Reviews sit in the first element of the "review" array, which is itself
                        // an array of review objects.
                        JSONArray jsonArray = json.getJSONArray("review");
                        JSONArray arrays = jsonArray.getJSONArray(0);
                        for (int i = 0; i < reviewCount; i++) {
                            // optJSONObject returns null past the array's end, and the getString
                            // that follows then throws into the catch; reviews added before that
                            // stay in the list.
                            JSONObject jsonObject = arrays.optJSONObject(i);
                            String flag = jsonObject.getString("success");
                            // Only entries whose success field is "1" become reviews.
                            if (flag.equalsIgnoreCase("1")) {
                                reviewList.add(new productReview(jsonObject.getString("userid"), jsonObject.getString("name"), jsonObject.getString("content"), jsonObject.getString("rate")));
                            }
                        }
                        reviewObj.setReviewList(reviewList);
                        // Example: count 5 with one entry whose success is not "1" leaves
                        // reviewCount at 4.
                        reviewCount=reviewObj.reviewList.size();
                    }
                } catch (Exception e) {
                    Log.e("selStore:getSelStoreRev", e + "");
                }
            }
        }

        public void validateButtonName(){
            try {
                // For these store types the buy button reads "BOOK"; BookProduct then decides
                // which booking route a press takes.
                if (storetype.equalsIgnoreCase("Beauty Spa/Parlour") || storetype.equalsIgnoreCase("Business") ||
                        storetype.equalsIgnoreCase("Coaching Class/Training Centre") || storetype.equalsIgnoreCase("Conference Hall") ||
                        storetype.equalsIgnoreCase("Courier Services")  || storetype.equalsIgnoreCase("Hospital/Health Care") || storetype.equalsIgnoreCase("IT Services/Company") ||
                        storetype.equalsIgnoreCase("Lodge/Room Stay") || storetype.equalsIgnoreCase("Marriage Hall") ||
                        storetype.equalsIgnoreCase("Men's Saloon/Hair Stylist") || storetype.equalsIgnoreCase("Movie Theatre") ||
                        storetype.equalsIgnoreCase("Packers & Movers") || storetype.equalsIgnoreCase("Party Hall") || storetype.equalsIgnoreCase("Pet Clinic/Shop")) {
                    btnBuy.setText("BOOK");

                } else if(storetype.equalsIgnoreCase("Bank/ATM") || storetype.equalsIgnoreCase("Customer Care Centre") ||
                        storetype.equalsIgnoreCase("Mechanic Shop") ||storetype.equalsIgnoreCase("Petrol/Fuel Station") ||
                        storetype.equalsIgnoreCase("Recreation/Entertainment") || storetype.equalsIgnoreCase("Schools/Colleges")) {
                    // For these store types the whole price row is hidden.
                    linearPrice.setVisibility(View.GONE);
                }
            }catch (Exception e)
            {
                Log.e("SelProdDet:validateButt",""+e);
            }
        }

        private void parseQuery() {

            if (!SharedPreferencesHelper.isOnline(getActivity())) {
                AlertMessage.showMessage(getActivity(), "Warning", "No internet connection!");
            }

        }

        //Add a Product Review
        public void addReview() {
            try {
                // Runs on the main thread from the popup's send icon; the thread policy set in
                // onCreate lets the post run there.
                parseQuery();
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(userDetails.addProdReview);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("prodid", prodid));
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                pairs.add(new BasicNameValuePair("content", reviewContent));
                // givenRate is sent as the popup's rating; see the rating listener in
                // onCreateView.
                pairs.add(new BasicNameValuePair("rate", givenRate));
                post.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = client.execute(post);
                InputStream is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonData = builder.toString();
                JSONObject jsonobject = new JSONObject(jsonData);
                flag = jsonobject.getString("flag");
                // contains("1") accepts any flag containing that digit. Only then is the review
                // added locally, the list shown again with it, and the popup closed.
                if (flag.contains("1")){
                    edtReview.setText("");
                    reviewList.add(new productReview(userDetails.getUserId(getActivity()),userDetails.getUserName(getActivity()),reviewContent,givenRate));
                    reviewObj.setReviewList(reviewList);
                    // The adapter is rebuilt with the new size so the added review appears without
                    // another fetch.
                    reviewListView.setAdapter(new ProductReviewAdapter(getActivity(), reviewList.size()));
                   pwindowReview.dismiss();
                    }
            } catch (Exception e) {
                Log.e("SelProd:addReview", "" + e);
            }
        }


        public void autoFillValues() {
            // One try covers the whole fill. A parse failure, for example a non-numeric discount
            // or view count, is logged and skips every step after it, including the image arrows.
            try {
                // Runs first, so the price row may already be hidden when the price checks below
                // run.
                validateButtonName();
                txtProdId.setText(prodid);
                if (fav.equalsIgnoreCase("yes"))
                {
                    checkIcon=true;
                } else {
                    checkIcon=false;
                }
                // A price of "0" hides the whole price row.
                if (prodActPrice.equalsIgnoreCase("0")) {
                    linearPrice.setVisibility(View.GONE);
                } else if ((prodDiscount.equalsIgnoreCase("0")) || (prodDiscount.isEmpty()) ||
                            (prodDiscount.equalsIgnoreCase("null")) || (prodDiscount.equalsIgnoreCase(""))) {
                    txtDiscount.setVisibility(View.GONE);
                    txtActPrice.setVisibility(View.GONE);
                    // Without a discount only the selling price is shown, as "Rs. " followed by
                    // the price.
                    txtOffPrice.setText("Rs. " + prodDisPrice);
                }else {
                        // Example: price 1000, selling price 850 and discount 15 show "Rs. 1000"
                        // struck through, "Rs. 850" and "15% Off".
                        txtActPrice.setText("Rs. " + prodActPrice);
                        txtActPrice.setPaintFlags(txtActPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        txtOffPrice.setText("Rs. " + prodDisPrice);
                    // Discounts under 10 percent show the prices but hide the percentage label.
                    if (Integer.parseInt(prodDiscount) >= 10) {
                        txtDiscount.setText(prodDiscount+"% Off");
                    } else {
                            txtDiscount.setVisibility(View.GONE);
                    }
                }
                    txtProdCity.setText(prodCity);
                    // A count below 1 is shown as 1; for example "0" shows "Total Views: 1".
                    int totalview = Integer.parseInt(prodTotalViews);
                    if (totalview >= 1) {
                        txtTotalViews.setText("Total Views: " + prodTotalViews);
                    } else {
                        txtTotalViews.setText("Total Views: " + 1);
                    }
                    int viewprod = Integer.parseInt(prodDailyViews);

                    if (viewprod >= 1) {
                        txtDailyViews.setText("Today Views: " + prodDailyViews);
                    } else {
                        txtDailyViews.setText("Today Views: " + 1);
                    }
                    txtFavCount.setText("Fav: " + favCount);
                    // The subcategory is appended after a dash when present, as in "Name -
                    // Subcategory".
                    if (!prodSubCate.isEmpty() && (!prodSubCate.equalsIgnoreCase("null"))) {
                        txtTitle.setText(prodName + " - " + prodSubCate);
                    } else {
                        txtTitle.setText(prodName);
                    }
                    // Brand, model, size and code rows hide both label and value when the field is
                    // missing; for brand, model and size "missing" means empty or the text "null".
                    if (!prodBrand.isEmpty() && (!prodBrand.equalsIgnoreCase("null"))) {
                        txtBrand.setText(prodBrand);
                    } else {
                        brand.setVisibility(View.GONE);
                        txtBrand.setVisibility(View.GONE);
                    }
                    if (!prodModel.isEmpty() && (!prodModel.equalsIgnoreCase("null"))) {
                        txtModel.setText(prodModel);
                    } else {
                        model.setVisibility(View.GONE);
                        txtModel.setVisibility(View.GONE);
                    }
                     // A stock value under 5 shows both rows with a low-stock line, for example
                     // "3" gives "Only 3 stock available"; larger values hide both rows.
                     if (!prodstock.isEmpty() && (!prodstock.equalsIgnoreCase("null"))) {
                        if (Integer.parseInt(prodstock) < 5) {
                            if(txtstock.getVisibility()==View.GONE){
                                txtstock.setVisibility(View.VISIBLE);
                            }
                            if(stock.getVisibility()==View.GONE){
                                stock.setVisibility(View.VISIBLE);
                            }
                            txtstock.setText("Only " + prodstock + " stock available");
                        }
                        else if(Integer.parseInt(prodstock) == 0){
                                if(txtstock.getVisibility()==View.GONE) {
                                    txtstock.setText("Out of Stock");
                                }
                                if(stock.getVisibility()==View.GONE) {
                                    stock.setVisibility(View.VISIBLE);
                                }
                        }
                        else {
                            if(stock.getVisibility()==View.VISIBLE) {
                                stock.setVisibility(View.GONE);
                            }
                            if(txtstock.getVisibility()==View.VISIBLE) {
                                txtstock.setVisibility(View.GONE);
                            }


                     }
                 }
                    else
                    {
                          stock.setVisibility(View.GONE);
                          txtstock.setVisibility(View.GONE);
                    }
                    // A delivery charge shows its value. Without one, both label views are hidden,
                    // and the delivery time value is shown when present, otherwise both value
                    // views are hidden too.
                    if (!proddeliverycharge.isEmpty() && (!proddeliverycharge.equalsIgnoreCase("null")))
                    {
                        txtdeliverycharge.setText(proddeliverycharge);
                    }
                    else {
                        deliverycharge.setVisibility(View.GONE);
                        deliverytime.setVisibility(View.GONE);
                        if (!proddeliverytime.isEmpty() && (!proddeliverytime.equalsIgnoreCase("null")))
                        {
                            txtdeliverytime.setText(proddeliverytime);
                        }
                        else {
                        txtdeliverycharge.setVisibility(View.GONE);
                        txtdeliverytime.setVisibility(View.GONE);
                    }
                }
                // Example: extra 5 shows the badge with "Extra 5% Off".
                if(extraoffer>0){
                    relLayExtraSelProd.setVisibility(View.VISIBLE);
                    tvxExtraSelProd.setText("Extra "+extraoffer+"% Off");
                }
                // The hot badge is shown only for "yes"; "no", empty and "null" hide it.
                if (!prodHot.isEmpty() && (!prodHot.equalsIgnoreCase("null"))) {
                    if (prodHot == null) {
                        imgHotSelProd.setVisibility(View.GONE);
                    } else if (prodHot.equalsIgnoreCase("no")) {
                        imgHotSelProd.setVisibility(View.GONE);

                    } else if (prodHot.equalsIgnoreCase("yes")) {
                        imgHotSelProd.setVisibility(View.VISIBLE);
                    }
                } else {
                        imgHotSelProd.setVisibility(View.GONE);
                }
                    // The used-product section is shown only for "yes"; "no", empty and "null"
                    // keep it hidden.
                    if (!usedprod.isEmpty() && (!usedprod.equalsIgnoreCase("null"))) {
                        if (usedprod == null) {
                            relLayUsedProdDet.setVisibility(View.GONE);
                        } else if (usedprod.equalsIgnoreCase("no")) {
                            relLayUsedProdDet.setVisibility(View.GONE);

                        } else if (usedprod.equalsIgnoreCase("yes")) {
                            relLayUsedProdDet.setVisibility(View.VISIBLE);
                        }
                    } else {
                        relLayUsedProdDet.setVisibility(View.GONE);
                    }

                    if (!prodSize.isEmpty() && (!prodSize.equalsIgnoreCase("null"))) {
                        txtSize.setText(prodSize);
                    } else {
                        size.setVisibility(View.GONE);
                        txtSize.setVisibility(View.GONE);
                    }

                    if (prodCode.isEmpty()) {
                        code.setVisibility(View.GONE);
                        txtCode.setVisibility(View.GONE);
                    } else if (prodCode == null) {
                        code.setVisibility(View.GONE);
                        txtCode.setVisibility(View.GONE);
                    } else {
                        txtCode.setText(prodCode);
                    }
                    // A note is shown with a "** " prefix; empty or "null" hides it.
                    if (!extranote.isEmpty()&& (!extranote.equalsIgnoreCase("null"))) {
                        if(extranote == null){
                            txtExtraNote.setVisibility(View.GONE);
                        }
                        else if(extranote.equalsIgnoreCase("")){
                            txtExtraNote.setVisibility(View.GONE);
                        }
                        else {
                            txtExtraNote.setText("** " + extranote);
                        }
                    }
                    else{
                        txtExtraNote.setVisibility(View.GONE);
                    }

                    // For these service-type stores the stock and delivery rows are hidden.
                    // Because this runs after the stock and delivery checks above, it overrides
                    // whatever they showed.
                    if(storetype.equalsIgnoreCase("Coaching Class/Training Centre") || storetype.equalsIgnoreCase("Hospital/Health Care") ||
                            storetype.equalsIgnoreCase("Schools/Colleges") || storetype.equalsIgnoreCase("Customer Care Centre")||
                            storetype.equalsIgnoreCase("Gym") || storetype.equalsIgnoreCase("IT Services/Company") ||
                                storetype.equalsIgnoreCase("Movie Theatre") || storetype.equalsIgnoreCase("Recreation/Entertainment") ||
                                storetype.equalsIgnoreCase("Beauty Spa/Parlour") || storetype.equalsIgnoreCase("Business") ||
                                storetype.equalsIgnoreCase("Men's Saloon/Hair Stylist") || storetype.equalsIgnoreCase("Conference & Marriage Hall/Room") ||
                                storetype.equalsIgnoreCase("Lodge/Room Stay")|| storetype.equalsIgnoreCase("Tours & Travels")){

                            stock.setVisibility(View.GONE);
                            txtstock.setVisibility(View.GONE);
                            deliverycharge.setVisibility(View.GONE);
                            deliverytime.setVisibility(View.GONE);
                            txtdeliverycharge.setVisibility(View.GONE);
                            txtdeliverytime.setVisibility(View.GONE);
                    }


                // The stored rate is loaded before the listener is attached, so filling the bar
                // does not post a rating.
                float rate = Float.parseFloat(prodRate);
                ratingBarProd.setRating(rate);
                ratingBarProd.setVisibility(View.VISIBLE);
                ratingBarProd.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Any change to the bar posts the new rating at once through updateRate.
                        updateRate();
                    }
                });


                //Map the store type to the label of the store details link
                String type = "";
                // The first switch turns the store type into a number code, and the second turns
                // the code into the link text. For example "Gym" gives "28" and then "Gym
                // Details"; a type not listed gives "-1" and "More Details".
                switch (storetype) {
                    case "Bank/ATM":
                        type = "1";
                        break;
                    case "Bar/Liquor Store":
                        type = "2";
                        break;
                    case "Car/Bike Showroom & Accessories":
                        type = "3";
                        break;
                    case "Clothing & Textile":
                        type = "4";
                        break;
                    case "Coffee Shop":
                        type = "5";
                        break;
                    case "Computer & Mobile Sales/Service & Gadgets":
                        type = "6";
                        break;
                    case "Departmental/Grocery Store":
                        type = "7";
                        break;
                    case "Electronics/Electrical/Hadrware Store":
                        type = "8";
                        break;
                    case "Fancy Store/Gift":
                        type = "9";
                        break;
                    case "Flower/Bouquet Shop":
                        type = "10";
                        break;
                    case "Footwear":
                        type = "11";
                        break;
                    case "Furniture":
                        type = "12";
                        break;
                    case "Home Appliance Store":
                        type = "13";
                        break;
                    case "Home Decors":
                        type = "14";
                        break;
                    case "Ice Cream/Juice/Cool Drinks":
                        type = "15";
                        break;
                    case "Jewellery Store":
                        type = "16";
                        break;
                    case "Library/Book Store":
                        type = "17";
                        break;
                    case "Mechanic Shop":
                        type = "18";
                        break;
                    case "Pet Clinic/Shop":
                        type = "19";
                        break;
                    case "Petrol/Fuel Station":
                        type = "20";
                        break;
                    case "Pharmacy/Medicals":
                        type = "21";
                        break;
                    case "Raw Food/Vegetable Store/Meat Stall":
                        type = "22";
                        break;
                    case "Sports Shop":
                        type = "23";
                        break;
                    case "Coaching Class/Training Centre":
                        type = "24";
                        break;
                    case "Hospital/Health Care":
                        type = "25";
                        break;
                    case "Schools/Colleges":
                        type = "26";
                        break;
                    case "Customer Care Centre":
                        type = "27";
                        break;
                    case "Gym":
                        type = "28";
                        break;
                    case "IT Services/Company":
                        type = "29";
                        break;
                    case "Movie Theatre":
                        type = "30";
                        break;
                    case "Recreation/Entertainment":
                        type = "31";
                        break;
                    case "Restaurant/Hotels":
                        type = "32";
                        break;
                    case "Beauty Spa/Parlour":
                        type = "33";
                        break;
                    case "Business":
                        type = "34";
                        break;
                    case "Conference & Marriage Hall/Room":
                        type = "35";
                        break;
                    case "Lodge/Room Stay":
                        type = "36";
                        break;
                    case "Men's Saloon/Hair Stylist":
                        type = "37";
                        break;
                    case "Tours & Travels":
                        type = "38";
                        break;
                    case "Bakery/Snacks":
                        type = "0";
                        break;
                    default:
                        type = "-1";
                        break;

                }
                switch (type){
                    case "0":txtMoreDet.setText("Bakery Details");break;
                    case "1":txtMoreDet.setText("Bank Details");break;
                    case "2":txtMoreDet.setText("Bar Details");break;
                    case "3":txtMoreDet.setText("Showroom Details");break;
                    case "4":txtMoreDet.setText("Shop Details");break;
                    case "5":txtMoreDet.setText("Shop Details");break;
                    case "6":txtMoreDet.setText("Shop Details");break;
                    case "7":txtMoreDet.setText("Store Details");break;
                    case "8":txtMoreDet.setText("Store Details");break;
                    case "9":txtMoreDet.setText("Store Details");break;
                    case "10":txtMoreDet.setText("Shop Details");break;
                    case "11":txtMoreDet.setText("Shop Details");break;
                    case "12":txtMoreDet.setText("Shop Details");break;
                    case "13":txtMoreDet.setText("Store Details");break;
                    case "14":txtMoreDet.setText("Shop Details");break;
                    case "15":txtMoreDet.setText("Shop Details");break;
                    case "16":txtMoreDet.setText("Shop Details");break;
                    case "17":txtMoreDet.setText("Store Details");break;
                    case "18":txtMoreDet.setText("Shop Details");break;
                    case "19":txtMoreDet.setText("Shop Details");break;
                    case "20":txtMoreDet.setText("Station Details");break;
                    case "21":txtMoreDet.setText("Pharmacy Details");break;
                    case "22":txtMoreDet.setText("Shop Details");break;
                    case "23":txtMoreDet.setText("Shop Details");break;
                    case "24":txtMoreDet.setText("Centre Details");break;
                    case "25":txtMoreDet.setText("Hospital Details");break;
                    case "26":txtMoreDet.setText("School/College Details");break;
                    case "27":txtMoreDet.setText("Centre Details");break;
                    case "28":txtMoreDet.setText("Gym Details");break;
                    case "29":txtMoreDet.setText("Company Details");break;
                    case "30":txtMoreDet.setText("Theatre Details");break;
                    case "31":txtMoreDet.setText("Game Details");break;
                    case "32":txtMoreDet.setText("Hotel Details");break;
                    case "33":txtMoreDet.setText("Parlour Details");break;
                    case "34":txtMoreDet.setText("Business Details");break;
                    case "35":txtMoreDet.setText("Hall/Room Details");break;
                    case "36":txtMoreDet.setText("Lodge/Room Details");break;
                    case "37":txtMoreDet.setText("Saloon Details");break;
                    case "38":txtMoreDet.setText("Agency Details");break;

                    default:txtMoreDet.setText("More Details");break;
                }


                // An empty list shows the logo.
                if (ImageList.size() == 0) {
                    imgProd.setImageResource(R.drawable.logo);
                }
                // With a single picture both arrows are hidden and that picture is downloaded.
                if (ImageList.size() == 1) {
                    imgProd.setVisibility(View.VISIBLE);
                    btnPrevious.setVisibility(View.GONE);
                    btnNext.setVisibility(View.GONE);
                    try {
                        newurl = new URL(userDetails.productPicUrl.concat(ImageList.get(0)));
                        new DownloadImageTask().execute(newurl.toString());
                    } catch (MalformedURLException e1) {
                        imgProd.setImageResource(R.drawable.logo);
                    } catch (Exception e1) {
                        imgProd.setImageResource(R.drawable.logo);
                    }
                } else {
                    // With several pictures the first one loads, the previous arrow is hidden and
                    // the next arrow is shown.
                    index=0;
                   imgProd.setVisibility(View.VISIBLE);
                    btnPrevious.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                    if (index == 0)
                    {
                        try {
                            newurl = new URL(userDetails.productPicUrl.concat(ImageList.get(0)));
                            new DownloadImageTask().execute(newurl.toString());
                        } catch (MalformedURLException e1) {
                            imgProd.setImageResource(R.drawable.logo);
                        } catch (Exception e1) {
                            imgProd.setImageResource(R.drawable.logo);
                        }
                    }
                }

                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // On the last picture the index stays put and the same picture is
                            // loaded again.
                            if (index == ImageList.size() -1) {
                                newurl = new URL(userDetails.productPicUrl.concat(ImageList.get(index)));
                            } else {
                                // Otherwise the index moves one forward before the next URL is
                                // built.
                                index=index+1;
                                newurl = new URL(userDetails.productPicUrl.concat(ImageList.get(index)));
                            }
                            // Arrow visibility is updated from the new index before the download
                            // starts.
                            CheckNextButtonVisible();
                            new DownloadImageTask().execute(newurl.toString());
                        } catch (MalformedURLException e1) {
                            imgProd.setImageResource(R.drawable.logo);
                        } catch (Exception e1) {
                            imgProd.setImageResource(R.drawable.logo);
                        }
                    }
                });

                btnPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // On the first picture the index stays at 0 and that picture is loaded
                            // again.
                            if (index == 0) {
                                newurl = new URL(userDetails.productPicUrl.concat(ImageList.get(index)));
                            } else {
                                index=index-1;
                                newurl = new URL(userDetails.productPicUrl.concat(ImageList.get(index)));
                            }
                            CheckNextButtonVisible();
                            new DownloadImageTask().execute(newurl.toString());

                        } catch (MalformedURLException e1) {
                            imgProd.setImageResource(R.drawable.logo);
                        } catch (Exception e1) {
                            imgProd.setImageResource(R.drawable.logo);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("SelProd:autoFillValues",""+e);
            }
        }
            private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
                @Override
                protected Bitmap doInBackground(String... urls) {
                    // Runs the download off the main thread; the result goes to onPostExecute.
                    return loadImageFromNetwork(urls[0]);
                }
                private Bitmap loadImageFromNetwork(String url) {
                    Bitmap bitmap=null;
                    try {
                        // The decoded bitmap is also kept in productImg for the full-screen view.
                        // Any failure returns null, which clears the image in onPostExecute.
                        productImg = BitmapFactory.decodeStream((InputStream) new URL(url).getContent());
                        bitmap=productImg;
                    } catch (Exception e){
                    }
                    return bitmap;
                }
                protected void onPostExecute(Bitmap result) {
                    imgProd.setImageBitmap(result);
                }
            }
            public void CheckNextButtonVisible()
            {
               // Example with three pictures: index 0 shows only next, index 2 shows only
               // previous, and index 1 shows both.
               if(index==0)
               {
                   btnNext.setVisibility(View.VISIBLE);
                   btnPrevious.setVisibility(View.GONE);
               }
                else if(index==ImageList.size()-1)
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


            public void updateRate() {
                try {
                    parseQuery();
                    // The bar's current value is sent, for example 3.5 as "3.5".
                    float rating = ratingBarProd.getRating();
                    String rate = String.valueOf(rating);
                    String url = userDetails.ratingproducturl;
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("prodid", prodid));
                    pairs.add(new BasicNameValuePair("prodrate", rate));
                    pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                    post.setEntity(new UrlEncodedFormEntity(pairs));
                    HttpResponse response = client.execute(post);
                    InputStream is = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String jsonData = builder.toString();
                    JSONObject jsonobject = new JSONObject(jsonData);
                    flag = jsonobject.getString("flag");
                    // A thank-you toast appears only when the reply flag contains "1"; other
                    // replies show nothing.
                    if (flag.contains("1")) {
                        Toast.makeText(getActivity(), "Thanks for your Rating!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("SelectedOffer:updateRat", "" + e);
                }
            }


        }


public void dummyOnclick(View v){}

    //Save (Add) or remove a Favourite Product for a user
    public void saveFavProduct() {
        // Called from the favourite menu item on the main thread. The server toggles the
        // favourite: "1" means added and "2" means removed, and the menu icon is switched to
        // match.
        try {
            parseQuery();
            String url = userDetails.savefavoritesUrl;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("prodid", prodid));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(ctx)));
            // type "product" marks the favourite as a product rather than another kind of item.
            pairs.add(new BasicNameValuePair("type", "product"));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String jsonData = builder.toString();
            JSONObject json = new JSONObject(jsonData);
            flag = json.getString("flag");
                if (flag.contains("1")) {
                    // Relies on optionMenu set by onCreateOptionsMenu and on the favourite being
                    // the menu's first item.
                    optionMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_checked));
                    Toast.makeText(getApplicationContext(), "Successfully added to your Favourites!!", Toast.LENGTH_SHORT).show();
                }
            else if(flag.contains("2")){
                    optionMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_icon));
                    Toast.makeText(getApplicationContext(), "Product removed from your Favourites!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("SelProd:saveFavProd", "" + e);
            }
    }



    public void ShowDetails(View v) {
        try{
            // Opens the store screen for the product's store, with lat and lon given as 0.0.
            Intent prodtostore = new Intent(this, SelectedStoreDetails.class);
            storeBundle.putString("selstoreid",storeid);
            storeBundle.putDouble("lat",0.0);
            storeBundle.putDouble("lon",0.0);
            prodtostore.putExtras(storeBundle);
            startActivity(prodtostore);
        }catch(Exception e)
        {
            Log.e("SelProdDet:ShowDetails",""+e);
        }
    }

    private class UpdateReachBackGround extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs the reach post off the main thread; nothing is shown when it ends.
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

        public void updateReach() {
            HttpClient client;
            HttpPost post;
            // Built before the try so a failure while preparing the request can return before
            // anything is sent.
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            try {
                parseQuery();
                String url = userDetails.prodreachurl;
                client = new DefaultHttpClient();
                post = new HttpPost(url);
                pairs.add(new BasicNameValuePair("prodid", prodid));
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(SelectedProductDetails.this)));
                // Any store type containing "Saloon" is sent simply as "Saloon"; other types are
                // sent unchanged.
                if(storetype.contains("Saloon")){
                    pairs.add(new BasicNameValuePair("storetype", "Saloon"));
                }else {
                    pairs.add(new BasicNameValuePair("storetype", storetype));
                }
            } catch (Exception e) {
                Log.e("SelProdDet:updateReach",""+e);
                return;
            }
            try {
                post.setEntity(new UrlEncodedFormEntity(pairs));
                client.execute(post);
            } catch (Exception e) {
                // Sending the reach update is best-effort
            }
        }
    }

    //Book / Buy the Product
    public void BookProduct(View v) {
        try {
            // Store types in this group open the appointment popup, where submit checks the chosen
            // time against opening hours.
            if (storetype.equalsIgnoreCase("Hospital/Health Care") || storetype.equalsIgnoreCase("IT Services/Company") ||
                    storetype.equalsIgnoreCase("Beauty Spa/Parlour") || storetype.equalsIgnoreCase("Business") ||
                    storetype.equalsIgnoreCase("Men's Saloon/Hair Stylist") || storetype.equalsIgnoreCase("Conference Hall") ||
                    storetype.equalsIgnoreCase("Mechanic Shop") || storetype.equalsIgnoreCase("Packers & Movers")) {
                initiatedatetime();

            }
            else if (storetype.equalsIgnoreCase("Lodge/Room Stay") || storetype.equalsIgnoreCase("Marriage Hall") ||
                    storetype.equalsIgnoreCase("Movie Theatre") || storetype.equalsIgnoreCase("Party Hall") ||
                    storetype.equalsIgnoreCase("Recreation/Entertainment")) {
                // Slashes and spaces are removed from the type for the URL, so "Lodge/Room Stay"
                // becomes "LodgeRoomStay" and "Movie Theatre" becomes "MovieTheatre".
                String tempType=storetype;
                if (tempType.contains("/"))
                {
                    tempType = storetype.replace("/", "");
                }
                if (tempType.contains(" "))
                {
                    tempType = tempType.replace(" ", "");
                }
                // The booking page address and title are put in the shared AllConstants fields
                // before the web view activity starts.
                AllConstants.webUrl = userDetails.MainUrl + "SmartHome/Bookings.php?Category="+tempType+"&UserId=" + userDetails.getUserId(this) + "&StoreId=" + storeid +  "&ProductId=" + prodid ;
                AllConstants.topTitle = "Fly2Spot";
                Intent UAtoPayU = new Intent(this, DroidWebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("payment", "");
                UAtoPayU.putExtras(b);
                startActivity(UAtoPayU);
            }
            else if(storetype.equalsIgnoreCase("Clothing & Textile") ||storetype.equalsIgnoreCase("Footwear"))
            {
                    // Clothing and footwear must pick a size first; the popup's add button then
                    // calls AddToCart.
                    SelectSize();
            }
            else
            {
               // Every other store type adds straight to the cart, with selectedSize as it stands.
               BackgroundAddToCart addToCart = new BackgroundAddToCart();
                addToCart.execute();
            }

        } catch (Exception e) {
            Log.e("SelProduct:BookProduct",""+e);
        }
    }

    public void AddToCart(View v){
        try{
            // "Select Size" is the prompt entry at the top of the size spinner, so choosing a real
            // size is required.
            if (selectedSize.equalsIgnoreCase("Select Size")){
                Toast.makeText(getApplicationContext(),"Please Select a Size!",Toast.LENGTH_LONG).show();
            }else {
                BackgroundAddToCart addToCart = new BackgroundAddToCart();
                addToCart.execute();
                // The size popup closes while the add task is still running; its toast appears
                // later.
                if (pwindowsize != null) {
                    pwindowsize.dismiss();
                }
            }
        }catch(Exception e)
        {
            Log.e("SelProd:AddToCart",""+e);
        }
    }

    //Add the Product to the user's Cart
    private class BackgroundAddToCart extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs the cart post off the main thread; onPostExecute reads cartFlag afterwards.
            AddToCart();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // "1" means added and "2" means already in the cart; any other flag, or "" when the
            // request failed, shows nothing.
            if(cartFlag.contains("1")){
                Toast.makeText(getApplicationContext(),"Product added to your Cart!",Toast.LENGTH_SHORT).show();
            }else if(cartFlag.contains("2")){
                Toast.makeText(getApplicationContext(),"This Product is already added in your Cart!",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        public void AddToCart() {
            // Cleared first so a failed request leaves no flag from an earlier call.
            cartFlag = "";
            try {
                parseQuery();
                String url = userDetails.addtocarturl;
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(SelectedProductDetails.this)));
                pairs.add(new BasicNameValuePair("usercity", userDetails.getCity(SelectedProductDetails.this)));
                pairs.add(new BasicNameValuePair("prodid", prodid));
                pairs.add(new BasicNameValuePair("storeid", storeid));
                pairs.add(new BasicNameValuePair("prodname", prodName));
                pairs.add(new BasicNameValuePair("prodprice", prodActPrice));
                pairs.add(new BasicNameValuePair("proddisprice", prodDisPrice));
                // The size chosen in the size popup; for products added straight to the cart it is
                // whatever selectedSize last held.
                pairs.add(new BasicNameValuePair("prodsize", selectedSize));
                post.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = client.execute(post);
                InputStream is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonData = builder.toString();

                JSONObject json = new JSONObject(jsonData);
                cartFlag = json.getString("flag");
            } catch (Exception e) {
                Log.e("SelProd:AddToCart",""+e);
            }
        }
    }

    public void SelectSize(){
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            sizeLayout = inflater.inflate(R.layout.popup_select_size, (ViewGroup) findViewById(R.id.select_size));
            spnSelectSize=(Spinner) sizeLayout.findViewById(R.id.spnSelectSize);
            // An empty or "null" size format is turned into "" so it is not added to the size
            // entries.
            if(prodSize.length()>0){
                if(prodSizeFormat.isEmpty()||prodSizeFormat.equalsIgnoreCase("null")){
                    prodSizeFormat="";
                }
                else if(prodSizeFormat==null){
                    prodSizeFormat="";
                }
            }
            List<String> sizeList = new ArrayList<String>();
            sizeList.clear();
            // The prompt entry comes first, so the spinner starts on it and AddToCart refuses it.
            sizeList.add("Select Size");
            // Example: sizes "7,8,9" with format "UK" give "7 UK", "8 UK" and "9 UK"; a size list
            // without commas is added as a single entry with no format.
            if(prodSize.contains(",")){

                String sArra[] = prodSize.split(",");
                for(int i=0;i<sArra.length;i++){
                    if(prodSizeFormat.equalsIgnoreCase("")){
                        sizeList.add(sArra[i]);
                    }
                    else{
                        sizeList.add(sArra[i]+" "+prodSizeFormat);
                    }
                }
            }
            else{
                sizeList.add(prodSize);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, android.R.id.text1, sizeList);
            spnSelectSize.setAdapter(adapter);
            spnSelectSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Stores the text of the chosen entry, which is what BackgroundAddToCart sends
                    // as prodsize.
                    selectedSize = spnSelectSize.getItemAtPosition(position).toString();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;
            int width = (screenwidth * 1);
            int height = (screenheight * 1);
            // Full-screen and focusable so the spinner can be used inside the popup.
            pwindowsize = new PopupWindow(sizeLayout, width, height, true);
            pwindowsize.setOutsideTouchable(true);
            pwindowsize.setFocusable(true);
            pwindowsize.setBackgroundDrawable(new BitmapDrawable());
            pwindowsize.showAtLocation(sizeLayout, Gravity.CENTER, 0, 0);
        }catch (Exception e)
        {
            Log.e("SelProduct:SelectSize",""+e);
        }

    }




    private PopupWindow dimBackground() {

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflates a layout that covers the screen and is shown beneath the appointment popup.
            dim_bg = inflater.inflate(R.layout.popup_dim_background, (ViewGroup) findViewById(R.id.fadePopup));

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;
            int width = (screenwidth * 1);
            int height = (screenheight * 1);

            // The dim layer is created at full screen size, positioned at 0,0 with no gravity.
            fadePopup = new PopupWindow(dim_bg, width, height, false);
            fadePopup.setOutsideTouchable(true);
            fadePopup.setFocusable(true);

            fadePopup.showAtLocation(dim_bg, Gravity.NO_GRAVITY, 0, 0);

            // Tapping the dim layer closes only the dim layer itself; the appointment popup stays
            // open.
            dim_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != fadePopup) {
                        fadePopup.dismiss();
                        fadePopup = null;
                    }
                }
            });


        }catch (Exception e)
        {
            Log.e("SelProd:dimBackground",""+e);
        }
        // Null if building the layer failed.
        return fadePopup;
    }

    public void initiatedatetime() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            appointLayout = inflater.inflate(R.layout.popup_appointment, (ViewGroup) findViewById(R.id.popup_appointment1));

            pickerTime = (TimePicker) appointLayout.findViewById(R.id.timePick);
            txtstoretime = (TextView) appointLayout.findViewById(R.id.txtstoretime);
            txtstoredays = (TextView) appointLayout.findViewById(R.id.txtstoredays);
            txtselectedtime = (TextView) appointLayout.findViewById(R.id.txtFinalDateTime);
            listDate = (Spinner) appointLayout.findViewById(R.id.listDate);
            pickerTime = (TimePicker) appointLayout.findViewById(R.id.timePick);
            // The dim layer is shown before the appointment popup so it sits under it.
            dimBackground();
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;
            // The appointment popup covers 90 percent of each screen dimension, for example 972 by
            // 1728 on a 1080 by 1920 screen.
            int width = (int) (screenwidth * 0.9);
            int height = (int) (screenheight * 0.9);
            pwindowdatetime = new PopupWindow(appointLayout, width, height, true);
            pwindowdatetime.setOutsideTouchable(true);
            pwindowdatetime.setFocusable(true);
            pwindowdatetime.setBackgroundDrawable(new BitmapDrawable());
            pwindowdatetime.showAtLocation(appointLayout, Gravity.CENTER, 0, 0);

            // Closing the appointment popup in any way also removes the dim layer behind it.
            pwindowdatetime.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (null != fadePopup) {
                        fadePopup.dismiss();
                        fadePopup = null;
                    }
                }
            });

            // Same fixed-position slicing as in submit, so the store hours can be shown before
            // submit runs.
            if (storeTime.length() > 5) {
                storeOpenTime = storeTime.substring(0, 8);
                storeopenHr = storeOpenTime.substring(0, 2);
                storeCloseTime = storeTime.substring(11, 19);
                storeCloseDue = storeTime.substring(17, 19);

            }
            txtstoretime.setText(storeOpenTime + " to " + storeCloseTime);

            // Example: "M, Tu, W" becomes "M,Tu,W", then ", Monday, Tuesday, Wednesday", and is
            // shown as "Monday, Tuesday, Wednesday". Codes not listed add nothing.
            fullDays = "";
            Days = Days.replace(" ", "");
            String[] dayssplit = Days.split(",");
            for (int i = 0; i < dayssplit.length; i++) {
                switch (dayssplit[i]) {
                    case "M":
                        fullDays = fullDays + ", Monday";
                        break;
                    case "Tu":
                        fullDays = fullDays + ", Tuesday";

                        break;
                    case "W":
                        fullDays = fullDays + ", Wednesday";

                        break;
                    case "Th":
                        fullDays = fullDays + ", Thursday";

                        break;
                    case "F":
                        fullDays = fullDays + ", Friday";

                        break;
                    case "Sa":
                        fullDays = fullDays + ", Saturday";

                        break;
                    case "Su":
                        fullDays = fullDays + ", Sunday";
                        break;
                    default:
                        fullDays = "" + fullDays;
                        break;
                }
            }
            // Drops the leading ", " added by the first day.
            txtstoredays.setText(fullDays.replaceFirst("^, ", ""));

            // Must run after fullDays is built, because the day list is filtered by it.
            DatetimePicker();
            Calendar now = Calendar.getInstance();

            // The picker starts on the current time of day.
            pickerTime.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
            pickerTime.setCurrentMinute(now.get(Calendar.MINUTE));

        } catch (Exception e) {
            Log.e("SelProd:initiateDateTim","" + e);
        }
    }

    /**
     * The day chosen in the spinner; submit refuses "" and entries containing "Select".
     */
    String selecteddate = "";

    public void DatetimePicker() {
        try {
            Calendar calendar = Calendar.getInstance();
            // Adds zero days, so the first check is for today.
            calendar.add(Calendar.DATE, 0);
            SimpleDateFormat curFormater = new SimpleDateFormat("dd MMM, EEEE");
            SimpleDateFormat weekday = new SimpleDateFormat("EEEE");
            String dateDay = weekday.format(calendar.getTime());

            // Rebuilt on every popup so days from a previous opening do not remain.
            DateList.clear();
            DateList.add("Select Appointment Day");
            // The weekday name is formatted in the default locale and matched against the English
            // names in fullDays.
            if (fullDays.contains(dateDay)) {
                DateList.add(curFormater.format(calendar.getTime()));
            }

            // Checks the next 14 days, so the list holds at most 15 dates after the prompt entry;
            // days the store is closed are left out.
            for (int i = 0; i < 14; i++) {
                calendar.add(Calendar.DATE, 1);
                SimpleDateFormat curFormater1 = new SimpleDateFormat("dd MMM, EEEE");
                SimpleDateFormat weekday1 = new SimpleDateFormat("EEEE");
                dateDay = weekday1.format(calendar.getTime());

                if (fullDays.contains(dateDay)) {
                    DateList.add(curFormater1.format(calendar.getTime()));
                }


            }
            ArrayAdapter dateAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, DateList);
            listDate.setAdapter(dateAdapter);
            listDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                           int position, long id) {
                    // Stores the chosen entry; the checks below may replace it with a blank and
                    // show a message instead.
                    selecteddate = listDate.getItemAtPosition(position).toString();
                    switch (selecteddate.substring(3, 6)) {
                        case "Mon":
                            selDay = "M";
                            break;
                        case "Tue":
                            selDay = "Tu";
                            break;
                        case "Wed":
                            selDay = "W";
                            break;
                        case "Thu":
                            selDay = "Th";
                            break;
                        case "Fri":
                            selDay = "F";
                            break;
                        case "Sat":
                            selDay = "Sa";
                            break;
                        case "Sun":
                            selDay = "Su";
                            break;
                        default:
                            selDay = "";
                            break;

                    }
                    // Days holds the store's day codes with spaces removed; a code not among them
                    // turns the choice into a single space and shows a message.
                    if (Days.contains(selDay)) {
                        selecteddate = listDate.getItemAtPosition(position).toString();
                    } else {
                        txtselectedtime.setText("Please Select a valid Appointment Day!");
                        selecteddate = " ";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });
        } catch (Exception e) {
            Log.e("SelProd:DateTimePicker",""+e);
        }
    }

    public void disclaimer(View v) {

        try {
            // Each tap flips the note: the first tap shows it, the next hides it.
            if (dis == 0) {
                String note = "1. The colour of the actual product may differ from the picture shown.\n\n 2. The images shown are only for representational purposes and belongs to the respective owners.\n\n 3. The seller is solely responsible for the products displayed on Fly2Spot.\n\n 4.**Conditions Apply";
                txtnote.setVisibility(View.VISIBLE);
                txtnote.setText(note);
                dis=1;
            }
            else{
                txtnote.setVisibility(View.GONE);
                dis = 0;
            }
        }catch(Exception e)
        {
            Log.e("SelProd:Disclaimer",""+e);
        }
    }


    //Update Booked Appointment Details
    public void updateBookedDetails()
    {
        // Runs on the main thread from submit. It shows a toast when the flag lacks "1" or the
        // request fails, which leaves flag "".
        flag = "";
        try {
            parseQuery();
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(userDetails.setAppointment);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // The user's id, city, state and country are sent along with the product, store and
            // appointment text.
            pairs.add(new BasicNameValuePair("userid",userDetails.getUserId(this)));
            pairs.add(new BasicNameValuePair("prodid",prodid));
            pairs.add(new BasicNameValuePair("storeid",storeid));
            pairs.add(new BasicNameValuePair("city",userDetails.getCity(this)));
            pairs.add(new BasicNameValuePair("state",userDetails.getState(this)));
            pairs.add(new BasicNameValuePair("country",userDetails.getCountry(this)));
            // The appointment text built in submit, as in "05 Mar, Monday- 07:05 PM".
            pairs.add(new BasicNameValuePair("appointment",appointment));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String jsonData = builder.toString();
            JSONObject jsonobject= new JSONObject(jsonData);
            flag=jsonobject.getString("flag");
            if(!flag.contains("1"))
            {
                Toast.makeText(this,"oops! Some Problem Occurred. Please Try Again!",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("SelProd:updaBookedDetls",""+e);
            Toast.makeText(this,"oops! Some Problem Occurred. Please Try Again!",Toast.LENGTH_SHORT).show();
        }
    }

    //Full Screen Image
    public void fullscreenimage(View v) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_full_screen_image,
                    (ViewGroup) findViewById(R.id.full_screen_image));

            imgView=(ImageView) layout.findViewById(R.id.img_fullView);

            // Shows the bitmap last decoded for the image slider when the product has pictures,
            // otherwise the offer drawable.
            if(!prodPic.isEmpty()) {
                imgView.setImageBitmap(productImg);

            }
            else
            {
                imgView.setImageResource(R.drawable.offer);
            }

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;
            int width = (screenwidth * 1);
            int height = (screenheight * 1);
            // Full-screen and focusable, with outside touches allowed.
            pwindow = new PopupWindow(layout,width,height, true);
            pwindow.setOutsideTouchable(true);
            pwindow.setFocusable(true);
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            pwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        }catch(Exception e){
            Log.e("SelectedOffer:fullscree",""+e);
        }
    }


    public void ReportSpam(View v){
        try{
            // The local database records which products this user has already reported.
            udb=new UserDataBase(this);
            CR=udb.getProductSpamStatus(udb,prodid);

            // Any matching row means this product was already reported, so no dialog is shown.
            if(CR.getCount()>0){
                Toast.makeText(getApplicationContext(),"You have already reported this Product!!",Toast.LENGTH_SHORT).show();
            }
            else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure to Report this Product?")
                        .setCancelable(false)
                        .setTitle("Spam Report!!")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // The dialog is closed before the report is posted on the
                                        // main thread.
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
        }catch(Exception e){
            Log.e("SelProduct:ReportSpam",""+e);
        }
    }

    /**
     * Cursor from the last spam-status lookup in ReportSpam.
     */
    static Cursor CR;

    public void updateSpam(){
        try {
            parseQuery();
            String url = userDetails.prodspamreporturl;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("prodid", prodid));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String jsonData = builder.toString();
            JSONObject jsonobject = new JSONObject(jsonData);
            flag = jsonobject.getString("flag");
            // The report is saved locally only after the server accepts it, so a failed report can
            // be sent again.
            if (flag.contains("1")) {
               udb=new UserDataBase(ctx);
                udb.updateProdSpam(udb,prodid);
                   Toast.makeText(getApplicationContext(), "Spam Reported!!!", Toast.LENGTH_SHORT).show();

            }
        }catch(Exception e)
        {
            Log.e("SelectedOffer:updateSpa",""+e);
        }
    }


    public void shareProduct(){
        try{
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Fly2Spot");
            // The shared text ends with a link that carries the product id.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "You won't believe this! Found this cool product within my neighbourhood on #Fly2Spot Android App.Try it! www.shopfinder.example/P.php?i="+prodid);
            startActivity(Intent.createChooser(sharingIntent, "share via"));
        }catch(Exception e){
            Log.e("SelectedOffer:shareProd",""+e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // While the appointment popup is open, back closes it and its dim layer instead of
            // leaving the screen.
            if (null != pwindowdatetime) {
                pwindowdatetime.dismiss();
                pwindowdatetime = null;

                if (null != fadePopup) {
                    fadePopup.dismiss();
                    fadePopup = null;
                }

            } else {
                // When the screen was opened with fromAct "GCM", back opens MainActivity before
                // finishing.
                if(fromAct.equalsIgnoreCase("GCM")){
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                }
                else {
                    finish();
                }
            }
        }catch(Exception e)
        {
            Log.e("SelProd:onBackPressed",""+e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Stored so saveFavProduct can change the favourite icon later.
        optionMenu = menu;
        inflater.inflate(R.menu.menu_sel_product, menu);
        // The favourite icon starts from the fav value of the product reply.
        if (fav.equalsIgnoreCase("yes")) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_checked));
        } else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_icon));
        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:{
                // Up finishes straight away, without the popup and MainActivity handling in
                // onBackPressed.
                finish();
                return true;
            }
            case R.id.fav_selproduct:{
                saveFavProduct();
                return true;
            }
            case R.id.share_product:{
                shareProduct();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Set in onCreate to "GCM" or "0" and read by onBackPressed.
     */
    String fromAct = "";

    /**
     * Synchronized, so concurrent callers cannot create the same tracker twice; each kind is
     * created on first request and reused after that.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            // APP_TRACKER comes from a tracking id string; the global and ecommerce kinds both
            // come from the global_tracker XML resource.
            if(trackerId == TrackerName.APP_TRACKER){
                // Replace with your Universal Analytics Tracking Id
                t = analytics.newTracker("UA-XXXXXXXX-X");
            }else if(trackerId == TrackerName.GLOBAL_TRACKER){
                t = analytics.newTracker(R.xml.global_tracker);

            }else{
                t = analytics.newTracker(R.xml.global_tracker);
            }

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

}
