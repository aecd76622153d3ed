/*
 * Phone registration screen: the user requests an SMS code, a 60-second countdown locks the
 * request button, and a background thread asks HttpUti for the code and stores the returned string
 * in verify. The worker thread reports results to the main-thread handler by message code, which
 * shows a toast. The next button moves on only when the agreement box is checked and the typed
 * code equals verify. It then opens CompleteRegist with the phone number and closes this screen.
 */
package app.dkd.com.dikuaidi.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;
import app.dkd.com.dikuaidi.configurations.Config;
import app.dkd.com.dikuaidi.uti.HttpUti;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends baseActivity {

    @ViewInject(R.id.head_comms)
    private TextView head_comms;// 标题
    @ViewInject(R.id.comm_right)
    private TextView comm_right;// 右上角文本内容
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;// 头部左侧图片

    @ViewInject(R.id.register__phone_layout)
    private RelativeLayout register__phone_layout;
    // 获取验证码
    @ViewInject(R.id.register__get_verify)
    private Button register__get_verify;
    @ViewInject(R.id.register__Verify_layout)
    private RelativeLayout register__Verify_layout;
    // 输入手机号码
    @ViewInject(R.id.register__num_edit)
    private EditText et_num;
    // 输入验证码
    @ViewInject(R.id.register_Verify_edit)
    private EditText et_reg_verify;
    // 手机显示，点击编辑
    @ViewInject(R.id.tv_register_num)
    private TextView tv_num;
    // 获取验证码提示
    @ViewInject(R.id.tv_register_verify)
    private TextView tv_reg_verify;
    // 注册协议
    @ViewInject(R.id.tv_protocol)
    private TextView tv_reg_protocol;

    @ViewInject(R.id.register_next)
    private Button register_next;// 下一步按钮

    @ViewInject(R.id.radio)
    private RadioButton ischeck;// 同意法律声明

    private Toast mToast;// 轻量提示文本
    /**
     * Created once in onCreate and restarted on each code request.
     */
    TimeCount timeCount; // 计时

    HttpUti httpUti;
    String phone_num; // 手机号
    /**
     * Stays null until a request returns; it is reset to null when the number is already
     * registered.
     */
    String verify; // 验证码

    /**
     * Runs on the main thread, so worker results reach the toast here. Code 1 means sent, 2 means
     * the request failed, 3 means already registered, and 4 shows the text carried in msg.obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showTip("验证码成功发送到您手机");
                    break;
                case 2:
                    showTip("验证码发送失败");
                    break;
                case 3:
                    showTip("对不起，该手机已注册，请直接登录");
                    break;
                case 4:
                    showTip((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this); // 注入view
        // One Toast is reused, so a new tip replaces the current text instead of queuing another
        // toast.
        mToast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // With 60000 ms total and 1000 ms ticks, onTick fires about once a second. For example,
        // 59400 ms remaining shows 59400 / 1000 = 59, as "59秒".
        timeCount=new TimeCount(60000, 1000); // 第一个参数总时间，第二个参数间隔时间
        // 标题和右上角的额初始化
        head_comms.setText("注册");
        comm_right.setText("");

    }

    /**60秒重新发送验证码*/
    class TimeCount extends CountDownTimer {

        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to {@link #start()}
         *            until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() { // 计时完毕时触发
            // Only the end of the countdown makes the button clickable again; onTick keeps it
            // disabled meanwhile.
            register__get_verify.setClickable(true);
            register__get_verify.setText("重新验证");
            register__get_verify.setBackground(getResources().getDrawable(R.drawable.regist__get_verify_selector));
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            register__get_verify.setClickable(false);
            register__get_verify.setText(millisUntilFinished / 1000 + "秒");
            register__get_verify.setBackground(getResources().getDrawable(R.drawable.regist_verify_send));
        }
    }


    /** 点击事件 */
    @Event({2131558757, 2131558649, 2131558760, 2131558944})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.register__get_verify: // 获取验证码
                phone_num = et_num.getText().toString();
                // Only empty text is rejected here; the number's format is not checked before
                // sending.
                if(phone_num.equals("")) {
                    showTip("输入的手机号不能为空");
                    break;
                }
                // 获取验证码——计时60秒后激活
                timeCount.start();
                httpUti = new HttpUti(Config.Vertify, phone_num);
                // 子线程发送验证码
                new Thread(){
                    @Override
                    public void run() {
                        // getIdentify runs first, and getStrResult is read after it, so the result
                        // string belongs to this call.
                        boolean flag=httpUti.getIdentify();
                        verify = httpUti.getStrResult();
                        // A null result takes priority over flag and shows the server-unavailable
                        // text through message 4.
                        if(verify == null){
                            handler.obtainMessage(4, "服务器短信发送平台尚未打开，请稍后重试").sendToTarget();
                        }else {
                            Log.i("xxx", "验证码比对");
                            if (flag) {
                                // The literal string "false" from the server marks a registered
                                // number.
                                if(verify.equals("false")){// 已注册
                                    // Clearing verify means no typed code can pass the next-step
                                    // comparison, because equals(null) is always false.
                                    verify = null;
                                    handler.sendEmptyMessage(3);
                                }else {// 未注册
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }.start();
                break;
            case R.id.register_next: //注册下一步
                if(ischeck.isChecked()) {
                    // Before any code arrives, verify is null, so the comparison fails and the
                    // error tip is shown.
                    if(et_reg_verify.getText().toString().equals(verify)){
                        // 跳转
                        Intent intent = new Intent(this, CompleteRegist.class);
                        // This is the number captured at the last code request, not whatever the
                        // field holds now.
                        intent.putExtra("phone", phone_num);
                        startActivity(intent);
                        // Finishing removes this screen, so Back from CompleteRegist does not
                        // return here.
                        finish();
                    }else{
                        showTip("对不起，请输入正确的验证码");
                    }
                }else{
                    showTip("同意法律声明完成注册");
                }
                break;
            case R.id.iv_back_comm: // 左上角返回键
                finish();
                break;
        }
    }

    /** 轻量提示文本*/
    private void showTip(String tip){
        // setText updates the reused toast before it is shown again.
        mToast.setText(tip);
        mToast.show();
    }
}
