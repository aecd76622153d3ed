/*
 * First registration step. It checks the typed phone number's format, asks the server for a
 * verification code over a blocking GET on a worker thread, and reports the outcome through a
 * main-thread Handler. Once the user ticks the agreement toggle and types a matching code, it
 * opens CompleteRegistActivity with the phone and promoter numbers and closes itself. The worker
 * thread writes verify and spreadMobile, and the next-button handler reads them later. A 60-second
 * TimeCount locks the get-code button between requests.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.users.view.registlogion.CompleteRegistActivity;
import app.dkd.com.dikuaidi.uti.HttpUti;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends baseActivity {
    /**
     * Holds the server's RanCode value. It is null until a request succeeds and is reset to null
     * when the server answers "false". Since String.equals(null) is false, a null value makes the
     * next button refuse any typed code.
     */
    String verify;//验证码
    /**
     * Promoter mobile taken from the response's "Mobile" field and forwarded as the SpreadMobile
     * extra.
     */
    String spreadMobile;//推广者手机
    @ViewInject(R.id.register__num_edit)
    private EditText et_num;
    @ViewInject(R.id.register_Verify_edit)
    private EditText et_reg_verify;
    @ViewInject(R.id.tv_register_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_register_verify)
    private TextView tv_reg_verify;

    @ViewInject(R.id.tv_protocol)
    private TextView tv_reg_protocol;

    @ViewInject(R.id.register__get_verify)
    private Button register__get_verify;

    @ViewInject(R.id.register_next)
    private Button register_next;

    @ViewInject(R.id.toggle_choose)
    private ToggleButton toggle_choose;

    @ViewInject(R.id.register__phone_layout)
    private RelativeLayout register__phone_layout;

    @ViewInject(R.id.register__Verify_layout)
    private RelativeLayout register__Verify_layout;

    /**
     * One Toast is reused by showTip, so a new tip replaces the visible text instead of queueing
     * another toast.
     */
    private Toast mToast;
    /**
     * Captured when get-code is clicked. This captured value is forwarded, so edits made to the
     * field afterwards are not sent on.
     */
    String phone_num;
    HttpUti httpUti;
    TimeCount timeCount;

    /**
     * Created while the activity is built on the main thread, so the worker thread's messages run
     * here and may touch views. Codes: 1 means the code was sent, 2 means the request failed, 3
     * means the phone is already registered, and 4 shows the String carried in msg.obj.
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
                default:
                    break;
            }
        }
    };
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // 60 000 ms total with a tick every 1 000 ms.
        timeCount = new TimeCount(60 * 1000, 1000);
        head_comms.setText("注册");
        comm_right.setText("");
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so onTick and onFinish no longer change the button after the activity is
        // gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Event(value = {R.id.register__get_verify,
            R.id.register_next,
            R.id.iv_back_comm,
            R.id.tv_protocol
    })
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back_comm:
                finish();
                break;
            case R.id.register__get_verify:
                phone_num = et_num.getText().toString();
                if (phone_num.equals("")) {
                    showTip("输入的手机号不能为空");
                } else if (!phone_num.matches("^(13|15|18|17|19|14|16)\\d{9}$")) {
                    showTip("输入的手机号不合法");
                } else {
                    // The countdown starts before the request, so the button stays locked for 60 s
                    // even if sending fails.
                    timeCount.start();
                    // A new HttpUti per click, so strResult starts out null for each request.
                    httpUti = new HttpUti(Config.Vertify, phone_num);
                    new Thread() {
                        public void run() {
                            boolean flag = httpUti.getIdentify();
                            String result = httpUti.getStrResult();
                            // getIdentify only fills the result on an HTTP 200, so null means the
                            // GET failed or got another status.
                            if (result == null) {
                                handler.obtainMessage(4, "服务器短信发送平台尚未打开，请稍后重试").sendToTarget();
                            } else {
                                Log.i("xxx", "验证码比对:" + result);
                                if (flag) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // getString throws JSONException when a key is missing.
                                        // The catch then shows the error text through message 4.
                                        verify = jsonObject.getString("RanCode");
                                        spreadMobile = jsonObject.getString("Mobile");
                                        // RanCode "false" means the phone is already registered.
                                        // Clearing verify keeps any stale code from passing the
                                        // next step.
                                        if (verify.equals("false")) {
                                            verify = null;
                                            handler.sendEmptyMessage(3);
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.i("ccc", "出错了" + e.toString());
                                        handler.obtainMessage(4, "出错" + e.toString() + ",请求验证码失败").sendToTarget();
                                    }
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    }.start();

                }
                break;
            case R.id.register_next:
                // The agreement toggle is checked first. Without it, no code comparison happens.
                if (toggle_choose.isChecked()) {
                    if (et_reg_verify.getText().toString().equals(verify)) {
                        Intent i=new Intent(this,CompleteRegistActivity.class);
                        i.putExtra("phone",phone_num);
                        i.putExtra("SpreadMobile",spreadMobile);
                        startActivity(i);
                        // Finishing removes this screen from the back stack, so back does not
                        // return to it.
                        finish();
                    } else {
                        showTip("对不起，请输入正确的验证码");
                    }
                } else {
                    showTip("同意法律声明完成注册");
                }
                break;
        }
    }

    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }
    /**
     * onTick shows the whole seconds left, using integer division: 45 500 ms gives "45秒". onFinish
     * makes the button clickable again and restores its text and background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            register__get_verify.setClickable(true);
            register__get_verify.setText("重新验证");
            register__get_verify.setBackground(getResources().getDrawable(R.drawable.regist__get_verify_selector));
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            register__get_verify.setClickable(false);
            register__get_verify.setText(millisUntilFinished /1000+"秒");
            register__get_verify.setBackground(getResources().getDrawable(R.drawable.regist_verify_send));
        }
    }
}
