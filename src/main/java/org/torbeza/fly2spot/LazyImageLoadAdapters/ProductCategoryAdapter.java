/*
 * Backs a product list with rows built from the shared static productCategory.productList and
 * sends favourite and add-to-cart requests for them. getView fills each row's name, prices,
 * badges, discount, first image and favourite icon, and attaches click handlers. The add-to-cart
 * handler copies the product's fields into the adapter-wide sel* fields. It then either starts
 * BackgroundAddToCart at once or opens the SelectSize popup, whose button calls AddToCart to start
 * the task. The task posts the sel* values and selectedSize and turns the reply's "flag" into a
 * toast. The favourite handler flips the product's fav value and calls saveFavProduct, which posts
 * selProdId.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.content.Context;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.ImageLoader;
import org.torbeza.fly2spot.extras.productCategory;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;

public class ProductCategoryAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    /**
     * Static, so every instance shares one inflater, and each new adapter replaces it with its own
     * activity's.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    /**
     * Snapshot of the product whose cart or favourite icon was clicked last; the HTTP calls read
     * these fields instead of taking parameters.
     */
    public String selProdId,selDisPrice,selProdName,selSize,selStoreType,selStoreId,selSizeFormat,selProdPrice,extraoff;
    public PopupWindow pwindowsize;
    UserDataBase udb;
    public List<productCategory> productList1 = new ArrayList<productCategory>();
    /**
     * Holder of the row most recently bound by getView; the favourite handler and saveFavProduct
     * use this field rather than a copy kept per row.
     */
    public ViewHolder holder;
    public Integer productCount;
    /**
     * Parsed discount of the row being bound, overwritten on every getView call.
     */
    public Integer Discount = 0;
    public String type,selectedSize,flag=null,cartFlag,line = null;
    /**
     * Request parameters for the cart post, cleared and refilled on each call.
     */
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();

    Cursor CR;
    /**
     * Any exception here is only logged, so fields such as inflater or imageLoader may stay null
     * and later getView calls fail inside their own catch.
     */
    public ProductCategoryAdapter(Activity act,Integer count) {

        try {
            udb = new UserDataBase(act);
            activity = act;
            productCount = count;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(activity.getApplicationContext());
            productList1 = productCategory.productList;
        }
        catch (Exception e){
            Log.e("LazyImg:onCreate",""+e);
        }

    }

    @Override
    public int getCount() {
        // Comes from the constructor, not from productList1.size(). If it is larger,
        // productList1.get throws for the extra positions, and those rows come back inflated but
        // unbound.
        return productCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the product itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {
            // Only a fresh view needs inflating and lookups; a recycled view carries its
            // ViewHolder as its tag.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.product_list_view, null);
                holder = new ViewHolder();
                holder.name = (TextView) vi.findViewById(R.id.txtProdName); // prod name
                holder.actprice = (TextView) vi.findViewById(R.id.txtActPrice); // act price
                holder.offprice = (TextView) vi.findViewById(R.id.txtOffPrice); // offer price
                holder.imgProd = (ImageView) vi.findViewById(R.id.imgProduct);
                holder.imgHotProd = (ImageView) vi.findViewById(R.id.imgHotProd);
                holder.imgAddtoCart = (ImageView) vi.findViewById(R.id.imgAddToCart);
                holder.imgFavProd = (ImageView) vi.findViewById(R.id.imgFavoriteProd);
                holder.extraoff = (TextView) vi.findViewById(R.id.txtExtra);
                holder.usedprod = (TextView) vi.findViewById(R.id.txtListused);
                holder.relLayUsed = (RelativeLayout) vi.findViewById(R.id.relLayUsed);
                holder.relLayExtra = (RelativeLayout) vi.findViewById(R.id.relLayExtra);
                holder.discount = (TextView)vi.findViewById(R.id.txtDiscount);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            final productCategory currentProduct = productList1.get(position);

            // Recycled rows keep the visibility and text of the product they showed before, so
            // these views are reset before binding.
            holder.extraoff.setVisibility(View.GONE);
            holder.relLayExtra.setVisibility(View.GONE);
            holder.discount.setText("");

            holder.name.setText(currentProduct.getName());
            if(!currentProduct.getHot().equalsIgnoreCase("yes"))
            {
                holder.imgHotProd.setVisibility(View.GONE);
            }
            else
            {
                holder.imgHotProd.setVisibility(View.VISIBLE);
            }

            // An offer price of "0" means there is no offer, so the offer text is hidden.
            // Otherwise it shows as, for example, "Rs. 499".
            if (currentProduct.getOffprice().equalsIgnoreCase("0")) {
                if (holder.offprice.getVisibility() == View.VISIBLE) {
                    holder.offprice.setVisibility(View.GONE);
                }
            } else {
                if (holder.offprice.getVisibility() == View.GONE) {
                    holder.offprice.setVisibility(View.VISIBLE);
                }
                holder.offprice.setText("Rs. " + currentProduct.getOffprice());
            }

            // Only "yes" (any case) shows the USED badge; empty, "null" and "no" hide it. Any
            // other value leaves the badge as the recycled view had it.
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
                    holder.usedprod.setText("USED");
                }
            }
            else
            {
                holder.usedprod.setVisibility(View.GONE);
                holder.relLayUsed.setVisibility(View.GONE);
            }

            // A value such as "15" shows "Extra 15% Off". Empty, "null" and "0" hide the badge.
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
            else
            {
                holder.extraoff.setVisibility(View.GONE);
                holder.relLayExtra.setVisibility(View.GONE);
            }
            selStoreType = currentProduct.getStoretype();

            // Every store type except the listed service kinds gets a cart button.
            if (!selStoreType.equalsIgnoreCase("Coaching Class/Training Centre")
                    &&!selStoreType.equalsIgnoreCase("Hospital/Health Care")
                    &&!selStoreType.equalsIgnoreCase("Schools/Colleges")
                    &&!selStoreType.equalsIgnoreCase("Customer Care Centre")
                    &&!selStoreType.equalsIgnoreCase("Gym")
                    &&!selStoreType.equalsIgnoreCase("IT Services/Company")
                    &&!selStoreType.equalsIgnoreCase("Movie Theatre")
                    &&!selStoreType.equalsIgnoreCase("Recreation/Entertainment")
                    &&!selStoreType.equalsIgnoreCase("Beauty Spa/Parlour")
                    &&!selStoreType.equalsIgnoreCase("Men's Saloon/Hair Stylist")
                    &&!selStoreType.equalsIgnoreCase("Conference & Marriage Hall/Room")
                    &&!selStoreType.equalsIgnoreCase("Lodge/Room Stay")
                    &&!selStoreType.equalsIgnoreCase("Tours & Travels"))
            {
                holder.imgAddtoCart.setVisibility(View.VISIBLE);
                holder.imgAddtoCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selProdId = currentProduct.getProdid();
                        selStoreId = currentProduct.getStoreid();
                        selProdName  = currentProduct.getName();
                        selProdPrice = currentProduct.getActprice();
                        selDisPrice = currentProduct.getOffprice();
                        selStoreType = currentProduct.getStoretype();
                        selSize = currentProduct.getSize();
                        selSizeFormat = currentProduct.getSizeformat();
                        // A size picked for an earlier product must not go with this one.
                        selectedSize = "";

                        // Sized products ask for a size before being added to the cart
                        if(selStoreType.equalsIgnoreCase("Clothing & Textile")||selStoreType.equalsIgnoreCase("Footwear")) {
                            // A blank or "null" size list means there is nothing to choose, so the
                            // product goes to the cart with selectedSize left as "".
                            if (selSize.isEmpty() || selSize.equalsIgnoreCase("null")) {
                                new BackgroundAddToCart().execute();
                            } else if (selSize == null) {
                                new BackgroundAddToCart().execute();
                            } else {
                                SelectSize();
                            }
                        }
                        else
                        {
                            new BackgroundAddToCart().execute();
                        }
                    }
                });
            }
            else
            {
                holder.imgAddtoCart.setVisibility(View.GONE);
            }

            // Integer.parseInt throws on text that is not a number; the outer catch then skips the
            // rest of this row's binding, including its image and favourite icon.
            if(!currentProduct.getDiscount().equalsIgnoreCase("null") && !currentProduct.getDiscount().equals("")
                    && !currentProduct.getDiscount().isEmpty())
            {
                Discount = Integer.parseInt(currentProduct.getDiscount());
                System.out.println("discount "+Discount);
            }
            else
            {
                holder.discount.setText("");
                Discount = 0;
                System.out.println("discounts "+currentProduct.getDiscount());
            }

            // When both prices are equal the strike-through price text is cleared. Otherwise the
            // actual price is struck through, and a discount of 10 or more also shows a badge; for
            // example "25" gives "25% Off".
            if(currentProduct.getActprice().equals(currentProduct.getOffprice()))
            {
                System.out.println("true");
                holder.actprice.setText("");
            }
            else if(Discount>=10)
            {
                System.out.println("discount yes");
                if(holder.discount.getVisibility()==View.GONE)
                {
                    holder.discount.setVisibility(View.VISIBLE);
                }
                holder.discount.setText(currentProduct.getDiscount() + "% Off");
                holder.actprice.setText("Rs. "+currentProduct.getActprice());
                holder.actprice.setPaintFlags(holder.actprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else
            {
                System.out.println("false");
                holder.discount.setText("");
                holder.actprice.setText("Rs. "+currentProduct.getActprice());
                holder.actprice.setPaintFlags(holder.actprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // getPic holds comma-separated file names and only the first is shown; "a.jpg,b.jpg"
            // loads productPicUrl + "a.jpg".
            String[] pic = currentProduct.getPic().split(","); // Splitting of Images
            ImageView imageProd = holder.imgProd;
            imageLoader.DisplayImage(userDetails.productPicUrl+pic[0], imageProd);

            if (currentProduct.getFav().equalsIgnoreCase("no"))
            {
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
            }
            else
            {
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
            }

            holder.imgFavProd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selProdId  = currentProduct.getProdid();
                    // The fav value flips first and notifyDataSetChanged rebinds the rows from it.
                    // The server's reply in saveFavProduct then sets the icon and shows the toast.
                    if (currentProduct.getFav().equalsIgnoreCase("no"))
                    {
                        currentProduct.setFav("yes");
                        holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
                        ProductCategoryAdapter.this.notifyDataSetChanged();
                    }
                   else if (currentProduct.getFav().equalsIgnoreCase("yes"))
                    {
                        currentProduct.setFav("no");
                        holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
                        ProductCategoryAdapter.this.notifyDataSetChanged();
                    }
                    saveFavProduct();
                }

            });

        }
        catch(Exception e1)
        {
        }
        // The empty catch means a failure part-way leaves the row partly bound, yet it is still
        // returned.
        return vi;
    }

    /**
     * Called by the popup's button. "Select Size" is the spinner's first entry, so it means no
     * real size has been picked yet. Otherwise the cart task starts and the popup closes.
     */
    public void AddToCart()
    {
        try {
            if (selectedSize.equalsIgnoreCase("Select Size")) {
                Toast.makeText(activity, "Please select size!", Toast.LENGTH_LONG).show();
            } else {
                new BackgroundAddToCart().execute();
                if (pwindowsize != null) {
                    pwindowsize.dismiss();
                }
            }
        }
        catch(Exception e)
        {
            Log.e("SelProd:AddToCart",""+e);
        }

    }

    /**
     * Builds a size list from selSize and selSizeFormat and shows it in a popup as wide and high
     * as the display. The spinner keeps selectedSize in step with the choice.
     */
    public void SelectSize() {
        try {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_select_size,
                    (ViewGroup) activity.findViewById(R.id.select_size));
            final Spinner spnSelectSize = (Spinner) layout.findViewById(R.id.spnSelectSize);
            Button btnAddToCart = (Button) layout.findViewById(R.id.btnAddToCart);
            // Empty or "null" formats become "", so sizes are then listed without a suffix.
            if(selSizeFormat.isEmpty() || selSizeFormat.equalsIgnoreCase("null"))
            {
                selSizeFormat= "";
            }
            else
            {
                if(selSizeFormat == null)
                {
                    selSizeFormat= "";
                }
            }

            List<String> sizeList = new ArrayList<String>();
            sizeList.clear();
            sizeList.add("Select Size");
            // For example, selSize "7,8,9" with format "UK" gives Select Size, 7 UK, 8 UK, 9 UK. A
            // single size without a comma is added as it stands, with no format.
            if(selSize.contains(","))
            {
                String[] splitSize = selSize.split(",");
                for(int j=0;j<splitSize.length;j++)
                {
                    if(selSizeFormat.equalsIgnoreCase("")) {
                        sizeList.add(splitSize[j]);
                    }
                    else
                    {
                        sizeList.add(splitSize[j] + " " + selSizeFormat);
                    }
                }
            }
            else
            {
                sizeList.add(selSize);
            }

            btnAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddToCart();
                }
            });

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.simple_list_item_1, android.R.id.text1, sizeList);
            spnSelectSize.setAdapter(dataAdapter);
            spnSelectSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedView,
                                           int selectedPosition, long selectedId) {
                    // Stores the displayed text, suffix included, so "8 UK" is what the cart
                    // request sends as prodsize.
                    selectedSize = spnSelectSize.getItemAtPosition(selectedPosition).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

            // The display size in pixels sets the popup's dimensions; the factor of 1 leaves them
            // unchanged.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenwidth = size.x;
            int screenheight = size.y;
            int screen_width = (screenwidth * 1);
            int screen_height = (screenheight * 1);
            pwindowsize = new PopupWindow(layout, screen_width, screen_height, true);
            pwindowsize.setOutsideTouchable(true);
            pwindowsize.setFocusable(true);
            pwindowsize.setBackgroundDrawable(new BitmapDrawable());

            pwindowsize.showAtLocation(layout, Gravity.CENTER, 0, 0);
        }
        catch(Exception e)
        {
            Log.e("SelProduct:SelectSize",e+"");
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches each row's child views so recycled rows skip findViewById.
     */
    public static class ViewHolder
    {
        public TextView name;
        public TextView actprice;
        public TextView offprice;
        public ImageView imgProd;
        public ImageView imgHotProd;
        public ImageView imgFavProd;
        public ImageView imgAddtoCart;
        public TextView extraoff;
        public TextView usedprod;
        public TextView discount;
        RelativeLayout relLayUsed;
        RelativeLayout relLayExtra;
    }


    /**
     * Posts prodid, userid and type "product" to the favourites URL and reads the whole reply as
     * one JSON object. A "flag" containing "1" means added and "2" means removed; any other value
     * changes nothing. Any exception, including a network or JSON failure, is only logged.
     */
    public void saveFavProduct() {
        try {
            final String url = userDetails.savefavoritesUrl;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("prodid", selProdId));
            nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
            nameValuePairs.add(new BasicNameValuePair("type", "product"));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String jsonString = builder.toString();
            JSONObject json = new JSONObject(jsonString);
            flag = json.getString("flag");
            // contains is tested in order, so a flag such as "12" is taken as added.
            if(flag.contains("1"))
            {
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_checked);
                holder.imgFavProd.invalidate();
                Toast.makeText(activity, "Successfully added to your Favourites!!", Toast.LENGTH_SHORT).show();
            }
            else if(flag.contains("2"))
            {
                holder.imgFavProd.setImageResource(R.drawable.ic_favourite_icon);
                holder.imgFavProd.invalidate();
                Toast.makeText(activity, "Product removed from your Favourites!!", Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            Log.e("ProdCateAdap:saveFav",""+e);
        }
    }


    /**
     * doInBackground runs the request off the UI thread, and onPostExecute reports cartFlag back
     * on the UI thread.
     */
    private class BackgroundAddToCart extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Inside this class the name resolves to the inner AddToCart below, which sends the
            // request, not to the adapter's AddToCart that starts this task.
            AddToCart();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // cartFlag "1" means added and "2" means already in the cart; with "" or anything else
            // no toast appears.
            if (cartFlag.contains("1")) {
                Toast.makeText(activity, "Product added to your Cart!", Toast.LENGTH_SHORT).show();
            } else if (cartFlag.contains("2")) {
                Toast.makeText(activity, "This Product is already added in your Cart!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Sends userid, usercity, prodid, storeid and prodsize from the sel* fields and
         * selectedSize. selectedSize is "" for products without sizes, or the spinner text such as
         * "8 UK".
         */
        public void AddToCart() {
            // Reset first so a reply from an earlier product cannot be shown for this one.
            cartFlag = "";
            try

            {
                final String Url = userDetails.addtocarturl;
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(Url);

                // pairs is shared by the whole adapter, so it is emptied before the new parameters
                // go in.
                pairs.clear();
                pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
                pairs.add(new BasicNameValuePair("usercity", userDetails.getCity(activity)));
                pairs.add(new BasicNameValuePair("prodid", selProdId));
                pairs.add(new BasicNameValuePair("storeid", selStoreId));
                pairs.add(new BasicNameValuePair("prodsize", selectedSize));

                httppost.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonString = builder.toString();
                JSONObject json = new JSONObject(jsonString);
                // onPostExecute reads cartFlag after this returns; it stays "" when the request
                // fails.
                cartFlag = json.getString("flag");
            }
            catch (Exception e)
            {
                Log.e("SelProd:AddToCart",""+e);
            }
        }
    }

}
