package app.dkd.com.dikuaidi.users.bean;

import java.util.List;

/**
 * One province of Cityjson; Gson fills the fields from the keys "name" and "city".
 */
public class ProvinceBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }
}
