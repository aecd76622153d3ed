/*
 * Loads the courier's bill for the year and month that the BillListener supplies, and hands the
 * result back to that listener. getBill signals loading, builds a JSON request from the courier id
 * and token, and posts it as the single "Param" form field. The asynchronous callback refills the
 * shared list from the response's "Order" array and passes on the "DealNum" expense and input
 * totals. A network error or unexpected JSON yields the list with "0.0" totals, and a "TokenError"
 * result also triggers a remote-login prompt.
 */
package app.dkd.com.dikuaidi.storage.wallet.presenter;

import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.storage.wallet.bean.BillBean;
import app.dkd.com.dikuaidi.storage.wallet.view.BillListener;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Billpresenter {
    /**
     * Gets every callback and also supplies the Year and Month sent with each request.
     */
    private BillListener listener;
    /**
     * The same list instance is handed to showBill on every outcome. It is cleared whenever a
     * response or an error arrives.
     */
    private List<BillBean> list = new ArrayList<>();
    public Billpresenter(BillListener listener){
        this.listener = listener;
    }

    /**
     * Returns as soon as the request is queued; the outcome arrives later through exactly one of
     * the two callbacks below.
     */
    public void getBill() {
        listener.onLoading();
        JSONObject jsonObject = new JSONObject();
        /**
         * 传递的数据是用JSONObject来组装
         */
        String json = "";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("Year", listener.getYear());
            jsonObject.put("Month", listener.getMonth());
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            // If any put throws, json stays empty and the post below still goes out with an empty
            // Param.
            json = new String(jsonObject.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(Config.GetBill)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // showBill runs before onError. It gets zero totals and an empty list.
                        list.clear();
                        listener.showBill(list, "0.0", "0.0");
                        listener.onError();
                        Log.i("err", "请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("Result", response);
                        // Cleared first so that orders from an earlier call are not shown again
                        // with this response.
                        list.clear();
                        JSONObject resJsonObject = null;
                        try {
                            resJsonObject = new JSONObject(response);
                            // Expected shape:
                            // {"DealNum":{"Expense":..,"Input":..},"Order":[{...},...]}; any
                            // missing key throws and jumps to the catch.
                            JSONObject dealNumObject = resJsonObject.getJSONObject("DealNum");
                            String expense = dealNumObject.getString("Expense");
                            String input = dealNumObject.getString("Input");
                            JSONArray jsonArray = resJsonObject.getJSONArray("Order");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Long createTime = obj.getLong("createTime");
                                String dealInfo = obj.getString("dealInfo");
                                double dealNum = obj.getDouble("dealNum");
                                String dealType = obj.getString("dealType");
                                String orderId = obj.getString("orderId");
                                String status = obj.getString("status");
                                // The constructor order is dealType, dealInfo, dealNum, orderId,
                                // status, createTime, not the order the fields are read above.
                                BillBean billBean = new BillBean(dealType, dealInfo, dealNum, orderId, status, createTime);
                                list.add(billBean);
                            }
                            // Reached only after every order parsed, so the totals and the list
                            // always come from the same response.
                            listener.showBill(list, expense, input);
                        } catch (JSONException e) {
                            // Orders parsed before the failing one stay in the list given to
                            // showBill. On this path onError comes before showBill, the reverse of
                            // the network-error path.
                            listener.onError();
                            e.printStackTrace();
                            listener.showBill(list, "0.0", "0.0");
                            try {
                                // the response may not be JSON at all
                                if (resJsonObject != null && resJsonObject.getString("Result").equals("TokenError")) {
                                    listener.remoteLogin();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    }
                });
    }
}
