/*
 * Robolectric tests of the message centre, the notices and tips lists, and the notice detail page;
 * every list fills in the background, so each check waits on count(). Rows are found with row(),
 * which builds each adapter view afresh and matches a TextView's text, so a row fetched again
 * shows state changed since. The synchronized blocks on Calls.class hold back the server's answers
 * until the block ends. Read state is followed from a click in the list, to the server's
 * Notices.READS, and back into a freshly built list.
 */
package app.dkd.com.dikuaidi.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.AuroraCenterActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.AuroraDetailActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.MessageCenterActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.SilkActivity;
import app.dkd.com.dikuaidi.phone.activity.CallrecordActivity;
import app.dkd.com.dikuaidi.phone.activity.TapephoneActivity;
import standin.Accounts;
import standin.Calls;
import standin.Notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, the notices and tips lists and the notice page with its read report. */
public class NoticesTest extends MessagesTest {

    @Test
    public void messageCentreShowsTheLastCallAndTheLatestNoticeAndOpensThem() {
        MainActivity main = login();
        // Setting promot to true makes the notice row show its prompt dot; opening the row must
        // turn the stored flag back to false.
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("promot", true).commit();
        MessageCenterActivity centre = open(main, R.id.lay_msg_history, MessageCenterActivity.class);
        ListView list = centre.findViewById(R.id.messlist);
        // Two rows are expected: the latest notice and the last free call.
        waitFor(() -> count(list) == 2);

        View notice = row(list, R.id.title, "消息通告");
        assertEquals("端午节期间派件时间调整通知", ((TextView) notice.findViewById(R.id.title_detail)).getText().toString());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.prompt).getVisibility());
        // Clicking the body opens the notices list and clears promot; the row is rebuilt
        // afterwards so the check sees the new prompt visibility.
        click(notice.findViewById(R.id.body));
        assertEquals(AuroraCenterActivity.class.getName(), startedActivity(centre).getComponent().getClassName());
        assertFalse(app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("promot", true));
        assertEquals(View.GONE, row(list, R.id.title, "消息通告").findViewById(R.id.prompt).getVisibility());

        View call = row(list, R.id.title, "免费电话");
        // The last call's text comes from the call records and must not be empty.
        assertFalse(((TextView) call.findViewById(R.id.phonelast)).getText().toString().isEmpty());
        click(call.findViewById(R.id.body));
        assertEquals(CallrecordActivity.class.getName(), startedActivity(centre).getComponent().getClassName());
    }

    @Test
    public void theNoticeRowShowsWithoutWaitingForTheLastCall() {
        MainActivity main = login();
        // While the lock is held the call records stay unanswered, so a count of one means the
        // notice row appears on its own without waiting for the call row.
        synchronized (Calls.class) { // the server answers the call records only after this block
            ListView list = open(main, R.id.lay_msg_history, MessageCenterActivity.class).findViewById(R.id.messlist);
            waitFor(() -> count(list) == 1);
        }
    }

    @Test
    public void aLoginTakenOverElsewhereEndsEachListInItsOwnCatch() {
        login();
        // A changed stored token makes the token the app holds stale, as after a login on another
        // phone.
        Accounts.byMobile(MOBILE).Token = "a newer login on another phone";
        for (Class<? extends Activity> screen : Arrays.asList(CallrecordActivity.class, TapephoneActivity.class,
                AuroraCenterActivity.class, SilkActivity.class)) {
            // The previous dialog is kept so the wait passes only on a new login-again dialog
            // raised by this screen.
            Dialog before = ShadowDialog.getLatestDialog();
            Robolectric.buildActivity(screen).setup();
            waitFor(() -> loginAgain() != null && loginAgain() != before);
        }
        // The message centre still shows both rows, and the notice row falls back to its no-notice
        // text, so one failed request does not stop the other row.
        ListView list = Robolectric.buildActivity(MessageCenterActivity.class).setup().get().findViewById(R.id.messlist);
        waitFor(() -> count(list) == 2);
        assertEquals("最近没有通告", ((TextView) row(list, R.id.title, "消息通告").findViewById(R.id.title_detail)).getText().toString());
    }

    @Test
    public void openingANoticeReportsItReadSoTheListShowsItRead() {
        MainActivity main = login();
        AuroraCenterActivity notices = open(main, R.id.layout_first_col2, AuroraCenterActivity.class);
        ListView list = notices.findViewById(R.id.auroralist);
        waitFor(() -> count(list) == 2);
        // The row of notice id 2 starts unread, shown by a visible readstate.
        View row = row(list, R.id.content, "短信单价下调至0.05元");
        assertEquals(View.VISIBLE, row.findViewById(R.id.readstate).getVisibility());

        click(row.findViewById(R.id.imgloading));
        // The read mark goes away at once on click, before any server reply.
        assertEquals(View.GONE, row.findViewById(R.id.readstate).getVisibility());
        AuroraDetailActivity detail = next(notices, AuroraDetailActivity.class);
        assertEquals("公告", ((TextView) detail.findViewById(R.id.headtext)).getText().toString());
        // The detail page loads the notice page for id 2, the id of the clicked row.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.pushweb)).getLastLoadedUrl().endsWith("NoticePage?id=2"));
        // The read report reaches the server's READS map under courier 1001 with key 2.
        waitFor(() -> Notices.READS.getOrDefault("1001", new HashMap<>()).containsKey("2"));

        // A fresh list, built from the server's data, shows the notice as read too.
        AuroraCenterActivity again = Robolectric.buildActivity(AuroraCenterActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.auroralist);
        waitFor(() -> count(list2) == 2);
        assertEquals(View.GONE, row(list2, R.id.content, "短信单价下调至0.05元").findViewById(R.id.readstate).getVisibility());
    }

    @Test
    public void tipsListOnlyTheTipsAndOpenUnderTheirOwnHeading() {
        MainActivity main = login();
        SilkActivity tips = open(main, R.id.layout_first_col5, SilkActivity.class);
        ListView list = tips.findViewById(R.id.jingnang_list);
        // The tips list holds one entry, so notices are kept out of it, and its detail page shows
        // the tips heading instead of the notice heading.
        waitFor(() -> count(list) == 1);
        click(row(list, R.id.content, "雨天派件三个小窍门").findViewById(R.id.imgloading));
        AuroraDetailActivity detail = next(tips, AuroraDetailActivity.class);
        assertEquals("锦囊", ((TextView) detail.findViewById(R.id.headtext)).getText().toString());
    }
}
