/*
 * Settings screen for the logged-in courier. It titles the header and gives each menu row a
 * touch-color listener. It routes all clicks through one xUtils event method, which opens the
 * contact, feedback, update or about screens, or logs out. Logging out clears the global courier,
 * the "userInfo" preferences, the push-registration flag and the online service, then opens the
 * login screen.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.uti.OnlineServices;
import app.dkd.com.dikuaidi.users.uti.ClickchangeColor;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends baseActivity {

    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.Feedback)
    private TextView Feedback;
    @ViewInject(R.id.update)
    private TextView update;
    @ViewInject(R.id.contact)
    private TextView contact;
    @ViewInject(R.id.about)
    private TextView about;
    @ViewInject(R.id.exist)
    private TextView exist;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event method; headtext, complete and the rows are
        // only used after this call.
        x.view().inject(this);
        // The same "userInfo" preferences file that SimultaneouslyDialog opens and clears.
        sp=getSharedPreferences("userInfo", MODE_PRIVATE);
        headtext.setText("设置");
        // The header's right-hand text has no use on this screen, so it is blanked.
        complete.setText("");
        clickChangeColor();
    }

    /**
     * Each row gets its own ClickchangeColor, built from that row and this activity. Click
     * handling is done separately in getEvent.
     */
    private void clickChangeColor() {
        update.setOnTouchListener(new ClickchangeColor(update, this));
        Feedback.setOnTouchListener(new ClickchangeColor(Feedback, this));
        contact.setOnTouchListener(new ClickchangeColor(contact, this));
        about.setOnTouchListener(new ClickchangeColor(about, this));
        exist.setOnTouchListener(new ClickchangeColor(exist, this));
    }

    /**
     * A view reacts only if its id is listed here and also has a case in the switch. iv_back is
     * bound by id alone and has no field.
     */
    @Event({R.id.iv_back,R.id.contact,R.id.update,R.id.Feedback, R.id.about, R.id.exist})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.contact:
                Intent intent1=new Intent(this,ContactUsActivity.class);
                // Contact and feedback open the same ContactUsActivity. The "username" extra,
                // "contactus" or "feedback", is the only difference between them.
                intent1.putExtra("username","contactus");
                startActivity(intent1);
                break;
            case R.id.update:
                startActivity(new Intent(this,ApplicationUpdateActivity.class));
                break;
            case R.id.Feedback:
                Intent intent=new Intent(this,ContactUsActivity.class);
                intent.putExtra("username","feedback");
                startActivity(intent);

                break;
            case R.id.about:
                startActivity(new Intent(this,AboutActivity.class));

                break;
            case R.id.exist:
                //在app中退出，清空下面的数据
                BaseApplication.setCourier(null);
                // commit() writes synchronously, so the preferences are already empty when
                // LoginActivity starts.
                sp.edit().clear().commit();
                BaseApplication.isRegistJpush=false;
                // Unlike the re-login button in SimultaneouslyDialog, this logout path also stops
                // OnlineServices.
                stopService(new Intent(this, OnlineServices.class));
                startActivity(new Intent(this,LoginActivity.class));
                // Finishing removes settings from the back stack, so Back on the login screen does
                // not return here.
                finish();
                break;

        }
    }
}
