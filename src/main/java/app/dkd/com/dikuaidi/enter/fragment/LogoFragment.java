/*
 * Builds the home page of the main screen: entries that open other screens, plus a prompt image
 * that marks unread messages. The prompt is shown from three sources: saved preference flags
 * checked when the view is created, EventBus events handled on the main thread, and the chat
 * new-message broadcast received while the fragment is started. A false PromotEvent or a tap on
 * the message history entry hides it. EventBus registration spans onCreateView to onDestroyView,
 * the broadcast receiver spans onStart to onStop, and BaseApplication.logo_event_state mirrors the
 * EventBus registration.
 */
package app.dkd.com.dikuaidi.enter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.NotopenActivity;
import app.dkd.com.dikuaidi.messagecenter.bean.NoticeUiBean;
import app.dkd.com.dikuaidi.messagecenter.activity.MessageCenterActivity;
import app.dkd.com.dikuaidi.phone.activity.CustomerActivity;
import app.dkd.com.dikuaidi.phone.activity.FreePhoneActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.DeliveryListActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.MessagemodifyActivity;
import app.dkd.com.dikuaidi.uti.PromotEvent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import de.greenrobot.event.EventBus;

/**
 * 主页面
 */
public class LogoFragment extends Fragment implements View.OnClickListener {
    /**
     * Entry rows; all of them use this fragment as their click listener.
     */
    private LinearLayout layout_send, layout_receive, lay_msg_history, freephoneRela, layout_scan, layout_custom, layout_communicate;
    private RelativeLayout layout_message;
    private TextView et_sendmessage;
    /**
     * Created anew in each onStart and unregistered in onStop.
     */
    MessageBroadcastReceiver msgReceiver;
    /**
     * The unread prompt. checkAurora only ever shows it; a false PromotEvent or the message
     * history tap hides it.
     */
    private ImageView promotImg;
    /**
     * The userInfo preferences, which hold hasNewMessage and hasRead.
     */
    private SharedPreferences sp;

    public LogoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.fragment_mime, null);
        // Read here because checkAurora uses it at the end of this method.
        sp = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Each instance registers once on EventBus; onDestroyView unregisters it, so every new
        // instance, also on a second main screen, receives PromotEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            BaseApplication.logo_event_state = true;
        }
        layout_send = (LinearLayout) V.findViewById(R.id.layout_send);
        layout_receive = (LinearLayout) V.findViewById(R.id.layout_receive);
        lay_msg_history = (LinearLayout) V.findViewById(R.id.lay_msg_history);
        freephoneRela = (LinearLayout) V.findViewById(R.id.freephoneRela);
        promotImg = (ImageView) V.findViewById(R.id.messprompt);
        layout_communicate = (LinearLayout) V.findViewById(R.id.layout_communicate);
        layout_scan = (LinearLayout) V.findViewById(R.id.layout_scan);
        layout_custom = (LinearLayout) V.findViewById(R.id.layout_custom);
        if (BaseApplication.getCourier().getCount() != null) {
        }
        lay_msg_history.setOnClickListener(this);
        layout_send.setOnClickListener(this);
        layout_receive.setOnClickListener(this);
        freephoneRela.setOnClickListener(this);
        layout_communicate.setOnClickListener(this);
        layout_scan.setOnClickListener(this);
        layout_custom.setOnClickListener(this);
        checkAurora();
        return V;
    }

    private void checkAurora() {
        // Both flags default to false, so with neither key stored no prompt appears. The prompt is
        // shown only when hasNewMessage is true and hasRead is false; in every other case its
        // visibility stays as inflated.
        boolean f1 = sp.getBoolean("hasNewMessage", false);
        boolean f2 = sp.getBoolean("hasRead", false);
        if (f1 && !f2) {
            promotImg.setVisibility(View.VISIBLE);
        }
    }

    /** A chat message that an open chat screen took (NoticeUiBean) also shows the badge. */
    public void onEventMainThread(NoticeUiBean noticeUiBean) {
        // A false isHasNew leaves the prompt as it is; only true changes it.
        if (noticeUiBean.isHasNew()) promotImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events are no longer delivered to this
        // fragment once its view is gone.
        EventBus.getDefault().unregister(this);
        BaseApplication.logo_event_state = false;
    }

    /**
     * EventBus delivers this on the main thread because of its name, so it can change the view
     * directly. Unlike the NoticeUiBean handler, false here hides the prompt.
     */
    public void onEventMainThread(PromotEvent promotEvent) {
        if (promotEvent.isPromotStatus()) {
            promotImg.setVisibility(View.VISIBLE);
        } else promotImg.setVisibility(View.GONE);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_send://寄件列表
                Intent intentsend = new Intent(getActivity(), DeliveryListActivity.class);
                startActivity(intentsend);
                // This local sp shadows the field but opens the same userInfo file. commit writes
                // hasRead at once, so a later checkAurora will not show the prompt.
                SharedPreferences sp = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                sp.edit().putBoolean("hasRead",true).commit();
                break;

            case R.id.layout_receive://派件列表
                Intent intentrec = new Intent(getActivity(), NotopenActivity.class);
                startActivity(intentrec);
                break;

            case R.id.lay_msg_history://消息中心
                // The prompt is hidden at once, and hasRead is saved so that a recreated view
                // keeps it hidden.
                promotImg.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                this.sp.edit().putBoolean("hasRead", true).commit();
                break;

            case R.id.layout_communicate:
                startActivity(new Intent(getActivity(), MessagemodifyActivity.class));
                break;

            case R.id.layout_scan:
                startActivity(new Intent(getActivity(), NotopenActivity.class));
                break;

            case R.id.layout_custom:
                startActivity(new Intent(getActivity(), CustomerActivity.class));
                break;
            case R.id.freephoneRela:
                Intent intentfre = new Intent(getActivity(), FreePhoneActivity.class);
                startActivity(intentfre);
                break;



        }
    }

    @Override
    public void onStart() {
        Log.i("ccc", "onstart执行");
        if (BaseApplication.getCourier().getCount() != null) {
        }
        // A new receiver is made on each start. onStop unregisters this one, so start and stop
        // must stay paired.
        msgReceiver = new MessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // When the broadcast is ordered, priority 3 puts this receiver ahead of default-priority
        // ones such as MainActivity's, so its abortBroadcast keeps the message from them while
        // this page is started.
        intentFilter.setPriority(3);
        getContext().registerReceiver(msgReceiver, intentFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getContext().unregisterReceiver(msgReceiver);
    }

    private class MessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String username = intent.getStringExtra("from");
            // 获取到message
            if (msgId == null) {
                return;
            }
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            if (message == null || message.getBody() == null) {
                return;
            }
            EMChatManager.getInstance().getConversation(username);
            Log.i("zzz", "在消息中心中的消息" + message.getBody().toString());
            String getReceive = message.getBody().toString();
            // Same trimming as in MainActivity: the first five characters and the last one are
            // dropped, and the result is only logged.
            if (getReceive.length() > 5) {
                String receive = getReceive.substring(5, getReceive.length() - 1);
                Log.i("zzz", "在消息中心中的消息" + receive);
            }
            // A receiver registered this way runs on the main thread, so the view can be changed
            // directly here.
            promotImg.setVisibility(View.VISIBLE);
        }
    }

}
