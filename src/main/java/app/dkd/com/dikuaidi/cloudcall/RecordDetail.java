/*
 * Shows the call history between the logged-in courier and one contact, and lets the user start a
 * free call to that contact. onCreate injects the views, reads the name and phone from the intent,
 * and posts a RecordDetailBean as JSON (courier phone as starter, contact as recipient) to
 * Config.CallrecordDetail. The "Detail" array in the response fills recordlist, which
 * CalllistAdapter renders row by row. The free-call button packs a CallBean into JSON and starts
 * MyViewPager with it and the plain number. onRestart clears the list and fetches it again.
 */
package app.dkd.com.dikuaidi.cloudcall;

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

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.common.Notopen;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.customview.RoundImageView;
import app.dkd.com.dikuaidi.javabean.CallBean;
import app.dkd.com.dikuaidi.javabean.CallDetailObj;
import app.dkd.com.dikuaidi.javabean.RecordDetailBean;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_record_detail)
public class RecordDetail extends baseActivity {
    @ViewInject(R.id.listdetail)
    private ListView listdetail;
    @ViewInject(R.id.balance_first)
    private RoundImageView balance_first;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.freetalk)
    private LinearLayout freetalk;
    @ViewInject(R.id.freephone)
    private LinearLayout freephone;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    String phonestr;
    /**
     * Filled only by the response callback and read directly by CalllistAdapter; it is emptied in
     * onRestart before each reload.
     */
    private List<CallDetailObj> recordlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Must run before initdata, because it sets phonestr, which becomes the recipient in the
        // request.
        getletterData();
        initdata();
    }

    public void getletterData() {
        Intent i = getIntent();
        String namestr = i.getStringExtra("name");
        phonestr = i.getStringExtra("phone");
        name.setText(namestr);
        phone.setText(phonestr);

    }

    /*
      *  请求服务器,获取与当前号码的通话记录详情
      */
    private void initdata() {
        RecordDetailBean rBean = new RecordDetailBean();
        rBean.setStarted_mobile(AppLht.getCourier().getPhone());
        rBean.setRecipients_mobile(phonestr);
        Gson gson = new Gson();
        String json = gson.toJson(rBean);
        Log.i("vvv","打包的通话记录详情的json:" + json);

        OkHttpUtils.post().url(Config.CallrecordDetail).addParams("Param", json).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                /*
                  * 服务器连接不上,检查网络或联系公会
                 */
                Log.i("vvv", "服务器查询平台连接失败");

            }

            @Override
            public void onResponse(String response) {
                Log.i("vvv", "通话详情接收到的回传值：" + response);
               /*
                 * 解析服务器传回来的json数据
                 */
                JSONTokener jsonTokener = new JSONTokener(response);
                try {
                    JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
                    // Expects a top-level object with a "Detail" array whose elements carry
                    // Create_Time, Method and Count; a missing key throws JSONException, leaving
                    // the rows parsed so far in recordlist and no new adapter attached.
                    JSONArray jsonArray = jsonobject.getJSONArray("Detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = (JSONObject) jsonArray.get(i);
                        CallDetailObj callDetailObj = new CallDetailObj();
                        callDetailObj.setTime(object1.getString("Create_Time"));
                        callDetailObj.setMode(object1.getString("Method"));
                        callDetailObj.setTotaltime(object1.getString("Count"));
                        recordlist.add(callDetailObj);
                    }
                    // A fresh adapter is attached after every successful parse, so a reload shows
                    // the new list without a separate notify.
                    listdetail.setAdapter(new CalllistAdapter());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Event({R.id.iv_back, R.id.back, R.id.freetalk, R.id.freephone})
    private void getEvent(View view) {
        // iv_back only closes this screen; back opens MainActivity and then closes; freetalk opens
        // Notopen; freephone starts the free call.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.back:
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.freetalk:
                Intent in = new Intent(this, Notopen.class);
                startActivity(in);
                break;

            case R.id.freephone:
                callphone();
                break;

        }
    }


    private void callphone() {
        CallBean callBean = new CallBean();
        callBean.setStarted_mobile(AppLht.getCourier().getPhone());
        // Uses the displayed number text, which getletterData set from the same "phone" extra as
        // phonestr.
        callBean.setRecipients_mobile(phone.getText().toString());
        Gson gson = new Gson();
        String CallPhone = gson.toJson(callBean);
        Intent intentto = new Intent();
        // "callto" carries the JSON body MyViewPager posts to the dial service, and "callnum" is
        // the plain number it shows and reports as callee.
        intentto.putExtra("callto", CallPhone);
        intentto.putExtra("callnum", phone.getText().toString());
        intentto.setClass(RecordDetail.this, MyViewPager.class);
        RecordDetail.this.startActivity(intentto);
    }




    class CalllistAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recordlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the record; rows read recordlist directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Groupview groupview = null;
            // 每次都重新加载条目布局
            if (groupview == null) {
                groupview = new Groupview();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.recorddetail_list_normal, null);
                groupview.time = (TextView) convertView.findViewById(R.id.time);
                groupview.mode = (TextView) convertView.findViewById(R.id.comming);
                groupview.totaltime = (TextView) convertView.findViewById(R.id.totaltime);
                convertView.setTag(this);
            } else groupview = (Groupview) convertView.getTag();
            // Row columns map to the parsed Create_Time, Method and Count values, in that order.
            groupview.time.setText(recordlist.get(position).getTime());
            groupview.mode.setText(recordlist.get(position).getMode());
            groupview.totaltime.setText(recordlist.get(position).getTotaltime());
            return convertView;
        }

        class Groupview {
            private TextView time;
            private TextView mode;
            private TextView totaltime;


        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing first keeps the refetched rows from being appended to the old ones; notifying
        // empties the visible list while the new request is pending.
        recordlist.clear();
        if (listdetail.getAdapter() != null) {
            ((BaseAdapter) listdetail.getAdapter()).notifyDataSetChanged();
        }
        initdata();
    }

}
