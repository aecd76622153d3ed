package app.dkd.com.dikuaidi.messagecenter.im.model;

/**
 * A sent chat line as the ImSave request carries it; the field names are the JSON keys.
 */
public class ConverseHistoryBean {
    private String in_account;
    private String put_account;
    private int type;
    private String content;
    private long create_time;

    public void setIn_account(String in_account) {
        this.in_account = in_account;
    }

    public void setPut_account(String put_account) {
        this.put_account = put_account;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
