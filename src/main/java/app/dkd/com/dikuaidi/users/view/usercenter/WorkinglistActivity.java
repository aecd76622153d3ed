/*
 * Shows the logged-in courier's SMS, phone-call and voice usage. On creation it posts the
 * courier's phone number to Config.GetLimit. The response callback parses the JSON and writes each
 * limit and count into its own TextView. A network error is only logged, and the views keep their
 * layout text.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工作记录
 */
@ContentView(R.layout.activity_workinglist)
public class WorkinglistActivity extends baseActivity {

    /**
     * 工作记录
     */
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    /**
     * 短信剩余量
     */
    @ViewInject(R.id.surplusmess)
    private TextView surplusmess;
    @ViewInject(R.id.areadymess)
    private TextView areadymess;
    /**
     * 电话剩余量
     */
    @ViewInject(R.id.surplus)
    private TextView surplus;
    @ViewInject(R.id.areadysend)
    private TextView areadysend;
    /**
     * 语音剩余量
     */
    @ViewInject(R.id.surplusyun)
    private TextView surplusyun;
    @ViewInject(R.id.areadyyun)
    private TextView areadyyun;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("工作记录");
        complete.setText("");
        // Runs after injection, so the TextViews the callback fills already exist.
        queryMessageCount();
    }

    private void queryMessageCount() {
        // Needs BaseApplication.getCourier() to return a courier whose phone is the Mobile form
        // value.
        OkHttpUtils.post().
                url(Config.GetLimit).
                addParams("Mobile", BaseApplication.getCourier().getPhone()).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Nothing on screen changes on failure. Only a log line is written.
                        Log.i("vvv", "联网失败");
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.i("vvv", "短信结果返回结果为" + response);
                        JSONTokener jsonParser = new JSONTokener(response);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonParser);
                            // Fields are read in order, and getInt throws on a missing or
                            // non-numeric key. If PhoneLimit is absent, the two message views are
                            // already set and the other four keep their old text.
                            surplusmess.setText(String.valueOf(jsonObject.getInt("MessageLimit")));
                            areadymess.setText(String.valueOf(jsonObject.getInt("MessageCount")));
                            surplus.setText(String.valueOf(jsonObject.getInt("PhoneLimit")));
                            areadysend.setText(String.valueOf(jsonObject.getInt("PhoneCount")));
                            areadyyun.setText(String.valueOf(jsonObject.getInt("VoiceCount")));
                            surplusyun.setText(String.valueOf(jsonObject.getInt("VoiceLimit")));
                        } catch (JSONException e) {
                            Log.i("error", "异常" + e);
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Only the back arrow is wired. It closes the screen.
     */
    @Event(value = {R.id.iv_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
