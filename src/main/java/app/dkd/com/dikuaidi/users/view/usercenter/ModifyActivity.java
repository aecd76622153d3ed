/*
 * Lets a courier change their company, area and site, gated by an SMS verification code. The
 * choices are made in separate chooser activities that write into the shared RegistInfo. When the
 * user comes back, onRestart copies those values, and the code typed before leaving, back into the
 * views. The getverify button locks itself for 60 seconds and requests a code, keeping the
 * response text in responsestr. Commit compares the typed code with that text and checks all three
 * fields. It then posts the change as JSON, and on a "true" Result it updates the shared Courier
 * and posts a NameEvent.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import app.dkd.com.dikuaidi.users.bean.Courier;
import app.dkd.com.dikuaidi.users.bean.ModifityBean;
import app.dkd.com.dikuaidi.users.bean.NameEvent;
import app.dkd.com.dikuaidi.users.bean.RegistInfo;
import app.dkd.com.dikuaidi.users.view.registlogion.AddressActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.CompanyChooseActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LattChooseActivity;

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

@ContentView(R.layout.activity_modify)
public class ModifyActivity extends baseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.showcompany)
    private TextView showcompany;
    @ViewInject(R.id.showaddr)
    private TextView showaddr;
    @ViewInject(R.id.showlatt)
    private TextView showlatt;
    @ViewInject(R.id.commit_btn)
    private Button commit_btn;
    @ViewInject(R.id.getverify)
    private Button getverify;
    @ViewInject(R.id.vertifyEdit)
    private EditText vertifyEdit;
    /**
     * Shared object from BaseApplication that carries the company, area, site and typed code
     * between this screen and the chooser screens.
     */
    RegistInfo registInfo;
    private Toast mToast;
    TimeCount timeCount;
    /**
     * Holds the whole body of the code request's reply; it stays null until that reply arrives.
     */
    private String responsestr;
    ProgressDialog progressDialog;
    Courier courier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handler, so it must run before any view field is
        // touched below.
        x.view().inject(this);
        // Counts down 60000 ms in 1000 ms steps, driving the label and clickability of the
        // getverify button.
        timeCount = new TimeCount(60000, 1000);
        // A single toast is built once and reused by showTip.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        registInfo = BaseApplication.getRegistInfo();
        courier = BaseApplication.getCourier();
        headtext.setText("公司名站点修改");
        complete.setText("");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that onTick and onFinish do not keep changing the button after
        // the activity is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    private void showInfo() {
        showcompany.setText(courier.getCompany());
        showaddr.setText(courier.getArea());
        showlatt.setText(courier.getLattioc_point());
    }

    @Event({R.id.iv_back, R.id.commit_btn,
            R.id.companyLinear, R.id.getverify, R.id.areaLinear, R.id.lattLinear})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.companyLinear:
                startActivity(new Intent(this, CompanyChooseActivity.class));
                // Saves the typed code into registInfo so that onRestart can put it back into
                // vertifyEdit when the chooser closes.
                registInfo.setVertify(vertifyEdit.getText().toString());
                break;
            case R.id.areaLinear:
                startActivity(new Intent(this, AddressActivity.class));
                registInfo.setVertify(vertifyEdit.getText().toString());
                break;
            case R.id.lattLinear:
                // The site choice needs both company and area, so it stays blocked while either
                // text view is empty.
                if (showaddr.getText().toString().equals("") || showcompany.getText().toString().equals("")) {
                    showTip("请您先选择公司和地区");
                } else {
                    startActivity(new Intent(this, LattChooseActivity.class));
                    registInfo.setVertify(vertifyEdit.getText().toString());
                }
                break;
            case R.id.commit_btn:
                // Before the code reply arrives, responsestr is null and String.equals(null) is
                // false, so every input, even an empty one, is rejected.
                if (!vertifyEdit.getText().toString().equals(responsestr)) {
                    showTip("您输入的验证码不正确");

                } else {
                    // Company, site and area must all be non-empty; any one blank stops the
                    // request.
                    if (showcompany.getText().toString().equals("") || showlatt.getText().toString().equals("")||showaddr.getText().toString().equals("")) {
                        showTip("公司，站点，网点名均不能为空哦");
                    } else {
                        ModifityBean modifityBean = new ModifityBean();
                        modifityBean.setBrand(showcompany.getText().toString());
                        modifityBean.setName(showlatt.getText().toString());
                        // The district comes from the value the area chooser stored in registInfo,
                        // not from the showaddr text.
                        modifityBean.setDistrict(registInfo.getDistvictstr());
                        modifityBean.setId(BaseApplication.getCourier().getId());
                        modifityBean.setToken(BaseApplication.getCourier().getToken());
                        // The bean is serialized with Gson and sent as the single form parameter
                        // "Param".
                        String json = new Gson().toJson(modifityBean);
                        Log.i("vvv", "修改公司的json");
                        OkHttpUtils
                                .post()
                                .url(Config.ChangeCompany)
                                .addParams("Param", json)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        showTip("服务器异常");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        Log.i("vvv", "修改公司收到的回传"+response);
                                        // A spinner dialog is shown once the reply has arrived,
                                        // and each branch below dismisses it.
                                        progressDialog = new ProgressDialog(ModifyActivity.this);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
                                        progressDialog.setMessage("正在修改");
                                        progressDialog.show();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Result is compared as the string "true". A missing
                                            // key or a body that is not JSON throws JSONException,
                                            // which the catch treats as a failure.
                                            if (jsonObject.getString("Result").equals("true")) {
                                                progressDialog.dismiss();
                                                showTip("修改成功了");
                                                // Only company and site are written to the shared
                                                // courier; the NameEvent carries the courier's name
                                                // and the new company to EventBus subscribers.
                                                courier.setCompany(showcompany.getText().toString());
                                                courier.setLattioc_point(showlatt.getText().toString());
                                                EventBus.getDefault().post(new NameEvent(courier.getName(), showcompany.getText().toString()));
                                                finish();
                                            } else {
                                                progressDialog.dismiss();
                                                showTip("修改失败！请重试");

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                            showTip("修改失败！请重试");
                                        }
                                    }
                                });

                    }
                }
                break;
            // 获取短信验证
            case R.id.getverify:
                // The timer starts before the request is sent, so the button is locked for 60
                // seconds whether or not the request succeeds.
                timeCount.start();
                // 在此发送短信验证
                OkHttpUtils.post()
                        .url(Config.ForgetVertify)
                        .addParams("Mobile", BaseApplication.getCourier().getPhone())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                showTip("联网失败");
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("vvv", "验证码");
                                // The full response body becomes the expected code used by the
                                // commit check.
                                responsestr = response;
                            }
                        });

                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when a chooser activity closes and this one comes back, copying the chosen area and
        // company from registInfo into the views.
        showaddr.setText(registInfo.getAddrstr());
        showcompany.setText(registInfo.getCompstr());
        // If no site has been chosen yet, getLatt is null and showlatt keeps its current text.
        if (registInfo.getLatt() != null)
            showlatt.setText(registInfo.getLatt().getName());
        vertifyEdit.setText(registInfo.getVertify());
    }


    /**
     * CountDownTimer that locks getverify while it runs and unlocks it at the end; with 60000 and
     * 1000 it fires about once per second for a minute.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Makes the button clickable again so a new code can be requested.
            getverify.setClickable(true);
            getverify.setText("重新验证");
            getverify.setBackground(getResources().getDrawable(R.drawable.regist__get_verify_selector));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getverify.setClickable(false);
            // Integer division turns milliseconds into whole seconds, so 59400 ms shows "59秒".
            getverify.setText(millisUntilFinished / 1000 + "秒");
            getverify.setBackground(getResources().getDrawable(R.drawable.regist_verify_send));
        }
    }

    /**
     * Because the same toast is reused, a new message replaces the one on screen instead of
     * queuing behind it.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }
}
