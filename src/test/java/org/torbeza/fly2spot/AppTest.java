package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.RegisterFly2Spot;
import org.torbeza.fly2spot.flytospot.userDetails;
import org.torbeza.fly2spot.gcm.GCMNotificationIntentService;

/** Runs the app's screens against the backend replacement, doing what Android and the user do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        try {
            Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected final Backend backend = Backend.running;
    protected Application app;
    /** The activities Android keeps, the one in front first. */
    protected final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HostGeocoder.answer.clear();
        // the device has a camera app
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    protected void addAccount(String email) {
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
    }

    /** Runs posted work, such as the splash's 2 s delay. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (!screens.isEmpty()) screens.peek().pause().stop();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.push(c);
        idle();
        return c.get();
    }

    /** Starts the activity the app asked for, as Android would. */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Returns to the activity under the ones that finished, as Android does. */
    protected <T extends Activity> T back(Class<T> expected) {
        while (screens.peek().get().isFinishing()) screens.pop().destroy();
        screens.peek().restart().start().resume();
        idle();
        return expected.cast(screens.peek().get());
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /** The text of a list's row. */
    protected static String row(Activity a, int listId, int position) {
        return String.valueOf(((AdapterView<?>) a.findViewById(listId)).getItemAtPosition(position));
    }

    /** Picks the spinner item that shows the text. */
    protected static void select(Activity a, int spinnerId, String item) {
        Spinner spinner = (Spinner) a.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** Taps the list row that shows the text. */
    protected static void tapRow(Activity a, int listId, String text) {
        assertTrue("no row " + text, tap(a.findViewById(listId), text));
        idle();
    }

    /** Taps the list item (or row) or button under v that shows the text, or the view it describes. */
    static boolean tap(View v, String text) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                if (String.valueOf(list.getItemAtPosition(i)).startsWith(text) || shows(row, text)) {
                    return list.performItemClick(row, i, list.getItemIdAtPosition(i));
                }
            }
        } else if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) || text.equals(v.getContentDescription())) {
            return v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Whether v or a view in it shows the text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    protected static void tap(Activity a, String text) {
        assertTrue("nothing shows " + text, tap(a.getWindow().getDecorView(), text));
        idle();
    }

    /** The content of the popup window on top. */
    protected View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Taps the item of the dialog on top. */
    protected static void choose(String item) {
        assertTrue("no item " + item, tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item));
        idle();
    }

    /** Taps a button of the dialog on top. */
    protected static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Takes a photo for the picture slot. */
    protected void takePhoto(Activity a, int slot) throws Exception {
        click(a, slot);
        choose("Take Photo");
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        camera(a, capture);
    }

    /** The device's camera app: writes a photo to the file asked for and answers OK. */
    protected static void camera(Activity a, Intent capture) throws Exception {
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366AA);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /** Launches the app and follows the splash to where it leads. */
    protected <T extends Activity> T splash(Class<T> expected) {
        start(org.torbeza.fly2spot.flytospot.SplashFly2Spot.class, null);
        return next(expected);
    }

    /** A new user through the splash and the registration, landing on the home. */
    protected MainActivity register(String email, String name) {
        addAccount(email);
        RegisterFly2Spot reg = splash(RegisterFly2Spot.class);
        type(reg, R.id.edtRegName, name);
        type(reg, R.id.edtRegMobile, "9876543210");
        type(reg, R.id.edtRegCountry, "India");
        type(reg, R.id.edtRegState, "Karnataka");
        type(reg, R.id.edtRegCity, "Bengaluru");
        click(reg, R.id.btnRegister);
        return next(MainActivity.class);
    }

    /** A push as GCM delivers it: the receive broadcast, then the service Android starts for it; the notification shown. */
    protected Notification push(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) message.putExtra(extras[i], extras[i + 1]);
        app.sendOrderedBroadcast(message, null);
        idle();
        Robolectric.buildIntentService(GCMNotificationIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(GCMNotificationIntentService.notifyID);
    }

    /** Does the step while the backend answers the endpoint with a server error. */
    protected void whileFailing(String endpoint, Runnable step) {
        backend.failing = endpoint;
        try {
            step.run();
        } finally {
            backend.failing = null;
        }
    }

    /** The backend's row for the user the app holds. */
    protected Map<String, String> backendUser() {
        return Backend.find(backend.users, "userId", userDetails.getUserId(app));
    }

    /** Money on the user's account, as a recharge would put it there. */
    protected void credit(int amount) {
        Map<String, String> user = backendUser();
        user.put("balance", String.valueOf(Integer.parseInt(user.get("balance")) + amount));
    }
}
