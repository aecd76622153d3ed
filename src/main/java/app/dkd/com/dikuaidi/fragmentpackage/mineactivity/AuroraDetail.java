/*
 * Shows one push message. It takes the Aurora passed under "data", loads its URL into a WebView
 * with JavaScript enabled and at once reports the message as read to the server. onCreate must run
 * getIntentData before sendData, because the read report uses the Aurora's id. The hardware back
 * key steps back through the page history before it closes the screen.
 */
package app.dkd.com.dikuaidi.fragmentpackage.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.MainActivity;
import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.baseapplication.AppLht;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.javabean.PushReadState;
import app.dkd.com.dikuaidi.uti.Aurora;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_aurora_detail)
public class AuroraDetail extends baseActivity {
    @ViewInject(R.id.pushweb)
    WebView pushWeb;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    Aurora aurora;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        sendData();
    }

    /**
     * 接受Intent传递过来的数据
     */
    private void getIntentData() {
        // Fails if the activity starts without extras or without an Aurora under "data";
        // AuroraCenter supplies it.
        aurora = (Aurora) getIntent().getExtras().getSerializable("data");
        Log.i("xxx","传递过来的对象为："+aurora.toString());
        pushWeb.loadUrl(aurora.getURL());
        WebSettings settings = pushWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even if stale; the network is used only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        pushWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page load in this same WebView rather than in an
                // outside browser.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 向服务器发送已读消息
     */
    private void sendData() {
        // The body is a Gson JSON object built from the message id and the courier's phone number,
        // sent as the form field Param.
        String json = new Gson().toJson(new PushReadState(aurora.getId(), AppLht.getCourier().getPhone()));
        Log.i("xxx","向服务器发送已读消息的json"+json);
        OkHttpUtils.post()
                .url(Config.AlreadyReadHost)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("xxx","向服务器发送已读消息失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only a reply body of exactly "true" counts as success, and even then it
                        // is only logged. Nothing is retried on failure.
                        if (response.equals("true")) {
                            Log.i("xxx","向服务器发送已读消息成功");
                        }
                    }
                });
    }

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the WebView has history. Otherwise the screen finishes and the
        // key is also passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pushWeb.canGoBack()) {
                pushWeb.goBack();//返回上一页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
