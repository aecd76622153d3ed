/*
 * Fetches a list of FulisheBean items for the view given to the constructor. getData builds a JSON
 * object holding the courier's token and sends it in the form field Param with an xUtils POST. On
 * success Gson parses the body as a JSON array and passes the list to FulisheView.onSuccess. A
 * failed request calls onError instead.
 */
package app.dkd.com.dikuaidi.messagecenter.presenter;

import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.messagecenter.bean.FulisheBean;
import app.dkd.com.dikuaidi.messagecenter.uti.NetCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FulishePresenter {

    /**
     * Receives each result of getData; set by the constructor.
     */
    FulisheView mView;

    public FulishePresenter(FulisheView v){
     mView=v;
    }
    //联网请求通知消息 交互类中联网获取数据的方法
    public void getData(){
        RequestParams params=new RequestParams(Config.GetFuli);

        String param="";
        JSONObject object=new JSONObject();
        try {
            //获取token
            object.put("Token",BaseApplication.getCourier().getToken());
            // If putting the token fails, the exception is only printed and the request still goes
            // out with param at its initial value.
            param=new String( object.toString().getBytes("utf-8"));
            Log.e("LHZ",param);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("Param",param);

        x.http().post(params, new NetCallback<String>() {
            //请求成功 服务器运行正常
            @Override
            public void onSuccess(String result) {
                Gson json=new Gson();
                // The TypeToken keeps the generic List<FulisheBean> type at runtime, so Gson
                // builds a list of beans rather than a list of maps.
                List<FulisheBean> list= json.fromJson(result,new TypeToken<List<FulisheBean>>(){}.getType());
                //逻辑数据回调给 activity
                mView.onSuccess(list);
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mView.onError();
            }
        });
    }//getData end
    /**
     * The view implements this. onSuccess gets the parsed list, and onError gets no detail of the
     * failure.
     */
    public interface FulisheView{
        void onSuccess(List<FulisheBean> s);//请求成功
        void onError();
    }
}
