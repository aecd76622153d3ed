/*
 * Exercises the courier's own screens under Robolectric, logged in as MOBILE2. It covers the
 * personal centre and its picture upload, name and delivery-area edits, the ID check with each
 * verification state, settings and logout, and the update download. It also covers the home pop-up
 * and the re-login dialog for a session taken elsewhere. Most tests open a screen from its parent,
 * act on it with clickFor or click, and then check both the screen and the Accounts record the
 * server keeps. Changes to that record are undone in finally blocks. personal and dialogWith poll
 * because profile data and dialogs appear only after server answers.
 */
package app.dkd.com.dikuaidi.users;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messages.MainScreenTest;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import app.dkd.com.dikuaidi.users.view.settings.AboutActivity;
import app.dkd.com.dikuaidi.users.view.settings.ApplicationUpdateActivity;
import app.dkd.com.dikuaidi.users.view.settings.SettingActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.DeliveryeditorActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.DeliveryokActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.EditnameActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.FailedAuthenticationActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.OkAuthenticationActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.PersonalCenterActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.UnderReviewActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.UserAuthenticationActivity;
import app.dkd.com.dikuaidi.uti.OnlineServices;
import standin.Accounts;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The courier's own screens: personal centre, name, area, ID check, settings, the home pop-up and the re-login dialog. */
public class ProfileTest extends UsersTest {

    /**
     * userInfo holds the saved login and the pop-up's currenttime. Tests check that logout removes
     * use_name from it.
     */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    static PersonalCenterActivity personal(MainActivity main, String state) {
        // Opens the personal centre and waits until its verification line shows the given state
        // text, so the profile is loaded before callers read it.
        PersonalCenterActivity p = open(main, R.id.person_center, PersonalCenterActivity.class);
        waitFor(() -> state.equals(text(p, R.id.ischecked)));
        return p;
    }

    /** The dialog shown last that holds the view id. */
    static Dialog dialogWith(int id) {
        Dialog[] d = new Dialog[1];
        // Each poll scans every shown dialog and keeps those that hold the id. reduce then takes
        // the last one, so a newer dialog of the same kind wins over an older one still listed.
        waitFor(() -> (d[0] = ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(id) != null)
                .reduce((a, b) -> b).orElse(null)) != null);
        return d[0];
    }

    @Test
    public void thePersonalCentreShowsTheCourierAndUploadsANewPicture() {
        PersonalCenterActivity p = personal(login(MOBILE2, PASSWORD2), "未认证，请提交材料进行认证");
        assertEquals("王芳 13800000011 圆通 海淀网点", text(p, R.id.name) + " " + text(p, R.id.phone) + " "
                + text(p, R.id.company) + " " + text(p, R.id.lattice_point));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // photo supplies a picture for the head view; the camera and storage permissions are
        // granted first.
        photo(p, R.id.head);
        waitFor(() -> "上传成功".equals(toast()));
        // After the upload toast, the courier's head photo URL equals the account's IMG on the
        // record and ends with the query shown.
        String url = BaseApplication.getCourier().getHeadphoto();
        assertEquals(Accounts.byMobile(MOBILE2).IMG, url);
        assertTrue(url.endsWith("?Id=1011"));
    }

    @Test
    public void anEditedNameIsSavedAndShownOnTheMainScreen() {
        BaseApplication.mine_event_state = false; // a main screen of an earlier test, never destroyed, holds the subscription
        MainActivity main = login(MOBILE2, PASSWORD2);
        EditnameActivity e = open(personal(main, "未认证，请提交材料进行认证"), R.id.namelinear, EditnameActivity.class);
        assertEquals("王芳", text(e, R.id.editnametext));
        // An empty name is refused with a toast before the new one is typed.
        type(e, R.id.editnametext, "");
        clickFor(e.findViewById(R.id.commit_btn), "输入的姓名不能为空");
        type(e, R.id.editnametext, "王小芳");
        try {
            clickFor(e.findViewById(R.id.commit_btn), "修改成功了");
            assertTrue(e.isFinishing());
            assertEquals("王小芳", Accounts.byMobile(MOBILE2).RealName);
            // The main screen's name label follows the edit without the main screen being
            // reopened.
            assertEquals("王小芳", text(main, R.id.mine_name));
        } finally {
            Accounts.byMobile(MOBILE2).RealName = "王芳";
        }
    }

    @Test
    public void theDeliveryAreaIsEditedAndSaved() {
        DeliveryeditorActivity ed = open(personal(login(MOBILE2, PASSWORD2), "未认证，请提交材料进行认证"),
                R.id.pierangeLinear, DeliveryeditorActivity.class);
        // The editor shows the current area, and the form opened from it refuses an empty entry.
        assertEquals("中关村", text(ed, R.id.shoarrange));
        DeliveryokActivity ok = open(ed, R.id.layout_ll_editor, DeliveryokActivity.class);
        type(ok, R.id.editexts, "");
        clickFor(ok.findViewById(R.id.commit), "没有输入内容不能提交");
        type(ok, R.id.editexts, "中关村大街");
        try {
            click(ok.findViewById(R.id.commit));
            waitFor(ok::isFinishing);
            // result hands the finished form's result to the editor, whose area text then updates.
            result(ed, ok);
            assertEquals("中关村大街", text(ed, R.id.shoarrange));
            assertEquals("中关村大街", Accounts.byMobile(MOBILE2).Area);
        } finally {
            Accounts.byMobile(MOBILE2).Area = "中关村";
        }
    }

    @Test
    public void aDeliveryAreaRefusedForAStaleTokenIsNotSaved() {
        DeliveryeditorActivity ed = open(personal(login(MOBILE2, PASSWORD2), "未认证，请提交材料进行认证"),
                R.id.pierangeLinear, DeliveryeditorActivity.class);
        DeliveryokActivity ok = open(ed, R.id.layout_ll_editor, DeliveryokActivity.class);
        // A stale token in the app's courier makes the server refuse the save. The form stays
        // open, and the courier's area keeps its old value.
        BaseApplication.getCourier().setToken("stale");
        type(ok, R.id.editexts, "中关村大街");
        clickFor(ok.findViewById(R.id.commit), "提交未成功");
        assertFalse(ok.isFinishing());
        result(ed, ok);
        assertEquals("中关村", BaseApplication.getCourier().getArea());
    }

    @Test
    public void idCardsGoForReviewAndEachVerificationStateOpensItsScreen() {
        MainActivity main = login(MOBILE2, PASSWORD2);
        try {
            UserAuthenticationActivity u = open(personal(main, "未认证，请提交材料进行认证"), R.id.AuthenticateLinear, UserAuthenticationActivity.class);
            // Submit checks in order: both ID photos first, then the real name.
            clickFor(u.findViewById(R.id.commit_btn), "您必须选择两张正反身份证图片");
            photo(u, R.id.imagezheng);
            photo(u, R.id.imagefan);
            clickFor(u.findViewById(R.id.commit_btn), "您必须填写真实姓名");
            type(u, R.id.realnametext, "王芳");
            click(u.findViewById(R.id.commit_btn));
            next(u, UnderReviewActivity.class);
            // After submission the record reads "1", and the under-review screen is shown.
            assertEquals("1", Accounts.byMobile(MOBILE2).IsChecked);

            // Each later state is set on the record and the centre is reopened. personal waits for
            // that state's text, so the verification row then opens the matching screen.
            Accounts.byMobile(MOBILE2).IsChecked = "2";
            FailedAuthenticationActivity failed = open(personal(main, "未通过认证，请提交真实材料重新认证"),
                    R.id.AuthenticateLinear, FailedAuthenticationActivity.class);
            open(failed, R.id.commit_btn, UserAuthenticationActivity.class);
            Accounts.byMobile(MOBILE2).IsChecked = "3";
            OkAuthenticationActivity ok = open(personal(main, "已认证"), R.id.AuthenticateLinear, OkAuthenticationActivity.class);
            assertEquals("已认证：王芳", text(ok, R.id.state_text));
        } finally {
            // Puts the record back to unverified for the tests that expect it.
            Accounts.byMobile(MOBILE2).IsChecked = "0";
        }
    }

    @Test
    public void settingsShowTheVersionAndLogOutToTheLoginScreen() {
        MainActivity main = login(MOBILE2, PASSWORD2);
        MainActivity.onlineIntent = null; // as in the main screen's first 3 s, before its online service starts
        SettingActivity s = open(main, R.id.layout_first_col6, SettingActivity.class);
        // About shows the version with its label, and the update screen shows the bare number.
        assertEquals("版本 1.0", text(open(s, R.id.about, AboutActivity.class), R.id.about_version));
        assertEquals("1.0", text(open(s, R.id.update, ApplicationUpdateActivity.class), R.id.tv_msg_update));
        // Exit logs out: LoginActivity opens, the courier is cleared, and the saved name is
        // removed from userInfo.
        click(s.findViewById(R.id.exist));
        next(s, LoginActivity.class);
        assertNull(BaseApplication.getCourier());
        assertFalse(prefs().contains("use_name"));
    }

    @Test
    public void acceptingANewerVersionDownloadsItAndHandsItToTheInstaller() {
        // A newer version in the seed makes the main screen offer an update after login.
        Server.SEED.getAsJsonObject("version").addProperty("version", "1.1");
        try {
            MainActivity main = login(MOBILE2, PASSWORD2);
            click(dialogWith(R.id.btn_accept).findViewById(R.id.btn_accept));
            Intent[] install = new Intent[1];
            // getNextStartedActivity consumes each intent, so the poll skips any activity started
            // before the installer's ACTION_VIEW.
            waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            File apk = new File("/sdcard/Dikuaidi/Dikuaidi.apk"); // the update path of SearchVersion
            // The downloaded file must be non-empty and handed over as a file URI with the APK
            // MIME type.
            assertTrue(apk.length() > 0);
            assertEquals("file://" + apk, install[0].getDataString());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
        } finally {
            Server.SEED.getAsJsonObject("version").addProperty("version", "1.0");
        }
    }

    @Test
    public void theHomePopUpOpensItsPageForTheCourierAndComesBackAfterItsInterval() {
        MainActivity main = login(MOBILE2, PASSWORD2);
        Dialog popup = dialogWith(R.id.tiaozhuan);
        // currenttime holds when the pop-up was shown; it is kept here to compare after the next
        // login.
        long shownAt = prefs().getLong("currenttime", -1);
        click(popup.findViewById(R.id.tiaozhuan));
        Intent page;
        while (!Intent.ACTION_VIEW.equals((page = shadowOf(main).getNextStartedActivity()).getAction())) ;
        // The page URL is built from the dkd.host system property, port 8088 and an id query; the
        // pop-up is dismissed on the click.
        assertEquals("http://" + System.getProperty("dkd.host") + ":8088/qd_test1/PopUpPage?id=1011", page.getDataString());
        assertFalse(popup.isShowing());

        // Moving the stored time back by 86400000 ms, 24 hours, makes the interval count as
        // passed. The next login then shows a new pop-up and stores a time no earlier than the
        // first.
        prefs().edit().putLong("currenttime", shownAt - 86400000).commit();
        login(MOBILE2, PASSWORD2);
        waitFor(() -> dialogWith(R.id.tiaozhuan) != popup);
        assertTrue(prefs().getLong("currenttime", -1) >= shownAt);
    }

    @Test
    public void aSessionTakenOverElsewhereOpensTheReLoginDialogThatLeadsToTheLoginScreen() {
        MainActivity main = login(MOBILE2, PASSWORD2);
        // A different token on the record makes the personal centre's load report the session as
        // taken, which opens the re-login dialog.
        Accounts.byMobile(MOBILE2).Token = "a newer login on another phone";
        PersonalCenterActivity p = open(main, R.id.person_center, PersonalCenterActivity.class);
        // The dialog's log-in-again button clears the courier and the saved name, and opens
        // LoginActivity.
        click(dialogWith(R.id.loginagain).findViewById(R.id.loginagain));
        next(p, LoginActivity.class);
        assertNull(BaseApplication.getCourier());
        assertFalse(prefs().contains("use_name"));
    }

    @Test
    public void theReLoginDialogsExitStopsTheOnlineServiceAndClosesTheAppsScreens() {
        MainActivity main = login(MOBILE2, PASSWORD2);
        MainActivity.onlineIntent = null; // as in the main screen's first 3 s, before its online service starts
        Accounts.byMobile(MOBILE2).Token = "a newer login on another phone";
        PersonalCenterActivity p = open(main, R.id.person_center, PersonalCenterActivity.class);
        // The exit button instead stops OnlineServices and finishes both the personal centre and
        // the main screen.
        click(dialogWith(R.id.exit_btn).findViewById(R.id.exit_btn));
        assertEquals(OnlineServices.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(p.isFinishing() && main.isFinishing());
    }

    @Test
    public void aCancelledCameraOpensNoCropScreen() {
        PersonalCenterActivity p = personal(login(MOBILE2, PASSWORD2), "未认证，请提交材料进行认证");
        // Registers MainScreenTest.Media as the provider for MediaStore's authority before the
        // camera is chosen.
        Robolectric.setupContentProvider(MainScreenTest.Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        while (shadowOf(p).getNextStartedActivityForResult() != null) ; // the main screen's start of this one
        click(p.findViewById(R.id.head));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the camera
        // Answers the camera's start with RESULT_CANCELED and no data. After that, no crop screen
        // or any other screen may be started for a result.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(p).getNextStartedActivityForResult());
    }
}
