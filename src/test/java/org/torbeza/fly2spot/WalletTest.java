/*
 * Runs a shopper's appointment list and wallet recharge under Robolectric against the backend
 * running in this JVM. Appointments are seeded by calling the backend's SetAppointment directly,
 * then listed and cancelled through the row menu. pay() opens the recharge screen and captures the
 * PayPalPayment that the app hands to PayPal's PaymentActivity, and the tests check its amount in
 * dollars. The last test feeds a built confirmation back as PayPal's result and checks the credit
 * on the backend and in the app.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.AppointmentDetails;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.PaymentReview;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A shopper's appointments and wallet recharge. */
public class WalletTest extends ShopperTest {

    @Test
    public void theBookedAppointmentsAreListedAndOneIsCancelled() throws Exception {
        MainActivity home = shopper("sia@wallet.example", "Kolar", 13.1367, 78.1292);
        String store = shop("Tej Salon", "Men's Saloon/Hair Stylist", "Kolar", 13.1367, 78.1292);
        String haircut = product(store, "Haircut", "Hair", "Tej", "300", "300", "0", "");
        String shave = product(store, "Shave", "Hair", "Tej", "150", "150", "0", "");
        // Seeded straight through the backend, so both appointments start Pending and list in
        // insertion order: the haircut at 0 and the shave at 1.
        backend.call("SetAppointment", "userid", userDetails.getUserId(app), "prodid", haircut, "appointment", "21 Dec, Monday- 11:00 AM");
        backend.call("SetAppointment", "userid", userDetails.getUserId(app), "prodid", shave, "appointment", "22 Dec, Tuesday- 04:00 PM");
        tapRow(home, R.id.lvMain, "My Appointments");
        AppointmentDetails list = next(AppointmentDetails.class);
        assertEquals(2, ((android.widget.ListView) list.findViewById(R.id.listViewAppointment)).getCount());
        assertEquals("Shave", rowText(list, R.id.listViewAppointment, 1, R.id.txtAppmntTitle));
        assertEquals("22 Dec, Tuesday- 04:00 PM", rowText(list, R.id.listViewAppointment, 1, R.id.txtAppmntDateTime));

        tapRow(list, R.id.listViewAppointment, 1);
        choose("Cancel Appointment");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Your appointment has been cancelled!", ShadowToast.getTextOfLatestToast());
        // Only the chosen row changes, because the backend looks the appointment up by both the
        // user and its id.
        assertEquals("Cancelled", Backend.find(backend.appointments, "prodid", shave).get("status"));
        assertEquals("Pending", Backend.find(backend.appointments, "prodid", haircut).get("status"));

        // a cancellation the server fails says so
        tapRow(list, R.id.listViewAppointment, 0);
        choose("Cancel Appointment");
        // The failing endpoint answers with status 500, so the haircut stays Pending.
        whileFailing("cancelAppointment", () -> answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("oops! Some Problem Occurred! Please Try Again!", ShadowToast.getTextOfLatestToast());
        assertEquals("Pending", Backend.find(backend.appointments, "prodid", haircut).get("status"));
    }

    /** The recharge screen with the amount typed and PayPal pressed; the payment PayPal is asked for. */
    PayPalPayment pay(String email, String country, String amount) {
        MainActivity home = shopper(email, "Kolar", 13.1367, 78.1292);
        userDetails.setCountry(country, app);
        tapRow(home, R.id.lvMain, "Recharge Wallet");
        PaymentReview recharge = next(PaymentReview.class);
        // The amount is typed into the view whose id is pager, as the screen lays it out.
        type(recharge, R.id.pager, amount);
        tap(recharge, "Pay with PayPal");
        // The next started activity must be PayPal's PaymentActivity; the payment to make travels
        // in its EXTRA_PAYMENT extra.
        Intent paypal = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), paypal.getComponent().getClassName());
        return paypal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
    }

    @Test
    public void dollarsArePaidAsTheyAre() throws Exception {
        assertEquals("20", pay("tom@wallet.example", "United States", "20").toJSONObject().getString("amount"));
        // Screens for United States users label the amount in dollars.
        assertEquals(" in Dollars ($)", ((TextView) screens.peek().get().findViewById(R.id.relLayProductList)).getText().toString());
    }

    @Test
    public void rupeesArePaidInDollarsAtTheStoredRate() throws Exception {
        // Rupees are divided by the backend's indianCurrency rate of 65, so 650 / 65 = 10 dollars.
        assertEquals("10", pay("uma@wallet.example", "India", "650").toJSONObject().getString("amount"));
    }

    @Test
    public void anEmptyAmountShowsItsMessage() throws Exception {
        MainActivity home = shopper("val@wallet.example", "Kolar", 13.1367, 78.1292);
        tapRow(home, R.id.lvMain, "Recharge Wallet");
        PaymentReview recharge = next(PaymentReview.class);
        tap(recharge, "Pay with PayPal");
        assertEquals("Please Check! Empty Field!", ((TextView) recharge.findViewById(R.id.tvxtxsstatus)).getText().toString());
    }

    @Test
    public void aPaidConfirmationCreditsTheBalance() throws Exception {
        PayPalPayment payment = pay("wes@wallet.example", "India", "650");
        // The constructors are reached by reflection with setAccessible, so the test can build the
        // confirmation that PayPal's activity would return.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        PaymentConfirmation paid = confirmation.newInstance("live", payment,
                proof.newInstance("approved", "PAY-42", "2026-12-17T06:40:00Z", "sale", "TX-42"));
        Activity recharge = screens.peek().get();
        // Delivered as the result of the PaymentActivity request with RESULT_OK, the way a
        // completed payment comes back.
        shadowOf(recharge).receiveResult(new Intent(recharge, PaymentActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, paid));
        idle();
        assertEquals("Recharge Successful!", ShadowToast.getTextOfLatestToast());
        // The balance goes from a new user's 0 to 650, the rupee amount typed, not the 10 dollars
        // sent to PayPal. The backend keeps PAY-42, so a second post of that payment id would be
        // refused.
        assertEquals("650", backendUser().get("balance"));
        assertEquals("650", userDetails.getBalance(app));
        assertNotNull(Backend.find(backend.recharges, "paymentid", "PAY-42"));
    }
}
