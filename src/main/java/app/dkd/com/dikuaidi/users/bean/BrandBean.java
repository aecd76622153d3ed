package app.dkd.com.dikuaidi.users.bean;

/**
 * A station (网点) from Regist_Latt; Id "0" marks a station the user typed in.
 */
public class BrandBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
