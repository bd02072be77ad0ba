/*
 * Collects name, mobile, country, state and city for the e-mail already held in userDetails and
 * posts them to the registration endpoint. On a success flag it stores the returned user id,
 * balance and coordinates through userDetails and UserDataBase. It then registers for push
 * messages and replaces itself with the home screen. Network work runs on the main thread, which
 * the relaxed thread policy set in onCreate allows.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.gcm.registerGCM;

/**
 * Sign-up for a device account the backend does not know: the user is kept as the splash keeps a
 * known one, the device registers for push messages, and the home opens.
 */
public class RegisterFly2Spot extends ActionBarActivity {

    /**
     * Bound once in onCreate; Register reads them on each tap.
     */
    EditText edtName, edtMobile, edtCountry, edtState, edtCity;
    String flag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_fly2_spot);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        ((TextView) findViewById(R.id.txtRegEmail)).setText(userDetails.getEmail1(this));
        edtName = (EditText) findViewById(R.id.edtRegName);
        edtMobile = (EditText) findViewById(R.id.edtRegMobile);
        edtCountry = (EditText) findViewById(R.id.edtRegCountry);
        edtState = (EditText) findViewById(R.id.edtRegState);
        edtCity = (EditText) findViewById(R.id.edtRegCity);
    }

    public void Register(View view)
    {
        String name = edtName.getText().toString().trim();
        String mobile = edtMobile.getText().toString().trim();
        String country = edtCountry.getText().toString().trim();
        String state = edtState.getText().toString().trim();
        String city = edtCity.getText().toString().trim();
        // The e-mail is not typed here: it is the one userDetails already holds, also shown in
        // txtRegEmail.
        String email = userDetails.getEmail1(this);
        // Checked after trimming, so a field of only spaces counts as empty and nothing is sent.
        if (name.isEmpty() || mobile.isEmpty() || country.isEmpty() || state.isEmpty() || city.isEmpty())
        {
            Toast.makeText(this, "Please Check! Empty Fields!!", Toast.LENGTH_LONG).show();
            return;
        }
        try
        {
            if (!SharedPreferencesHelper.isOnline(this))
            {
                // Only warns; the post is still attempted, and any failure ends in the catch.
                AlertMessage.showMessage(this, "Warning", "Please connect to the Internet!");
            }
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("name", name));
            pairs.add(new BasicNameValuePair("email", email));
            pairs.add(new BasicNameValuePair("mobile", mobile));
            pairs.add(new BasicNameValuePair("country", country));
            pairs.add(new BasicNameValuePair("state", state));
            pairs.add(new BasicNameValuePair("city", city));
            JSONObject json = updateStoreOfferAdb.post(userDetails.userregisterurl, pairs);
            flag = json.getString("flag");
            // Any flag containing a 1 counts as success; other values show the retry toast and
            // store nothing.
            if (flag.contains("1"))
            {
                String userId = json.getString("userId");
                String Balance = json.getString("Balance");
                // Stored through userDetails before the local row and the push registration; the
                // notification tone starts as "yes".
                userDetails.setNotificationTone("yes", this);
                userDetails.setBalance(Balance, this);
                userDetails.setUserId(userId, this);
                userDetails.setMblNumber(mobile, this);
                userDetails.setUserName(name, this);
                userDetails.setCountry(country, this);
                userDetails.setState(state, this);
                userDetails.setCity(city, this);
                // lat and lon come from the reply, not from the device.
                userDetails.setUserLat(json.getString("lat"), this);
                userDetails.setUserLon(json.getString("lon"), this);
                // Registration time as day/month/year and 24-hour time, taken from the device
                // clock.
                String today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
                UserDataBase udb = new UserDataBase(this);
                // Also keeps the registration in the local database; the literal values fill
                // columns this screen has no input for.
                udb.setRegister(udb, userId, email, mobile, "", Balance, "user", "0", "0", "", "0", "", today, name);
                new registerGCM().register(getApplicationContext(), this, "new");
                Intent registerToHome = new Intent(this, MainActivity.class);
                // If MainActivity is already in the task, the activities above it are cleared;
                // finish then drops this screen so Back cannot return to it.
                registerToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(registerToHome);
                finish();
            }
            else
            {
                Toast.makeText(this, "Oops! Some Problem Occurred! Try Again!", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            // A missing key or a network failure is only logged; unlike a bad flag, it shows the
            // user no toast.
            Log.e("Register:Register", "" + e);
        }
    }
}
