/*
 * Exposes call control as one shared instance: it validates dial arguments, hands network, direct
 * and callback dialing to CallDialer, and drives the SIP core through FYSipManager to answer,
 * reject, end, mute, route audio and send DTMF. placeOutgoingCall starts the SIP call for a given
 * number and call id on the main thread. The nested CallStateListener, registered with the running
 * core by init, turns SIP call state changes into FYCallListener callbacks. Every callback is
 * posted to the main-looper handler that init creates, so init must run before any notification
 * can reach listeners. The listener list and the current callId and peerNumber are static and
 * shared by all of these paths.
 */
package com.beltanex.sdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.beltanex.base.FYSipManager;
import com.beltanex.base.NetworkUtils;
import com.beltanex.core.CallDirection;
import com.beltanex.core.FYSipAddress;
import com.beltanex.core.FYSipCall;
import com.beltanex.core.FYSipCallParams;
import com.beltanex.core.FYSipCore;
import com.beltanex.core.FYSipCoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫模块
 */
public class FYCall {
    /**
     * 默认使用平台分配的被叫显号
     */
    public static final int SHOW_NUMBER_DEFAULT = 0;
    /**
     * 显示被叫显号
     */
    public static final int SHOW_NUMBER_ON = 1;
    /**
     * 不显示被叫显号
     */
    public static final int SHOW_NUMBER_OFF = 2;

    /**
     * Written by addListener and removeListener and read by every notify loop. Duplicates are
     * allowed, so a listener added twice is called twice, and removeListener drops only its first
     * occurrence.
     */
    private static List<FYCallListener> listeners = new ArrayList<FYCallListener>();
    private Context appContext;
    private Handler mainHandler;
    /**
     * A single object, so repeated init calls can remove the earlier registration of this same
     * listener before adding it again.
     */
    private CallStateListener stateListener = new CallStateListener();
    /**
     * Current call id. It starts as null, is cleared to empty before each dial, is set by
     * placeOutgoingCall or notifyCallCreated, and is cleared again when the SIP call reaches
     * CallReleased.
     */
    private static String callId;
    /**
     * Callee number stored by placeOutgoingCall. Outgoing calls report this value instead of the
     * SIP remote address, and it is cleared together with callId.
     */
    private static String peerNumber;

    /**
     * Holder idiom: the JVM initialises the nested class, and with it the instance, lazily and
     * once, on the first instance() call.
     */
    private static class SingletonHolder {
        static final FYCall instance = new FYCall();
    }

    public static FYCall instance() {
        return SingletonHolder.instance;
    }

    private FYCall() {
    }

    /**
     * 添加SDK回调接口
     */
    public static void addListener(FYCallListener listener) {
        // A null listener is logged and not stored.
        if (null != listener) {
            listeners.add(listener);
        } else {
            FYLogger.info("FYCallListener add failed, listener is null.");
        }
    }

    /**
     * 移除SDK回调接口
     */
    public static void removeListener(FYCallListener listener) {
        listeners.remove(listener);
    }

    /**
     * SDK初始化函数
     */
    public void init(Context context) {
        appContext = context;
        // Handler bound to the main looper. Every listener callback is posted through it, and
        // until it exists the notify loops skip all listeners.
        mainHandler = new Handler(context.getMainLooper());
        // This returns null when the core is not running, and in that case init registers no state
        // listener.
        FYSipCore lc = FYSipManager.getCoreIfRunning();
        if (lc != null) {
            // Removing first keeps a second init from registering the same listener twice.
            lc.removeListener(stateListener);
            lc.addListener(stateListener);
        }
    }

    /**
     * 网络回拨呼叫
     *
     * @param fyAccountId    被叫账号
     * @param showNumberType 被叫显号类型
     *                       取值 1：显示被叫显号
     *                            2：不显示被叫显号
     *                            0：默认使用平台分配的被叫显号
     * @param isRecord       是否开启录音
     * @param extraData      透传数据
     */
    public void networkCall(String fyAccountId, int showNumberType, boolean isRecord, String extraData) {
        FYLogger.info("FYCall", "invoke networkCall(), fyAccountId:" + fyAccountId + ", showNumberType:" + showNumberType + ", isRecord:" + isRecord + ", extraData:" + extraData);

        // checkCallArgs already reports its own failure to listeners, so a false result simply
        // ends the call attempt.
        if (checkCallArgs(fyAccountId, showNumberType)) {
            // A disconnected client fails with code 302104 before the stored ids are touched.
            if (!FYClient.instance().isConnected()) {
                notifyCallFailed(302104, 0);
            } else {
                // Clears ids left from a previous call before the dialer is asked to start a new
                // one.
                callId = "";
                peerNumber = "";
                CallDialer.dialNetworkCall(appContext, fyAccountId, showNumberType, isRecord, extraData);
            }

        }
    }

    /**
     * 网络直拨呼叫
     *
     * @param number         被叫号码
     * @param showNumberType 被叫显号类型
     *                       取值 1：显示被叫显号
     *                            2：不显示被叫显号
     *                            0：默认使用平台分配的被叫显号
     * @param isRecord       是否开启录音
     * @param extraData      透传数据
     */
    public void directCall(String number, int showNumberType, boolean isRecord, String extraData) {
        FYLogger.info("FYCall", "invoke directCall(), number:" + number + ", showNumberType:" + showNumberType + ", isRecord:" + isRecord + ", extraData:" + extraData);

        if (checkCallArgs(number, showNumberType)) {
            if (!FYClient.instance().isConnected()) {
                notifyCallFailed(302104, 0);
            } else {
                callId = "";
                peerNumber = "";
                CallDialer.dialDirectCall(appContext, number, showNumberType, isRecord, extraData);
            }
        }
    }

    /**
     * 双呼外呼
     *
     * @param number         被叫号码
     * @param showNumberType 被叫显号类型
     *                       取值 1：显示被叫显号
     *                            2：不显示被叫显号
     *                            0：默认使用平台分配的被叫显号
     * @param isRecord       是否开启录音
     * @param extraData      透传数据
     */
    public void callback(String number, int showNumberType, boolean isRecord, String extraData) {
        FYLogger.info("FYCall", "invoke callback(), number:" + number + ", showNumberType:" + showNumberType + ", isRecord:" + isRecord + ", extraData:" + extraData);

        // Unlike networkCall and directCall, this path does no client connection check before
        // handing the request to CallDialer.
        if (checkCallArgs(number, showNumberType)) {
            callId = "";
            peerNumber = "";
            CallDialer.requestCallback(appContext, number, showNumberType, isRecord, extraData);
        }
    }

    /**
     * 检查呼叫输入参数
     */
    private boolean checkCallArgs(String number, int showNumberType) {
        // Checks run in order, and only the first failing one is reported. A service that is not
        // ready is only logged. A null or empty number gives 302102. A show-number type outside
        // 0..2, for example 3, gives 302103. An existing current call gives 302106.
        boolean ret = false;
        if (!isServiceReady()) {
            FYLogger.info("FYCall", "checkCallArgs sanityCheck false");
        } else if (TextUtils.isEmpty(number)) {
            dispatchCallFailed(302102, 0, null);
        } else if (showNumberType != SHOW_NUMBER_DEFAULT && showNumberType != SHOW_NUMBER_ON && showNumberType != SHOW_NUMBER_OFF) {
            dispatchCallFailed(302103, 0, null);
        } else if (FYSipManager.getCore().getCurrentCall() != null) {
            // 当前有呼叫，不能再拨打电话
            FYLogger.info("Already have a call, can not call out.");
            dispatchCallFailed(302106, 0, null);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 获取当前呼叫的id
     */
    public String getCallId() {
        // Returns the last stored value: null before any call, and empty after a dial starts or a
        // call is released.
        return callId;
    }

    /**
     * 挂断呼叫
     */
    public void endCall() {
        // Without a manager or core there is nothing to end, so the request is only logged.
        if (!isServiceReady()) {
            FYLogger.info("FYCall", "End call sanityCheck false");
            return;
        }

        FYSipCore lc = FYSipManager.getCore();
        FYSipCall currentCall = lc.getCurrentCall();

        // With no current call, every call the core holds is terminated instead.
        if (currentCall != null) {
            FYLogger.info("FYCall", "invoke endCall(): " + callId);
            lc.terminateCall(currentCall);
        } else {
            FYLogger.info("FYCall", "currentCall is null, end all calls!");
            lc.terminateAllCalls();
        }
    }

    /**
     * 接听呼叫
     */
    public void answerCall() {
        FYLogger.info("FYCall", "invoke answerCall().");
        if (!isServiceReady()) {
            return;
        }

        FYSipCore lc = FYSipManager.getCore();
        FYSipCall currentCall = lc.getCurrentCall();

        // When the core has no current call, this scans all calls for one in IncomingReceived. If
        // several match, the last one in the array wins.
        if (currentCall == null) {
            FYSipCall[] calls = lc.getCalls();
            for (FYSipCall call : calls) {
                if (call == null) continue;

                if (FYSipCall.State.IncomingReceived == call.getState()) {
                    currentCall = call;
                }
            }
            // With no ringing call, listeners get 302105 and nothing is accepted.
            if (currentCall == null) {
                FYLogger.info("There's no call to answer.");
                dispatchCallFailed(302105, 0, null);
                return;
            }
        }

        // Answers with audio only. On a connection that NetworkUtils does not rate as high
        // bandwidth, low-bandwidth mode is also switched on.
        FYSipCallParams params = lc.createDefaultCallParameters();
        params.setVideoEnabled(false);
        boolean isLowBandwidthConnection = !NetworkUtils.isHighBandwidthConnection(appContext);
        if (isLowBandwidthConnection) {
            params.enableLowBandwidth(true);
            FYLogger.debug();
        }

        // A false result is only logged, and listeners are not told.
        if (!FYSipManager.getInstance().acceptCallWithParams(currentCall, params)) {
            FYLogger.info("FYCall", "Answer call failed");
        }

    }

    /**
     * 拒接呼叫
     */
    public void rejectCall() {
        FYLogger.info("FYCall", "invoke rejectCall()");
        if (!isServiceReady()) {
            return;
        }
        // Rejecting uses the same termination as endCall: the current call, or all calls if there
        // is none.
        FYSipCall currentCall = FYSipManager.getCore().getCurrentCall();

        if (currentCall != null) {
            FYSipManager.getCore().terminateCall(currentCall);
        } else {
            FYLogger.info("FYCall", "Current call is null, reject all calls.");
            FYSipManager.getCore().terminateAllCalls();
        }
    }

    /**
     * 设置静音状态
     */
    public void setMuteEnabled(boolean mute) {
        FYLogger.info("FYCall", "invoke setMuteEnabled:" + mute);

        // Mute is applied only while the core reports a call; otherwise the request is dropped.
        // Any exception, including one from a missing core, is caught and logged.
        try {
            if(isInCall()) {
                FYSipManager.getCore().muteMic(mute);
            }
        } catch (Exception e) {
            FYLogger.error("setMute error:" + e.getMessage());
        }
    }

    /**
     * 获取静音状态
     *
     * @return true - 静音
     */
    public boolean isMuted() {
        // Yields false when the service is not ready, instead of touching a null core.
        return isServiceReady() && FYSipManager.getCore().isMicMuted();
    }

    /**
     * 设置免提状态
     */
    public void setSpeakerEnabled(boolean enable) {
        FYLogger.info("FYCall", "invoke setSpeakerEnabled:" + enable);

        // Audio is routed only while a call is active. enable=true goes to the speaker and false
        // to the receiver, with exceptions caught and logged.
        try {
            if(isInCall()) {
                if (enable) {
                    FYSipManager.getInstance().routeAudioToSpeaker();
                } else {
                    FYSipManager.getInstance().routeAudioToReceiver();
                }
            }
        } catch (Exception e) {
            FYLogger.error("setSpeaker error:" + e.getMessage());
        }
    }

    /**
     * 获取免提状态
     */
    public boolean isSpeakerEnabled() {
        // Yields false when the service is not ready, instead of touching a null core.
        return isServiceReady() && FYSipManager.getCore().isSpeakerEnabled();
    }

    private static boolean isServiceReady() {
        // Both the manager and its core must exist. Callers that check this return early or report
        // failure rather than dereference a null core.
        return FYSipManager.getInstance() != null && FYSipManager.getCore() != null;
    }

    /**
     * 判断当前FYCall状态为是否忙线
     *
     * @return true - 通话中
     */
    public boolean isInCall() {
        boolean ret = false;
        try {
            // An exception from a missing core is swallowed, so the result is false when the
            // service is not ready.
            ret = FYSipManager.getCore().isIncall();
        } catch (Exception ignored) {
        }
        return ret ;
    }

    /**
     * 停止响铃
     */
    public void stopRinging() {
        FYLogger.info("FYCall", "invoke stopRinging()");
        // Ringing is stopped only while the core reports a call; otherwise the request is logged
        // and ignored.
        if (isInCall()) {
            FYSipManager sipManager = FYSipManager.getInstance();

            if (sipManager != null) {
                sipManager.stopRinging();
            }
        } else {
            FYLogger.info("Not incall, can not stop ring.");
        }
    }

    /**
     * 发送DTMF
     */
    public void sendDtmf(char dtmf) {
        FYLogger.info("FYCall", "invoke sendDtmf(): " + dtmf);
        if (!isServiceReady()) {
            return;
        }

        FYSipCore lc = FYSipManager.getCore();
        // The tone is sent to the peer first, then played locally with a duration argument of 100
        // so the user hears the key press.
        lc.sendDtmf(dtmf);
        lc.playDtmf(dtmf, 100);
    }

    /**
     * 通知双呼外呼失败消息
     */
    final void notifyCallbackFailed(int code, String msg) {
        // The sub-code is always 0 here. One FYError is shared by all listeners, and each listener
        // gets its own posted runnable.
        final FYError error = new FYError(code, 0, msg);
        for (final FYCallListener l : listeners) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onCallbackFailed(error);
                        }
                    }
                });
            }
        }

        // Resets audio after a callback failure. Both calls act only while isInCall is true, so
        // with no active call they do nothing.
        setMuteEnabled(false);
        setSpeakerEnabled(false);
    }

    /**
     * 通知呼叫发起失败消息
     */
    final void notifyCallFailed(int code, int subCode) {
        // Shorthand for failures that carry no message text.
        dispatchCallFailed(code, subCode, null);
    }

    /**
     * 发送呼叫发起失败消息
     */
    final void dispatchCallFailed(int code, int subCode, String msg) {
        // A single error object is shared by every posted runnable. If init has not run,
        // mainHandler is null, nothing is posted and the failure reaches no listener.
        final FYError error = new FYError(code, subCode, msg);
        for (final FYCallListener l : listeners) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onCallFailed(error);
                        } else {
                            FYLogger.info("invoke onCallFailed, FYCallListener is null.");
                        }
                    }
                });
            }
        }
    }

    /**
     * 发送呼叫消息到底层
     */
    final void placeOutgoingCall(final String toNumber, final String callId, final String peerCallId) {
        FYLogger.debug();
        // Relies on init having created mainHandler. The ids are stored on the main thread before
        // the checks, so they stay set even when a check below fails.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The parameters shadow the static fields, hence the class-qualified names.
                FYCall.callId = callId;
                FYCall.peerNumber = peerCallId;
                // The service check (302101 with sub-code 300401) comes before the connection
                // check (302104), so a missing core is the error reported even when the client is
                // also disconnected.
                if (!isServiceReady()) {
                    dispatchCallFailed(302101, 300401, null);
                    return;
                }
                if (!FYClient.instance().isConnected()) {
                    dispatchCallFailed(302104, 0, null);
                    return;
                }

                FYLogger.info("FYCall", "SIP newOutgoingCall, number:" + toNumber + ", callId:" + FYCall.callId);

                // The same number is passed as both of the first two arguments, followed by the
                // stored call id.
                FYSipManager.getInstance().newOutgoingCall(toNumber, toNumber, FYCall.callId);
            }
        });
    }

    /**
     * 通知双呼外呼成功
     */
    final void notifyCallCreated(final String callId) {
        FYLogger.debug();

        // The id is stored on the caller's thread before the success callbacks are posted to the
        // main thread.
        FYCall.callId = callId;

        for (final FYCallListener listener : listeners) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCallbackSuccessful();
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives SIP core events and posts listener work to the main handler, never calling
     * listeners directly.
     */
    private class CallStateListener extends FYSipCoreListener {

        @Override
        public void callState(FYSipCore core, final FYSipCall call, final FYSipCall.State state, final String message) {
            // 底层回调呼叫有关事件
            final String peerNameFinal;
            // The peer name comes from the remote display name. When that is null, the URI is used
            // with its sip: prefix and domain removed, so sip:1001@host becomes 1001.
            String peerName = "";
            FYSipAddress address = call.getRemoteAddress();
            if (address != null)
                peerName = address.getDisplayName();

            if (peerName == null) {
                peerName = address.asStringUriOnly();
                if (peerName.contains("sip:"))
                    peerName = peerName.replace("sip:", "");
                String[] split = null;
                if (peerName.contains("@"))
                    split = peerName.split("@");
                if (split != null) {
                    peerName = split[0];
                }
            }
            // Outgoing calls report the stored peerNumber; any other direction reports the name
            // derived from the remote address.
            if (call.getDirection() == CallDirection.Outgoing) {
                peerNameFinal = peerNumber;
            } else {
                peerNameFinal = peerName;
            }
            final String peerNameLog = "call state=" + state + ", peerName=" + peerName + " msg:" + message;
            FYLogger.debug();
            final String peerNameFinal2 = "call peerNameFinal=" + peerNameFinal;
            FYLogger.debug();

            FYLogger.info("FYCall", "callState:" + state + ", message:" + message);

            // onOutgoingCall
            if (state == FYSipCall.State.OutgoingInit) {
                final String outNumber;
                if (call.getDirection() == CallDirection.Outgoing && !TextUtils.isEmpty(peerNumber)) {
                    outNumber = peerNumber;
                } else {
                    outNumber = peerNameFinal;
                }

                for (final FYCallListener listener : listeners) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onOutgoingCall(outNumber);
                                }
                            }
                        });
                    }
                }
                // callreceived
            } else if (state == FYSipCall.State.IncomingReceived) {
                for (final FYCallListener listener : listeners) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onIncomingCall(peerNameFinal);
                                }
                            }
                        });
                    } else {
                        FYLogger.error();
                    }
                }
                //callfailed
            } else if (state == FYSipCall.State.Error) {
                //handle error message
                handleCallFailed(message);
            } else if (state == FYSipCall.State.CallEnd) {
                // A declined call ending as CallEnd is reported as failure 302202 instead of
                // onCallEnd, and audio is not reset on this path.
                if ("Call declined".equalsIgnoreCase(message)) {
                    notifyCallFailed(302202, 0);
                } else {
                    for (final FYCallListener l : listeners) {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (l != null) {
                                        l.onCallEnd();
                                    } else {
                                        FYLogger.error();
                                    }
                                }
                            });
                        }
                    }
                    // After a normal end, mute and speaker are reset. These calls act only if the
                    // core still reports a call.
                    setMuteEnabled(false);
                    setSpeakerEnabled(false);
                }
            } else if (state == FYSipCall.State.Connected) {
                for (final FYCallListener listener : listeners) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onCallRunning(peerNameFinal);
                                } else {
                                    FYLogger.error();
                                }
                            }
                        });
                    }
                }
            } else if (state == FYSipCall.State.OutgoingEarlyMedia || state == FYSipCall.State.OutgoingRinging) {
                for (final FYCallListener listener : listeners) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onCallAlerting(peerNameFinal);
                                }
                            }
                        });
                    }
                }
            } else if (state == FYSipCall.State.CallReleased) {
                // On release the ids are cleared so the next dial starts empty. No listener is
                // told.
                callId = "";
                peerNumber = "";
            }
        }

        /**
         * 处理错误消息
         */
        private void handleCallFailed(String message) {
            // Maps SIP reason text to SDK failure codes, ignoring case except for Not Online,
            // which must match exactly. The payment phrase must match in full, including its
            // parameters.
            if ("Call declined".equalsIgnoreCase(message)) {
                notifyCallFailed(302202, 0);
            } else if ("Not Online".equals(message)) {
                notifyCallFailed(302201, 0);
            } else if ("Request Timeout".equalsIgnoreCase(message)) {
                notifyCallFailed(302204, 0);
            } else if ("Busy here".equalsIgnoreCase(message)) {
                notifyCallFailed(302203, 0);
            } else if ("Forbidden".equalsIgnoreCase(message)) {
                notifyCallFailed(302206, 0);
            } else if ("Temporarily unavailable".equalsIgnoreCase(message)) {
                notifyCallFailed(302207, 0);
            } else if ("Interval too brief".equalsIgnoreCase(message)) {
                notifyCallFailed(302205, 0);
            } else if ("Request terminated".equalsIgnoreCase(message)) {
                notifyCallFailed(302208, 0);
            } else if ("Not Found".equalsIgnoreCase(message)) {
                notifyCallFailed(302209, 0);
            } else if ("Payment Required scs;cause=2;text=\"no balance\"".equalsIgnoreCase(message)) {
                notifyCallFailed(302210, 0);
            } else {
                // Any unmapped reason, for example Service Unavailable, is logged and sent as
                // 302101 with sub-code 300400 and the raw message attached.
                FYLogger.log(2, "call", "handleCallFailed:" + message);
                dispatchCallFailed(302101, 300400, message);
            }
        }

        @Override
        public void dtmfReceived(FYSipCore core, FYSipCall call, int dtmf) {
            // The core delivers the tone as an int, and the cast gives the character, so 49
            // becomes '1', which is then posted to each listener.
            final char dtmfChar = (char) dtmf;
            final String dtmfNumLog = "dtmfReceived:" + dtmfChar;
            FYLogger.debug();
            for (final FYCallListener listener : listeners) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDtmfReceived(dtmfChar);
                            }
                        }
                    });
                }
            }

        }

    }

}
