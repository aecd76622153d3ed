/*
 * Server reply that Feiyu parses with Gson. result is compared with the strings "true" and
 * "false", and the account id and password feed the connect call.
 */
package app.dkd.com.dikuaidi.phone.bean;

/**
 * 新建飞语SIP账号,接收自有服务器返回的数据
 */

public class FeiyuResultBean {
    public String result;       //返回的结果是否成功
    public String fyAccountPwd; //返回的密码
    public String fyAccountId;  //新建的飞语sip账号

    @Override
    public String toString() {
        return "FeiyuResultBean{" +
                "result='" + result + '\'' +
                ", fyAccountPwd='" + fyAccountPwd + '\'' +
                ", fyAccountId='" + fyAccountId + '\'' +
                '}';
    }
}
