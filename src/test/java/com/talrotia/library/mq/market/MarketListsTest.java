/*
 * Checks the polled lists of the market menu (80) before login, with each test opening the main
 * screen first. showsRow opens a menu entry, switches its ViewPager to a tab and waits for a row
 * only that tab holds. pick chooses an item from a CustomSpinner's popup, and pull fires a drag
 * gesture and then calls the refresh listener itself. Row texts come from PageTestSupport.rows,
 * and regular expressions with ".*" check that rows come in order without needing them to be next
 * to each other.
 */
package com.talrotia.library.mq.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/** The market menu's polled lists fill from the stand-in servers' sorts and quotes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class MarketListsTest {

    /** Shows menu entry's tab and waits for a row that only its list holds. */
    static void showsRow(int menu, int tab, String text) throws Exception {
        // menu is the entry's position in the market menu; tab is both the ViewPager position and
        // the fragmentList index.
        CommonBaseFragment market = (CommonBaseFragment) PageTestSupport.open(80, menu);
        // The tab is selected first, and its fragment is then taken from fragmentList at the same
        // index.
        market.viewPager.setCurrentItem(tab);
        PageTestSupport.waitForRow(market.fragmentList.get(tab).getView(), text);
    }

    @Test
    public void rankingsOfStocksWarrantsAndCbbcs() throws Exception {
        PageTestSupport.openMain();
        // Entry 1 holds the rankings: tab 0 for stocks, 1 for warrants, 2 for CBBCs.
        showsRow(1, 0, "CK HUTCHISON");
        showsRow(1, 1, "TENCENT UB CALL");
        showsRow(1, 2, "HSI SG BULL");
    }

    @Test
    public void turnoverAndShortSellRankingsFromTheSpinner() throws Exception {
        PageTestSupport.openMain();
        CommonBaseFragment market = (CommonBaseFragment) PageTestSupport.open(80, 1);
        View page = market.fragmentList.get(0).getView();
        PageTestSupport.waitForRow(page, "CK HUTCHISON");
        CustomSpinner spinner = (CustomSpinner) page.findViewById(R.id.spinner);
        // by turnover (sort field 235): the stocks, highest first
        pick(market, spinner, 2);
        // The pattern only needs the six names in this order, so other rows may sit between them.
        AppTestSupport.await(() -> PageTestSupport.rows(page).matches(".*TENCENT.*HSBC HOLDINGS.*CHINA MOBILE.*CCB.*HKEX.*CK HUTCHISON.*"), 15_000);
        pick(market, spinner, 4);
        // The spinner's first child shows the title of the chosen item.
        assertEquals("Short selling", ((TextView) spinner.getChildAt(0)).getText().toString());
        // the short-sell list is every stock by short-sell turnover, the fallers too
        PageTestSupport.waitForRow(page, "HSBC HOLDINGS");
    }

    @Test
    public void pullOnAnEmptyRankingFinishes() throws Exception {
        PageTestSupport.openMain();
        CommonBaseFragment market = (CommonBaseFragment) PageTestSupport.open(80, 1);
        // Tab 2 of the rankings is the CBBC list, whose one CBBC row is awaited first so the list
        // is known to have loaded.
        market.viewPager.setCurrentItem(2);
        View page = market.fragmentList.get(2).getView();
        PageTestSupport.waitForRow(page, "HSI SG BULL");
        // the CBBC losers: the only CBBC is rising, so the list is empty
        pick(market, (CustomSpinner) page.findViewById(R.id.spinner), 1);
        // The row going away shows the losers list has been loaded in place of the gainers.
        AppTestSupport.await(() -> !PageTestSupport.rows(page).contains("HSI SG BULL"), 15_000);
        PullToRefreshLayout swipe = (PullToRefreshLayout) page.findViewById(R.id.refresh_layout);
        pull(swipe);
        // The refresh has to end even though the list has no rows to load.
        AppTestSupport.await(() -> !swipe.isRefreshing(), 15_000);
    }

    /** Drags a finger down the page until the refresh layout starts its refresh; the layout then
     *  tells its listener when its spinner's move into place ends, which Robolectric doesn't draw. */
    static void pull(PullToRefreshLayout swipe) throws Exception {
        // Every event shares the down time t, and the event times grow with y so the gesture moves
        // forward in time.
        long t = SystemClock.uptimeMillis();
        // The finger goes down the middle of the layout, starting at y 10.
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // y steps 10, 40, … up to 1000 (10 + 33 × 30), so the last move and the ACTION_UP both sit
        // at y 1000.
        for (int y = 10; y <= 1000; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // A false here means the drag did not reach the layout's trigger distance.
        assertTrue(swipe.isRefreshing());
        // mListener is a private field of SwipeRefreshLayout, so reflection is the only way to
        // reach it and call onRefresh by hand.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppTestSupport.idle();
    }

    /**
     * Opens the spinner and clicks item, which is passed as both the position and the id.
     */
    private static void pick(CommonBaseFragment market, CustomSpinner spinner, int item) {
        spinner.performClick();
        // The popup is found through the shadow of the activity's application, which keeps the
        // latest popup window shown.
        ListView titles = (ListView) Shadows.shadowOf(market.getActivity().getApplication()).getLatestPopupWindow().getContentView();
        titles.performItemClick(null, item, item);
        AppTestSupport.idle();
    }

    @Test
    public void constituentsAndIndustryOverview() throws Exception {
        PageTestSupport.openMain();
        // Entry 2 holds the index constituents (tabs 0 and 2 here), and entry 3's tab 1 is the
        // industry overview.
        showsRow(2, 0, "TENCENT");
        showsRow(2, 2, "CHINA MOBILE");
        showsRow(3, 1, "CK HUTCHISON");
    }

    @Test
    public void industriesRisingAndFallingWithTheirLeadingStocks() throws Exception {
        PageTestSupport.openMain();
        // Entry 3's tab 0 splits the industries into the industry_up and industry_down lists.
        CommonBaseFragment market = (CommonBaseFragment) PageTestSupport.open(80, 3);
        View page = market.fragmentList.get(0).getView();
        // up: 153 > 0, highest first, with the industry's leading riser (901)
        AppTestSupport.await(() -> PageTestSupport.rows(page.findViewById(R.id.industry_up)).matches("CONGLOMERATES.*CK HUTCHISON.*FINANCIALS.*HKEX.*"), 15_000);
        // down: 153 < 0, with its leading faller (902)
        PageTestSupport.waitForRow(page.findViewById(R.id.industry_down), "TENCENT");
        String down = PageTestSupport.rows(page.findViewById(R.id.industry_down));
        // A rising industry such as FINANCIALS must not show up in the falling list as well.
        assertTrue(down, down.contains("INFORMATION TECHNOLOGY") && !down.contains("FINANCIALS"));
    }

    @Test
    public void sectorsEtfsAndReits() throws Exception {
        PageTestSupport.openMain();
        showsRow(4, 0, "00700");
        showsRow(4, 1, "00005");
        showsRow(4, 2, "TRACKER FUND");
        showsRow(4, 3, "LINK REIT");
        showsRow(4, 4, "FINANCIALS");
    }

    @Test
    public void sectorRowsStayOnceWhenThePageIsBuiltAgain() throws Exception {
        PageTestSupport.openMain();
        // Entry 4's tab 0 is the sector list, whose rows include the stock codes.
        CommonBaseFragment market = (CommonBaseFragment) PageTestSupport.open(80, 4);
        View page = market.fragmentList.get(0).getView();
        PageTestSupport.waitForRow(page, "00700");
        String before = PageTestSupport.rows(page);
        // back from the background before login, the page builds its list again (InitUtil)
        market.refreshBmpDataForCurPage();
        // There is no new row to wait for, so the main looper is run for three seconds of
        // wall-clock time, with 20 ms sleeps in between, to let any duplicate rows arrive.
        for (long end = System.currentTimeMillis() + 3_000; System.currentTimeMillis() < end; Thread.sleep(20)) AppTestSupport.idle();
        String after = PageTestSupport.rows(page);
        // Splitting with limit -1 keeps empty trailing parts, so the part count is one more than
        // the number of matches: one "00700" gives 2 parts, and a doubled row gives 3.
        assertEquals(after, before.split("00700", -1).length, after.split("00700", -1).length);
    }

    @Test
    public void forexAndCommodities() throws Exception {
        PageTestSupport.openMain();
        // Entry 5 holds forex on tab 0 and commodities on tab 1.
        showsRow(5, 0, "EUR");
        // each pair once
        String pairs = PageTestSupport.rows(((CommonBaseFragment) PageTestSupport.open(80, 5)).fragmentList.get(0).getView());
        // indexOf equals lastIndexOf only when "EUR|" occurs once, and the showsRow just above has
        // already made sure it occurs at all.
        assertEquals(pairs, pairs.indexOf("EUR|"), pairs.lastIndexOf("EUR|"));
        showsRow(5, 1, "GOLD");
    }
}
