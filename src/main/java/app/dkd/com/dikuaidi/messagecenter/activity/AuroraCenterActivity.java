/*
 * Lists announcement pushes. On create it posts the courier's Id and Token with Type "0" to
 * Config.GETpush, parses the JSON array reply into Aurora objects and shows them through the inner
 * adapter. Tapping a row's image hides that row's read indicator and opens AuroraDetailActivity.
 * It passes the Aurora under "data" and the marker "auroraCenter", which the detail screen uses to
 * pick its title. SilkActivity repeats this flow with Type "1".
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
import app.dkd.com.dikuaidi.enter.MainActivity;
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
import org.xutils.x;

/**
 * xUtils supplies the layout; the ViewInject fields and the Event method are bound by
 * x.view().inject in onCreate.
 */
@ContentView(R.layout.activity_aurora_center)
public class AuroraCenterActivity  extends baseActivity{

    @ViewInject(R.id.auroralist)
    ListView auroralistView;
    @ViewInject(R.id.headtext)
    TextView headtext;
    /**
     * Grows with each parsed item; the adapter holds this same list reference, not a copy.
     */
    List<Aurora> auroras=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before headtext is touched, since injected fields stay null until then.
        x.view().inject(this);
        headtext.setText("公告通知");
        init();
    }

    /**
     * 从服务器请求也推送过来的数据
     *
     */
    private void init(){
        // Request body is a JSON object of Id, Token and Type. Here Type is "0"; SilkActivity
        // sends "1" and is otherwise identical.
        JSONObject jsonObject =new JSONObject();
        String json = "";
        try {
            jsonObject.put("Id",BaseApplication.getCourier().getId());
            jsonObject.put("Token",BaseApplication.getCourier().getToken());
            jsonObject.put("Type","0");

            // Round-trips the text through bytes; the platform default charset on Android is
            // UTF-8, so the text is unchanged. If either exception is caught, json stays "" and
            // the request is still sent with an empty Param.
            json = new String(jsonObject.toString().getBytes(), "utf-8");

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("xxx","查询推送记录的json");

        //从服务器请求推送过来的内容
        OkHttpUtils
                .post()
                .url(Config.GETpush)
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {
                    // A network failure is only logged; the list stays empty and no dialog is
                    // shown.
                    @Override
                    public void onError(Call call, Exception e) {
                        //联网失败的回传值
                        Log.i("vvv","联网失败");
                    }

                    // Expects a top-level JSON array whose elements each carry createTime, text,
                    // id, count, IMG and URL. A missing key makes getString throw, which jumps to
                    // the catch. Items parsed before that point stay in auroras. Example: with
                    // three elements where the second lacks "URL", only the first is added and
                    // then the dialog is created.
                    @Override
                    public void onResponse(String response) {
                        Log.i("vvv","推送查询回传值："+response);
                        JSONTokener jsonTokener =new JSONTokener(response);
                        Aurora aurora1;
                        try {
                            JSONArray jsonArray= new JSONArray(jsonTokener);
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                aurora1=new Aurora();
                                aurora1.setTime(jsonObject.getString("createTime"));
                                aurora1.setContent(jsonObject.getString("text"));
                                aurora1.setId(jsonObject.getString("id"));
                                aurora1.setCount(jsonObject.getString("count"));
                                aurora1.setImg(jsonObject.getString("IMG"));
                                aurora1.setURL(jsonObject.getString("URL"));
                                auroras.add(aurora1);

                                auroralistView.setAdapter(new CalllistAdapter(auroras));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            new SimultaneouslyDialog(AuroraCenterActivity.this);

                        }

                    }
                });

    }


    /**
     * 点击事件
     * @param view
     */
    @Event({R.id.iv_back,R.id.back})
    private void getEvent(View view){
        // iv_back simply closes this screen; back opens MainActivity first and then closes this
        // screen.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.back:
                startActivity(new Intent(AuroraCenterActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * Adapter over the shared Aurora list. getItem and getItemId both return the position, so
     * callers read the Aurora from auroralist directly.
     */
    class CalllistAdapter extends BaseAdapter {
        private List<Aurora> auroralist;

        public CalllistAdapter(List<Aurora> auroralist){
            this.auroralist=auroralist;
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
         * Builds each row from aurora_list and fills in time and content from the Aurora at
         * position. When Img is non-empty, the image is loaded with the loading drawable as both
         * placeholder and error image. The readstate indicator is made visible when count is the
         * string "0".
         */
        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
            Groupview groupview = null;
            if (groupview == null) {
                groupview = new Groupview();
                convertView = LayoutInflater.from(AuroraCenterActivity.this).inflate(R.layout.aurora_list, null);
                groupview.content = (TextView) convertView.findViewById(R.id.content);
                groupview.time = (TextView) convertView.findViewById(R.id.time);
                groupview.loadingImg=(ImageView)convertView.findViewById(R.id.imgloading);
                groupview.readstate=(ImageView)convertView.findViewById(R.id.readstate);
                convertView.setTag(this);
            } else {
                groupview = (Groupview) convertView.getTag();
            }

            groupview.time.setText(auroralist.get(position).getTime());
            groupview.content.setText(auroralist.get(position).getContent());

            if(!(auroralist.get(position).getImg()).equals("")){

            }

            if(auroralist.get(position).getImg().equals("")){

            }else{
                //设置列表中的的图片
                VnImageLoader.displayImage(groupview.loadingImg,auroralist.get(position).getImg(),R.drawable.loading,R.drawable.loading);
            }
            if(auroralist.get(position).getCount().equals("0")){
                groupview.readstate.setVisibility(View.VISIBLE);

            }

            // The anonymous listener can only capture a final local, so the holder is copied here.
            final Groupview finalGroupview1 = groupview;
            groupview.loadingImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击之后设置它不在显示
                    finalGroupview1.readstate.setVisibility(View.GONE);
                    Intent intent=new Intent(AuroraCenterActivity.this,AuroraDetailActivity.class);
                    Bundle bundle =new Bundle();
                    // The cast requires Aurora to implement Serializable, or it fails at runtime.
                    // The keys "data" and "currentActivity" must match what AuroraDetailActivity
                    // reads.
                    bundle.putSerializable("data",(Serializable)auroralist.get(position));
                    intent.putExtra("currentActivity","auroraCenter");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });


            return convertView;
        }

        /**
         * Holds the four child views of one row so that getView can fill them.
         */
        class Groupview {
            private TextView content;
            private TextView time;
            private ImageView loadingImg;
            private ImageView readstate;

        }
    }

}
