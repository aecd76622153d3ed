// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechRecognizer). There is no
// microphone or speech service: a session "hears" the text of the system property iflytek.heard
// and returns it in the SDK's JSON result form ({"ws":[{"cw":[{"w":...}]}],"ls":true}); no text
// gives the no-speech error. Listeners are called on the main thread.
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
        session = new Runnable() {
            @Override
            public void run() {
                session = null;
                listener.onBeginOfSpeech();
                String heard = System.getProperty("iflytek.heard", "");
                listener.onEndOfSpeech();
                if (heard.isEmpty()) listener.onError(new SpeechError(1, "没有听到说话"));
                else listener.onResult(new RecognizerResult(json(heard)), true);
            }
        };
        main.post(session);
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return session != null;
    }

    public void cancel() {
        if (session != null) main.removeCallbacks(session);
        session = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    static String json(String heard) {
        try {
            JSONObject word = new JSONObject().put("w", heard);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
