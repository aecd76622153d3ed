/*
 * Shows a share page: the share button opens CreateCodeActivity and the back icon finishes this
 * activity, while the header takes its title from a string resource and has its right-hand text
 * cleared.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.storage.recommend.view.CreateCodeActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 点击分享，跳转到存储系统的推荐码界面
 */

@ContentView(R.layout.activity_recommend)
public class RecommendActivity extends baseActivity {


    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;

    @ViewInject(R.id.bt_share)
    private Button bt_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        head_comms.setText(R.string.comm_command);
        comm_right.setText("");

    }

    /**
     * Opening CreateCodeActivity leaves this activity on the back stack, so returning from it
     * lands here.
     */
    @Event(value = {R.id.bt_share,R.id.iv_back_comm})
    private void backto(View view){
        switch (view.getId()){
            case R.id.iv_back_comm:
                finish();
                break;
            case R.id.bt_share:
                Intent intent=new Intent(this,CreateCodeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
