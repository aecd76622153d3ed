/*
 * Contact and feedback screen: the username extra picks the title, and each of the two number
 * entries logs the courier into the Easemob chat server with the IM credentials saved at login. On
 * success it opens the custom chat screen with id "1" or "2".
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
import app.dkd.com.dikuaidi.messagecenter.im.view.HXChatActivity_custom;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_contact_us)
public class ContactUsActivity extends baseActivity {
    @ViewInject(R.id.iv_back_comm)
    private ImageView iv_back_comm;
    @ViewInject(R.id.head_comms)
    private TextView head_comms;
    @ViewInject(R.id.comm_right)
    private TextView comm_right;
    private String sign;
    @ViewInject(R.id.number_fir)
    private TextView number_fir;
    @ViewInject(R.id.number_sec)
    private TextView number_sec;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The extra must be present; only "feedback" and "contactus" set a title, and any other
        // value keeps the layout's default.
        sign = getIntent().getStringExtra("username");
        if (sign.equals("feedback")){
            head_comms.setText("意见反馈");
        }else if (sign.equals("contactus")){
            head_comms.setText("联系我们");
        }
        comm_right.setText("");
    }

    @Event({R.id.iv_back_comm,R.id.number_fir,R.id.number_sec})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.iv_back_comm:
                finish();
                break;
            case R.id.number_fir:
                // Entries map to chat ids "1" and "2", passed on as Id_custom.
                LoginToChat("1");
                break;
            case R.id.number_sec:
                LoginToChat("2");
                break;
        }
    }

    /**
     * 环信登录
     */
    private void LoginToChat(String id) {
        // Each tap performs a fresh IM login with the account and password that LoginActivity
        // stored in the Courier.
        EMChatManager.getInstance().login(BaseApplication.getCourier().getIM_Account(), BaseApplication.getCourier().getIM_Password(), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Log.i("lht", "环信登录成功");
                Intent intent = new Intent(ContactUsActivity.this, HXChatActivity_custom.class);
                intent.putExtra("Id_custom",id);
                startActivity(intent);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // A failed login is only logged; the user sees no message and no chat opens.
                Log.i("lht", "登录环信聊天服务器失败！");
            }
        });
    }
}
