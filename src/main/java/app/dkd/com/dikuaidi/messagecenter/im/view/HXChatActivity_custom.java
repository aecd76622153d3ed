/*
 * Runs a one-to-one text chat with one of two customer-service accounts over the Easemob SDK, and
 * mirrors each message into a history list that the server backs. onCreate picks the peer account
 * from the "Id_custom" extra and opens the SDK conversation. It registers a receiver for the SDK
 * new-message broadcast, then either fetches history over HTTP (when
 * BaseApplication.isFirstUse_Chat is set) or shows the local SDK conversation. Sending (onClick)
 * appends a ChatHistoryDetailBean with method 0, posts a copy to the save endpoint and sends
 * through the SDK; the receiver appends method 1 beans for messages from the current peer. Both
 * paths share chatdetailbean, which ListNetAdapter draws, and systemtime, which each send or
 * receipt overwrites.
 */
package app.dkd.com.dikuaidi.messagecenter.im.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.messagecenter.bean.NoticeUiBean;
import app.dkd.com.dikuaidi.messagecenter.im.model.ChatDetailedBean;
import app.dkd.com.dikuaidi.messagecenter.im.model.ChatHistoryDetailBean;
import app.dkd.com.dikuaidi.messagecenter.im.model.ConverseHistoryBean;
import app.dkd.com.dikuaidi.uti.customview.RoundImageView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 环信聊天Activity
 *
 */
@ContentView(R.layout.activity_hxchat_new)
public class HXChatActivity_custom extends baseActivity implements View.OnClickListener,EMEventListener{
    public static final int CHATTYPE_SINGLE = 1;
    @ViewInject(R.id.chat_swipe_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.bt_send_on)
    private Button bt_send;
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.iv_back_comm)//标题栏左部图标
    private ImageView iv_back_comm;
    private ListAdapters adapter;//聊天适配器
    /**
     * Draws chatdetailbean. It is replaced by a new instance after a history response, and later
     * notifyDataSetChanged calls go to whichever instance the field holds at that moment.
     */
    private  ListNetAdapter netadapter;

    private boolean haveMoreData=true;

    private EMConversation conversation;

    /**
     * Set only when the extra is "1" or "2", and then used as the SDK conversation id, the
     * request's in_account and the filter for incoming messages.
     */
    private String toChatusername=null;//对方账号
    private int chatType;//聊天类型

    private  String id;//接收的客服id
    private InputMethodManager inputMethodManager;//隐藏软键盘

    /**
     * History rows in display order: replaced wholesale by the parsed server response, then
     * appended to by each send and by each receipt from the peer. A method of 0 draws the send
     * layout and 1 the receive layout.
     */
    List<ChatHistoryDetailBean> chatdetailbean = new ArrayList<ChatHistoryDetailBean>();
    private boolean isloading;

    /**
     * The codes stored in a bean's method: 0 for a message this user sent, 1 for one received;
     * ListNetAdapter branches on these same values.
     */
    int send=0;
    int received=1;
    /**
     * Milliseconds of the latest send or receipt, written at the start of onClick and onReceive
     * and then used as the bean's create_time and the SDK "time" attribute.
     */
    long systemtime;

    NewMessageBroadcastReceiver msgReceiver;
    /**
     * Incremented for every broadcast this receiver gets, from any sender, and never reset; its
     * value is what the "chat" broadcast carries.
     */
    int unreadCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSoftKeyboard();
        id=getIntent().getStringExtra("Id_custom");
        Log.i("lht","接收客服的Id:"+id);
        // Any value other than "1" or "2" leaves the title and toChatusername as they were.
        if (id.equals("1")){
            toChatusername="custom_service1";
            head_comms.setText("客服小美");
        }else if (id.equals("2")){
            toChatusername="custom_service2";
            head_comms.setText("客服小林");
        }
        initViews();
        // ListAdapters reads this conversation's messages on every getCount and getView call.
        conversation = EMChatManager.getInstance().getConversation(toChatusername);

        adapter = new ListAdapters();
        netadapter = new ListNetAdapter();
        inputMethodManager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //注册一个接收消息的BroadcastReceiver
        msgReceiver = new NewMessageBroadcastReceiver();
        // The SDK delivers new messages as an ordered broadcast on this action. Priority 3 puts
        // this receiver ahead of lower-priority ones, and onReceive aborts the broadcast so those
        // receivers do not get it while this screen is registered.
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);

        // Tells the SDK the app is ready, after the receiver is registered so that early messages
        // are not missed.
        EMChat.getInstance().setAppInited();
        // The history list and netadapter start empty and are replaced by the GetChatDetailed
        // response. Sending and receiving both append to chatdetailbean and refresh netadapter.
        if(BaseApplication.isFirstUse_Chat){
            Log.i("ccc","isFirstUse_Chat===="+BaseApplication.isFirstUse_Chat);
            GetChatDetailed();
        }else{
            adapter = new ListAdapters();
            listview.setAdapter(adapter);
        }
        bt_send.setOnClickListener(this);

        // hideSoftKeyboard skips its work whenever the window's softInputMode equals exactly this
        // value.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AddEvent();
    }


    private  void AddEvent(){
        // Returning false leaves the touch to the list, so scrolling still works after the
        // keyboard is hidden on ACTION_DOWN.
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()== MotionEvent.ACTION_DOWN){
                    Log.i("lht","listview触摸事件执行");
                    hideSoftKeyboard();
                }
                return false;
            }
        });
    }

    /**
     * 监听推送
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        // Only logs on a new-message event; the visible list is updated by
        // NewMessageBroadcastReceiver instead.
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
            {
                Log.i("ccc","HXChatActivity监听事件执行");
                    }
            break;
        }

    }
    //获取聊天详情的接口
    private void GetChatDetailed(){

        // The request names the courier's IM account as sender and the peer as receiver, with the
        // courier token. It is sent as JSON in the single form field "Param".
        ChatDetailedBean DetailedBean = new ChatDetailedBean();
        DetailedBean.setPut_account(BaseApplication.getCourier().getIM_Account());
        DetailedBean.setIn_account(toChatusername);
        DetailedBean.setToken(BaseApplication.getCourier().getToken());

        Gson gson = new Gson();
        String json = gson.toJson(DetailedBean);
        Log.i("ccc","转换之后的json为："+json);

        OkHttpUtils.post().url(Config.ChatDetail).addParams("Param",json).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("ccc","联网失败"+e);
                // On network failure the list shows netadapter over whatever chatdetailbean
                // already holds, which is empty unless messages were sent or received meanwhile.
                listview.setAdapter(netadapter);
            }

            @Override
            public void onResponse(String response) {
                Log.i("ccc","联网成功,返回值为："+response);
                Type Type = new TypeToken<List<ChatHistoryDetailBean>>(){}.getType();
                Gson gson = new Gson();
                try {
                    // The response must be a JSON array of history beans; it replaces the list
                    // outright, dropping any rows added before it arrived.
                    chatdetailbean = gson.fromJson(response,Type);
                } catch (JsonSyntaxException e) {
                    // A malformed body takes the same route as a network failure, so the screen
                    // still ends up on netadapter.
                    onError(null, e);
                    return;
                }
                for (int i=0;i<chatdetailbean.size();i++){
                    Log.i("ccc","" + chatdetailbean.get(i).getContent());

                }
                netadapter = new ListNetAdapter();
                listview.setAdapter(netadapter);
                // Scrolls to the last row so the newest message is visible.
                listview.setSelection(listview.getCount() - 1);
            }
        });
      }



    private void initViews() {
        comm_right.setText("");
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh loads nothing. It stops the spinner after 1000 ms on a new Handler and
        // shows a success toast immediately.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
                Toast.makeText(HXChatActivity_custom.this,"刷新成功",Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 发送消息
     */
    @Override
    public void onClick(View v) {
       // Taken before the empty check, so an empty tap still overwrites systemtime.
       systemtime=System.currentTimeMillis();
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatusername);
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(et_input.getText().toString());
        // Only an empty field is rejected; text made only of spaces is sent as is.
        if("".equals(et_input.getText().toString())){
            return;
        }else {
            message.addBody(txtBody);
            // The send time travels with the message as a decimal string of milliseconds, for
            // example "1500000000000".
            message.setAttribute("time", systemtime + "");
            message.setReceipt(toChatusername);//发送给某个人
            // Stored in the local conversation before the SDK send, so it stays there even if
            // sendMessage later fails.
            conversation.addMessage(message);//把消息保存到本地

            ChatHistoryDetailBean detailBean = new ChatHistoryDetailBean();
            detailBean.setCreate_time(systemtime);
            detailBean.setContent(et_input.getText().toString());
            detailBean.setMethod(send);
            // Added with method 0 so ListNetAdapter draws it with the send layout and the
            // courier's photo.
            chatdetailbean.add(detailBean);
            Log.i("ccc","chatdetailbean大小为："+chatdetailbean.size());
            netadapter.notifyDataSetChanged();
            // Setting the adapter again after notifying rebuilds the list, and setSelection then
            // scrolls to the new last row.
            listview.setAdapter(netadapter);
            listview.setSelection(listview.getCount() - 1);

            /**
             * 发送消息转换成Json，存入数据库
             */
            ConverseHistoryBean historyBean = new ConverseHistoryBean();
            historyBean.setIn_account(toChatusername);
            historyBean.setPut_account(BaseApplication.getCourier().getIM_Account());
            historyBean.setType(1);
            historyBean.setContent(et_input.getText().toString());
            historyBean.setCreate_time(systemtime);

            Gson gson = new Gson();
           String json = gson.toJson(historyBean);
            Log.i("xxx","转换过的json为" + json);
            OkHttpUtils.post().url(Config.ImSave).addParams("Param",json).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i("xxx","联网失败,结果为" + e);
                }

                @Override
                public void onResponse(String response) {
                    Log.i("xxx","联网成功,返回结果为"+response);
                }
            });


            // Cleared only after the message body, the bean and the history record have all read
            // the text, because each reads et_input directly.
            et_input.setText("");
            // The SDK may call these callbacks off the main thread, so each toast is posted
            // through runOnUiThread.
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                    HXChatActivity_custom.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HXChatActivity_custom.this, "发送成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {
                    HXChatActivity_custom.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HXChatActivity_custom.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    }
            });
        }
    }

    /**
     * Lists the SDK conversation's messages directly. Each getView inflates a new row and ignores
     * convertView, so rows are never recycled.
     */
    private class ListAdapters extends BaseAdapter{
        private TextView tv_content;//正文
        @Override
        public int getCount() {
            return conversation.getAllMessages().size();
        }

        @Override
        public Object getItem(int position) {
            return  conversation.getAllMessages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final EMMessage emMessage= conversation.getAllMessages().get(position);
            // Non-text messages get a null body and show an empty bubble.
            TextMessageBody body = emMessage.getType()== EMMessage.Type.TXT ? (TextMessageBody) emMessage.getBody() : null;

            // Received rows show the text only; the avatar view is found but left unset.
            if (emMessage.direct==EMMessage.Direct.RECEIVE){//接收
                {
                    convertView= LayoutInflater.from(HXChatActivity_custom.this).inflate(R.layout.receive,null);
                    tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    RoundImageView image_pic = (RoundImageView) convertView.findViewById(R.id.iv_pic);
                    if (body != null){
                        tv_content.setText(body.getMessage());
                    }
                }
            }else {//发送
                {
                    convertView= LayoutInflater.from(HXChatActivity_custom.this).inflate(R.layout.send,null);
                    TextView tv_send = (TextView) convertView.findViewById(R.id.tv_content_send);
                    if (body != null){
                        tv_send.setText(body.getMessage());
                    }

                    RoundImageView image_send_pic = (RoundImageView) convertView.findViewById(R.id.iv_pic_send);
                    // Sent rows always load the courier's head photo, with no fallback image.
                    VnImageLoader.displayImage(image_send_pic, BaseApplication.getCourier().getHeadphoto());
                }
            }
            TextView timestamp = (TextView) convertView.findViewById(R.id.chat_time);
            // The first row always shows its time. A later row shows it only when
            // DateUtils.isCloseEnough judges it far from the previous message.
            if(position==0){
                timestamp.setText(DateUtils.getTimestampString(new Date(emMessage.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            }else{
                // 两条消息时间离得如果稍长，显示时间
                EMMessage prevMessage = (EMMessage) getItem(position - 1);
                if (prevMessage == null || !DateUtils.isCloseEnough(emMessage.getMsgTime(), prevMessage.getMsgTime())) {
                    timestamp.setText(DateUtils.getTimestampString(new Date(emMessage.getMsgTime())));
                    timestamp.setVisibility(View.VISIBLE);
                } else {
                    timestamp.setVisibility(View.GONE);
                }
            }
                return convertView;
        }
    }

    /**
     * Draws the server and session history in chatdetailbean. Like ListAdapters, it inflates a
     * fresh row each time.
     */
    private class ListNetAdapter extends BaseAdapter{
        private TextView tv_content;
        @Override
        public int getCount() {
            return chatdetailbean.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position rather than the bean; rows read chatdetailbean directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          // Received rows always use the fixed chat_pic avatar.
          if (chatdetailbean.get(position).getMethod() == 1){
              convertView = LayoutInflater.from(HXChatActivity_custom.this).inflate(R.layout.receive,null);
               tv_content = (TextView) convertView.findViewById(R.id.tv_content);
              RoundImageView image_pic = (RoundImageView) convertView.findViewById(R.id.iv_pic);
              if (chatdetailbean.get(position).getContent()!=null){
                  tv_content.setText(chatdetailbean.get(position).getContent());
              }
              image_pic.setImageResource(R.drawable.chat_pic);


          }else if (chatdetailbean.get(position).getMethod() == 0){
              convertView = LayoutInflater.from(HXChatActivity_custom.this).inflate(R.layout.send,null);
              TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content_send);
              if (chatdetailbean.get(position).getContent()!=null){
                  tv_content.setText(chatdetailbean.get(position).getContent());
                  // The avatar is set only when content is non-null. A non-empty head photo URL is
                  // loaded; otherwise the default touxiangtu image is used.
                  RoundImageView head_person = (RoundImageView) convertView.findViewById(R.id.iv_pic_send);
                  if (BaseApplication.getCourier().getHeadphoto()!=null&&!BaseApplication.getCourier().getHeadphoto().equals("")){
                      VnImageLoader.displayImage(head_person,BaseApplication.getCourier().getHeadphoto());
                  }else {
                      head_person.setImageResource(R.mipmap.touxiangtu);
                  }
              }
          }

            TextView timestamp = (TextView) convertView.findViewById(R.id.chat_time);
            if(position==0){
                timestamp.setText(DateUtils.getTimestampString(new Date(chatdetailbean.get(position).getCreate_time())));
                timestamp.setVisibility(View.VISIBLE);
            }else{
                // 两条消息时间离得如果稍长，显示时间
               if(chatdetailbean.get(position).getCreate_time() - chatdetailbean.get(position - 1).getCreate_time() > 5 * 60 * 60 * 1000) {
                    timestamp.setText(DateUtils.getTimestampString(new Date(chatdetailbean.get(position).getCreate_time())));
                    timestamp.setVisibility(View.VISIBLE);
                } else {
                    timestamp.setVisibility(View.GONE);
                }
            }
                return convertView;
        }
    }


    /**
     * xUtils binds the back icon's click to this method, which closes the screen.
     */
    @Event(value = R.id.iv_back_comm)
    private void  history(View view){
        switch (view.getId()){
            case R.id.iv_back_comm:
                finish();
                break;
        }
    }
   @Override
   protected void onDestroy(){
       super.onDestroy();
       // Balances the registerReceiver in onCreate so the receiver does not outlive the activity.
       unregisterReceiver(msgReceiver);
   }
    /**
     * 隐藏软键盘
     */
     void hideSoftKeyboard() {
        // Hides the keyboard only when the mode differs from SOFT_INPUT_STATE_HIDDEN and some view
        // has focus; HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
        if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if(getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 消息广播接收者
     *
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //记得把广播给终结掉
            abortBroadcast();
            // Counted before any filtering, so messages from other users raise the count too.
            unreadCount++;
            systemtime=System.currentTimeMillis();
            EventBus.getDefault().post(new NoticeUiBean(true));
            // 消息id
            String msgId = intent.getStringExtra("msgid");
            String username=intent.getStringExtra("from");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            Log.i("zzz","在聊天界面中的消息"+message.getBody().toString());
            String receive = message.getBody().toString();
            // Uses the text of a text body; other body types give an empty string.
            String value = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";

            Log.i("zzz","在聊天界面中的消息"+ value);
            Log.i("zzz","接收的时间："+systemtime);

            // Timed with the local receipt time, not the message's own send time.
            ChatHistoryDetailBean detailBean = new ChatHistoryDetailBean();
            detailBean.setCreate_time(systemtime);
            detailBean.setContent(value);
            detailBean.setMethod(received);

            Log.i("zzz","username："+username+"getUsername"+message.getUserName());
            Log.i("zzz","toChatusername："+toChatusername);
            // Only messages whose sender is the current peer are added to the history list.
            if(username.equals(toChatusername)){
                chatdetailbean.add(detailBean);
            }
            // 群聊消息取接收方ID
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                username = message.getTo();
            }
            EMConversation conversation = EMChatManager.getInstance().getConversation(username);
            if (!username.equals(toChatusername)) {
            } else {
                // Adds the message to the peer's local conversation, then redraws the history list
                // and scrolls to its end.
                conversation.addMessage(message);
                netadapter.notifyDataSetChanged();
                listview.setAdapter(netadapter);
                listview.setSelection(listview.getCount() - 1);

                /** 发广播发送当前未读条数 */
                // 发送广播
                Intent intentbroad = new Intent();
                // Announces the running unread count under the "chat" action, but only for
                // messages that matched the current peer.
                intentbroad.setAction("chat");
                intentbroad.putExtra("unReadnum",unreadCount);

                sendBroadcast(intentbroad);
                Log.i("ccc","广播发送的未读数："+unreadCount);
            }
        }
    }
}
