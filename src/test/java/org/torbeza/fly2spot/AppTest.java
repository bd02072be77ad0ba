package org.torbeza.fly2spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.torbeza.fly2spot.backend.Backend;
import org.torbeza.fly2spot.flytospot.MainActivity;
import org.torbeza.fly2spot.flytospot.RegisterFly2Spot;
import org.torbeza.fly2spot.flytospot.SplashFly2Spot;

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

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected void addAccount(String email) {
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
    }

    /** Runs posted work, such as the splash's 2 s delay. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Starts the activity the app asked for, as Android would. */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** Launches the app and follows the splash to where it leads. */
    protected <T extends Activity> T splash(Class<T> expected) {
        Robolectric.buildActivity(SplashFly2Spot.class).setup();
        idle();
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
        idle();
        return next(MainActivity.class);
    }

    /** The backend's row for the user the app holds. */
    protected java.util.Map<String, String> backendUser() {
        return Backend.find(backend.users, "userId", org.torbeza.fly2spot.flytospot.userDetails.getUserId(app));
    }
}
