/*
 * Shows the courier's sent-message records, fetched from the server for the time window picked in
 * a radio group, and lets the user read one record's text, call its number, or open a chat with
 * it. queryMessagebyNet builds an HttpUti around postCallback, whose setPrams reads the shared
 * mark field as the Label. It then runs queryData on a worker thread and posts the body to handle,
 * which parses it into MessageData, replaces list and installs a new MyAdapter. Row clicks and the
 * two per-row buttons read list by position. queryCount numbers each query so that only the newest
 * reply reaches the screen.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.messagecenter.im.view.HXChatActivity_backups;
import app.dkd.com.dikuaidi.phone.activity.MyViewPagerActivity;
import app.dkd.com.dikuaidi.phone.bean.CallBean;
import app.dkd.com.dikuaidi.phone.bean.CustomInfoBean;
import app.dkd.com.dikuaidi.sendpieces.bean.MessageData;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;
import app.dkd.com.dikuaidi.uti.HttpUti;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message)
public class MessageActivity extends baseActivity {
    /**
     * Details dialog for one record, rebuilt from builder each time the message-text request
     * answers.
     */
    private Dialog messInfoDialog;
    private Toast mToast;
    /**
     * Raw body of the last accepted query, kept for logging and parsing.
     */
    String result;
    /**
     * Incremented once per query; handle drops any reply whose arg1 differs. Example: onCreate
     * sends query 1, tapping within3 then all sends 2 and 3; if reply 2 lands after reply 3, then
     * 2 != 3 and it is ignored.
     */
    int queryCount;
    HttpUti httpUti;
    /**
     * Null until the first parsed reply; rows exist only after that, so click handlers that index
     * it by position find it set.
     */
    List<MessageData> list;
    /**
     * Recreated on every row click; the response callback reads this field when it builds the
     * dialog.
     */
    AlertDialog.Builder builder;
    MyAdapter adapter;
    /**
     * Avatar and name of the chat partner, filled by OnImclick's user-info response before the
     * chat login starts.
     */
    String Userimg;
    String Username;
    /**
     * Label sent with each query; the radio group sets it to query_today, within_three_days or
     * query_all before querying.
     */
    String  mark="query_today";
    @ViewInject(R.id.lv_message_history)
    private ListView message_history;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.rg_msg_time)
    public RadioGroup rg_msg_time;
    @ViewInject(R.id.today_rbtn)
    public RadioButton today_rbtn;
    @ViewInject(R.id.within3_rbtn)
    public RadioButton within3_rbtn;
    @ViewInject(R.id.all_rbtn)
    public RadioButton all_rbtn;
    @ViewInject(R.id.search_frame)
    public RelativeLayout search_frame;
    @ViewInject(R.id.headtext)
    public TextView headtext;
    @ViewInject(R.id.complete)
    public TextView complete;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("派件清单");
        complete.setText("");

        // One Toast is reused by showTip, so a new tip replaces the text of the previous one
        // instead of queuing another toast.
        mToast = Toast.makeText(this, "",Toast.LENGTH_SHORT);
        radioGroupClick();
        // The first query uses mark's initial value, query_today.
        queryMessagebyNet(mark);
        listclickmethod();
    }

    /**
     * 设置listView的点击事件
     */
    private void listclickmethod() {
        // Each click posts the record's Id and the courier Token to GetMessageTextHost and shows
        // the returned Result text in a dialog.
        message_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             *
             * @param parent
             * @param view
             * @param position 接受用户点击的序号，担当集合的下标
             * @param id
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                builder = new AlertDialog.Builder(MessageActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("信息详情");
                //construct jsonObject to request server
                String json = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Id", list.get(position).getId());
                    jsonObject.put("Token", BaseApplication.getCourier().getToken());
                    // On Android the default charset is UTF-8, so this byte round trip returns the
                    // same text; if either exception fires, json stays empty and the empty string
                    // is posted.
                    json = new String(jsonObject.toString().getBytes(), "utf-8");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.i("xxx", "服务器请求短信内容的JSON" + json);
                OkHttpUtils.post().url(Config.GetMessageTextHost).addParams("Param", json).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        showTip("服务器请求短信内容失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx", "服务器请求短信回传" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws JSONException when Result is absent, so a body
                            // without it goes to the catch branch instead of showing an empty
                            // dialog.
                            builder.setMessage(object.getString("Result"));
                            messInfoDialog = builder.create();
                            messInfoDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparsable replies construct a SimultaneouslyDialog with this
                            // activity instead of opening the details dialog.
                            new SimultaneouslyDialog(MessageActivity.this);
                        }

                    }
                });

            }
        });
    }
    @Event(value = R.id.iv_back)
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    private void queryMessagebyNet(String params) {
        // A fresh HttpUti per query, built with the same postCallback, so the Label comes from
        // mark at request time.
        httpUti = new HttpUti(Config.Messagerecord,postCallback);
        // The number is taken on the calling thread before the worker starts, so every reply
        // carries the query that produced it.
        final int query = ++queryCount;

        new Thread() {
            @Override
            public void run() {
                // Blocking network call, which is why it runs here on a worker and not on the main
                // thread.
                String body = httpUti.queryData();

                Log.i("nnn", "结果是什么" + body);
                // Message 1 is posted whatever the body holds, tagged with its query number. The
                // handler parses it, and a body that cannot be parsed ends in the JSONException branch.
                handle.sendMessage(handle.obtainMessage(1, query, 0, body));
            }
        }.start();

    }

    /**
     * This handler is created on the main thread while the activity is constructed, so it runs on
     * the main looper, where the list view may be touched. The worker passes its body in the
     * message, and only the latest query's message is shown.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 != queryCount) {
                        break;
                    }
                    result = (String) msg.obj;
                    showTip("查询成功");
                    Log.i("xxx", "服务器回传的短信记录：" + result);

                    // A null body becomes an empty string, which makes the JSONObject constructor
                    // throw and routes the case to the catch branch.
                    JSONTokener jTokener = new JSONTokener(result == null ? "" : result);
                    try {
                        JSONObject jObject = new JSONObject(jTokener);
                        // Param must be an array, and every element needs Mobile, Time, Id and
                        // IM_Account; one missing key rejects the whole reply.
                        JSONArray jArray = jObject.getJSONArray("Param");
                        // Records go into a new list that is swapped in only after the loop, so a
                        // failure partway leaves the previous list and adapter in place.
                        List<MessageData> newList = new ArrayList<MessageData>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject j = jArray.getJSONObject(i);
                            MessageData messageData = new MessageData();
                            messageData.setMessphone(j.getString("Mobile"));
                            messageData.setTime(j.getString("Time"));
                            messageData.setId(j.getString("Id"));
                            messageData.setIM_Account(j.getString("IM_Account"));
                            newList.add(messageData);
                        }
                        list = newList;
                        for (int i = 0; i < list.size(); i++) {
                            String Imaccount = list.get(i).getIM_Account();
                            Log.i("xxx", "得到的IM账号为：" + Imaccount);
                        }
                        // A new adapter per accepted reply, holding the same list object that the
                        // click handlers index.
                        adapter = new MyAdapter(list, MessageActivity.this);
                        message_history.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        new SimultaneouslyDialog(MessageActivity.this);
                    }
                    break;
                case 2:
                    showTip("服务器异常");
                    break;

            }
        }

    };
    /**
     * Row views found once per inflated row and stored in its tag, so recycled rows skip
     * findViewById.
     */
    public final class ViewHolder {
        public TextView telphone_add;
        public TextView  add_hist;
        public TextView add_time;
        public ImageView call_end;
        public ImageView iv_add1;
        public ImageView iv_add2;
        public ImageView iv_peg;
        public RelativeLayout layout_peg_s;
    }

    /**
     * Binds each MessageData to a row; the activity's click handlers work from positions, not from
     * getItem or getItemId.
     */
    private class MyAdapter extends BaseAdapter {
        private List<MessageData> list;
        private LayoutInflater mInflater;
        public MyAdapter(List<MessageData> list, Context context) {
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
          ViewHolder holder = null;
            // A row is inflated only when the ListView has no recycled view to hand back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.message_item_history, null);
                holder.telphone_add = (TextView) convertView.findViewById(R.id.telphone_add);
                holder.add_hist=(TextView) convertView.findViewById(R.id.add_hist);
                holder.add_time=(TextView) convertView.findViewById(R.id.add_time);
                holder.call_end=(ImageView) convertView.findViewById(R.id.call_end);
                holder.iv_peg=(ImageView)convertView.findViewById(R.id.iv_peg);
                holder.layout_peg_s=(RelativeLayout)convertView.findViewById(R.id.layout_peg_s);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
             /*
                往item中的控件中设置数据
                */
            holder.telphone_add.setText(list.get(position).getMessphone());
            holder.add_time.setText(list.get(position).getTime());
            // A non-empty IM account shows the duanxin icon and an empty one shows duanxin3,
            // telling the user whether a chat can be opened.
            if (!list.get(position).getIM_Account().toString().equals("") && list.get(position).getIM_Account().toString() != null) {
               holder.iv_peg.setImageResource(R.mipmap.duanxin);
            } else {
                holder.iv_peg.setImageResource(R.mipmap.duanxin3);

            }
            //设置ListView中每一项Tag
            holder.layout_peg_s.setTag(position);
            holder.call_end.setTag(position);
            //点击事件：聊天和拨打电话
            holder.layout_peg_s.setOnClickListener(new OnImclick(position));
            holder.call_end.setOnClickListener(new Onclick(position));

            return convertView;
        }
    }

    /**
     * Each choice sets mark and then queries; mark must be assigned first because setPrams reads
     * it while the request is built.
     */
    private void radioGroupClick() {
        rg_msg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                      case R.id.today_rbtn:
                            today_rbtn.setChecked(true);
                            within3_rbtn.setChecked(false);
                            all_rbtn.setChecked(false);
                            mark="query_today";
                            queryMessagebyNet(mark);
                            break;

                    case R.id.within3_rbtn:
                            today_rbtn.setChecked(false);
                            within3_rbtn.setChecked(true);
                            all_rbtn.setChecked(false);
                            mark="within_three_days";
                            queryMessagebyNet(mark);
                            break;

                    case R.id.all_rbtn:
                            today_rbtn.setChecked(false);
                            within3_rbtn.setChecked(false);
                            all_rbtn.setChecked(true);
                            mark="query_all";
                            queryMessagebyNet(mark);
                            break;
                     default:
                             break;
                    }

            }
        });
    }

    /*
     *功能：当前页面的监听点击事件
     */

    @Event(value = R.id.iv_back)
    private void MsgHistory(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }
    /**
     * Builds a CallBean from the courier's phone, the record's number and the Token, serializes it
     * with Gson, and hands the JSON plus the raw number to MyViewPagerActivity.
     */
    class Onclick implements View.OnClickListener {
        private  int index;
        public Onclick(int index) {
            this.index=index;
        }
        public void onClick(View v) {
            Log.i("aaa","开始打电话");
            final Courier courier = BaseApplication.getCourier();
            CallBean callBean = new CallBean();
            callBean.setStarted_Mobile(courier.getPhone());
            callBean.setRecipients_Mobile(list.get(index).getMessphone());
            callBean.setToken(BaseApplication.getCourier().getToken());
            Gson gson = new Gson();
            String CallPhone = gson.toJson(callBean);
            Log.i("ccc", "转换之后的Json为" + CallPhone);
            Intent intentto = new Intent();
            intentto.putExtra("callto", CallPhone);
            intentto.putExtra("callnum", list.get(index).getMessphone());
            intentto.setClass(MessageActivity.this, MyViewPagerActivity.class);
            startActivity(intentto);
        }
    }
     /**
      * Chains three steps: fetch the partner's avatar and name by Mobile, log the courier into the
      * chat server, and on success open the chat screen for the record's IM account.
      */
     class OnImclick implements View.OnClickListener {
         private int indexIm;
         public OnImclick(int indexIm){
             this.indexIm = indexIm;
         }
          @Override
          public void onClick(View v) {
             //获取对方的头像和昵称，如果成功，则登录聊天界面
         Map<String, String> map = new HashMap<>();
         map.put("Mobile", list.get(indexIm).getMessphone().toString());
          map.put("Token", BaseApplication.getCourier().getToken());
          String json = new Gson().toJson(map);
          Log.i("lht", "图像姓名的json" + json);
         OkHttpUtils.post().url(Config.GetUserInfo).
          addParams("Param", json).build().execute(new StringCallback() {
          @Override
          public void onError(Call call, Exception e) {
          Log.i("lht", "图像姓名的联网失败");
          }


         @Override
         public void onResponse(String response) {
         Log.i("lht", "联网成功，结果为：" + response);
         CustomInfoBean infoBean = null;
         try {
             // Gson returns null for an empty body and throws on malformed JSON; both cases end in
             // the failure tip below.
             infoBean = new Gson().fromJson(response, CustomInfoBean.class);
         } catch (JsonParseException e) {
             e.printStackTrace();
         }
         if (infoBean == null) {
             showTip("获取用户信息失败");
             return;
         }
                 Userimg = infoBean.getIMG();
                 Username = infoBean.getUserName();
                 Log.i("lht", "姓名，结果为：" + Username);

         Log.i("lht", "图像，结果为：" + Userimg);

         // The toast goes through runOnUiThread so it is shown on the main thread whichever thread
         // calls onSuccess.
         EMCallBack emCallBack = new EMCallBack() {
         @Override
         public void onSuccess() {
         Log.i("lht", "登录成功");
         // Conversations are loaded after login and before the chat screen opens, so that screen
         // starts with them in memory.
         EMChatManager.getInstance().loadAllConversations();
         if (!list.get(indexIm).getIM_Account().equals("") && list.get(indexIm).getIM_Account() != null) {
         Log.i("lht", "avtar" + Userimg);
         Log.i("lht", "name" + Username);
         Intent intentchat = new Intent(MessageActivity.this, HXChatActivity_backups.class);
         intentchat.putExtra("userId", list.get(indexIm).getIM_Account().toString());
         intentchat.putExtra("userPhone", list.get(indexIm).getMessphone().toString());
         intentchat.putExtra("name", Username);
         intentchat.putExtra("avtar", Userimg);
         startActivity(intentchat);
         // Finishing removes this list from the back stack, so leaving the chat returns to the
         // screen beneath it.
         finish();
         } else {
          MessageActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
          Toast.makeText(MessageActivity.this, "该用户还没有关注微信", Toast.LENGTH_SHORT).show();
          }
          });
          }
          }



          @Override
          public void onProgress(int i, String s) {

          }

          @Override
          public void onError(int i, String s) {
          Log.i("lht", "登录聊天服务器失败！");
           }

                  };
         Log.i("lht", "开始登录");
         // Logs in with the courier's own IM account and password; the partner's account is used
         // only for the chat screen.
         EMChatManager.getInstance().login(BaseApplication.getCourier().getIM_Account(), BaseApplication.getCourier().getIM_Password(), emCallBack);//需异步处理
         }
         });

         }
               };


     /**
      * setPrams wraps Mobile, Label and Token in an outer object, so the form field Param carries
      * a nested Param. Example: with mark query_all the value is
      * {"Param":{"Mobile":…,"Label":"query_all","Token":…}}. sendFailed shows the server-error
      * tip.
      */
     HttpUti.PostCallback  postCallback= new HttpUti.PostCallback() {
         @Override
         public List<NameValuePair> setPrams() {
             JSONObject obj =new JSONObject();
             JSONObject jObject=new JSONObject();
             List<NameValuePair> params = new ArrayList<NameValuePair>();
             try{
                 obj.put("Mobile",BaseApplication.getCourier().getPhone());
                 obj.put("Label",mark);
                 obj.put("Token",BaseApplication.getCourier().getToken());
                 jObject.put("Param",obj);
                 Log.i("xxx", "准备打包的json:" + jObject.toString());
                 String s = new String(jObject.toString().getBytes(), "utf-8");
                 params.add(new BasicNameValuePair("Param", s));
             } catch (JSONException e) {
                 e.printStackTrace();
             } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
             }
             return params;
             }

         @Override
         public void sendFailed() {
             showTip("服务器异常");
                 }
       };
}
