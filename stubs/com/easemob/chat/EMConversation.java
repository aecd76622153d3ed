// Stand-in for the EaseMob chat service SDK (com.easemob.chat.EMConversation): the messages
// exchanged with one user, held in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<>();

    public synchronized void addMessage(EMMessage message) {
        if (!messages.contains(message)) messages.add(message);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }
}
