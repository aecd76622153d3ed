/*
 * Callbacks a view implements to receive template loading, list, save, delete and confirmation
 * results from TemplatePresenter.
 */
package app.dkd.com.dikuaidi.sendpieces.presenter;

import app.dkd.com.dikuaidi.sendpieces.bean.TemplateBean;

import java.util.List;

public interface TemplateViewLisitener {
    void onLoading();

    void onComplet(boolean isSucess, boolean isDelete, List<TemplateBean> list);

    void onOkComplet(boolean isSucess, String codeNum, String context);
}
