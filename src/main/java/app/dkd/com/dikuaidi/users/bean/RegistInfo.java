/*
 * Plain mutable holder for registration input: personal, region, company and address strings, two
 * password fields, a verify value, a referring mobile and a BrandBean. Every field starts null.
 * Each getter returns exactly what its setter last stored, with no validation, trimming or
 * copying.
 */
package app.dkd.com.dikuaidi.users.bean;

public class RegistInfo {
    /**
     * pwd and rpwd are both stored as given. Nothing here checks that they match, so any
     * comparison is left to the caller.
     */
    private String namestr, sexstr, identystr, provincestr, citystr, distvictstr, compstr, addrstr, pwd, rpwd;

    public String getVertify() {
        return vertify;
    }

    public void setVertify(String vertify) {
        this.vertify = vertify;
    }

    private String vertify;
    /**
     * Package-private, so classes in this package can read or assign it directly as well as
     * through the accessors.
     */
    BrandBean latt;

    public BrandBean getLatt() {
        return latt;
    }

    public void setLatt(BrandBean latt) {
        this.latt = latt;
    }


    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRpwd() {
        return rpwd;
    }

    public void setRpwd(String rpwd) {
        this.rpwd = rpwd;
    }

    public String getCompstr() {
        return compstr;
    }

    public void setCompstr(String compstr) {
        this.compstr = compstr;
    }

    public String getAddrstr() {
        return addrstr;
    }

    public void setAddrstr(String addrstr) {
        this.addrstr = addrstr;
    }

    public String getNamestr() {
        return namestr;
    }

    public void setNamestr(String namestr) {
        this.namestr = namestr;
    }

    public String getSexstr() {
        return sexstr;
    }

    public void setSexstr(String sexstr) {
        this.sexstr = sexstr;
    }

    public String getIdentystr() {
        return identystr;
    }

    public void setIdentystr(String identystr) {
        this.identystr = identystr;
    }

    public String getProvincestr() {
        return provincestr;
    }

    public void setProvincestr(String provincestr) {
        this.provincestr = provincestr;
    }

    public String getCitystr() {
        return citystr;
    }

    public void setCitystr(String citystr) {
        this.citystr = citystr;
    }

    public String getDistvictstr() {
        return distvictstr;
    }

    public void setDistvictstr(String distvictstr) {
        this.distvictstr = distvictstr;
    }

    /**
     * Optional referring mobile that stays null unless setSpreadMobile is called.
     */
    private String spreadMobile;

    public String getSpreadMobile() {
        return spreadMobile;
    }

    public void setSpreadMobile(String spreadMobile) {
        this.spreadMobile = spreadMobile;
    }
}
