package org.torbeza.fly2spot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app as its host does. The backend replacement is up, the device has an
 * account (-Dfly2spot.account), the launcher activity is launched, and each activity the app asks
 * for is started in turn; each screen reached is saved under target/screens/. -Dfly2spot.steps
 * takes what a user does on the way, ';'-separated: "viewId=text" types, "viewId" taps a view,
 * any other text taps the list item, dialog item or button showing it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int shots;

    @Test
    public void start() throws Exception {
        addAccount(System.getProperty("fly2spot.account", "user@example.com"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(launch);
        for (String step : System.getProperty("fly2spot.steps", "").split(";")) {
            if (!step.isBlank()) {
                act(step.trim());
                follow(!step.contains("="));
            }
        }
    }

    private void show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) screens.peek().pause().stop();
        screens.push(Robolectric.buildActivity(cls, intent).setup());
        save(screens.peek().get());
        follow(false);
    }

    /** Runs posted work, starts what the app asked for, goes back where a screen finished. */
    private void follow(boolean shot) throws Exception {
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            show(next);
            return;
        }
        boolean back = false;
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop().destroy();
            back = true;
        }
        if (back) screens.peek().restart().start().resume();
        if (shot || back) save(screens.peek().get());
    }

    private void act(String step) {
        Activity a = screens.peek().get();
        String[] typed = step.split("=", 2);
        View v = a.findViewById(a.getResources().getIdentifier(typed[0], "id", a.getPackageName()));
        if (typed.length == 2) {
            ((EditText) v).setText(typed[1]);
        } else if (v != null) {
            v.performClick();
        } else {
            Dialog d = ShadowDialog.getLatestDialog();
            View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
            if (!tap(root, step)) throw new IllegalArgumentException("nothing shows " + step);
        }
    }

    private static boolean tap(View v, String text) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    return list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                }
            }
        } else if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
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
