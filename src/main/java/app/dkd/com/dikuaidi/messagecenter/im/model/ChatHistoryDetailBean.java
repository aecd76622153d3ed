package app.dkd.com.dikuaidi.messagecenter.im.model;

/**
 * One chat line of the ChatDetail reply: the text, its time in ms and its direction (method 0 =
 * sent by the courier, 1 = received).
 */
public class ChatHistoryDetailBean {
    private String content;
    private long create_time;
    private int method;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }
}
