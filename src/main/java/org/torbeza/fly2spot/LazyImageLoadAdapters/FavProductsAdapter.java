/*
 * Binds the shared favourite-products list (favProducts.productList) to list rows and sends cart
 * and favourite requests to the server. getView fills each recycled row with the product's name,
 * its prices, a discount badge, hot, used and extra-offer markers and an image, then attaches
 * click listeners for add-to-cart and favourite. A cart click copies the row's product data into
 * the adapter's shared sel* fields. Clothing and footwear with sizes then open a full-screen size
 * popup whose button calls AddToCart; other products start BackgroundAddToCart directly, which
 * posts those fields and shows a toast based on the returned flag. A favourite click flips the
 * product's fav string and calls saveFavProduct. Because sel*, holder, pairs, line and flag are
 * single adapter fields, each request reads whatever the most recent click or bind wrote.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.ImageLoader;
import org.torbeza.fly2spot.extras.favProducts;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;

/**
 * Registered as an OnClickListener itself, but its own onClick is empty; real click handling lives
 * in the anonymous listeners that getView creates for each row.
 */
public class FavProductsAdapter extends BaseAdapter implements OnClickListener{
	private Activity activity;
	/**
	 * Static, so all instances share one inflater, and each new adapter's constructor replaces it.
	 */
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader; 
	/**
	 * The constructor replaces this with a reference to favProducts.productList, so rows read that
	 * same list object, including fav values changed by clicks.
	 */
	public List<favProducts>productList1=new ArrayList<favProducts>();
	public PopupWindow pwindowsize;
	/**
	 * Points at whichever row getView bound last; saveFavProduct and removefavproduct change the
	 * favourite icon through this field rather than through the clicked row.
	 */
	public ViewHolder holder;
	/**
	 * Filled by the add-to-cart and favourite click handlers and read later by SelectSize,
	 * AddToCart and the HTTP posts; cartFlag carries the server's flag from doInBackground to
	 * onPostExecute.
	 */
	public String selDisPrice,selProdName,selSize,selSizeFormat,selectedSize,selProdPrice,selProdId,selStoreId,selStoreType,type,cartFlag;
	public Integer selPostion,Discount;
	/**
	 * getCount returns this value, not the list size; if it is 5 while the list holds 3,
	 * getView(3) throws IndexOutOfBounds, the catch swallows it, and the row is returned unfilled.
	 */
	public Integer productCount;
	UserDataBase udb;
	/**
	 * Any exception is logged and swallowed, leaving the fields that were not yet assigned at
	 * their defaults.
	 */
	public FavProductsAdapter(Activity a,Integer productLength) {
		try{
			udb=new UserDataBase(activity);
			activity=a;
			this.productCount=productLength;
			inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader=new ImageLoader(activity.getApplicationContext());
			productList1=favProducts.productList;
	
			}
			catch(Exception e){
				Log.e("LazyImg:onCreate", ""+e);
				}
		}

	public int getCount() {
	  	return productCount;
	}

	/**
	 * Returns the position itself, boxed, rather than the favProducts object at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {	
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View vi=convertView;
		try{
		// Inflates and caches the row views only when there is nothing to recycle; the ViewHolder
		// stored as the tag saves repeated findViewById calls when a row is reused.
		if(convertView==null){
			vi=inflater.inflate(R.layout.product_list_view,null);
			holder=new ViewHolder();
			holder.name=(TextView)vi.findViewById(R.id.txtProdName);
			holder.actprice=(TextView)vi.findViewById(R.id.txtActPrice);
			holder.offprice=(TextView)vi.findViewById(R.id.txtOffPrice);
			holder.imgProd=(ImageView)vi.findViewById(R.id.imgProduct);
			holder.imgHotProd=(ImageView)vi.findViewById(R.id.imgHotProd);
			holder.imgAddtoCart=(ImageView)vi.findViewById(R.id.imgAddToCart);
			holder.imgFavProd=(ImageView)vi.findViewById(R.id.imgFavoriteProd);
			holder.extraoff=(TextView)vi.findViewById(R.id.txtExtra);
			holder.usedprod=(TextView)vi.findViewById(R.id.txtListused);
			holder.relLayUsed=(RelativeLayout)vi.findViewById(R.id.relLayUsed);
			holder.relLayExtra=(RelativeLayout)vi.findViewById(R.id.relLayExtra);
			holder.discount = (TextView) vi.findViewById(R.id.txtDiscount);
				vi.setTag(holder);
		}
		else
			holder=(ViewHolder) vi.getTag();
		

		final favProducts currentProduct = productList1.get(position);
		// Recycled rows keep the state of the product they last showed, so the extra-offer views
		// and the discount text are reset before this product's values are applied.
		holder.extraoff.setVisibility(View.GONE);
		holder.relLayExtra.setVisibility(View.GONE);
		holder.discount.setText("");
		holder.name.setText(currentProduct.getName());
		
		//if Offer price 0 then set visibility to gone
		if (currentProduct.getOffprice().equalsIgnoreCase("0")) {
			if (holder.offprice.getVisibility() == View.VISIBLE) {
				holder.offprice.setVisibility(View.GONE);
			}
		} else {
			if (holder.offprice.getVisibility() == View.GONE) {
				holder.offprice.setVisibility(View.VISIBLE);
			}
			holder.offprice.setText("Rs. "
					+ currentProduct.getOffprice());
		}
		// An empty discount, or the literal text "null", counts as 0; any other value goes to
		// parseInt, and a non-numeric value throws into the outer catch, leaving the row partly
		// filled.
		if (currentProduct.getDiscount().equalsIgnoreCase("null") || currentProduct.getDiscount().equals("")|| currentProduct.getDiscount().isEmpty())
		{
			holder.discount.setText("");
			Discount = 0;
			System.out.println("discounts "+currentProduct.getDiscount());
		}
		else {
		Discount = Integer.parseInt(currentProduct.getDiscount());
		System.out.println("discount "+Discount);}
		// Three cases: equal actual and offer prices blank the struck price; a discount of 10 or
		// more shows a badge; anything else shows the struck price with no badge. Example: actual
		// 500, offer 400, discount 20 gives "Rs. 400", a struck "Rs. 500" and "20% Off".
		if (currentProduct.getActprice().equals(currentProduct.getOffprice()))
		{
			
			System.out.println("true");
			holder.actprice.setText("");
		}
		else if (Discount >= 10)
		{
			System.out.println("discount yes");
			if (holder.discount.getVisibility() == View.GONE) {
				holder.discount.setVisibility(View.VISIBLE);
			}
			holder.discount.setText(currentProduct.getDiscount() + "% Off");
				holder.actprice.setText("Rs. "
						+ currentProduct.getActprice());
				holder.actprice.setPaintFlags(holder.actprice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			}
		
	 else {
			System.out.println("false");
			holder.discount.setText("");
			holder.actprice.setText("Rs. "
					+ currentProduct.getActprice());
			holder.actprice.setPaintFlags(holder.actprice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		}


		
		
		
        //Setting Hot Product
        if(!currentProduct.getHot().equalsIgnoreCase("yes"))
        {
      		// Any value other than "yes", case-insensitive, hides the hot badge.
      		holder.imgHotProd.setVisibility(View.GONE);
        }
        else
        {
      		holder.imgHotProd.setVisibility(View.VISIBLE);
        }
      // A blank value or "null" hides the used marker; "no" hides it and "yes" shows "Used". Any
      // other text leaves the visibility the recycled row already had.
      if(!(currentProduct.getUsedProd().isEmpty()) && !(currentProduct.getUsedProd().equalsIgnoreCase("null")))
	 		  {
	 			  if(currentProduct.getUsedProd()== null)
	 			  {
	 				  holder.usedprod.setVisibility(View.GONE);
	 				  holder.relLayUsed.setVisibility(View.GONE);
	 				  
	 			  }
	 			  else if(currentProduct.getUsedProd().equalsIgnoreCase("no"))
	 			  {
	 				  holder.usedprod.setVisibility(View.GONE);//Visibility Gone as not used product
	 				  holder.relLayUsed.setVisibility(View.GONE);//Visibility Gone as not used product
	 			  }
	 			  else if(currentProduct.getUsedProd().equalsIgnoreCase("yes"))
	 			  {
	 				  holder.usedprod.setVisibility(View.VISIBLE);//Visible as used product
	 				  holder.relLayUsed.setVisibility(View.VISIBLE);//Visible as used product
	 				  holder.usedprod.setText("Used");//Visible as used product
	 			  }
	 		  }
	 		  else
	 		  {

	 			  holder.usedprod.setVisibility(View.GONE);
	 			  holder.relLayUsed.setVisibility(View.GONE);//Visibility Gone as not used product
	 		  }
	 		  
	 		  // The value is a percentage: "15" shows "Extra 15% Off", while "0", a blank value or
	 		  // "null" hide the extra-offer views.
	 		  if(!(currentProduct.getExtraOffer().isEmpty()) && !(currentProduct.getExtraOffer().equalsIgnoreCase("null")))
	 		  {
	 			  if(currentProduct.getExtraOffer()== null)
	 			  {
	 				  holder.extraoff.setVisibility(View.GONE);
	 				  holder.relLayExtra.setVisibility(View.GONE);//Visibility Gone as no extra offer
	 			  }
	 			  
	 			  else if(currentProduct.getExtraOffer().equalsIgnoreCase("0"))
	 			  {
	 				  holder.extraoff.setVisibility(View.GONE);//Visibility Gone as no extra offer
	 				  holder.relLayExtra.setVisibility(View.GONE);//Visibility Gone as no extra offer
	 			  }
	 			  else
	 			  {
	 				  holder.extraoff.setVisibility(View.VISIBLE);//Visible as extra offer
	 				  holder.extraoff.setText("Extra "+currentProduct.getExtraOffer()+"% Off");
	 				  holder.relLayExtra.setVisibility(View.VISIBLE);//Visible as extra offer
	 			  }
	 		  }
	 		  else
	 		  {

	 			  holder.extraoff.setVisibility(View.GONE);
	 			  holder.relLayExtra.setVisibility(View.GONE);//Visibility Gone as no extra offer
	 		  }

	 		// The cart button appears for every store type outside this list of service
	 		// categories. The row's type is also written into the shared selStoreType.
	 		selStoreType=currentProduct.getStoretype();
     	  if(!(selStoreType.equalsIgnoreCase("Coaching Class/Training Centre") || selStoreType.equalsIgnoreCase("Hospital/Health Care") || selStoreType.equalsIgnoreCase("Schools/Colleges") || selStoreType.equalsIgnoreCase("Customer Care Centre") || selStoreType.equalsIgnoreCase("Gym") || selStoreType.equalsIgnoreCase("IT Services/Company") || selStoreType.equalsIgnoreCase("Movie Theatre") || selStoreType.equalsIgnoreCase("Recreation/Entertainment") || selStoreType.equalsIgnoreCase("Beauty Spa/Parlour") || selStoreType.equalsIgnoreCase("Men's Saloon/Hair Stylist") || selStoreType.equalsIgnoreCase("Conference & Marriage Hall/Room") || selStoreType.equalsIgnoreCase("Lodge/Room Stay") || selStoreType.equalsIgnoreCase("Tours & Travels")))
     	  {	 
     		  holder.imgAddtoCart.setVisibility(View.VISIBLE);
     		  holder.imgAddtoCart.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					
     			  // Copies the clicked row's data into the shared fields, because
     			  // BackgroundAddToCart and SelectSize take their input from those fields, not
     			  // from parameters.
     			  selProdId=currentProduct.getProdid();
     			  selStoreId=currentProduct.getStoreid();
     			  selProdName=currentProduct.getName();
     			  selProdPrice=currentProduct.getActprice();
     			  selDisPrice=currentProduct.getOffprice();
     			 selStoreType=currentProduct.getStoretype();
     			  selSize = currentProduct.getSize();
     		      selSizeFormat = currentProduct.getSizeformat();
     			  // Only clothing and footwear with a non-empty size list open the size picker.
     			  // All other products go straight to the cart with no size; only the size
     			  // spinner sets one.
     			  selectedSize = "";
     			  if (selStoreType.equalsIgnoreCase("Clothing & Textile")
							|| selStoreType.equalsIgnoreCase("Footwear")) {					
						if (selSize.isEmpty() || selSize.equalsIgnoreCase("null")) {
							BackgroundAddToCart runner = new BackgroundAddToCart();
				    		runner.execute();					
						} else if (selSize == null) {
							
							BackgroundAddToCart runner = new BackgroundAddToCart();
				    		runner.execute();	
						} else
							SelectSize();
					} else {	
						
						BackgroundAddToCart runner = new BackgroundAddToCart();
			    		runner.execute();
						}
     			  }
     				});
     		  		 		  
     	  }
     	  else
     	     {			
 			holder.imgAddtoCart.setVisibility(View.GONE);
     	     }
			
		// Only the first comma-separated picture name is used, so "a.jpg,b.jpg" loads
		// productPicUrl followed by "a.jpg".
		String img=currentProduct.getPic().split(",")[0];
		ImageView image=holder.imgProd;
		imageLoader.DisplayImage(
				userDetails.productPicUrl+img,
				image);
		
		 //Getting Fav or not for Product
		  if(currentProduct.getFav().equalsIgnoreCase("no"))
		  {
				 holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);

		  }
		  else
		  {
				 holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
		  }

	       //Toggling favourite on click
		    holder.imgFavProd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View favView) {
				
				//click banner for FAV
	            selPostion=position;
	            selProdId=currentProduct.getProdid();
	            if(currentProduct.getFav().equalsIgnoreCase("no"))
	            {   //Changing product imgFavProd when clicked
	            	currentProduct.setFav("yes");
	            	holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
					notifyDataSetChanged();
	            }
	            else if(currentProduct.getFav().equalsIgnoreCase("yes"))
	            {  //Changing product imgFavProd when clicked
	            	currentProduct.setFav("no");
	            	holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
	                    notifyDataSetChanged();
	            }
	            // Runs the favourite post synchronously inside this click handler, using the
	            // selProdId set just above.
	            saveFavProduct();
			}
		});
	    }catch(Exception e){

     	}
		// Returned even when binding threw, so a failing row shows whatever the view already held.
		return vi;
	}

	
	/**
	 * Runs the cart post off the UI thread; onPostExecute runs back on the UI thread, so it can
	 * show toasts.
	 */
	private class BackgroundAddToCart extends AsyncTask<String, Void, String>
	{
	/**
	 * Sends userid, usercity, prodid, storeid and prodsize as a form post. prodsize is
	 * selectedSize, which is "" unless the size spinner set it.
	 */
	public void AddToCart() {
		cartFlag = null;
		try {
			String url = userDetails.addtocarturl;
			HttpClient hc = new DefaultHttpClient();
			HttpPost hp = new HttpPost(url);
			// pairs is the adapter-wide list, so it is cleared first to drop the parameters of the
			// previous cart request.
			pairs.clear();
			pairs.add(new BasicNameValuePair("userid", userDetails
					.getUserId(activity)));
			pairs.add(new BasicNameValuePair("usercity", userDetails
					.getCity(activity)));
			pairs.add(new BasicNameValuePair("prodid", selProdId));
			pairs.add(new BasicNameValuePair("storeid", selStoreId));
			pairs.add(new BasicNameValuePair("prodsize", selectedSize));
			hp.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse hr = hc.execute(hp);
			InputStream is = hr.getEntity().getContent();
			BufferedReader br = new BufferedReader(
					new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			// readLine strips line breaks and the lines are joined with nothing between them,
			// which is fine for JSON but changes any multi-line string values.
			while ((line = br.readLine()) != null) 
				sb.append(line);
			String json = sb.toString();
			JSONObject jobj = new JSONObject(json);

			// If the response lacks "flag" or is not JSON, the exception is caught and cartFlag
			// stays null.
			cartFlag = jobj.getString("flag");

		} catch (Exception e) {
			Log.e("SelProd:AddToCart", "" + e);
		}
	}
	@Override
	protected String doInBackground(String... params) {
		AddToCart();
		return "Executed";
	}
	@Override
	protected void onPostExecute(String result) {
		// A null flag means this request's response was not parsed, so nothing is shown.
		if (cartFlag == null)
			return;
		// Checked with contains and "1" is tested first, so a flag like "12" reads as added; flags
		// containing neither digit show no toast.
		if (cartFlag.contains("1")) 
		  {
	 	   	Toast.makeText(activity, "Product added to your Cart!",Toast.LENGTH_SHORT).show();
		  }
		  else if (cartFlag.contains("2")) {
		   	Toast.makeText(activity, "This Product is already added in your Cart!",Toast.LENGTH_SHORT).show();
		  }
		
	}
	@Override
	protected void onPreExecute() {
		
	}
	@Override
	protected void onProgressUpdate(Void... values) {
		
	}	
	

	}
	/**
	 * Sends nothing while the spinner still holds its placeholder first entry. The popup is
	 * dismissed only after the task starts, and it exists only once SelectSize has run.
	 */
	public void AddToCart() {
		try {
			if (selectedSize.equalsIgnoreCase("Select Size")) 
				Toast.makeText(activity, "Please select size!", Toast.LENGTH_LONG).show();
			 else {					
				//Executing function of adding to cart
				BackgroundAddToCart runner = new BackgroundAddToCart();
				runner.execute();						
				if(pwindowsize!=null)
						pwindowsize.dismiss();
			}

		} catch (Exception e) {
			Log.e("SelProd:AddToCart", "" + e);
		}
	}
	/**
	 * Builds the size choices from selSize and selSizeFormat. For example, "S,M,L" with format
	 * "inch" gives "Select Size", "S inch", "M inch", "L inch"; a single size with no comma is
	 * added bare, without the format.
	 */
	public void SelectSize()// This function is for selecting size from the
	// list.
	{
		try {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup_select_size,
					(ViewGroup) activity.findViewById(R.id.select_size));
			final Spinner spnSelectSize = (Spinner) layout
					.findViewById(R.id.spnSelectSize);
			Button btnAddToCart = (Button) layout.findViewById(R.id.btnAddToCart);

			// An empty format, or the text "null", becomes "", so sizes are listed without a
			// suffix.
			if (selSizeFormat.isEmpty() || selSizeFormat.equalsIgnoreCase("null")) {
				selSizeFormat = "";
			} else if (selSizeFormat == null) {
				selSizeFormat = "";

			}
			List<String> spinnerArray = new ArrayList<String>();
			spinnerArray.clear();// Clearing the list
			spinnerArray.add("Select Size");
			if (selSize.contains(",")) {
				String size[] = selSize.split(",");
				int length = size.length;
				for (int i = 0; i < length; i++) {
					if (selSizeFormat.equalsIgnoreCase("")) 
						spinnerArray.add(size[i]);
					 else 
						spinnerArray.add((size[i]) + " " + selSizeFormat);					
				}

			} else 
				spinnerArray.add(selSize);
			

			// Add to Cart with the selected size
			btnAddToCart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AddToCart();
				}
			});
			// To Fill the Array list to Spinner
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					R.layout.simple_list_item_1, android.R.id.text1,
					spinnerArray);

			spnSelectSize.setAdapter(adapter); // setting the adapter data in
			// the spinner.
			spnSelectSize
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// Stores the chosen entry as shown, suffix included, so "M inch" is
							// what is sent as prodsize.
							selectedSize = spnSelectSize.getItemAtPosition(
									position).toString();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
			// For Getting Default Display
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screenwidth = size.x;
			int screenheight = size.y;
			// A factor of 1.0 makes the popup as large as the whole display.
			int width = (int) (screenwidth * 1.0); // using the screen width x
			// value to set to pop up
			// window
			int height = (int) (screenheight * 1.0); // using the screen height
			// y value to set to pop up
			// window

			pwindowsize = new PopupWindow(layout, width, height, true);
			pwindowsize.setOutsideTouchable(true);
			pwindowsize.setFocusable(true);
			pwindowsize.setBackgroundDrawable(new BitmapDrawable());
			pwindowsize.showAtLocation(layout, Gravity.CENTER, 0, 0);

		} catch (Exception e) {

			Log.e("SelProduct:SelectSize", e + "");
		}

	}
	
	/**
	 * Satisfies the OnClickListener interface only; no view registers the adapter itself as a
	 * listener.
	 */
	public void onClick(View v) {
		
	}
	
	
	
	
	
	// FavProduct
	
		public String line = null, flag = null;
		/**
		 * Used only by BackgroundAddToCart; saveFavProduct and removefavproduct build local lists
		 * with the same name that shadow this field.
		 */
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	/**
	 * Posts prodid, userid and type "product". A flag containing "1" reports that the favourite
	 * was added and sets the checked icon; otherwise one containing "2" reports that it was
	 * removed and sets the plain icon. Network, parsing or missing-flag errors are only logged.
	 */
	public void saveFavProduct()
	{
		try {
			String url = userDetails.savefavoritesUrl;
			HttpClient hc = new DefaultHttpClient();
			HttpPost hp = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("prodid", selProdId));
			pairs.add(new BasicNameValuePair("userid", userDetails
					.getUserId(activity)));
			pairs.add(new BasicNameValuePair("type","product"));
			hp.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse hr = hc.execute(hp);
			InputStream is = hr.getEntity().getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null)
				sb.append(line);
			String json = sb.toString();
			JSONObject jobj = new JSONObject(json);

			flag = jobj.getString("flag");
			if (flag.contains("1")) {
				Toast.makeText(activity, "Successfully added to your Favourites!!",
						Toast.LENGTH_SHORT).show();
				holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
				     
			} else if (flag.contains("2")) {
				Toast.makeText(activity, "Product removed from your Favourites!!",
						Toast.LENGTH_SHORT).show();
				holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
                   
			}

		} catch (Exception e) {
			Log.e("SelectedOffer:saveFavOf", "" + e);
		}	

	}
	// Remove Favorite Alert
		public void FavProductRemoveAlert() {
			try {
				final AlertDialog.Builder adb = new AlertDialog.Builder(activity);
				adb.setMessage("Want to remove from Favorite List?")
						.setCancelable(false)
						.setTitle("Remove Favorite!!")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
										removefavproduct();
										
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								});

				final AlertDialog alert = adb.create();
				alert.show();
			} catch (Exception e) {
				Log.e("SelectedOffer:FavOfferR", "" + e);
			}

		}
		/**
		 * Posts userid, prodid and type "product". A flag containing "1" is tested before "0", so
		 * "10" counts as removed; on success the icon is cleared, the rows are rebound and a toast
		 * is shown.
		 */
		private void removefavproduct() {
			try {
				String url = userDetails.Removefavoffer;
				HttpClient hc = new DefaultHttpClient();
				HttpPost hp = new HttpPost(url);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("userid", userDetails
						.getUserId(activity)));
				pairs.add(new BasicNameValuePair("prodid", selProdId));
				pairs.add(new BasicNameValuePair("type","product"));
				hp.setEntity(new UrlEncodedFormEntity(pairs));
				HttpResponse hr = hc.execute(hp);
				InputStream is = hr.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null)
					sb.append(line);
				String json = sb.toString();
				JSONObject jobj = new JSONObject(json);

				flag = jobj.getString("flag");
				if (flag.contains("1")) {
					
					holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
					notifyDataSetChanged();
					Toast.makeText(activity, "Product removed from your Favourites!!",
							Toast.LENGTH_SHORT).show();

				} else if (flag.contains("0")) {
					Toast.makeText(activity, "oops! Failed! Try Again!", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				Log.e("SelectedOffer:removefav", "" + e);
			}
		}
	// Holds the views of a list row
  public static class ViewHolder{
	  	public TextView name; 
		public TextView actprice; 
		public TextView offprice; 
		public ImageView imgProd;
		public ImageView imgHotProd,imgFavProd;
		public TextView extraoff,usedprod;
		RelativeLayout relLayUsed,relLayExtra;
		public ImageView imgAddtoCart;
		public TextView discount;
  }
	
}
