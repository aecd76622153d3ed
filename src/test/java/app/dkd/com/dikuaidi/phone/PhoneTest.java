/*
 * Shared steps for the phone tests. dialPad logs in and opens the dial pad from the home tab. type
 * and touch press the pad's keys with raw touch events, and answerAndHangUp runs the shadow
 * TelephonyManager through a whole call once a callback screen is open. Contacts is an in-memory
 * ContentProvider whose rows live in a static list; onCreate empties that list, so each
 * registration of the provider starts with no rows and a query count of zero.
 */
package app.dkd.com.dikuaidi.phone;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.dkd.com.dikuaidi.AppTest;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.phone.activity.FreePhoneActivity;
import app.dkd.com.dikuaidi.phone.activity.MyViewPagerActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the phone tests: the courier logs in through the app and reaches the dial pad from the home tab. */
public abstract class PhoneTest extends AppTest {

    static ActivityController<FreePhoneActivity> dialPad() {
        MainActivity main = login();
        click(main.findViewById(R.id.freephoneRela));
        ActivityController<FreePhoneActivity> pad = nextController(main, FreePhoneActivity.class);
        // The pad counts as ready only when the wallet bean is set and surplustime shows digits
        // alone: "120" passes, while an empty text fails the \d+ match. The controller is returned
        // rather than the activity, so a caller can still drive its lifecycle.
        waitFor(() -> BaseApplication.myWalletBean != null && text(pad.get(), R.id.surplustime).matches("\\d+"));
        return pad;
    }

    static void touch(View v) {
        // Sends a down event and then an up event at the view's top-left, both stamped time 0,
        // through dispatchTouchEvent, so touch listeners on the key see a full press.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Types on the pad's own keys. */
    static void type(FreePhoneActivity pad, String number) {
        for (char c : number.toCharArray()) {
            // Each character names a key id: '1' looks up btn_1 and '#' looks up btn_10, so "139"
            // presses btn_1, btn_3 and btn_9 in that order. getIdentifier gives 0 for a name that
            // has no id.
            touch(pad.findViewById(pad.getResources().getIdentifier(c == '#' ? "btn_10" : "btn_" + c, "id", pad.getPackageName())));
        }
    }

    /** The server rings the courier's phone: it rings, is picked up, talks a second and hangs up. */
    static void answerAndHangUp(MyViewPagerActivity banner) throws InterruptedException {
        TelephonyManager tm = (TelephonyManager) banner.getSystemService(TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The states are set in the order ringing, off-hook, idle, and the off-hook state lasts
        // 1.5 s of real time before the call goes idle.
        Thread.sleep(1500);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The length goes up 5 s after the call, and the app logs the server's "true".
        waitFor(() -> ShadowLog.getLogsForTag("xxx").stream().anyMatch(l -> "发送成功".equals(l.msg)));
    }

    static final String TELEPHONY_SERVICE = android.content.Context.TELEPHONY_SERVICE;

    /** The phone's contacts: raw contacts and their data rows, as ContactsAdd and PhoneContactsActivity use them. */
    public static class Contacts extends ContentProvider {
        public static final List<ContentValues> DATA = new ArrayList<>();
        /**
         * Counts query calls; it is volatile so a count written on any thread is seen by the
         * test's polling reads.
         */
        static volatile int queries;

        @Override
        public boolean onCreate() {
            DATA.clear();
            queries = 0;
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only rows inserted under Data.CONTENT_URI are kept. An insert under any other uri,
            // such as a raw contact, stores nothing but still gets an id, which is the current row
            // count.
            if (uri.equals(ContactsContract.Data.CONTENT_URI)) DATA.add(values);
            return ContentUris.withAppendedId(uri, DATA.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            queries++;
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : DATA) {
                // Only phone-number rows are returned, so name rows never reach a cursor. The
                // selection text is ignored, and only args[0] filters, by exact number.
                if (!Phone.CONTENT_ITEM_TYPE.equals(v.get(ContactsContract.Data.MIMETYPE))) continue;
                String number = v.getAsString(Phone.NUMBER);
                if (args != null && !args[0].equals(number)) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Columns follow the caller's projection: NUMBER is filled from the row's
                    // number, and any other column from the row's value under that name, or null
                    // when the row has none.
                    row[i] = projection[i].equals(Phone.NUMBER) ? number : v.get(projection[i]);
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
