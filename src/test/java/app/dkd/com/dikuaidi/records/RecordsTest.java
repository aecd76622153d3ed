/*
 * Tests of what follows a send: the send records and their date ranges, and one batch's read and
 * unread customers with their call, resend and chat buttons. They also cover resend time limits,
 * waybill search by typing, voice or a scanned picture, and the delivery list with its state tabs
 * and date picker. Most tests start with send, which fills the static phoneList, sends from the
 * send screen and returns the records screen. newest opens that screen's first batch, and delivery
 * opens the delivery list once the sent waybills show. Tests shift the shared Sending notices and
 * BaseApplication's resend limit to reach the state a minute after a send without waiting for it.
 */
package app.dkd.com.dikuaidi.records;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.dkd.com.dikuaidi.AppTest;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messagecenter.im.view.HXChatActivity_backups;
import app.dkd.com.dikuaidi.phone.activity.MyViewPagerActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.DeliveryListActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.MessagemodifyActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.SearchListActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.SendDetailActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.SendListActivitys;
import app.dkd.com.dikuaidi.sendpieces.activity.SendPiecesActivity_new;
import app.dkd.com.dikuaidi.sendpieces.activity.TemplateActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.TimeActivity;
import app.dkd.com.dikuaidi.sendpieces.adapter.SendinfoBean;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;
import standin.Sending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a courier does after sending: the send records, a batch's customers, resend, waybill search, the delivery list. */
public class RecordsTest extends AppTest {

    /** The text shown by the view id in a list row. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of the row whose view id shows s, or -1. */
    static int at(ListView list, int id, String s) {
        // The loop re-reads the adapter at every step, so a list with no adapter yet gives -1
        // instead of throwing. Rows are drawn fresh with a null convert view.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (s.equals(text(row(list, i), id))) return i;
        }
        return -1;
    }

    /** The next screen that from starts, not yet opened. */
    static Intent started(Activity from) {
        // A one-element array lets the lambda store the intent it found, because lambdas only
        // capture effectively final locals.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = startedActivity(from)) != null);
        return i[0];
    }

    /**
     * Sends one batch from the main screen's send button, by SMS or on the cloud-call tab, to the
     * rows "phone" or "phone/waybill" as the number screens leave them in the list; the first time,
     * the template screen's ok saves a template. Returns the records screen that opens after the send.
     * The send lists are statics that only a destroyed send screen empties: other tests' are dropped first.
     */
    static MessagemodifyActivity send(MainActivity main, boolean call, String... rows) {
        BaseApplication.phoneList.clear();
        BaseApplication.aise_state = false;
        click(main.findViewById(R.id.tv_send_order));
        SendPiecesActivity_new send = next(main, SendPiecesActivity_new.class);
        // The template line stays empty until it loads. When it shows the no-template prompt, the
        // template screen is opened and its ok saves a template. Its result is then passed back
        // with receiveResult, because Robolectric does not route results by itself.
        waitFor(() -> !text(send, R.id.moduel_text).isEmpty());
        if (text(send, R.id.moduel_text).equals("您还未添加模版，请添加模版")) {
            click(send.findViewById(R.id.layout_moduel));
            TemplateActivity template = next(send, TemplateActivity.class);
            waitFor(() -> template.findViewById(R.id.brand) != null);
            click(template.findViewById(R.id.ok));
            waitFor(template::isFinishing);
            shadowOf(send).receiveResult(template.getIntent(), shadowOf(template).getResultCode(), shadowOf(template).getResultIntent());
        }
        for (int i = 0; i < rows.length; i++) {
            SendinfoBean bean = new SendinfoBean();
            // Each row splits at "/": "13912345678/88001" gives phonecontent 13912345678 and
            // scancontent 88001, while "1234" leaves scancontent null. Indexes run 0001, 0002 and
            // so on. addFirst puts each new bean at the head, so rows a then b end up listed as b,
            // a.
            bean.index = "000" + (i + 1);
            bean.phonecontent = rows[i].split("/")[0];
            bean.scancontent = rows[i].contains("/") ? rows[i].split("/")[1] : null;
            BaseApplication.phoneList.addFirst(bean);
        }
        if (call) click(send.findViewById(R.id.change_tocall));
        // Running the main looper's queued work lets the screen take in the list and tab changes
        // before send_msg_bt is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(send.findViewById(R.id.send_msg_bt));
        // The send passes through TimeActivity, which opens the records screen that is returned.
        return next(next(send, TimeActivity.class), MessagemodifyActivity.class);
    }

    /** The records' list once loaded. */
    static ListView batches(MessagemodifyActivity records) {
        ListView list = records.findViewById(R.id.lv_message_history);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The detail of the records' newest batch, loaded. */
    static SendListActivitys newest(MessagemodifyActivity records) {
        ListView list = batches(records);
        // Position 0 is the newest batch. The click goes through the item listener with no view,
        // and the detail counts as loaded once its listView1ss adapter is set.
        list.performItemClick(null, 0, 0);
        SendListActivitys detail = next(records, SendListActivitys.class);
        waitFor(() -> ((ListView) detail.findViewById(R.id.listView1ss)).getAdapter() != null);
        return detail;
    }

    @Test
    public void theRecordsShowEachBatchWithTheCourierFilledInAndEachRangeReloads() {
        MessagemodifyActivity records = send(login(), false, "13700000001", "1234");
        ListView list = batches(records);
        View row = row(list, 0);
        assertEquals("短信通知", text(row, R.id.kinds));
        // Two rows went out by SMS, so the newest batch counts two customers, all sent. Its text
        // starts with the bracketed brand and ends with the courier note.
        assertEquals("共2人，已全部发送", text(row, R.id.readly_receive));
        String t = text(row, R.id.context_text);
        assertTrue(t, t.startsWith("【中通快递】") && t.endsWith("（快递员张三）"));

        int today = list.getAdapter().getCount();
        // all_rbtn widens the range past today, so more batches load. The last of them is a stored
        // cloud-call batch with one unanswered customer.
        click(records.findViewById(R.id.all_rbtn));
        waitFor(() -> list.getAdapter().getCount() > today);
        View seeded = row(list, list.getAdapter().getCount() - 1);
        assertEquals("云呼通知", text(seeded, R.id.kinds));
        assertEquals("1人", text(seeded, R.id.receive_poople));
        assertEquals("未接听：", text(seeded, R.id.not_receive));
        assertEquals("1人", text(seeded, R.id.not_receive_popole));
        assertEquals("（2024-05-20）", text(seeded, R.id.datetime));
    }

    @Test
    public void aBatchShowsItsCustomersAndARowCallsResendsOrChats() {
        MainActivity main = login();
        SendListActivitys detail = newest(send(main, false, "13912345678/88001", "1239/88002"));
        ListView unread = detail.findViewById(R.id.listViewss), read = detail.findViewById(R.id.listView1ss);
        // The 11-digit row lands in the read list, and "1239" lands in the unread one.
        assertEquals(1, unread.getAdapter().getCount());
        assertEquals("1239", text(row(unread, 0), R.id.tv_number));
        assertEquals(1, read.getAdapter().getCount());
        assertEquals("已发送", text(row(read, 0), R.id.tv_status));

        click(row(read, 0).findViewById(R.id.iv_dian));
        Intent call = started(detail);
        assertEquals(MyViewPagerActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13912345678", call.getStringExtra("callnum"));

        // The same tv_dian id opens a prefilled send screen from an unread row but a chat from a
        // read row. That send screen is finished, and the static phoneList is cleared by hand as
        // well.
        click(row(unread, 0).findViewById(R.id.tv_dian));
        SendPiecesActivity_new again = next(detail, SendPiecesActivity_new.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1239", text(row(again.findViewById(R.id.list), 0), R.id.telphone_put));
        again.finish();
        BaseApplication.phoneList.clear();

        click(row(read, 0).findViewById(R.id.tv_dian));
        Intent chat = started(detail);
        assertEquals(HXChatActivity_backups.class.getName(), chat.getComponent().getClassName());
        assertEquals("u3912", chat.getStringExtra("userId"));
        assertEquals("李四", chat.getStringExtra("name"));
        // Opening the chat also finishes the batch detail.
        assertTrue(detail.isFinishing());
    }

    /** Moves the newest batch a minute back, as if it had been sent then. */
    static void aMinuteAgo() {
        // Takes the lock on Sending.class, the same lock that
        // aResendTappedBeforeTheCustomersHaveLoadedSendsNothing holds to keep a reply waiting.
        // Every notice sharing the last notice's Batch value moves back 61000 ms, one second past
        // a minute.
        synchronized (Sending.class) {
            long batch = Sending.NOTICES.get(Sending.NOTICES.size() - 1).Batch;
            for (Sending.Notice n : Sending.NOTICES) if (n.Batch == batch) n.Batch -= 61000;
        }
    }

    @Test
    public void aCallBatchIsCalledOrTextedAgainOnlyAMinuteAfterItsSend() {
        MessagemodifyActivity records = send(login(), true, "13912345678/88011", "13700000012/88012");
        SendListActivitys detail = newest(records);
        click(detail.findViewById(R.id.yun_reput_btn));
        // Right after the send, the call resend is refused with a toast, and no screen starts even
        // after a second of looper time.
        assertEquals("时间太短，请稍候重试", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(startedActivity(detail));

        aMinuteAgo();
        detail.finish();
        ListView list = batches(records);
        Object before = list.getAdapter();
        click(records.findViewById(R.id.within3_rbtn));
        // Closing the detail and switching to within3_rbtn reloads the list. The wait compares
        // adapter identity, so it ends only when a new adapter is set.
        waitFor(() -> list.getAdapter() != before);
        detail = newest(records);
        click(detail.findViewById(R.id.yun_reput_btn));
        records = next(detail, MessagemodifyActivity.class);
        View row = row(batches(records), 0);
        // Once the batch is more than a minute old, the call resend goes through, and one of the
        // two customers is shown as resent.
        assertEquals("已重发：", text(row, R.id.not_receive));
        assertEquals("1人", text(row, R.id.not_receive_popole));

        detail = newest(records);
        assertEquals("13700000012", text(row(detail.findViewById(R.id.listViewss), 0), R.id.tv_number));
        assertEquals("已重发未接听", text(detail, R.id.tv_no));
        click(detail.findViewById(R.id.mes_reput_btn));
        assertEquals("时间太短，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertNull(startedActivity(detail));
        // The SMS resend is still refused after the batch time moved, so it follows
        // BaseApplication's own limit, which is moved back 61000 ms here.
        BaseApplication.setLimitResendTime(BaseApplication.getLimitResendTime() - 61000);
        click(detail.findViewById(R.id.mes_reput_btn));
        records = next(detail, MessagemodifyActivity.class);
        assertEquals("已短信重发", text(newest(records), R.id.tv_no));
    }

    @Test
    public void aBatchWithUnansweredAndCalledAgainCustomersShowsBothAndTextsBothAgain() {
        MessagemodifyActivity records = send(login(), true, "13700000041/88041", "13700000042/88042");
        long first = Sending.NOTICES.get(Sending.NOTICES.size() - 2).Id, again = Sending.NOTICES.get(Sending.NOTICES.size() - 1).Id;
        Sending.RESENT.put(again, "1"); // called again from the delivery list
        SendListActivitys detail = newest(records);
        assertEquals(2, ((ListView) detail.findViewById(R.id.listViewss)).getAdapter().getCount());
        // A limit of 0 lets the SMS resend go at once. Both the unanswered notice and the one
        // marked as called again count as unread, and after the resend both hold "2" in RESENT.
        BaseApplication.setLimitResendTime(0);
        click(detail.findViewById(R.id.mes_reput_btn));
        next(detail, MessagemodifyActivity.class);
        assertEquals("2 2", Sending.RESENT.get(first) + " " + Sending.RESENT.get(again));
    }

    /** A picture of the code of text, as a file the gallery hands back. */
    static Uri picture(String text) throws Exception {
        // Encodes text as a CODE_128 barcode with a requested size of 400 by 120. The loop then
        // copies the matrix at its actual size, one pixel per cell, black for set cells and white
        // otherwise.
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 400, 120);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // The picture is written as a PNG to code.png in the cache dir, replacing any earlier one.
        // PNG is lossless, so the quality of 100 has no effect.
        File f = new File(app().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void aWaybillIsFoundTypedSpokenOrScannedAndANoticeShowsItsState() throws Exception {
        MessagemodifyActivity records = send(login(), false, "13700000021/6600210001", "1234/6600210002");
        click(records.findViewById(R.id.search_btn));
        assertEquals("请输入单号", ShadowToast.getTextOfLatestToast());
        ((TextView) records.findViewById(R.id.yytxt)).setText("6600210001");
        // With an empty field the search only shows a toast. A typed waybill opens the results,
        // which list the one notice with that waybill.
        click(records.findViewById(R.id.search_btn));
        SearchListActivity found = next(records, SearchListActivity.class);
        ListView list = found.findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("13700000021", text(row(list, 0), R.id.phone));
        assertEquals("发送成功", text(row(list, 0), R.id.status));

        // The voice button is expected to fill yytxt with the text set in this system property.
        System.setProperty("iflytek.heard", "6600210002");
        click(found.findViewById(R.id.yybtn));
        waitFor(() -> text(found, R.id.yytxt).equals("6600210002"));
        click(found.findViewById(R.id.search_btn));
        waitFor(() -> "1234".equals(text(row(list, 0), R.id.phone)));
        list.performItemClick(null, 0, 0);
        SendDetailActivity notice = next(found, SendDetailActivity.class);
        assertEquals("6600210002", text(notice, R.id.number));
        assertEquals("发送失败", text(notice, R.id.sendState));
        assertEquals("中通快递", text(notice, R.id.courierrand));

        click(found.findViewById(R.id.scanbtn));
        CommonScanActivity scan = next(found, CommonScanActivity.class);
        click(scan.findViewById(R.id.qrcode_g_gallery));
        // The gallery pick is answered with the barcode picture. The scan screen decodes it and
        // finishes, and its result is handed to the search screen, which shows the decoded waybill
        // in yytxt.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture("6600210001")));
        assertTrue(scan.isFinishing());
        shadowOf(found).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("6600210001", text(found, R.id.yytxt));
    }

    /** Sends rows by SMS, then opens the delivery list from the home tab once it shows the last row's waybill. */
    static DeliveryListActivity delivery(String... rows) {
        MainActivity main = login();
        send(main, false, rows);
        click(main.findViewById(R.id.layout_send));
        DeliveryListActivity delivery = next(main, DeliveryListActivity.class);
        // The last row must carry a waybill after "/"; otherwise split gives no second part and
        // indexing [1] throws.
        String last = rows[rows.length - 1].split("/")[1];
        waitFor(() -> at(delivery.findViewById(R.id.lv), R.id.orderNum, last) >= 0);
        return delivery;
    }

    @Test
    public void theDeliveryListShowsTodaysNoticesByStateAndResendsToACorrectedNumber() {
        DeliveryListActivity delivery = delivery("13700000031/7700310001", "1234/7700310002");
        ListView list = delivery.findViewById(R.id.lv);
        // The 11-digit row's notice is not listed in the current state, while the notice for
        // "1234" is.
        assertEquals(-1, at(list, R.id.orderNum, "7700310001"));
        int i = at(list, R.id.orderNum, "7700310002");

        System.setProperty("iflytek.heard", "13700000032");
        click(row(list, i).findViewById(R.id.phoneNum));
        // The dialog's field counts as filled when it holds 11 characters, the length of the
        // spoken number.
        waitFor(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).length() == 11);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.input_ok));
        assertEquals("13700000032", text(row(list, i), R.id.phoneNum));
        click(row(list, i).findViewById(R.id.checkBox));
        click(delivery.findViewById(R.id.resendMessage));
        waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After the resend succeeds, the notice leaves this state's list.
        waitFor(() -> at(list, R.id.orderNum, "7700310002") < 0);

        // Moving the notice's Batch to 22:47 today in the local zone lets the sent tab show that
        // time next to the corrected number.
        long evening = java.time.LocalDate.now().atTime(22, 47).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Sending.Notice n : Sending.NOTICES) if ("7700310002".equals(n.Order_SN)) n.Batch = evening;
        click(delivery.findViewById(R.id.state_send));
        waitFor(() -> at(list, R.id.orderNum, "7700310002") >= 0);
        View sent = row(list, at(list, R.id.orderNum, "7700310002"));
        assertEquals("13700000032 22:47", text(sent, R.id.phoneNum) + " " + text(sent, R.id.time));
    }

    @Test
    public void aWaybillSpokenInPartsEndingEmptyFillsTheDeliverySearchWhole() {
        DeliveryListActivity delivery = open(login(), R.id.layout_send, DeliveryListActivity.class);
        System.setProperty("iflytek.heard", "7700|310003|");
        click(delivery.findViewById(R.id.yybtn));
        // The parts "7700" and "310003" and an empty last part join into 7700310003; the empty
        // part adds nothing.
        assertEquals("7700310003", text(delivery, R.id.yytxt));
    }

    @Test
    public void afterAnAisleSendTheDeliveryListOpens() {
        login();
        Intent aisle = new Intent(app(), TimeActivity.class).putExtra("type", "aise");
        // A TimeActivity started with type aise leads straight to the delivery list, with no send
        // screen before it.
        next(Robolectric.buildActivity(TimeActivity.class, aisle).setup().get(), DeliveryListActivity.class);
    }

    @Test
    public void theTabsRepeatASearchUntilADateIsPicked() {
        DeliveryListActivity delivery = delivery("13700000041/7700410001", "1234/7700410002");
        ListView list = delivery.findViewById(R.id.lv);
        click(delivery.findViewById(R.id.search_btn));
        assertEquals("请输入手机号或单号！", ShadowToast.getTextOfLatestToast());

        ((TextView) delivery.findViewById(R.id.yytxt)).setText("7700410001");
        click(delivery.findViewById(R.id.search_btn));
        // The typed search finds nothing in the first tab. Tapping state_send repeats the search
        // there and finds the one row.
        waitFor(() -> list.getAdapter().getCount() == 0);
        click(delivery.findViewById(R.id.state_send));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("7700410001", text(row(list, 0), R.id.orderNum));

        click(delivery.findViewById(R.id.complete));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months given to updateDate count from zero, so 4 shows as 05 in complete. After the
        // pick, the tabs list that day's notices instead of repeating the search.
        picker.updateDate(2024, 4, 20);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("05-20", text(delivery, R.id.complete));
        waitFor(() -> at(list, R.id.orderNum, "ZT2024052001") >= 0);
        click(delivery.findViewById(R.id.state_nosend));
        waitFor(() -> at(list, R.id.orderNum, "ZT2024052002") >= 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aDeliveryResendNeedsAChoiceAndSucceedsOnlyWhenTheServerSaysTrue() {
        DeliveryListActivity delivery = delivery("1234/7700510001");
        ListView list = delivery.findViewById(R.id.lv);
        click(delivery.findViewById(R.id.reCall));
        // With nothing checked, reCall only shows "请选择".
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());

        click(row(list, at(list, R.id.orderNum, "7700510001")).findViewById(R.id.checkBox));
        click(delivery.findViewById(R.id.reCall));
        // A checked row whose resend is not accepted shows the failure toast and stays listed, and
        // checkedList is emptied.
        waitFor(() -> "发送失败，请检查号码是否有误，稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> at(list, R.id.orderNum, "7700510001") >= 0);
        assertTrue(delivery.checkedList.isEmpty());
    }

    @Test
    public void theRecordsAskToLogInAgainWhenTheServerRefusesTheToken() {
        MainActivity main = login();
        // A stale token on the courier makes the records screen, opened from the home tile, end at
        // loginAgain.
        BaseApplication.getCourier().setToken("stale");
        open(main, R.id.layout_communicate, MessagemodifyActivity.class);
        waitFor(() -> loginAgain() != null);
    }

    @Test
    public void aResendTappedBeforeTheCustomersHaveLoadedSendsNothing() {
        MessagemodifyActivity records = send(login(), true, "13700000061/88061");
        batches(records).performItemClick(null, 0, 0);
        SendListActivitys detail;
        synchronized (Sending.class) { // the customers' reply waits
            detail = next(records, SendListActivitys.class);
            ShadowDialog.getLatestDialog().cancel(); // back on "正在查询"
            // With the limit at 0, only the customers that have not loaded yet can stop the
            // resend. The progress dialog was already canceled, so the button can be tapped before
            // the reply arrives.
            BaseApplication.setLimitResendTime(0);
            click(detail.findViewById(R.id.mes_reput_btn));
            assertNull(startedActivity(detail));
        }
        // Once the lock is released, the reply arrives and the unread list fills with the one
        // customer.
        ListView unread = detail.findViewById(R.id.listViewss);
        waitFor(() -> unread.getAdapter() != null);
        assertEquals("13700000061", text(row(unread, 0), R.id.tv_number));
    }
}
