/*
 * Manages the products of one store: it lists them from the local UserDataBase and offers edit,
 * delete, feature and unfeature actions through option dialogs. It also starts adding a new
 * product. The store id and type arrive as intent extras and are read before getProdList, which
 * rebuilds four parallel lists so that a list position selects the same product in each. Deleting
 * a product or changing its featured state posts the product id to a server URL. The same change
 * is applied to the local table only when the JSON reply's flag contains "1", and the list is then
 * reloaded. Adding a product first reloads brand data on a background task, then opens
 * AddNewProducts.
 */
package org.torbeza.fly2spot.flytospot;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.ListView;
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

public class MyProducts extends ActionBarActivity {

	ListView productList;
	UserDataBase udb;
	Cursor CR;
	/**
	 * These lists are indexed in cursor order, matching the positions of TemproryNameList, which
	 * is what the adapter shows; selprodPos indexes into them after a tap.
	 */
	List<String> StoreIdList = new ArrayList<String>();
	List<String> ProdIdList = new ArrayList<String>();
	List<String> ProdNameList = new ArrayList<String>();
	List<String> TemproryNameList = new ArrayList<String>();
	String storeid,storetype,selItem;
	int selprodPos;
	/**
	 * One bundle is reused for every AddNewProducts launch; each path puts its keys into it just
	 * before starting the activity.
	 */
	Bundle a = new Bundle();
	/**
	 * Holds the product id for the next server call; it is set from ProdIdList before
	 * DeleteSelProduct or changeFeatured runs.
	 */
	String prodid = "";
	
	/**
	 * Holds the last server reply flag; dialogbox reads it right after changeFeatured to decide on
	 * its toast.
	 */
	String flag = "";
	/**
	 * Shared by both response-reading loops as their current line.
	 */
	String line = "";
	Context ctx = this;
	
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_products);
		// changeFeatured and DeleteSelProduct post from the UI thread
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		
		try
		{

			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
			actionBar.setDisplayHomeAsUpEnabled(true);
			 
			Tracker t = getTracker(TrackerName.APP_TRACKER);
			t.setScreenName("Fly2Spot Product List");
			t.send(new HitBuilders.ScreenViewBuilder().build());
			
			Intent sourceIntent = getIntent();
			// If the intent carries no extras, b is null and getString throws; the catch then logs
			// it and skips the list build and the click listener.
			Bundle b = sourceIntent .getExtras();
			
			storeid = b.getString("storeid");
			storetype =b.getString("storetype");
		
			productList = (ListView) findViewById(R.id.productList); 
			
			prodid = "";
			
		    // onResume also calls getProdList, so on first start the list is built twice, once
		    // here and once on resume.
		    getProdList();
			ProductListOnClick();
		
		
		}catch(Exception ex)
		{
			Log.e("MyProds:OnCreate",""+ex);
		}
		
	}
	
	public void getProdList()
	{
		try 
		{
			// All four lists are cleared so that each reload, after a delete, a featured change or
			// a resume, rebuilds from scratch instead of appending.
			StoreIdList.clear();
   	       	ProdIdList.clear();
			ProdNameList.clear();
		    TemproryNameList.clear();
			udb = new UserDataBase(ctx);
			CR = udb.getProdList(udb,storeid);
		
			if(CR.getCount()!=0)
			{
				CR.moveToFirst();
				// The counter only bounds the number of moveToNext steps; columns are read from
				// the cursor's current row.
				for(int i=1;i<=CR.getCount();i++)
				{
					
					
					StoreIdList.add(CR.getString(1));
					ProdNameList.add(CR.getString(2));
					ProdIdList.add(CR.getString(0));
					String model = CR.getString(3);
					// Column 3 becomes "" when it is null, empty or the literal text "null";
					// otherwise it is kept. Example: name "Phone" with model "X2" shows "Phone
					// X2", and with model "null" shows "Phone " followed by a space.
					if(model != null && !(model.isEmpty()) && !(model.equalsIgnoreCase("null")))
					{
						 if (model == null)
						 {
						   model = "";
						 }
					}
					else
					{
						model = "";
					}
					
					
					// A "yes" in column 4, in any letter case, appends the featured suffix, which
					// the click handler looks for to choose between the two dialogs.
					if(CR.getString(4).equalsIgnoreCase("yes"))
					{
						TemproryNameList.add(CR.getString(2)+" "+model+" " +"(* featured)");
					}
					else
					{
					  TemproryNameList.add(CR.getString(2)+" "+model);
					}
					
					CR.moveToNext();
				}
			}	else
			{
				// The placeholder is the only entry here, and the click handler ignores it by its
				// text.
				TemproryNameList.add("No Products Added!");
			}
			
			// A new adapter is built on every reload over the rebuilt TemproryNameList.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, android.R.id.text1, TemproryNameList);
			productList.setAdapter(adapter);
			
		} catch (Exception e) 
		{
			Log.e("MyProds:getProdList",""+e);
		}
		
	}
	
	public void ProductListOnClick()
	{
		
	try {
		productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		    {
		       
		    	selItem = productList.getItemAtPosition(position).toString();
			    	
		    	// Tapping the placeholder does nothing, since the id lists are empty.
		    	if(selItem.contains("No Products Added!"))
			    {
			    }
			   else
			   if(selItem.contains(" (* featured"))
			   {
			    // Featured rows open dialogbox1, which offers removal; other rows open dialogbox,
			    // which offers adding. Both record the position first.
			    selprodPos =  position;		    
			    dialogbox1();
			   }
			   else
			   {
				selprodPos =  position;		    
			    dialogbox();
			   }
		    }
			   
			});
	           
		

		}
	catch (Exception ex) 
	{
		Log.e("MyProds:ProdListOnClic",""+ex);
	}
	
	}
	
	private void dialogbox() {
		
		try {
			// The onClick below matches these labels by equals, so any label change must be made
			// in both places.
			final CharSequence[] options = {"View/Edit Product","Delete Product","Add into featured","Cancel"};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MyProducts.this);

			builder.setTitle("Settings");
			builder.setItems(options, new DialogInterface.OnClickListener()
			{


			    @Override
			    public void onClick(DialogInterface dialog, int item) 
			    {
			    	if (options[item].equals("View/Edit Product")) 
			        {
			    	    // Editing passes the selected row's store and product ids with type
			    	    // "edit"; FLAG_ACTIVITY_CLEAR_TOP reuses an existing AddNewProducts
			    	    // instance higher in the task instead of stacking another.
			    	    a.putString("storeid", StoreIdList.get(selprodPos));
					    a.putString("prodid", ProdIdList.get(selprodPos));
					    a.putString("storetype",storetype);
					    a.putString("type", "edit");
					    Intent MyProductstoNewProduct = new Intent(MyProducts.this, AddNewProducts.class);
		 	     	    MyProductstoNewProduct.putExtras(a);
		 	     	    MyProductstoNewProduct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 	     	    startActivity(MyProductstoNewProduct);
			    	
			        }
			    	else if (options[item].equals("Delete Product")) 
			        {
			    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyProducts.this);

			    		// set title
			    		alertDialogBuilder.setTitle("Are you sure you want to remove the selected Product?");

			    		// set dialog message
			    		alertDialogBuilder
			    			.setMessage("Click Yes to Delete!")
			    			.setCancelable(false)
			    			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog,int id) {
			    					
			    					// The product id is taken only when the user confirms. The
			    					// server delete then runs, followed by a reload from the local
			    					// table, whatever the reply was.
			    					prodid = ProdIdList.get(selprodPos);			    					
			    					DeleteSelProduct();
			    					getProdList();
			    				
			    				}
			    			  })
			    			.setNegativeButton("No",new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog,int id) {
			    					// if this button is clicked, just close
			    					// the dialog box and do nothing
			    					dialog.cancel();
			    				}
			    			});

			    			// create alert dialog
			    			AlertDialog alertDialog = alertDialogBuilder.create();

			    			// show it
			    			alertDialog.show();
						
			    	}
			    	else if (options[item].equals("Add into featured")) 
			        {
			    		prodid = ProdIdList.get(selprodPos);
			    		udb = new UserDataBase(MyProducts.this);
					    // The limit check uses the row count of the featuredProdCount cursor for
					    // this store: the request is sent when the count is 4 or fewer, and a
					    // larger count shows the refusal toast instead.
					    CR = udb.featuredProdCount(udb, storeid);
					    CR.moveToFirst();
									  
					    if(CR.getCount()<=4)
					    {
			    		  changeFeatured("yes");
			    		  // changeFeatured leaves the reply flag in the field, so this second
			    		  // toast appears only when the server reported success.
			    		  if(flag.contains("1"))
			    		  Toast.makeText(getApplicationContext(), "Product has been been added to Featured List!", Toast.LENGTH_SHORT).show();
					  	 
					    }
					    else
					    {
					    	Toast.makeText(getApplicationContext(), "oops! You Have Already Added 5 Products to Featured! Remove Some and Try Again!", Toast.LENGTH_SHORT).show();
							
					    }
			    	}
			    	else if (options[item].equals("Cancel")) 
			    	{
			            dialog.dismiss();
			        }
			    	

			}});
			
			builder.show();
		} catch (Exception e) {
			
			Log.e("MyProds:dialogBox",""+e);
		}
	}
	
	private void dialogbox1() {
		
		try {
			final CharSequence[] options = {"View/Edit Product","Delete Product","Remove from Feature","Cancel"};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MyProducts.this);

			builder.setTitle("Settings");
			builder.setItems(options, new DialogInterface.OnClickListener()
			{


			    @Override
			    public void onClick(DialogInterface dialog, int item) 
			    {
			    	if (options[item].equals("View/Edit Product")) 
			        {
			    	    a.putString("storeid", StoreIdList.get(selprodPos));
					    a.putString("prodid", ProdIdList.get(selprodPos));
					    a.putString("storetype",storetype);
					    a.putString("type", "edit");
					    Intent MyProductstoNewProduct = new Intent(MyProducts.this, AddNewProducts.class);
		 	     	    MyProductstoNewProduct.putExtras(a);
		 	     	    MyProductstoNewProduct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 	     	    startActivity(MyProductstoNewProduct);
			    	
			        }
			    	else if (options[item].equals("Delete Product")) 
			        {
			    		// In this dialog the id is set before confirming, so choosing No leaves
			    		// prodid changed, but nothing is sent.
			    		prodid = ProdIdList.get(selprodPos);
			    		
			    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyProducts.this);

			    		// set title
			    		alertDialogBuilder.setTitle("Are you sure you want to remove the selected Product?");

			    		// set dialog message
			    		alertDialogBuilder
			    			.setMessage("Click Yes to Delete!")
			    			.setCancelable(false)
			    			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog,int id) {
			    					
			    					DeleteSelProduct();
			    					getProdList();
			    				
			    				}
			    			  })
			    			.setNegativeButton("No",new DialogInterface.OnClickListener() {
			    				public void onClick(DialogInterface dialog,int id) {
			    					// if this button is clicked, just close
			    					// the dialog box and do nothing
			    					dialog.cancel();
			    				}
			    			});

			    			// create alert dialog
			    			AlertDialog alertDialog = alertDialogBuilder.create();

			    			// show it
			    			alertDialog.show();
			    		
			    	}
			    	else if (options[item].equals("Remove from Feature")) 
			        {
			    		prodid = ProdIdList.get(selprodPos);
			    		// Removal has no count check, unlike adding in dialogbox.
			    		changeFeatured("no");
						
			    	}
			    	else if (options[item].equals("Cancel")) 
			    	{
			            dialog.dismiss();
			        }
			    	

			}});
			
			builder.show();
		} catch (Exception e) {
			
			Log.e("MyProds:dialogBox",""+e);
		}
	}
	
	
	/**
	 * Sends the product id and status ("yes" or "no"). The local row and list change only when the
	 * reply's flag contains "1"; a failed request leaves flag "". This uses udb as left by the last
	 * getProdList or featured-count call.
	 */
	public void changeFeatured(String statusUpdate)
	{
		  flag = "";
		  try 
		  {
              // parseQuery only shows a warning; the request is still attempted offline, and the
              // resulting exception is logged by the catch.
              parseQuery();
    				
        		String url = userDetails.updateFeaturedProducts; 
        		HttpClient httpClient = new DefaultHttpClient();
        		
        		HttpPost httpost ;
        		
        		httpost = new HttpPost(url);
        		
        		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        		nameValuePairs.add(new BasicNameValuePair("prodid", prodid));
        		nameValuePairs.add(new BasicNameValuePair("status", statusUpdate));
        		
                // The body is form-encoded, for example prodid=42&status=yes.
                httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                
                HttpResponse response = httpClient.execute(httpost);
    			InputStream inputStream = response.getEntity().getContent(); 
    			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
    			StringBuilder stringBuilder = new StringBuilder();
    				
    				// Line breaks are dropped as the body is joined into one string, which must
    				// parse as a JSON object holding "flag"; otherwise the exception is logged and
    				// flag stays "".
    				while ((line = bufferedReader.readLine()) != null)
    				{
    					stringBuilder.append(line);
    				}
    				
    				 String json = stringBuilder.toString();
    				 
    				 JSONObject jsonObject = new JSONObject(json);
					
					 flag = jsonObject.getString("flag");
					 // These are substring tests, so "1" counts as success and "0" as failure; a
					 // flag containing neither changes nothing and shows no toast.
					 if(flag.contains("1"))
		 	     	   {	
		 	     	   	udb.updateFeatured(udb, prodid, statusUpdate);
		 	     	   	Toast.makeText(getApplicationContext(), "Update Success!", Toast.LENGTH_SHORT).show();
		 	     	   	// Reloading makes the featured suffix appear or disappear in the list.
		 	     	   	getProdList();
		 	     	   }
		 	       else if(flag.contains("0"))
		 	       {
		 	     	  Toast.makeText(getApplicationContext(), "oops! Some Problem Occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
		 	   	   
		 	   	     }
					 }catch(Exception ex)
					 {
						 Log.e("MyProds:changeFeatured",""+ex);
					 }
		
		
	}
	
	public void DeleteSelProduct()
	{
		try 
		{      
				parseQuery();
				
				
        		String url = userDetails.deleteproducturl;
        		
        		HttpClient httpClient = new DefaultHttpClient();
        		
        		HttpPost httpost ;
        		
        		httpost = new HttpPost(url);
        		
        		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        		nameValuePairs.add(new BasicNameValuePair("prodid", prodid));
        		// Deletion also sends the user id returned by userDetails.getUserId.
        		nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(MyProducts.this)));
        		
        		
                httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                
                HttpResponse response = httpClient.execute(httpost);
    			InputStream inputStream = response.getEntity().getContent(); 
    			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
    			StringBuilder stringBuilder = new StringBuilder();
    				
    				while ((line = bufferedReader.readLine()) != null)
    				{
    					stringBuilder.append(line);
    				}
    				 String json = stringBuilder.toString();
    				 
    				 JSONObject jsonObject = new JSONObject(json);
					
					 flag = jsonObject.getString("flag");
					 if(flag.contains("1"))
		 	     	   {
		 	     	   	// The local row is removed only on success; the calling dialog reloads the
		 	     	   	// list either way.
		 	     	   	udb.deleteSelProduct(udb,prodid);
		 	     	   	Toast.makeText(getApplicationContext(), "Product Deleted Successfully!", Toast.LENGTH_SHORT).show();
		 	     	   }
		 	       else if(flag.contains("0"))
		 	       {
		 	     	  Toast.makeText(getApplicationContext(), "oops! Some Problem Occurred. Please Try Again!", Toast.LENGTH_SHORT).show();
		 	   	   
		 	   	     }
				
		
				
				
			}
			catch(Exception ex)
			{
				Log.e("MyProds:DeleteSelProd",""+ex);
			}	
			
			
		
		
	}
	
	
	public void addNewProd()
	{
		try {
			// The new-product keys are put before the task starts so that onPostExecute can pass
			// them to AddNewProducts.
			a.putString("storeid", storeid);
			a.putString("storetype",storetype);
			a.putString("type", "new");
			
			
			LoadBrands loadBrand =  new LoadBrands();
	    	loadBrand.execute();
  
		
		} catch (Exception e) {
			
			Log.e("MyProds:addNewProd",""+e);
		}
	}
	
	private void parseQuery()
	{
		if (!SharedPreferencesHelper.isOnline(MyProducts.this)) {
           
			AlertMessage.showMessage(MyProducts.this, "Warning","Please connect to the Internet!");
		
      }
		
	}
	
	@Override
	public void onBackPressed()
	{		
		// Finishing directly replaces the default Back handling.
		MyProducts.this.finish();
	}
	
	@Override
    protected void onResume() 
    {
        
        // Rebuilding on resume makes edits made in AddNewProducts show when the user returns.
        getProdList();
     
        super.onResume();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) {
		
		case android.R.id.home:
		{
			MyProducts.this.finish();
			return true;
		}
			
		default:
			return super.onOptionsItemSelected(item);

		}

	}
	
	
    /** ************************************AsyncTask****************************************** */

	private class LoadBrands extends AsyncTask<String, Void, String> 
    {
    	/**
    	 * The dialog is built with the task and is not cancelable, so the screen stays blocked
    	 * until onPostExecute dismisses it.
    	 */
    	ProgressDialog dialog = new ProgressDialog(MyProducts.this);
    	
    	@Override
    	protected void onPreExecute()
    	{
    		dialog.setMessage("Loading... Please Wait..");
   		 	dialog.setCancelable(false);
   			dialog.show();
    	  
    	}

		@Override
		protected String doInBackground(String... params) 
		{
			// Runs on a worker thread and replaces the shared udb field; the brand table is
			// cleared first, then LoadBrands is called with this store's type.
			udb = new UserDataBase(MyProducts.this);
			udb.deleteBrandTableValues(udb);
						
			updateStoreOfferAdb cat = new updateStoreOfferAdb();
            cat.LoadBrands(MyProducts.this, storetype);
			
			return "Executed";
		
		}
		
        @Override
         protected void onPostExecute(String result)
         {
        	
        	 // AddNewProducts is opened only after the background work finishes, so it starts with
        	 // the brand rows already in place.
        	 if( dialog!=null && dialog.isShowing() ){
     	      dialog.dismiss();
     	     }
        
        	
        	 	Intent MyProductstoNewProduct = new Intent(MyProducts.this, AddNewProducts.class);
     	     	MyProductstoNewProduct.putExtras(a);
     	     	MyProductstoNewProduct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	     	startActivity(MyProductstoNewProduct);
        	 
              
         }

		@Override
		protected void onProgressUpdate(Void... values) 
		{
			
		}
    }
    
    /**
     * Takes a View so it can serve as a click handler; it simply delegates to addNewProd.
     */
    public void FABproduct(View v)
 	{
 		addNewProd();
 	}
	
	public enum TrackerName
	{
	    APP_TRACKER, 
	    GLOBAL_TRACKER, 
	    ECOMMERCE_TRACKER, 
	}
	
	/**
	 * Lazily creates one tracker per enum value and caches it; GLOBAL_TRACKER and
	 * ECOMMERCE_TRACKER share the same XML config but get separate instances.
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
