/*
 * Drives the send-notice screens end to end through Robolectric: each test logs in, opens the send
 * screen from the main screen, fills its list by voice, scanning or typing, and checks both the
 * views and the records a send leaves in Sending.NOTICES. The helpers pass results from child
 * screens back to their parent with back(), which follows each next() whose screen returns a
 * result, so the parent has handled that result before the next step. The send lists and shelf
 * numbers live in BaseApplication statics and the templates in Sending.TEMPLATES, so @Before and
 * template() reset them, and this class writes Sending's lists while holding Sending's class lock.
 */
package app.dkd.com.dikuaidi.sendpieces;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dkd.com.dikuaidi.AppTest;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.MessageSetActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.MessagemodifyActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.NumberEdictorActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.ScanEditorAct;
import app.dkd.com.dikuaidi.sendpieces.activity.ScanTosSpeechActivity_new;
import app.dkd.com.dikuaidi.sendpieces.activity.SelectActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.SendPiecesActivity_new;
import app.dkd.com.dikuaidi.sendpieces.activity.SpeechInputActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.TemplateActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.TimeActivity;
import app.dkd.com.dikuaidi.sendpieces.fragment.ExtractFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.LostinFragment;
import app.dkd.com.dikuaidi.sendpieces.fragment.MyFragment;
import app.dkd.com.dikuaidi.sendpieces.uti.AiseScanAct;
import app.dkd.com.dikuaidi.sendpieces.uti.PreviewDialog;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;

import standin.Sending;
import standin.Wallets;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending notices from the main screen's send button: the input modes, shelf numbers, templates, settings and the send. */
public class SendingTest extends AppTest {

    /** The send lists and shelf numbers are statics, which the send screen resets only when it is destroyed. */
    @Before
    public void freshLists() {
        // All three tabs start their next shelf number at 0-0-0001, which the worked numbers in
        // the tests below rely on, such as 0-0-0002 after one phone has been added.
        BaseApplication.shelfNum = BaseApplication.shelfNum_scan = BaseApplication.shelfNum_aise = "0-0-0001";
        BaseApplication.phoneList.clear();
        BaseApplication.modeScanList.clear();
        BaseApplication.aiseList.clear();
        BaseApplication.aisemap.clear();
        BaseApplication.aise_state = false;
    }

    /**
     * Logs in, taps the main screen's send button and returns the send screen that main starts
     * next.
     */
    static SendPiecesActivity_new openSend() {
        MainActivity main = login();
        click(main.findViewById(R.id.tv_send_order));
        return next(main, SendPiecesActivity_new.class);
    }

    /** Hands child's result back to parent, as the system does when child finishes. */
    static void back(Activity parent, Activity child) {
        // Only a finishing child hands back a result, so this assert catches a step that left the
        // child screen open.
        assertEquals(true, child.isFinishing());
        // The child's own starting intent is passed as the request, with whatever result code and
        // data the child set before it finished.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs the queued main-thread work, so onActivityResult and anything it posts have run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the shelf number editor that v opens to a-b-c. */
    static void editShelf(SendPiecesActivity_new send, View v, String a, String b, String c) {
        click(v);
        // The editor that v opens must be the next screen the send screen starts.
        NumberEdictorActivity editor = next(send, NumberEdictorActivity.class);
        ((TextView) editor.findViewById(R.id.num1_edit)).setText(a);
        ((TextView) editor.findViewById(R.id.num2_edit)).setText(b);
        ((TextView) editor.findViewById(R.id.num3_edit)).setText(c);
        // confimtext finishes the editor with the three parts as its result, and back() delivers
        // them so the send screen renumbers.
        click(editor.findViewById(R.id.confimtext));
        back(send, editor);
    }

    static View row(ListView list, int position, int id) {
        // Builds a fresh view for position from the adapter's current data with no recycled view,
        // so it reflects the list even when the ListView has not been laid out; id then picks a
        // view inside that row.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void phoneFirstNumbersAreTypedNumberedEditedDeletedAndGivenAWaybill() throws Exception {
        SendPiecesActivity_new send = openSend();
        // The speech screen gets this property as the heard input; 10086 is not a valid mobile
        // number, so opening the screen toasts it as invalid.
        System.setProperty("iflytek.heard", "10086");
        click(send.findViewById(R.id.telphone_put_sam));
        SpeechInputActivity speech = next(send, SpeechInputActivity.class);
        assertEquals("10086 电话号码不合法", ShadowToast.getTextOfLatestToast());
        TextView input = speech.findViewById(R.id.telphone_input_con);
        // Each valid eleven-digit number set in the field joins the list; 12345678901 is refused
        // as invalid, and 13800001111 is refused the second time as already listed.
        input.setText("13800001111");
        input.setText("13800002222");
        input.setText("12345678901");
        assertEquals("您输入的电话号码不合法", ShadowToast.getTextOfLatestToast());
        input.setText("13800001111");
        assertEquals("该电话号码已在列表中", ShadowToast.getTextOfLatestToast());
        click(speech.findViewById(R.id.circle_right));
        back(send, speech);
        // The newest entry is at the top: row 0 is 13800002222 with 0-0-0002, and row 1 is
        // 13800001111 with 0-0-0001.
        ListView list = send.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0-0-0002", text(row(list, 0, R.id.code_number_con)));
        assertEquals("13800001111", text(row(list, 1, R.id.telphone_put)));

        // Setting the older row to A-0-5 gives it A-0-0005 and the row above it A-0-0006, so the
        // next free number becomes A-0-0007.
        editShelf(send, row(list, 1, R.id.code_number_con), "A", "0", "5");
        assertEquals("A-0-0006", text(row(list, 0, R.id.code_number_con)));
        assertEquals("A-0-0007", BaseApplication.shelfNum);

        // A long press on row 1 asks for confirmation, and here the negative button is the one
        // that removes the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, list.getAdapter().getCount());
        // The remaining row takes the deleted row's A-0-0005, and the header shows A-0-0006 as the
        // next number.
        assertEquals("A-0-0005", text(row(list, 0, R.id.code_number_con)));
        assertEquals("A-0-0006", text(send.findViewById(R.id.code_number_con)));

        // Each row has its own scan button, and the waybill read from the picked barcode picture
        // fills that row's waybill field.
        click(row(list, 0, R.id.iv_scan));
        CommonScanActivity scanner = next(send, CommonScanActivity.class);
        pickPicture(scanner, barcode("SF0000000001"));
        back(send, scanner);
        assertEquals("SF0000000001", text(row(list, 0, R.id.decode_put)));
    }

    static Fragment shown(TemplateActivity t) {
        // The template screen swaps fragments in main_content, so this returns whichever fragment
        // shows now, or null before the first one is committed.
        return t.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Picks option on the picker that a template field opens; added first through the picker's add dialog when add is set. */
    static void pick(TemplateActivity t, int field, String option, boolean add) {
        click(shown(t).getView().findViewById(field));
        SelectActivity select = next(t, SelectActivity.class);
        ListView lv = select.findViewById(R.id.lv);
        // When add is set, complete opens a dialog whose custom view holds the text field for the
        // new option as its first child, and the positive button saves it.
        if (add) {
            click(select.findViewById(R.id.complete));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(option);
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // The lambda records the found position in a one-element array, because a local it
        // captures must be effectively final.
        int[] at = {-1};
        // The picker's options can arrive after it opens, so this polls until option is listed; if
        // it is listed twice, the last match wins.
        waitFor(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) if (option.equals(lv.getAdapter().getItem(i))) at[0] = i;
            return at[0] >= 0;
        });
        // Clicking the option finishes the picker with it as the result, which back() then
        // delivers to the template screen.
        lv.performItemClick(null, at[0], 0);
        back(t, select);
    }

    @Test
    public void aTemplateIsComposedSavedListedDeletedAndChosen() {
        // With the server's templates cleared, the send screen shows its prompt to add a template.
        synchronized (Sending.class) {
            Sending.TEMPLATES.clear();
        }
        SendPiecesActivity_new send = openSend();
        waitFor(() -> text(send.findViewById(R.id.moduel_text)).equals("您还未添加模版，请添加模版"));
        click(send.findViewById(R.id.layout_moduel));
        TemplateActivity t = next(send, TemplateActivity.class);
        // The template screen opens with ExtractFragment shown.
        waitFor(() -> shown(t) instanceof ExtractFragment);
        // Brand and pickup place are both new options, so each is added through the picker's
        // dialog before it is chosen.
        pick(t, R.id.brand, "丰巢", true);
        pick(t, R.id.takeAddress, "东门驿站", true);
        assertEquals("丰巢", text(shown(t).getView().findViewById(R.id.brand)));
        // Preview shows a PreviewDialog, which is dismissed so that later lookups of the latest
        // dialog find the next one.
        click(shown(t).getView().findViewById(R.id.preview));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PreviewDialog);
        ShadowDialog.getLatestDialog().dismiss();

        click(t.findViewById(R.id.save));
        // Saving switches to MyFragment; waiting for a single child in content_layout lets the
        // saved list finish showing before it is read.
        waitFor(() -> shown(t) instanceof MyFragment && ((android.view.ViewGroup) t.findViewById(R.id.content_layout)).getChildCount() == 1);
        // The saved text is the extract wording with the chosen brand and place filled in, and
        // Number and Code are kept as placeholders that each send replaces.
        String model = "您的丰巢快件,已经到达东门驿站,Number(Code)请于点前凭证取件,";
        ListView mine = t.findViewById(R.id.templateLV);
        assertEquals(model, text(row(mine, 0, R.id.templateTxt)));
        // Choosing the saved template finishes the screen, and the send screen then shows its text
        // as the current template.
        mine.performItemClick(null, 0, 0);
        back(send, t);
        assertEquals(model, text(send.findViewById(R.id.moduel_text)));

        click(send.findViewById(R.id.layout_moduel));
        TemplateActivity again = next(send, TemplateActivity.class);
        waitFor(() -> shown(again) instanceof MyFragment && again.findViewById(R.id.templateLV) != null);
        // Each saved row has its own delete button, and the success toast appears once the
        // server's list is empty.
        click(row(again.findViewById(R.id.templateLV), 0, R.id.deleteTemplate));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Sending.TEMPLATES.isEmpty());
    }

    @Test
    public void aTemplateOfAnotherTypeIsFilledFromItsPickersAndChosenAtOnce() {
        // Clears the server's templates and brands before the screens load them.
        template(null);
        synchronized (Sending.class) {
            Sending.BRANDS.clear();
        }
        SendPiecesActivity_new send = openSend();
        click(send.findViewById(R.id.layout_moduel));
        TemplateActivity t = next(send, TemplateActivity.class);
        waitFor(() -> shown(t) instanceof ExtractFragment);
        // Choosing the contact-failed type swaps in LostinFragment, whose fields are brand, state,
        // reason and action.
        pick(t, R.id.type, "联系不上", false);
        assertTrue(shown(t) instanceof LostinFragment);
        // Brand and reason are new options added through the dialog, while state and action are
        // chosen from what their pickers already list.
        pick(t, R.id.brand, "极兔", true);
        pick(t, R.id.state, "已到达", false);
        pick(t, R.id.reason, "门锁了", true);
        pick(t, R.id.action, "明天再次派送", false);

        // With the added brand the picker lists 20 options, and removing the last one by long
        // press and the negative button leaves 19.
        click(shown(t).getView().findViewById(R.id.brand));
        SelectActivity brands = next(t, SelectActivity.class);
        ListView lv = brands.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter().getCount() == 20);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 19, 0);
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(() -> lv.getAdapter().getCount() == 19);
        // Leaving by back press still finishes the picker, so back() can run, and the chosen brand
        // still appears in the final text.
        brands.onBackPressed();
        back(t, brands);

        // ok chooses the filled template at once, with no save step: the screen finishes and the
        // send screen shows the composed wording.
        click(t.findViewById(R.id.ok));
        waitFor(t::isFinishing);
        back(send, t);
        assertEquals("您的极兔快件Number已到达，因门锁了明天再次派送谢谢", text(send.findViewById(R.id.moduel_text)));
    }

    /** The courier's only template on the server. */
    static void template(String model) {
        // Holding Sending's class lock keeps the clear and the add together, and a null model
        // leaves the list empty.
        synchronized (Sending.class) {
            Sending.TEMPLATES.clear();
            if (model == null) return;
            Sending.Template t = new Sending.Template();
            t.Id = 900;
            t.Type = "1";
            t.Model = model;
            // CourierID 1001 is the same id whose wallet the refusal test changes.
            t.CourierID = "1001";
            Sending.TEMPLATES.add(t);
        }
    }

    static SendPiecesActivity_new sendScreenWith(String model, String... phones) {
        // Seeds the template, opens the send screen and waits until it shows that template or the
        // no-template prompt, then speaks each phone onto the list.
        template(model);
        SendPiecesActivity_new send = openSend();
        waitFor(() -> text(send.findViewById(R.id.moduel_text)).equals(model == null ? "您还未添加模版，请添加模版" : model));
        for (String phone : phones) speak(send, phone);
        return send;
    }

    /** Adds phone to the send list by voice input. */
    static void speak(SendPiecesActivity_new send, String phone) {
        System.setProperty("iflytek.heard", phone);
        click(send.findViewById(R.id.telphone_put_sam));
        SpeechInputActivity speech = next(send, SpeechInputActivity.class);
        // The speech screen adds the heard number on its own; waiting until that number heads
        // phoneList keeps the click from closing the screen too early.
        waitFor(() -> BaseApplication.phoneList.size() > 0 && phone.equals(BaseApplication.phoneList.get(0).phonecontent));
        click(speech.findViewById(R.id.circle_right));
        back(send, speech);
    }

    @Test
    public void aTurnOfThePhoneKeepsTheNumbersToSend() {
        MainActivity main = login();
        click(main.findViewById(R.id.tv_send_order));
        ActivityController<SendPiecesActivity_new> sendc = nextController(main, SendPiecesActivity_new.class);
        speak(sendc.get(), "13912340004");
        // The +land qualifier rotates the device and configurationChange recreates the send
        // screen; phoneList is a static, so the number outlives the old screen.
        RuntimeEnvironment.setQualifiers("+land");
        sendc.configurationChange();
        assertEquals("13912340004", BaseApplication.phoneList.get(0).phonecontent);
    }

    @Test
    public void theListIsSentWithTheTemplateAndTheCountComesBack() {
        SendPiecesActivity_new send = sendScreenWith("您的快件Number已到，取件码Code", "13912340001");
        // The new notice lands at index notices, and the courier's count drops by one for each
        // number sent.
        int notices = Sending.NOTICES.size();
        int count = Integer.parseInt(BaseApplication.getCourier().getCount());
        // A successful send toasts success, clears phoneList and opens TimeActivity.
        click(send.findViewById(R.id.send_msg_bt));
        TimeActivity time = next(send, TimeActivity.class);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(count - 1), BaseApplication.getCourier().getCount());
        assertTrue(BaseApplication.phoneList.isEmpty());
        Sending.Notice n = Sending.NOTICES.get(notices);
        assertEquals("13912340001", n.Mobile);
        assertEquals("sms", n.Channel);
        // In phone mode there is no waybill, so Number becomes empty; Code is the shelf 0-0-0001
        // with its dashes dropped, which gives 000001.
        assertEquals("您的快件已到，取件码000001", n.Text);
        // TimeActivity goes on to MessagemodifyActivity.
        next(time, MessagemodifyActivity.class);
    }

    @Test
    public void aSendIsRefusedWithoutNumbersTemplateBalanceKnownTemplateOrValidToken() {
        SendPiecesActivity_new send = sendScreenWith("您的快件Number已到");
        View button = send.findViewById(R.id.send_msg_bt);
        // An empty list is refused with a toast, and the button stays enabled for another try.
        click(button);
        waitFor(() -> "电话号码为空不能发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isEnabled());

        send = sendScreenWith(null, "13912340002");
        // A number with no template is refused with its own toast.
        click(send.findViewById(R.id.send_msg_bt));
        waitFor(() -> "您尚未设置模版".equals(ShadowToast.getTextOfLatestToast()));

        send = sendScreenWith("您的快件Number已到", "13912340003");
        // Zeroing the resend time lets the last assert show that no refused batch sets it.
        BaseApplication.setLimitResendTime(0);
        Wallets.Usage usage = new Wallets.Usage();
        usage.Time = "2024-05-30";
        usage.msgCount = "100000";
        usage.YunCount = usage.PhoneCount = usage.NetPhoneCount = usage.WechatCount = "0";
        // A usage record of 100000 messages added to wallet 1001 stops the send at an alert dialog
        // before any notice is made, and Wallets.reset() then drops that record.
        Wallets.wallet("1001").usage.add(usage);
        int notices = Sending.NOTICES.size();
        click(send.findViewById(R.id.send_msg_bt));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(send.findViewById(R.id.send_msg_bt).isEnabled());
        Wallets.reset();
        assertEquals(notices, Sending.NOTICES.size());

        template(null); // gone from the server: the send's reply carries no count
        click(send.findViewById(R.id.send_msg_bt));
        // Without a server template the send ends in the login-again prompt, which is dismissed so
        // that the next prompt can be found.
        waitFor(() -> loginAgain() != null);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(notices, Sending.NOTICES.size());

        // The server refuses a stale token, so the send again asks for login and nothing is sent.
        BaseApplication.getCourier().setToken("stale");
        click(send.findViewById(R.id.send_msg_bt));
        waitFor(() -> loginAgain() != null);
        assertEquals(notices, Sending.NOTICES.size());
        assertEquals("no send time for a batch not sent", 0, BaseApplication.getLimitResendTime());
    }

    /** A picture of a CODE 128 barcode of text, as the gallery would hand it to a scanner. */
    static Uri barcode(String text) throws Exception {
        // ZXing encodes text as a 400 by 120 CODE 128 matrix whose set cells are the bars.
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 400, 120);
        BufferedImage b = new BufferedImage(400, 120, BufferedImage.TYPE_INT_RGB);
        // Each set cell becomes a black pixel and every other cell a white one, with one pixel per
        // matrix cell.
        for (int x = 0; x < 400; x++) for (int y = 0; y < 120; y++) b.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        // The file is named after the text, so two pictures of the same text share one file.
        File f = new File(app().getCacheDir(), text + ".png");
        ImageIO.write(b, "png", f);
        Uri uri = Uri.fromFile(f);
        // the media store's answer for the picture: its file
        shadowOf(app().getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndexOrThrow(String column) { return 0; }
            public String getString(int column) { return f.getPath(); }
        });
        return uri;
    }

    /** Picks picture in the scanner's gallery. */
    static void pickPicture(Activity scanner, Uri picture) {
        click(scanner.findViewById(R.id.qrcode_g_gallery));
        // The gallery button must start a pick intent, which the shadow records instead of
        // launching anything.
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture comes back as the result's data, the way a gallery answers.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedWaybillGetsASpokenNumberAndGoesOutAsACloudCall() throws Exception {
        // The template uses both Number and Code, and no phones are spoken, so the list is filled
        // by scanning alone.
        SendPiecesActivity_new send = sendScreenWith("您的快件Number在Code号");
        // change_tocall moves to the call tab, which is why the notice later goes out on the call
        // channel; after modetoogle, scan_sam_include opens the scanner.
        click(send.findViewById(R.id.change_tocall));
        click(send.findViewById(R.id.modetoogle));
        click(send.findViewById(R.id.scan_sam_include));
        CommonScanActivity scanner = next(send, CommonScanActivity.class);
        // The heard number is set before the barcode is read, because reading it leads straight to
        // the speech screen.
        System.setProperty("iflytek.heard", "13912340009");
        pickPicture(scanner, barcode("YT1234567890"));
        ScanTosSpeechActivity_new speech = next(scanner, ScanTosSpeechActivity_new.class);
        // Confirming adds the waybill with the heard number and shelf 0-0-0001, which leaves
        // 0-0-0002 as the scan tab's next shelf number.
        click(speech.findViewById(R.id.circle_right));
        assertTrue(speech.isFinishing());
        ListView list = send.findViewById(R.id.list);
        assertEquals("YT1234567890", text(row(list, 0, R.id.put_sam_include)));
        assertEquals("0-0-0002", BaseApplication.shelfNum_scan);

        int notices = Sending.NOTICES.size();
        click(send.findViewById(R.id.send_msg_bt));
        next(send, TimeActivity.class);
        Sending.Notice n = Sending.NOTICES.get(notices);
        assertEquals(notices + 1, Sending.NOTICES.size());
        assertEquals("13912340009", n.Mobile);
        assertEquals("call", n.Channel);
        // Number becomes the waybill, and Code becomes the dashless shelf 000001.
        assertEquals("您的快件YT1234567890在000001号", n.Text);
    }

    @Test
    public void aisleWaybillsTakeTheNextSlotsOnceEachAndGoOutByCount() throws Exception {
        SendPiecesActivity_new send = sendScreenWith("快件Number请到Code取");
        // The aisle tab keeps its own counter, shelfNum_aise, which is set here to B-2-0007 before
        // any scan.
        click(send.findViewById(R.id.aislescan));
        editShelf(send, send.findViewById(R.id.codenum), "B", "2", "7");

        click(send.findViewById(R.id.waybill_img));
        AiseScanAct scanner = next(send, AiseScanAct.class);
        Uri picture = barcode("ZT0000000001");
        pickPicture(scanner, picture);
        // The same picture is read twice; the second read is refused as already scanned, so the
        // waybill keeps B-2-0007 and takes no second slot.
        pickPicture(scanner, picture);
        assertEquals("此单号已被扫描", ShadowToast.getTextOfLatestToast());
        // A typed waybill takes the next slot, B-2-0008, which leaves B-2-0009 as the next number.
        click(send.findViewById(R.id.waybill_txt));
        ScanEditorAct typed = next(send, ScanEditorAct.class);
        ((TextView) typed.findViewById(R.id.wallbill_edit)).setText("ZT0000000002");
        click(typed.findViewById(R.id.confimtext));
        assertEquals("B-2-0009", BaseApplication.shelfNum_aise);
        ListView list = send.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newest entry, the typed waybill: setting it to C-1-3 gives it C-1-0003 and
        // makes C-1-0004 next, while the scanned row keeps B-2-0007.
        editShelf(send, row(list, 0, R.id.codenum), "C", "1", "3");
        assertEquals("C-1-0004", BaseApplication.shelfNum_aise);

        int notices = Sending.NOTICES.size();
        click(send.findViewById(R.id.send_msg_bt));
        TimeActivity time = next(send, TimeActivity.class);
        // The aisle send opens TimeActivity with type aise.
        assertEquals("aise", time.getIntent().getStringExtra("type"));
        // Notices follow list order with the newest first: C-1-0003 becomes C10003, B-2-0007
        // becomes B20007, and the waybills fill Number.
        assertEquals("快件ZT0000000002请到C10003取", Sending.NOTICES.get(notices).Text);
        assertEquals("快件ZT0000000001请到B20007取", Sending.NOTICES.get(notices + 1).Text);
        assertEquals("aisle", Sending.NOTICES.get(notices + 1).Channel);
    }

    @Test
    public void messageSettingsAreKeptOnTheCourierAndFillTheTemplates() {
        SendPiecesActivity_new send = sendScreenWith(null);
        click(send.findViewById(R.id.complete));
        MessageSetActivity set = next(send, MessageSetActivity.class);
        ((TextView) set.findViewById(R.id.addresses)).setText("");
        // An emptied address field blocks saving with the empty-field toast.
        click(set.findViewById(R.id.complete));
        assertEquals("您有未编辑的空字段", ShadowToast.getTextOfLatestToast());
        ((TextView) set.findViewById(R.id.pickupTime)).setText("18");
        ((TextView) set.findViewById(R.id.addresses)).setText("南门快递柜");
        // codeModel opens a popup window, and choosing xxCode in it is what stores shelvesmode 1
        // in userInfo.
        click(set.findViewById(R.id.codeModel));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xxCode));
        click(set.findViewById(R.id.complete));
        assertTrue(set.isFinishing());
        // The preference is read with mode 0 and default 0, so a value of 1 proves the choice was
        // written.
        assertEquals(1, app().getSharedPreferences("userInfo", 0).getInt("shelvesmode", 0));

        click(send.findViewById(R.id.layout_moduel));
        TemplateActivity t = next(send, TemplateActivity.class);
        // The new extract template starts with the saved pickup time and address already filled
        // in.
        waitFor(() -> shown(t) instanceof ExtractFragment && shown(t).getView() != null);
        assertEquals("18", text(shown(t).getView().findViewById(R.id.time)));
        assertEquals("南门快递柜", text(shown(t).getView().findViewById(R.id.takeAddress)));
    }

    @Test
    public void theTemplateScreenAndItsBrandPickerOpenWhenTheServerRefusesTheToken() {
        SendPiecesActivity_new send = sendScreenWith(null);
        // With a stale token the server refuses the brand request.
        BaseApplication.getCourier().setToken("stale");
        click(send.findViewById(R.id.layout_moduel));
        TemplateActivity t = next(send, TemplateActivity.class);
        waitFor(() -> shown(t) instanceof ExtractFragment && shown(t).getView() != null);
        click(shown(t).getView().findViewById(R.id.brand));
        SelectActivity brands = next(t, SelectActivity.class);
        // The failed request shows the error toast, yet the picker still lists 19 brands rather
        // than none.
        waitFor(() -> "请求出错，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(19, ((ListView) brands.findViewById(R.id.lv)).getAdapter().getCount());
    }

    /** A row renumbered up to 9999 on either tab: the next shelf number starts again at 0001. */
    @Test
    public void aRowRenumberedTo9999LeavesShelf0001NextOnBothTabs() {
        SendPiecesActivity_new send = sendScreenWith("您的快件Number已到", "13912340004");
        // With a single row, 9999 can be taken, and the counter wraps so the next free number is
        // A-0-0001.
        editShelf(send, row(send.findViewById(R.id.list), 0, R.id.code_number_con), "A", "0", "9999");
        assertEquals("A-0-9999", text(row(send.findViewById(R.id.list), 0, R.id.code_number_con)));
        assertEquals("A-0-0001", BaseApplication.shelfNum);

        click(send.findViewById(R.id.change_tocall));
        // On the call tab the same editor wraps shelfNum in the same way.
        editShelf(send, row(send.findViewById(R.id.list), 0, R.id.code_number_con), "B", "1", "9999");
        assertEquals("B-1-0001", BaseApplication.shelfNum);
    }

    /** A number heard again while it is already on the list is refused, as a typed one is. */
    @Test
    public void aNumberSpokenAgainIsListedOnce() {
        SendPiecesActivity_new send = sendScreenWith("您的快件Number已到", "13912340005");
        // 13912340005 is already listed, so the speech screen refuses the heard repeat at once,
        // and closing it leaves one row.
        click(send.findViewById(R.id.telphone_put_sam));
        SpeechInputActivity speech = next(send, SpeechInputActivity.class);
        assertEquals("该电话号码已在列表中", ShadowToast.getTextOfLatestToast());
        click(speech.findViewById(R.id.circle_right));
        back(send, speech);
        assertEquals(1, ((ListView) send.findViewById(R.id.list)).getAdapter().getCount());
    }
}
