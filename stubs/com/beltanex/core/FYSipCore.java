// Stand-in for the Feiyu VoIP engine (com.beltanex): the SIP core. It places a call as a phone does,
// in a plain way and with no network: the call starts, the far side rings a second later and answers
// two seconds after that, and the call ends when it is terminated. Each step goes to the listeners.
package com.beltanex.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FYSipCore {
    public static final long RING_AFTER_MS = 1000;
    public static final long ANSWER_AFTER_MS = 3000;

    private final List<FYSipCoreListener> listeners = new CopyOnWriteArrayList<FYSipCoreListener>();
    private final Handler handler;
    private final AudioManager audio;
    private FYSipCall current;

    public FYSipCore(Context context) {
        handler = new Handler(context.getMainLooper());
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addListener(FYSipCoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FYSipCoreListener listener) {
        listeners.remove(listener);
    }

    public FYSipCall getCurrentCall() {
        return current;
    }

    public FYSipCall[] getCalls() {
        return current == null ? new FYSipCall[0] : new FYSipCall[]{current};
    }

    /** Calls the number: the call starts now, rings, then is answered, unless it ends first. */
    public FYSipCall invite(String number, String displayName) {
        FYSipCall call = new FYSipCall(new FYSipAddress(displayName, "sip:" + number + "@fy"), CallDirection.Outgoing);
        current = call;
        report(call, FYSipCall.State.OutgoingInit, "Starting outgoing call");
        later(call, FYSipCall.State.OutgoingRinging, "Remote ringing", RING_AFTER_MS);
        later(call, FYSipCall.State.Connected, "Connected", ANSWER_AFTER_MS);
        return call;
    }

    /** Answers a call that is ringing here. */
    public boolean accept(FYSipCall call) {
        if (call == null || call.state != FYSipCall.State.IncomingReceived) return false;
        report(call, FYSipCall.State.Connected, "Connected");
        return true;
    }

    public void terminateCall(FYSipCall call) {
        if (call == null || call.state == FYSipCall.State.CallEnd || call.state == FYSipCall.State.CallReleased) return;
        handler.removeCallbacksAndMessages(call);
        // The call still counts while CallEnd is reported, so mute and speaker can be reset then.
        report(call, FYSipCall.State.CallEnd, "Call terminated");
        if (current == call) current = null;
        report(call, FYSipCall.State.CallReleased, "Call released");
    }

    public void terminateAllCalls() {
        terminateCall(current);
    }

    public FYSipCallParams createDefaultCallParameters() {
        return new FYSipCallParams();
    }

    public void muteMic(boolean mute) {
        audio.setMicrophoneMute(mute);
    }

    public boolean isMicMuted() {
        return audio.isMicrophoneMute();
    }

    public boolean isSpeakerEnabled() {
        return audio.isSpeakerphoneOn();
    }

    public boolean isIncall() {
        return current != null;
    }

    public void sendDtmf(char dtmf) {
        // No network: there is no far side to carry the tone to.
    }

    public void playDtmf(char dtmf, int durationMs) {
        int tone = "0123456789*#".indexOf(dtmf); // ToneGenerator.TONE_DTMF_0..9, TONE_DTMF_S, TONE_DTMF_P
        if (tone >= 0) new ToneGenerator(AudioManager.STREAM_DTMF, 80).startTone(tone, durationMs);
    }

    private void later(final FYSipCall call, final FYSipCall.State state, final String message, long delayMs) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                report(call, state, message);
            }
        }, call, SystemClock.uptimeMillis() + delayMs);
    }

    private void report(FYSipCall call, FYSipCall.State state, String message) {
        call.state = state;
        for (FYSipCoreListener l : listeners) {
            l.callState(this, call, state, message);
        }
    }
}
