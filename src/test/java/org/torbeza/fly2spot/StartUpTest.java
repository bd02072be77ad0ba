/*
 * Runs the app's first screens under Robolectric against the backend replacement, with an account
 * on the device standing for the user's email. Each test drives the splash and checks where it
 * leads: to registration for an account the backend lacks, to the home for a known one, or to a
 * toast when there is no account or the login check fails. Registration results are read back from
 * three places: the backend's user rows, the local UserDataBase rows and the userDetails values.
 * The local database and the preferences file are both named fly2spot, and clearing them makes the
 * app start as on a fresh device.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.RegisterFly2Spot;
import org.torbeza.fly2spot.flytospot.SplashFly2Spot;
import org.torbeza.fly2spot.flytospot.UserDataBase;
import org.torbeza.fly2spot.flytospot.userDetails;

/** The splash, the registration and the home. */
public class StartUpTest extends AppTest {

    @Test
    public void unknownAccountIsSentToRegistration() {
        // The backend has no user with this email, so the splash must open registration with the
        // email filled in from the account.
        addAccount("nobody@example.com");
        RegisterFly2Spot reg = splash(RegisterFly2Spot.class);
        assertEquals("nobody@example.com", ((android.widget.TextView) reg.findViewById(R.id.txtRegEmail)).getText().toString());
    }

    @Test
    public void registeringLandsOnHomeWithTheUserKeptAndPushRegistered() {
        register("ann@example.com", "Ann");
        String ann = userDetails.getUserId(app);
        // a second user, on a second device
        app.deleteDatabase("fly2spot");
        app.getSharedPreferences("fly2spot", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(android.accounts.AccountManager.get(app)).removeAllAccounts();
        register("bob@example.com", "Bob");
        String bob = userDetails.getUserId(app);
        // Distinct ids show the backend made Bob a new user rather than handing back Ann's.
        assertNotEquals(ann, bob);

        Map<String, String> user = backendUser();
        assertEquals("Bob", user.get("name"));
        assertEquals("bob@example.com", user.get("email"));
        // Only Bob's row may be in the local table; column 7 holds the user id and column 8 the
        // push registration id, as the asserts below read them.
        Cursor local = new UserDataBase(app).getInfo(new UserDataBase(app));
        assertEquals(1, local.getCount());
        local.moveToFirst();
        assertEquals(bob, local.getString(7));
        // the registration id reached the user's account, the local row and the push server
        String regId = user.get("regId");
        assertTrue(regId.length() > 0);
        assertEquals(regId, local.getString(8));
        // The registration id may reach the push server's list later than the home shows, so it is
        // polled through waitFor rather than asserted once.
        waitFor(() -> Backend.find(backend.pushRegIds, "regId", regId) != null);
        // the home refreshed the balance and the prices of the paid features
        assertEquals("0", userDetails.getBalance(app));
        assertEquals(10, userDetails.getNearOfferPrice(app));
        assertEquals(4, userDetails.getPremiumOfferPrice(app).split(",").length);
    }

    @Test
    public void knownAccountGoesHomeAndTheNextStartUsesTheLocalRow() {
        register("cy@example.com", "Cy");
        String cy = userDetails.getUserId(app);
        // The store and offer rows go straight into the backend's lists, as if made on the old
        // device, so only the backend can supply them to the new one.
        backend.stores.add(Backend.row("storeId", "s" + cy, "userId", cy, "name", "Cy Shoes", "mode", "seller", "type", "Footwear",
                "rating", "4.0", "address", "MG Road", "contact", "+919876543210", "email", "cy@example.com",
                "website", "", "time", "09:00 AM - 09:00 PM", "days", "M, Tu"));
        backend.offers.add(Backend.row("offerId", "o" + cy, "storeId", "s" + cy, "userId", cy, "title", "Half price"));
        // a new device with the same account: the backend knows it and refills the local tables
        app.deleteDatabase("fly2spot");
        app.getSharedPreferences("fly2spot", Context.MODE_PRIVATE).edit().clear().commit();
        // With the account known, the splash skips registration and goes home, and the user, store
        // and offer tables are filled again on the way.
        MainActivity home = splash(MainActivity.class);
        assertEquals(cy, userDetails.getUserId(app));
        assertEquals("Cy", userDetails.getUserName(app));
        UserDataBase udb = new UserDataBase(app);
        Cursor stores = udb.getStoreInfo(udb);
        assertEquals(1, stores.getCount());
        stores.moveToFirst();
        // Column 2 of the store table holds the name and column 4 the address.
        assertEquals("Cy Shoes", stores.getString(2));
        assertEquals("MG Road", stores.getString(4));
        assertEquals(1, udb.getOfferInfo(udb, "s" + cy).getCount());
        home.finish();

        // the next start takes the user from the local row, with the right user id
        app.getSharedPreferences("fly2spot", Context.MODE_PRIVATE).edit().remove("userId").commit();
        // The local tables were left in place, so they are all this start has to give back Cy's
        // id.
        splash(MainActivity.class);
        assertEquals(cy, userDetails.getUserId(app));
    }

    @Test
    public void noAccountShowsTheToast() {
        // No account is added, so the splash is built directly and has no email to look up.
        Robolectric.buildActivity(SplashFly2Spot.class).setup();
        // idle lets the splash's queued work run before the toast and the started activities are
        // checked.
        idle();
        assertEquals("Please Configure your Email Address to continue!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLoginCheckThatFailsSaysSoAndCloses() {
        addAccount("eve@example.com");
        // whileFailing makes the userCheck call fail while the splash starts, so its error path
        // runs.
        whileFailing("userCheck", () -> start(SplashFly2Spot.class, null));
        assertEquals("Oops! Some Problem Occurred! Please Try Again Later!", ShadowToast.getTextOfLatestToast());
        // On that error the splash finishes itself instead of moving on.
        assertTrue(screens.peek().get().isFinishing());
    }

    @Test
    public void emptyRegistrationFieldIsRefused() {
        addAccount("dee@example.com");
        RegisterFly2Spot reg = splash(RegisterFly2Spot.class);
        type(reg, R.id.edtRegName, "Dee");
        type(reg, R.id.edtRegMobile, "9876543210");
        type(reg, R.id.edtRegCountry, "India");
        type(reg, R.id.edtRegState, "Kerala");
        // One field the form needs is never filled before the tap; the refusal must start no
        // screen and must create no backend user, as the last two asserts check.
        click(reg, R.id.btnRegister);
        assertEquals("Please Check! Empty Fields!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(Backend.find(backend.users, "email", "dee@example.com"));
    }

    /**
     * Polls done until it holds, calling idle and sleeping 20 ms between checks, and fails with
     * "timed out" once 5000 ms have passed. A condition that turns true on its third check returns
     * after two idle-and-sleep rounds, some 40 ms. An interrupt ends the wait as an
     * AssertionError.
     */
    static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
