/*
 * Plain holder for one welfare entry as the MyFuli request returns it. Gson fills the fields by
 * name, so the capitalized field names must match the keys in the response JSON.
 */
package app.dkd.com.dikuaidi.storage.mywelfare.bean;

public class MyFuliBean {
    /**
     * Activity is the row's status text, Address is the page base that the activity appends
     * ?Param= to, and Url is the image address.
     */
    private String Activity;
    private String Address;
    private String CourierId;
    private String Mobile;
    private String Type;
    private String Url;

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String Activity) {
        this.Activity = Activity;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getCourierId() {
        return CourierId;
    }

    public void setCourierId(String CourierId) {
        this.CourierId = CourierId;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
