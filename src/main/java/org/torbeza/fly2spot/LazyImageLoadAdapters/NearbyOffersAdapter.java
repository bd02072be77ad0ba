/*
 * Android list adapter that shows nearby offers as rows with a title, a thumbnail, a distance
 * label and a favourite star. Rows are bound from the shared nearbyOffers.offerList, while the row
 * count comes from the constructor. Tapping a star flips that offer's fav flag, redraws the list,
 * then calls saveFavOffer. saveFavOffer posts a form request on the calling thread and sets the
 * icon and a toast from the "flag" field of the JSON reply. FavOfferRemoveAlert asks for
 * confirmation before removefavoffer posts to a separate removal URL. Both network methods read
 * selOffId and holder, which getView and its click handlers write.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.ImageLoader;
import org.torbeza.fly2spot.extras.nearbyOffers;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;

public class NearbyOffersAdapter extends BaseAdapter implements View.OnClickListener{

    private Activity activity;
    /**
     * Static, so one inflater is shared by every instance, and each constructor call overwrites
     * it.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    /**
     * Starts empty but the constructor swaps in a reference to nearbyOffers.offerList. If the
     * constructor throws before that line, the list stays empty.
     */
    public List<nearbyOffers> offerList1 = new ArrayList<nearbyOffers>();
    /**
     * Returned by getCount instead of the list size, so it must not exceed offerList1.size(), or
     * getView's get(position) throws.
     */
    public Integer offerCount;
    /**
     * selOffId holds the offer id from the most recent star tap and is sent by both network
     * methods. line is scratch space for reading response bodies.
     */
    public String selOffId, line;
    /**
     * Holds the ViewHolder of the row bound most recently in getView. The click handler and both
     * network methods change the icon through it.
     */
    public ViewHolder holder;
    public UserDataBase udb;
    Cursor CR;
    /**
     * Last "flag" value parsed from a favourites reply; null until the first reply arrives.
     */
    public String flag=null;

    /**
     * Any exception here is only logged, so the adapter is still created even if its setup did not
     * finish.
     */
    public NearbyOffersAdapter(Activity a, Integer offerCount1) {
        try{
        activity = a;
        offerCount =offerCount1;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(activity.getApplicationContext());
        offerList1 = nearbyOffers.offerList;

        }
        catch(Exception ex){
            ex.printStackTrace();
            Log.e("LazyImg:onCreate", ""+ex);
        }
    }

    public int getCount() {
        return offerCount;
    }

    /**
     * Returns the position itself, not the offer; callers that need offer data read offerList1.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given one, so the inflate and findViewById lookups run only for new
     * rows. The cached views travel with the row through its tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.offerlistview, null);

            holder = new ViewHolder();

            holder.Title = (TextView) vi.findViewById(R.id.Title);
            holder.image = (ImageView) vi.findViewById(R.id.image);
            holder.distance = (TextView) vi.findViewById(R.id.distance);
            holder.imgFavOff=(ImageView)vi.findViewById(R.id.imgFavoriteOff);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Position indexes the shared list directly, so the list must hold at least getCount()
        // entries.
        final nearbyOffers currentOffer = offerList1.get(position);
        holder.Title.setText(currentOffer.getTitle());

        // The distance string must parse as a number, or NumberFormatException escapes getView.
        Double dis = Double.parseDouble(currentOffer.getOfferDistance());

        // Distance is in metres; above 1000 it is shown in Km with one decimal taken from the digits
        if(dis < 1000){
            // intValue truncates, so "999.9" shows as "999 m".
            holder.distance.setText(dis.intValue()+" m");
        }
        else if(dis>=1000 && dis<10000){
            // Four integer digits: "2345" gives "2" and "3", shown as "2.3 Km". Later digits are
            // dropped, not rounded.
            String str1 = currentOffer.getOfferDistance().substring(0,1);
            String str2 = currentOffer.getOfferDistance().substring(1,2);
            holder.distance.setText(str1+"."+str2+" Km");
        }
        else if(dis>=10000 && dis<100000){
            // Five digits: "23456" gives "23.4 Km".
            String str1 = currentOffer.getOfferDistance().substring(0,2);
            String str2 = currentOffer.getOfferDistance().substring(2,3);
            holder.distance.setText(str1+"."+str2+" Km");
        }
        else if(dis>=100000 && dis<1000000){
            // Six digits: "123456" gives "123.4 Km". At 1000000 or more no branch matches, and a
            // recycled label keeps its old text.
            String str1 = currentOffer.getOfferDistance().substring(0,3);
            String str2 = currentOffer.getOfferDistance().substring(3,4);
            holder.distance.setText(str1+"."+str2+" Km");
        }

        // Only "no" (any case) shows the plain icon; every other value shows the checked icon.
        if(currentOffer.getFav().equalsIgnoreCase("no"))
        {
            holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
        }
        else{
            holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
        }

        // A new listener is attached on every bind so that it captures this row's currentOffer.
        holder.imgFavOff.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    selOffId = currentOffer.getOfferId();
                                                    // The flag flips between "yes" and "no", and
                                                    // notifyDataSetChanged rebinds the rows so their
                                                    // icons follow the flags. Any other value matches
                                                    // neither branch, but the request below is still
                                                    // sent.
                                                    if(currentOffer.getFav().equalsIgnoreCase("no")){
                                                        currentOffer.setFav("yes");
                                                        holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
                                                        notifyDataSetChanged();
                                                    }else if(currentOffer.getFav().equalsIgnoreCase("yes")){
                                                        currentOffer.setFav("no");
                                                        holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
                                                        notifyDataSetChanged();
                                                    }

                                                    // Runs the HTTP request inside the click handler, on
                                                    // the thread that delivered the click.
                                                    saveFavOffer();

                                                }
        });


        // Several picture URIs can be stored comma-separated; only the first is loaded, appended
        // to userDetails.offerPicUrl. A value without commas is used whole.
        String[] imgurl = currentOffer.getOfferPicURI().split(",");
        String imgurl1=imgurl[0];
        ImageView image = holder.image;
        imageLoader.DisplayImage(userDetails.offerPicUrl+imgurl1, image);

        return vi;
    }

    public static class ViewHolder {
        public TextView Title;
        public ImageView image, imgFavOff;
        public TextView distance;
    }

    /**
     * The adapter's own click callback does nothing; taps on the star are handled by the per-row
     * listener in getView.
     */
    @Override
    public void onClick(View arg0) {

    }

    // Adding To Favorites
    public void saveFavOffer(){
        // Posts offerid, userid and type=offer as a form to savefavoritesUrl. Any failure,
        // including network errors, bad JSON or a missing "flag" key, is caught and logged without
        // a toast.
        try {

            String saveFavOfferUrl = userDetails.savefavoritesUrl;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(saveFavOfferUrl);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("offerid", selOffId));
            nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
            nameValuePairs.add(new BasicNameValuePair("type","offer"));

            //ENCODE NAME VALUE PAIR HERE
            try {
                // If encoding fails, the exception is printed and the request is still sent
                // without a body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //NOW EXECUTE POST REQUEST USING HTTP CLIENT
            HttpResponse response;
            response = httpclient.execute(httppost);

            //NOW GET THE RESPONSE AND CONVERT IT TO JSON FORMAT
            String result = "";
            InputStream is = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, which does not affect JSON parsing.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();

            JSONObject jParser;
            jParser = new JSONObject(result);
            flag = jParser.getString("flag");

            // Uses substring matching, so a flag such as "12" takes the "1" branch. A flag with
            // neither digit changes nothing.
            if(flag.contains("1")){
                holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
                Toast.makeText(activity,"Successfully added to your Favourites!!",Toast.LENGTH_SHORT).show();
            }else if(flag.contains("2")){
                holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
                Toast.makeText(activity,"Offer removed from your Favourites!!",Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            Log.e("SelectedOffer:saveFavOf",""+ex);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed with Back. "Yes" closes it and then calls
     * removefavoffer for the current selOffId; "No" only closes it.
     */
    public void FavOfferRemoveAlert(){
        try{
            AlertDialog.Builder Adb = new AlertDialog.Builder(activity);
            Adb.setMessage("Want to remove from Favorite List?")
                    .setCancelable(false)
                    .setTitle("Remove Favorite!!")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    removefavoffer();
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = Adb.create();
            alert.show();
        }
        catch(Exception ex){
            ex.printStackTrace();
            Log.e("SelectedOffer:FavOfferR",""+ex);
        }
    }

    /**
     * Works like saveFavOffer, with the same three parameters, but posts to the removal URL. The
     * body is read whatever the HTTP status.
     */
    private void removefavoffer(){

        try{
            String FavRemoveOfferUrl = userDetails.Removefavoffer;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(FavRemoveOfferUrl);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userid",userDetails.getUserId(activity)));
            nameValuePairs.add(new BasicNameValuePair("offerid",selOffId));
            nameValuePairs.add(new BasicNameValuePair("type","offer"));

            //ENCODE NAME VALUE PAIR HERE
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //NOW EXECUTE POST REQUEST USING HTTP CLIENT HERE
            HttpResponse response;
            response = httpclient.execute(httppost);

            if(response.toString().isEmpty()){

            }
            StatusLine StatusCode = response.getStatusLine();
            if(StatusCode.getStatusCode()!=200){

            }

            //NOW GET THE RESPONSE AND CONVERT IT TO JSON FORMAT
            String result = "";
            InputStream is = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();

            JSONObject jParser;
            jParser = new JSONObject(result);
            flag = jParser.getString("flag");

            // "1" resets the icon, redraws the list and confirms the removal. "0" shows a retry
            // message, and any other value does nothing.
            if(flag.contains("1")){
                holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
                notifyDataSetChanged();
                Toast.makeText(activity,"Offer removed from your Favourites!!",Toast.LENGTH_SHORT).show();
            }else if(flag.contains("0")){
                Toast.makeText(activity,"oops! Failed! Try Again!",Toast.LENGTH_SHORT).show();
            }

        }
        catch(Exception ex){
            // Network, JSON and missing-key errors all end here, are only logged, and show no
            // message.
            ex.printStackTrace();
            Log.e("SelectedOffer:removefav",""+ex);
        }
    }

}
