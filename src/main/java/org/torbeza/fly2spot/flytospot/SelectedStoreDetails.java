/*
 * Shows one store's screen. onCreate reads the store id from the starting intent and fetches the
 * store record on the main thread into static fields. It then builds a four-page tabbed pager
 * whose pages are all MyFragment, switched by position into details, products, offers and reviews.
 * Most state is static on the activity and shared by the activity, every fragment instance and
 * their background tasks. Products and offers page further as their grid scrolls to its end,
 * sending the comma-joined ids already held. Other actions post form fields and read a JSON
 * reply's "flag" or "count".
 */
package org.torbeza.fly2spot.flytospot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.torbeza.fly2spot.LazyImageLoadAdapters.StoreOffersAdapter;
import org.torbeza.fly2spot.LazyImageLoadAdapters.StoreProductsAdapter;
import org.torbeza.fly2spot.LazyImageLoadAdapters.StoreReviewAdapter;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.AllConstants;
import org.torbeza.fly2spot.LocationBasedService.extra.PrintLog;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.LocationBasedService.listview_mapview.DroidWebViewActivity;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.MultiSelectionSpinner;
import org.torbeza.fly2spot.extras.storeOffers;
import org.torbeza.fly2spot.extras.storeProducts;
import org.torbeza.fly2spot.extras.storeReview;
import org.torbeza.fly2spot.tabs.SlidingTabLayout;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All data fields are static, so they outlive one instance of this screen and are reachable from
 * the nested fragment and its tasks without a reference to the activity. onCreate therefore resets
 * the lists, ids and counters before loading a new store. Fields it does not reset, such as the
 * filter strings, the store values and the review list, keep whatever an earlier store left until
 * something overwrites them.
 */
public class SelectedStoreDetails extends ActionBarActivity{
    private Context con = this;
    private ViewPager storeViewPager;
    private SlidingTabLayout storeTabs;
    MyPagerAdapter pagerAdapter;
    /**
     * Written by each fragment's onCreateView from its "position" argument and read straight away
     * to pick the layout. Because it is static, a fragment created without arguments would reuse
     * the position of the fragment created before it.
     */
    static int tabPosition;
    String[] tabText;

    /**
     * Found once in loadResources. The product and review tasks show it before loading, the offer
     * tab shows it when its view is created, and each task's onPostExecute hides it.
     */
    static ProgressBar storeProgressBar;
    static List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    /**
     * Holds the "flag" value of the latest JSON reply. Each request method overwrites it before
     * testing it, so its value matters only within one call.
     */
    static String flag = "";
    /**
     * Shared scratch variable for the response read loops. Each loop assigns it until readLine
     * returns null, so it is null after any completed read. saveFavStore reads into a local of the
     * same name instead.
     */
    static String line = "";
    /**
     * Set from the review popup's rating bar only when its rating changes, and sent as "rate" by
     * addReview. It stays null until the first change in this process, and otherwise keeps the
     * last rating chosen, even one chosen in an earlier popup.
     */
    static String givenRate;
    static String reviewContent;
    /**
     * Sort clause chosen by checkRating, either "ProductRate DESC" or empty, and sent as "rating"
     * by ApplyFilter. It is null until the rating box is first clicked or ClearFilter runs.
     */
    public static String rating;
    Cursor CR;
    /**
     * Kept from onCreateOptionsMenu so that saveFavStore can swap the icon of item 0 after the
     * server answers.
     */
    public static Menu optionMenu;
    static URL newurl;
    /**
     * Last bitmap decoded by DownloadImageTask. fullScreenImage shows this one, so the full-screen
     * view matches the most recently finished download.
     */
    static Bitmap storeImg;
    static ImageView imgView;
    public static PopupWindow pwindowfilter;
    public static PopupWindow pwindowReview;
    static String selStoreId;
    /**
     * Filled by getSelStoreDet from the store reply when its flag contains "1". loadStoreDetails,
     * the contact helpers, sharing and the action buttons read them. storePic is a comma-separated
     * list of image names that is also split into ImageList.
     */
    static String storeName, storeType, storeAdrs, storeCon, storeCity, storeHot, storeTime, storeDays, storeEmail, storePic;
    static Float storeRate;
    /**
     * Store coordinates from the reply. onCreate wraps them in storeLatLng, which showRoute uses
     * as the destination.
     */
    static Double selLat, selLon;
    LatLng storeLatLng, userLatLng;

    /**
     * Offers loaded so far, appended page by page by storeOffers and handed to storeOffersobj
     * after each page. onCreate and onBackPressed clear it, and grid item clicks index into it by
     * position.
     */
    public static List<storeOffers> offerList = new ArrayList<>();
    public static storeOffers storeOffersobj = new storeOffers();
    /**
     * Products loaded so far. storeProducts appends to it, and ApplyFilter replaces its contents
     * with the filter result. productObj is given the list after each change.
     */
    public static List<storeProducts> productList = new ArrayList<>();
    public static storeProducts productObj = new storeProducts();
    /**
     * The placeholder row of an empty tab. Each tab gets a new list, as the tabs beside the one
     * shown are loaded too.
     */
    public static List<String> emptyValuesList = new ArrayList<String>();
    /**
     * Reviews of the current store. The review tab clears it before fetching, getReview appends
     * the fetched rows, and addReview appends a newly accepted one.
     */
    public static List<storeReview> reviewList = new ArrayList<>();
    public static storeReview reviewObj = new storeReview();

    /**
     * Filter choices collected from the product replies. Each list starts with its own placeholder
     * text such as "Choose Category", so a size of 1 means there is no real value. Filter hides
     * that spinner in that case, and loadFilter fills a spinner only when its list is longer than
     * that.
     */
    public static List<String> CategoryList = new ArrayList<String>();
    public static List<String> SubCategoryList = new ArrayList<String>();
    public static List<String> BrandList = new ArrayList<String>();
    public static MultiSelectionSpinner CatefilList, SubCatefilList, BrandfilList;
    /**
     * Filter values sent by ApplyFilter. filterPrice is a sort clause on OfferPrice, usedprod is
     * "yes", "no" or empty, and the three check strings hold the spinner selections with
     * placeholders removed. Only the three check strings are emptied when the popup reopens; the
     * others survive between openings.
     */
    public static String filterPrice = "", checkfilterBrand = "", checkfilterCategory = "", usedprod = "", checkfiltersubCate = "";
    /**
     * fav is the store's favourite state from the details reply, tested against "yes" when the
     * menu is built. views is the "Views DESC" clause set by checkViews.
     */
    public static String fav = "", views = "";
    public static View loadfilterlayout;
    public static TextView txtusedProd, txtunusedProd, txtfilCate, txtfilSubcate, txtfilBrand, txtLow, txtHigh;
    public static LinearLayout linLayPriceFilter, linearFilterLow, linearFilterHigh, linearUsed, linearUnused;
    public static Button btnApplyFilter, btnClearFilter;
    public static CheckBox chkRating, chkViews;
    /**
     * Position in ImageList of the store image on screen. The previous and next handlers keep it
     * between 0 and size minus 1, and it is reset to 0 when the details page is built with more
     * than one image.
     */
    public static int index = 0;
    /**
     * Image names from splitting storePic on commas. A split always yields at least one entry, so
     * this holds one empty string when the store has no picture, and it is empty only while it is
     * still the initial list.
     */
    public static List<String> ImageList = new ArrayList<String>();
    /**
     * Hold the last loadItem value that started a page load of the product and of the offer grid,
     * so repeated onScroll callbacks at the same position start only one request.
     */
    static int preLast, preLastOffer;
    /**
     * Sent as "LowerLimit" with each offer request; the shown code only ever sets it to 0.
     */
    static int lowerLimitOffer = 0;
    static int lowerLimitProduct = 0;
    /**
     * Grid positions restored after a new page replaces the adapter, set to two before the end of
     * the visible range when the load fired. With first visible 12 and 8 visible, the end is 20
     * and the selection is set to 18.
     */
    static int prodCurrPos = 0;
    static int offCurrPos = 0;
    /**
     * The full-screen dim layer shown under the filter popup. dimBackground sets it, and it is
     * cleared to null when the layer is dismissed by a tap or by closing the filter popup.
     */
    public static PopupWindow fadePopup;
    public static View dim_bg;

    /**
     * Set when the products and offers tabs create their views. Their tasks and ApplyFilter reuse
     * these grids and replace the adapters on them.
     */
    private static GridView gridViewStoreProd;
    private static GridView gridViewStoreOff;

    String fromAct = "";

    ContentProviderResult[] res;
    UserDataBase udb;
    static String storeWeb = "";
    /**
     * Comma-joined ids of every offer or product already loaded, sent with each page request. They
     * are empty for the first page of a new store because onCreate resets them.
     */
    static String OfferId = ""; static String ProductId;
    /**
     * One id per product row accepted so far. Its size becomes productCount and decides between
     * the product grid and the empty placeholder.
     */
    static List<String> ProductIdList = new ArrayList<String>();
    public static MenuItem menuItem;
    /**
     * Let onBackPressed decide whether to remove the contact added for the store. The contact
     * stays when the number was already in contacts or the user started a chat.
     */
    Boolean conExists, chatClicked;
    static List<String> OfferIdList = new ArrayList<String>();
    /**
     * Item totals used as adapter sizes. For offers and products they are also the test for
     * showing the request dialog on tap instead of opening an item.
     */
    static int offerCount = 0, productCount = 0, reviewCount = 0;
    /**
     * Static so the review send handler, which runs in a later callback, can refresh the adapter
     * that the review task or addReview created.
     */
    public static StoreReviewAdapter adapterReview;

    /**
     * The order matters. The static state is reset before the extras are read, and getSelStoreDet
     * runs synchronously before loadTabs, so the details page finds the store fields filled when
     * the pager creates it. If any step throws, the catch logs it and the remaining steps, tabs
     * included, are skipped. For example, a failed details request that leaves selLat null stops
     * at the LatLng line.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_store_details);
        try{
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Network requests of this screen run on the UI thread
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();StrictMode.setThreadPolicy(policy);
            }
            parseQuery();

            // Sends one screen-view hit through the cached app tracker each time the screen is
            // created.
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot Selected Store Details");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            // Deletes the app's whole cache directory each time this screen is created, before
            // anything is loaded.
            SelectedStoreDetails.this.clearApplicationData();

            loadResources();
            conExists = false;
            // The reset is needed because these lists, ids and counters are static. Without it, a
            // new store would send the previous store's ids with its first page and keep its items
            // on show.
            OfferIdList.clear();
            chatClicked = false;
            lowerLimitOffer = 0;
            lowerLimitProduct = 0;
            preLast = 0; preLastOffer = 0;
            offerCount = 0;
            productCount = 0;
            offerList.clear();
            productList.clear();
            ProductIdList.clear();
            ProductId = "";  OfferId = "";
            CategoryList.clear(); SubCategoryList.clear(); BrandList.clear();
            Intent sourceIntent = getIntent();
            Bundle b = sourceIntent.getExtras();
            selStoreId = b.getString("selstoreid");
            fromAct = b.getString("fromAct");
            // Any source other than "GCM", a missing extra included, becomes "0", so fromAct is
            // never null when onBackPressed compares it.
            if (!"GCM".equals(fromAct)) {
                fromAct = "0";
            }
            getSelStoreDet();
            storeLatLng = new LatLng(selLat, selLon);
            userLatLng = new LatLng(userDetails.getUserLatD(this), userDetails.getUserLonD(this));
            loadTabs();
        }catch(Exception e){
            Log.e("selStore:onCreate", "" + e);
        }
    }
    /**
     * Binds the pager adapter and then hands the pager to the tab strip. Only a missing resource
     * is caught here; other errors propagate to the catch in onCreate.
     */
    public void loadTabs(){
        try{
            storeViewPager = (ViewPager)findViewById(R.id.storePager);
            storeTabs = (SlidingTabLayout) findViewById(R.id.storeTabs);
            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
            storeViewPager.setAdapter(pagerAdapter);
            storeTabs.setSelectedIndicatorColors(getResources().getColor(R.color.greyColor));
            storeTabs.setDistributeEvenly(true);
            storeTabs.setBackgroundColor(getResources().getColor(R.color.primaryColor));
            storeTabs.setViewPager(storeViewPager);
        }catch(Resources.NotFoundException e){
            Log.e("selStore:loadTabs", "" + e);
        }
    }
    /**
     * Serves a fixed four pages, each a fresh MyFragment told its position. Titles come from the
     * storeTab string array by index, so that array needs at least four entries. As a state pager
     * it may destroy pages out of view and create them again, which runs their loads again.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        int count;
        private FragmentManager mFragmentManager;
        private Map<Integer, String> mFragmentTags;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
            mFragmentTags = new HashMap<Integer, String>();
            // tabText is stored on the outer activity as soon as the adapter exists, so it is
            // ready before the tab strip asks for any title.
            tabText = getResources().getStringArray(R.array.storeTab);
        }
        @Override
        public CharSequence getPageTitle(int position){
            return tabText[position];
        }
        @Override
        public Fragment getItem(int position) {
            MyFragment myFragment = MyFragment.getInstance(position);
            return myFragment;
        }

        @Override
        public int getCount() {
            count = 4;
            return count;
        }
        /**
         * Records the tag of each page's fragment by position so getFragment can look up the live
         * fragment later. getFragment gives null for a position never instantiated or whose
         * fragment the manager no longer holds.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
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
            return tag == null ? null : mFragmentManager.findFragmentByTag(tag);
        }
    }
    /**
     * One fragment class serves all four pages. Its view fields belong to the instance that
     * inflated them, while the data it shows and the filter views are static on the activity. Its
     * methods are wired only to the views of the page that set them up: the filter methods to the
     * products page, the image and rating methods to the details page, and the review methods to
     * the reviews page.
     */
    public static class MyFragment extends Fragment{
        TextView txtName, txtType, txtAdrs, txtTime, txtDays, txtEmail, txtStoreId;
        RatingBar storeRating, reviewRatingBar;
        ImageView imgStore, imgSendReview;
        View layout = null;
        LinearLayout btnNext, btnPrevious, linearStoreDays, linearStoreTime, linearStoreEmail;
        EditText edtReview; Button btnReview;
        ListView reviewListView;
        FloatingActionButton fab;
        /**
         * Passes the position in the arguments bundle, which the framework keeps when it recreates
         * the fragment, so onCreateView can read it back.
         */
        public static MyFragment getInstance(int position){
            MyFragment myFragment = new MyFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            myFragment.setArguments(args);
            return myFragment;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
            try{
                Bundle bundle = getArguments();
                if(bundle!=null){
                    tabPosition = bundle.getInt("position");
                }
                if(tabPosition == 0){
                    layout = inflater.inflate(R.layout.fragment_store_details, container, false);
                    loadStoreDetails();
                }else if(tabPosition == 1){
                    layout = inflater.inflate(R.layout.fragment_store_product_list, container, false);
                    gridViewStoreProd = (GridView) layout.findViewById(R.id.gridViewStore);
                    fab = (FloatingActionButton) layout.findViewById(R.id.fabStoreProducts);
                    // Hidden until the first product page arrives. BackgroundProducts shows it
                    // only when some product was loaded, so a store without products has no filter
                    // button.
                    fab.setVisibility(View.GONE);
                    new BackgroundProducts().execute();
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Filter();
                        }
                    });
                    gridViewStoreProd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // With no products the grid holds only the "Ask for Products!" row, so
                            // a tap asks whether to request products instead of opening an item.
                            if (productCount == 0){
                                AskOffersProduct();
                            }else {
                                Bundle b = new Bundle();
                                b.putString("frommain", "storeProducts");
                                // Passes the tapped product's id and the "storeProducts" source to
                                // the product screen.
                                b.putString("selprodid", storeProducts.getProductList().get(position).getProdid());
                                Intent prodListIntent = new Intent(getActivity(), SelectedProductDetails.class);
                                prodListIntent.putExtras(b);
                                startActivity(prodListIntent);
                            }
                        }
                    });
                    gridViewStoreProd.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Load the next page once the end of the grid is reached
                            final int loadItem = firstVisibleItem + visibleItemCount - 2;
                            int prodLastVisibleItem = firstVisibleItem + visibleItemCount;
                            // Grids with fewer than 20 items never ask for another page.
                            if (totalItemCount >= 20) {
                                // Both sides subtract 2, so this holds exactly when the last item
                                // is visible: with 20 items, first 12 and 8 visible gives 18 equal
                                // to 18.
                                if (loadItem == totalItemCount - 2) {
                                    if (preLast != loadItem) {
                                        preLast = loadItem;
                                        prodCurrPos = prodLastVisibleItem - 2;
                                        // The request carries the ids of every product already
                                        // held, joined with commas.
                                        ProductId = TextUtils.join(",", ProductIdList);
                                        new BackgroundProducts().execute();
                                    }
                                }
                            }
                        }
                    });
                }else if(tabPosition == 2){
                    layout = inflater.inflate(R.layout.fragment_store_offer_list, container, false);
                    gridViewStoreOff = (GridView) layout.findViewById(R.id.gridViewStore1);
                    // Shown here because BackgroundOffers has an empty onPreExecute. Paging loads
                    // started by scrolling do not show it, though each one hides it when done.
                    storeProgressBar.setVisibility(View.VISIBLE);
                    new BackgroundOffers().execute();
                    gridViewStoreOff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // With no offers the grid holds only the "Ask for Offers!" row, so a
                            // tap on it asks whether to request offers.
                            if (offerCount == 0){
                                AskOffersProduct();
                            }else {
                                String offerid = offerList.get(position).getOfferId().toString();
                                Bundle b = new Bundle();
                                b.putString("from", "storeOffer");
                                b.putString("selOfferId", offerid);
                                Intent offListIntent = new Intent(getActivity(), SelectedOfferDetails.class);
                                offListIntent.putExtras(b);
                                startActivity(offListIntent);
                            }
                        }
                    });
                    gridViewStoreOff.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // The same end-of-grid test as on the products grid, with preLastOffer
                            // as the guard and OfferIdList as the ids sent.
                            final int loadItem = firstVisibleItem + visibleItemCount - 2;
                            int offLastVisibleItem = firstVisibleItem + visibleItemCount;
                            if (totalItemCount >= 20) {
                                if (loadItem == totalItemCount - 2) {
                                    if (preLastOffer != loadItem) {
                                        preLastOffer = loadItem;
                                        offCurrPos = offLastVisibleItem - 2;
                                        OfferId = TextUtils.join(",", OfferIdList);
                                        new BackgroundOffers().execute();
                                    }
                                }
                            }
                        }
                    });
                }else{
                    layout = inflater.inflate(R.layout.fragment_review, container, false);
                    reviewListView = (ListView)layout.findViewById(R.id.list_review);
                    edtReview = (EditText) layout.findViewById(R.id.edtReview);
                    btnReview = (Button) layout.findViewById(R.id.Send);
                    // getReview appends, so the list is emptied first. Otherwise re-creating this
                    // page would show every review twice.
                    reviewList.clear();
                    new BackgroundGetReview().execute();
                    btnReview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a full-screen write-review popup. edtReview is pointed at the
                            // popup's text box, so addReview reads and clears that box rather than
                            // the one on the page.
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.popup_write_review, (ViewGroup) getActivity().findViewById(R.id.popup_review));
                            edtReview = (EditText) layout.findViewById(R.id.edtReview);
                            imgSendReview = (ImageView) layout.findViewById(R.id.imgSendReview);
                            reviewRatingBar = (RatingBar) layout.findViewById(R.id.prodReviewRatingBar);
                            // On Lollipop and later, index 2 of the rating bar's layered drawable,
                            // the filled-star layer, is tinted with the primary colour.
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                LayerDrawable stars = (LayerDrawable) reviewRatingBar.getProgressDrawable();
                                stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
                            }
                            imgSendReview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty text is refused with a toast. Any other text is
                                    // posted, even one made only of spaces, because it is not
                                    // trimmed.
                                    reviewContent = edtReview.getText().toString();
                                    if (!reviewContent.equalsIgnoreCase("")) {
                                        addReview();
                                        if (adapterReview != null){
                                            adapterReview.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "The Review cannot be Empty!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            reviewRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                    // The float's string form, for example "3.5", is what
                                    // addReview sends as the rate.
                                    float givenRating = reviewRatingBar.getRating();
                                    givenRate = String.valueOf(givenRating);
                                }
                            });
                            Display display = getActivity().getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            final int screenwidth = size.x;
                            int screenheight = size.y;
                            // Both scales are 1, so the popup takes the full screen size; Filter
                            // uses 0.9 for its height instead.
                            final float scale = 1F;
                            final float Vscale = 1F;
                            int width = (int) (screenwidth * scale);
                            int height = (int) (screenheight * Vscale);
                            pwindowReview = new PopupWindow(layout, width, height, true);
                            pwindowReview.setOutsideTouchable(true);
                            pwindowReview.setFocusable(true);
                            // A background drawable is set so that, on older platform versions,
                            // outside touches and the back key can dismiss the popup.
                            pwindowReview.setBackgroundDrawable(new BitmapDrawable());
                            pwindowReview.showAtLocation(layout, Gravity.CENTER, 0, 0);
                        }
                    });
                }
            }catch (Exception e){
                Log.e("selStore:onCreateView", "" + e);
            }
            return layout;
        }
        /**
         * Asks before sending. Only the positive button calls requestOfferProd, and
         * setCancelable(false) keeps the back key from closing the dialog.
         */
        public void AskOffersProduct() {
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Request!");
                alertDialogBuilder.setMessage("Request for Offers/Products?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestOfferProd();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } catch (Exception e) {
                Log.e("selStore:requestClaim", "" + e);
            }
        }
        /**
         * Posts the user id, user name and store id on the main thread and reports the result by
         * toast. A flag containing "1" means success; otherwise a flag containing "0" means
         * failure, and any other flag shows nothing. Network or JSON errors are only logged.
         */
        public void requestOfferProd() {
            try {
                String url = userDetails.askofferprod;
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                pairs.add(new BasicNameValuePair("name", userDetails.getUserName(getActivity())));
                pairs.add(new BasicNameValuePair("storeid", selStoreId));
                post.setEntity(new UrlEncodedFormEntity(pairs));

                HttpResponse response = client.execute(post);
                InputStream jsonStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonData = builder.toString();
                JSONObject json = new JSONObject(jsonData);
                flag = json.getString("flag");
                if (flag.contains("1")) {
                    Toast.makeText(getActivity(), "Request has been sent successfully!", Toast.LENGTH_LONG).show();
                }else if (flag.contains("0")){
                    Toast.makeText(getActivity(), "Request Failed! Please Try Again!!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e("selStore:requestOffProd", "" + e);
            }
        }
        /**
         * Runs on the UI thread. On a flag containing "1" the review is appended locally to
         * reviewList, the list is shown again with it, and the popup closes.
         */
        public void addReview() {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(userDetails.addStoreReview);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("storeid", selStoreId));
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                pairs.add(new BasicNameValuePair("content", reviewContent));
                pairs.add(new BasicNameValuePair("rate", givenRate));
                post.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = client.execute(post);
                InputStream jsonStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonData = builder.toString();
                JSONObject json = new JSONObject(jsonData);
                flag = json.getString("flag");
                if (flag.contains("1")) {
                    edtReview.setText("");
                    reviewList.add(new storeReview(userDetails.getUserId(getActivity()), userDetails.getUserName(getActivity()), reviewContent, givenRate));
                    reviewObj.setReviewList(reviewList);
                    // A new adapter sized to the list replaces the old one, and the static
                    // adapterReview is updated so the send handler's refresh reaches it.
                    reviewListView.setAdapter(adapterReview = new StoreReviewAdapter(getActivity(), reviewList.size()));
                    pwindowReview.dismiss();
                }
            } catch (Exception e) {
                Log.e("selStore:addReview", "" + e);
            }
        }
        /**
         * Sends the bar's current rating for the store and reports only success. The bar's
         * listener calls it on every change.
         */
        public void updateRate() {
            try {
                float rating = storeRating.getRating();
                String rate = String.valueOf(rating);
                String url = userDetails.ratingstoreurl;
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                pairs.add(new BasicNameValuePair("store_id", selStoreId));
                pairs.add(new BasicNameValuePair("store_rate", rate));
                post.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = client.execute(post);
                InputStream jsonStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonData = builder.toString();
                JSONObject json = new JSONObject(jsonData);
                flag = json.getString("flag");
                if (flag.contains("1")) {
                    Toast.makeText(getActivity(), "Thanks for your rating!!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("selStore:updateRate", "" + e);
            }
        }
        /**
         * Shows storeImg, the most recently downloaded bitmap, in a popup that fills the parent;
         * nothing is fetched here. With an empty storePic it shows the logo. Any error while
         * filling the image is ignored so that the popup still opens.
         */
        public void fullScreenImage(){
            try{
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_full_screen_image, (ViewGroup)getActivity().findViewById(R.id.full_screen_image));
                imgView = (ImageView)layout.findViewById(R.id.img_fullView);
                try{
                    if(!storePic.isEmpty()){
                        newurl = new URL(userDetails.storePicUrl.concat(storePic));
                        imgView.setImageBitmap(storeImg);
                    }else{
                        imgView.setImageResource(R.drawable.logo);
                    }
                }catch(Exception e){
                }
                PopupWindow pwindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                pwindow.setOutsideTouchable(true);
                pwindow.setFocusable(true);
                pwindow.setBackgroundDrawable(new BitmapDrawable());
                pwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
            }catch(Exception e){
                Log.e("selStore:fullScreenImag", "" + e);
            }
        }
        /**
         * Inflates a fresh filter layout each time and binds it to the static filter fields that
         * the toggle, apply and clear handlers use, so those handlers act on the latest popup. The
         * category, sub-category and brand strings are emptied here. filterPrice, usedprod, rating
         * and views keep their earlier values, while the new layout's colours and boxes start from
         * the layout's defaults.
         */
        public void Filter(){
            try {
                LayoutInflater layoutfil = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);
                loadfilterlayout = layoutfil.inflate(R.layout.popup_filter, (ViewGroup) getActivity().findViewById(R.id.popup_filter));

                linearFilterLow = (LinearLayout) loadfilterlayout.findViewById(R.id.linearFilterLow);
                linLayPriceFilter = (LinearLayout)loadfilterlayout.findViewById(R.id.linlayTopFilter);
                linearFilterHigh = (LinearLayout) loadfilterlayout.findViewById(R.id.linearFilterHigh);
                linearUsed = (LinearLayout) loadfilterlayout.findViewById(R.id.linearUsed);
                linearUnused = (LinearLayout) loadfilterlayout.findViewById(R.id.linearUnused);
                btnApplyFilter = (Button) loadfilterlayout.findViewById(R.id.FilApply);
                btnClearFilter = (Button) loadfilterlayout.findViewById(R.id.FilClear);
                CatefilList = (MultiSelectionSpinner) loadfilterlayout.findViewById(R.id.CatelistViewFilter);
                SubCatefilList = (MultiSelectionSpinner) loadfilterlayout.findViewById(R.id.SubCatelistViewFilter);
                BrandfilList = (MultiSelectionSpinner) loadfilterlayout.findViewById(R.id.BrandlistViewFilter);
                txtfilCate = (TextView) loadfilterlayout.findViewById(R.id.txtfilCate);
                txtfilSubcate = (TextView) loadfilterlayout.findViewById(R.id.txtfilSubCate);
                txtfilBrand = (TextView) loadfilterlayout.findViewById(R.id.txtfilBrand);
                txtLow = (TextView) loadfilterlayout.findViewById(R.id.txtLow);
                txtHigh = (TextView) loadfilterlayout.findViewById(R.id.txtHigh);
                chkRating = (CheckBox) loadfilterlayout.findViewById(R.id.chkRating);
                chkViews = (CheckBox) loadfilterlayout.findViewById(R.id.chkViews);

                checkfilterCategory = "";
                checkfiltersubCate = "";
                checkfilterBrand = "";

                linLayPriceFilter.requestFocus();
                CatefilList.setFocusable(true);
                SubCatefilList.setFocusable(true);
                BrandfilList.setFocusable(true);

                txtusedProd = (TextView) loadfilterlayout.findViewById(R.id.txtfilterUsed);
                txtunusedProd = (TextView) loadfilterlayout.findViewById(R.id.txtfilterUnused);

                linearFilterLow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilterLow();
                    }
                });
                linearFilterHigh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilterHigh();
                    }
                });
                linearUsed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilterUsed();
                    }
                });
                linearUnused.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilterUnused();
                    }
                });
                btnApplyFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyFilter();
                    }
                });
                btnClearFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClearFilter();
                    }
                });
                chkRating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkRating();
                    }
                });
                chkViews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkViews();
                    }
                });
                // A list of size 1 holds only its placeholder, so its label and spinner are
                // hidden.
                if (CategoryList.size() == 1){
                    txtfilCate.setVisibility(View.GONE);
                    CatefilList.setVisibility(View.GONE);
                }else{
                    txtfilCate.setVisibility(View.VISIBLE);
                    CatefilList.setVisibility(View.VISIBLE);
                }
                if (SubCategoryList.size() == 1){
                    txtfilSubcate.setVisibility(View.GONE);
                    SubCatefilList.setVisibility(View.GONE);
                }else{
                    txtfilSubcate.setVisibility(View.VISIBLE);
                    SubCatefilList.setVisibility(View.VISIBLE);
                }
                if (BrandList.size() == 1){
                    txtfilBrand.setVisibility(View.GONE);
                    BrandfilList.setVisibility(View.GONE);
                }else{
                    txtfilBrand.setVisibility(View.VISIBLE);
                    BrandfilList.setVisibility(View.VISIBLE);
                }
                loadFilter();
                // The popup is full width and 90% of the screen height. A 1080 by 1920 screen
                // gives 1080 by 1728.
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenwidth = size.x;
                int screenheight = size.y;
                float scale = 1F;
                double Vscale = 0.9;
                int width = (int) (screenwidth * scale);
                int height = (int) (screenheight * Vscale);
                pwindowfilter = new PopupWindow(loadfilterlayout, width, height, true);
                pwindowfilter.setOutsideTouchable(true);
                pwindowfilter.setFocusable(true);
                pwindowfilter.setBackgroundDrawable(new BitmapDrawable());
                // Showing is posted to the storelist view so it runs after the current click is
                // handled. The dim layer is shown first so the filter popup opens above it.
                getActivity().findViewById(R.id.storelist).post(new Runnable() {
                    public void run() {
                        dimBackground();
                        pwindowfilter.showAtLocation(loadfilterlayout, Gravity.CENTER, 0, 0);
                    }
                });
                // Closing the filter popup in any way also removes the dim layer, if it is still
                // shown.
                pwindowfilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (fadePopup != null) {
                            fadePopup.dismiss();
                            fadePopup = null;
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("SelStore:Filter", "" + e);
            }
        }

        /**
         * Shows a screen-sized layer at the top-left corner. Tapping the layer removes it, and the
         * reference is set to null so the filter's dismiss listener skips it afterwards.
         */
        private PopupWindow dimBackground() {
            try {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);
                dim_bg = inflater.inflate(R.layout.popup_dim_background, (ViewGroup) getActivity().findViewById(R.id.fadePopup));
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenwidth = size.x;
                int screenheight = size.y;
                float scale = 1F;
                float Vscale = 1F;
                int width = (int) (screenwidth * scale);
                int height = (int) (screenheight * Vscale);
                fadePopup = new PopupWindow(dim_bg, width, height, false);
                fadePopup.setOutsideTouchable(true);
                fadePopup.setFocusable(true);
                fadePopup.showAtLocation(dim_bg, Gravity.NO_GRAVITY, 0, 0);
                dim_bg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fadePopup != null) {
                            fadePopup.dismiss();
                            fadePopup = null;
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("SelProd:dimBackground", "" + e);
            }
            return fadePopup;
        }
        /**
         * Fills only the spinners that have real values beyond the placeholder. ClearFilter calls
         * it again after emptying the filter strings.
         */
        public void loadFilter(){
            try{
                if (CategoryList.size() > 1){
                    CatefilList.setItems(CategoryList);
                }
                if (SubCategoryList.size() > 1){
                    SubCatefilList.setItems(SubCategoryList);
                }
                if (BrandList.size() > 1){
                    BrandfilList.setItems(BrandList);
                }
            }catch(Exception e){
                Log.e("selStore:loadFilter", "" + e);
            }
        }
        /**
         * Follows the box state after each click. The clause takes effect only when Apply is
         * pressed.
         */
        public void checkRating(){
            if (chkRating.isChecked()){
                rating = "ProductRate DESC";
            }else{
                rating = "";
            }
        }
        public void checkViews(){
            if (chkViews.isChecked()){
                views = "Views DESC";
            }else{
                views = "";
            }
        }
        /**
         * Selection is kept in the text colour: black means off, the blue shade means chosen.
         * Choosing Low turns High black. Turning a choice off empties filterPrice.
         */
        public void FilterLow() {
            try {
                // The toggle state is read from the text colour, and only black counts as off. If
                // the layout starts the text in any other colour, the first click turns the choice
                // off and empties filterPrice.
                if (txtLow.getCurrentTextColor() == Color.parseColor("#000000")) {
                    txtLow.setTextColor(Color.parseColor("#566cfe"));
                    txtHigh.setTextColor(Color.parseColor("#000000"));
                    filterPrice = "OfferPrice ASC";
                } else {
                    txtLow.setTextColor(Color.parseColor("#000000"));
                    txtHigh.setTextColor(Color.parseColor("#000000"));
                    filterPrice = "";
                }
            } catch (Exception e) {
                Log.e("selStore:FilterLow", "" + e);
            }
        }

        /**
         * Mirror of FilterLow: choosing High sets "OfferPrice DESC" and turns Low black.
         */
        public void FilterHigh() {
            try { if (txtHigh.getCurrentTextColor() == Color.parseColor("#000000")) {
                txtHigh.setTextColor(Color.parseColor("#566cfe"));
                txtLow.setTextColor(Color.parseColor("#000000"));
                filterPrice = "OfferPrice DESC";
            } else {
                txtHigh.setTextColor(Color.parseColor("#000000"));
                txtLow.setTextColor(Color.parseColor("#000000"));
                filterPrice = "";
            }
            } catch (Exception e) {
                Log.e("selStore:FilterHigh", "" + e);
            }
        }
        /**
         * Same colour-based toggle as the price filter. Turning a choice off empties usedprod.
         */
        public void FilterUsed() {
            try { if (txtusedProd.getCurrentTextColor() == Color.parseColor("#000000")) {
                txtusedProd.setTextColor(Color.parseColor("#566cfe"));
                txtunusedProd.setTextColor(Color.parseColor("#000000"));
                usedprod = "yes";
            } else {
                txtusedProd.setTextColor(Color.parseColor("#000000"));
                txtunusedProd.setTextColor(Color.parseColor("#000000"));
                usedprod = "";
            }
            } catch (Exception e) {
                Log.e("selStore:FilterUsed", "" + e);
            }
        }
        /**
         * Choosing Unused sets usedprod to "no" and turns Used black; turning it off empties
         * usedprod.
         */
        public void FilterUnused(){
            try{
                if (txtunusedProd.getCurrentTextColor() == Color.parseColor("#000000")) {
                    txtunusedProd.setTextColor(Color.parseColor("#566cfe"));
                    txtusedProd.setTextColor(Color.parseColor("#000000"));
                    usedprod = "no";
                }else{
                    txtunusedProd.setTextColor(Color.parseColor("#000000"));
                    txtusedProd.setTextColor(Color.parseColor("#000000"));
                    usedprod = "";
                }
            }catch(Exception e){
                Log.e("selStore:FilterUnused", "" + e);
            }
        }
        /**
         * Runs on the main thread when Apply is tapped. An empty usedprod is sent as "no", so
         * leaving both used options off sends the same value as choosing Unused. Selections are
         * read only from visible spinners whose list has real values, and the placeholder text is
         * removed from each joined selection. On a positive count the product list is replaced by
         * the result and the grid gets a new adapter. On zero the popup just closes and the grid
         * keeps its items.
         */
        public void ApplyFilter() {
            if (usedprod.equalsIgnoreCase("")){
                usedprod = "no";
            }
            if (CategoryList.size() > 1){
                if(CatefilList.getVisibility() == View.VISIBLE){
                    checkfilterCategory = CatefilList.getSelectedItemsAsString();
                    if (checkfilterCategory.contains("Choose Category")){
                        checkfilterCategory = checkfilterCategory.replace("Choose Category", "");
                    }
                }
            }
            if (SubCategoryList.size() > 1){
                if(SubCatefilList.getVisibility() == View.VISIBLE){
                    checkfiltersubCate = SubCatefilList.getSelectedItemsAsString();
                    if (checkfiltersubCate.contains("Choose Sub Category")){
                        checkfiltersubCate = checkfiltersubCate.replace("Choose Sub Category", "");
                    }
                }
            }
            if (BrandList.size() > 1){
                if(BrandfilList.getVisibility() == View.VISIBLE){
                    checkfilterBrand = BrandfilList.getSelectedItemsAsString();
                    if (checkfilterBrand.contains("Choose Brand")){
                        checkfilterBrand = checkfilterBrand.replace("Choose Brand", "");
                    }
                }
            }
            try{
                String url = userDetails.getfilterproductsurl;
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                pairs.add(new BasicNameValuePair("City", userDetails.getCity(getActivity())));
                pairs.add(new BasicNameValuePair("price", filterPrice));
                pairs.add(new BasicNameValuePair("StoreId", selStoreId));
                pairs.add(new BasicNameValuePair("usedprod", usedprod));
                pairs.add(new BasicNameValuePair("rating", rating));
                pairs.add(new BasicNameValuePair("views", views));
                pairs.add(new BasicNameValuePair("category", checkfilterCategory));
                pairs.add(new BasicNameValuePair("subcategory", checkfiltersubCate));
                pairs.add(new BasicNameValuePair("brand", checkfilterBrand));
                post.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = client.execute(post);
                InputStream jsonStream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonData = builder.toString();
                JSONObject json = new JSONObject(jsonData);
                // count bounds the loop over the first inner array of "Filter". Rows whose
                // "success" is not "1" are skipped, so fewer than count products can be kept.
                int count = json.getInt("count");
                if (count > 0){
                    productList.clear();
                    productObj.productList.clear();
                    final JSONArray jsonArray = json.getJSONArray("Filter");
                    final JSONArray arrays = jsonArray.getJSONArray(0);
                    for (int i = 0; i < count; i = i + 1) {
                        JSONObject jsonObject = arrays.optJSONObject(i);
                        if(jsonObject.getString("success").equalsIgnoreCase("1") && !productList.contains((jsonObject.getString("prodid"))) && !productList.contains((jsonObject.getString("name")))) {
                            productList.add(new storeProducts(jsonObject.getString("prodid"), jsonObject.getString("name"), jsonObject.getString("actprice"), jsonObject.getString("offprice"), jsonObject.getString("discount"), jsonObject.getString("pic"), jsonObject.getString("hot"), jsonObject.getString("extraoffer"), jsonObject.getString("usedprod"), jsonObject.getString("storeid"), jsonObject.getString("storetype"), jsonObject.getString("size"), jsonObject.getString("sizeformat"), jsonObject.getString("fav")));
                        }
                    }
                    productObj.setProductList(productList);
                    // productCount now counts the filtered rows and sizes the new adapter.
                    productCount = productObj.productList.size();
                    final StoreProductsAdapter adapterProduct = new StoreProductsAdapter(getActivity(), productCount);
                    gridViewStoreProd.setAdapter(adapterProduct);
                    adapterProduct.notifyDataSetChanged();
                    pwindowfilter.dismiss();
                }else if(count == 0){
                    if(pwindowfilter != null){
                        pwindowfilter.dismiss();
                        pwindowfilter = null;
                    }
                }
            }catch(Exception e){
                Log.e("selStore:ApplyFilter", "" + e);
            }
        }
        /**
         * Resets the highlight colours, the boxes, the category, sub-category and brand choices
         * and the filter strings sent by ApplyFilter.
         */
        public void ClearFilter(){
            try{
                txtHigh.setTextColor(Color.parseColor("#000000"));
                txtLow.setTextColor(Color.parseColor("#000000"));
                txtusedProd.setTextColor(Color.parseColor("#000000"));
                txtunusedProd.setTextColor(Color.parseColor("#000000"));
                if(chkRating.isChecked()){
                    chkRating.setChecked(false);
                }
                chkViews.setChecked(false);
                filterPrice = ""; usedprod = ""; rating = ""; views = "";
                checkfilterCategory = ""; checkfiltersubCate = ""; checkfilterBrand = "";
                // The grid is not reloaded here. It keeps any filtered result until Apply runs
                // again.
                loadFilter();
            }catch(Exception e){
                Log.e("selStore:clearFilter", "" + e);
            }
        }
        /**
         * Fills the details page from the static store fields that getSelStoreDet set in onCreate,
         * so it shows current values only if that request succeeded. The rows for hours, days and
         * email are hidden when the value is empty or the text "null", which is what org.json's
         * getString returns for a JSON null.
         */
        public void loadStoreDetails(){
            try{
                txtName = (TextView)layout.findViewById(R.id.txtStoreName);
                txtType = (TextView)layout.findViewById(R.id.txtStoreType);
                txtAdrs = (TextView)layout.findViewById(R.id.txtStoreAdrs);
                linearStoreTime = (LinearLayout)layout.findViewById(R.id.linearStoreTime);
                linearStoreDays = (LinearLayout)layout.findViewById(R.id.linearStoreDays);
                linearStoreEmail = (LinearLayout)layout.findViewById(R.id.linearStoreEmail);
                txtStoreId = (TextView)layout.findViewById(R.id.txtStoreId);
                txtTime = (TextView)layout.findViewById(R.id.txtStoreTime);
                txtDays = (TextView)layout.findViewById(R.id.txtStoreDays);
                txtEmail = (TextView)layout.findViewById(R.id.txtStoreEmail);

                imgStore = (ImageView)layout.findViewById(R.id.imgStore);
                storeRating = (RatingBar)layout.findViewById(R.id.storeRatingBar);
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LayerDrawable stars = (LayerDrawable) storeRating.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
                btnPrevious = (LinearLayout)layout.findViewById(R.id.btnPreviousImg);
                btnNext = (LinearLayout)layout.findViewById(R.id.btnNextImg);
                txtStoreId.setText(selStoreId);
                txtName.setText(storeName);
                txtType.setText(storeType);
                txtAdrs.setText(storeAdrs);
                if (!storeTime.isEmpty() && !storeTime.equalsIgnoreCase("null")) {
                    if(storeTime == null){
                        linearStoreTime.setVisibility(View.GONE);
                    }else if(storeTime.length() == 0){
                        linearStoreTime.setVisibility(View.GONE);
                    }else if(storeTime.equalsIgnoreCase("")){
                        linearStoreTime.setVisibility(View.GONE);
                    }else {
                        txtTime.setText(storeTime);
                    }
                }else{
                    linearStoreTime.setVisibility(View.GONE);
                }
                if (!storeDays.isEmpty() && !storeDays.equalsIgnoreCase("null")) {
                    if(storeDays == null){
                        linearStoreDays.setVisibility(View.GONE);
                    }else if(storeDays.length() == 0){
                        linearStoreDays.setVisibility(View.GONE);
                    }else if(storeDays.equalsIgnoreCase("")){
                        linearStoreDays.setVisibility(View.GONE);
                    }else {
                        txtDays.setText(storeDays);
                    }
                }else{
                    linearStoreDays.setVisibility(View.GONE);
                }
                if (!storeEmail.isEmpty() && !storeEmail.equalsIgnoreCase("null")) {
                    if(storeEmail == null){
                        linearStoreEmail.setVisibility(View.GONE);
                    }else if(storeEmail.length() == 0){
                        linearStoreEmail.setVisibility(View.GONE);
                    }else if(storeEmail.equalsIgnoreCase("")){
                        linearStoreEmail.setVisibility(View.GONE);
                    }else {
                        txtEmail.setText(storeEmail);
                    }
                }else{
                    linearStoreEmail.setVisibility(View.GONE);
                }
                // Five stars with a step of 0.3, so a touch is rounded to a multiple of 0.3 such
                // as 3.9 or 4.2.
                storeRating.setNumStars(5);
                storeRating.setRating(storeRate);
                storeRating.setStepSize(0.3F);
                // Attached after setRating, so showing the stored rating does not post one. Every
                // later change calls updateRate, whether or not fromUser is set.
                storeRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        updateRate();
                    }
                });
                try {
                    // An empty list means the details request did not fill ImageList, because a
                    // split always gives at least one entry. That case sets the logo and then
                    // falls into the several-images branch, whose get(0) throws; the catch below
                    // sets the logo again.
                    if(ImageList.size() == 0){
                        imgStore.setImageResource(R.drawable.logo);
                    }
                    // With one image both arrows are hidden. An empty name or the text "null", as
                    // from a store with no picture, shows the logo.
                    if (ImageList.size() == 1) {
                        btnPrevious.setVisibility(View.GONE);
                        btnNext.setVisibility(View.GONE);
                        if (!ImageList.get(0).isEmpty() && !ImageList.get(0).equalsIgnoreCase("null")) {
                            imgStore.setVisibility(View.VISIBLE);
                            try {
                                newurl = new URL(userDetails.storePicUrl.concat(ImageList.get(0)));
                                new DownloadImageTask().execute(newurl.toString());
                            } catch (MalformedURLException e) {
                                imgStore.setImageResource(R.drawable.logo);
                                Log.e("selStore:storePicUrl", "" + e);
                            }
                        } else {
                            imgStore.setImageResource(R.drawable.logo);
                        }
                    } else {
                        // With several images the first one is shown and only Next is visible.
                        index = 0;
                        imgStore.setVisibility(View.VISIBLE);
                        btnPrevious.setVisibility(View.GONE);
                        btnNext.setVisibility(View.VISIBLE);
                        if (index == 0) {
                            try {
                                newurl = new URL(userDetails.storePicUrl.concat(ImageList.get(0)));
                                new DownloadImageTask().execute(newurl.toString());
                            } catch (MalformedURLException e) {
                                Log.e("selStore:storePicUrl", "" + e);
                            }
                        }
                    }
                    btnPrevious.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreviousstoreImage();
                        }
                    });
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NextstoreImage();
                        }
                    });
                }catch(Exception e){
                    imgStore.setImageResource(R.drawable.logo);
                }
                imgStore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullScreenImage();
                    }
                });
            }catch(Exception e){
                Log.e("SelStore:loadStoreDetai", "" + e);
            }
        }
        /**
         * Steps back one image, or stays at 0 at the start and downloads the same image again. The
         * arrows are then updated from the new index.
         */
        public void PreviousstoreImage() {
            try {
                if (ImageList.size() > 0) {
                    if (index == 0) {
                        newurl = new URL(userDetails.storePicUrl.concat(ImageList.get(index)));
                    } else {
                        index--;
                        newurl = new URL(userDetails.storePicUrl.concat(ImageList.get(index)));
                    }
                    CheckNextButtonVisible();
                    new DownloadImageTask().execute(newurl.toString());
                } else {
                    imgStore.setImageResource(R.drawable.logo);
                }
            } catch (Exception e) {
                Log.e("SelStore:PreviousstoreI", "" + e);
            }
        }
        /**
         * Steps forward, or stays at the last index; with 3 images, Next at index 2 reloads image
         * 2.
         */
        public void NextstoreImage() {
            try {
                if (ImageList.size() > 0) {
                    if (index == ImageList.size() - 1) {
                        newurl = new URL(userDetails.storePicUrl.concat(ImageList.get(index)));
                    } else {
                        index++;
                        newurl = new URL(userDetails.storePicUrl.concat(ImageList.get(index)));
                    }
                    CheckNextButtonVisible();
                    new DownloadImageTask().execute(newurl.toString());
                } else {
                    imgStore.setImageResource(R.drawable.logo);
                }
            } catch (Exception e) {
                Log.e("SelStore:NextstoreImage", "" + e);
            }
        }
        /**
         * With 3 images, index 0 shows only Next, index 1 shows both, and index 2 shows only
         * Previous.
         */
        public void CheckNextButtonVisible() {
            try {
                if (index == 0) {
                    btnNext.setVisibility(View.VISIBLE);
                    btnPrevious.setVisibility(View.GONE);
                } else if (index == ImageList.size() - 1) {
                    btnNext.setVisibility(View.GONE);
                    btnPrevious.setVisibility(View.VISIBLE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                    btnPrevious.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("SelStore:CheckNextButto", "" + e);
            }
        }
        /**
         * Decodes the image off the main thread and stores it in storeImg as well as returning it.
         * A failed download returns null, which clears the image view. Quick taps can leave
         * several downloads running, and the one that finishes last decides what is shown.
         */
        private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

            @Override
            protected Bitmap doInBackground(String... urls) {
                return loadImageFromNetwork(urls[0]);
            }

            private Bitmap loadImageFromNetwork(String url)
            {
                try {
                    storeImg = BitmapFactory.decodeStream((InputStream) new URL(url).getContent());

                    return storeImg;
                } catch (FileNotFoundException e) {
                    Log.e("selStore:ImgFrmNetwork", "" + e);
                } catch (MalformedURLException e) {
                    Log.e("selStore:ImgFrmNetwork", ""+ e);
                } catch (IOException e) {
                    Log.e("selStore:ImgFrmNetwork", "" + e);
                }

                return null;
            }
            @Override
            protected void onPostExecute(Bitmap result) {
                imgStore.setImageBitmap(result);
            }
        }
        /*Asynch task*/
        private class BackgroundProducts extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                storeProducts();
                return "Executed";
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    storeProgressBar.setVisibility(View.GONE);
                    if (ProductIdList.size() > 0) {
                        fab.setVisibility(View.VISIBLE);
                        StoreProductsAdapter adapterProduct = new StoreProductsAdapter(getActivity(), productCount);
                        gridViewStoreProd.setAdapter(adapterProduct);
                        gridViewStoreProd.setSelection(prodCurrPos);
                        gridViewStoreProd.requestFocus();
                    } else {
                        gridViewStoreProd.setNumColumns(1);
                        emptyValuesList = new ArrayList<String>();
                        emptyValuesList.add("Ask for Products!");
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_1, android.R.id.text1, emptyValuesList);
                        gridViewStoreProd.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    Log.e("selStore:onPostExecute", "" + e);
                }
            }

            @Override
            protected void onPreExecute() {
                storeProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
            }

            /**
             * Posts the user id, the joined ProductId and the store id. On a positive count the
             * three filter lists are cleared and restarted with their placeholders, so they hold
             * only this page's values. Each row whose "success" is "1" adds its id and product,
             * plus its non-empty type, subcategory and brand once each. On a zero count or an
             * error nothing changes.
             */
            private void storeProducts() {
                try {
                    String url = userDetails.getSelStoreProducts;
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                    pairs.add(new BasicNameValuePair("ProductId", ProductId));
                    pairs.add(new BasicNameValuePair("storeid", selStoreId));
                    post.setEntity(new UrlEncodedFormEntity(pairs));
                    InputStream jsonStream = client.execute(post).getEntity().getContent();
                    // UTF-8 is named here, unlike the other readers, which use the default
                    // charset; the 8 is the buffer size in characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream, "utf-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String jsonData = builder.toString();
                    JSONObject json = new JSONObject(jsonData);
                    int count = json.getInt("count");
                    if (count > 0) {
                        CategoryList.clear(); SubCategoryList.clear(); BrandList.clear();
                        if (!CategoryList.contains("Choose Category")){
                            CategoryList.add("Choose Category");
                        }
                        if (!SubCategoryList.contains("Choose Sub Category")){
                            SubCategoryList.add("Choose Sub Category");
                        }
                        if (!BrandList.contains("Choose Brand")){
                            BrandList.add("Choose Brand");
                        }
                        final JSONArray jsonArray = json.getJSONArray("product");
                        final JSONArray arrays = jsonArray.getJSONArray(0);
                        for (int i = 0; i < count; i = i + 1) {
                            JSONObject jsonObject = arrays.optJSONObject(i);
                            if(jsonObject.getString("success").equalsIgnoreCase("1")) {
                                ProductIdList.add(jsonObject.getString("prodid"));
                                productList.add(new storeProducts(jsonObject.getString("prodid"), jsonObject.getString("name"), jsonObject.getString("actprice"), jsonObject.getString("offprice"), jsonObject.getString("discount"), jsonObject.getString("pic"), jsonObject.getString("hot"), jsonObject.getString("extraoffer"), jsonObject.getString("usedprod"), jsonObject.getString("storeid"), jsonObject.getString("storetype"), jsonObject.getString("size"), jsonObject.getString("sizeformat"), jsonObject.getString("fav")));

                                if (!jsonObject.getString("type").isEmpty() && !jsonObject.getString("type").equalsIgnoreCase("null")) {
                                    if (!CategoryList.contains(jsonObject.getString("type"))){
                                        CategoryList.add(jsonObject.getString("type"));
                                    }
                                }
                                if (!jsonObject.getString("subcate").isEmpty() && !jsonObject.getString("subcate").equalsIgnoreCase("null")) {
                                    if (!SubCategoryList.contains(jsonObject.getString("subcate"))){
                                        SubCategoryList.add(jsonObject.getString("subcate"));
                                    }
                                }
                                if (!jsonObject.getString("brand").isEmpty() && !jsonObject.getString("brand").equalsIgnoreCase("null")) {
                                    if (!BrandList.contains(jsonObject.getString("brand"))){
                                        BrandList.add(jsonObject.getString("brand"));
                                    }
                                }
                            }
                        }
                        ProductId = TextUtils.join(",", ProductIdList);
                        productObj.setProductList(productList);
                        // productCount counts every product id held across all pages, not just
                        // this page.
                        productCount = ProductIdList.size();
                    }
                } catch (Exception e) {
                    Log.e("selStore:getSelStorePro", "" + e);
                }
            }
        }
        /**
         * Loads one page of offers. onPostExecute shows the grid at offCurrPos when any offer is
         * held, otherwise the "Ask for Offers!" row, and hides the progress bar in both cases.
         */
        private class BackgroundOffers extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                storeOffers();
                return "Executed";
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (OfferIdList.size() > 0) {
                        StoreOffersAdapter adapterOffer = new StoreOffersAdapter(getActivity(), offerCount);
                        gridViewStoreOff.setAdapter(adapterOffer);
                        gridViewStoreOff.setSelection(offCurrPos);
                        gridViewStoreOff.requestFocus();
                    }else if(OfferIdList.size() == 0){
                        gridViewStoreOff.setNumColumns(1);
                        emptyValuesList = new ArrayList<String>();
                        emptyValuesList.add("Ask for Offers!");
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_1, android.R.id.text1, emptyValuesList);
                        gridViewStoreOff.setAdapter(adapter);
                    }
                    storeProgressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e("selStore:onPost(Offer)", "" + e);
                }
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onProgressUpdate(Void... values) {
            }

            /**
             * Sends the user id, store id, joined OfferId, LowerLimit and the user's saved
             * position, and each offer row brings back a "distance". Accepted rows are appended to
             * OfferIdList and offerList, and offerCount becomes the total held.
             */
            private void storeOffers() {
                try {
                    String url = userDetails.getSelStoreOffers;
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                    pairs.add(new BasicNameValuePair("storeid", selStoreId));
                    pairs.add(new BasicNameValuePair("OfferId", OfferId));
                    pairs.add(new BasicNameValuePair("LowerLimit", "" + lowerLimitOffer));
                    pairs.add(new BasicNameValuePair("lat", userDetails.getUserLat(getActivity())));
                    pairs.add(new BasicNameValuePair("lon", userDetails.getUserLon(getActivity())));
                    post.setEntity(new UrlEncodedFormEntity(pairs));
                    InputStream jsonStream = client.execute(post).getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
                    StringBuilder builder = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String jsonData = builder.toString();
                    JSONObject json = new JSONObject(jsonData);
                    int Count = json.getInt("count");
                    if (Count > 0) {
                        final JSONArray jsonArray = json.getJSONArray("offer");
                        final JSONArray arrays = jsonArray.getJSONArray(0);
                        for (int i = 0; i < Count; i = i + 1) {
                            JSONObject jsonObject = arrays.optJSONObject(i);
                            if(jsonObject.getString("success").equalsIgnoreCase("1")) {
                                OfferIdList.add(jsonObject.getString("offerid"));
                                offerList.add(new storeOffers(jsonObject.getString("offerid"), jsonObject.getString("title"), jsonObject.getString("offerpic"), jsonObject.getString("distance"), jsonObject.getString("fav")));
                            }
                        }
                        OfferId = TextUtils.join(",", OfferIdList);
                        storeOffersobj.setOfferList(offerList);
                        offerCount = OfferIdList.size();
                    }
                } catch (Exception e) {
                    Log.e("selStore:getSelStoreOff", "" + e);
                }
            }
        }
        /**
         * Loads all reviews in one request. onPostExecute binds an adapter of reviewCount rows or,
         * when the count is zero, a single "No reviews!" row.
         */
        private class BackgroundGetReview extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                getReview();
                return "Executed";
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (reviewCount > 0) {
                        adapterReview = new StoreReviewAdapter(getActivity(), reviewCount);
                        reviewListView.setAdapter(adapterReview);
                        storeProgressBar.setVisibility(View.GONE);
                    }else{
                        storeProgressBar.setVisibility(View.GONE);
                        emptyValuesList = new ArrayList<String>();
                        emptyValuesList.add("No reviews!");
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, android.R.id.text1, emptyValuesList);
                        reviewListView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    Log.e("SelStore:onPostReview", "" + e);
                }
            }

            @Override
            protected void onPreExecute() {
                storeProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
            }

            /**
             * reviewCount first takes the server count, which bounds the loop. It is then replaced
             * by the number of rows kept, since rows whose "success" is not "1" are skipped: a
             * count of 5 with one failed row gives 4.
             */
            private void getReview() {
                try {
                    String url = userDetails.getSelStoreReviews;
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(getActivity())));
                    pairs.add(new BasicNameValuePair("storeid", selStoreId));
                    post.setEntity(new UrlEncodedFormEntity(pairs));
                    InputStream jsonStream = client.execute(post).getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
                    StringBuilder builder = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String jsonData = builder.toString();
                    JSONObject json = new JSONObject(jsonData);
                    reviewCount = json.getInt("count");
                    if (reviewCount > 0) {
                        final JSONArray jsonArray = json.getJSONArray("review");
                        final JSONArray arrays = jsonArray.getJSONArray(0);
                        for (int i = 0; i < reviewCount; i = i + 1) {
                            JSONObject jsonObject = arrays.optJSONObject(i);
                            if(jsonObject.getString("success").equalsIgnoreCase("1")) {
                                reviewList.add(new storeReview(jsonObject.getString("userid"), jsonObject.getString("name"), jsonObject.getString("content"), jsonObject.getString("rate")));
                            }
                        }
                        reviewObj.setReviewList(reviewList);
                        reviewCount = reviewObj.reviewList.size();
                    }
                } catch (Exception e) {
                    Log.e("selStore:getSelStoreRev", "" + e);
                }
            }
        }
    }
    /**
     * Runs on the main thread during onCreate and fills the static store fields when the flag
     * contains "1". Fields are read in order, so a missing key or an unparsable "rate" stops there
     * and leaves the later fields and the contact check undone. The picture value splits on
     * commas: "a.jpg,b.jpg" gives two images.
     */
    public void getSelStoreDet(){
        try {
            parseQuery();
            String url = userDetails.getSelStoreDetails;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("storeid", selStoreId));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            InputStream jsonStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String jsonData = builder.toString();
            JSONObject json = new JSONObject(jsonData);
            flag = json.getString("flag");
            if (flag.contains("1")) {
                storeName = json.getString("name");
                storeType = json.getString("type");
                storeAdrs = json.getString("adrs");
                storeCon = json.getString("con");
                storeWeb = json.getString("web");
                storePic = json.getString("pic");
                // Arrays.asList gives a fixed-size list backed by the split array, which replaces
                // the earlier list object.
                ImageList = Arrays.asList((storePic.split(",")));
                selLat = json.getDouble("lat");
                selLon = json.getDouble("lon");
                storeLatLng = new LatLng(selLat, selLon);
                storeRate = Float.parseFloat(json.getString("rate"));
                storeCity = json.getString("city");
                storeHot = json.getString("hot");
                storeTime = json.getString("time");
                storeDays = json.getString("days");
                fav = json.getString("fav");
                storeEmail = json.getString("email");
                CheckContact();
            }
        }catch (Exception e){
            Log.e("selStore:getSelStoreDet","" + e);
        }
    }
    /**
     * Looks the store number up in contacts. If it is missing and non-empty, it is added as a new
     * contact, which onBackPressed may delete later; conExists records which case applied.
     */
    public void CheckContact(){
        try {
            if (contactExists(SelectedStoreDetails.this, storeCon)){
                conExists = true;
            }else{
                conExists = false;
                if(!storeCon.isEmpty()) {
                    addContact();
                }else{
                    Toast.makeText(getApplicationContext(), "Sorry! No Contact Number Found!", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            Log.e("SelStoreDet:CheckContac","" + e);
        }
    }
    /**
     * Takes a View so it matches the signature an android:onClick handler needs. It asks for
     * confirmation first, and the dialog cannot be closed with the back key.
     */
    public void requestClaim (View v){
        try{
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Claim My Business!!");
            alertDialogBuilder.setMessage("Is this your Business?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ClaimBusiness();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }catch(Exception e){
            Log.e("selStore:requestClaim", "" + e);
        }
    }
    /**
     * Posts the user and store ids on the main thread. A flag containing "1" gives the success
     * toast; otherwise one containing "0" gives the failure toast, and any other flag shows
     * nothing.
     */
    public void ClaimBusiness(){
        try{
            parseQuery();
            String url = userDetails.claimBusiness;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("UserId", userDetails.getUserId(this)));
            pairs.add(new BasicNameValuePair("StoreId", selStoreId));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            InputStream jsonStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String jsonData = builder.toString();
            JSONObject json = new JSONObject(jsonData);
            flag = json.getString("flag");
            if (flag.contains("1")) {
                Toast.makeText(getApplicationContext(), "Request has been Sent successfully!", Toast.LENGTH_LONG).show();
            }else if (flag.contains("0")){
                Toast.makeText(getApplicationContext(), "Request Failed! Please Try Again!!", Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            Log.e("selStore:ClaimBusiness", "" + e);
        }
    }
    /**
     * Builds one batch: a raw contact with no account, then name and phone rows that point back to
     * it through back-reference index 0, the position of the first operation. The name carries the
     * "Fly2Spot - " prefix that deleteContact later matches exactly. Writing needs the contacts
     * write permission, and a refusal is caught and logged.
     */
    public void addContact(){
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            if (storeName != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "Fly2Spot - " + storeName).build());
            }
            if (storeCon != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, storeCon).withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }
            res = getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }catch(Exception e){
            Log.e("selStore:addContact", "" + e);
        }
    }
    /*Contact number*/
    public void chat(View v){
        // A non-empty number sets chatClicked before the chat opens, so onBackPressed keeps the
        // contact even if opening fails. Every empty case shows the same toast.
        try{
            if(storeCon.length() != 0) {
                try {
                    chatClicked = true;
                    sendtoWhatsApp();
                }catch(Exception e){
                    Log.e("selStore:chat", "" + e);
                }
            } else {
                if (storeCon.isEmpty()) {
                    Toast.makeText(this, "Sorry! No Contact Number Found!", Toast.LENGTH_LONG).show();
                } else if (storeCon == null) {
                    Toast.makeText(this, "Sorry! No Contact Number Found!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Sorry! No Contact Number Found!", Toast.LENGTH_LONG).show();
                }
            }
        }catch(Exception e){
            Log.e("selStore:chat", "" + e);
        }
    }
    /**
     * Removes every "+" from the number and opens an smsto: address limited to one messaging app
     * package, with a "chat" extra, through a chooser with an empty title.
     */
    public void sendtoWhatsApp(){
        try {
            String whatsCon = storeCon.replace("+", "");
            Uri uri = Uri.parse("smsto:" + whatsCon);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.setPackage("com.whatsapp");
            if (i != null) {
                i.putExtra("chat", true);
                startActivity(Intent.createChooser(i, ""));
            } else {
                Toast.makeText(getApplicationContext(), "Please download WhatsApp for Live Chat with the Business!", Toast.LENGTH_LONG).show();
                Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        }catch(Exception e){
            Log.e("selStore:sendtoWhatsApp", "" + e);
        }
    }
    /**
     * Queries the phone lookup filter for the number and returns true when at least one row
     * matches. The cursor is closed either way, and any error, such as a missing read permission,
     * gives false.
     */
    public boolean contactExists(Activity _activity, String number) {
        try {
            /// number is the phone number
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
            Cursor cur = _activity.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
            try {
                if (cur.moveToFirst()) {
                    return true;
                }
            } finally {
                if (cur != null)
                    cur.close();
            }
        }catch (Exception e){
            Log.e("SelStoreDet:contactExis","" + e);
        }
        return false;
    }
    /**
     * ACTION_CALL dials straight away and needs the call-phone permission; a refusal or a missing
     * dialer is caught and logged.
     */
    public void call(){
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + storeCon));
            startActivity(callIntent);
        }catch(Exception e){
            Log.e("selStore:sendtoWhatsApp", "" + e);
        }
    }
    /**
     * Calls when the number is non-empty and logs the number. Every empty case shows the same
     * toast.
     */
    public void cPhone(View v){
        try {
            if(storeCon.length() != 0) {
                try {
                    call();
                    PrintLog.myLog("Tel::", storeCon);
                }catch(Exception e){
                    Log.e("selStore:cPhone", "" + e);
                }
            }else {
                if (storeCon.isEmpty()) {
                    Toast.makeText(this, "Sorry! No Contact Number Found!", Toast.LENGTH_LONG).show();
                } else if (storeCon == null) {
                    Toast.makeText(this, "Sorry! No Contact Number Found!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Sorry! No Contact Number Found!", Toast.LENGTH_LONG).show();
                }
            }
        }catch(Exception e){
            Log.e("SelStoreDet:cPhone", "" + e);
        }
    }
    /**
     * The address goes to the web screen through the static AllConstants.webUrl rather than the
     * intent, together with a "StoreWeb" extra of "No". topTitle is set only after startActivity
     * returns.
     */
    public void webView(View v){
        try {
            if(storeWeb.length() != 0) {
                try {
                    AllConstants.webUrl = storeWeb;
                    Intent storetoweb = new Intent(con, DroidWebViewActivity.class);
                    Bundle b = new Bundle();
                    b.putString("StoreWeb", "No");
                    storetoweb.putExtras(b);
                    startActivity(storetoweb);
                    AllConstants.topTitle = "Business Website!";
                    PrintLog.myLog("Website::", storeWeb);
                }catch(Exception e){
                    Log.e("selStore:webView", "" + e);
                }
            }else {
                if (storeWeb.isEmpty()) {
                    Toast.makeText(this, "Sorry! No URL Found!", Toast.LENGTH_LONG).show();
                } else if (storeWeb == null) {
                    Toast.makeText(this, "Sorry! No URL Found!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Sorry! No URL Found!", Toast.LENGTH_LONG).show();
                }
            }
        }catch(Exception e){
            Log.e("SelStoreDet:Webview", "" + e);
        }
    }
    /**
     * Builds a maps directions address with the user's saved position as saddr and the store as
     * daddr, and targets the maps app's activity by class name. If that app is absent, starting it
     * fails and the error is logged.
     */
    public void showRoute(View v){
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/?saddr=" + userDetails.getUserLat(this) + "," + userDetails.getUserLon(this) + "&daddr=" + storeLatLng.latitude + "," + storeLatLng.longitude));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        }catch(Exception e){
            Log.e("selStore:showRoute", "" + e);
        }
    }
    /**
     * Clears the offer and product lists and the paging limits, and removes the store contact by
     * its prefixed name under the rule stated below. Then it finishes. A screen opened with
     * fromAct "GCM" starts MainActivity first.
     */
    @Override
    public void onBackPressed(){
        try {
            productList.clear(); offerList.clear();
            lowerLimitProduct = 0; lowerLimitOffer=0;
            // Remove the temporary contact added for this store unless it was used for chat
            if(conExists == false) {
                if (chatClicked == false){
                    deleteContact("Fly2Spot - " + storeName);
                }
            }
            if(fromAct.equalsIgnoreCase("GCM")){
                startActivity(new Intent(this, MainActivity.class)); finish();
            }else{
                finish();
            }
        }catch(Exception e){
            Log.e("selStore:onBackPressed", "" + e);
        }
    }
    /**
     * Deletes every raw contact whose primary display name equals the given name exactly, so an
     * entry with that name from an earlier visit is removed too.
     */
    public void deleteContact(String name) {
        try {
            ContentResolver cr = getContentResolver();
            String where = ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY+ " = ? ";
            String[] params = new String[] {name};
            ArrayList < ContentProviderOperation > ops = new ArrayList < ContentProviderOperation > ();
            ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(where, params).build());
            try {
                cr.applyBatch(ContactsContract.AUTHORITY, ops);
            } catch(Exception e){
                Log.e("selStore:applyBatch", "" + e);
            }
        }catch(Exception e){
            Log.e("SelStoreDet:deleteConta", "" + e);
        }
    }
    /**
     * Deletes the app's cache directory and everything under it, the directory itself included,
     * since deleteDir ends by deleting the directory it was given.
     */
    public void clearApplicationData() {
        File dir = getCacheDir();
        if(dir!= null && dir.isDirectory()) {
            deleteDir(dir);
        }
    }
    /**
     * Deletes depth first, children before their directory, and returns false at the first child
     * that cannot be deleted. A plain file goes straight to delete.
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
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    /**
     * Expects the favourite action to be item 0 of menu_sel_store. Its icon follows the fav value
     * from the details reply, where only "yes", in any letter case, counts as a favourite.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        optionMenu = menu;
        inflater.inflate(R.menu.menu_sel_store, menu);
        if (fav.equalsIgnoreCase("yes")){
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_checked));
        }else{
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favourite_icon));
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The home arrow goes through onBackPressed, so the contact cleanup and the "GCM" return run
     * from it too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result;
        menuItem = item;
        switch(item.getItemId()){
            case R.id.fav_selstore:
                saveFavStore();
                result = true;
                break;
            case R.id.share_store:
                shareStore();
                result = true;
                break;
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    /**
     * Shares plain text naming the store and a link carrying selStoreId, through a chooser titled
     * "share via".
     */
    public void shareStore(){
        try{
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Fly2Spot");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Guys, Found this "+ storeName +"  near my home, better deals than online on #Fly2Spot Android App.Try it!\n\nwww.storeapp.example/S.php?i=" + selStoreId);
            startActivity(Intent.createChooser(sharingIntent, "share via"));
        }catch(Exception e){
            Log.e("selStore:shareOffer", "" + e);
        }
    }
    /**
     * Posts a toggle request of type "store" on the main thread, and the reply decides the result.
     * A flag containing "1" means the store was added and one containing "2" means it was removed;
     * each updates the icon of item 0.
     */
    public void saveFavStore(){
        try {
            parseQuery();
            String url = userDetails.savefavoritesUrl;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("storeid", selStoreId));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));
            pairs.add(new BasicNameValuePair("type", "store"));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            InputStream jsonStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String jsonData = builder.toString();
            JSONObject json = new JSONObject(jsonData);
            flag = json.getString("flag");
            if (flag.contains("1")) {
                optionMenu.getItem(0).setIcon(R.drawable.ic_favourite_checked);
                Toast.makeText(getApplicationContext(), "Successfully Added to your Favourites!!", Toast.LENGTH_SHORT).show();
            } else if (flag.contains("2")) {
                optionMenu.getItem(0).setIcon(R.drawable.ic_favourite_icon);
                Toast.makeText(getApplicationContext(), "Store Removed from your Favourites!!", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            Log.e("selStore:saveFavStore", "" + e);
        }
    }
    /**
     * Binds the static progress bar and hides it. It runs in onCreate before the tabs are created,
     * because their tasks use this bar.
     */
    private void loadResources() {
        try{
            storeProgressBar = (ProgressBar)findViewById(R.id.storeProgressBar);
            storeProgressBar.setVisibility(View.GONE);
        }catch (Exception e){
            Log.e("SelStoreDet:loadResourc", "" + e);
        }
    }
    /**
     * Creates each tracker once and caches it by name, synchronized so that two callers cannot
     * both create one for the same name. The app tracker is built from a property id string; the
     * other names use the global_tracker XML.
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
     * ECOMMERCE_TRACKER also gets the global_tracker configuration, through the last branch of
     * getTracker.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
    /**
     * Initialised when the activity is constructed, so it exists before onCreate calls getTracker
     * even though it is declared after it.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    /**
     * Only warns when the device is offline. Callers continue with their request regardless.
     */
    private void parseQuery(){
        if(!SharedPreferencesHelper.isOnline(this)){
            String message1 = "Please connect to the Internet!";
            AlertMessage.showMessage(this, "Warning", message1);
        }
    }
}
