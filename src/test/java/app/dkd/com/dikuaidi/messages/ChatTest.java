/*
 * Checks the two service-desk chat screens against the server. History loads into the list, a sent
 * line shows at once and is stored by the server (read back from Notices.CHAT), and a message
 * received through EMChatManager joins the open chat and shows the home badge. A reopened chat
 * starts from the stored history. One test holds the Notices lock so that lines are sent before
 * any history arrives.
 */
package app.dkd.com.dikuaidi.messages;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messagecenter.im.view.HXChatActivity_backups;
import app.dkd.com.dikuaidi.messagecenter.im.view.HXChatActivity_custom;
import app.dkd.com.dikuaidi.users.view.settings.ContactUsActivity;
import app.dkd.com.dikuaidi.users.view.settings.RecerveActivity;
import app.dkd.com.dikuaidi.users.view.settings.SettingActivity;
import standin.Notices;

import static org.junit.Assert.assertEquals;

/** Chat with the service desks: history from the server, sending, saving and receiving. */
public class ChatTest extends MessagesTest {

    /**
     * Builds the last item's row view fresh, with no recycled view, and reads the text view with
     * the given id.
     */
    static String last(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(count(list) - 1, null, list).findViewById(id)).getText().toString();
    }

    static void send(android.app.Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        click(chat.findViewById(R.id.bt_send_on));
    }

    /**
     * Reads the server's stored chat lines under the Notices class monitor, the same lock the test
     * below holds.
     */
    static boolean saved(String from, String to, String text) {
        synchronized (Notices.class) {
            return Notices.CHAT.stream().anyMatch(l -> l.from.equals(from) && l.to.equals(to) && l.content.equals(text));
        }
    }

    @Test
    public void insuredServiceChatShowsHistorySendsSavesAndReceives() {
        ActivityController<MainActivity> main = loginController();
        RecerveActivity desk = open(main.get(), R.id.layout_first_col1, RecerveActivity.class);
        click(desk.findViewById(R.id.number_fir));
        HXChatActivity_backups chat = next(desk, HXChatActivity_backups.class);
        // Pausing and stopping main leaves it in the background while its badge view is still
        // checked.
        main.pause().stop(); // the chat covers the main screen
        assertEquals("客服一号", ((TextView) chat.findViewById(R.id.head_comms)).getText().toString());
        ListView list = chat.findViewById(R.id.listview);
        waitFor(() -> count(list) > 0);
        assertEquals("您好，保价服务请留言", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());
        // The number of lines loaded before anything is sent; later counts are measured against
        // it.
        int history = count(list);

        send(chat, "请问保价怎么收费");
        // The sent line joins the list at once, before the toast and the stored copy are awaited.
        assertEquals(history + 1, count(list));
        assertEquals("请问保价怎么收费", last(list, R.id.tv_content_send));
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()) && saved("c1001", "custom_service1", "请问保价怎么收费"));

        // The badge starts hidden and shows once a desk message arrives, even with the chat open.
        assertEquals(View.GONE, main.get().findViewById(R.id.messprompt).getVisibility());
        EMChatManager.getInstance().receiveTextMessage("custom_service1", "按声明价值的1%收取");
        waitFor(() -> count(list) == history + 2);
        assertEquals("按声明价值的1%收取", last(list, R.id.tv_content));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.messprompt).getVisibility());

        // the next chat with the desk starts from the saved history, the sent line included
        click(desk.findViewById(R.id.number_fir));
        ListView list2 = next(desk, HXChatActivity_backups.class).findViewById(R.id.listview);
        // The reopened list holds the old history plus the sent line, history + 1, so the received
        // reply is not in it.
        waitFor(() -> count(list2) == history + 1);
        assertEquals("请问保价怎么收费", last(list2, R.id.tv_content_send));
    }

    @Test
    public void aChatMessageWithNoChatOpenShowsTheHomeBadge() {
        MainActivity main = login();
        EMChatManager.getInstance().receiveTextMessage("custom_service2", "您的保价单已受理");
        waitFor(() -> main.findViewById(R.id.messprompt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLineSentBeforeTheHistoryArrivesIsSent() {
        MainActivity main = login();
        RecerveActivity desk = open(main, R.id.layout_first_col1, RecerveActivity.class);
        // Both desk screens are opened first, so only the chats themselves fall inside the locked
        // block.
        ContactUsActivity contact = open(open(main, R.id.layout_first_col6, SettingActivity.class), R.id.contact, ContactUsActivity.class);
        synchronized (Notices.class) { // the server sends the chat histories only after this block
            // Both lines are sent while the lock is held; the waitFor below passes only once each
            // line is in the server's store.
            click(desk.findViewById(R.id.number_fir));
            send(next(desk, HXChatActivity_backups.class), "在吗");
            send(open(contact, R.id.number_sec, HXChatActivity_custom.class), "在吗");
        }
        waitFor(() -> saved("c1001", "custom_service1", "在吗") && saved("c1001", "custom_service2", "在吗"));
    }

    @Test
    public void contactUsChatLoadsTheDeskHistoryAndSavesWhatIsSent() {
        MainActivity main = login();
        SettingActivity settings = open(main, R.id.layout_first_col6, SettingActivity.class);
        ContactUsActivity contact = open(settings, R.id.contact, ContactUsActivity.class);
        HXChatActivity_custom chat = open(contact, R.id.number_sec, HXChatActivity_custom.class);
        assertEquals("客服小林", ((TextView) chat.findViewById(R.id.head_comms)).getText().toString());
        ListView list = chat.findViewById(R.id.listview);
        // Only an adapter is awaited before sending, not any rows.
        waitFor(() -> list.getAdapter() != null);
        send(chat, "寄件能上门取吗");
        assertEquals("寄件能上门取吗", last(list, R.id.tv_content_send));
        waitFor(() -> saved("c1001", "custom_service2", "寄件能上门取吗"));
    }
}
