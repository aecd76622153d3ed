package app.dkd.com.dikuaidi.phone.bean;

/**
 * 派件通话列表请求; Gson turns the field names into the JSON keys.
 */
public class CallListRequestBean {
    private String Id;
    private Long MessageTime;
    private String Token;

    public void setId(String id) {
        Id = id;
    }

    public void setMessageTime(Long messageTime) {
        MessageTime = messageTime;
    }

    public void setToken(String token) {
        Token = token;
    }
}
