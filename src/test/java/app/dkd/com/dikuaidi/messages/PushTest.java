/*
 * Robolectric tests of what a delivered push notice does. It sets userInfo flags, shows the main
 * screen's messprompt badge and, on a locked screen, starts AttentionWindowActivity. push() hands
 * JPushInterface.deliver a bundle with just the alert text under the given action and then waits
 * once. prefs() reads the same userInfo preferences the app writes. The tests follow
 * hasNewMessage, promot and hasRead through receipt, opening and reading, in and out of login.
 */
package app.dkd.com.dikuaidi.messages;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.MessageCenterActivity;
import app.dkd.com.dikuaidi.users.view.guide.SplashActivity;
import app.dkd.com.dikuaidi.users.view.settings.AttentionWindowActivity;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push notice delivered by the push service to AuroraReceiver, and the badge it drives. */
public class PushTest extends MessagesTest {

    /**
     * The alert may be null, as for an opened notice, where only the action decides what happens.
     */
    static void push(String action, String alert) {
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_ALERT, alert);
        JPushInterface.deliver(app(), action, b);
        waitFor(() -> true);
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @Test
    public void aNoticeShowsTheBadgeAndTheLockScreenAlertAndOpeningItGoesToTheMessageCentre() {
        MainActivity main = login();
        View badge = main.findViewById(R.id.messprompt);
        assertEquals(View.GONE, badge.getVisibility());
        // Restricted input mode makes the keyguard report a locked screen, which is what makes the
        // alert window start.
        shadowOf(app().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "新公告：端午节派件安排");
        // Receipt sets hasNewMessage and promot, clears hasRead, and shows the badge on the
        // running main screen.
        assertTrue(prefs().getBoolean("hasNewMessage", false) && prefs().getBoolean("promot", false));
        assertFalse(prefs().getBoolean("hasRead", true));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The alert window is started from the application, so it is read from the application's
        // shadow and not from the main screen.
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttentionWindowActivity.class.getName(), alert.getComponent().getClassName());
        AttentionWindowActivity window = Robolectric.buildActivity(AttentionWindowActivity.class, alert).setup().get();
        assertEquals("新公告：端午节派件安排", ((TextView) window.findViewById(R.id.content)).getText().toString());
        // Clicking the alert text opens the message centre but does not count as reading: the
        // badge stays visible.
        click(window.findViewById(R.id.content));
        assertEquals(MessageCenterActivity.class.getName(), startedActivity(window).getComponent().getClassName());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Opening the notice with a null alert goes to the message centre, sets hasRead and hides
        // the badge.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("hasRead", false));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void closingTheLockScreenAlertTurnsTheLockScreenBackOn() {
        KeyguardManager keyguard = app().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "新公告：端午节派件安排");
        ActivityController<AttentionWindowActivity> window = Robolectric.buildActivity(AttentionWindowActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The lock reads as disabled here, so showing the alert window turned the keyguard off.
        KeyguardManager.KeyguardLock lock = keyguard.newKeyguardLock("");
        assertFalse(shadowOf(lock).isEnabled());
        click(window.get().findViewById(R.id.delete));
        // Only after the delete click and the end of the window's lifecycle is the keyguard
        // enabled again.
        window.pause().stop().destroy();
        assertTrue(shadowOf(lock).isEnabled());
    }

    @Test
    public void badgeFlagsAndTheWayANoticeOpensFollowTheLoginState() {
        // unlocked: no lock-screen alert; a main screen opened later shows the unread badge
        shadowOf(app().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(false);
        // Logged out and unlocked: receipt starts no alert window, and opening the notice goes to
        // the splash screen.
        BaseApplication.APP_logion_state = false;
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "短信单价下调");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = login();
        // The flags persist in preferences, so a main screen opened after the push still shows the
        // unread badge.
        assertEquals(View.VISIBLE, main.findViewById(R.id.messprompt).getVisibility());
        // the home row of the message centre reads it: the badge goes, also on the next main screen
        click(main.findViewById(R.id.lay_msg_history));
        assertEquals(MessageCenterActivity.class.getName(), startedActivity(main).getComponent().getClassName());
        // The message-centre row counts as reading: the badge goes and hasRead is stored.
        assertEquals(View.GONE, main.findViewById(R.id.messprompt).getVisibility());
        assertTrue(prefs().getBoolean("hasRead", false));
        MainActivity next = login();
        // A new main screen reads hasRead from preferences, so the badge stays hidden.
        assertEquals(View.GONE, next.findViewById(R.id.messprompt).getVisibility());
    }
}
