package app.dkd.com.dikuaidi.messagecenter.bean;

/**
 * One row of the message centre: icon, title and detail, the last call (name, phone, time) for the
 * call-record row, the index the click switches on, and whether the row may show the badge.
 */
public class MesCenterInfo {
    private int titleIcon;
    private String title;
    private String title_detail;
    private String namelast;
    private String phonelast;
    private String timelast;
    private int index;
    private boolean haspromot;

    public int getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_detail() {
        return title_detail;
    }

    public void setTitle_detail(String title_detail) {
        this.title_detail = title_detail;
    }

    public String getNamelast() {
        return namelast;
    }

    public void setNamelast(String namelast) {
        this.namelast = namelast;
    }

    public String getPhonelast() {
        return phonelast;
    }

    public void setPhonelast(String phonelast) {
        this.phonelast = phonelast;
    }

    public String getTimelast() {
        return timelast;
    }

    public void setTimelast(String timelast) {
        this.timelast = timelast;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHaspromot() {
        return haspromot;
    }

    public void setHaspromot(boolean haspromot) {
        this.haspromot = haspromot;
    }
}
