/*
 * Password reset in two steps. The code button posts the phone number to Config.ForgetVertify,
 * stores the reply body in responsestr, and starts a 60-second countdown that locks the button.
 * Submit runs the input checks in order: phone, both passwords filled, typed code equal to
 * responsestr, passwords equal. It then posts mobile and password as JSON to
 * Config.ChangePassword, and an exact "true" reply closes the screen. Every message goes through
 * one shared Toast.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.users.bean.ForgetPwdbean;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 找回密码
 */
@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends baseActivity {
    @ViewInject(R.id.getverify)
    private Button getverify;
    @ViewInject(R.id.phoneEdit)
    private EditText phoneEdit;
    @ViewInject(R.id.vertifyEdit)
    private EditText vertifyEdit;
    @ViewInject(R.id.pwdEdit)
    private EditText pwdEdit;
    @ViewInject(R.id.pwdagain)
    private EditText pwdagain;
    @ViewInject(R.id.commit_btn)
    private Button commit_btn;
    /**
     * Stays null until the code request replies; before that, no typed code can match, because
     * equals(null) is false.
     */
    private String responsestr;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    TimeCount timeCount;
    private Toast mToast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A single Toast reused by showTip, so a new message replaces the one on screen instead of
        // queueing behind it.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // 60000 ms in total, ticking every 1000 ms; onTick locks the button and onFinish unlocks
        // it.
        timeCount=new TimeCount(60000, 1000);
        headtext.setText("忘记密码");
        complete.setText("");
    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            // Cancelling stops further ticks from touching getverify after the activity is gone.
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Event({R.id.iv_back,R.id.commit_btn, R.id.getverify})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.commit_btn:
                //检验输入是否正确
                if (phoneEdit.getText().toString().equals("")) {
                    showTip("输入的手机号不能为空");

                } else if (pwdEdit.getText().toString().equals("") || pwdagain.getText().toString().equals("")) {

                    showTip("请输入两次新密码");

                } else if (!vertifyEdit.getText().toString().equals(responsestr)) {
                    showTip("您输入的验证码有误");

                } else if (!pwdEdit.getText().toString().equals(pwdagain.getText().toString())) {

                    showTip("两次输入的密码不一致");
                } else {
                    //数据一致，传递数据到服务器
                    ForgetPwdbean forgetPwdbean = new ForgetPwdbean();
                    // The request carries only the mobile number and new password; the code is
                    // checked on the client side only.
                    forgetPwdbean.setMobile(phoneEdit.getText().toString());
                    forgetPwdbean.setPassword(pwdEdit.getText().toString());
                    Gson gson = new Gson();
                    String json = gson.toJson(forgetPwdbean);
                    OkHttpUtils.post().url(Config.ChangePassword)
                            .addParams("Param", json)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            showTip("联网失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            // Only the exact body true counts as success; a quoted "true" or a
                            // trailing newline falls into the failure message.
                            if (response.equals("true")){
                                showTip("成功修改密码，请重新登录");
                                finish();
                            }else {
                                showTip("服务器密码管理平台异常，重置密码失败");
                            }
                        }
                    });

                }


                break;
            case R.id.getverify:
                //获取验证码
                if (phoneEdit.getText().toString().equals("")) {
                    showTip("输入的手机号不能为空");

                } else {
                    // The countdown starts before the request and whatever its outcome, so after a
                    // network error the button stays locked until the timer ends.
                    timeCount.start();
                    OkHttpUtils.post().url(Config.ForgetVertify)
                            .addParams("Mobile", phoneEdit.getText().toString())
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            showTip("联网失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            // Each new request overwrites the stored code, so only the latest
                            // reply is compared on submit.
                            responsestr = response;
                        }
                    });

                }
                break;
        }
    }


    /**
     * An inner class, so it can reach getverify and getResources of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Re-enables the button and restores the normal background so a new code can be
            // requested.
            getverify.setClickable(true);
            getverify.setText("重新验证");
            getverify.setBackground(getResources().getDrawable(R.drawable.regist__get_verify_selector));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            getverify.setClickable(false);
            // Integer division truncates; for example, 59400 ms left shows "59秒".
            getverify.setText(millisUntilFinished / 1000 + "秒");
            getverify.setBackground(getResources().getDrawable(R.drawable.regist_verify_send));
        }
    }
    /**
     * Sets the text on the shared Toast and shows it again, replacing any message already visible.
     */
    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();

    }
}
