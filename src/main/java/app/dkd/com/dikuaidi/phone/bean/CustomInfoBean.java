package app.dkd.com.dikuaidi.phone.bean;

/**
 * 客户头像和姓名（GetUserInfo 返回值）; the field names are the JSON keys.
 */
public class CustomInfoBean {
    private String IMG;
    private String UserName;

    public String getIMG() {
        return IMG;
    }

    public String getUserName() {
        return UserName;
    }
}
