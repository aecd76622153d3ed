// Stand-in for the Feiyu VoIP engine (com.beltanex): the running SIP service that owns the core.
// FYClient starts it when it connects; until then getInstance() and getCore() are null.
package com.beltanex.base;

import android.content.Context;
import android.media.AudioManager;

import com.beltanex.core.FYSipCall;
import com.beltanex.core.FYSipCallParams;
import com.beltanex.core.FYSipCore;

public class FYSipManager {
    private static FYSipManager instance;
    private final Context context;
    private final FYSipCore core;
    private final AudioManager audio;

    private FYSipManager(Context context) {
        this.context = context;
        core = new FYSipCore(context);
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Starts the service for this application, once. */
    public static synchronized FYSipManager start(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new FYSipManager(app);
        return instance;
    }

    public static FYSipManager getInstance() {
        return instance;
    }

    public static FYSipCore getCore() {
        return instance == null ? null : instance.core;
    }

    public static FYSipCore getCoreIfRunning() {
        return getCore();
    }

    public boolean acceptCallWithParams(FYSipCall call, FYSipCallParams params) {
        return core.accept(call);
    }

    public void routeAudioToSpeaker() {
        audio.setSpeakerphoneOn(true);
    }

    public void routeAudioToReceiver() {
        audio.setSpeakerphoneOn(false);
    }

    public void stopRinging() {
        // Nothing rings here: the stand-in takes no incoming calls.
    }

    public FYSipCall newOutgoingCall(String to, String displayName, String callId) {
        return core.invite(to, displayName);
    }
}
