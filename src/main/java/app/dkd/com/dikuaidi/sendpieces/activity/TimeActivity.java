/*
 * Shows a fullscreen frame animation for two seconds and then closes itself. It opens
 * DeliveryListActivity if the launching intent carries a "type" extra, and MessagemodifyActivity
 * otherwise. The delay runs on a java.util.Timer that onDestroy cancels.
 */
package app.dkd.com.dikuaidi.sendpieces.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.baseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimeActivity extends baseActivity {
    @ViewInject(R.id.iv_time)
    private ImageView iv_time;
    private AnimationDrawable animationDrawable;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is set after inject, so iv_time is looked up again below against this layout.
        setContentView(R.layout.activity_time);
        /**
         * 动画的效果
         */
        iv_time = (ImageView) this.findViewById(R.id.iv_time);
        iv_time.setImageResource(R.drawable.frame_animation_time);
        // The cast holds only while frame_animation_time is an animation-list drawable.
        animationDrawable = (AnimationDrawable) iv_time.getDrawable();
        animationDrawable.getNumberOfFrames();
        animationDrawable.start();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.i("aaa","启动成功");
                Intent intent;
                // Runs on the Timer's background thread. Only the presence of "type" is tested,
                // not its value.
                String type=getIntent().getStringExtra("type");
                if(type!=null){
                   intent= new Intent(TimeActivity.this, DeliveryListActivity.class);
                }else {
                  intent = new Intent(TimeActivity.this, MessagemodifyActivity.class);
                }
                startActivity(intent);
                finish();
            }
        };
        Log.i("aaa","开始延迟");

        timer.schedule(task, 2000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the pending task, so leaving within two seconds stops the next screen
        // from opening.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
