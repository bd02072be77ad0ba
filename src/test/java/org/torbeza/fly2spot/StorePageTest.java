/*
 * Checks the store page that a shopper opens on a store id: a header with the store's details and
 * a pager whose tabs 1, 2 and 3 hold the products grid, the offers grid and the reviews list.
 * Stores, products and offers are posted through the ShopperTest helpers as their sellers would
 * post them, and then the page is started with the id under selstoreid. tab() switches the pager,
 * after which the shown tab's views are found through the page itself. The tests cover ratings,
 * the brand filter, the cart, paging, reviews, the favourite heart, the website and requests to
 * the owner.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.LocationBasedService.listview_mapview.DroidWebViewActivity;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.MyStores;
import org.torbeza.fly2spot.flytospot.SelectedStoreDetails;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A shopper on one store's page: details, products, offers and reviews. */
public class StorePageTest extends ShopperTest {

    /**
     * Puts the shopper in Mysuru, under 100 m from the position the shop() calls here use, then
     * opens the page directly rather than through a list.
     */
    SelectedStoreDetails page(String email, String storeId) {
        shopper(email, "Mysuru", 12.2958, 76.6394);
        return start(SelectedStoreDetails.class, new Intent(app, SelectedStoreDetails.class).putExtra("selstoreid", storeId));
    }

    /** Shows the tab, as a tap on its title does; its views are then the page's. */
    static SelectedStoreDetails tab(SelectedStoreDetails page, int position) {
        ((ViewPager) page.findViewById(R.id.storePager)).setCurrentItem(position);
        // idle lets the shown tab build its views and run the work it queues before callers look
        // the views up.
        idle();
        return page;
    }

    /**
     * Reads a TextView found below v; used on the page's decor view and on single grid rows.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void thePageShowsTheStoreItsProductsOffersAndReviews() throws Exception {
        String id = shop("Kay Klothes", "Clothing & Textile", "Mysuru", 12.2960, 76.6400);
        // A discount of "20" is shown as "20% Off"; the second product has none.
        product(id, "Linen Shirt", "Men", "Raymond", "1000", "800", "20", "");
        product(id, "Cotton Shirt", "Men", "Peter England", "900", "900", "0", "");
        // offer() tops up the seller's balance and approves each offer, so both are live when the
        // page loads.
        offer(id, "Diwali sale", "near", "300");
        offer(id, "Weekend deal", "near", "300");
        // The review is posted by user id "1", not by the shopper, and is the store's only one.
        backend.call("AddStoreReview", "storeid", id, "userid", "1", "content", "Good fits", "rate", "4.0");
        SelectedStoreDetails page = page("mo@shopper.example", id);
        // The name and hours sit in the header, outside the tabs, so they are found from the decor
        // view.
        assertEquals("Kay Klothes", text(page.getWindow().getDecorView(), R.id.txtStoreName));
        assertEquals("09:00 AM - 09:30 PM", text(page.getWindow().getDecorView(), R.id.txtStoreTime));

        AdapterView<?> products = (AdapterView<?>) tab(page, 1).findViewById(R.id.gridViewStore);
        assertEquals(2, products.getCount());
        assertEquals("Linen Shirt", rowText(page, R.id.gridViewStore, 0, R.id.txtProdName));
        assertEquals("20% Off", rowText(page, R.id.gridViewStore, 0, R.id.txtDiscount));
        AdapterView<?> offers = (AdapterView<?>) tab(page, 2).findViewById(R.id.gridViewStore1);
        assertEquals(2, offers.getCount());
        // Offers keep the order they were posted in, so the later one is row 1.
        assertEquals("Weekend deal", rowText(page, R.id.gridViewStore1, 1, R.id.Title));
        AdapterView<?> reviews = (AdapterView<?>) tab(page, 3).findViewById(R.id.list_review);
        assertEquals(1, reviews.getCount());
        assertEquals("Good fits", rowText(page, R.id.list_review, 0, R.id.txtContent));
    }

    @Test
    public void aStoresRatingIsTheMeanOfItsRatingsOnThePageAndInMyStores() throws Exception {
        // The shopper registers and adds a store through My Stores, so the page and the My Stores
        // row below show the same store.
        addStore(myStores("ned@shopper.example"), "Ned Shoes");
        String id = store("Ned Shoes").get("storeId");
        String other = backend.call("userRegistration", "name", "Oli", "email", "oli@shopper.example", "mobile", "9876543210",
                "country", "India", "state", "Karnataka", "city", "Mysuru").getString("userId");
        // A second user rates it 2.5, so at first the mean is 2.5.
        backend.call("RatingStore", "userid", other, "store_id", id, "store_rate", "2.5");
        SelectedStoreDetails page = start(SelectedStoreDetails.class, new Intent(app, SelectedStoreDetails.class).putExtra("selstoreid", id));
        RatingBar bar = (RatingBar) page.findViewById(R.id.storeRatingBar);
        assertEquals(2.5, bar.getRating(), 0.01);
        // The shopper's 3.75 joins that rating: (2.5 + 3.75) / 2 = 3.125.
        bar.setRating(3.75f);
        assertEquals("Thanks for your rating!!!", ShadowToast.getTextOfLatestToast());
        page.finish();
        // Closing the page and My Stores goes back to the home, from which My Stores is opened
        // afresh.
        back(MyStores.class).finish();
        // with a decimal comma on the device too
        java.util.Locale locale = java.util.Locale.getDefault();
        // Under a German default locale the list must still show the mean with a dot and one
        // decimal: 3.125 appears as 3.1.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            tapRow(back(MainActivity.class), R.id.lvMain, "My Stores");
            assertEquals("Ned Shoes  -  3.1/5", row(next(MyStores.class), R.id.lvStoresList, 0));
        } finally {
            // The default locale is shared by every test, so it is put back even when the assert
            // fails.
            java.util.Locale.setDefault(locale);
        }
        page = start(SelectedStoreDetails.class, new Intent(app, SelectedStoreDetails.class).putExtra("selstoreid", id));
        // A page opened anew shows the same 3.125 mean.
        assertEquals(3.125, ((RatingBar) page.findViewById(R.id.storeRatingBar)).getRating(), 0.01);
    }

    @Test
    public void theFilterNarrowsTheProductsToTheBrandsPicked() throws Exception {
        String id = shop("Pat Apparel", "Clothing & Textile", "Mysuru", 12.2960, 76.6400);
        product(id, "Linen Shirt", "Men", "Raymond", "1000", "800", "20", "");
        product(id, "Cotton Shirt", "Men", "Peter England", "900", "900", "0", "");
        SelectedStoreDetails page = tab(page("pat@shopper.example", id), 1);
        // The floating button on the products tab opens the filter popup.
        click(page, R.id.fabStoreProducts);
        View filter = popup();
        // Ticking only Raymond and applying keeps the single Raymond product.
        pickBrand(filter, "Raymond");
        filter.findViewById(R.id.FilApply).performClick();
        idle();
        assertEquals(1, ((AdapterView<?>) page.findViewById(R.id.gridViewStore)).getCount());
        assertEquals("Linen Shirt", rowText(page, R.id.gridViewStore, 0, R.id.txtProdName));

        // a choice cleared before applying no longer filters
        click(page, R.id.fabStoreProducts);
        filter = popup();
        // Clear comes after both picks, so Apply runs with nothing chosen and both products
        // return, Linen Shirt still first.
        filter.findViewById(R.id.linearFilterLow).performClick();
        pickBrand(filter, "Peter England");
        filter.findViewById(R.id.FilClear).performClick();
        filter.findViewById(R.id.FilApply).performClick();
        idle();
        assertEquals(2, ((AdapterView<?>) page.findViewById(R.id.gridViewStore)).getCount());
        assertEquals("Linen Shirt", rowText(page, R.id.gridViewStore, 0, R.id.txtProdName));
    }

    @Test
    public void eachRowShowsItsOwnProductsDiscountAndHotBadge() throws Exception {
        String id = shop("Vin Vessels", "Home Decors", "Mysuru", 12.2960, 76.6400);
        // An empty discount must leave the discount text blank; Copper Jug is then marked
        // featured.
        product(id, "Clay Pot", "Kitchen", "Local", "1000", "900", "", "");
        String jug = product(id, "Copper Jug", "Kitchen", "Local", "800", "600", "25", "");
        Backend.find(backend.products, "prodid", jug).put("featured", "yes");
        GridView grid = (GridView) tab(page("vin@shopper.example", id), 1).findViewById(R.id.gridViewStore);
        // Rows are drawn straight from the adapter, with no recycled view for row 0.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Rs. 1000", text(row, R.id.txtActPrice));
        assertEquals("", text(row, R.id.txtDiscount));
        // Row 0's view is passed back as the recycled view for row 1, so the hot badge must come
        // from row 1's own product and not be carried over from row 0.
        row = grid.getAdapter().getView(1, row, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgHotProd).getVisibility());
    }

    @Test
    public void aCartTapTheServerFailsShowsNoSuccess() throws Exception {
        String id = shop("Uma Utensils", "Home Decors", "Mysuru", 12.2960, 76.6400);
        product(id, "Steel Pan", "Kitchen", "Local", "500", "500", "0", "");
        product(id, "Iron Tawa", "Kitchen", "Local", "400", "400", "0", "");
        GridView grid = (GridView) tab(page("udo@shopper.example", id), 1).findViewById(R.id.gridViewStore);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgAddToCart).performClick();
        idle();
        // A working cart call reports its success by a toast.
        assertEquals("Product added to your Cart!", ShadowToast.getTextOfLatestToast());
        // Toasts are reset, so a null afterwards means the failed call showed no toast at all.
        ShadowToast.reset();
        // whileFailing makes AddToCart fail during the tap on the second product.
        whileFailing("AddToCart", () -> grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgAddToCart).performClick());
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOffersPageInAfterTheProductsDid() throws Exception {
        String id = shop("Wim Wares", "Home Decors", "Mysuru", 12.2960, 76.6400);
        // Twenty products and twenty-two offers, so the offers list is longer than the first batch
        // it shows.
        for (int i = 1; i <= 20; i++) product(id, "Mug " + i, "Kitchen", "Local", "200", "200", "0", "");
        for (int i = 1; i <= 22; i++) offer(id, "Deal " + i, "near", "300");
        // The products tab is scrolled to its last row first, so paging the offers is checked
        // after the products tab has paged.
        SelectedStoreDetails page = tab(page("wim@shopper.example", id), 1);
        ((GridView) page.findViewById(R.id.gridViewStore)).setSelection(19);
        idle();
        GridView offers = (GridView) tab(page, 2).findViewById(R.id.gridViewStore1);
        // The offers tab first shows 20 of the 22 offers.
        assertEquals(20, offers.getCount());
        // Selecting the 20th row brings in the other two.
        offers.setSelection(19);
        idle();
        assertEquals(22, ((GridView) page.findViewById(R.id.gridViewStore1)).getCount());
    }

    @Test
    public void aReviewWithStarsIsAddedAndShownAndAnEmptyOneRefused() throws Exception {
        String id = shop("Quin Quilts", "Home Decors", "Mysuru", 12.2960, 76.6400);
        SelectedStoreDetails page = tab(page("quin@shopper.example", id), 3);
        // A store with no reviews shows a single placeholder row.
        assertEquals("No reviews!", row(page, R.id.list_review, 0));
        click(page, R.id.Send);
        View review = popup();
        // Sending with the text empty is refused with a toast.
        review.findViewById(R.id.imgSendReview).performClick();
        assertEquals("The Review cannot be Empty!", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.prodReviewRatingBar)).setRating(4);
        ((EditText) review.findViewById(R.id.edtReview)).setText("Soft and warm");
        // With 4 stars and some text, sending adds the review.
        review.findViewById(R.id.imgSendReview).performClick();
        idle();
        // The new review shows at the top, and the backend keeps its stars as "4.0".
        assertEquals("Soft and warm", rowText(page, R.id.list_review, 0, R.id.txtContent));
        assertEquals("4.0", Backend.find(backend.reviews, "content", "Soft and warm").get("rate"));
    }

    @Test
    public void theHeartTogglesTheStoreAmongTheFavourites() throws Exception {
        String id = shop("Ria Rugs", "Home Decors", "Mysuru", 12.2960, 76.6400);
        SelectedStoreDetails page = page("ria@shopper.example", id);
        // Each tap of the heart flips the store between favourite and not, and the backend's store
        // details report fav as yes or no for this user.
        shadowOf(page).clickMenuItem(R.id.fav_selstore);
        assertEquals("Successfully Added to your Favourites!!", ShadowToast.getTextOfLatestToast());
        assertEquals("yes", backend.call("getSelStoreDetails", "storeid", id, "userid", userDetails.getUserId(app)).getString("fav"));
        shadowOf(page).clickMenuItem(R.id.fav_selstore);
        assertEquals("Store Removed from your Favourites!!", ShadowToast.getTextOfLatestToast());
        assertEquals("no", backend.call("getSelStoreDetails", "storeid", id, "userid", userDetails.getUserId(app)).getString("fav"));
    }

    @Test
    public void theWebsiteOpensInTheWebView() throws Exception {
        // The store's website is the one that shop() posts.
        SelectedStoreDetails page = page("sid@shopper.example", shop("Sid Sports", "Sports Shop", "Mysuru", 12.2960, 76.6400));
        tap(page, "Website");
        DroidWebViewActivity web = next(DroidWebViewActivity.class);
        assertEquals("Business Website!", web.getTitle().toString());
        // The WebView is the content view's first child, and its last loaded URL must be the
        // store's site.
        assertEquals("http://www.store.example", shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void aClaimAndARequestForProductsReachTheStore() throws Exception {
        String kit = shop("Kit Kites", "Fancy Store/Gift", "Mysuru", 12.2960, 76.6400);
        product(kit, "Box Kite", "Toys", "Local", "300", "300", "0", "");
        offer(kit, "Kite day", "near", "300");
        // Kit's page is opened with both grids filled and then closed; Tia's store, which has no
        // products or offers, must then show request rows in their place.
        tab(tab(page("tia@shopper.example", kit), 1), 2).finish();
        String id = shop("Tia Toys", "Fancy Store/Gift", "Mysuru", 12.2960, 76.6400);
        SelectedStoreDetails page = start(SelectedStoreDetails.class, new Intent(app, SelectedStoreDetails.class).putExtra("selstoreid", id));
        // The claim asks for confirmation before it is sent.
        tap(page, "Claim this Business");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Request has been Sent successfully!", ShadowToast.getTextOfLatestToast());
        tab(page, 1);
        // The empty products grid shows a single row for asking the owner for products.
        tapRow(page, R.id.gridViewStore, "Ask for Products!");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Request has been sent successfully!", ShadowToast.getTextOfLatestToast());
        tab(page, 2);
        tapRow(page, R.id.gridViewStore1, "Ask for Offers!");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The claim, the products request and the offers request each leave one row for Tia's
        // store, three in all.
        assertEquals(3, Backend.all(backend.requests, "storeid", id).size());
    }
}
