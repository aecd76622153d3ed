/*
 * Covers getting a courier into the app under Robolectric. It tests the splash screen's fallback
 * to LoginActivity when there is no network or the server does not answer, and a login from a
 * phone other than the bound one, confirmed with an SMS code. It also tests resetting a forgotten
 * password and the update offer at the login screen. Tests that change shared data, such as
 * Accounts entries or the version in Server.SEED, put it back in a finally block so later tests
 * see it unchanged. Codes sent by the server are read from the screens' private fields through
 * ReflectionHelpers and typed back.
 */
package app.dkd.com.dikuaidi.users;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.users.view.guide.SplashActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import app.dkd.com.dikuaidi.users.view.settings.EquipmemntMismatch;
import app.dkd.com.dikuaidi.users.view.usercenter.ForgetPwdActivity;
import standin.Accounts;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Getting in: an offline start, a new phone confirmed by code, a forgotten password, the version check. */
public class LoginTest extends UsersTest {

    @Test
    public void anOfflineStartGoesToTheLoginScreen() {
        // With isFirstIn false in first_pref and no active network, the splash screen must go to
        // LoginActivity and show the no-network toast.
        app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        assertTrue(ShadowToast.showedToast("当前网络不可用，请检查网络后重试"));
    }

    @Test
    public void aStartWithASavedAccountGoesToTheLoginScreenWhenTheServerDoesNotAnswer() throws Exception {
        app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        // A saved name and password in userInfo make the splash screen attempt a login. Offline,
        // the attempt fails and it falls back to the login screen with a service-error toast.
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("use_name", MOBILE).putString("use_pwd", PASSWORD).commit();
        offline(() -> {
            next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
            assertTrue(ShadowToast.showedToast("登录服务异常，请稍后重试"));
        });
    }

    /**
     * Differs from the IMEI that onANewPhone binds MOBILE2's account to, so the device
     * TelephonyManager reports is unknown to the account.
     */
    static final String NEW_PHONE = "860000000000002";

    /** Runs steps on a phone other than the one MOBILE2's account is bound to, and unbinds it after. */
    static void onANewPhone(Runnable steps) {
        Accounts.byMobile(MOBILE2).IMEI = "860000000000001";
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(NEW_PHONE);
        try {
            steps.run();
        } finally {
            // Unbinding in finally runs even when steps fail, so a failing test does not leave the
            // account bound for the tests after it.
            Accounts.byMobile(MOBILE2).IMEI = null;
        }
    }

    @Test
    public void aCourierOnANewPhoneConfirmsItByCodeAndThePhoneIsRecorded() {
        onANewPhone(() -> {
            // clickFor clicks and waits for the toast; an empty login is refused first.
            clickFor(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_btn), "账户名和密码不能为空");
            // The mismatching device sends the login to EquipmemntMismatch instead of the main
            // screen.
            EquipmemntMismatch check = next(typeLogin(MOBILE2, PASSWORD2), EquipmemntMismatch.class);
            // In order: an empty code is refused, a code is requested, and then a wrong code is
            // refused.
            clickFor(check.findViewById(R.id.commit_text), "您输入的验证码为空");
            clickFor(check.findViewById(R.id.register__get_verify), "验证码已发送到您的手机");
            type(check, R.id.vertify_edit, "x");
            clickFor(check.findViewById(R.id.commit_text), "您输入的验证码不匹配");
            // vrttify_str holds the code the screen received, read by reflection.
            type(check, R.id.vertify_edit, ReflectionHelpers.getField(check, "vrttify_str"));
            click(check.findViewById(R.id.commit_text));
            opensMain(check);
            // After confirmation the account's IMEI becomes NEW_PHONE, so a second login on the
            // same phone goes straight to the main screen.
            waitFor(() -> NEW_PHONE.equals(Accounts.byMobile(MOBILE2).IMEI));
            opensMain(typeLogin(MOBILE2, PASSWORD2));
        });
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndWorksAtTheNextLogin() {
        try {
            ForgetPwdActivity f = open(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.forgetpdw, ForgetPwdActivity.class);
            clickFor(f.findViewById(R.id.getverify), "输入的手机号不能为空");
            type(f, R.id.phoneEdit, MOBILE2);
            click(f.findViewById(R.id.getverify));
            // responsestr becomes non-null once the code request answers.
            waitFor(() -> ReflectionHelpers.getField(f, "responsestr") != null);
            clickFor(f.findViewById(R.id.commit_btn), "请输入两次新密码");
            type(f, R.id.pwdEdit, "112233");
            type(f, R.id.pwdagain, "112234");
            type(f, R.id.vertifyEdit, "x");
            // With both a wrong code and differing passwords, the code is checked first.
            clickFor(f.findViewById(R.id.commit_btn), "您输入的验证码有误");
            type(f, R.id.vertifyEdit, ReflectionHelpers.getField(f, "responsestr"));
            clickFor(f.findViewById(R.id.commit_btn), "两次输入的密码不一致");
            type(f, R.id.pwdagain, "112233");
            clickFor(f.findViewById(R.id.commit_btn), "成功修改密码，请重新登录");
            assertTrue(f.isFinishing());
            opensMain(typeLogin(MOBILE2, "112233"));
        } finally {
            // Restores the account's password even if the test fails, since later logins use
            // PASSWORD2.
            Accounts.byMobile(MOBILE2).Password = PASSWORD2;
        }
    }

    @Test
    public void aNewerVersionIsOfferedAtTheLoginScreenAndRefusingAForcedOneCloses() {
        // Edits the version entry in place before LoginActivity is built. The finally block puts
        // back 1.0, an empty description and no forcing.
        JsonObject v = Server.SEED.getAsJsonObject("version");
        v.addProperty("version", "1.1");
        v.addProperty("description", "修复短信|新增语音");
        v.addProperty("isForcibly", true);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Dialog[] offer = new Dialog[1];
            // The offer is the latest dialog that holds update_text. The one-element array carries
            // it out of the polling lambda.
            waitFor(() -> (offer[0] = ShadowDialog.getLatestDialog()) != null && offer[0].findViewById(R.id.update_text) != null);
            // The '|' separators in the description become CRLF line breaks in the dialog, and the
            // installed version is shown beside them.
            assertEquals("修复短信\r\n新增语音", ((TextView) offer[0].findViewById(R.id.update_text)).getText().toString());
            assertEquals("1.0", ((TextView) offer[0].findViewById(R.id.current_version)).getText().toString());
            // Refusing a forced update closes the login screen.
            click(offer[0].findViewById(R.id.btn_refuse));
            assertTrue(login.isFinishing());
        } finally {
            v.addProperty("version", "1.0");
            v.addProperty("description", "");
            v.addProperty("isForcibly", false);
        }
    }

    @Test
    public void aVolumeKeyClosesNothingAndTheCodeIsTypedAfterReadingItInTheMessagesApp() {
        onANewPhone(() -> {
            LoginActivity login = typeLogin(MOBILE2, PASSWORD2);
            // A volume key must finish neither the login screen nor, below, the check screen.
            login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertFalse(login.isFinishing());
            ActivityController<EquipmemntMismatch> checkc = nextController(login, EquipmemntMismatch.class);
            EquipmemntMismatch check = checkc.get();
            check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            clickFor(check.findViewById(R.id.register__get_verify), "验证码已发送到您的手机");
            checkc.pause().stop(); // the messages app comes to the front
            checkc.restart().resume();
            // Stopping and restarting the check screen must keep both screens open and the code it
            // received still valid.
            assertFalse(check.isFinishing() || login.isFinishing());
            type(check, R.id.vertify_edit, ReflectionHelpers.getField(check, "vrttify_str"));
            click(check.findViewById(R.id.commit_text));
            opensMain(check);
            waitFor(() -> NEW_PHONE.equals(Accounts.byMobile(MOBILE2).IMEI)); // recorded before onANewPhone unbinds it
        });
    }

    @Test
    public void backOnTheDeviceCheckOpenedAfterRegistrationClosesIt() {
        Intent it = new Intent(app(), EquipmemntMismatch.class).putExtra("mobile", MOBILE2); // as CompleteRegistActivity opens it
        // Built with only the mobile extra; back then finishes the check screen.
        EquipmemntMismatch check = Robolectric.buildActivity(EquipmemntMismatch.class, it).setup().get();
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(check.isFinishing());
    }
}
