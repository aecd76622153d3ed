// Stand-in for the private library com.brinozo.vnCommon's StringCallback: the reply body as a
// String, or the failure; RequestCall calls both on the main thread.
package com.brinozo.vnCommon.okHttpUtils.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
