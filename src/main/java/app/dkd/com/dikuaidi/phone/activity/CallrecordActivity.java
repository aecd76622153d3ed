/*
 * Shows the courier's call records in a list. onCreate injects the views and calls initData.
 * initData posts the courier's token and phone number as JSON in the Param field and parses the
 * response array into three parallel lists of phone, name and time, which CalllistAdapter binds.
 * Tapping a row's icon opens RecordDetailActivity with that row's name and phone. The lists are
 * activity fields shared with the adapter, so onRestart clears them and refreshes the adapter
 * before loading again.
 */
package app.dkd.com.dikuaidi.phone.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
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

/**
 * 描述:通话记录界面
 */
@ContentView(R.layout.activity_callrecord)
public class CallrecordActivity extends baseActivity {
    @ViewInject(R.id.callList)
    private ListView callList;
    /**
     * Each fully parsed record adds one entry to each of the three lists, so index i describes the
     * same call in all of them; the adapter and the click handler rely on this.
     */
    private List<String> phonelist = new ArrayList<String>();
    private List<String> namelist = new ArrayList<String>();
    private List<String> timelist = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the layout from @ContentView and binds callList and the @Event handler; initData
        // needs callList bound.
        x.view().inject(this);
        initData();
    }

    //查询该快递员的通话记录
    private void initData() {
        // Both callbacks dismiss the spinner first, so it stays up until the request ends either
        // way.
        final ProgressDialog p = new ProgressDialog(this);
        p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        p.setMessage("正在查询");
        p.show();

        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("Token", BaseApplication.getCourier().getToken());
            object.put("Mobile", BaseApplication.getCourier().getPhone());
            // If building the JSON fails, the exception is only printed and the request still goes
            // out.
            param = new String(object.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(Config.GetCallrecord)
                .addParams("Param", param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        p.dismiss();
                        Log.i("vvv", "服务器查询平台连接失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        p.dismiss();
                        Log.i("vvv", "接收到的回传值：" + response);
                        // The body must be a top-level JSON array; anything else raises
                        // JSONException and lands in the catch.
                        JSONTokener jsonparser = new JSONTokener(response);
                        try {
                            JSONArray records = new JSONArray(jsonparser);
                            for (int i = 0; i < records.length(); i++) {
                                JSONObject record = (JSONObject) records.get(i);
                                phonelist.add(record.getString("Recipients_Mobile"));
                                timelist.add(record.getString("Create_Time"));
                                // A Name that is empty, or the text "null" that getString yields
                                // for a JSON null, is shown as 未命名. For example, {"Name":""} adds
                                // 未命名 to namelist.
                                if (!record.getString("Name").equals("null") && (!record.getString("Name").equals("")))
                                    namelist.add(record.getString("Name"));
                                else
                                    namelist.add("未命名");
                            }
                            // The adapter receives the activity's own list objects, so clearing
                            // them in onRestart also empties the adapter.
                            CalllistAdapter adapter = new CalllistAdapter(phonelist, namelist, timelist, getApplicationContext());
                            callList.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure, records added before the bad one stay in the
                            // lists, but no adapter is set.
                            new SimultaneouslyDialog(CallrecordActivity.this);
                        }
                    }
                });
    }


    /**
     * Row i reads index i of all three shared lists; getCount uses phonelist, so the other two
     * must be at least as long.
     */
    class CalllistAdapter extends BaseAdapter {
        private List<String> phonelist;
        private List<String> namelist;
        private List<String> timelist;
        private LayoutInflater mInflater;

        public CalllistAdapter(List<String> phonelist, List<String> namelist, List<String> timelist, Context co) {
            this.phonelist = phonelist;
            this.namelist = namelist;
            this.timelist = timelist;
            this.mInflater = LayoutInflater.from(co);
        }

        @Override
        public int getCount() {
            return phonelist.size();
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
            Groupview gv = null;

            // 每次都重新创建列表项视图
            if (true) {
                gv = new Groupview();
                convertView = mInflater.inflate(R.layout.phone_call_list, null);
                gv.name = (TextView) convertView.findViewById(R.id.name);
                gv.phone = (TextView) convertView.findViewById(R.id.phone);
                gv.time = (TextView) convertView.findViewById(R.id.time);
                gv.about = (ImageView) convertView.findViewById(R.id.about);
                convertView.setTag(this);
            } else {
                gv = (Groupview) convertView.getTag();
            }
            gv.name.setText(namelist.get(position));
            gv.phone.setText(phonelist.get(position));
            gv.time.setText(timelist.get(position));
            // A new listener is made on each bind so that it captures this row's position.
            gv.about.setOnClickListener(new Clicklisten(position));
            return convertView;
        }

        class Groupview {
            private TextView name;
            private TextView phone;
            private TextView time;
            private ImageView about;
        }

        class Clicklisten implements View.OnClickListener {
            private int index;

            public Clicklisten(int index) {
                this.index = index;
            }

            //跳转到通话录音详情界面
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CallrecordActivity.this, RecordDetailActivity.class);
                i.putExtra("name", namelist.get(index));
                i.putExtra("phone", phonelist.get(index));
                startActivity(i);
            }
        }
    }

    /**
     * Both ids reach this handler through the injection in onCreate. iv_back only closes the
     * screen, while back first starts MainActivity.
     */
    @Event({R.id.iv_back, R.id.back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.back: //返回主界面
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }


    /**
     * Runs when the activity comes back from being stopped, for example after RecordDetailActivity
     * closes. Clearing the lists first stops initData from adding the records a second time.
     * Notifying the old adapter keeps it from showing stale rows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        phonelist.clear();
        namelist.clear();
        timelist.clear();
        // The adapter is still null if the first load failed or has not returned.
        if (callList.getAdapter() != null)
            ((BaseAdapter) callList.getAdapter()).notifyDataSetChanged();
        initData();
    }
}
