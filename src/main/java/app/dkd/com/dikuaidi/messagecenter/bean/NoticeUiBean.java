package app.dkd.com.dikuaidi.messagecenter.bean;

/**
 * EventBus event posted by the chat screens when a message arrives; true means there is news.
 */
public class NoticeUiBean {
    private boolean hasNew;

    public NoticeUiBean(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean isHasNew() {
        return hasNew;
    }
}
