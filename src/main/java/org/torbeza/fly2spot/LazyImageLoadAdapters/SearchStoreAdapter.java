/*
 * Feeds a list view with one row per store from the shared stores.storeList, showing the name,
 * star rating, distance, a Sponsored or Hot tag and the first store picture. The row count comes
 * from the constructor argument rather than the list size, so it must not exceed the number of
 * stores in the list. getView recycles rows through a ViewHolder kept in each view's tag and
 * passes the picture URL to ImageLoader, which fills the image view. Any exception while building
 * the adapter or a row is logged, and the row is returned as far as it was filled.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.ImageLoader;
import org.torbeza.fly2spot.extras.stores;
import org.torbeza.fly2spot.flytospot.userDetails;


public class SearchStoreAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    /**
     * Static, so every instance shares it and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public List<stores> storesList = new ArrayList<stores>();
    public Integer storeCount;
    public ViewHolder holder;

    @Override
    public int getCount() {
        // Returns the count passed to the constructor rather than storesList's size; unboxing
        // throws if that count was null.
        return storeCount;
    }

    public SearchStoreAdapter(Activity a , Integer dataCount) {
        try {

            activity = a;
            storeCount = dataCount;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(activity.getApplicationContext());
            // Keeps a reference to the static list, so rows show later changes made to that list.
            storesList = stores.storeList;

        }catch (Exception e){
            Log.e("LazyImg:onCreate","" + e);
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the store object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView distance;
        public TextView name;
        public ImageView imgStore;
        public TextView type;
        RatingBar ratingBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        try {
            if (convertView == null) {
                vi = inflater.inflate(R.layout.search_store_item, null);

                holder = new ViewHolder();

                holder.name=(TextView)vi.findViewById(R.id.txtSearchStoreName);
                holder.distance=(TextView)vi.findViewById(R.id.txtSearchStoreDis);
                holder.type=(TextView) vi.findViewById(R.id.txtSponsored);
                holder.imgStore = (ImageView)vi.findViewById(R.id.imgSearchStorePic);
                holder.ratingBar = (RatingBar) vi.findViewById(R.id.storeRateBar);

                // Storing the holder in the tag lets a recycled view reuse its looked-up children
                // without calling findViewById again.
                vi.setTag(holder);
            }
            else {
                holder= (ViewHolder) vi.getTag();
            }

            final stores currentStore = storesList.get(position);

            holder.name.setText(currentStore.getStorename());
            // Hidden first so a recycled row does not keep the tag of the store it showed before;
            // it is shown again below only for sponsored or hot stores.
            holder.type.setVisibility(View.GONE);

            // The rating arrives as text; a value that does not parse throws, and the catch below
            // logs it, leaving the rest of the row as it was.
            float rate= Float.parseFloat(currentStore.getStoreRate());
            LayerDrawable stars = (LayerDrawable)holder.ratingBar.getProgressDrawable();
            // Tints the third layer of the bar's progress drawable with the primary color.
            stars.getDrawable(2).setColorFilter(activity.getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
            // A step of 0.1 lets a rating such as 3.7 show a partly filled star instead of being
            // rounded.
            holder.ratingBar.setStepSize(0.1f);
            holder.ratingBar.setRating(rate);

            // Distance is in meters; from 1 km on it is shown in km with one decimal
            Double dis = (currentStore.getDistance());
            // The km text is cut from this string, so the value is truncated, not rounded: 2468.0
            // gives "2.4 Km" and 12345.6 gives "12.3 Km". Values of 1,000,000 or more match no
            // branch and leave the previous text.
            String distance = dis.toString();
            if(dis < 1000) {
                holder.distance.setText((dis.intValue()) + " meters");
            }else if (dis >= 1000 && dis < 10000){
                String a = distance.substring(0,1);
                String b = distance.substring(1,2);
                holder.distance.setText(a + "." + b + " Km");
            }else if (dis >= 10000 && dis < 100000){
                String a = distance.substring(0,2);
                String b = distance.substring(2,3);
                holder.distance.setText(a + "." + b + " Km");
            }else if (dis >= 100000 && dis < 1000000){
                String a = distance.substring(0,3);
                String b = distance.substring(3,4);
                holder.distance.setText(a + "." + b + " Km");
            }

            // Sponsored is checked first, so a store marked both sponsored and hot shows
            // Sponsored.
            if(currentStore.getSponsored().equalsIgnoreCase("yes")){
                holder.type.setText("Sponsored");
                holder.type.setVisibility(View.VISIBLE);
            }else if(currentStore.getStorehot().equalsIgnoreCase("yes")){
                holder.type.setText("Hot");
                holder.type.setVisibility(View.VISIBLE);
            }

            // The picture field may list several names separated by commas, and only the first is
            // loaded: "a.jpg,b.jpg" loads a.jpg.
            String[] storePicArray = currentStore.getStorePic().split(",");
            String picName = storePicArray[0];

            ImageView image = holder.imgStore;
            imageLoader.DisplayImage(userDetails.storePicUrl + picName, image);

        }catch (Exception e){
            Log.e("LazyImg:getView","" + e);
        }

        return vi;
    }

    @Override
    public void onClick(View v) {

    }
}
