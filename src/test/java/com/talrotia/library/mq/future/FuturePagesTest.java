/*
 * Checks the futures menu: PageTestSupport.open(60, tab) returns the menu's main fragment, and its
 * childFM is the fragment of the chosen tab. Before login the pages are the Bmp ones and tab 2 is
 * the record page. After LoginSteps logs in, the main fragment is FutureSsMainFM and tab 2 is the
 * depth page, and that test closes the session in a finally block. The pages fill futureDataMap
 * and the static FutureUtil.MARKET_STATUS as their replies arrive, so the tests await those values
 * rather than read them at once. The last two tests call FutureUtil's static helpers directly.
 */
package com.talrotia.library.mq.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.mq.market.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The futures menu (60) before login, and the market status it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class FuturePagesTest {

    @Test
    public void quoteAndWatchlistOpenAndTheMarketStatusIsRead() throws Exception {
        PageTestSupport.openMain();
        // Setting 3 first means the await below can only pass once the quote page has written 0 or
        // 1 itself, not because the value was already there.
        FutureUtil.MARKET_STATUS = 3;
        BaseFragment futures = PageTestSupport.open(60, 0);
        assertTrue(futures instanceof FutureBmpMainFM);
        assertTrue(futures.childFM instanceof FutureQuoteBmpFrag);
        // the quote page asks the stand-in server whether the day or the night market is on
        AppTestSupport.await(() -> FutureUtil.MARKET_STATUS == 0 || FutureUtil.MARKET_STATUS == 1, 15_000);
        // Choosing another tab keeps the same main fragment and swaps its childFM, which is why
        // the same futures reference is checked again.
        PageTestSupport.open(60, 1);
        assertTrue(futures.childFM instanceof FutureWatchlistBmpFrag);
        // the default watchlist holds the HSCEI futures too: named rows of the market's contracts
        PageTestSupport.waitForText(futures.getView(), "HSCEI FUTURES|DEC (T)|" + standin.Market.get().field("HHI.2612", "34") + "|");
    }

    @Test
    public void quoteHoldsTheDayAndNightContractsOfEachMonth() throws Exception {
        PageTestSupport.openMain();
        final FutureQuoteBmpFrag quote = (FutureQuoteBmpFrag) PageTestSupport.open(60, 0).childFM;
        // The map fills as replies arrive, so the await needs the key to be present and its
        // nominal to be both non-null and non-empty before the other keys are checked.
        AppTestSupport.await(() -> quote.futureDataMap.containsKey("HSI.2612")
                && quote.futureDataMap.get("HSI.2612").getNominal() != null && !quote.futureDataMap.get("HSI.2612").getNominal().isEmpty(), 15_000);
        // Both month codes, 2612 and 2701, have to be present in their HSI (day) and HS1 (night)
        // form.
        assertTrue(quote.futureDataMap.keySet().containsAll(Arrays.asList("HSI.2701", "HS1.2612", "HS1.2701")));
    }

    @Test
    public void streamingQuoteAndDepthFillFromTheFeed() throws Exception {
        // Logging in as c1001 is what makes open(60, …) return the streaming pages.
        LoginSteps.loginFromStart("c1001");
        try {
            BaseFragment futures = PageTestSupport.open(60, 0);
            assertTrue(String.valueOf(futures), futures instanceof FutureSsMainFM);
            final FutureQuoteSsFrag quote = (FutureQuoteSsFrag) futures.childFM;
            AppTestSupport.await(() -> quote.futureDataMap.containsKey("HS1.2612") && quote.futureDataMap.get("HS1.2612").getNominal() != null, 15_000);
            // After login, tab 2 holds the depth page. Before login the same tab holds
            // FutureRecordFrag, as the record test shows.
            PageTestSupport.open(60, 2);
            final FutureDepthSsFrag depth = (FutureDepthSsFrag) futures.childFM;
            AppTestSupport.await(() -> depth.futureDataMap.containsKey("HSI.2612") && depth.futureDataMap.get("HSI.2612").getNominal() != null, 15_000);
        } finally {
            // The session is closed even when an await times out, so later tests don't start
            // logged in.
            AppTestSupport.closeSession();
        }
    }

    @Test
    public void recordShowsTheMonthsFifteenMinuteRowsAndEditListsTheContracts() throws Exception {
        PageTestSupport.openMain();
        BaseFragment futures = PageTestSupport.open(60, 2);
        assertTrue(futures.childFM instanceof FutureRecordFrag);
        PageTestSupport.waitForText(futures.getView(), "HSI FUTURES(Dec)");
        PageTestSupport.open(60, 1);
        // The edit button lives on the watchlist tab opened just above. idle runs the work the
        // click posts before the rows are looked for.
        futures.getView().findViewById(R.id.edit).performClick();
        AppTestSupport.idle();
        PageTestSupport.waitForRow(futures.getView(), "HSI");
        PageTestSupport.waitForRow(futures.getView(), "HSCEI FUTURES (Spot month)");
        // the picker offers each future of the market
        futures.getView().findViewById(R.id.add_future).performClick();
        AppTestSupport.idle();
        PageTestSupport.waitForRow(futures.getView(), "|HSCEI FUTURES|Spot month|");
    }

    @Test
    public void nightCodesUnderlyingsAndBidAskText() {
        // HS1 codes count as night contracts and HSI codes do not.
        assertTrue(FutureUtil.isNightCode("HS1.2612"));
        assertFalse(FutureUtil.isNightCode("HSI.2612"));
        // a night contract follows its day contract's index; an unknown one the China enterprises index
        assertEquals("HSIS.HSI", FutureUtil.getFutureUnderlyWMth("HS1.2612"));
        assertEquals("HSIS.VHS", FutureUtil.getFutureUnderlyWMth("VHS.2701"));
        assertEquals("HSIS.CEI", FutureUtil.getFutureUnderlyWMth("MC1.2612"));
        // a zero price with volume is an at-auction order; without volume, or an empty price, blank
        assertEquals("A.O.", FutureUtil.formatBidAsk("0", "5", "HSI.2612"));
        assertEquals("", FutureUtil.formatBidAsk("0", "", "HSI.2612"));
        // An empty price gives an empty string here too, with no number formatting tried.
        assertEquals("", FutureUtil.returnDifferentDP("", "HSI.2612"));
        // The decimal places depend on the contract code: HSI's 512.4 keeps none and becomes
        // "512", while VHS's 21.456 is rounded to two places, "21.46".
        assertEquals("512", FutureUtil.formatBidAsk("512.4", "3", "HSI.2612"));
        assertEquals("21.46", FutureUtil.formatBidAsk("21.456", "3", "VHS.2701"));
    }

    @Test
    public void marketStatusIsTheNumberAfterTheLastLinesComma() {
        // The status comes from the last line only: "HSI,1" gives 1, and the leading time line
        // plays no part.
        assertEquals(1, FutureUtil.handlerMarketStatus(Arrays.asList("2026-12-17 18:00:00", "HSI,1")));
        // With two status lines the last one wins, so "HSI,0" gives 0 even though the line before
        // it says 1.
        assertEquals(0, FutureUtil.handlerMarketStatus(Arrays.asList("HSI,1", "HSI,0")));
        // a line without a comma, or no line at all, counts as the day market
        assertEquals(0, FutureUtil.handlerMarketStatus(Collections.singletonList("HSI")));
        assertEquals(0, FutureUtil.handlerMarketStatus(Collections.<String>emptyList()));
    }
}
