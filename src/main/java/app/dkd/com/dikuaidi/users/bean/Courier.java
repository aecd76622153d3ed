/*
 * Holds the logged-in courier's profile, login token and id, IM account and pick-up time as
 * strings, plus a verification state that starts at "0". Most fields have both a getter and a
 * setter, but sex and pwd can only be set.
 */
package app.dkd.com.dikuaidi.users.bean;

/**
 * The logged-in courier.
 */
public class Courier {
    /**
     * All fields start as null apart from isChecked.
     */
    private String company, sex, name, lattioc_point, count, area, headphoto, token, id, phone, pwd,
            IM_Account, IM_Password, pickUpTime;
    // "0" not verified, "1" under review, "2" rejected, "3" verified
    private String isChecked = "0";

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * There is no getter for sex, so the value is stored but never read here.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLattioc_point() {
        return lattioc_point;
    }

    public void setLattioc_point(String lattioc_point) {
        this.lattioc_point = lattioc_point;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * There is no getter for pwd, so it is only written.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getIM_Account() {
        return IM_Account;
    }

    public void setIM_Account(String IM_Account) {
        this.IM_Account = IM_Account;
    }

    public String getIM_Password() {
        return IM_Password;
    }

    public void setIM_Password(String IM_Password) {
        this.IM_Password = IM_Password;
    }

    /**
     * Returns "0" until a state is set.
     */
    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    @Override
    public String toString() {
        // Leaves out sex, headphoto, token, pwd, the IM account and password, and pickUpTime.
        return "Courier{company=" + company + ", name=" + name + ", lattioc_point=" + lattioc_point + ", count=" + count
                + ", area=" + area + ", id=" + id + ", phone=" + phone + ", isChecked=" + isChecked + "}";
    }
}
