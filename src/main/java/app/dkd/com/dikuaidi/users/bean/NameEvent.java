package app.dkd.com.dikuaidi.users.bean;

/**
 * EventBus event: the courier's name or company was changed.
 */
public class NameEvent {
    private String name;
    private String company;

    public NameEvent(String name, String company) {
        this.name = name;
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }
}
