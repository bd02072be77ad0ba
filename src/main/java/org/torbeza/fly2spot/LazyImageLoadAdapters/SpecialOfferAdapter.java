/*
 * Feeds a list view with special offers from the shared specialOffers.offerList, showing the
 * title, distance, first picture and a favourite icon in each row. Tapping the icon flips the
 * offer's fav value between "yes" and "no" and asks the list to redraw. It then posts the offer to
 * the favourites URL through saveFavOffer, which sets the icon and shows a toast according to the
 * server's flag. The holder, selOffId, flag and line fields are shared by getView, the click
 * listener and saveFavOffer, so each call overwrites what the previous one left. getView catches
 * nothing, so an exception while binding a row reaches the list view.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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
import org.torbeza.fly2spot.extras.specialOffers;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;


public class SpecialOfferAdapter extends BaseAdapter implements View.OnClickListener {


    private Activity activity;
    public ImageLoader imageLoader;
    /**
     * Static, so every instance shares it and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    public List<specialOffers> offerList1 = new ArrayList<specialOffers>();
    public UserDataBase udb;
    public Integer offerCount;
    /**
     * getView reassigns this on every call, so it refers to the holder of the row bound most
     * recently.
     */
    public ViewHolder holder;
    /**
     * The click listener sets this just before saveFavOffer reads it for the request.
     */
    public String selOffId ;
    public String flag = null;
    public String line = null;
    Cursor CR;


    public int getCount() {
        // Returns the constructor's count; if it exceeds offerList1's size, getView fails with an
        // index error for the extra positions.
        return offerCount;
    }

    public SpecialOfferAdapter(Activity a, Integer dataCount) {
        try {

            activity = a;
            offerCount = dataCount;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(activity.getApplicationContext());
            // Keeps a reference to the static list, so fav changes made by the listener are
            // visible to anything else holding that list.
            offerList1 = specialOffers.offerList;

        }catch (Exception e){
            Log.e("LazyImg:onCreate","" + e);
        }
    }

    public Object getItem(int position) {
        // Returns the position itself, not the offer object.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView Title;
        public TextView distance;
        public ImageView image;
        public ImageView imgFavOff;
    }



    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;




        if (convertView == null) {

            vi = inflater.inflate(R.layout.offerlistview, null);

            holder = new ViewHolder();

            holder.Title = (TextView) vi.findViewById(R.id.Title);
            holder.image = (ImageView) vi.findViewById(R.id.image);
            holder.distance = (TextView) vi.findViewById(R.id.distance);
            holder.imgFavOff = (ImageView) vi.findViewById(R.id.imgFavoriteOff);


            // Storing the holder in the tag lets a recycled view reuse its looked-up children.
            vi.setTag(holder);
        }

        else {
            holder= (ViewHolder) vi.getTag();
        }


        final specialOffers currentOffer = offerList1.get(position);
        holder.Title.setText(currentOffer.getTitle());

        // The distance is kept as text. It is parsed for the range test, and the km digits are cut
        // from the original string: "2450" gives "2.4 Km" and "12345" gives "12.3 Km". Text that
        // is not numeric throws here.
        Double dis = Double.parseDouble(currentOffer.getOfferDistance());
        if(dis < 1000) {
            holder.distance.setText(dis.intValue() + " m");
        }else if (dis >= 1000 && dis < 10000){
            String a = currentOffer.getOfferDistance().substring(0,1);
            String b = currentOffer.getOfferDistance().substring(1,2);
            holder.distance.setText(a + "." + b + " Km");
        }else if (dis >= 10000 && dis < 100000){
            String a = currentOffer.getOfferDistance().substring(0,2);
            String b = currentOffer.getOfferDistance().substring(2,3);
            holder.distance.setText(a + "." + b + " Km");
        }else if (dis >= 100000 && dis < 1000000){
            String a = currentOffer.getOfferDistance().substring(0,3);
            String b = currentOffer.getOfferDistance().substring(3,4);
            holder.distance.setText(a + "." + b + " Km");
        }


        // The icon follows the stored fav value, so a row redrawn after notifyDataSetChanged shows
        // the state the listener set; any value other than "no" shows as favourite.
        if(currentOffer.getFav().equalsIgnoreCase("no"))
        {
            holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);

        }
        else {
            holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);

        }



        // A new listener is set on every bind so that it captures the offer at the current
        // position, replacing the one from the row's earlier use.
        holder.imgFavOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selOffId = currentOffer.getOfferId();

                // A fav value that is neither "yes" nor "no" is left unchanged here but is still
                // sent to the server below.
                if(currentOffer.getFav().equalsIgnoreCase("no"))
                {
                    currentOffer.setFav("yes");

                    holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
                    // When the list redraws, getView sets the icon again from the new fav value.
                    notifyDataSetChanged();
                }
                else if(currentOffer.getFav().equalsIgnoreCase("yes"))
                {
                    currentOffer.setFav("no");

                    holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
                    notifyDataSetChanged();
                }
               // The request runs directly in the click handler, so the icon and toast change only
               // after the response has been read.
               saveFavOffer();
            }
        });

        // Image Lazy load

        String[] offerPicArray =currentOffer.getOfferPicURI().split(",");

        String picName = offerPicArray[0];

        ImageView image = holder.image;
        imageLoader.DisplayImage(userDetails.offerPicUrl + picName, image);

        return vi;
    }

    public void  saveFavOffer(){
        try{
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
            // getString throws if the response has no flag key; the catch below logs it, and no
            // icon or toast change follows.
            flag = jsonObject.getString("flag");

            // This uses contains, not equals, and checks 1 before 2, so "12" counts as added; a
            // flag containing neither digit changes nothing.
            if(flag.contains("1"))
            {
                // This goes through the holder field, which points to the most recently bound row.
                holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
                Toast.makeText(activity,"Successfully added to your Favourites!!", Toast.LENGTH_SHORT).show();
            }else if(flag.contains("2"))
            {
                holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
                Toast.makeText(activity,"Offer removed from your Favourites!!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
            Log.e("SelectedOffer:saveFavOf", "" + ex);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
