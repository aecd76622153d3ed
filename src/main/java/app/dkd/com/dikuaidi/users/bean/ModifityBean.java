package app.dkd.com.dikuaidi.users.bean;

/**
 * The Param of ChangeStation; Gson writes the field names as the JSON keys.
 */
public class ModifityBean {
    private String Brand;
    private String Name;
    private String District;
    private String Id;
    private String Token;

    public void setBrand(String Brand) {
        this.Brand = Brand;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }
}
