/*
 * Tests of the welfare offers from the more tab and the courier's own welfare from the mine tab;
 * both lists fill in the background and open on item click. A click either refuses an expired
 * offer with a toast or starts FuliContentActivity with a url extra built from PAGE plus a
 * URL-encoded JSON parameter.
 */
package app.dkd.com.dikuaidi.messages;

import android.content.Intent;
import android.widget.ListView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.enter.MainActivity;
import app.dkd.com.dikuaidi.messagecenter.activity.WelafareActivity;
import app.dkd.com.dikuaidi.storage.mywelfare.FuliContentActivity;
import app.dkd.com.dikuaidi.storage.mywelfare.MyWelfareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Welfare offers from the "more" tab and my welfare from the "mine" tab. */
public class WelfareTest extends MessagesTest {

    /**
     * The host comes from the dkd.host system property, so the expected url matches whatever host
     * the run sets; port and path are fixed.
     */
    static final String PAGE = "http://" + System.getProperty("dkd.host") + ":8088/qd_test1/NoticePage?Param=";

    @Test
    public void aCurrentOfferOpensItsPageAndAnExpiredOneIsRefused() {
        MainActivity main = login();
        WelafareActivity offers = open(main, R.id.layout_first_col4, WelafareActivity.class);
        ListView list = offers.findViewById(R.id.lv);
        waitFor(() -> count(list) == 2);

        // The second offer has expired: the click only shows a toast and starts no activity.
        shadowOf(list).performItemClick(1);
        assertEquals("活动已过期", ShadowToast.getTextOfLatestToast());
        assertNull(startedActivity(offers));

        shadowOf(list).performItemClick(0);
        Intent page = startedActivity(offers);
        assertEquals(FuliContentActivity.class.getName(), page.getComponent().getClassName());
        // The JSON is compared as encoded text, so the fields must appear in the order Mobile,
        // Type, DealNum, CourierId; UTF-8 encoding covers the non-ASCII Type value.
        assertEquals(PAGE + URLEncoder.encode("{\"Mobile\":\"13800000001\",\"Type\":\"话费红包\",\"DealNum\":\"F001\",\"CourierId\":\"1001\"}", StandardCharsets.UTF_8),
                page.getStringExtra("url"));
    }

    @Test
    public void offersRefusedForAStaleTokenShowTheNetworkError() {
        MainActivity main = login();
        // With a stale token the offers request fails; the user sees the generic network error and
        // the list stays empty.
        BaseApplication.getCourier().setToken("stale");
        WelafareActivity offers = open(main, R.id.layout_first_col4, WelafareActivity.class);
        waitFor(() -> "网络错误，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(offers.findViewById(R.id.lv)));
    }

    @Test
    public void myWelfareListsTheCouriersOffersAndOpensTheirPage() {
        MainActivity main = login();
        MyWelfareActivity mine = open(main, R.id.layout_weal_mine, MyWelfareActivity.class);
        ListView list = mine.findViewById(R.id.lv);
        waitFor(() -> count(list) == 1);
        shadowOf(list).performItemClick(0);
        Intent page = startedActivity(mine);
        assertEquals(FuliContentActivity.class.getName(), page.getComponent().getClassName());
        // The courier's own offer carries no DealNum, so its parameter has only Mobile, Type and
        // CourierId.
        assertEquals(PAGE + URLEncoder.encode("{\"Mobile\":\"13800000001\",\"Type\":\"话费红包\",\"CourierId\":\"1001\"}", StandardCharsets.UTF_8), page.getStringExtra("url"));
    }
}
