/*
 * Checks how the app handles push messages and the feedback screen, for a user who is registered
 * first. push() delivers a message as key-value pairs and returns the notification it raised. The
 * test checks the notification's title, sound or text, and the screen and extras its tap intent
 * targets. kept() reads the app's local database to confirm that each kind of message was stored
 * in its own table. Some tap intents are started as activities, to check the screen they open and
 * where Back leads.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.LocationBasedService.extra.AllConstants;
import org.torbeza.fly2spot.LocationBasedService.listview_mapview.DroidWebViewActivity;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.FeedBack;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.SelectedOfferDetails;
import org.torbeza.fly2spot.flytospot.SelectedOrderDetails;
import org.torbeza.fly2spot.flytospot.SelectedProductDetails;
import org.torbeza.fly2spot.flytospot.SelectedStoreDetails;
import org.torbeza.fly2spot.flytospot.SplashFly2Spot;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.torbeza.fly2spot.gcm.GCM_TeamAnnouncement;

/** Push messages: each kind kept and shown, its notification opening its screen; and feedback. */
public class PushTest extends AppTest {

    /** The intent the notification's tap sends. */
    static Intent tapIntent(Notification n) {
        // The notification's content intent is a PendingIntent; Robolectric's shadow gives back
        // the Intent it was built from, so its target and extras can be checked.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The rows the app kept in its local table for the key. */
    int kept(String table, String column, String value) {
        // Counts the rows of a table in the app's local database whose column equals the value,
        // bound as a query argument.
        UserDataBase udb = new UserDataBase(app);
        // try-with-resources closes the cursor after the count is read.
        try (Cursor c = udb.getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aTeamAnnouncementIsKeptShownAndOpensWithItsDetails() throws Exception {
        register("ari@push.example", "Ari");
        Notification n = push("notify_type", "TeamAnn", "Teamid", "7", "TeamTitle", "Diwali offers week", "TeamDesc", "Stores near you run offers all week.",
                "TeamPhone", "9876543210", "TeamWeb", "http://www.fly2spot.example/diwali", "Teamimg", "", "TeamNotiContent", "Don't miss them!");
        assertEquals("Diwali offers week", n.extras.getString(Notification.EXTRA_TITLE));
        // With the default tone, the notification plays the app's raw "offer" sound.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/raw/offer"), n.sound);
        Intent tap = tapIntent(n);
        assertEquals(GCM_TeamAnnouncement.class.getName(), tap.getComponent().getClassName());
        assertEquals("7", tap.getStringExtra("teamid"));

        // Starting the screen with the tap intent shows the announcement's title and description.
        GCM_TeamAnnouncement team = start(GCM_TeamAnnouncement.class, tap);
        assertEquals("Diwali offers week", ((TextView) team.findViewById(R.id.txtTitleTeam)).getText().toString());
        assertEquals("Stores near you run offers all week.", ((TextView) team.findViewById(R.id.txtDescriptionTeam)).getText().toString());
        tap(team, "Website");
        next(DroidWebViewActivity.class);
        // Tapping Website opens the web view screen and leaves the announcement's URL in the
        // shared static webUrl.
        assertEquals("http://www.fly2spot.example/diwali", AllConstants.webUrl);
    }

    @Test
    public void productStoreOrderAndOfferPushesAreKeptAndOpenTheirScreensFromAPush() throws Exception {
        register("bea@push.example", "Bea");
        // The notification tone is turned off before these pushes, so the product notification has
        // no sound.
        userDetails.setNotificationTone("no", app);
        Notification product = push("notify_type", "Product", "ProductId", "11", "ProductTitle", "New arrivals", "ProductContent", "Shoes", "Productimg", "");
        // Each kind is stored in its own table under its id column: products, stores, orders, web
        // pages and offers.
        assertEquals(1, kept("productnotifytable", "prodids", "11"));
        assertNull(product.sound);
        assertEquals(SelectedProductDetails.class.getName(), tapIntent(product).getComponent().getClassName());
        assertEquals("11", tapIntent(product).getStringExtra("selprodid"));
        // A product opened from a push also carries "fromAct" set to "GCM".
        assertEquals("GCM", tapIntent(product).getStringExtra("fromAct"));

        Notification store = push("notify_type", "Store", "StoreIds", "12", "StoreTitle", "New store", "StoreContent", "Opened", "Storeimg", "");
        assertEquals(1, kept("storenotifytable", "storeids", "12"));
        assertEquals(SelectedStoreDetails.class.getName(), tapIntent(store).getComponent().getClassName());
        assertEquals("12", tapIntent(store).getStringExtra("selstoreid"));

        Notification order = push("notify_type", "Order", "OrderId", "13", "OrderTitle", "Order shipped", "OrderContent", "On its way", "Orderimg", "");
        assertEquals(1, kept("ordernotifytable", "orderids", "13"));
        assertEquals(SelectedOrderDetails.class.getName(), tapIntent(order).getComponent().getClassName());
        assertEquals("13", tapIntent(order).getStringExtra("selorderid"));

        Notification offer = push("notify_type", "offer", "Title", "Half price", "SubTitle", "", "StoreName", "Corner Cafe", "OfferCode", "HALF",
                "OfferId", "14", "offerLat", "12.97", "OfferLon", "77.59", "OfferPic", "", "OfferDesc", "All coffees", "StoreType", "Coffee Shop",
                "storeAddress", "1 MG Road", "storeContact", "9876543210", "storeId", "15", "storeWeb", "", "storePic", "", "storeRate", "4");
        assertEquals(1, kept("notifytable", "not_offid", "14"));
        assertEquals(SelectedOfferDetails.class.getName(), tapIntent(offer).getComponent().getClassName());
        // The offer's tap intent carries its id in "selOfferId".
        assertEquals("14", tapIntent(offer).getStringExtra("selOfferId"));
        // a second offer before the first was tapped opens the second
        offer = push("notify_type", "offer", "Title", "Free refill", "SubTitle", "", "StoreName", "Corner Cafe", "OfferCode", "FREE",
                "OfferId", "16", "offerLat", "12.97", "OfferLon", "77.59", "OfferPic", "", "OfferDesc", "Any coffee", "StoreType", "Coffee Shop",
                "storeAddress", "1 MG Road", "storeContact", "9876543210", "storeId", "15", "storeWeb", "", "storePic", "", "storeRate", "4");
        // After a second offer arrives, the tap intent carries the new offer's id, 16, not the
        // first one's.
        assertEquals("16", tapIntent(offer).getStringExtra("selOfferId"));

        // back from a screen a push opened leads home
        SelectedOrderDetails details = start(SelectedOrderDetails.class, tapIntent(order));
        details.onBackPressed();
        // Back from a screen opened by a push goes to MainActivity.
        next(MainActivity.class);
    }

    @Test
    public void aWebPushOpensItsPageAndAReminderOpensTheApp() throws Exception {
        register("cal@push.example", "Cal");
        Notification web = push("notify_type", "WebNotify", "WebId", "21", "WebTitle", "Festival guide", "WebContent", "Read it",
                "Webimg", "", "WebUrl", "http://www.fly2spot.example/guide");
        assertEquals(1, kept("webnotifytable", "webids", "21"));
        assertEquals(DroidWebViewActivity.class.getName(), tapIntent(web).getComponent().getClassName());
        assertEquals("yes", tapIntent(web).getStringExtra("Web"));
        // A web push stores its URL in webUrl with "?id=" and the user's id added.
        assertEquals("http://www.fly2spot.example/guide?id=" + userDetails.getUserId(app), AllConstants.webUrl);

        Notification reminder = push("notify_type", "LastUsedNotify");
        // A reminder push has a fixed text and opens the splash screen.
        assertEquals("Offers are waiting for You!", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashFly2Spot.class.getName(), tapIntent(reminder).getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentWithItsTypeAndStarsAndAnEmptyOneRefused() throws Exception {
        tapRow(register("dee@push.example", "Dee"), R.id.lvMain, "Feedback");
        FeedBack feedback = next(FeedBack.class);
        select(feedback, R.id.spnFeedbackType, "Suggestion");
        click(feedback, R.id.btnSendFeedback);
        // A feedback with an empty body is refused by a message in the status text, not by a
        // toast.
        assertEquals("Please Check! Empty Fields!!", ((TextView) feedback.findViewById(R.id.txtStatus)).getText().toString());

        type(feedback, R.id.txtFeedbackBody, "Show opening hours on the map");
        ((android.widget.RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(2.5f);
        click(feedback, R.id.btnSendFeedback);
        assertEquals("Message sent successfully!", ShadowToast.getTextOfLatestToast());
        java.util.Map<String, String> sent = Backend.find(backend.feedback, "userid", userDetails.getUserId(app));
        assertEquals("Suggestion", sent.get("type"));
        // The half-star rating is sent as "2.5", along with the chosen type and the registered
        // email.
        assertEquals("2.5", sent.get("rating"));
        assertEquals("dee@push.example", sent.get("email"));
    }
}
