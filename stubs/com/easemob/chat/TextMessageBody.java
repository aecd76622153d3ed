// Stand-in for the EaseMob chat service SDK (com.easemob.chat.TextMessageBody): a text message's
// content. toString gives txt:"<text>", the form from which the app's receivers cut the text.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
