/*
 * Row data for the count list adapter: money and time, both text.
 */
package app.dkd.com.dikuaidi.storage.wallet.bean;

public class ContactlistBean {
    public String money;
    public String time;
}
