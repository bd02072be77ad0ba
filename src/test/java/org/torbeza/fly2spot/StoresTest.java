/*
 * Drives a seller's store screens under Robolectric against the backend running in this JVM: the
 * store list, the map pin that fills in the address, the add and edit form, and the row menu for
 * delete, premium, boost and their readouts. Each test uses its own email, so one test's user and
 * stores don't mix with another's. Checks look at both the widgets and the backend's rows, through
 * store() and backendUser(). Money paths follow the backend's prices: a new user starts at a
 * balance of 0, and premium and boost charges come off that balance or are refused when it is
 * short.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.flytospot.AddNewStore;
import org.torbeza.fly2spot.flytospot.MapPinStore;
import org.torbeza.fly2spot.flytospot.MyStores;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A seller's stores: MyStores, MapPinStore and AddNewStore. */
public class StoresTest extends SellerTest {

    @Test
    public void pinningAPlaceThenTheFormAddsAStoreWithItsPhotoAndOffersAWebpage() throws Exception {
        // An empty list shows a single placeholder row, so row 0 is that message rather than a
        // store.
        MyStores stores = myStores("eve@example.com");
        assertEquals("No Business Available! Please Add New Business!", row(stores, R.id.lvStoresList, 0));
        tap(stores, "+ Add Business");
        MapPinStore pin = next(MapPinStore.class);
        Address here = new Address(Locale.getDefault());
        here.setAddressLine(0, "12 Pinto Road");
        here.setSubLocality("Ashok Nagar");
        here.setLocality("Bengaluru");
        here.setAdminArea("Karnataka");
        here.setCountryName("India");
        // The queued Address is what the geocoder answers when the map stops at the point below;
        // its parts come out joined by commas on the pin screen.
        HostGeocoder.answer.add(here);
        moveMap(pin, 12.9716, 77.5946);
        assertEquals("12 Pinto Road,Ashok Nagar,Bengaluru,Karnataka,India", ((TextView) pin.findViewById(R.id.txtAddress)).getText().toString());
        tap(pin, "Next >>");
        AddNewStore add = next(AddNewStore.class);
        // The form splits the pinned address: the address line and sub-locality go to the street
        // field, and locality, admin area and country go to the city line.
        assertEquals("12 Pinto Road,Ashok Nagar", ((TextView) add.findViewById(R.id.edtStoreAddress)).getText().toString());
        assertEquals("Bengaluru, Karnataka, India", ((TextView) add.findViewById(R.id.edtCityState)).getText().toString());

        fillStore(add, "Eve Shoes", "Footwear");
        click(add, R.id.btnRegisterStore);
        assertEquals("Business Added Successfully! ", ShadowToast.getTextOfLatestToast());
        // no website given: the paid webpage is offered at the home's price
        assertTrue(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("Rs.1999"));
        // Accepting the offer reaches the backend's createWebsite, which stamps the user with
        // webpageRequested.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Request Submitted successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(backendUser().containsKey("webpageRequested"));

        stores = back(MyStores.class);
        // The row is the store name followed by its rating out of 5.
        assertEquals("Eve Shoes  -  3.5/5", row(stores, R.id.lvStoresList, 0));
        Map<String, String> s = store("Eve Shoes");
        assertEquals("12.9716", s.get("lat"));
        assertEquals("Bengaluru", s.get("city"));
        assertEquals("+919876543210", s.get("contact"));
        assertEquals("09:00 AM - 09:30 PM", s.get("time"));
        assertEquals("M, Tu", s.get("days"));
        // The backend keeps each upload under /business/BizPics/ with a name it makes itself, so a
        // non-empty byte array there proves the photo reached it.
        assertTrue(backend.pictures.get("/business/BizPics/" + s.get("pics")).length > 0);
    }

    @Test
    public void editingAStoreKeepsItsPhotoAndUpdatesTheList() throws Exception {
        MyStores stores = addStore(myStores("fay@example.com"), "Fay Shoes");
        // Kept to compare after the edit: each new upload gets a fresh picN.jpg name, so an
        // unchanged value means the photo was not uploaded again.
        String pic = store("Fay Shoes").get("pics");
        tapRow(stores, R.id.lvStoresList, "Fay Shoes");
        choose("View/Edit Business");
        AddNewStore edit = next(AddNewStore.class);
        assertEquals("Fay Shoes", ((TextView) edit.findViewById(R.id.edtStoreName)).getText().toString());
        assertEquals("9876543210", ((TextView) edit.findViewById(R.id.edtStoreContact)).getText().toString());
        assertEquals("eveshoes.example", ((TextView) edit.findViewById(R.id.edtStoreUrl)).getText().toString());
        assertEquals("Open Time :  09:00 AM", ((TextView) edit.findViewById(R.id.btnOpenTime)).getText().toString());
        // the photo is served back under BizPics/
        assertTrue(((ImageView) edit.findViewById(R.id.storePic1)).getDrawable() instanceof BitmapDrawable);

        type(edit, R.id.edtStoreName, "Fay Footwear");
        click(edit, R.id.btnRegisterStore);
        assertEquals("Business Updated Successfully! ", ShadowToast.getTextOfLatestToast());
        stores = back(MyStores.class);
        assertTrue(row(stores, R.id.lvStoresList, 0).startsWith("Fay Footwear"));
        Map<String, String> s = store("Fay Footwear");
        // The backend's pictures() falls back to the editImg1 field when no image1 is posted,
        // which is how the kept name survives the edit.
        assertEquals(pic, s.get("pics"));
        assertEquals("09:00 AM - 09:30 PM", s.get("time"));
    }

    @Test
    public void deletingAStoreRemovesItHereAndOnTheBackend() throws Exception {
        MyStores stores = addStore(myStores("gus@example.com"), "Gus Shoes");
        tapRow(stores, R.id.lvStoresList, "Gus Shoes");
        choose("Delete Business");
        // Declining the confirmation leaves the store in place, in the list and on the backend.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(row(stores, R.id.lvStoresList, 0).startsWith("Gus Shoes"));
        tapRow(stores, R.id.lvStoresList, "Gus Shoes");
        choose("Delete Business");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Business Deleted Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("No Business Available! Please Add New Business!", row(stores, R.id.lvStoresList, 0));
        // DeleteStores also drops the store's offers and products, so nothing keyed by its id is
        // left behind.
        assertNull(store("Gus Shoes"));
    }

    @Test
    public void premiumAndBoostAreChargedFromTheBalanceAndRefusedWhenShort() throws Exception {
        MyStores stores = addStore(myStores("hal@example.com"), "Hal Shoes");
        tapRow(stores, R.id.lvStoresList, "Hal Shoes");
        choose("Boost Offer");
        // Boosting needs premium mode, and a new store starts in seller mode.
        assertEquals("This Option only for Premium Stores/Business!!", ShadowToast.getTextOfLatestToast());

        tapRow(stores, R.id.lvStoresList, "Hal Shoes");
        choose("Make Premium");
        Spinner plans = popup().findViewById(R.id.spn_premiummonths);
        assertEquals(5, plans.getCount());
        plans.setSelection(1);
        // A new user's balance is 0, so the plan's charge fails and the backend answers flag 2;
        // the store's mode stays seller.
        idle();
        tap(popup(), "Upgrade");
        idle();
        assertEquals("You Do Not Have Sufficient Balance! Please Recharge!!", ShadowToast.getTextOfLatestToast());
        assertEquals("seller", store("Hal Shoes").get("mode"));

        // After the 3500 credit, the upgrade takes 3000, the one-month plan that carries 10
        // offers. That leaves 500 on the backend, in the app's saved details and in the local
        // store table.
        credit(3500);
        tap(popup(), "Upgrade");
        idle();
        assertEquals("Congrats! Your Business Successfully Upgraded to Premium!", ShadowToast.getTextOfLatestToast());
        assertEquals("premium", store("Hal Shoes").get("mode"));
        assertEquals("500", backendUser().get("balance"));
        assertEquals("500", userDetails.getBalance(app));
        UserDataBase udb = new UserDataBase(app);
        Cursor local = udb.getStoreInfo(udb);
        local.moveToFirst();
        // Column 15 of the local store row is read as the store's mode.
        assertEquals("premium", local.getString(15));

        tapRow(stores, R.id.lvStoresList, "Hal Shoes");
        choose("Boost Offer");
        Spinner boost = popup().findViewById(R.id.spn_boostOffers);
        boost.setSelection(2);
        idle();
        // A boost is billed at 100 per offer, so two offers show Rs. 200.0. Paying it leaves 500 -
        // 200 = 300 and adds 2 to the store's remaining offers.
        assertEquals("Your Bill Amount: Rs. 200.0", ((TextView) popup().findViewById(R.id.tvxBoostBill)).getText().toString());
        tap(popup(), "Boost");
        idle();
        assertEquals("Yikes! Offers Boosted Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("300", backendUser().get("balance"));
        tapRow(stores, R.id.lvStoresList, "Hal Shoes");
        choose("Boost Offer");
        boost = popup().findViewById(R.id.spn_boostOffers);
        // At 100 per offer this choice costs more than the 300 left, so the charge is refused.
        boost.setSelection(4);
        idle();
        tap(popup(), "Boost");
        idle();
        assertEquals("Recharge your Account to Boost Offers!", ShadowToast.getTextOfLatestToast());

        tapRow(stores, R.id.lvStoresList, "Hal Shoes");
        choose("Remaining Offers");
        // Remaining offers are the 10 from the plan plus the 2 boosted, which makes 12.
        assertEquals("12", ((TextView) popup().findViewById(R.id.tvxRemainingOffers)).getText().toString());
        tapRow(stores, R.id.lvStoresList, "Hal Shoes");
        choose("Premium Expiry");
        // The popup shows the expiry date that the app posted with the upgrade, exactly as the
        // backend kept it.
        assertEquals(store("Hal Shoes").get("premiumExpiry"), ((TextView) popup().findViewById(R.id.tvxRemainingOffers)).getText().toString());
        assertFalse(store("Hal Shoes").get("premiumExpiry").isEmpty());
    }

    @Test
    public void theFormsFieldChecksShowTheirMessages() throws Exception {
        MyStores stores = myStores("ida@example.com");
        tap(stores, "+ Add Business");
        MapPinStore pin = next(MapPinStore.class);
        moveMap(pin, 12.9716, 77.5946);
        tap(pin, "Next >>");
        AddNewStore add = next(AddNewStore.class);
        TextView status = (TextView) add.findViewById(R.id.txtStatus);
        // The checks run in a fixed order and the status line shows only the first one that fails.
        // Each step below fixes one field and expects the next message.
        click(add, R.id.btnRegisterStore);
        assertEquals("Empty Fields! Please Check!!", status.getText().toString());
        type(add, R.id.edtStoreName, "Ida Books");
        type(add, R.id.edtStoreAddress, "1 Church St");
        // Five digits, so the mobile check fails once a type is chosen.
        type(add, R.id.edtStoreContact, "98765");
        type(add, R.id.edtemail, "ida@example.com");
        click(add, R.id.btnRegisterStore);
        assertEquals("Please Select the Business Type!!", status.getText().toString());
        ((Spinner) add.findViewById(R.id.spnstoreType)).setSelection(30);
        // With a business type selected, the next failure is the mobile number.
        idle();
        click(add, R.id.btnRegisterStore);
        assertEquals("Please Enter a Valid Mobile Number !!", status.getText().toString());
        type(add, R.id.edtStoreContact, "9876543210");
        // Three letters, one short of the four the form requires.
        type(add, R.id.edtStoreProducts, "Pen");
        click(add, R.id.btnRegisterStore);
        assertEquals("Product or Service Name must be atleast 4 characters!", status.getText().toString());
        type(add, R.id.edtStoreProducts, "Books");
        click(add, R.id.btnRegisterStore);
        assertEquals("Please Select the Open & Close Time!!", status.getText().toString());
        // Only the open time is set, so the next message names the close time alone.
        pickTime(add, R.id.btnOpenTime, 9, 0);
        click(add, R.id.btnRegisterStore);
        assertEquals("Please Select a Close Time!!", status.getText().toString());
        pickTime(add, R.id.btnCloseTime, 18, 0);
        click(add, R.id.btnRegisterStore);
        assertEquals("Please select the working days!!", status.getText().toString());
        click(add, R.id.selectDays);
        click(add, R.id.btnSat);
        click(add, R.id.btnRegisterStore);
        // Every field passes but there is no photo, so nothing is posted and the backend holds no
        // such store.
        assertEquals("Please Select an Image for the Store!", status.getText().toString());
        assertNull(store("Ida Books"));
        // a post the server fails says so and leaves no progress dialog
        takePhoto(add, R.id.storePic1);
        // With AddNewStore failing, the backend's handler throws before the endpoint runs and
        // answers with status 500, so no store row is created.
        whileFailing("AddNewStore", () -> click(add, R.id.btnRegisterStore));
        assertEquals("Oops! Some Problem Occurred! Try Again!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(store("Ida Books"));
    }
}
