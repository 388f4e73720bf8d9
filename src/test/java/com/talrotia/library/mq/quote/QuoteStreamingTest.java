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
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.mq.market.PageTestSupport;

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
        // an HK code as the app holds it, without leading zeros
        quote.onChange("388");
        View page = quote.getView();
        awaitTexts(page, "HKEX", QuotePagesTest.price("00388", "49"));
        QuoteSingleFrag single = null;
        for (Fragment f : quote.getChildFragmentManager().getFragments()) if (f instanceof QuoteSingleFrag) single = (QuoteSingleFrag) f;
        assertTrue(single.fragmentList.get(0) instanceof QuoteQuoteSsFrag);
        // the related news tab (after quote and queue) lists the code's news
        assertTrue(single.fragmentList.get(2) instanceof QuoteRelativeNewsFrag);
        single.viewPager.setCurrentItem(2, false);
        AppTestSupport.idle();
        awaitTexts(single.fragmentList.get(2).getView(), "HKEX shares open at " + Market.get().field("00388", "54"));
        single.viewPager.setCurrentItem(0, false);
        AppTestSupport.idle();
        // the feed pushes the moves: once the market has moved HKEX, the nominal shown is its new price
        TransTextView nominal = (TransTextView) single.fragmentList.get(0).getView().findViewById(R.id.nominal);
        String before = QuotePagesTest.price("00388", "34");
        AppTestSupport.await(() -> before.equals(nominal.getText()), 15_000);
        for (int i = 0; i < 10_000 && before.equals(QuotePagesTest.price("00388", "34")); i++) Market.get().tick();
        String after = QuotePagesTest.price("00388", "34");
        AppTestSupport.await(() -> after.equals(nominal.getText()), 15_000);

        // the queue tab of TENCENT: ten bid and ask levels with volume and orders, the brokers
        // queuing by what they bought (bid) and sold (ask), and the last trades, newest at the nominal
        quote.onChange("700");
        awaitTexts(page, "TENCENT");
        assertTrue(single.fragmentList.get(1) instanceof QuoteQueueSsFrag);
        // no smooth scroll: the feed's pushes wait while a pager settles (isNeedStopPushDataConditionsTwo)
        single.viewPager.setCurrentItem(1, false);
        AppTestSupport.idle();
        View queue = single.fragmentList.get(1).getView();
        AppTestSupport.await(() -> PageTestSupport.rows(queue.findViewById(R.id.askbid_list)).split("\\|").length == 40, 15_000);
        PageTestSupport.waitForRow(queue.findViewById(R.id.quote_broker_queuebid), "1122 GOLDMAN SACHS ASIA");
        PageTestSupport.waitForRow(queue.findViewById(R.id.quote_broker_queueask), "4888 JPMORGAN");
        PageTestSupport.waitForRow(queue.findViewById(R.id.lasttrans_list), QuotePagesTest.price("00700", "34"));
    }

    @Test
    public void streamingQuoteOfAnHShareShowsItsAShare() throws Exception {
        QuoteSsMainFM quote = openStreamingQuote();
        // CCB, paired with SH.601939 (108 set 4), as the app holds it
        quote.onChange("939");
        View page = quote.getView();
        awaitTexts(page, "CCB");
        QuoteSingleFrag single = null;
        for (Fragment f : quote.getChildFragmentManager().getFragments()) if (f instanceof QuoteSingleFrag) single = (QuoteSingleFrag) f;
        final View ah = single.fragmentList.get(0).getView().findViewById(R.id.ah_ll);
        AppTestSupport.await(() -> ah.getVisibility() == View.VISIBLE, 15_000);
        awaitTexts(ah, "SH 601939");
    }

    @Test
    public void bidAndAskTapsWithoutPricesDoNothing() throws Exception {
        QuoteSsMainFM quote = openStreamingQuote();
        // a code the feed knows nothing of: no bid or ask arrives
        quote.onChange("9999");
        View page = quote.getView();
        AppTestSupport.await(() -> texts(page).contains("09999"), 15_000);
        QuoteSingleFrag single = null;
        for (Fragment f : quote.getChildFragmentManager().getFragments()) if (f instanceof QuoteSingleFrag) single = (QuoteSingleFrag) f;
        View fields = single.fragmentList.get(0).getView();
        fields.findViewById(R.id.bid_ll).performClick();
        fields.findViewById(R.id.ask_ll).performClick();
        AppTestSupport.idle();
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
