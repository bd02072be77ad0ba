/*
 * Lists the user's stored orders from the local UserDataBase and opens SelectedOrderDetails for a
 * tapped order. onCreate reads the getOrderDetails cursor into three parallel lists: order ids,
 * column 8 values and display strings. A list position therefore picks the same order in each
 * list, and the click handler set up in orderListOnClick relies on this to map a tapped row back
 * to its id. When the cursor is empty, a single placeholder line is shown, and clicks on it are
 * ignored by matching its text. Menu items open ViewCart or close the screen.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.torbeza.fly2spot.LocationBasedService.extra.AlertMessage;
import org.torbeza.fly2spot.LocationBasedService.extra.SharedPreferencesHelper;
import org.torbeza.fly2spot.R;

public class MyOrders extends ActionBarActivity {
	
    UserDataBase udb;
    ListView orderListView;
    
    /**
     * Filled in cursor order alongside finalList, so index i refers to the same row in all three;
     * these two stay empty when there are no orders.
     */
    List<String> orderIdList = new ArrayList<String>();
    List<String> orderAmtList = new ArrayList<String>();
    List<String> finalList = new ArrayList<String>();
    
    Cursor CR;
    
    String selOrderId,selOrderAmt;

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		
		try
		{
			orderListView = (ListView) findViewById(R.id.listViewOrders);
		    String orderData;

			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
			actionBar.setDisplayHomeAsUpEnabled(true);

			// getTracker builds the tracker once and caches it in mTrackers, so later calls reuse
			// the same instance.
			Tracker t = getTracker(TrackerName.APP_TRACKER);
			t.setScreenName("Fly2Spot MyOrders");
			t.send(new HitBuilders.ScreenViewBuilder().build());
			
		    udb = new UserDataBase(this);
			CR = udb.getOrderDetails(udb);

			// With no rows, only finalList gets an entry, so the id and amount lists stay empty
			// and the click guard below must filter the placeholder by its text.
			if(CR.getCount()!=0)
	        {
				CR.moveToFirst();
    			for(int i=0;i<CR.getCount();i++)
    			{
	                orderIdList.add(CR.getString(0));
	                orderAmtList.add(CR.getString(8));
	                
	                // Keeps the first eight characters of column 2; a shorter value throws
	                // StringIndexOutOfBoundsException, which the outer catch logs, and the list
	                // then never gets an adapter.
	                String ordertime = CR.getString(2).substring(0,8);
		            
	                // Example: id "17" with column 9 "250" shows "Order No: 17", a newline, then
	                // "Date: " plus the eight characters, four spaces and "₹ 250"; column 9 is
	                // displayed while column 8 is what orderAmtList keeps.
	                orderData  = "Order No: "+CR.getString(0) +"\n"+ "Date: " +ordertime+"    "+"\u20B9 "+CR.getString(9);

	        		finalList.add(orderData);	
	        		
	        		CR.moveToNext();

				}
	        		
			} 
			
	        else
			{
	        	finalList.add("You have not placed any orders!");
	        }
				     
	        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, android.R.id.text1, finalList);
					         
	        orderListView.setAdapter(adapter);

	        orderListOnClick();

		}catch(Exception ex)
		{
			Log.e("MyOrders:onCreate",""+ex);
		}
		
	}
	
	public void orderListOnClick()
	{
		// parseQuery only warns when offline; the listener is attached either way.
		parseQuery();
	
		try {
		
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		    {
		       // The placeholder row has no matching entry in orderIdList, so this text check
		       // keeps get(position) from running on an empty list.
		       if(!(orderListView.getItemAtPosition(position).toString().equalsIgnoreCase("You have not placed any orders!")))
		       {
		    	   
		    	   selOrderId = orderIdList.get(position);
		    	   selOrderAmt = orderAmtList.get(position);
		    	   
				   Bundle a = new Bundle();
				   // Only the order id is passed on; selOrderAmt is kept in the field but not put
				   // in the bundle.
				   a.putString("selorderid", selOrderId);
			       
			       Intent orderIntent = new Intent(MyOrders.this,SelectedOrderDetails.class);
			       orderIntent.putExtras(a);
			       startActivity(orderIntent);
	    	   
		       }

		    }
			      
		});
		} 
		catch (Exception e) 
		{
			Log.e("MyOrders:orderListOnCli",""+e);
		}
	}
	
	public void GoToCart()
	{
		Intent cartIntent = new Intent(MyOrders.this,ViewCart.class);
		startActivity(cartIntent);
		// Finishing here means Back from the cart does not return to this list.
		finish();
	}

	private void parseQuery()
	{
		if (!SharedPreferencesHelper.isOnline(MyOrders.this)) {
           
			AlertMessage.showMessage(MyOrders.this, "Warning","Please connect to the Internet!");
		
      }
		
	}
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_my_order, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
		case R.id.cart_myorder:
			{
				GoToCart();
				return true;
			}
		case android.R.id.home:
			{
				MyOrders.this.finish();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	public enum TrackerName
	{
	    APP_TRACKER, 
	    GLOBAL_TRACKER, 
	    ECOMMERCE_TRACKER, 
	}
	
	/**
	 * Lazily creates one tracker per enum value and caches it; GLOBAL_TRACKER and
	 * ECOMMERCE_TRACKER both load the global_tracker XML config but get separate instances.
	 */
	synchronized Tracker getTracker(TrackerName trackerId)
	{
	    if (!mTrackers.containsKey(trackerId))
	    {
	        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	        Tracker t;
	        if (trackerId == TrackerName.APP_TRACKER)
	        {
	            t = analytics.newTracker("UA-XXXXXXXX-X");
	        } 
	        else if (trackerId == TrackerName.GLOBAL_TRACKER)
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
