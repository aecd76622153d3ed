/*
 * Mutable holder wrapping one ProvinceBean, which stays null until the setter is called.
 */
package app.dkd.com.dikuaidi.users.bean;

public class PcdBean {
    ProvinceBean provinceBean;

    public ProvinceBean getProvinceBean() {
        return provinceBean;
    }

    public void setProvinceBean(ProvinceBean provinceBean) {
        this.provinceBean = provinceBean;
    }
}
