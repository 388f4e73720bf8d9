package com.cyrotor.android.iq;

import static com.cyrotor.android.AppTestSupport.await;
import static com.cyrotor.android.AppTestSupport.openMain;
import static com.cyrotor.android.AppTestSupport.idle;
import static com.cyrotor.android.AppTestSupport.mainPage;
import static com.cyrotor.android.AppTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.home.CompanySiteActivity;
import com.cyrotor.android.iq.home.HomeFragment;
import com.cyrotor.android.iq.home.WebsiteFragment;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.mq.MenuNavigation;
import com.talrotia.library.mq.guide.Guide;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The pages and popups of the shell, opened from MainActivity as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class ShellPagesTest {

    @Test
    public void homeTilesOpenTheirPages() throws Exception {
        MainActivity main = openMain().get();
        HomeFragment home = (HomeFragment) mainPage(main);
        // the courses tile opens the browser
        home.getView().findViewById(R.id.menu2).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getString(R.string.courses_url), browser.getDataString());
        // the quote tile switches the main page
        home.getView().findViewById(R.id.menu5).performClick();
        idle();
        assertSame(ModuleManager.getFragment(ModuleManager.QUOTE), mainPage(main));
    }

    @Test
    public void dashboardTilesOpenTheWebsiteAndTheCompanySite() throws Exception {
        MainActivity main = openMain().get();
        ModuleManager.changeMainMenu(ModuleManager.DASH_BOARD);
        idle();
        View dashboard = mainPage(main).getView();
        // "website": the website page inside the dashboard
        dashboard.findViewById(R.id.menu4).performClick();
        idle();
        WebView web = (WebView) dashboard.findViewById(R.id.website_content).findViewById(R.id.webview);
        await(() -> shadowOf(web).getLastLoadedUrl() != null, 10_000);
        assertEquals(main.getString(R.string.com_talrotia_website), shadowOf(web).getLastLoadedUrl());
        // "company website": its own activity, showing the same site
        dashboard.findViewById(R.id.menu3).performClick();
        Intent company = nextStartedActivity();
        assertEquals(CompanySiteActivity.class.getName(), company.getComponent().getClassName());
        CompanySiteActivity site = Robolectric.buildActivity(CompanySiteActivity.class, company).setup().get();
        WebView siteWeb = (WebView) site.findViewById(R.id.webview);
        await(() -> shadowOf(siteWeb).getLastLoadedUrl() != null, 10_000);
        assertEquals(main.getString(R.string.com_talrotia_website), shadowOf(siteWeb).getLastLoadedUrl());
    }

    @Test
    public void dashboardIndexBarShowsTheIndices() throws Exception {
        final MainActivity main = openMain().get();
        ModuleManager.changeMainMenu(ModuleManager.DASH_BOARD);
        await(() -> {
            View v = mainPage(main).getView();
            TransTextView nominal = v == null ? null : (TransTextView) v.findViewById(R.id.nominal);
            return nominal != null && nominal.getText().length() > 0;
        }, 10_000);
        TransTextView nominal = (TransTextView) mainPage(main).getView().findViewById(R.id.nominal);
        assertTrue(nominal.getText().length() > 0);
    }

    @Test
    public void notificationCentreListsThePushNews() throws Exception {
        final MainActivity main = openMain().get();
        ModuleManager.changeMainMenu(ModuleManager.NOTIFICATION_CENTER);
        await(() -> {
            View v = mainPage(main).getView();
            ListView list = v == null ? null : (ListView) v.findViewById(R.id.notification_news);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 10_000);
        ListView list = (ListView) mainPage(main).getView().findViewById(R.id.notification_news);
        // one day header and its three notices
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(list.getAdapter().getView(i, null, list));
        }
    }

    @Test
    public void navigationPopupOpensFromTheMenuBar() throws Exception {
        MainActivity main = openMain().get();
        main.findViewById(R.id.navigation).performClick();
        idle();
        assertTrue(MenuNavigation.isShowing());
        MenuNavigation.dismiss();
        assertFalse(MenuNavigation.isShowing());
    }

    @Test
    public void loggedInTheLoginSlotAsksToLogOut() throws Exception {
        openMain().get();
        // logged in as a trade login leaves it
        CommonUtils.isLoginOn = true;
        TradeLoginHelper.userInfo = new HashMap<String, String>();
        TradeLoginHelper.userInfo.put("sessionId", "S-TEST");
        try {
            CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
            idle();
            assertTrue(LoginDialogManager.activeDialog.isShowing());
            LoginDialogManager.activeDialog.getContentView().findViewById(R.id.back).performClick();
            idle();
            assertFalse(LoginDialogManager.activeDialog.isShowing());
            // "sure" logs out and starts the main screen again, logged out
            CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
            idle();
            LoginDialogManager.activeDialog.getContentView().findViewById(R.id.sure).performClick();
            Intent relaunch = nextStartedActivity();
            assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
            assertFalse(relaunch.getBooleanExtra("loginState", true));
        } finally {
            CommonUtils.isLoginOn = false;
        }
    }

    @Test
    public void aGuideShowsOnceOnly() throws Exception {
        openMain().get();
        Guide.checkGuide(1);
        idle();
        assertTrue(Guide.popupWindow.isShowing());
        Guide.popupWindow.dismiss();
        Object first = Guide.popupWindow;
        Guide.checkGuide(1);
        idle();
        assertSame(first, Guide.popupWindow);
        assertFalse(Guide.popupWindow.isShowing());
    }

    @Test
    public void aTradeErrorCodeShowsOneDialogAtATime() throws Exception {
        openMain().get();
        TradeMsgDialog first = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN, "RTN00099");
        first.showMsg("Session expired");
        assertTrue(first.isShowing());
        // the same code again while the first is up: not shown twice
        TradeMsgDialog second = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN, "RTN00099");
        second.showMsg("Session expired");
        assertFalse(second.isShowing());
        assertNotSame(first, ShadowDialog.getLatestDialog() == second ? second : null);
        first.dismiss();
    }

    private static String post(String url, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    @Test
    public void theTradeQuoteAnswersInTheFormatQuoteIntegrateReads() throws Exception {
        openMain().get();
        String url = RuntimeEnvironment.getApplication().getString(R.string.com_talrotia_quote_url);
        String body = post(url, "sessionId=123&code=00700&userId=c1001&company=X&level=2");
        java.util.HashMap<String, Object> map = QuoteUtils.formatQuoteAPI(java.util.Arrays.asList(body.split("\n")));
        assertEquals("1", map.get("quotecount"));
        assertEquals("RT", map.get("snapshot"));
        assertNotNull(map.get("time"));
        // without a session there is nothing (the app then says the session expired)
        assertEquals("", post(url, "sessionId=&code=00700"));
    }
}
