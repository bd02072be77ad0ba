/*
 * Home screen. onCreate builds a fixed menu whose rows map by position to prepared intents, and
 * three buttons start searches with the text in one edit field. Each onResume refreshes the
 * balance from the backend before writing the welcome and balance labels. The balance call runs on
 * the main thread, which the relaxed thread policy set in onCreate allows. A successful reply is
 * saved through userDetails and UserDataBase and then read back for display.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.R;

/**
 * The home: the user's name and balance, a search, and the screens nothing else opens.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * Last "flag" value from the balance reply; null until the first reply is parsed.
     */
    String flag = null;
    /**
     * Menu labels; position i opens screens[i], so both arrays must keep the same order and
     * length, eleven each.
     */
    String[] entries = {"My Stores", "Stores Near Me", "All Stores", "Favourite Stores", "Favourite Products", "Offers", "Favourite Offers", "My Orders", "My Appointments", "Recharge Wallet", "Feedback"};
    /**
     * Built once in onCreate and reused on every tap, so their extras stay fixed for the
     * activity's life.
     */
    Intent[] screens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
        // Permits network access on the main thread, which checkUserBalance needs when onResume
        // calls it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        screens = new Intent[]{new Intent(this, MyStores.class),
                new Intent(this, StoreMapActivity.class).putExtra("Type", "stores"),
                new Intent(this, StoreMapActivity.class).putExtra("Type", "all").putExtra("content", ""),
                new Intent(this, StoreMapActivity.class).putExtra("Type", "fav"),
                new Intent(this, ProductList.class).putExtra("key", "").putExtra("type", "fav"),
                new Intent(this, OfferList.class).putExtra("fav", ""),
                new Intent(this, OfferList.class).putExtra("fav", "fav"),
                new Intent(this, MyOrders.class),
                new Intent(this, AppointmentDetails.class),
                new Intent(this, PaymentReview.class),
                new Intent(this, FeedBack.class)};
        ListView lvMain = (ListView) findViewById(R.id.lvMain);
        lvMain.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, android.R.id.text1, entries));
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A label added without a matching intent would throw
                // ArrayIndexOutOfBoundsException here.
                startActivity(screens[position]);
            }
        });
    }

    //Searches the stores for the typed text
    public void searchStores(View v) {
        startActivity(new Intent(this, StoreMapActivity.class).putExtra("Type", "search").putExtra("content", searchText()));
    }

    //Searches the products for the typed text
    public void searchProducts(View v) {
        startActivity(new Intent(this, ProductList.class).putExtra("key", "").putExtra("type", "search").putExtra("content", searchText()));
    }

    //Browses the products of the typed category
    public void browseCategory(View v) {
        // Here the typed text goes in the "type" extra under key "ca", unlike the two searches,
        // which send it as "content".
        startActivity(new Intent(this, ProductList.class).putExtra("key", "ca").putExtra("type", searchText()));
    }

    private String searchText() {
        return ((EditText) findViewById(R.id.edtMainSearch)).getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the labels are set, so after a successful reply getBalance already reads the
        // new value; after a failure the last stored balance is shown.
        checkUserBalance();
        ((TextView) findViewById(R.id.txtMainUser)).setText("Welcome " + userDetails.getUserName(this) + "!");
        ((TextView) findViewById(R.id.txtMainBalance)).setText("Balance: " + userDetails.getBalance(this));
    }

    //Refreshes the balance and the prices of the paid features
    private void checkUserBalance()
    {
        try
        {
            if (!SharedPreferencesHelper.isOnline(this))
            {
                // Only warns; the request below is still attempted, and any failure lands in the
                // catch.
                AlertMessage.showMessage(this, "Warning", "Please connect to the Internet!");
            }
            String userId = userDetails.getUserId(this);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("userid", userId));
            JSONObject json = updateStoreOfferAdb.post(userDetails.checkuserbalanceurl, pairs);
            flag = json.getString("flag");
            // Uses contains, not equals, so "1" or any value holding a 1 counts as success; any
            // other value leaves the stored values untouched.
            if (flag.contains("1"))
            {
                String balance = json.getString("balance");
                userDetails.setBalance(balance, this);
                UserDataBase udb = new UserDataBase(this);
                udb.updateBalance(udb, balance, userId);
                // getInt throws on a non-numeric value, and the catch logs it; the balance is
                // already saved by then, but the prices after the failing one are not.
                userDetails.setNearOfferPrice(json.getInt("nearOfferPrice"), this);
                userDetails.setFeatureOfferPrice(json.getInt("featureOfferPrice"), this);
                userDetails.setBoostOfferPrice(json.getInt("boostOfferPrice"), this);
                userDetails.setPremiumOfferPrice(json.getString("premiumOfferPrice"), this);
                userDetails.setWebpagePrice(json.getString("webpagePrice"), this);
                userDetails.setIndianCurrency(json.getString("indianCurrency"), this);
            }
        }
        catch (Exception e)
        {
            // Every failure, from the network to a missing key, is only logged, and the screen
            // keeps its previous values.
            Log.e("Main:checkUserBalance", "" + e);
        }
    }
}
