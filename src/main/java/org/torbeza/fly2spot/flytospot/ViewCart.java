/*
 * Shows the current user's cart, lets them change quantities or remove lines, and passes the order
 * on to checkout. onCreate fetches the cart from the server with a blocking POST and stores it in
 * the shared cartProducts holder. It then fills a set of parallel lists, one entry per cart line
 * in holder order, from which the billing total, the shipping charge and the checkout extras are
 * derived. The adapter's row buttons edit those same lists in place and recompute the totals; a
 * removal also rebuilds the adapter and starts a delete request on an AsyncTask. OrderProducts
 * joins the lists into delimited strings and starts CompleteOrder with them.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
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
import org.torbeza.fly2spot.extras.ImageLoader;
import org.torbeza.fly2spot.extras.cartProducts;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewCart extends ActionBarActivity {

    /**
     * Replaced by populateList whenever the cart is non-empty, including after each removal, so
     * row positions captured in click listeners line up with the parallel lists again.
     */
    LazyImageLoadAdapterCart adapterCartProduct;
    private LayoutInflater inflater = null;
    String line = null, flag = null, disable = "";
    TextView txtInfo, txtInfo1, txtTotalAmt, txtShippingCharge;
    Button btnComplete, btnExplore;
    /**
     * productCount is the server's entry count from the last fetch; cartCount is the holder list's
     * size at the last populateList call and sizes the adapter. Both are static, so every instance
     * shares them.
     */
    static int productCount, cartCount;
    /**
     * The adapter points this at the same list object as cartProducts.cartProdList, so removing a
     * row here also removes it from the shared holder.
     */
    public List<cartProducts> cartProdList = new ArrayList<cartProducts>();
    /**
     * Used only to call setCartProdList, which publishes the fetched list to the holder.
     */
    public cartProducts cartProdobj = new cartProducts();
    public ImageLoader imageLoader;
    EditText edtPromo;
    View layout;
    /**
     * Filled by getCartProducts with entries whose success is "1", then published to the holder.
     */
    public List<cartProducts> cartProductList = new ArrayList<cartProducts>();
    public List<cartProducts> cartList = new ArrayList<cartProducts>();
    /**
     * Delimited strings rebuilt by OrderProducts for the checkout extras; City belongs to the same
     * set.
     */
    String finalProdId = "", finalTotalAmt = "", finalQty = "",
            finalActPrice = "", finalProdName = "", finalOffPrice = "",
            finalSize = "", City = "";
    /**
     * Sum over distinct stores of each store's highest line delivery charge, set by
     * validateShippingCharge and sent to checkout as the shipping amount.
     */
    int finalDelCharge = 0;
    public Integer cartProdCount;
    String add, delCharge;
    List<String> addressList = new ArrayList<String>();
    private Activity activity;
    /**
     * This list and the ones down to storeIdList, plus categoryList, subCategoryList and
     * storeCategoryList, are parallel: index k describes cart line k in holder order. Every edit
     * must touch all of them at the same index, or totals and checkout strings would pair values
     * from different products.
     */
    List<String> prodIdList = new ArrayList<String>();
    List<String> qtyList = new ArrayList<String>();
    /**
     * Per-line amount, quantity times offer price. The billing total is the sum of this list.
     */
    List<Integer> totalSelAmtList = new ArrayList<Integer>();
    List<Integer> totalActPrice = new ArrayList<Integer>();
    List<Integer> totalDeliveryCharge = new ArrayList<Integer>();
    List<String> cityList = new ArrayList<String>();
    List<String> prodNameList = new ArrayList<String>();
    List<Integer> totalOffPrice = new ArrayList<Integer>();
    List<String> prodSizeList = new ArrayList<String>();
    List<String> storeIdList = new ArrayList<String>();
    /**
     * Scratch lists for validateShippingCharge: distinct store ids seen so far, the charges of one
     * store's lines, and the per-store maxima, kept as strings in the same order as
     * maxStoreIdList.
     */
    List<String> tempStoreIdList = new ArrayList<String>();
    List<Integer> tempDelChargeList = new ArrayList<Integer>();
    List<String> maxStoreIdList = new ArrayList<String>();
    List<String> maxDelChargeList = new ArrayList<String>();
    List<String> categoryList = new ArrayList<String>();
    List<String> subCategoryList = new ArrayList<String>();
    List<String> storeCategoryList = new ArrayList<String>();
    ListView cartListView;
    ImageView imgEmptyCart;
    LinearLayout linearBillingAmt;
    Context ctx;
    UserDataBase udb;
    Cursor CR;
    /**
     * cartTotalAmt excludes shipping. deliveryCharge is the plain sum of every line's charge
     * computed in onCreate; the row quantity buttons use it to decide whether to show a shipping
     * suffix.
     */
    int cartTotalAmt = 0, deliveryCharge = 0;
    /**
     * Written by conditionCheck, where each of the four checks overwrites it.
     */
    String Status = "";
    /**
     * Each promo field holds a value only when every cart line shares it, otherwise "".
     * cartProdDelType is sent as the delete request's type parameter and is assigned only here.
     */
    String promostoreid, promocategory, promostoretype, promosubcategory, promocode, cartProdDelType = "";
    /**
     * Distinct store ids, categories, store categories and subcategories across the cart, in
     * first-seen order; conditionCheck reads their sizes.
     */
    List<String> arraystore = new ArrayList<String>();
    List<String> arraycategory = new ArrayList<String>();
    List<String> arraystoretype = new ArrayList<String>();
    List<String> arraysubcategory = new ArrayList<String>();
    /**
     * Quantity text read from the tapped row, shared by the less and more buttons.
     */
    String currQty;
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
    /**
     * Cache of analytics trackers, one per TrackerName, filled on demand by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    List<NameValuePair> pairs = new ArrayList<NameValuePair>();

    /**
     * Order matters here. The cart must be fetched and published before populateList and the loop
     * below read the holder. The views must be found before populateList touches cartListView. Any
     * exception thrown directly in this body, such as a non-numeric quantity or charge, ends setup
     * at that point and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_cart);
        // getCartProducts posts from the UI thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Records one screen view each time this activity is created.
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot ViewCart");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            cartProductList.clear();
            cartList.clear();
            prodIdList.clear();
            qtyList.clear();
            addressList.clear();
            totalSelAmtList.clear();
            totalActPrice.clear();
            cityList.clear();
            totalOffPrice.clear();
            prodSizeList.clear();
            storeIdList.clear();
            tempStoreIdList.clear();
            totalDeliveryCharge.clear();
            arraystore.clear();
            arraycategory.clear();
            arraycategory.clear();
            arraysubcategory.clear();
            // Blocking server fetch on the main thread. It also fills the distinct-value sets that
            // conditionCheck reads right after.
            getCartProducts();
            conditionCheck();

            cartListView = (ListView) findViewById(R.id.cartListView);
            txtInfo = (TextView) findViewById(R.id.txtInfo);
            txtInfo1 = (TextView) findViewById(R.id.txtInfo1);
            edtPromo = (EditText) findViewById(R.id.edtPromo);
            txtTotalAmt = (TextView) findViewById(R.id.txtTotalAmt);
            txtShippingCharge = (TextView) findViewById(R.id.txtShippingCharge);
            btnComplete = (Button) findViewById(R.id.btnComplete);
            btnExplore = (Button) findViewById(R.id.btnExplore);
            imgEmptyCart = (ImageView) findViewById(R.id.imgEmptyCart);
            imgEmptyCart.setVisibility(View.GONE);
            linearBillingAmt = (LinearLayout) findViewById(R.id.linearBillingAmt);
            txtInfo.setVisibility(View.GONE);
            txtInfo1.setVisibility(View.GONE);
            btnExplore.setVisibility(View.GONE);

            // The adapter reads the holder directly, so installing it before the parallel lists
            // exist is fine.
            populateList();

            // Builds the parallel lists from the holder, one entry per line in holder order, so
            // index k here matches adapter position k.
            for (int k = 0; k < cartProducts.cartProdList.size(); k++) {
                prodIdList.add((cartProducts.getCartProdList().get(k).getProdid()));
                storeIdList.add(cartProducts.getCartProdList().get(k).getStoreid());
                categoryList.add(cartProducts.getCartProdList().get(k).getCategory());
                subCategoryList.add(cartProducts.getCartProdList().get(k).getSubcategory());
                storeCategoryList.add(cartProducts.getCartProdList().get(k).getStoreCategory());
                qtyList.add(cartProducts.getCartProdList().get(k).getCartQty());
                // Seeded with quantity times price, as the row shows it. The quantity buttons later
                // replace this entry.
                totalSelAmtList.add(Integer.parseInt(cartProducts.getCartProdList().get(k).getCartQty()) * cartProducts.getCartProdList().get(k).getOffprice());
                totalOffPrice.add(cartProducts.getCartProdList().get(k).getOffprice());
                totalActPrice.add(cartProducts.getCartProdList().get(k).getActprice());
                cityList.add(cartProducts.getCartProdList().get(k).getCity());
                prodNameList.add(cartProducts.getCartProdList().get(k).getName());
                prodSizeList.add(cartProducts.getCartProdList().get(k).getSize());
                // This local shadows the delCharge field used by the adapter. A charge sent as an
                // empty string or the text "null" counts as 0; any other non-numeric text makes
                // parseInt throw and stops onCreate here.
                String delCharge = cartProducts.getCartProdList().get(k).getDeliverycharge();
                if (delCharge.isEmpty() || delCharge.equalsIgnoreCase("null")) {
                    delCharge = "0";
                }
                else if (delCharge == null) {
                    delCharge = "0";
                }
                totalDeliveryCharge.add(Integer.parseInt(delCharge));
            }

            // The billing total excludes shipping. Example: lines of 2 x 150 and 1 x 99 give 399.
            cartTotalAmt = 0;
            for (int i = 0; i < totalSelAmtList.size(); i++) {
                cartTotalAmt = cartTotalAmt + totalSelAmtList.get(i);
            }

            // Plain sum of every line's charge. validateShippingCharge overwrites the label in
            // this same call, so the label ends up showing the per-store figure while
            // deliveryCharge keeps the plain sum.
            deliveryCharge = 0;
            for (int i = 0; i < totalDeliveryCharge.size(); i++) {
                deliveryCharge = deliveryCharge + totalDeliveryCharge.get(i);
            }

            txtTotalAmt.setText("Billing Amt: ₹ " + cartTotalAmt);
            txtShippingCharge.setText("Shipping Charge: ₹ " + deliveryCharge);

            // Must run after the loop above, since it reads storeIdList and totalDeliveryCharge.
            validateShippingCharge();
        } catch (Exception e) {
            Log.e("ViewCart:onCreate", "" + e);
        }
    }

    /**
     * Sets each promo field to the single shared value when the cart spans exactly one, else to
     * "". Example: lines from stores 7 and 9 make arraystore's size 2, so promostoreid becomes "".
     * Status is overwritten by every block, so afterwards it reflects only the subcategory check.
     */
    private void conditionCheck() {
        try {
            // The size() > 0 test is implied by size() == 1; an empty set takes the else branch.
            if (arraystore.size() > 0 && arraystore.size() == 1) {
                Status = "Equal";
                promostoreid = arraystore.get(0);
            } else {
                Status = "Not Equal";
                promostoreid = "";
            }

            if (arraycategory.size() > 0 && arraycategory.size() == 1) {
                Status = "Equal";
                promocategory = arraycategory.get(0);
            } else {
                Status = "Not Equal";
                promocategory = "";
            }

            if (arraystoretype.size() > 0 && arraystoretype.size() == 1) {
                Status = "Equal";
                promostoretype = arraystoretype.get(0);
            } else {
                Status = "Not Equal";
                promostoretype = "";
            }

            if (arraysubcategory.size() > 0 && arraysubcategory.size() == 1) {
                Status = "Equal";
                promosubcategory = arraysubcategory.get(0);
            } else {
                Status = "Not Equal";
                promosubcategory = "";
            }
        } catch (Exception e) {
            Log.e("ViewCart:ConditionCheck", "" + e);
        }
    }

    /**
     * Points cartList at the shared holder list. It then either installs a fresh adapter sized to
     * that list or, for an empty cart, switches the screen to the empty-cart view.
     */
    public void populateList() {
        try {
            cartList = cartProducts.cartProdList;
            cartCount = cartProducts.cartProdList.size();
            if (cartCount > 0) {
                adapterCartProduct = new LazyImageLoadAdapterCart(ViewCart.this, cartCount);
                cartListView.setAdapter(adapterCartProduct);
            } else {
                // Empty-cart state: hides the list and totals and centres the message, image and
                // explore button. It also clears the per-line lists behind the totals and
                // shipping, so totals computed afterwards come out as 0.
                cartListView.setVisibility(View.GONE);
                txtTotalAmt.setVisibility(View.GONE);
                btnComplete.setVisibility(View.GONE);
                linearBillingAmt.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtInfo.getLayoutParams();
                params.gravity = Gravity.CENTER;
                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) txtInfo1.getLayoutParams();
                params3.gravity = Gravity.CENTER;
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) btnExplore.getLayoutParams();
                params1.gravity = Gravity.CENTER;
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imgEmptyCart.getLayoutParams();
                params2.gravity = Gravity.CENTER;
                imgEmptyCart.setVisibility(View.VISIBLE);
                imgEmptyCart.setImageResource(R.drawable.emptycart);

                cartProductList.clear();
                cartList.clear();
                prodIdList.clear();
                qtyList.clear();
                addressList.clear();
                totalSelAmtList.clear();
                totalActPrice.clear();
                cityList.clear();
                totalOffPrice.clear();
                prodSizeList.clear();
                storeIdList.clear();
                tempStoreIdList.clear();
                totalDeliveryCharge.clear();
                arraystore.clear();
                arraycategory.clear();
                arraycategory.clear();
                arraysubcategory.clear();
                txtInfo1.setVisibility(View.VISIBLE);
                btnExplore.setVisibility(View.VISIBLE);
                txtInfo1.setText("Oops! Your Cart is empty!!");
            }
        } catch (Exception e) {
            Log.e("ViewCart:populateList", "" + e);
        }
    }

    /**
     * Leaves the cart by finishing this activity, which returns to the screen beneath it.
     */
    public void ExploreProducts(View view) {
        finish();
    }

    /**
     * Joins each parallel list into one string for CompleteOrder, in cart order; sizes are joined
     * with ':' and all the others with ','. Example: amounts 300 and 99 give finalTotalAmt
     * "300,99". The i == 0 branch restarts each string, so a second press does not append to the
     * first result.
     */
    public void OrderProducts(View view) {
        try {
            // With an empty list the loop does nothing and the strings keep their earlier values,
            // which are "" on a first press.
            for (int i = 0; i < totalSelAmtList.size(); i++) {
                if (i == 0) {
                    finalTotalAmt = totalSelAmtList.get(i).toString();
                    finalProdId = prodIdList.get(i);
                    finalQty = qtyList.get(i);
                    finalActPrice = totalActPrice.get(i).toString();
                    finalProdName = prodNameList.get(i);
                    finalOffPrice = totalOffPrice.get(i).toString();
                    finalSize = prodSizeList.get(i);
                    City = cityList.get(i).toString();
                } else {
                    finalTotalAmt = finalTotalAmt + "," + String.valueOf(totalSelAmtList.get(i));
                    finalProdId = finalProdId + "," + prodIdList.get(i);
                    finalQty = finalQty + "," + qtyList.get(i);
                    finalActPrice = finalActPrice + "," + String.valueOf(totalActPrice.get(i));
                    finalProdName = finalProdName + "," + prodNameList.get(i);
                    finalOffPrice = finalOffPrice + "," + String.valueOf(totalOffPrice.get(i));
                    finalSize = finalSize + ":" + prodSizeList.get(i);
                    City = City + "," + cityList.get(i);
                }
            }

            Bundle b = new Bundle();
            Intent cart2complete = new Intent(ViewCart.this, CompleteOrder.class);
            b.putString("finalTotalAmt", finalTotalAmt);
            b.putString("finalProdId", finalProdId);
            b.putString("finalQty", finalQty);
            b.putString("finalActPrice", finalActPrice);
            b.putString("finalProdName", finalProdName);
            b.putString("finalOffPrice", finalOffPrice);
            b.putString("finalSize", finalSize);
            b.putString("City", City);
            // CartAmount is the total without shipping and finalShippingAmt is the per-store
            // shipping sum. Quantities changed with the row buttons reach checkout only through
            // these extras and finalQty.
            b.putString("CartAmount", "" + cartTotalAmt);
            b.putString("finalShippingAmt", "" + finalDelCharge);
            b.putString("promostoreid", promostoreid);
            b.putString("promocategory", promocategory);
            b.putString("promosubcategory", promosubcategory);
            b.putString("promostoretype", promostoretype);
            cart2complete.putExtras(b);
            // If CompleteOrder is already in the task, the activities above it are cleared.
            cart2complete.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(cart2complete);
        } catch (Exception e) {
            Log.e("ViewCart:orderproduct", "" + e);
        }
    }

    /**
     * Only shows a warning when offline. Callers still send their request, so an offline failure
     * then shows up as a logged exception.
     */
    private void parseQuery() {
        if (!SharedPreferencesHelper.isOnline(this)) {
            AlertMessage.showMessage(this, "Warning", "Please connect to the Internet!");
        }
    }

    /**
     * Posts the user id and expects JSON with a count and a cart array whose first element is an
     * array of entries; only that first inner array is read, and count sets how many entries are
     * visited. Entries whose success is "1" become cartProducts. Every visited entry, successful
     * or not, adds its values to the four distinct-value sets. Runs on the calling thread.
     */
    public void getCartProducts() {
        try {
            parseQuery();
            cartProductList.clear();
            arraystore.clear();
            arraycategory.clear();
            arraycategory.clear();
            arraysubcategory.clear();
            //http post
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(userDetails.getCartProducts);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            //set the parameters here
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(ViewCart.this)));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(pairs);
            httppost.setEntity(formEntity);
            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();

            //convert response to string
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            // The body is read line by line and joined without separators, which keeps the JSON
            // text intact for parsing.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String result = sb.toString();
            //parse json data

            JSONObject mainObject = new JSONObject(result);
            System.out.println("json: " + mainObject);
            productCount = mainObject.getInt("count");
            if (productCount > 0) {
                JSONArray jsonArray = mainObject.getJSONArray("cart");
                JSONArray arrays = jsonArray.getJSONArray(0);
                // If count is larger than the inner array, optJSONObject returns null and the next
                // call throws. That, or any missing key, jumps to the catch and skips publishing
                // the list below.
                for (int i = 0; i < productCount; i++) {
                    JSONObject jsonObject = arrays.optJSONObject(i);
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        cartProductList.add(new cartProducts(jsonObject.getString("prodid"), jsonObject.getString("storeid"),
                                jsonObject.getString("StoreCategory"), jsonObject.getString("Category"),
                                jsonObject.getString("SubCategory"), jsonObject.getString("name"), jsonObject.getInt("actprice"),
                                jsonObject.getInt("offprice"), jsonObject.getString("pic"), jsonObject.getString("qty"),
                                jsonObject.getString("city"), jsonObject.getString("size"), jsonObject.getString("stock"),
                                jsonObject.getString("sizeformat"), jsonObject.getString("deliverycharge")
                        ));
                    }
                    // The contains checks keep each set free of duplicates, in order of first
                    // appearance.
                    if (!arraystore.contains(jsonObject.getString("storeid"))) {
                        arraystore.add(jsonObject.getString("storeid"));
                    }
                    if (!arraycategory.contains(jsonObject.getString("Category"))) {
                        arraycategory.add(jsonObject.getString("Category"));
                    }
                    if (!arraystoretype.contains(jsonObject.getString("StoreCategory"))) {
                        arraystoretype.add(jsonObject.getString("StoreCategory"));
                        System.out.println("StoreCategory: " + jsonObject.getString("StoreCategory"));
                    }
                    if (!arraysubcategory.contains(jsonObject.getString("SubCategory"))) {
                        arraysubcategory.add(jsonObject.getString("SubCategory"));
                    }
                }
            }
            // The product list, empty or not, is handed to the shared cartProducts holder, and the
            // rest of this screen reads from that holder.
            cartProdobj.setCartProdList(cartProductList);
        } catch (Exception e) {
            Log.e("ViewCart:getCartProd", "" + e);
        }
    }

    /**
     * Shipping is charged once per store, at that store's highest line charge, not once per line.
     * The outer loop handles each distinct store once, the inner loop gathers that store's
     * charges, and the maxima are summed into finalDelCharge and shown. With no lines the result
     * is 0.
     */
    public void validateShippingCharge() {
        try {
            tempDelChargeList.clear();
            tempStoreIdList.clear();
            maxStoreIdList.clear();
            maxDelChargeList.clear();

            // for each distinct store, keep only the highest delivery charge among its products
            for (int i = 0; i < storeIdList.size(); i++) {
                tempDelChargeList.clear();
                String tempId = storeIdList.get(i);
                boolean loop;
                if (tempStoreIdList.contains(tempId)) {
                    loop = false;
                } else {
                    tempStoreIdList.add(tempId);
                    loop = true;
                }
                if (loop) {
                    int t = 0;
                    for (int j = 0; j < storeIdList.size(); j++) {
                        // t equals j + 1, so the test below passes only on the inner loop's last
                        // pass, after all of the store's charges are collected, and the store is
                        // recorded once. tempDelChargeList cannot be empty at that point, because
                        // line i itself matches.
                        t = t + 1;
                        if (storeIdList.get(j).equalsIgnoreCase(tempId)) {
                            tempDelChargeList.add(totalDeliveryCharge.get(j));
                        }
                        if (t >= storeIdList.size()) {
                            maxStoreIdList.add(tempId);
                            // Collections.max compares these charges as numbers. Example: store A
                            // lines charged 9 and 40 and store B charged 30 give maxima "40" and
                            // "30", so finalDelCharge is 70.
                            maxDelChargeList.add(Collections.max(tempDelChargeList).toString());
                        }
                    }
                }
            }

            finalDelCharge = 0;
            for (int i = 0; i < maxDelChargeList.size(); i++) {
                finalDelCharge = finalDelCharge + Integer.parseInt(maxDelChargeList.get(i));
            }

            txtShippingCharge.setText("Shipping Charge: ₹ " + finalDelCharge);

        } catch (Exception e) {
            Log.e("viewcart:validateShippi", "" + e);
        }
    }

    /**
     * Sends the delete request off the main thread. The pre, post and progress hooks do nothing
     * and the result string is unused.
     */
    private class BGTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            deleteCartProd();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Sends selProdId, read when the task runs, together with the user id and cartProdDelType.
         * The reply's flag goes into the outer flag field. The local lists were already updated
         * before this runs, whatever the server answers.
         */
        private void deleteCartProd() {
            try {
                parseQuery();
                String url = userDetails.deletecartproducturl;
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                //set the parameters here
                pairs.add(new BasicNameValuePair("prodid", selProdId));
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(ViewCart.this)));
                pairs.add(new BasicNameValuePair("type", cartProdDelType));
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(pairs);
                httppost.setEntity(formEntity);
                HttpResponse response = httpclient.execute(httppost);
                InputStream is = response.getEntity().getContent();

                //convert response to string
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String result = sb.toString();

                //parse json data
                JSONObject json = new JSONObject(result);
                flag = json.getString("flag");
                flag.contains("1");
            } catch (Exception e) {
                Log.e("viewcart:bgtask", "" + e);
            }
        }
    }

    /**
     * A "yes" order-complete marker switches the screen to the empty-cart view. The marker is
     * reset to "" afterwards, so each marker takes effect once. The per-line lists and the holder
     * are left unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        disable = userDetails.getOrderComplete();
        if ("yes".equals(disable)) {
            cartListView.setVisibility(View.GONE);
            txtTotalAmt.setVisibility(View.GONE);
            btnComplete.setVisibility(View.GONE);
            linearBillingAmt.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtInfo.getLayoutParams();
            params.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) txtInfo1.getLayoutParams();
            params3.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) btnExplore.getLayoutParams();
            params1.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imgEmptyCart.getLayoutParams();
            params2.gravity = Gravity.CENTER;
            imgEmptyCart.setVisibility(View.VISIBLE);
            imgEmptyCart.setImageResource(R.drawable.emptycart);

            txtInfo1.setVisibility(View.VISIBLE);
            btnExplore.setVisibility(View.VISIBLE);
            txtInfo1.setText("Oops! Your Cart is empty!!");
        }
        userDetails.setOrderComplete("");
    }

    /**
     * Position of the row most recently bound by getView; static, so all instances share it.
     */
    static int holderPosition;
    /**
     * Product id of the row last removed, read by BGTask when it sends the delete request.
     */
    String selProdId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates a tracker the first time a name is requested and returns the cached one afterwards;
     * synchronized so concurrent callers do not both create one. APP_TRACKER is built from a
     * property id string, and the other two names from the same tracker XML resource.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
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

    /**
     * Binds rows from the shared holder list. The count is fixed at construction, so a new adapter
     * is needed whenever the list size changes, and populateList supplies one.
     */
    public class LazyImageLoadAdapterCart extends BaseAdapter {

        public LazyImageLoadAdapterCart(Activity a, Integer i) {
            try {
                ctx = activity;
                activity = a;
                cartProdCount = i;
                udb = new UserDataBase(activity);
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                imageLoader = new ImageLoader(activity.getApplicationContext());
                cartProdList = cartProducts.cartProdList;

            } catch (Exception e) {
                Log.e("LazyImg:onCreate", "" + e);
            }
        }

        /**
         * Returns the size captured at construction, not the live list size.
         */
        public int getCount() {
            return cartProdCount;
        }

        /**
         * Rows are identified by position alone; getItem returns the position itself.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the cached ViewHolder when a recycled row is passed in; otherwise it inflates the
         * row and stores its child views in the tag. Listeners are attached again on every bind,
         * so a recycled row acts on its current position and product.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            try {
                final ViewHolder holder;
                if (convertView == null) {
                    vi = inflater.inflate(R.layout.viewcart_items, null);
                    holder = new ViewHolder();
                    holder.cartProdName = (TextView) vi.findViewById(R.id.cartProdName);
                    holder.cartQty = (TextView) vi.findViewById(R.id.cartQty);
                    holder.txtTotal = (TextView) vi.findViewById(R.id.txtTotal);
                    holder.prodImg = (ImageView) vi.findViewById(R.id.prodImg);
                    holder.btnLess = (LinearLayout) vi.findViewById(R.id.btnLess);
                    holder.btnMore = (LinearLayout) vi.findViewById(R.id.btnMore);
                    holder.btnRemove = (LinearLayout) vi.findViewById(R.id.btnRemove);
                    vi.setTag(holder);
                } else {
                    holder = (ViewHolder) vi.getTag();
                }
                holderPosition = position;
                final cartProducts currentProd = cartProdList.get(position);

                holder.cartProdName.setText(currentProd.getName());
                holder.cartQty.setText(currentProd.getCartQty());
                // The row total excludes shipping. Example: quantity 3 at offer price 120 shows "₹
                // 360", followed by the shipping suffix when the line has a charge.
                int qty = Integer.parseInt(currentProd.getCartQty());
                int price = currentProd.getOffprice();
                int total = qty * price;
                // An empty or "null" charge gives no suffix. The text goes into the delCharge
                // field, which every bind overwrites.
                if (currentProd.getDeliverycharge().isEmpty() || currentProd.getDeliverycharge().equalsIgnoreCase("null")) {
                    delCharge = "";
                } else if (currentProd.getDeliverycharge() == null) {
                    delCharge = "";
                } else {
                    delCharge = " + ₹ " + currentProd.getDeliverycharge() + " (Shipping Charge)";
                }
                holder.txtTotal.setText("₹ " + Integer.toString(total) + delCharge);
                ImageView image1 = holder.prodImg;
                // pic may hold several image names separated by commas; only the first is shown,
                // appended to the product picture base URL.
                String[] prodImage = currentProd.getPic().split(",");
                String firstImg = prodImage[0];
                imageLoader.DisplayImage(userDetails.productPicUrl + firstImg, image1);

                // Drops index position from the holder and from all thirteen parallel lists,
                // rebuilds the distinct-value sets from what remains, and refreshes the promo
                // fields and the adapter. It then recomputes billing and shipping before starting
                // the server delete.
                holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Saved before the removal because BGTask reads it later.
                        selProdId = currentProd.getProdid();
                        cartProdList.remove(position);
                        totalSelAmtList.remove(position);
                        prodIdList.remove(position);
                        qtyList.remove(position);
                        totalOffPrice.remove(position);
                        totalActPrice.remove(position);
                        cityList.remove(position);
                        prodNameList.remove(position);
                        prodSizeList.remove(position);
                        storeIdList.remove(position);
                        categoryList.remove(position);
                        subCategoryList.remove(position);
                        storeCategoryList.remove(position);
                        totalDeliveryCharge.remove(position);

                        arraystore.clear();
                        arraycategory.clear();
                        arraystoretype.clear();
                        arraysubcategory.clear();

                        // Rebuilt from the remaining lines rather than patched, because another
                        // line may still share the removed line's store or category.
                        for (int i = 0; i < storeIdList.size(); i++) {
                            String storeids = storeIdList.get(i);
                            if (arraystore.contains(storeids)) {
                            } else {
                                arraystore.add(storeids);
                            }
                        }

                        for (int i = 0; i < categoryList.size(); i++) {
                            String categorys = categoryList.get(i);
                            if (arraycategory.contains(categorys)) {
                            } else {
                                arraycategory.add(categorys);
                            }
                        }

                        for (int i = 0; i < storeCategoryList.size(); i++) {
                            String storecategorys = storeCategoryList.get(i);
                            if (arraystoretype.contains(storecategorys)) {
                            } else {
                                arraystoretype.add(storecategorys);
                            }
                        }

                        for (int i = 0; i < subCategoryList.size(); i++) {
                            String subcategorys = subCategoryList.get(i);
                            if (arraysubcategory.contains(subcategorys)) {
                            } else {
                                arraysubcategory.add(subcategorys);
                            }
                        }

                        // conditionCheck must follow the rebuild, and populateList the removals,
                        // or the promo fields and adapter count would still include the removed
                        // line.
                        conditionCheck();
                        populateList();

                        // If the cart has just become empty, populateList has cleared the lists,
                        // so this gives 0.
                        cartTotalAmt = 0;
                        for (int i = 0; i < totalSelAmtList.size(); i++) {
                            cartTotalAmt = cartTotalAmt + totalSelAmtList.get(i);
                        }

                        txtTotalAmt.setText("Billing Amt: ₹ " + cartTotalAmt);

                        validateShippingCharge();
                        new BGTask().execute();
                    }
                });

                // Reads the quantity from the row's own text, not from qtyList. Only the row,
                // totalSelAmtList, qtyList and the billing total change. Shipping is left alone
                // because it does not depend on quantity here, and nothing is sent to the server.
                holder.btnLess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currQty = holder.cartQty.getText().toString();
                        int qty = Integer.parseInt(currQty);
                        // Quantity never goes below 1; at 1 the button only shows a message.
                        if (qty > 1) {
                            qty = qty - 1;
                            holder.cartQty.setText(Integer.toString(qty));
                            int tot = currentProd.getOffprice();
                            int finaltotal = qty * tot;

                            // Whether the suffix appears depends on the cart-wide deliveryCharge,
                            // not on this line's own charge.
                            if (deliveryCharge > 0) {
                                holder.txtTotal.setText("₹ " + Integer.toString(finaltotal) + " + ₹ " + currentProd.getDeliverycharge() + " (Shipping Charge)");
                            } else {
                                holder.txtTotal.setText("₹ " + Integer.toString(finaltotal));
                            }

                            totalSelAmtList.set(position, finaltotal);
                            qtyList.set(position, Integer.toString(qty));
                            cartTotalAmt = 0;
                            for (int i = 0; i < totalSelAmtList.size(); i++) {
                                cartTotalAmt = cartTotalAmt + totalSelAmtList.get(i);
                            }

                            txtTotalAmt.setText("Billing Amt: ₹ " + cartTotalAmt);
                        } else {
                            Toast.makeText(activity, "Minimum Order Quantity is 1", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                holder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currQty = holder.cartQty.getText().toString();
                        int qty = Integer.parseInt(currQty);
                        // Two limits apply: the current quantity must be below the stock count,
                        // and it must be below 10 before the step. Example: with stock 20, a
                        // quantity of 10 gets the 10-item message; with stock 4, a quantity of 4
                        // gets the out-of-stock message.
                        if (qty < Integer.parseInt(currentProd.getStock())) {
                            if (qty < 10) {
                                qty = qty + 1;
                                holder.cartQty.setText(Integer.toString(qty));
                                int tot = currentProd.getOffprice();
                                int finaltotal = qty * tot;

                                if (deliveryCharge > 0) {
                                    holder.txtTotal.setText("₹ " + Integer.toString(finaltotal) + " + ₹ " + currentProd.getDeliverycharge() + " (Shipping Charge)");
                                } else {
                                    holder.txtTotal.setText("₹ " + Integer.toString(finaltotal));
                                }

                                totalSelAmtList.set(position, finaltotal);
                                qtyList.set(position, Integer.toString(qty));
                                cartTotalAmt = 0;
                                for (int i = 0; i < totalSelAmtList.size(); i++) {
                                    cartTotalAmt = cartTotalAmt + totalSelAmtList.get(i);
                                }
                                txtTotalAmt.setText("Billing Amt: ₹ " + cartTotalAmt);
                            } else {
                                Toast.makeText(activity, "You can order only 10 Quantities!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(ViewCart.this, "No more Stock Available", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Tapping the image or the name opens the product details screen for this product,
                // marked as coming from the cart.
                holder.prodImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("selprodid", currentProd.getProdid());
                        bundle.putString("frommain", "viewcart");
                        bundle.putString("storecategory", "");
                        Intent openProdDetails = new Intent(ViewCart.this, SelectedProductDetails.class);
                        openProdDetails.putExtras(bundle);
                        startActivity(openProdDetails);
                    }
                });

                holder.cartProdName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("selprodid", currentProd.getProdid());
                        bundle.putString("frommain", "viewcart");
                        bundle.putString("storecategory", "");
                        Intent openProdDetails = new Intent(ViewCart.this, SelectedProductDetails.class);
                        openProdDetails.putExtras(bundle);
                        startActivity(openProdDetails);
                    }
                });
            } catch (Exception e) {
                Log.e("LazyImg:getView", "" + e);
            }
            return vi;
        }

        /**
         * Holds the row's child views so recycled rows skip findViewById. The three button fields
         * are LinearLayouts that act as tap targets.
         */
        public class ViewHolder {
            public TextView cartProdName;
            public TextView cartQty;
            public TextView txtTotal;
            public ImageView prodImg;
            public LinearLayout btnLess;
            public LinearLayout btnMore;
            public LinearLayout btnRemove;
        }
    }

}
