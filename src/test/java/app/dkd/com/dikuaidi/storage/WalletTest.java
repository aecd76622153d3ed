/*
 * Checks the wallet screens against account 1001's seeded ledger under Robolectric: the summary
 * figures, the bill, income and expense lists for a picked month, and the communication credit
 * with its daily usage. The list screens are driven through StorageTest helpers. loaded waits for
 * the latest spinner dialog to close, pickMonth sets a month in the date picker, and row flattens
 * one adapter row's texts so a whole row is compared at once. The last three tests run their loads
 * inside AppTest.offline, where requests fail, and check that the previous month's rows are
 * cleared rather than kept.
 */
package app.dkd.com.dikuaidi.storage;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.storage.wallet.BillActivity;
import app.dkd.com.dikuaidi.storage.wallet.BillingDetailsActivity;
import app.dkd.com.dikuaidi.storage.wallet.CommunicateCostActivity;
import app.dkd.com.dikuaidi.storage.wallet.ExpendActivity;
import app.dkd.com.dikuaidi.storage.wallet.IncomeActivity;
import app.dkd.com.dikuaidi.storage.wallet.InventoryActivity;
import app.dkd.com.dikuaidi.storage.wallet.InventoryDetailActivity;
import app.dkd.com.dikuaidi.storage.wallet.WalletActivity;
import com.brinozo.vnCommon.okHttpUtils.InFlight;
import standin.Accounts;

import static org.junit.Assert.assertEquals;

/** The wallet, its bills by month, and the communication credit with its usage. */
public class WalletTest extends StorageTest {

    @Test
    public void theMineTabOpensTheWalletWithTheFiguresOfItsLedger() {
        MainActivity main = login();
        WalletActivity wallet = open(main, R.id.layout_balance_mine, WalletActivity.class);
        waitFor(() -> text(wallet, R.id.balance).equals("128.80"));
        assertEquals("24.65", text(wallet, R.id.comunicate_cost));
        assertEquals("120.00", text(wallet, R.id.grabsingle));
        assertEquals("8.80", text(wallet, R.id.redpackage));
        assertEquals("50.00", text(wallet, R.id.reward));
        // The totals agree with the lists below. Income of 188.80 is the four May income rows.
        // Expenses of 50.00 are the 20.00 of credit bought in May plus the 30.00 withdrawn in
        // April.
        assertEquals("188.80", text(wallet, R.id.cost));
        assertEquals("50.00", text(wallet, R.id.exp));
    }

    @Test
    public void allBillsListIncomeAndExpenseOfThePickedMonthWithTheirDetails() {
        login();
        BillActivity bills = open(launch(WalletActivity.class), R.id.complete, BillActivity.class);
        // The first wait covers the current month's load, so the spinner waited for after the pick
        // belongs to May.
        loaded();
        pickMonth(bills, R.id.time_slot, 2024, 5);
        loaded();
        ListView lv = bills.findViewById(R.id.bill_lv);
        // May has five rows, four income and one expense. The newest comes first: the credit
        // purchase of the 25th is at the top and the express fee of the 2nd is last.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("收入：188.80元", text(bills, R.id.income_total));
        assertEquals("支出：20.00元", text(bills, R.id.total));
        assertEquals("购买通讯费|2024-05-25 16:00|-20.0|", row(lv, 0));
        assertEquals("收入--快递费|2024-05-02 09:30|+120.0|", row(lv, 4));
        // Clicking row 0 opens the details of that purchase, with its order number and success
        // status.
        lv.performItemClick(null, 0, 0);
        BillingDetailsActivity detail = next(bills, BillingDetailsActivity.class);
        assertEquals("订单号：202405251600000006", text(detail, R.id.order_id));
        assertEquals("状态：成功", text(detail, R.id.status));
    }

    @Test
    public void aSessionTakenByAnotherPhoneAsksToLogInAgainOnTheWalletAndTheBills() {
        login();
        // Changing the token on the account record makes the app's token stale, so the wallet's
        // load brings up the re-login dialog.
        Accounts.byMobile(MOBILE).Token = "another phone";
        WalletActivity wallet = launch(WalletActivity.class);
        waitFor(() -> loginAgain() != null);
        Dialog first = loginAgain();
        BillActivity bills = open(wallet, R.id.complete, BillActivity.class);
        // The bills screen raises a second, separate dialog, and its income line falls back to a
        // zero total.
        waitFor(() -> loginAgain() != null && loginAgain() != first);
        assertEquals("收入：0.0元", text(bills, R.id.income_total));
    }

    @Test
    public void incomeAndExpenseKeepTheirOwnKindOfTheMonth() {
        login();
        WalletActivity wallet = launch(WalletActivity.class);
        // The income and expense screens are opened from the same wallet screen, and each lists
        // only its own kind for the month.
        IncomeActivity income = open(wallet, R.id.income_linear, IncomeActivity.class);
        loaded();
        pickMonth(income, R.id.time_slot, 2024, 5);
        loaded();
        ListView in = income.findViewById(R.id.income_lv);
        assertEquals(4, in.getAdapter().getCount());
        assertEquals("赠送通讯费|2024-05-21 10:00|+10.0|", row(in, 0));
        assertEquals("188.80元", text(income, R.id.income_total));

        ExpendActivity expend = open(wallet, R.id.exp_linear, ExpendActivity.class);
        loaded();
        ListView out = expend.findViewById(R.id.exp_lv);
        pickMonth(expend, R.id.time_slot, 2024, 4);
        loaded();
        // The picker's view shows the picked month as year-month text.
        assertEquals("2024-04", text(expend, R.id.time_slot));
        assertEquals(1, out.getAdapter().getCount());
        assertEquals("提现|2024-04-28 15:00|-30.0|", row(out, 0));
        assertEquals("30.00元", text(expend, R.id.total));
        // March has no expense, so the list empties and the total reads 0.00.
        pickMonth(expend, R.id.time_slot, 2024, 3);
        loaded();
        assertEquals(0, out.getAdapter().getCount());
        assertEquals("0.00元", text(expend, R.id.total));
    }

    @Test
    public void communicationCostShowsTheCreditAndTheMonthlyUsageWithItsDetail() {
        login();
        WalletActivity wallet = launch(WalletActivity.class);
        waitFor(() -> text(wallet, R.id.balance).equals("128.80"));
        CommunicateCostActivity cost = open(wallet, R.id.communicate_linear, CommunicateCostActivity.class);
        // These values are read right after opening the screen, so the wallet's load must already
        // be complete, which the balance wait above ensures.
        assertEquals("24.65", text(cost, R.id.comunicate_cost));
        assertEquals("等同于回拨电话164分钟", text(cost, R.id.equivalent_call));
        assertEquals("等同于无限条", text(cost, R.id.equivalent_wchat));

        InventoryActivity list = open(cost, R.id.complete, InventoryActivity.class);
        ListView lv = list.findViewById(R.id.countlist);
        pickMonth(list, R.id.datetext, 2024, 5);
        // The usage list is waited for by its row count rather than by loaded.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // May's usage of 5.35 is the 4.05 of the 3rd plus 1.30 for the other day.
        assertEquals("5.35", text(list, R.id.moneytext));
        assertEquals("2024-05-03|4.05|", row(lv, 0));
        lv.performItemClick(null, 0, 0);
        InventoryDetailActivity detail = next(list, InventoryDetailActivity.class);
        assertEquals("4.05", text(detail, R.id.total));
        ListView counts = detail.findViewById(R.id.countdetaillist);
        assertEquals("短信使用条数|40|", row(counts, 0));
        assertEquals("微信使用条数|20|", row(counts, 4));
    }

    // Loads that fail: the stand-in server is stopped for them (AppTest.offline).

    @Test
    public void aBillThatFailsToLoadShowsNoRowsOfTheMonthBefore() throws Exception {
        login();
        BillActivity bills = open(launch(WalletActivity.class), R.id.complete, BillActivity.class);
        // May is shown first, so the failed April load has rows to clear.
        loaded();
        pickMonth(bills, R.id.time_slot, 2024, 5);
        loaded();
        offline(() -> {
            pickMonth(bills, R.id.time_slot, 2024, 4);
            loaded();
        });
        assertEquals(0, ((ListView) bills.findViewById(R.id.bill_lv)).getAdapter().getCount());
    }

    @Test
    public void aUsageListThatFailsToLoadShowsNoRowsOfTheMonthBefore() throws Exception {
        login();
        InventoryActivity list = launch(InventoryActivity.class);
        ListView lv = list.findViewById(R.id.countlist);
        // Waits until no request is in flight, so the launch's own load cannot land after May's
        // and replace its rows.
        waitFor(InFlight::none);
        pickMonth(list, R.id.datetext, 2024, 5);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        offline(() -> {
            pickMonth(list, R.id.datetext, 2024, 4);
            waitFor(() -> lv.getAdapter().getCount() == 0);
        });
        // The month's total resets as well, to 0.0.
        assertEquals("0.0", text(list, R.id.moneytext));
    }

    @Test
    public void communicationCostOpensAndReturnsWithNoCreditWhenTheWalletFailedToLoad() throws Exception {
        login();
        // Clearing the bean and failing the wallet's load leaves the credit screen nothing to
        // read. It shows 0 and still comes through a pause-to-resume cycle with a zero-message
        // text.
        BaseApplication.myWalletBean = null;
        offline(() -> {
            WalletActivity wallet = launch(WalletActivity.class);
            click(wallet.findViewById(R.id.communicate_linear));
            ActivityController<CommunicateCostActivity> cost = nextController(wallet, CommunicateCostActivity.class);
            assertEquals("0", text(cost.get(), R.id.comunicate_cost));
            cost.pause().stop().restart().start().resume();
            assertEquals("等同于0条", text(cost.get(), R.id.equivalent_mes));
        });
    }
}
