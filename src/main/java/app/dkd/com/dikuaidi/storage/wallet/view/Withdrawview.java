/*
 * View contract that supplies a Context and the entered amount, and receives notices and re-login
 * prompts.
 */
package app.dkd.com.dikuaidi.storage.wallet.view;

import android.content.Context;

public interface Withdrawview {
    /*提示信息*/
    void shownotice(String info);

    Context getcurrentcontext();

    String getpaymoney();

    void remoteLogin();
}
