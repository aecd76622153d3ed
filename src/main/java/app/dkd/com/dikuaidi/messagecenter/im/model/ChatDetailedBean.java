/*
 * Carries a token and two account names; the two-argument constructor sets only the accounts, so
 * the token stays null until setToken is called.
 */
package app.dkd.com.dikuaidi.messagecenter.im.model;

public class ChatDetailedBean {
    private String token;
    private String in_account;
    private String put_account;

    public String getIn_account() {
        return in_account;
    }

    public void setIn_account(String in_account) {
        this.in_account = in_account;
    }

    public String getPut_account() {
        return put_account;
    }

    public void setPut_account(String put_account) {
        this.put_account = put_account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Leaves all three fields null for callers that fill them through the setters.
     */
    public ChatDetailedBean() {

    }

    /**
     * @param in_account 发送账号
     * @param put_account 接受账号
     */
    public ChatDetailedBean(String in_account, String put_account) {
        this.in_account = in_account;
        this.put_account = put_account;
    }
}
