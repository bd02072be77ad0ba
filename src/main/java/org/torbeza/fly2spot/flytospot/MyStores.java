/*
 * Shows the user's businesses from the local UserDataBase in a list and offers a settings dialog
 * of actions for the one tapped. At start it posts to a rating service and writes each returned
 * rating into the local database. It then rebuilds fourteen parallel lists from a cursor, so that
 * one index names the same business in every list. A tap stores that index in selectedstore, and
 * every action reads the lists at that index. The premium, boost, remaining-offer, expiry and
 * delete actions post form fields to URLs held by userDetails and read a JSON reply; on a success
 * "flag" they update the local database and the stored balance. The popup windows and their text
 * views are shared fields, so a popup's button handlers work only after that popup has been built.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that lists the user's businesses and routes each chosen settings action to an activity, a
 * popup or a web request.
 */
public class MyStores extends ActionBarActivity {

    /**
     * validity is the plan code (0 to 4) set by the premium spinner and read by yesUpgrade;
     * NoofBoostOffers is the offer count chosen in the boost spinner, which equals its position.
     */
    int validity, NoofBoostOffers;
    /**
     * Cursor over the store rows from getStoreInfo; getStoresList reads it by column index.
     */
    Cursor CR;
    /**
     * Price per boosted offer multiplied by the chosen count; yesBoost sends it to the server as
     * text.
     */
    double boostAmount;

    TextView txtBoostOffersTitle, tvxPremiumBill, tvxPremiumSavings, tvxUpgradeTitle, userBalance, currentBalance;

    /**
     * selStoreId and selStoreMode are copied from StoreIdlist and StoreModelist at selectedstore
     * before each action. An id of "0" is handled as a business that exists only locally.
     */
    String selStoreId, selStoreMode, storeid, rating, storetype, storemode;

    Spinner spn_premiumMonths, spn_boost_offers;

    ListView storesList;

    UserDataBase udb;

    View layout, viewlay;

    /**
     * Parallel lists filled row by row in getStoresList; entry i of each list belongs to the same
     * store, so they must always be cleared and appended together.
     */
    List<String> StoresList= new ArrayList<String>();
    List<String> StoreIdlist= new ArrayList<String>();
    List<String> StoreAddressList= new ArrayList<String>();
    List<String> StoreContactList= new ArrayList<String>();
    List<String> StoreURLlist= new ArrayList<String>();
    List<String> StorePicURLlist= new ArrayList<String>();
    List<String> StoreTypelist= new ArrayList<String>();
    List<String> StoreModelist= new ArrayList<String>();
    List<String> StoreLatlist= new ArrayList<String>();
    List<String> StoreLonlist= new ArrayList<String>();
    List<String> emailList= new ArrayList<String>();
    List<String> StoreCountrylist= new ArrayList<String>();
    List<String> StoreStatelist= new ArrayList<String>();
    List<String> StoreCitylist= new ArrayList<String>();

    /**
     * Kept as a Context for the database and preference helpers, which are also called from inside
     * anonymous listeners.
     */
    Context ctx = this;

    /**
     * line is the shared buffer for every response-reading loop. premiumAmount starts at the
     * plan-one price until the spinner sets it. boostOffers and premiumRecharge are sent as form
     * fields that label the kind of recharge.
     */
    String line = null, premiumExpiry, flag = null, premiumAmount = "3000", boostOffers = "Boost Recharge", premiumRecharge = "Premium Recharge";

    /**
     * pwindow holds the remaining-offers or expiry popup, pwindow1 the premium upgrade popup and
     * pwindow2 the boost popup; the close and yes handlers dismiss these by field.
     */
    private PopupWindow pwindow, pwindow1, pwindow2;

    /**
     * One Bundle is reused for every intent, so keys put by an earlier action stay in it. For
     * example, the location keys from "Add/View Offers" still ride along on a later "View/Edit
     * Business" intent.
     */
    Bundle extras = new Bundle();

    /**
     * Row index of the last tapped real business; it indexes all the parallel lists.
     */
    int selectedstore;

    /**
     * Spinner data built once in onCreate; position 0 of each list is a prompt, not a choice.
     */
    List<String> MonthsList = new ArrayList<String>();
    List<String> Noofofferslist = new ArrayList<String>();

    String userid;

    /**
     * Cache of analytics trackers by key, filled lazily by getTracker.
     */
    HashMap<TrackerName,Tracker> mTrackers = new HashMap<TrackerName,Tracker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The list view must be found before getStoresList binds it.
        // getStoresList runs before getStoreRate because getStoreRate rebuilds the list only when
        // the server returns ratings. Any exception skips the remaining steps and is only logged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_stores);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // Only warns when offline; the steps after it still run, and the rating request then
            // fails inside getStoreRate's own catch.
            parseQuery();

            Tracker t = getTracker(
                    TrackerName.APP_TRACKER);

            t.setScreenName("Fly2Spot My Stores");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            storesList = (ListView) findViewById(R.id.lvStoresList);

            // Builds the list from local data first, so something is shown even if the rating
            // request fails.
            getStoresList();

            getStoreRate(this);

            StoresListOnClick();

            String premiumPrice = userDetails.getPremiumOfferPrice(this);
            // The price setting is a comma-separated string. For example, "3000,8800" gives two
            // entries, and MonthsList becomes the prompt followed by "3000" and "8800".
            String[] premiumPriceArray = premiumPrice.split(",");

            String AddSelectPremiumPlan = "Select a Premium Plan! ";
            MonthsList.add(AddSelectPremiumPlan);

            for (int i = 0; i < premiumPriceArray.length; i++) {
                MonthsList.add(premiumPriceArray[i]);
            }

            String addSelectNumOffers = "Select Number of Offers!";
            Noofofferslist.add(addSelectNumOffers);

            // Adds the choices 1 to 10 after the prompt, so a selected spinner position is exactly
            // the number of offers.
            for (int i = 1; i <= 10; i++)
            {
                Noofofferslist.add("" + i);
            }

        } catch (Exception e) {
            Log.e("MyStores:OnCreate", "" + e);
        }
    }

    /**
     * Opens the map screen for pinning a new business; any failure to start it is only logged.
     */
    public void addNewBusiness()
    {
        try {
            Intent MyStorestoNewStore = new Intent(this, MapPinStore.class);
            MyStorestoNewStore.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      //To Refresh/Remove Previous Activities
            startActivity(MyStorestoNewStore);
        }
        catch(Exception e)
        {
            Log.e("MyStores:addNewBusiness",""+e);
        }
    }

    public void getStoresList()
    {
        try
        {
            // Every list is emptied before reloading. This method runs again from onResume, after
            // ratings, after deletion and after upgrades, and without the clear each reload would
            // append duplicate rows.
            StoresList.clear();
            StoreIdlist.clear();
            StoreAddressList.clear();
            StoreContactList.clear();
            StoreURLlist.clear();
            StorePicURLlist.clear();
            StoreTypelist.clear();
            StoreModelist.clear();
            StoreLatlist.clear();
            StoreLonlist.clear();
            emailList.clear();
            StoreCountrylist.clear();
            StoreStatelist.clear();
            StoreCitylist.clear();

            // A fresh database helper is stored in udb; the delete and boost paths later use this
            // same field.
            udb = new UserDataBase(ctx);

            CR = udb.getStoreInfo(udb);

            // With no rows, only the placeholder text is added and the other thirteen lists stay
            // empty.
            if(CR.getCount() != 0)
            {
                CR.moveToFirst();

                // Visits each row once, from first to last, by advancing the cursor at the end of
                // every pass.
                for(int i=1; i <= CR.getCount(); i++)
                {
                    StoreIdlist.add(CR.getString(0));

                    // Column 14 holds the rating as text. It is parsed, rounded to one decimal
                    // with a US-locale format so the separator is always '.', and then parsed
                    // again. For example, "3.46" gives "3.5" and shows as 3.5. A whole value such
                    // as "4" shows as "4.0/5", because a float prints with a trailing .0.
                    String getRate = CR.getString(14);

                    float floatRate = Float.parseFloat(getRate);
                    DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
                    String stringRate = df.format(floatRate);
                    float rate = Float.parseFloat(stringRate);

                    // Column map used below: 0 id, 2 name, 3 type, 4 address, 5 contact, 6 email,
                    // 7 url, 8 country, 9 state, 10 city, 11 picture url, 12 latitude, 13
                    // longitude, 15 mode.
                    StoresList.add(CR.getString(2) + "  -  " + rate + "/5");
                    StoreAddressList.add(CR.getString(4));
                    StoreContactList.add(CR.getString(5));
                    emailList.add(CR.getString(6));
                    StoreURLlist.add(CR.getString(7));
                    StorePicURLlist.add(CR.getString(11));
                    StoreTypelist.add(CR.getString(3));
                    StoreModelist.add(CR.getString(15));
                    StoreLatlist.add(CR.getString(12));
                    StoreLonlist.add(CR.getString(13));
                    StoreCountrylist.add(CR.getString(8));
                    StoreStatelist.add(CR.getString(9));
                    StoreCitylist.add(CR.getString(10));
                    CR.moveToNext();
                }
            }
            else
            {
                // This placeholder has no matching id or other fields, so StoresListOnClick
                // filters it out by its text.
                StoresList.add("No Business Available! Please Add New Business!");
            }

            // The adapter wraps StoresList itself, so list positions line up with indexes in the
            // parallel lists.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyStores.this, R.layout.simple_list_item_1, android.R.id.text1, StoresList);
            storesList.setAdapter(adapter);

        }
        catch(NumberFormatException e)
        {
            // Only a rating that fails to parse is caught here; other runtime errors reach the
            // caller. onResume has no catch around its call.
            Log.e("MyStores:getStoresList", "" + e);
        }
    }

    /**
     * Registers the tap handler once, from onCreate; later list rebuilds set a new adapter but
     * keep this listener.
     */
    public void StoresListOnClick()
    {
        try
        {
            //---set the event handler for the ListView control---
            storesList.setOnItemClickListener(new ListView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Store the selected item position
                    String selItem = storesList.getItemAtPosition(position).toString();

                    // Matches the placeholder text from getStoresList. If the two strings drift
                    // apart, tapping the placeholder would index empty lists.
                    if(!selItem.toString().contains("No Business Available!")) {
                        // The position is stored before the dialog opens, because the dialog
                        // callbacks run later and read it from this field.
                        selectedstore = position;

                        dialogbox();
                    }
                }
            });
        }
        catch(Exception e)
        {
            Log.e("MyStores:StoresListOnCl", "" + e);
        }
    }

    /**
     * Settings dialog for the selected business. Choices are matched by their label text, so a
     * label must be changed both in the array and in its comparison below.
     */
    private void dialogbox()
    {
        try {
            // Only "Make Premium" and "Boost Offer" are shown for businesses whose id is not "0";
            // the premium-only actions also need the stored mode to be "premium".
            final CharSequence[] options = {"View/Edit Business", "Add/View Products", "Add/View Offers", "Delete Business", "Remaining Offers", "Make Premium", "Boost Offer", "Premium Expiry", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(MyStores.this);
            builder.setTitle("Settings");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    if (options[item].equals("View/Edit Business"))    //View/Edit business info!
                    {
                        // pcstype "edit" is passed to AddNewStore together with the store id.
                        extras.putString("storeid", StoreIdlist.get(selectedstore));
                        extras.putString("pcstype", "edit");

                        Intent MyStorestoNewStore = new Intent(MyStores.this, AddNewStore.class);
                        MyStorestoNewStore.putExtras(extras);
                        MyStorestoNewStore.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      //To Refresh/Remove Previous Activities
                        startActivity(MyStorestoNewStore);
                    }
                    else if (options[item].equals("Delete Business"))     //Delete Business from List
                    {
                        // Building Alert Dialog
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                MyStores.this);

                        // Setting Dialog Title
                        alertDialogBuilder.setTitle("Are you sure you want to remove the selected Business?");

                        // Setting Dialog Message
                        alertDialogBuilder
                                .setMessage("Click Yes to Delete!")
                                .setCancelable(false)
                                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        // Read when "Yes" is pressed, using the index saved at the
                                        // tap.
                                        selStoreId = StoreIdlist.get(selectedstore);

                                        // A business with id "0" is removed only from the local
                                        // database. Any other id goes through DeleteStores, which
                                        // deletes locally only after the server reports success.
                                        if(selStoreId.equalsIgnoreCase("0"))    //Delete the store without checking with remote server!
                                        {
                                            udb.deleteSelStore(udb,selStoreId);
                                        }
                                        else                                    //Delete the store on the remote server first!
                                        {
                                            DeleteStores();
                                        }

                                        // Runs in both branches and whatever the server answered,
                                        // so a failed remote delete simply reloads the unchanged
                                        // list.
                                        getStoresList();        //To Refresh the store list!
                                    }
                                })
                                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        // if this button is clicked, just close
                                        // the dialog box and do nothing
                                        dialog.cancel();
                                    }
                                });

                        // Showing Alert Message
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    else if(options[item].equals("Add/View Products"))      //To add/view products under that particular store
                    {
                        //send intent MyStores to MyProducts activity!

                        extras.putString("storeid", StoreIdlist.get(selectedstore));
                        // MyProducts receives the store id and type.
                        extras.putString("storetype", StoreTypelist.get(selectedstore));

                        Intent MyStorestoProductsList = new Intent(MyStores.this, MyProducts.class);
                        MyStorestoProductsList.putExtras(extras);
                        MyStorestoProductsList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      //To Refresh/Remove Previous Activities
                        startActivity(MyStorestoProductsList);

                        // The dialog is dismissed explicitly after starting MyProducts.
                        dialog.dismiss();
                    }
                    else if(options[item].equals("Add/View Offers"))        //To Add Offer
                    {
                        //send intent MyStores to MyOffer!

                        extras.putString("storeid", StoreIdlist.get(selectedstore));
                        extras.putString("storetype", StoreTypelist.get(selectedstore));
                        // MyOfferActivity receives the mode and the full location (coordinates,
                        // country, state, city) of the selected business.
                        extras.putString("storemode", StoreModelist.get(selectedstore));
                        extras.putString("storelat", StoreLatlist.get(selectedstore));
                        extras.putString("storelon", StoreLonlist.get(selectedstore));
                        extras.putString("storeCountry", StoreCountrylist.get(selectedstore));
                        extras.putString("storeState", StoreStatelist.get(selectedstore));
                        extras.putString("storeCity", StoreCitylist.get(selectedstore));

                        Intent MyStorestoMyOffer = new Intent(MyStores.this, MyOfferActivity.class);
                        MyStorestoMyOffer.putExtras(extras);
                        MyStorestoMyOffer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      //To Refresh/Remove Previous Activities
                        startActivity(MyStorestoMyOffer);
                    }
                    else if(options[item].equals("Remaining Offers"))
                    {
                        // Remaining offers need a server id (not "0") and premium mode. A
                        // local-only business does nothing here apart from closing the dialog.
                        selStoreId = StoreIdlist.get(selectedstore);
                        selStoreMode = StoreModelist.get(selectedstore);

                        try
                        {
                            if(!selStoreId.equalsIgnoreCase("0"))
                            {
                                // Mode is compared ignoring case, so "Premium" and "premium" both
                                // pass.
                                if (!selStoreMode.equalsIgnoreCase("premium"))
                                {
                                    Toast.makeText(getApplicationContext(), "This Option only for Premium Stores/Business!", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    showRemainingOfferPopup();
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            Log.e("MyStores:checkReminaingO", "" + e);
                        }
                        dialog.dismiss();
                    }
                    else if(options[item].equals("Make Premium"))
                    {
                        // The upgrade popup opens only for a business with a server id that is not
                        // already premium; the purchase itself happens later in yesUpgrade.
                        selStoreId = StoreIdlist.get(selectedstore);
                        selStoreMode = StoreModelist.get(selectedstore);

                        if(!selStoreId.equalsIgnoreCase("0"))
                        {
                            if(selStoreMode.equalsIgnoreCase("premium"))
                            {
                                Toast.makeText(getApplicationContext(), "This Store/Business is already in Premium mode!", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                try
                                {
                                    // This only builds and shows the plan popup; nothing is
                                    // charged until its confirm button calls yesUpgrade.
                                    upgradepremium();
                                }
                                catch(Exception e)
                                {
                                    Log.e("MyStores:upgradePremium", ""+e);
                                }
                            }
                        }
                    }
                    else if(options[item].equals("Boost Offer"))
                    {
                        try
                        {
                            // The same id and premium checks as for remaining offers; the popup
                            // sets the count and amount that yesBoost sends.
                            selStoreId = StoreIdlist.get(selectedstore);
                            selStoreMode = StoreModelist.get(selectedstore);

                            if(!selStoreId.equalsIgnoreCase("0"))
                            {
                                if (!selStoreMode.equalsIgnoreCase("premium"))
                                {
                                    Toast.makeText(getApplicationContext(), "This Option only for Premium Stores/Business!!", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    showBoostOfferPopup();
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            Log.e("MyStores:BoostOffers", ""+e);
                        }
                    }
                    else if(options[item].equals("Premium Expiry"))
                    {
                        // The expiry lookup also needs a server id and premium mode; the date
                        // comes from the server, not from the local database.
                        selStoreId = StoreIdlist.get(selectedstore);
                        selStoreMode = StoreModelist.get(selectedstore);

                        try
                        {
                            if(!selStoreId.equalsIgnoreCase("0"))
                            {
                                if (!selStoreMode.equalsIgnoreCase("premium"))
                                {
                                    Toast.makeText(getApplicationContext(), "This Option only for Premium Users!", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    showPremiumExpiryPopup();
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            Log.e("MyStores:checkReminaingO", "" + e);
                        }
                        dialog.dismiss();
                    }
                    else if(options[item].equals("Cancel"))
                    {
                        // Cancel closes the dialog without changing any state.
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
        catch(Exception e)
        {
            Log.e("MyStores:dialogBox",""+e);
        }
    }

    /**
     * Fetches the selected store's premium expiry and shows it full screen. It reuses the
     * remaining-offers layout, hides its caption and retitles it. The request runs on the calling
     * thread, so the screen waits for the reply. Any failure, such as no network or a missing key,
     * is logged and no popup appears.
     */
    public void showPremiumExpiryPopup()
    {
        try
        {
            parseQuery();

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The layout is inflated into a local view; only the PopupWindow is kept in a field.
            View layout = inflater.inflate(R.layout.popup_remaining_offers, (ViewGroup) findViewById(R.id.lo_Rem_Off));

            TextView txtTitle = (TextView) layout.findViewById(R.id.textRemainOffer);
            TextView txtTitle1 = (TextView) layout.findViewById(R.id.tvxRemOffex);
            TextView date = (TextView) layout.findViewById(R.id.tvxRemainingOffers);

            // Hides the remaining-offers caption, which this reused layout has but the expiry view
            // does not need.
            txtTitle1.setVisibility(View.GONE);

            txtTitle.setText("Premium Expiry");
            date.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            date.setTypeface(null, Typeface.BOLD);

            String urlstring = userDetails.premiumExpiryurl;

            //Webservice :
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(urlstring);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            // Form fields are the selected store id and the logged-in user's id.
            nvps.add(new BasicNameValuePair("StoreId", selStoreId));
            nvps.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));

            post.setEntity(new UrlEncodedFormEntity(nvps));
            HttpResponse response = client.execute(post);
            InputStream jsonStream = response.getEntity().getContent();

            BufferedReader rd = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuilder sb = new StringBuilder();
            // Joins the lines with no separator. JSON needs no newlines between tokens, so the
            // parse result is the same.
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            // Parse the JSON response
            String jsonData = sb.toString();
            JSONObject jsonObject = new JSONObject(jsonData);
            // getString throws if "premiumexpiry" is missing; the outer catch then logs it and
            // skips showing the popup.
            String expiry = jsonObject.getString("premiumexpiry");

            date.setText(expiry);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;

            // A factor of 1 makes the popup the full screen width; for example, a 1080-pixel-wide
            // display gives a 1080-pixel popup.
            float per = 1;

            int width = (int)(screenwidth*per);
            int height = screenheight;

            pwindow = new PopupWindow(layout, width, height, true);

            pwindow.setOutsideTouchable(true);
            pwindow.setFocusable(true);
            // A non-null background is what lets outside touches dismiss a PopupWindow on older
            // platform versions.
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            pwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        }
        catch (Exception e) {
            Log.e("mystore:showpremiumexpi", "" + e + "");
        }
    }

    /**
     * Builds the boost popup. Its spinner listener sets NoofBoostOffers and boostAmount, and the
     * bill label's text is later parsed by yesBoost, so that text format must stay as it is.
     */
    public void showBoostOfferPopup()
    {
        try
        {
            parseQuery();

            LayoutInflater layinfla = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // viewlay and tvxPremiumBill are shared with upgradepremium. After this popup is built
            // they point at the boost layout's views.
            viewlay = layinfla.inflate(R.layout.popup_boost_offers,(ViewGroup)findViewById(R.id.popup_element));
            tvxPremiumBill = (TextView) viewlay.findViewById(R.id.tvxBoostBill);
            tvxPremiumSavings = (TextView) viewlay.findViewById(R.id.tvxBoostSavings);
            spn_boost_offers = (Spinner) viewlay.findViewById(R.id.spn_boostOffers);
            txtBoostOffersTitle = (TextView) viewlay.findViewById(R.id.tvxBoostOffersTitle);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, R.layout.simple_list_item_1, android.R.id.text1, Noofofferslist);

            spn_boost_offers.setAdapter(dataAdapter);
            spn_boost_offers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The prompt row resets the amount fields. premiumAmount and validity are
                    // reset here too, because those fields are shared with the premium popup.
                    if (position == 0) {
                        tvxPremiumBill.setText("Please Select the Number of Offers! ");
                        tvxPremiumSavings.setText("Have a Nice Day!");

                        premiumAmount = "0";
                        validity = 0;
                        boostAmount = 0;
                    } else {
                        NoofBoostOffers = position;
                        // Amount is the unit price times the count. For example, a unit price of
                        // 150 with 3 offers gives 450.0, shown as "Rs. 450.0". The savings line
                        // adds 30 per offer, so 3 offers show Rs. 90.
                        boostAmount = userDetails.getBoostOfferPrice(MyStores.this) * NoofBoostOffers;
                        tvxPremiumBill.setText("Your Bill Amount: Rs. " + boostAmount);
                        tvxPremiumSavings.setText("Yikes! You have saved a whopping Rs. " + NoofBoostOffers * 30 + "! Happy Business!");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Only reached when the spinner loses its selection; it prompts again and
                    // changes no fields.
                    Toast.makeText(parent.getContext(), "Please Select Number of Offers!", Toast.LENGTH_SHORT).show();
                }
            });

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;

            float per = 1;

            int width = (int)(screenwidth*per);
            int height = (int)(screenheight*per);

            // The boost popup is kept in pwindow2, the field that close1 and yesBoost dismiss.
            pwindow2 = new PopupWindow(viewlay, width, height, true);

            pwindow2.setOutsideTouchable(true);
            pwindow2.setFocusable(true);
            pwindow2.setBackgroundDrawable(new BitmapDrawable());
            pwindow2.showAtLocation(viewlay, Gravity.CENTER, 0, 0);
        }
        catch (Exception e) {
            Log.e("mystore:showboostoffer", ""+e);
        }
    }

    /**
     * Fetches the selected store's remaining offer count and shows it full screen in the same way
     * as the expiry popup. The caption view keeps its layout text, and only the number view is
     * filled in.
     */
    public void showRemainingOfferPopup()
    {
        try
        {
            parseQuery();

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_remaining_offers, (ViewGroup) findViewById(R.id.lo_Rem_Off));
            userBalance = (TextView) layout.findViewById(R.id.tvxRemOffex);
            currentBalance = (TextView) layout.findViewById(R.id.tvxRemainingOffers);

            String urlstring = userDetails.checkremainingofferurl;

            //Webservice :
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(urlstring);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            // Same fields as the expiry request: store id and user id.
            nvps.add(new BasicNameValuePair("StoreId", selStoreId));
            nvps.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));

            post.setEntity(new UrlEncodedFormEntity(nvps));
            HttpResponse response = client.execute(post);
            InputStream jsonStream = response.getEntity().getContent();

            BufferedReader rd = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuilder sb = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            // Parse the JSON response
            String jsonData = sb.toString();
            JSONObject jsonObject = new JSONObject(jsonData);
            // The "remainingOffer" value is shown as the server sent it, with no parsing.
            String RemainOffer = jsonObject.getString("remainingOffer");

            currentBalance.setText(RemainOffer);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;

            float per = 1;

            int width = (int)(screenwidth*per);
            int height = screenheight;

            pwindow = new PopupWindow(layout, width, height, true);

            pwindow.setOutsideTouchable(true);
            pwindow.setFocusable(true);
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            pwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        }
        catch (Exception e) {
            Log.e("mystore:showremainingof",""+e+"");
        }
    }

    /**
     * Confirm handler of the boost popup; it sends the count and amount last set by the spinner.
     * On flag "1" it closes the popup, records the recharge locally, stores the new balance and
     * reloads the list. Flags "2" and "3" only show a message, and any other value shows nothing.
     */
    public void yesBoost(View v)
    {
        try
        {
            parseQuery();

            String urlstring = userDetails.boostofferurl;

            //Webservice :
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(urlstring);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            nvps.add(new BasicNameValuePair("UserId", userDetails.getUserId(MyStores.this)));
            nvps.add(new BasicNameValuePair("StoreId", selStoreId));
            // The numbers are sent as text; for example, 3 offers priced at 450.0 are sent as "3"
            // and "450.0".
            nvps.add(new BasicNameValuePair("NoofBoostOffers", NoofBoostOffers + ""));
            nvps.add(new BasicNameValuePair("boostAmount", boostAmount + ""));
            nvps.add(new BasicNameValuePair("boostRecharge", boostOffers + ""));

            try {
                post.setEntity(new UrlEncodedFormEntity(nvps));
            } catch (UnsupportedEncodingException e1) {
            }
            HttpResponse response = client.execute(post);
            InputStream jsonStream = response.getEntity().getContent();

            BufferedReader rd = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuilder sb = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            // Parse the JSON response
            String jsonData = sb.toString();
            JSONObject jsonObject = new JSONObject(jsonData);
            // contains is tested in the order "1", "2", "3", so the first digit found in that
            // order decides the branch.
            flag = jsonObject.getString("flag");

            if(flag.contains("1"))
            {
                pwindow2.dismiss();

                String userBal = jsonObject.getString("balance");
                String pbill = tvxPremiumBill.getText().toString();
                // Takes the text after the last space of the bill label; for example, "Your Bill
                // Amount: Rs. 450.0" gives "450.0". This depends on the label format set in
                // showBoostOfferPopup.
                String boostamt = pbill.substring(pbill.lastIndexOf(" ") + 1);

                // Records the current time as day/month/year with 24-hour time, for the recharge
                // history.
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                String today = "" + dateFormat.format(cal.getTime());

                // Uses the udb field, which getStoresList last assigned.
                udb.updateRechargeDet(udb,"Boost Offers", today, boostamt, userid);

                // The balance returned by the server is written both to the database and to
                // userDetails, so the two stay in step.
                udb.updateBalance(udb, userBal, userDetails.getUserId(ctx));
                userDetails.setBalance(userBal, ctx);

                Toast.makeText(getApplicationContext(), "Yikes! Offers Boosted Successfully!", Toast.LENGTH_SHORT).show();
                getStoresList();
            }
            else if(flag.contains("2"))
            {
                Toast.makeText(getApplicationContext(), "Recharge your Account to Boost Offers!", Toast.LENGTH_SHORT).show();
            }
            else if(flag.contains("3"))
            {
                Toast.makeText(getApplicationContext(), "oops! Some Problem Occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            Log.e("MyStores:yesBoost",""+e);
        }
    }

    /**
     * Builds the premium plan popup. Showing it is posted to the activity's root view, so
     * showAtLocation runs after the settings dialog click has returned and the view is attached to
     * a window.
     */
    public void upgradepremium()
    {
        try
        {
            LayoutInflater layinfla = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Reassigns the shared viewlay and tvxPremiumBill fields to this layout's views;
            // yesUpgrade reads this bill label.
            viewlay = layinfla.inflate(R.layout.popup_upgrade_premium, (ViewGroup) findViewById(R.id.popup_element));
            tvxUpgradeTitle = (TextView) viewlay.findViewById(R.id.tvxUpgradeTitle);
            tvxPremiumBill = (TextView) viewlay.findViewById(R.id.tvxPremiumBill);
            tvxPremiumSavings = (TextView) viewlay.findViewById(R.id.tvxPremiumSavings);
            spn_premiumMonths = (Spinner) viewlay.findViewById(R.id.spn_premiummonths);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                    (this, R.layout.simple_list_item_1, android.R.id.text1, MonthsList);

            spn_premiumMonths.setAdapter(dataAdapter);
            spn_premiumMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner position maps to the plan code stored in validity and to
                    // premiumAmount. Codes 1 to 4 cover positions 1 to 4, and yesUpgrade turns
                    // them into 1, 3, 6 or 12 months.
                    if (position == 0) {
                        tvxPremiumBill.setText("Please Select a Plan! ");
                        tvxPremiumSavings.setText("Have a Nice Day!");

                        premiumAmount = "0";
                        validity = 0;
                    }
                    if (position == 1) {
                        NoofBoostOffers = position;
                        boostAmount = NoofBoostOffers * 150;
                        tvxPremiumBill.setText("Your Bill Amount: Rs. " + boostAmount);
                        tvxPremiumBill.setText("Your Bill Amount: Rs. 3000! ");
                        tvxPremiumSavings.setText("Nice Choice for Trying out our service!!");

                        // The first plan fixes the amount sent to the server at 3000 and sets
                        // validity to 1.
                        premiumAmount = "3000";
                        validity = 1;
                    }
                    if (position == 2) {
                        tvxPremiumBill.setText("Your Bill Amount: Rs. 8800!");
                        tvxPremiumSavings.setText("Yikes! You have saved Rs. 200! Happy Business!");

                        premiumAmount = "8800";
                        validity = 2;
                    }
                    if (position == 3) {
                        tvxPremiumBill.setText("Your Bill Amount: Rs. 17,600!");
                        tvxPremiumSavings.setText("Yikes! You have saved Rs. 400! Happy Business!");

                        premiumAmount = "17600";
                        validity = 3;
                    }
                    if (position == 4) {
                        tvxPremiumBill.setText("Your Bill Amount: Rs. 35,200!");
                        tvxPremiumSavings.setText("Yikes! You have saved a whopping Rs. 800! Happy Business!");

                        premiumAmount = "35200";
                        validity = 4;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Toast.makeText(parent.getContext(), "Please Select a Plan!", Toast.LENGTH_SHORT).show();
                }
            });

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;

            float per = 1;

            int width = (int) (screenwidth * per);
            int height = (int) (screenheight * per);

            pwindow1 = new PopupWindow(viewlay, width, height, true);

            pwindow1.setOutsideTouchable(true);
            pwindow1.setFocusable(true);
            pwindow1.setBackgroundDrawable(new BitmapDrawable());
            // Posting defers the call until the root view processes its message queue, by which
            // time a window token exists for the popup.
            findViewById(R.id.myStores).post(new Runnable() {
                @Override
                public void run() {
                    pwindow1.showAtLocation(viewlay, Gravity.CENTER, 0, 0);
                }
            });
        }
        catch(Exception e)
        {
            Log.e("MyStores:UpgradePremium",""+e);
        }
    }

    /**
     * Must only be reached after upgradepremium has created pwindow1, because the field starts out
     * null.
     */
    public void close(View v)
    {
        pwindow1.dismiss();
    }

    /**
     * Must only be reached after showBoostOfferPopup has created pwindow2.
     */
    public void close1(View v)
    {
        pwindow2.dismiss();
    }

    /**
     * Works out the expiry date from today plus the plan length, then sends the upgrade. For
     * example, validity 2 adds three calendar months to the current moment before formatting.
     */
    public void yesUpgrade(View v)
    {
        try
        {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            if(validity == 0)
            {
                // With no plan chosen, an error is shown on the bill label and no request is made.
                tvxPremiumBill.setError("Please select a plan!");
            }
            else
            {
                if(validity == 1)
                {
                    cal.add(Calendar.MONTH, 1);
                }
                if(validity == 2)
                {
                    cal.add(Calendar.MONTH, 3);
                }
                if(validity == 3)
                {
                    cal.add(Calendar.MONTH, 6);
                }
                if(validity == 4)
                {
                    cal.add(Calendar.YEAR,1);
                }

                // Stored in a field because updatePremiumOnline reads it from there, not from a
                // parameter.
                premiumExpiry = "" + dateFormat.format(cal.getTime());
                updatePremiumOnline();
            }
        }
        catch(Exception e)
        {
            Log.e("MyStores:yesUpgrade",""+e);
        }
    }

    /**
     * Posts the upgrade with the expiry, amount and recharge label. On flag "1" it marks the store
     * premium locally and in userDetails, stores the new balance, records the recharge and reloads
     * the list.
     */
    private void updatePremiumOnline()
    {
        try
        {
            parseQuery();

            String urlstring = userDetails.upgradepremiumuserurl;

            //Webservice :
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(urlstring);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            // Form fields sent: the selected store, the user, the expiry worked out in yesUpgrade,
            // the plan amount and the recharge label.
            nvps.add(new BasicNameValuePair("StoreID", selStoreId));
            nvps.add(new BasicNameValuePair("UserId", userDetails.getUserId(MyStores.this)));
            nvps.add(new BasicNameValuePair("expiryDate", premiumExpiry));
            nvps.add(new BasicNameValuePair("premiumAmount", premiumAmount));
            nvps.add(new BasicNameValuePair("premiumRecharge", premiumRecharge));

            try {
                post.setEntity(new UrlEncodedFormEntity(nvps));
            } catch (UnsupportedEncodingException e1) {
            }
            HttpResponse response = client.execute(post);
            InputStream jsonStream = response.getEntity().getContent();

            BufferedReader rd = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuilder sb = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            // Parse the JSON response
            String jsonData = sb.toString();
            JSONObject jsonObject = new JSONObject(jsonData);
            flag = jsonObject.getString("flag");

            if(flag.contains("1"))
            {
                // The popup is closed only on success, so after a balance or server error the user
                // can still pick again.
                pwindow1.dismiss();

                String userBal = jsonObject.getString("balance");
                Toast.makeText(getApplicationContext(), "Congrats! Your Business Successfully Upgraded to Premium!", Toast.LENGTH_SHORT).show();

                // A new helper is created here rather than relying on the udb field.
                udb = new UserDataBase(ctx);

                // The local row is switched to premium, so the reload below shows the new mode and
                // the premium-only actions open for this store.
                udb.updateToPremium(udb, selStoreId);
                userDetails.setStoremode("premium", this);
                storemode = "premium";

                udb.updateBalance(udb, userBal, userDetails.getUserId(ctx));
                userDetails.setBalance(userBal, ctx);

                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                String today = "" + dateFormat.format(cal.getTime());

                // The history entry records "No Charge" as its amount, unlike the boost path,
                // which records the billed figure.
                udb.updateRechargeDet(udb,"Premium Recharge", today, "No Charge", userid);

                getStoresList();
            }
            else if(flag.contains("2"))
            {
                Toast.makeText(getApplicationContext(), "You Do Not Have Sufficient Balance! Please Recharge!!", Toast.LENGTH_SHORT).show();
            }
            else if(flag.contains("3"))
            {
                Toast.makeText(getApplicationContext(), "oops! Some Problem Occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            Log.e("MyStores:updatePremiumO",""+e);
        }
    }

    /**
     * Removes the selected business on the server and, only when the reply flag contains "1", from
     * the local database as well. A flag containing "0" shows an error; the caller reloads the
     * list either way.
     */
    public void DeleteStores() //Delete selected store!
    {
        try
        {
            parseQuery();

            String urlstring = userDetails.deletestoreurl;

            //Webservice :
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(urlstring);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            // This endpoint takes the id under "store_id", together with the user id.
            nvps.add(new BasicNameValuePair("store_id", selStoreId));
            nvps.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));

            post.setEntity(new UrlEncodedFormEntity(nvps));
            HttpResponse response = client.execute(post);
            InputStream jsonStream = response.getEntity().getContent();

            BufferedReader rd = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuilder sb = new StringBuilder();
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            // Parse the JSON response
            String jsonData = sb.toString();
            JSONObject jsonObject = new JSONObject(jsonData);
            flag = jsonObject.getString("flag");

            if(flag.contains("1"))
            {
                // Local deletion waits for the server's success, so a failed request leaves the
                // row visible.
                udb.deleteSelStore(udb, selStoreId);
                Toast.makeText(getApplicationContext(), "Business Deleted Successfully!", Toast.LENGTH_SHORT).show();
            }
            else if(flag.contains("0"))
            {
                Toast.makeText(getApplicationContext(), "oops! Some Problem Occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            Log.e("MyStores:DeleteStore",""+e);
        }
    }

    //Get the store ratings from remote server and update in local

    public void getStoreRate(Context c)
    {
        // Shows a warning when offline but does not stop; the request below then fails and its
        // error is logged.
        parseQuery();

        // The helper is built from the given context and kept in udb for the updates below.
        udb = new UserDataBase(c);

        String rateURL = userDetails.ratingurl;

        //Webservice :
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(rateURL);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // Ratings are requested for every store of the logged-in user in one call.
        nvps.add(new BasicNameValuePair("userId", userDetails.getUserId(c)));

        try {
            post.setEntity(new UrlEncodedFormEntity(nvps));
        } catch (UnsupportedEncodingException e1) {
        }

        // Any failure after building the request is only logged, and the list keeps its local
        // ratings.
        try
        {
            HttpResponse response = client.execute(post);
            InputStream jsonStream = response.getEntity().getContent();

            BufferedReader rd = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }

            // Parse the JSON response
            String jsonData = sb.toString();
            JSONObject jsonObject = new JSONObject(jsonData);

            // count is sent as a string and decides how many entries are read. It must not exceed
            // the inner array's length, or optJSONObject returns null and the loop stops at that
            // entry.
            int count = Integer.parseInt(jsonObject.getString("count"));

            if(count != 0)
            {
                // The ratings are nested one level: "rate" is an array whose first element is the
                // array of objects. For example,
                // {"count":"1","rate":[[{"storeid":"7","rating":"4.2"}]]} updates store 7 to 4.2.
                JSONArray parent = jsonObject.getJSONArray("rate");
                JSONArray mainArray = parent.getJSONArray(0);

                for(int i = 0; i < count; i++)
                {
                    JSONObject child = mainArray.optJSONObject(i);
                    storeid = child.getString("storeid");
                    rating = child.getString("rating");

                    // Each rating is written to the local row, and getStoresList later reads it
                    // from column 14.
                    udb.updateRate(udb, storeid, rating);
                }
                // Rebuilt only when at least one rating arrived; with a count of 0, the list from
                // onCreate stays.
                getStoresList();
            }
        }
        catch(Exception e)
        {
            Log.e("MyStores:getStoreRate",""+e+"");
        }
    }

    private void parseQuery() {
        // Only shows an alert when offline; callers go on with their requests either way.
        if (!SharedPreferencesHelper.isOnline(this))
        {
            AlertMessage.showMessage(this, "Warning", "No internet connection!");
        }
    }

    @Override
    public void onBackPressed()     //On Back pressed, closes this screen
    {
        // Closes this screen, so pressing back does not return to any screen that was cleared
        // beneath it.
        finish();
    }

    @Override
    protected void onResume() {
        // Refreshes the list each time the screen returns, for example after editing or adding a
        // business. This also runs right after onCreate, so the first start builds the list more
        // than once.
        getStoresList();            //To Refresh MyStores List!
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow (enabled in onCreate) closes this screen in the same way as
        // back.
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Floating Action Button to move to Add Business
    public void FABstore(View view)
    {
        // Floating button handler; it only delegates to addNewBusiness.
        addNewBusiness();
    }

    /**
     * Creates each tracker once per key and returns the cached one after that. It is synchronized,
     * so concurrent first calls cannot create two trackers for the same key.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;

            // The app tracker is built from a property id string; both the global and the
            // e-commerce keys are built from the global_tracker XML configuration.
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
     * Keys for the tracker cache; onCreate uses only APP_TRACKER.
     */
    public enum TrackerName
    {

        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,

    }
}
