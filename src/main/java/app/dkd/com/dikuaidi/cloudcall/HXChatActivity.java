/*
 * Single-peer text chat over the Easemob SDK with the fixed user id in toChatusername. Sent and
 * received messages are both appended to the SDK's EMConversation for that peer, and ListAdapters
 * reads that conversation's message list on every call, so the list shows whatever the
 * conversation holds after notifyDataSetChanged. Incoming messages arrive through the SDK's
 * new-message broadcast, which the receiver takes at priority 3 and aborts. Outgoing messages are
 * added locally before sendMessage, and the send callback only shows a toast.
 */
package app.dkd.com.dikuaidi.cloudcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hxchat)
public class HXChatActivity extends baseActivity {

    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.bt_history)
    private Button bt_history;
    @ViewInject(R.id.bt_send_on)
    private Button bt_send;
    @ViewInject(R.id.listview)
    private ListView listview;
    private EMConversation conversation;
    /**
     * Easemob id of the only peer; both the send path and the receiver's filter compare against
     * it.
     */
    private String toChatusername = "lilei";
    private ListAdapters adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1、得到会话对象
        conversation = EMChatManager.getInstance().getConversation(toChatusername);
        //传入对方的环信id，生成会话实例
        adapter = new ListAdapters();
        // The adapter needs conversation assigned first, since getCount reads it as soon as the
        // adapter is set.
        listview.setAdapter(adapter);
        //设置广播接收者，监听接收消息(通知)
        NewMessageBroadcastReceiver msgReceiver = new NewMessageBroadcastReceiver();
        // 创建一个intentFilter，并制定接收的广播事件
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // 可添加拦截器，设置广播的优先级
        intentFilter.setPriority(3);
        // 注册广播
        registerReceiver(msgReceiver, intentFilter);
        // Called after registerReceiver, so the receiver is already in place when the SDK is told
        // the app has initialised.
        EMChat.getInstance().setAppInited();
        // Each click builds a TXT message from the input box, adds it to the conversation and
        // shows it before the network send completes; an empty input is still sent as an empty
        // text.
        bt_send.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // 得到会话对象，传入对方环信id生成会话实例
                                           EMConversation conversation = EMChatManager.getInstance().getConversation(toChatusername);
                                           EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                           TextMessageBody txtBody = new TextMessageBody(et_input.getText().toString());
                                           message.addBody(txtBody);
                                           //设置消息发送对象环信id
                                           message.setReceipt(toChatusername);
                                           // Adding the message locally first is what makes it
                                           // appear at once; the adapter has no other source of
                                           // rows.
                                           conversation.addMessage(message);
                                           adapter.notifyDataSetChanged();
                                           listview.setAdapter(adapter);
                                           // Scrolls to the newest row, which is last in the
                                           // conversation's list.
                                           listview.setSelection(listview.getCount() - 1);
                                           et_input.setText("");
                                           // Both callbacks are posted to the UI thread with
                                           // runOnUiThread before a Toast is shown; a duration of
                                           // 0 is Toast.LENGTH_SHORT, and progress reports are
                                           // ignored.
                                           EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                               @Override
                                               public void onSuccess() {
                                                   HXChatActivity.this.runOnUiThread(new Runnable() {
                                                       public void run() {
                                                           Toast.makeText(HXChatActivity.this, "发送成功", 0).show();
                                                       }
                                                   });
                                               }

                                               @Override
                                               public void onProgress(int arg0, String arg1) {
                                               }

                                               @Override
                                               public void onError(int arg0, String arg1) {
                                                   HXChatActivity.this.runOnUiThread(new Runnable() {
                                                       public void run() {
                                                           Toast.makeText(HXChatActivity.this, "error", 0).show();
                                                       }
                                                   });
                                               }
                                           });
                                       }
                                   }
        );
    }

    /**
     * 广播接收者，监听接收消息
     *
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        /**
         * Looks up the incoming message by its msgid extra and shows it only if it belongs to this
         * chat's conversation.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 拦截广播
            abortBroadcast();
            // 消息id（每条消息都会生成唯一到id）
            String msgId = intent.getStringExtra("msgid");
            // 发送方
            String username = intent.getStringExtra("from");
            // 获取到message
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            // For a group message the conversation is keyed by the group id from getTo rather than
            // the sender, so it shows here only if that id equals toChatusername.
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                username = message.getTo();
            }
            EMConversation conversation = EMChatManager.getInstance().getConversation(username);
            // Messages for any other conversation are not shown here, yet the broadcast was
            // already aborted above, so lower-priority receivers do not get them either.
            if (username.equals(toChatusername)) {
                conversation.addMessage(message);
                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);
                listview.setSelection(listview.getCount() - 1);
            }
        }
    }

    /**
     * listview 的适配器
     * 用于显示聊天内容
     */

    private class ListAdapters extends BaseAdapter {
        /**
         * Shared field overwritten on each getView; it only ever holds the text view of the last
         * received row built.
         */
        private TextView tv_content;

        @Override
        public int getCount() {
            // Row count is the size of the conversation's list at the moment of the call, so each
            // notifyDataSetChanged picks up newly added messages.
            return conversation.getAllMessages().size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.getAllMessages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            EMMessage emMessage = conversation.getAllMessages().get(position);
            // A row is built for every message; only a text message has a text to show.
            TextMessageBody body = emMessage.getBody() instanceof TextMessageBody ? (TextMessageBody) emMessage.getBody() : new TextMessageBody("");
            // Both log lines print the same body text regardless of the message's direction.
            Log.i("xxx", "发送的内容" + body.getMessage());
            Log.i("xxx", "接收的内容" + body.getMessage());
            // Received messages use the receive layout with tv_content, all others the send layout
            // with tv_content_send; a new view is inflated for each row and convertView is not
            // reused.
            if (emMessage.direct == EMMessage.Direct.RECEIVE) {
                convertView = LayoutInflater.from(HXChatActivity.this).inflate(R.layout.receive, null);
                tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                head_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                // Only TXT messages get text; other types leave the row's text view as inflated.
                if (emMessage.getType() == EMMessage.Type.TXT) {
                    tv_content.setText(body.getMessage());
                }
            } else {
                convertView = LayoutInflater.from(HXChatActivity.this).inflate(R.layout.send, null);
                TextView tv_content_send = (TextView) convertView.findViewById(R.id.tv_content_send);
                if (emMessage.getType() == EMMessage.Type.TXT) {
                    tv_content_send.setText(body.getMessage());
                }
            }
            return convertView;
        }

    }

    ImageView head_pic;

    @Event(R.id.bt_history)
    private void history(View view) {
        // Opens ChatHistory; no conversation data is passed in the Intent.
        startActivity(new Intent(HXChatActivity.this, ChatHistory.class));
    }

}
