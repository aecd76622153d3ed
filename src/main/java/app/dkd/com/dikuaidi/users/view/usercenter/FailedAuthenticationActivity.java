/*
 * One of three screens on the shared activity_auth_state layout that show a courier's verification
 * state. This one also reveals the commit button, which sends the user back to the upload form.
 */
package app.dkd.com.dikuaidi.users.view.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 认证状态 2：未通过认证，可重新提交材料
 */
@ContentView(R.layout.activity_auth_state)
public class FailedAuthenticationActivity extends baseActivity {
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
        state_text.setText("未通过认证，请提交真实材料重新认证");
        // The shared layout is also used by the under-review and verified screens, which leave
        // this button as the layout sets it. Only this state turns it on.
        findViewById(R.id.commit_btn).setVisibility(View.VISIBLE);
    }

    @Event({R.id.iv_back, R.id.commit_btn})
    private void getEvent(View v) {
        // Both buttons finish this screen. The commit button first starts the upload form, so the
        // failed-state screen is not left underneath it.
        if (v.getId() == R.id.commit_btn) {
            startActivity(new Intent(this, UserAuthenticationActivity.class));
        }
        finish();
    }
}
