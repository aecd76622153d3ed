/*
 * Holds three strings, Sessionid, IMG and jobID, behind plain getters and setters. Values are
 * stored exactly as passed, with no checks, and read as null until set.
 */
package app.dkd.com.dikuaidi.phone.bean;

public class LimitCallTime {
    private String Sessionid;
    private String IMG;
    private String jobID;

    public String getSessionid() {
        return Sessionid;
    }

    public void setSessionid(String sessionid) {
        Sessionid = sessionid;
    }

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String IMG) {
        this.IMG = IMG;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }
}
