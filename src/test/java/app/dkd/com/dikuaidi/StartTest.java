/*
 * Drives the start flow through real screens. A first start goes splash, guide, login and then
 * main; a second start with no courier in memory must reach main by itself with a new token. A
 * wrong password must leave the login screen open with nobody logged in.
 */
package app.dkd.com.dikuaidi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.users.view.guide.GuideActivitym;
import app.dkd.com.dikuaidi.users.view.guide.SplashActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start: guide, login, and the next start's login from the saved account. */
public class StartTest extends AppTest {

    /**
     * Types the account into the login form and presses login, returning the same screen so the
     * call can be chained.
     */
    static LoginActivity typeLogin(LoginActivity login, String mobile, String password) {
        ((TextView) login.findViewById(R.id.phone_edit)).setText(mobile);
        ((TextView) login.findViewById(R.id.pwd_edit)).setText(password);
        click(login.findViewById(R.id.login_btn));
        return login;
    }

    @Test
    public void firstStartShowsTheGuideThenLogsInAndTheNextStartLogsInByItself() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivitym guide = next(splash, GuideActivitym.class);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(guide.findViewById(R.id.guide_start));
        LoginActivity login = next(guide, LoginActivity.class);
        // Once the guide is done, the first-start flag is stored as false, so later starts skip
        // the guide.
        assertFalse(app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

        next(typeLogin(login, MOBILE, PASSWORD), MainActivity.class);
        assertEquals("张三", BaseApplication.getCourier().getName());
        String firstToken = BaseApplication.getCourier().getToken();

        // Clearing the in-memory courier makes the next start log in from the saved account; a
        // token different from the first one shows that a new login took place.
        BaseApplication.setCourier(null);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(again, MainActivity.class);
        assertFalse(firstToken.equals(BaseApplication.getCourier().getToken()));
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreen() {
        BaseApplication.setCourier(null);
        LoginActivity login = typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), MOBILE, "wrong");
        // Waits for the failure toast, then checks that no screen was started and the courier is
        // still unset.
        waitFor(() -> "登录失败，请检查用户名与密码是否正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(startedActivity(login));
        assertFalse(login.isFinishing());
        assertNull(BaseApplication.getCourier());
    }
}
