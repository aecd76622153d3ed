/*
 * Lets the courier view and change the Alipay account and name bound to their wallet, and sends
 * the change to the server. onCreate fills the two fields from the shared
 * BaseApplication.myWalletBean. When an account is already stored, the form and the bind button
 * are locked until the modify button unlocks them and restores the unmasked name. The bind button
 * checks the input and hands it to putData. putData posts a JSON payload to Config.PayBinding; on
 * a "true" Result it copies the new account and name back into myWalletBean and closes the screen.
 */
package app.dkd.com.dikuaidi.storage.wallet;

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

@ContentView(R.layout.activity_bindpay_detail)
public class BindAlipayActivity extends baseActivity {


    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.countedit)
    private EditText countedit;
    @ViewInject(R.id.nameedit)
    private EditText nameedit;
    @ViewInject(R.id.bindbtn)
    private Button bindbtn;
    @ViewInject(R.id.modiftybtn)
    private Button modiftybtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("支付绑定");
        complete.setText("");
        // With no wallet bean the fields stay empty and every control keeps its layout default, so
        // binding is possible straight away.
        if (BaseApplication.myWalletBean != null) {
            countedit.setText(BaseApplication.myWalletBean.AliPayAccount);
            String str = BaseApplication.myWalletBean.AliPayName;
            if (str != null) {
                if (!str.equals("")) {
                    // Mask the first character of the bound name
                    StringBuilder sBuilder = new StringBuilder(str);
                    // Replacing the range 0..1 with "*" keeps the length, so "ABC" shows as "*BC".
                    // This masked text is what the name field holds while locked, which is why the
                    // modify branch reloads the full name before it can be submitted.
                    sBuilder.replace(0, 1, "*");
                    nameedit.setText(sBuilder);
                }
            }

            // An empty stored account means nothing is bound yet: the modify button is hidden and
            // the form stays editable. Otherwise the form is locked and the bind button gets the
            // pressed-look background. AliPayAccount must be non-null here because equals is
            // called on it.
            if (BaseApplication.myWalletBean.AliPayAccount.equals("")) {
                modiftybtn.setVisibility(View.GONE);
            } else {
                countedit.setEnabled(false);
                nameedit.setEnabled(false);
                bindbtn.setEnabled(false);
                bindbtn.setBackground(getResources().getDrawable(R.drawable.regist__round_rect_press));
            }
        }

    }

    /**
     * A single xUtils click handler for the back, modify and bind views, dispatched on the view
     * id.
     */
    @Event({R.id.iv_back, R.id.modiftybtn, R.id.bindbtn})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.modiftybtn:
                // Unlocks the form and disables the modify button, so it acts once per visit. The
                // name field is refilled with the real AliPayName, so resubmitting it unchanged
                // sends the stored name rather than the "*"-prefixed copy.
                bindbtn.setEnabled(true);
                bindbtn.setBackground(getResources().getDrawable(R.drawable.regist__round_rect));
                countedit.setEnabled(true);
                nameedit.setEnabled(true);
                modiftybtn.setClickable(false);
                modiftybtn.setBackground(getResources().getDrawable(R.drawable.regist__round_rect_press));
                if (BaseApplication.myWalletBean != null) {
                    nameedit.setText(BaseApplication.myWalletBean.AliPayName);
                }
                break;
            case R.id.bindbtn:
                String account = countedit.getText().toString();
                String name = nameedit.getText().toString();
                // Both fields must be non-empty and the name must have more than one character.
                // For example, "A" is rejected with a toast while "AB" goes on to putData.
                if (account.equals("") || name.equals("")) {
                    Toast.makeText(this, "账户或者姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (name.length() == 1) {
                    Toast.makeText(this, "输入的姓名不合法", Toast.LENGTH_SHORT).show();
                } else {
                    putData(account, name);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from the courier id and token held by BaseApplication plus the entered
     * account and name. It posts the request as the form parameter Param and handles the server's
     * Result string in the asynchronous callback.
     */
    private void putData(final String account, final String name) {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("AliPayAccount", account);
            jsonObject.put("AliPayName", name);
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            // Decoding the serialized JSON's default-charset bytes as UTF-8 gives back the same
            // text when the platform default is UTF-8, as it is on Android.
            json = new String(jsonObject.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("xxx", "支付宝绑定的json");
        OkHttpUtils.post().url(Config.PayBinding).addParams("Param", json).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(BindAlipayActivity.this, "错误" + e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.i("xxx", "支付宝绑定回传" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result_str = jsonObject.getString("Result");
                    // Result is compared as a string. "true" means the account was bound,
                    // "TokenError" constructs a SimultaneouslyDialog, and any other value shows a
                    // generic failure toast.
                    if (result_str.equals("true")) {
                        Toast.makeText(BindAlipayActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
                        if (BaseApplication.myWalletBean != null) {
                            // Writing into the shared bean keeps it in step with the server, so
                            // reopening this screen shows the new account as bound and locked.
                            BaseApplication.myWalletBean.AliPayAccount=account;
                            BaseApplication.myWalletBean.AliPayName=name;
                        }
                        BindAlipayActivity.this.finish();
                        bindbtn.setClickable(false);
                    } else {
                        if (result_str.equals("TokenError")) {
                            SimultaneouslyDialog mSimultaneouslyDialog = new SimultaneouslyDialog(BindAlipayActivity.this);
                        } else {
                            Toast.makeText(BindAlipayActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or that has no Result key, ends up here
                    // and is shown as an error toast. The activity stays open.
                    e.printStackTrace();
                    Toast.makeText(BindAlipayActivity.this, "错误" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
