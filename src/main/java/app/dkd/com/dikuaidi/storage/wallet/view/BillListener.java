/*
 * View contract that supplies the year and month to query and receives bills, loading, error or
 * re-login signals.
 */
package app.dkd.com.dikuaidi.storage.wallet.view;

import app.dkd.com.dikuaidi.storage.wallet.bean.BillBean;

import java.util.List;

public interface BillListener {
    void showBill(List<BillBean> billBeanList, String year, String month);
   void  onLoading();

    String getYear();

    String getMonth();
   void  onError();

    void remoteLogin();
}
