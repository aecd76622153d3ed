/*
 * Launch screen that routes the user. On first run it opens the guide. Otherwise it reads the
 * saved mobile and password and posts them with the device IMEI to the login service on a worker
 * thread. The worker passes the outcome to a main-thread Handler by message code. The Handler
 * parses the login reply into a Courier stored in BaseApplication and opens the main screen or the
 * device-mismatch screen. On rejection, missing credentials or no network it falls back to the
 * login screen. share_zh, share_mm and result are written before or by the worker and read later
 * by the Handler.
 */
package app.dkd.com.dikuaidi.users.view.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import app.dkd.com.dikuaidi.users.view.settings.EquipmemntMismatch;
import app.dkd.com.dikuaidi.uti.HttpUti;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * sp通过检测sharedpreferences 判断存储的账号密码是否存在，如果存在就调用接口去请求后台验证并登录
 * 逻辑判断并没有加密处理
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends baseActivity {
    /**
     * One Toast instance is reused by showTip, so successive tips share a single toast rather than
     * creating new ones.
     */
    private Toast mToast;
    @ViewInject(R.id.splashRelative)
    private RelativeLayout splamshRelative;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private static final int GO_GUIDE = 1001;
    private static final long SPLASH_DELAY_MILLIS = 1000;
    private SharedPreferences sp;
    TelephonyManager tm;
    /**
     * Set from the first_pref store in init. When true, the guide is shown instead of auto-login.
     */
    boolean isFirstIn = false;
    /**
     * Saved mobile, saved password and the raw login reply. They are written in loginSharedCheck
     * and its worker thread, then read by setPrams and the Handler.
     */
    String share_zh, share_mm, result;

    //登录的回调接口 返回登录的数据
    HttpUti.PostCallback shareCallback = new HttpUti.PostCallback() {

        @Override
        public void sendFailed() {
            // Called on the request's worker thread; the tip is shown on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showTip("服务器登录平台异常");
                }
            });
        }

        @Override
        public List<NameValuePair> setPrams() {
            // Builds one form field named Param whose value is JSON text with Mobile, Password and
            // IMEI. If a JSON or encoding exception is caught, the list returned may be empty.
            JSONObject jb = new JSONObject();
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            try {
                jb.put("Mobile", share_zh);
                jb.put("Password", share_mm);
                // tm is assigned in onCreate before init runs, so it is set by the time the
                // request is built.
                jb.put("IMEI", tm.getDeviceId());
                String temp = new String(jb.toString().getBytes(), "utf-8");
                list.add(new BasicNameValuePair("Param", temp));

                Log.i("sys", "自动登录时提交的数据" + share_zh);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return list;
        }
    };

    /**
     * Created at field initialization, so the callback above is already attached when the worker
     * calls queryData.
     */
    HttpUti shareUti = new HttpUti(Config.HOST, shareCallback);

    /**
     * Built with the default constructor on the main thread, so every case runs on the UI thread
     * and may start activities and show toasts. GO_GUIDE opens the guide, 1 parses a login reply,
     * 3 opens login with optional text in obj, and 4 handles no network.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_GUIDE:
                    goGuide();
                    break;
                case 1:
                    Courier courier = new Courier();
                    // result holds the reply string the worker assigned before queuing message 1.
                    JSONTokener jsonTokener=new JSONTokener(result);
                    Log.i("xxx","登录会传递 值是");

                    try {
                        JSONObject jo=new JSONObject(jsonTokener);
                        // Every field is read with getString, so a missing key throws
                        // JSONException and ends in the failure tip below without navigating.
                        JSONObject jb =jo.getJSONObject("LoginInfo");/*嵌套*/
                    courier.setCompany(jb.getString("Brand"));
                    courier.setSex(jb.getString("Sex"));
                    courier.setName(jb.getString("RealName"));
                    courier.setLattioc_point(jb.getString("Name"));
                    courier.setCount(jb.getString("Count"));
                    courier.setArea(jb.getString("Area"));
                    courier.setHeadphoto(jb.getString("IMG"));
                    courier.setToken(jb.getString("Token"));
                    courier.setId(jb.getString("Id"));
                        courier.setPhone(share_zh);
                        courier.setPwd(share_mm);
                    courier.setIM_Account(jb.getString("IM_Account"));
                    courier.setIM_Password(jb.getString("IM_Password"));
                        Log.i("xxx",courier.toString());
                    BaseApplication.setCourier(courier);
                        BaseApplication.timeinterval =Integer.parseInt(jb.getString("Timeinterval"));
                    // Any IMEI value other than the string true sends the user to the mismatch
                    // screen, passing the mobile and a type that marks this screen as the origin.
                    if (jb.getString("IMEI").equals("true")) {/*比对成功*/
                        showTip("登录成功");
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Intent it = new Intent(SplashActivity.this, EquipmemntMismatch.class);
                        it.putExtra("mobile", share_zh);
                        /*带过去的参数是说明这是启动中打开的mismatch*/
                        it.putExtra("type", "SplashActivity");
                        startActivity(it);
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showTip("登录失败，抛出异常"+e.toString());
                    }

                    break;
                case 3:
                    // Uses obj as the tip when supplied, otherwise the default expired-identity
                    // text. Both missing credentials and a false Result arrive here.
                    showTip(msg.obj != null ? (String) msg.obj : "您的身份已过期，请重新登录");
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                    break;

                case 4:
                    // Shows the shared toast with empty text, then a separate centered toast
                    // carries the no-network message.
                    showTip("");
                    Toast tast =Toast.makeText(SplashActivity.this,"当前网络不可用，请检查网络后重试",Toast.LENGTH_SHORT);
                    tast.setGravity(Gravity.CENTER,0,0);
                    tast.show();
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init, which uses splamshRelative. mToast must exist before any
        // showTip call.
        x.view().inject(this);
        mToast = Toast.makeText(SplashActivity.this, "", Toast.LENGTH_SHORT);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        tm = (TelephonyManager) getSystemService("phone");
        init();

    }


    private void init() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        // Defaults to true when the key is absent, so a fresh install goes to the guide.
        isFirstIn = preferences.getBoolean("isFirstIn", true);

        // 判断程序是否第一次运行，如果是第一次运行则跳转到引导界面，否则尝试自动登录
        if (!isFirstIn) {
            splamshRelative.setVisibility(View.VISIBLE);
            loginSharedCheck();
        } else {
            // Routed through the Handler with zero delay, so navigation runs only after onCreate
            // returns.
            handler.sendEmptyMessageDelayed(GO_GUIDE, 0);

        }

    }

    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivitym.class);
        SplashActivity.this.startActivity(intent);
        SplashActivity.this.finish();
    }

    /*判断sharedpreference 是否存在 */
    private void loginSharedCheck() {
        // Either value is null if it was never saved, which skips the network request and leads to
        // message 3.
        share_zh = sp.getString("use_name", null);
        share_mm = sp.getString("use_pwd", null);
        // This offline check does not return early. With saved credentials the worker still
        // starts, and its null-result branch avoids queuing a second redirect.
        if(!isNetworkAvailable(SplashActivity.this)){
        handler.sendEmptyMessageDelayed(4, 1000);
        }
        if (share_zh != null && share_mm != null) {
    // The blocking request runs off the UI thread, and result is assigned before any message is
    // queued.
    new Thread() {
        public void run() {
            result=shareUti.queryData();
            if(result!=null){
                // Only this exact reply text counts as rejection. Any other non-null reply is
                // treated as success and parsed in case 1.
                if(!result.equals("{\"Result\":\"false\"}")){
                    // The 1000 ms delay keeps the splash visible for about a second before
                    // navigating.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }else {
                    handler.sendEmptyMessageDelayed(3, 1000);
                }
            }else if(isNetworkAvailable(SplashActivity.this)){/*无网络时消息4已转到登录页*/
                handler.sendMessageDelayed(handler.obtainMessage(3, "登录服务异常，请稍后重试"), 1000);
            }

        }
    }.start();
        } else {
            handler.sendEmptyMessageDelayed(3, 1000);
        }
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }


}
