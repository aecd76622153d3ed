/*
 * Shows one contact's call history: the name and number come from the launching Intent, the avatar
 * from the user-info endpoint, and the call rows from the call-record-detail endpoint. onCreate
 * fills the header first, because initdata reads phonestr, which getletterData sets; then both
 * requests are posted. The detail reply sets Imnumber, sets the chat button's background, stores
 * recordlist for the adapter and wires the chat click. That click logs into the chat service,
 * fetches user info again and opens a chat screen. onRestart empties the list and reloads it, and
 * the free-call button passes a JSON CallBean to MyViewPagerActivity.
 */
package app.dkd.com.dikuaidi.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messagecenter.im.view.HXChatActivity_backups;
import app.dkd.com.dikuaidi.phone.bean.CallBean;
import app.dkd.com.dikuaidi.phone.bean.CallDetailObj;
import app.dkd.com.dikuaidi.phone.bean.CallDetailResultBean;
import app.dkd.com.dikuaidi.phone.bean.CustomInfoBean;
import app.dkd.com.dikuaidi.phone.bean.RecordDetailBean;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;
import app.dkd.com.dikuaidi.uti.customview.RoundImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：通话记录详情
 */
@ContentView(R.layout.activity_record_detail)
public class RecordDetailActivity extends baseActivity {
    @ViewInject(R.id.listdetail)//通话记录集合
    private ListView listdetail;
    @ViewInject(R.id.balance_first)//用户头像
    private RoundImageView balance_first;
    @ViewInject(R.id.name)//姓名
    private TextView name;
    @ViewInject(R.id.phone)//电话号码
    private TextView phone;
    @ViewInject(R.id.freephone)//免费电话
    private LinearLayout freephone;
    @ViewInject(R.id.freetalk)//微聊
    private LinearLayout freetalk;
    @ViewInject(R.id.iv_back)//返回箭头
    private ImageView iv_back;
    //通话记录集合
    private List<CallDetailObj> recordlist;
    /**
     * Chat account of the contact, taken from the detail reply; it stays null until that reply
     * arrives, and the chat flow tests it for null or empty before opening a chat.
     */
    private String Imnumber;
    /**
     * Set from the Intent in getletterData and read by initdata and the chat flow, so
     * getletterData has to run before initdata.
     */
    String phonestr;
    /**
     * Filled only by the chat flow's user-info reply and passed to the chat screen as the name
     * extra, with Userimg as the avatar extra.
     */
    String Username;
    String Userimg;
    /**
     * 通话记录详情
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; it must come before getletterData,
        // which writes into the name and phone views.
        x.view().inject(this);
        getletterData();
        initdata();
        //网络解析图像和姓名
        String phonestrs = getIntent().getStringExtra("phone");
        // Gson turns the raw map into a JSON object with Mobile and Token, and the request sends
        // it as the single form field "Param".
        Map map = new HashMap();
        map.put("Mobile", phonestrs);
        map.put("Token", BaseApplication.getCourier().getToken());
        String json = new Gson().toJson(map);
        Log.i("lht", "图像姓名的json");
        //解析头像和姓名
        OkHttpUtils
                .post()
                .url(Config.GetUserInfo)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request is only logged, and the avatar keeps whatever the
                        // layout shows.
                        Log.i("lht", "图像姓名的联网失败");
                    }
					@Override
                    public void onResponse(String response) {
                        Log.i("lht", "联网成功，结果为：" + response);
                        CustomInfoBean msgBeanInfo = customInfo(response);
                        // customInfo gives null for an empty or unparseable reply, so the avatar
                        // is then left unchanged.
                        if (msgBeanInfo == null) {
                            return;
                        }
                        String image = msgBeanInfo.getIMG();
                        Log.i("lht", "图像，结果为：" + image);
                        // A null or empty IMG falls back to the bundled touxiangtu image rather
                        // than loading an empty address.
                        if (image != null && !image.equals("")){
                            VnImageLoader.displayImage(balance_first, image);
                        }else{
                            balance_first.setImageResource(R.mipmap.touxiangtu);
                        }
                    }
                });
    }

    //传入的User信息
    public void getletterData() {
        Intent i = getIntent();
        String namestr = i.getStringExtra("name");
        // This is null when the extra is absent, and initdata then sends the request with no
        // recipient number.
        phonestr = i.getStringExtra("phone");
        name.setText(namestr);
        phone.setText(phonestr);
    }
    /**
     *描述：解析详情数据
     */
    private void initdata() {
        RecordDetailBean rBean = new RecordDetailBean();
        rBean.setStarted_Mobile(BaseApplication.getCourier().getPhone());
        rBean.setRrecipients_Mobile(phonestr);
        rBean.setToken(BaseApplication.getCourier().getToken());
        String json = new Gson().toJson(rBean);
        Log.i("vvv", "打包的通话记录详情的json:");
        //解析通话记录
        OkHttpUtils
                .post()
                .url(Config.CallrecordDetail)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("vvv", "服务器查询平台连接失败");
                    }

					@Override
                    public void onResponse(String response) {
                        Log.i("vvv", "通话详情接收到的回传值："+response);
                        try {
                            // Gson returns null for an empty reply, so the next line then throws,
                            // and the catch at the end of this handler takes over.
                            CallDetailResultBean recordbean = new Gson().fromJson(response, CallDetailResultBean.class);
                            Imnumber = recordbean.getIM_Account();
                            Log.i("lht", "IM解析的账号，结果为："+Imnumber);
                            // Red means the contact has a chat account and gray means it has none;
                            // the click listener below is attached in both cases and checks again
                            // when the chat reply comes back.
                            if (Imnumber!=null && !Imnumber.equals("")){
                                freetalk.setBackground(getResources().getDrawable(R.drawable.main_circle_red));
                            }else{
                                freetalk.setBackground(getResources().getDrawable(R.drawable.main_circle_gray));
                            }
                            recordlist = recordbean.getPhoneRecordDetail();
                            // Throws when PhoneRecordDetail is null (a TokenError reply has none),
                            // so such a response goes to the catch below; an empty one shows an
                            // empty list.
                            if (!recordlist.isEmpty()) {
                                Log.i("vvv", "时间" + recordlist.get(0).getCount_App());
                            }
                            // The adapter reads the recordlist field on every call, so each reload
                            // that replaces the field gets a fresh adapter here.
                            listdetail.setAdapter(new CalllistAdapter());
                            freetalk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //IM登陆逻辑
                                    Log.i("lht", "开始登录");
                                    // Logs in with the courier's own chat credentials on every
                                    // click; the rest of the flow runs only after a successful
                                    // login.
                                    EMChatManager.getInstance().login(BaseApplication.getCourier().getIM_Account(), BaseApplication.getCourier().getIM_Password(), new EMCallBack() {//回调
                                        @Override
                                        public void onSuccess() {
                                            Log.i("lht", "登录成功");
                                            // Loads the stored conversations into memory before
                                            // the chat screen opens.
                                            EMChatManager.getInstance().loadAllConversations();
                                            Map map = new HashMap();
                                            map.put("Mobile", phonestr);
                                            map.put("Token", BaseApplication.getCourier().getToken());
                                            String json = new Gson().toJson(map);
                                            Log.i("lht", "图像姓名的json");
                                            // Repeats the onCreate user-info request, but here it
                                            // keeps the name and image so they can be passed to
                                            // the chat screen.
                                            OkHttpUtils
                                                    .post()
                                                    .url(Config.GetUserInfo)
                                                    .addParams("Param", json)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e) {
                                                            Log.i("lht", "图像姓名的联网失败");
                                                        }
                                                        @Override
                                                        public void onResponse(String response) {
                                                            Log.i("lht", "联网成功，结果为：" + response);
                                                            CustomInfoBean bean = customInfo(response);
                                                            if (bean == null) {
                                                                return;
                                                            }
                                                            Userimg = bean.getIMG();
                                                            Username = bean.getUserName();
                                                            Log.i("lht", "姓名，结果为："+Username);
                                                            Log.i("lht", "图像，结果为："+Userimg);
                                                            Log.i("lht", "IM账号，结果为："+Imnumber);
                                                            // Imnumber is read when this reply arrives, so it
                                                            // reflects the latest detail response.
                                                            if (Imnumber!=null && !Imnumber.equals("")){
                                                                Intent intent = new Intent(RecordDetailActivity.this, HXChatActivity_backups.class);
                                                                intent.putExtra("userId",Imnumber);
                                                                intent.putExtra("name", Username);
                                                                intent.putExtra("avtar", Userimg);
                                                                startActivity(intent);
                                                            }else{
                                                                Toast.makeText(RecordDetailActivity.this,"该用户没有关注微信",Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                        }
                                        @Override
                                        public void onProgress(int progress, String status) {
                                        }
                                        @Override
                                        public void onError(int code, String message) {
                                            // A failed login is only logged, and no chat screen
                                            // opens.
                                            Log.i("lht", "登录聊天服务器失败！");
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            // Every exception in this handler ends here, including a null reply, a
                            // missing record list or a JSON syntax error, and it builds a
                            // SimultaneouslyDialog on this activity.
                            new SimultaneouslyDialog(RecordDetailActivity.this);
                        }
                    }

                });
    }

    /**
     * xUtils routes clicks on these three ids to getEvent; R.id.back has no injected field, so it
     * must exist in the layout under that id.
     */
    @Event({R.id.iv_back,R.id.back,R.id.freephone})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;//返回
            case R.id.back:
                // Unlike iv_back, this opens MainActivity before finishing, so the user lands on
                // the home screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;//返回主页
            case R.id.freephone:
                callphone();
                break;//免费电话
        }
    }
    /**
     * 描述：呼叫操作
     */
    private void callphone() {
        //打包通信的json
        CallBean callBean = new CallBean();
        callBean.setStarted_Mobile(BaseApplication.getCourier().getPhone());
        // The recipient is read from the phone TextView, which getletterData filled from the
        // Intent's "phone" extra.
        callBean.setRecipients_Mobile(phone.getText().toString());
        callBean.setToken(BaseApplication.getCourier().getToken());
        String CallPhone = new Gson().toJson(callBean);
        Intent intentto = new Intent();
        // "callto" carries the whole JSON request and "callnum" carries the bare number, both for
        // MyViewPagerActivity.
        intentto.putExtra("callto", CallPhone);
        intentto.putExtra("callnum",phone.getText().toString());
        intentto.setClass(this, MyViewPagerActivity.class);
        startActivity(intentto);
    }
    /** The user-info reply as a bean, or null when it is empty or not that JSON. */
    private static CustomInfoBean customInfo(String response) {
        try {
            return new Gson().fromJson(response, CustomInfoBean.class);
        } catch (Exception e) {
            Log.i("lht", "图像姓名的解析失败");
            return null;
        }
    }

    @Override
    protected void onRestart() {
        //清空数据重新解析
        super.onRestart();
        // recordlist is null until the first detail reply. When it exists, clearing it and
        // notifying the adapter empties the visible list while the new request is in flight.
        if (recordlist != null) {
            recordlist.clear();
            if (listdetail.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) listdetail.getAdapter()).notifyDataSetChanged();
            }
        }
        // When the reply comes back, a new adapter and a new chat click listener replace the old
        // ones.
        initdata();
    }

    class CalllistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter is only set after recordlist is assigned and isEmpty has been called on
            // it, so recordlist is non-null here.
            return recordlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the CallDetailObj, so any caller of getItem gets an
            // Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Groupview groupview;
            //每次都重新加载条目布局
            if (true) {
                groupview = new Groupview();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.recorddetail_list_normal, null);
                groupview.time = (TextView) convertView.findViewById(R.id.time);
                groupview.mode = (TextView) convertView.findViewById(R.id.comming);
                groupview.totaltime = (TextView) convertView.findViewById(R.id.totaltime);
                convertView.setTag(this);
            } else {
                groupview = (Groupview) convertView.getTag();
            }
            // Each row shows the Create_Time, Method and Count_App of the record at that position,
            // in the time, comming and totaltime views.
            groupview.time.setText(recordlist.get(position).getCreate_Time());
            Log.i("vvv", "getview中的时间"+recordlist.get(position).getCreate_Time());
            groupview.mode.setText(recordlist.get(position).getMethod());
            Log.i("vvv", "getview中的模式"+recordlist.get(position).getMethod());
            groupview.totaltime.setText(recordlist.get(position).getCount_App());
            Log.i("vvv", "getview中的总时间"+recordlist.get(position).getCount_App());
            return convertView;
        }

        /**
         * Holds the three row text views that getView fills for one record.
         */
        class Groupview {
            private TextView time, mode, totaltime;
        }
    }


}
