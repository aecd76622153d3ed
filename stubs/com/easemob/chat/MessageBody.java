// Stand-in for the EaseMob chat service SDK (com.easemob.chat.MessageBody): a message's content.
package com.easemob.chat;

public abstract class MessageBody {
}
