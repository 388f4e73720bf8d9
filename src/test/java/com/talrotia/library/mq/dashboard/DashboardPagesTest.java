package com.talrotia.library.mq.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.mq.market.PageTestSupport;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Market;

/** The dashboard (menu 20) before login: the polled blocks fill from the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class DashboardPagesTest {

    @Test
    public void indexBlockAndIpoCarouselFill() throws Exception {
        PageTestSupport.openMain();
        ModuleManager.changeMainMenu(ModuleManager.DASH_BOARD);
        AppTestSupport.await(() -> DashBoardMainFM.instance != null && DashBoardMainFM.instance.getView() != null, 15_000);
        final DashBoardMainFM dashboard = DashBoardMainFM.instance;
        final TransTextView hsi = (TransTextView) dashboard.getView().findViewById(R.id.hsis_nominal);
        AppTestSupport.await(() -> hsi.getText().length() > 0, 15_000);
        assertTrue(Double.parseDouble(hsi.getText().replace(",", "")) > 0);
        // the daily quota block: what SH Northbound turnover leaves of the day's quota
        final TransTextView sdq = (TransTextView) dashboard.getView().findViewById(R.id.sh_sdq);
        AppTestSupport.await(() -> sdq.getText().matches("[0-9.]+[KMB]"), 15_000);
        // the ranking block's first tab: the top turnover
        PageTestSupport.waitForRow(dashboard.getView(), "TENCENT");
        // the real-time news block: the English category's newest headlines (_Z5EN_)
        PageTestSupport.waitForRow(dashboard.getView(), "CCB (00939) most active by turnover among banks");
        final ViewPager ipo = (ViewPager) dashboard.getView().findViewById(R.id.ipo_vp);
        AppTestSupport.await(() -> ipo.getAdapter() != null && ipo.getAdapter().getCount() > 0, 15_000);
    }

    @Test
    public void marketAnalysisIsThePolledTwin() throws Exception {
        PageTestSupport.openMain();
        DashBoardMarketAnalysisFM analysis = openAnalysis();
        DashBoardMainFM dashboard = DashBoardMainFM.instance;
        // the callers of DashBoardMarketAnalysisFM.instance reach this block
        assertSame(analysis, DashBoardMarketAnalysisFM.instance);
        assertSame(dashboard.swipe, analysis.mainSwipe());
        assertEquals(0, analysis.curPosition);
        // the HK page counts the rising, unchanged and falling stocks of the market
        AppTestSupport.await(() -> analysis.viewHolder[0].up_value.getText().toString().matches("\\d+"), 15_000);
        assertTrue(analysis.viewHolder[0].down_value.getText().toString().matches("\\d+"));
        // the HK page asks its top and bottom industries (category 7) over HTTP; it has no quote
        // address of its own, and its sort requests leave it so
        analysis.request4Data();
        AppTestSupport.idle();
        assertNull(analysis.url);
        // the top industry by 153 and the bottom one, named from the industry list
        AppTestSupport.await(() -> "CONGLOMERATES".equals(analysis.viewHolder[0].upIndustry_name.getText().toString())
                && "INFORMATION TECHNOLOGY".equals(analysis.viewHolder[0].downIndustry_name.getText().toString()), 15_000);
    }

    @Test
    public void shanghaiPageShowsNewCountsOnEachReload() throws Exception {
        PageTestSupport.openMain();
        // Shanghai quotes over HTTP, as an MQ build's start sets them; Shenzhen's off
        quoteTypes(ConfigurationUtils.shQuoteTypeBMP, ConfigurationUtils.szQuoteTypeNone);
        DashBoardMarketAnalysisFM analysis = openAnalysis();
        // the block swiped to its Shanghai page counts the Shanghai A shares
        ((ViewPager) analysis.getView().findViewById(R.id.market_analysis_viewpager)).setCurrentItem(1);
        AppTestSupport.await(() -> breadth("SH").equals(shown(analysis.viewHolder[1])), 15_000);
        // a Shanghai share crosses its previous close; the block's timer reload shows the new
        // counts, after the page's industry sorts have gone out too
        String before = breadth("SH");
        for (int i = 0; i < 100_000 && before.equals(breadth("SH")); i++) Market.get().tick();
        assertNotEquals(before, breadth("SH"));
        analysis.mHandler.sendEmptyMessage(APIConstants.TIMER_MES);
        AppTestSupport.await(() -> breadth("SH").equals(shown(analysis.viewHolder[1])), 15_000);
    }

    @Test
    public void secondPageWithShanghaiOffIsShenzhens() throws Exception {
        PageTestSupport.openMain();
        // Shanghai quotes off and Shenzhen's on: the block has the HK page and a Shenzhen one
        quoteTypes(ConfigurationUtils.shQuoteTypeNone, ConfigurationUtils.szQuoteTypeBMP);
        DashBoardMarketAnalysisFM analysis = openAnalysis();
        ViewPager pages = (ViewPager) analysis.getView().findViewById(R.id.market_analysis_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        // the second page, under the Shenzhen tab, counts the Shenzhen A shares
        pages.setCurrentItem(1);
        assertNotEquals(breadth("SH"), breadth("SZ"));
        AppTestSupport.await(() -> breadth("SZ").equals(shown(analysis.viewHolder[analysis.curPosition])), 15_000);
    }

    /** The dashboard's market analysis block, opened through the menu. */
    static DashBoardMarketAnalysisFM openAnalysis() throws Exception {
        ModuleManager.changeMainMenu(ModuleManager.DASH_BOARD);
        AppTestSupport.await(() -> DashBoardMainFM.instance != null && DashBoardMainFM.instance.getView() != null, 15_000);
        DashBoardMarketAnalysisFM analysis = DashBoardMainFM.instance.marketAnalysisInstance;
        AppTestSupport.await(() -> analysis.getView() != null, 15_000);
        return analysis;
    }

    /** The Shanghai and Shenzhen quote types before a test set them, put back after it. */
    private int[] savedQuoteTypes;

    @After
    public void restoreQuoteTypes() throws Exception {
        if (savedQuoteTypes != null) quoteTypes(savedQuoteTypes[0], savedQuoteTypes[1]);
    }

    /** Sets the Shanghai and Shenzhen quote types, as a quote login's rights do; no stand-in login
     *  gives one market's A shares without HK streaming. */
    void quoteTypes(int sh, int sz) throws Exception {
        Field shQuote = ConfigurationUtils.class.getDeclaredField("currentSHQuote");
        Field szQuote = ConfigurationUtils.class.getDeclaredField("currentSZQuote");
        shQuote.setAccessible(true);
        szQuote.setAccessible(true);
        if (savedQuoteTypes == null) savedQuoteTypes = new int[] { shQuote.getInt(null), szQuote.getInt(null) };
        shQuote.setInt(null, sh);
        szQuote.setInt(null, sz);
    }

    /** The rising, unchanged, falling and untraded A shares of an exchange, as the stand-in counts them. */
    static String breadth(String exchange) {
        Market m = Market.get();
        int up = 0, no = 0, down = 0, none = 0;
        for (String c : m.category(exchange)) {
            if (!m.category("ASHARE").contains(c)) continue;
            if (m.number(c, "38") == 0) none++;
            else if (m.number(c, "40") > 0) up++;
            else if (m.number(c, "40") < 0) down++;
            else no++;
        }
        return up + "|" + no + "|" + down + "|" + none;
    }

    /** The same four counts as a page of the block shows them. */
    static String shown(DashBoardMarketAnalysisSsFM.ViewHolder page) {
        return page.up_value.getText() + "|" + page.nochg_value.getText() + "|" + page.down_value.getText() + "|" + page.notrv_value.getText();
    }
}
