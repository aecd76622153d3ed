// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechRecognizer). There is no
// microphone or speech service: a session "hears" the text of the system property iflytek.heard
// and returns it in the SDK's JSON result form ({"sn":1,"ls":true,"ws":[{"cw":[{"w":...}]}]}); no
// text gives the no-speech error. As the SDK does, the text may come in several result callbacks:
// '|' splits it into chunks numbered sn 1, 2, ..., and only the last has ls true ("138|00000001|"
// ends with an empty chunk). Cancelling the session stops the chunks still to come. Listeners are
// called on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Runnable session;
    private int sessions; // counts cancels, so a session can tell it was cancelled

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInit(ErrorCode.SUCCESS);
            }
        });
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) params.clear();
        else params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        cancel();
        final int id = sessions;
        session = new Runnable() {
            @Override
            public void run() {
                session = null;
                listener.onBeginOfSpeech();
                String heard = System.getProperty("iflytek.heard", "");
                listener.onEndOfSpeech();
                if (heard.isEmpty()) listener.onError(new SpeechError(1, "没有听到说话"));
                else {
                    String[] chunks = heard.split("\\|", -1);
                    for (int i = 0; i < chunks.length && id == sessions; i++) {
                        boolean last = i == chunks.length - 1;
                        listener.onResult(new RecognizerResult(json(chunks[i], i + 1, last)), last);
                    }
                }
            }
        };
        main.post(session);
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return session != null;
    }

    public void cancel() {
        sessions++;
        if (session != null) main.removeCallbacks(session);
        session = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    static String json(String heard, int sn, boolean last) {
        try {
            JSONObject word = new JSONObject().put("w", heard);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
