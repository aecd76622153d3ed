/*
 * Lists "silk" pushes with the same flow as AuroraCenterActivity, differing in Type "1", its
 * header string and caller marker. On create it posts the courier's Id and Token to
 * Config.GETpush, turns the JSON array reply into Aurora objects and shows them in jingnang_list.
 * Tapping a row's image hides its read indicator and opens AuroraDetailActivity with the Aurora
 * under "data" and "currentActivity" set to "silkActivity", which gives the detail screen its
 * title.
 */
package app.dkd.com.dikuaidi.messagecenter.activity;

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
import app.dkd.com.dikuaidi.messagecenter.uti.Aurora;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.Serializable;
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

/**
 * xUtils supplies the layout and binds the ViewInject fields and the Event method below.
 */
@ContentView(R.layout.activity_silk)
public class SilkActivity extends baseActivity {
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;
    @ViewInject(R.id.jingnang_list)
    private ListView jingnang_list;
    /**
     * Filled by the response callback; the adapter holds this same list reference.
     */
    List<Aurora> auroras = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        head_comms.setText(R.string.comm_silk);
        // Blanks the shared header's right-hand text, which this screen does not use.
        comm_right.setText("");
        init();
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Event({R.id.iv_back_comm})
    private void Clickcomm(View view) {
        // Only iv_back_comm is bound, and it closes the screen without opening MainActivity.
        switch (view.getId()) {
            case R.id.iv_back_comm:
                finish();
                break;
        }
    }

    private void init() {
        // Request body is Id, Token and Type; Type "1" is the only field that differs from
        // AuroraCenterActivity's request.
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            jsonObject.put("Type", "1");

            // Round-trips the text through bytes; with Android's UTF-8 default the text is
            // unchanged. If an exception is caught, json stays "" and is still sent.
            json = new String(jsonObject.toString().getBytes(), "utf-8");

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("xxx", "查询推送记录的json");

        //从服务器请求推送过来的内容
        OkHttpUtils
                .post()
                .url(Config.GETpush)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    // A network failure is only logged, and the list stays empty.
                    @Override
                    public void onError(Call call, Exception e) {
                        //联网失败的回传值
                        Log.i("vvv", "联网失败");
                    }

                    // Expects a top-level JSON array. Each element must carry createTime, text,
                    // id, count, IMG and URL, or getString throws and control jumps to the catch.
                    // Elements parsed before the bad one remain in auroras. Example: if the first
                    // of two elements lacks "count", nothing is added and the dialog is created.
                    @Override
                    public void onResponse(String response) {
                        Log.i("vvv", "推送查询回传值：" + response);
                        JSONTokener jsonTokener = new JSONTokener(response);
                        Aurora aurora1;
                        try {
                            JSONArray jsonArray = new JSONArray(jsonTokener);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                aurora1 = new Aurora();
                                aurora1.setTime(jsonObject.getString("createTime"));
                                aurora1.setContent(jsonObject.getString("text"));
                                aurora1.setId(jsonObject.getString("id"));
                                aurora1.setCount(jsonObject.getString("count"));
                                aurora1.setImg(jsonObject.getString("IMG"));
                                aurora1.setURL(jsonObject.getString("URL"));
                                auroras.add(aurora1);
                                jingnang_list.setAdapter(new CalllistAdapter(auroras));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            new SimultaneouslyDialog(SilkActivity.this);
                        }

                    }
                });

    }

    /**
     * Adapter over the shared list. getItem and getItemId return the position, so the click
     * handler reads auroralist directly.
     */
    class CalllistAdapter extends BaseAdapter {
        private List<Aurora> auroralist;

        public CalllistAdapter(List<Aurora> auroralist) {
            this.auroralist = auroralist;
        }

        @Override
        public int getCount() {
            return auroralist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds each row from aurora_list and fills in time and content. It loads Img with the
         * loading drawable as placeholder and error image only when Img is non-empty. The read
         * indicator is shown when count equals the string "0".
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Groupview groupview = null;
            if (groupview == null) {
                groupview = new Groupview();
                convertView = LayoutInflater.from(SilkActivity.this).inflate(R.layout.aurora_list, null);
                groupview.content = (TextView) convertView.findViewById(R.id.content);
                groupview.time = (TextView) convertView.findViewById(R.id.time);
                groupview.loadingImg = (ImageView) convertView.findViewById(R.id.imgloading);
                groupview.readstate = (ImageView) convertView.findViewById(R.id.readstate);
                convertView.setTag(this);
            } else {

                groupview = (Groupview) convertView.getTag();
            }
            groupview.time.setText(auroralist.get(position).getTime());
            groupview.content.setText(auroralist.get(position).getContent());

            if (auroralist.get(position).getImg().equals("")) {

            } else {
                //设置列表中的的图片
                VnImageLoader.displayImage(groupview.loadingImg, auroralist.get(position).getImg(), R.drawable.loading, R.drawable.loading);
            }

            if (auroralist.get(position).getCount().equals("0")) {
                groupview.readstate.setVisibility(View.VISIBLE);
            }

            // Copied into a final local so the anonymous listener can capture it.
            final Groupview finalGroupview1 = groupview;
            groupview.loadingImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击之后设置它不在显示
                    finalGroupview1.readstate.setVisibility(View.GONE);
                    Intent intent = new Intent(SilkActivity.this, AuroraDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Requires Aurora to be Serializable. The extras "data" and "currentActivity"
                    // are the keys AuroraDetailActivity reads.
                    bundle.putSerializable("data", (Serializable) auroralist.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("currentActivity", "silkActivity");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds one row's four child views for getView to fill.
         */
        class Groupview {
            private TextView content;
            private TextView time;
            private ImageView loadingImg;
            private ImageView readstate;
        }
    }
}
