/*
 * Feeds a list view with product reviews. The constructor takes the hosting activity and a row
 * count, and picks up the shared review list from productReview. getView inflates or recycles a
 * row, fills in the name, the text and a star rating from the review at that position, and tints
 * the filled stars. The count passed in, not the list size, decides how many rows the list asks
 * for, so it must be at most the size of productReview.reviewList.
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
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.ImageLoader;
import org.torbeza.fly2spot.extras.productReview;

public class ProductReviewAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    /**
     * Static, so every instance shares one inflater, and each constructor replaces it with one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public List<productReview> reviewList = new ArrayList<productReview>();
    /**
     * Reported by getCount as the row count; getView indexes reviewList up to this number minus
     * one.
     */
    public Integer reviewCount;
    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public TextView name,content;
        public RatingBar ratingBar;
    }
    public ViewHolder holder;

    /** Constructor to initialize the Activity fields */
    public ProductReviewAdapter(Activity activ,Integer revCout){
        try {
            activity = activ;
            reviewCount = revCout;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(activity.getApplicationContext());
            // Holds the same list object that productReview keeps, so later changes to that static
            // list show here after the list is redrawn.
            reviewList = productReview.reviewList;
        }catch (Exception e) {
            Log.e("LazyImg:onCreate", "" + e);
        }
    }
    public int getCount() {
        return reviewCount;
    }
    public Object getItem(int position) {
        // Returns the position itself rather than a review; code that needs the review must read
        // reviewList.
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        try {
            if(convertView==null) {
                vi = inflater.inflate(R.layout.review_list_view, null);
                holder = new ViewHolder();
                holder.name = (TextView) vi.findViewById(R.id.txtName);
                holder.content = (TextView) vi.findViewById(R.id.txtContent);
                holder.ratingBar = (RatingBar) vi.findViewById(R.id.reviewRatingBar);
                vi.setTag(holder);
            }else{
                holder=(ViewHolder)vi.getTag();
            }

            final productReview currentReview = reviewList.get(position);
            holder.name.setText(currentReview.getReviewUserName());
            holder.content.setText(currentReview.getReviewContent());
            holder.ratingBar.setStepSize((float) 0.1);
            // Step 0.1 lets fractional ratings show partly filled stars; the rate string is parsed
            // as a float, so "3.5" draws three and a half stars, and a non-numeric string throws
            // and goes to the catch below.
            holder.ratingBar.setRating(Float.parseFloat(currentReview.getReviewRate()));

            // Layer 2 of a rating bar's progress drawable is the filled-star layer; SRC_ATOP
            // paints the primary colour only over its opaque pixels, so the star shapes are kept.
            LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(activity.getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);

        }catch (Exception e) {
            Log.e("ProdRevAdap:getView", "" + e);
        }
        return vi;
    }
    @Override
    public void onClick(View v) {

    }

}
