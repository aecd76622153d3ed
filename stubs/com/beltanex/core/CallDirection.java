// Stand-in for the Feiyu VoIP engine (com.beltanex): which side placed a call.
package com.beltanex.core;

public enum CallDirection {
    Incoming, Outgoing
}
