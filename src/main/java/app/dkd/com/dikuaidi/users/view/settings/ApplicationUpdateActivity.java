/*
 * Settings screen that titles itself and shows the value of SearchVersion.getVersionCode() in its
 * message view, with a back button that closes it.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 应用更新界面
 */
@ContentView(R.layout.application_update)
public class ApplicationUpdateActivity extends baseActivity {
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.tv_msg_update)
    private TextView tv_msg_update;
     SearchVersion searchVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        head_comms.setText("应用更新");
        // Clears the right-hand header action shared with other screens.
        comm_right.setText("");
        searchVersion = new SearchVersion(this);
        // Only displays the value and does not start an update query.
        tv_msg_update.setText(searchVersion.getVersionCode());
    }

    @Event(R.id.iv_back_comm)
    private void back(View v){
        switch (v.getId()){
            case R.id.iv_back_comm:
                finish();
                break;
        }
    }
}
