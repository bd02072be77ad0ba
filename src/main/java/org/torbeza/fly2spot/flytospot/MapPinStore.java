/*
 * Lets the user pick a business location by moving a map, then passes the coordinates and address
 * parts to AddNewStore. onCreate sets up the action bar, sends a screen view, gets the map through
 * initializeMap, and animates the camera to the user's stored position. Each camera move
 * reverse-geocodes the new centre into shared fields (currLat, currLon, address parts) and shows
 * the result in txtAddress. locateStore later reads those same fields. initializeMap must run
 * before any camera call, because it is what assigns googleMap.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.torbeza.fly2spot.R;

public class MapPinStore extends ActionBarActivity {
    public GoogleMap googleMap;
    Bundle extras = new Bundle();
    Context ctx = this;
    /**
     * Set only by the camera listener, so currLat and currLon stay null until the first camera
     * change. If locateStore runs before then, unboxing them throws, and that exception is caught
     * and logged.
     */
    LatLng currCamPos;
    Double currLat, currLon;
    /**
     * The address parts start empty and are overwritten on each successful geocode, with nulls
     * from Geocoder turned into "". When a lookup returns nothing, they keep the previous move's
     * values.
     */
    String address = "";
    String sublocality = "";
    String mainAddress = "";
    String finalAddress = "";
    String city = "";
    String state = "";
    String country = "";
    TextView txtAddress;
    /**
     * Per-activity cache, so each tracker kind is created at most once.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_pin_store);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryColor)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            Tracker t = getTracker(
                    TrackerName.APP_TRACKER);
            t.setScreenName("Fly2Spot Map Pin Store");
            t.send(new HitBuilders.ScreenViewBuilder().build());

            txtAddress = (TextView) findViewById(R.id.txtAddress);

            // If initializeMap fails, googleMap stays null and the camera calls below throw into
            // the outer catch, so no camera listener is registered.
            initializeMap();
            Toast.makeText(getApplicationContext(), "Place this Lucky Star on your Business Location and click >> below!",
                    Toast.LENGTH_LONG).show();

            // The stored coordinates come back as strings; a parse failure also skips the camera
            // animation and the listener.
            Double lat = Double.parseDouble(userDetails.getUserLat(MapPinStore.this));
            Double lon = Double.parseDouble(userDetails.getUserLon(MapPinStore.this));

            LatLng pos = new LatLng(lat, lon);
            // Zoom 17 with bearing 0 gives a north-up, street-level view centred on the stored
            // point.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(pos).zoom(17.0f).bearing(0.0f).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Fires after every camera movement, including the animation started just above.
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    currCamPos = cameraPosition.target;
                    currLat = currCamPos.latitude;
                    currLon = currCamPos.longitude;

                    try {
                        // getFromLocation is a blocking lookup run inside this callback; it asks
                        // for at most one result.
                        Geocoder geocoder = new Geocoder(MapPinStore.this, Locale.getDefault());
                        List<Address> yourAddresses = geocoder.getFromLocation(currLat, currLon, 1);
                        if (yourAddresses.size() > 0) {
                            address = yourAddresses.get(0).getAddressLine(0);
                            sublocality = yourAddresses.get(0).getSubLocality();
                            city = yourAddresses.get(0).getLocality();
                            state = yourAddresses.get(0).getAdminArea();
                            country = yourAddresses.get(0).getCountryName();

                            if (address == null) {
                                address = "";
                            }
                            if (sublocality == null) {
                                sublocality = "";
                            }
                            if (city == null) {
                                city = "";
                            }
                            if (state == null) {
                                state = "";
                            }
                            if (country == null) {
                                country = "";
                            }
                            // finalAddress keeps only the street line and sublocality. With an
                            // empty sublocality it ends in a comma, e.g. "12 Main St,".
                            mainAddress = address + "," + sublocality + "," + city + "," + state + "," + country;
                            finalAddress = address + "," + sublocality;

                            // Collapse the separators left by empty address parts
                            while (mainAddress.contains(",,")) {
                                // A single replace pass leaves pairs behind. For example, "A,,,,B"
                                // becomes "A,,B" after one pass, so the loop repeats until no ",,"
                                // remains.
                                mainAddress = mainAddress.replace(",,", ",");
                            }
                        }

                    } catch (IOException e) {
                    }

                    // An empty joined address, from no geocoder result yet or a swallowed
                    // IOException, shows "Skip" instead.
                    if (mainAddress.isEmpty() || mainAddress.equalsIgnoreCase("")) {
                        txtAddress.setText("Skip");
                    } else {
                        if (mainAddress == null) {
                            txtAddress.setText("Skip");
                        } else {
                            txtAddress.setText(mainAddress);
                        }
                    }
                }
            });

        } catch (Exception x) {
            Log.e("MapPin:onCreate", x + "");
        }
    }

    public void locateStore(View view) {
        try {
            // Proceeds only when the label no longer holds the prompt text, that is, after the
            // listener has written an address or "Skip".
            if (!txtAddress.getText().toString().equals("Move the Pin to your Business Location")) {
                extras.putDouble("lat", currLat);
                extras.putDouble("lon", currLon);
                // An empty storeid together with pcstype "new" is what this activity sends for a
                // store being created.
                extras.putString("storeid", "");
                extras.putString("pcstype", "new");
                extras.putString("address", finalAddress);
                extras.putString("city", city);
                extras.putString("state", state);
                extras.putString("country", country);

                Intent maptonewstore = new Intent(this, AddNewStore.class);
                maptonewstore.putExtras(extras);
                // CLEAR_TOP plus finish() keeps this picker from staying on the back stack.
                maptonewstore.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(maptonewstore);
                finish();
            }
        } catch (Exception x) {
            Log.e("MapPin:locateStore", x + "");

        }
    }

    private void initializeMap() {
        try {
            SupportMapFragment mf = ((SupportMapFragment)
                    getSupportFragmentManager().findFragmentById(R.id.map));

            // Enables zoom buttons on the fragment's map before keeping a reference to it in
            // googleMap.
            mf.getMap().getUiSettings().setZoomControlsEnabled(true);
            googleMap = mf.getMap();

            googleMap.setMyLocationEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } catch (Exception x) {
            Log.e("MapPin:initializeMap", x + "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean fin;
        switch (item.getItemId()) {
            // The action bar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                fin = true;
                break;
            default:
                fin = super.onOptionsItemSelected(item);
        }
        return fin;
    }

    public void btnMapBack(View view) {
        try {
            finish();
        } catch (Exception x) {
            Log.e("MapPin:btnMapBack", x + "");
        }
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception x) {
            Log.e("MapPin:onBackPressed", x + "");
        }
    }

    /**
     * Synchronized lazy creation: a tracker is built on the first request for its key and then
     * reused. APP_TRACKER is built from an ID string; every other key uses the global_tracker XML
     * config.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker("UA-00000000-0");
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
