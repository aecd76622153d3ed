/*
 * Static system-message screen: it sets the header from R.string.comm_msg_tell, blanks the
 * right-hand header text, and closes when the back icon is tapped.
 */
package app.dkd.com.dikuaidi.messagecenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 系统消息
 */
@ContentView(R.layout.activity_notice)
public class NoticeActivity extends baseActivity implements View.OnClickListener{

    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.iv_back_comm)
    private  ImageView iv_back_comm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        comm_right.setText("");
        head_comms.setText(R.string.comm_msg_tell);
        iv_back_comm.setOnClickListener(this);



    }

    /**
     * Only iv_back_comm is registered with this listener, so every call closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
