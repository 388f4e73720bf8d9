/*
 * Drives the watchlist page inside a Robolectric-run main activity and checks what it shows
 * against the WatchListUtil store behind it. Most tests open the main activity, seed codes through
 * WatchListUtil, show the page with ListsPages and switch its ViewPager to index 1, where the
 * watchlist list fragment sits. They then wait with AppTestSupport.idle or await, because quotes
 * and sorts arrive after the call that asks for them. The editor tests share removeInEditor, which
 * returns the page so a later step can reach its edit fragment. The portfolio tests use
 * portfolioCall to turn WatchListUtil's callback requests into plain return values.
 */
package com.talrotia.library.mq.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.TestMyApplication;
import com.talrotia.library.android.mq.ModuleManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import com.cyrotor.android.iq.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.struct.PorDataStruct;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The watchlist page (menu 30) and the watchlist/portfolio store it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class WatchListTest {
    @Test
    public void watchlistPageShowsRecentSearchesAndTheWatchlistWithQuotes() throws Exception {
        FragmentActivity main = AppTestSupport.openMain().get();
        // One recent search and two watchlist codes are seeded before the page is built, so its
        // first load already holds them.
        WatchListUtil.addHistory("00700");
        WatchListUtil.addWatchList("00005");
        WatchListUtil.addWatchList("00939");
        Fragment page = ListsPages.show(main, ModuleManager.WATCHLIST);
        assertTrue(page instanceof WatchListBmpMainFM);
        View view = page.getView();
        // The first tab lists the searched 00700 by its name, so the wait passes only once quote
        // data has filled the row.
        ListsPages.awaitText(view, "TENCENT");

        ((ViewPager) view.findViewById(R.id.viewpage)).setCurrentItem(1);
        // Each row's code and name must appear on lines of their own, so a bare code shown
        // elsewhere on the page does not satisfy the wait.
        ListsPages.awaitText(view, "00939\nCCB\n");
    }

    @Test
    public void watchlistSortsByTheTappedColumn() throws Exception {
        FragmentActivity main = AppTestSupport.openMain().get();
        // kept as 00388, 00939, 00005: unlike either sort, so each wait below waits for its sort
        WatchListUtil.addWatchList("00005");
        WatchListUtil.addWatchList("00939");
        WatchListUtil.addWatchList("00388");
        WatchListBmpMainFM page = (WatchListBmpMainFM) ListsPages.show(main, ModuleManager.WATCHLIST);
        ((ViewPager) page.getView().findViewById(R.id.viewpage)).setCurrentItem(1);
        // Idling first lets the tab switch finish, so menuFrag.child is the watchlist list
        // fragment when it is cast below.
        AppTestSupport.idle();
        // codes is the list fragment's displayed order, which the awaits below compare against.
        final WatchListHkBmpFrag list = (WatchListHkBmpFrag) page.menuFrag.child;
        // nominal, highest first (245.60, 62.30, 5.12); tapped again: lowest first
        list.getView().findViewById(R.id.nominal).performClick();
        // The sort result arrives asynchronously, so await polls the order for up to 8000 ms; an
        // immediate assert could still see the stored 00388, 00939, 00005.
        AppTestSupport.await(() -> list.codes.equals(Arrays.asList("00388", "00005", "00939")), 8000);
        // A second tap on the same header flips the direction.
        list.getView().findViewById(R.id.nominal).performClick();
        AppTestSupport.await(() -> list.codes.equals(Arrays.asList("00939", "00005", "00388")), 8000);
    }

    @Test
    public void codesAddedOnTheEditPageAreListedBackOnTheWatchlist() throws Exception {
        FragmentActivity main = AppTestSupport.openMain().get();
        WatchListBmpMainFM page = (WatchListBmpMainFM) ListsPages.show(main, ModuleManager.WATCHLIST);
        View view = page.getView();
        ((ViewPager) view.findViewById(R.id.viewpage)).setCurrentItem(1);
        AppTestSupport.idle();
        view.findViewById(R.id.edit).performClick();
        AppTestSupport.idle();
        // the edit page's keypad adds codes as typed: without leading zeros
        page.editFrag.getView().findViewById(R.id.top_ll).performClick();
        View keys = page.editFrag.porfolioKeyboard.getContentView();
        // The presses 5, search, 7, 00, search enter two codes, 5 and then 700, with each search
        // press adding what was typed.
        for (int key : new int[] {R.id.keyboard_5, R.id.keyboard_search, R.id.keyboard_7, R.id.keyboard_00, R.id.keyboard_search}) {
            keys.findViewById(key).performClick();
            AppTestSupport.idle();
        }
        // Two stored codes confirm that both adds went through before the editor is left.
        AppTestSupport.await(() -> WatchListUtil.getHKWatchListCode().size() == 2, 8000);
        view.findViewById(R.id.back_title).performClick();
        AppTestSupport.idle();
        // The row shows 00700, zero-padded, even though the code was stored as typed.
        ListsPages.awaitText(view, "00700\nTENCENT\n");
        // The list keeps the codes as stored, newest first: 700 was added after 5.
        assertEquals(Arrays.asList("700", "5"), ((WatchListHkBmpFrag) page.menuFrag.child).codes);
    }

    @Test
    public void editorRemovesAndReordersWatchlistCodes() throws Exception {
        ActivityController<MainActivity> app = AppTestSupport.openMain();
        WatchListUtil.addWatchList("00005");
        WatchListUtil.addWatchList("00939");
        WatchListUtil.addWatchList("00388");
        // The editor is still open after the removal, so the returned page's editFrag can take the
        // drag below.
        WatchListBmpMainFM page = removeInEditor(app, "00939");
        // a removal is kept at once
        assertEquals(Arrays.asList("00388", "00005"), WatchListUtil.getHKWatchListCode());

        // a row dragged to the top is kept when the page pauses
        page.editFrag.adapter.drop(1, 0);
        app.pause();
        // Dropping row 1 at index 0 turns 00388, 00005 into 00005, 00388.
        assertEquals(Arrays.asList("00005", "00388"), WatchListUtil.getHKWatchListCode());
    }

    @Test
    public void editorRemovalKeepsTheStoredOrderWhenTheListIsShownReversed() throws Exception {
        ActivityController<MainActivity> app = AppTestSupport.openMain();
        WatchListUtil.addWatchList("00005");
        WatchListUtil.addWatchList("00939");
        WatchListUtil.addWatchList("00388");
        // order "A": the editor shows the stored 00388, 00939, 00005 reversed
        WatchListUtil.changeSortOder("A");
        // The sort order lives in the shared WatchListUtil store, so the finally puts it back to D
        // even when an assert fails.
        try {
            removeInEditor(app, "00939");
            // The row is removed by its code, so the stored newest-first order loses only 00939
            // although the editor showed the rows reversed.
            assertEquals(Arrays.asList("00388", "00005"), WatchListUtil.getHKWatchListCode());
        } finally {
            WatchListUtil.changeSortOder("D");
        }
    }

    /** Opens the watchlist's editor and removes the code's row by its delete mark and remove button. */
    private static WatchListBmpMainFM removeInEditor(ActivityController<MainActivity> app, String code) throws Exception {
        WatchListBmpMainFM page = (WatchListBmpMainFM) ListsPages.show(app.get(), ModuleManager.WATCHLIST);
        View view = page.getView();
        ((ViewPager) view.findViewById(R.id.viewpage)).setCurrentItem(1);
        AppTestSupport.idle();
        view.findViewById(R.id.edit).performClick();
        AppTestSupport.idle();
        // Waiting for the code's text makes sure the drag list has laid out its rows before they
        // are scanned.
        ListsPages.awaitText(view, code);
        ListView rows = (ListView) view.findViewById(R.id.draglist);
        View row = null;
        // Only the ListView's attached children are scanned, so the code must be on screen. The
        // last matching row is used, and if none matches, row stays null and the click below fails
        // the test.
        for (int i = 0; i < rows.getChildCount(); i++) if (ListsPages.text(rows.getChildAt(i)).contains(code)) row = rows.getChildAt(i);
        // The delete mark has to be clicked, and idled, before the row's remove button is clicked.
        row.findViewById(R.id.check_del).performClick();
        AppTestSupport.idle();
        row.findViewById(R.id.click_remove).performClick();
        AppTestSupport.idle();
        return page;
    }

    @Test
    public void portfolioKeyboardAddsThenModifiesAHolding() throws Exception {
        FragmentActivity main = AppTestSupport.openMain().get();
        // The same uid is then embedded in the user string that the sync requests carry.
        CommonUtils.uid = "keysuser";
        WatchListBmpMainFM page = (WatchListBmpMainFM) ListsPages.show(main, ModuleManager.WATCHLIST);
        String user = "&uid=keysuser&token=" + CommonUtils.getToken();
        // A first sync of portfolio 3 must succeed before any holding is saved to it.
        assertEquals(WatchListUtil.SUCCESSFUL, portfolioCall(cb -> WatchListUtil.requestSyncPorfolio(user, 3, cb)));
        final List<String> told = new ArrayList<String>();
        // Only the three outcome callbacks are recorded in told; both pre-callbacks are ignored.
        WatchListUtil.OnAddPortfolioListener screen = new WatchListUtil.OnAddPortfolioListener() {
            public void preAddPortfolio(String code, int which) {
            }

            public void addPortfolio(String code, int which) {
                told.add("added " + code);
            }

            public void updatePortfolio(String code, int which) {
                told.add("updated " + code);
            }

            public void preUpdatePortfolio(String code, int which) {
            }

            public void failedSave(String code) {
                told.add("failed " + code);
            }
        };
        // run() is called directly on the test thread, and the listener's report is awaited. The
        // holding is saved as shares, average price and fee, here 100, 300 and 0.
        new WatchListUtil.Thread4Porfolio(screen, 3, "00700", "TENCENT", "100", "300", "0", "17/12/2026",
                WatchListUtil.ADD_NEW_CODE, page.menuFrag.child).run();
        AppTestSupport.await(() -> told.contains("added 00700"), 8000);
        // the same code again: the keyboard is told it is held already (accumulate or overwrite)
        assertEquals(WatchListUtil.PORTFOLIO_IS_EXIST, portfolioCall(cb -> WatchListUtil.tryToAddToPortfolio(3, "00700", cb)));
        // ALTER_EXISTING_CODE overwrites the holding with 300 shares at 310 and a fee of 15, which
        // the sync below reads back.
        new WatchListUtil.Thread4Porfolio(screen, 3, "00700", "TENCENT", "300", "310", "15", "17/12/2026",
                WatchListUtil.ALTER_EXISTING_CODE, page.menuFrag.child).run();
        AppTestSupport.await(() -> told.contains("updated 00700"), 8000);
        // the altered holding keeps the name it was saved with
        assertEquals("TENCENT", ((PorDataStruct) WatchListUtil.getPorMap(3).get("00700")).getName());

        // Clearing the local map makes the values checked below come from the server sync, not
        // from the save.
        WatchListUtil.getPorMap(3).clear();
        assertEquals(WatchListUtil.SUCCESSFUL, portfolioCall(cb -> WatchListUtil.requestSyncPorfolio(user, 3, cb)));
        PorDataStruct held = (PorDataStruct) WatchListUtil.getPorMap(3).get("00700");
        assertEquals("300", held.getShrHld());
        assertEquals("310", held.getPriceAvg());
        assertEquals("15", held.getHandingfee());
    }

    /** Runs a portfolio request and returns what its callback was told. */
    static int portfolioCall(java.util.function.Consumer<com.talrotia.library.android.interfaces.PortfolioCallback> request) throws Exception {
        // The array lets the lambda write the result back, and await ends as soon as the callback
        // has replaced -99 with any other value.
        final int[] result = {-99};
        request.accept(r -> result[0] = r);
        AppTestSupport.await(() -> result[0] != -99, 8000);
        return result[0];
    }

    @Test
    public void portfolioIsKeptOnTheServerAndItsProfitComputed() throws Exception {
        // No login is needed here: the user string carries its own uid and token.
        AppTestSupport.openMain();
        String user = "&uid=costtester&token=t";
        assertEquals(WatchListUtil.SUCCESSFUL, portfolioCall(cb -> WatchListUtil.add2Porfolio(2, WatchListUtil.url_addPorfolio, user,
                "00005", "400", "60.25", "20", "17/12/2026", cb)));
        // an unknown code is refused and the callback told so
        assertEquals(WatchListUtil.FAILURE, portfolioCall(cb -> WatchListUtil.add2Porfolio(2, WatchListUtil.url_addPorfolio, user,
                "99999", "400", "1", "0", "17/12/2026", cb)));
        assertEquals(WatchListUtil.SUCCESSFUL, portfolioCall(cb -> WatchListUtil.requestSyncPorfolio(user, 2, cb)));
        // Only the accepted code comes back from the sync; the refused 99999 left nothing behind.
        assertEquals(Arrays.asList("00005"), WatchListUtil.getPorCodes(2));
        PorDataStruct held = (PorDataStruct) WatchListUtil.getPorMap(2).get("00005");
        assertEquals("400", held.getShrHld());
        assertEquals("60.25", held.getPriceAvg());

        // (62.5 - 60.25) * 400 - 20 = 880 on a cost of 24100
        String cost = WatchListUtil.getCost("400", "60.25");
        // getPL takes price, cost, shares and fee as strings and returns a string, which is parsed
        // so it can be compared within a tolerance.
        String pl = WatchListUtil.getPL("62.5", cost, "400", "20");
        assertEquals(880, Double.parseDouble(pl), 1e-9);
        // The percentage is the P/L over the cost, times 100: 880 * 100 / 24100, about 3.651.
        assertEquals(880 * 100.0 / 24100, Double.parseDouble(WatchListUtil.getPL_Per(pl, cost)), 1e-9);
        // no price yet: no market value, no P/L percentage on a zero cost
        assertEquals("0", WatchListUtil.getRealPresentValue("", "400"));
        assertEquals("", WatchListUtil.getPL_Per(pl, "0"));
    }
}
