/*
 * Loads a courier's delivery message list, searches it by number, and resends selected messages,
 * reporting each outcome through a DeliveryViewLisitener. getData and onSearch both post a JSON
 * Param with the courier's Id and Token. They split the reply's NoRead and Readed arrays into the
 * two shared lists and hand those lists to show(). The two methods share one request counter, so
 * whichever request was issued last owns the lists, and the other request's late callbacks are
 * dropped. resendMessage does not use that counter and reports the server's Result string, or
 * Error, through onResend.
 */
package app.dkd.com.dikuaidi.sendpieces.presenter;

import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.sendpieces.bean.DeliveryMessageBean;
import app.dkd.com.dikuaidi.sendpieces.bean.DeliveryResendBean;
import app.dkd.com.dikuaidi.sendpieces.bean.ResendBean;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryPresenter {
    /**
     * Receives the loading, list, error and resend callbacks from all three request methods.
     */
    private DeliveryViewLisitener lisitener;
    public DeliveryPresenter(DeliveryViewLisitener lisitener){
        this.lisitener = lisitener;
    }
    /**
     * Holds the items from the reply's Readed array. The same list objects are passed to show(),
     * so the clear() at the start of the next getData or onSearch also empties what the view was
     * given.
     */
    List<DeliveryMessageBean> readList = new ArrayList<>();
    /**
     * Holds the items from the reply's NoRead array and is shared with the view in the same way as
     * readList.
     */
    List<DeliveryMessageBean> noreadList = new ArrayList<>();
    /** Number of the latest list request; callbacks of earlier requests are ignored. */
    private int requestSeq;
    /**
     * Turns each selected message into a ResendBean and wraps them with the courier's Id, Token
     * and a title of Message or Voice, chosen by isMessage, then posts the JSON as Param. An empty
     * list is still posted, with an empty Info array.
     */
    public void resendMessage(List<DeliveryMessageBean> list,boolean isMessage){
        lisitener.onLoading("正在重发...");
        List<ResendBean> resendBeanList = new ArrayList<>();
        for (DeliveryMessageBean bean:list){
            ResendBean resendBean = new ResendBean();
            // Appending "" turns the id into its text form, e.g. an id of 1024 becomes "1024"; the
            // model id below is converted the same way.
            resendBean.setMessageId(bean.getId_Message() + "");
            resendBean.setMobile(bean.getMobile());
            resendBean.setModelID(bean.getID_Model()+"");
            resendBean.setOrder_SN(bean.getOrder_SN());
            resendBean.setMessagecode(bean.getMessagecode());
            resendBeanList.add(resendBean);
        }
        DeliveryResendBean dBean = new DeliveryResendBean();
        Gson gson = new Gson();
        dBean.setId(BaseApplication.getCourier().getId());
        dBean.setToken(BaseApplication.getCourier().getToken());
        dBean.setInfo(resendBeanList);
        if(isMessage) {
            dBean.setTitle("Message");
        }else {
            dBean.setTitle("Voice");
        }
        String parm = gson.toJson(dBean);
        // log only the resent items, never the token
        Log.i("LHZ","重发短信的内容："+gson.toJson(resendBeanList));
        // Uses the same 20000 value for the connect, read and write timeouts, while the list and
        // search requests below keep the client's defaults.
        OkHttpUtils.post().
                url(Config.DeliveryList_Resend).
                addParams("Param", parm)
                .build().
                connTimeOut(20000l).
                readTimeOut(20000l).
                writeTimeOut(20000l).
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure is reported with the same Error string as an
                        // unparsable reply, so the view sees both cases alike.
                        lisitener.onResend("Error");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object with a Result key, and its value is
                            // passed to the view unchanged.
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("Result");
                            lisitener.onResend(result);
                        } catch (JSONException e) {
                            lisitener.onResend("Error");
                            e.printStackTrace();
                        }

                    }
                });

    }
    /**
     * Fetches the courier's list for the date that the view returns from getDate().
     */
    public void getData(String... strings){
        lisitener.onLoading();
        // Incrementing the counter before clearing marks every earlier list or search request as
        // stale. Example: getData takes seq 1 and onSearch then takes seq 2; if the getData reply
        // arrives afterwards, 1 != 2, so it returns without touching the lists.
        final int seq = ++requestSeq;
        // Because the lists are cleared here and not in the callback, they stay empty while the
        // request is in flight.
        readList.clear();
        noreadList.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id",BaseApplication.getCourier().getId());
            jsonObject.put("Time",lisitener.getDate());
            jsonObject.put("Token",BaseApplication.getCourier().getToken());
            // Encodes with the platform charset and decodes as UTF-8; Android's default charset is
            // UTF-8, so the text comes back unchanged.
            String json = new String(jsonObject.toString().getBytes(),"utf-8");
            OkHttpUtils.post().url(Config.GetDelivery).addParams("Param",json).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A failure from an older request must not overwrite the result of the
                            // newer one.
                            if (seq != requestSeq) return;

                            // The view first gets the lists, still empty after the clear, and then
                            // the error signal.
                            lisitener.show(readList,noreadList);
                            lisitener.onError();

                        }

                        @Override
                        public void onResponse(String response) {
                            if (seq != requestSeq) return;
                            Log.i("LHZ","派件列表返回值："+response);
                            Gson gson = new Gson();
                            try {
                                JSONObject object = new JSONObject(response);
                                // getJSONArray throws JSONException when a key is missing or is
                                // not an array, which sends control to the catch below.
                                JSONArray noRead = object.getJSONArray("NoRead");
                                JSONArray read = object.getJSONArray("Readed");
                                // Each element is mapped onto a DeliveryMessageBean by Gson, and
                                // unread items are added in reply order.
                                if(null != noRead &&  noRead.length() != 0) {
                                    for (int i = 0;i<noRead.length();i++){
                                        JSONObject objnoRead = (JSONObject) noRead.get(i);
                                        String objNoreadStr =new String(objnoRead.toString().getBytes(),"utf-8");
                                        DeliveryMessageBean noredbean  = gson.fromJson(objNoreadStr, DeliveryMessageBean.class);
                                        noreadList.add(noredbean);
                                    }
                                }
                                if(null != read && read.length() != 0) {
                                    for (int i = 0;i<read.length();i++){
                                        JSONObject objRead = (JSONObject) read.get(i);
                                        String objreadStr =new String(objRead.toString().getBytes(),"utf-8");
                                        DeliveryMessageBean redbean  = gson.fromJson(objreadStr, DeliveryMessageBean.class);
                                        readList.add(redbean);
                                    }
                                }

                                // Both lists are shown in one call, so a reply with two empty
                                // arrays shows two empty lists with no error.
                                lisitener.show(readList,noreadList);

                            } catch (JSONException e) {
                                // If parsing fails midway, the items already added stay in the
                                // lists and are shown along with the error.
                                e.printStackTrace();
                                lisitener.show(readList,noreadList);
                                lisitener.onError();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            // This path is reached when building the request JSON fails, so nothing was sent, and
            // the view gets the cleared lists plus the error.
            lisitener.show(readList,noreadList);
            lisitener.onError();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as getData but sends the typed Number instead of Time, to the search
     * endpoint. Because it shares requestSeq, a search supersedes a pending list load and vice
     * versa.
     */
    public void onSearch(String num){
        lisitener.onLoading();
        final int seq = ++requestSeq;
        readList.clear();
        noreadList.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id",BaseApplication.getCourier().getId());
            jsonObject.put("Number",num);
            jsonObject.put("Token",BaseApplication.getCourier().getToken());
            String json = new String(jsonObject.toString().getBytes(),"utf-8");
            OkHttpUtils.post().url(Config.SearchDeliveryList).addParams("Param",json).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (seq != requestSeq) return;

                            lisitener.show(readList,noreadList);
                            lisitener.onError();

                        }

                        @Override
                        public void onResponse(String response) {
                            if (seq != requestSeq) return;
                            Gson gson = new Gson();
                            try {
                                JSONObject object = new JSONObject(response);
                                // Expects the same NoRead/Readed reply shape as the list request.
                                JSONArray noRead = object.getJSONArray("NoRead");
                                JSONArray read = object.getJSONArray("Readed");
                                if(null != noRead &&  noRead.length() != 0) {
                                    for (int i = 0;i<noRead.length();i++){
                                        JSONObject objnoRead = (JSONObject) noRead.get(i);
                                        String objNoreadStr =new String(objnoRead.toString().getBytes(),"utf-8");
                                        DeliveryMessageBean noredbean  = gson.fromJson(objNoreadStr, DeliveryMessageBean.class);
                                        noreadList.add(noredbean);
                                    }
                                }
                                if(null != read && read.length() != 0) {
                                    for (int i = 0;i<read.length();i++){
                                        JSONObject objRead = (JSONObject) read.get(i);
                                        String objreadStr =new String(objRead.toString().getBytes(),"utf-8");
                                        DeliveryMessageBean redbean  = gson.fromJson(objreadStr, DeliveryMessageBean.class);
                                        readList.add(redbean);
                                    }
                                }

                                lisitener.show(readList,noreadList);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Items parsed before the failure are shown together with the
                                // error.
                                lisitener.show(readList,noreadList);
                                lisitener.onError();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            // Building the JSON failed, so no request was sent.
            lisitener.show(readList,noreadList);
            lisitener.onError();
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
