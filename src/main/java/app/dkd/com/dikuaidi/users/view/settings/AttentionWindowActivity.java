/*
 * Pop-up for a pushed message: it lights the screen if it is off, lifts the keyguard while open
 * and shows the intent's context text. Tapping the text opens the message center when logged in or
 * the splash screen when not, and either tap closes the pop-up. onDestroy restores the keyguard
 * that onCreate disabled.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.base.baseActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.MessageCenterActivity;
import app.dkd.com.dikuaidi.users.view.guide.SplashActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_attention_window)
public class AttentionWindowActivity extends baseActivity {
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.delete)
    private ImageView delete;
    /**
     * Held from onCreate to onDestroy so the keyguard can be re-enabled when the pop-up goes away.
     */
    private KeyguardManager.KeyguardLock keyguardLock ;//锁屏权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; the lock is released at once
        // because only that wake-up is needed.
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl.acquire();  //点亮屏幕
            wl.release();  //任务结束后释放
        }
        x.view().inject(this);
        getpushData();
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = km.newKeyguardLock("");
        // Lets the pop-up show over the lock screen until onDestroy re-enables it.
        keyguardLock.disableKeyguard();
    }

    @Override
    protected void onDestroy() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    private void getpushData() {
        String contextstr = getIntent().getStringExtra("context");
        content.setText(contextstr);
    }

    @Event({R.id.delete, R.id.content})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.delete:
               finish();
                break;
            case R.id.content:
                // Not logged in goes through the splash screen; logged in goes straight to the
                // message center.
                if(!BaseApplication.APP_logion_state) {
                    Intent intent = new Intent(AttentionWindowActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(AttentionWindowActivity.this, MessageCenterActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
