/*
 * Shows offers in three swipeable tabs, special, nearby and favourite, each a grid filled from the
 * JSON reply to an HTTP form POST. onCreate lets network calls run on the main thread, resets the
 * shared static state, then binds a three-page adapter to the pager and tab strip, opening the
 * third tab when the "fav" extra asks for it. Each MyFragment reads its tab index from its
 * arguments and fetches its offers: special offers on a background thread, nearby and favourite
 * offers on the UI thread. The static id lists, offer lists, counts and scroll marks are shared by
 * the activity, the fragments and the grid adapters that receive the counts. The special and
 * nearby tabs fetch another page when their grid is scrolled to its end, sending the ids they
 * already hold.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.LazyImageLoadAdapters.FavOfferAdapter;
import org.torbeza.fly2spot.LazyImageLoadAdapters.NearbyOffersAdapter;
import org.torbeza.fly2spot.LazyImageLoadAdapters.SpecialOfferAdapter;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.favOffers;
import org.torbeza.fly2spot.extras.nearbyOffers;
import org.torbeza.fly2spot.extras.specialOffers;
import org.torbeza.fly2spot.tabs.SlidingTabLayout;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragments and adapters reach the offer state through the static fields below, which outlive any
 * one instance of this activity, so onCreate resets them before the tabs are built.
 */
public class OfferList extends ActionBarActivity {

    /**
     * Built in loadTabs; its getFragment finds a tab's fragment only after the pager has
     * instantiated that page.
     */
    MyPagerAdapter pagerAdapter;
    private ViewPager offerViewPager;
    private SlidingTabLayout offerTabs;
    /**
     * Tab titles from R.array.offerTab, filled when MyPagerAdapter is built; getPageTitle indexes
     * it for positions 0 to 2, so the array needs at least three entries.
     */
    String[] tabText;

    List<NameValuePair> pairs = new ArrayList<NameValuePair>();

    SpecialOfferAdapter adapter;

    public static String id,url,type;
    /**
     * Grid position the special tab scrolls back to after each page is loaded; set by the scroll
     * listener and reset to 0 by clearValues.
     */
    public static Integer speOffCurrPos = 0;
    public static Integer nearOffCurrPos = 0;
    /**
     * Item counts handed to the grid adapters, each read back from its offer class's offerList
     * after setOfferList.
     */
    public static Integer nearOffCount,specialOffCount,favOfferCount;
    /**
     * Written by each fragment's onCreateView from its arguments and then used to choose which
     * tab's fetch and listeners that fragment sets up.
     */
    public static int tabPosition,count=0;
    View layout;

    /**
     * Holders that receive the parsed lists through setOfferList after each successful reply.
     */
    public static specialOffers specialOffersobj = new specialOffers();
    public static nearbyOffers nearbyOffersobj = new nearbyOffers();
    public static favOffers favOffersobj = new favOffers();
    /**
     * Special and nearby offers accumulate here across pages; the favourite list is cleared before
     * each of its fetches.
     */
    public static List<specialOffers> specialOfferList = new ArrayList<specialOffers>();
    public static List<nearbyOffers> nearbyOfferList = new ArrayList<nearbyOffers>();
    public static List<favOffers> favOfferList = new ArrayList<favOffers>();

    /**
     * The placeholder row of an empty tab. Each tab gets a new list, as the tabs beside the one
     * shown are loaded too.
     */
    public static List<String> emptyValuesList = new ArrayList<String>();
    /**
     * Offer ids kept in the same order as the grid rows, so a clicked position maps straight to
     * its id.
     */
    public static List<String> specialOffIdList = new ArrayList<String>();
    public static List<String> nearbyOffIdList = new ArrayList<String>();
    public static List<String> favOffIdList = new ArrayList<String>();
    public List<String> offerIdList = new ArrayList<String>();
    public List<String> offerNameList = new ArrayList<String>();
    public List<Double> offersLatList = new ArrayList<Double>();
    public List<Double> offersLonList = new ArrayList<Double>();
    public List<String> offersDistanceList = new ArrayList<String>();

    public static String line="";
    public static String flag="";
    public static String pcsType = "";
    public static String bundle;

    UserDataBase udb;
    Cursor CR;

    /**
     * Static so the fragments' tasks can show and hide it; found and hidden in loadResources.
     */
    static ProgressBar offerProgressBar;

    /**
     * Comma-joined ids of the offers already loaded, sent as the OfferId form field; empty on the
     * first request of each tab.
     */
    public static String OfferId = "" ,NearOfferId="";
    /**
     * Last values reported by whichever grid's scroll listener ran most recently.
     */
    static int firstVisibleItem,lastVisibleItem;
    /**
     * The lastItem value that last started a page load, so repeated onScroll calls at the same end
     * of the grid send only one request.
     */
    public static int preLast, preLastNear;
    static int totalItemCount;
    public static Location myLocation,offerLocation;

    /**
     * Keys for getTracker's cache; only APP_TRACKER is built from its own id, the other two from
     * the global_tracker config.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,

        ECOMMERCE_TRACKER
    }

    /**
     * Trackers created so far, at most one per TrackerName, filled under getTracker's lock.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // permitAll lets getNearbyOffer and getFavOffer, which run on the main thread, do network
        // I/O without StrictMode throwing NetworkOnMainThreadException.
        try {
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // Only warns when offline; the screen is still built and the requests later fail and
            // are logged.
            parseQuery();

            Intent in = getIntent();
            // With no extras at all this throws, and the catch below skips the tracker, the views
            // and the tabs; a missing "fav" key leaves pcsType null, which throws only at the
            // comparison after the tabs exist.
            pcsType = in.getExtras().getString("fav");

            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot OffersList");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            // Order matters: loadResources finds the pager and tab strip that loadTabs uses, and
            // clearValues empties the shared lists so the tab fragments the pager then creates
            // start with an empty OfferId.
            loadResources();
            clearValues();
            loadTabs();

            // Position 2 is the favourites page, the one MyFragment handles in its last branch.
            if(pcsType.equalsIgnoreCase("fav")){
                offerViewPager.setCurrentItem(2);
            }

        } catch (Exception e) {
            Log.e("OfferList:onCreate", "" + e);
        }
    }

    /**
     * Clears the lists in place and zeroes the counters and scroll marks, so fragments start from
     * an empty state instead of the previous instance's offers and ids; an exception here is only
     * logged.
     */
    private void clearValues(){
        try{
            specialOfferList.clear();
            nearbyOfferList.clear();
            favOfferList.clear();
            specialOffIdList.clear();
            nearbyOffIdList.clear();
            favOffIdList.clear();
            offerIdList.clear();
            offerNameList.clear();
            offersLatList.clear();
            offersLonList.clear();
            offersDistanceList.clear();
            emptyValuesList.clear();
            nearOffCount = 0;
            specialOffCount = 0;
            favOfferCount = 0;
            speOffCurrPos = 0;
            nearOffCurrPos = 0;
            OfferId = "";
            NearOfferId = "";
            preLast = 0;
            preLastNear = 0;
        }catch (Exception e){
            Log.e("OfferList:clearValue",""+e);
        }
    }

    /**
     * Binds a fresh MyPagerAdapter to the pager, then styles the tab strip and hands it the pager
     * last, once the pager has its adapter; only a missing colour resource is caught.
     */
    public void loadTabs() {
        try {

            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
            offerViewPager.setAdapter(pagerAdapter);
            offerTabs.setSelectedIndicatorColors(getResources().getColor(R.color.greyColor));
            offerTabs.setDistributeEvenly(true);
            offerTabs.setBackgroundColor(getResources().getColor(R.color.primaryColor));
            offerTabs.setViewPager(offerViewPager);
        } catch (Resources.NotFoundException re) {
            Log.e("OfferList:loadTabs", "" + re);
        }
    }

    /**
     * Finds the views used by loadTabs and the fragments' tasks and hides the progress bar until a
     * task's onPreExecute shows it; the two Location objects are created here and not read in this
     * class.
     */
    public void loadResources() {
        try {
            myLocation = new Location("");
            offerLocation = new Location("");

            offerViewPager = (ViewPager) findViewById(R.id.pager);
            offerTabs = (SlidingTabLayout) findViewById(R.id.offerTabs);
            offerProgressBar = (ProgressBar) findViewById(R.id.offerProgressBar);
            offerProgressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e("OffList:loadResources", "" + e);
        }
    }

    /**
     * Warns the user when offline but does not stop the caller.
     */
    private void parseQuery(){
        if(!SharedPreferencesHelper.isOnline(this)){
            AlertMessage.showMessage(this,"Warning","No internet connection!");
        }
    }

    /**
     * Pages are built by getItem on demand and their tags recorded in instantiateItem, so a page
     * can later be found through the FragmentManager by position.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        int count;
        private FragmentManager mFragmentManager;
        private Map<Integer, String> mFragmentTags;



        /**
         * tabText is filled here, before the tab strip asks for any title.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.mFragmentManager = fm;
            mFragmentTags = new HashMap<Integer, String>();
            tabText = getResources().getStringArray(R.array.offerTab);
        }

        @Override
        public CharSequence getPageTitle(int position) {

          return tabText[position];
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // The pager calls this only when it needs a new fragment; the position travels in the
            // fragment's arguments.
            MyFragment myFragment = MyFragment.getInstance(position);

            return myFragment;
        }



        @Override
        public int getCount() {
            // Always three pages: special, nearby and favourites, in that order.
            count = 3;
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call returns either a restored fragment or a new one from getItem; its tag
            // is stored so getFragment can look it up.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return obj;
        }

        /**
         * Returns null for a page that has not been instantiated yet, and also when the manager no
         * longer holds a fragment under the recorded tag.
         */
        public Fragment getFragment(int position) {
            String tag = mFragmentTags.get(position);
            if (tag == null)
                return null;
            return mFragmentManager.findFragmentByTag(tag);
        }

    }

    /**
     * One tab page; its task classes are inner classes, so they use this fragment's offerGridView
     * and getActivity().
     */
    public static class MyFragment extends Fragment {
       private GridView offerGridView;


        /**
         * The position is kept in the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        public static MyFragment getInstance(int position) {
            MyFragment myFragment = new MyFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);

            myFragment.setArguments(args);

            return myFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // The layout is returned even if setup below throws, leaving an empty grid in the tab.
            View layout = inflater.inflate(R.layout.fragment_offer_list, container, false);

            try {
                offerGridView = (GridView) layout.findViewById(R.id.gridView);

                // Without arguments, tabPosition keeps the value left by the last fragment that
                // ran this method, since the field is static.
                Bundle bundle = getArguments();
                if (bundle != null) {
                    tabPosition = bundle.getInt("position");
                }

                // Special tab: the first page is requested on a background thread and the adapter
                // is set in onPostExecute.
                if (tabPosition == 0) {
                   new BackgroundSpecialOffer().execute();

                    offerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The placeholder row has no offer behind it.
                                if (position >= specialOffIdList.size()) return;

                                // Records the clicked position in specialOffers before the details
                                // screen opens; the details screen itself gets only the offer id.
                                specialOffers.setSeloffer(position);

                                Bundle bundle1 = new Bundle();
                                bundle1.putString("selOfferId", specialOffIdList.get(position));

                                Intent offerListIntent = new Intent(getActivity(), SelectedOfferDetails.class);
                                offerListIntent.putExtras(bundle1);
                                // CLEAR_TOP brings an existing SelectedOfferDetails in the task
                                // forward and finishes the activities above it rather than
                                // stacking another copy.
                                offerListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(offerListIntent);
                            }
                        });

                    offerGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // lastItem equals totalItemCount - 2 exactly when first + visible ==
                            // total, so the last row is on screen. Example: first 14, visible 6,
                            // total 20 gives lastItem 18 == 20 - 2, so a load starts; preLast
                            // becomes 18 and speOffCurrPos 20 - 2 = 18, the position restored
                            // after the grid gets its new adapter.
                            final int lastItem = firstVisibleItem + visibleItemCount - 2;
                            OfferList.firstVisibleItem = firstVisibleItem;
                            OfferList.lastVisibleItem = OfferList.firstVisibleItem + visibleItemCount;
                            OfferList.totalItemCount = totalItemCount;

                            // A grid with fewer than 20 items never asks for another page.
                            if (OfferList.totalItemCount >= 20 && lastItem == totalItemCount - 2) {
                                if (OfferList.preLast != lastItem) { //to avoid multiple calls for last item
                                    OfferList.preLast = lastItem;
                                    OfferList.speOffCurrPos = (OfferList.lastVisibleItem - 2);
                                    // Sends every id loaded so far, in grid order, with the next
                                    // request.
                                    OfferId = TextUtils.join(",", specialOffIdList);

                                    // A new task each time, as an AsyncTask instance can be
                                    // executed only once.
                                    new BackgroundSpecialOffer().execute();
                                }
                            }
                        }
                    });
                }
                else if (tabPosition == 1) {

                    // This fetch runs synchronously on the UI thread when the view is created, and
                    // it relies on the StrictMode policy set in onCreate. Later pages go through
                    // execute(), whose onPostExecute runs it on the UI thread too, as it sets the
                    // grid's adapter.
                    new BackgroundNearbyOffer().getNearbyOffer();

                    offerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The placeholder row has no offer behind it.
                            if (position >= nearbyOffIdList.size()) return;

                            // Records the clicked position in nearbyOffers; the details screen
                            // gets the id from nearbyOffIdList.
                            nearbyOffers.setSeloffer(position);

                            Bundle bundle1 = new Bundle();
                            bundle1.putString("selOfferId", nearbyOffIdList.get(position));

                            Intent offerListIntent = new Intent(getActivity(), SelectedOfferDetails.class);
                            offerListIntent.putExtras(bundle1);
                            offerListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(offerListIntent);
                        }
                    });

                    offerGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            final int lastItem = firstVisibleItem + visibleItemCount - 2;
                            OfferList.firstVisibleItem = firstVisibleItem;
                            OfferList.lastVisibleItem = OfferList.firstVisibleItem + visibleItemCount;
                            OfferList.totalItemCount = totalItemCount;

                            // Same end-of-grid test as the special tab, but tracked with
                            // preLastNear and nearOffCurrPos so the two tabs do not block each
                            // other's loads.
                            if (OfferList.totalItemCount >= 20 && lastItem == totalItemCount -2) {
                                if (OfferList.preLastNear != lastItem) { //to avoid multiple calls for last item
                                    OfferList.preLastNear = lastItem;
                                    // The unqualified lastVisibleItem here is the static field set
                                    // two lines up.
                                    OfferList.nearOffCurrPos = (lastVisibleItem - 2);
                                    NearOfferId = TextUtils.join(",", nearbyOffIdList);

                                    new BackgroundNearbyOffer().execute();
                                }
                            }
                        }
                    });
                }
                else {

                    // Favourites load synchronously on the UI thread; there is no scroll listener,
                    // and each call replaces the whole list.
                    new BackgroundFavOffer().getFavOffer();

                    offerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The placeholder row has no offer behind it.
                            if (position >= favOffIdList.size()) return;

                            // Unlike the other tabs, no selected position is recorded before
                            // opening the details screen.
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("selOfferId", favOffIdList.get(position));

                            Intent offerListIntent = new Intent(getActivity(), SelectedOfferDetails.class);
                            offerListIntent.putExtras(bundle1);
                            offerListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(offerListIntent);
                        }
                    });
                }
            }catch (Exception e){
                Log.e("OfferList:createView",""+e);
            }
            return layout;

        }

        /**
         * Same offline warning as the activity's, shown through the fragment's host activity.
         */
        private void parseQuery(){
            if(!SharedPreferencesHelper.isOnline(getActivity())){
                AlertMessage.showMessage(getActivity(),"Warning","No internet connection!");
            }
        }

        /**
         * doInBackground does the request and parsing off the UI thread; onPreExecute and
         * onPostExecute, on the UI thread, show the progress bar and set the grid's adapter.
         */
        private class BackgroundSpecialOffer extends AsyncTask<String, Void, String> {

            @Override
            protected void onProgressUpdate(Void... values) {
            }

            @Override
            protected void onPreExecute() {
                offerProgressBar.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            protected String doInBackground(String... arg0) {

                getSpecialOffer();
                return "Executed";
            }

            @Override
            protected void onPostExecute(String result) {

                // An empty id list means nothing has loaded so far, whether the reply had no
                // offers or the request failed; the grid then shows the single placeholder row.
                if (specialOffIdList.size() == 0) {
                    emptyValuesList = new ArrayList<String>();
                    emptyValuesList.add("No Offers Found!");
                    offerGridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, android.R.id.text1, emptyValuesList));
                    offerProgressBar.setVisibility(ProgressBar.GONE);
                    return;
                }
                // A new adapter is built for each page with the total count, then the grid scrolls
                // back to speOffCurrPos, which is 0 on the first page.
                SpecialOfferAdapter adapter = new SpecialOfferAdapter(getActivity(), specialOffCount);
                offerGridView.setAdapter(adapter);
                offerProgressBar.setVisibility(ProgressBar.GONE);
                offerGridView.setSelection(speOffCurrPos);
                offerGridView.requestFocus();
            }

            /**
             * Posts OfferId, lat, lon, city and userid to the special-offer endpoint, reads the
             * whole body line by line, and expects an object with "count" and an "offer" array
             * whose first element is the array of offers.
             */
            public void getSpecialOffer() {

                try {
                    parseQuery();

                    String url = userDetails.specialofferurl;
                    HttpClient httpclient1 = new DefaultHttpClient();
                    HttpPost httppost1 = new HttpPost(url);

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("OfferId", OfferId));
                    pairs.add(new BasicNameValuePair("lat", userDetails.getUserLat(getActivity())));
                    pairs.add(new BasicNameValuePair("lon", userDetails.getUserLon(getActivity())));
                    pairs.add(new BasicNameValuePair("city", userDetails.getCity(getActivity())));
                    pairs.add(new BasicNameValuePair("userid",userDetails.getUserId(getActivity())));
                    httppost1.setEntity(new UrlEncodedFormEntity(pairs));
                    HttpResponse ht = httpclient1.execute(httppost1);
                    HttpEntity entity = ht.getEntity();
                    InputStream ips1 = entity.getContent();
                    BufferedReader buf1 = new BufferedReader(new InputStreamReader(ips1));
                    StringBuilder sb1 = new StringBuilder();
                    String line;
                    while ((line = buf1.readLine()) != null) {
                        sb1.append(line);
                    }
                    String resp = sb1.toString();

                    JSONObject jsonobj = new JSONObject(resp);
                    // count is used as the number of entries; if it exceeds the inner array,
                    // optJSONObject returns null, the next call throws, and the catch logs it with
                    // the rows added so far kept but OfferId and the count not updated.
                    int count = jsonobj.getInt("count");

                    if (count > 0) {

                        JSONArray jsons = jsonobj.getJSONArray("offer");
                        JSONArray jsonarray = jsons.getJSONArray(0);

                        for (int i = 0; i < count; i++) {
                            //Get each object of JSON Array
                            JSONObject jsonObject;
                            jsonObject = jsonarray.optJSONObject(i);

                            //Check if success is "1"
                            if (jsonObject.getString("success").equalsIgnoreCase("1") && !specialOfferList.contains(jsonObject.getString("offerId")) && !specialOfferList.contains(jsonObject.getString("Title"))) {

                                // Add each Offer Id to list
                                specialOffIdList.add(jsonObject.getString("offerId"));

                                // Add each Offer List to list
                                specialOfferList.add(new specialOffers(jsonObject.getString("offerId"), jsonObject.getString("Title"), jsonObject.getString("offerURI"), jsonObject.getString("distance"),jsonObject.getString("fav")));
                            }
                        }

                        // OfferId now lists every id loaded so far, and specialOffCount is taken
                        // from specialOffers.offerList after the list has been passed to
                        // setOfferList.
                        OfferId = TextUtils.join(",", specialOffIdList);
                        specialOffersobj.setOfferList(specialOfferList);
                        specialOffCount = specialOffers.offerList.size();
                    }
                } catch (Exception e) {
                    // Network and JSON failures both end here; onPostExecute still runs and shows
                    // whatever the lists hold.
                    Log.e("OfferList:getSpecialOff", "" + e);

                }
            }
        }

        /**
         * The request runs in onPostExecute rather than doInBackground, so the progress bar shown
         * by onPreExecute stays up while the UI-thread fetch runs.
         */
        private class BackgroundNearbyOffer extends AsyncTask<String,Void,String> {

            @Override
            protected void onProgressUpdate(Void... values) {
            }

            @Override
            protected void onPreExecute() {
                offerProgressBar.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    // The background step only pauses for 10 ms; it has no work of its own.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.interrupted();
                }
                return "Executed";
            }

            @Override
            protected void onPostExecute(String result) {
                getNearbyOffer();
                offerProgressBar.setVisibility(ProgressBar.GONE);
            }

            /**
             * Same request and reply format as getSpecialOffer against the nearby endpoint, but it
             * also sets the grid's adapter, so it must run on the UI thread.
             */
            public void getNearbyOffer(){

                try{
                    parseQuery();

                    String url = userDetails.nearbyofferurl;
                    HttpClient httpclient2 = new DefaultHttpClient();
                    HttpPost httppost2 = new HttpPost(url);

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("OfferId",NearOfferId));
                    pairs.add(new BasicNameValuePair("lat",userDetails.getUserLat(getActivity())));
                    pairs.add(new BasicNameValuePair("lon",userDetails.getUserLon(getActivity())));
                    pairs.add(new BasicNameValuePair("city",userDetails.getCity(getActivity())));
                    pairs.add(new BasicNameValuePair("userid",userDetails.getUserId(getActivity())));
                    httppost2.setEntity(new UrlEncodedFormEntity(pairs));
                    HttpResponse ht = httpclient2.execute(httppost2);
                    HttpEntity entity = ht.getEntity();
                    InputStream ips2 = entity.getContent();
                    BufferedReader buf2 = new BufferedReader(new InputStreamReader(ips2));
                    StringBuilder sb2 = new StringBuilder();

                    String line;
                    while ((line = buf2.readLine()) != null) {
                        sb2.append(line);
                    }
                    String res = sb2.toString();
                    JSONObject jsonobj = new JSONObject(res);
                    int count = jsonobj.getInt("count");

                    if (count > 0) {

                        JSONArray jsons = jsonobj.getJSONArray("offer");
                        JSONArray jsonarray2 = jsons.getJSONArray(0);

                        for (int i = 0; i < count; i++) {
                            //Get each object of JSON Array
                            JSONObject jsonObject;

                            jsonObject = jsonarray2.optJSONObject(i);

                            //Check if success is "1"
                            if (jsonObject.getString("success").equalsIgnoreCase("1")) {

                                // Add each Offer Id to nearby array list
                                nearbyOffIdList.add(jsonObject.getString("offerId"));
                                nearbyOfferList.add(new nearbyOffers(jsonObject.getString("offerId"), jsonObject.getString("Title"), jsonObject.getString("offerURI"),jsonObject.getString("distance"),jsonObject.getString("fav")));
                            }

                        }
                        // NearOfferId now lists every nearby id loaded so far for the next page
                        // request.
                        NearOfferId = TextUtils.join(",", nearbyOffIdList);
                        nearbyOffersobj.setOfferList(nearbyOfferList);
                        nearOffCount = nearbyOffers.offerList.size();

                        // The adapter is rebuilt with the full count and the grid scrolled back to
                        // nearOffCurrPos, 0 on the first page.
                        NearbyOffersAdapter adapter1 = new NearbyOffersAdapter(getActivity(),nearOffCount);
                        offerGridView.setAdapter(adapter1);

                        offerGridView.setSelection(nearOffCurrPos);
                        offerGridView.requestFocus();
                    }
                    else{
                        // The placeholder appears only when nothing has ever loaded; a later page
                        // with count 0 leaves the existing grid, and a negative count changes
                        // nothing.
                        if(nearbyOffIdList.size() == 0 && count == 0){
                            emptyValuesList = new ArrayList<String>();
                            emptyValuesList.add("No Offers Found!");
                            ArrayAdapter<String> emptyList = new ArrayAdapter<String>(getActivity(),R.layout.simple_list_item_1,android.R.id.text1,emptyValuesList);
                            offerGridView.setAdapter(emptyList);
                        }
                    }

                } catch(Exception e){
                    Log.e("OffList:getOffer", "" + e);
                }
            }}

        private class BackgroundFavOffer extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                offerProgressBar.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            protected String doInBackground(String... arg0) {

                getFavOffer();
                return "Executed";
            }

            @Override
            protected void onPostExecute(String result) {
                offerProgressBar.setVisibility(ProgressBar.GONE);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
            }

            /**
             * Clears both favourite lists first, then refills them from one request that sends
             * userid, lat and lon but no OfferId or city.
             */
            public void getFavOffer() {

                try{
                    parseQuery();
                    favOfferList.clear();
                    favOffIdList.clear();
                    String url = userDetails.getfavOfferUrl;

                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                    pairs.add(new BasicNameValuePair("lat", userDetails.getUserLat(getActivity())));
                    pairs.add(new BasicNameValuePair("lon",userDetails.getUserLon(getActivity())));
                    post.setEntity(new UrlEncodedFormEntity(pairs));
                    HttpResponse res = client.execute(post);
                    HttpEntity entity = res.getEntity();
                    InputStream ips1 = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ips1));
                    StringBuilder sb = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    String response = sb.toString();

                    JSONObject jsonobject = new JSONObject(response);
                    // Holds the server's count until the loop ends, then is overwritten with the
                    // size of the filtered list.
                    favOfferCount = jsonobject.getInt("count");

                    if (favOfferCount > 0) {
                        JSONArray jsons1 = jsonobject.getJSONArray("offer");
                        JSONArray jsonarray1 = jsons1.getJSONArray(0);

                        for (int i = 0; i < favOfferCount; i++) {
                            //Get each object of JSON Array
                            JSONObject jobj;
                            jobj = jsonarray1.optJSONObject(i);

                            //Check if success is "1"
                            if (jobj.getString("success").equalsIgnoreCase("1")) {

                                // Add each Offer Id to fav array list
                                favOffIdList.add(jobj.getString("offerId"));
                                favOfferList.add(new favOffers(jobj.getString("offerId"),jobj.getString("Title"),jobj.getString("offerURI"), jobj.getString("distance"), jobj.getString("fav")));
                            }
                        }

                        favOffersobj.setOfferList(favOfferList);
                        favOfferCount = favOffers.offerList.size();

                        // A fresh adapter each time, as the favourite list is rebuilt from
                        // scratch.
                        FavOfferAdapter favAdapter = new FavOfferAdapter(getActivity(), favOfferCount);
                        offerGridView.setAdapter(favAdapter);
                    }

                    else{
                            // A count of 0 or below shows the placeholder; the lists were already
                            // cleared above, so they stay empty.
                            emptyValuesList = new ArrayList<String>();
                            emptyValuesList.add("No favorite offers found!");
                            ArrayAdapter<String> eList = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, android.R.id.text1, emptyValuesList);
                            offerGridView.setAdapter(eList);
                        }
                    } catch(Exception e){
                        // On failure the lists may have been cleared with no adapter set, leaving
                        // the grid as it was.
                        Log.e("OffList:getFavOffer",""+e);
                    }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try{

            // Ends the activity directly, as the home button does in onOptionsItemSelected.
            finish();
        }catch(Exception e){
            Log.e("OfferList:onBackPressed",""+e);
        }
    }

    public void GoToCart(){
        // Opens the cart on top of this screen; this activity stays in the back stack.
        Intent cartItem = new Intent(this,ViewCart.class);
        startActivity(cartItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_offerlist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The cart item opens ViewCart, home closes this screen, and any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.cart_offerlist:
                GoToCart();
                result = true;
                break;
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Returns the {@link Tracker} assigned to this app. Creates one if one has not been created yet.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        // The synchronized check-then-put keeps one Tracker per TrackerName for this activity;
        // ECOMMERCE_TRACKER falls to the last branch and shares the global_tracker config with
        // GLOBAL_TRACKER.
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
