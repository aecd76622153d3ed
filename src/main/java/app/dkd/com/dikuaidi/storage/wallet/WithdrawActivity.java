/*
 * Withdrawal screen. It shows the balance and Alipay account from BaseApplication.myWalletBean and
 * limits what is typed into moneyedit to at most the balance with two decimals. The confirm button
 * hands off to Withdrawpresenter.pay(), which gets the amount, a context and its notice and
 * re-login paths through this class's Withdrawview methods. onResume redraws the account and
 * balance text from the shared bean each time the screen comes back.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.storage.wallet.presenter.Withdrawpresenter;
import app.dkd.com.dikuaidi.storage.wallet.view.Withdrawview;
import app.dkd.com.dikuaidi.users.view.settings.SimultaneouslyDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc 提现
 */
@ContentView(R.layout.activity_withdraw_prompt)
public class WithdrawActivity extends baseActivity implements Withdrawview {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.balance)
    private TextView balance;
    @ViewInject(R.id.moneyedit)
    private TextView moneyedit;
    @ViewInject(R.id.account_text)
    private TextView account_text;
    Withdrawpresenter wpresenter;
    /**
     * Despite the name this is a double. It is parsed once in onCreate and is not refreshed in
     * onResume.
     */
    double banance_int;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("提现");
        complete.setText("");
        balance.setText(BaseApplication.myWalletBean.Balance);
        // Balance must be a numeric string here; for example, "12.50" becomes 12.5.
        banance_int = Double.parseDouble(BaseApplication.myWalletBean.Balance);
        moneyedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 判断是否能输入，输入金额不能超过当前的余额，
             * 只能输入两位小数
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field skips all checks, since parsing "" would not give a number.
                if (s.length() == 0)
                    return;
                // A lone "." is parsed as 0.0 so the first keystroke of ".5" passes; the field
                // text itself is left as ".".
                if (s.toString().equals(".") && s.length() == 1) {
                    s = "0.0";
                }
                double currentbanance = Double.parseDouble(s.toString());
                // Example: with balance 12.5, typing "13" resets the field to "12.5". That setText
                // fires this watcher again with the new value, which passes.
                if (currentbanance > banance_int) {
                    moneyedit.setText(String.valueOf(banance_int));
                    Toast.makeText(WithdrawActivity.this, "提现金额不能超出余额", Toast.LENGTH_SHORT).show();
                }
                //判断小数点的位置，只能输入两位
                String text = s.toString();
                if (text.contains(".")) {
                    int index = text.indexOf(".");
                    // Digits after the point are length-1-index. For "3.456", index is 1 and
                    // 5-1-1=3 > 2, so substring(0,4) leaves "3.45", which truncates rather than
                    // rounds.
                    if ((text.length() - 1) - index > 2) {
                        text = text.substring(0, index + 3);
                        moneyedit.setText(text);
                        Toast.makeText(WithdrawActivity.this, "只能精确到分", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        wpresenter = new Withdrawpresenter(this);
        // Same account display as in onResume, which also runs right after onCreate.
        if (BaseApplication.myWalletBean.AliPayAccount == null || BaseApplication.myWalletBean.AliPayAccount.equals("")) {
            account_text.setText("尚未设置支付宝账户");
            account_text.setTextColor(-65536);
        } else {
            account_text.setText(BaseApplication.myWalletBean.AliPayAccount);
            account_text.setTextColor(-16777216);
        }
    }

    @Event({R.id.iv_back, R.id.cofim})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cofim:
                // The presenter reads the amount through getpaymoney, so the watcher's limits have
                // already been applied.
                wpresenter.pay();
                break;
        }
    }

    @Override
    public Context getcurrentcontext() {
        return this;
    }

    @Override
    public void shownotice(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getpaymoney() {
        // Trimmed field text, returned without further conversion.
        return moneyedit.getText().toString().trim();
    }

    @Override
    public void remoteLogin() {
        new SimultaneouslyDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate check so the account shown stays current with the bean whenever the
        // screen resumes.
        if (BaseApplication.myWalletBean.AliPayAccount == null || BaseApplication.myWalletBean.AliPayAccount.equals("")) {
            account_text.setText("尚未设置支付宝账户");
            account_text.setTextColor(-65536);
        } else {
            account_text.setText(BaseApplication.myWalletBean.AliPayAccount);
            account_text.setTextColor(-16777216);
        }
        // Only the shown balance is refreshed; the limit in banance_int keeps its onCreate value.
        balance.setText(BaseApplication.myWalletBean.Balance);
    }
}
