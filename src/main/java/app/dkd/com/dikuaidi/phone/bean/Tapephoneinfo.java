/*
 * Holds one call recording: when it was made, the number and address it belongs to, where to
 * stream it from, and when it expires, both in milliseconds and as text. It is Serializable so it
 * can travel as an Intent extra; PlayActivity reads it back under "info".
 */
package app.dkd.com.dikuaidi.phone.bean;

import java.io.Serializable;

/**
 * 一条通话录音
 */
public class Tapephoneinfo implements Serializable {
    /**
     * deadtime and maturitytime are set separately, and nothing here keeps the two in step.
     */
    private long deadtime;       //到期时间(毫秒)
    private String maturitytime; //到期时间
    private String recordDate;   //录音日期
    private String downloadurl;  //录音地址
    private String phone;
    private String address;

    public long getDeadtime() {
        return deadtime;
    }

    public void setDeadtime(long deadtime) {
        this.deadtime = deadtime;
    }

    public String getMaturitytime() {
        return maturitytime;
    }

    public void setMaturitytime(String maturitytime) {
        this.maturitytime = maturitytime;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // deadtime is left out of the text.
        return "Tapephoneinfo{" + recordDate + ", " + phone + ", " + address + ", " + maturitytime + ", " + downloadurl + "}";
    }
}
