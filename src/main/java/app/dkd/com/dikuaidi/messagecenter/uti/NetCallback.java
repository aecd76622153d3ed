/*
 * Gives xUtils callbacks empty onCancelled and onFinished, so subclasses supply only onSuccess and
 * onError.
 */
package app.dkd.com.dikuaidi.messagecenter.uti;

import org.xutils.common.Callback;

public  abstract  class NetCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }


    @Override
    public void onFinished() {

    }
}
