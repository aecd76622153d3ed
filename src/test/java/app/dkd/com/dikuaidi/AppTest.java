package app.dkd.com.dikuaidi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import com.brinozo.vnCommon.okHttpUtils.InFlight;

import standin.Server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app runs in Robolectric against the stand-in server on port 8088 of the
 * loopback address that pom.xml hands to common.Config as -Ddkd.host (127.0.0.1 unless -DdkdHost says).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seeded courier of stubs/standin/seed.json. */
    public static final String MOBILE = "13800000001", PASSWORD = "123456";

    @BeforeClass
    public static void startServer() throws Exception {
        Server.start(System.getProperty("dkd.host"), 8088);
    }

    /** Runs step with the stand-in server stopped, and starts it again after. */
    public static void offline(Runnable step) throws Exception {
        Server.stop();
        try {
            step.run();
        } finally {
            startServer();
        }
    }

    /** Lets the replies still on their way arrive in this test, not in the next one's setup. */
    @After
    public void awaitReplies() {
        waitFor(InFlight::none);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run until cond holds (10 s at most): replies come on background threads, and
     * the looper's clock moves on 50 ms a round so that delayed messages come due.
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next activity that from starts and launches it, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** Like next, but hands back the controller, so a test can restart or destroy the screen. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = startedActivity(from)) != null);
        assertTrue("started " + started[0].getComponent(), started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** Logs in as the seeded courier through the login screen and opens the main screen it starts, with its replies in. */
    public static ActivityController<MainActivity> loginController() {
        BaseApplication.setCourier(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.phone_edit)).setText(MOBILE);
        ((TextView) login.findViewById(R.id.pwd_edit)).setText(PASSWORD);
        click(login.findViewById(R.id.login_btn));
        ActivityController<MainActivity> main = nextController(login, MainActivity.class);
        waitFor(InFlight::none); // the main screen's pop-up comes first, not over the screen that a test opens next
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static MainActivity login() {
        return loginController().get();
    }

    /** The next activity that from started, passing over system screens such as the permission request. */
    public static Intent startedActivity(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    /** Clicks as a person does: xUtils drops a click within 300 ms of the one before. */
    public static void click(View v) {
        assertNotNull(v);
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of from and launches the screen it opens. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from.findViewById(id));
        return next(from, type);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The showing "log in again" dialog (SimultaneouslyDialog), or null. */
    public static Dialog loginAgain() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.loginagain) != null ? d : null;
    }
}
