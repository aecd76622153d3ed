// Stand-in for the EaseMob chat service SDK (com.easemob.chat.EMChat): keeps the application
// context, through which EMChatManager delivers incoming messages.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    Context context;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAppInited() {
    }
}
