/*
 * Holds one record with a name, a numeric id, a mobile number, an IMG string and an IM_Account
 * string, read and written through plain getters and setters.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

public class SendListReadBean {

    private String Name;
    private int Id;
    private String Mobile;
    private String IMG;
    private String IM_Account;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String IMG) {
        this.IMG = IMG;
    }

    public String getIM_Account() {
        return IM_Account;
    }

    public void setIM_Account(String IM_Account) {
        this.IM_Account = IM_Account;
    }

    @Override
    public String toString() {
        // Fields are printed as stored, so unset strings show as null: for example new
        // SendListReadBean(3, "x") prints Name='null', Id=3, Mobile='x', IMG='null',
        // IM_Account='null'.
        return "SendListReadBean{" +
                "Name='" + Name + '\'' +
                ", Id=" + Id +
                ", Mobile='" + Mobile + '\'' +
                ", IMG='" + IMG + '\'' +
                ", IM_Account='" + IM_Account + '\'' +
                '}';
    }

    /**
     * This is the only constructor, so there is no no-argument form. It sets only Id and Mobile,
     * and Name, IMG and IM_Account stay null until their setters are called.
     */
    public SendListReadBean(int id, String mobile) {
        Id = id;
        Mobile = mobile;
    }
}
