// Stand-in for the iFlytek statistics SDK (com.iflytek.sunflower.FlowerCollector): there is no
// statistics service, so the events are dropped.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
    }
}
