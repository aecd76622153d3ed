/*
 * Runs speech dictation with the iFlytek SDK and writes recognised numbers into one EditText. Each
 * startVoice rebuilds the listeners, recognizer and dialog, clears earlier chunks and applies
 * parameters. It then shows the SDK dialog or listens silently, as isShowDialog selects. Result
 * chunks collect in mIatResults until the last one arrives. printResult then joins them and
 * accepts the text as a mobile number or plain digits, as isPhoneNum selects. stopVoice ends and
 * destroys the recognizer, and reListener restarts it, so both need startVoice to have run first.
 */
package app.dkd.com.dikuaidi.sendpieces.uti;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.uti.xunfeispeech.JsonParser;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class VoiceUtil {
    private Context context;
    private EditText text;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    /**
     * Insertion-ordered, so joining the values follows the order in which chunks arrived; keys are
     * chunk numbers, null if a chunk's JSON could not be read.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private SharedPreferences mSharedPreferences;
    // 引擎类型
    private String mEngineType = "cloud";

    /**
     * Also selects the silence timeouts in setParam: preference values for the dialog, 60000
     * otherwise.
     */
    boolean isShowDialog;//是否显示听写框

    /**
     * Makes printResult accept only a mobile-number pattern instead of any digit string.
     */
    boolean isPhoneNum;//是否为手机号听写

    private AnimationDrawable anim;

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener;

    /**
     * Only stores settings; nothing is created until startVoice calls initVoice.
     */
    public VoiceUtil(Context context, EditText text, boolean isShowDialog, boolean isPhoneNum) {
        this.context = context;
        this.text = text;
        this.isShowDialog = isShowDialog;
        this.isPhoneNum = isPhoneNum;
    }

    /**
     * Toast输出。
     */
    private void showTip(final String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    // 听写监听器。
    private RecognizerListener mRecognizerListener;

    private RecognizerDialogListener mRecognizerDialogListener;

    private VoiceUtil voiceUtil;
    /**
     * 初始化加载讯飞API
     */
    public void initVoice() {
        // A non-zero init code is shown to the user; recognition is not stopped here.
        mInitListener = new InitListener() {

            @Override
            public void onInit(int code) {
                Log.d("LHZ", "SpeechRecognizer init() code = " + code);
                if (code != 0) {
                    showTip("初始化失败，错误码：" + code);
                }
            }
        };
        mRecognizerDialogListener = new RecognizerDialogListener() {

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                printResult(results, isLast);
            }

            @Override
            public void onError(SpeechError error) {
                showTip(error.getPlainDescription(true));
            }

        };
        // Recognizer and dialog share the same init listener; both are created anew on every
        // startVoice.
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        mIatDialog = new RecognizerDialog(context, mInitListener);
        // Language and timeout choices are read from this preferences file in setParam.
        mSharedPreferences = context.getSharedPreferences("com.iflytek.setting",
                Context.MODE_PRIVATE);
        //听写监听器
        mRecognizerListener = new RecognizerListener() {

            @Override
            public void onBeginOfSpeech() {
                // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
                showTip("开始说话");
                // Starts the optional animation only if one was supplied and it is not already
                // running.
                if (anim != null && !anim.isRunning()) {
                    anim.start();
                }
            }

            @Override
            public void onError(SpeechError error) {
                showTip(error.getPlainDescription(true));
            }

            @Override
            public void onEndOfSpeech() {
                // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
                showTip("结束说话");
                if (anim != null) {
                    anim.stop();
                }


            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                printResult(results, isLast);
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        };
    }

    /**
     * 开始录音
     */
    public void startVoice() {
        // Because listeners and recognizer are recreated here, startVoice must run before
        // setParam, stopVoice or reListener touch mIat.
        initVoice();
        FlowerCollector.onEvent(context, "iat_recognize");

        // Drops chunks left from an earlier session so they are not joined into the new result.
        mIatResults.clear();
        // 设置参数
        setParam();
        if (isShowDialog) {
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
            showTip(context.getString(R.string.text_begin));
        } else {
            // A non-zero return means listening did not start; it is only reported as a toast.
            int ret = mIat.startListening(mRecognizerListener);
            if (ret != 0) {
                showTip("听写失败,错误码：" + ret);
            }
        }
    }

    /**
     * 听写返回结果
     * @param results 结果
     * @param isLast  是否为本次听写的最后一段
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        // The recognizer may return one dictation in several chunks, numbered by "sn"; the last
        // one is often empty. Chunks are kept by number and checked joined once the last is in.
        String text = JsonParser.parseIatResult(results.getResultString());
        Log.i("ccc", "听写内容是》》" + text);
        String sn = null;
        try {
            // The chunk number comes from the raw result JSON; on a parse failure sn stays null
            // and the chunk is stored under a null key.
            sn = new JSONObject(results.getResultString()).optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        if (!isLast) {
            return;
        }
        // Only runs for the final chunk, e.g. chunks "138" and "00000000" are joined to
        // "13800000000".
        StringBuilder all = new StringBuilder();
        for (String key : mIatResults.keySet()) {
            all.append(mIatResults.get(key));
        }
        text = all.toString();

        if (isPhoneNum) {
            // Matches exactly 11 digits whose first two are 13 through 19, e.g. "13800000000";
            // anything else is rejected with a toast.
            boolean is = text.matches("^(13|15|18|17|19|14|16)\\d{9}$");
            if (is) {
                this.text.setText(text);
            } else {
                showTip("没听清");
            }
        }
        else {
            // 判断数字操作
            boolean is = text.matches("^[0-9]*$");
            // The pattern also matches empty text, so a session that returned no text at all clears
            // the field. Non-digit text is dropped silently.
            if (is) {
                this.text.setText(text);
            }
        }
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // "en_us" selects English; any other value, default "mandarin", is sent as the Chinese
        // accent.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }

        if (isShowDialog) {
            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
            mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "10000"));
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "10000"));
        } else {
            // Without the dialog, both silence timeouts are fixed at 60000, well above the 10000
            // default used with the dialog.
            mIat.setParameter("vad_bos", "60000");
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            mIat.setParameter("vad_eos", "60000");
        }
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");

        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        // The recording is written as a WAV file under the msc folder of external storage on every
        // session.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * 停止录音，并关闭speechRecognizer
     */
    public void stopVoice() {
        // Calls the listener's end callback directly so the toast shows and the animation stops,
        // then cancels and destroys the recognizer; startVoice must run again before any further
        // use.
        mRecognizerListener.onEndOfSpeech();
        mIat.cancel();
        mIat.destroy();
    }

    /**
     * 重新开始录音
     */
    public void reListener() {
        // Restarts only when not already listening, clearing old chunks so the new session is
        // joined alone.
        if (!mIat.isListening()) {
            mIatResults.clear();
            mIat.startListening(mRecognizerListener);
        }
    }

    /**
     * Started at the beginning of speech and stopped at its end by the recognizer listener; it may
     * be left null.
     */
    public void setAnimationDrawable(AnimationDrawable anim) {
        this.anim = anim;
    }

}
