package app.dkd.com.dikuaidi.users.bean;

/**
 * The Param of ChangePassword; Gson writes the field names as the JSON keys.
 */
public class ForgetPwdbean {
    private String Mobile;
    private String Password;

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }
}
