// Stand-in for the Feiyu VoIP engine (com.beltanex): the SIP address of a call's far side.
package com.beltanex.core;

public class FYSipAddress {
    private final String displayName;
    private final String uri;

    public FYSipAddress(String displayName, String uri) {
        this.displayName = displayName;
        this.uri = uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String asStringUriOnly() {
        return uri;
    }
}
