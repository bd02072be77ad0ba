package org.torbeza.fly2spot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.view.View;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app as its host does. The backend replacement is up, the device has an
 * account (-Dfly2spot.account), the launcher activity is launched, and each activity the app asks
 * for is started in turn; each screen reached is saved under target/screens/. -Dfly2spot.steps
 * takes what a user does on the way, ';'-separated: "viewId=text" types or picks a spinner item,
 * "viewId" taps a view, "back" presses Back, "push:key=value,..." delivers a push whose
 * notification the user taps, any other text taps the list item, dialog item or
 * button showing it. The device's camera app hands back a photo; its geocoder answers every lookup
 * with the place -Dfly2spot.place gives (address,city,state,country), if any. Other apps' screens
 * and PayPal's, which can't be reached here, are not started.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    private int shots;

    @Test
    public void start() throws Exception {
        addAccount(System.getProperty("fly2spot.account", "user@example.com"));
        String[] place = System.getProperty("fly2spot.place", "").split(",");
        if (place.length == 4) {
            Address here = new Address(Locale.getDefault());
            here.setAddressLine(0, place[0]);
            here.setLocality(place[1]);
            here.setAdminArea(place[2]);
            here.setCountryName(place[3]);
            HostGeocoder.answer.add(here);
        }
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String step : System.getProperty("fly2spot.steps", "").split(";")) {
            if (!step.isBlank()) {
                act(step.trim());
                follow(!step.contains("="));
            }
        }
    }

    private void show(Intent intent) throws Exception {
        save(start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
        follow(false);
    }

    /** Starts what the app asked for, or goes back where a screen finished. */
    private void follow(boolean shot) throws Exception {
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
            camera(screens.peek().get(), next);
        } else if (next != null && (next.getComponent() == null || !next.getComponent().getClassName().startsWith(app.getPackageName()))) {
            // another app (maps, share, phone) or PayPal's screens, which need PayPal's service and servers
            System.out.println("asked for " + next + ", which can't run here");
        } else if (next != null) {
            show(next);
        } else if (screens.size() > 1 && screens.peek().get().isFinishing()) {
            save(back(Activity.class));
        } else if (shot) {
            save(screens.peek().get());
        }
    }

    private void act(String step) throws Exception {
        Activity a = screens.peek().get();
        String[] typed = step.split("=", 2);
        View v = a.findViewById(a.getResources().getIdentifier(typed[0], "id", a.getPackageName()));
        if (step.equals("back")) {
            a.onBackPressed();
        } else if (step.startsWith("push:")) {
            push(step.substring(5).replace('=', ',').split(",")).contentIntent.send();
        } else if (v instanceof Spinner && typed.length == 2) {
            Spinner spinner = (Spinner) v;
            for (int i = 0; i < spinner.getCount(); i++) {
                if (typed[1].equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
            }
        } else if (typed.length == 2) {
            ((EditText) v).setText(typed[1]);
        } else if (v != null) {
            v.performClick();
        } else {
            Dialog d = ShadowDialog.getLatestDialog();
            View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
            if (!tap(root, step)) throw new IllegalArgumentException("nothing shows " + step);
        }
    }

    private void save(Activity a) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Dialog d = ShadowDialog.getLatestDialog();
        View[] views = d != null && d.isShowing() ? new View[]{a.getWindow().getDecorView(), d.getWindow().getDecorView()}
                : new View[]{a.getWindow().getDecorView()};
        for (View v : views) {
            Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            String name = String.format("%02d-%s%s.png", ++shots, a.getClass().getSimpleName(), v == views[0] ? "" : "-dialog");
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/screens/" + name);
        }
    }
}
