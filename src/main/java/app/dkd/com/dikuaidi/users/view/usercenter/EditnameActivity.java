/*
 * Edits the courier's real name, starting from the current name. On commit it posts id, new name
 * and token as Gson JSON in the "Param" field to Config.ModifityName. The reply is parsed as a
 * JSON object. If Result reads "true", the name is updated in the global courier, a NameEvent
 * carrying the name and company is posted on the default EventBus, and the screen closes. Any
 * other Result, or a reply that cannot be parsed, shows "修改失败" and keeps the screen open.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.users.bean.MotynameBean;
import app.dkd.com.dikuaidi.users.bean.NameEvent;

import com.google.gson.Gson;
import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_editname)
public class EditnameActivity extends baseActivity {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.editnametext)
    private EditText editnametext;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.commit_btn)
    private Button commit_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("修改姓名");
        complete.setText("");
        editnametext.setText(BaseApplication.getCourier().getName());
    }

    @Event({R.id.iv_back, R.id.commit_btn})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.commit_btn:
                //判断内容是否为空
                if (editnametext.getText().toString().equals("")) {
                    Toast.makeText(EditnameActivity.this, "输入的姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //修改姓名

                            MotynameBean motynameBean = new MotynameBean();
                            // The courier is identified by id and token; only the name field
                            // changes.
                            motynameBean.setId(BaseApplication.getCourier().getId());
                            motynameBean.setRealName(editnametext.getText().toString());
                            motynameBean.setToken(BaseApplication.getCourier().getToken());
                            Gson gson = new Gson();
                            String json = gson.toJson(motynameBean);
                            //开始使用okHttp异步
                    OkHttpUtils.post().url(Config.ModifityName)
                                    .addParams("Param", json)
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // On network failure nothing is changed locally and the screen
                                    // stays open.
                                    Toast.makeText(EditnameActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.i("vvv", "修改姓名收到的回传" + response);
                                    //需要判断登陆的手机是否是异地
                                    try {

                                        // A reply that is not a JSON object, or one without a
                                        // "Result" key, throws JSONException and ends in the catch
                                        // branch.
                                        JSONObject jsonObject = new JSONObject(response);
                                        // getString also converts non-string values, so both
                                        // {"Result":true} and {"Result":"true"} count as success,
                                        // while {"Result":"false"} fails.
                                        if (jsonObject.getString("Result").equals("true")) {
                                            Toast.makeText(EditnameActivity.this, "修改成功了", Toast.LENGTH_SHORT).show();

                                            // The name is read from the field again when the reply
                                            // arrives, not taken from the value that was sent.
                                            BaseApplication.getCourier().setName(editnametext.getText().toString());
                                            //eventbus进行当前数据的传递
                                            EventBus.getDefault().post(new NameEvent(editnametext.getText().toString(), BaseApplication.getCourier().getCompany()));
                                            finish();

                                        } else {
                                            Toast.makeText(EditnameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        // Also covers a non-JSON reply; the user sees the same
                                        // failure toast as for a false Result.
                                        e.printStackTrace();
                                        //回传内容无法解析
                                        Toast.makeText(EditnameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
        }
    }
}
