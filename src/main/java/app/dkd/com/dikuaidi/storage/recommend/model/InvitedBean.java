package app.dkd.com.dikuaidi.storage.recommend.model;

/**
 * One person invited by the courier (GetInvite): phone, time in ms, IsBinding "0" registered,
 * "1" not yet.
 */
public class InvitedBean {
    private String Mobile;
    private Long CreateTime;
    private String IsBinding;

    public String getMobile() {
        return Mobile;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public String getIsBinding() {
        return IsBinding;
    }
}
