// Stand-in for the Feiyu VoIP engine (com.beltanex): one call and the state it has reached.
package com.beltanex.core;

public class FYSipCall {
    public enum State {
        IncomingReceived, OutgoingInit, OutgoingRinging, OutgoingEarlyMedia, Connected, Error, CallEnd, CallReleased
    }

    private final FYSipAddress remote;
    private final CallDirection direction;
    State state;

    public FYSipCall(FYSipAddress remote, CallDirection direction) {
        this.remote = remote;
        this.direction = direction;
    }

    public State getState() {
        return state;
    }

    public FYSipAddress getRemoteAddress() {
        return remote;
    }

    public CallDirection getDirection() {
        return direction;
    }
}
