/*
 * Gives seller tests their shared steps: registering a seller and opening My Stores, adding a
 * store through the map pin and the store form, and finding the seller's own rows in the backend.
 * addStore calls moveMap, then fillStore, which calls pickTime twice. mine() matches rows to the
 * current user directly by "userId", or through the row's store for products.
 */
package org.torbeza.fly2spot;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.AddNewStore;
import org.torbeza.fly2spot.flytospot.MapPinStore;
import org.torbeza.fly2spot.flytospot.MyStores;
import org.torbeza.fly2spot.flytospot.userDetails;

/** A seller's way to the seller screens: a registered user with stores. */
public abstract class SellerTest extends AppTest {

    MyStores myStores(String email) {
        // Registers with the name "Seller" and opens "My Stores" from the main list.
        tapRow(register(email, "Seller"), R.id.lvMain, "My Stores");
        return next(MyStores.class);
    }

    /** Fills the new-store form, each field the way the seller sets it. */
    void fillStore(AddNewStore add, String name, String type) throws Exception {
        type(add, R.id.edtStoreName, name);
        type(add, R.id.edtStoreAddress, "12 MG Road");
        select(add, R.id.spnstoreType, type);
        type(add, R.id.edtStoreContact, "9876543210");
        type(add, R.id.edtemail, "shop@example.com");
        type(add, R.id.edtStoreProducts, "Shoes and sandals");
        // Opening 9:00 and closing 21:30 are set through the time picker dialogs.
        pickTime(add, R.id.btnOpenTime, 9, 0);
        pickTime(add, R.id.btnCloseTime, 21, 30);
        // The day buttons are clicked after selectDays opens them; Monday and Tuesday are picked.
        click(add, R.id.selectDays);
        click(add, R.id.btnMon);
        click(add, R.id.btnTues);
        takePhoto(add, R.id.storePic1);
    }

    static void pickTime(AddNewStore add, int button, int hour, int minute) {
        click(add, button);
        // Clicking the button opens a TimePickerDialog; the time is set on it and confirmed with
        // its positive button.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** A store through MapPinStore and AddNewStore, back on the list. */
    MyStores addStore(MyStores stores, String name) throws Exception {
        tap(stores, "+ Add Business");
        MapPinStore pin = next(MapPinStore.class);
        // The map is moved to the store's spot before "Next >>" so the form takes that location.
        moveMap(pin, 12.9716, 77.5946);
        tap(pin, "Next >>");
        AddNewStore add = next(AddNewStore.class);
        fillStore(add, name, "Footwear");
        type(add, R.id.edtStoreUrl, "eveshoes.example");
        click(add, R.id.btnRegisterStore);
        return back(MyStores.class);
    }

    static void moveMap(MapPinStore pin, double lat, double lon) {
        // The camera moves to the point at zoom 17; idle() follows so the move is processed before
        // the next step.
        pin.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(17).build()));
        idle();
    }

    /** The user's row of the backend's table whose column holds the value; products belong to their store's user. */
    Map<String, String> mine(List<Map<String, String>> table, String column, String value) {
        for (Map<String, String> r : Backend.all(table, column, value)) {
            // Rows that have no "userId" field, such as products, take their owner from the store
            // that their "storeid" names.
            String owner = r.containsKey("userId") ? r.get("userId") : Backend.find(backend.stores, "storeId", r.get("storeid")).get("userId");
            // The first matching row owned by the current user is returned; null when there is
            // none.
            if (owner.equals(userDetails.getUserId(app))) return r;
        }
        return null;
    }

    Map<String, String> store(String name) {
        return mine(backend.stores, "name", name);
    }
}
