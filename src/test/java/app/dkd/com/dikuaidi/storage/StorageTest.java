package app.dkd.com.dikuaidi.storage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.dkd.com.dikuaidi.AppTest;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import standin.Wallets;

import static org.robolectric.Shadows.shadowOf;

/** The storage screens' tests: each starts from the seeded wallets and the app's own login. */
public abstract class StorageTest extends AppTest {

    @Before
    public void seededWallets() {
        Wallets.reset();
    }

    /** Starts a screen with the plain intent the app uses for it. */
    static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }

    /** Waits for the spinner of the latest load to close. */
    static void loaded() {
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> !d.isShowing());
    }

    /** Picks a month in the month picker that the view id opens, then waits for the reload. */
    static void pickMonth(Activity a, int id, int year, int month) {
        click(a.findViewById(id));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of row i of a list, joined by "|". */
    static String row(ListView lv, int i) {
        StringBuilder s = new StringBuilder();
        collect(lv.getAdapter().getView(i, null, lv), s);
        return s.toString();
    }

    private static void collect(android.view.View v, StringBuilder s) {
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), s);
        }
    }

    /** Types a pay password on the password pad that is showing. */
    static void typePay(String pwd) {
        Dialog pad = ShadowDialog.getLatestDialog();
        for (char c : pwd.toCharArray()) {
            pad.findViewById(app().getResources().getIdentifier("pay_key_" + c, "id", app().getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
