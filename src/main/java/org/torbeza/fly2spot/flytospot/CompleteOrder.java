/*
 * Lets the user confirm an order: shows the cart total, shipping, wallet balance, promo discount
 * and amount to pay, takes a delivery address, and posts the order to the server as cash on
 * delivery. onCreate reads the order and the amounts from the intent extras, binds the views
 * through loadResource and splits the cart-plus-shipping sum between the stored wallet balance and
 * cash. popupShowAddress fills a popup from addresses saved with earlier orders; ChoosenAddress
 * copies the chosen one onto btnAddress, and CompleteOrder reads it back from there before
 * uploadOrderDetails posts. A successful upload saves the new balance, records the order in the
 * local database, clears the server cart in BGTask and shows a dialog that closes the activity.
 * ApplyPromo can recompute the amounts before that upload, and its result changes the balance that
 * is sent.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.json.JSONObject;

public class CompleteOrder extends AppCompatActivity {
	TextView txtTotal,tvxAmt2pay,tvxTotalAmt,tvxWalletBalance,txtInformation,tvxPromoAmt,tvxShippingAmt;
	LinearLayout linearAddress;
	EditText edtdeliverynote,edtAddress,edtAddressTitle,edtPromo;
	ListView listViewAddress;
	Button btnAddress;
	UserDataBase udb;
	/**
	 * Cursor over saved order addresses; popupShowAddress opens it and reads column 0 of each row.
	 */
	Cursor CR;

	PopupWindow fadePopup,pwindow;
	View dim_bg,layout;
	String City;
	public Integer cartTotalAmt;

	String bundleAmount, finalTotalAmt,finalshipping,finalSize,finalQty,finalProdId, finalActPrice, finalOffPrice,
			finalProdName,selAddress="",addressTitle="",orderAddress="",deliverynote,promocode,promostoreid,
			promocategory,promosubcategory,promostoretype,cartProdDelType="";
	/**
	 * Set in onCreate and again by ApplyPromo; accBal holds the wallet balance left after the
	 * order and is what uploadOrderDetails sends and saves.
	 */
	public Integer shippingAmt,finalOrderTotalAmt,accBal,CartShip,PromoAmt,PromoDeduction,PromoShip;


	/**
	 * Reused by uploadOrderDetails, which clears it before every post; ApplyPromo and
	 * deleteCartProd build their own local lists instead.
	 */
	List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	/**
	 * line and flag are shared by all three response readers, including the one in BGTask that
	 * runs on a background thread.
	 */
	String line = null;
	String flag = null;
	List<String> addressList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_order);
		// uploadOrderDetails and ApplyPromo post from the UI thread
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		try {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
			actionBar.setDisplayHomeAsUpEnabled(true);

			// Get tracker.
			Tracker t = getTracker(
					TrackerName.APP_TRACKER);
			// Set screen name.
			t.setScreenName("Fly2Spot CompleteOrder");

			// Send a screen view.
			t.send(new HitBuilders.ScreenViewBuilder().build());

			Intent sourceIntent = getIntent();
			Bundle b = sourceIntent.getExtras();

			finalTotalAmt = b.getString("finalTotalAmt");
			finalProdId = b.getString("finalProdId");
			finalQty = b.getString("finalQty");
			finalActPrice = b.getString("finalActPrice");
			finalProdName = b.getString("finalProdName");
			finalOffPrice = b.getString("finalOffPrice");
			finalSize = b.getString("finalSize");
			City = b.getString("City");
			promostoreid=b.getString("promostoreid");
			promocategory=b.getString("promocategory");
			promosubcategory=b.getString("promosubcategory");
			promostoretype=b.getString("promostoretype");

			// CartAmount and finalShippingAmt must be decimal integer strings; a
			// NumberFormatException jumps to the catch below, so loadResource never runs and no
			// view fields get bound.
			bundleAmount = b.getString("CartAmount");
			cartTotalAmt =Integer.parseInt(bundleAmount);

			finalshipping = b.getString("finalShippingAmt");
			shippingAmt =Integer.parseInt(finalshipping);

			// Must come before the amount block, which writes into the TextViews this binds.
			loadResource();

			// The balance is kept as a string in preferences and must parse as an integer.
			accBal =Integer.parseInt(userDetails.getBalance(CompleteOrder.this));
			CartShip=cartTotalAmt+shippingAmt;
			// Exactly one branch runs. Example: cart 500, shipping 50, balance 600 gives CartShip
			// 550, so 0 is shown to pay and 50 stays in the wallet; with balance 300 the second
			// branch shows 250 to pay and empties the wallet.
			if(CartShip<=accBal){
				// In this branch finalOrderTotalAmt is the balance left over, not an amount owed.
				finalOrderTotalAmt =accBal-CartShip;
				tvxTotalAmt.setText("Rs. "+cartTotalAmt);
				tvxShippingAmt.setText("Rs. "+shippingAmt);
				tvxWalletBalance.setText("Rs. "+accBal);
				tvxPromoAmt.setText("Rs. "+0);
				tvxAmt2pay.setText("Rs. "+0);
				accBal=accBal-CartShip;
			}else if(CartShip>accBal){
				finalOrderTotalAmt=CartShip-accBal;
				tvxTotalAmt.setText("Rs. "+cartTotalAmt);
				tvxShippingAmt.setText("Rs. "+shippingAmt);
				tvxWalletBalance.setText("Rs. "+accBal);
				tvxPromoAmt.setText("Rs. "+0);
				tvxAmt2pay.setText("Rs. "+finalOrderTotalAmt);
				accBal=0;
			}
			// Any City extra containing "diff" gets the other-city delivery note; a null City
			// throws here and is logged.
			if (City.contains("diff")) {
				txtInformation.setText("Note: Some of the ordered products are from other city." +
						" The delivery date and charges may vary. You will be notified of the delivery date in few minutes. Happy Shopping!!!");
			} else {
				txtInformation.setText("Payment Mode: Cash on Delivery");
			}

		}catch (Exception e){
			Log.e("CompleteOrder:onCreate",""+e);
		}
	}

	/**
	 * Builds the address popup each time it opens; when earlier orders saved no address the list
	 * section is hidden and only the free-text fields remain.
	 */
	public void popupShowAddress(View v){
		try{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.popup_enter_address, (ViewGroup)findViewById(R.id.popupAddress));
			linearAddress=(LinearLayout)layout.findViewById(R.id.linearAddress);
			listViewAddress=(ListView)layout.findViewById(R.id.listViewAddress);
			edtAddress=(EditText)layout.findViewById(R.id.edtAddress);
			edtAddressTitle=(EditText)layout.findViewById(R.id.edtAddressTitle);

			// Cleared so reopening the popup does not append the same addresses twice.
			addressList.clear();

			udb=new UserDataBase(this);
			// udb is created here and is also the database uploadOrderDetails writes the new order
			// to.
			CR=udb.getOrderAddress(udb);
			CR.moveToFirst();
			if (CR.getCount() < 1) {
				//No default address from previous orders
				linearAddress.setVisibility(View.GONE);
			} else {
				addressList.clear();
				for(int i=0;i<CR.getCount();i++) {
					// Addresses are de-duplicated by exact string, so the same text saved by
					// several orders appears once.
					if(!addressList.contains(CR.getString(0))){
						addressList.add(CR.getString(0));
					}
					CR.moveToNext();
				}

				ArrayAdapter<String> adapter =new ArrayAdapter<>(this, R.layout.simple_list_item_1,android.R.id.text1, addressList);
				listViewAddress.setAdapter(adapter);

				listViewAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Picking a row copies its text into the editable field, so the user can
						// still change it before confirming.
						selAddress= listViewAddress.getItemAtPosition(position).toString();

						if(!selAddress.equalsIgnoreCase("Select Delivery Address")){
							edtAddress.setText(selAddress);
						}else{
							edtAddress.setText("");
						}
					}
				});

			}
			// Popup is the full screen width and 90% of its height in pixels, e.g. 1080x1920 gives
			// 1080x1728.
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screenwidth = size.x;
			int screenheight = size.y;
			int width = (screenwidth*1);
			int height = (int) (screenheight*0.9);

			// The focusable flag lets the popup take key events and its EditTexts get the
			// keyboard.
			pwindow=new PopupWindow(layout,width, height, true);	//Width and Height are taken in pixel
			pwindow.setOutsideTouchable(true);
			pwindow.setFocusable(true);
			// A background drawable is set so outside touches can dismiss the popup.
			pwindow.setBackgroundDrawable(new BitmapDrawable());
			// The dim layer is shown first so the address popup lands on top of it.
			dimBackground();	//Calling the layout for dimming the background view
			pwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
			listViewAddress.requestFocus();
			// Dismissing the popup in any way also removes the dim layer beneath it.
			pwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (fadePopup != null) {
						fadePopup.dismiss();
						fadePopup = null;
					}
				}
			});
		}catch (Exception e){
			Log.e("CompleteOrder:popupShow",""+e);
		}
	}

	/**
	 * Shows a full-screen, non-touch-modal layer over the activity and stores it in fadePopup so
	 * the address popup and onBackPressed can remove it; returns that field, which is null only if
	 * nothing was shown.
	 */
	private PopupWindow dimBackground(){
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			dim_bg = inflater.inflate(R.layout.popup_dim_background, (ViewGroup) findViewById(R.id.fadePopup));
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screenwidth = size.x;
			int screenheight = size.y;
			int width = (screenwidth*1);
			int height = (screenheight*1);

			fadePopup=new PopupWindow(dim_bg,width,height,false);
			fadePopup.setOutsideTouchable(true);
			fadePopup.setFocusable(true);
			fadePopup.showAtLocation(dim_bg, Gravity.NO_GRAVITY, 0, 0);
			// Tapping the dim layer removes only that layer; the address popup stays open.
			dim_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fadePopup != null) {
						fadePopup.dismiss();
						fadePopup = null;
					}
				}
			});

		}catch (Exception e){
			Log.e("SelProd:dimBackground",""+e);
		}
		return fadePopup;
	}

	/**
	 * Validates the title before the address, so an empty title is reported even when the address
	 * is also empty.
	 */
	public void ChoosenAddress(View V){
		selAddress=edtAddress.getText().toString();
		addressTitle=edtAddressTitle.getText().toString();
		if (addressTitle.equalsIgnoreCase("")){
			Toast.makeText(this,"Please Enter the Address Title for your future Reference!",Toast.LENGTH_LONG).show();
		}else if (selAddress.equalsIgnoreCase("")) {
			Toast.makeText(this, "Please Choose the Delivery Address!", Toast.LENGTH_LONG).show();
		} else{
			// The button text is the only place the chosen address is kept; CompleteOrder reads it
			// back from there.
			btnAddress.setText(selAddress);
			if (pwindow != null) {
				pwindow.dismiss();

			}
		}
	}

	/**
	 * Dismissing also runs the listener that removes the dim layer.
	 */
	public void ClosePopup(View V){
		if (pwindow != null) {
			pwindow.dismiss();
		}
	}


	public void CompleteOrder(View v){
		try{
			//Get all the details of Order and process on the server. Then prompt for the status and close the activity. Data is sent through Post method
			orderAddress=btnAddress.getText().toString();
			deliverynote =edtdeliverynote.getText().toString();

			// Any button text containing "Select" counts as no address chosen, as does empty text.
			if (orderAddress.equalsIgnoreCase("")||(orderAddress.contains("Select"))){
				txtInformation.setText("Please enter/choose your shipping address!");
			}else {
				uploadOrderDetails();
			}
		}catch (Exception e){
			Log.e("CompOrder:CompOrder",""+e);
		}
	}

	/**
	 * Posts the order form to userDetails.addNewOrder and reads one JSON object from the reply; a
	 * failure anywhere is caught and only logged, leaving the screen unchanged.
	 */
	public void uploadOrderDetails(){
		try{
			parseQuery();
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(userDetails.addNewOrder);

			pairs.clear();
			pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(CompleteOrder.this)));
			pairs.add(new BasicNameValuePair("prodid", finalProdId));
			pairs.add(new BasicNameValuePair("offprice",finalOffPrice));
			pairs.add(new BasicNameValuePair("qty", finalQty));
			pairs.add(new BasicNameValuePair("actprice", finalActPrice));
			pairs.add(new BasicNameValuePair("totprice", finalTotalAmt));
			pairs.add(new BasicNameValuePair("title", addressTitle));
			pairs.add(new BasicNameValuePair("address", orderAddress));
			pairs.add(new BasicNameValuePair("deliverynote", deliverynote));
			pairs.add(new BasicNameValuePair("shippingAmt",""+shippingAmt));
			pairs.add(new BasicNameValuePair("totalamt",""+cartTotalAmt));
			pairs.add(new BasicNameValuePair("prodname",finalProdName));
			pairs.add(new BasicNameValuePair("prodsize",finalSize));
			pairs.add(new BasicNameValuePair("paymentmethod","COD"));
			// accBal is already the balance after this order, as set in onCreate or ApplyPromo.
			pairs.add(new BasicNameValuePair("balance",""+accBal));

			post.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse response	=	client.execute(post);

			InputStream jsonStream	=	response.getEntity().getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
			StringBuilder builder = new StringBuilder();

			// Joins the reply lines without separators before parsing it as JSON.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			String jsonData	=	builder.toString();
			JSONObject	json	=	new JSONObject(jsonData);
			flag	=	json.getString("flag");
			// contains, not equals, so any flag string with the character 1 in it counts as
			// success.
			if (flag.contains("1")) {
				userDetails.setBalance(""+accBal,CompleteOrder.this);
				// The server supplies order id, date-time and status; the rest comes from the
				// intent extras and the form.
				udb.insertNewOrder(udb,json.getString("orderid"),finalProdId,json.getString("datetime"),finalActPrice,finalTotalAmt,finalQty,json.getString("status"),deliverynote,orderAddress,Integer.toString(cartTotalAmt));
				cartProdDelType="all";
				// cartProdDelType must be set before execute because deleteCartProd reads the
				// field when it runs.
				new BGTask().execute();
				// The dialog is not cancelable, so the activity ends only through its button.
				NotifySuccessOrder();
				userDetails.setOrderComplete("yes");
			} else {
				Toast.makeText(getApplicationContext(), "Oops! Some Problem Occurred! Please Try Again Later!", Toast.LENGTH_LONG).show();
				txtInformation.setText("Oops! Some Problem Occurred! Please Try Again Later!");
			}
		}catch (Exception e){
			Log.e("CompOrder:upOrderDet",""+e);
		}
	}

	public void NotifySuccessOrder() {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// set title
			alertDialogBuilder.setTitle("Order Complete!");
			// set dialog message
			alertDialogBuilder
					.setMessage("Basic delivery charges may vary according to the products/shops/city. " +
							"You will be notified of the delivery Charges & Time in few minutes. \nHappy Shopping!!!")
					.setCancelable(false)
					.setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
						// Finishing here returns to the previous screen once the user has read the
						// notice.
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							CompleteOrder.this.finish();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} catch (Exception e) {
			Log.e("selStore:NotifySuccessO", "" + e);
		}
	}


	/**
	 * Asks the server to price the promo for this cart; on success the promo price replaces the
	 * cart total in the amount split, and the other flags each show their own message.
	 */
	public void ApplyPromo(View v){
		promocode=edtPromo.getText().toString();
		if (promocode.equalsIgnoreCase("")) {
			Toast.makeText(getApplicationContext(), "Please Enter a Promo Code", Toast.LENGTH_LONG).show();
		} else {
			try {
				parseQuery();
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(userDetails.getPromocode);

				// A local list that shadows the field, so a promo request never alters the order
				// fields.
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("promocode", promocode));
				pairs.add(new BasicNameValuePair("city",  userDetails.getCity(CompleteOrder.this)));
				pairs.add(new BasicNameValuePair("state",  userDetails.getState(CompleteOrder.this)));
				pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(CompleteOrder.this)));
				pairs.add(new BasicNameValuePair("storeid", promostoreid));
				pairs.add(new BasicNameValuePair("category",promocategory));
				pairs.add(new BasicNameValuePair("subcategory", promosubcategory));
				pairs.add(new BasicNameValuePair("storetype", promostoretype));
				pairs.add(new BasicNameValuePair("totalamount", ""+cartTotalAmt));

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
				// Flags are tested in order 1 to 5 then 0 with contains, so the first matching
				// digit decides the message.
				if (flag.contains("1")) {
					String finalamount = json.getString("price");
					PromoAmt =Integer.parseInt(finalamount);
					// Example: cart 500 and promo price 400 show a deduction of 100; with shipping
					// 50 PromoShip is 450, so a balance of 600 leaves 150 and nothing to pay.
					PromoDeduction=cartTotalAmt-PromoAmt;
					PromoShip=PromoAmt+shippingAmt;
					// The promo price replaces the cart total, so the balance it is paid from is the
					// one before the cart was taken off it.
					accBal =Integer.parseInt(userDetails.getBalance(CompleteOrder.this));
					if (PromoShip<=accBal){
						finalOrderTotalAmt =accBal-PromoShip;
						tvxTotalAmt.setText("Rs. "+cartTotalAmt);
						tvxWalletBalance.setText("Rs. "+accBal);
						tvxPromoAmt.setText("Rs. -"+PromoDeduction);
						tvxAmt2pay.setText("Rs. "+0);
						accBal=accBal-PromoShip;
					}else if (PromoShip > accBal){
						finalOrderTotalAmt=PromoShip-accBal;
						tvxTotalAmt.setText("Rs. "+cartTotalAmt);
						tvxWalletBalance.setText("Rs. "+accBal);
						tvxPromoAmt.setText("Rs. -"+PromoDeduction);
						tvxAmt2pay.setText("Rs. "+ finalOrderTotalAmt);
						accBal=0;
					}
				} else if (flag.contains("2")) {
					Toast.makeText(getApplicationContext(), "Entered Promo Code is not applicable for this Store!", Toast.LENGTH_LONG).show();
				} else if (flag.contains("3")) {
					Toast.makeText(getApplicationContext(), "You have already used this Promo Code!", Toast.LENGTH_LONG).show();
				} else if (flag.contains("4")) {
					Toast.makeText(getApplicationContext(), "Please check the minimum order amount for this Promo Code!", Toast.LENGTH_LONG).show();
				} else if (flag.contains("5")) {
					Toast.makeText(getApplicationContext(), "Please Enter a Valid Promo Code!", Toast.LENGTH_LONG).show();
				} else if (flag.contains("0")) {
					Toast.makeText(getApplicationContext(), "Oops! Some Problem Occurred! Please Try Again!", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				Log.e("CompOrder:ApplyPromo", "" + e);
			}
		}
	}

	/**
	 * Shows a warning dialog when there is no connection and returns nothing, so each caller goes
	 * on to post anyway.
	 */
	private void parseQuery() {
		if (!SharedPreferencesHelper.isOnline(this)) {
			AlertMessage.showMessage(this, "Warning", "Please connect to the Internet!");
		}
	}

	/**
	 * Clears the user's server cart after a successful order; only doInBackground does work, and
	 * the reply is read but not acted on.
	 */
	private class BGTask extends AsyncTask<String,Void, String> {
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


		private void deleteCartProd(){
			try {

				parseQuery();
				String url=userDetails.deletecartproducturl;
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				List<NameValuePair> pairs	=	new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("userid",  userDetails.getUserId(CompleteOrder.this)));
				// Holds "all" when started from uploadOrderDetails.
				pairs.add(new BasicNameValuePair("type",  cartProdDelType));
				post.setEntity(new UrlEncodedFormEntity(pairs));
				org.apache.http.HttpResponse response	=	client.execute(post);
				InputStream jsonStream	=	response.getEntity().getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
				StringBuilder builder = new StringBuilder();

				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				String jsonData	=	builder.toString();
				JSONObject	json	=	new JSONObject(jsonData);
				flag	=	json.getString("flag");
				flag.contains("1");
			}catch (Exception e){
				Log.e("CompleteOrder:bgtask",""+e);
			}
		}
	}

	/**
	 * Each lookup returns null if the layout lacks that id; the catch only covers cast failures.
	 */
	private void loadResource(){
		try {
			btnAddress=(Button)findViewById(R.id.btnAddress);
			tvxAmt2pay=(TextView)findViewById(R.id.tvxAmt2pay);
			tvxTotalAmt=(TextView)findViewById(R.id.tvxTotalAmt);
			tvxWalletBalance=(TextView)findViewById(R.id.tvxWalletBalance);
			edtdeliverynote =(EditText)findViewById(R.id.edtdeliverynote);
			txtTotal = (TextView) findViewById(R.id.txtTotal);
			txtInformation = (TextView) findViewById(R.id.txtInformation);
			edtPromo=(EditText)findViewById(R.id.edtPromo);
			tvxPromoAmt=(TextView)findViewById(R.id.tvxPromoAmt);
			tvxShippingAmt=(TextView)findViewById(R.id.tvxShippingAmt);
		}catch (Exception e){
			Log.e("CompleteOrder:loadResou",""+e);
		}
	}


	public void close(View v){
		finish();
	}

	/**
	 * With the address popup open, the first back press closes it and its dim layer; pwindow is
	 * set to null so the next press finishes.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (pwindow != null) {
				pwindow.dismiss();
				pwindow = null;
				if (fadePopup != null) {
					fadePopup.dismiss();
					fadePopup = null;
				}
			} else {
				finish();
			}

		}catch (Exception e){
			Log.e("compOrder:onBackPressed",""+e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,

	}

	/**
	 * Caches one Tracker per TrackerName so each is created at most once per activity instance.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * synchronized guards the check-then-put on the cache against concurrent callers.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// APP_TRACKER is built from a tracking-id string; GLOBAL_TRACKER and ECOMMERCE_TRACKER
			// are both built from the same global_tracker XML resource.
			Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker("UA-XXXXXXXX-X")
					: (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker)
					: analytics.newTracker(R.xml.global_tracker);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

}
