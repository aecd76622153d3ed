/*
 * Adds the waybill number from the "odd" intent extra as a new entry at the head of the shared
 * BaseApplication.modeScanList, then uses iFlytek cloud dictation to capture a mobile number for
 * it by voice. onCreate runs initLayout before startListen, because initLayout creates mIat,
 * mToast, stsInfo and the adapter that setParam and the callbacks rely on. Recognized text goes
 * through printResult, which accepts only an 11-digit mobile pattern, stores it on the new entry,
 * plays a sound and stops recognition. List rows edit phones and delete entries directly in the
 * shared list. The exit paths other than circle_left run EndofSpeech, which refuses to finish
 * while any entry's phone is missing or invalid.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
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

@ContentView(R.layout.activity_scan_tos_seech)
public class ScanTosSpeechActivity extends baseActivity{
    /**
     * The tag is taken from SpeechInputActivity, so log lines written here carry that class's
     * simple name.
     */
    private static String TAG = SpeechInputActivity.class.getSimpleName();
    @ViewInject(R.id.head_comms)
    private TextView head_comms;//头标题
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;//返回
    @ViewInject(R.id.input_number_table)
    private ListView input_number_table;
    ListViewAdapter adapter;
    @ViewInject(R.id.circle_left)
    private TextView circle_left;//继续取件
    @ViewInject(R.id.circle_right)
    private TextView circle_right;//返回
    @ViewInject(R.id.send_msg_bt)
    private ImageView send_msg_bt;//动画
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    private AnimationDrawable animationDrawable;//申明帧动画对象



    ScanToSpeechInfo stsInfo;

    /**
     * Allows up to 10 simultaneous streams on the system stream; it is created with the activity
     * and released in onDestroy.
     */
    SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

    /**
     * Sound id returned by soundPool.load in initLayout and played by printResult.
     */
    int soundSrc;
    // 语音识别对象
    private SpeechRecognizer mIat;
    // 语音识别对话框
    private RecognizerDialog mIatDialog;

    // 提示
    private Toast mToast;

    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        head_comms.setText("语音报号");
        head_comms.setTextColor(getResources().getColor(R.color.white));
        comm_right.setText("完成");
        comm_right.setTextColor(getResources().getColor(R.color.white));
        // Only logs entries from earlier scans, since this screen's own entry is added later in
        // initLayout.
        for(ScanToSpeechInfo stsinfo:BaseApplication.modeScanList)
        {
            Log.i("xxx","此时集合中的数据："+stsinfo.toString());

        }
        // Must precede startListen: setParam and startListening dereference mIat, and showTip
        // needs mToast, all created here.
        initLayout();

        //开始听手机号
        startListen();
        //动画
        InitAnimation();
    }

    private void InitAnimation() {
        // The cast below only succeeds if this drawable resource is a frame animation list.
        send_msg_bt.setImageResource(R.drawable.frame_animation_red);
        //获取 AnimationDrawable 对象
        animationDrawable=(AnimationDrawable) send_msg_bt.getDrawable();
        //开始动画
        animationDrawable.start();
        animationDrawable.getNumberOfFrames();
    }

    /**
     * 开始语音听手机号
     */
    private void startListen() {
        FlowerCollector.onEvent(this, "iat_recognize");

        setParam();
        // With this fixed at false, listening always starts without the dialog and results arrive
        // through mRecognizerListener.
        boolean isShowDialog = false;

        if (isShowDialog) {
            // 显示听写对话框
            mIatDialog.setListener(mRecognizerDialogListener);
            // 开始按钮后执行的代码
            mIatDialog.show();
            showTip(getString(R.string.text_begin));
        } else {
            // 不显示听写对话框
            ret = mIat.startListening(mRecognizerListener);
            // ret keeps the last startListening code, and any value other than ErrorCode.SUCCESS
            // is shown to the user.
            if (ret != ErrorCode.SUCCESS) {
                showTip("听写失败,错误码：" + ret);
            } else {
                // 开始按钮后执行的代码
                showTip(getString(R.string.text_begin));
            }
        }
    }

    int ret = 0;

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 开始说话的回调方法
            showTip("开始采音");
        }

        @Override
        public void onError(SpeechError error) {
            // 出错的回调方法
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 结束说话的回调方法
            showTip("结束说话");
        }

        // Every result chunk, not just the last, goes to printResult, so a valid number in any
        // chunk ends listening.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // 返回识别结果的回调方法
            Log.i(TAG, results.getResultString());
            printResult(results);

            if (isLast) {
                Log.i("xxx", isLast + "是否结束");
            }
        }

        //音量变化的回调方法
        @Override
        public void onVolumeChanged(int volume, byte[] data) {

            Log.i(TAG, "返回音频数据：" + data.length);
        }

        @Override//返回扩展事件，和事件相关数据
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);

            // The same listener serves both the recognizer and the dialog, so a failure in either
            // shows this tip.
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // Because lag is fixed to "zh_cn", the else branch always runs, setting both language and
        // accent to zh_cn.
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

        // 设置语音前端点:静音超时时间，单位ms，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "60000");

        // 设置语音后端点:后端点静音检测时间，单位ms，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "60000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Both VAD limits above are 60000 ms, so recording tolerates about a minute of silence
        // before timing out or ending.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Used only on the dialog path, which isShowDialog keeps off; results take the same
     * printResult route.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

    };

    private void initLayout() {
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        stsInfo = new ScanToSpeechInfo();


        // Stored as given, so a missing extra leaves the entry's odd number null.
        String oddstr = getIntent().getStringExtra("odd");


        // Example: with oddindex at 3, this entry shows "3". addFirst puts it at position 0, so
        // the list shows the newest scan on top.
        stsInfo.setMode_scan_index(String.valueOf(BaseApplication.oddindex));
        stsInfo.setOddnumber(oddstr);
        BaseApplication.modeScanList.addFirst(stsInfo);

        adapter = new ListViewAdapter(ScanTosSpeechActivity.this);
        input_number_table.setAdapter(adapter);

        mIat = SpeechRecognizer.createRecognizer(ScanTosSpeechActivity.this, mInitListener);

        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(this, mInitListener);

        // One toast is created here and reused by showTip, so a new tip replaces the visible text
        // instead of queuing another toast.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The returned id is stored for printResult; the last argument is the load priority.
        soundSrc = soundPool.load(this, R.raw.complete, 5);
    }

    /**
     * xUtils binds clicks on these four views here; only circle_left leaves without the phone
     * check.
     */
    @Event({R.id.circle_left,R.id.circle_right,R.id.iv_back_comm,R.id.comm_right })
    private void getEvent(View v) {
        switch (v.getId()) {
            //继续扫描下一单
            case R.id.circle_left:
                startActivity(new Intent(ScanTosSpeechActivity.this,CommonScanActivity.class));
                // Advancing the counter before finishing gives the next scanned entry the next
                // number.
                BaseApplication.oddindex++;
                // Stops any session in progress before the recognizer is released.
                mIat.cancel();
                mIat.destroy();
                finish();
                break;
            //返回触发返回事件
            case R.id.circle_right:
                EndofSpeech();

                break;
            case R.id.comm_right:
                EndofSpeech();

                break;
            //返回触发返回事件
            case R.id.iv_back_comm:
               EndofSpeech();

                break;
        }
    }

    /**
     * Checks the whole shared list, not just this scan, and stops at the first bad phone. The
     * pattern requires a prefix from 13,15,18,17,19,14,16 plus 9 digits: "13800138000" passes,
     * while "12800138000" or a cleared field ("") fails.
     */
    private void EndofSpeech() {

        boolean flag=false;
        for(ScanToSpeechInfo stsinfo:BaseApplication.modeScanList)
        {
            if(stsinfo.getPhone()==null)
            {
                showTip("存在空手机号，请输入手机号");
                flag=true;
                break;
            }else if(!(stsinfo.getPhone().matches("^(13|15|18|17|19|14|16)\\d{9}$")))
            {
                showTip("存在不合法手机号");
                flag=true;
                break;
            }

        }
        if (!flag)
        {
            // The counter advances and the recognizer is released only after every entry passes;
            // otherwise the screen stays open.
            BaseApplication.oddindex++;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            // Calling the callback directly only shows its end-of-speech tip.
            mRecognizerListener.onEndOfSpeech();
            mIat.cancel();
            mIat.destroy();
            finish();
        }
    }

    /**
     * 列表适配器
     */
    private class ListViewAdapter extends BaseAdapter {
        /**
         * Rows are bound by position straight to modeScanList; getItem and getItemId return fixed
         * values, and nothing in this file uses them.
         */
        private LayoutInflater mInflater;

        public ListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return BaseApplication.modeScanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so the holder is always filled from that fresh
            // view.
            final View view = mInflater.inflate(R.layout.mode_scan_item, null);
            Groupview groupview = null;
            if (groupview == null) {
                groupview = new Groupview();
                groupview.number = (TextView) view.findViewById(R.id.number);
                groupview.oddnumtext = (TextView) view.findViewById(R.id.oddnumtext);

                groupview.phone = (EditText) view.findViewById(R.id.phone);
                groupview.delete = (ImageView) view.findViewById(R.id.delete);
                view.setTag(this);
            } else {
                groupview = (Groupview) view.getTag();
            }
             final String indexStr = String.valueOf(BaseApplication.modeScanList.get(position).getMode_scan_index());
            groupview.number.setText(indexStr);
            groupview.oddnumtext.setText(BaseApplication.modeScanList.get(position).getOddnumber());
            // The text is set before the watcher is attached, so binding the row does not write
            // back into the list.
            groupview.phone.setText(BaseApplication.modeScanList.get(position).getPhone());
            final Groupview finalGroupview = groupview;
            groupview.phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke writes the field's full text to the entry at this position.
                    // The color uses the same pattern that EndofSpeech enforces.
                    BaseApplication.modeScanList.get(position).setPhone(s.toString());
                    if (!s.toString().matches("^(13|15|18|17|19|14|16)\\d{9}$")) {
                        finalGroupview.phone.setTextColor(Color.RED);
                    } else {
                        finalGroupview.phone.setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The list is newest first, so the entries above the deleted one carry higher numbers
            // and are each lowered by one. Example: numbers [4,3,2,1], deleting position 2
            // renumbers positions 1 and 0 to 2 and 3, leaving [3,2,1].
            groupview.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除点击的索引后面索引减1
                    if(position!=0) {
                        for (int i = position - 1; i >= 0; i--) {
                            int in = Integer.parseInt(BaseApplication.modeScanList.get(i).getMode_scan_index());
                            BaseApplication.modeScanList.get(i).setMode_scan_index(String.valueOf(in-1));
                        }

                    }
                    BaseApplication.modeScanList.remove(position);
                    //更新扫描单号的索引
                    if(BaseApplication.modeScanList.size()==0){
                        // An empty list resets the counter, so leaving advances it and the next scan is numbered 1.
                        BaseApplication.oddindex=0;
                    }else {
                        // The head entry holds the highest remaining number, so oddindex becomes 3
                        // in the example above.
                        BaseApplication.oddindex=Integer.parseInt(BaseApplication.modeScanList.get(0).getMode_scan_index());
                    }

                    // Rebinds every row so the renumbered indices and the removal appear.
                    adapter.notifyDataSetChanged();
                }
            });
            return view;
        }


        class Groupview {
            private TextView number;
            private TextView oddnumtext;
            private EditText phone;
            private ImageView delete;


        }
    }

    /**
     * Reusing the one toast from initLayout keeps rapid tips from stacking up.
     */
    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 解析语音json返回的字符串
     *
     * @param results
     */
    private void printResult(RecognizerResult results) {
        // JsonParser turns the result JSON into plain text for the digit and pattern checks below.
        String text = JsonParser.parseIatResult(results.getResultString());
        Log.i("xxx", text);
        try {
            // Serves only as a digit check. Empty or non-numeric text, or a value too large for a
            // long, throws and lands in the catch as "没听清".
            Long.parseLong(text);
            // Example: "13912345678" matches, while the 10-digit "1391234567" parses but fails and
            // is reported as invalid.
            boolean flag = text.matches("^(13|15|18|17|19|14|16)\\d{9}$");
            if (flag) {
                showTip(text);
                soundPool.play(soundSrc, 1, 1, 0, 0, 1);
                // stsInfo is the entry initLayout added for this scan, so the number appears in
                // its row after the refresh.
                stsInfo.setPhone(text);
                adapter.notifyDataSetChanged();

                // 识别到合法手机号后结束听写
                mRecognizerListener.onEndOfSpeech();

                // startListen is only called from onCreate, so listening does not resume on this
                // screen after this point.
                mIat.cancel();
                mIat.destroy();
                showTip("停止识别" + text);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            } else {

                showTip(text+" 电话号码不合法");
            }
        } catch (Exception e) {

            showTip("没听清");
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the sound pool is freed here; the recognizer is released on the exit paths in
        // getEvent and EndofSpeech.
        soundPool.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // A first Back press is consumed and routed to EndofSpeech, so Back cannot leave while a
        // phone is invalid; repeats and other keys get default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            EndofSpeech();
            return  true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
