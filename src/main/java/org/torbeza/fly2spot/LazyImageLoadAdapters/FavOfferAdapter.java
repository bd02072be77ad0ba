/*
 * Binds offers held in the static favOffers.offerList to rows inflated from the offerlistview
 * layout, showing a title, a formatted distance, a lazily loaded picture and a favourite icon.
 * getView reuses rows through the ViewHolder kept in each row's tag. Tapping the favourite icon
 * flips the offer's "yes"/"no" flag, refreshes the list and calls saveFavOffer. saveFavOffer posts
 * the offer and user id to the server, then sets the icon and shows a toast based on the "flag"
 * field of the JSON reply.
 */
package org.torbeza.fly2spot.LazyImageLoadAdapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.torbeza.fly2spot.extras.favOffers;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.json.JSONObject;

public class FavOfferAdapter extends BaseAdapter implements OnClickListener {

	private Activity activity;
	/**
	 * Static, so every instance shares the inflater set by the most recently constructed adapter.
	 */
	private static LayoutInflater inflater = null;
	Cursor CR;
	public ImageLoader imageLoader;
	public List<favOffers> favOfferList1 = new ArrayList<favOffers>();
	public Integer offerCount;
	public ViewHolder holder;
	public UserDataBase udb;
	public String selOffId;
	public String flag = null;
	public String line = null;

	public FavOfferAdapter(Activity activity,Integer offerCount) {
		try {
			
			this.activity = activity;
			this.offerCount = offerCount;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoader = new ImageLoader(activity.getApplicationContext());
			// The clear empties only the freshly created list; the next line replaces it with the
			// shared static list, so later changes to favOffers.offerList show up here without
			// copying.
			favOfferList1.clear();
			favOfferList1 = favOffers.offerList;
			

		} catch (Exception e) {
			Log.e("LazyImg:onCreate", "" + e);
		}
	}

	@Override
	public int getCount() {
		// The count comes from the constructor argument, not the list size, so it must not exceed
		// favOffers.offerList.size() or get(position) in getView throws.
		return offerCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the offer object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.offerlistview, null);
			holder = new ViewHolder();
			holder.Title = (TextView) vi.findViewById(R.id.Title); // Title
			holder.image = (ImageView) vi.findViewById(R.id.image); // Image											
			holder.distance = (TextView) vi.findViewById(R.id.distance);
			holder.imgFavOff = (ImageView) vi.findViewById(R.id.imgFavoriteOff);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final favOffers currentOffer = favOfferList1.get(position);
		
		
		holder.Title.setText(currentOffer.getTitle());
		// The distance is a string of metres, and the branches below slice its leading digits
		// rather than dividing: "2534" gives "2.5 Km" and "45678" gives "45.6 Km", which truncates
		// instead of rounding. Values of 1,000,000 or more match no branch and leave the text as
		// it was.
		Double dis = Double.parseDouble(currentOffer.getOfferDistance());
		if (dis < 1000) {
			holder.distance.setText(dis.intValue() + " m");
		} else if (dis >= 1000 && dis < 10000) {
			String ds1 = currentOffer.getOfferDistance().substring(0,1);
			String ds2 = currentOffer.getOfferDistance().substring(1,2);
			holder.distance.setText(ds1 + "."	+ ds2 + " Km");
		} else if (dis >= 10000 && dis < 100000) {
			String ds1 = currentOffer.getOfferDistance().substring(0,2);
			String ds2 = currentOffer.getOfferDistance().substring(2,3);
			holder.distance.setText(ds1 + "." + ds2 + " Km");
		} else if (dis >= 100000 && dis < 1000000) {
			String ds1 = currentOffer.getOfferDistance().substring(0,3);
			String ds2 = currentOffer.getOfferDistance().substring(3,4);
			holder.distance.setText(ds1 + "." + ds2 + " Km");
		}
										
		
		// Any value other than "no", compared case-insensitively, shows the checked icon.
		if(currentOffer.getFav().equalsIgnoreCase("no")){
			holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
		} else {
			holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
		}
		
		holder.imgFavOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Kept in a field because saveFavOffer takes no arguments and reads the id from
				// here.
				selOffId = currentOffer.getOfferId();
				if(currentOffer.getFav().equalsIgnoreCase("no")){
					currentOffer.setFav("yes");
								
					holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
					// notifyDataSetChanged makes the list call getView again, which redraws the
					// icon from the updated flag.
					notifyDataSetChanged();
					
				} else if(currentOffer.getFav().equalsIgnoreCase("yes")){
					currentOffer.setFav("no");
					
					holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
					notifyDataSetChanged();
					
				}
				// Called on every tap, even when the flag is neither "yes" nor "no" and nothing
				// was toggled.
				saveFavOffer();
			}
		});
		
		String imgpaths = currentOffer.getOfferPicURI();
		// Only the first comma-separated picture path is shown, appended to the base URL in
		// userDetails.offerPicUrl.
		String[] split = imgpaths.split(",");
		String Imagepath = split[0];
		ImageView image = holder.image;
		imageLoader.DisplayImage(userDetails.offerPicUrl + Imagepath, image);
		return vi;
	}

	@Override
	public void onClick(View v) {
	
	}

	/**
	 * Sends the selected offer as the form fields offerid, userid and type=offer, reads the whole
	 * reply into one string and parses it as JSON. A flag containing "1" is treated as added and
	 * one containing "2" as removed; any other value changes nothing, and every exception is only
	 * logged.
	 */
	public void saveFavOffer() {
		try {
			String savefavoritesUrl = userDetails.savefavoritesUrl;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(savefavoritesUrl);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("offerid", selOffId));
			nameValuePairs.add(new BasicNameValuePair("userid", userDetails.getUserId(activity)));
			nameValuePairs.add(new BasicNameValuePair("type", "offer"));
			try {
				// If encoding fails, the exception is ignored and the post goes out without a
				// body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
			}
			HttpResponse response = httpclient.execute(httppost);
			InputStream inputStream = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuilder builder = new StringBuilder();
						while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			String jsonData = builder.toString();
			JSONObject jsonobject = new JSONObject(jsonData);
			flag = jsonobject.getString("flag");

			if (flag.contains("1")) {
				holder.imgFavOff.setImageResource(R.drawable.ic_favourite_checked);
				Toast.makeText(activity, "Successfully added to your Favourites!!",
						Toast.LENGTH_SHORT).show();
				
			} else if (flag.contains("2")) {
				holder.imgFavOff.setImageResource(R.drawable.ic_favourite_icon);
				Toast.makeText(activity, "Offer removed from your Favourites!!",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Log.e("SelectedOffer:saveFavOf", "" + e);
		}
	}
	

	/**
	 * Holds the child views of one row and is stored in the row's tag, so findViewById runs only
	 * when a row is first inflated.
	 */
	public static class ViewHolder {
		public TextView Title, distance;
		public ImageView image;
		public ImageView imgFavOff;
	}

}
