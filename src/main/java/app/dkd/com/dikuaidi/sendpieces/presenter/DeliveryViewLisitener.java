/*
 * Callbacks a delivery screen implements: it supplies the query date and receives list results,
 * loading, error and resend outcomes.
 */
package app.dkd.com.dikuaidi.sendpieces.presenter;

import app.dkd.com.dikuaidi.sendpieces.bean.DeliveryMessageBean;

import java.util.List;

public interface DeliveryViewLisitener {
    void show(List<DeliveryMessageBean> readList,List<DeliveryMessageBean> noreadList);
    void onLoading(String... message);
    String getDate();
    String getSearchTxt();
    void onError();
    void onResend(String result);
}
