/*
 * Drives the wallet's money screens under Robolectric against account 1001's seeded wallet:
 * withdrawing to a bound Alipay account, buying communication credit from the balance, setting,
 * changing and resetting the pay password, and binding an Alipay account. Each test checks its
 * result in two places. The first is BaseApplication.myWalletBean or the Wallets record behind the
 * server. The second is the figures that a newly launched WalletActivity shows. The helpers here
 * build on StorageTest: wallet waits for the balance text, type fills a field directly without key
 * events, and toast polls for a toast that comes after a server answer.
 */
package app.dkd.com.dikuaidi.storage;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.storage.wallet.BindAlipayActivity;
import app.dkd.com.dikuaidi.storage.wallet.BindPayActivity;
import app.dkd.com.dikuaidi.storage.wallet.BuyActivity;
import app.dkd.com.dikuaidi.storage.wallet.ChangePwdActivity;
import app.dkd.com.dikuaidi.storage.wallet.CommunicateCostActivity;
import app.dkd.com.dikuaidi.storage.wallet.PayPwdActivity;
import app.dkd.com.dikuaidi.storage.wallet.RestPayPwdActivity;
import app.dkd.com.dikuaidi.storage.wallet.SetPwdActivity;
import app.dkd.com.dikuaidi.storage.wallet.WalletActivity;
import app.dkd.com.dikuaidi.storage.wallet.WithdrawActivity;
import standin.Wallets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Withdraw, buying credit, the pay password and the Alipay binding. */
public class PayTest extends StorageTest {
    static final String PAY = "246810";

    /**
     * Gives the seeded wallet an Alipay account, a holder name and PAY as the pay password, and
     * returns the record so a test can inspect its ledger. Every test that uses it calls it before
     * login, so the wallet the app loads afterwards already carries these values.
     */
    static Wallets.Wallet bound() {
        Wallets.Wallet w = Wallets.wallet("1001");
        w.AliPayAccount = "zs@example.com";
        w.AliPayName = "张三";
        w.AliPayPassword = PAY;
        return w;
    }

    /**
     * Launches WalletActivity and blocks until the balance shows the expected text, which shows
     * that the wallet request has come back. The returned screen is the parent that the other
     * screens are opened from.
     */
    static WalletActivity wallet(String balance) {
        WalletActivity wallet = launch(WalletActivity.class);
        waitFor(() -> text(wallet, R.id.balance).equals(balance));
        return wallet;
    }

    static void type(android.app.Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Unlike a direct assertion, this polls until the latest toast matches, for results that
     * arrive only after a server round trip, such as a refused pay password.
     */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withdrawTakesTheAmountOffTheBalanceWithThePayPassword() {
        bound();
        login();
        // open clicks the wallet's withdraw row and returns the WithdrawActivity it started; the
        // bound account appears on it before anything is typed.
        WithdrawActivity wd = open(wallet("128.80"), R.id.withdrawlinear, WithdrawActivity.class);
        assertEquals("zs@example.com", text(wd, R.id.account_text));
        type(wd, R.id.moneyedit, "28.8");
        click(wd.findViewById(R.id.cofim));
        typePay(PAY);
        waitFor(wd::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // Withdrawing 28.8 from 128.80 leaves 100.00. The bean's Balance is compared as a number,
        // and the reopened wallet is compared as text. The expense total grows from the seeded
        // 50.00 to 78.80.
        assertEquals(100.0, Double.parseDouble(BaseApplication.myWalletBean.Balance), 0.001);
        WalletActivity after = wallet("100.00");
        assertEquals("78.80", text(after, R.id.exp));
    }

    @Test
    public void withdrawRefusesOverTheBalanceBelowTheLimitAWrongPasswordAndNoAccount() {
        Wallets.Wallet w = bound();
        login();
        WithdrawActivity wd = open(wallet("128.80"), R.id.withdrawlinear, WithdrawActivity.class);
        type(wd, R.id.moneyedit, "500");
        // An amount above the balance is cut back in the field itself to the balance, 128.8, with
        // a toast, before confirm is ever pressed.
        assertEquals("128.8", text(wd, R.id.moneyedit));
        assertEquals("提现金额不能超出余额", ShadowToast.getTextOfLatestToast());
        type(wd, R.id.moneyedit, "5");
        click(wd.findViewById(R.id.cofim));
        // Amounts under 10 are refused on confirm with their own toast.
        assertEquals("提现金额不能低于10元", ShadowToast.getTextOfLatestToast());
        type(wd, R.id.moneyedit, "20");
        click(wd.findViewById(R.id.cofim));
        typePay("111111");
        toast("支付密码错误");
        // Six entries are the seeded ones, the five May rows and the one April row that WalletTest
        // lists, so the refused payment wrote nothing.
        assertEquals(6, w.ledger.size());
        // Only the app's in-memory account is blanked, not the record. Confirm is still refused
        // with a toast and starts BindPayActivity instead.
        BaseApplication.myWalletBean.AliPayAccount = "";
        click(wd.findViewById(R.id.cofim));
        assertEquals("您尚未绑定支付宝账号", ShadowToast.getTextOfLatestToast());
        assertEquals(BindPayActivity.class.getName(), startedActivity(wd).getComponent().getClassName());
    }

    @Test
    public void buyingCreditMovesMoneyFromTheBalanceToTheCreditAndItsFigures() {
        bound();
        login();
        WalletActivity wallet = wallet("128.80");
        click(wallet.findViewById(R.id.communicate_linear));
        ActivityController<CommunicateCostActivity> cost = nextController(wallet, CommunicateCostActivity.class);
        // CommunicateCostActivity is kept as a controller so it can be cycled from pause back to
        // resume after the purchase, and then show the new credit.
        BuyActivity buy = open(cost.get(), R.id.buy, BuyActivity.class);
        assertEquals("可用余额： 128.80 元", text(buy, R.id.avaliabilemoney));
        type(buy, R.id.money, "15");
        click(buy.findViewById(R.id.buyBtn));
        typePay(PAY);
        waitFor(buy::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        cost.pause().stop().restart().start().resume();
        // The 15 bought on top of the seeded 24.65 gives 39.65, and the equivalent call minutes go
        // from 164 to 264.
        assertEquals("39.65 等同于回拨电话264分钟", text(cost.get(), R.id.comunicate_cost) + " " + text(cost.get(), R.id.equivalent_call));
        // The balance drops by the same 15, from 128.80 to 113.80.
        WalletActivity after = wallet("113.80");
        assertEquals("39.65", text(after, R.id.comunicate_cost));
    }

    @Test
    public void buyingNeedsTheBalanceWayAPayPasswordAndTheRightOne() {
        // With the pay password blanked on the record before login, buying is refused with a toast
        // and SetPwdActivity is started.
        Wallets.wallet("1001").AliPayPassword = "";
        login();
        wallet("128.80");
        BuyActivity buy = launch(BuyActivity.class);
        type(buy, R.id.money, "5");
        click(buy.findViewById(R.id.buyBtn));
        assertEquals("您尚未设置支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(SetPwdActivity.class.getName(), startedActivity(buy).getComponent().getClassName());

        // Sets the password both in the bean that was loaded at login and in the record.
        BaseApplication.myWalletBean.AliPayPassword = Wallets.wallet("1001").AliPayPassword = PAY;
        click(buy.findViewById(R.id.alipayBtn));
        // Choosing Alipay as the way to pay relabels the buy button and makes it unclickable;
        // choosing the balance again re-enables it for the next step.
        assertEquals("暂不支持", text(buy, R.id.buyBtn));
        assertFalse(buy.findViewById(R.id.buyBtn).isClickable());
        click(buy.findViewById(R.id.balanceBtn));
        click(buy.findViewById(R.id.buyBtn));
        typePay("135790");
        toast("支付密码错误");
        // A wrong pay password leaves both the bean's balance and the ledger's six entries
        // unchanged.
        assertEquals("128.80", BaseApplication.myWalletBean.Balance);
        assertEquals(6, Wallets.wallet("1001").ledger.size());
        click(buy.findViewById(R.id.buyBtn));
        Dialog pad = ShadowDialog.getLatestDialog();
        // Cancelling on the pad dismisses it with a toast instead of paying.
        pad.findViewById(R.id.pay_cancel).performClick();
        assertEquals("交易已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isShowing());
    }

    @Test
    public void thePayPasswordIsSetThenChangedWithTheOldOne() {
        login();
        WalletActivity wallet = wallet("128.80");
        // The pay-password row opens SetPwdActivity here because no password is set yet; after one
        // is set, the same row opens PayPwdActivity instead.
        SetPwdActivity set = open(wallet, R.id.payPwd, SetPwdActivity.class);
        // The checks run in order: a five-digit password is refused as invalid before the two
        // entries are compared, and a mismatch gets its own toast.
        type(set, R.id.pwd, "12345");
        type(set, R.id.confirmPwd, "12345");
        click(set.findViewById(R.id.completeBtn));
        assertEquals("输入的密码不合法", ShadowToast.getTextOfLatestToast());
        type(set, R.id.pwd, "135790");
        type(set, R.id.confirmPwd, "135791");
        click(set.findViewById(R.id.completeBtn));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.confirmPwd, "135790");
        click(set.findViewById(R.id.completeBtn));
        waitFor(set::isFinishing);
        assertEquals("135790", Wallets.wallet("1001").AliPayPassword);

        ChangePwdActivity change = open(open(wallet, R.id.payPwd, PayPwdActivity.class), R.id.changePayPwd, ChangePwdActivity.class);
        // The change needs the right old password. 000000 is refused, and the stored password
        // stays the same until the old one is typed correctly.
        type(change, R.id.oldPwd, "000000");
        type(change, R.id.newPwd, "246810");
        type(change, R.id.confirmPwd, "246810");
        click(change.findViewById(R.id.confimbtn));
        toast("原密码错误");
        type(change, R.id.oldPwd, "135790");
        click(change.findViewById(R.id.confimbtn));
        waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", Wallets.wallet("1001").AliPayPassword);
    }

    @Test
    public void aForgottenPayPasswordIsResetWithTheSmsCode() throws Exception {
        bound();
        login();
        PayPwdActivity menu = open(wallet("128.80"), R.id.payPwd, PayPwdActivity.class);
        RestPayPwdActivity reset = open(menu, R.id.forgetPayPwd, RestPayPwdActivity.class);
        // Sending the code makes the screen keep it in its private responsestr field, which is
        // read back by reflection so the code can be typed.
        click(reset.findViewById(R.id.send_code));
        Field sent = RestPayPwdActivity.class.getDeclaredField("responsestr");
        sent.setAccessible(true);
        // responsestr stays null until the code request answers, so polling it waits for the send.
        waitFor(() -> field(sent, reset) != null);
        type(reset, R.id.newPwd, "112233");
        type(reset, R.id.confirmPwd, "112233");
        // A code with an extra leading character must be refused before the real one is typed.
        type(reset, R.id.verification, "x" + field(sent, reset));
        click(reset.findViewById(R.id.resetPwd));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.verification, field(sent, reset));
        click(reset.findViewById(R.id.resetPwd));
        waitFor(reset::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("112233", Wallets.wallet("1001").AliPayPassword);
    }

    /**
     * Reads a private String field. An access failure becomes an AssertionError, so the calling
     * test fails without declaring the checked exception.
     */
    static String field(Field f, Object o) {
        try {
            return (String) f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anAlipayAccountIsBoundThenShownMaskedAndLockedUntilModify() {
        login();
        BindPayActivity pay = open(wallet("128.80"), R.id.pay_linear, BindPayActivity.class);
        BindAlipayActivity bind = open(pay, R.id.zhifu_relative, BindAlipayActivity.class);
        // Before any binding, the modify button is hidden. A one-character holder name is then
        // refused on bind.
        assertEquals(View.GONE, bind.findViewById(R.id.modiftybtn).getVisibility());
        type(bind, R.id.countedit, "zs@example.com");
        type(bind, R.id.nameedit, "张");
        click(bind.findViewById(R.id.bindbtn));
        assertEquals("输入的姓名不合法", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.nameedit, "张三");
        click(bind.findViewById(R.id.bindbtn));
        waitFor(bind::isFinishing);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("zs@example.com", Wallets.wallet("1001").AliPayAccount);
        assertEquals("张三", Wallets.wallet("1001").AliPayName);

        // Reopened after binding, the screen shows the name with its first character replaced by a
        // star and locks the account field. Modify brings back the full name and enables bind
        // again.
        BindAlipayActivity again = launch(BindAlipayActivity.class);
        assertEquals("*三", text(again, R.id.nameedit));
        assertFalse(again.findViewById(R.id.countedit).isEnabled());
        click(again.findViewById(R.id.modiftybtn));
        assertEquals("张三", text(again, R.id.nameedit));
        assertEquals(true, again.findViewById(R.id.bindbtn).isEnabled());
    }

    @Test
    public void aLoneDecimalPointIsRefusedAsAZeroWithdrawal() {
        bound();
        login();
        WithdrawActivity wd = open(wallet("128.80"), R.id.withdrawlinear, WithdrawActivity.class);
        // A bare decimal point is read as zero rather than rejected as malformed, and gets the
        // zero-amount toast.
        type(wd, R.id.moneyedit, ".");
        click(wd.findViewById(R.id.cofim));
        assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccountIsModifiedAndBoundWhileNoWalletIsLoaded() {
        login();
        // With no wallet bean at all, the bind screen must still start, allow modify, and save the
        // account to the record.
        BaseApplication.myWalletBean = null;
        BindAlipayActivity bind = launch(BindAlipayActivity.class);
        click(bind.findViewById(R.id.modiftybtn));
        type(bind, R.id.countedit, "zs@example.com");
        type(bind, R.id.nameedit, "张三");
        click(bind.findViewById(R.id.bindbtn));
        waitFor(bind::isFinishing);
        assertEquals("zs@example.com", Wallets.wallet("1001").AliPayAccount);
    }
}
