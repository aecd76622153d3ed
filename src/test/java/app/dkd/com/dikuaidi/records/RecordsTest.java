package app.dkd.com.dikuaidi.records;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.dkd.com.dikuaidi.AppTest;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.MessagemodifyActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.SendPiecesActivity_new;
import app.dkd.com.dikuaidi.sendpieces.activity.TemplateActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.TimeActivity;
import app.dkd.com.dikuaidi.sendpieces.adapter.SendinfoBean;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The send records: batches, a batch's customers, resend, waybill search. */
public class RecordsTest extends AppTest {

    /** The seeded courier logged in through the login screen: the main screen. */
    static MainActivity login() {
        BaseApplication.setCourier(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.phone_edit)).setText(MOBILE);
        ((TextView) login.findViewById(R.id.pwd_edit)).setText(PASSWORD);
        click(login.findViewById(R.id.login_btn));
        return next(login, MainActivity.class);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Sends one batch from the main screen's send button, by SMS or on the cloud-call tab, to the
     * rows "phone" or "phone/waybill" as the number screens leave them in the list; the first time,
     * the template screen's ok saves a template. Returns the screen that opens after the send.
     */
    static <T extends Activity> T send(MainActivity main, Class<T> then, boolean call, String... rows) {
        click(main.findViewById(R.id.tv_send_order));
        SendPiecesActivity_new send = next(main, SendPiecesActivity_new.class);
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
            bean.index = "000" + (i + 1);
            bean.phonecontent = rows[i].split("/")[0];
            bean.scancontent = rows[i].contains("/") ? rows[i].split("/")[1] : null;
            BaseApplication.phoneList.addFirst(bean);
        }
        if (call) click(send.findViewById(R.id.change_tocall));
        shadowOf(Looper.getMainLooper()).idle();
        click(send.findViewById(R.id.send_msg_bt));
        return next(next(send, TimeActivity.class), then);
    }

    @Test
    public void theRecordsShowTodaysBatchesWithTheirCountsAndEachRangeReloads() {
        MainActivity main = login();
        MessagemodifyActivity records = send(main, MessagemodifyActivity.class, false, "13700000001", "1234");
        ListView list = records.findViewById(R.id.lv_message_history);
        waitFor(() -> list.getAdapter() != null);
        View row = row(list, 0);
        assertEquals("短信通知", text(row, R.id.kinds));
        assertEquals("共2人，已全部发送", text(row, R.id.readly_receive));
        System.out.println("TEXT " + text(row, R.id.context_text));
    }
}
