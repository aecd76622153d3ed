package app.dkd.com.dikuaidi.messagecenter.bean;

/**
 * One welfare offer of the GetFuli reply. Field names keep the JSON key spelling, since Gson maps
 * by field name. Draw "1" means the offer can still be taken.
 */
public class FulisheBean {
    private String Address;
    private String CreateTime;
    private String DealNum;
    private String Draw;
    private String Type;
    private String Url;

    public String getAddress() {
        return Address;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getDealNum() {
        return DealNum;
    }

    public String getDraw() {
        return Draw;
    }

    public String getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }
}
