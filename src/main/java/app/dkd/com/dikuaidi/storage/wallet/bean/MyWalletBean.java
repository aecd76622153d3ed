/*
 * Carries wallet account data as public string fields, covering the balance and totals, the AliPay
 * account fields, per-service prices and a Limit value, with no parsing or validation. Every
 * value, amounts included, is a String, so callers must parse numbers themselves and handle null
 * or non-numeric text.
 */
package app.dkd.com.dikuaidi.storage.wallet.bean;

public class MyWalletBean {
    public String AliPayAccount;
    public String Communicate;
    public String Balance;
    public String Income;
    public String Expense;
    public String ExoressFee;
    public String RedBag;
    public String Bonus;
    public String Withdraws;
    public String Order;
    public String Url;
    public String AliPayName;
    public String AliPayPassword;
    public String MsgPrice;
    public String NetPhonePrice;
    public String PhonePrice;
    public String WechatPrice;
    public String YunPrice;
    public String Limit;

    @Override
    public String toString() {
        return "MyWalletBean{" +
                "AliPayAccount='" + AliPayAccount + '\'' +
                ", Communicate='" + Communicate + '\'' +
                ", Balance='" + Balance + '\'' +
                ", Income='" + Income + '\'' +
                ", Expense='" + Expense + '\'' +
                ", ExoressFee='" + ExoressFee + '\'' +
                ", RedBag='" + RedBag + '\'' +
                ", Bonus='" + Bonus + '\'' +
                ", Withdraws='" + Withdraws + '\'' +
                ", Order='" + Order + '\'' +
                ", Url='" + Url + '\'' +
                ", AliPayName='" + AliPayName + '\'' +
                ", AliPayPassword='" + AliPayPassword + '\'' +
                ", MsgPrice='" + MsgPrice + '\'' +
                ", NetPhonePrice='" + NetPhonePrice + '\'' +
                ", PhonePrice='" + PhonePrice + '\'' +
                ", WechatPrice='" + WechatPrice + '\'' +
                ", YunPrice='" + YunPrice + '\'' +
                ", Limit='" + Limit + '\'' +
                '}';
    }
}
