/*
 * Handles JPush broadcasts by their action. Registration IDs and custom messages are only logged.
 * A received notification marks unread state in the userInfo preferences and posts a PromotEvent
 * with status true on the default EventBus, and it may open a lock-screen window. An opened
 * notification sends the user to the message center or to the splash screen, depending on
 * BaseApplication.APP_logion_state. The preferences are loaded at the start of onReceive, so
 * receivingNotification must run after that.
 */
package app.dkd.com.dikuaidi.messagecenter.uti;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.messagecenter.activity.MessageCenterActivity;
import app.dkd.com.dikuaidi.users.view.guide.SplashActivity;
import app.dkd.com.dikuaidi.users.view.settings.AttentionWindowActivity;
import app.dkd.com.dikuaidi.uti.PromotEvent;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

public class AuroraReceiver extends BroadcastReceiver {

    private String TAG = "MyReceiverTest";
    private SharedPreferences sp;

    /**
     * One event instance is reused for every post from this receiver; its status is overwritten
     * just before each post.
     */
    PromotEvent promotEvent = new PromotEvent();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Loaded on each broadcast and kept in the field, so receivingNotification writes to the
        // same preferences.
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Bundle bundle = intent.getExtras();
        Log.i(TAG, "onReceive - " + intent.getAction());

        // Each check puts the constant first, so a null action matches no branch and ends in the
        // final log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册ID不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.i(TAG, "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.i(TAG, "收到了通知");
            // The unread flags are committed before the event is posted.
            receivingNotification(context, bundle);
            promotEvent.setPromotStatus(true);
            EventBus.getDefault().post(promotEvent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.i(TAG, "用户点击打开了通知");


            // A logged-in user goes straight to the message center, and the notification counts as
            // read. Otherwise the prompt stays on and the app starts from the splash screen.
            if (BaseApplication.APP_logion_state) {
                Log.i(TAG, "当前的登录状态是：" + BaseApplication.APP_logion_state);
                promotEvent.setPromotStatus(false);
                EventBus.getDefault().post(promotEvent);
                Intent i1 = new Intent(context, MessageCenterActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                // receiver's Context, not from an activity.
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i1);

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("hasRead", true);
                editor.commit();
            } else {
                Log.i(TAG, "当前的登录状态是：" + BaseApplication.APP_logion_state);
                promotEvent.setPromotStatus(true);
                EventBus.getDefault().post(promotEvent);
                Intent i2 = new Intent(context, SplashActivity.class);
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i2);
            }
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.i(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("hasNewMessage", true);
        editor.putBoolean("hasRead", false);
        editor.putBoolean("promot", true);
        editor.commit();
        Log.i(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(TAG, "extras : " + extras);

        KeyguardManager km = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
        Log.i("xxx", "是锁屏状态么" + km.inKeyguardRestrictedInputMode());
        // The attention window opens only while the keyguard restricts input; the alert text is
        // passed under the extra key "context".
        if (km.inKeyguardRestrictedInputMode()) {
            Intent i = new Intent(context, AttentionWindowActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("context", message);
            context.startActivity(i);
        }

    }
}
