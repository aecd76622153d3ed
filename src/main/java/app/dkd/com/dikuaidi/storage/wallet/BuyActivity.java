/*
 * Lets the courier buy communication fees from the wallet balance held in
 * BaseApplication.myWalletBean. onCreate reads the balance and attaches a watcher that limits the
 * entered amount to that balance and to two decimals. Of the three payment toggles, only the
 * balance one (payWay 0) lets the buy button act. pay checks the amount, then either sends the
 * user to SetPwdActivity or opens a DialogWidget built from PayPasswordView. That dialog's confirm
 * callback calls postdata, which posts to Config.BuyCommunicate; on success it moves the amount
 * from Balance into Communicate in the bean and closes the screen.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import app.dkd.com.dikuaidi.storage.wallet.uti.DialogWidget;
import app.dkd.com.dikuaidi.storage.wallet.uti.PayPasswordView;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_buy)
public class BuyActivity extends baseActivity {


    @ViewInject(R.id.avaliabilemoney)
    private TextView avaliabilemoney;

    @ViewInject(R.id.money)
    private EditText moneyEdit;

    @ViewInject(R.id.balanceBtn)
    private ImageView balanceBtn;

    @ViewInject(R.id.alipayBtn)
    private ImageView alipayBtn;

    @ViewInject(R.id.wechatBtn)
    private ImageView wechatBtn;

    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.buyBtn)
    private Button buyBtn;

    /**
     * Selected payment toggle: 0 for balanceBtn, 1 for alipayBtn, 2 for wechatBtn. It starts at 0,
     * matching the initial screen where buying from the balance is possible.
     */
    private int payWay = 0;
    /**
     * One reused Toast, so successive showTip messages replace each other instead of queueing up.
     */
    Toast mToast;
    ProgressDialog progressDialog;

    /**
     * The balance parsed once in onCreate, used as the upper limit by the amount watcher. It is
     * not re-read when the bean changes while this screen is open.
     */
    double banance_int;

    /**
     * The password dialog that is currently showing, or null. Both the cancel callback and
     * postdata's response handler clear it.
     */
    private DialogWidget mDialogWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Explicit xUtils injection of the @ViewInject fields before the lines below use them.
        x.view().inject(this);
        headtext.setText("购买通讯费");
        complete.setText("");

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        //获取可用金额
        banance_int = Double.parseDouble(BaseApplication.myWalletBean.Balance);
        avaliabilemoney.setText("可用余额： " + BaseApplication.myWalletBean.Balance + " 元");
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    // A lone "." is parsed as 0.0 so that starting the amount with the decimal
                    // point does not throw.
                    if (s.toString().equals(".") && s.length() == 1) {
                        s = "0.0";
                    }
                    double currentbanance = Double.parseDouble(s.toString());
                    // An amount above the balance is replaced by the balance. For example, with a
                    // balance of 50.5, typing 60 turns the field into "50.5". setText re-enters
                    // this watcher with the capped value.
                    if (currentbanance > banance_int) {
                        moneyEdit.setText(String.valueOf(banance_int));
                        Toast.makeText(BuyActivity.this, "购买金额不能超出余额", Toast.LENGTH_SHORT).show();
                    }

                    String text = s.toString();
                    if (text.contains(".")) {
                        int index = text.indexOf(".");
                        // Counts the digits after the point and trims to two. For example, "3.456"
                        // has its point at index 1 and three decimals, so it becomes substring(0,
                        // 4) = "3.45".
                        if (text.length() - 1 - index > 2) {
                            text = text.substring(0, index + 3);
                            moneyEdit.setText(text);
                            Toast.makeText(BuyActivity.this, "只能精确到分", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event({R.id.iv_back, R.id.alipayBtn, R.id.balanceBtn,R.id.wechatBtn,R.id.buyBtn})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.balanceBtn:
                // Each toggle acts only when switching from a different method. Choosing balance
                // re-enables the buy button and shows the available balance again.
                if (payWay != 0) {
                    balanceBtn.setImageResource(R.drawable.buy_cir_che);
                    alipayBtn.setImageResource(R.drawable.buy_cir_nor);
                    wechatBtn.setImageResource(R.drawable.buy_cir_nor);
                    buyBtn.setClickable(true);
                    buyBtn.setText("立即购买");
                    buyBtn.setBackground(getResources().getDrawable(R.drawable.regist__round_rect));
                    payWay = 0;
                    avaliabilemoney.setText("可用余额： " + BaseApplication.myWalletBean.Balance + " 元");
                    avaliabilemoney.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.alipayBtn:
                // Alipay and WeChat can be selected but not used: the buy button becomes
                // non-clickable with the pressed background, and the balance line is hidden.
                if (payWay != 1) {
                    balanceBtn.setImageResource(R.drawable.buy_cir_nor);
                    alipayBtn.setImageResource(R.drawable.buy_cir_che);
                    wechatBtn.setImageResource(R.drawable.buy_cir_nor);
                    buyBtn.setClickable(false);
                    buyBtn.setText("暂不支持");
                    buyBtn.setBackground(getResources().getDrawable(R.drawable.regist__round_rect_press));
                    payWay = 1;
                    avaliabilemoney.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.wechatBtn:
                if (payWay != 2) {
                    balanceBtn.setImageResource(R.drawable.buy_cir_nor);
                    alipayBtn.setImageResource(R.drawable.buy_cir_nor);
                    wechatBtn.setImageResource(R.drawable.buy_cir_che);
                    buyBtn.setClickable(false);
                    buyBtn.setText("暂不支持");
                    buyBtn.setBackground(getResources().getDrawable(R.drawable.regist__round_rect_press));
                    payWay = 2;
                    avaliabilemoney.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.buyBtn:
                // The payWay check is a second guard besides the button's clickability, so only
                // the balance method reaches pay.
                if (payWay == 0) {
                    //点击立即支付
                    pay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rejects an empty amount, a lone ".", or any value that parses to zero, such as "0.00", with
     * a tip. With an empty AliPayPassword it opens SetPwdActivity and stays on this screen.
     * Otherwise it shows the password dialog, and the purchase itself starts only from that
     * dialog's confirm callback.
     */
    public void pay() {
        String money = moneyEdit.getText().toString().trim();
        if (money.equals("")) {
            showTip("充值金额不能为空");
        } else if (money.equals(".") || Double.parseDouble(money) == 0) {
            showTip("购买金额不能为0");
        } else {
            String pwd = BaseApplication.myWalletBean.AliPayPassword;
            if(pwd.equals("")){
                showTip("您尚未设置支付密码");
                Intent intent = new Intent(this,SetPwdActivity.class);
                startActivity(intent);
            }else {
                mDialogWidget = new DialogWidget(this,
                        getDecorViewDialog());
                mDialogWidget.show();
            }
        }
    }

    /**
     * Builds the dialog content from PayPasswordView with a listener. Confirming passes the
     * entered password to postdata; cancelling closes the dialog, forgets it and shows a tip.
     */
    private View getDecorViewDialog() {
        PayPasswordView payPasswordView = PayPasswordView.getInstance(this, new PayPasswordView.OnPayListener() {

            @Override
            public void onSurePay(String password) {
                postdata(password);
            }

            @Override
            public void onCancelPay() {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                showTip("交易已取消");
            }
        });
        return payPasswordView.getView();
    }



   /**
    * Shows a spinner, then posts the id, the trimmed amount text, the password, Type "1" and the
    * token as the Param form field. The amount is sent as typed, so ".5" reaches the server
    * unchanged.
    */
   private void postdata(String pwd){
       progressDialog = new ProgressDialog(this);
       progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
       progressDialog.setMessage("请稍后");
       progressDialog.show();
       JSONObject jsonObject = new JSONObject();
       String json = "";
       try {
           jsonObject.put("Id", BaseApplication.getCourier().getId());
           jsonObject.put("MoneyNum", moneyEdit.getText().toString().trim());
           jsonObject.put("Password", pwd);
           jsonObject.put("Type", "1");
           jsonObject.put("Token", BaseApplication.getCourier().getToken());
           json = new String(jsonObject.toString().getBytes(), "utf-8");
       } catch (JSONException e) {
           e.printStackTrace();
       } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
       }
       Log.i("xxx", "提现时提交的json");
       OkHttpUtils.post().url(Config.BuyCommunicate).addParams("Param", json).build().execute(new StringCallback() {
           @Override
           public void onError(Call call, Exception e) {
               // On a network failure only the spinner is dismissed; the password dialog stays
               // open, so the user can confirm again or cancel.
               Log.i("err", "请求失败");
               showTip("出错,提交失败");
               progressDialog.dismiss();
           }

           @Override
           public void onResponse(String response) {
               Log.i("xxx", "提现返回的值" + response);
               try {
                   JSONObject jsonObject = new JSONObject(response);
                   String reslut_str = jsonObject.getString("Result");
                   // Result handling: "true" applies the purchase to the bean and closes the
                   // screen, "PasswordError" and "false" show tips, and any other value constructs
                   // a SimultaneouslyDialog.
                   if (reslut_str.equals("true")) {
                       showTip("购买成功");
                       /*
                       修改金额
                        */
                        Double banance = Double.parseDouble(BaseApplication.myWalletBean.Balance);
                       Double recharge;
                       // An amount that starts with the point gets a leading "0" before parsing,
                       // so ".5" becomes "0.5".
                       if(moneyEdit.getText().toString().contains(".") && moneyEdit.getText().toString().indexOf(".")==0){
                           recharge = Double.parseDouble("0"+moneyEdit.getText().toString());
                       }else{
                           recharge = Double.parseDouble(moneyEdit.getText().toString());
                       }
                       Double commuite = Double.parseDouble(BaseApplication.myWalletBean.Communicate);
                       // BigDecimal.valueOf goes through Double.toString, so 10.1 minus 0.3 gives
                       // exactly 9.8 with no binary rounding residue. toPlainString keeps the
                       // bean's values as plain decimal strings without exponent notation.
                       BaseApplication.myWalletBean.Balance = BigDecimal.valueOf(banance).subtract(BigDecimal.valueOf(recharge)).toPlainString();
                       BaseApplication.myWalletBean.Communicate = BigDecimal.valueOf(commuite).add(BigDecimal.valueOf(recharge)).toPlainString();
                       finish();

                   } else{
                       if(reslut_str.equals("PasswordError")){
                           showTip("支付密码错误");

                       }else if(reslut_str.equals("false")){
                           showTip("支付失败");
                       }else{
                           SimultaneouslyDialog mSimultaneouslyDialog = new SimultaneouslyDialog(BuyActivity.this);
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               // Reached after every Result branch and after a JSON parse failure, so the password
               // dialog and the spinner close whatever the server answered.
               if (mDialogWidget != null) {
                   mDialogWidget.dismiss();
               }
               mDialogWidget = null;
               progressDialog.dismiss();
           }
       });
   }
    /**
     * Every tip goes through the single mToast, so a new message replaces the one currently shown.
     */
    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }
}
