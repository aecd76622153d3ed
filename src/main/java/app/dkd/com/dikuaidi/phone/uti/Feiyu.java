/*
 * Sets up a network phone call through the FYClient SDK in two stages. queryFeiyuAccount posts the
 * courier's phone number to the app server to get an SDK account. beginConnect then registers a
 * listener and connects with that account, and on success the listener opens IncallAct for a
 * result. The parsed server reply is kept in a field because the listener reads the account id
 * from it later. stopListen and disConnect undo the listener and the connection.
 */
package app.dkd.com.dikuaidi.phone.uti;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.phone.activity.IncallAct;
import app.dkd.com.dikuaidi.phone.bean.FeiyuAccountBean;
import app.dkd.com.dikuaidi.phone.bean.FeiyuResultBean;
import app.dkd.com.dikuaidi.uti.ProDialogUtil;
import app.dkd.com.dikuaidi.uti.ToastUtil;

import com.beltanex.sdk.FYClient;
import com.beltanex.sdk.FYClientListener;
import com.beltanex.sdk.FYError;
import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

/**
 * 支持飞语的网络电话
 *
 */

public class Feiyu {

    /**
     * The listener field remembers the last registered listener so stopListen can remove it. The
     * result bean field is shared between the HTTP callback and the connection listener.
     */
    Context context;
    ProDialogUtil proDialog;
    ProgressDialog progressDialog;
    FYClientListener clientlistener;
    FeiyuResultBean feiyuResultBean;

    public Feiyu(Context context) {
        this.context = context;
        proDialog = new ProDialogUtil(context);
        // Every new Feiyu runs init again on the SDK singleton with this context.
        FYClient.instance().init(context, "QDCA", true, true); // 初始化sdk

    }

    //申请通话
    public void queryFeiyuAccount(final String phonestr, final boolean record_state) {
        proDialog.showdialog("创建通道......");
        FeiyuAccountBean feiyuBean = new FeiyuAccountBean();
        // The request body is Gson JSON with a single info field, sent as the form parameter json.
        feiyuBean.info = BaseApplication.getCourier().getPhone();
        String json = new Gson().toJson(feiyuBean);
        Log.i("ccc", "准备的JSON" + json);
        OkHttpUtils.post()
                .url(Config.FeiyuHost)
                .addParams("json", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("ccc", "请求失败" + e.toString());
                        ToastUtil.showShortToast(context, "请求失败");
                        proDialog.dismissDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("ccc", "请求成功");
                        feiyuResultBean = new Gson().fromJson(response, FeiyuResultBean.class);
                        Log.i("ccc", "返回值解析：" + (feiyuResultBean == null ? null : feiyuResultBean.result));
                        // A null bean or null result throws inside the try and ends in the catch,
                        // which shows the same failure toast. A result other than true or false
                        // takes neither branch and leaves the dialog open.
                        try {
                            if (feiyuResultBean.result.equals("false")) {
                                ToastUtil.showShortToast(context, "通道创建失败,请稍后再试");
                                proDialog.dismissDialog();
                            } else if (feiyuResultBean.result.equals("true")) {
                                proDialog.changeDialog("通道已打开");
                                proDialog.changeDialog("准备建立连接...");
                                Log.i("ccc", "onresponce结束beginConnect开始执行");
                                beginConnect(feiyuResultBean.fyAccountId, feiyuResultBean.fyAccountPwd, phonestr, record_state);
                            }
                        } catch (Exception e) {
                            ToastUtil.showShortToast(context, "通道创建失败,请稍后再试");
                            proDialog.dismissDialog();
                        }

                    }
                });

    }

    //开始连接...
    private void beginConnect(String countId, String countPwd, final String phonestr, final boolean record_state) {
        Log.i("ccc", "beginConnect开始执行");
        // Each call removes the previous listener, then creates a new one and overwrites the field.
        stopListen();
        clientlistener = new FYClientListener() {

            @Override
            public void onConnectionSuccessful() {
                Log.i("ccc", "连接成功了");
                proDialog.changeDialog("连接建立成功");

                proDialog.dismissDialog();
                Intent intent = new Intent(context, IncallAct.class);
                intent.putExtra("phone", phonestr);
                intent.putExtra("record_state", record_state);
                // Read from the shared field, which holds the same account id that was passed into
                // this connect.
                intent.putExtra("fyAccountId", feiyuResultBean.fyAccountId);
                ((Activity) context).startActivityForResult(intent, 0);
            }

            @Override
            public void onConnectionFailed(FYError fyError) {
                Log.i("ccc", "连接失败:" + fyError);
                proDialog.changeDialog("连接建立失败");
                proDialog.dismissDialog();
            }
        };
        FYClient.addListener(clientlistener);
        // connect pairs the app-wide FeiYu_ID and FeiYu_Token with the per-courier account id and
        // password returned by the server.
        FYClient.instance().connect(BaseApplication.FeiYu_ID, BaseApplication.FeiYu_Token, countId, countPwd);
    }


    //   activity intent返回后记得去除监听
    public void stopListen() {
        // The field is not cleared after removal, so a later call removes the same listener again.
        if (clientlistener != null) {
            FYClient.removeListener(clientlistener);
            Log.i("ccc", "已经去除监听");
        }
    }

    //   activity intent返回后记得断开连接
    public void disConnect() {
        FYClient.instance().disconnect();
    }
}
