/*
 * Plain holder for four string values: a token, the starting and recipient mobile numbers, and
 * IsRecord. Setters store values as given with no checks, so every field stays null until set, and
 * IsRecord is a string, not a boolean.
 */
package app.dkd.com.dikuaidi.phone.bean;

public class CallBean {

    private String Token;
    private String Started_Mobile;
    private String Recipients_Mobile;
    private String IsRecord;

    public String getIsRecord() {
        return IsRecord;
    }

    public void setIsRecord(String isRecord) {
        IsRecord = isRecord;
    }

    public String getStarted_Mobile() {
        return Started_Mobile;
    }

    public void setStarted_Mobile(String started_Mobile) {
        Started_Mobile = started_Mobile;
    }

    public String getRecipients_Mobile() {
        return Recipients_Mobile;
    }

    public void setRecipients_Mobile(String recipients_Mobile) {
        Recipients_Mobile = recipients_Mobile;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
