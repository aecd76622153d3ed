/*
 * Gathers fixed string keys in one place; the class has no state or methods, so code that compares
 * against or stores these values depends on the exact literals kept here.
 */
package app.dkd.com.dikuaidi.messagecenter.im.model;

public class Constant {
    /**
     * Each item_ value differs from the others, so the four can be told apart by string
     * comparison.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    //是否人工服务标记
    public static final String MESSAGE_ATTR_IS_SERVICE_ADD = "is_service_add";
    //是否购买人工服务标记
    public static final String MESSAGE_ATTR_IS_SERVICE_BUY = "is_service_buy";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String ACCOUNT_REMOVED = "account_removed";
}
