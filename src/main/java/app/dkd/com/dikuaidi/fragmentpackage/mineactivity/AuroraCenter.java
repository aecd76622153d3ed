/*
 * Shows the courier's push messages. On creation it posts the courier's phone number to the
 * push-list endpoint, turns the JSON array in the reply into Aurora objects and lists them. Each
 * row shows the time, the text, an optional image and an unread marker for items whose count is
 * "0". Tapping the image hides the marker and opens AuroraDetail with that Aurora; that screen
 * loads the message page and reports the message as read. Two back controls either close this
 * screen or return to MainActivity.
 */
package app.dkd.com.dikuaidi.fragmentpackage.mineactivity;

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
import android.widget.Toast;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.uti.Aurora;

import com.brinozo.vnCommon.limageLoader.VnImageLoader;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.Serializable;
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

@ContentView(R.layout.activity_aurora_center)
public class AuroraCenter extends baseActivity {
    @ViewInject(R.id.auroralist)
    ListView auroralistView ;

    /**
     * Filled only by the network callback. The adapter holds this same list, so a newly set
     * adapter shows every item added so far.
     */
    List<Aurora> auroras = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before init runs, because the callback writes into
        // auroralistView.
        x.view().inject(this);
        init();
    }

    /**
     * 初始化推送消息列表
     */
    private void init() {
        // Sent once per onCreate. A failure is only logged, and the list stays empty with no
        // message to the user.
        OkHttpUtils.post()
                .url(Config.GETpush)
                .addParams("Mobile", AppLht.getCourier().getPhone())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("vvv", "联网失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("vvv", "推送查询回传值：" + response);
                        // The reply must be a JSON array, and each element needs all six keys.
                        // getString throws JSONException for a missing key, which stops the loop
                        // and shows the parse-failure toast. Items added before the failing
                        // element stay listed.
                        JSONTokener jsonTokener = new JSONTokener(response);
                        try {
                            JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Aurora aurora = new Aurora();
                                aurora.setTime(jsonObject.getString("createTime"));
                                aurora.setContent(jsonObject.getString("text"));
                                aurora.setId(jsonObject.getString("id"));
                                aurora.setCount(jsonObject.getString("count"));
                                aurora.setImg(jsonObject.getString("IMG"));
                                aurora.setURL(jsonObject.getString("URL"));
                                auroras.add(aurora);
                                // A new adapter over the shared list is set after every added
                                // item, so once the loop ends the view shows all items.
                                auroralistView.setAdapter(new CalllistAdapter(auroras));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AuroraCenter.this, "消息数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * iv_back only closes this screen and returns to whatever started it, while back starts
     * MainActivity first and then closes.
     */
    @Event({R.id.iv_back, R.id.back})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.back:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * 推送更新消息列表适配器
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
            // Returns the position, not the Aurora, so a caller that wants the item must index
            // auroralist itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Groupview groupview;
            // 每次都重新创建条目视图
            if (true) {
                groupview = new Groupview();
                convertView = LayoutInflater.from(AuroraCenter.this).inflate(R.layout.aurora_list, null);
                groupview.content = (TextView) convertView.findViewById(R.id.content);
                groupview.time = (TextView) convertView.findViewById(R.id.time);
                groupview.loadingImg = (ImageView) convertView.findViewById(R.id.imgloading);
                groupview.readstate = (ImageView) convertView.findViewById(R.id.readstate);
                convertView.setTag(this);
            } else {
                groupview = (Groupview)convertView.getTag();
            }
            groupview.time.setText(auroralist.get(position).getTime());
            groupview.content.setText(auroralist.get(position).getContent());
            auroralist.get(position).getImg().equals("");
            Log.i("xxx", "是否为空:" + auroralist.get(position).getImg().equals(""));
           // An empty image string skips loading and leaves the layout's own image in place.
           if (!auroralist.get(position).getImg().equals("")){
               VnImageLoader.displayImage(groupview.loadingImg, auroralist.get(position).getImg(), R.drawable.loading, R.drawable.loading);
           }

            Log.i("vvv", "查询是否已经查看" + auroralist.get(position).getCount().equals("0"));
            // A count of "0" marks an unread message; any other string leaves the marker as
            // inflated.
            if (auroralist.get(position).getCount().equals("0")) {
                groupview.readstate.setVisibility(View.VISIBLE);
            }
            final Groupview finalGroupview1 = groupview;
             // Only the image responds to taps, not the whole row.
             groupview.loadingImg.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Hiding the marker changes only this view. The Aurora's count stays "0", so
                     // a rebuilt row shows the message as unread again until the list is fetched
                     // anew.
                     finalGroupview1.readstate.setVisibility(View.GONE);
                     Intent intent = new Intent(AuroraCenter.this,AuroraDetail.class);
                     Bundle bundle = new Bundle();
                     // Passed under the key "data", which AuroraDetail reads back; the cast
                     // requires Aurora to be Serializable.
                     bundle.putSerializable("data",(Serializable)auroralist.get(position));
                     intent.putExtras(bundle);
                     startActivity(intent);
                 }
             });
            return convertView;
        }
        class Groupview {
            private TextView
                    time, content;
            private ImageView loadingImg ,readstate;
        }
    }
}
