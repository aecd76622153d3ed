/*
 * Callbacks a search-result screen implements to receive CommunicationBean records, errors and a
 * loading signal.
 */
package app.dkd.com.dikuaidi.sendpieces.presenter;

import app.dkd.com.dikuaidi.sendpieces.bean.CommunicationBean;

import java.util.List;

public interface SearchListViewListener {
     void showList(List<CommunicationBean> list);
     String getOddNum();
    void onError();
    void onLoading();
}
