/*
 * Started service that keeps the courier marked as online. onCreate starts one thread. Until
 * onDestroy clears the shared exitFlag, that thread posts the courier's Token and Id as JSON in
 * the "Param" field to Config.SetOnline, then sleeps BaseApplication.timeinterval seconds. onBind
 * returns null, so the service is started rather than bound.
 */
package app.dkd.com.dikuaidi.uti;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class OnlineServices extends Service {
    OnlineThread onlineThread;
    /**
     * Read at the top of each loop pass, so after onDestroy the thread stops once its current
     * sleep ends.
     */
    boolean exitFlag=true;
    public OnlineServices() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("bbb", "onBind+++++");
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("bbb", "onCreate+++++");
        // The thread is created and started before super.onCreate, once per service instance.
        onlineThread = new OnlineThread();
        onlineThread.start();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        exitFlag=false;
        Log.i("bbb", "onDestroy+++++");
    }

    class OnlineThread extends Thread {
        @Override
        public void run() {
            while (exitFlag) {
                Log.i("bbb", "休眠时间" + BaseApplication.timeinterval);
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Needs a logged-in courier from BaseApplication. Any exception in this block
                    // is logged, and the loop goes on.
                    jsonObject.put("Token", BaseApplication.getCourier().getToken());
                    jsonObject.put("Id", BaseApplication.getCourier().getId());
                    String param = new String(jsonObject.toString().getBytes(), "utf-8");
                    Log.i("bbb", "向服务器发送的在线标记的json"+param);
                    OkHttpUtils.post().
                            url(Config.SetOnline).
                            addParams("Param", param).
                            build().
                            execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // Uses the application context because a service has no
                                    // activity to show the toast against.
                                    Toast.makeText(getApplicationContext(),"网络原因发送在线标记失败",Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onResponse(String response) {

                                }
                            });
                    // timeinterval is taken as seconds. A value of 30 sleeps 30 000 ms between
                    // posts.
                    Thread.sleep(BaseApplication.timeinterval * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("bbb", "错误：" + e.toString());
                }
            }
        }
    }
}
