/*
 * Edit form for the delivery area, pre-filled from the global courier. On commit it serializes
 * phone, area and token with Gson and posts them as the "Param" field to Config.SetArea. A reply
 * beginning with {"Result" counts as failure. Any other reply is the new area and goes back to
 * DeliveryeditorActivity with result code 1.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.users.bean.DeliveryJavabean;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_deliveryok)
public class DeliveryokActivity extends baseActivity {

    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.editexts)
    private EditText editexts;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.commit)
    private Button commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("派送范围");
        complete.setText("");
        // Uses the same empty rule as DeliveryeditorActivity: null or the text "null" shows an
        // empty field.
        if (BaseApplication.getCourier().getArea() != null && !BaseApplication.getCourier().getArea().equals("null")) {
            editexts.setText(BaseApplication.getCourier().getArea());
        } else {
            editexts.setText("");
        }
    }

    @Event({R.id.commit, R.id.iv_back})
    private void commit(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.commit:
                // Only an exactly empty field is rejected; a field holding only spaces is still
                // submitted.
                if (editexts.getText().toString().equals("")) {
                    Toast.makeText(this, "没有输入内容不能提交", Toast.LENGTH_SHORT).show();
                } else {
                    SendDeliverymsg();
                }
                break;

        }

    }

    /**
     * 派送内容
     */
    private void SendDeliverymsg() {
        // The bean carries the phone and token from the global courier plus the typed area.
        DeliveryJavabean javabean = new DeliveryJavabean();
        javabean.setMobile(BaseApplication.getCourier().getPhone());
        javabean.setArea(editexts.getText().toString());
        javabean.setToken(BaseApplication.getCourier().getToken());
        Gson gson = new Gson();
        final String deliveryJson = gson.toJson(javabean);
        //使用okhttp提交到服务器
        OkHttpUtils.post().url(Config.SetArea)
                .addParams("Param", deliveryJson)
                .build().execute(new StringCallback() {
            // A network failure only shows a toast, so the screen stays open with the input
            // intact.
            @Override
            public void onError(Call call, Exception e) {
                Log.i("vvv", "联网失败");
                Toast.makeText(DeliveryokActivity.this, "联网失败，提交未成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.i("lhtbbbb", "联网成功返回结果为" + response);
                // Example: the reply {"Result":false} shows the failure toast and stays here,
                // while the reply "North district" is passed back as the new area.
                if (response.startsWith("{\"Result\"")) {//成功时回复派送范围，失败时回复Result对象
                    Toast.makeText(DeliveryokActivity.this, "提交未成功", Toast.LENGTH_SHORT).show();
                    return;
                }
                //将结果返回到上一层
                Intent intent = new Intent(DeliveryokActivity.this, DeliveryeditorActivity.class);
                intent.putExtra("response", response);
                setResult(1, intent);
                // setResult has to come before finish() for the caller to receive code 1 and the
                // reply.
                finish();
                Toast.makeText(DeliveryokActivity.this, "发送成功", Toast.LENGTH_LONG).show();
            }
        });
    }
}
