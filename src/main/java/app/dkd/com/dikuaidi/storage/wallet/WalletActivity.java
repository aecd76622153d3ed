/*
 * Shows the courier's wallet totals and sends taps on to the bill, income, expense, communication,
 * withdraw, account-binding and payment-password screens. A Walletpresenter built with this
 * activity as its Walletview loads the wallet; this class implements that view's callbacks:
 * showdata, errorDialog and remoteLogin. showdata copies strings out of
 * BaseApplication.myWalletBean, the same object SetPwdActivity and WithdrawActivity read or write.
 * The load runs again in onRestart, so returning from any of the launched screens refreshes the
 * displayed totals.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.storage.wallet.presenter.Walletpresenter;
import app.dkd.com.dikuaidi.storage.wallet.view.Walletview;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc 我的钱包
 */
@ContentView(R.layout.activity_wallet)
public class WalletActivity extends baseActivity implements Walletview {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.balance)
    private TextView balance;
    @ViewInject(R.id.redpackage)
    private TextView redpackage;
    @ViewInject(R.id.comunicate_cost)
    private TextView comunicate_cost;
    @ViewInject(R.id.grabsingle)
    private TextView grabsingle;
    @ViewInject(R.id.reward)
    private TextView reward;
    @ViewInject(R.id.cost)
    private TextView cost;
    @ViewInject(R.id.exp)
    private TextView exp;
    @ViewInject(R.id.payPwd)
    private TextView paytv;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.balance)
    Walletpresenter walletpresenter;
    //收益的点击事件，费用的点击事件
    @ViewInject(R.id.exp_linear)
    private LinearLayout explinear;
    @ViewInject(R.id.income_linear)
    private LinearLayout inclinear;
    @ViewInject(R.id.exp)
    private TextView exptv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handler; the text setup below needs those fields
        // to be non-null.
        x.view().inject(this);
        headtext.setText("钱包");
        complete.setText("账单");
        // The presenter is kept in a field because onRestart reuses it for the reload.
        walletpresenter = new Walletpresenter(this);
        walletpresenter.getMyWallet();
    }

    @Override
    public void showdata() {
        // Bean fields are strings set straight into the views. The pairings are not one-to-one by
        // name: ExoressFee goes to grabsingle, Order to reward, and Income to cost.
        balance.setText(BaseApplication.myWalletBean.Balance);
        comunicate_cost.setText(BaseApplication.myWalletBean.Communicate);
        grabsingle.setText(BaseApplication.myWalletBean.ExoressFee);
        redpackage.setText(BaseApplication.myWalletBean.RedBag);
        reward.setText(BaseApplication.myWalletBean.Order);
        cost.setText(BaseApplication.myWalletBean.Income);
        exp.setText(BaseApplication.myWalletBean.Expense);

    }

    @Override
    public void errorDialog(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void remoteLogin() {
        new SimultaneouslyDialog(this);
    }

    /**
     * One handler serves every listed id. reward, grabsingle and redpackage are registered but
     * have no case, so tapping them does nothing.
     */
    @Event({R.id.withdrawlinear, R.id.complete, R.id.iv_back, R.id.reward, R.id.payPwd, R.id.income_linear, R.id.exp_linear, R.id.pay_linear, R.id.grabsingle, R.id.redpackage, R.id.communicate_linear})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.complete:
                startActivity(new Intent(this, BillActivity.class));
                break;
            case R.id.communicate_linear:
                startActivity(new Intent(this, CommunicateCostActivity.class));
                break;
            case R.id.income_linear:
                startActivity(new Intent(this, IncomeActivity.class));
                break;
            case R.id.exp_linear:
                startActivity(new Intent(this, ExpendActivity.class));
                break;
            case R.id.withdrawlinear:
                //先判断是否设置过了支付密码
                if (BaseApplication.myWalletBean.AliPayPassword != null) {
                    startActivity(new Intent(this, WithdrawActivity.class));
                }
                break;
            case R.id.pay_linear:
                startActivity(new Intent(this, BindPayActivity.class));
                break;
            case R.id.payPwd:
                // Three outcomes: null does nothing, "" opens SetPwdActivity to create a password,
                // and any other value opens PayPwdActivity. After SetPwdActivity succeeds, the
                // bean holds the new password, so later taps take the last branch.
                if (BaseApplication.myWalletBean.AliPayPassword != null) {
                    if (BaseApplication.myWalletBean.AliPayPassword.equals("")) {
                        startActivity(new Intent(this, SetPwdActivity.class));
                    } else {
                        startActivity(new Intent(this, PayPwdActivity.class));

                    }
                }
                break;

        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs on return from any screen launched here, so the wallet is fetched again
        // and showdata can reflect changes made there.
        super.onRestart();
        walletpresenter.getMyWallet();
    }


}
