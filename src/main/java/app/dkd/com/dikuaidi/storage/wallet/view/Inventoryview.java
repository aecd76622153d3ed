/*
 * View contract that receives a count string, log text, an adapter and failure or re-login
 * signals, and supplies a Context.
 */
package app.dkd.com.dikuaidi.storage.wallet.view;

import android.content.Context;
import android.widget.BaseAdapter;

public interface Inventoryview {
    /*显示今日件数*/
    void showSum(String sumcount);

    void showlog(String s);

    Context getcontext();


    void remoteLogin();

    void showfailedmoney();

    void  cachadapter(BaseAdapter adapter);
}
