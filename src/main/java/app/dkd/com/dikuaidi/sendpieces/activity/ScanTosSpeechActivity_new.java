/*
 * Records one scanned parcel and then listens for a spoken phone number for it. On start it builds
 * a ScanToSpeechInfo from the intent's odd number and the shared shelf string, puts it first in
 * BaseApplication.modeScanList, and advances the shelf string's counter for the next parcel. It
 * then configures and starts the iFlytek recognizer. Each result is parsed, and if it is an
 * 11-digit mobile number it is stored on the entry and recognition is torn down. Leaving through
 * the back key or the header buttons is allowed only when every entry in the shared list holds a
 * valid phone number.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.adapter.ScanToSpeechAdapter;
import app.dkd.com.dikuaidi.sendpieces.bean.ScanToSpeechInfo;
import app.dkd.com.dikuaidi.uti.scanperfect.open.CommonScanActivity;
import app.dkd.com.dikuaidi.uti.xunfeispeech.JsonParser;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 模式扫描下语音报号
 */
@ContentView(R.layout.activity_scan_tos_seech)
public class ScanTosSpeechActivity_new extends baseActivity {
    private static String TAG = SpeechInputActivity.class.getSimpleName();
        @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;
    @ViewInject(R.id.circle_left)
    private TextView circle_left;
    @ViewInject(R.id.circle_right)
    private TextView circle_right;
    @ViewInject(R.id.input_number_table)
    private ListView input_number_table;
    ScanToSpeechAdapter adapter;


    @ViewInject(R.id.send_msg_bt)
    private ImageView send_msg_bt;
    private AnimationDrawable animationDrawable;//红色动画
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private Toast mToast;
    ScanToSpeechInfo stsInfo;

    /**
     * The pool allows up to 10 simultaneous streams on the system stream. The one clip loaded into
     * it is the confirmation sound played after a valid number is heard.
     */
    SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    int soundSrc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        head_comms.setText("语音报号");
        head_comms.setTextColor(getResources().getColor(R.color.white));

        comm_right.setText("完成");
        comm_right.setTextColor(getResources().getColor(R.color.white));

        for (ScanToSpeechInfo stsinfo : BaseApplication.modeScanList) {
            Log.i("xxx", "此时集合中的数据：" + stsinfo.toString());
        }
        // initLayout must run before startListen because it creates mIat and mToast, which
        // setParam and showTip use straight away.
        initLayout();
        startListen();
        InitAnimation();
    }

    /**初始化背静动画
     */
    private void InitAnimation() {
        // The running frame animation marks that listening is active. It is stopped once a valid
        // number is taken or the screen is left through the validated exit.
        send_msg_bt.setImageResource(R.drawable.frame_animation_red);
        animationDrawable = (AnimationDrawable) send_msg_bt.getDrawable();
        animationDrawable.start();

        animationDrawable.getNumberOfFrames();
    }

    /**
     * 语音触发识别录音
     */
    private void startListen() {
        // 语音转文字
        FlowerCollector.onEvent(this, "iat_recognize");
        setParam();
        // This is fixed to false, so the dialog branch never runs and listening always goes
        // through mIat with mRecognizerListener.
        boolean isShowDialog = false;
        if (isShowDialog) {
            // 显示听写对话框
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
            showTip(getString(R.string.text_begin));
        } else {
            // 不显示听写对话框
            ret = mIat.startListening(mRecognizerListener);
            // Any return value other than ErrorCode.SUCCESS is shown to the user together with its
            // code.
            if (ret != ErrorCode.SUCCESS) {
                showTip("听写失败,错误码：" + ret);
            } else {
                showTip(getString(R.string.text_begin));
            }
        }
    }

    // 语音配置对象全局变量
    private String mEngineType = "cloud";// 引擎类型
    /**
     * Holds the return code of the last startListening call.
     */
    int ret = 0;
    /**
     * 设置听写参数
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        String mResultType = "json";
        // Results come back as JSON, which printResult hands to JsonParser.parseIatResult.
        mIat.setParameter(SpeechConstant.RESULT_TYPE, mResultType);

        // lag is fixed to zh_cn, so the else branch runs and both LANGUAGE and ACCENT are set to
        // zh_cn.
        String lag = "zh_cn";
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "60000");
        //用户说完后听写引擎自动停止录音，即语音后端点
         mIat.setParameter(SpeechConstant.VAD_EOS, "60000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存格式和路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recording is saved as a wav file at the fixed path msc/iat.wav under the external
        // storage root, the same path for every session.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }


    /**
     * 初始化控件
     */
    private void initLayout() {
        //数据放集合中
        stsInfo = new ScanToSpeechInfo();
        // The odd number comes from the caller's "odd" extra. It must have at least four
        // characters or the substring below throws.
        String oddstr = getIntent().getStringExtra("odd");
        //做切割得到 货架号 货架号1 货架位
        String[] s = BaseApplication.shelfNum_scan.split("-");
        // shelfNum_scan must hold at least three '-'-separated parts, the third numeric. For
        // example, A-3-0007 gives shelf A, shelf1 3 and index 0007.
        stsInfo.setShelf(s[0]);
        stsInfo.setShelf1(s[1]);
        stsInfo.setMode_scan_index(s[2]);
        stsInfo.setOddnumber(oddstr);
        //已从intent中得到咯单号
        int oddlength = stsInfo.oddnumber.length();
        // Keeps the last four characters of the odd number, so 1234567890 gives 7890.
        stsInfo.shelflast4 = stsInfo.oddnumber.substring(oddlength - 4, oddlength);
        // The entry is added at the front of the shared list, so the newest scan comes first. This
        // same object later receives the recognized phone.
        BaseApplication.modeScanList.addFirst(stsInfo);
        //重新得到一个全局变量的值
        String index = String.valueOf(Integer.parseInt(s[2]) + 1);
        String str = "0000";
        // Left-pads the incremented index to four digits: 0007 parses to 7, becomes 8, then 0008.
        // A value past 9999 has five digits and wraps to 0001.
        if (index.length() <= 4) {
            index = str.substring(0, (4 - index.length())) + index;
        } else {
            index = "0001";
        }
        // Writes the advanced code back to the shared shelf string, so the next scan on this shelf
        // gets the following position, such as A-3-0008.
        BaseApplication.shelfNum_scan = stsInfo.getShelf() + "-" + stsInfo.getShelf1() + "-" + index;

        adapter = new ScanToSpeechAdapter(this);
        input_number_table.setAdapter(adapter);

        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

        // 使用UI听写功能
        mIatDialog = new RecognizerDialog(this, mInitListener);
        // One Toast is reused by showTip, which replaces its text on each call.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // soundSrc is the sample id that printResult passes to play.
        soundSrc = soundPool.load(this, R.raw.complete, 5);
    }


    /**
     * 语音转化的事件
     *
     * @param view
     */
    @Event({R.id.circle_left, R.id.circle_right, R.id.iv_back_comm, R.id.comm_right})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.circle_left:
                // The left button returns to the scanner for another parcel without the phone
                // check that EndofSpeech applies. It stops and releases the recognizer directly.
                Intent intent = new Intent(this, CommonScanActivity.class);
                startActivity(intent);
                this.finish();
                mRecognizerListener.onEndOfSpeech();
                mIat.cancel();
                mIat.destroy();
                break;
            case R.id.circle_right:
                // The right button, the back arrow and the done label all share the validated
                // exit.
                EndofSpeech();
                break;
            case R.id.iv_back_comm:
                EndofSpeech();
                break;
            case R.id.comm_right:
                EndofSpeech();
                break;
        }
    }

    /**
     * 停止语音识别的判断
     */
    private void EndofSpeech() {
        // flag becomes true at the first entry that blocks leaving.
        boolean flag = false;


        // Every entry of the shared list is checked, not just the current one. The first with a
        // null phone, or one not matching the 11-digit mobile pattern, shows a tip and ends the
        // loop. An empty list passes.
        for (ScanToSpeechInfo stsinfo : BaseApplication.modeScanList) {
            if (stsinfo.getPhone() == null) {

                showTip("存在空手机号，请输入手机号");
                flag = true;

                break;

            } else  if((stsinfo.getPhone().matches("^(13|15|18|17|19|14|16)\\d{9}$"))){

            } else {
                showTip("存在不合法手机号");
                flag = true;

                break;

            }
        }
        // 跳出循环执行这里

        if (flag == false) {
            // Reached only when every entry passed: it stops the animation, stops and releases the
            // recognizer, and closes the screen.
            if (animationDrawable.isRunning()) {//背景红色
                this.animationDrawable.stop();
            }
            mRecognizerListener.onEndOfSpeech();
            mIat.cancel();
            mIat.destroy();
            this.finish();


        }

        //强制关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden whether or not the screen closed.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }


    @Override
    protected void onDestroy() {
        // Releases the recognizer and the sound pool when the activity ends, whichever path led
        // there.
        mIat.cancel();
        mIat.destroy();
        soundPool.release();
        super.onDestroy();
    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();

    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A non-SUCCESS init code is only reported as a toast. Listening is still attempted
            // afterwards.
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            showTip("开始采音");
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            showTip("结束说话");

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            Log.i(TAG, results.getResultString());
            // Each partial or final result is handed to printResult on its own. isLast is only
            // logged.
            printResult(results);
            if (isLast) {
                Log.i("xxx", isLast + "是否结束");
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Only the length of the audio buffer is logged. The volume value is not used.
            Log.i(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    //语音结果输出
    private void printResult(RecognizerResult results) {
        // parseIatResult turns the JSON result into plain text.
        String text = JsonParser.parseIatResult(results.getResultString());
        Log.i("xxx", text);
        try {
            // 非纯数字结果会抛出异常
            Long.parseLong(text);
            // The Long.parseLong call above serves as a digits-only check, because non-digit text
            // throws and lands in the catch. The text must then be 11 digits starting with 13, 14,
            // 15, 16, 17, 18 or 19. For example, 13812345678 passes and 12812345678 does not.
            boolean matches = text.matches("^(13|15|18|17|19|14|16)\\d{9}$");
            if (matches) {
                showTip(text);
                //语音识别成功播放简短的提示音语句
                soundPool.play(soundSrc, 1, 1, 0, 0, 1);
                // The phone goes onto the entry made in initLayout, which is also the first item
                // of modeScanList. The adapter is then told its data changed so the row redraws.
                stsInfo.setPhone(text);
                adapter.notifyDataSetChanged();
                mRecognizerListener.onEndOfSpeech();
                // Recognition stops after the first valid number, and nothing here restarts it.
                mIat.cancel();
                mIat.destroy();
                showTip("停止识别" + text);
                if (animationDrawable.isRunning()) {//背景恢复
                    this.animationDrawable.stop();
                }
            } else {
                showTip(text + " " + "电话号码不合法");
            }

        } catch (Exception e) {

            // Any exception lands here, including non-numeric text or a digit string too long for
            // a long, and is reported as not heard clearly.
            showTip("没听清");

        }

    }





    /**
     * 返回键处理
     * @param keyCode
     * @param event
     * @return
     */
    @Override// 按键返回
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Only the first back-key event, not auto-repeats, runs the validated exit, and the event
        // is consumed. So back does not close the screen while any phone is missing or invalid.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            EndofSpeech();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Dialog results go through the same printResult path as the recognizer listener.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

    };

}
