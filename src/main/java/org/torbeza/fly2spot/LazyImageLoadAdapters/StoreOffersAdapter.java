/*
 * Feeds a list view with the offers of one store from the shared storeOffers.offerList, showing
 * the title, distance, first picture and a favourite icon in each row. Tapping the icon flips the
 * offer's fav value and asks the list to redraw. It then posts the offer to the favourites URL
 * through saveFavOffer, which shows a toast and sets the checked icon when the server's flag
 * reports an addition. The holder, selOffId, flag and line fields are shared by getView, the click
 * listener and saveFavOffer. getView logs any exception while binding and returns the view as far
 * as it was filled.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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
import org.torbeza.fly2spot.extras.storeOffers;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;


public class StoreOffersAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    public ImageLoader imageLoader;
    /**
     * Static, so every instance shares it and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    public List<storeOffers> storeOfferList1 = new ArrayList<storeOffers>();
    public UserDataBase udb;
    public Integer offerCount;
    /**
     * getView reassigns this on every call, so it refers to the holder of the row bound most
     * recently.
     */
    public ViewHolder holder;
    /**
     * The click listener sets this just before saveFavOffer reads it.
     */
    public String selOffId;
    public String flag = null;
    public String line = null;

    @Override
    public int getCount() {
        // Returns the constructor's count; positions beyond storeOfferList1's size throw in
        // getView, where the error is caught and logged.
        return offerCount;
    }

    public StoreOffersAdapter(Activity a, Integer offerCount1) {

        try {

            activity = a;
            offerCount = offerCount1;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(activity.getApplicationContext());
            // Keeps a reference to the static list, so the listener's fav changes are made on that
            // shared list.
            storeOfferList1 = storeOffers.offerList;

        }catch (Exception e){
            Log.e("StoreOffAdap:onCreate","" + e);
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the offer object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView Title;
        public TextView company;
        public TextView distance;
        public ImageView image;
        public ImageView imgFavOff;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {
            if (convertView == null) {

                vi = inflater.inflate(R.layout.offerlistview, null);

                holder = new ViewHolder();

                holder.Title = (TextView) vi.findViewById(R.id.Title);
                holder.image = (ImageView) vi.findViewById(R.id.image);
                holder.distance = (TextView) vi.findViewById(R.id.distance);
                holder.imgFavOff = (ImageView) vi.findViewById(R.id.imgFavoriteOff);

                // Storing the holder in the tag lets a recycled view reuse its looked-up children.
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            final storeOffers currentOffer = storeOfferList1.get(position);
            holder.Title.setText(currentOffer.getTitle());
            // The value is parsed for the range test, but the km digits are cut from the original
            // text, so they are truncated: "1500.75" gives "1.5 Km" and "54321" gives "54.3 Km".
            // Below 1000, intValue also truncates, so "987.6" gives "987 meters". Values of
            // 1,000,000 or more leave the previous text.
            Double dis = Double.parseDouble(currentOffer.getOfferDistance());
            if (dis < 1000) {
                holder.distance.setText((dis.intValue()) + " meters");
            } else if (dis >= 1000 && dis < 10000) {
                String a = currentOffer.getOfferDistance().substring(0, 1);
                String b = currentOffer.getOfferDistance().substring(1, 2);
                holder.distance.setText(a + "." + b + " Km");
            } else if (dis >= 10000 && dis < 100000) {
                String a = currentOffer.getOfferDistance().substring(0, 2);
                String b = currentOffer.getOfferDistance().substring(2, 3);
                holder.distance.setText(a + "." + b + " Km");
            } else if (dis >= 100000 && dis < 1000000) {
                String a = currentOffer.getOfferDistance().substring(0, 3);
                String b = currentOffer.getOfferDistance().substring(3, 4);
                holder.distance.setText(a + "." + b + " Km");
            }

            // Image Lazy load

            String[] offerPicArray = currentOffer.getOfferPicURI().split(",");
            // Only the first of the comma-separated picture names is loaded, appended to the base
            // offer picture URL.
            String picName = offerPicArray[0];

            ImageView image = holder.image;
            imageLoader.DisplayImage(userDetails.offerPicUrl + picName, image);

            // Any fav value other than "no" shows the checked icon, so a redraw after the listener
            // changes fav shows the new state.
            if (currentOffer.getFav().equalsIgnoreCase("no")) {
                holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
            } else {
                holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
            }

            // A new listener is set on every bind so that it captures the offer at the current
            // position.
            holder.imgFavOff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selOffId = currentOffer.getOfferId();

                    if (currentOffer.getFav().equalsIgnoreCase("no")) {
                        currentOffer.setFav("yes");

                        holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
                        // When the list redraws, getView sets the icon again from the new fav
                        // value.
                        notifyDataSetChanged();
                    } else if (currentOffer.getFav().equalsIgnoreCase("yes")) {
                        currentOffer.setFav("no");

                        holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
                        notifyDataSetChanged();
                    }
                    // The request runs directly in the click handler, after the fav value has
                    // already been flipped locally.
                    saveFavOffer();
                }
            });
        }catch (Exception ex){
            Log.e("StoreOffAdap:getView","" +ex);
        }


        return vi;
    }

    @Override
    public void onClick(View v) {

    }

    public void  saveFavOffer(){
        try {

            String url = userDetails.savefavoritesUrl;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // offerid comes from selOffId, which the click listener sets just before the call.
            nameValuePairs.add(new BasicNameValuePair("offerid",selOffId));
            nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
            nameValuePairs.add(new BasicNameValuePair("type","offer"));

            try{
                // If encoding fails, the exception is ignored and the post is sent without a body.
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }  catch (UnsupportedEncodingException e) {}

            HttpResponse response = httpclient.execute(post);

            InputStream ips = response.getEntity().getContent();
            BufferedReader buf = new BufferedReader(new InputStreamReader(ips));

            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, which the JSON parser does not need.
            while((line = buf.readLine()) != null)
            {
                sb.append(line);
            }
            String jsonFinal = sb.toString();
            JSONObject jsonObject = new JSONObject(jsonFinal);
            // getString throws if the response has no flag key; the catch below logs it.
            flag = jsonObject.getString("flag");

            // Only a flag containing 1 is acted on; any other flag leaves the icon to the redraw
            // and shows no toast.
            if(flag.contains("1"))
            {
                Toast.makeText(activity,"Successfully added to your Favourites!!", Toast.LENGTH_SHORT).show();
                // This goes through the holder field, which points to the most recently bound row.
                holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);

            }
        }catch (Exception ex){
            Log.e("StoreOffAdap:saveFavOf","" +ex);}
    }

}
