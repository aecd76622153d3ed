package app.dkd.com.dikuaidi.users;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.dkd.com.dikuaidi.AppTest;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: typing, picking a list row, the toast, moving between screens. */
public abstract class UsersTest extends AppTest {

    /** The second seeded courier, whose name, area, picture and password these tests change. */
    public static final String MOBILE2 = "13800000011", PASSWORD2 = "654321";

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits until the app shows the toast. */
    static void clickFor(View v, String toast) {
        click(v);
        waitFor(() -> toast.equals(toast()));
    }

    /** Logs in on the login screen as a courier does and returns the main screen. */
    static MainActivity login(String mobile, String password) {
        return next(typeLogin(mobile, password), MainActivity.class);
    }

    static LoginActivity typeLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit, mobile);
        type(login, R.id.pwd_edit, password);
        click(login.findViewById(R.id.login_btn));
        return login;
    }

    /**
     * Checks that the screen opens the main screen, without launching it: a test that ends there leaves no
     * main-screen calls in flight whose replies would land in the next test.
     */
    static void opensMain(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = startedActivity(from)) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }

    /** Taps the row of list_addr that shows the text. */
    static void pick(Activity a, String text) {
        ListView list = a.findViewById(R.id.list_addr);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no row " + text);
    }

    /** Clicks a view of the screen, launches the screen it opens and stops the first beneath it. */
    static <T extends Activity> T open(ActivityController<?> from, int id, Class<T> type) {
        click(from.get().findViewById(id));
        T t = next(from.get(), type);
        from.pause().stop();
        return t;
    }

    /** Taps the view that asks for a picture, picks the gallery, and the gallery's crop writes a picture where the app asked. */
    static void photo(Activity a, int id) {
        click(a.findViewById(id));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
    }

    /** Back on a screen after the one above it finished. */
    static void back(Activity above, ActivityController<?> to) {
        assertEquals(true, above.isFinishing());
        to.restart().resume();
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    static void result(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
