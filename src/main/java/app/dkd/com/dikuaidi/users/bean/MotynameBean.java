package app.dkd.com.dikuaidi.users.bean;

/**
 * The Param of ChangeRealName; Gson writes the field names as the JSON keys.
 */
public class MotynameBean {
    private String Id;
    private String RealName;
    private String Token;

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }
}
