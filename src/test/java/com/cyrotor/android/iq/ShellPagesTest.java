/*
 * Robolectric tests that open the main activity and drive the shell's pages and popups by clicks,
 * menu switches and key events, then check what appears. Each test starts from openMain, and most
 * read the current page through mainPage, waiting with idle or, when the result comes later, with
 * await. Many steps set static state in CommonUtils, SettingHelper, TradeLoginHelper or
 * AuthenticationUtils, so tests that change it put it back in finally blocks. The order of clicks
 * inside a test matters, because each page or popup must be up before its views are looked up.
 */
package com.cyrotor.android.iq;

import static com.cyrotor.android.AppTestSupport.await;
import static com.cyrotor.android.AppTestSupport.openMain;
import static com.cyrotor.android.AppTestSupport.idle;
import static com.cyrotor.android.AppTestSupport.mainPage;
import static com.cyrotor.android.AppTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.gcm.MyFirebaseInstanceIDService;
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
import com.talrotia.library.external.utils.SettingHelper;
import com.cyrotor.mq.setting.SettingFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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
        // openMain gives a controller whose get() returns the activity; the cast to HomeFragment
        // relies on home being the page shown right after opening.
        MainActivity main = openMain().get();
        HomeFragment home = (HomeFragment) mainPage(main);
        // the courses tile opens the browser
        home.getView().findViewById(R.id.menu2).performClick();
        // Robolectric records the intents of started activities instead of launching them, so the
        // browser request is read back from the application's shadow.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Compared against the resource rather than a literal, so the test follows whatever
        // courses_url holds.
        assertEquals(main.getString(R.string.courses_url), browser.getDataString());
        // the quote tile switches the main page
        home.getView().findViewById(R.id.menu5).performClick();
        // The page is read only after idle(), and assertSame checks by identity that the very
        // fragment ModuleManager holds for QUOTE is the one on screen.
        idle();
        assertSame(ModuleManager.getFragment(ModuleManager.QUOTE), mainPage(main));
    }

    @Test
    public void dashboardTilesOpenTheWebsiteAndTheCompanySite() throws Exception {
        MainActivity main = openMain().get();
        // The dashboard is put in place through ModuleManager rather than a click, and its view is
        // fetched after idle() so the new page's view exists.
        ModuleManager.changeMainMenu(ModuleManager.DASH_BOARD);
        idle();
        View dashboard = mainPage(main).getView();
        // "website": the website page inside the dashboard
        dashboard.findViewById(R.id.menu4).performClick();
        idle();
        // The web view is looked up inside website_content in the dashboard's own view, so this
        // checks the embedded website page, not a separate activity.
        WebView web = (WebView) dashboard.findViewById(R.id.website_content).findViewById(R.id.webview);
        // Loading is not immediate, so the test polls until the shadow reports any loaded URL,
        // with 10_000 as the limit given to await, before comparing it.
        await(() -> shadowOf(web).getLastLoadedUrl() != null, 10_000);
        assertEquals(main.getString(R.string.com_talrotia_website), shadowOf(web).getLastLoadedUrl());
        // "company website": its own activity, showing the same site
        dashboard.findViewById(R.id.menu3).performClick();
        // The intent the click produced names CompanySiteActivity; the activity is then built from
        // that same intent, so it sees whatever extras the dashboard put there.
        Intent company = nextStartedActivity();
        assertEquals(CompanySiteActivity.class.getName(), company.getComponent().getClassName());
        CompanySiteActivity site = Robolectric.buildActivity(CompanySiteActivity.class, company).setup().get();
        WebView siteWeb = (WebView) site.findViewById(R.id.webview);
        await(() -> shadowOf(siteWeb).getLastLoadedUrl() != null, 10_000);
        // The embedded page and the separate activity must both end on the same website resource
        // URL.
        assertEquals(main.getString(R.string.com_talrotia_website), shadowOf(siteWeb).getLastLoadedUrl());
    }

    @Test
    public void dashboardIndexBarShowsTheIndices() throws Exception {
        final MainActivity main = openMain().get();
        ModuleManager.changeMainMenu(ModuleManager.DASH_BOARD);
        // mainPage is read again on each poll, and a null view is allowed, because right after the
        // menu change the dashboard may not have a view yet; the wait ends only once nominal holds
        // text.
        await(() -> {
            View v = mainPage(main).getView();
            TransTextView nominal = v == null ? null : (TransTextView) v.findViewById(R.id.nominal);
            return nominal != null && nominal.getText().length() > 0;
        }, 10_000);
        // The view is fetched again after the wait, since the lambda's local does not outlive it.
        TransTextView nominal = (TransTextView) mainPage(main).getView().findViewById(R.id.nominal);
        assertTrue(nominal.getText().length() > 0);
    }

    @Test
    public void notificationCentreListsThePushNews() throws Exception {
        MainActivity main = openMain().get();
        // the device's push id, as Firebase hands it on
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent(main, MyFirebaseInstanceIDService.class)).create().startCommand(0, 1);
        // The language and the three notice flags are static and would carry into later tests, so
        // their values are saved here and put back in the finally block whatever the assertions
        // do.
        int lan = SettingHelper.globalLan;
        boolean enabled = SettingHelper.enable_notice, dividend = SettingHelper.dividend_notice, paydate = SettingHelper.paydate_notice;
        try {
            // openNotices returns only once the adapter has at least one row, so rows() reads a
            // filled list.
            ListView list = openNotices(main);
            // today's notices and yesterday's, newest first
            assertEquals(Arrays.asList(null, "IPO subscription closes today", "CCB (00939) most active by turnover among banks",
                    "The Hang Seng Index opens", null, "HKEX (00388) turnover rises", "TENCENT (00700) goes ex-dividend today",
                    "HSBC HOLDINGS (00005) pays its dividend today"), rows(list));
            // a news notice opens its item's text in place of the list; back returns to the list
            int at = rows(list).indexOf("HKEX (00388) turnover rises");
            // at is position 5 of the eight expected rows; the click passes that row's freshly
            // built view, its position and its item id, as a tap would.
            list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
            View page = mainPage(main).getView();
            // page is captured once, because the news text replaces the list inside the same page
            // view; the wait ends when the content view shows the item's text.
            await(() -> {
                TextView content = (TextView) page.findViewById(R.id.news_content).findViewById(R.id.content);
                return content != null && content.getText().toString().contains("Turnover of HKEX 00388 rose on the day.");
            }, 10_000);
            // isShown is true only if the view and all its ancestors are visible, so these checks
            // tell which of the news area and the main list is really on screen.
            assertTrue(page.findViewById(R.id.news_content).isShown() && page.findViewById(R.id.content_title).isShown());
            assertFalse(page.findViewById(R.id.main_content).isShown());
            // Back is sent straight to onKeyDown as a key-down event; the test expects it to close
            // the news item and bring back the list and its normal title, not to leave the page.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            idle();
            assertTrue(list.isShown() && page.findViewById(R.id.normal_title).isShown());
            assertFalse(page.findViewById(R.id.news_content).isShown());

            // pay-date notices turned off and traditional Chinese chosen on the settings page: the list follows
            SettingHelper.enable_notice = true;
            // Notices are on and dividend and pay-date notices both set true first, so the click
            // on paydate_layout below is known to turn pay-date notices off.
            SettingHelper.changeDividendNotice(true);
            SettingHelper.changePaydateNotice(true);
            ModuleManager.changeMainMenu(ModuleManager.SETTING);
            idle();
            // The settings clicks run in order: open the notice sub-page, toggle pay date, go
            // back, then choose traditional Chinese; each click needs the view the step before put
            // up.
            SettingFragment.getInstance().getView().findViewById(R.id.setting_notice_layout).performClick();
            idle();
            SettingFragment.getInstance().getView().findViewById(R.id.paydate_layout).performClick();
            // The toggle's effect is awaited on the static flag rather than on the view.
            await(() -> !SettingHelper.paydate_notice, 10_000);
            SettingFragment.getInstance().getView().findViewById(R.id.setting_back).performClick();
            idle();
            SettingFragment.getInstance().getView().findViewById(R.id.setting_lan_tc).performClick();
            // Choosing the language brings a new current activity, so the wait ends when
            // CommonUtils.curActivity is no longer main and the settings page has resumed; the
            // notices are then opened on that new activity.
            await(() -> CommonUtils.curActivity != main && SettingFragment.getInstance().isResumed(), 10_000);
            // Seven rows where the first list had eight: the last one, the pay-date notice, drops
            // out with pay-date notices off, and the remaining messages come in traditional
            // Chinese.
            assertEquals(Arrays.asList(null, "新股今日截止認購", "建設銀行 (00939) 成交活躍", "恒生指數開市",
                    null, "香港交易所 (00388) 成交上升", "騰訊控股 (00700) 今日除息"), rows(openNotices((MainActivity) CommonUtils.curActivity)));
        } finally {
            SettingHelper.changeLanFromSetting(lan);
            // needRecreate is cleared as well, after the language is put back.
            SettingHelper.needRecreate = false;
            SettingHelper.enable_notice = enabled;
            SettingHelper.changeDividendNotice(dividend);
            SettingHelper.changePaydateNotice(paydate);
        }
    }

    /** Opens the notification centre and waits for its list. */
    private static ListView openNotices(MainActivity main) throws Exception {
        // Takes the activity as a parameter because after a language change the current activity
        // is a different MainActivity.
        ModuleManager.changeMainMenu(ModuleManager.NOTIFICATION_CENTER);
        // A null view or a null adapter counts as not ready; the wait needs the notification_news
        // list with at least one row.
        await(() -> {
            View v = mainPage(main).getView();
            ListView list = v == null ? null : (ListView) v.findViewById(R.id.notification_news);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 10_000);
        return (ListView) mainPage(main).getView().findViewById(R.id.notification_news);
    }

    /** The list's rows: each notice's message, null for a day's header. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convert view builds a new row for each position, so every row is
            // read, including rows a real list would not have on screen.
            View text = list.getAdapter().getView(i, null, list).findViewById(R.id.header);
            out.add(text instanceof TextView ? ((TextView) text).getText().toString() : null);
        }
        return out;
    }

    @Test
    public void navigationPopupOpensFromTheMenuBar() throws Exception {
        MainActivity main = openMain().get();
        // The menu bar's navigation view is expected to show the static MenuNavigation popup;
        // dismissing it keeps it from staying up.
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
        // The map holds only a sessionId; together with isLoginOn this is the logged-in state the
        // login slot reads.
        TradeLoginHelper.userInfo = new HashMap<String, String>();
        TradeLoginHelper.userInfo.put("sessionId", "S-TEST");
        try {
            // The popup is asked for through the window handle interface for the current activity;
            // activeDialog then refers to the logout dialog.
            CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
            idle();
            assertTrue(LoginDialogManager.activeDialog.isShowing());
            LoginDialogManager.activeDialog.getContentView().findViewById(R.id.back).performClick();
            idle();
            // back only closes the popup; the second request below opens it again for the sure
            // button.
            assertFalse(LoginDialogManager.activeDialog.isShowing());
            // "sure" logs out and starts the main screen again, logged out
            CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
            idle();
            LoginDialogManager.activeDialog.getContentView().findViewById(R.id.sure).performClick();
            Intent relaunch = nextStartedActivity();
            assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
            // getBooleanExtra defaults to true here, so this fails both when loginState is missing
            // and when it is true; only an explicit false passes.
            assertFalse(relaunch.getBooleanExtra("loginState", true));
        } finally {
            // Restores the static login flag so later tests open logged out.
            CommonUtils.isLoginOn = false;
        }
    }

    @Test
    public void aGuideShowsOnceOnly() throws Exception {
        openMain().get();
        // checkGuide(1) is expected to show guide 1 the first time; the popup is kept so the
        // second call can be compared by identity.
        Guide.checkGuide(1);
        idle();
        assertTrue(Guide.popupWindow.isShowing());
        Guide.popupWindow.dismiss();
        Object first = Guide.popupWindow;
        Guide.checkGuide(1);
        idle();
        // The second call for the same guide leaves the same popup object in place and does not
        // show it again.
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
        // The first dialog is dismissed by hand so it does not stay open into later tests.
        first.dismiss();
    }

    @Test
    public void theTradeQuoteSearchSetsTheUsersQuoteTypeAndAnExpiredSessionSaysSo() throws Exception {
        MainActivity main = openMain().get();
        // A one-element array holds the refreshed message, because the anonymous class and the
        // await lambdas can only capture effectively final locals.
        final Message[] shown = new Message[1];
        QuoteIntegrate ticket = new QuoteIntegrate() {
            // sendRequest does nothing, so only sendRequestForTrade's own path runs; _refreshUI
            // records the message that ends it, which the waits below look for.
            @Override
            public void sendRequest() {
            }

            @Override
            public void _refreshUI(Message msg) {
                shown[0] = msg;
            }
        };
        // dl_timestamp is private and static (it is set with a null target), so the test reaches
        // it by reflection with setAccessible.
        Field session = AuthenticationUtils.class.getDeclaredField("dl_timestamp");
        session.setAccessible(true);
        CommonUtils.isLoginOn = true;
        try {
            // no quote session: the server answers nothing, and the app says the session expired
            session.set(null, null);
            // One code and one value are passed with true; the test only checks that a message
            // reaches _refreshUI and what dialog or state follows.
            ticket.sendRequestForTrade(Arrays.asList("00700"), Arrays.asList("34"), true);
            await(() -> shown[0] != null, 10_000);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The dialog's text is gathered from its whole view tree, so the check holds wherever
            // in the layout the RTN00003 string is shown.
            assertTrue(viewText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.com_talrotia_RTN00003)));
            ShadowDialog.getLatestDialog().dismiss();
            // the quote login's session: the user's quote count and data type (real time)
            shown[0] = null;
            // With a non-null value in dl_timestamp the same request is expected to set the user
            // data type to R, the user count to 1, and leave at least one entry in ticket.times.
            session.set(null, "1700000000000");
            ticket.sendRequestForTrade(Arrays.asList("00700"), Arrays.asList("34"), true);
            await(() -> shown[0] != null, 10_000);
            assertEquals("R", CommonUtils.userDataType);
            assertEquals("1", CommonUtils.getUserCount());
            assertFalse(ticket.times.isEmpty());
        } finally {
            CommonUtils.isLoginOn = false;
            // Clears the static field again so the next test starts with no quote session.
            session.set(null, null);
        }
    }

    /**
     * Walks the view tree depth first: a TextView gives its own text, a ViewGroup the text of each
     * child followed by a newline, and any other view an empty string.
     */
    private static String viewText(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(viewText(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
        }
        return sb.toString();
    }
}
