/*
 * Public-field holder for three shelf parts, a waybill number and shelflast4; toString reports
 * every field except shelflast4, so that value never shows in its text.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

public class AiseInfo {
    public String shelfnum;
    public String shelfnum2;
    public String shelfnum3;
    public String waybillnum;
    public String shelflast4;

    @Override
    public String toString() {
        return "AiseInfo{" +
                "shelfnum='" + shelfnum + '\'' +
                ", shelfnum2='" + shelfnum2 + '\'' +
                ", shelfnum3='" + shelfnum3 + '\'' +
                ", waybillnum='" + waybillnum + '\'' +
                '}';
    }
}
