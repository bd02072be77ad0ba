package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A shopper's way to the shopper screens: a registered user at a place, with sellers' stores around. */
public abstract class ShopperTest extends SellerTest {
    private static int sellers;

    /** A registered user at home, with the city and position the app keeps for the user. */
    MainActivity shopper(String email, String city, double lat, double lon) {
        MainActivity home = register(email, "Shopper");
        userDetails.setCity(city, app);
        userDetails.setUserLat(String.valueOf(lat), app);
        userDetails.setUserLon(String.valueOf(lon), app);
        return home;
    }

    /** Another seller's store, as the seller's AddNewStore posts it; its id. */
    String shop(String name, String type, String city, double lat, double lon) throws Exception {
        String seller = backend.call("userRegistration", "name", "Seller", "email", "seller" + ++sellers + "@example.com",
                "mobile", "9876543210", "country", "India", "state", "Karnataka", "city", city).getString("userId");
        return backend.call("AddNewStore", "userId", seller, "name", name, "type", type, "address", "1 Main Road", "city", city,
                "lat", String.valueOf(lat), "lon", String.valueOf(lon), "contact", "+919876543210", "email", "shop@example.com", "website", "http://www.store.example",
                "storeProducts", type, "time", "09:00 AM - 09:30 PM", "days", "M, Tu").getString("storeId");
    }

    /** A product of the store, as its seller's AddNewProducts posts it; its id. */
    String product(String storeId, String name, String category, String brand, String actprice, String offprice, String discount, String size) throws Exception {
        return backend.call("AddNewProducts", "userid", Backend.find(backend.stores, "storeId", storeId).get("userId"), "storeid", storeId,
                "name", name, "desc", name + " from the store", "category", category, "subcate", "Shirts", "brand", brand, "model", "Classic",
                "size", size, "sizeformat", size.isEmpty() ? "" : "UK", "actprice", actprice, "offprice", offprice, "discount", discount,
                "stock", "10", "deliverycharge", "50", "deliverytime", "2 Day(s)", "usedprod", "no", "featured", "no").getString("prodid");
    }

    /** A live offer of the store, as its seller posts it and a moderator approves it; its id. */
    String offer(String storeId, String title, String type, String range) throws Exception {
        Map<String, String> store = Backend.find(backend.stores, "storeId", storeId);
        Backend.find(backend.users, "userId", store.get("userId")).put("balance", "100000");
        String expiry = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + 10 * 86400000L));
        String id = backend.call("AddNewOffer", "UserId", store.get("userId"), "StoreId", storeId, "OfferTitle", title,
                "OfferDescription", title + " for all", "OfferCode", "SAVE10", "OfferType", type, "OfferRange", range,
                "ExpiryDate", expiry, "image1", "cGhvdG8=").getString("offerId");
        Backend.find(backend.offers, "offerId", id).put("approval", "Approved");
        return id;
    }

    /** Ticks the brand in the filter popup's brand list. */
    static void pickBrand(android.view.View filter, String brand) {
        filter.findViewById(R.id.BrandlistViewFilter).performClick();
        choose(brand);
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /** The text of a view in a list's row, as the list's adapter draws it. */
    static String rowText(Activity a, int listId, int position, int textId) {
        return rowText((AdapterView<?>) a.findViewById(listId), position, textId);
    }

    static String rowText(AdapterView<?> list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    static void tapRow(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The extra of the activity the app asked for, which must be of the class given. */
    String opened(Class<? extends Activity> expected, String extra) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(extra);
    }
}
