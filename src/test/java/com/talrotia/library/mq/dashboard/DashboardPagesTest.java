package com.talrotia.library.mq.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.market.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        ModuleManager.changeMainMenu(ModuleManager.DASH_BOARD);
        AppTestSupport.await(() -> DashBoardMainFM.instance != null && DashBoardMainFM.instance.getView() != null, 15_000);
        DashBoardMainFM dashboard = DashBoardMainFM.instance;
        DashBoardMarketAnalysisFM analysis = dashboard.marketAnalysisInstance;
        AppTestSupport.await(() -> analysis.getView() != null, 15_000);
        // the callers of DashBoardMarketAnalysisFM.instance reach this block
        assertSame(analysis, DashBoardMarketAnalysisFM.instance);
        assertSame(dashboard.swipe, analysis.mainSwipe());
        assertEquals(0, analysis.curPosition);
        // the HK page counts the rising, unchanged and falling stocks of the market
        AppTestSupport.await(() -> analysis.viewHolder[0].up_value.getText().toString().matches("\\d+"), 15_000);
        assertTrue(analysis.viewHolder[0].down_value.getText().toString().matches("\\d+"));
        // the HK page asks its top and bottom industries (category 7) over HTTP, the loser last
        analysis.request4Data();
        AppTestSupport.idle();
        assertTrue(analysis.url, analysis.url.contains("category=7&sortFieldID=153&sort=A"));
        assertTrue(analysis.url, analysis.url.endsWith("filters=153<0"));
        // the top industry by 153 and the bottom one, named from the industry list
        AppTestSupport.await(() -> "CONGLOMERATES".equals(analysis.viewHolder[0].upIndustry_name.getText().toString())
                && "INFORMATION TECHNOLOGY".equals(analysis.viewHolder[0].downIndustry_name.getText().toString()), 15_000);
    }
}
