// Stand-in for the EaseMob chat service SDK (com.easemob): the chat event listener interface.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
