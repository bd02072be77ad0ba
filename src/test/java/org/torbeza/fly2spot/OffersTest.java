/*
 * These tests cover a seller's offers: each test adds a store through MyStores and reaches
 * MyOfferActivity through the store row's "Add/View Offers" choice. The helpers chain in order:
 * offerForm opens AddNewOffer and types its title, description and code, endIn sets the end date
 * through the date dialog, and create attaches a photo, submits and returns to the offer list.
 * Results are read from the list rows, toasts, the backend's offer, user and store records, and
 * the device's local Offers table. From the asserted numbers, a 600 m nearby offer for 5 days
 * costs 100, and a featured offer for 21 days costs 1050.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.flytospot.AddNewOffer;
import org.torbeza.fly2spot.flytospot.EditOffer;
import org.torbeza.fly2spot.flytospot.MyOfferActivity;
import org.torbeza.fly2spot.flytospot.MyStores;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A store's offers: MyOfferActivity, AddNewOffer and EditOffer. */
public class OffersTest extends SellerTest {

    /**
     * The store is added first; its row's menu is where the offer list is opened from.
     */
    MyOfferActivity myOffers(String email) throws Exception {
        MyStores stores = addStore(myStores(email), "Deal Shop");
        tapRow(stores, R.id.lvStoresList, "Deal Shop");
        choose("Add/View Offers");
        return next(MyOfferActivity.class);
    }

    /** Picks the offer's end date, days from today. */
    static void endIn(AddNewOffer add, int days) {
        // Calendar.add rolls over month and year ends, and a negative count gives a past date,
        // which the form test uses to get the invalid-date message.
        click(add, R.id.btnChooseDate);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, days);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        // Confirming the dialog hands the picked date to the form.
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    AddNewOffer offerForm(MyOfferActivity offers, String title) {
        tap(offers, "+ Add Offer");
        AddNewOffer add = next(AddNewOffer.class);
        type(add, R.id.title, title);
        type(add, R.id.desc, "On all shoes this week");
        type(add, R.id.code, "SHOE20");
        return add;
    }

    MyOfferActivity create(AddNewOffer add) throws Exception {
        // A photo is needed; without one the form shows "Please Select an Offer Image!".
        takePhoto(add, R.id.profilePic1);
        click(add, R.id.newOffer_button);
        return back(MyOfferActivity.class);
    }

    MyOfferActivity nearbyOffer(MyOfferActivity offers, String title) throws Exception {
        AddNewOffer add = offerForm(offers, title);
        select(add, R.id.spinOfferType, "NearBy Offer!");
        select(add, R.id.spinofferRange, "600 Meter");
        endIn(add, 5);
        // The asserted price for 600 m over 5 days is 100, so with 1500 credited the balance drops
        // to 1400.
        assertEquals("Offer Price: Rs. 100.0", ((TextView) add.findViewById(R.id.billamount)).getText().toString());
        return create(add);
    }

    /**
     * Looks up the offer by title among the signed-in seller's backend offers; it is null when no
     * such offer exists.
     */
    Map<String, String> offer(String title) {
        return mine(backend.offers, "title", title);
    }

    @Test
    public void nearbyAndFeaturedOffersAreChargedByRangeAndDays() throws Exception {
        MyOfferActivity offers = myOffers("nia@example.com");
        // A store with no offers shows this prompt as its only row.
        assertEquals("No Offers Available! Please Add a New Offer!", row(offers, R.id.lvMyOffersList, 0));
        credit(1500);
        offers = nearbyOffer(offers, "Monsoon sale");
        assertEquals("Yikes! Offer Created Successfully!!", ShadowToast.getTextOfLatestToast());
        assertEquals("1. Monsoon sale", row(offers, R.id.lvMyOffersList, 0));
        Map<String, String> near = offer("Monsoon sale");
        assertEquals("600", near.get("range"));
        // the offer takes its store's place
        assertEquals("12.9716", near.get("lat"));
        // The uploaded image is stored under /business/adPics/ plus the offer's pics value and
        // must not be empty.
        assertTrue(backend.pictures.get("/business/adPics/" + near.get("pics")).length > 0);
        assertEquals("1400", backendUser().get("balance"));

        AddNewOffer add = offerForm(offers, "Year end sale");
        select(add, R.id.spinOfferType, "Featured Offer!");
        // an end date three weeks on, into the next year when today is late in December
        endIn(add, 21);
        // 21 days at the asserted 1050 is 50 a day for a featured offer, and 1400 − 1050 leaves
        // 350.
        assertEquals("Offer Price: Rs. 1050.0", ((TextView) add.findViewById(R.id.billamount)).getText().toString());
        offers = create(add);
        assertEquals("featured", offer("Year end sale").get("type"));
        assertEquals("350", backendUser().get("balance"));
        // The balance cached on the device must match the backend's after the charge.
        assertEquals("350", userDetails.getBalance(app));
        assertEquals("2. Year end sale", row(offers, R.id.lvMyOffersList, 1));

        // deleting the store takes its offers off the device too
        offers.finish();
        MyStores stores = back(MyStores.class);
        tapRow(stores, R.id.lvStoresList, "Deal Shop");
        choose("Delete Business");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The query runs against the device's own database, and try-with-resources closes the
        // cursor.
        try (Cursor local = new UserDataBase(app).getReadableDatabase().rawQuery("SELECT * FROM Offers WHERE offerId = ?", new String[]{near.get("offerId")})) {
            assertEquals(0, local.getCount());
        }
    }

    @Test
    public void anOfferTheBalanceDoesNotCoverIsRefused() throws Exception {
        // No credit is given, so the 100 price is more than the balance and the post is refused
        // before any offer is stored.
        MyOfferActivity offers = nearbyOffer(myOffers("oli@example.com"), "Flash sale");
        assertEquals("You do not have enough balance! Please Recharge!", ShadowToast.getTextOfLatestToast());
        assertNull(offer("Flash sale"));
        assertEquals("No Offers Available! Please Add a New Offer!", row(offers, R.id.lvMyOffersList, 0));
    }

    @Test
    public void aPremiumStoresOfferIsFreeAndTakesOneOfItsOffers() throws Exception {
        MyStores stores = addStore(myStores("pia@example.com"), "Deal Shop");
        credit(3000);
        tapRow(stores, R.id.lvStoresList, "Deal Shop");
        choose("Make Premium");
        ((Spinner) popup().findViewById(R.id.spn_premiummonths)).setSelection(1);
        idle();
        tap(popup(), "Upgrade");
        tapRow(stores, R.id.lvStoresList, "Deal Shop");
        choose("Add/View Offers");
        AddNewOffer add = offerForm(next(MyOfferActivity.class), "Members day");
        // A premium store's form shows no price, and no offer type is picked, yet the stored type
        // is "featured".
        assertEquals("No Charges for Premium Users!", ((TextView) add.findViewById(R.id.billamount)).getText().toString());
        endIn(add, 2);
        create(add);
        assertEquals("Yikes! Offer Created Successfully!!", ShadowToast.getTextOfLatestToast());
        assertEquals("featured", offer("Members day").get("type"));
        assertEquals("0", backendUser().get("balance"));
        // The store's count of remaining offers drops by one for this offer.
        assertEquals("9", store("Deal Shop").get("remainingOffers"));
    }

    @Test
    public void editingCheckingApprovalAndDeletingAnOffer() throws Exception {
        MyOfferActivity offers = myOffers("raj@example.com");
        // A credit of 100 exactly covers the 600 m, 5-day nearby offer.
        credit(100);
        offers = nearbyOffer(offers, "Diwali deal");
        tapRow(offers, R.id.lvMyOffersList, "1. Diwali deal");
        choose("View/Edit Offer");
        EditOffer edit = next(EditOffer.class);
        assertEquals("SHOE20", ((TextView) edit.findViewById(R.id.tvEdtCode)).getText().toString());
        assertTrue(((TextView) edit.findViewById(R.id.tvxExpiryDate)).getText().toString().startsWith("Offer Expires On: "));
        type(edit, R.id.tvEdtTitle, "Diwali mega deal");
        click(edit, R.id.btnSaveOffer);
        assertEquals("Offer Updated Successfully!", ShadowToast.getTextOfLatestToast());
        offers = back(MyOfferActivity.class);
        assertEquals("1. Diwali mega deal", row(offers, R.id.lvMyOffersList, 0));
        assertEquals("Diwali mega deal", offer("Diwali mega deal").get("title"));

        tapRow(offers, R.id.lvMyOffersList, "1. Diwali");
        choose("Offer Status");
        assertEquals("This Offer is Pending for Approval!!", ShadowToast.getTextOfLatestToast());
        // Approval is set straight on the backend record, so the next status check should read it
        // as approved.
        offer("Diwali mega deal").put("approval", "Approved");
        tapRow(offers, R.id.lvMyOffersList, "1. Diwali");
        choose("Offer Status");
        assertEquals("This Offer has been Approved!!", ShadowToast.getTextOfLatestToast());

        tapRow(offers, R.id.lvMyOffersList, "1. Diwali");
        choose("Delete Offer");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Offer Deleted Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("No Offers Available! Please Add a New Offer!", row(offers, R.id.lvMyOffersList, 0));
        assertNull(offer("Diwali mega deal"));
    }

    @Test
    public void anExpiredOfferIsRenewedForADayAndCharged() throws Exception {
        MyOfferActivity offers = myOffers("sam@example.com");
        // 100 pays for the offer and the remaining 20 for the renewal, which leaves the balance at
        // 0.
        credit(120);
        offers = nearbyOffer(offers, "Weekend deal");
        // the offer's days go by
        offer("Weekend deal").put("expiry", "01/01/2020 10:00:00");
        tapRow(offers, R.id.lvMyOffersList, "1. Weekend deal");
        choose("View/Edit Offer");
        EditOffer edit = next(EditOffer.class);
        assertEquals("This offer is expired!!", ((TextView) edit.findViewById(R.id.tvxExpiryDate)).getText().toString());
        // An expired offer's fields are locked, and the save button asks to renew instead of
        // saving edits.
        assertFalse(edit.findViewById(R.id.tvEdtTitle).isEnabled());
        click(edit, R.id.btnSaveOffer);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Offer Renewed Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backendUser().get("balance"));
        // The renewal moves the expiry off the past date that was set above.
        assertFalse(offer("Weekend deal").get("expiry").startsWith("01/01/2020"));
    }

    @Test
    public void theOfferFormsFieldChecksShowTheirMessages() throws Exception {
        MyOfferActivity offers = myOffers("tia@example.com");
        // The title is left empty so the form's checks can be stepped through one at a time.
        AddNewOffer add = offerForm(offers, "");
        TextView status = (TextView) add.findViewById(R.id.txtStatus);
        // The checks run in this order: type, range, validity, a date not in the past, empty
        // fields, then the image; each click fixes one and exposes the next.
        click(add, R.id.newOffer_button);
        assertEquals("Please Select the Offer Type", status.getText().toString());
        select(add, R.id.spinOfferType, "NearBy Offer!");
        click(add, R.id.newOffer_button);
        assertEquals("Please Select the Offer Range", status.getText().toString());
        select(add, R.id.spinofferRange, "300 Meter");
        click(add, R.id.newOffer_button);
        assertEquals("Please Select the Offer Validity", status.getText().toString());
        endIn(add, -2);
        click(add, R.id.newOffer_button);
        assertEquals("Please Select a valid Offer Date", status.getText().toString());
        endIn(add, 3);
        click(add, R.id.newOffer_button);
        // From the empty-field check on, messages come as toasts, not in the status line.
        assertEquals("Please check! Empty Field!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.title, "Clearance");
        click(add, R.id.newOffer_button);
        assertEquals("Please Select an Offer Image!", ShadowToast.getTextOfLatestToast());
        // a refused form leaves no progress dialog over it
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(offer("Clearance"));
        // nor does a post the server fails
        takePhoto(add, R.id.profilePic1);
        // The backend's AddNewOffer call fails only for this click.
        whileFailing("AddNewOffer", () -> click(add, R.id.newOffer_button));
        assertEquals("Oops! Some Problem Occurred! Please Try Again Later!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(offer("Clearance"));
    }
}
