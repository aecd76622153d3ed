/*
 * Robolectric tests of the free-call dial pad and its two ways to call. A direct call goes through
 * the SIP core and shows in IncallAct; a callback call is placed by the server and shows in
 * MyViewPagerActivity. Each test starts from dialPad(), enters keys with type() and touch(), and
 * reads labels through text(). One test runs the checks made before a call in order: no number, a
 * number that fails the mobile check, no channel for the courier's phone, minutes below zero, then
 * a stale token. Server effects are read from Wallets, Calls and the log tag xxx, and
 * Wallets.reset() puts shared wallet data back after a change.
 */
package app.dkd.com.dikuaidi.phone;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.phone.activity.FreePhoneActivity;
import app.dkd.com.dikuaidi.phone.activity.IncallAct;
import app.dkd.com.dikuaidi.phone.activity.MyViewPagerActivity;
import app.dkd.com.dikuaidi.phone.activity.PhoneContactsActivity;
import app.dkd.com.dikuaidi.storage.wallet.BuyActivity;
import standin.Calls;
import standin.Wallets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dial pad, a direct call through the VoIP engine, a callback call through the server, buying time, and the checks before a call. */
public class FreeCallTest extends PhoneTest {

    @Test
    public void theDialPadTypesWithTonesPicksAContactTogglesRecordingAndBuysTime() throws Exception {
        // The contact's number is formatted; picking it must leave only the digits of the mobile
        // number, so +86 139-5555-0009 becomes 13955550009.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.DISPLAY_NAME, "王五");
        v.put(Phone.NUMBER, "+86 139-5555-0009");
        Contacts.DATA.add(v);
        FreePhoneActivity pad = dialPad().get();

        // Typing 1395# and pressing cancel once leaves 1395, so cancel removes the last character
        // typed.
        type(pad, "1395#");
        touch(pad.findViewById(R.id.btnCancel));
        assertEquals("1395", text(pad, R.id.edtNumber));
        // soundPool is private, so reflection reads it to check that the key 5 played its tone.
        java.lang.reflect.Field tones = FreePhoneActivity.class.getDeclaredField("soundPool");
        tones.setAccessible(true);
        assertTrue(shadowOf((android.media.SoundPool) tones.get(pad)).wasResourcePlayed(R.raw.dtmf_5));

        click(pad.findViewById(R.id.contacts));
        PhoneContactsActivity contacts = nextController(pad, PhoneContactsActivity.class).get();
        ListView list = contacts.findViewById(R.id.contact_list);
        shadowOf(list).performItemClick(0);
        assertTrue(contacts.isFinishing());
        // Picking a contact finishes the contacts screen, and its result is handed to the pad by
        // hand because Robolectric does not deliver it.
        shadowOf(pad).receiveResult(new Intent(pad, PhoneContactsActivity.class), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("13955550009", text(pad, R.id.edtNumber));

        // The record button toggles its label and announces the change with a toast.
        click(pad.findViewById(R.id.startlisten));
        assertEquals("关闭录音", text(pad, R.id.startlisten));
        assertEquals("已开启录音", ShadowToast.getTextOfLatestToast());

        click(pad.findViewById(R.id.gettime));
        nextController(pad, BuyActivity.class);
    }

    @Test
    public void aCallNeedsAMobileNumberAChannelMinutesLeftAndAFreshLogin() {
        ActivityController<FreePhoneActivity> padc = dialPad();
        FreePhoneActivity pad = padc.get();
        click(pad.findViewById(R.id.call_straight));
        assertEquals("您没有输入号码", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) pad.findViewById(R.id.edtNumber)).setText("1395555000");
        click(pad.findViewById(R.id.call_back));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) pad.findViewById(R.id.edtNumber)).setText("13955550004");
        BaseApplication.getCourier().setPhone("13900000000"); // a phone the server gives no Feiyu account
        click(pad.findViewById(R.id.call_straight));
        waitFor(() -> "通道创建失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // A usage record with PhoneCount 100000 and every other count 0 uses up more than the
        // minutes held, so the minutes shown go below zero.
        Wallets.Usage talked = new Wallets.Usage();
        talked.Time = "2024-05-30";
        talked.PhoneCount = "100000";
        talked.msgCount = talked.YunCount = talked.NetPhoneCount = talked.WechatCount = "0";
        Wallets.wallet(BaseApplication.getCourier().getId()).usage.add(talked);
        try {
            // The pad is taken through restart so it reloads the balance, and a negative value
            // must block the call.
            padc.pause().stop().restart().start().resume();
            waitFor(() -> text(pad, R.id.surplustime).startsWith("-"));
            click(pad.findViewById(R.id.call_straight));
            assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        } finally {
            // Wallets data is shared, so it is reset even if an assertion fails.
            Wallets.reset();
        }

        BaseApplication.getCourier().setToken("stale");
        // With a stale token the reload on restart raises the login-again dialog.
        padc.pause().stop().restart().start().resume();
        waitFor(() -> loginAgain() != null);
    }

    @Test
    public void aDirectCallRingsIsAnsweredAndEndsOnHangUpWhileASecondCallIsRefused() {
        FreePhoneActivity pad = dialPad().get();
        type(pad, "13955550001");
        click(pad.findViewById(R.id.call_straight));
        ActivityController<IncallAct> call = nextController(pad, IncallAct.class);
        IncallAct in = call.get();
        assertEquals("13955550001", text(in, R.id.call_phone));
        assertTrue(text(in, R.id.walan_state).startsWith("当前网络质量"));
        // The call state moves through dialling, ringing and talking, in that order.
        waitFor(() -> text(in, R.id.call_state).equals("发起呼叫"));
        waitFor(() -> text(in, R.id.call_state).equals("对方正在振铃"));
        waitFor(() -> text(in, R.id.call_state).equals("正在通话"));
        Object current = com.beltanex.base.FYSipManager.getCore().getCurrentCall();
        // Turning the phone recreates the activity, yet the same call object must stay current in
        // the SIP core.
        RuntimeEnvironment.setQualifiers("+land"); // the phone is turned during the call
        call.configurationChange();
        assertSame(current, com.beltanex.base.FYSipManager.getCore().getCurrentCall());

        // A second call screen opened while a call is active is refused with the call-failed text.
        IncallAct second = Robolectric.buildActivity(IncallAct.class, in.getIntent()).setup().get();
        waitFor(() -> text(second, R.id.call_state).equals("呼叫失败,请稍后重试"));

        click(in.findViewById(R.id.btn_hangup));
        assertEquals("正在挂断...", text(in, R.id.call_state));
        waitFor(in::isFinishing);
        // After hang-up the screen finishes with result code 2, and once it is destroyed the SIP
        // core has no current call.
        assertEquals(2, shadowOf(in).getResultCode());
        call.pause().stop().destroy();
        assertEquals(null, com.beltanex.base.FYSipManager.getCore().getCurrentCall());
    }

    @Test
    public void aCallbackCallIsTimedAndChargedToTheMinutesLeft() throws Exception {
        ActivityController<FreePhoneActivity> padc = dialPad();
        FreePhoneActivity pad = padc.get();
        // The minutes before the call are kept so that the reload after the call must show a
        // smaller number.
        int minutes = Integer.parseInt(text(pad, R.id.surplustime));
        type(pad, "13955550002");
        click(pad.findViewById(R.id.call_back));
        MyViewPagerActivity banner = nextController(pad, MyViewPagerActivity.class).get();
        assertEquals("13955550002", text(banner, R.id.tv_num_call));
        waitFor(() -> "拨打成功".equals(ShadowToast.getTextOfLatestToast()));
        answerAndHangUp(banner);
        assertTrue(banner.isFinishing());

        padc.pause().stop().restart().start().resume();
        waitFor(() -> Integer.parseInt(text(pad, R.id.surplustime)) < minutes);
    }

    @Test
    public void aCancelledCallbackCallIsStoppedAtTheServer() {
        FreePhoneActivity pad = dialPad().get();
        type(pad, "13955550005");
        click(pad.findViewById(R.id.call_back));
        MyViewPagerActivity banner = nextController(pad, MyViewPagerActivity.class).get();
        waitFor(() -> "拨打成功".equals(ShadowToast.getTextOfLatestToast()));
        click(banner.findViewById(R.id.bt_cancle_call));
        assertEquals("取消拨打", ShadowToast.getTextOfLatestToast());
        assertTrue(banner.isFinishing());
        // The cancel reaches the server: the app logs the server's reply under tag xxx with Result
        // true.
        waitFor(() -> ShadowLog.getLogsForTag("xxx").stream().anyMatch(l -> "联网成功返回结果：{\"Result\":\"true\"}".equals(l.msg)));
    }

    @Test
    public void aCallbackCallCancelledBeforeTheServerRepliesIsStoppedAtTheServer() {
        FreePhoneActivity pad = dialPad().get();
        type(pad, "13955550006");
        // While the lock is held the dial request stays unanswered, so the cancel happens before
        // the app has the server's reply and must still be sent once that reply arrives.
        synchronized (Calls.class) { // the server answers the dial request only after the tap
            click(pad.findViewById(R.id.call_back));
            MyViewPagerActivity banner = nextController(pad, MyViewPagerActivity.class).get();
            click(banner.findViewById(R.id.bt_cancle_call));
            assertTrue(banner.isFinishing());
        }
        waitFor(() -> ShadowLog.getLogsForTag("xxx").stream().anyMatch(l -> "联网成功返回结果：{\"Result\":\"true\"}".equals(l.msg)));
    }
}
