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

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.home.CompanySiteActivity;
import com.cyrotor.android.iq.home.HomeFragment;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.QuoteIntegrate;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.mq.MenuNavigation;
import com.talrotia.library.mq.guide.Guide;

import java.lang.reflect.Field;
import java.util.Arrays;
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

    @Test
    public void theTradeQuoteSearchSetsTheUsersQuoteTypeAndAnExpiredSessionSaysSo() throws Exception {
        MainActivity main = openMain().get();
        final Message[] shown = new Message[1];
        QuoteIntegrate ticket = new QuoteIntegrate() {
            @Override
            public void sendRequest() {
            }

            @Override
            public void _refreshUI(Message msg) {
                shown[0] = msg;
            }
        };
        Field session = AuthenticationUtils.class.getDeclaredField("dl_timestamp");
        session.setAccessible(true);
        CommonUtils.isLoginOn = true;
        try {
            // no quote session: the server answers nothing, and the app says the session expired
            session.set(null, null);
            ticket.sendRequestForTrade(Arrays.asList("00700"), Arrays.asList("34"), true);
            await(() -> shown[0] != null, 10_000);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(viewText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.com_talrotia_RTN00003)));
            ShadowDialog.getLatestDialog().dismiss();
            // the quote login's session: the user's quote count and data type (real time)
            shown[0] = null;
            session.set(null, "1700000000000");
            ticket.sendRequestForTrade(Arrays.asList("00700"), Arrays.asList("34"), true);
            await(() -> shown[0] != null, 10_000);
            assertEquals("R", CommonUtils.userDataType);
            assertEquals("1", CommonUtils.getUserCount());
            assertFalse(ticket.times.isEmpty());
        } finally {
            CommonUtils.isLoginOn = false;
            session.set(null, null);
        }
    }

    private static String viewText(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(viewText(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
        }
        return sb.toString();
    }
}
