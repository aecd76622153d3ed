/*
 * Fetches a courier's records for a given year and month and shows them through an Inventoryview.
 * querdata posts the courier id, token and both period strings. A "TokenError" result prompts
 * remote login; any other response is parsed by Gson into an InvertoryBean whose detail entries
 * become ContactlistBean rows in a CountlistAdapter, alongside the sum. The parsed bean is kept in
 * a field so that itemclick can open InventoryDetailActivity with the entry at the tapped
 * position, which requires an earlier successful querdata.
 */
package app.dkd.com.dikuaidi.storage.wallet.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.storage.wallet.InventoryDetailActivity;
import app.dkd.com.dikuaidi.storage.wallet.adapter.CountlistAdapter;
import app.dkd.com.dikuaidi.storage.wallet.bean.ContactlistBean;
import app.dkd.com.dikuaidi.storage.wallet.bean.InvertoryBean;
import app.dkd.com.dikuaidi.storage.wallet.bean.InvertorydetailBean;
import app.dkd.com.dikuaidi.storage.wallet.view.Inventoryview;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Inventorypresenter {

    Inventoryview inventoryview ;
    /**
     * Null until the first successful response and replaced on each later one. The failure paths
     * install an empty adapter but leave this field as it was.
     */
    InvertoryBean invertoryBean ;

    public Inventorypresenter(Inventoryview inventoryview) {
        this.inventoryview = inventoryview ;
    }

    /**
     * time_1 is sent as "Year" and time_2 as "Month", unchanged.
     */
    public void querdata(String time_1 , String time_2) {
        JSONObject jsonObject = new JSONObject();
        /**
         * 传递的数据是用JSONObject来组装
         */
        String json  = "";
        try {
            jsonObject.put("Id",BaseApplication.getCourier().getId());
            jsonObject.put("Year",time_1);
            jsonObject.put("Month",time_2);
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            json  = new String(jsonObject.toString().getBytes(),"utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(Config.GetCommunicateOrder)
                .addParams("Param",json)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                            Log.i("err","请求失败");
                            inventoryview.showfailedmoney();
                            // An empty adapter replaces any earlier rows, so the list no longer
                            // shows data from a previous query.
                            inventoryview.cachadapter(new CountlistAdapter(inventoryview.getcontext(), new ArrayList<ContactlistBean>()));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx","清单返回的值"+response);
                        List<ContactlistBean> lists ;
                        try {
                            // A response that is not a JSON object fails here or in the cast, and
                            // the catch below shows the failed state.
                            JSONObject parms = (JSONObject) new JSONTokener(response).nextValue();
                            // A missing "Result" also throws; any value other than "TokenError"
                            // takes the Gson path.
                            String res = parms.getString("Result");
                            if(res.equals("TokenError")){
                                inventoryview.remoteLogin();
                            }else {
                                invertoryBean = new Gson().fromJson(response, InvertoryBean.class);
                                inventoryview.showSum(invertoryBean.Sum);
                                lists = new ArrayList<>();
                                // One row per detail entry, in server order, so a row position
                                // equals the index in invertoryBean.Result that itemclick reads.
                                for (InvertorydetailBean result : invertoryBean.Result) {
                                    ContactlistBean contactlistBean = new ContactlistBean();
                                    contactlistBean.money = result.Communicate;
                                    contactlistBean.time = result.Time;
                                    lists.add(contactlistBean);
                                }
                                CountlistAdapter cadapter = new CountlistAdapter(inventoryview.getcontext(), lists);
                                inventoryview.cachadapter(cadapter);
                            }
                        } catch (Exception e) {
                            inventoryview.showfailedmoney();
                            lists = new ArrayList<>();
                            CountlistAdapter cadapter = new CountlistAdapter(inventoryview.getcontext(), lists);
                            inventoryview.cachadapter(cadapter);
                        }
                        // Runs after every response path, including TokenError and the catch, but
                        // never after onError.
                        inventoryview.showlog("查询成功");
                    }
                });
    }

    /**
     * position must be a valid index into invertoryBean.Result, and the view's context must be an
     * Activity for the cast.
     */
    public void itemclick(int position){
        Activity activity = ((Activity) inventoryview.getcontext());
        Intent intent = new Intent(activity, InventoryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", invertoryBean.Result.get(position));
        intent.putExtras(bundle);
        inventoryview.getcontext().startActivity(intent);
    }
}
