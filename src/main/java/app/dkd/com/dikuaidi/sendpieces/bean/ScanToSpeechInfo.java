/*
 * Public-field holder for two shelf parts, a mode_scan_index, a phone, an oddnumber and
 * shelflast4. Because the fields are public, callers may use them directly or through the
 * accessors.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

/**
 * 漫步扫描货架号接口，联系方式，运单号码实体类
 */

public class ScanToSpeechInfo {
    public String shelf;
    public String shelf1;
    public String mode_scan_index;
    public String phone;
    public String oddnumber;
    /**
     * Has no getter or setter and is left out of toString, so it is reached only through the
     * public field.
     */
    public String shelflast4;

    public String getMode_scan_index() {
        return mode_scan_index;
    }

    public void setMode_scan_index(String mode_scan_index) {
        this.mode_scan_index = mode_scan_index;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOddnumber() {
        return oddnumber;
    }

    public void setOddnumber(String oddnumber) {
        this.oddnumber = oddnumber;
    }

    public String getShelf() {
        return shelf;
    }

    public void setShelf(String shelf) {
        this.shelf = shelf;
    }

    public String getShelf1() {
        return shelf1;
    }

    public void setShelf1(String shelf1) {
        this.shelf1 = shelf1;
    }

    /**
     * Prints five of the six fields; shelflast4 is left out.
     */
    @Override
    public String toString() {
        return "ScanToSpeechInfo{" +
                "shelf='" + shelf + '\'' +
                ", shelf1='" + shelf1 + '\'' +
                ", mode_scan_index='" + mode_scan_index + '\'' +
                ", phone='" + phone + '\'' +
                ", oddnumber='" + oddnumber + '\'' +
                '}';
    }
}
