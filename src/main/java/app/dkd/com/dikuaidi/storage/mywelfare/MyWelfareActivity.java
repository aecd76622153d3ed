/*
 * Shows the courier's welfare list. onCreate wires a ListView to an adapter that shares the
 * activity's list, attaches a row click handler, and then asks MyWelfarePresenter to fetch the
 * data. The presenter reports back through onSuccess, which appends rows, or through onError,
 * which shows a toast. Tapping a row opens FuliContentActivity with a URL built from the row's
 * address and a JSON parameter. The back and more buttons are routed through getEvent.
 */
package app.dkd.com.dikuaidi.storage.mywelfare;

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
import app.dkd.com.dikuaidi.messagecenter.activity.WelafareActivity;
import app.dkd.com.dikuaidi.storage.mywelfare.adapter.MyWelfareAdater;
import app.dkd.com.dikuaidi.storage.mywelfare.bean.MyFuliBean;
import app.dkd.com.dikuaidi.storage.mywelfare.presenter.MyWelfarePresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_welfare)
public class MyWelfareActivity extends baseActivity  implements MyWelfarePresenter.MyFuliView {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.more_fuli)
    private TextView more;
    @ViewInject(R.id.lv)
    private ListView lv;
    MyWelfareAdater adater;
    List<MyFuliBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("我的福利");
        complete.setText("");
        list=new ArrayList<>();
        // The adapter keeps this same list reference, so onSuccess must append to it rather than
        // replace it for the ListView to see new rows.
        adater=new MyWelfareAdater(this,list);
        lv.setAdapter(adater);
        // The presenter holds this activity as its MyFuliView and calls it back when the request
        // finishes.
        MyWelfarePresenter presenter=new MyWelfarePresenter( this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This stays empty if building or encoding the JSON throws, so the link then ends
                // in "?Param=" with nothing after it.
                String url ="";
                Intent intent = new Intent(MyWelfareActivity.this,FuliContentActivity.class);
                JSONObject object=new JSONObject();
                try {
                    object.put("Mobile", BaseApplication.getCourier().getPhone());
                    object.put("Type", list.get(i).getType());
                    object.put("CourierId", BaseApplication.getCourier().getId());
                    // The JSON text is URL encoded as UTF-8 so it can travel in the query string.
                    url = URLEncoder.encode(object.toString(), "utf-8");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // For example, address A and encoded JSON E give A?Param=E, which is passed to
                // FuliContentActivity under the "url" extra.
                url=list.get(i).getAddress()+"?Param="+ url;
                intent.putExtra("url", url);
                startActivity(intent);

            }
        });
        // This is called last so that the adapter and the click listener are ready before results
        // arrive.
        presenter.getData();
    }

    /**
     * xUtils calls this for clicks on either id: back closes the screen, and more opens
     * WelafareActivity.
     */
    @Event({R.id.iv_back,R.id.more_fuli})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.more_fuli:
                Intent intent1=new Intent(this, WelafareActivity.class);
                startActivity(intent1);
                break;
        }
    }


    @Override
    public void onSuccess(List<MyFuliBean> list) {
        // Appends to the list shared with the adapter, so each successful call adds rows after any
        // already shown.
        this.list.addAll(list);
        adater.notifyDataSetChanged();
    }

    @Override
    public void onError() {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this,"网络错误，请稍后再试！",0).show();
    }
}
