/*
 * Shows one Aurora in a WebView. It reads the serialized Aurora and the caller marker from the
 * intent, titles the screen by caller, and loads the item's URL with JavaScript on and cache-first
 * loading. It then posts a PushReadState, built from the aurora id and the courier's id and token,
 * as JSON to Config.AlreadyReadHost. The back key walks back through WebView history before
 * leaving.
 */
package app.dkd.com.dikuaidi.messagecenter.activity;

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

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messagecenter.bean.PushReadState;
import app.dkd.com.dikuaidi.messagecenter.uti.Aurora;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_aurora_detail)
public class AuroraDetailActivity extends baseActivity {
    @ViewInject(R.id.pushweb)
    WebView pushWeb;
    Aurora aurora;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.headtext)
    private TextView headtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // Order matters: sendData reads aurora, which getIntentData assigns.
            getIntentData();
            sendData();

    }

    /**
     * 拿到intent中的数据
     */
    private void getIntentData(){

        Bundle bundle = getIntent().getExtras();
        // The marker must be present, because equals is called on it. Values other than
        // "auroraCenter" and "silkActivity" leave the title as the layout sets it.
        String currentActivity=getIntent().getStringExtra("currentActivity");
        if(currentActivity.equals("auroraCenter")){
                headtext.setText("公告");

            }else if(currentActivity.equals("silkActivity")){
                headtext.setText("锦囊");
        }

        // Reads the Aurora under "data", as put by both list screens.
        aurora= (Aurora) bundle.getSerializable("data");
        Log.i("xxx","传递过来的对象为："+aurora.toString());
        // Loading starts before the settings and client below are applied; those settings then
        // take effect for later navigations within this WebView.
        pushWeb.loadUrl(aurora.getURL());
       WebSettings webSetting= pushWeb.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached content even when it has expired and goes to the
        // network only when nothing is cached.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        pushWeb.setWebViewClient(new WebViewClient(){


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                // Loads tapped links inside this WebView instead of handing them to another app,
                // so they land in the history that onKeyDown walks.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


    }
    private void sendData(){
        Gson gson =new Gson();
        // Gson serializes the PushReadState fields, so the JSON key names come from that class.
        PushReadState pushReadState =new PushReadState(aurora.getId(),BaseApplication.getCourier().getId(),BaseApplication.getCourier().getToken());
        String json =gson.toJson(pushReadState);
        Log.i("xxx","向服务器发送已读消息的json");
        OkHttpUtils
                .post()
                .url(Config.AlreadyReadHost )
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("xxx","向服务器发送已读消息失败");
                    }

                    // Expects a JSON object with a "Result" string. Only "true" is logged as
                    // success; other values are ignored, and parse errors go to the catch.
                    @Override
                    public void onResponse(String response) {

                        JSONTokener jsonTokener =new JSONTokener(response);
                        try {
                            JSONObject jsonObject= new JSONObject(jsonTokener);
                            String result=jsonObject.getString("Result");
                            if(result.equals("true")){
                                Log.i("xxx","向服务器发送已读消息成功");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            new SimultaneouslyDialog(AuroraDetailActivity.this);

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
        // iv_back closes this screen; back opens MainActivity and then closes this screen.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.back:
                startActivity(new Intent(AuroraDetailActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * activity 中直接做后退处理
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history and consumes the key. With no history it calls
        // finish and still passes the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (pushWeb.canGoBack()) {
                pushWeb.goBack();// 返回前一个页面
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
