/*
 * Looks up a number on the server and shows the matching CommunicationBean records through a
 * SearchListViewListener. getData clears the shared list and posts the courier's Id and Token plus
 * the number as Param. It then parses the reply as a top-level JSON array and calls showList. A
 * request counter ensures that only the reply to the latest getData fills the list.
 */
package app.dkd.com.dikuaidi.sendpieces.presenter;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.sendpieces.bean.CommunicationBean;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListPresenter {
    /**
     * The result list is passed to showList by reference, and each getData clears it before
     * sending.
     */
    List<CommunicationBean> list = new ArrayList<>();
    private SearchListViewListener listener;
    /**
     * Holds the sequence number of the latest getData call; a reply carrying a different number is
     * dropped.
     */
    private int requestSeq;
    public SearchListPresenter(SearchListViewListener lisinter){
        this.listener = lisinter;
    }
    public void getData(String Num){
        listener.onLoading();
        list.clear();
        // Example: two quick searches take seq 1 and 2; if reply 1 arrives last, 1 != 2, so it is
        // ignored and the list keeps reply 2's items.
        final int seq = ++requestSeq;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("Token",BaseApplication.getCourier().getToken());
            jsonObject.put("Num",Num);
            String json = new String(jsonObject.toString().getBytes(),"utf-8");
            OkHttpUtils.post().url(Config.SearchList).addParams("Param",json).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Failures are passed on without the counter check, so a failure from
                            // an earlier request also reaches the view.
                            listener.onError();

                        }

                        @Override
                        public void onResponse(String response) {
                            if (seq != requestSeq) {
                                return;
                            }
                            Gson gson = new Gson();
                            try {

                                // The reply must be a JSON array; an object or other text throws
                                // JSONException, which leads to onError with no showList.
                                JSONArray jsonArray = new JSONArray(response);
                               for (int i = 0;i<jsonArray.length();i++){
                                   JSONObject object = (JSONObject) jsonArray.get(i);
                                   String objStr = new String(object.toString().getBytes(),
                                           "utf-8");
                                   CommunicationBean communicationBean = gson.fromJson(objStr,
                                           CommunicationBean.class);
                                   list.add(communicationBean);
                               }
                                // An empty array shows an empty list.
                                listener.showList(list);
                            } catch (JSONException e) {
                                // Records parsed before the failure stay in the list but are not
                                // shown.
                                listener.onError();
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            listener.onError();
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
