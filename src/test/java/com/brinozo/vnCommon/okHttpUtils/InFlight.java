package com.brinozo.vnCommon.okHttpUtils;

/** Test helper: whether the app's HTTP calls have all had their replies. */
public class InFlight {
    public static boolean none() {
        return OkHttpUtils.client.dispatcher().runningCallsCount() == 0;
    }
}
