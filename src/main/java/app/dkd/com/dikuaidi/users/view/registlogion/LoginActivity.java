/*
 * Login screen: it sends the typed mobile number, password and device ID as one JSON string to the
 * login endpoint. On success it saves the credentials to the userInfo preferences, builds a
 * Courier from the LoginInfo object and stores it in BaseApplication, then opens either the main
 * screen or the device-mismatch screen. The button handler captures the inputs and shows the
 * progress dialog before login() runs, and both network callbacks dismiss that dialog. onCreate
 * starts a version check, either at once or after the storage permission is granted. Taps outside
 * the focused EditText hide the keyboard, and back must be pressed twice within two seconds to
 * leave.
 */
package app.dkd.com.dikuaidi.users.view.registlogion;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BackallActivity;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.view.settings.EquipmemntMismatch;
import app.dkd.com.dikuaidi.users.view.settings.SearchVersion;
import app.dkd.com.dikuaidi.users.view.usercenter.ForgetPwdActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.RegisterActivity;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录注册主界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends baseActivity {
    @ViewInject(R.id.imageLogin)
    private RelativeLayout imageLogin;
    @ViewInject(R.id.phone_edit)
    private TextView phone_edit;
    @ViewInject(R.id.pwd_edit)
    private TextView pwd_edit;
    @ViewInject(R.id.see)
    private ToggleButton see;
    @ViewInject(R.id.regist_txt)
    private TextView regist_txt;
    @ViewInject(R.id.login_btn)
    private Button login_btn;
    /**
     * Created in getEvent just before login() is called; both login callbacks dismiss it, so
     * login() must not run before this field is set.
     */
    ProgressDialog progressDialog;
    /**
     * Captured when the login button is pressed; these values, not the live text, are what get
     * saved to preferences and copied into the Courier.
     */
    String phoneNum;
    String pwdNum;
    private SharedPreferences sp;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always counts as more than 2000 ms later.
     */
    private long exitTime;
    /**
     * One toast reused by showTip, so a new tip replaces the text of the one on screen instead of
     * queuing another.
     */
    private Toast mToast;
    String result;
    TelephonyManager tm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private preferences file where a successful login stores the phone and password under
        // use_name and use_pwd.
        sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        x.view().inject(this);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Switches the password field between visible and masked text as the eye toggle is checked
        // or unchecked.
        see.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        /**
         * 版本更新检测
         */
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without write access the version check is deferred; onRequestPermissionsResult runs
            // it once the user grants the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            new SearchVersion(this).queryVersion();
        }

    }

    /**
     * 登录
     */
    private void login() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            // Reads the fields directly rather than phoneNum/pwdNum, but both are taken from the
            // same views at the moment the button is pressed.
            jsonObject.put("Mobile", phone_edit.getText().toString());
            jsonObject.put("Password", pwd_edit.getText().toString());
            jsonObject.put("IMEI", tm.getDeviceId());
            // On Android the default charset is UTF-8, so this yields the same text; if a
            // JSONException occurs, json stays empty and the request is still sent.
            json = new String(jsonObject.toString().getBytes(), "utf-8");
            Log.i("xxx", "发送登录json");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The whole JSON travels as the single form parameter Param, posted to Config.HOST.
        OkHttpUtils
                .post()
                .url(Config.HOST)
                .addParams(
                        "Param",
                        json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("xxx", "登录联网失败" + e.toString());
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "登录服务异常", Toast.LENGTH_SHORT).show();
                        // A network failure closes the login screen itself, not just the dialog.
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Failure is detected only by this exact string; any other body is treated
                        // as a success and parsed below.
                        if (response.equals("{\"Result\":\"false\"}")) {
                            progressDialog.dismiss();
                            showTip("登录失败，请检查用户名与密码是否正确");
                        } else {
                            progressDialog.dismiss();
                            Log.i("xxx", "登录成功");
                            // Credentials are saved before the body is parsed, so they stay stored
                            // even if parsing later fails.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("use_name", phoneNum);
                            editor.putString("use_pwd", pwdNum);
                            editor.commit();
                            Courier courier = new Courier();
                            JSONTokener tokener = new JSONTokener(response);
                            try {
                                // Throws ClassCastException if the body is not a JSON object; the
                                // catch-all below turns that into the service-error tip.
                                org.json.JSONObject obj = (org.json.JSONObject) tokener.nextValue();
                                JSONObject o1 = obj.getJSONObject("LoginInfo");
                                courier.setCompany(o1.getString("Brand"));
                                courier.setSex(o1.getString("Sex"));
                                courier.setName(o1.getString("RealName"));
                                courier.setLattioc_point(o1.getString("Name"));
                                courier.setCount(o1.getString("Count"));
                                courier.setArea(o1.getString("Area"));
                                courier.setHeadphoto(o1.getString("IMG"));
                                courier.setToken(o1.getString("Token"));
                                courier.setId(o1.getString("Id"));
                                // Phone and password come from the captured input, not from the
                                // server reply.
                                courier.setPhone(phoneNum);
                                courier.setPwd(pwdNum);
                                courier.setIM_Account(o1.getString("IM_Account"));
                                courier.setIM_Password(o1.getString("IM_Password"));
                                Log.i("xxx", courier.toString());
                                // The Courier is published before Timeinterval is parsed, so a bad
                                // Timeinterval leaves the courier set but no screen opened.
                                BaseApplication.setCourier(courier);
                                BaseApplication.timeinterval = Integer.parseInt(o1.getString("Timeinterval"));
                                // The server reports "true" when this device's IMEI matches the
                                // account; otherwise the user is sent to the mismatch screen, and
                                // the login screen stays open underneath.
                                if(o1.getString("IMEI").equals("true")) {
                                    showTip("登录成功");
                                    Intent in = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(in);
                                    finish();
                                }else{
                                    Intent intent = new Intent(LoginActivity.this,EquipmemntMismatch.class);
                                    intent.putExtra("mobile",phone_edit.getText().toString());
                                    // Tells EquipmemntMismatch which screen it was opened from.
                                    intent.putExtra("type","LoginActivity");
                                    startActivity(intent);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showTip("登录服务异常");
                            }
                        }
                    }

                });
    }

    /**
     * Bound by xUtils to the login button, the forgot-password link and the register link.
     */
    @Event({R.id.login_btn, R.id.forgetpdw, R.id.regist_txt})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                phoneNum = phone_edit.getText().toString();
                pwdNum = pwd_edit.getText().toString();
                // Both fields must be non-empty before a request is made; an empty field shows a
                // tip and sends nothing.
                if (phoneNum.equals("") || pwdNum.equals("")) {
                    showTip("账户名和密码不能为空");
                } else {
                    // A new dialog is made per attempt, and it must exist before login() because
                    // the callbacks dismiss it.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("正在登录");
                    progressDialog.show();
                    login();
                }
                break;
            case R.id.forgetpdw:
                Intent i = new Intent(this, ForgetPwdActivity.class);
                startActivity(i);
                break;
            case R.id.regist_txt:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showTip(String str) {
        // Resets the text of the shared toast and shows it again.
        mToast.setText(str);
        mToast.show();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        long CurrentTime = System.currentTimeMillis();
        // Example: exitTime is 0 and back is pressed at 10,000 ms, so the gap exceeds 2000 and
        // only the toast shows; a second press at 11,500 ms (gap 1500) closes every activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && (CurrentTime - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(),
                    R.string.keyagain, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes all tracked activities, then lets the default back handling run; other keys
            // return false without reaching the superclass.
            BackallActivity.stopAll();
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 检测更新权限回调
     */

    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty result array means the request was cancelled, which is handled like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new SearchVersion(this).queryVersion();
            } else {
                // Permission Denied
                Toast.makeText(LoginActivity.this, "系统存储权限被禁止，将无法下载更新包",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /** 点击edittext之外的地方隐藏软键盘 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event checks the keyboard; the event then goes through normal Activity
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有组件的事件都没有了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // Other actions go straight to the window's view tree, falling back to onTouchEvent
            // when no view consumes them.
            return true;
        }
        return onTouchEvent(ev);
    }


    /** 必要的判断条件,判断点击位置是不是EditText,如果是,则不去隐藏软键盘 */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when an EditText has focus and the touch falls outside it; a null or
        // non-EditText focus never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // Window coordinates are used so the box matches the touch coordinates the Activity
            // receives.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside. Example: left
            // 40, top 300, width 600, height 120 keeps the keyboard for (100,350) and hides it for
            // (100,500).
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
