package com.beltanex.sdk;

/**
 * FYCall posts every callback to the main thread through its handler, and only after init has
 * supplied a context.
 */
public interface FYCallListener {
    /**
     * 呼叫开始
     * 
     * @param number 被叫号码
     */
    void onOutgoingCall(String number);

    /**
     * 呼叫进入
     * 
     * @param number 主叫号码
     */
    void onIncomingCall(String number);

    /**
     * 呼叫失败
     * 
     * @param error 错误信息
     */
    void onCallFailed(FYError error);

    /**
     * 呼叫结束
     */
    void onCallEnd();

    /**
     * 呼叫保持连接
     */
    void onCallRunning(String number);

    /**
     * 呼叫响铃
     */
    void onCallAlerting(String number);

    /**
     * 双呼外呼接通
     */
    void onCallbackSuccessful();

    /**
     * 双呼外呼失败
     * 
     * @param error 错误信息
     */
    void onCallbackFailed(FYError error);

    /**
     * Receives the core's DTMF code narrowed to a char.
     */
    void onDtmfReceived(char dtmf);
}
