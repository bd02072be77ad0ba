/*
 * Drives shopping flows end to end through the inherited helpers. Each test seeds a shopper, shops
 * and products in the backend replacement, fills the cart through the backend's AddToCart call,
 * then opens ViewCart and CompleteOrder as Android would. Assertions read both the screen text and
 * the backend's rows, so a test checks what the user sees and what was stored. The order of steps
 * matters: shopper comes first so userDetails holds a user id, then products, then the cart and
 * checkout.
 */
package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.CompleteOrder;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.MyOrders;
import org.torbeza.fly2spot.flytospot.SelectedOrderDetails;
import org.torbeza.fly2spot.flytospot.ViewCart;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A shopper's cart, checkout and orders. */
public class CartTest extends ShopperTest {

    /** The product in the size given, as a product list's cart icon puts it in the user's cart. */
    void toCart(String prodId, String size) throws Exception {
        // prodId must already be a row in backend.products, since its storeid is looked up there.
        // The city is fixed at Hosur, matching every shopper in these tests.
        backend.call("AddToCart", "userid", userDetails.getUserId(app), "usercity", "Hosur", "prodid", prodId,
                "storeid", Backend.find(backend.products, "prodid", prodId).get("storeid"), "prodsize", size);
    }

    /** The products, without a size, in the user's cart, then the cart. */
    ViewCart cart(String... prodIds) throws Exception {
        // Each product goes in once with an empty size; sized products are added through toCart
        // directly.
        for (String id : prodIds) {
            toCart(id, "");
        }
        // Started after the adds, so the screen loads the cart as the backend stores it.
        return start(ViewCart.class, new Intent(app, ViewCart.class));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A row's view, as the cart list draws it. */
    static View row(ViewCart cart, int position) {
        // Builds a fresh row through the adapter with no view to reuse, so it exists even before
        // the list is laid out. The tests click buttons on these rows and then read the totals on
        // the screen.
        ListView list = (ListView) cart.findViewById(R.id.cartListView);
        return list.getAdapter().getView(position, null, list);
    }

    /** The cart checked out to the address, with the promo code if one is given. */
    CompleteOrder checkout(ViewCart cart, String promo) {
        tap(cart, "Place Order");
        CompleteOrder order = next(CompleteOrder.class);
        click(order, R.id.btnAddress);
        // The address form opens in a popup window, not in the activity's own views.
        View address = popup();
        ((EditText) address.findViewById(R.id.edtAddressTitle)).setText("Home");
        ((EditText) address.findViewById(R.id.edtAddress)).setText("4 Lake Road, Hosur");
        // The cast selects the overload below, which asserts that something was tapped and runs
        // posted work.
        tap((android.view.ViewGroup) address, "Deliver Here");
        // A null promo leaves the promo field untouched.
        if (promo != null) {
            type(order, R.id.edtPromo, promo);
            tap(order, "Apply");
        }
        return order;
    }

    static void tap(android.view.ViewGroup v, String text) {
        // The cast to View calls AppTest's boolean tap instead of recursing into this overload.
        org.junit.Assert.assertTrue(tap((View) v, text));
        idle();
    }

    @Test
    public void twoStoresItemsAreTotalledWithEachStoresShippingAndOneIsRemoved() throws Exception {
        shopper("mia@cart.example", "Hosur", 12.7409, 77.8253);
        String shirt = product(shop("Nia Shirts", "Clothing & Textile", "Hosur", 12.7409, 77.8253), "Oxford Shirt", "Men", "Arrow", "1500", "1200", "20", "");
        String belt = product(shop("Ola Leather", "Accessories Store", "Hosur", 12.7409, 77.8253), "Leather Belt", "Men", "Hidesign", "900", "900", "0", "");
        ViewCart cart = cart(shirt, belt);
        // The shirt is listed at 1200 with its store's ₹50 shipping beside it.
        assertEquals("₹ 1200 + ₹ 50 (Shipping Charge)", ((TextView) row(cart, 0).findViewById(R.id.txtTotal)).getText().toString());
        // Billing leaves out shipping: 1200 + 900 = 2100, while shipping is ₹50 for each of the
        // two stores, so ₹100.
        assertEquals("Billing Amt: ₹ 2100", text(cart, R.id.txtTotalAmt));
        assertEquals("Shipping Charge: ₹ 100", text(cart, R.id.txtShippingCharge));

        View first = row(cart, 0);
        first.findViewById(R.id.btnMore).performClick();
        // One tap on more raises the quantity to 2, making the row 2 × 1200 = 2400 and billing
        // 2400 + 900 = 3300.
        assertEquals("2", ((TextView) first.findViewById(R.id.cartQty)).getText().toString());
        assertEquals("₹ 2400 + ₹ 50 (Shipping Charge)", ((TextView) first.findViewById(R.id.txtTotal)).getText().toString());
        assertEquals("Billing Amt: ₹ 3300", text(cart, R.id.txtTotalAmt));

        // Removing the belt leaves one store, so the bill drops to 2400 and shipping to ₹50, and
        // the backend's cart loses that row too.
        row(cart, 1).findViewById(R.id.btnRemove).performClick();
        idle();
        assertEquals(1, ((ListView) cart.findViewById(R.id.cartListView)).getCount());
        assertEquals("Billing Amt: ₹ 2400", text(cart, R.id.txtTotalAmt));
        assertEquals("Shipping Charge: ₹ 50", text(cart, R.id.txtShippingCharge));
        assertEquals(1, Backend.all(backend.cart, "userid", userDetails.getUserId(app)).size());
    }

    @Test
    public void theStoredQuantitiesAndAStoresLargestShippingChargeAreBilled() throws Exception {
        shopper("kai@cart.example", "Hosur", 12.7409, 77.8253);
        String store = shop("Kai Kitchen", "Home Decors", "Hosur", 12.7409, 77.8253);
        String cup = product(store, "Tea Cup", "Kitchen", "Kai", "100", "100", "0", "");
        String pot = product(store, "Tea Pot", "Kitchen", "Kai", "300", "300", "0", "");
        // The two products of one store carry delivery charges of 9 and 40.
        Backend.find(backend.products, "prodid", cup).put("deliverycharge", "9");
        Backend.find(backend.products, "prodid", pot).put("deliverycharge", "40");
        toCart(cup, "");
        // The quantity is changed in the backend before the cart opens, so the screen must read
        // the stored quantity, not assume 1.
        Backend.find(backend.cart, "prodid", cup).put("qty", "2");
        ViewCart cart = cart(pot);
        // 2 × 100 + 300 = 500, and shipping is the store's largest charge, 40, not 9 + 40.
        assertEquals("Billing Amt: ₹ 500", text(cart, R.id.txtTotalAmt));
        assertEquals("Shipping Charge: ₹ 40", text(cart, R.id.txtShippingCharge));
    }

    @Test
    public void anEmptyCartShowsItsPictureAndTheWayToExplore() throws Exception {
        shopper("nat@cart.example", "Hosur", 12.7409, 77.8253);
        ViewCart cart = cart();
        assertEquals("Oops! Your Cart is empty!!", text(cart, R.id.txtInfo1));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.imgEmptyCart).getVisibility());
        // Explore Products closes the cart screen instead of starting another.
        tap(cart, "Explore Products");
        assertEquals(true, cart.isFinishing());
    }

    @Test
    public void anOrderWithAPromoIsPaidOnceFromTheBalanceAndTheCartEmptied() throws Exception {
        shopper("ola@cart.example", "Hosur", 12.7409, 77.8253);
        // credit funds the backend account and setBalance the app's stored copy; the balance
        // assertions below check both.
        credit(5000);
        userDetails.setBalance("5000", app);
        String boot = product(shop("Pia Boots", "Footwear", "Hosur", 12.7409, 77.8253), "Chelsea Boot", "Casual", "Woodland", "1500", "1200", "20", "");
        CompleteOrder order = checkout(cart(boot), "SHOES20");
        // SHOES20 takes 20% off the 1200 boot, which is 240.
        assertEquals("Rs. -240", text(order, R.id.tvxPromoAmt));
        assertEquals("Rs. 0", text(order, R.id.tvxAmt2pay));
        tap(order, "Confirm Order");
        // The order is posted only after the confirm dialog's positive button.
        answer(DialogInterface.BUTTON_POSITIVE);
        // 5000 − (1200 − 240 + 50 shipping) = 3990, charged once on both sides.
        assertEquals("3990", backendUser().get("balance"));
        assertEquals("3990", userDetails.getBalance(app));
        assertEquals(0, Backend.all(backend.cart, "userid", userDetails.getUserId(app)).size());
        // Returning to the cart reloads it and shows it empty.
        assertEquals("Oops! Your Cart is empty!!", text(back(ViewCart.class), R.id.txtInfo1));
    }

    @Test
    public void anOrderWithoutAnAddressIsNotPosted() throws Exception {
        shopper("pat@cart.example", "Hosur", 12.7409, 77.8253);
        credit(5000);
        String boot = product(shop("Qin Boots", "Footwear", "Hosur", 12.7409, 77.8253), "Desert Boot", "Casual", "Woodland", "1500", "1200", "20", "");
        tap(cart(boot), "Place Order");
        CompleteOrder order = next(CompleteOrder.class);
        // Confirm is tapped with no address chosen.
        tap(order, "Confirm Order");
        assertEquals("Please enter/choose your shipping address!", text(order, R.id.txtInformation));
        assertNull(Backend.find(backend.orders, "userid", userDetails.getUserId(app)));
        // No order row is written and the backend balance stays at the credited 5000.
        assertEquals("5000", backendUser().get("balance"));
    }

    @Test
    public void aRemovedSizedProductLeavesTheRemainingOneItsOwnSize() throws Exception {
        shopper("quy@cart.example", "Hosur", 12.7409, 77.8253);
        credit(5000);
        userDetails.setBalance("5000", app);
        String runner = product(shop("Tia Shoes", "Footwear", "Hosur", 12.7409, 77.8253), "Trail Runner", "Sports", "Asics", "3000", "2500", "16", "7,8");
        String novel = product(shop("Uma Books", "Books", "Hosur", 12.7409, 77.8253), "Gita Novel", "Fiction", "Penguin", "400", "350", "12", "");
        // The runner goes in with size "8 UK" and the novel without a size; row 0 is the runner.
        toCart(runner, "8 UK");
        ViewCart cart = cart(novel);
        row(cart, 0).findViewById(R.id.btnRemove).performClick();
        idle();
        tap(checkout(cart, null), "Confirm Order");
        answer(DialogInterface.BUTTON_POSITIVE);
        Map<String, String> placed = Backend.find(backend.orders, "userid", userDetails.getUserId(app));
        assertEquals(novel, placed.get("prodid"));
        // After the runner is removed, the order carries the novel with its own empty size, not
        // the removed product's "8 UK".
        assertEquals("", placed.get("prodsize"));
    }

    @Test
    public void anOrderIsRefusedWhenTheBalanceIsShort() throws Exception {
        shopper("peg@cart.example", "Hosur", 12.7409, 77.8253);
        // No credit here, so the balance cannot cover the 2500 boot.
        String boot = product(shop("Raj Boots", "Footwear", "Hosur", 12.7409, 77.8253), "Hiking Boot", "Casual", "Woodland", "2500", "2500", "0", "");
        CompleteOrder order = checkout(cart(boot), null);
        tap(order, "Confirm Order");
        assertEquals("Oops! Some Problem Occurred! Please Try Again Later!", ShadowToast.getTextOfLatestToast());
        // Confirming shows the error toast and writes no order.
        assertNull(Backend.find(backend.orders, "userid", userDetails.getUserId(app)));
    }

    @Test
    public void aPlacedOrderIsListedDetailedAndCancelled() throws Exception {
        MainActivity home = shopper("raj@cart.example", "Hosur", 12.7409, 77.8253);
        credit(5000);
        userDetails.setBalance("5000", app);
        String scarf = product(shop("Sam Scarves", "Clothing & Textile", "Hosur", 12.7409, 77.8253), "Silk Scarf", "Women", "Nalli", "800", "700", "12", "");
        tap(checkout(cart(scarf), null), "Confirm Order");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The new order's id is read from the backend to find it in the lists.
        String id = Backend.find(backend.orders, "userid", userDetails.getUserId(app)).get("orderid");
        // Finishing the cart screen lets the next back land on the home screen.
        back(ViewCart.class).finish();
        tapRow(back(MainActivity.class), R.id.lvMain, "My Orders");
        MyOrders orders = next(MyOrders.class);
        // A row's first line is the order number; further lines follow after a newline.
        assertEquals("Order No: " + id, row(orders, R.id.listViewOrders, 0).split("\n")[0]);
        tapRow(orders, R.id.listViewOrders, "Order No: " + id);
        SelectedOrderDetails details = next(SelectedOrderDetails.class);
        assertEquals("Order Placed", text(details, R.id.txtOrderStatus));
        // The details show the scarf's 700 price and the delivery address typed at checkout.
        assertEquals("₹ 700", text(details, R.id.txtOrderAmt));
        assertEquals("4 Lake Road, Hosur", text(details, R.id.txtOrderAddress));
        assertEquals("Silk Scarf Qty - 1\n₹ 700", row(details, R.id.listOrderDet, 0));

        tap(details, "Cancel Order");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Cancelling does not delete the order; the backend marks it as pending cancellation.
        assertEquals("Pending Cancellation Process", Backend.find(backend.orders, "orderid", id).get("status"));
        details.finish();
        tapRow(back(MyOrders.class), R.id.listViewOrders, "Order No: " + id);
        // The order is reopened from the list, so the screen reloads its status and then shows
        // Cancel disabled.
        assertFalse(next(SelectedOrderDetails.class).findViewById(R.id.btnCancel).isEnabled());
    }
}
