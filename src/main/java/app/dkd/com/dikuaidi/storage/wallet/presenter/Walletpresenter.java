/*
 * Fetches the courier's wallet, stores it in the shared BaseApplication.myWalletBean, and tells
 * the Walletview to redraw from it. The request carries only the courier id and token. A JSON
 * object carrying a "Result" field is treated as a status reply: "TokenError" prompts remote login
 * and any other status does nothing. Any other response is parsed by Gson as MyWalletBean.
 */
package app.dkd.com.dikuaidi.storage.wallet.presenter;

import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.storage.wallet.bean.MyWalletBean;
import app.dkd.com.dikuaidi.storage.wallet.view.Walletview;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Walletpresenter {
    public Walletview walletview ;

    public Walletpresenter(Walletview walletview){
        this.walletview = walletview ;
    }

    public void getMyWallet() {
        JSONObject jsonObject = new JSONObject();
        /**
         * 传递的数据是用JSONObject来组装
         */
        String json  = "";
        try {
            jsonObject.put("Id",BaseApplication.getCourier().getId());
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            json  = new String(jsonObject.toString().getBytes(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(Config.GetMyWallet)
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure is reported to the view. myWalletBean keeps its
                        // previous state.
                        Log.i("err","请求失败");
                        walletview.errorDialog("请求失败" + e.toString());
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx","钱包返回的值"+response);
                        String res = null;
                        try {
                            // A value that is not a JSON object fails the cast and also lands in
                            // the catch below.
                            JSONObject parms = (JSONObject) new JSONTokener(response).nextValue();
                            res = parms.getString("Result");
                            if(res.equals("TokenError")){
                                walletview.remoteLogin();
                            }

                        } catch (Exception e) {
                            // no "Result" field: the response is the wallet itself
                            try {
                                Gson gson = new Gson();
                                MyWalletBean myWalletBean = gson.fromJson(response, MyWalletBean.class);
                                // Shared state: Withdrawpresenter reads the account, password,
                                // Limit and Balance from this object.
                                BaseApplication.myWalletBean = myWalletBean;
                                walletview.showdata();
                            } catch (Exception e1) {
                                // Shown when Gson cannot build the bean or when showdata throws.
                                walletview.errorDialog("数据解析异常" + e1.toString());
                            }
                        }
                    }
                });
    }
}
