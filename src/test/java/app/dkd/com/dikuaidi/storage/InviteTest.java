/*
 * Covers the invitation screen reached from the mine tab, and registration that uses an invite
 * code. register() fills in the registration form and expects the main screen after submitting;
 * the second test then checks that the inviter's list gains the new courier as registered. Rows
 * are compared as pipe-separated fields: mobile, time and status.
 */
package app.dkd.com.dikuaidi.storage;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.storage.recommend.view.CreateCodeActivity;
import app.dkd.com.dikuaidi.users.bean.BrandBean;
import app.dkd.com.dikuaidi.users.view.registlogion.CompleteRegistActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invitations: my code, its QR code and share, and the people I invited. */
public class InviteTest extends StorageTest {

    /** Registers mobile on the app's registration screen, typing inviter's mobile as the invite code. */
    static void register(String mobile, String inviter) {
        // The registration screen reads its outlet from the shared registration info, so the
        // outlet is set before the screen is built.
        BrandBean latt = new BrandBean();
        latt.setId("1");
        latt.setName("朝阳网点");
        BaseApplication.getRegistInfo().setLatt(latt);
        Intent i = new Intent(app(), CompleteRegistActivity.class).putExtra("phone", mobile);
        CompleteRegistActivity reg = Robolectric.buildActivity(CompleteRegistActivity.class, i).setup().get();
        PayTest.type(reg, R.id.pwd, "654321");
        PayTest.type(reg, R.id.re_pwd, "654321");
        PayTest.type(reg, R.id.name, "李四");
        // The invite code field must be an editable text field so that the inviter's mobile can be
        // typed into it.
        assertTrue(reg.findViewById(R.id.spread_text).onCheckIsTextEditor());
        PayTest.type(reg, R.id.spread_text, inviter);
        PayTest.type(reg, R.id.showcompany, "中通");
        PayTest.type(reg, R.id.showaddr, "北京 北京 朝阳区");
        PayTest.type(reg, R.id.showlatt, "朝阳网点");
        ((RadioButton) reg.findViewById(R.id.boy)).setChecked(true);
        click(reg.findViewById(R.id.register_normal));
        // The registration counts as successful only if the main screen starts next.
        next(reg, MainActivity.class);
    }

    @Test
    public void theMineTabShowsMyInviteCodeAsQrCodeSharesItAndListsThoseInvited() {
        MainActivity main = login();
        CreateCodeActivity invite = open(main, R.id.layout_search_mine, CreateCodeActivity.class);
        ImageView qr = invite.findViewById(R.id.iv_2_code);
        // The QR image and the code load after the screen opens, and the code shown is the
        // courier's own mobile.
        waitFor(() -> qr.getDrawable() != null && text(invite, R.id.invite_code_text).equals(MOBILE));
        click(invite.findViewById(R.id.share_btn));
        // Sharing starts a chooser whose wrapped intent carries the invite text and a link to the
        // configured host with the courier's id.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请注册\n扫码或点击链接，注册快递员账号\nhttp://" + System.getProperty("dkd.host") + ":8088/qd_test1/Invite?id=1001",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(invite.findViewById(R.id.tab_invited));
        ListView lv = invite.findViewById(R.id.invite_courier);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        // Formats the invite time in the default time zone, so the expected minute matches
        // wherever the test runs.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(1714700000000L);
        assertEquals("13900000002|" + time + "|未注册|", row(lv, 0));
    }

    @Test
    public void anInviteCodeUsedAtRegistrationShowsTheNewCourierAsRegistered() {
        register("13900000015", MOBILE);
        CreateCodeActivity invite = open(login(), R.id.layout_search_mine, CreateCodeActivity.class);
        click(invite.findViewById(R.id.tab_invited));
        ListView lv = invite.findViewById(R.id.invite_courier);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        // The new courier is listed second and marked as registered; the time field between is not
        // checked.
        assertTrue(row(lv, 1).startsWith("13900000015|") && row(lv, 1).endsWith("|已注册|"));
    }
}
