/*
 * Logs a streaming user in from the app's start, then walks a table of market pages and checks
 * that each page's list fills with an expected row. Failures are gathered instead of stopping at
 * the first one. showsRow opens a menu's child page through PageTestSupport, jumps its pager to a
 * tab, idles the main looper, and checks the tab's fragment class before waiting for the row.
 * After the table, the test opens another menu's dashboard and waits on its main, ranking and
 * market-analysis blocks. The @After step closes the session so no test starts with another's
 * login.
 */
package com.talrotia.library.mq.market;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.dashboard.DashBoardMarketAnalysisSsFM;
import com.talrotia.library.mq.dashboard.DashBoardRankingSsFM;
import com.talrotia.library.mq.dashboard.DashBoardSsMainFM;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** After a streaming user's login the market, futures and A-share pages are fed by the TCP quote feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class StreamingMarketTest {
    /**
     * Runs after every test, whether it passed or failed, so the next test does not inherit this
     * login's session.
     */
    @After
    public void logOut() {
        AppTestSupport.closeSession();
    }

    /**
     * Throws if the tab's fragment is not of the page class, or if the row does not appear within
     * waitForRow's 15 seconds. The tab must be a valid index of fragmentList.
     */
    public static void showsRow(int menu, int child, int tab, Class<?> page, String text) throws Exception {
        // The cast assumes the opened child is a pager page; any other kind of page fails with a
        // ClassCastException.
        CommonBaseFragment main = (CommonBaseFragment) PageTestSupport.open(menu, child);
        main.viewPager.setCurrentItem(tab, false);
        // no smooth scroll: under Robolectric a settling pager may never report idle, and
        // SortProcessor holds the feed's pushes while it settles (isNeedStopPushDataConditionsTwo)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The class is checked before the wait, so a wrong tab index reports the fragment it found
        // instead of a timeout.
        assertTrue(String.valueOf(main.fragmentList.get(tab)), page.isInstance(main.fragmentList.get(tab)));
        PageTestSupport.waitForRow(main.fragmentList.get(tab).getView(), text);
    }

    @Test
    public void streamingPagesFillFromTheFeed() throws Exception {
        // The login comes first, because the page classes named in the table are the ones shown to
        // this logged-in user.
        LoginSteps.loginFromStart("c1001");
        // Collects one line per failing table row, so one run reports every page that did not
        // fill.
        StringBuilder failed = new StringBuilder();
        // Each entry is menu, child, tab, the expected fragment class, and a text one of its rows
        // must show. A menu/child pair repeats when several tabs or rows are checked.
        Object[][] pages = {{80, 0, 0, MarketIndexSsFrag.class, "HANG SENG INDEX"}, {80, 2, 0, MarketConstituentSsFrag.class, "00005"},
                {80, 4, 2, MarketETFSsFrag.class, "02800"}, {80, 5, 0, MarketForexSsFrag.class, "EUR"},
                {80, 1, 0, MarketRankSsFrag.class, "00001"}, {80, 1, 1, MarketRankSsFrag.class, "21870"},
                {80, 3, 0, MarketIndustryUpDownSsFrag.class, "CONGLOMERATES"}, {80, 3, 0, MarketIndustryUpDownSsFrag.class, "CK HUTCHISON"},
                {80, 3, 1, MarketIndustryOverviewSsFrag.class, "00001"}, {80, 4, 0, MarketSectorSsFrag.class, "00700"},
                {92, 8, 0, MarketSectorSsFrag.class, "00939"}};
        for (Object[] p : pages) {
            // Catching Throwable covers both the AssertionError of a missing row and a
            // ClassCastException from an unexpected page.
            try {
                showsRow((Integer) p[0], (Integer) p[1], (Integer) p[2], (Class<?>) p[3], (String) p[4]);
            } catch (Throwable e) {
                // Each failure line is keyed menu/child/tab and followed by the message, for
                // example 80/1/1: no 21870 in the rows shown.
                failed.append(p[0]).append('/').append(p[1]).append('/').append(p[2]).append(": ").append(e.getMessage()).append('\n');
            }
        }
        // The dashboard blocks are reached through their static instance fields, which stay null
        // until the pages exist, so the wait that follows must come first.
        PageTestSupport.open(20, 0);
        AppTestSupport.await(() -> DashBoardSsMainFM.instance != null && DashBoardSsMainFM.instance.getView() != null, 15_000);
        PageTestSupport.waitForRow(DashBoardSsMainFM.instance.getView(), "00700");
        // the ranking block's first tab: the top five by turnover (sort field 235), highest first
        AppTestSupport.await(() -> PageTestSupport.rows(DashBoardRankingSsFM.instance.getView()).matches(".*00700.*00005.*00941.*00939.*00388.*"), 15_000);
        // the market analysis: the rising and falling stocks of the market (HSIS.AOI) and the main
        // board's short-sell turnover (MAIN)
        View hk = DashBoardMarketAnalysisSsFM.instance.getView();
        // Polls until the up and down counts are plain digit strings and the short-sell turnover
        // is a number with a K, M or B suffix.
        AppTestSupport.await(() -> ((TextView) hk.findViewById(R.id.up_value)).getText().toString().matches("\\d+")
                && ((TextView) hk.findViewById(R.id.down_value)).getText().toString().matches("\\d+")
                && ((TransTextView) hk.findViewById(R.id.short_sell_turnover)).getText().matches("[0-9.]+[KMB]"), 15_000);
        // Asserted last, after the dashboard checks, so the message lists every failing table row
        // at once.
        assertTrue(failed.toString(), failed.length() == 0);
    }
}
