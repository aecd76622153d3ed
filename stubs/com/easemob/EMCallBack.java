// Stand-in for the EaseMob chat service SDK (com.easemob): the result callback of login and send.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
