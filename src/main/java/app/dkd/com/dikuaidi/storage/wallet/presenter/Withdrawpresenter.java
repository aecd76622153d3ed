/*
 * Checks and submits a withdrawal of the amount typed in a Withdrawview. pay checks the amount and
 * the cached BaseApplication.myWalletBean (bound account, payment password, minimum Limit), so the
 * wallet must be loaded first. When all checks pass, pay shows a password dialog whose
 * confirmation calls postdata, which posts the amount and password behind a spinner. A "true"
 * result deducts the amount from the cached Balance and finishes the activity; other results show
 * a notice or prompt remote login.
 */
package app.dkd.com.dikuaidi.storage.wallet.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;
import app.dkd.com.dikuaidi.storage.wallet.BindPayActivity;
import app.dkd.com.dikuaidi.storage.wallet.SetPwdActivity;
import app.dkd.com.dikuaidi.storage.wallet.uti.DialogWidget;
import app.dkd.com.dikuaidi.storage.wallet.uti.PayPasswordView;
import app.dkd.com.dikuaidi.storage.wallet.view.Withdrawview;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Withdrawpresenter {
    Withdrawview withdrawview ;
    ProgressDialog progressDialog ;
    /**
     * Taken from the view's context in the constructor, which must be an Activity or the cast
     * throws.
     */
    Activity activity ;
    /**
     * Set while the password dialog is open; cleared on cancel and after every response, but a
     * network error leaves it open.
     */
    private DialogWidget mDialogWidget;

    public Withdrawpresenter(Withdrawview withdrawview){
        this.withdrawview = withdrawview ;
        activity = ((Activity) withdrawview.getcurrentcontext());
    }

    public void pay(){
        String money = withdrawview.getpaymoney();
        Double money_double;
        try {
            // Empty text and text that will not parse, such as "abc", both become 0.0; "abc" then
            // gets the zero-amount notice below.
            money_double = money.equals("") ? 0.0 : Double.parseDouble(money);
        } catch (NumberFormatException e) {
            money_double = 0.0;
        }
        if(money.equals("")){
            withdrawview.shownotice("提现金额不能为空");
        }else{
            if (money_double == 0.0 || money_double == 0.0) {
                withdrawview.shownotice("提现金额不能为0");
            } else if (BaseApplication.myWalletBean.AliPayAccount.equals("")) {
                withdrawview.shownotice("您尚未绑定支付宝账号");
                withdrawview.getcurrentcontext().startActivity(new Intent(activity, BindPayActivity.class));
            } else if (BaseApplication.myWalletBean.AliPayPassword.equals("")) {
                withdrawview.shownotice("您尚未设置支付密码");
                withdrawview.getcurrentcontext().startActivity(new Intent(activity, SetPwdActivity.class));
            } else if (money_double < Integer.parseInt(BaseApplication.myWalletBean.Limit)) {
                withdrawview.shownotice("提现金额不能低于" + BaseApplication.myWalletBean.Limit + "元");
            } else {
                mDialogWidget = new DialogWidget(activity, getDecorViewDialog());
                mDialogWidget.show();
            }
        }
    }

    private View getDecorViewDialog() {
        return PayPasswordView.getInstance(activity, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String password) {
                // The password dialog stays open while the request runs and is dismissed in
                // onResponse.
                postdata(password);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                withdrawview.shownotice("交易已取消");
            }
        }).getView();
    }

    private void postdata(String pwd) {
        // A new spinner each time; the callbacks dismiss whichever one this field holds when they
        // run.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
        progressDialog.setMessage("请稍后");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        /**
         * 传递的数据是用JSONObject来组装
         */
        String json = "";
        try {
            jsonObject.put("Id", BaseApplication.getCourier().getId());
            // The amount is sent as the raw typed text, not as the parsed double.
            jsonObject.put("MoneyNum", withdrawview.getpaymoney());
            jsonObject.put("AliPayPassword", pwd);
            jsonObject.put("Token", BaseApplication.getCourier().getToken());
            json = new String(jsonObject.toString().getBytes(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(Config.WithdrawsCash)
                .addParams("Param", json)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // The password dialog is not dismissed here, so it stays on screen after
                        // the spinner closes.
                        Log.i("err", "请求失败");
                        withdrawview.shownotice("出错,提交失败");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("xxx", "提现返回的值" + response);
                        try {
                            JSONObject resJsonObject = new JSONObject(response);
                            String reslut_str = resJsonObject.getString("Result");
                            if (reslut_str.equals("true")) {
                                withdrawview.shownotice("提现成功");
                                // Updates the cached balance locally instead of reloading the
                                // wallet.
                                Double banance = Double.parseDouble(BaseApplication.myWalletBean.Balance);
                                Double withdrawmoney;
                                if (withdrawview.getpaymoney().toString().contains(".") && withdrawview.getpaymoney()
                                        .toString()
                                        .indexOf(".") == 0) {
                                    // A leading dot gets a zero prefix, so ".5" is parsed as
                                    // "0.5".
                                    withdrawmoney = Double.parseDouble("0" + withdrawview.getpaymoney().toString());
                                } else {
                                    withdrawmoney = Double.parseDouble(withdrawview.getpaymoney().toString());
                                }
                                // BigDecimal keeps decimal results exact: Balance "100.3" minus
                                // 0.1 gives "100.2", where plain double subtraction gives
                                // 100.19999999999999.
                                BaseApplication.myWalletBean.Balance = String.valueOf(BigDecimal.valueOf(banance).subtract(BigDecimal.valueOf(withdrawmoney)).doubleValue());
                                activity.finish();
                            } else if (reslut_str.equals("AliPayPasswordError")) {
                                withdrawview.shownotice("支付密码错误");
                            } else if (reslut_str.equals("false")) {
                                withdrawview.shownotice("支付失败");
                            } else {
                                // Any other Result value, not only a token error, leads to remote
                                // login.
                                withdrawview.remoteLogin();
                            }
                        } catch (JSONException e) {
                            // A non-JSON response shows no notice, but the cleanup below still
                            // runs.
                            e.printStackTrace();
                        }
                        // Runs after every response outcome, so the password dialog and the
                        // spinner close in each case.
                        if (mDialogWidget != null) {
                            mDialogWidget.dismiss();
                        }
                        mDialogWidget = null;
                        progressDialog.dismiss();
                    }
                });
    }
}
