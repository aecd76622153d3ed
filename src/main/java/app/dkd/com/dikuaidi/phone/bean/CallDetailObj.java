/*
 * Mutable record for one call-detail entry, filled through setters and read back through getters,
 * with no logic of its own. CallDetailResultBean carries a list of these, and nothing here is
 * validated or converted.
 */
package app.dkd.com.dikuaidi.phone.bean;

public class CallDetailObj {

    private String IM_Account;
    /**
     * Both counts are held as strings, so any arithmetic needs the caller to parse them, and an
     * unset count reads as null rather than zero.
     */
    private String count_App;
    private String count_Net;
    /**
     * The creation time here and totaltime below are kept as raw strings, and no format is
     * enforced.
     */
    private String create_Time;
    private String jobID;
    private String method;
    private String recipients_Mobile;
    private String started_Mobile;
    private String mode;
    /**
     * id and type are primitive ints, so unlike the string fields they read as 0, not null, when
     * never set.
     */
    private int id;
    private int type;
    private String totaltime;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getIM_Account() {
        return IM_Account;
    }

    public void setIM_Account(String IM_Account) {
        this.IM_Account = IM_Account;
    }

    public String getCount_App() {
        return count_App;
    }

    public void setCount_App(String count_App) {
        this.count_App = count_App;
    }

    public String getCount_Net() {
        return count_Net;
    }

    public void setCount_Net(String count_Net) {
        this.count_Net = count_Net;
    }

    public String getCreate_Time() {
        return create_Time;
    }

    public void setCreate_Time(String create_Time) {
        this.create_Time = create_Time;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRecipients_Mobile() {
        return recipients_Mobile;
    }

    public void setRecipients_Mobile(String recipients_Mobile) {
        this.recipients_Mobile = recipients_Mobile;
    }

    public String getStarted_Mobile() {
        return started_Mobile;
    }

    public void setStarted_Mobile(String started_Mobile) {
        this.started_Mobile = started_Mobile;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
