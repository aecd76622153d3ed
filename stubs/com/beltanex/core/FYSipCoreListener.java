// Stand-in for the Feiyu VoIP engine (com.beltanex): what the core reports to those who listen to it.
package com.beltanex.core;

public class FYSipCoreListener {
    public void callState(FYSipCore core, FYSipCall call, FYSipCall.State state, String message) {
    }

    public void dtmfReceived(FYSipCore core, FYSipCall call, int dtmf) {
    }
}
