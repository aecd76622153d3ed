package app.dkd.com.dikuaidi.sendpieces.bean;

import java.util.List;

/**
 * Body of DeliveryList_Resend. Gson writes it, so the field names are the JSON keys. Title is
 * "Message" for an SMS resend and "Voice" for a call.
 */
public class DeliveryResendBean {

    private String Id;
    private String Token;
    private List<ResendBean> Info;
    private String Title;

    public void setId(String id) {
        Id = id;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setInfo(List<ResendBean> info) {
        Info = info;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
