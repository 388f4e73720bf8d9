package com.talrotia.library.mq.ashare;

import static org.junit.Assert.assertTrue;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.mq.dashboard.DashBoardMarketAnalysisSsFM;
import com.talrotia.library.mq.market.PageTestSupport;
import com.talrotia.library.mq.market.StreamingMarketTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A login with SH streaming rights (CAMS product 42) gets the A-share industry pages fed by the TCP feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class StreamingAShareTest {
    @Test
    public void shIndustryOverviewFillsFromTheFeed() throws Exception {
        LoginSteps.loginFromStart("c1008");
        assertTrue(ConfigurationUtils.isShQuoteTypeSs());
        // the home page (dashboard) first, as the app opens it: the overview reads its market analysis' taps
        PageTestSupport.open(20, 0);
        AppTestSupport.await(() -> DashBoardMarketAnalysisSsFM.instance != null, 15_000);
        StreamingMarketTest.showsRow(92, 5, 1, AShareIndustryOverviewSsFrag.class, "600000");
    }
}
