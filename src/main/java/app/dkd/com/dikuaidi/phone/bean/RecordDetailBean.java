/*
 * Holds Started_Mobile, Rrecipients_Mobile and Token as strings, with direct accessors and no
 * checks.
 */
package app.dkd.com.dikuaidi.phone.bean;

public class RecordDetailBean {
    /**
     * Package-private fields, so code in this package can bypass the accessors, and all three read
     * as null until set.
     */
    String Started_Mobile;
    String Rrecipients_Mobile;
    String Token;

    public String getStarted_Mobile() {
        return Started_Mobile;
    }

    public void setStarted_Mobile(String started_Mobile) {
        Started_Mobile = started_Mobile;
    }

    public String getRrecipients_Mobile() {
        return Rrecipients_Mobile;
    }

    public void setRrecipients_Mobile(String rrecipients_Mobile) {
        Rrecipients_Mobile = rrecipients_Mobile;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
