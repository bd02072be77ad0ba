/*
 * Activity that takes a recharge amount, charges it through the PayPal SDK in US dollars, and then
 * reports the approved payment to a server that returns the user's new balance. onCreate starts
 * the PayPal service, and loadResources picks the server URL and currency label from the stored
 * country. onPayPalPressed converts the amount and launches PaymentActivity. onActivityResult
 * reads the confirmation and, when it is approved, stores the payment id and time for
 * UpdateBalance to post. Because rechamt, finAmt, url and userid are shared fields, loadResources
 * and onPayPalPressed must run before UpdateBalance.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.R;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentReview extends ActionBarActivity {

	/**
	 * The activity itself as a Context; UpdateBalance opens a fresh UserDataBase with it.
	 */
	Context ctx = this;
	EditText btnPaypal;
	UserDataBase udb;

	EditText tvxRechAmt;
	TextView tvxCurrency;
	/**
	 * rechamt is the typed amount, finAmt the amount charged in USD (equal to rechamt outside
	 * India), and userAmt is used only for the minimum-amount check.
	 */
	float rechamt,userAmt,finAmt;
	String userid;
	TextView tvxtxsstatus;
	/**
	 * One configuration shared by PayPalService and every PaymentActivity launch, set to the
	 * production environment.
	 */
	private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
            .clientId("YOUR_PAYPAL_CLIENT_ID");
	/**
	 * Filled from an approved PayPal confirmation in onActivityResult and then posted by
	 * UpdateBalance.
	 */
	String paymentid,paidTime;
	String line,url;
	String flag;
	
	/**
	 * Trackers cached per TrackerName, filled lazily by getTracker.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		try
		{
			//GA
			Tracker t = getTracker(TrackerName.APP_TRACKER);
			//Set screen name.
			t.setScreenName("Fly2Spot Payment Review");
			//Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());
			
			// Views and the recharge URL are resolved before the database and PayPal service are
			// set up; any exception in this block is only logged, so the screen can open with
			// these fields unset.
			loadResources();
			udb = new UserDataBase(this);
	        // The service is started here with the shared configuration and stopped again in
	        // onDestroy.
	        Intent intent = new Intent(this, PayPalService.class);
	        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
	        startService(intent);
		}
		catch(Exception e)
		{
			Log.e("Payment:onCreate",""+e);
		}
		
	}

	private void loadResources() {
		try
		{
			userid = userDetails.getUserId(this);
			btnPaypal =(EditText) findViewById(R.id.offerProgressBar); 
			tvxCurrency =(TextView) findViewById(R.id.relLayProductList);
			tvxRechAmt =(EditText) findViewById(R.id.pager); 
			tvxtxsstatus =(TextView) findViewById(R.id.tvxtxsstatus);
			// Every country other than India (compared ignoring case) gets the dollar label and
			// the non-India recharge URL.
			if(!userDetails.getCountry(this).equalsIgnoreCase("India"))
			{
				tvxCurrency.setText(" in Dollars ($)");
				url = userDetails.paypalotherurl;
			}
			else
			{
				tvxCurrency.setText(" in Rupees (₹)");
				url = userDetails.paypalindiaurl;
			}
			
		}
		catch(Exception e)
		{
			Log.e("Payment:loadResources",""+e);
		}
			
	}

	@Override
    public void onDestroy() {
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

	/**
	 * PayPal button handler, bound by method name. It reads the typed amount, converts it to USD
	 * for Indian users, and launches PaymentActivity with request code 0. Non-numeric input throws
	 * NumberFormatException, which is logged, and nothing is launched.
	 */
	public void onPayPalPressed(View pressed) {
		try
		{
			// An empty field shows a status message and stops before any parsing.
			if(tvxRechAmt.getText().toString().isEmpty())
			{
				tvxtxsstatus.setText("Please Check! Empty Field!");
			}
			else
			{
				userAmt = Float.parseFloat(tvxRechAmt.getText().toString());
				if(!userDetails.getCountry(this).equalsIgnoreCase("India"))
				{
					// The minimum is 1 for dollar users and 10 for rupee users; a smaller value
					// sets the status text.
					if(userAmt<1)
					{
						tvxtxsstatus.setText("Please enter a Minimum Amount of 1$ !");
					}
				}
				else
				{
					if(userAmt<10)
					{
						tvxtxsstatus.setText("Please enter a Minimum Amount of 10 ₹ !");
					}
				}
				
				
		        rechamt = Float.parseFloat(tvxRechAmt.getText().toString());
		        if(userDetails.getCountry(this).equalsIgnoreCase("India"))
		        {
		        	// Float division by the rate from getIndianCurrency: with rechamt 700 and a
		        	// rate of 70, finAmt is 10.0 USD. A rate string that is not an integer throws
		        	// NumberFormatException, which the catch below logs.
		        	finAmt=rechamt/Integer.parseInt(userDetails.getIndianCurrency(this));
		        }
		        else
		        {
		        	finAmt=rechamt;
		        }
		        
		        // Each payment is a sale in USD whatever the user's country; the rupee amount was
		        // already converted above.
		        PayPalPayment payment = new PayPalPayment(new BigDecimal(finAmt),"USD", "Recharge Amount", PayPalPayment.PAYMENT_INTENT_SALE);

		        Intent intent = new Intent(this, PaymentActivity.class);
		        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
		        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		        startActivityForResult(intent, 0);
			}
		}
		catch(NumberFormatException e)
		{
			Log.e("Payment:onPayPalPressed",""+e);
		}
        
	}

	/**
	 * Posts the recharge to the URL chosen in loadResources. When the JSON reply's flag contains
	 * "1", it applies the returned finalbalance to the local database and userDetails and records
	 * a recharge history row. It runs on the calling thread (onActivityResult), and network or
	 * JSON failures are only logged.
	 */
	public void UpdateBalance()
	{
		try
		{
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			List<NameValuePair> values = new ArrayList<NameValuePair>();

			// Indian users report the rupee amount rechamt to the server; everyone else reports
			// the dollar amount finAmt.
			if(userDetails.getCountry(this).equalsIgnoreCase("India"))
			{
				values.add(new BasicNameValuePair("amount", rechamt + ""));
			}
			else
			{
				values.add(new BasicNameValuePair("amount",finAmt + ""));
			}
			
			values.add(new BasicNameValuePair("paymentid", paymentid));
			values.add(new BasicNameValuePair("paidTime", paidTime));
			values.add(new BasicNameValuePair("userid", userid));	

			post.setEntity(new UrlEncodedFormEntity(values));

			InputStream is = client.execute(post).getEntity().getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuilder builder = new StringBuilder();
			String jsonString;
			// Reply lines are joined without separators, then parsed as one JSON object.
			while ((line = rd.readLine()) != null) {
				builder.append(line);
			}
			
			jsonString = builder.toString();
			JSONObject json = new JSONObject(jsonString);
			flag = json.getString("flag");
			// The test is contains, not equals, so any flag string with a 1 in it, such as "1" or
			// "10", counts as success.
			if (flag.contains("1")) 
			{
				String finalbalance = json.getString("finalbalance");
				Toast.makeText(getApplicationContext(), "Recharge Successful!", Toast.LENGTH_SHORT).show();
				
				udb = new UserDataBase(ctx);
				udb.updateBalance(udb, finalbalance, userDetails.getUserId(this));
				
				userDetails.setBalance(finalbalance, this);
				
				// The history timestamp is local time as day/month/year with a 24-hour clock.
				DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Calendar cal = Calendar.getInstance();
				String today = dateFormat.format(cal.getTime());
				
				// The history row always stores finAmt, the dollar amount, even for Indian users
				// whose server post used rechamt.
				udb.updateRechargeDet(udb, "Recharge", today,finAmt+"", userid);

			}
			else
			{
				Toast.makeText(getApplicationContext(), "Failed to Recharge!!", Toast.LENGTH_SHORT).show();
			}

		}
		catch(Exception e)
		{
			Log.e("Payment:updateBalance",""+e);
		}
		
	}
	/**
	 * The requestCode is not checked; the only launch in this class uses request code 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try
		{
			if (resultCode == RESULT_OK) {
		        PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
		        // With RESULT_OK but no confirmation extra, nothing happens.
		        if (confirm != null) {
		            try {
		                Log.i("paymentExample", confirm.toJSONObject().toString(4));
		                String jsonString = confirm.toJSONObject().toString();

		                JSONObject json = new JSONObject(jsonString);
		                // The confirmation JSON nests the payment under "response"; its state
		                // gates the update, and its id and create_time are posted to the server.
		                json = json.getJSONObject("response");
		                String state = json.getString("state");

		                if(state.equalsIgnoreCase("approved"))
		                {
		                	paymentid = json.getString("id");
			                paidTime = json.getString("create_time");
			                
							UpdateBalance();
		                }
		                else
		                {
		                	Toast.makeText(getApplicationContext(), "Oops! Something went Wrong! Try Again!", Toast.LENGTH_SHORT).show();
		                }

		            } catch (JSONException e) {
		                Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
		            } catch (Exception e) {
		                Log.e("Paypal Error", "an extremely unlikely failure occurred: ", e);
		            }
		        }
		    } 
		    else if (resultCode == RESULT_CANCELED) 
		    {
		        Log.i("paymentExample", "The user canceled.");
		    } 
		    else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) 
		    {
		        Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
		    }
		}
		catch(Exception e)
		{
			Log.e("Payment:onActivityResul",""+e);
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Returns the cached tracker for the id and creates it on first request. APP_TRACKER is built
	 * from a tracking-id string, while both other ids load the global_tracker XML config. The
	 * method is synchronized so concurrent callers cannot create two trackers for one id.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			if(trackerId == TrackerName.APP_TRACKER)
			{
				t = analytics.newTracker("YOUR_TRACKING_ID");
			}
			else if(trackerId == TrackerName.GLOBAL_TRACKER)
			{
				t = analytics.newTracker(R.xml.global_tracker);
			}
			else
			{
				t = analytics.newTracker(R.xml.global_tracker);
			}

			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

}
