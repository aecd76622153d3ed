/*
 * Fetches the welfare list for the logged-in courier and hands it to a MyFuliView. getData posts
 * the courier id and token as one JSON string and parses the reply as a JSON array of MyFuliBean.
 * It then calls onSuccess, or it calls onError when the request fails.
 */
package app.dkd.com.dikuaidi.storage.mywelfare.presenter;

import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.messagecenter.uti.NetCallback;
import app.dkd.com.dikuaidi.storage.mywelfare.bean.MyFuliBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyWelfarePresenter {
    MyFuliView mView;
    public  MyWelfarePresenter(MyFuliView mView) {
        this.mView = mView;
    }


    public void getData(){
        // Config.MyFuli is the endpoint, and the JSON goes in a single form field named Param,
        // holding CourierId and Token.
        RequestParams params=new RequestParams(Config.MyFuli);
        String param="";
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("CourierId", BaseApplication.getCourier().getId());
            jsonObject.put("Token",BaseApplication.getCourier().getToken());
            param=new String(jsonObject.toString().getBytes("utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("Param",param);
        x.http().post(params, new NetCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("LHZ",s);
                Gson gson=new Gson();
                // TypeToken keeps the generic List<MyFuliBean> type that erasure would otherwise
                // lose, so Gson builds beans rather than generic maps.
                List<MyFuliBean> list=gson.fromJson(s,new TypeToken<List<MyFuliBean>>(){}.getType());
                mView.onSuccess(list);

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mView.onError();

            }
        });
    }
    /**
     * MyWelfareActivity implements this interface.
     */
    public interface  MyFuliView{
        void onSuccess(List<MyFuliBean> list);
        void onError();
    }
}
