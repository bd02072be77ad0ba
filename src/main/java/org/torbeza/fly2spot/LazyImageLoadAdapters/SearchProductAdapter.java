/*
 * Shows search results as product rows, and lets the user add a product to the cart or toggle it
 * as a favourite from its row. getView binds each row from searchProducts.productList and attaches
 * click listeners that copy the clicked product's fields into the adapter's sel* fields. Those
 * fields, with selectedSize, make up the request that BackgroundAddToCart posts off the UI thread.
 * For clothing and footwear with listed sizes, SelectSize first shows a popup whose spinner sets
 * selectedSize and whose button calls AddToCart, which refuses the placeholder entry before
 * starting the request. Favourite toggles post through saveFavProduct, and removefavproduct posts
 * a removal once the dialog in FavProductRemoveAlert is confirmed.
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
import org.torbeza.fly2spot.extras.searchProducts;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;

public class SearchProductAdapter extends BaseAdapter implements OnClickListener {

    private Activity activity;
    /**
     * Static, so all instances share one inflater, and the most recent constructor's activity
     * supplies it.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    public List<searchProducts> productList = new ArrayList<searchProducts>();
    /**
     * Count from the constructor, returned by getCount; getView indexes productList with positions
     * below it, so it must not exceed that list's size.
     */
    public Integer productCount;

    /**
     * Popup created by SelectSize, kept here so that AddToCart can dismiss it after starting the
     * request.
     */
    public PopupWindow pwindowsize;
    /**
     * Set by getView from the product being bound, 0 when the discount is missing; it decides
     * whether the "% Off" label is shown.
     */
    public Integer Discount;
    /**
     * Holds the "flag" value of the last add-to-cart reply; it is reset to null before each
     * request, so onPostExecute can tell when the request failed.
     */
    public String cartFlag,type;
    public ViewHolder holder;
    UserDataBase udb;
    /**
     * Hold the product whose cart or favourite button was clicked last; all rows share them, so
     * each request reads whatever the latest click stored.
     */
    public String selectedSize,selProdId,selStoreId,selSize,selSizeFormat,selProdName,selProdPrice,selDisPrice,selStoreType;
    public String flag=null,extraoff;
    /**
     * Read buffer shared by every response-reading loop in this class.
     */
    public String line = null;
    /**
     * Form parameters reused by each cart request; they are cleared at the start of each request
     * so values from an earlier request don't pile up.
     */
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();

    public SearchProductAdapter(Activity activ,Integer prodCount){
        try {
            udb = new UserDataBase(activity);
            activity = activ;
            productCount = prodCount;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(activity.getApplicationContext());
            // Same list object as searchProducts.productList; getView reads rows from it by
            // position.
            productList = searchProducts.productList;
        }catch (Exception e) {
            Log.e("LazyImg:onCreate", "" + e);
        }
    }

    @Override
    public int getCount() {
        return productCount;
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a product.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the lookups.
     */
    public static class ViewHolder{
        public TextView name,actprice,offprice,extraoff,usedprod,discount;
        public ImageView imgProd,imgFavProd,imgAddtoCart,imgHotProd;
        RelativeLayout relLayUsed, relLayExtra;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        try {
            // A null convertView means a new row; otherwise the recycled row's holder is taken
            // back from its tag.
            if(convertView==null) {
                vi = inflater.inflate(R.layout.product_list_view, null);
                holder = new ViewHolder();
                holder.name = (TextView) vi.findViewById(R.id.txtProdName);
                holder.actprice = (TextView) vi.findViewById(R.id.txtActPrice);
                holder.offprice = (TextView) vi.findViewById(R.id.txtOffPrice);
                holder.imgProd = (ImageView) vi.findViewById(R.id.imgProduct);
                holder.imgHotProd = (ImageView) vi.findViewById(R.id.imgHotProd);
                holder.imgAddtoCart = (ImageView) vi.findViewById(R.id.imgAddToCart);
                holder.imgFavProd = (ImageView) vi.findViewById(R.id.imgFavoriteProd);
                holder.extraoff = (TextView) vi.findViewById(R.id.txtExtra);
                holder.usedprod = (TextView) vi.findViewById(R.id.txtListused);
                holder.relLayUsed = (RelativeLayout) vi.findViewById(R.id.relLayUsed);
                holder.relLayExtra = (RelativeLayout) vi.findViewById(R.id.relLayExtra);
                holder.discount = (TextView) vi.findViewById(R.id.txtDiscount);
                vi.setTag(holder);
            }else{
                holder=(ViewHolder)vi.getTag();
            }

            // Throws if the position is past the list's end; the catch below then returns the row
            // as it was.
            final searchProducts currentProduct = productList.get(position);

            // Rows are recycled, so the extra-offer views and discount label left by a previous
            // product are cleared first, and they are turned back on below only when this product
            // has them.
            holder.extraoff.setVisibility(View.GONE);
            holder.relLayExtra.setVisibility(View.GONE);
            holder.discount.setText("");


            holder.name.setText(currentProduct.getName());

            // A hot value of "yes" in any case shows the hot icon; any other value hides it.
            if (!(currentProduct.getHot().equalsIgnoreCase("yes"))){
                holder.imgHotProd.setVisibility(View.GONE);
            }else{
                holder.imgHotProd.setVisibility(View.VISIBLE);
            }

            // An off price of exactly "0" hides the off-price text; otherwise it is shown, so
            // "499" becomes "Rs. 499".
            if(currentProduct.getOffprice().equalsIgnoreCase("0")){
                if(holder.offprice.getVisibility() == View.VISIBLE){
                    holder.offprice.setVisibility(View.GONE);
                }
            }else {
                if(holder.offprice.getVisibility() == View.GONE){
                    holder.offprice.setVisibility(View.VISIBLE);
                }
                holder.offprice.setText("Rs. " + currentProduct.getOffprice());
            }

            // Empty, "null" or "no" hides the USED badge and its container, and "yes" shows it.
            if(currentProduct.getUsedProd().isEmpty()||currentProduct.getUsedProd().equalsIgnoreCase("null")){
                holder.usedprod.setVisibility(View.GONE);
                holder.relLayUsed.setVisibility(View.GONE);
            }else {
                if (currentProduct.getUsedProd() == null) {
                    holder.usedprod.setVisibility(View.GONE);
                    holder.relLayUsed.setVisibility(View.GONE);
                } else {
                    if (currentProduct.getUsedProd().equalsIgnoreCase("no")) {
                        holder.usedprod.setVisibility(View.GONE);
                        holder.relLayUsed.setVisibility(View.GONE);
                    } else if (currentProduct.getUsedProd().equalsIgnoreCase("yes")) {
                        holder.usedprod.setVisibility(View.VISIBLE);
                        holder.relLayUsed.setVisibility(View.VISIBLE);
                        holder.usedprod.setText("USED");
                    }
                }
            }

            // The extra offer is shown only when it is non-empty and is neither "null" nor "0";
            // for example "15" displays "Extra 15% Off".
            if(currentProduct.getExtraOffer().isEmpty()||currentProduct.getExtraOffer().equalsIgnoreCase("null")){
                holder.extraoff.setVisibility(View.GONE);
                holder.relLayExtra.setVisibility(View.GONE);
            }
            else {
                if (currentProduct.getExtraOffer() == null) {
                    holder.extraoff.setVisibility(View.GONE);
                    holder.relLayExtra.setVisibility(View.GONE);
                } else {
                    if (currentProduct.getExtraOffer().equalsIgnoreCase("0")) {
                        holder.extraoff.setVisibility(View.GONE);
                        holder.relLayExtra.setVisibility(View.GONE);
                    } else {
                        holder.extraoff.setVisibility(View.VISIBLE);
                        holder.extraoff.setText("Extra " + currentProduct.getExtraOffer() + "% Off");
                        holder.relLayExtra.setVisibility(View.VISIBLE);
                    }
                }
            }
            selStoreType=currentProduct.getStoretype();
            // Products whose store type matches one of these thirteen names, ignoring case, get no
            // cart button; every other store type shows the button, with a new listener on each
            // bind.
            if (!(selStoreType.equalsIgnoreCase("Coaching Class/Training Centre")|| selStoreType.equalsIgnoreCase("Hospital/Health Care")|| selStoreType.equalsIgnoreCase("Schools/Colleges")
                    || selStoreType.equalsIgnoreCase("Customer Care Centre")|| selStoreType.equalsIgnoreCase("Gym")|| selStoreType.equalsIgnoreCase("IT Services/Company") ||
                    selStoreType.equalsIgnoreCase("Movie Theatre")|| selStoreType.equalsIgnoreCase("Recreation/Entertainment")|| selStoreType.equalsIgnoreCase("Beauty Spa/Parlour")||
                    selStoreType.equalsIgnoreCase("Men's Saloon/Hair Stylist")||selStoreType.equalsIgnoreCase("Conference & Marriage Hall/Room")||selStoreType.equalsIgnoreCase("Lodge/Room Stay")||
                    selStoreType.equalsIgnoreCase("Tours & Travels"))){
                holder.imgAddtoCart.setVisibility(View.VISIBLE);
                holder.imgAddtoCart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies this row's product into the shared sel* fields, because the size
                        // popup and the background request read those fields rather than the
                        // product.
                        selProdId = currentProduct.getProdid();
                        selStoreId = currentProduct.getStoreid();
                        selProdName=currentProduct.getName();
                        selProdPrice=currentProduct.getActprice();
                        selDisPrice=currentProduct.getOffprice();
                        selStoreType=currentProduct.getStoretype();
                        selSize=currentProduct.getSize();
                        selSizeFormat=currentProduct.getSizeformat();
                        // A size picked for an earlier product must not go with this one.
                        selectedSize="";

                        // Only clothing and footwear with a size list go through size selection;
                        // every other case posts at once with an empty prodsize.
                        if(!(selStoreType.equalsIgnoreCase("Clothing & Textile") || selStoreType.equalsIgnoreCase("Footwear"))){
                            new BackgroundAddToCart().execute();
                        }else{
                            // An empty size string or "null" is treated like no size list, so the
                            // product is posted directly.
                            if(selSize.isEmpty() || selSize.equalsIgnoreCase("null")){
                                new BackgroundAddToCart().execute();
                            }else{
                                if(selSize==null)
                                {
                                    new BackgroundAddToCart().execute();
                                }else{
                                    SelectSize();
                                }
                            }
                        }
                    }
                });
            }else{
                holder.imgAddtoCart.setVisibility(View.GONE);
            }

            // A missing discount ("null" or empty) counts as 0; any other value must parse as an
            // integer, or binding stops in the catch below.
            if(currentProduct.getDiscount().equalsIgnoreCase("null") || currentProduct.getDiscount().equals("") || currentProduct.getDiscount().isEmpty()){
                holder.discount.setText("");
                Discount = 0;
                System.out.println("discounts " + currentProduct.getDiscount());
            }else{
                Discount = Integer.parseInt(currentProduct.getDiscount());
                System.out.println("discount " + Discount);
            }

            // When the actual and off prices are equal, the actual-price text is left blank.
            // Otherwise the actual price is struck through, and the "% Off" label appears only
            // from 10 upward: "25" gives "25% Off", while "5" shows just the struck price.
            if(currentProduct.getActprice().equals(currentProduct.getOffprice())){
                System.out.println("true");
                holder.actprice.setText("");
            }else if(Discount >= 10){
                System.out.println("discount yes");
                if(holder.discount.getVisibility() == View.GONE){
                    holder.discount.setVisibility(View.VISIBLE);
                }
                holder.discount.setText(currentProduct.getDiscount() + "% Off");
                holder.actprice.setText("Rs. " + currentProduct.getActprice());
                holder.actprice.setPaintFlags(holder.actprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                System.out.println("false");
                holder.discount.setText("");
                holder.actprice.setText("Rs. " + currentProduct.getActprice());
                holder.actprice.setPaintFlags(holder.actprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Only the first of the comma-separated picture names is loaded: "a.jpg,b.jpg" gives
            // "a.jpg", which is appended to userDetails.productPicUrl.
            String firstImg = currentProduct.getPic().split(",")[0];

            ImageView imageProd = holder.imgProd;

            imageLoader.DisplayImage(userDetails.productPicUrl + firstImg, imageProd);

            // A fav value of "no" shows the plain icon; any other value shows the checked icon.
            if(currentProduct.getFav().equalsIgnoreCase("no")){
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
            }else {
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
            }
            holder.imgFavProd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selProdId = currentProduct.getProdid();
                    // Flips the product's fav value in memory and calls notifyDataSetChanged so
                    // that rows rebind from it, then saveFavProduct sends the request for
                    // selProdId.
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

        }catch (Exception e) {
        }

        return vi;
    }

    /**
     * Runs from the popup's button. "Select Size" is the spinner's placeholder, so leaving it
     * selected shows a toast instead of posting; otherwise the request starts and the popup
     * closes.
     */
    public void AddToCart()
    {
        try {
            if(selectedSize.equalsIgnoreCase("Select Size"))
            {
                Toast.makeText(activity, "Please select size!",Toast.LENGTH_LONG).show();
            }else {
                new BackgroundAddToCart().execute();
                if(pwindowsize!=null)
                    pwindowsize.dismiss();
            }
        } catch (Exception e) {
            Log.e("SelProd:AddToCart", "" + e);
        }
    }

    public  void SelectSize() {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_select_size,(ViewGroup) activity.findViewById(R.id.select_size));

            final Spinner spnSelectSize = (Spinner) layout.findViewById(R.id.spnSelectSize);
            Button btnAddToCart=(Button)layout.findViewById(R.id.btnAddToCart);

            // Sets the size unit to an empty string when it is empty or "null", so the list below
            // adds sizes without a suffix.
            if (!(selSizeFormat.isEmpty())&&!(selSizeFormat.equalsIgnoreCase("null"))) {
                if (selSizeFormat==null)
                    selSizeFormat = "";
            }else{
                selSizeFormat = "";
            }

            List<String> sizeList = new ArrayList<String>();
            sizeList.clear();
            // The placeholder goes at index 0 so the spinner starts on it and AddToCart can refuse
            // it. A comma-separated size string is split and each part gets the unit, so "S,M,L"
            // with "cm" gives "S cm", "M cm" and "L cm"; a single size is added alone, without the
            // unit.
            sizeList.add("Select Size");
            if (selSize.contains(",")) {
                String firstSize = selSize;
                String[] selectSize = firstSize.split(",");
                for (int i = 0; i < selectSize.length; i++) {
                    if (selSizeFormat.equalsIgnoreCase("")) {
                        sizeList.add(selectSize[i]);
                    }else {
                        sizeList.add(selectSize[i] + " " + selSizeFormat);
                    }
                }
            } else {
                sizeList.add(selSize);
            }

            btnAddToCart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddToCart();
                }
            });

            ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(activity, R.layout.simple_list_item_1,android.R.id.text1,sizeList);
            spnSelectSize.setAdapter(spnAdapter);

            // Each selection, including the spinner's first one at index 0, writes the chosen text
            // into selectedSize, which the cart request sends as prodsize.
            spnSelectSize.setOnItemSelectedListener(new OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?>parent, View view, int position,long id) {
                    String TypeName = spnSelectSize.getItemAtPosition(position).toString();
                    selectedSize=TypeName;
                }
                public void onNothingSelected(AdapterView<?>parent) {
                }
            });

            // The popup is sized to the full display width and height (factor 1.0); being
            // focusable and outside-touchable, with a background drawable, lets a tap outside
            // dismiss it.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            int popupwidth = (int) (width * (1.0));
            int popupheight = (int) (height * (1.0));
            pwindowsize = new PopupWindow(layout, popupwidth, popupheight,true);
            pwindowsize.setOutsideTouchable(true);
            pwindowsize.setFocusable(true);
            pwindowsize.setBackgroundDrawable(new BitmapDrawable());
            pwindowsize.showAtLocation(layout, Gravity.CENTER,0,0);
        }catch (Exception e){
            Log.e("SelProduct:SelectSize", e+"");
        }
    }

    /**
     * Runs the cart post in doInBackground, off the UI thread, and shows the result toast in
     * onPostExecute on the UI thread. The AddToCart called inside is this class's own method, not
     * the adapter's, because the inner member's name takes precedence.
     */
    private class BackgroundAddToCart extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... strings) {
            AddToCart();
            return "Executed";
        }
        @Override
        protected void onPostExecute(String s) {
            // cartFlag stays null when the request failed
            if(cartFlag == null)
            {
                return;
            }
            // The flag is matched with contains, and "1" is checked before "2"; any other value
            // shows no toast.
            if(cartFlag.contains("1"))
            {
                Toast.makeText(activity,"Product added to your Cart!",Toast.LENGTH_SHORT).show();
            }else if(cartFlag.contains("2"))
            {
                Toast.makeText(activity,"This Product is already added in your Cart!",Toast.LENGTH_SHORT).show();
            }

        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        /**
         * Posts the user id, city, product, store and selected size as a URL-encoded form to the
         * add-to-cart URL, joins the reply lines into one string, and stores its JSON "flag" in
         * cartFlag; any failure is logged and leaves cartFlag null.
         */
        public void AddToCart()
        {
            cartFlag = null;
            try {
                String url=userDetails.addtocarturl;
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);

                pairs.clear();
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
                pairs.add(new BasicNameValuePair("usercity",userDetails.getCity(activity)));
                pairs.add(new BasicNameValuePair("prodid",selProdId));
                pairs.add(new BasicNameValuePair("storeid",selStoreId));
                pairs.add(new BasicNameValuePair("prodsize",selectedSize));
                httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = httpClient.execute(httpPost);
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builderAll = new StringBuilder();

                while ((line = bufferedReader.readLine()) != null) {
                    builderAll.append(line);
                }
                String jsonAllPro = builderAll.toString();
                JSONObject jsonAdd=new JSONObject(jsonAllPro);
                cartFlag=jsonAdd.getString("flag");

            } catch (Exception e) {
                Log.e("SelProd:AddToCart", "" + e);
            }
        }
    }

    /**
     * Posts the product id, user id and type "product" to the favourites URL and reads "flag" from
     * the JSON reply. A flag containing "1" reports an addition and one containing "2" a removal,
     * and each sets the icon on holder, the row that getView bound most recently.
     */
    public void saveFavProduct() {
        try {
            String url=userDetails.savefavoritesUrl;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("prodid",selProdId));
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
            pairs.add(new BasicNameValuePair("type","product"));
            httpPost.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            String json = builder.toString();
            JSONObject jObj = new JSONObject(json);
            // A reply without a "flag" key throws and is logged, so no toast appears.
            flag = jObj.getString("flag");
            if (flag.contains("1")) {
                Toast.makeText(activity, "Successfully added to your Favourites!!", Toast.LENGTH_SHORT).show();
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
            } else if (flag.contains("2")) {
                Toast.makeText(activity,"Product removed from your Favourites!!", Toast.LENGTH_SHORT).show();
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
            }
        }
        catch (Exception e) {
            Log.e("SelectedOffer:saveFavOf", "" + e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Asks for confirmation in a dialog that can't be cancelled by back or an outside tap, so only
     * Yes or No closes it; Yes runs removefavproduct for the current selProdId.
     */
    public void FavProductRemoveAlert() {
        try {
            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
            builder.setMessage("Want to remove from Favorite List?").setCancelable(false).setTitle("Remove Favorite!!")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            removefavproduct();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Log.e("SelectedOffer:FavOfferR", "" + e);
        }
    }

    /**
     * Posts a removal for selProdId. A flag containing "1" resets the icon on holder and rebinds
     * the list, one containing "0" reports failure, and any other flag does nothing.
     */
    private void removefavproduct() {
        try {
            String url=userDetails.Removefavoffer;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
            pairs.add(new BasicNameValuePair("prodid",selProdId));
            pairs.add(new BasicNameValuePair("type","product"));
            httpPost.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            String json = builder.toString();
            JSONObject jObj = new JSONObject(json);
            flag = jObj.getString("flag");
            if (flag.contains("1")) {
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
                notifyDataSetChanged();
                Toast.makeText(activity,"Product removed from your Favourites!!", Toast.LENGTH_SHORT).show();
            } else if (flag.contains("0")) {
                Toast.makeText(activity,"oops! Failed! Try Again!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            Log.e("SelectedOffer:removefav", "" + e);
        }
    }
}
