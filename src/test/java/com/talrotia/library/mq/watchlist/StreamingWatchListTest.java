package com.talrotia.library.mq.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.login.LoginSteps;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.mq.calendar.CalendarBmpMainFM;
import com.talrotia.library.mq.calendar.CalendarIPOListedSsFrag;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The streaming watchlist (menu 30 after login): quotes from the feed, the portfolio's value and P/L. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class StreamingWatchListTest {
    @After
    public void logOut() {
        AppTestSupport.closeSession();
    }

    @Test
    public void streamingWatchlistAndPortfolio() throws Exception {
        MainActivity main = LoginSteps.loginFromStart("c1001");
        // kept as 00388, 00939, 00005: unlike either sort, so each wait below waits for its sort
        WatchListUtil.addWatchList("00005");
        WatchListUtil.addWatchList("00939");
        WatchListUtil.addWatchList("00388");
        final int[] saved = {-99};
        WatchListUtil.add2Porfolio(1, WatchListUtil.url_addPorfolio, "&uid=" + CommonUtils.uid + "&token=" + CommonUtils.getToken(),
                "00939", "2000", "5.00", "10", "17/12/2026", r -> saved[0] = r);
        AppTestSupport.await(() -> saved[0] != -99, 8000);
        assertEquals(WatchListUtil.SUCCESSFUL, saved[0]);
        Fragment page = ListsPages.show(main, ModuleManager.WATCHLIST);
        assertTrue(String.valueOf(page), page instanceof WatchListMainFM);
        View view = page.getView();
        ((ViewPager) view.findViewById(R.id.viewpage)).setCurrentItem(1, false);
        ListsPages.awaitText(view, "00388\nHKEX\n");
        // sorted by the feed: nominal, highest first, then lowest first
        final WatchListMainFM host = (WatchListMainFM) page;
        final WatchListHkSsFrag list = (WatchListHkSsFrag) host.menuFrag.child;
        list.getView().findViewById(R.id.nominal).performClick();
        awaitCodes(list, "00388", "00005", "00939");
        list.getView().findViewById(R.id.nominal).performClick();
        awaitCodes(list, "00939", "00005", "00388");

        // the portfolio kept on the server: 2000 CCB at 5.00 plus 10 fee, valued at the streamed price
        ((ViewPager) view.findViewById(R.id.viewpage)).setCurrentItem(2, false);
        AppTestSupport.await(() -> {
            double pl = 2000 * standin.Market.get().number("00939", "34") - 10010;
            return ListsPages.text(view).contains(String.format("P/L\n%+.2f(%+.2f%%)", pl, pl / 100));
        }, 8000);
    }

    @Test
    public void streamingAShareWatchlistSortsEachMarketAndKeepsTheSort() throws Exception {
        // SH streams (CAMS product 42); SZ comes delayed, by HTTP
        MainActivity main = LoginSteps.loginFromStart("c1008");
        for (String code : new String[] {"SH.600000", "SH.601939", "SZ.000001", "SZ.000958"}) WatchListUtil.addWatchList(code);
        WatchListMainFM page = (WatchListMainFM) ListsPages.show(main, ModuleManager.WATCHLIST);
        page.changeMenu(3); // code type 1 (A-share), page 1 (watchlist)
        AppTestSupport.idle();
        WatchListASharesSsFrag list = (WatchListASharesSsFrag) page.menuFrag.child;
        ListsPages.awaitText(list.getView(), "601939\nCCB A\n" + standin.Market.get().field("SH.601939", "34"));
        // each market sorted by nominal on its own, highest first
        list.getView().findViewById(R.id.nominal).performClick();
        awaitCodes(list, "SH.600000", "SH.601939", "SZ.000001", "SZ.000958");

        // away and back: the A-share watchlist keeps its sort; tapped again, lowest first
        ListsPages.show(main, ModuleManager.NEWS);
        page = (WatchListMainFM) ListsPages.show(main, ModuleManager.WATCHLIST);
        page.changeMenu(3);
        AppTestSupport.idle();
        list = (WatchListASharesSsFrag) page.menuFrag.child;
        awaitCodes(list, "SH.600000", "SH.601939", "SZ.000001", "SZ.000958");
        list.getView().findViewById(R.id.nominal).performClick();
        awaitCodes(list, "SH.601939", "SH.600000", "SZ.000958", "SZ.000001");
    }

    private static void awaitCodes(final WatchListTitleSortSsFrag list, String... codes) throws Exception {
        AppTestSupport.await(() -> list.codes.equals(Arrays.asList(codes)), 8000);
    }

    @Test
    public void streamingListedIposShowTheFeedsPrices() throws Exception {
        MainActivity main = LoginSteps.loginFromStart("c1001");
        CalendarBmpMainFM page = (CalendarBmpMainFM) ListsPages.show(main, ModuleManager.MARKET_CALENDAR);
        int tab = 0;
        while (!(page.fragmentList.get(tab) instanceof CalendarIPOListedSsFrag)) tab++;
        // without a smooth scroll: Robolectric draws no frames, so a scrolling pager never settles
        // and holds the pushes back (isNeedStopPushDataConditionsTwo)
        page.viewPager.setCurrentItem(tab, false);
        assertTrue(page.childFM instanceof CalendarIPOListedSsFrag);
        View list = page.fragmentList.get(tab).getView();
        ListsPages.awaitText(list, "02800\nTRACKER FUND");
        ListsPages.awaitText(list, StringUtil.formatStockNominal(standin.Market.get().field("02800", "34"), 3));
    }

    @Test
    public void streamingRecentSearches() throws Exception {
        MainActivity main = LoginSteps.loginFromStart("c1001");
        // a recent search as typed, without leading zeros; its quote from the feed
        WatchListUtil.addHistory("700");
        Fragment page = ListsPages.show(main, ModuleManager.WATCHLIST);
        assertTrue(((WatchListMainFM) page).menuFrag.child instanceof RecentSearchHkSsFrag);
        ListsPages.awaitText(page.getView(), "00700\nTENCENT\n" + standin.Market.get().field("00700", "34"));
    }
}
