// Stand-in for the Feiyu VoIP engine (com.beltanex): the media settings a call is answered with.
package com.beltanex.core;

public class FYSipCallParams {
    boolean videoEnabled;
    boolean lowBandwidth;

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void enableLowBandwidth(boolean enabled) {
        lowBandwidth = enabled;
    }
}
