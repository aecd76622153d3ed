/*
 * Lets the courier set a six-character payment password. The complete button checks both fields,
 * then setpwd posts the password, the courier id and the token as one JSON string in a single
 * "Param" form field to Config.PayPassword. When Result is "true", the password is written into
 * the shared BaseApplication.myWalletBean and the activity finishes. WalletActivity reads that
 * field to choose between this screen and PayPwdActivity. A Result of "TokenError" opens
 * SimultaneouslyDialog instead, and a spinner ProgressDialog covers the request until it fails or
 * a response arrives.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_pwd)
public class SetPwdActivity extends baseActivity {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.pwd)
    private EditText pwd;
    @ViewInject(R.id.confirmPwd)
    private EditText confirmPwd;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.completeBtn)
    private Button completeBtn;
    /**
     * One Toast reused by showTip, so a new tip replaces the shown text instead of queueing
     * another toast.
     */
    Toast mToast;
    /**
     * Kept as a field so the asynchronous callbacks can dismiss it; setpwd builds a fresh dialog
     * on each call.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("填写支付密码");
        complete.setText("");
        // Created once with empty text; showTip only changes its text, so this must run before any
        // click can reach showTip.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    @Event({R.id.iv_back, R.id.completeBtn})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.completeBtn:
                String pwd_str = pwd.getText().toString();
                String confim_str = confirmPwd.getText().toString();
                // Checks run in order (empty, length, match), and the first failure shows its tip
                // and returns without sending anything. Example: "12345"/"12345" fails length, and
                // "123456"/"123457" fails match.
                if (pwd_str.equals("") || confim_str.equals("")) {
                    showTip("密码不能为空");
                    return;
                }
                // Only the character count of the first field is checked; the confirm field is
                // covered by the equality test below.
                if (pwd_str.length() != 6) {
                    showTip("输入的密码不合法");
                    return;
                }
                if (!pwd_str.equals(confim_str)) {
                    showTip("两次输入的密码不一致");
                    return;
                }
                setpwd(pwd_str);
                break;
        }
    }

    private void setpwd(final String pwd) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//转轮
        progressDialog.setMessage("请稍后");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("AliPayPassword", pwd);
            jsonObject.put("AliPayNewPassword", "");
            jsonObject.put("Type", "1");
            jsonObject.put("Token", BaseApplication.getCourier().getToken());

            // Re-decodes the JSON bytes as UTF-8. If either exception is thrown, json stays "" and
            // the request below is still sent with that empty Param.
            json = new String(jsonObject.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(Config.PayPassword)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("err", "请求失败");
                        showTip("绑定失败");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx", "绑定密码返回的值" + response);
                        try {
                            JSONObject jObject = new JSONObject(response);

                            // Result is compared as the string "true", not as a JSON boolean.
                            if (jObject.getString("Result").equals("true")) {
                                showTip("绑定成功");
                                // Storing the password in the shared bean means WalletActivity's
                                // payPwd tap sees a non-empty value and opens PayPwdActivity from
                                // then on.
                                BaseApplication.myWalletBean.AliPayPassword = pwd;
                                finish();
                            } else if (jObject.getString("Result").equals("TokenError")) {
                                // On a token error the activity stays open and only the dialog is
                                // shown.
                                new SimultaneouslyDialog(SetPwdActivity.this);
                            } else {
                                showTip("绑定失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, after a non-true Result and after a JSON parse
                        // error, so the spinner is removed whenever a response arrives, even after
                        // finish().
                        progressDialog.dismiss();
                    }
                });

    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();

    }
}
