package app.dkd.com.dikuaidi.users.bean;

/**
 * The Param of SetArea; Gson writes the field names as the JSON keys.
 */
public class DeliveryJavabean {
    private String Mobile;
    private String Area;
    private String Token;

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setArea(String Area) {
        this.Area = Area;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }
}
