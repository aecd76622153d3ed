// Stand-in for the Feiyu VoIP SDK (com.beltanex): hears how FYClient.connect ends.
package com.beltanex.sdk;

public interface FYClientListener {
    void onConnectionSuccessful();

    void onConnectionFailed(FYError error);
}
