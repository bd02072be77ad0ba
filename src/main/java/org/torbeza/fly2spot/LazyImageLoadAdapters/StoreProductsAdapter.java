/*
 * Binds products from the shared storeProducts.productList into list rows: name, offer and
 * struck-through prices, a discount badge, used, hot and extra-offer markers, the first product
 * picture and a favourite toggle. Rows are reused through a ViewHolder stored in the view's tag,
 * so each bind first resets the parts it may leave hidden. Tapping the cart icon copies that row's
 * product fields into the shared sel* fields. Clothing and footwear items that list sizes first
 * open a size popup whose button goes through AddToCart; other items start BackgroundAddToCart at
 * once. That task posts the cart request, keeps the server's flag in cartFlag and shows a toast
 * when it finishes, while the favourite icon posts through saveFavProduct on the tap itself.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.content.Context;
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
import org.torbeza.fly2spot.extras.storeProducts;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;

public class StoreProductsAdapter extends BaseAdapter implements OnClickListener {
   
	private Activity activity;
    /**
     * Static, so every instance shares one inflater, and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    /**
     * d becomes the row count that getCount reports and is not checked against the list size. The
     * list must hold at least d products; for positions beyond it, the lookup in getView throws
     * and the row is only logged.
     */
    public StoreProductsAdapter(Activity a,Integer d) {
    
       try{
    	   udb=new UserDataBase(activity);
	        activity = a;
	        productCount=d;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        imageLoader = new ImageLoader(activity.getApplicationContext());
	        productList1.clear();
	        // The field now refers to the shared static list itself. Later changes to
	        // storeProducts.productList, including setFav calls made from the favourite icon, are
	        // seen here as well.
	        productList1=storeProducts.productList;
        }
        catch(Exception e){
        	// A failure anywhere above is only logged, so fields set after the failing step stay
        	// at their defaults.
        	Log.e("StoreProdAdap:onCreate", ""+e);
        }
    }
   
    public int getCount() {
        return productCount;
    }

    /**
     * Returns the position, not the product; callers that need product data must index
     * productList1.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
  
    
    /**
     * Caches a row's child views in the row's tag so that findViewById runs only once per inflated
     * row, not on every bind.
     */
    public  static class ViewHolder{
        public TextView actprice;
        public TextView offprice;
        public TextView discount;
        public TextView usedprod;
        public TextView extraoff;
        public TextView name;
        public ImageView imgProd;
        public ImageView imgHotProd;
        public ImageView imgAddtoCart;
        public ImageView imgFavProd;
        RelativeLayout relLayUsed;
        RelativeLayout relLayExtra;
        
    }
    /**
     * Overwritten by every getView call, so between calls it refers to the row bound most
     * recently. The favourite listener and saveFavProduct read this field.
     */
    public ViewHolder holder;
    public String flag=null;
    public String line=null;
    public PopupWindow pwindowsize;
    public List<storeProducts> productList1=new ArrayList<storeProducts>();
    /**
     * Filled from one product when its cart icon is tapped, then read by SelectSize, AddToCart and
     * the background task. selectedSize is set only by the size spinner.
     */
    public String selSize, selectedSize, selSizeFormat, cartFlag, type;
    /**
     * Discount is scratch space reset for each row that is bound; productCount is the row count
     * taken from the constructor.
     */
    public Integer Discount, productCount;
               
       public View getView(int position, View convertView, ViewGroup parent) {
    	   
    	   View vi=convertView;
    	   
    	   try{
           
            // Only a new row is inflated and has its views looked up; a recycled row reuses the
            // holder stored in its tag.
            if(convertView==null){
            	
            	vi = inflater.inflate(R.layout.product_list_view, null);
            	holder=new ViewHolder();
            	holder.name = (TextView)vi.findViewById(R.id.txtProdName); 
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
                holder.discount=(TextView)vi.findViewById(R.id.txtDiscount);
                vi.setTag(holder);
            }
            else{
            	holder=(ViewHolder)vi.getTag();
            }
            final storeProducts currentProduct=productList1.get(position);
            
            // A recycled row keeps the badge, extra-offer block and discount text of the product
            // it last showed, so these are cleared before the current product is applied.
            holder.extraoff.setVisibility(View.GONE);
            holder.relLayExtra.setVisibility(View.GONE);
            holder.discount.setText("");

            holder.name.setText(currentProduct.getName());
            
            // An offer price of "0" means there is no offer, so that text view is hidden.
            if(currentProduct.getOffprice().equalsIgnoreCase("0")){
            	if(holder.offprice.getVisibility()==View.VISIBLE){
            		holder.offprice.setVisibility(View.GONE);
            	}            	
            }
            else{
            	if(holder.offprice.getVisibility()==View.GONE){
            		holder.offprice.setVisibility(View.VISIBLE);
            	}
            	holder.offprice.setText("Rs. "+currentProduct.getOffprice());
            }
            
            // "null", an empty string and empty count as no discount (0). Otherwise the text must
            // parse as an integer; "12.5" or "abc" throws, and the rest of the row is skipped and
            // logged.
            if(currentProduct.getDiscount().equalsIgnoreCase("null") || currentProduct.getDiscount().equals("") || currentProduct.getDiscount().isEmpty()){
            	holder.discount.setText("");
            	Discount=0;
            	System.out.println("discounts "+currentProduct.getDiscount());
            } else {
            	Discount=Integer.parseInt(currentProduct.getDiscount());
            	System.out.println("discount "+Discount);
            }
            
            // Equal prices clear the actual price. Otherwise the actual price is struck through,
            // and a badge is added only at 10% or more. For actual "500", offer "400" and discount
            // "20": "20% Off" and a struck "Rs. 500"; with discount "5" there is no badge.
            if(currentProduct.getActprice().equals(currentProduct.getOffprice())){
            	System.out.println("true");
            	holder.actprice.setText("");
            }else if(Discount>=10){
            	System.out.println("discount yes");
            	if(holder.discount.getVisibility()==View.GONE){
                	holder.discount.setVisibility(View.VISIBLE);      		
            	}
            	holder.discount.setText(currentProduct.getDiscount()+"% Off");
            	holder.actprice.setText("Rs. " + currentProduct.getActprice());
            	holder.actprice.setPaintFlags(holder.actprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            	          	
            }else{
            	System.out.println("false");
            	holder.discount.setText("");
            	holder.actprice.setText("Rs. " + currentProduct.getActprice());
            	holder.actprice.setPaintFlags(holder.actprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            	
            }
            
            // Only "yes", in any letter case, shows the hot marker.
            if(!currentProduct.getHot().equalsIgnoreCase("yes")){
            	holder.imgHotProd.setVisibility(View.GONE);
            }else{
            	holder.imgHotProd.setVisibility(View.VISIBLE);
            }
                		
            // Only "yes" shows the "USED" marker. Empty, "null" and "no" hide it; any other value
            // leaves the visibility the row already had.
            if(currentProduct.getUsedProd().isEmpty() || currentProduct.getUsedProd().equalsIgnoreCase("null")){
            	holder.usedprod.setVisibility(View.GONE);
            	holder.relLayUsed.setVisibility(View.GONE);
            } else if(currentProduct.getUsedProd()==null){
            	holder.usedprod.setVisibility(View.GONE);
            	holder.relLayUsed.setVisibility(View.GONE);
            } else if(currentProduct.getUsedProd().equalsIgnoreCase("no")){
            	holder.usedprod.setVisibility(View.GONE);      
            	holder.relLayUsed.setVisibility(View.GONE);
            } else if(currentProduct.getUsedProd().equalsIgnoreCase("yes")){
            	holder.usedprod.setVisibility(View.VISIBLE);  
            	holder.relLayUsed.setVisibility(View.VISIBLE);
            	holder.usedprod.setText("USED");
            }           
            
            // Empty, "null" and "0" hide the block. A value such as "15" shows "Extra 15% Off".
            if(currentProduct.getExtraOffer().isEmpty() || currentProduct.getExtraOffer().equalsIgnoreCase("null")){
            	holder.extraoff.setVisibility(View.GONE);
            	holder.relLayExtra.setVisibility(View.GONE);
            } else if(currentProduct.getExtraOffer()==null){
            	holder.extraoff.setVisibility(View.GONE);
            	holder.relLayExtra.setVisibility(View.GONE);
            } else if(currentProduct.getExtraOffer().equalsIgnoreCase("0")){
            	holder.extraoff.setVisibility(View.GONE);
            	holder.relLayExtra.setVisibility(View.GONE);
            } else{
            	holder.extraoff.setVisibility(View.VISIBLE);
            	holder.extraoff.setText("Extra "+currentProduct.getExtraOffer()+"% Off");
            	holder.relLayExtra.setVisibility(View.VISIBLE);
            }
                
            // This shared field is overwritten by each row being bound. The cart listener sets it
            // again from its own product before using it.
            selStoreType=currentProduct.getStoretype();
                
            // Service-type stores have nothing to put in a cart, so the cart icon is hidden for
            // them.
            if(selStoreType.equalsIgnoreCase("Coaching Class/Training Centre") || selStoreType.equalsIgnoreCase("Hospital/Health Care") || 
            selStoreType.equalsIgnoreCase("Schools/Colleges") || selStoreType.equalsIgnoreCase("Customer Care Centre") ||
            selStoreType.equalsIgnoreCase("Gym") || selStoreType.equalsIgnoreCase("IT Services/Company") ||
            selStoreType.equalsIgnoreCase("Movie Theatre") || selStoreType.equalsIgnoreCase("Recreation/Entertainment") ||
            selStoreType.equalsIgnoreCase("Beauty Spa/Parlour") || selStoreType.equalsIgnoreCase("Men's Saloon/Hair Stylist") ||
            selStoreType.equalsIgnoreCase("Conference & Marriage Hall/Room") || selStoreType.equalsIgnoreCase("Lodge/Room Stay") || 
            selStoreType.equalsIgnoreCase("Tours & Travels")){
            	
            	holder.imgAddtoCart.setVisibility(View.GONE);
            	
            }else{
            	
		        // The listener holds the final currentProduct, so a tap uses this row's product
		        // even after other rows have been bound.
		        holder.imgAddtoCart.setOnClickListener(new OnClickListener(){
	                 
	                 public void onClick(View v){
	                	 
	                	   selProdId=currentProduct.getProdid();
	                       selStoreId=currentProduct.getStoreid();
	                       selProdName=currentProduct.getName();
	                       selProdPrice=currentProduct.getActprice();
	                       selDisPrice=currentProduct.getOffprice();
	                       selStoreType=currentProduct.getStoretype();
	                       selSize=currentProduct.getSize();
	                       selSizeFormat=currentProduct.getSizeformat();
	                       
	                       // Sized categories open the size chooser only when a size list exists.
	                       // Without a size list, and for every other category, the request starts
	                       // at once and sends whatever selectedSize currently holds.
	                       if(selStoreType.equalsIgnoreCase("Clothing & Textile") || 
	                       selStoreType.equalsIgnoreCase("Footwear")){
	                    	   
	                    	   if(selSize.isEmpty() || selSize.equalsIgnoreCase("null")){ 
	                    		   new BackgroundAddToCart().execute();
	                    	   } else if(selSize==null){ 
	                    		   new BackgroundAddToCart().execute();
	                    	   } else{
	                    		 SelectSize();
	                    	   }
	                    	   
	                       }else{
	                    	   new BackgroundAddToCart().execute();
	                       }
	                 }
	            });
            
            }
                         
            // Only the first entry of the comma-separated picture list is shown. For "a.jpg,b.jpg"
            // the loader is given productPicUrl + "a.jpg".
            String imageUrl=currentProduct.getPic().split(",")[0];
            ImageView image=holder.imgProd;
            imageLoader.DisplayImage(userDetails.productPicUrl+imageUrl, image);
                 
            // The icon is chosen from the product's stored fav value, so the rebind after
            // notifyDataSetChanged shows its current state.
            if(currentProduct.getFav().equalsIgnoreCase("no")){
            	holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
        	}else{
        	    holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
        	}   	
                 
            // Flips fav on the shared product object and redraws the list, then calls
            // saveFavProduct on the thread handling the tap. The server's reply toast reports
            // whether the favourite was added or removed.
            holder.imgFavProd.setOnClickListener(new OnClickListener(){
                public void onClick(View v){
                	selProdId=currentProduct.getProdid();
                	if(currentProduct.getFav().equalsIgnoreCase("no")){
                    	currentProduct.setFav("yes");
                    	holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
                    	notifyDataSetChanged();
                	}else if(currentProduct.getFav().equalsIgnoreCase("yes")){
                		currentProduct.setFav("no");
                		holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
                		notifyDataSetChanged();
                	}                	
                	saveFavProduct();
                }
            }); 
       }
       
       	catch(Exception e){
       		Log.e("StoreProdAdap:onCreateView", ""+e);
       	}
       	
           // The view is returned even after an exception, so a row that failed part way shows
           // whatever was bound before the failure.
           return vi;
    }
       
    /**
     * "Select Size" is the spinner's first placeholder item, so a request is sent only after a
     * real size has been picked. The popup is then dismissed.
     */
    public void AddToCart(){
     	try{
	     	if(selectedSize.equalsIgnoreCase("Select Size")){
	     		Toast.makeText(activity, "Please select size!", Toast.LENGTH_LONG).show();
	     	}
	     	else{
	         	new BackgroundAddToCart().execute();
	         	if(pwindowsize!=null){
	         		pwindowsize.dismiss();
	         	}
         	}
     	}
     	catch(Exception e){
     		Log.e("StoreProdAdap:AddToCart", ""+e);
     	}
    }
       	    
    /**
     * Builds a full-screen popup whose spinner lists the sizes in selSize, plus a button that
     * submits the chosen size through AddToCart.
     */
    public void SelectSize(){
    	
        try{
                     	
        	LayoutInflater inflater = (LayoutInflater)activity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_select_size, (ViewGroup)activity.findViewById(R.id.select_size));
                     	         
            final Spinner spnSelectSize=(Spinner)layout.findViewById(R.id.spnSelectSize);
            Button btnAddToCart=(Button)layout.findViewById(R.id.btnAddToCart);
            
            // Normalises the size format: empty or "null" becomes "", so no suffix is added to the
            // sizes.
            if(!selSizeFormat.isEmpty() && !selSizeFormat.equalsIgnoreCase("null") ){
            	
            	if(selSizeFormat==null){
            		selSizeFormat="";
            	}
            	
            } else{
            	selSizeFormat="";
            }
                           	                      	         
            List<String> mlist = new ArrayList<String>();
                        
            mlist.clear();
            // The placeholder stays at index 0, which AddToCart checks for.
            mlist.add("Select Size");
            // For selSize "S,M,L" with format "inch", the items are "Select Size", "S inch", "M
            // inch", "L inch". A single size without a comma is added as it is, with no format
            // suffix.
            if(selSize.contains(",")){
  			      
			      String array_string[]=selSize.split(",");
			      
			      for(int i=0;i<array_string.length;i++){
				    	if(selSizeFormat.equalsIgnoreCase("")){
				    		mlist.add(array_string[i]);
				    	}else{
				    		mlist.add(array_string[i]+" "+selSizeFormat);
				    	}
  				  }
			  }else{
			      mlist.add(selSize);  
			  }
                                      	      
			  // Goes through the outer AddToCart so the placeholder check runs before any request
			  // is made.
			  btnAddToCart.setOnClickListener(new OnClickListener(){
                         	                
			     @Override
		         public void onClick(View v) {
		        	  
			    	   AddToCart();    
			     }
			  });
            
			  ArrayAdapter<String> alsize =new ArrayAdapter<String>(activity,R.layout.simple_list_item_1,android.R.id.text1,mlist);
              spnSelectSize.setAdapter(alsize);
           
              spnSelectSize.setOnItemSelectedListener(new OnItemSelectedListener(){
  				
                          @Override
  		                  public void onItemSelected(AdapterView<?> parentView, View selectedView, int selectedPosition, long selectedId) {
  		                            // Stores the displayed text, including any format suffix such
  		                            // as "M inch"; this exact text is sent as prodsize.
  		                            selectedSize=spnSelectSize.getItemAtPosition(selectedPosition).toString();
  		                  }

  		                  @Override
  		                  public void onNothingSelected(AdapterView<?> parentView) {
                        	
  		                  }
           
              });
                        
              Display display =activity.getWindowManager().getDefaultDisplay();
              Point size = new Point();
              display.getSize(size);
              int screenwidth = size.x;
              int screenheight = size.y;
              // A factor of 1.0 makes the popup the full screen width and height.
              int width=(int)(screenwidth *1.0);
              int height=(int)(screenheight *1.0);
              pwindowsize=new PopupWindow(layout , width, height, true);
                       
              // Focusable and outside-touchable; a background drawable is set as well, so touches
              // outside the content can dismiss the popup.
              pwindowsize.setOutsideTouchable(true);
              pwindowsize.setFocusable(true);
                       
              pwindowsize.setBackgroundDrawable(new BitmapDrawable());

              pwindowsize.showAtLocation(layout, Gravity.CENTER, 0, 0);
                      
           
       }
       catch (Exception e) {
    	   Log.e("StoreProdAdap:SelectSize", e+"");
       }
    }
              	    
      /**
       * doInBackground calls the task's own AddToCart below, because the inner method hides the
       * outer one. onPostExecute then runs on the UI thread and reads the cartFlag that request
       * left.
       */
      private class BackgroundAddToCart extends AsyncTask<String, Void, String>{
   	   
   	   @Override
   	   protected String doInBackground(String... params) {	
   		   
   		AddToCart();
   		   	 
   		return "Executed";
   	   }
   	   
   	   @Override
   	   protected void onPostExecute(String result) {
   		   
			try{
	   	   		// A flag containing "1" means added and "2" means already in the cart. Other
	   	   		// values show nothing. cartFlag is null unless this request returned a flag; the
	   	   		// catch then logs and no toast appears.
	   	   		if(cartFlag.contains("1")){
	   	   			Toast.makeText(activity, "Product added to your Cart!", Toast.LENGTH_SHORT).show();
	   	   		}else if (cartFlag.contains("2")){
	   	   			Toast.makeText(activity, "This Product is already added in your Cart!", Toast.LENGTH_SHORT).show();;
	   	   		}
	   	}
	   	   	catch(Exception e){
	   	   		Log.e("StoreProdAdap:onPostExe", ""+e);
	   	   	}
   	   }
   	   
   	   @Override
   	   protected void onPreExecute() {
   		   
   	   }
   	   
   	   @Override
   	   protected void onProgressUpdate(Void... values) {
   		 
   	   }
		   
   	   public void AddToCart(){
   	     	
   		   try{
   			   // Cleared first so a failed request leaves null, not the flag from an earlier
   			   // request.
   			   cartFlag = null;
   			   String url = userDetails.addtocarturl;
   			   HttpClient client = new DefaultHttpClient();
               HttpPost post = new HttpPost(url);
                   
               // pairs is a shared field, so it is emptied before the five form fields for this
               // request are added.
               pairs.clear();
               pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
               pairs.add(new BasicNameValuePair("usercity", userDetails.getCity(activity)));
               pairs.add(new BasicNameValuePair("prodid", selProdId));
               pairs.add(new BasicNameValuePair("storeid", selStoreId));
               pairs.add(new BasicNameValuePair("prodsize", selectedSize));
               // Sends the user id and city from userDetails with the product, store and size
               // chosen earlier.
               post.setEntity(new UrlEncodedFormEntity(pairs));
                   
               HttpResponse response = client.execute(post);
               InputStream content = response.getEntity().getContent();
               BufferedReader rd = new BufferedReader(new InputStreamReader(content));
               StringBuilder builder = new StringBuilder();
               // Joins the response lines with no separators, then parses the result as a single
               // JSON object.
               while ((line = rd.readLine())!= null) {
            	   builder.append(line);
               }
               String jsonData = builder.toString();
               JSONObject json = new JSONObject(jsonData);
               // getString throws when "flag" is absent, leaving cartFlag null.
               cartFlag = json.getString("flag");
               
   		   }
   		   catch(Exception e){
   			   Log.e("StoreProdAdap:AddToCart", ""+e);
   		   }
   	    }
          
      }
      
    /**
     * Satisfies the OnClickListener interface only; each row's views have their own listeners.
     */
    public void onClick(View v) { 

   }
    
    /**
     * Posts the product id, user id and type "product" to the favourites URL on the calling
     * thread. Reply flag "1" shows an added toast and the checked icon on the holder row; "2"
     * shows a removed toast and the plain icon.
     */
    public void saveFavProduct() {
	 	
	 	try{
		 	String url = userDetails.savefavoritesUrl;
		 	HttpClient client = new DefaultHttpClient();
		 	HttpPost post = new HttpPost(url);	 	
		 	List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		 	pairs.add(new BasicNameValuePair("prodid", selProdId));
		 	pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
		 	pairs.add(new BasicNameValuePair("type", "product"));
		 	post.setEntity(new UrlEncodedFormEntity(pairs));
			 	
		 	HttpResponse response = client.execute(post);
		 	InputStream content = response.getEntity().getContent();
		 	BufferedReader rd = new BufferedReader(new InputStreamReader(content));
		 	StringBuilder builder = new StringBuilder();
		 	while ((line = rd.readLine()) != null) {
		 	builder.append(line);
		 	}
		 	String jsonData = builder.toString();
		 	JSONObject json = new JSONObject(jsonData);
		 	flag = json.getString("flag");
		 	// contains, not equals, so any flag text holding "1" counts as added, and "1" is
		 	// tested before "2".
		 	if(flag.contains("1")){
		 		Toast.makeText(activity, "Successfully added to your Favourites!!", Toast.LENGTH_SHORT).show();
		 		holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
		 	} else if(flag.contains("2")){
		 		Toast.makeText(activity, "Product removed from your Favourites!!", Toast.LENGTH_SHORT).show();
		 		holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
		 	}
	 	}
	 	catch(Exception e){
	 		Log.e("StoreProdAdap:saveFavOf", ""+e);
	 	}
    }
	   
	   UserDataBase udb;
	   /**
	    * The product, store and prices of the last cart or favourite tap, shared with the popup
	    * and the background task.
	    */
	   public String selProdId, selStoreId, selStoreType, selProdName, selProdPrice, selDisPrice;
	   /**
	    * Reused by every cart request and cleared at the start of each.
	    */
	   List<NameValuePair> pairs = new ArrayList<NameValuePair>();

       
       
}
