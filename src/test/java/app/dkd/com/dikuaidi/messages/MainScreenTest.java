/*
 * Robolectric tests of the main screen after login. They cover tab and page switching, which
 * screen each button opens, the start-up work, the online-report service and the double-back exit.
 * Each test gets a set-up MainActivity from login(), and MessagesTest lowers two BaseApplication
 * event flags before every test. The tests act through click, read the next started activity or
 * service from the Robolectric shadows, and wait on background results with waitFor. Server-side
 * effects are read from the static maps in Notices and the seeded Server JSON. Because the JVM
 * keeps statics across tests, tests that change BaseApplication.timeinterval, an account's
 * RealName or the seeded version set them back afterwards.
 */
package app.dkd.com.dikuaidi.messages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.NotopenActivity;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.AuroraCenterActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.MessageCenterActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.NoticeActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.SilkActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.WelafareActivity;
import app.dkd.com.dikuaidi.phone.activity.CustomerActivity;
import app.dkd.com.dikuaidi.phone.activity.FreePhoneActivity;
import app.dkd.com.dikuaidi.phone.PhoneTest;
import app.dkd.com.dikuaidi.sendpieces.activity.DeliveryListActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.MessagemodifyActivity;
import app.dkd.com.dikuaidi.sendpieces.activity.SendPiecesActivity_new;
import app.dkd.com.dikuaidi.storage.mywelfare.MyWelfareActivity;
import app.dkd.com.dikuaidi.storage.recommend.view.CreateCodeActivity;
import app.dkd.com.dikuaidi.storage.wallet.WalletActivity;
import app.dkd.com.dikuaidi.users.view.registlogion.LoginActivity;
import app.dkd.com.dikuaidi.users.view.settings.RecerveActivity;
import app.dkd.com.dikuaidi.users.view.settings.SettingActivity;
import app.dkd.com.dikuaidi.users.view.usercenter.PersonalCenterActivity;
import app.dkd.com.dikuaidi.uti.OnlineServices;
import cn.jpush.android.api.JPushInterface;
import standin.Accounts;
import standin.Notices;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, its buttons, the start-up work, the online service and the exit. */
public class MainScreenTest extends MessagesTest {

    @Test
    public void opensOnHomeAndTabsOrSwipesSwitchPagesWithTheirIndicator() {
        // The pager starts on index 1, the home page, and only that page's indicator v_second
        // shows.
        MainActivity main = login();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_second).getVisibility());

        // Tapping the mine tab moves to page 0: its indicator shows, the home indicator goes, and
        // the tab's label turns white.
        click(main.findViewById(R.id.layout_minesss));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_first).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.v_second).getVisibility());
        int white = main.getResources().getColor(R.color.white), gray = main.getResources().getColor(R.color.graydark);
        assertEquals(white, ((TextView) main.findViewById(R.id.main_me)).getCurrentTextColor());

        // setCurrentItem stands for a swipe, so the indicator and the label colours must follow
        // the page change itself and not only the tab clicks; main_me falls back to graydark while
        // main_commition turns white.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_third).getVisibility());
        assertEquals(gray, ((TextView) main.findViewById(R.id.main_me)).getCurrentTextColor());
        assertEquals(white, ((TextView) main.findViewById(R.id.main_commition)).getCurrentTextColor());

        // iv_main_obj brings the pager back to page 1, and the third tab's label returns to gray.
        click(main.findViewById(R.id.iv_main_obj));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(gray, ((TextView) main.findViewById(R.id.main_commition)).getCurrentTextColor());
    }

    @Test
    public void everyButtonOfTheMainScreenAndItsTabsOpensItsScreen() {
        MainActivity main = login();
        // Each row pairs a view id on the main screen or one of its tabs with the activity class
        // that clicking it must start; several unfinished features all lead to NotopenActivity.
        Object[][] buttons = {
                {R.id.tv_send_order, SendPiecesActivity_new.class}, {R.id.tv_recieve_order, NotopenActivity.class},
                {R.id.layout_send, DeliveryListActivity.class}, {R.id.layout_receive, NotopenActivity.class},
                {R.id.lay_msg_history, MessageCenterActivity.class}, {R.id.layout_communicate, MessagemodifyActivity.class},
                {R.id.layout_scan, NotopenActivity.class}, {R.id.layout_custom, CustomerActivity.class},
                {R.id.freephoneRela, FreePhoneActivity.class},
                {R.id.person_center, PersonalCenterActivity.class}, {R.id.layout_balance_mine, WalletActivity.class},
                {R.id.layout_history_mine, NotopenActivity.class}, {R.id.layout_weal_mine, MyWelfareActivity.class},
                {R.id.layout_search_mine, CreateCodeActivity.class},
                {R.id.layout_first_col, CreateCodeActivity.class}, {R.id.layout_first_col1, RecerveActivity.class},
                {R.id.layout_first_col2, AuroraCenterActivity.class}, {R.id.layout_first_col4, WelafareActivity.class},
                {R.id.layout_first_col5, SilkActivity.class}, {R.id.layout_first_col6, SettingActivity.class}};
        // One loop covers every row, so adding a button means adding a row here; each click's
        // started intent is consumed before the next click.
        for (Object[] b : buttons) {
            click(main.findViewById((Integer) b[0]));
            Intent started = startedActivity(main);
            // The resource entry name of the id is the assertion message, so a failure names the
            // button and not just a number.
            assertEquals(main.getResources().getResourceEntryName((Integer) b[0]),
                    ((Class<?>) b[1]).getName(), started.getComponent().getClassName());
            // Setting up the target with the very intent the main screen built shows that the
            // intent carries what that screen needs to start; any exception during setup fails the
            // test.
            Robolectric.buildActivity((Class<? extends Activity>) b[1], started).setup();
        }
    }

    /** Stands in for the phone's media store: a file handed to the camera gets its address back. */
    public static class Media extends PhoneTest.Contacts {
        /**
         * Every call gets the same answer whatever the method and extras: arg is read as a file
         * path and returned as a file Uri under Intent.EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    @Test
    public void startUpRegistersThePushAliasSendsTheFirstLoginPushOnceAndAddsTheServiceNumber() throws Exception {
        // The contacts provider is registered before login, so the start-up work has a provider to
        // insert the service number into.
        Robolectric.setupContentProvider(PhoneTest.Contacts.class, ContactsContract.AUTHORITY);
        // Resetting both flags makes this main screen behave as on a first start, with the push
        // alias not yet registered and the first-use work pending.
        BaseApplication.isRegistJpush = false;
        BaseApplication.isFirstUse = true;
        // Baseline of push requests for courier 1001, so the later checks count only the pushes
        // this test causes.
        int pushes = Notices.PUSH_REQUESTS.getOrDefault("1001", 0);
        // A seeded server version of 1.1 makes the app offer an update, which shows as the dialog
        // holding update_text.
        Server.SEED.getAsJsonObject("version").addProperty("version", "1.1");
        MainActivity main = login();
        // The push alias registered at start-up is the courier id, 1001.
        assertEquals("1001", JPushInterface.alias);
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        // The start-up permission request asks for READ_CONTACTS first.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        waitFor(() -> Notices.PUSH_REQUESTS.getOrDefault("1001", 0) == pushes + 1);
        // the server's newer version and its home pop-up show
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.update_text) != null));
        // Server.SEED is shared static data, so the version goes back to 1.0 once the update
        // dialog has shown; the home pop-up with tiaozhuan is then awaited separately.
        Server.SEED.getAsJsonObject("version").addProperty("version", "1.0");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tiaozhuan) != null));

        String service = main.getString(R.string.phone_service_number);
        int g = PackageManager.PERMISSION_GRANTED, d = PackageManager.PERMISSION_DENIED;
        // The permission names are null and only the results count. With granted, granted, denied
        // the storage toast shows while the service number still goes into contacts, so the third
        // slot drives the storage message.
        main.onRequestPermissionsResult(1, new String[3], new int[]{g, g, d});
        assertEquals("系统存储权限被禁止，将无法自动更新", ShadowToast.getTextOfLatestToast());
        waitFor(() -> PhoneTest.Contacts.DATA.stream().anyMatch(v -> service.equals(v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER))));
        // With denied, denied, granted the contact step fails and its own toast is the latest one.
        main.onRequestPermissionsResult(1, new String[3], new int[]{d, d, g});
        assertEquals("添加快递员联系方式失败，请检查相应权限", ShadowToast.getTextOfLatestToast());

        // a second main screen in the same process sends no second first-login push
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second MainActivity in the same process. Waiting for its permission request, a sleep
        // and one more wait give its start-up work time to run before the count is read.
        waitFor(() -> shadowOf(again).getLastRequestedPermission() != null);
        Thread.sleep(500);
        waitFor(() -> true);
        // The count is still only baseline plus one, so the first-login push went out once even
        // though two main screens started.
        assertEquals(pushes + 1, (int) Notices.PUSH_REQUESTS.get("1001"));
    }

    @Test
    public void onlineServiceReportsTheCourierAtTheIntervalUntilLogout() throws Exception {
        MainActivity main = login();
        // After login the report interval is 60.
        assertEquals(60, BaseApplication.timeinterval);
        // The main screen starts OnlineServices from the application, so the started service is
        // peeked on the application's shadow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OnlineServices.class.getName(), started.getComponent().getClassName());

        // The interval is lowered before the service is created so at least two reports arrive
        // within the wait.
        BaseApplication.timeinterval = 1;
        int before = Notices.ONLINE.getOrDefault("1001", 0);
        // The service is built from the very intent the main screen started, then the wait needs
        // two reports beyond the baseline.
        ServiceController<OnlineServices> service = Robolectric.buildService(OnlineServices.class, started).create();
        waitFor(() -> Notices.ONLINE.getOrDefault("1001", 0) >= before + 2);

        PersonalCenterActivity personal = open(main, R.id.person_center, PersonalCenterActivity.class);
        MainActivity.onlineIntent = null; // as before the main screen starts its online service, or in a process Android restarted
        click(personal.findViewById(R.id.exit_login));
        // The logout on the personal centre must stop OnlineServices even with onlineIntent
        // cleared.
        assertEquals(OnlineServices.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // After destroy, two readings 1.5 seconds apart must match; any report still running at
        // the lowered interval would raise the second reading.
        Thread.sleep(1500);
        int after = Notices.ONLINE.get("1001");
        Thread.sleep(1500);
        assertEquals(after, (int) Notices.ONLINE.get("1001"));
        // Restores the interval, since BaseApplication.timeinterval is static and outlives this
        // test.
        BaseApplication.timeinterval = 60;

        // the logout of the settings screen stops it too
        assertEquals(LoginActivity.class.getName(), startedActivity(personal).getComponent().getClassName());
        // login() gives a fresh main screen, and the settings screen opened from it has the second
        // logout button, exist.
        SettingActivity settings = open(login(), R.id.layout_first_col6, SettingActivity.class);
        click(settings.findViewById(R.id.exist));
        assertEquals(OnlineServices.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void mineTabNamesACourierWithoutANameByDefault() {
        // The account for MOBILE gets an empty RealName; the finally block restores the name so
        // later tests reading the account see it unchanged.
        Accounts.byMobile(MOBILE).RealName = "";
        try {
            MainActivity main = login();
            // With no real name the mine tab shows the default courier label instead of an empty
            // one.
            assertEquals("快递小哥", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
        } finally {
            Accounts.byMobile(MOBILE).RealName = "张三";
        }
    }

    @Test
    public void mineTabAvatarFollowsAnUpload() {
        MainActivity main = login();
        // The Media provider answers the camera flow under MediaStore.AUTHORITY, and the granted
        // permissions let the head click go straight to the chooser.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main.findViewById(R.id.person_center));
        Intent toPersonal = startedActivity(main);
        PersonalCenterActivity personal = Robolectric.buildActivity(PersonalCenterActivity.class, toPersonal).setup().get();
        click(personal.findViewById(R.id.head));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the camera, then its crop
        // The camera request is answered with no data; the next request started for a result is
        // the crop, answered with a 40 by 30 bitmap under the data extra.
        shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        // The upload finishes in the background, and its success toast shows it completed.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        click(personal.findViewById(R.id.iv_back));
        // Back finishes the personal centre, and its result is delivered to the main screen under
        // the intent that opened it; that is how the main screen learns of the new avatar.
        shadowOf(main).receiveResult(toPersonal, shadowOf(personal).getResultCode(), shadowOf(personal).getResultIntent());
        ImageView avatar = main.findViewById(R.id.balance_first);
        // A width of 40 shows that the uploaded bitmap itself reached balance_first, not a default
        // image.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryScreen() throws Exception {
        MainActivity main = login();
        // A second screen open at the same time checks that the exit closes every screen, not just
        // the main one.
        NoticeActivity other = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The first back press only shows the keyagain toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.keyagain), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app measures the two seconds on the wall clock
        // After more than two seconds this press counts as a first press again, so the main screen
        // stays open; the press right after it is within two seconds and finishes everything.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
        // The exit also clears the login state and stops OnlineServices.
        assertFalse(BaseApplication.APP_logion_state);
        assertEquals(OnlineServices.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
