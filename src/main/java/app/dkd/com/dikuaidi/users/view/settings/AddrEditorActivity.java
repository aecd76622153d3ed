/*
 * Address editor shown as a full-width window near the top of the screen. It is filled from the
 * launching intent's text, phone and type extras and opens the keyboard after a short delay. On
 * submit it posts the mobile, address and the logged-in courier's Id and Token to the set-address
 * endpoint. When Result is "true" it returns result code 1 with the index, new text and type, then
 * closes. Pausing the screen also closes it.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.phone.bean.CurrentType;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_editaddress)
public class AddrEditorActivity extends baseActivity {
    @ViewInject(R.id.editnametext)
    private EditText editaddrtext;
    @ViewInject(R.id.commit_btn)
    private TextView commit_btn;
    /**
     * Phone and type come from the launching intent and are sent back unchanged with the result.
     */
    String currentPhone;
    String addr_str;
    /**
     * Read from the intent only at submit time; the default is -1 when the caller gave none.
     */
    int index;
    CurrentType currentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate because requestWindowFeature must
        // come before the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full width, pinned to the top and pushed down 200 px, so the screen sits as a strip
        // below the status area.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        lp.y = 200;
        getWindow().setAttributes(lp);
        edittextSetting();
    }

    private void edittextSetting() {
        String context = getIntent().getStringExtra("context");
        currentPhone = getIntent().getStringExtra("currentPhone");
        currentType = (CurrentType) getIntent().getSerializableExtra("type");
        editaddrtext.setText(context);
        // Puts the cursor after the prefilled text.
        editaddrtext.setSelection(editaddrtext.getText().length()); //光标默认在文字末尾
        editaddrtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only warns and does not block input: each change that leaves 30 or more
                // characters shows the toast again, e.g. typing the 30th and then the 31st
                // character toasts twice.
                if (s.length() >= 30) {
                    Toast.makeText(AddrEditorActivity.this, "已达到最大字数限制", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //自动弹出键盘
        editaddrtext.setFocusable(true);
        editaddrtext.setFocusableInTouchMode(true);
        // The keyboard is requested 666 ms later, after the window is laid out; the timer cancels
        // itself after its single run so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editaddrtext.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editaddrtext, 0);
                timer.cancel();
            }
        }, 666);
    }

    @Event({R.id.iv_back, R.id.commit_btn})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.commit_btn:
                index = getIntent().getIntExtra("index", -1);
                addr_str = editaddrtext.getText().toString();
                // An empty address is rejected locally and nothing is sent.
                if (addr_str.equals("")) {
                    Toast.makeText(this, "地址不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                String json = "";
                try {
                    jsonObject.put("Mobile", currentPhone);
                    jsonObject.put("Address", addr_str);
                    // Relies on the Courier that LoginActivity stored in BaseApplication.
                    jsonObject.put("Id", BaseApplication.getCourier().getId());
                    jsonObject.put("Token", BaseApplication.getCourier().getToken());
                    // On Android the default charset is UTF-8, so this yields the same text; if a
                    // JSONException occurs, an empty Param is posted.
                    json = new String(jsonObject.toString().getBytes(), "utf-8");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.i("xxx", "发送的修改json");
                OkHttpUtils.post()
                        .url(Config.SetCustomerAddress)
                        .addParams("Param",
                                json)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.i("xxx", "提交错误" + e.toString());
                                Toast.makeText(AddrEditorActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("xxx", "接收服务器回传" + response);
                                try {
                                    JSONTokener tokener = new JSONTokener(response);
                                    org.json.JSONObject obj = null;
                                    // A body that is valid JSON but not an object, such as a bare
                                    // string or an array, makes this cast throw
                                    // ClassCastException, which is reported as a submit failure.
                                    obj = (org.json.JSONObject) tokener.nextValue();
                                    String result = obj.getString("Result");
                                    if (result.equals("true")) {
                                        Toast.makeText(AddrEditorActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        intent.putExtra("index", index);
                                        intent.putExtra("addrtext", addr_str);
                                        intent.putExtra("type", currentType);
                                        // Result code 1 with index, addrtext and type lets the
                                        // caller update the matching entry of the matching type.
                                        AddrEditorActivity.this.setResult(1, intent);
                                        AddrEditorActivity.this.finish();
                                    } else {
                                        Toast.makeText(AddrEditorActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Malformed JSON is handled by opening SimultaneouslyDialog
                                    // instead of a toast.
                                    new SimultaneouslyDialog(AddrEditorActivity.this);
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AddrEditorActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard and closes the editor on any pause, so leaving the screen discards
        // unsent edits.
        imm.hideSoftInputFromWindow(editaddrtext.getWindowToken(), 0);
        AddrEditorActivity.this.finish();
    }
}
