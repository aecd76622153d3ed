/*
 * Menu screen for the payment password. After binding views and setting the header, it sends the
 * back icon to finish() and the two text entries to ChangePwdActivity and RestPayPwdActivity. No
 * state is kept between clicks; each tap starts a new Intent.
 */
package app.dkd.com.dikuaidi.storage.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置支付密码
 */
@ContentView(R.layout.activity_pay_pwd)
public class PayPwdActivity extends baseActivity {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.changePayPwd)
    private TextView changePayPwdTv;
    @ViewInject(R.id.forgetPayPwd)
    private TextView forgetPayPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the fields and getEvent before headtext and complete are used in onCreate.
        x.view().inject(this);
        headtext.setText("支付密码");
        // Blanks the complete text so no action label appears in the header.
        complete.setText("");
    }

    @Event(value = {R.id.iv_back,R.id.changePayPwd,R.id.forgetPayPwd})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.changePayPwd://点击修改支付密码
                startActivity(new Intent(PayPwdActivity.this,ChangePwdActivity.class));
                break;
            case R.id.forgetPayPwd://点击忘记支付密码
                startActivity(new Intent(PayPwdActivity.this,RestPayPwdActivity.class));
                break;
        }
    }
}
