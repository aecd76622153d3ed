// Stand-in for the Feiyu VoIP SDK (com.beltanex): the SDK's log, written to android.util.Log.
package com.beltanex.sdk;

import android.util.Log;

public class FYLogger {
    private static final String TAG = "FYSDK";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Logs the method that calls it. */
    public static void debug() {
        Log.d(TAG, caller());
    }

    public static void error() {
        Log.e(TAG, caller());
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    private static String caller() {
        StackTraceElement e = new Throwable().getStackTrace()[2];
        return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }
}
