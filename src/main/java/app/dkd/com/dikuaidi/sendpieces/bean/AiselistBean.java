/*
 * Two public String fields, Numcoder and Messagecode, with no behavior.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

public class AiselistBean {
    public String Numcoder;
    public String Messagecode;
}
