/*
 * Request body: Feiyu.queryFeiyuAccount fills info and serializes it with Gson.
 */
package app.dkd.com.dikuaidi.phone.bean;

/**
 * 新建飞语SIP账号
 */

public class FeiyuAccountBean {
    public String info;    //手机号码
}
