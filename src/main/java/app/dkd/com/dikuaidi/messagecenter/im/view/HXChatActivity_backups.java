/*
 * Runs a one-to-one text chat screen on the Easemob chat SDK, and keeps a second copy of the
 * history as server records. On opening, the screen either asks the server for past messages (when
 * BaseApplication.isFirstUse_Chat is set) and shows them through ListNetAdapter, or shows the SDK
 * conversation through ListAdapters. Sending adds the message to the SDK conversation and, when it
 * is loaded, to the server-record list. It then posts a save request to the server and queues the
 * SDK send. Incoming messages arrive through an ordered broadcast and are added to the same two
 * lists when they come from the current peer. Each one also raises a running unread count that is
 * re-broadcast under the "chat" action.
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
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * onCreate uses the injected views right after super.onCreate, through initViews and the rest of
 * its steps, so the injection has to be done by then.
 */
@ContentView(R.layout.activity_hxchat_new)
public class HXChatActivity_backups extends baseActivity implements View.OnClickListener,EMEventListener{

    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;
    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.bt_send_on)
    private Button bt_send;
    @ViewInject(R.id.chat_swipe_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    private boolean isloading;
    private boolean haveMoreData = true;
    private String toChatusername = null;
    private String names = null;
    /**
     * Values stored in ChatHistoryDetailBean.method: 0 marks a row sent from this device and 1 a
     * received one. ListNetAdapter picks the send or receive layout by these same two numbers.
     */
    int send = 0;
    int received =1;
    private EMConversation conversation;
    /**
     * Millisecond timestamp shared by onClick and the receiver. Each overwrites it just before
     * building a record, so it holds the local moment of the last send or receive.
     */
    long systemtime;
    /**
     * Incremented on every new-message broadcast this screen receives, whatever the sender, and
     * never reset in this class.
     */
    int unReadnum =0;//用来控制未读消息统计
    private InputMethodManager inputMethodManager;
    /**
     * Set only by the GetChatDetailed response. Until it arrives, onClick and the receiver refresh
     * the local adapter instead.
     */
    List<ChatHistoryDetailBean> chatdetailbean;//聊天记录
    private String avtar;//与之聊天的人的头像url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSoftKeyboard();//一进入界面就显示隐藏键盘
        Intent intent = getIntent();
        // Key for the SDK conversation and the recipient of every send; the receiver compares
        // incoming senders against it.
        toChatusername = intent.getStringExtra("userId");//获取要聊天的username
        Log.i("lht","toChatusername的值是"+toChatusername);
        names = intent.getStringExtra("name");
        avtar = intent.getStringExtra("avtar");
        Log.i("lht","图片url"+avtar);
        Log.i("lht","接收message的name"+names);
        initViews();
        //获取与之聊天的conversation对象（放在onclick()中，获取的只有每一次创建该界面时的值
        conversation = EMChatManager.getInstance().getConversation(toChatusername);
        // Created before the branch below, so onClick and the receiver can call
        // notifyDataSetChanged on it even when it is not attached to the list.
        adapter = new ListAdapters();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //注册一个接收消息的BroadcastReceiver
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
                .getNewMessageBroadcastAction());
        // Priority 3 puts this receiver ahead of lower-priority receivers of the same ordered
        // broadcast, which abortBroadcast in onReceive then cuts off.
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);

        EMChat.getInstance().setAppInited();//此处需要调用一下，不然广播接收不了。
        //判断是否第一次启动这个界面，由于该类中还没有app的home界面，所以采用静态变量来控制。具体实现：每一次在aplication中的全局变量为true，但是一旦进入此界面为false，所以以前在oncreat中创建的就不会有下一次启动。
        if(BaseApplication.isFirstUse_Chat){
            Log.i("ccc","isFirstUse_Chat===="+BaseApplication.isFirstUse_Chat);
            // The server list is attached only when its response arrives; until then no adapter is
            // set on the list view.
            GetChatDetailed();
        }else{
            // Attached here, so the list shows the SDK conversation messages held for
            // toChatusername.
            adapter = new ListAdapters();
            listview.setAdapter(adapter);
        }
        bt_send.setOnClickListener(this);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

       AddEvent();
    }
    /**
     * Hides the keyboard as soon as a finger touches the chat list. Returning false leaves the
     * touch unconsumed, so the list still scrolls and handles clicks.
     */
    private void AddEvent(){
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    Log.i("lht","listview触摸事件执行");
                    hideSoftKeyboard();
                }
                return false;
            }
        });
    }
    /**
     * Only logs new-message events; messages shown on screen come through
     * NewMessageBroadcastReceiver instead.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                Log.i("ccc","HXChatActivity监听事件执行");
                break;
        }
    }
    /**
     * Fetches the stored history for this pair of accounts, with the courier's IM account as
     * sender, toChatusername as peer, and the login token. All three go as one JSON string in the
     * form field Param. On success the reply must be a JSON array of ChatHistoryDetailBean; it
     * becomes chatdetailbean, and ListNetAdapter replaces whatever the list showed. Malformed JSON
     * is routed to onError, which only logs, so the screen keeps its previous state.
     */
    private void GetChatDetailed(){
        ChatDetailedBean DetailedBean = new ChatDetailedBean();
        DetailedBean.setPut_account(BaseApplication.getCourier().getIM_Account());
        DetailedBean.setIn_account(toChatusername);
        DetailedBean.setToken(BaseApplication.getCourier().getToken());
        String json = new Gson().toJson(DetailedBean);
        Log.i("ccc","转换之后的json为："+json);
        OkHttpUtils.post()
                .url(Config.ChatDetail)
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("ccc","联网失败"+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("ccc","联网成功,返回值为："+response);
                        // TypeToken keeps the List element type, which a plain class literal would
                        // lose to erasure.
                        Type type= new TypeToken<List<ChatHistoryDetailBean>>(){}.getType();
                        Gson gson = new Gson();
                        try {
                            chatdetailbean = gson.fromJson(response,type);//转换json为对象
                        } catch (JsonSyntaxException e) {
                            onError(null, e);
                            return;
                        }
                        for(int i=0;i<chatdetailbean.size();i++){
                            Log.i("ccc","" + chatdetailbean.get(i).getContent());
                        }
                        netadapter = new ListNetAdapter();
                        listview.setAdapter(netadapter);
                        listview.setSelection(listview.getCount()-1);//一直显示末尾(最新的数据已经刷出)
                    }
                });

    }
    private void initViews() {
        // 设置标题
        head_comms.setText(names);
        // 没有右边的按钮不显示
        comm_right.setText("");
        // 设置刷新控件的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 设置下拉触发监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads nothing: it shows a toast at once and posts a one-second
                // delay that stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 把下拉刷新的SwipeRefreshLayout设置为false
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
                Toast.makeText(HXChatActivity_backups.this, "刷新成功", Toast.LENGTH_SHORT).show();
            }

        });
    }

    NewMessageBroadcastReceiver msgReceiver;
    private ListAdapters adapter;
    private ListNetAdapter netadapter;

    @Override
    public void onClick(View v) {
        // One timestamp serves the SDK message attribute, the local record and the server record,
        // so all three carry the same millisecond value.
        systemtime = System.currentTimeMillis();
        // Looked up again here rather than read from the field set in onCreate.
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatusername);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(et_input.getText().toString());
        // Empty input sends nothing and leaves every list unchanged; whitespace-only text still
        // passes this check.
        if(!"".equals(et_input.getText().toString())) {
            // 设置消息body
            message.addBody(txtBody);
            // Stored as a decimal string, e.g. 1500000000000 becomes "1500000000000".
            message.setAttribute("time",""+systemtime);
            message.setReceipt(toChatusername);
            // Added before sending, so ListAdapters, which reads the conversation, already shows
            // it when notified below.
            conversation.addMessage(message);
            ChatHistoryDetailBean detailBean = new ChatHistoryDetailBean();
            detailBean.setCreate_time(systemtime);
            detailBean.setContent(et_input.getText().toString());
            detailBean.setMethod(send);
            // Both are set only after GetChatDetailed succeeds; otherwise the SDK conversation
            // adapter is refreshed instead.
            if(chatdetailbean != null && netadapter != null) {
                chatdetailbean.add(detailBean);
                Log.i("ccc","chatdetailbean大小为："+chatdetailbean.size());
                netadapter.notifyDataSetChanged();
                // Setting the adapter again rebuilds every row, then the list jumps to the newest
                // entry.
                listview.setAdapter(netadapter);
                listview.setSelection(listview.getCount()-1);//一直显示末尾
            } else {
                adapter.notifyDataSetChanged();
            }

            // A second copy goes to the server save endpoint. Its reply and any failure are only
            // logged, so a failed save is neither shown to the user nor retried.
            ConverseHistoryBean historyBean = new ConverseHistoryBean();
            historyBean.setIn_account(toChatusername);
            historyBean.setPut_account(BaseApplication.getCourier().getIM_Account());
            historyBean.setType(1);
            historyBean.setContent(et_input.getText().toString());
            historyBean.setCreate_time(systemtime);
            String json = new Gson().toJson(historyBean);
            Log.i("xxx","转换过的json为"+json);
            OkHttpUtils.post()
                    .url(Config.ImSave)
                    .addParams("Param",json)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i("xxx","联网失败,结果为"+e);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("xxx","联网成功,返回结果为"+response);
                        }
                    });

            // Cleared only after the three reads of the text above, which would otherwise pick up
            // an empty string.
            et_input.setText("");
            // 把消息放入发送队列中
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            HXChatActivity_backups.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(HXChatActivity_backups.this, "发送成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String message) {
                            HXChatActivity_backups.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(HXChatActivity_backups.this, "发送失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
            );
        }
    }
    /**
     * xUtils binds this method to clicks on the back arrow; it just closes the screen.
     */
    @Event(value = R.id.iv_back_comm, type = View.OnClickListener.class)
    private void history(View v) {
        switch (v.getId()) {
            case R.id.iv_back_comm:
                finish();
                break;

        }
    }
    /**
     * Pairs with registerReceiver in onCreate. Broadcasts are received until the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册广播接收者
        unregisterReceiver(msgReceiver);
    }

    //隐藏键盘
    void hideSoftKeyboard() {
        // Acts only when the window's soft input mode is not exactly STATE_HIDDEN and some view
        // has focus, because hiding needs the window token of the focused view.
        if(this.getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if(this.getCurrentFocus()!=null)
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Rows come straight from the SDK conversation held in the conversation field, so the list
     * follows whatever addMessage calls were made on that object.
     */
    private class ListAdapters extends BaseAdapter {
        private TextView tv_content;
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage emMessage = (EMMessage) conversation.getAllMessages().get(position);
            TextMessageBody body = emMessage.getBody() instanceof TextMessageBody ? (TextMessageBody)emMessage.getBody() : null;
            // Each call inflates a fresh row instead of reusing convertView, so a recycled send
            // row never shows a received message. Received rows get their text only, while sent
            // rows also load the courier's head photo.
            if(emMessage.direct == EMMessage.Direct.RECEIVE){
                convertView = LayoutInflater.from(HXChatActivity_backups.this).inflate(R.layout.receive,null);
                tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                RoundImageView head_person = (RoundImageView) convertView.findViewById(R.id.iv_pic);
                if(body != null){
                    tv_content.setText(body.getMessage());
                }
            }else{ //发送方
                convertView = LayoutInflater.from(HXChatActivity_backups.this).inflate(R.layout.send,null);
                TextView tv_content_send = (TextView) convertView.findViewById(R.id.tv_content_send);
                if(body != null){
                    tv_content_send.setText(body.getMessage());
                }
                RoundImageView head_person = (RoundImageView) convertView.findViewById(R.id.iv_pic_send);
                VnImageLoader.displayImage(head_person,BaseApplication.getCourier().getHeadphoto());
            }
            TextView chat_time = (TextView) convertView.findViewById(R.id.chat_time);
            // The first row always shows its time. Later rows show it only when
            // DateUtils.isCloseEnough does not accept the gap to the previous message.
            if (position == 0) {
                chat_time.setText(DateUtils.getTimestampString(new Date(emMessage.getMsgTime())));
                chat_time.setVisibility(View.VISIBLE);
            } else {
                // 两条消息时间离得如果稍长，显示时间
                EMMessage premessage = (EMMessage) getItem(position - 1);
                if (premessage != null && DateUtils.isCloseEnough(emMessage.getMsgTime(), premessage.getMsgTime())) {
                    chat_time.setVisibility(View.GONE);
                } else {
                    chat_time.setText(DateUtils.getTimestampString(new Date(emMessage.getMsgTime())));
                    chat_time.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }
    /**
     * Rows come from chatdetailbean, so getCount must not run before the server reply has set it.
     * getItem returns the position, not the record.
     */
    private class ListNetAdapter extends BaseAdapter {
        private TextView tv_content;
        @Override
        public int getCount() {
            return chatdetailbean.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Method 1 uses the receive layout with the peer's avatar extra, or the default
            // picture when that is null or empty. Method 0 uses the send layout with the courier's
            // photo. Only these two values choose a layout.
            if(chatdetailbean.get(position).getMethod() == 1){
                    convertView = LayoutInflater.from(HXChatActivity_backups.this).inflate(R.layout.receive,null);
                    tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    RoundImageView head_person = (RoundImageView) convertView.findViewById(R.id.iv_pic);
                    if(chatdetailbean.get(position).getContent()!=null){
                        tv_content.setText(chatdetailbean.get(position).getContent());
                    }
                if(avtar==null||avtar.equals("")){
                    head_person.setImageResource(R.drawable.chat_pic);
                }else{
                    Log.i("vvv","getiview中的图片url"+avtar);
                    VnImageLoader.displayImage(head_person,avtar);
                }
            }else if(chatdetailbean.get(position).getMethod() == 0) {
                convertView = LayoutInflater.from(HXChatActivity_backups.this).inflate(R.layout.send,null);
                TextView tv_content_send = (TextView) convertView.findViewById(R.id.tv_content_send);
                // The sender's avatar is set only when the content is non-null.
                if(chatdetailbean.get(position).getContent()!=null){
                    tv_content_send.setText(chatdetailbean.get(position).getContent());
                    RoundImageView head_person = (RoundImageView) convertView.findViewById(R.id.iv_pic_send);
                    if(BaseApplication.getCourier().getHeadphoto()==null||BaseApplication.getCourier().getHeadphoto().equals("")){
                        head_person.setImageResource(R.mipmap.touxiangtu);
                    }else{
                        VnImageLoader.displayImage(head_person,BaseApplication.getCourier().getHeadphoto());
                    }
                }
            }
            TextView chat_time = (TextView) convertView.findViewById(R.id.chat_time);
            if (position == 0) {
                chat_time.setText(DateUtils.getTimestampString(new Date(chatdetailbean.get(position).getCreate_time())));
                chat_time.setVisibility(View.VISIBLE);
            } else {
                // 两条消息时间离得如果稍长，显示时间
                if (chatdetailbean.get(position).getCreate_time() - chatdetailbean.get(position-1).getCreate_time() > (60*1000*60*5)) {
                    chat_time.setText(DateUtils.getTimestampString(new Date(chatdetailbean.get(position).getCreate_time())));
                    chat_time.setVisibility(View.VISIBLE);
                } else {
                    chat_time.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    public static  final int CHATTYPE_SINGLE = 1;
    /**
     * 消息广播接收者
     *
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the ordered broadcast here, so receivers with lower priority never see
            // messages that arrive while this screen is alive.
            abortBroadcast();
            unReadnum =unReadnum+1;
            systemtime = System.currentTimeMillis();
            //下面为将接受的消息改为未读消息
            EventBus.getDefault().post(new NoticeUiBean(true));
            // 消息id
            String msgId = intent.getStringExtra("msgid");
            // 发消息的人的username(userid)
            String username = intent.getStringExtra("from");
            // 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            Log.i("zzz","在聊天界面中的消息"+message.getBody().toString());
            String getReceive = message.getBody().toString();
            // Uses the text of a text body; other body types give an empty string.
            String receive  = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
            Log.i("zzz","在聊天界面中的消息"+receive);
            Log.i("zzz","接收的时间："+systemtime);
            // The record is stamped with the local receive time, not the message's own time.
            ChatHistoryDetailBean detailBean = new ChatHistoryDetailBean();
            detailBean.setCreate_time(systemtime);
            detailBean.setContent(receive);
            detailBean.setMethod(received);
            Log.i("zzz","username："+username+"getUsername"+message.getUserName());
            Log.i("zzz","toChatusername："+toChatusername);
            if(username.equals(toChatusername) && chatdetailbean != null){//为避免其他新聊天的消息也记录到了与当前聊天的人的聊天中产生消息混乱（环信聊天对象不一样但记录是相同的）
                chatdetailbean.add(detailBean);
            }
            // 如果是群聊消息，获取到group id
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                // chatdetailbean was already matched against the sender above. For group messages,
                // the conversation key from here on is the group id, so the two checks can
                // disagree.
                username = message.getTo();
            }
            EMConversation conversation = EMChatManager.getInstance().getConversation(username);
            // Messages for other conversations still raised unReadnum and posted NoticeUiBean
            // above, but they update no list and send no broadcast.
            if (username.equals(toChatusername)) {
                conversation.addMessage(message);
                //下面为发广播发送未读消息数
                if (netadapter != null) {
                    netadapter.notifyDataSetChanged();
                    listview.setAdapter(netadapter);
                    listview.setSelection(listview.getCount() - 1);//一直显示末尾
                } else {
                    // Falls back to the SDK conversation adapter when the server list was never
                    // loaded.
                    adapter.notifyDataSetChanged();
                }
                // The "chat" action carries the running total unReadnum, not a count for this
                // conversation.
                Intent intentbroad = new Intent();
                intentbroad.setAction("chat");
                intentbroad.putExtra("unReadnum",unReadnum);
                sendBroadcast(intentbroad);
                Log.i("ccc","广播发送的未读数："+unReadnum);
            }
        }
    }
}
