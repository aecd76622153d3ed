/*
 * Tests of the phone feature's records: the call-record list and one customer's history, the
 * customer tile, recordings with their keep-until times and addresses, the service number written
 * into the contacts, and two cases where the account's token no longer matches. Each test starts
 * from login or from dialPad in PhoneTest and walks from screen to screen with nextController, so
 * every step acts on the activity that the previous click opened. The at and row helpers find list
 * rows by their shown text, and expiry recomputes the keep-until text that a recording row should
 * show.
 */
package app.dkd.com.dikuaidi.phone;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messagecenter.im.view.HXChatActivity_backups;
import app.dkd.com.dikuaidi.phone.activity.CallrecordActivity;
import app.dkd.com.dikuaidi.phone.activity.CustomerActivity;
import app.dkd.com.dikuaidi.phone.activity.FreePhoneActivity;
import app.dkd.com.dikuaidi.phone.activity.MyViewPagerActivity;
import app.dkd.com.dikuaidi.phone.activity.PlayActivity;
import app.dkd.com.dikuaidi.phone.activity.RecordDetailActivity;
import app.dkd.com.dikuaidi.phone.activity.TapephoneActivity;
import app.dkd.com.dikuaidi.users.view.settings.AddrEditorActivity;
import standin.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call records, one customer's history, the customer tile, recordings, and the service number in the contacts. */
public class RecordsTest extends PhoneTest {

    /** The position of the list's row that shows text in view id, drawn as the list draws it. */
    static int at(ListView list, int id, String text) {
        // Rows are looked up only once the adapter has at least one row. Each row is drawn afresh
        // and compared on the text of view id, and a missing text fails the test with an
        // AssertionError instead of returning a position.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) row(list, i).findViewById(id)).getText().toString())) return i;
        }
        throw new AssertionError("no row " + text);
    }

    static View row(ListView list, int position) {
        // Passing null as the convert view asks the adapter for a freshly built row rather than a
        // recycled one.
        return list.getAdapter().getView(position, null, list);
    }

    static View row(ListView list, int id, String text) {
        return row(list, at(list, id, text));
    }

    @Test
    public void theCallRecordsListACustomerWhoseHistoryCallsBackAndChats() {
        FreePhoneActivity pad = dialPad().get();
        click(pad.findViewById(R.id.callrecords));
        CallrecordActivity records = nextController(pad, CallrecordActivity.class).get();
        View row = row(records.findViewById(R.id.callList), R.id.phone, "13912345678");
        assertEquals("李四", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.about).performClick();

        RecordDetailActivity detail = nextController(records, RecordDetailActivity.class).get();
        assertEquals("李四", text(detail, R.id.name));
        View call = row(detail.findViewById(R.id.listdetail), R.id.totaltime, "95秒");
        assertEquals("2024-05-18 10:20", ((TextView) call.findViewById(R.id.time)).getText().toString());
        click(detail.findViewById(R.id.freetalk));
        // A one-element array lets the lambda passed to waitFor keep the intent it saw, because a
        // lambda can only capture effectively final locals.
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = startedActivity(detail)) != null);
        assertEquals(HXChatActivity_backups.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("u3912", chat[0].getStringExtra("userId"));
        assertEquals("李四", chat[0].getStringExtra("name"));

        click(detail.findViewById(R.id.freephone));
        MyViewPagerActivity banner = nextController(detail, MyViewPagerActivity.class).get();
        assertEquals("13912345678", text(banner, R.id.tv_num_call));
    }

    @Test
    public void aCustomersHistoryAsksToLogInAgainWhenTheLoginWasTakenOver() {
        login();
        // The account's token is changed after login, so the token the app holds no longer
        // matches. The history screen is then opened straight from an intent that carries only the
        // phone extra.
        Accounts.byMobile(MOBILE).Token = "a newer login on another phone";
        Robolectric.buildActivity(RecordDetailActivity.class, new Intent().putExtra("phone", "13912345678")).setup();
        waitFor(() -> loginAgain() != null);
    }

    @Test
    public void theCustomerTileListsCalledCustomersAndOpensTheirHistory() {
        MainActivity main = login();
        click(main.findViewById(R.id.layout_custom));
        CustomerActivity customers = nextController(main, CustomerActivity.class).get();
        ListView list = customers.findViewById(R.id.customer_list);
        // The customer row is found by the number shown in android.R.id.text2 and is clicked by
        // position through the list's shadow.
        shadowOf(list).performItemClick(at(list, android.R.id.text2, "13912345678"));
        RecordDetailActivity detail = nextController(customers, RecordDetailActivity.class).get();
        assertEquals("13912345678", text(detail, R.id.phone));
    }

    @Test
    public void aRecordedCallIsKeptThreeDaysOrSevenWhenVerifiedPlaysAndTakesAnAddress() throws Exception {
        ActivityController<FreePhoneActivity> padc = dialPad();
        FreePhoneActivity pad = padc.get();
        type(pad, "13955550003");
        // startlisten is pressed before call_back, so the call placed here is the one expected in
        // the recordings list afterwards.
        click(pad.findViewById(R.id.startlisten));
        click(pad.findViewById(R.id.call_back));
        MyViewPagerActivity banner = nextController(pad, MyViewPagerActivity.class).get();
        answerAndHangUp(banner);

        click(pad.findViewById(R.id.contactslist_text));
        TapephoneActivity tapes = nextController(pad, TapephoneActivity.class).get();
        ListView list = tapes.findViewById(R.id.tapelist);
        View row = row(list, R.id.phone, "13955550003");
        // While the account is not verified, a fresh recording is kept three days from its date.
        // The older recording of the other number shows the expired text.
        assertEquals(expiry(row, 3), ((TextView) row.findViewById(R.id.maturitytime)).getText().toString());
        assertEquals("该录音文件已经到期", ((TextView) row(list, R.id.phone, "13912345678").findViewById(R.id.maturitytime)).getText().toString());

        // Every media source reports a length of 1000 ms and no preparation delay, so the player
        // can prepare and reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        row.findViewById(R.id.play_img).performClick();
        PlayActivity play = nextController(tapes, PlayActivity.class).get();
        waitFor(() -> text(play, R.id.play_state).equals("正在播放"));
        assertEquals("13955550003", text(play, R.id.phone));

        row.findViewById(R.id.address).performClick();
        AddrEditorActivity editor = nextController(tapes, AddrEditorActivity.class).get();
        ((EditText) editor.findViewById(R.id.editnametext)).setText("朝阳路1号");
        click(editor.findViewById(R.id.commit_btn));
        waitFor(editor::isFinishing);
        // The editor's result, with its own result code and intent, is handed to the recordings
        // screen by hand, because Robolectric does not deliver it by itself.
        shadowOf(tapes).receiveResult(new Intent(tapes, AddrEditorActivity.class), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        row(list, R.id.address, "朝阳路1号");

        // Setting IsChecked to "3" makes the next recordings screen show the seven-day keep. It
        // goes back to "0" in finally, even when an assertion fails.
        Accounts.byMobile(MOBILE).IsChecked = "3";
        try {
            TapephoneActivity verified = Robolectric.buildActivity(TapephoneActivity.class).setup().get();
            View again = row(verified.findViewById(R.id.tapelist), R.id.phone, "13955550003");
            assertEquals("您目前能保存电话记录7天", text(verified, R.id.save_text));
            assertEquals(expiry(again, 7), ((TextView) again.findViewById(R.id.maturitytime)).getText().toString());
            assertEquals("朝阳路1号", ((TextView) again.findViewById(R.id.address)).getText().toString());
        } finally {
            Accounts.byMobile(MOBILE).IsChecked = "0";
        }
    }

    static String expiry(View row, int days) throws Exception {
        // Parses the row's date_text as yyyy-MM-dd HH:mm in the default time zone and adds days of
        // 86400000 ms each. A recording at 10:20 with days 3 gives the same clock time three days
        // later, formatted as MM-dd HH:mm followed by " 到期". The L suffix keeps the product a
        // long; as an int it would overflow past 24 days.
        long made = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(((TextView) row.findViewById(R.id.date_text)).getText().toString()).getTime();
        return new SimpleDateFormat("MM-dd HH:mm").format(made + days * 86400000L) + " 到期";
    }

    @Test
    public void theMainScreenPutsTheServiceNumberInTheContactsOnce() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        String number = app().getString(R.string.phone_service_number);
        login();
        // Login alone must add the service number. The wait ends once a stored data row carries
        // that number, and a row with the service name must also be present.
        waitFor(() -> Contacts.DATA.stream().anyMatch(v -> number.equals(v.getAsString(Phone.NUMBER))));
        assertTrue(Contacts.DATA.stream().anyMatch(v -> app().getString(R.string.phone_service_name).equals(v.getAsString(StructuredName.DISPLAY_NAME))));
        // A second main screen must look the number up again, which brings the query count to 2,
        // and the stored rows must stay at 2, so nothing was inserted a second time.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Contacts.queries == 2);
        assertEquals(2, Contacts.DATA.size());
    }

    @Test
    public void anAddressTheServerRefusesIsNotHandedBackAsSaved() {
        login();
        Accounts.byMobile(MOBILE).Token = "another phone";
        Intent i = new Intent(app(), AddrEditorActivity.class).putExtra("index", 0).putExtra("currentPhone", "13912345678");
        AddrEditorActivity editor = Robolectric.buildActivity(AddrEditorActivity.class, i).setup().get();
        ((EditText) editor.findViewById(R.id.editnametext)).setText("朝阳路2号");
        click(editor.findViewById(R.id.commit_btn));
        // The refused save shows "提交失败" and the editor stays open, so no result goes back to a
        // caller.
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
    }
}
