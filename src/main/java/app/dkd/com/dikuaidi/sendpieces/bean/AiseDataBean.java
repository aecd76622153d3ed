/*
 * Public-field holder pairing request metadata strings with a list of AiselistBean entries.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

import java.util.List;

public class AiseDataBean {
    public String ModelID;
    public String CreateTime;
    public String Token;
    public String CourierID;
    public List<AiselistBean> Info;
}
