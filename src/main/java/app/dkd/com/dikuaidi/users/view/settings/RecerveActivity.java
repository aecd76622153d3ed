/*
 * Shows a customer-service page with two contact entries. Tapping one logs the courier into the
 * Easemob chat server with the IM account and password from BaseApplication. On success it opens
 * HXChatActivity_backups with that service account's id and name. A login error is only logged,
 * and the back icon finishes the activity.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.messagecenter.im.view.HXChatActivity_backups;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 客服捷径
 *
 * 客服有两个
 */
@ContentView(R.layout.activity_contact_us)
public class RecerveActivity extends baseActivity {

    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;

    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from a string resource and the right-hand header text is cleared.
        head_comms.setText(R.string.comm_server_center);
        comm_right.setText("");
    }

    /**
     * The ids map to chat accounts: number_fir to custom_service1 and number_sec to
     * custom_service2.
     */
    @Event(value={R.id.iv_back_comm,R.id.number_sec,R.id.number_fir})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.iv_back_comm:
                finish();
                break;
            case R.id.number_fir: //客服一号
                LoginToChat("custom_service1","客服一号");
                break;
            case R.id.number_sec: //客服二号
                LoginToChat("custom_service2","客服二号");
                break;
        }
    }

    /**
     * 登录聊天服务器
     * @param id 环信id
     */
    private void LoginToChat(final String id, final String name) {

        // A full login runs on every tap; only onSuccess opens the chat, and onProgress does
        // nothing.
        EMChatManager.getInstance().login(BaseApplication.getCourier().getIM_Account(), BaseApplication.getCourier()
                .getIM_Password(), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Log.i("lht", "环信登录成功");
                Intent intent = new Intent(RecerveActivity.this, HXChatActivity_backups.class);
                // The chat screen receives the service account as userId, the label as name and an
                // empty avtar.
                intent.putExtra("userId",id);
                intent.putExtra("name",name);
                intent.putExtra("avtar","");
                startActivity(intent);
            }
            @Override
            public void onProgress(int progress, String status) {
            }
            @Override
            public void onError(int code, String message) {
                Log.i("lht", "登录环信聊天服务器失败！");
            }
        });
    }
}
