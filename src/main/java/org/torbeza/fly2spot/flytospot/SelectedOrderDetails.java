/*
 * Activity that loads one order from the server and shows its status, amount, address, delivery
 * date and charge, plus a list of its products. Tapping a product opens its details, and the
 * cancel button asks for confirmation before posting a cancellation request. onCreate reads the
 * order id from the intent extras and calls getOrderDetails synchronously. It then splits the
 * comma-separated product, quantity, price and id strings into parallel lists matched by position.
 * When the screen is opened from a notification (fromAct "GCM"), Back goes to MainActivity instead
 * of just closing.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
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

public class SelectedOrderDetails extends ActionBarActivity {

	TextView txtOrderStatus;
	TextView txtOrderAmt;
	TextView txtOrderAddress;
	TextView txtDelDate;
	TextView txtDelCharge;
	/**
	 * Reused by both request methods to hold each reply line as it is read.
	 */
	String line = null;
	
	String flag = null;
	Button btnCancel;
	/**
	 * Order fields filled by getOrderDetails; products, qty, offPrice and prodid are
	 * comma-separated strings whose entries are matched by index.
	 */
	String status,products,qty,offPrice,address,totalAmt,prodid,selOrderId,selProdid;
	ListView listOrderDet;
	/**
	 * Growable lists copied from the fixed-size ...1 lists that Arrays.asList returns.
	 */
	List<String> prodIdList = new ArrayList<String>();
	List<String> productNameList = new ArrayList<String>();
	List<String> qtyList = new ArrayList<String>();
	List<String> priceList = new ArrayList<String>();
	List<String> prodIdList1 = new ArrayList<String>();
	List<String> productNameList1 = new ArrayList<String>();
	List<String> qtyList1 = new ArrayList<String>();
	List<String> priceList1 = new ArrayList<String>();
	/**
	 * Display rows for the list adapter, one per product name.
	 */
	List<String> finalList = new ArrayList<String>();
	/**
	 * Either "GCM" or "0" after onCreate normalises it; onBackPressed reads it.
	 */
	String fromAct = "";
	String deldate,delCharge;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_order_details);
		// getOrderDetails and submitCancelOrder post from the UI thread
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		
		try
		{
			// ActionBar 
			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
			actionBar.setDisplayHomeAsUpEnabled(true);
			parseQuery();
				
			txtOrderStatus = (TextView)findViewById(R.id.txtOrderStatus);
			txtOrderAmt = (TextView)findViewById(R.id.txtOrderAmt);
			txtOrderAddress = (TextView)findViewById(R.id.txtOrderAddress);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			listOrderDet= (ListView)findViewById(R.id.listOrderDet);
			txtDelDate=(TextView)findViewById(R.id.txtDelDate);
			txtDelCharge=(TextView)findViewById(R.id.txtDelCharge);
			
			// The extras must carry selorderid. Any fromAct other than "GCM", including a missing
			// one, becomes "0", so onBackPressed never calls equalsIgnoreCase on null.
			Intent sourceIntent = getIntent();
			Bundle b = sourceIntent.getExtras();
			selOrderId = b.getString("selorderid");		
			fromAct = b.getString("fromAct");
			
			if(!"GCM".equals(fromAct))
			{
				fromAct = "0";
			}
			
			actionBar.setTitle("Order Id: "+ selOrderId);
			// This call blocks. If the reply lacks flag 1, status stays null, so the next line
			// throws; the catch below logs it and the remaining views stay empty.
			getOrderDetails();
			// An order already awaiting cancellation gets a disabled cancel button with
			// explanatory text.
			if(status.equalsIgnoreCase("Pending Cancellation Process"))
			{
				btnCancel.setText("Your request has been Submitted for cancellation. It might get cancelled only based on its current progress!");
				btnCancel.setEnabled(false);
			}
			txtDelDate.setText(deldate);
			txtDelCharge.setText(delCharge);
			txtOrderStatus.setText(status);
			txtOrderAmt.setText("₹ "+totalAmt);
			txtOrderAddress.setText(address);
			
			
			// For products "Tea,Milk" the split gives ["Tea","Milk"], and each entry is copied
			// into the growable list.
			productNameList1 = Arrays.asList(products.split(","));
			
			for(int i=0;i<productNameList1.size();i++)
			{
				productNameList.add(productNameList1.get(i));
			}
			
			qtyList1 = Arrays.asList(qty.split(","));
			for(int j=0;j<qtyList1.size();j++)
			{
				qtyList.add(qtyList1.get(j));
			}
			
			priceList1 = Arrays.asList(offPrice.split(","));
			for(int k=0;k<priceList1.size();k++)
			{
				priceList.add(priceList1.get(k));
			}
			
			
			prodIdList1 = Arrays.asList(prodid.split(","));
			
			for(int l=0;l<prodIdList1.size();l++)
			{
				prodIdList.add(prodIdList1.get(l));
			}
							
					// Builds one row per product name by index, for example "Tea Qty - 2\n₹ 40".
					// If the qty or price lists are shorter than the names, the lookup throws
					// IndexOutOfBoundsException, which the catch logs.
					for(int index=0;index<productNameList.size();index++)
					{
						finalList.add(productNameList.get(index)+" Qty - "+ qtyList.get(index)+"\n₹ "+priceList.get(index));
				    }

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
					  R.layout.simple_list_item_1, android.R.id.text1, finalList);
			listOrderDet.setAdapter(adapter);
					
			listOrderDet.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long l)
				  {
					// The row position indexes prodIdList, which lines up with finalList because
					// both come from the same reply in the same order.
					selProdid = prodIdList.get(position);
					
					Bundle bundle = new Bundle();
		        	
					bundle.putString("selprodid", selProdid);
					// Tells SelectedProductDetails which screen it was opened from.
					bundle.putString("frommain", "viewcart");
					
		        	Intent selproddetails = new Intent(SelectedOrderDetails.this,SelectedProductDetails.class);
		        	selproddetails.putExtras(bundle);
		        	startActivity(selproddetails);
				  }   
			});
			
		}
		catch(Exception e)
		{
			Log.e("SelOrder:onCreate",""+e);
		}
				
	}

	/**
	 * Only checks connectivity and shows a warning dialog when offline; callers carry on with
	 * their requests either way.
	 */
	private void parseQuery() {
		if(!SharedPreferencesHelper.isOnline(this))
		{
			AlertMessage.showMessage(this, "Warning", "Please connect to the Internet!");
		}
	}

	/**
	 * Empty click handler; clicks routed here do nothing.
	 */
	public void dummyOnclick(View v)
	{
	}
	
	/**
	 * Posts orderid and the stored user id to the order-details URL. When the reply's flag
	 * contains "1", it copies the reply's fields into the activity fields; any other flag leaves
	 * them unchanged. Network and JSON errors are only logged.
	 */
	public void getOrderDetails()
	{
		try
		{
			parseQuery();
			
			String url = userDetails.getOrderDet;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			List<NameValuePair> values = new ArrayList<NameValuePair>();

			values.add(new BasicNameValuePair("orderid", selOrderId));
			values.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));

			httppost.setEntity(new UrlEncodedFormEntity(values));
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuilder builder = new StringBuilder();
			String jsonString;

			while ((line = rd.readLine()) != null) {
				builder.append(line);
			}

			jsonString = builder.toString();
			JSONObject json = new JSONObject(jsonString);

			flag = json.getString("flag");

			if (flag.contains("1")) {
				status = json.getString("status");
				products = json.getString("products");
				qty = json.getString("qty");
				offPrice = json.getString("totprice");
				address = json.getString("address");
				totalAmt = json.getString("totalamt");
				prodid = json.getString("prodid");
				deldate=json.getString("delDate");
				delCharge=json.getString("delCharge");
				// Throws JSONException when deliverynotes is missing; by then every other field
				// has already been assigned.
				json.getString("deliverynotes");
			} 
			}
		catch(Exception e)
		{
			Log.e("selOrder:getOrderDetail",""+e);
		}
	
		
	}

	public void btnBack(View v)
	{
		finish();
	}
	
	/**
	 * Cancel button handler. The dialog cannot be dismissed by Back or an outside tap; only Yes
	 * calls submitCancelOrder, and both buttons close it.
	 */
	public void CancelOrder(View v)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Do you really want to cancel this order?")
			.setCancelable(false)
			.setTitle("Cancel Order!!")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id)
				{
					
					submitCancelOrder();
					
					dialog.cancel();
					
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
		catch(Exception e)
		{
			Log.e("selOrder:CancelOrder",""+e);
		}
		
	}
	
	/**
	 * Posts orderid and user id to the cancel URL. Only a flag equal to "1" (ignoring case)
	 * updates the button and status text and disables further cancelling; any other reply changes
	 * nothing on screen, and errors are only logged.
	 */
	public void submitCancelOrder()
	{
		try
		{
			parseQuery();
			
			String url = userDetails.cancelOrder;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			List<NameValuePair> values = new ArrayList<NameValuePair>();

			values.add(new BasicNameValuePair("orderid", selOrderId));
			values.add(new BasicNameValuePair("userid", userDetails.getUserId(this)));

			httppost.setEntity(new UrlEncodedFormEntity(values));
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuilder builder = new StringBuilder();
			String jsonString;

			while ((line = rd.readLine()) != null) {
				builder.append(line);
			}

			jsonString = builder.toString();
			JSONObject json = new JSONObject(jsonString);

			if (json.getString("flag").equalsIgnoreCase("1")) 
			{
				
				btnCancel.setText("Order has been cancelled by the User!");
				txtOrderStatus.setText("Pending Cancelling Process");
				btnCancel.setEnabled(false);
				Toast.makeText(getApplicationContext(), "You request will be processed soon! Please wait for our confirmation!!", Toast.LENGTH_LONG).show();
			} 
			}
		catch(Exception e)
		{
			Log.e("selOrder:submitcancelOr",""+e);
		}
	
		
	}
	
	@Override
	public void onBackPressed()
	{
		try
		{
			// A screen opened from a notification has no activity beneath it, so MainActivity is
			// started before this one closes.
			if(fromAct.equalsIgnoreCase("GCM"))
			{
				startActivity(new Intent(SelectedOrderDetails.this, MainActivity.class));
				finish();
			}
			else
			{
				finish();
			}
		}
		catch(Exception e)
		{
			Log.e("SelOrdr:onBackPressed",""+e);
		}
		
	}
	
	public void GoToCart()
    {
		Intent goToViewCart=new Intent(SelectedOrderDetails.this, ViewCart.class);
        	startActivity(goToViewCart);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sel_order, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			result = true;
			break;
		// The cart menu item opens ViewCart and leaves this screen on the back stack.
		case R.id.cart_selorder:
			GoToCart();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	
}
