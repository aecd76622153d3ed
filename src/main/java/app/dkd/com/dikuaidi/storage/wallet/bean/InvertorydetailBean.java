/*
 * Carries one record as seven public string fields with no validation. Because it is Serializable,
 * Java serialization writes and restores all seven fields together.
 */
package app.dkd.com.dikuaidi.storage.wallet.bean;

import java.io.Serializable;

public class InvertorydetailBean implements Serializable{
    public String Communicate;
    public String NetPhoneCount;
    public String PhoneCount;
    public String Time;
    public String WechatCount;
    public String YunCount;
    public String msgCount;

    @Override
    public String toString() {
        return "InvertorydetailBean{" +
                "Communicate='" + Communicate + '\'' +
                ", NetPhoneCount='" + NetPhoneCount + '\'' +
                ", PhoneCount='" + PhoneCount + '\'' +
                ", Time='" + Time + '\'' +
                ", WechatCount='" + WechatCount + '\'' +
                ", YunCount='" + YunCount + '\'' +
                ", msgCount='" + msgCount + '\'' +
                '}';
    }
}
