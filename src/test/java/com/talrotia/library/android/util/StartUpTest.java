package com.talrotia.library.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;


/** The start-up behind the licence check (free token, trading days, 108 data), the hourly 108 timer and the company check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class StartUpTest {

    private static String lastWeekday() {
        Calendar c = Calendar.getInstance();
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) c.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    @Test
    public void startUpLoadsTokenTradingDaysAnd108DataAndTheTimerReloadsThemOnANewDay() throws Exception {
        AppTestSupport.openMain();
        assertTrue(CommonUtils.getToken_ForFree().length() > 0);
        assertEquals(lastWeekday(), CommonUtils.getToday_HK());
        assertEquals(lastWeekday(), CommonUtils.getToday_SH());
        // the 108 data sets of the selector: AH pairs, trading times, industries
        AppTestSupport.await(() -> DataLoadScreen.INDUSTRY_LIST.size() == 3, 5000);
        assertEquals("SH.601939", DataLoadScreen.getAShareCode("00939"));
        assertEquals("00939", DataLoadScreen.getAHCode("SH.601939"));
        assertTrue(DataLoadScreen.getTRADING_TIME_MAP().containsKey("MDF"));
        assertNull(DataLoadScreen.getAShareCode("99999"));

        // the hourly 108 timer finds a new trading day (an older one is stored), not logged in: a new free token and the 108 data again
        String oldToken = CommonUtils.getToken_ForFree();
        DataLoadScreen.AHMAP.clear();
        WatchListUtil.getPref().edit().putInt("lastTradingDay", 20000103).commit();
        InitUtil.start108Timer(0L);
        AppTestSupport.await(() -> "SH.601939".equals(DataLoadScreen.getAShareCode("00939"))
                && !oldToken.equals(CommonUtils.getToken_ForFree()), 15000);
        InitUtil.cancelBmp108Timer();
    }

    @Test
    public void companyCheckOfAnActiveCompanyLetsTheAppRun() throws Exception {
        AppTestSupport.openMain();
        AuthenticationUtils.requestVerifyCompany();
        AppTestSupport.await(() -> AuthenticationUtils.hadVerifyCompany, 5000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
