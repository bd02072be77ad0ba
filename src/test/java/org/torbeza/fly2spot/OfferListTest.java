/*
 * These tests drive the shopper's offer screens under Robolectric. Each test seeds stores and
 * offers in the shared backend, signs a shopper in at a latitude, opens the offer list from a home
 * entry and reads the grid of each tab. Tabs are found by their fragment's "position" argument,
 * not by the order of the fragment list. Which offer or store a tap opened is read from the extra
 * on the next started activity. The last page test also checks that closing the page leaves no
 * location listeners behind.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.LocationBasedService.extra.AllConstants;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.OfferList;
import org.torbeza.fly2spot.flytospot.SelectedOfferDetails;
import org.torbeza.fly2spot.flytospot.SelectedStoreDetails;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A shopper's offers: special, nearby and favourite tabs, and one offer's page. */
public class OfferListTest extends ShopperTest {

    /** The grid of the tab, the pager moved to it at once. */
    static GridView tab(OfferList list, int position) {
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(position, false);
        // The fragment list is searched only after pending work has run, so the page just selected
        // has had a chance to attach its fragment.
        idle();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // The manager's list can hold null slots, which are skipped; the tab's view is taken
            // as the grid itself.
            if (f != null && f.getArguments().getInt("position") == position) return (GridView) f.getView();
        }
        // A missing fragment fails the test instead of returning null.
        throw new AssertionError("no tab " + position);
    }

    /**
     * The longitude is the same 76.8951 the tests give every store, so only latitude sets the
     * distance between shopper and store.
     */
    OfferList offers(String email, String city, double lat, String entry) {
        tapRow(shopper(email, city, lat, 76.8951), R.id.lvMain, entry);
        return next(OfferList.class);
    }

    @Test
    public void theSpecialTabListsTheCitysFeaturedOffersAndATapOpensOne() throws Exception {
        // Only the "featured" offer should reach the special tab; the "near" one is seeded to
        // prove it is left out.
        String store = shop("Fay Fabrics", "Clothing & Textile", "Maddur", 12.5218, 76.8951);
        String sale = offer(store, "Festival special", "featured", "");
        offer(store, "Street deal", "near", "300");
        GridView special = tab(offers("fay@shopper.example", "Maddur", 12.5218, "Offers"), 0);
        assertEquals(1, special.getCount());
        assertEquals("Festival special", rowText(special, 0, R.id.Title));
        special.performItemClick(null, 0, 0);
        assertEquals(sale, opened(SelectedOfferDetails.class, "selOfferId"));
    }

    @Test
    public void theNearbyTabListsTheOffersWhoseRangeReachesTheUserNearestFirst() throws Exception {
        // With the shopper at 12.6218, Gil is 0.0012° north (about 133 m, within 300), Hem 0.0002°
        // (about 22 m, shown as "22 m" and listed first), and Ira 0.0182° (about 2024 m, beyond
        // its 1000 m range and left out).
        offer(shop("Gil Grocer", "Departmental/Grocery Store", "Mandya", 12.6230, 76.8951), "Rice week", "near", "300");
        offer(shop("Hem Hardware", "Electronics/Electrical/Hardware Store", "Mandya", 12.6220, 76.8951), "Tool fair", "near", "300");
        offer(shop("Ira Interiors", "Home Decors", "Mandya", 12.6400, 76.8951), "Sofa days", "near", "1000");
        GridView nearby = tab(offers("gil@shopper.example", "Mandya", 12.6218, "Offers"), 1);
        assertEquals(2, nearby.getCount());
        assertEquals("Tool fair", rowText(nearby, 0, R.id.Title));
        assertEquals("22 m", rowText(nearby, 0, R.id.distance));
        assertEquals("Rice week", rowText(nearby, 1, R.id.Title));
    }

    @Test
    public void aHeartedOfferIsListedInTheFavouritesTab() throws Exception {
        offer(shop("Jo Jewels", "Jewellery Store", "Mandya", 12.7220, 76.8951), "Gold week", "near", "300");
        GridView nearby = tab(offers("jo@shopper.example", "Mandya", 12.7218, "Offers"), 1);
        // Row 0 is drawn fresh through the adapter and its heart is clicked on that drawn view.
        nearby.getAdapter().getView(0, null, nearby).findViewById(R.id.imgFavoriteOff).performClick();
        assertEquals("Successfully added to your Favourites!!", ShadowToast.getTextOfLatestToast());
        // The offer list is closed so the home screen is on top again, ready for the favourites
        // entry.
        screens.peek().get().finish();
        tapRow(back(MainActivity.class), R.id.lvMain, "Favourite Offers");
        OfferList list = next(OfferList.class);
        GridView favs = tab(list, 2);
        assertEquals(1, favs.getCount());
        assertEquals("Gold week", rowText(favs, 0, R.id.Title));

        // the tab made again, after the favourites changed, opens the offer it shows
        String silver = offer(shop("Kit Silver", "Jewellery Store", "Mandya", 12.7220, 76.8951), "Silver week", "near", "300");
        // Saving the Gold week favourite a second time, then adding Silver week, changes the
        // backend's favourites behind the open list; the test expects Silver week in row 0
        // afterwards.
        backend.call("saveFavorites", "userid", userDetails.getUserId(app), "offerid", Backend.find(backend.offers, "title", "Gold week").get("offerId"), "type", "offer");
        backend.call("saveFavorites", "userid", userDetails.getUserId(app), "offerid", silver, "type", "offer");
        // Moving away to tab 0 first makes the return to tab 2 build the favourites grid again.
        tab(list, 0);
        favs = tab(list, 2);
        assertEquals("Silver week", rowText(favs, 0, R.id.Title));
        favs.performItemClick(null, 0, 0);
        assertEquals(silver, opened(SelectedOfferDetails.class, "selOfferId"));
    }

    @Test
    public void theSpecialAndNearbyTabsEachPageInTheirNextOffersWhenScrolledToTheEnd() throws Exception {
        String store = shop("Lal Linen", "Clothing & Textile", "Pandavapura", 12.5000, 76.8951);
        // Twenty offers of each kind fill one page; the two extra nearby offers can only arrive
        // through paging.
        for (int i = 1; i <= 20; i++) offer(store, "Special " + i, "featured", "");
        for (int i = 1; i <= 22; i++) offer(store, "Nearby " + i, "near", "1000");
        OfferList list = offers("lal@shopper.example", "Pandavapura", 12.5000, "Offers");
        GridView special = tab(list, 0);
        assertEquals(20, special.getCount());
        // Selecting index 19 reaches the last loaded row, which is what asks for the next page.
        special.setSelection(19);
        idle();
        GridView nearby = tab(list, 1);
        assertEquals(20, nearby.getCount());
        nearby.setSelection(19);
        idle();
        // The nearby tab grows from 20 to 22 once the remaining two offers are paged in.
        assertEquals(22, nearby.getCount());
    }

    @Test
    public void anOffersPageIsRatedReportedOnceAndKeepsTheDevicesPosition() throws Exception {
        String store = shop("Kai Kitchen", "Restaurant/Hotels", "Mandya", 12.5220, 76.8951);
        String treat = offer(store, "Free dessert", "near", "300");
        shopper("kai@shopper.example", "Mandya", 12.5218, 76.8951);
        // The offer page is started directly with the offer id extra rather than through a list
        // tap.
        SelectedOfferDetails page = start(SelectedOfferDetails.class,
                new android.content.Intent(app, SelectedOfferDetails.class).putExtra("selOfferId", treat));
        assertEquals("Free dessert", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("SAVE10", ((TextView) page.findViewById(R.id.txtCode)).getText().toString());
        // Opening the page counts one view on the backend's offer record.
        assertEquals("1", Backend.find(backend.offers, "offerId", treat).get("views"));

        ((RatingBar) page.findViewById(R.id.ratingBar)).setRating(5);
        assertEquals("Thanks for your rating!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("5.0", backend.call("getOfferDetails", "offerid", treat).getString("offerrate"));
        tap(page, "Report Spam");
        // The first report needs a confirming dialog; the second tap gets the refusal toast with
        // no dialog answered.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Spam Reported!!!", ShadowToast.getTextOfLatestToast());
        tap(page, "Report Spam");
        assertEquals("You have already Reported this Offer!!", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.53);
        here.setLongitude(76.9);
        // A network fix is pushed through the shadow location manager, and after idle the page has
        // stored its latitude as the string "12.53".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        assertEquals("12.53", AllConstants.UPlat);

        tap(page, "Store Details");
        assertEquals(store, opened(SelectedStoreDetails.class, "selstoreid"));

        // a closed page takes no more positions
        screens.pop().pause().stop().destroy();
        assertEquals(0, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
    }

    @Test
    public void withNoOffersEachTabShowsItsPlaceholderAndATapOnItOpensNothing() throws Exception {
        // At latitude 0.5 no seeded store is near and nothing is favourited, so every tab falls
        // back to its placeholder row.
        OfferList list = offers("lev@shopper.example", "Malavalli", 0.5, "Offers");
        for (int position = 0; position < 3; position++) {
            GridView grid = tab(list, position);
            // Tab 2 is the favourites tab and has its own placeholder text.
            assertEquals(position == 2 ? "No favorite offers found!" : "No Offers Found!", String.valueOf(grid.getItemAtPosition(0)));
            grid.performItemClick(null, 0, 0);
            idle();
            // Tapping the placeholder row must start no activity.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
