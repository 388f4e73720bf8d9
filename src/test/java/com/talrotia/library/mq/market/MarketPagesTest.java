/*
 * Checks the market menu (80): which fragment class each tab of each entry opens, and that each
 * tab has a title in the entry's string array. The local index tab is checked for its rows and its
 * tab titles. The forex chart window is checked on its own, built on the activity rather than
 * opened from a page.
 */
package com.talrotia.library.mq.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.components.ForexPopupWindow;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The market menu (80): each entry opens its tabs, and the index list shows the indexes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class MarketPagesTest {

    @Test
    public void localIndexesShowTheirRows() throws Exception {
        MainActivity main = PageTestSupport.openMain();
        CommonBaseFragment market = (CommonBaseFragment) PageTestSupport.open(80, 0);
        // Tab 0 of entry 0 is the local index list.
        Fragment local = market.fragmentList.get(0);
        assertTrue(local instanceof MarketIndexBmpFrag);
        // the market turnover heads the list, in a level's place; the indexes below show their levels
        PageTestSupport.waitForRow(local.getView(), "HANG SENG INDEX|" + standin.Market.get().field("HSIS.HSI", "34") + "|");
        String rows = PageTestSupport.rows(local.getView());
        // The number must be digits and dots followed by a K, M or B unit, right before the Hang
        // Seng row.
        assertTrue(rows, rows.matches("MARKET TURNOVER\\|[0-9.]+[KMB]\\|HANG SENG INDEX\\|.*"));
        // The three tab titles show up in order in the market page's texts.
        assertTrue(PageTestSupport.texts(market.getView()).contains("Local|China|Global"));
    }

    @Test
    public void eachMenuEntryOpensItsTabs() throws Exception {
        PageTestSupport.openMain();
        // There is one row per menu entry, in menu order, each holding the expected class of every
        // tab. Entries differ in tab count: 3, 3, 3, 2, 5 and 2.
        Class<?>[][] pages = {
                {MarketIndexBmpFrag.class, MarketIndexBmpFrag.class, MarketIndexBmpFrag.class},
                {MarketRankBmpFrag.class, MarketRankBmpFrag.class, MarketRankBmpFrag.class},
                {MarketConstituentBmpFrag.class, MarketConstituentBmpFrag.class, MarketConstituentBmpFrag.class},
                {MarketIndustryUpDownBmpFrag.class, MarketIndustryOverviewBmpFrag.class},
                {MarketSectorBmpFrag.class, MarketSectorBmpFrag.class, MarketETFBmpFrag.class, MarketETFBmpFrag.class, MarketHotSectorBmpFrag.class},
                {MarketForexBmpFrag.class, MarketForexBmpFrag.class}};
        // The title arrays follow the same entry order as pages.
        int[] titles = {R.array.com_talrotia_market_index_array, R.array.com_talrotia_market_rank_array,
                R.array.com_talrotia_market_constituent_array, R.array.com_talrotia_market_industry_array,
                R.array.com_talrotia_market_sector_array, R.array.com_talrotia_market_forex_array};
        for (int menu = 0; menu < pages.length; menu++) {
            CommonBaseFragment market = (CommonBaseFragment) PageTestSupport.open(80, menu);
            List<Fragment> tabs = market.fragmentList;
            // The tab count must match both the expected classes and the entry's title array, so
            // every tab has exactly one title.
            assertEquals(pages[menu].length, tabs.size());
            assertEquals(pages[menu].length, market.getResources().getStringArray(titles[menu]).length);
            // getClass is compared for exact equality, so a subclass in a tab's place fails.
            for (int i = 0; i < tabs.size(); i++) assertEquals(pages[menu][i], tabs.get(i).getClass());
        }
    }

    @Test
    public void forexChartWindowShowsThePair() throws Exception {
        MainActivity main = PageTestSupport.openMain();
        // The window is built straight on the activity with a code and a label, with no page
        // involved.
        ForexPopupWindow pop = new ForexPopupWindow(main);
        pop.setCode("FOREX.USDHKD", "USD/HKD");
        pop.show();
        assertTrue(pop.isShowing());
        // The label is found among the texts of the window's decor view.
        assertTrue(PageTestSupport.texts(pop.getWindow().getDecorView()).contains("USD/HKD"));
        // a second pair replaces the first in the same window
        pop.setCode("FOREX.EURHKD", "EUR/HKD");
        // The second check needs no new show call: the same open window now holds the second pair.
        assertTrue(PageTestSupport.texts(pop.getWindow().getDecorView()).contains("EUR/HKD"));
    }
}
