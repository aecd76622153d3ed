/*
 * View contract for showing data, error messages and a re-login prompt.
 */
package app.dkd.com.dikuaidi.storage.wallet.view;

public interface Walletview {
    /* 展示数据 */
    void showdata();
    /*提示信息*/
    void errorDialog(String s);

    void remoteLogin();
}
