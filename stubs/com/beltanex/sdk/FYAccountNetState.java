// Stand-in for the Feiyu VoIP SDK (com.beltanex): the state of the own account's connection.
package com.beltanex.sdk;

public enum FYAccountNetState {
    Offline, Good, Bad
}
