/*
 * Shows a grid of products loaded by HTTP POST from a URL picked from the launching intent's "key"
 * and "type" extras, loads another page whenever the user scrolls to the end, and lets the user
 * narrow the list through a popup filter. BackgroundProducts fetches each page off the UI thread,
 * appends it to one of four static product lists plus ProductIdList, and collects the category,
 * sub-category and brand names that later fill the filter's selectors. Its onPostExecute then
 * rebuilds the grid with the adapter that matches the same key/type branch. Filter builds the
 * popup, the Filter*, check* and listener callbacks record choices in fields, and ApplyFilter
 * posts those choices and replaces the grid with category results. ProductId, the comma-joined
 * list of every loaded id, is what each later request sends to continue paging.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.LazyImageLoadAdapters.FavProductsAdapter;
import org.torbeza.fly2spot.LazyImageLoadAdapters.ProductCategoryAdapter;
import org.torbeza.fly2spot.LazyImageLoadAdapters.ProductCategoryBundleAdapter;
import org.torbeza.fly2spot.LazyImageLoadAdapters.SearchProductAdapter;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.MultiSelectionSpinner;
import org.torbeza.fly2spot.extras.favProducts;
import org.torbeza.fly2spot.extras.prodCateBundleProducts;
import org.torbeza.fly2spot.extras.productCategory;
import org.torbeza.fly2spot.extras.searchProducts;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instance fields are shared with the background task and with the package's filter listeners,
 * which read and write the selector, list and checkfilter fields directly.
 */
public class ProductList extends ActionBarActivity {
	GridView productGridView;
	Bundle extras;
	Menu optionMenu;
	/**
	 * line is the read buffer for each response line in both ApplyFilter and getProducts; key and
	 * type come from the intent and choose the URL, the parsing branch, the adapter and the filter
	 * layout.
	 */
	String line = "", flag = "", key = "", type = "", searchContent = "";
	/**
	 * Item counts handed to the adapters; each is set from ProductIdList's size after a page, so
	 * it covers all pages loaded so far, not only the last one.
	 */
	int prodCateCount = 0, prodCateBundleCount = 0, favProdCount = 0,
			searchProdCount = 0;
	/**
	 * The static lists outlive any one activity instance, so onCreate clears them; each page is
	 * appended and then handed to the matching holder object through setProductList.
	 */
	public static List<productCategory> prodCateList = new ArrayList<>();
	public static productCategory prodCateObj = new productCategory();

	public static List<prodCateBundleProducts> prodCateBundleList = new ArrayList<>();
	public static prodCateBundleProducts prodCateBundleObj = new prodCateBundleProducts();

	public static List<favProducts> favProdList = new ArrayList<>();
	public static favProducts favProdObj = new favProducts();

	public static List<searchProducts> searchProdList = new ArrayList<>();
	public static searchProducts searchProdObj = new searchProducts();

	/**
	 * Choice lists for the filter selectors; getProducts puts a "Choose ..." placeholder first, so
	 * a size of 1 means no real values were seen and Filter hides that selector.
	 */
	List<String> CategoryList = new ArrayList<>();
	List<String> SubCategoryList = new ArrayList<>();
	List<String> BrandList = new ArrayList<>();


	View dim_bg;
	/**
	 * fadePopup is the full-screen dim overlay and pwindowfilter the filter popup above it; both
	 * are set to null whenever dismissed, so a null test tells whether each is showing.
	 */
	PopupWindow fadePopup, pwindowfilter;
	View loadfilterlayout;
	TextView txtfilCate, txtfilSubcate, txtfilBrand, txtLow, txtHigh,
			txtusedProd, txtunusedProd;
	CheckBox chkRating, chkViews;
	String url;
	/**
	 * Recreated on every Filter call from a freshly inflated layout, so a selection made in an
	 * earlier popup is not carried over.
	 */
	MultiSelectionSpinner CatefilList, SubCatefilList, BrandfilList;
	LinearLayout linlayTopFilter;
	/**
	 * filterPrice is "OfferPrice ASC", "OfferPrice DESC" or ""; rating and views hold an ordering
	 * clause or "" once their checkbox handlers or ClearFilter have run, and are null before that.
	 */
	String filterPrice = "", rating, views;
	/**
	 * Last "count" read by getProducts and tested in onPostExecute; ApplyFilter uses its own local
	 * count and never changes this field.
	 */
	int count;
	/**
	 * The three checkfilter strings carry the chosen categories, sub-categories and brands;
	 * usedprod is "yes", "no" or "" for no choice.
	 */
	String checkfilterBrand = "", checkfilterCategory = "", usedprod = "",
			checkfiltersubCate = "";
	FloatingActionButton fab;
	ProgressBar pBar;
	/**
	 * ProductId is the comma-joined form of ProductIdList sent with each fetch; selProdId is the
	 * id passed to the details screen.
	 */
	String ProductId = "", selProdId;
	/**
	 * Product ids in grid order, so a clicked grid position indexes straight into this list.
	 */
	List<String> ProductIdList = new ArrayList<>();
	int firstVisibleItem;
	int lastVisibleItem;
	/**
	 * Index that last started a page load; a repeated onScroll call at the same index is ignored.
	 */
	int preLast;
	/**
	 * Set once a filter result is shown: it is in the category list, so later pages go there too.
	 */
	boolean filtered;
	/**
	 * Grid position recorded when a page load starts; onPostExecute scrolls back to two before it
	 * after swapping in the new adapter.
	 */
	Integer ProdCurrPos = 0;
	int totalItemCount;

	/**
	 * Trackers created lazily by getTracker, one per TrackerName.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

	// An enum to identify the different tracker instances you have in your app.
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER;
	}

    /**
     * Sets up the action bar and views, resets every list so paging starts empty, builds the
     * request URL from the intent, starts the first fetch and wires item clicks and end-of-grid
     * paging; any exception is only logged and skips the rest of setup.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        try {
            ActionBar ab = getSupportActionBar();
            ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                    R.color.primaryColor)));
            ab.setDisplayHomeAsUpEnabled(true);
            // Permits all operations on the main thread, which ApplyFilter needs because it runs
            // its HTTP request straight from a click handler.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // One screen view is sent per activity creation.
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            // Set screen name.
            t.setScreenName("Fly2Spot Product List");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            fab = (FloatingActionButton) findViewById(R.id.fabProductList);

            productGridView = (GridView) findViewById(R.id.productGridView);
            pBar = (ProgressBar) findViewById(R.id.prodCatePBar);
            pBar.setVisibility(ProgressBar.GONE);

            Intent sourceIntent = getIntent();
            extras = sourceIntent.getExtras();
            // A missing "key" extra leaves key null, so the first equalsIgnoreCase below throws
            // into the catch and no fetch or listener is set up.
            key = extras.getString("key");
            // The static lists still hold entries from an earlier ProductList instance, and
            // ProductId must start empty because it lists the ids already loaded, so all of this
            // is reset before the first fetch.
            ProdCurrPos = 0;
            ProductIdList.clear();
            prodCateList.clear();
            prodCateBundleList.clear();
            favProdList.clear();
            searchProdList.clear();
            ProductId = "";
            CategoryList.clear();
            SubCategoryList.clear();
            BrandList.clear();

            // For "pro" the user id is appended with the right separator: "x?a=1" becomes
            // "x?a=1&id=" plus the id, and "x" becomes "x?id=" plus the id.
            if (key.equalsIgnoreCase("pro")) {
                url = extras.getString("url");
                if (url.contains("?"))
                    url = extras.getString("url") + "&id="
                            + userDetails.getUserId(ProductList.this);
                else
                    url = extras.getString("url") + "?id="
                            + userDetails.getUserId(ProductList.this);
                fab.setVisibility(View.GONE);
            } else {
                // type is read only when key is not "pro", so for "pro" it stays "" and every
                // later type test is false; "search" also records the search text, "fav" uses the
                // favourites URL, and the rest share the products URL with search.
                type = extras.getString("type");
                if (type.equalsIgnoreCase("search")) {
                    searchContent = extras.getString("content");
                    url = userDetails.getproductsurl;
                } else if (type.equalsIgnoreCase("fav")) {
                    fab.setVisibility(View.GONE);
                    url = userDetails.getfavProdUrl;
                } else {
                    url = userDetails.getproductsurl;
                }
            }

            // The first page is fetched asynchronously; the grid stays empty behind the progress
            // bar until onPostExecute sets an adapter.
            new BackgroundProducts().execute();

            productGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Relies on ProductIdList being in the same order as the grid's items.
                            selProdId = ProductIdList.get(position);
                            Intent maintoprod = new Intent(ProductList.this,
                                    SelectedProductDetails.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("selprodid", selProdId);
                            maintoprod.putExtras(bundle);
                            startActivity(maintoprod);
                        }
                    });

            productGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisItem,
                                     int visibleItemCount, int totalCount) {
                    // last equals totalCount - 2 exactly when the final loaded item is on screen,
                    // e.g. first 12, 8 visible and 20 total give last 18, so a load starts with
                    // ProdCurrPos 18.
                    int last = firstVisItem + visibleItemCount - 2;
                    firstVisibleItem = firstVisItem;
                    lastVisibleItem = firstVisibleItem + visibleItemCount;
                    totalItemCount = totalCount;
                    // Load the next page once the end of the grid is reached
                    if (ProductList.this.totalItemCount >= 20) {
                        if (last == ProductList.this.totalItemCount - 2) {
                            // onScroll fires many times at the same position, and when a page adds
                            // nothing totalCount and last stay the same, so this guard prevents
                            // repeated requests.
                            if (preLast != last) {
                                preLast = last;
                                ProdCurrPos = lastVisibleItem - 2;
                                // The next request sends every id loaded so far.
                                ProductId = TextUtils.join(",",
                                        ProductIdList);
                                new BackgroundProducts().execute();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("ProdList:onCreate", e + "");
        }

    }

    /**
     * The first back press closes the filter popup and its dim overlay; only with no popup open
     * does it finish the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (pwindowfilter != null) {
                pwindowfilter.dismiss();
                pwindowfilter = null;
                if (fadePopup != null) {
                    fadePopup.dismiss();
                    fadePopup = null;
                }
            }

            else
                finish();
        } catch (Exception e) {
            Log.e("SelProd:onBackPressed", e + "");
        }
    }

    /**
     * Inflates a new filter popup each time, clears the category, sub-category and brand choices,
     * shows only the selectors that have real values for the current key or type, fills them, and
     * shows the popup over a dim overlay; filterPrice, usedprod, rating and views are not reset
     * here.
     */
    public void Filter(View v) {
        try {
            LayoutInflater layoutfil = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            loadfilterlayout = layoutfil.inflate(R.layout.popup_filter,
                    (ViewGroup) findViewById(R.id.popup_filter));
            CatefilList = (MultiSelectionSpinner) loadfilterlayout
                    .findViewById(R.id.CatelistViewFilter);
            SubCatefilList = (MultiSelectionSpinner) loadfilterlayout
                    .findViewById(R.id.SubCatelistViewFilter);
            BrandfilList = (MultiSelectionSpinner) loadfilterlayout
                    .findViewById(R.id.BrandlistViewFilter);
            txtfilCate = (TextView) loadfilterlayout
                    .findViewById(R.id.txtfilCate);
            chkRating = (CheckBox) loadfilterlayout
                    .findViewById(R.id.chkRating);
            chkViews = (CheckBox) loadfilterlayout.findViewById(R.id.chkViews);
            txtfilSubcate = (TextView) loadfilterlayout
                    .findViewById(R.id.txtfilSubCate);
            txtfilBrand = (TextView) loadfilterlayout
                    .findViewById(R.id.txtfilBrand);
            txtLow = (TextView) loadfilterlayout.findViewById(R.id.txtLow);
            txtHigh = (TextView) loadfilterlayout.findViewById(R.id.txtHigh);
            txtusedProd = (TextView) loadfilterlayout
                    .findViewById(R.id.txtfilterUsed);
            txtunusedProd = (TextView) loadfilterlayout
                    .findViewById(R.id.txtfilterUnused);

            linlayTopFilter = (LinearLayout) loadfilterlayout
                    .findViewById(R.id.linlayTopFilter);

            txtLow.requestFocus();
            txtLow.hasWindowFocus();

            checkfilterCategory = "";
            checkfiltersubCate = "";
            checkfilterBrand = "";
            CatefilList.setFocusable(true);
            SubCatefilList.setFocusable(true);
            BrandfilList.setFocusable(true);

            // Branches are tried in order: key "ca", "su", "br", "sc", then type "search" and
            // "promotional", then key "pro"; a selector is hidden when its list holds only the
            // placeholder, and if none match the selectors keep the layout's visibility and get no
            // items.
            if (key.equalsIgnoreCase("ca")) {
                if (SubCategoryList.size() == 1) {
                    txtfilSubcate.setVisibility(View.GONE);
                    SubCatefilList.setVisibility(View.GONE);
                } else {
                    txtfilSubcate.setVisibility(View.VISIBLE);
                    SubCatefilList.setVisibility(View.VISIBLE);
                }
                if (BrandList.size() == 1) {
                    txtfilBrand.setVisibility(View.GONE);
                    BrandfilList.setVisibility(View.GONE);
                } else {
                    txtfilBrand.setVisibility(View.VISIBLE);
                    BrandfilList.setVisibility(View.VISIBLE);
                }
                // For "ca" the category selector itself is hidden by loadfiltercategory, as the
                // sub-category one is for "su" and the brand one for "br".
                loadfiltercategory();

            } else if (key.equalsIgnoreCase("su")) {
                if (CategoryList.size() == 1) {
                    txtfilCate.setVisibility(View.GONE);
                    CatefilList.setVisibility(View.GONE);

                } else {
                    txtfilCate.setVisibility(View.VISIBLE);
                    CatefilList.setVisibility(View.VISIBLE);

                }
                if (BrandList.size() == 1) {
                    txtfilBrand.setVisibility(View.GONE);
                    BrandfilList.setVisibility(View.GONE);

                } else {
                    txtfilBrand.setVisibility(View.VISIBLE);
                    BrandfilList.setVisibility(View.VISIBLE);

                }
                loadfiltersubcategory();

            } else if (key.equalsIgnoreCase("br")) {
                if (CategoryList.size() == 1) {
                    txtfilCate.setVisibility(View.GONE);
                    CatefilList.setVisibility(View.GONE);

                } else {
                    txtfilCate.setVisibility(View.VISIBLE);
                    CatefilList.setVisibility(View.VISIBLE);

                }
                if (SubCategoryList.size() == 1) {
                    txtfilSubcate.setVisibility(View.GONE);
                    SubCatefilList.setVisibility(View.GONE);

                } else {
                    txtfilSubcate.setVisibility(View.VISIBLE);
                    SubCatefilList.setVisibility(View.VISIBLE);

                }
                loadfilterbrand();

            } else if (key.equalsIgnoreCase("sc")) {
                if (CategoryList.size() == 1) {
                    txtfilCate.setVisibility(View.GONE);
                    CatefilList.setVisibility(View.GONE);

                } else {
                    txtfilCate.setVisibility(View.VISIBLE);
                    CatefilList.setVisibility(View.VISIBLE);

                }
                if (SubCategoryList.size() == 1) {
                    txtfilSubcate.setVisibility(View.GONE);
                    SubCatefilList.setVisibility(View.GONE);

                } else {
                    txtfilSubcate.setVisibility(View.VISIBLE);
                    SubCatefilList.setVisibility(View.VISIBLE);

                }
                if (BrandList.size() == 1) {
                    txtfilBrand.setVisibility(View.GONE);
                    BrandfilList.setVisibility(View.GONE);

                } else {
                    txtfilBrand.setVisibility(View.VISIBLE);
                    BrandfilList.setVisibility(View.VISIBLE);

                }
                // "sc" and every later branch offer all three dimensions through loadfilter.
                loadfilter();

            } else if (type.equalsIgnoreCase("search")) {
                if (CategoryList.size() == 1) {
                    txtfilCate.setVisibility(View.GONE);
                    CatefilList.setVisibility(View.GONE);

                } else {
                    txtfilCate.setVisibility(View.VISIBLE);
                    CatefilList.setVisibility(View.VISIBLE);

                }
                if (SubCategoryList.size() == 1) {
                    txtfilSubcate.setVisibility(View.GONE);
                    SubCatefilList.setVisibility(View.GONE);

                } else {
                    txtfilSubcate.setVisibility(View.VISIBLE);
                    SubCatefilList.setVisibility(View.VISIBLE);

                }
                if (BrandList.size() == 1) {
                    txtfilBrand.setVisibility(View.GONE);
                    BrandfilList.setVisibility(View.GONE);

                } else {
                    txtfilBrand.setVisibility(View.VISIBLE);
                    BrandfilList.setVisibility(View.VISIBLE);

                }
                loadfilter();

            } else if (type.equalsIgnoreCase("promotional")) {
                if (CategoryList.size() == 1) {
                    txtfilCate.setVisibility(View.GONE);
                    CatefilList.setVisibility(View.GONE);

                } else {
                    txtfilCate.setVisibility(View.VISIBLE);
                    CatefilList.setVisibility(View.VISIBLE);

                }
                if (SubCategoryList.size() == 1) {
                    txtfilSubcate.setVisibility(View.GONE);
                    SubCatefilList.setVisibility(View.GONE);

                } else {
                    txtfilSubcate.setVisibility(View.VISIBLE);
                    SubCatefilList.setVisibility(View.VISIBLE);

                }
                if (BrandList.size() == 1) {
                    txtfilBrand.setVisibility(View.GONE);
                    BrandfilList.setVisibility(View.GONE);

                } else {
                    txtfilBrand.setVisibility(View.VISIBLE);
                    BrandfilList.setVisibility(View.VISIBLE);
                }
                loadfilter();

            } else if (key.equalsIgnoreCase("pro")) {
                if (CategoryList.size() == 1) {
                    txtfilCate.setVisibility(View.GONE);
                    CatefilList.setVisibility(View.GONE);

                } else {
                    txtfilCate.setVisibility(View.VISIBLE);
                    CatefilList.setVisibility(View.VISIBLE);

                }
                if (SubCategoryList.size() == 1) {
                    txtfilSubcate.setVisibility(View.GONE);
                    SubCatefilList.setVisibility(View.GONE);

                } else {
                    txtfilSubcate.setVisibility(View.VISIBLE);
                    SubCatefilList.setVisibility(View.VISIBLE);

                }
                if (BrandList.size() == 1) {
                    txtfilBrand.setVisibility(View.GONE);
                    BrandfilList.setVisibility(View.GONE);

                } else {
                    txtfilBrand.setVisibility(View.VISIBLE);
                    BrandfilList.setVisibility(View.VISIBLE);
                }
                loadfilter();
            }

            Display display = getWindowManager().getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;
            // Full width by 90% of the height, e.g. a 1080 x 1920 display gives a 1080 x 1728
            // popup.
            int popupWidth = (screenwidth * 1);
            int popupHeight = (int) (screenheight * 0.9);

            // Creating the PopupWindow
            pwindowfilter = new PopupWindow(loadfilterlayout, popupWidth,
                    popupHeight, true);
            pwindowfilter.setOutsideTouchable(true);
            pwindowfilter.setFocusable(true);
            // A background drawable is what lets outside touches dismiss a PopupWindow on older
            // platform versions.
            pwindowfilter.setBackgroundDrawable(new BitmapDrawable());

            // Displaying the popup at the specified location, + offsets.
            findViewById(R.id.relLayProductList).post(new Runnable() {
                public void run() {
                    dimBackground();
                    pwindowfilter.showAtLocation(loadfilterlayout, Gravity.CENTER, 0, 0);
                }
            });

            // Dismissing the filter popup by any route also removes the dim overlay.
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
            Log.e("ProdList:Filter", e + "");
        }
    }

    /**
     * Stores an ordering clause sent as the "rating" parameter; checkViews does the same for
     * "views".
     */
    public void checkRating(View v) {
        if (chkRating.isChecked())
            rating = "ProductRate DESC";
        else
            rating = "";
    }

    public void checkViews(View v) {
        if (chkViews.isChecked())
            views = "Views DESC";
        else
            views = "";
    }

    /**
     * Shows a full-screen overlay behind the filter popup; tapping it closes only the overlay.
     * Returns the overlay, or whatever fadePopup held before if inflation failed.
     */
    @SuppressWarnings("deprecation")
    private PopupWindow dimBackground() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dim_bg = inflater.inflate(R.layout.popup_dim_background,
                    (ViewGroup) findViewById(R.id.fadePopup));

            Display display = getWindowManager().getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;
            int popupWidth = (screenwidth * 1);
            int popupHeight = (screenheight * 1);

            // Sized to the whole display so it covers the activity behind the filter popup.
            fadePopup = new PopupWindow(dim_bg, popupWidth, popupHeight, false);
            fadePopup.setOutsideTouchable(true);
            fadePopup.setFocusable(true);
            fadePopup.showAtLocation(dim_bg, Gravity.NO_GRAVITY, 0, 0);

            dim_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay may already be gone through the filter popup's dismiss listener,
                    // hence the null test.
                    if (fadePopup != null) {
                        fadePopup.dismiss();
                        fadePopup = null;
                    }
                }
            });
        } catch (Exception e) {
            Log.e("SelProd:dimBackground", e + "");
        }
        return fadePopup;
    }

    /**
     * Same closing as the back button but without finishing; ApplyFilter calls it after a
     * non-empty result.
     */
    public void checkPopupWindow() {
        try {
            if (pwindowfilter != null) {
                pwindowfilter.dismiss();
                pwindowfilter = null;
                if (fadePopup != null) {
                    fadePopup.dismiss();
                    fadePopup = null;
                }
            }
        } catch (Exception e) {
            Log.e("SelProd:checkPopup", e + "");
        }
    }

    /**
     * Hides the category selector and fills the sub-category and brand ones only when their lists
     * hold more than the placeholder.
     */
    private void loadfiltercategory() {
        try {
            CatefilList.setVisibility(View.GONE);
            txtfilCate.setVisibility(View.GONE);
            if (SubCategoryList.size() > 1) {
                SubCatefilList.setItems(SubCategoryList);
            }
            if (BrandList.size() > 1)
                BrandfilList.setItems(BrandList);
        } catch (Exception e) {
            Log.e("ProdList:loadFilterCate", e + "");
        }
    }

    /**
     * Brand counterpart: hides the brand selector and fills categories and sub-categories.
     */
    private void loadfilterbrand() {
        try {
            BrandfilList.setVisibility(View.GONE);
            txtfilBrand.setVisibility(View.GONE);
            if (CategoryList.size() > 1)
                CatefilList.setItems(CategoryList);
            if (SubCategoryList.size() > 1)
                SubCatefilList.setItems(SubCategoryList);
        } catch (Exception e) {
            Log.e("ProdList:loadFilterBran", e + "");
        }
    }

    /**
     * Sub-category counterpart: hides the sub-category selector and fills categories and brands.
     */
    private void loadfiltersubcategory() {
        try {
            SubCatefilList.setVisibility(View.GONE);
            txtfilSubcate.setVisibility(View.GONE);
            if (CategoryList.size() > 1)
                CatefilList.setItems(CategoryList);
            if (BrandList.size() > 1)
                BrandfilList.setItems(BrandList);
        } catch (Exception e) {
            Log.e("ProdList:loadFilterSubC", e + "");
        }
    }

    /**
     * Fills every selector whose list has real values; ClearFilter also calls it to refill them.
     */
    private void loadfilter() {
        try {
            if (CategoryList.size() > 1)
                CatefilList.setItems(CategoryList);
            if (SubCategoryList.size() > 1)
                SubCatefilList.setItems(SubCategoryList);
            if (BrandList.size() > 1)
                BrandfilList.setItems(BrandList);
        } catch (Exception e) {
            Log.e("ProdList:loadFilterSear", e + "");
        }
    }

    /**
     * The text colour is the selection state, black meaning off; tapping Low when off selects it
     * and turns High off, tapping again clears, e.g. Low then High gives "OfferPrice DESC", and
     * High again gives "".
     */
    public void FilterLow(View v) {
        try {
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
            Log.e("ProdList:FilterLow", e + "");
        }
    }

    /**
     * Mirror of FilterLow for descending price.
     */
    public void FilterHigh(View v) {
        try {
            if (txtHigh.getCurrentTextColor() == Color.parseColor("#000000")) {
                txtHigh.setTextColor(Color.parseColor("#566cfe"));
                txtLow.setTextColor(Color.parseColor("#000000"));
                filterPrice = "OfferPrice DESC";
            } else {
                txtHigh.setTextColor(Color.parseColor("#000000"));
                txtLow.setTextColor(Color.parseColor("#000000"));
                filterPrice = "";
            }
        } catch (Exception e) {
            Log.e("ProdList:FilterHigh", e + "");
        }
    }

    /**
     * Used and unused act as one toggle pair: usedprod becomes "yes" or "no", or "" when the
     * selected one is tapped again.
     */
    public void FilterUsed(View v) {
        try {
            if (txtusedProd.getCurrentTextColor() == Color.parseColor("#000000")) {
                txtusedProd.setTextColor(Color.parseColor("#566cfe"));
                txtunusedProd.setTextColor(Color.parseColor("#000000"));
                usedprod = "yes";
            } else {
                txtusedProd.setTextColor(Color.parseColor("#000000"));
                txtunusedProd.setTextColor(Color.parseColor("#000000"));
                usedprod = "";
            }
        } catch (Exception e) {
            Log.e("ProdList:FilterUsed", e + "");
        }
    }

    public void FilterUnused(View v) {
        try {
            if (txtunusedProd.getCurrentTextColor() == Color
                    .parseColor("#000000")) {
                txtunusedProd.setTextColor(Color.parseColor("#566cfe"));
                txtusedProd.setTextColor(Color.parseColor("#000000"));
                usedprod = "no";
            } else {
                txtunusedProd.setTextColor(Color.parseColor("#000000"));
                txtusedProd.setTextColor(Color.parseColor("#000000"));
                usedprod = "";
            }
        } catch (Exception e) {
            Log.e("ProdList:FilterUnused", e + "");
        }
    }

    /**
     * Reads the selectors, posts every filter choice to the filter URL on the calling thread, and
     * on a non-empty result replaces the grid's products with the filtered set shown through the
     * category adapter.
     */
    public void ApplyFilter(View v) {
        // No used/unused choice is sent as "no", and the field keeps that value afterwards.
        if (usedprod.equalsIgnoreCase(""))
            usedprod = "no";
        // A selector is read only when it has real values and is visible, so a hidden dimension
        // sends the "" set in Filter; the placeholder's text is removed if it was among the
        // selections.
        if (CategoryList.size() > 1 && CatefilList.getVisibility() == View.VISIBLE) {
            checkfilterCategory = CatefilList.getSelectedItemsAsString();
            if (checkfilterCategory.contains("Choose Category"))
                checkfilterCategory = checkfilterCategory.replace(
                        "Choose Category", "");
        }

        if (SubCategoryList.size() > 1 && SubCatefilList.getVisibility() == View.VISIBLE) {
            checkfiltersubCate = SubCatefilList.getSelectedItemsAsString();
            if (checkfiltersubCate.contains("Choose Sub Category"))
                checkfiltersubCate = checkfiltersubCate.replace(
                        "Choose Sub Category", "");
        }
        if (BrandList.size() > 1 && BrandfilList.getVisibility() == View.VISIBLE) {
            checkfilterBrand = BrandfilList.getSelectedItemsAsString();
            if (checkfilterBrand.contains("Choose Brand"))
                checkfilterBrand = checkfilterBrand.replace("Choose Brand", "");
        }

        try {
            String url = userDetails.getfilterproductsurl;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("userid", userDetails
                    .getUserId(ProductList.this)));
            pairs.add(new BasicNameValuePair("City", userDetails
                    .getCity(ProductList.this)));
            // Unlike getProducts, the city and search text are sent here for every type.
            pairs.add(new BasicNameValuePair("price", filterPrice));
            pairs.add(new BasicNameValuePair("usedprod", usedprod));
            pairs.add(new BasicNameValuePair("rating", rating));
            pairs.add(new BasicNameValuePair("views", views));
            pairs.add(new BasicNameValuePair("key", key));
            pairs.add(new BasicNameValuePair("type", type));
            pairs.add(new BasicNameValuePair("searchContent", searchContent));
            pairs.add(new BasicNameValuePair("category", checkfilterCategory));
            pairs.add(new BasicNameValuePair("subcategory", checkfiltersubCate));
            pairs.add(new BasicNameValuePair("brand", checkfilterBrand));

            post.setEntity(new UrlEncodedFormEntity(pairs));
            InputStream inputStream = client.execute(post).getEntity()
                    .getContent();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            // Lines are joined without separators, which does not affect the JSON parse.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String jsonData = stringBuilder.toString();
            JSONObject json = new JSONObject(jsonData);

            // This local count hides the field, so onPostExecute's empty-result check never sees
            // filter counts.
            int count = json.getInt("count");
            // Earlier results, including the static productCategory.productList, are cleared so
            // the grid holds only the filter result; the response nests the products in the first
            // element of "Filter" and uses "extraoffer" where product pages use "extraoff".
            if (count > 0) {
                prodCateList.clear();
                ProductIdList.clear();
                productCategory.productList.clear();
                JSONArray jsonArray = json.getJSONArray("Filter");
                JSONArray arrays = jsonArray.getJSONArray(0);

                // count is taken as the array's length; if it is larger, optJSONObject returns
                // null, the next getString throws, and the catch below leaves the lists partly
                // filled with the grid unchanged.
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = arrays.optJSONObject(i);
                    if (!prodCateList.contains(jsonObject.getString("prodid"))) {
                        ProductIdList.add(jsonObject.getString("prodid"));
                        prodCateList
                                .add(new productCategory(
                                        jsonObject.getString("prodid"), jsonObject
                                        .getString("name"), jsonObject
                                        .getString("actprice"), jsonObject
                                        .getString("offprice"), jsonObject
                                        .getString("discount"),
                                        jsonObject.getString("pic"),
                                        jsonObject.getString("hot"), jsonObject
                                        .getString("extraoffer"),
                                        jsonObject.getString("usedprod"),
                                        jsonObject.getString("storeid"),
                                        jsonObject.getString("storetype"), jsonObject
                                        .getString("size"), jsonObject
                                        .getString("sizeformat"), jsonObject
                                        .getString("fav")));
                        System.out.println("discount: " + jsonObject.getString("discount"));
                    }
                }
                prodCateObj.setProductList(prodCateList);
                // The count comes from productCategory's static list after setProductList has run.
                prodCateCount = productCategory.productList.size();
                filtered = true;
                checkPopupWindow();
                ProductCategoryAdapter adapterProduct = new ProductCategoryAdapter(
                        ProductList.this, prodCateCount);
                productGridView.setAdapter(adapterProduct);
            } else if (count == 0) {
                if (pwindowfilter != null) {
                    pwindowfilter.dismiss();
                    pwindowfilter = null;
                }
            }

        } catch (Exception e) {
            Log.e("prodList:ApplyFilters", e + "");
        }
    }

    /**
     * Resets the popup's controls and every filter field, then refills the selectors; the grid
     * only changes on the next ApplyFilter.
     */
    public void ClearFilter(View v) {
        try {
            txtHigh.setTextColor(Color.parseColor("#000000"));
            txtLow.setTextColor(Color.parseColor("#000000"));
            txtusedProd.setTextColor(Color.parseColor("#000000"));
            txtunusedProd.setTextColor(Color.parseColor("#000000"));
            if (chkRating.isChecked())
                chkRating.setChecked(false);
            if (chkViews.isChecked())
                chkViews.setChecked(false);
            filterPrice = ""; usedprod = ""; rating = ""; views = "";
            checkfilterCategory = ""; checkfiltersubCate = ""; checkfilterBrand = "";
            loadfilter();
        } catch (Exception e) {
            Log.e("ProdList:ClearFilter", e + "");
        }
    }

    public void GoToCart() {
        startActivity(new Intent(ProductList.this, ViewCart.class));
    }

    /**
     * The first menu item is hidden for "pro" and for "fav", the same cases where onCreate hides
     * the floating button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        optionMenu = menu;
        menuInflater.inflate(R.menu.menu_prod_list, menu);
        if (key.equalsIgnoreCase("pro"))
            menu.getItem(0).setVisible(false);
        if (type.equalsIgnoreCase("fav")) {
            if (menu.getItem(0).isVisible())
                menu.getItem(0).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation simply finishes, returning to whichever screen started this one.
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.cart_prodlist: {
                GoToCart();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Gets the {@link Tracker} for the given tracker name, creating it on first use.
     *
     * @return tracker
     */
    @SuppressWarnings("deprecation")
    synchronized Tracker getTracker(TrackerName trackerId) {
        // synchronized so two first-time calls cannot both create and store a tracker for the same
        // name.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // APP_TRACKER is built from a property id string; GLOBAL_TRACKER and ECOMMERCE_TRACKER
            // both load R.xml.global_tracker but are cached as separate trackers.
            Tracker t = trackerId == TrackerName.APP_TRACKER ? analytics.newTracker("UA-XXXXXXXX-X") // application
                    : (trackerId == TrackerName.GLOBAL_TRACKER ? analytics
                    .newTracker(R.xml.global_tracker) : analytics
                    .newTracker(R.xml.global_tracker)); // ecommerce tracker.
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Fetches one page in doInBackground and updates the grid in onPostExecute on the UI thread;
     * the first load and each scroll-triggered page use a new instance.
     */
    private class BackgroundProducts extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            getProducts();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Adapter choice follows the same key/type order as getProducts, so the count
                // passed is the one that branch filled; the adapter is rebuilt with the total so
                // far and the grid jumps back near ProdCurrPos, e.g. 18 selects position 16.
                if (ProductIdList.size() > 0) {
                    if (key.equalsIgnoreCase("pro")) {
                        ProductCategoryBundleAdapter adapterProduct = new ProductCategoryBundleAdapter(
                                ProductList.this, prodCateBundleCount);
                        productGridView.setAdapter(adapterProduct);
                        adapterProduct.notifyDataSetChanged();
                        productGridView.setSelection(ProdCurrPos - 2);
                        productGridView.requestFocus();
                    } else if (type.equalsIgnoreCase("fav")) {
                        FavProductsAdapter adapterProduct = new FavProductsAdapter(
                                ProductList.this, favProdCount);
                        productGridView.setAdapter(adapterProduct);
                        adapterProduct.notifyDataSetChanged();
                        productGridView.setSelection(ProdCurrPos - 2);
                        productGridView.requestFocus();
                    } else if (type.equalsIgnoreCase("search") && !filtered) {
                        SearchProductAdapter adapterProduct = new SearchProductAdapter(
                                ProductList.this, searchProdCount);
                        productGridView.setAdapter(adapterProduct);
                        adapterProduct.notifyDataSetChanged();
                        productGridView.setSelection(ProdCurrPos - 2);
                        productGridView.requestFocus();
                    } else {

                        ProductCategoryAdapter adapterProduct = new ProductCategoryAdapter(
                                ProductList.this, prodCateCount);
                        productGridView.setAdapter(adapterProduct);
                        adapterProduct.notifyDataSetChanged();
                        productGridView.setSelection(ProdCurrPos - 2);
                        productGridView.requestFocus();
                    }
                } else if (ProductIdList.size() == 0 && count == 0) {
                    Toast.makeText(ProductList.this, "Oops! No Products Found!",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    productGridView.setNumColumns(1);
                }
                // Reached on every path that did not throw, including after finish.
                pBar.setVisibility(ProgressBar.GONE);
            } catch (Exception e) {
                Log.e("prodList:onPostBGProd", e + "");
            }
        }

        @Override
        protected void onPreExecute() {
            pBar.setVisibility(ProgressBar.VISIBLE);

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Posts the paging request: ProductId lists every id already loaded and the checkfilter
         * strings carry the last filter choices, while the search text is sent only for type
         * "search".
         */
        private void getProducts() {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                List<NameValuePair> pairs = new ArrayList<>();

                pairs.add(new BasicNameValuePair("userid", userDetails
                        .getUserId(ProductList.this)));
                pairs.add(new BasicNameValuePair("key", key));
                pairs.add(new BasicNameValuePair("type", type));
                pairs.add(new BasicNameValuePair("ProductId", ProductId));
                pairs.add(new BasicNameValuePair("Category",
                        checkfilterCategory));
                pairs.add(new BasicNameValuePair("SubCategory",
                        checkfiltersubCate));
                pairs.add(new BasicNameValuePair("Brand", checkfilterBrand));
                if (type.equalsIgnoreCase("search"))
                    pairs.add(new BasicNameValuePair("content", searchContent));
                post.setEntity(new UrlEncodedFormEntity(pairs));
                // The whole response is read before parsing, with lines joined without separators.
                InputStream inputStream = client.execute(post).getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String jsonData = stringBuilder.toString();
                JSONObject json = new JSONObject(jsonData);
                // Stored in the field so onPostExecute can tell an empty result apart.
                count = json.getInt("count");
                // Placeholders go in even when count is 0; because onCreate cleared the lists they
                // end up at index 0, and the contains checks keep a single copy across pages.
                if (!CategoryList.contains("Choose Category"))
                    CategoryList.add("Choose Category");
                if (!SubCategoryList.contains("Choose Sub Category"))
                    SubCategoryList.add("Choose Sub Category");
                if (!BrandList.contains("Choose Brand"))
                    BrandList.add("Choose Brand");
                // Branches are key "pro" (bundle list), type "fav" (favourites), unfiltered
                // "search" and everything else (category list); only the favourites branch
                // collects no category, sub-category or brand names.
                if (count > 0) {
                    JSONArray jsonArray = json.getJSONArray("product");
                    JSONArray arrays = jsonArray.getJSONArray(0);
                    if (key.equalsIgnoreCase("pro")) {
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObject = arrays.optJSONObject(i);
                            if (!prodCateBundleList.contains(jsonObject.getString("prodid"))) {
                                ProductIdList.add(jsonObject.getString("prodid"));
                                prodCateBundleList
                                        .add(new prodCateBundleProducts(jsonObject
                                                .getString("prodid"), jsonObject
                                                .getString("name"), jsonObject
                                                .getString("actprice"), jsonObject
                                                .getString("offprice"), jsonObject
                                                .getString("discount"), jsonObject
                                                .getString("pic"), jsonObject
                                                .getString("hot"), jsonObject
                                                .getString("extraoff"),
                                                jsonObject.getString("usedprod"),
                                                jsonObject.getString("storeid"),
                                                jsonObject.getString("storetype"),
                                                jsonObject.getString("size"), jsonObject
                                                .getString("sizeformat"),
                                                jsonObject.getString("fav")));
                                System.out.println("discount: " + jsonObject.getString("discount"));
                            }
                            // A value is kept only if it is non-empty, not the text "null" that
                            // getString gives for JSON null, and new, so the list follows first
                            // appearance: brands "A", "null", "A", "B" give "Choose Brand", "A",
                            // "B".
                            if (!jsonObject.getString("category").isEmpty() && !jsonObject.getString("category").equalsIgnoreCase("null") && !CategoryList.contains(jsonObject.getString("category")))
                                CategoryList.add(jsonObject.getString("category"));
                            if (!jsonObject.getString("subcategory").isEmpty() && !jsonObject.getString("subcategory").equalsIgnoreCase("null") && !SubCategoryList.contains(jsonObject.getString("subcategory")))
                                SubCategoryList.add(jsonObject.getString("subcategory"));
                            if (!jsonObject.getString("brand").isEmpty() && !jsonObject.getString("brand").equalsIgnoreCase("null") && !BrandList.contains(jsonObject.getString("brand")))
                                BrandList.add(jsonObject.getString("brand"));


                        }
                        // After every page the joined ids and the count cover all pages so far: 20
                        // ids then 20 more give a 40-id ProductId and prodCateBundleCount 40.
                        ProductId = TextUtils.join(",", ProductIdList);
                        prodCateBundleObj.setProductList(prodCateBundleList);
                        prodCateBundleCount = ProductIdList.size();
                    } else if (type.equalsIgnoreCase("fav")) {
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObject = arrays.optJSONObject(i);
                            if (!favProdList.contains(jsonObject.getString("prodid"))) {
                                ProductIdList.add(jsonObject.getString("prodid"));
                                favProdList
                                        .add(new favProducts(jsonObject
                                                .getString("prodid"), jsonObject
                                                .getString("name"), jsonObject
                                                .getString("actprice"), jsonObject
                                                .getString("offprice"), jsonObject
                                                .getString("discount"), jsonObject
                                                .getString("pic"), jsonObject
                                                .getString("hot"), jsonObject
                                                .getString("extraoff"), jsonObject
                                                .getString("usedprod"), jsonObject
                                                .getString("storeid"), jsonObject
                                                .getString("storetype"), jsonObject
                                                .getString("size"), jsonObject
                                                .getString("sizeformat"), jsonObject
                                                .getString("fav")));
                                System.out.println("discount: " + jsonObject.getString("discount"));
                            }

                        }
                        ProductId = TextUtils.join(",", ProductIdList);
                        favProdObj.setProductList(favProdList);
                        favProdCount = ProductIdList.size();
                    } else if (type.equalsIgnoreCase("search") && !filtered) {
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObject = arrays.optJSONObject(i);
                            if (!searchProdList.contains(jsonObject.getString("prodid"))) {
                                ProductIdList.add(jsonObject.getString("prodid"));
                                searchProdList.add(new searchProducts(jsonObject
                                        .getString("prodid"), jsonObject
                                        .getString("name"), jsonObject
                                        .getString("actprice"), jsonObject
                                        .getString("offprice"), jsonObject
                                        .getString("discount"), jsonObject
                                        .getString("pic"), jsonObject
                                        .getString("hot"), jsonObject
                                        .getString("extraoff"), jsonObject
                                        .getString("usedprod"), jsonObject
                                        .getString("storeid"), jsonObject
                                        .getString("storetype"), jsonObject
                                        .getString("size"), jsonObject
                                        .getString("sizeformat"), jsonObject
                                        .getString("fav")));
                                System.out.println("discount: " + jsonObject.getString("discount"));
                            }
                            if (!jsonObject.getString("category").isEmpty() && !jsonObject.getString("category").equalsIgnoreCase("null") && !CategoryList.contains(jsonObject.getString("category")))
                                CategoryList.add(jsonObject.getString("category"));
                            if (!jsonObject.getString("subcategory").isEmpty() && !jsonObject.getString("subcategory").equalsIgnoreCase("null") && !SubCategoryList.contains(jsonObject.getString("subcategory")))
                                SubCategoryList.add(jsonObject.getString("subcategory"));
                            if (!jsonObject.getString("brand").isEmpty() && !jsonObject.getString("brand").equalsIgnoreCase("null") && !BrandList.contains(jsonObject.getString("brand")))
                                BrandList.add(jsonObject.getString("brand"));

                        }
                        ProductId = TextUtils.join(",", ProductIdList);
                        searchProdObj.setProductList(searchProdList);
                        searchProdCount = ProductIdList.size();
                    } else {
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObject = arrays.optJSONObject(i);
                            if (!prodCateList.contains(jsonObject.getString("prodid"))) {
                                ProductIdList.add(jsonObject.getString("prodid"));
                                prodCateList
                                        .add(new productCategory(jsonObject
                                                .getString("prodid"), jsonObject
                                                .getString("name"), jsonObject
                                                .getString("actprice"), jsonObject
                                                .getString("offprice"), jsonObject
                                                .getString("discount"), jsonObject
                                                .getString("pic"), jsonObject
                                                .getString("hot"), jsonObject
                                                .getString("extraoff"), jsonObject
                                                .getString("usedprod"), jsonObject
                                                .getString("storeid"), jsonObject
                                                .getString("storetype"), jsonObject
                                                .getString("size"), jsonObject
                                                .getString("sizeformat"), jsonObject
                                                .getString("fav")));
                                System.out.println("discount: " + jsonObject.getString("discount"));
                            }
                            if (!jsonObject.getString("category").isEmpty() && !jsonObject.getString("category").equalsIgnoreCase("null") && !CategoryList.contains(jsonObject.getString("category"))) {
                                CategoryList.add(jsonObject.getString("category"));
                            }
                            if (!jsonObject.getString("subcategory").isEmpty() && !jsonObject.getString("subcategory").equalsIgnoreCase("null") && !SubCategoryList.contains(jsonObject.getString("subcategory"))) {
                                SubCategoryList.add(jsonObject.getString("subcategory"));
                            }
                            if (!jsonObject.getString("brand").isEmpty() && !jsonObject.getString("brand").equalsIgnoreCase("null") && !BrandList.contains(jsonObject.getString("brand"))) {
                                BrandList.add(jsonObject.getString("brand"));
                            }

                        }
                        ProductId = TextUtils.join(",", ProductIdList);
                        prodCateObj.setProductList(prodCateList);
                        prodCateCount = ProductIdList.size();
                    }

                }
            } catch (Exception e) {
                // A network or JSON failure is only logged; anything parsed before it stays in the
                // lists, and count keeps its earlier value if the failure came before it was read.
                Log.e("prodList:BGProducts", e + "");
            }
        }

    }
}
