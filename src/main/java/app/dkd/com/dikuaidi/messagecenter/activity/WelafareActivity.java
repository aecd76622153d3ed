/*
 * Shows the welfare entries fetched by the presenter and opens a chosen one in
 * FuliContentActivity. onCreate wires one shared list into the adapter and the ListView, then asks
 * the presenter for data. The presenter reports back through onSuccess, which appends to that same
 * list and refreshes the view, or through onError, which shows a toast. Tapping a row builds a
 * JSON parameter from the courier and that row, and passes the resulting URL on as the "url"
 * extra.
 */
package app.dkd.com.dikuaidi.messagecenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.messagecenter.adapter.WelafareAdapter;
import app.dkd.com.dikuaidi.messagecenter.bean.FulisheBean;
import app.dkd.com.dikuaidi.messagecenter.presenter.FulishePresenter;
import app.dkd.com.dikuaidi.storage.mywelfare.FuliContentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 福利介绍Activity
 */
@ContentView(R.layout.activity_welafare)
public class WelafareActivity extends baseActivity implements FulishePresenter.FulisheView{
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;

    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Shared with the adapter by reference, so items added here appear in the list view after
     * notifyDataSetChanged.
     */
    private List<FulisheBean> list;
    WelafareAdapter adapter;

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields are read only after super.onCreate, which must have set them up by then
        // or these calls fail.
        headtext.setText("福利");
        complete.setText("");
        FulishePresenter presenter=new FulishePresenter(this);
        list=new ArrayList<>();
        adapter=new WelafareAdapter(this,list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose draw value is exactly "1" open; any other value, including an
                // empty one, shows the expired toast, and a null value would throw here.
                if (list.get(position).getDraw().equals("1")){
                    Intent intent=new Intent(WelafareActivity.this, FuliContentActivity.class);
                    JSONObject object=new JSONObject();
                    String url = "";
                    try {
                        object.put("Mobile", BaseApplication.getCourier().getPhone());
                        object.put("Type", list.get(position).getType());
                        object.put("DealNum"
                                , list.get(position).getDealNum());
                        object.put("CourierId", BaseApplication.getCourier().getId());
                        // The JSON text is URL-encoded so its braces and quotes survive as a
                        // single query parameter; if either step throws, url stays empty and the
                        // link ends in "?Param=".
                        url=URLEncoder.encode(object.toString(), "utf-8");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    url=list.get(position).getAddress()+"?Param="+url;
                    intent.putExtra("url",url);
                    startActivity(intent);
                }else {
                    Toast.makeText(WelafareActivity.this,"活动已过期",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Requested last, after the adapter is attached, so results land in a list the view
        // already shows.
        presenter.getData();
    }
    @Event(R.id.iv_back)
    private  void getEvent(View v){
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
            }
    }

    /**
     * 福利介绍数据请求成功接口调用
     * @param fulisheBeens
     */

    @Override
    public void onSuccess(List<FulisheBean> fulisheBeens) {
        // Appends rather than replaces; getData runs once per onCreate, so the list starts empty
        // each time.
        list.addAll(fulisheBeens);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError() {
        Toast.makeText(this,"网络错误，请稍后再试！",Toast.LENGTH_SHORT).show();
    }
}
