/*
 * Carries Jobid, RMobile, Mobile and an int Limit behind plain accessors.
 */
package app.dkd.com.dikuaidi.phone.bean;

public class CalltimeBean {
    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors, and Limit defaults to 0.
     */
    String Jobid;
    String RMobile;
    String Mobile;
    int Limit;

    public String getJobid() {
        return Jobid;
    }

    public void setJobid(String jobid) {
        Jobid = jobid;
    }

    public String getRMobile() {
        return RMobile;
    }

    public void setRMobile(String RMobile) {
        this.RMobile = RMobile;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getLimit() {
        return Limit;
    }

    public void setLimit(int limit) {
        Limit = limit;
    }
}
