/*
 * Resets the payment password with a code sent to the courier's phone. Tapping send_code starts a
 * 60-second MyTimeCount on the button and posts the phone number to Config.ForgetVertify, keeping
 * the raw response body in responsestr. Tapping resetPwd checks the three inputs in order; if all
 * checks pass, forgetPwd posts a JSON "Param" to Config.PayPassword and acts on its "Result". The
 * Toast, ProgressDialog and timer fields are reused across these calls, and onDestroy cancels the
 * timer.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.storage.wallet.uti.MyTimeCount;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rest_pay_pwd)
public class RestPayPwdActivity extends baseActivity {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.send_code)
    private TextView sendCodetv;
    @ViewInject(R.id.verification)
    private EditText verification;
    @ViewInject(R.id.newPwd)
    private EditText newPwd;
    @ViewInject(R.id.confirmPwd)
    private EditText confirmPwd;
    @ViewInject(R.id.resetPwd)
    private Button resetPwdBtn;
    /**
     * Holds the countdown from the latest send_code tap so that onDestroy can stop it.
     */
    private MyTimeCount timeCount;//计时器
    /**
     * These two backgrounds are handed to MyTimeCount, one for the button while it counts down and
     * one for after the countdown ends.
     */
    Drawable onProgressDrawable;
    Drawable onFinishDrawable;
    /**
     * A single Toast is reused so a new message replaces the one showing instead of queueing
     * behind it.
     */
    private Toast mToast;
    /**
     * Stays null until the send request answers, so before that any entered code fails the
     * equality check and shows the wrong-code tip.
     */
    private String responsestr;//后台返回的验证码
    ProgressDialog progressDialog;
    @ViewInject(R.id.parent_layout)
    private LinearLayout parent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("忘记支付密码");
        complete.setText("");
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        onProgressDrawable = getResources().getDrawable(
                R.drawable.regist_verify_send);
        onFinishDrawable = getResources().getDrawable(
                R.drawable.resetpwd_sendcode_btn);
        // Any touch on the parent layout hides the keyboard; returning true consumes the touch.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod();
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The field is null if no code was ever requested; cancelling stops the countdown from
        // running on after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Event(value = {R.id.iv_back,R.id.resetPwd,R.id.send_code})
    private void getEvent(View view) {
        String verification_str = "";
        String newpwd_str = "";
        String confirmpwd_str = "";
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.send_code://点击发送验证码
                // 60000 ms gives a 60-second countdown. Each tap builds a new timer and stores it
                // in timeCount.
                timeCount = new MyTimeCount(60000, sendCodetv,
                        onProgressDrawable, onFinishDrawable);
                timeCount.start();
                // The request is sent right after the timer starts, so the countdown runs whether
                // or not the request succeeds.
                OkHttpUtils.post().url(Config.ForgetVertify)
                        .addParams("Mobile", BaseApplication.getCourier().getPhone())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                showTip("联网失败");
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("vvv", "验证码");
                                // The whole response body, not a parsed field, becomes the code
                                // the user must type.
                                responsestr = response;
                            }
                        });
                break;
            case R.id.resetPwd://点击重置密码
                verification_str = verification.getText().toString();//获取验证码
                newpwd_str = newPwd.getText().toString();//获取新密码
                confirmpwd_str = confirmPwd.getText().toString();//确认新密码
                // The checks run in a fixed order, and the first failure shows its tip and breaks
                // out: empty code, empty password, wrong code, passwords that differ, then length.
                // For example, a correct code with "12345" in both fields passes the match check
                // but fails the length check.
                if (verification_str.equals("")){
                    showTip("验证码不能为空");
                    break;
                }
                if (newpwd_str.equals("")||confirmpwd_str.equals("")){
                    showTip("密码不能为空");
                    break;
                }
                if (!verification_str.equals(responsestr)){
                    showTip("验证码错误");
                    break;
                }
                if (!newpwd_str.equals(confirmpwd_str)){
                    showTip("两次密码输入不一致");
                    break;
                }if (newpwd_str.length()!=6){
                    showTip("输入的密码不合法");
                    break;
                }
                forgetPwd(newpwd_str);
                break;
        }
    }

    private void forgetPwd(final String pwd) {
        // A new dialog is created on each call and dismissed in both the error and the response
        // callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        String forgetjson ="";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("AliPayPassword", pwd);
            jsonObject.put("AliPayNewPassword", "");
            jsonObject.put("Type", "1");
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            // If either exception is thrown, forgetjson stays empty and the request is still
            // posted with an empty Param.
            forgetjson =new String(jsonObject.toString().getBytes(),"utf-8");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("xxx","忘记密码时提交的json");
        OkHttpUtils.post().url(Config.PayPassword).addParams("Param", forgetjson).build().
                execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("err", "请求失败");
                showTip("重置密码失败");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.i("xxx", "重置密码返回的值"+response);
                try {
                    // Result is compared as a string. "true" saves pwd into
                    // BaseApplication.myWalletBean and finishes; "TokenError" opens
                    // SimultaneouslyDialog; any other value shows the failure tip. A missing key
                    // or invalid JSON throws JSONException, which also shows the failure tip.
                    JSONObject jsonObject1 = new JSONObject(response);
                    //Result返回true就表示成功了
                    if (jsonObject1.getString("Result").equals("true")) {
                        showTip("重置密码成功");
                        BaseApplication.myWalletBean.AliPayPassword = pwd;
                        finish();
                    }else if (jsonObject1.getString("Result").equals("TokenError")){
                        new SimultaneouslyDialog(RestPayPwdActivity.this);
                    } else {
                        //修改支付密码失败
                        showTip("重置密码失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showTip("重置密码失败");
                }
                // Dismissal runs after every outcome, including after finish() on success.
                progressDialog.dismiss();
            }
        });
    }



    /**
     * Toast显示消息
     */
    private void showTip(String str) {
        // setText on the shared toast replaces any message still on screen.
        mToast.setText(str);
        mToast.show();
    }
    /**
     * 关闭系统自带键盘
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports active. With HIDE_NOT_ALWAYS,
        // a keyboard that was forced open stays visible.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
