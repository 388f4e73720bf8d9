/*
 * Opens entries of menu 92 with PageTestSupport.open(menu, entry). Each entry returns a
 * CommonBaseFragment whose children are in fragmentList and viewPager. Most tests then wait for
 * rows or text that load asynchronously. One test logs in and types codes on the A-share keypad
 * popup, then checks that each code landed in the watchlist for its exchange. The last test calls
 * AShareUtil.formatQuota directly on raw lines.
 */
package com.talrotia.library.mq.ashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.market.MarketSectorBmpFrag;
import com.talrotia.library.mq.market.PageTestSupport;
import com.talrotia.library.mq.watchlist.ListsPages;
import com.talrotia.library.mq.watchlist.WatchListMainFM;
import com.talrotia.library.mq.watchlist.WatchListUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The A-share menu (92) before login: quota history, the menu's entries and the education page; the A-share keypad after login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class ASharePagesTest {

    @Test
    public void quotaShowsTenTradeDays() throws Exception {
        PageTestSupport.openMain();
        CommonBaseFragment ashare = (CommonBaseFragment) PageTestSupport.open(92, 0);
        final AShareQuotaBmpFrag quota = (AShareQuotaBmpFrag) ashare.fragmentList.get(0);
        // The child's view is created later, so the test waits for it before looking up the list.
        AppTestSupport.await(() -> quota.getView() != null, 15_000);
        final ListView history = (ListView) quota.getView().findViewById(R.id.quota_list);
        // Header views count in the adapter, so they are subtracted to get exactly ten data rows.
        AppTestSupport.await(() -> history.getAdapter() != null && history.getAdapter().getCount() - history.getHeaderViewsCount() == 10, 15_000);
    }

    @Test
    public void riskEducationAndAhOpenFromTheirTitles() throws Exception {
        PageTestSupport.openMain();
        CommonBaseFragment ashare = (CommonBaseFragment) PageTestSupport.open(92, 6);
        assertTrue(ashare.fragmentList.get(0) instanceof AShareRiskBMPFrag);
        // Opening entry 7 reuses the host fragment returned for entry 6, so its fragmentList now
        // holds two children with the education page first.
        PageTestSupport.open(92, 7);
        final AShareEducationFrag education = (AShareEducationFrag) ashare.fragmentList.get(0);
        assertEquals(2, ashare.fragmentList.size());
        // The education page fills its WebView from HTML data, so the test waits until a
        // loadDataWithBaseURL call is recorded before reading its content.
        AppTestSupport.await(() -> education.webView != null
                && shadowOf(education.webView).getLastLoadDataWithBaseURL() != null, 15_000);
        assertTrue(shadowOf(education.webView).getLastLoadDataWithBaseURL().data.contains("Stock Connect"));
        PageTestSupport.open(92, 8);
        assertTrue(ashare.fragmentList.get(0) instanceof MarketSectorBmpFrag);
        // the AH pairs, by their H share
        PageTestSupport.waitForRow(ashare.fragmentList.get(0).getView(), "00939");
    }

    @Test
    public void rankConstituentsAndIndustryListTheShStocks() throws Exception {
        PageTestSupport.openMain();
        // Each pair is a menu entry and the tab to read. The tab is selected before its fragment's
        // view is used, so that view exists.
        int[][] pages = {{3, 0}, {4, 1}, {5, 1}};
        for (int[] p : pages) {
            CommonBaseFragment ashare = (CommonBaseFragment) PageTestSupport.open(92, p[0]);
            ashare.viewPager.setCurrentItem(p[1]);
            PageTestSupport.waitForRow(ashare.fragmentList.get(p[1]).getView(), "SPD BANK");
        }
    }

    @Test
    public void industriesUpAndDownOfEachExchange() throws Exception {
        PageTestSupport.openMain();
        CommonBaseFragment ashare = (CommonBaseFragment) PageTestSupport.open(92, 5);
        final android.view.View page = ashare.fragmentList.get(0).getView();
        // SH banks rose (153 > 0), SZ banks fell
        PageTestSupport.waitForRow(page.findViewById(R.id.sh_industry_up), "BANKS|+0.54%");
        PageTestSupport.waitForRow(page.findViewById(R.id.sz_industry_down), "BANKS|-1.23%");
        // Both exchanges' empty lists are checked as well, so a row filed under the wrong
        // direction would fail the test.
        assertTrue(PageTestSupport.rows(page.findViewById(R.id.sh_industry_down)).isEmpty());
        assertTrue(PageTestSupport.rows(page.findViewById(R.id.sz_industry_up)).isEmpty());
    }

    @Test
    public void connectListsKeepTheEligibleStocksAndRiskTheStOnes() throws Exception {
        PageTestSupport.openMain();
        // 319: SH Connect (C, or E sell only); 437: SZ Connect
        String[][] pages = {{"1", "0", "SPD BANK", "*ST XINLIAN"}, {"1", "1", "CHINA MOBILE", "CK HUTCHISON"},
                {"2", "0", "PING AN BANK", "ST HUANENG"}, {"2", "1", "CK HUTCHISON", "CHINA MOBILE"}, {"6", "0", "*ST XINLIAN", "SPD BANK"}};
        for (String[] p : pages) {
            CommonBaseFragment ashare = (CommonBaseFragment) PageTestSupport.open(92, Integer.parseInt(p[0]));
            ashare.viewPager.setCurrentItem(Integer.parseInt(p[1]));
            android.view.View page = ashare.fragmentList.get(Integer.parseInt(p[1])).getView();
            PageTestSupport.waitForRow(page, p[2]);
            assertFalse(p[0] + "/" + p[1], PageTestSupport.rows(page).contains(p[3]));
        }
    }

    @Test
    public void currentOnlyOnTheShConnectTabLeavesTheHkTabToItsOwnToggle() throws Exception {
        PageTestSupport.openMain();
        final AShareBmpMainFM ashare = (AShareBmpMainFM) PageTestSupport.open(92, 1);
        PageTestSupport.waitForRow(ashare.fragmentList.get(0).getView(), "SPD BANK");
        // Filters the SH tab only.
        chooseMore(ashare, 0); // SH: eligible stocks only
        ashare.viewPager.setCurrentItem(1);
        final View hk = ashare.fragmentList.get(1).getView();
        PageTestSupport.waitForRow(hk, "CHINA MOBILE"); // sell-only (319=E), listed while HK shows all
        // Waits for the menu's first item to mention HK, which shows that the menu has switched to
        // the HK tab's options before it is used.
        AppTestSupport.await(() -> String.valueOf(ashare.more.getAdapter().getItem(0)).contains("HK"), 15_000);
        chooseMore(ashare, 0); // HK: eligible stocks only
        // The HK filter then drops the sell-only row and keeps the eligible one, so each tab's
        // filter works on its own.
        AppTestSupport.await(() -> PageTestSupport.rows(hk).contains("HSBC") && !PageTestSupport.rows(hk).contains("CHINA MOBILE"), 15_000);
    }

    /**
     * Opens the more menu, clicks the given row in the most recent popup window's list, then idles
     * so the filter is applied.
     */
    private static void chooseMore(AShareBmpMainFM ashare, int item) {
        ashare.more.performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
        AppTestSupport.idle();
    }

    @Test
    public void connectShowsTheDaysQuotaLeft() throws Exception {
        PageTestSupport.openMain();
        CommonBaseFragment ashare = (CommonBaseFragment) PageTestSupport.open(92, 1);
        final android.view.View page = ashare.fragmentList.get(0).getView();
        // Waits for the label, then a decimal amount with a K, M or B suffix, with '|' before and
        // after the amount.
        AppTestSupport.await(() -> PageTestSupport.texts(page).matches(".*SH Northbound:\\|[0-9.]+[KMB]\\|.*"), 15_000);
    }

    @Test
    public void aShareKeypadTakesTheAShareCodesTheMarketQuotes() throws Exception {
        // SH streaming (CAMS product 42) gives the A-share watchlist; its editor's keypad adds codes as typed
        MainActivity main = LoginSteps.loginFromStart("c1008");
        try {
            WatchListMainFM page = (WatchListMainFM) ListsPages.show(main, ModuleManager.WATCHLIST);
            // Changes menus by index in place of tapping the menu.
            page.changeMenu(3); // code type 1 (A-share), page 1 (watchlist)
            AppTestSupport.idle();
            page.getView().findViewById(R.id.edit).performClick();
            AppTestSupport.idle();
            // Tapping the top bar of the editor opens the keypad as a popup window, read back as
            // the most recent one.
            page.editFrag.getView().findViewById(R.id.top_ll).performClick();
            AppTestSupport.idle();
            View keys = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
            // Indexed by digit value, so c - '0' turns the character '6' into keyboard_6.
            int[] digits = {R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4,
                    R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8, R.id.keyboard_9};
            for (String code : new String[] {"601939", "600899", "000958"}) {
                for (char c : code.toCharArray()) keys.findViewById(digits[c - '0']).performClick();
                keys.findViewById(R.id.keyboard_search).performClick();
                // Each code is typed key by key and sent with search, then the test idles so the
                // add finishes before the next code.
                AppTestSupport.idle();
            }
            // Codes beginning with 60 are expected in the SH list with an "SH." prefix, and 000958
            // in the SZ list. The list itself is the failure message.
            assertTrue(String.valueOf(WatchListUtil.getSHWatchListCode()), WatchListUtil.getSHWatchListCode().containsAll(Arrays.asList("SH.601939", "SH.600899")));
            assertTrue(String.valueOf(WatchListUtil.getSZWatchListCode()), WatchListUtil.getSZWatchListCode().contains("SZ.000958"));
        } finally {
            // The session is closed even if an assertion fails, so later tests start logged out.
            AppTestSupport.closeSession();
        }
    }

    @Test
    public void quotaHistorySkipsALineItCannotRead() {
        List<HashMap<String, String>> rows = new ArrayList<>();
        List<String> dqs = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        // The second line has no readable date and is skipped; only the first line becomes a row.
        AShareUtil.formatQuota(Arrays.asList("1797379200000,51919810000,52000000000,80190000", "no date,1,2"), rows, dqs, dates);
        assertEquals(1, rows.size());
        assertEquals("51919810000", dqs.get(0));
        // The line's second field goes into the dqs list and its third into the row under the "dl"
        // key.
        assertEquals("52000000000", rows.get(0).get("dl"));
    }
}
