/*
 * Runs iFlytek dictation as soon as the activity opens and treats each recognized result as a
 * phone number. Numbers can also be typed; the check runs once the input reaches 11 characters. A
 * number that fits the mobile pattern and is not already in BaseApplication.phoneList goes to the
 * front of that shared list, with the next shelf code taken from BaseApplication.shelfNum. It is
 * also mirrored into the local parallel lists mData, codedata and phonelist. The header buttons,
 * the two circles, the back arrow and the back key all cancel and destroy the recognizer and then
 * finish. initLayout must create mIat before startListen calls setParam on it.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.sendpieces.adapter.SendinfoBean;
import app.dkd.com.dikuaidi.sendpieces.adapter.SpeeachIuputAdapter;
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

import java.util.ArrayList;
import java.util.LinkedList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
使用讯飞的sdk以简化语音识别输入
过程得到的电话号码list将传到调用方
 */
@ContentView(R.layout.activity_speech_input)
public class SpeechInputActivity extends baseActivity {
    /**
     * Tag for the recognizer log lines.
     */
    private static String TAG = SpeechInputActivity.class.getSimpleName();
    @ViewInject(R.id.telphone_input_con)
    private EditText telphone_input_con;
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.input_number_table)
    private ListView input_number_table;
    @ViewInject(R.id.send_msg_bt)
    private ImageView send_msg_bt;
    @ViewInject(R.id.circle_left)
    private TextView circle_left;
    @ViewInject(R.id.circle_right)
    private TextView circle_right;
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;

    /**
     * Frame animation on send_msg_bt; started in InitAnimation and stopped when leaving through
     * the back arrow or EndofSpeech.
     */
    private AnimationDrawable animationDrawable;
    /*ListView入口LinkedList*/
    private LinkedList<String> mData = new LinkedList<String>();
    /**
     * Sequence number shown for each entry, kept at the same index as its number in mData.
     */
    private LinkedList<Integer> codedata = new LinkedList<Integer>();
    /**
     * Set in onCreate to a SpeeachIuputAdapter over BaseApplication.phoneList, so
     * notifyDataSetChanged redraws the shared list.
     */
    BaseAdapter mAdapter;

    //当前速递单序号
    int codeindex = 1;
    //音效文件加载
    SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    /**
     * Sound id returned by load in initLayout; played after each accepted number.
     */
    int soundSrc;

    // 语音听写UI
    private RecognizerDialog mIatDialog;
    /**
     * One reused toast, so a new tip replaces the text of the last one instead of queueing behind
     * it.
     */
    private Toast mToast;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    // 语音听写对象
    private SpeechRecognizer mIat;

    //电话号码表
    ArrayList<String> phonelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every @ViewInject field stays null until this injection runs, so it must come before the
        // setText calls below.
        x.view().inject(SpeechInputActivity.this);
        head_comms.setText("编号");
        head_comms.setTextColor(getResources().getColor(R.color.white));
        comm_right.setText("完成");
        comm_right.setTextColor(getResources().getColor(R.color.white));
        // Binding to the application-wide list means entries added on earlier visits show up here
        // too.
        mAdapter = new SpeeachIuputAdapter(this, BaseApplication.phoneList);
        input_number_table.setAdapter(mAdapter);
        // initLayout creates mIat, which setParam inside startListen dereferences; reversing these
        // two calls would throw a NullPointerException.
        initLayout();
        startListen();
        InitAnimation();
        telphone_input_con.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 11 triggers the check. A 12th character does not, and
                // clearing the field to "" in phoneCheckInsert re-enters here with length 0, so it
                // does not loop.
                if (s.length() == 11) {
                    phoneCheckInsert();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*
    * 初始化动画效果
    * */
    private void InitAnimation() {
        send_msg_bt.setImageResource(R.drawable.frame_animation_red);
        // The cast works only while frame_animation_red is an animation-list drawable.
        animationDrawable = (AnimationDrawable) send_msg_bt.getDrawable();
        animationDrawable.start();
        animationDrawable.getNumberOfFrames();
    }

    /*
    * 开始监听
    * */
    private void startListen() {
        FlowerCollector.onEvent(this, "iat_recognize");
        // Clearing also fires the text watcher, with length 0.
        telphone_input_con.setText(null);// 清空显示内容
        setParam();
        // With isShowDialog false, listening runs through mIat and mRecognizerListener without the
        // dialog UI.
        boolean isShowDialog = false ;
        if (isShowDialog) {
            // 显示听写对话框
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
            showTip(getString(R.string.text_begin));
        } else {
            // 不显示听写对话框
            ret = mIat.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                showTip("听写失败,错误码：" + ret);
            } else {
                showTip(getString(R.string.text_begin));
            }
        }
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        //设置返回结果格式 json
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // lag is fixed to "zh_cn", so the else branch sets Mandarin as both language and accent.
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
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "60000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        // 设置音频保存格式和路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recorded audio is written as a wav file under msc in external storage.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Creates the recognizer and the dialog with the shared mInitListener, prepares the tip toast
     * and loads the completion sound.
     */
    private void initLayout() {
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(SpeechInputActivity.this, mInitListener);
        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(this, mInitListener);
        // Empty text here; showTip fills it in before each show.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        //音效引用
        soundSrc = soundPool.load(this, R.raw.complete, 5);
    }

    /*
    * 事件
    *
    * */
    @Event(value = {R.id.circle_left, R.id.circle_right, R.id.iv_back_comm, R.id.comm_right}, type = View.OnClickListener.class)
    private void getEvent(View v) {
        // The back arrow finishes without setResult, so the caller receives the default
        // RESULT_CANCELED, which is 0, with no data.
        switch (v.getId()) {
            case R.id.iv_back_comm:
                InputMethodManager imm0 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm0.hideSoftInputFromWindow(telphone_input_con.getWindowToken(), 0);
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                // Calling the callback directly only shows the "结束说话" tip; the cancel below is
                // what stops the recognizer.
                mRecognizerListener.onEndOfSpeech();
                // 取消
                mIat.cancel();
                mIat.destroy();
                finish();
                break;
            // Hiding the keyboard after EndofSpeech still works because finish only schedules
            // teardown, and the field stays attached until then.
            case R.id.comm_right:
                EndofSpeech();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(telphone_input_con.getWindowToken(), 0);
                break;
            // Both circles end the session like "完成" but leave the keyboard alone.
            case R.id.circle_left:
                EndofSpeech();
                break;
            case R.id.circle_right:
                EndofSpeech();
                break;
        }
    }

    /*
    * 电话号码检查输入
    * */
    private void phoneCheckInsert() {
        if (telphone_input_con.getText().equals(null)) {
            showTip("内容不能为空");
        } else if (!telphone_input_con.getText().toString().matches("^(13|15|18|17|19|14|16)\\d{9}$")) {
            showTip("您输入的电话号码不合法");
        } else {
            // A number already in the send list (BaseApplication.phoneList) is refused with a tip
            // and nothing changes.
            for (SendinfoBean i : BaseApplication.phoneList) {
                // Duplicates are found by exact string match on phonecontent.
                if (telphone_input_con.getText().toString().equals(i.phonecontent)) {
                    showTip("该电话号码已在列表中");
                    return;
                }
            }
            // 与mData保持同一顺序，新号码在最前
            phonelist.add(0, telphone_input_con.getText().toString());
            // The shared list and the shelf counter are updated first; the local lists follow.
            addToSendList(telphone_input_con.getText().toString());
            // The list shown is SpeeachIuputAdapter over BaseApplication.phoneList (addToSendList);
            // mData, codedata and phonelist keep the same order, the new entry at the front.
            mData.addFirst(telphone_input_con.getText().toString());
            // Clearing the field lets the next number be typed; the watcher sees length 0 and does
            // nothing.
            telphone_input_con.setText("");
            // The current codeindex is recorded and then advanced, so two insertions leave
            // codedata as [2, 1].
            codedata.addFirst(codeindex);
            mAdapter.notifyDataSetChanged();
            codeindex++;
            // Left and right volume 1, priority 0, no loop, normal rate.
            soundPool.play(soundSrc, 1, 1, 0, 0, 1);
        }
    }
    /*
    * 号码加入派件列表 BaseApplication.phoneList（新号码在最前），编号取下一个货架号
    * */
    private void addToSendList(String phone) {
        // shelfNum must have at least three dash-separated parts, the third numeric; otherwise the
        // indexing or parseInt below throws.
        String[] parts = BaseApplication.shelfNum.split("-");
        SendinfoBean bean = new SendinfoBean();
        bean.Shelfnum = parts[0];
        bean.Shelfnum1 = parts[1];
        bean.index = parts[2];
        bean.phonecontent = phone;
        bean.scancontent = "";
        // Inserted at index 0 so the newest number heads the list, matching the local lists.
        BaseApplication.phoneList.add(0, bean);
        String next = String.valueOf(Integer.parseInt(parts[2]) + 1);
        // Pads to four digits: "0007" gives 8, and "0000".substring(0, 3) + "8" makes "0008";
        // "9999" gives 10000, which is longer than 4, so it wraps to "0001".
        next = next.length() <= 4 ? "0000".substring(0, 4 - next.length()) + next : "0001";
        // Written back so the next accepted number gets the following code.
        BaseApplication.shelfNum = parts[0] + "-" + parts[1] + "-" + next;
    }

    /*
    * 结束语音
    * */
    private void EndofSpeech() {
        // The numbers are already in BaseApplication.phoneList, which the caller shows. Result 0
        // only asks it to refresh; 1 and 2 would be read as template results by the send screen.
        Intent intent = getIntent();
        // The bundle goes onto the launching intent, which is then returned as result data.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("phone", phonelist);
        intent.putExtras(bundle);
        // An empty phonelist returns no data; otherwise the intent carries phonelist under
        // "phone". Both branches end the recognizer and finish the same way.
        if (phonelist.size()==0){
            setResult(0);
            mRecognizerListener.onEndOfSpeech();
            mIat.cancel();
            mIat.destroy();
            finish();
        }else {
            setResult(0, intent);
            mRecognizerListener.onEndOfSpeech();
            mIat.cancel();
            mIat.destroy();
            finish();
        }
        // Still runs after finish(), which returns at once and only schedules teardown.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * Used from the recognizer callbacks as well as from click handlers.
     */
    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each partial or final dialog result goes to printResult, as in mRecognizerListener.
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
    /*
    * 打印听写的结果
    * */
    private void printResult(RecognizerResult results) {
        // The JSON result string is reduced to plain text before any number check.
        String text = JsonParser.parseIatResult(results.getResultString());
        Log.i("xxx", text);
        try {
            // Parsing serves only to reject text that is not a plain number; words, spaces or an
            // empty result throw and end in the "没听清" tip.
            long phone = Long.parseLong(text);
            // Same pattern as for typed input: "13912345678" passes, while a 10-digit number
            // parses but gets the "不合法" tip.
            Boolean ok = text.matches("^(13|15|18|17|19|14|16)\\d{9}$");
            if (ok) {
                for (SendinfoBean i : BaseApplication.phoneList) {
                    if (text.equals(i.phonecontent)) {
                        showTip("该电话号码已在列表中");
                        return;
                    }
                }
                // Echoes the accepted number before playing the sound.
                showTip(text);
                soundPool.play(soundSrc, 1, 1, 0, 0, 1);
                // 与mData保持同一顺序，新号码在最前
                phonelist.add(0, text);
                // Same order of updates as phoneCheckInsert, so the shared list and the local
                // lists stay aligned.
                addToSendList(text);
                mData.addFirst(text);
                codedata.addFirst(codeindex);
                mAdapter.notifyDataSetChanged();
                codeindex++;
            } else {
                showTip(text + " 电话号码不合法");
            }
        } catch (Exception e) {
            showTip("没听清");
        }

    }
    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始采音");
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip("结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every onResult call, not only the last, is parsed, so each chunk is checked as its
            // own number. ASR_PTT "0" keeps punctuation out of the text.
            Log.i(TAG, results.getResultString());
            printResult(results);
            if (isLast) {
                // 最后的结果
                Log.i("xxx", isLast + "是否结束");
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Logs only the size of each audio buffer.
            Log.i(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * Holds the code from the latest startListening call.
     */
    int ret = 0;
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        // Shared by the recognizer and the dialog; only a failure code shows a tip.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    /*
    * 安卓返回事件
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 ignores auto-repeats of a held key. Returning true skips the default back
        // handling, and no result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mRecognizerListener.onEndOfSpeech();
            // 取消
            mIat.cancel();
            mIat.destroy();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // mIat is null only if initLayout never ran.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        // The pool cannot play sounds after release.
        soundPool.release();
        super.onDestroy();
    }

    /*
   * ListView的适配器
   * */
    private class ListViewAdapter extends BaseAdapter {
        /**
         * Builds rows from mData and codedata, with delete and edit handlers per row.
         */
        private LayoutInflater mInflater;

        public ListViewAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Row count follows mData, so codedata and phonelist must be at least as long.
         */
        public int getCount() {
            return mData.size();
        }

        /**
         * Rows are built from their index alone; there are no item objects or stable ids.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored; every call inflates a fresh row, so each row has exactly one
            // watcher.
            convertView = mInflater.inflate(R.layout.speech_input_item, null);
            final EditText telphone_put = (EditText) convertView.findViewById(R.id.telphone_speech);
            TextView code_number_speech = (TextView) convertView.findViewById(R.id.code_number_speech);
            ImageView iv_scan = (ImageView) convertView.findViewById(R.id.iv_scan);
            telphone_put.setText(mData.get(position));
            code_number_speech.setText("" + codedata.get(position));
            // The delete handler keeps the position the row was bound with.
            iv_scan.setOnClickListener(new IvScanClick(position));
            telphone_put.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Edits write back into phonelist at the row's index, which relies on
                    // phonelist matching mData's order; an invalid number turns red.
                    phonelist.set(position, s.toString());
                    if (!s.toString().matches("^(13|15|18|17|19|14|16)\\d{9}$")) {
                        telphone_put.setTextColor(Color.RED);
                    } else {
                        telphone_put.setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            return convertView;
        }
    }

    /*
    * 列表中的点击事件
    */
    class IvScanClick implements View.OnClickListener {
        /**
         * Index into mData, codedata and phonelist, fixed when the row was bound.
         */
        private int index;

        public IvScanClick(int position) {
            this.index = position;
        }

        @Override
        public void onClick(View v) {
            // Every entry after index has its code reduced by one before the removal.
            if (index != mData.size() - 1) {
                for (int i = index + 1; i < mData.size(); i++) {
                    int code = codedata.get(i);
                    code--;
                    codedata.set(i, code);
                }
            }
            //删除输入框
            mData.remove(index);
            //删除编号
            codedata.remove(index);
            //phonelist也要删除
            phonelist.remove(index);
            //更新改变处
            mAdapter.notifyDataSetChanged();
            // An empty list restarts numbering at 1; otherwise the next code is one past that of
            // the entry at the end of codedata.
            if (mData.size()<1){
                codeindex=1;
            }else {
                codeindex = codedata.get(mData.size() - 1) + 1;
            }
        }
    }
}
