/*
 * Lets the courier change the payment password. The confirm button checks the three fields on the
 * device and only then posts the old and new passwords to the server. changePwd shows a spinner
 * and sends a JSON object as one form field. Its callback turns the server's "Result" value into a
 * tip and closes the screen only on "true". showTip reuses one Toast, created in onCreate, for
 * every message.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.xutils.x;

/**
 * 修改密码
 */
@ContentView(R.layout.activity_change_pwd)
public class ChangePwdActivity extends baseActivity {

    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.oldPwd)
    private EditText oldPwd;
    @ViewInject(R.id.newPwd)
    private EditText newPwd;
    @ViewInject(R.id.confirmPwd)
    private EditText confirmPwd;
    @ViewInject(R.id.confimbtn)
    private Button confimbtn;
    @ViewInject(R.id.parent_layout)
    private LinearLayout parent;
    /**
     * Single Toast reused by showTip, so a new message replaces the text of the one on screen
     * instead of queueing another toast.
     */
    Toast mToast;
    /**
     * Created anew on each changePwd call; both callbacks dismiss the instance that is current
     * when they run.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the annotated view fields; they are null until this runs, so the setText calls
        // below must come after it.
        x.view().inject(this);
        headtext.setText("修改支付密码");
        complete.setText("");
        mToast=Toast.makeText(this,"",Toast.LENGTH_SHORT);
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod();
                // Returning true consumes the touch on the background layout, so tapping outside
                // the fields only hides the keyboard.
                return true;
            }
        });
    }

    @Event({R.id.iv_back,R.id.confimbtn})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.confimbtn:
                String oldpwd_str=oldPwd.getText().toString();
                String newPwd_str=newPwd.getText().toString();
                String confirmPwd_str=confirmPwd.getText().toString();
                // The checks run in order and stop at the first failure: empty field, then
                // new-password length, then mismatch. The server is called only if all three pass.
                if(oldpwd_str.equals("")||newPwd_str.equals("")||confirmPwd_str.equals("")){
                    //密码不能为空
                    showTip("密码不能为空");
                    return;
                }
                // Only the new password's length is checked, and it must be exactly 6 characters:
                // "12345" and "1234567" are refused, while any 6 characters pass because no digit
                // check is made. The old password is sent as typed.
                if(newPwd_str.length()!=6){
                    //输入的密码不合法
                    showTip("输入的密码不合法");
                    return;
                }
                if(!newPwd_str.equals(confirmPwd_str)){
                    //两次输入的密码不一致
                    showTip("两次输入的密码不一致");
                    return;
                }
                // The confirm field is not sent; it only had to match newPwd above.
                changePwd(oldpwd_str,newPwd_str);
                break;
        }
    }

    private void changePwd(String oldpwd,String newpwd){
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后");
        progressDialog.show();
        // Body keys as the PayPassword endpoint receives them. Type goes as the string "2", and Id
        // and Token come from the logged-in courier held in BaseApplication.
        JSONObject jsonObject=new JSONObject();
        String json="";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            jsonObject.put("AliPayPassword",oldpwd);
            jsonObject.put("AliPayNewPassword",newpwd);
            jsonObject.put("Type","2");
            jsonObject.put("Token",BaseApplication.getCourier().getToken());
            // If a put throws, the catch only prints the stack trace, and json keeps its empty
            // initial value, which is still posted below.
            json=new String(jsonObject.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("xxx","修改密码时提交的json");
        // The whole JSON text goes as one form parameter named "Param", not as a JSON request
        // body.
        OkHttpUtils.post().url(Config.PayPassword)
                .addParams("Param",json)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("err","请求失败");
                showTip("修改失败");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.i("xxx","修改密码返回的值"+response);
                try {
                    JSONObject jsonObject= new JSONObject(response);
                    // getString throws JSONException when "Result" is missing, which lands in the
                    // catch below and shows the generic failure tip.
                    String result=jsonObject.getString("Result");
                    if(result.equals("true")){
                        showTip("修改成功");
                        // finish runs before the dismiss at the end of this method; the dialog is
                        // still dismissed, since that line follows the whole if/else chain.
                        finish();
                    }else if(result.equals("BindingPasswordError")){
                        //原密码错误
                        showTip("原密码错误");
                    }else if(result.equals("TokenError")){
                        // For a "TokenError" result, only a SimultaneouslyDialog is constructed on
                        // this activity; no tip is shown and the screen stays open.
                        SimultaneouslyDialog simultaneouslyDialog=new SimultaneouslyDialog(ChangePwdActivity.this);
                    }else{
                        showTip("修改失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showTip("修改失败，请稍后重试");
                }
                // Runs after every response, parsed or not, so the spinner closes whether or not
                // the change succeeded.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 收起键盘
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether the input method is active for any view, so
        // hiding is skipped when no field holds it.
        boolean isOpen = imm.isActive();
        if (isOpen)
            imm.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Replaces the text of the shared Toast and shows it again.
     */
    private void showTip(String text){
        mToast.setText(text);
        mToast.show();
    }
}
