/*
 * Drives one product's detail screen as a shopper, against the in-memory backend that each test
 * fills first with a shop and a product. page() sets up the shopper and opens
 * SelectedProductDetails for a product id. Each test then checks the screen's text and toasts and
 * reads the backend's tables to confirm what was stored. It covers the buy popup, the appointment
 * popup, the lodge booking web page, ratings and reviews, favourites and spam reports.
 * whileFailing wraps the steps whose server request fails, so a test can show that nothing is
 * reported or stored for them.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.LocationBasedService.listview_mapview.DroidWebViewActivity;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.SelectedProductDetails;
import org.torbeza.fly2spot.flytospot.SelectedStoreDetails;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A shopper on one product's page: details, buying, booking, rating, reviews, favourite and spam. */
public class ProductPageTest extends ShopperTest {

    /**
     * Places the shopper at the same coordinates every test gives its shop, then opens the product
     * screen with the id in the "selprodid" extra.
     */
    SelectedProductDetails page(String email, String prodId) {
        shopper(email, "Tumakuru", 13.3379, 77.1173);
        return start(SelectedProductDetails.class, new Intent(app, SelectedProductDetails.class).putExtra("selprodid", prodId));
    }

    /**
     * Reads a TextView's text on the page as a plain String so it can be compared with
     * assertEquals.
     */
    static String text(SelectedProductDetails page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The appointment popup set to the day row and the time, then booked. */
    void book(int dayRow, int hour) {
        // Fetches the appointment popup once; the spinner and the TimePicker are looked up inside
        // it, so the popup has to be open before book() is called.
        View popup = popup();
        ((Spinner) popup.findViewById(R.id.listDate)).setSelection(dayRow);
        ((TimePicker) popup.findViewById(R.id.timePick)).setCurrentHour(hour);
        ((TimePicker) popup.findViewById(R.id.timePick)).setCurrentMinute(0);
        // Lets pending work run so the day and time just set are in place before submit reads
        // them.
        idle();
        ((SelectedProductDetails) screens.peek().get()).submit(null);
        // Lets the submit's request and its toast finish before the caller asserts on them.
        idle();
    }

    @Test
    public void thePageShowsTheProductCountsTheVisitAndBuysItInTheSizePicked() throws Exception {
        String store = shop("Abe Boots", "Footwear", "Tumakuru", 13.3379, 77.1173);
        // Actual price 1500 and offer price 1200 give (1500 - 1200) / 1500 = 20%, which matches
        // the discount of 20 passed in and the "20% Off" shown below.
        String boot = product(store, "Desert Boot", "Casual", "Bata", "1500", "1200", "20", "7,8,9");
        SelectedProductDetails page = page("abe@shopper.example", boot);
        assertEquals("Desert Boot - Shirts", text(page, R.id.txtProdTitle));
        assertEquals("Rs. 1200", text(page, R.id.txOffPri));
        assertEquals("20% Off", text(page, R.id.txtpdDiscount));
        assertEquals("7,8,9", text(page, R.id.txtProdSize));
        // Opening the page once counts one view on the product's backend row, stored as the string
        // "1".
        assertEquals("1", Backend.find(backend.products, "prodid", boot).get("views"));

        tap(page, "BUY");
        Spinner sizes = (Spinner) popup().findViewById(R.id.spnSelectSize);
        // The assertion below shows that position 3 is the last size, 9, which is kept in the cart
        // with a " UK" suffix.
        sizes.setSelection(3);
        idle();
        popup().findViewById(R.id.btnAddToCart).performClick();
        idle();
        assertEquals("Product added to your Cart!", ShadowToast.getTextOfLatestToast());
        // The cart is first narrowed to this user's rows and then searched by product, so rows
        // from other users cannot match.
        assertEquals("9 UK", Backend.find(Backend.all(backend.cart, "userid", userDetails.getUserId(app)), "prodid", boot).get("size"));

        // The "more details" link opens the product's store, and its id goes in the "selstoreid"
        // extra.
        click(page, R.id.txtMoreDet);
        assertEquals(store, opened(SelectedStoreDetails.class, "selstoreid"));
    }

    @Test
    public void anAppointmentIsBookedOnAnOpenDayWithinTheHoursAndRefusedBeforeOpening() throws Exception {
        String store = shop("Bea Spa", "Beauty Spa/Parlour", "Tumakuru", 13.3379, 77.1173);
        String facial = product(store, "Facial", "Skin", "Bea", "800", "800", "0", "");
        // The store's open days are set straight on its backend row as short day codes; the popup
        // spells them out in full.
        Backend.find(backend.stores, "storeId", store).put("days", "M, Tu, Su");
        SelectedProductDetails page = page("bea@shopper.example", facial);
        tap(page, "BOOK");
        View popup = popup();
        assertEquals("Monday, Tuesday, Sunday", ((TextView) popup.findViewById(R.id.txtstoredays)).getText().toString());
        Spinner days = (Spinner) popup.findViewById(R.id.listDate);
        // Row 0 is skipped. Every other row has to be a two-digit day, a word and one of the three
        // open weekdays, so no closed day is offered.
        for (int i = 1; i < days.getCount(); i++) {
            assertTrue(days.getItemAtPosition(i).toString().matches("\\d\\d \\w+, (Monday|Tuesday|Sunday)"));
        }
        // 8:00 is before the 09:00 AM opening time named in the toast, so the booking is refused.
        book(1, 8);
        assertEquals("Invalid Date/Time: Please Select After one hour of opening time09:00 AM", ShadowToast.getTextOfLatestToast());
        // 11:00 on the same row is accepted and stored.
        book(1, 11);
        Map<String, String> booked = Backend.find(backend.appointments, "prodid", facial);
        // The stored appointment is the spinner row's text followed by "- 11:00 AM".
        assertEquals(days.getItemAtPosition(1) + "- 11:00 AM", booked.get("appointment"));
        assertEquals(userDetails.getUserId(app), booked.get("userid"));

        // the picker again, for a booking the server fails
        int rows = days.getCount();
        tap(page, "BOOK");
        // Opening the popup a second time gives the same number of day rows, so the dates are not
        // added again.
        assertEquals(rows, ((Spinner) popup().findViewById(R.id.listDate)).getCount());
        // The booking on row 2 is made while the SetAppointment request fails.
        whileFailing("SetAppointment", () -> book(2, 11));
        assertEquals("oops! Some Problem Occurred. Please Try Again!", ShadowToast.getTextOfLatestToast());
        // Only the 11:00 booking is stored; the failed one leaves no row.
        assertEquals(1, Backend.all(backend.appointments, "prodid", facial).size());
    }

    @Test
    public void aRequestTheServerFailsIsNotShownAsDone() throws Exception {
        String store = shop("Fay Frames", "Opticals", "Tumakuru", 13.3379, 77.1173);
        String frame = product(store, "Square Frame", "Frames", "Fay", "700", "700", "0", "");
        String lens = product(store, "Blue Lens", "Lenses", "Fay", "500", "500", "0", "");
        SelectedProductDetails page = page("fin@shopper.example", frame);
        tap(page, "BUY");
        assertEquals("Product added to your Cart!", ShadowToast.getTextOfLatestToast());
        // The toast is cleared, so the null check below can only pass if the failing BUY shows no
        // toast at all.
        ShadowToast.reset();
        whileFailing("AddToCart", () -> tap(page, "BUY"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // A second product page opens while getSelProducts fails.
        whileFailing("getSelProducts", () -> start(SelectedProductDetails.class, new Intent(app, SelectedProductDetails.class).putExtra("selprodid", lens)));
        // The new screen must not show the frame's title from the earlier page.
        assertFalse(shows(screens.peek().get().getWindow().getDecorView(), "Square Frame - Shirts"));
    }

    @Test
    public void aLodgeIsBookedOnTheBookingsPageForTheUserStoreAndProduct() throws Exception {
        String store = shop("Cal Lodge", "Lodge/Room Stay", "Tumakuru", 13.3379, 77.1173);
        String room = product(store, "Double Room", "Rooms", "Cal", "2500", "2000", "20", "");
        SelectedProductDetails page = page("cal@shopper.example", room);
        tap(page, "BOOK");
        DroidWebViewActivity web = next(DroidWebViewActivity.class);
        // For a lodge, BOOK loads a bookings page in the web view. Its URL is the main URL plus a
        // query with the category, the user, the store and the product.
        assertEquals(userDetails.MainUrl + "SmartHome/Bookings.php?Category=LodgeRoomStay&UserId=" + userDetails.getUserId(app)
                        + "&StoreId=" + store + "&ProductId=" + room,
                shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void starsAndAReviewAreKeptAndAnEmptyReviewRefused() throws Exception {
        String store = shop("Dev Denims", "Clothing & Textile", "Tumakuru", 13.3379, 77.1173);
        String jeans = product(store, "Slim Jeans", "Men", "Levis", "2000", "1600", "20", "30,32");
        SelectedProductDetails page = page("dev@shopper.example", jeans);
        ((RatingBar) page.findViewById(R.id.ratingBarProd)).setRating(4);
        // Setting the stars on the RatingBar sends the rating at once and thanks the user.
        assertEquals("Thanks for your Rating!!!", ShadowToast.getTextOfLatestToast());
        // The backend returns the stored rating as "4.0", read back through the same
        // getSelProducts call the page uses.
        assertEquals("4.0", backend.call("getSelProducts", "productid", jeans).getString("prodrate"));

        ((ViewPager) page.findViewById(R.id.prodPager)).setCurrentItem(2);
        // Page 2 of the product pager holds the review list; idle lets it load before its first
        // row is read.
        idle();
        assertEquals("No reviews!", row(page, R.id.list_review, 0));
        // Send opens the review popup. Sending with an empty text is refused, and nothing is
        // stored by that first click.
        click(page, R.id.Send);
        View review = popup();
        review.findViewById(R.id.imgSendReview).performClick();
        assertEquals("The Review cannot be Empty!", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.edtReview)).setText("Fits well");
        // With text in the field, the review is sent and becomes the list's first row.
        review.findViewById(R.id.imgSendReview).performClick();
        idle();
        assertEquals("Fits well", rowText(page, R.id.list_review, 0, R.id.txtContent));
        // The backend counts one review, so the empty attempt added nothing.
        assertEquals(1, backend.call("SelectedProductReviews", "prodid", jeans).getInt("count"));
    }

    @Test
    public void theHeartFavouritesTheProductAndSpamIsReportedOnce() throws Exception {
        String store = shop("Eli Eyewear", "Opticals", "Tumakuru", 13.3379, 77.1173);
        String frame = product(store, "Round Frame", "Frames", "Eli", "900", "900", "0", "");
        SelectedProductDetails page = page("eli@shopper.example", frame);
        // The favourite action is a menu item, so it is clicked through the activity's menu and
        // not through a view.
        shadowOf(page).clickMenuItem(R.id.fav_selproduct);
        assertEquals("Successfully added to your Favourites!!", ShadowToast.getTextOfLatestToast());
        // The product's favourite count, read back from the backend, goes from nothing to "1".
        assertEquals("1", backend.call("getSelProducts", "productid", frame).getString("favcount"));

        tap(page, "Report Spam");
        assertEquals("Are you sure to Report this Product?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Spam is only reported after the confirmation dialog's positive button is pressed.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Spam Reported!!!", ShadowToast.getTextOfLatestToast());
        // A second report by the same user is refused with its own toast.
        tap(page, "Report Spam");
        assertEquals("You have already reported this Product!!", ShadowToast.getTextOfLatestToast());
        // The spam table keeps just one report for this product after the two taps.
        assertEquals(1, Backend.all(backend.spamReports, "id", frame).size());
    }
}
