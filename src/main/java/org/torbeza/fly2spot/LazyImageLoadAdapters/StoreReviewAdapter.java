/*
 * Shows store reviews from the shared storeReview.reviewList as rows that each hold a reviewer
 * name, the review text and a tinted star rating. Rows are recycled through a ViewHolder kept in
 * the view's tag. The row count comes from the constructor, not from the list size.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.torbeza.fly2spot.R;
import org.torbeza.fly2spot.extras.ImageLoader;
import org.torbeza.fly2spot.extras.storeReview;

public class StoreReviewAdapter extends BaseAdapter implements OnClickListener {
   
	private Activity activity;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    public Integer reviewCount;

    /**
     * d is the row count that getCount returns. The list must hold at least d reviews, or the
     * extra rows fail in getView and are only logged.
     */
    public StoreReviewAdapter(Activity a,Integer d) {
    
       try{
    	   
	        activity = a;
	        reviewCount=d;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        imageLoader = new ImageLoader(activity.getApplicationContext());
	        // Refers to the shared static list itself rather than a separate list.
	        reviewList=storeReview.reviewList;
        }
        catch(Exception e){
        	Log.e("LazyImg:onCreate", ""+e);
        }
    }
   
    public int getCount() {
        return reviewCount;
    }

    /**
     * Returns the position, not the review.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
  
    
    public static class ViewHolder{
        public TextView name;
        public TextView content;
        public RatingBar ratingBar;
        
    }
    public ViewHolder holder;
    public List<storeReview> reviewList=new ArrayList<storeReview>();
               
       public View getView(int position, View convertView, ViewGroup parent) {
    	   
    	   View vi = convertView;
    	   
    	   try{
           
            // A new row is inflated and its views are looked up once; a recycled row takes the
            // holder from its tag.
            if(convertView == null){
            	vi = inflater.inflate(R.layout.review_list_view, null);
            	holder=new ViewHolder();
            	holder.name = (TextView)vi.findViewById(R.id.txtName);
                holder.content=(TextView)vi.findViewById(R.id.txtContent);
                holder.ratingBar=(RatingBar)vi.findViewById(R.id.reviewRatingBar);
                vi.setTag(holder);
            }
            else
            holder=(ViewHolder)vi.getTag();
            
            final storeReview currentReview=reviewList.get(position);

            holder.name.setText(currentReview.getReviewUserName());
            holder.content.setText(currentReview.getReviewContent());
            LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            // Layer 2 of a rating bar's progress drawable is the filled stars, so only those are
            // tinted with the primary colour.
            stars.getDrawable(2).setColorFilter(activity.getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
            // A step of 0.1 lets fractional ratings such as "3.5" show as partly filled stars. A
            // rate that cannot be parsed as a float throws, and the row is left with its earlier
            // rating and logged.
            holder.ratingBar.setStepSize((float) 0.1);
            holder.ratingBar.setRating(Float.parseFloat(currentReview.getReviewRate()));
       
       }
       
       	catch(Exception e){
       		Log.e("StoreRevAdap:getView", ""+e);
       	}
       	
           return vi;
    }
       
    
    public void onClick(View v){

	   
    }


  }
