/*
 * Fills a product list where each row shows a product's name, prices, discount, hot, used and
 * extra-offer badges, first picture and favourite state, and it wires the add-to-cart and
 * favourite taps. Rows are drawn from the static list in prodCateBundleProducts, while the row
 * count comes from the number passed to the constructor. An add-to-cart tap copies the product
 * into the sel* fields. Clothing and footwear items that have sizes first open a size popup, whose
 * spinner writes selectedSize and whose button calls AddToCart. BackgroundAddToCart then posts the
 * user, city, product, store and size as a form to the cart URL, and the JSON "flag" it reads back
 * picks the toast shown. A favourite tap flips the product's fav value and posts to the favourites
 * URL; these handlers share the sel* fields, holder, line and flag across calls.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import org.torbeza.fly2spot.extras.prodCateBundleProducts;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only through an empty onClick, so each real tap is handled by a
 * listener created per row inside getView or per popup inside SelectSize.
 */
public class ProductCategoryBundleAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * Static, so all instances share one inflater, and each constructor call replaces it with one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public List<prodCateBundleProducts> productList = new ArrayList<prodCateBundleProducts>();
    /**
     * getCount returns this value rather than productList.size(), so the caller decides how many
     * rows are requested; each row then reads productList at its own position.
     */
    public Integer productCount;
    /**
     * Reassigned on every getView call, so outside getView it points at the holder of whichever
     * row was bound most recently; the favourite handlers use it through this field.
     */
    public ViewHolder holder;
    Cursor CR;
    UserDataBase udb;
    public String type;
    public String flag = null;
    /**
     * Line buffer reused by all three network readers below to collect response bodies.
     */
    public String line = null;
    public String extraoff;
    /**
     * Popup created by SelectSize; AddToCart dismisses it once the cart request has been started.
     */
    public PopupWindow pwindowsize;
    /**
     * Text of the spinner entry last picked, including any size-format suffix, e.g. "M inch"; it
     * is sent as the prodsize form field.
     */
    public String selectedSize;
    /**
     * Set to "" at the start of each cart request, then replaced by the response's "flag" when
     * parsing succeeds.
     */
    public String cartFlag;
    /**
     * Form parameters for the cart request, cleared before each use; the favourite methods build
     * their own local lists instead.
     */
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();

    //********************* for adding to cart ****************************
    public String selProdId;
    public String selStoreId;
    public String selProdName;
    public String selProdPrice;
    public String selDisPrice;
    public String selStoreType;
    public String selSize;
    public String selSizeFormat;
    /**
     * Parsed from the current row's discount text in getView; a value of 10 or more turns on the
     * percentage label.
     */
    public Integer Discount ;

    /**
     * Any exception during setup is logged and leaves the later fields unset. productList ends up
     * pointing at the static list in prodCateBundleProducts (the same reference, not a copy), so
     * rows show whatever that list holds when they are drawn.
     */
    public ProductCategoryBundleAdapter(Activity a,Integer prdCount) {
        try {
        udb= new UserDataBase(activity);
        activity = a;
        productCount = prdCount;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        productList = prodCateBundleProducts.productList;}
        catch (Exception ex)
        {Log.e("LazyImg:onCreate",""+ex);}
    }

    public int getCount() {
        return productCount;
    }

    /**
     * Returns the position itself, not the product, so callers of getItem get an Integer index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given, otherwise inflates a row and caches its child views in a
     * ViewHolder through setTag. Because recycled rows keep the state of the product they showed
     * before, each badge and label is set or reset on every call. Any exception is swallowed and
     * the row is returned as far as it was bound.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        try{
            if (convertView == null){
                vi = inflater.inflate(R.layout.product_list_view, null);
                holder = new ViewHolder();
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
                holder.discount=(TextView)vi.findViewById(R.id.txtDiscount);
                vi.setTag(holder);}
            else
                holder=(ViewHolder)vi.getTag();

                // Final so the click listeners created below capture this row's product rather
                // than read the shared fields.
                final prodCateBundleProducts currentProduct = productList.get(position);
                // Hide the extra-offer badge and clear the discount label first, so a recycled row
                // never keeps them from its previous product.
                holder.extraoff.setVisibility(View.GONE);
                holder.relLayExtra.setVisibility(View.GONE);
                holder.discount.setText("");
                holder.name.setText(currentProduct.getName());

                // The server may send the literal text "null", which is treated the same as an
                // empty value. A non-numeric discount makes parseInt throw, and the outer catch
                // then leaves the row partly bound.
                if (!currentProduct.getDiscount().equalsIgnoreCase("null") && !currentProduct.getDiscount().equals("") && !currentProduct.getDiscount().isEmpty()) {
                    Discount = Integer.parseInt(currentProduct.getDiscount());
                    System.out.println("discount "+Discount);
                } else {
                    holder.discount.setText("");
                    System.out.println("discounts "+currentProduct.getDiscount());
                }

                // The hot badge shows only for "yes" in any letter case; every other value hides
                // it.
                if(!currentProduct.getHot().equalsIgnoreCase("yes")){
                    holder.imgHotProd.setVisibility(View.GONE);
                }else{
                    holder.imgHotProd.setVisibility(View.VISIBLE);
                }

                // An offer price of "0" hides the offer label; any other value shows it with a
                // prefix, e.g. "499" becomes "Rs. 499". The visibility checks change the view only
                // when its state differs.
                if(currentProduct.getOffprice().equalsIgnoreCase("0"))
                {
                    if(holder.offprice.getVisibility()==View.VISIBLE)
                    {
                        holder.offprice.setVisibility(View.GONE);
                    }
                }
                else
                {
                    if(holder.offprice.getVisibility()==View.GONE)
                    {
                        holder.offprice.setVisibility(View.VISIBLE);
                    }
                    holder.offprice.setText("Rs. "+currentProduct.getOffprice());
                }

                // Empty, "null" and "no" hide the used badge and its wrapper, and "yes" shows both
                // with the text "Used". Any other value leaves them as the recycled row had them.
                if(!currentProduct.getUsedProd().isEmpty() && !currentProduct.getUsedProd().equalsIgnoreCase("null")) {
                    if (currentProduct.getUsedProd() == null) {
                        holder.usedprod.setVisibility(View.GONE);
                        holder.relLayUsed.setVisibility(View.GONE);
                    } else if (currentProduct.getUsedProd().equalsIgnoreCase("no")) {
                        holder.usedprod.setVisibility(View.GONE);
                        holder.relLayUsed.setVisibility(View.GONE);
                    } else if (currentProduct.getUsedProd().equalsIgnoreCase("yes")) {
                        holder.usedprod.setVisibility(View.VISIBLE);
                        holder.relLayUsed.setVisibility(View.VISIBLE);
                        holder.usedprod.setText("Used");
                    }
                }
                else{
                    holder.usedprod.setVisibility(View.GONE);
                    holder.relLayUsed.setVisibility(View.GONE);
                }

                // Empty, "null" and "0" hide the extra-offer badge; any other value shows it as a
                // percentage, e.g. "15" becomes "Extra 15% Off".
                if(!currentProduct.getExtraOffer().isEmpty() && !currentProduct.getExtraOffer().equalsIgnoreCase("null")) {
                    if (currentProduct.getExtraOffer() == null) {
                        holder.extraoff.setVisibility(View.GONE);
                        holder.relLayExtra.setVisibility(View.GONE);
                    } else if (currentProduct.getExtraOffer().equalsIgnoreCase("0")) {
                        holder.extraoff.setVisibility(View.GONE);
                        holder.relLayExtra.setVisibility(View.GONE);
                    } else {
                        holder.extraoff.setVisibility(View.VISIBLE);
                        holder.extraoff.setText("Extra " + currentProduct.getExtraOffer() + "% Off");
                        holder.relLayExtra.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    holder.extraoff.setVisibility(View.GONE);
                    holder.relLayExtra.setVisibility(View.GONE);
                }

                // For these thirteen store types the cart icon is hidden and gets no listener; for
                // any other type it is shown and wired. This line also overwrites the shared
                // selStoreType with the type of the row being drawn.
                selStoreType=currentProduct.getStoretype();
                if(selStoreType.equalsIgnoreCase("Coaching Class/Training Centre") || selStoreType.equalsIgnoreCase("Hospital/Health Care")||
                        selStoreType.equalsIgnoreCase("Schools/Colleges")|| selStoreType.equalsIgnoreCase("Customer Care Centre")
                        || selStoreType.equalsIgnoreCase("Gym") || selStoreType.equalsIgnoreCase("IT Services/Company")
                        || selStoreType.equalsIgnoreCase("Movie Theatre")|| selStoreType.equalsIgnoreCase("Recreation/Entertainment") ||
                        selStoreType.equalsIgnoreCase("Beauty Spa/Parlour") || selStoreType.equalsIgnoreCase("Men's Saloon/Hair Stylist")
                        || selStoreType.equalsIgnoreCase("Conference & Marriage Hall/Room") || selStoreType.equalsIgnoreCase("Lodge/Room Stay")
                        || selStoreType.equalsIgnoreCase("Tours & Travels")) {
                    holder.imgAddtoCart.setVisibility(View.GONE);
                }
                else {
                    holder.imgAddtoCart.setVisibility(View.VISIBLE);
                    // Copies every field the cart request and size popup need into the shared sel*
                    // fields before choosing a path, because the popup and the async task read
                    // them later.
                    holder.imgAddtoCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            selProdId = currentProduct.getProdid();
                            selStoreId = currentProduct.getStoreid();
                            selProdName = currentProduct.getName();
                            selProdPrice = currentProduct.getActprice();
                            selDisPrice = currentProduct.getOffprice();
                            selStoreType=currentProduct.getStoretype();
                            selSize=currentProduct.getSize();
                            selSizeFormat=currentProduct.getSizeformat();
                            // A size picked for an earlier product must not go with this one.
                            selectedSize="";

                            // Products that are neither clothing nor footwear go straight to the
                            // cart, sending the empty selectedSize.
                            if(!selStoreType.equalsIgnoreCase("Clothing & Textile") && !selStoreType.equalsIgnoreCase("Footwear") ){
                                new BackgroundAddToCart().execute();
                            }
                            else {
                                // Clothing or footwear with a size list that is neither empty nor
                                // "null" opens the size picker; otherwise the product is added
                                // with no size.
                                if (!selSize.isEmpty() && !selSize.equalsIgnoreCase("null"))
                                {
                                    if(selSize==null)
                                    {
                                        new BackgroundAddToCart().execute();
                                    }
                                    else {
                                        SelectSize();
                                    }
                                }
                                else
                                {
                                    new BackgroundAddToCart().execute();
                                }
                            }
                        }
                    });
                }

                // The discount is parsed again, and this time an absent value resets Discount to
                // 0, so a previous row's number can't decide this row's label.
                if (!currentProduct.getDiscount().equalsIgnoreCase("null") && !currentProduct.getDiscount().equals("") && !currentProduct.getDiscount().isEmpty()) {
                    Discount = Integer.parseInt(currentProduct.getDiscount());
                    System.out.println("discount "+Discount);
                } else {
                    holder.discount.setText("");
                    Discount = 0;
                    System.out.println("discounts "+currentProduct.getDiscount());
                }

                // Equal prices clear the struck actual price. Otherwise a discount of 10 or more
                // shows a label such as "25% Off" next to a struck "Rs. 800", and a lower discount
                // shows only the struck price.
                if (currentProduct.getActprice().equals(currentProduct.getOffprice())) {
                    System.out.println("true");
                        holder.actprice.setText("");
                    } else if (Discount >= 10) {
                        System.out.println("discount yes");
                        if (holder.discount.getVisibility() == View.GONE) {
                            holder.discount.setVisibility(View.VISIBLE);
                        }
                        holder.discount.setText(currentProduct.getDiscount()+"% Off");
                        holder.actprice.setText("Rs. " + currentProduct.getActprice());
                        holder.actprice.setPaintFlags(holder.actprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    else
                    {
                        System.out.println("false");
                        holder.discount.setText("");
                        holder.actprice.setText("Rs. " + currentProduct.getActprice());
                        holder.actprice.setPaintFlags(holder.actprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                // The picture field is a comma-separated list, and only its first name is loaded,
                // e.g. "a.jpg,b.jpg" loads productPicUrl + "a.jpg".
                String[] pic = currentProduct.getPic().split(",");
                String firstImg = pic[0];
                ImageView image = holder.imgProd;
                imageLoader.DisplayImage(userDetails.productPicUrl + firstImg, image);
                // Only "no" shows the plain icon; any other value shows the checked one.
                if(currentProduct.getFav().equalsIgnoreCase("no")) {
                    holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
                }
                else {
                    holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
                }

                // Flips the stored fav value and calls notifyDataSetChanged, so the list redraws
                // and the icon is chosen again from the new value. It then posts the change
                // through saveFavProduct on the thread that handles the click.
                holder.imgFavProd.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        selProdId = currentProduct.getProdid();
                        if(currentProduct.getFav().equalsIgnoreCase("no"))
                        {
                            currentProduct.setFav("yes");
                            holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
                            notifyDataSetChanged();
                        }
                        else if(currentProduct.getFav().equalsIgnoreCase("yes"))
                        {
                            currentProduct.setFav("no");
                            holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
                            notifyDataSetChanged();
                        }
                        saveFavProduct();
                    }
                });
            }catch (Exception e1){}
        return vi;
    }

    /**
     * "Select Size" is the placeholder at index 0 of the spinner. While it is chosen only a toast
     * is shown; any real size starts the cart task and closes the popup. A null selectedSize would
     * throw here and be logged.
     */
    public void AddToCart(){
        try {
            if(selectedSize.equalsIgnoreCase("Select Size")){
                Toast.makeText(activity,"Please select size!",Toast.LENGTH_LONG).show();
            }
            else if(!selectedSize.equalsIgnoreCase("Select Size")){
                new BackgroundAddToCart().execute();
                    if(pwindowsize!=null) {
                        pwindowsize.dismiss();
                    }

            }
        }
        catch (Exception ex)
        {
            Log.e("SelProd:AddToCart",""+ex);
        }
    }

    /**
     * Builds the size choices from the comma-separated selSize. For example, "S,M,L" with format
     * "inch" gives "Select Size", "S inch", "M inch", "L inch". A size text without a comma is
     * added as one entry with no format appended.
     */
    public void SelectSize(){
        try {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_select_size, (ViewGroup) activity.findViewById(R.id.select_size));
            final Spinner spnSelectSize=(Spinner)popupView.findViewById(R.id.spnSelectSize);
            final Button btnAddToCart = (Button)popupView.findViewById(R.id.btnAddToCart);

            // An empty or "null" size format is normalised to "", which makes the loop below add
            // bare sizes.
            if(selSizeFormat.isEmpty() || selSizeFormat.equalsIgnoreCase("null")){
                selSizeFormat="";
            }
            else{
                if(selSizeFormat==null){
                    selSizeFormat="";
                }
            }

            List<String> sizeList=new ArrayList<String>();
            sizeList.clear();
            sizeList.add("Select Size");
            if(selSize.contains(",")){
                String[] sizeArray=selSize.split(",");
                for(int i=0;i<sizeArray.length;i++){
                    if(selSizeFormat.equalsIgnoreCase("")) {
                        sizeList.add(sizeArray[i]);
                    }
                    else{
                        sizeList.add(sizeArray[i]+" "+selSizeFormat);
                    }
                }
            }
            else {
                sizeList.add(selSize);
            }

            // The popup button goes through the adapter's AddToCart, which checks the placeholder
            // before starting the request.
            btnAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddToCart();
                }
            });

            ArrayAdapter<String> spinadapter = new ArrayAdapter<String>(activity,R.layout.simple_list_item_1,android.R.id.text1,sizeList);
            spnSelectSize.setAdapter(spinadapter);
            // Stores the displayed text of the chosen entry, suffix included, and AddToCart and
            // the cart request then read it.
            spnSelectSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedSize = spnSelectSize.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The popup is sized to the full display; the 1.0 factors keep width and height equal
            // to the screen size.
            Display display=activity.getWindowManager().getDefaultDisplay();
            Point size=new Point();
            display.getSize(size);
            int screenwidth=size.x;
            int screenheight=size.y;

            int width = (int)(screenwidth *1.0);
            int height = (int)(screenheight *1.0);

            // The window is focusable so the spinner can take input. A background drawable is set
            // together with outside-touchable so that a touch outside the window can dismiss it.
            pwindowsize = new PopupWindow(popupView, width, height, true);
            pwindowsize.setOutsideTouchable(true);
            pwindowsize.setFocusable(true);
            pwindowsize.setBackgroundDrawable(new BitmapDrawable());
            pwindowsize.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
        catch (Exception e){
            Log.e("SelProduct:SelectSize",e+"");
        }
    }

    /**
     * doInBackground calls this class's own AddToCart, which hides the adapter's method of the
     * same name, so the HTTP request runs off the UI thread. onPostExecute then shows the result
     * toast on the UI thread.
     */
    private class BackgroundAddToCart extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            AddToCart();
            return "Executed";
        }

        /**
         * The flags are matched with contains, not equals. An empty flag matches neither branch,
         * so a failed request shows no toast.
         */
        @Override
        protected void onPostExecute(String s) {
            // The server flag "1" means the product was added, and "2" means it was already in the
            // cart; it is "" when the request failed.
            if(cartFlag.contains("1")) {
                Toast.makeText(activity, "Product added to your Cart!", Toast.LENGTH_SHORT).show();
            }
            else if(cartFlag.contains("2")) {
                Toast.makeText(activity, "This Product is already added in your Cart!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Sends the product, store and chosen size together with the stored user id and city as a
         * form post. The whole body is read into one string, with lines joined without separators,
         * and parsed as JSON for its "flag". Any failure is logged and leaves cartFlag at the ""
         * set first.
         */
        public void AddToCart(){
            cartFlag = "";
            try {
                String url = userDetails.addtocarturl;
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                // The list is shared with earlier requests, so it is cleared to stop parameters
                // from an earlier request being sent twice.
                pairs.clear();
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
                pairs.add(new BasicNameValuePair("usercity", userDetails.getCity(activity)));
                pairs.add(new BasicNameValuePair("prodid", selProdId));
                pairs.add(new BasicNameValuePair("storeid", selStoreId));
                pairs.add(new BasicNameValuePair("prodsize", selectedSize));
                post.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response2 = client.execute(post);
                InputStream inputStream = response2.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();

                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String jsonData = stringBuilder.toString();
                JSONObject jObject = new JSONObject(jsonData);
                cartFlag = jObject.getString("flag");
            }
            catch (Exception ex)
            {
                Log.e("SelProd:AddToCart",""+ex);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called from the favourite click handler after the fav value has been flipped, with selProdId
     * set by that handler. A "1" flag means the product was added and a "2" flag means it was
     * removed; each sets the icon on the holder field and shows a toast. Any other flag changes
     * nothing.
     */
    public void saveFavProduct(){
        try {
            String url= userDetails.savefavoritesUrl;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("prodid",selProdId));
            pairs.add(new BasicNameValuePair("userid",userDetails.getUserId(activity)));
            pairs.add(new BasicNameValuePair("type","product"));
            post.setEntity(new UrlEncodedFormEntity(pairs));

            HttpResponse response2 = client.execute(post);
            InputStream inputStream = response2.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();

            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String jsonData = stringBuilder.toString();
            JSONObject jObject = new JSONObject(jsonData);
            flag = jObject.getString("flag");

            if(flag.contains("1")) {
                Toast.makeText(activity,"Successfully added to your Favourites!!",Toast.LENGTH_SHORT).show();
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
                }
            else if(flag.contains("2")) {
                Toast.makeText(activity, "Product removed from your Favourites!!", Toast.LENGTH_SHORT).show();
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
                }
        }catch (Exception ex){
            Log.e("SelectedOffer:saveFavOf",""+ex);}
    }

    /**
     * Asks for confirmation in a dialog that can't be dismissed by back or an outside touch. "Yes"
     * closes it and calls removefavproduct for the current selProdId, and "No" only closes it.
     */
    public void FavProductRemoveAlert(){
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Want to remove from Favorite List?")
                    .setCancelable(false).setTitle("Remove Favorite!!")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            removefavproduct();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }catch (Exception e){
            Log.e("SelectedOffer:FavOfferR",""+e);
        }
    }

    /**
     * Posts the user, selProdId and type "product" to the removal URL. A "1" flag resets the icon
     * on the holder field, redraws the list and confirms with a toast, and a "0" flag shows a
     * retry message. Errors are logged only.
     */
    private void removefavproduct() {
        try {
            String url= userDetails.Removefavoffer;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
            pairs.add(new BasicNameValuePair("prodid", selProdId));
            pairs.add(new BasicNameValuePair("type", "product"));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response2 = client.execute(post);
            InputStream inputStream = response2.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String jsonData = stringBuilder.toString();
            JSONObject jObject = new JSONObject(jsonData);
            flag = jObject.getString("flag");
            if (flag.contains("1")) {
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
                notifyDataSetChanged();
                Toast.makeText(activity, "Product removed from your Favourites!!", Toast.LENGTH_SHORT).show();
            }
            else if (flag.contains("0")) {
                Toast.makeText(activity, "oops! Failed! Try Again!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("SelectedOffer:removefav", "" + e);
        }
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is inflated, not on every
     * rebind.
     */
    public static class ViewHolder{
        public TextView name;
        public TextView actprice;
        public TextView offprice;
        public ImageView imgProd;
        public ImageView imgHotProd;
        public ImageView imgAddtoCart;
        public ImageView imgFavProd;
        public TextView extraoff;
        public TextView usedprod;
        public TextView discount;
        /**
         * Layout wrappers around the used and extra-offer labels, hidden and shown together with
         * those labels.
         */
        RelativeLayout relLayUsed,relLayExtra;

    }
}
