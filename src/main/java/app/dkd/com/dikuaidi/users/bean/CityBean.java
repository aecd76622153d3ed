package app.dkd.com.dikuaidi.users.bean;

import java.util.List;

/**
 * One city of Cityjson; Gson fills the fields from the keys "name" and "area".
 */
public class CityBean {
    private String name;
    private List<String> area;

    public String getName() {
        return name;
    }

    public List<String> getArea() {
        return area;
    }
}
