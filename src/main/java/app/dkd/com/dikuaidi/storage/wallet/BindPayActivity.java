/*
 * Entry screen for payment binding, showing a header and an empty right-hand label. Tapping the
 * Alipay row opens BindAlipayActivity and finishes this screen, so going back from the Alipay
 * screen skips it. The back icon simply finishes.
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

@ContentView(R.layout.activity_bind_pay)
public class BindPayActivity extends baseActivity{




    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headtext.setText("支付绑定");
        complete.setText("");
    }

    @Event({R.id.iv_back,R.id.zhifu_relative})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Calling finish right after startActivity removes this screen from the back stack.
            case R.id.zhifu_relative:
                startActivity(new Intent(this, BindAlipayActivity.class));
                finish();
                break;
            default:
                break;
        }

    }

}
