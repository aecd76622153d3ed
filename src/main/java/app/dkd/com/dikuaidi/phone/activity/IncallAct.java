/*
 * Shows an outgoing call made through the FYCall SDK and reports its progress. init reads the
 * number, the record flag and the account ID from the intent, and shows the network quality. call
 * registers a listener whose callbacks write each call state into call_state, then dials with a
 * hashed password. The mute and speaker toggles flip the SDK state. The hang-up button and the
 * back key set result 2 and finish after a two-second delay. onDestroy removes the listener and
 * ends the call.
 */
package app.dkd.com.dikuaidi.phone.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.uti.MD5Util;

import com.beltanex.sdk.FYAccountNetState;
import com.beltanex.sdk.FYCall;
import com.beltanex.sdk.FYCallListener;
import com.beltanex.sdk.FYClient;
import com.beltanex.sdk.FYError;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拨打飞语通话界面
 */
@ContentView(R.layout.activity_incall)
public class IncallAct extends baseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Shows the dialled number taken from the "phone" extra.
     */
    @ViewInject(R.id.call_phone)
    private TextView call_phone;
    @ViewInject(R.id.toggle_mute)
    private ToggleButton toggle_mute; //开启静音
    @ViewInject(R.id.toggle_speaker)
    private ToggleButton toggle_speaker;//开启免提
    @ViewInject(R.id.walan_state)
    private TextView walan_state;  //网络
    @ViewInject(R.id.btn_hangup)
    private Button btn_hangup; // 挂断按钮
    @ViewInject(R.id.call_state)
    private TextView call_state;
    /**
     * Read from the "record_state" extra and passed to directCall.
     */
    boolean record_state; //录音状态
    String phonestr, fyAccountId; //对方飞语账号
    FYCallListener fyCallListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        init();

        call();

    }

    private void init() {
        phonestr = getIntent().getStringExtra("phone");
        record_state = getIntent().getBooleanExtra("record_state", false);
        fyAccountId = getIntent().getStringExtra("fyAccountId");

        call_phone.setText(phonestr);
        call_state.setText("正在呼叫......");

        FYAccountNetState myFyAccountNetState = FYClient.instance().getMyFyAccountNetState();
        // Only Offline, Good and Bad set a label; any other state leaves walan_state as it was.
        switch (myFyAccountNetState) {
            case Offline:
                walan_state.setText("对方飞语账号不在线");
                break;
            case Good:
                walan_state.setText("当前网络质量：很好");
                break;
            case Bad:
                walan_state.setText("当前网络质量：较差");
                break;
        }

        // Both toggles share onCheckedChanged, which tells them apart by view ID.
        toggle_mute.setOnCheckedChangeListener(this);
        toggle_speaker.setOnCheckedChangeListener(this);

    }

    private void call() {
        // The listener is kept in a field so onDestroy can remove the same instance it registered.
        fyCallListener = new FYCallListener() {
            /**
             * 呼叫失败
             */
            @Override
            public void onCallFailed(FYError fyError) {
                Log.i("ccc", "呼叫失败" + fyError);
                call_state.setText("呼叫失败,请稍后重试");
            }

            /**
             * 来电
             * @param callId 通话ID
             */
            @Override
            public void onIncomingCall(String callId) {
                Log.i("ccc", "新来电");
                call_state.setText("新来电");
            }

            /**
             * 发起呼叫
             * @param callId 通话ID
             */
            @Override
            public void onOutgoingCall(String callId) {
                Log.i("ccc", " //发起呼叫");
                call_state.setText("发起呼叫");
            }

            /**
             * 正在通话
             * @param callId 通话ID
             */
            @Override
            public void onCallRunning(String callId) {
                Log.i("ccc", "//正在通话");
                call_state.setText("正在通话");
            }

            /**
             * 通话结束
             */
            @Override
            public void onCallEnd() {
                Log.i("ccc", "//通话结束");
                call_state.setText("通话结束");
                // Result 2 tells the caller that the call is over, then the screen closes itself.
                setResult(2);
                finish();
            }

            /**
             * 回拨成功
             */
            @Override
            public void onCallbackSuccessful() {
                Log.i("ccc", "//回拨成功");
                call_state.setText("回拨成功");

            }

            /**
             * 回拨失败
             */
            @Override
            public void onCallbackFailed(FYError fyError) {
                Log.i("ccc", "//回拨失败" + fyError);
                call_state.setText("回拨失败");
            }

            /**
             * 对方正在振铃
             * @param callId 通话ID
             */
            @Override
            public void onCallAlerting(String callId) {
                Log.i("ccc", "//对方正在振铃");
                call_state.setText("对方正在振铃");
            }

            /**
             * 收到dtmf通知
             * @param c 具体dtmf标识
             */
            @Override
            public void onDtmfReceived(char c) {
                Log.i("ccc", "//收到dtmf");
                call_state.setText("收到dtmf");
            }
        };
        //设置监听对象
        FYCall.addListener(fyCallListener);

        //发起呼叫
        String str = fyAccountId + "QDKJ" + phonestr;
        String fyAccountPsw = "";
        try {
            fyAccountPsw = MD5Util.md5Encode(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is registered before this call, so early callbacks such as onOutgoingCall
        // are not missed.
        FYCall.instance().directCall(phonestr, 1, record_state, fyAccountPsw);
        Log.i("ccc", "此时的record" + record_state);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The boolean b is ignored; each handler reads the SDK's current state and sets the
        // opposite. The button and the SDK stay in step only if they start in step.
        switch (compoundButton.getId()) {
            case R.id.toggle_mute: //开启静音
                if (FYCall.instance().isMuted()) {//false为未开启，true为开启
                    FYCall.instance().setMuteEnabled(false);
                } else {
                    FYCall.instance().setMuteEnabled(true);
                }
                break;
            case R.id.toggle_speaker: //开启免提
                Log.i("ccc", "扬声器状态2" + FYCall.instance().isSpeakerEnabled());
                if (FYCall.instance().isSpeakerEnabled()) {
                    FYCall.instance().setSpeakerEnabled(false);
                    Log.i("ccc", "扬声器已经关闭");
                } else {
                    FYCall.instance().setSpeakerEnabled(true);
                    Log.i("ccc", "扬声器已经打开");
                }
                break;
        }
    }

    @Event(value = {R.id.btn_hangup})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_hangup: //挂断按钮
                call_state.setText("正在挂断...");
                // After two seconds a Timer thread sets result 2, finishes the activity and
                // cancels the timer to end its thread. The SDK call itself ends in onDestroy.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setResult(2);
                        finish();
                        timer.cancel();
                    }
                }, 2000);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same delayed hang-up as btn_hangup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("ccc", "侦测到返回键，关闭监听");
            call_state.setText("正在挂断...");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    setResult(2);
                    finish();
                    timer.cancel();
                }
            }, 2000);
        }
        // Returns false for every key, reporting the event as not handled.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is removed before endCall, so the end of the call does not trigger
        // onCallEnd on a screen that is already closing.
        FYCall.removeListener(fyCallListener);
        FYCall.instance().endCall();
    }
}
