/*
 * Shows the pending state on the shared auth-state layout. The text is fixed, it has no actions
 * besides back, and it is the screen UserAuthenticationActivity opens after a successful submit.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 认证状态 1：材料已提交，正在审核
 */
@ContentView(R.layout.activity_auth_state)
public class UnderReviewActivity extends baseActivity {
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.state_text)
    private TextView state_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headtext.setText("实名认证");
        complete.setText("");
        state_text.setText("认证中，我们会尽快审核您提交的材料");
    }

    @Event(R.id.iv_back)
    private void back(View v) {
        finish();
    }
}
