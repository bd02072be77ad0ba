/*
 * Shows stores either as clustered markers on a Google map or as a list, depending on the "Type"
 * extra of the launching intent. In map mode, each camera change reverse-geocodes the centre to a
 * city. The first time a city is seen, LongOperation posts the position to a nearby-stores URL,
 * appends the results to parallel id, name, lat, lon and distance lists, and hands new
 * PointOfInterest objects to the clusterer; a marker click looks its store up in those lists to
 * fill the details panel. In list mode, BackgroundStores or getFavStores post to a URL and fill
 * the list view, and a row click opens SelectedStoreDetails with the store id. Distances are
 * measured from the user position read from userDetails.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.nlopez.clusterer.Cluster;
import io.nlopez.clusterer.Clusterer;
import io.nlopez.clusterer.MarkerAnimation;
import io.nlopez.clusterer.OnPaintingClusterListener;
import io.nlopez.clusterer.OnPaintingClusterableMarkerListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
import org.torbeza.fly2spot.LazyImageLoadAdapters.SearchStoreAdapter;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.stores;
import org.torbeza.fly2spot.mapItems.PointOfInterest;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreMapActivity extends ActionBarActivity {

    RelativeLayout mapLayout;
    View layout;
    LinearLayout linearShowDetails;

    ListView storeListView;

    /**
     * Static, so every instance of this activity shares it; getStores clears storeList at the
     * start of each search and then hands it to stores.setStoreList.
     */
    public static stores storeObj = new stores();
    public static List<stores> storeList = new ArrayList<stores>();

    TextView txtSName;
    TextView txtDistance;

    Cursor CR;
    Context ctx = this;
    UserDataBase udb;

    public GoogleMap googleMap;

    CameraPosition cameraPosition;
    /**
     * currPos, currLat and currLon hold the camera centre after the latest move; LongOperation
     * reads currLat and currLon, so the camera listener must set them before it starts a load.
     */
    LatLng currPos;
    LatLng userPos;

    Double currLat;
    Double currLon;

    /**
     * Parsed once in onCreate from the saved user position and used as the origin for every
     * distance.
     */
    double userLat;
    double userLon;

    /**
     * myLocation holds the user position and does not move; newLocation is overwritten for each
     * parsed store so that distanceTo gives meters from the user to that store.
     */
    Location myLocation, newLocation;

    /**
     * Mode read from the intent: "stores" shows the map, while "search", "bundleStore", "fav" and
     * any other value show the list.
     */
    String Type;
    /**
     * Sent as the "content" form field by getStores; it stays empty until list mode reads it from
     * the extras.
     */
    String content = "";
    /**
     * city starts as the user's saved city, and geoCoder replaces it with the locality under the
     * camera centre; getstores posts it as the "city" field.
     */
    String city, searchUrl;

    String line = null, flag = null;

    ProgressBar mapProgressBar;
    ProgressBar storeProgressBar;

    ProgressDialog prgDialog;
    /**
     * storeMapOpenCount goes from 0 to 1 after the first nearby-store load so that LongOperation
     * recentres the camera only once. searchStoreCount ends up as the number of accepted stores,
     * which decides between the adapter and the placeholder row.
     */
    int i, count = 0, storeMapOpenCount = 0, searchStoreCount = 0, favStoreCount = 0;
    /**
     * Id of the last store parsed, clicked as a marker or tapped in the list; showDetails sends
     * whatever value it holds last.
     */
    String storeId;
    String storeCount;
    String storeName;
    String storetype, storeHot;
    /**
     * For each accepted store, getstores appends to idList, nameList, latList, lonList and
     * distanceList together, so one index refers to the same store in all five; markerClicked
     * depends on this. getStores appends only to idList, latList and lonList.
     */
    public List<String> idList = new ArrayList<String>();
    public List<String> nameList = new ArrayList<String>();
    public List<Double> latList = new ArrayList<Double>();
    public List<Double> lonList = new ArrayList<Double>();
    public List<String> distanceList = new ArrayList<String>();
    /**
     * Cities whose nearby stores were already requested; the camera listener loads only for a city
     * not in this list, so each city is fetched once per activity.
     */
    public List<String> cityList = new ArrayList<String>();
    public List<String> hotList = new ArrayList<String>();
    /**
     * Row texts for the plain ArrayAdapter: favourite names or a single placeholder message.
     */
    public List<String> storeNameList = new ArrayList<String>();

    /**
     * String form of the clicked store's distance in meters; markerClicked slices its characters
     * to build the km label.
     */
    String selectedDistance;
    String selectedName;
    Double selectedDis;

    String selectedId;
    /**
     * Position of the last clicked marker; both stay null until a marker is clicked.
     */
    Double selLat;
    Double selLon;

    /**
     * One bundle is reused for every launch of SelectedStoreDetails, so keys put by an earlier
     * launch stay in it.
     */
    Bundle storeBundle = new Bundle();

    /**
     * Meters from the user to the store being parsed, widened from the float that distanceTo
     * returns.
     */
    Double finalDistance;

    //Add Cluster
    private List<PointOfInterest> pointsOfInterest;
    /**
     * Created only in map mode, right after initializeMap, and fed by initClusterer after each
     * load.
     */
    private Clusterer<PointOfInterest> clusterer;

    //Google analytics
    public enum TrackerName {
        /**
         * Keys for mTrackers; getTracker builds one tracker per key.
         */
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Cache filled lazily by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


    //Activity Creation
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.activity_store_map);
        // getFavStores posts from the UI thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // Any exception during setup, such as a missing "Type" extra or an unparseable saved
        // position, is logged and ends the rest of setup.
        try
        {
            //Action Bar
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
            actionBar.setDisplayHomeAsUpEnabled(true);

            // When offline, the whole setup is skipped and only a warning is shown, so neither the
            // map nor the list gets filled.
            if (SharedPreferencesHelper.isOnline(StoreMapActivity.this)) {
                //Get the tracker:
                Tracker t = getTracker(TrackerName.APP_TRACKER);

                //Set screen name
                t.setScreenName("Fly2Spot Store Map Activity");

                //Send a screen view
                t.send(new HitBuilders.ScreenViewBuilder().build());

                if (prgDialog != null) {
                    prgDialog.dismiss();
                }

                // The lists start empty so that indexes line up with what the loads append.
                idList.clear();
                nameList.clear();
                storeNameList.clear();
                latList.clear();
                lonList.clear();
                distanceList.clear();
                cityList.clear();
                hotList.clear();

                udb = new UserDataBase(this);
                Intent sourceIntent = getIntent();
                Bundle extras = sourceIntent.getExtras();
                // With no extras, getExtras returns null and this line throws into the catch
                // below.
                Type = extras.getString("Type");

                storeListView = (ListView) findViewById(R.id.searchStoreListView);
                storeListView.setVisibility(View.GONE);

                mapLayout = (RelativeLayout) findViewById(R.id.mapLinearLayout);
                linearShowDetails = (LinearLayout) findViewById(R.id.showLinear);
                mapProgressBar = (ProgressBar) findViewById(R.id.mapProgressBar);
                mapProgressBar.setVisibility(View.GONE);
                storeProgressBar = (ProgressBar) findViewById(R.id.storeProgressBar);
                storeProgressBar.setVisibility(View.GONE);

                txtSName = (TextView) findViewById(R.id.txtSName);
                txtDistance = (TextView) findViewById(R.id.txtDistance);

                idList.clear();
                nameList.clear();
                latList.clear();
                lonList.clear();
                distanceList.clear();

                // The position is saved as strings; parseDouble throws on a missing or malformed
                // value, which ends setup through the catch.
                userLat = Double.parseDouble(userDetails.getUserLat(this));
                userLon = Double.parseDouble(userDetails.getUserLon(this));
                userPos = new LatLng(userLat, userLon);
                city = userDetails.getCity(ctx);

                // The provider name is left empty; these Location objects only carry coordinates
                // for distanceTo.
                newLocation = new Location("");
                myLocation = new Location("");
                myLocation.setLatitude(userLat);
                myLocation.setLongitude(userLon);


                if (Type.equalsIgnoreCase("stores")) {
                    // The map must exist before the clusterer is built on it and before
                    // showCurrentLocation animates it.
                    initializeMap();
                    clusterer = new Clusterer<PointOfInterest>(this, googleMap);
                    showCurrentLocation();

                    // Each camera change reverse-geocodes the new centre and starts a load only
                    // for a city not yet in cityList. For example, panning within one city sends
                    // no further request, while crossing into a second city adds it and runs
                    // LongOperation once for the new centre.
                    clusterer.setOnCameraChangeListener(new Clusterer.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            currPos = cameraPosition.target;
                            currLat = currPos.latitude;
                            currLon = currPos.longitude;

                            // The Geocoder lookup is synchronous, so it blocks the UI thread until
                            // it returns.
                            geoCoder();
                            if (!cityList.contains(city)) {
                                cityList.add(city);
                                new LongOperation().execute();
                            }
                        }
                    });
                } else {
                    // List mode hides the map and shows the list in its place.
                    mapLayout.setVisibility(View.GONE);
                    storeListView.setVisibility(View.VISIBLE);
                    content = extras.getString("content");

                    //search Stores result
                    if (Type.equalsIgnoreCase("search")) {
                        // Each list mode picks its own endpoint in searchUrl; BackgroundStores
                        // posts to whichever was chosen.
                        searchUrl = userDetails.searchURL;
                        new BackgroundStores().execute();
                    }
                    //Bundle Stores Result
                    else if (Type.equalsIgnoreCase("bundleStore")) {
                        searchUrl = extras.getString("url");
                        new BackgroundStores().execute();
                    } else if (Type.equalsIgnoreCase("fav")) {
                        // The favourites request completes and the list is filled before onCreate
                        // returns.
                        getFavStores();
                    } else {
                        searchUrl = userDetails.getStores;
                        new BackgroundStores().execute();
                    }

                    //List Item on click
                    storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The placeholder rows have no id behind them, so clicks on them do
                            // nothing.
                            if (position < idList.size()) {
                                storeId = idList.get(position);

                                Intent maptolist = new Intent(StoreMapActivity.this, SelectedStoreDetails.class);
                                storeBundle.putString("selstoreid", storeId);
                                maptolist.putExtras(storeBundle);
                                startActivity(maptolist);
                            }
                        }
                    });
                }
            }
            else
            {
                //Alert Message
                AlertMessage.showMessage(StoreMapActivity.this, "Warning", "Please connect to the Internet!");
            }
        }
        catch (Exception e)
        {
            Log.e("StoreMap:onCreate",""+e);
        }
    }

    //Check the internet connection before making any request to server
    private void parseQuery() {

        //Check Internet Connection
        if (!SharedPreferencesHelper.isOnline(StoreMapActivity.this)) {
            //Alert Message
            AlertMessage.showMessage(StoreMapActivity.this, "Warning", "No internet connection!");
        }
    }

    /**
     * Posts the user id to the favourites URL and shows each favourite as a "name, city" row,
     * filling idList in the same order so that a row position maps to its store id. The response
     * needs an integer "count" and a "store" array whose first element is the array of store
     * objects; count entries are read from that inner array.
     */
    public void getFavStores() {
        try {
            //Check internet connection
            parseQuery();
            // Both lists are cleared so that rows and ids start aligned.
            idList.clear();
            storeNameList.clear();

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(userDetails.getfavStoreUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(StoreMapActivity.this)));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);

            BufferedReader reader = null;
            InputStream in = response.getEntity().getContent();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            String jsonData = sb.toString();
            JSONObject jsonRootObject = new JSONObject(jsonData);
            // A missing or non-numeric "count" throws JSONException, which is logged, and no
            // adapter is set.
            favStoreCount = jsonRootObject.getInt("count");

            if (favStoreCount > 0) {
                JSONArray jsonArray = jsonRootObject.getJSONArray("store");
                JSONArray subArray = jsonArray.getJSONArray(0);

                for (int i = 0; i < favStoreCount; i++) {
                    // optJSONObject gives null when the inner array has fewer than count entries,
                    // and the next getString then throws; the adapter is set only after the loop,
                    // so none of the rows parsed before that are shown.
                    JSONObject jsonObject = subArray.optJSONObject(i);
                    idList.add(jsonObject.getString("storeid"));
                    storeNameList.add(jsonObject.getString("name") + ", " + jsonObject.getString("city"));
                }

                //Create an ArrayAdapter for the store names
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                        (this, R.layout.simple_list_item_1, android.R.id.text1, storeNameList);

                //the list view will apply this adapter to display the data
                storeListView.setAdapter(dataAdapter);
            } else {
                // idList stays empty, so the item listener's size check ignores clicks on the
                // placeholder row.
                idList.clear();
                storeNameList.clear();
                storeNameList.add("No Favorite Stores!");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, android.R.id.text1, storeNameList);
                //the list view will apply this adapter to display the data
                storeListView.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            Log.e("StoreMap:getFavStores", e + "");
        }


    }

    /**
     * Replaces city with the locality of the first address found at currLat and currLon. No
     * result, or a lookup failure, leaves city as it was; an address without a locality sets city
     * to null.
     */
    public void geoCoder() {
        try {
            Geocoder gcd = new Geocoder(StoreMapActivity.this, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(currLat, currLon, 1);
            if (addresses.size() > 0) {
                city = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            Log.e("StoreMap:geoCoder", "" + e);
        }
    }

    /**
     * Picks the marker drawable for a store. A hot value of "yes" in any case wins over the
     * category; otherwise the category must match a case exactly, and unmatched categories get
     * marker_others. Example: ("Gym", "no") gives marker_gym and ("Gym", "YES") gives marker_hot.
     * A null hot or type throws NullPointerException.
     */
    public int storeTypeImage(String type, String hot) {
        // This starting value is returned as is only for "Home Appliance Store" and "Home Decors";
        // every other path overwrites it.
        int imageType = R.drawable.marker_appliance;
        if (hot.equalsIgnoreCase("yes")) {
            imageType = R.drawable.marker_hot;
        } else {

            switch (type) {
                case "Bank/ATM":
                    imageType = R.drawable.marker_bank;
                    break;
                case "IT Services/Company":
                    imageType = R.drawable.marker_company;
                    break;
                case "Beauty Spa/Parlour":
                    imageType = R.drawable.marker_beauty;
                    break;
                case "Clothing & Textile":
                    imageType = R.drawable.marker_textile;
                    break;
                case "Car/Bike Showroom & Accessories":
                    imageType = R.drawable.marker_carshowroom;
                    break;
                case "Coaching Class/Training Centre":
                    imageType = R.drawable.marker_training;
                    break;
                case "Computer & Mobile Sales/Service & Gadgets":
                    imageType = R.drawable.marker_compsales;
                    break;
                case "Courier Services":
                    imageType = R.drawable.marker_courier;
                    break;
                case "Furniture":
                    imageType = R.drawable.marker_furniture;
                    break;
                case "Gym":
                    imageType = R.drawable.marker_gym;
                    break;
                case "Home Appliance Store":
                case "Home Decors":
                    //keeps the default appliance marker
                    break;
                case "Hospital/Health Care":
                    imageType = R.drawable.marker_hospital;
                    break;
                case "Lodge/Room Stay":
                    imageType = R.drawable.marker_lodge;
                    break;
                case "Library/Book Store":
                    imageType = R.drawable.marker_library;
                    break;
                case "Men's Saloon/Hair Stylist":
                    imageType = R.drawable.marker_saloon;
                    break;
                case "Fancy Store/Gift":
                    imageType = R.drawable.marker_gift;
                    break;
                case "Mechanic Shop":
                    imageType = R.drawable.marker_mechanic;
                    break;
                case "Petrol/Fuel Station":
                    imageType = R.drawable.marker_fuel;
                    break;
                // Both hall categories share one icon.
                case "Party Hall":
                case "Marriage Hall":
                    imageType = R.drawable.marriage_hall;
                    break;
                case "Jewellery Store":
                    imageType = R.drawable.marker_jewelry;
                    break;
                case "Tours & Travels":
                    imageType = R.drawable.marker_tours;
                    break;
                case "Accessories Store":
                    imageType = R.drawable.accessories;
                    break;
                case "Departmental/Grocery Store":
                    imageType = R.drawable.marker_departmental;
                    break;
                case "Footwear":
                    imageType = R.drawable.marker_foot;
                    break;
                case "Recreation/Entertainment":
                    imageType = R.drawable.marker_entertainment;
                    break;
                case "Raw Food/Vegetable Store/Meat Stall":
                    imageType = R.drawable.marker_rawfood;
                    break;
                case "Restaurant/Hotels":
                    imageType = R.drawable.marker_hotels;
                    break;
                case "Bar/Liquor Store":
                    imageType = R.drawable.marker_bar;
                    break;
                case "Bakery/Snacks":
                    imageType = R.drawable.marker_snacks;
                    break;
                case "Coffee Shop":
                    imageType = R.drawable.marker_coffee;
                    break;
                case "Pharmacy/Medicals":
                    imageType = R.drawable.marker_medicals;
                    break;
                case "Pregnancy & Maternity Care":
                    imageType = R.drawable.pregnancy;
                    break;
                case "Baby Care":
                    imageType = R.drawable.baby_care;
                    break;
                case "Flower/Bouquet Shop":
                    imageType = R.drawable.marker_flower;
                    break;
                case "Packers & Movers":
                    imageType = R.drawable.marker_packers;
                    break;
                case "Movie Theatre":
                    imageType = R.drawable.marker_theatre;
                    break;
                case "Pet Clinic/Shop":
                    imageType = R.drawable.marker_pet;
                    break;
                case "Sports Shop":
                    imageType = R.drawable.marker_sports;
                    break;
                case "Electronics/Electrical/Hardware Store":
                    imageType = R.drawable.marker_harware;
                    break;
                case "Schools/Colleges":
                    imageType = R.drawable.marker_schools;
                    break;
                case "Opticals":
                    imageType = R.drawable.opticals;
                    break;
                case "Conference Hall":
                    imageType = R.drawable.marker_hall;
                    break;
                case "Customer Care Centre":
                    imageType = R.drawable.marker_customer;
                    break;
                default:
                    imageType = R.drawable.marker_others;
                    break;
            }
        }

        return imageType;
    }

    /**
     * Loads stores near the camera centre on a background thread, then adds them to the clusterer
     * on the UI thread. It reads currLat, currLon and city when doInBackground runs, so a camera
     * move made before that point changes what is requested.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // The result string is fixed; onPostExecute ignores it.
            getstores(userDetails.nearbystoreurl, currLat, currLon);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The map and the clusterer are touched on the UI thread only.
            initClusterer();
            // Only the first completed load recentres the camera on the user at zoom 17; later
            // loads leave the camera where the user moved it.
            if (storeMapOpenCount == 0) {
                showCurrentLocation();
                storeMapOpenCount = 1;
            }

            mapProgressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            // The spinner stays visible until onPostExecute hides it, including after a failed
            // request.
            mapProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Posts userid, lat, lon and city to url. Each entry whose "success" is "1" becomes a
         * PointOfInterest and one new element of each parallel list. pointsOfInterest is replaced
         * first, so it holds only this batch while the parallel lists keep growing across batches.
         * A failure is logged, and points parsed before it remain in pointsOfInterest.
         */
        public void getstores(String url, Double lati, Double lngi) {
            try {
                parseQuery();
                pointsOfInterest = new ArrayList<PointOfInterest>();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(StoreMapActivity.this)));
                // Coordinates are sent in Double.toString form, for example "12.5".
                nameValuePairs.add(new BasicNameValuePair("lat", lati.toString()));
                nameValuePairs.add(new BasicNameValuePair("lon", lngi.toString()));
                nameValuePairs.add(new BasicNameValuePair("city", city));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);

                BufferedReader reader = null;
                InputStream in = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(in));

                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String jsonData = sb.toString();
                JSONObject jsonRootObject = new JSONObject(jsonData);

                // The count arrives as a string; a non-numeric value throws NumberFormatException,
                // which the catch below logs.
                storeCount = jsonRootObject.getString("count");
                count = Integer.parseInt(storeCount);

                if (count > 0) {
                    JSONArray jsonArray = jsonRootObject.getJSONArray("store");
                    JSONArray subArray = jsonArray.getJSONArray(0);

                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = subArray.optJSONObject(i);
                        // These fields are set for every entry, including those rejected by the
                        // success check below.
                        storeId = jsonObject.getString("storeid");
                        storeName = jsonObject.getString("storename");
                        storetype = jsonObject.getString("category");
                        storeHot = jsonObject.getString("hot");

                        // Only entries whose "success" string is "1" are kept; the others leave
                        // every list unchanged.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            idList.add(jsonObject.getString("storeid"));
                            nameList.add(storeName);
                            latList.add(jsonObject.getDouble("lat"));
                            lonList.add(jsonObject.getDouble("lon"));
                            newLocation.setLatitude(jsonObject.getDouble("lat"));
                            newLocation.setLongitude(jsonObject.getDouble("lon"));
                            // distanceTo returns meters as a float. For example, 2345.5 is stored
                            // as "2345.5", which markerClicked later turns into "2.3 Km".
                            finalDistance = (double) myLocation.distanceTo(newLocation);

                            distanceList.add(finalDistance.toString());

                            hotList.add(jsonObject.getString("hot"));
                            //Create the cluster point for this store
                            pointsOfInterest.add(new PointOfInterest(new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lon")), storeName, finalDistance.toString(), storetype, storeId, storeHot));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("StoreMap:getstores", "" + e);
            }
        }

        /**
         * Adds the latest batch to the clusterer and sets its animation, click and painting
         * callbacks. It runs after every load, so the same callbacks are set again each time.
         */
        public void initClusterer() {
            try {
                clusterer.addAll(pointsOfInterest);
                clusterer.setAnimationEnabled(true);

                // Fades a marker by applying the alpha that the clusterer passes in.
                clusterer.setMarkerAnimation(new MarkerAnimation() {
                    @Override
                    public void animateMarker(Marker marker, float markerAlpha) {
                        marker.setAlpha(markerAlpha);
                    }
                });

                clusterer.setClustererListener(new Clusterer.ClustererClickListener<PointOfInterest>() {
                    @Override
                    public void markerClicked(PointOfInterest marker) {
                        selectedId = marker.getStoreid();
                        storeId = selectedId;
                        for (int i = 0; i <= idList.size(); i++) {
                            String temp = idList.get(i);
                            if (temp.equalsIgnoreCase(selectedId)) {
                                selectedName = nameList.get(i);
                                selectedDistance = distanceList.get(i);
                                selectedDis = Double.parseDouble(selectedDistance);
                                selLat = latList.get(i);
                                selLon = lonList.get(i);
                                break;
                            }
                        }

                        txtSName.setText(selectedName);
                        //Show the distance in meters or as kilometres with one decimal digit
                        if (selectedDis < 1000) {
                            txtDistance.setText(selectedDis.intValue() + " meters");
                        } else if (selectedDis >= 1000 && selectedDis < 10000) {
                            String firstDigit = selectedDistance.substring(0, 1);
                            String secondDigit = selectedDistance.substring(1, 2);

                            txtDistance.setText(firstDigit + "." + secondDigit + " Km");
                        } else if (selectedDis >= 10000 && selectedDis < 100000) {
                            String firstDigit = selectedDistance.substring(0, 2);
                            String secondDigit = selectedDistance.substring(2, 3);

                            txtDistance.setText(firstDigit + "." + secondDigit + " Km");
                        } else if (selectedDis >= 100000 && selectedDis < 1000000) {
                            String firstDigit = selectedDistance.substring(0, 3);
                            String secondDigit = selectedDistance.substring(3, 4);

                            txtDistance.setText(firstDigit + "." + secondDigit + " Km");
                        }
                    }

                    @Override
                    public void clusterClicked(Cluster cluster) {

                    }
                });

                clusterer.setOnPaintingClusterListener(new OnPaintingClusterListener<PointOfInterest>() {
                    @Override
                    public void onMarkerCreated(Marker marker, Cluster<PointOfInterest> cluster) {

                    }

                    @Override
                    public MarkerOptions onCreateClusterMarkerOptions(Cluster<PointOfInterest> cluster) {

                        return new MarkerOptions().title("Clustering " + cluster.getWeight() + " items").position(cluster.getCenter())
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(getClusteredLabel(cluster.getWeight(), StoreMapActivity.this)));
                    }
                });

                clusterer.setOnPaintingMarkerListener(new OnPaintingClusterableMarkerListener<PointOfInterest>() {
                    @Override
                    public void onMarkerCreated(Marker marker, PointOfInterest clusterable) {

                    }

                    @Override
                    public MarkerOptions onCreateMarkerOptions(PointOfInterest item) {
                        return new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(storeTypeImage(item.getType(), item.getHot()))).position(item.getPosition());
                    }
                });
            } catch (Exception e) {
                Log.e("StoreMap:initCluster", "" + e);
            }
        }

        /**
         * Behaves the same as the activity's method of the same name; the call in onPostExecute
         * resolves to this one because it is declared in the nearer class.
         */
        public void showCurrentLocation() {
            try {
                if (Type.equalsIgnoreCase("stores")) {
                    cameraPosition = new CameraPosition.Builder().target(userPos).zoom(17).bearing(0).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

            } catch (Exception e) {
                Log.e("StoreMap:showCurrentLoc", "" + e);
            }
        }
    }

    /**
     * Draws the cluster weight as bold, centred text over a copy of marker_count1 and returns that
     * bitmap for the cluster icon.
     */
    private Bitmap getClusteredLabel(Integer weight, Context ctx) {
        Bitmap bitmap = null;
        try {
            final float FONT_SIZE = 16;
            // The text size is 16 scaled by screen density, so at density 2.0 the text is 32 px.
            float scale = getResources().getDisplayMetrics().density;

            bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.marker_count1);
            // The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can only draw
            // into a mutable bitmap.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(getResources().getColor(R.color.countColor));
            paint.setTextSize(FONT_SIZE * scale);

            // Align.CENTER centres the text horizontally, and the baseline is moved down by a
            // third of the text size so the digits sit near the middle; for a 64 px bitmap with 32
            // px text, the baseline is at 32 + 10.67.
            canvas.drawText(weight.toString(), bitmap.getWidth() / 2, bitmap.getHeight() / 2 + paint.getTextSize() / 3, paint);
        } catch (Resources.NotFoundException e) {
            Log.e("StoreMap:getClusteredLa", "" + e);
        }
        return bitmap;
    }

    //current location
    public void showCurrentLocation() {
        try {
            if (Type.equalsIgnoreCase("stores")) {
                cameraPosition = new CameraPosition.Builder().target(userPos).zoom(17).bearing(0).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

        } catch (Exception e) {
            Log.e("StoreMap:showCurrentLoc", "" + e);
        }
    }

    /**
     * Opens SelectedStoreDetails for the store from the last marker click, passing its id and
     * coordinates. Before any marker click, selLat is null, unboxing it for putDouble throws, and
     * the catch logs the error without starting anything.
     */
    public void showDetails(View view) {
        try{
            Intent maptolist = new Intent(StoreMapActivity.this, SelectedStoreDetails.class);
            storeBundle.putString("selstoreid", storeId);
            storeBundle.putDouble("lat", selLat);
            storeBundle.putDouble("lon", selLon);
            maptolist.putExtras(storeBundle);
            startActivity(maptolist);}
        catch (Exception e)
        {
            Log.e("StoreMap:showDetails",""+e);
        }
    }

    /**
     * Closes this activity.
     */
    public void btnHome(View view) {
        finish();
    }

    /**
     * Gets the map from the R.id.map fragment and turns on the zoom buttons, the my-location layer
     * and the normal map type. On failure, googleMap keeps its previous value and the error is
     * only logged.
     */
    private void initializeMap() {
        try {
            SupportMapFragment mf = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            mf.getMap().getUiSettings().setZoomControlsEnabled(true);
            googleMap = mf.getMap();
            // Enabling the my-location layer throws SecurityException without location permission,
            // and the catch below logs it.
            googleMap.setMyLocationEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } catch (Exception e) {
            Log.e("StoreMap:initializeMap", "" + e);
        }
    }

    //On Resume
    @Override
    protected void onResume() {
        super.onResume();
    }

    //On Pause
    @Override
    protected void onPause() {
        super.onPause();
    }

    //On Options Item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button closes this activity; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Gets the tracker for application
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;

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

    //Store Search
    private class BackgroundStores extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            getStores();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // searchStoreCount is the number accepted after filtering, so 5 entries with 2
            // failures gives 3. Zero, or a failed request that never set the count, shows the "No
            // Stores Found!" row.
            if (searchStoreCount > 0) {
                SearchStoreAdapter adapter = new SearchStoreAdapter(StoreMapActivity.this, searchStoreCount);
                storeListView.setAdapter(adapter);
            } else {
                // No store ids are added in this case, so the item listener ignores clicks on this
                // row.
                storeNameList.add("No Stores Found!");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(StoreMapActivity.this, R.layout.simple_list_item_1, android.R.id.text1, storeNameList);
                //the list view will apply this adapter to display the data
                storeListView.setAdapter(dataAdapter);
            }

            storeProgressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            // The spinner stays visible until onPostExecute hides it, including after a failed
            // request.
            storeProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Posts userid, content and the saved city to searchUrl. Each entry whose "success" is "1"
         * becomes a stores object built from its id, name, distance in meters, hot, pic, sponsored
         * and rate values, and its id, lat and lon are appended to the lists.
         */
        public void getStores() {
            try {
                parseQuery();
                // The static list is cleared so that a new search does not show earlier results.
                storeList.clear();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(searchUrl);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(StoreMapActivity.this)));
                nameValuePairs.add(new BasicNameValuePair("content", content));
                // Unlike getstores, this sends the city saved in userDetails, not the geocoded
                // city field.
                nameValuePairs.add(new BasicNameValuePair("city", userDetails.getCity(StoreMapActivity.this)));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);

                BufferedReader reader = null;
                InputStream in = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(in));

                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String jsonData = sb.toString();
                JSONObject jsonRootObject = new JSONObject(jsonData);

                searchStoreCount = jsonRootObject.getInt("count");

                if (searchStoreCount > 0) {
                    JSONArray jsonArray = jsonRootObject.getJSONArray("store");
                    JSONArray subArray = jsonArray.getJSONArray(0);

                    for (int i = 0; i < searchStoreCount; i++) {
                        JSONObject jsonObject = subArray.optJSONObject(i);
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            idList.add(jsonObject.getString("storeid"));
                            latList.add(jsonObject.getDouble("lat"));
                            lonList.add(jsonObject.getDouble("lon"));
                            newLocation.setLatitude(jsonObject.getDouble("lat"));
                            newLocation.setLongitude(jsonObject.getDouble("lon"));

                            finalDistance = (double) myLocation.distanceTo(newLocation);

                            storeList.add(new stores(jsonObject.getString("storeid"), jsonObject.getString("storename"), finalDistance, jsonObject.getString("hot"), jsonObject.getString("pic"), jsonObject.getString("sponsored"), jsonObject.getString("rate")));
                        }
                    }

                    // Hands the list to stores, then sets searchStoreCount to the list's size so
                    // that the count covers only accepted entries.
                    stores.setStoreList(storeList);
                    searchStoreCount = stores.getStoreList().size();
                }
            } catch (Exception e) {
                Log.e("StoreMap:getStores", "" + e);
            }
        }
    }
}
