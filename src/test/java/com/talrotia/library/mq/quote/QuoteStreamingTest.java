package com.talrotia.library.mq.quote;

import static com.talrotia.library.mq.quote.QuotePagesTest.awaitTexts;
import static com.talrotia.library.mq.quote.QuotePagesTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.mq.Reconnect;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.BaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Market;
import standin.QuoteFeedServer;

/** The streaming quote page and the dual quote, fed by the TCP feed after a trade login of a streaming user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class QuoteStreamingTest {

    private static QuoteSsMainFM openStreamingQuote() throws Exception {
        LoginSteps.loginFromStart("c1001");
        ModuleManager.changeMainMenu(ModuleManager.QUOTE);
        AppTestSupport.idle();
        BaseFragment page = CommonUtils.currentMainFragment;
        assertTrue(String.valueOf(page), page instanceof QuoteSsMainFM);
        return (QuoteSsMainFM) page;
    }

    @After
    public void logout() throws Exception {
        LoginSteps.logout();
    }

    @Test
    public void streamingQuoteShowsTheCodeAndFollowsItsPrice() throws Exception {
        QuoteSsMainFM quote = openStreamingQuote();
        quote.onChange("5");
        View page = quote.getView();
        awaitTexts(page, "HSBC HOLDINGS", QuotePagesTest.price("00005", "49"));
        QuoteSingleFrag single = null;
        for (Fragment f : quote.getChildFragmentManager().getFragments()) if (f instanceof QuoteSingleFrag) single = (QuoteSingleFrag) f;
        assertTrue(single.fragmentList.get(0) instanceof QuoteQuoteSsFrag);
        // the related news tab (after quote and queue) lists the code's news
        assertTrue(single.fragmentList.get(2) instanceof QuoteRelativeNewsFrag);
        single.changeSubMenu(2);
        AppTestSupport.idle();
        awaitTexts(single.fragmentList.get(2).getView(), "HSBC HOLDINGS shares open at " + Market.get().field("00005", "54"));
        single.changeSubMenu(0);
        AppTestSupport.idle();
        // the feed pushes the moves: the nominal shown follows the market
        AppTestSupport.await(() -> {
            Market.get().tick();
            return texts(page).contains(QuotePagesTest.price("00005", "34"));
        }, 15_000);
    }

    @Test
    public void dualQuoteShowsTwoCodesSideBySide() throws Exception {
        QuoteSsMainFM quote = openStreamingQuote();
        DualQuoteSsFrag.judgedCode1 = "1";
        DualQuoteSsFrag.judgedCode2 = "5";
        quote.changeMenu(1);
        AppTestSupport.idle();
        View page = quote.getView();
        awaitTexts(page, Market.get().field("00001", "4"), "HSBC HOLDINGS", QuotePagesTest.price("00001", "49"), QuotePagesTest.price("00005", "49"));
    }

    /** Back on the Reconnect screen (feed loss to reconnect is QuoteFeedTest's) asks, then logs out. */
    @Test
    public void backOnTheReconnectScreenAsksThenLogsOut() throws Exception {
        openStreamingQuote();
        // the feed is down while the screen tries it
        QuoteFeedServer.running().stop();
        try {
            Reconnect screen = Robolectric.buildActivity(Reconnect.class).setup().get();
            screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            android.app.AlertDialog ask = null;
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof android.app.AlertDialog
                        && texts(d.getWindow().getDecorView()).contains(screen.getString(R.string.com_talrotia_logout_req))) ask = (android.app.AlertDialog) d;
            }
            ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            AppTestSupport.idle();
            assertTrue(screen.isFinishing());
            assertFalse(CommonUtils.isReconneting);
            // logged out: the app starts again logged out
            LoginSteps.awaitRelaunch(10_000);
            assertFalse(com.talrotia.library.external.utils.MainHelper.isLoginOn());
            assertFalse(com.talrotia.library.network.tcp.TCPConnectController.isLogin());
        } finally {
            new QuoteFeedServer(Market.get(), standin.Servers.FEED_PORT).start(Long.getLong("standin.tickMillis", 2000));
        }
    }
}
