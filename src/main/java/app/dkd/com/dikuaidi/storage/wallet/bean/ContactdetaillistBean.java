/*
 * Row data for the detail adapter: drawable id, kind label, money text.
 */
package app.dkd.com.dikuaidi.storage.wallet.bean;

public class ContactdetaillistBean {
    public int resid;
    public String kind;
    public String money;
}
