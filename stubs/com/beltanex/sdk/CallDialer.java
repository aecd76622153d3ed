// Stand-in for the Feiyu VoIP SDK (com.beltanex): asks the platform for a call. With no network the
// platform's part is only the new call id; the call itself is placed through FYCall and the SIP core.
package com.beltanex.sdk;

import android.content.Context;

final class CallDialer {
    private static int seq;

    static void dialNetworkCall(Context context, String fyAccountId, int showNumberType, boolean isRecord, String extraData) {
        FYCall.instance().placeOutgoingCall(fyAccountId, newCallId(), fyAccountId);
    }

    static void dialDirectCall(Context context, String number, int showNumberType, boolean isRecord, String extraData) {
        FYCall.instance().placeOutgoingCall(number, newCallId(), number);
    }

    /** The platform rings both sides itself; here that is the call being created. */
    static void requestCallback(Context context, String number, int showNumberType, boolean isRecord, String extraData) {
        FYCall.instance().notifyCallCreated(newCallId());
    }

    private static synchronized String newCallId() {
        return "FY" + System.currentTimeMillis() + "-" + (++seq);
    }
}
