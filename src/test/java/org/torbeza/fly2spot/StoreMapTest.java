/*
 * Checks the store map screen in each way a shopper reaches it: the map of nearby stores, a search
 * from the home, the favourites and the full list of the city. Stores are posted through shop() as
 * separate sellers, and shopper() places the user in a city at a position, so which stores show
 * depends on the city and the distances shown depend on those coordinates. A tap on a store leads
 * to SelectedStoreDetails, and opened() checks that the intent carries that store's id under
 * selstoreid.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import org.junit.Test;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.SelectedStoreDetails;
import org.torbeza.fly2spot.flytospot.StoreMapActivity;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A shopper finds stores: on the map, by search, among favourites and in the full list. */
public class StoreMapTest extends ShopperTest {

    /**
     * Moves the app's map to a position and zoom, then runs the queued work, so marker grouping
     * has caught up before the asserts count markers.
     */
    static void camera(StoreMapActivity map, double lat, double lon, float zoom) {
        map.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(zoom).build()));
        idle();
    }

    @Test
    public void theMapShowsTheCitysStoresGroupedWhenZoomedOutAndFetchesAnotherCityWhenMovedThere() throws Exception {
        String ann = shop("Ann Shoes", "Footwear", "Hubballi", 15.3647, 75.1240);
        shop("Bob Books", "Library/Book Store", "Hubballi", 15.3700, 75.1300);
        shop("Cid Cafe", "Coffee Shop", "Dharwad", 15.4589, 75.0078);
        // The shopper stands some 63 m from Ann's store, in Hubballi with two of the three stores.
        tapRow(shopper("ida@shopper.example", "Hubballi", 15.3650, 75.1245), R.id.lvMain, "Stores Near Me");
        StoreMapActivity map = next(StoreMapActivity.class);
        // The map fragment's view holds one child for each marker or group shown, which is what
        // the counts below read.
        ViewGroup markers = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Only the shopper's city is fetched at first, so Cid Cafe in Dharwad is not among them.
        assertEquals(2, markers.getChildCount());

        // At zoom 11 the two stores, under a kilometre apart, merge into one group whose
        // description gives its size.
        camera(map, 15.3650, 75.1245, 11);
        assertEquals(1, markers.getChildCount());
        assertEquals("Clustering 2 items", markers.getChildAt(0).getContentDescription());

        // At zoom 17 they separate again, and tapping a marker fills the store panel with its name
        // and distance.
        camera(map, 15.3650, 75.1245, 17);
        tap(map, "Marker");
        assertEquals("Ann Shoes", ((TextView) map.findViewById(R.id.txtSName)).getText().toString());
        // The two positions are 0.0003° of latitude and 0.0005° of longitude apart, about 63 m,
        // shown as whole meters.
        assertTrue(((TextView) map.findViewById(R.id.txtDistance)).getText().toString().matches("\\d+ meters"));
        tap(map, "Details");
        assertEquals(ann, opened(SelectedStoreDetails.class, "selstoreid"));

        // The geocoder's next answer names Dharwad, so moving the camera there makes the map fetch
        // that city's stores; the Hubballi markers stay, giving three.
        Address dharwad = new Address(Locale.getDefault());
        dharwad.setLocality("Dharwad");
        HostGeocoder.answer.add(dharwad);
        camera(map, 15.4589, 75.0078, 17);
        assertEquals(3, markers.getChildCount());
    }

    @Test
    public void aSearchListsTheStoresThatMatchAndAPlaceholderWhenNoneDoes() throws Exception {
        String eve = shop("Eve Shoes", "Footwear", "Belagavi", 15.8497, 74.4977);
        shop("Fay Books", "Library/Book Store", "Belagavi", 15.8600, 74.5100);
        MainActivity home = shopper("jay@shopper.example", "Belagavi", 15.8497, 74.4987);
        // Only Eve Shoes has "shoes" in its name, so the result list holds one row.
        type(home, R.id.edtMainSearch, "shoes");
        tap(home, "Stores");
        StoreMapActivity found = next(StoreMapActivity.class);
        assertEquals(1, ((ListView) found.findViewById(R.id.searchStoreListView)).getCount());
        assertEquals("Eve Shoes", rowText(found, R.id.searchStoreListView, 0, R.id.txtSearchStoreName));
        // The positions differ by 0.001° of longitude at latitude 15.85, which is about 107 m.
        assertEquals("107 meters", rowText(found, R.id.searchStoreListView, 0, R.id.txtSearchStoreDis));
        tapRow(found, R.id.searchStoreListView, 0);
        assertEquals(eve, opened(SelectedStoreDetails.class, "selstoreid"));

        // Finishing the results returns to the same home, which then runs a second search.
        found.finish();
        home = back(MainActivity.class);
        type(home, R.id.edtMainSearch, "pizza");
        tap(home, "Stores");
        found = next(StoreMapActivity.class);
        // With no match the list shows one placeholder row, and tapping it starts nothing.
        assertEquals("No Stores Found!", row(found, R.id.searchStoreListView, 0));
        tapRow(found, R.id.searchStoreListView, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void favouriteStoresAreListedByNameAndCity() throws Exception {
        String gus = shop("Gus Gifts", "Fancy Store/Gift", "Udupi", 13.3409, 74.7421);
        shop("Hal Hardware", "Electronics/Electrical/Hardware Store", "Udupi", 13.3500, 74.7500);
        MainActivity home = shopper("kim@shopper.example", "Udupi", 13.3409, 74.7421);
        tapRow(home, R.id.lvMain, "Favourite Stores");
        // A new shopper has no favourites, so the list shows only its placeholder.
        assertEquals("No Favorite Stores!", row(next(StoreMapActivity.class), R.id.searchStoreListView, 0));

        // The favourite is saved by calling the backend directly, so the reopened list must fetch
        // it anew.
        backend.call("saveFavorites", "userid", userDetails.getUserId(app), "storeid", gus, "type", "store");
        screens.peek().get().finish();
        tapRow(back(MainActivity.class), R.id.lvMain, "Favourite Stores");
        StoreMapActivity favs = next(StoreMapActivity.class);
        assertEquals(1, ((ListView) favs.findViewById(R.id.searchStoreListView)).getCount());
        // The row shows the store's name and city, joined by a comma.
        tapRow(favs, R.id.searchStoreListView, "Gus Gifts, Udupi");
        assertEquals(gus, opened(SelectedStoreDetails.class, "selstoreid"));
    }

    @Test
    public void allStoresListsTheCitysStoresWithTheirTags() throws Exception {
        shop("Ivy Interiors", "Home Decors", "Karwar", 14.8136, 74.1297);
        String jim = shop("Jim Jewels", "Jewellery Store", "Karwar", 14.8800, 74.1300);
        // Marking Jim's store premium gives its row the Sponsored tag, while the plain store's tag
        // stays empty.
        Backend.find(backend.stores, "storeId", jim).put("mode", "premium");
        tapRow(shopper("lee@shopper.example", "Karwar", 14.8136, 74.1297), R.id.lvMain, "All Stores");
        StoreMapActivity all = next(StoreMapActivity.class);
        assertEquals(2, ((ListView) all.findViewById(R.id.searchStoreListView)).getCount());
        // Ivy, at the shopper's own position, is the first row.
        assertEquals("Ivy Interiors", rowText(all, R.id.searchStoreListView, 0, R.id.txtSearchStoreName));
        assertEquals("", rowText(all, R.id.searchStoreListView, 0, R.id.txtSponsored));
        assertEquals("Sponsored", rowText(all, R.id.searchStoreListView, 1, R.id.txtSponsored));
        // Jim's store is 0.0664° of latitude to the north, about 7.3 km, which the row shows in
        // kilometres with one decimal.
        assertEquals("7.3 Km", rowText(all, R.id.searchStoreListView, 1, R.id.txtSearchStoreDis));
    }
}
