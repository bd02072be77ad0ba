/*
 * Runs the splash screen: it records launch and version values in userDetails, reads the device's
 * email addresses and then decides where the app goes next. If the local user table already has a
 * row, that row seeds userDetails and the splash moves on at once. If not, a UserCheck task posts
 * the emails to the login URL and stores the returned profile. Either path ends in loadPage, which
 * posts a callback that opens MainActivity when login is true and RegisterFly2Spot when it is
 * false. The login, callback, email1, email2 and udb fields are shared between the activity and
 * the background task.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
import org.torbeza.fly2spot.extras.UserEmailFetcher;
import org.json.JSONObject;

public class SplashFly2Spot extends FragmentActivity {

    /**
     * Alias of the activity itself, so ctx and SplashFly2Spot.this are used interchangeably as the
     * Context argument.
     */
    Context ctx = this;
    /**
     * Only set in onCreate's multi-email branch, before either path that uses it, so CheckUserDB
     * can call userSync on it from the background thread.
     */
    UserDataBase udb;
    Cursor CR;
    /**
     * Written by the cached-row branch or by CheckUserDB, and read only when the posted callback
     * runs, two seconds after loadPage.
     */
    Boolean login = false;
    List<String> emailList = new ArrayList<String>();
    String email1 = "";
    String email2 = "";
    /**
     * Holds each response line while CheckUserDB reads the body, and ends as null once the reader
     * is exhausted.
     */
    String line = null;
    /**
     * Holds the "flag" string from the last login response; it stays null if the request or JSON
     * parse fails first.
     */
    String flag = null;
    private Handler handler;
    /**
     * Non-null only once loadPage has run; onPostExecute uses this to tell whether CheckUserDB got
     * that far.
     */
    private Runnable callback;
    protected boolean mAddressRequested;
    protected String mAddressOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_fly2_spot);
        try {
            parseQuery();
            // Network calls below run on the main thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Built on the main thread, so the callback posted from the background task still runs
            // on the main thread and can start activities.
            handler = new Handler();
            mAddressRequested = false;
            mAddressOutput = "";
            // Reads the stored count and writes the same value back unchanged.
            int mainCount = userDetails.getCount(SplashFly2Spot.this);
            userDetails.setCount(mainCount, SplashFly2Spot.this);
            userDetails.setMainopencount(0, ctx);
            userDetails.setAppVersion("Version 2.1.9",SplashFly2Spot.this);
            emailList = UserEmailFetcher.getEmail(SplashFly2Spot.this);
            // A list of exactly one entry stops the flow with only a toast and no navigation. The
            // entry at index 0 is never used, and an empty list makes get(1) throw, which the
            // outer catch only logs.
            if (emailList.size() == 1) {
                Toast.makeText(SplashFly2Spot.this, "Please Configure your Email Address to continue!", Toast.LENGTH_LONG).show();
            } else {
                // With exactly two entries, email2 keeps its initial empty string and is still
                // sent to the server that way.
                email1 = emailList.get(1);
                userDetails.setEmail1(email1, SplashFly2Spot.this);
                if (emailList.size() > 2) {
                    email2 = emailList.get(2);
                    userDetails.setEmail2(email2, SplashFly2Spot.this);
                }
                udb = new UserDataBase(ctx);
                CR = udb.getInfo(udb);

                // An empty user table means no account is known on this device, so the server is
                // asked in the background; otherwise the first stored row is trusted.
                if (CR.getCount() == 0) {
                    new UserCheck().execute();
                } else {
                    // Columns 1, 2 and 7 of the first row feed setEmail1, setMblNumber and
                    // setUserId; changing the column order in UserDataBase's query breaks this
                    // mapping.
                    CR.moveToFirst();
                    userDetails.setEmail1(CR.getString(1), SplashFly2Spot.this);
                    userDetails.setMblNumber(CR.getString(2), SplashFly2Spot.this);
                    userDetails.setUserId(CR.getString(7), SplashFly2Spot.this);
                    login = true;
                    // This task object is never executed: only its loadPage is called, so
                    // onPostExecute and its failure toast do not run on this path.
                    UserCheck UCObj = new UserCheck();
                    UCObj.loadPage();
                }
            }
        } catch (Exception e) {
            Log.e("Splash:onCreate", "" + e);
        }
    }

    /**
     * Only warns when offline; the caller carries on, and a network failure later surfaces through
     * the exceptions caught in CheckUserDB.
     */
    private void parseQuery() {
        boolean dataconnect = SharedPreferencesHelper.isOnline(SplashFly2Spot.this);

        if (!dataconnect) {
            AlertMessage.showMessage(SplashFly2Spot.this, "Warning", "Please connect to the Internet!");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Background login check: doInBackground runs CheckUserDB off the main thread, and
     * onPostExecute handles the case where no navigation was scheduled.
     */
    private class UserCheck extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Posts email1 and email2 as a form, reads the whole body into one string and parses it as
         * JSON. Flag "1" copies the profile into preferences, userDetails and udb before
         * navigating; any other flag navigates to registration.
         */
        public void CheckUserDB() {
            try {
                parseQuery();
                String url = userDetails.userloginurl;
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("email1", email1));
                nameValuePairs.add(new BasicNameValuePair("email2", email2));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                if (response.toString().isEmpty()) {
                }
                response.getStatusLine().getStatusCode();
                InputStream stream = response.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder builder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                String response2 = builder.toString();
                JSONObject json = new JSONObject(response2);
                // org.json's getString throws when a key is absent, so a response missing any key
                // read below skips loadPage and ends in the failure toast.
                flag = json.getString("flag");

                // Substring test rather than equality: "1", "10" and "21" all count as logged in,
                // while "0" or "" take the registration branch.
                if (flag.contains("1")) {
                    String name = json.getString("name");
                    String email = json.getString("email");
                    String phone = json.getString("phone");
                    String country = json.getString("country");
                    String city = json.getString("city");
                    String state = json.getString("state");
                    String userId = json.getString("userId");
                    String Balance = json.getString("Balance");
                    String Regid = json.getString("Regid");
                    String Lat = json.getString("lat");
                    String Lon = json.getString("lon");
                    String sellerPassword = json.getString("sellerPassword");
                    String AppVersion=json.getString("appVersion");
                    String referId=json.getString("referId");
                    // A private preferences file named "fly2spot", separate from whatever
                    // userDetails itself writes.
                    SharedPreferences preferences = getSharedPreferences("fly2spot", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("notify", "yes");
                    editor.putString("userId", userId);
                    editor.putString("email", email);
                    editor.putString("mobile", phone);
                    editor.putString("country", country);
                    editor.putString("state", state);
                    editor.putString("city", city);
                    editor.putString("balance", Balance);
                    editor.commit();
                    // Seller passwords shorter than 4 characters are stored as "0"
                    if (sellerPassword == null) {
                        userDetails.setSellerPassword("0", SplashFly2Spot.this.ctx);
                    }else if (sellerPassword.isEmpty()) {
                        userDetails.setSellerPassword("0", SplashFly2Spot.this.ctx);
                    } else if (sellerPassword.length() < 4) {
                        userDetails.setSellerPassword("0", SplashFly2Spot.this.ctx);
                    } else {
                        userDetails.setSellerPassword(sellerPassword, SplashFly2Spot.this.ctx);
                    }
                    // The value passed to userSync is the one read back through userDetails after
                    // the branch above, not the raw JSON string.
                    sellerPassword = userDetails.getSellerPassword(SplashFly2Spot.this.ctx);
                    udb.userSync(udb, userId, name, email, phone, country, city, state, Regid, Balance, Lat, Lon, sellerPassword);
                    userDetails.setUserId(userId, SplashFly2Spot.this);
                    userDetails.setMblNumber(phone, SplashFly2Spot.this);
                    userDetails.setEmail1(email, SplashFly2Spot.this);
                    userDetails.setCity(city, SplashFly2Spot.this);
                    userDetails.setUserName(name, SplashFly2Spot.this);
                    userDetails.setAppVersion(AppVersion,SplashFly2Spot.this);
                    userDetails.setUserLat(Lat, SplashFly2Spot.this);
                    userDetails.setUserLon(Lon, SplashFly2Spot.this);
                    userDetails.setGPSEnableCheck("yes",SplashFly2Spot.this);
                    // Five refresh calls in a row, each given the activity as context, run on this
                    // background thread before navigation is scheduled.
                    updateStoreOfferAdb update = new updateStoreOfferAdb();
                    update.UpdateOffer(SplashFly2Spot.this);
                    update.UpdateStore(SplashFly2Spot.this);
                    update.UpdateStoreProducts(SplashFly2Spot.this);
                    update.UpdateRecharge(SplashFly2Spot.this);
                    update.UpdateOrderDetails(SplashFly2Spot.this);
                    // Each demo-screen marker is reset to "0" after every successful server login.
                    userDetails.setMainDemoScreen("0",SplashFly2Spot.this);
                    userDetails.setUasDemoScreen("0",SplashFly2Spot.this);
                    userDetails.setStoreMapDemoScreen("0",SplashFly2Spot.this);
                    userDetails.setSelStoreDemoScreen("0",SplashFly2Spot.this);
                    userDetails.setMyOfferDemoScreen("0",SplashFly2Spot.this);
                    userDetails.setMyStoreDemoScreen("0",SplashFly2Spot.this);
                    userDetails.setReferralCode(referId,SplashFly2Spot.this);

                    login = true;
                    // Runs on the background thread; it only posts to the main-thread handler, so
                    // navigation happens after the two-second delay.
                    loadPage();
                } else {
                    login = false;
                    loadPage();
                }
            } catch (Exception e) {
                Log.e("Splash:CheckUserDB", "" + e);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Always returns "Executed", so onPostExecute can only judge success by whether
            // callback was set.
            CheckUserDB();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String Result) {
            // A login check that failed never reached loadPage: the splash says so and closes.
            if (callback == null) {
                Toast.makeText(SplashFly2Spot.this, "Oops! Some Problem Occurred! Please Try Again Later!", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Schedules navigation rather than doing it, so the splash layout stays visible for two
         * seconds first.
         */
        public void loadPage() {
            try {
                callback = new Runnable() {
                    @Override
                    public void run() {
                        // Decided when the Runnable runs, so the latest value written before that
                        // moment wins.
                        if (login) {
                            Intent splashtoHome = new Intent(SplashFly2Spot.this, MainActivity.class);
                            splashtoHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(splashtoHome);
                            finish();
                        } else {
                            startActivity(
                                    new Intent(getApplicationContext(),
                                            RegisterFly2Spot.class)
                                            .setFlags(
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            )
                            );
                            finish();
                        }
                    }
                };

                handler.postDelayed(callback, 2000L);
            } catch (Exception e) {
                Log.e("Splash:loadPage", "" + e);
            }
        }
    }
}
