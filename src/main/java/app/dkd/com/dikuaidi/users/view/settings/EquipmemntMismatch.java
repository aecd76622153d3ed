/*
 * Shows a full-width panel pinned near the top of the screen where the user enters a code that the
 * server sends to their phone. Tapping resend starts a 60-second countdown on the resend button
 * and asks Config.RanCode_IMEI for a code. The asynchronous reply stores the RanCode field in
 * vrttify_str. On submit the typed text is compared with that value. On a match, the mobile number
 * and device ID are posted and MainActivity opens. The caller's "mobile" and "type" extras drive
 * the request and the back-key behaviour.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BackallActivity;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_equipmemnt_mismatch)
public class EquipmemntMismatch extends baseActivity {

    /**
     * Its delete key is handled by the custom listener set up in initSetting, not by the default
     * editing.
     */
    @ViewInject(R.id.vertify_edit)
    private EditText vertify_edit;//填写验证码
    @ViewInject(R.id.register__get_verify)
    private Button register__get_verify;//重新获取验证码
    @ViewInject(R.id.relogion)
    private TextView relogion;//同一账号登录
    @ViewInject(R.id.commit_text)
    private TextView commit_text;//提交

    /**
     * Obtained in initSetting and read only by sendIMEI through getDeviceId.
     */
    TelephonyManager tm;
    /**
     * Phone number from the "mobile" extra, sent both when requesting a code and with the device
     * ID; null if the extra is absent.
     */
    String monbile_str;
    /**
     * Caller tag from the "type" extra; only the value "SplashActivity" enables the press-twice
     * rule in onKeyDown.
     */
    String type;
    /**
     * Code last returned by the server; starts empty, so nothing can match until a reply arrives,
     * because empty input is rejected before comparing.
     */
    String vrttify_str="";


    TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this precedes
        // super.onCreate and the injection that installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout, fills the @ViewInject fields and binds the @Event method;
        // initSetting uses those fields, so it must run after this.
        x.view().inject(this);//加载xUtil
        initSetting();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick/onFinish callbacks that would otherwise keep changing
        // the button after the activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    private void initSetting() {
        // The button shows whole seconds left, so the label runs down from about 60 in steps of
        // one second.
        timeCount=new TimeCount(60000,1000);//实例化计时器类，总时间，间隔
        type=getIntent().getStringExtra("type");
        monbile_str=getIntent().getStringExtra("mobile");
        tm=(TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        //弹窗设置
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity= Gravity.TOP;
        lp.y=400;
        this.getWindow().setAttributes(lp);
        this.setFinishOnTouchOutside(false);//禁止弹窗点击全局消失

        // Every DEL event is consumed here and the last character is removed by hand; all other
        // keys return false and keep their default handling.
        vertify_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL){
                    // num counts all DEL events for the activity's life; only odd counts delete,
                    // so a key down (1st) deletes and its key up (2nd) is skipped.
                    num++ ;
                    if(num %2!=0){//按下与抬起各触发一次，只处理其中一次
                        String textpwdStr = vertify_edit.getText().toString();//得到验证码字符串
                        if(!TextUtils.isEmpty(textpwdStr)){
                            // Drops the final character and puts the caret at the end, e.g. "1234"
                            // becomes "123" with the cursor after the 3.
                            vertify_edit.setText(""+ textpwdStr.substring(0, textpwdStr.length()-1));
                            vertify_edit.setSelection(vertify_edit.getText().length());
                        }
                    }
                    // Returning true for both down and up keeps the EditText's own deletion from
                    // also running, which would remove two characters per press.
                    return true;
                }else{
                    return false;
                }

            }
        });
    }

    /**
     * xUtils dispatches clicks on these three views here by id.
     */
    @Event({R.id.register__get_verify,R.id.relogion,R.id.commit_text})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.register__get_verify:
                //重新获取验证码
                timeCount.start();
                // The countdown starts before the request so the button locks at once; if the
                // request fails only a log line is written and vrttify_str keeps its old value.
                getvertify();
                break;
            case R.id.relogion://同一账号登录
                // Finishing this screen after opening LoginActivity keeps back from returning
                // here.
                startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;
            case R.id.commit_text://提交
                commit_text.setClickable(false);//锁定按钮
                String vertify_context=vertify_edit.getText().toString();
                if(vertify_context.equals("")){
                    Toast.makeText(this,"您输入的验证码为空",Toast.LENGTH_SHORT).show();
                    commit_text.setClickable(true);
                }else{
                    // Compared with the code stored by getvertify's reply; with no reply yet
                    // vrttify_str is empty and non-empty input never matches.
                    if(vertify_context.equals(vrttify_str)){
                        // The post is not awaited: MainActivity opens and this activity finishes
                        // whatever the post's outcome.
                        sendIMEI();//提交唯一识别码
                        startActivity(new Intent(this,MainActivity.class));//跳转
                        Toast.makeText(this,"登录成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(this,"您输入的验证码不匹配",Toast.LENGTH_SHORT).show();
                        commit_text.setClickable(true);//打开按钮
                    }
                }
                break;
        }
    }

    /**
     * 提交唯一识别码
     */
    private void sendIMEI() {
        // Builds {"Mobile":..., "IMEI":...} and sends it as the single form parameter Param; if
        // building throws, json stays empty and the empty Param is still posted.
        JSONObject jsonObject=new JSONObject();
        String json = "";
        try {
            jsonObject.put("Mobile",monbile_str);
            jsonObject.put("IMEI", tm.getDeviceId());
            json = new String(jsonObject.toString().getBytes(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("sys","提交唯一识别码："+json);
        // Same URL as getvertify, but a POST carrying the JSON; the response body is ignored and
        // errors are only logged.
        OkHttpUtils.post().url(Config.RanCode_IMEI)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("sss","提交唯一识别码失败");
                    }
                    @Override
                    public void onResponse(String response) {
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getvertify() {
        // GET with Mobile as a parameter; the reply's RanCode field becomes the code that submit
        // compares against.
        OkHttpUtils.get().url(Config.RanCode_IMEI)
                .addParams("Mobile",monbile_str)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("sss","请求唯一识别码失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("sys","得到验证码响应");
                        // The toast comes before parsing, so it shows for any successful HTTP
                        // reply even when RanCode is missing.
                        Toast.makeText(EquipmemntMismatch.this,"验证码已发送到您的手机",Toast.LENGTH_SHORT).show();
                        String result="";
                        try {
                            JSONTokener jsonTokener=new JSONTokener(response);
                            JSONObject jsonObject=new JSONObject(jsonTokener);
                            result=jsonObject.getString("RanCode");
                            Log.i("sys","已解析出验证码");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Assigned after the try, so a parse failure stores "" and overwrites any
                        // code received earlier.
                        vrttify_str=result;
                    }
                });
    }


    /**
     * 验证码计时器
     */
    class TimeCount extends CountDownTimer{

        /**
         * Inner class so its callbacks can reach register__get_verify; both durations are passed
         * straight to CountDownTimer in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时中
            // Re-applied on every tick, so the button stays unclickable for the whole countdown
            // and a second request cannot start until onFinish.
            register__get_verify.setClickable(false);//重新验证按钮不可点
            // Integer division gives whole seconds, e.g. 45600 ms left shows "45秒".
            register__get_verify.setText(millisUntilFinished/1000+"秒");
            //设置按钮背景色
            register__get_verify.setBackground(getResources()
                    .getDrawable(R.drawable.regist_verify_send));

        }
        // 计时完成
        @Override
        public void onFinish() {
            // Restores click, label and the selector background, undoing each change onTick made.
            register__get_verify.setClickable(true);//重新验证按钮可点
            register__get_verify.setText("重新验证");
            register__get_verify.setBackground(getResources()
                    .getDrawable(R.drawable.regist__get_verify_selector));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Time of the last back press that showed the press-again toast; 0 means none yet, so the
     * first such press always shows it.
     */
    private long exitTime = 0;
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean isKey = false;
       long CurrentTime = System.currentTimeMillis();
       // Only when opened with type "SplashActivity", a press more than 2000 ms after the last
       // prompt shows the toast and stays; a second press within 2 s, e.g. at 1500 ms, falls to
       // the next branch.
       if (keyCode == KeyEvent.KEYCODE_BACK
               && (CurrentTime - exitTime) > 2000&&"SplashActivity".equals(type)) {

           Toast.makeText(getApplicationContext(), R.string.keyagain,
                   Toast.LENGTH_SHORT).show();
           exitTime = System.currentTimeMillis();
       } else if (keyCode == KeyEvent.KEYCODE_BACK) {
           // Leaving by back clears the login and first-use flags and closes all tracked
           // activities before the default back handling runs.
           BaseApplication.APP_logion_state=false;
           BaseApplication.isFirstUse=false;
           BackallActivity.stopAll();//关闭所有过程
           isKey = super.onKeyDown(keyCode, event);
       } else {
           isKey = super.onKeyDown(keyCode, event);
       }
       return isKey;
   }

    /**
     * DEL-event counter read and written by the key listener built in initSetting; the anonymous
     * listener reaches it through the outer instance.
     */
    private int num=0;
}
