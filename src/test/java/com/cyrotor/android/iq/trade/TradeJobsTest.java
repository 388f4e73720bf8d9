/*
 * Exercises the trade module's pages against the trade server the tests run with. The pages are
 * the order ticket, the order book, the portfolio and the trade history, reached through
 * TradeMainFragment.instance.changeMenu with indices 0 to 3. Most tests log in through
 * TradeTestSupport and open a page with openTrade, while the ticket tests log in through the real
 * login dialog. Orders are placed with TradeApi.sendNewOrder so the book and history have rows to
 * show. Outcomes are read from the message dialogs the app shows, as "title: info" text, and
 * compared with the app's string resources. Lists are read by building each adapter row and
 * checking its text views.
 */
package com.cyrotor.android.iq.trade;

import static com.cyrotor.android.AppTestSupport.await;
import static com.cyrotor.android.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import java.lang.reflect.Field;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.external.utils.MainHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The trade module's four pages, opened from MainActivity's menu as the app opens them, against the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

    @After
    public void settle() throws Exception {
        // Runs after each test, failed ones included.
        TradeTestSupport.settle();
    }

    /**
     * Opens the trade menu on one page: 0 the ticket, 1 the order book, 2 the portfolio and 3 the
     * history, matching the fragments the tests read after each index.
     */
    private static TradeMainFragment openTrade(int page) throws Exception {
        AppTestSupport.openMain();
        TradeTestSupport.login();
        ModuleManager.changeMainMenu(ModuleManager.TRADE);
        idle();
        TradeMainFragment trade = TradeMainFragment.instance;
        trade.changeMenu(page);
        idle();
        return trade;
    }

    /** An order sent with the app's own call, as the ticket sends it; returns the reply. */
    static String order(String side, String code, String price, int qty) throws Exception {
        // A one-element array lets the lambdas store the reply; the error callback writes "error",
        // so the wait also ends on a failed request.
        final String[] reply = new String[1];
        // Uses the session ID from TradeLoginHelper.userInfo and the account from MainHelper, so
        // the test must be logged in before calling this.
        TradeApi.sendNewOrder(r -> reply[0] = r, e -> reply[0] = "error", TradeLoginHelper.userInfo.get("sessionId"),
                MainHelper.getAccountId(), side, code, "L", "HKD", Double.parseDouble(price), qty, "", "0", "HK", "", "", "");
        await(() -> reply[0] != null, 10_000);
        return reply[0];
    }

    /** The title and text of the newest message dialog, once one other than the given dialog shows. */
    static String message(Dialog before) throws Exception {
        // Waits for a showing dialog other than before that has an R.id.info view, so confirmation
        // dialogs without one are passed over; a null before matches the first such dialog.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.info) != null, 10_000);
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "title: info", which the tests check with startsWith, contains and endsWith.
        return ((TextView) d.findViewById(R.id.title)).getText() + ": " + ((TextView) d.findViewById(R.id.info)).getText();
    }

    static String text(View v) {
        // TransTextView is read through its own getText, and any other view is treated as a
        // TextView.
        return v instanceof com.talrotia.library.components.TransTextView ? ((com.talrotia.library.components.TransTextView) v).getText()
                : ((TextView) v).getText().toString();
    }

    static ListView list(android.support.v4.app.Fragment page) {
        return (ListView) page.getView().findViewById(R.id.listView);
    }

    /** The order book's row of a queued order of 939, or null while the list shows none. */
    static View queuedRow(TradeStatusFragment book) {
        // Returns null until the list has an adapter, so a caller's await keeps polling instead of
        // failing.
        if (list(book).getAdapter() == null) return null;
        View queued = null;
        // Builds every row afresh with no view to reuse; if several rows match, the last one is
        // returned.
        for (int i = 0; i < list(book).getAdapter().getCount(); i++) {
            View row = list(book).getAdapter().getView(i, null, list(book));
            if (text(row.findViewById(R.id.order_stock_code)).contains("939")
                    && text(row.findViewById(R.id.order_status)).equals(book.getString(R.string.order_status_Q))) queued = row;
        }
        return queued;
    }

    /** Logged in through the login dialog, as a user logs in before trading: the order ticket with the code entered. */
    private static BidAskTicketFragment ticketWithCode(String code) throws Exception {
        AppTestSupport.openMain();
        // Clears any device binding first, so the login dialog is not in its bound state when the
        // ID and password are typed.
        com.cyrotor.android.iq.login.LoginSteps.forgetBinding();
        com.cyrotor.android.iq.login.LoginSteps.login("c1007", "Abc12345");
        com.cyrotor.android.iq.login.LoginSteps.awaitRelaunch(20_000);
        ModuleManager.changeMainMenu(ModuleManager.TRADE);
        idle();
        TradeMainFragment.instance.changeMenu(0);
        idle();
        BidAskTicketFragment ticket = TradeMainFragment.instance.placeOrderFragment;
        ticket.stockCodeEdit.setText(code);
        // Treats the code as fully typed, which starts the quote lookup that fills the ticket.
        ticket.onCodeEntered();
        idle();
        return ticket;
    }

    @Test
    public void placeOrderTicketSendsAnOrderAndShowsTheRefusalOfAnOddLot() throws Exception {
        BidAskTicketFragment ticket = ticketWithCode("5");
        TradeMainFragment trade = TradeMainFragment.instance;
        // the quote box shows the stand-in market's 00005 (currency, board lot, name, bid); its +/- step by the tick of its spread type
        await(() -> "HKD".equals(ticket.currencyView.getText()) && ticket.lotView.getText().startsWith("400")
                && ticket.stockNameView.getText().length() > 0 && ticket.bidPriceView.getText().length() > 0, 15_000);
        // The bid of 00005 is expected as "6" and one more digit, then a decimal part.
        assertTrue(ticket.bidPriceView.getText(), ticket.bidPriceView.getText().matches("6\\d\\.\\d+"));
        ticket.priceEdit.setText("62.30");
        ticket.pricePlusButton.performClick();
        // At this price a tap is expected to move the price by 0.05: 62.30 goes to 62.350, and two
        // taps down give 62.250, shown with three decimals.
        assertEquals("62.350", ticket.priceEdit.getText().toString());
        ticket.priceMinusButton.performClick();
        ticket.priceMinusButton.performClick();
        assertEquals("62.250", ticket.priceEdit.getText().toString());
        ticket.priceEdit.setText("62.35");
        ticket.qtyEdit.setText("800");
        // 800 shares at 62.35 are two whole lots of 400.
        ticket.bidButton.performClick();
        idle();
        Dialog confirm = ticket.confirmDialog;
        assertTrue(confirm.isShowing());
        // The code typed as "5" is expected to show as "00005" in the confirmation.
        assertEquals("00005", text(confirm.findViewById(R.id.StockCode_Val)));
        confirm.findViewById(R.id.confirm).performClick();
        // Waits for a message dialog other than the confirmation just accepted.
        String shown = message(confirm);
        assertTrue(shown, shown.startsWith(trade.getString(R.string.new_order_success)) && shown.contains(trade.getString(R.string.OrdTicket_RefNo)));

        // 450 shares are not whole lots of 400: the stand-in refuses, the ticket says why
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ticket.priceEdit.setText("62.35");
        ticket.qtyEdit.setText("450");
        // The odd-lot order goes on the ask side at the same price.
        ticket.askButton.performClick();
        idle();
        ticket.confirmDialog.findViewById(R.id.confirm).performClick();
        shown = message(ticket.confirmDialog);
        assertTrue(shown, shown.startsWith(trade.getString(R.string.new_order_fail)) && shown.contains(trade.getString(R.string.RTN00204)));
    }

    @Test
    public void priceSpinnerOfTheTicketOpensWhenThePriceIsOnlyADecimalPoint() throws Exception {
        BidAskTicketFragment ticket = ticketWithCode("5");
        await(() -> "HKD".equals(ticket.currencyView.getText()) && ticket.lotView.getText().startsWith("400"), 15_000);
        // the user clears the price, types the keyboard's "." and taps the spinner row
        ticket.priceEdit.setText("");
        // A touch on the price field opens the app's order keyboard for it.
        ticket.priceEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        OrderKeyboard keyboard = ticket.orderKeyboard;
        keyboard.key00.performClick();
        // On an empty price, key00 is expected to put in only ".".
        assertEquals(".", ticket.priceEdit.getText().toString());
        keyboard.spinnerRow.performClick();
        // The picker must open even though "." is not a number.
        assertTrue(keyboard.picker.isShowing());
    }

    @Test
    public void orderBookListsOrdersAndCancelsAQueuedOne() throws Exception {
        TradeMainFragment trade = openTrade(0);
        // The 00939 buy at 5.00 is the order queuedRow looks for; the 00005 order adds a second
        // row to the book.
        order("B", "00939", "5.00", 2000);
        order("B", "00005", "70", 400);
        trade.changeMenu(1);
        idle();
        TradeStatusFragment book = trade.orderBookFragment;
        // The list is requested explicitly, and the test waits until the queued row is shown.
        book.requestOrderList();
        await(() -> queuedRow(book) != null, 10_000);
        View queued = queuedRow(book);
        // The cancel control ("order_cancer") is expected to be visible on a queued order.
        assertEquals(View.VISIBLE, queued.findViewById(R.id.order_cancer).getVisibility());
        queued.findViewById(R.id.order_cancer).performClick();
        // The latest dialog after the click is the cancel question, and it is confirmed.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();
        String shown = message(ask);
        assertTrue(shown, shown.startsWith(trade.getString(R.string.trdsts_cancel_success)));
    }

    @Test
    public void orderBookModifiesAQueuedOrderInThePopupTicketAndShowsAnOffTickRefusal() throws Exception {
        TradeMainFragment trade = openTrade(0);
        order("B", "00939", "5.00", 2000);
        trade.changeMenu(1);
        idle();
        TradeStatusFragment book = trade.orderBookFragment;
        book.requestOrderList();
        await(() -> queuedRow(book) != null, 10_000);
        View queued = queuedRow(book);
        assertEquals(View.VISIBLE, queued.findViewById(R.id.order_modify).getVisibility());
        queued.findViewById(R.id.order_modify).performClick();
        idle();
        // The popup ticket is held in MainActivity's private field "tradeTicket", which is read by
        // reflection; renaming that field breaks this test.
        Field f = com.cyrotor.android.iq.MainActivity.class.getDeclaredField("tradeTicket");
        f.setAccessible(true);
        TradeBidAskTicket ticket = (TradeBidAskTicket) f.get(trade.getActivity());
        assertTrue(ticket.popup.isShowing());
        // The ticket is expected to open with the order's 2000 shares, written with a thousands
        // separator.
        assertEquals("2,000", ticket.qtyEdit.getText().toString());

        // 5.005 is off the 0.01 tick of prices under 10: the stand-in refuses it
        ticket.priceEdit.setText("5.005");
        ticket.confirmText.performClick();
        ticket.confirmDialog.findViewById(R.id.confirm).performClick();
        String shown = message(ticket.confirmDialog);
        assertTrue(shown, shown.startsWith(trade.getString(R.string.modOrd_change_fail)) && shown.contains(trade.getString(R.string.RTN00203)));
        // Closes the refusal message before trying a price that fits the tick.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        ticket.priceEdit.setText("5.01");
        ticket.confirmText.performClick();
        Dialog confirm = ticket.confirmDialog;
        confirm.findViewById(R.id.confirm).performClick();
        shown = message(confirm);
        assertTrue(shown, shown.startsWith(trade.getString(R.string.modOrd_change_success)));
        // A successful change is expected to close the popup ticket.
        assertTrue(!ticket.popup.isShowing());
    }

    @Test
    public void aSessionTheServerEndedShowsTheExpiryMessageAndLogsOut() throws Exception {
        TradeMainFragment trade = openTrade(1);
        // the stand-in ends the session, as its timeout does
        standin.TradeAccounts.closeSession(TradeLoginHelper.userInfo.get("sessionId"));
        trade.orderBookFragment.requestOrderList();
        // A null before accepts the first showing dialog that has an info view.
        String shown = message(null);
        assertTrue(shown, shown.endsWith(trade.getString(R.string.RTN00003)));
        // Confirming the expiry message is expected to log out and relaunch the app.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        com.cyrotor.android.iq.login.LoginSteps.awaitRelaunch(10_000);
        assertTrue(!MainHelper.isLoginOn());
    }

    @Test
    public void portfolioShowsHoldingsAndTheAccountSummary() throws Exception {
        TradeMainFragment trade = openTrade(2);
        PortfolioFragment portfolio = trade.portfolioFragment;
        portfolio.sendRequest();
        // The test waits for at least three holding rows before reading the summary.
        await(() -> list(portfolio).getAdapter() != null && list(portfolio).getAdapter().getCount() >= 3, 10_000);
        View equities = portfolio.getView().findViewById(R.id.tv_totalEquities);
        // The equity total is filled in separately from the list, so the test waits for it as
        // well.
        await(() -> text(equities).length() > 0, 10_000);
        // cash plus the holdings at the market's nominal prices
        assertTrue(text(equities), text(equities).matches("[1-9][0-9]{0,2}(,[0-9]{3})+\\.[0-9]{2}"));
    }

    @Test
    public void portfolioSortsByStockOnHandInTheChosenDirection() throws Exception {
        TradeMainFragment trade = openTrade(2);
        PortfolioFragment portfolio = trade.portfolioFragment;
        portfolio.sendRequest();
        await(() -> list(portfolio).getAdapter() != null && list(portfolio).getAdapter().getCount() >= 3, 10_000);
        // The direction after a tap is not fixed, so it is read back from sortOrder instead of
        // being assumed.
        portfolio.getView().findViewById(R.id.onhand).performClick();
        TradeTestSupport.settle();
        idle();
        // "A" sorts up, "D" down, as the column's arrow shows
        int sign = "A".equals(portfolio.sortOrder) ? 1 : -1;
        for (int i = 1; i < portfolio.portfolioList.size(); i++) {
            // Commas are stripped so "2,000" parses as 2000.
            int before = Integer.parseInt(portfolio.portfolioList.get(i - 1).getStockOnHand().replace(",", ""));
            int after = Integer.parseInt(portfolio.portfolioList.get(i).getStockOnHand().replace(",", ""));
            assertTrue(portfolio.sortOrder + ": " + before + " then " + after, sign * Integer.compare(before, after) <= 0);
        }
    }

    @Test
    public void historyShowsTodaysTrades() throws Exception {
        TradeMainFragment trade = openTrade(0);
        // Places an order for 00005 so that the history has a trade to list.
        order("B", "00005", "70", 400);
        trade.changeMenu(3);
        idle();
        TradeHistoryFragment history = trade.historyFragment;
        history.sendRequest();
        // The request is made explicitly, and the test waits for at least one row.
        await(() -> list(history).getAdapter() != null && list(history).getAdapter().getCount() >= 1, 10_000);
        View row = list(history).getAdapter().getView(0, null, list(history));
        // endsWith("5") accepts both "5" and "00005", whichever way the row writes the code.
        assertTrue(text(row.findViewById(R.id.order_stock_code)).endsWith("5"));
    }
}
