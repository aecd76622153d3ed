// Stand-in for the EaseMob chat service SDK (com.easemob.chat.EMChatManager). No chat server:
// login always succeeds, conversations and messages live in memory, a sent message is stored in
// its conversation, and receiveTextMessage (for a test or the host) delivers an incoming message
// through the ordered new-message broadcast, as the service would. Callbacks run on the main thread.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final Map<String, EMMessage> messages = new HashMap<>();
    private String currentUser;
    private String nick;
    private int lastId;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, final EMCallBack callBack) {
        currentUser = username;
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public void loadAllConversations() {
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    public synchronized EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation c = conversations.get(username);
        if (c == null) {
            c = new EMConversation();
            conversations.put(username, c);
        }
        return c;
    }

    public void sendMessage(EMMessage message, final EMCallBack callBack) {
        message.from = currentUser;
        store(message, message.getTo());
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public boolean updateCurrentUserNick(String nick) {
        this.nick = nick;
        return true;
    }

    /** Delivers a text message from another user, as the chat service does when one arrives. */
    public void receiveTextMessage(String from, String text) {
        EMMessage message = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.RECEIVE);
        message.from = from;
        message.to = currentUser;
        message.addBody(new TextMessageBody(text));
        store(message, from);
        final Context context = EMChat.getInstance().context;
        final Intent intent = new Intent(getNewMessageBroadcastAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgid", message.msgId);
        intent.putExtra("from", from);
        onMain(new Runnable() {
            @Override
            public void run() {
                context.sendOrderedBroadcast(intent, null);
            }
        });
    }

    private synchronized void store(EMMessage message, String peer) {
        if (message.msgId == null) message.msgId = "msg" + (++lastId);
        messages.put(message.msgId, message);
        getConversation(peer).addMessage(message);
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
