package com.talrotia.library.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Trading times by code ("market.type"): the built-in table before the 108 data, defaults of a market, night sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class TradingTimeTest {

    @Test
    public void tradingTimesByMarketAndType() {
        // before the 108 data arrive
        DataLoadScreen.getTRADING_TIME_MAP().clear();
        if (CommonUtils.getTradingTimeMap() != null) CommonUtils.getTradingTimeMap().clear();
        TradingTimeInfo gdr = CommonUtils.getTradingTime("PRS.GDR");
        assertEquals("830", gdr.getAmOpen());
        assertEquals("1630", gdr.getPmClose());
        // a type the market doesn't list takes the market's default
        assertEquals("1230", CommonUtils.getTradingTime("MDF.XYZ").getCutOff());
        // a night session without times takes the night defaults, its close past midnight
        TradingTimeInfo night = CommonUtils.getTradingTime("PRS.HS1");
        assertEquals(CommonUtils.DEFAULT_HS1_MH1_AMOPEN, night.getAmOpen());
        assertEquals(CommonUtils.DEFAULT_HS1_MH1_PMCLOSE, night.getPmClose());
        // a market without a type: the market's built-in row
        assertEquals("1130", CommonUtils.getTradingTime("SZSE").getAmClose());
        // an unknown market has none
        assertNull(CommonUtils.getTradingTime("XYZ.A"));
    }
}
