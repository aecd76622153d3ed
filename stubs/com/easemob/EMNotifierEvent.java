// Stand-in for the EaseMob chat service SDK (com.easemob): a chat event and its kind.
package com.easemob;

public class EMNotifierEvent {
    public enum Event { EventNewMessage }

    private Event event;

    public Event getEvent() {
        return event;
    }
}
