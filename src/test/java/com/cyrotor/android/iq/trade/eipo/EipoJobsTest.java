/*
 * Drives the eIPO pages end to end under Robolectric against the local trade server. Each test
 * opens the main activity, sets up a logged-in session through TradeTestSupport, finds the eIPO
 * tab in the IPO calendar by its label, and waits for the offer list to load. Because replies
 * arrive asynchronously, every check polls with await under a timeout. The tests cover the offer
 * detail popup, a subscription followed by a refused duplicate and a cancel, two failure dialogs,
 * and the prospectus download opened in a viewer; two private helpers reach a subscription form
 * and read the newest dialog's title and text.
 */
package com.cyrotor.android.iq.trade.eipo;

import static com.cyrotor.android.AppTestSupport.await;
import static com.cyrotor.android.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.android.iq.trade.TradeTestSupport;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.mq.calendar.CalendarBmpMainFM;
import com.talrotia.library.mq.watchlist.ListsPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** The eIPO pages, reached as a user reaches them: the IPO calendar's eIPO tab, after a login; against the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EipoJobsTest {

    @After
    public void settle() throws Exception {
        // @After runs after every test, failed ones included, so requests still under way are
        // drained even when an assertion has already thrown.
        TradeTestSupport.settle();
    }

    /** Logged in, the IPO calendar (menu 90) shows an eIPO tab; a tap on it opens the offers. */
    private static EipoMainFragment openEipo() throws Exception {
        MainActivity main = AppTestSupport.openMain().get();
        // The login state must be in place before the calendar is shown, since the eIPO tab
        // appears only for a logged-in user.
        TradeTestSupport.login();
        CalendarBmpMainFM calendar = (CalendarBmpMainFM) ListsPages.show(main, ModuleManager.MARKET_CALENDAR);
        // The strip's first child holds one group per tab, whose first child is its label; the
        // loop stops at the child count if no label reads "eIPO", which the assertion then
        // reports.
        ViewGroup tabs = (ViewGroup) calendar.pagerStrip.getChildAt(0);
        int tab = 0;
        while (tab < tabs.getChildCount() && !"eIPO".equals(((TextView) ((ViewGroup) tabs.getChildAt(tab)).getChildAt(0)).getText().toString())) tab++;
        assertTrue("no eIPO tab in the IPO calendar", tab < tabs.getChildCount());
        tabs.getChildAt(tab).performClick();
        idle();
        // The pager's fragment list is indexed like the tabs, so the same position gives the eIPO
        // host.
        EipoMainFragment host = (EipoMainFragment) calendar.fragmentList.get(tab);
        // Each link is checked in turn because the list fragment, its view and its adapter are
        // created at different times; 7 rows must be present before callers index rows by
        // position.
        await(() -> host.eipoListFragment != null && host.eipoListFragment.subListView != null
                && host.eipoListFragment.subListView.getAdapter() != null && host.eipoListFragment.subListView.getAdapter().getCount() == 7, 10_000);
        return host;
    }

    /** The offer row of the list (after the "current" heading). */
    private static View offerRow(EipoMainFragment host, int position) {
        ListView list = host.eipoListFragment.subListView;
        // A fresh row is built from the adapter with no recycled view, so it does not depend on
        // which rows the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The third offer's subscription form, its disclaimer accepted, ready once the fee quote has come and the total is worked out. */
    private static EipoSubscriptionFragment openSubscription(EipoMainFragment host) throws Exception {
        // The subscribe click places the form in eipo_main_frame; idle lets that transaction run
        // before the fragment is looked up.
        offerRow(host, 2).findViewById(R.id.eipo_subscribe_btn).performClick();
        idle();
        EipoSubscriptionFragment form = (EipoSubscriptionFragment) host.getChildFragmentManager().findFragmentById(R.id.eipo_main_frame);
        // The confirm click is expected to fetch the fee quote, so the await holds until the
        // subscribe button shows and a positive total has been computed.
        form.disclaimerCheckBox.setChecked(true);
        form.confirmButton.performClick();
        await(() -> form.subscribeButton.getVisibility() == View.VISIBLE && form.totalAmount > 0, 10_000);
        return form;
    }

    static String message(Dialog before) throws Exception {
        // Only a dialog other than the one passed in can match, so an old message is never read
        // again; the "title: info" result lets callers compare against strings built the same way.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.info) != null, 10_000);
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.title)).getText() + ": " + ((TextView) d.findViewById(R.id.info)).getText();
    }

    @Test
    public void offerListAndItsDetailPopup() throws Exception {
        EipoMainFragment host = openEipo();
        // Row 1 is the first offer, below the heading; its "more" button opens a popup recognised
        // by its tv_lot view.
        View row = offerRow(host, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.eipo_subscribe_btn).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.eipo_sub_more).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tv_lot) != null, 10_000);
        Dialog info = ShadowDialog.getLatestDialog();
        // The lot of 500 and a maximum offer price containing 9.6 come from that offer's data on
        // the server.
        assertEquals("500", ((TextView) info.findViewById(R.id.tv_lot)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tv_max_offer)).getText().toString().contains("9.6"));
    }

    @Test
    public void subscribeThenCancelTheApplication() throws Exception {
        EipoMainFragment host = openEipo();
        EipoSubscriptionFragment form = openSubscription(host);
        // the first quantity: one lot of 1,000 at 3.30 with brokerage and levies
        assertEquals("1,000", form.quantityText.getText().toString());
        assertEquals("HKD 3,333.28", form.stockAmountText.getText().toString());
        // The subscribe click opens a confirmation, whose confirm sends the request; message(ask)
        // then waits for the newer result dialog.
        form.subscribeButton.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();
        String shown = message(ask);
        assertTrue(shown, shown.endsWith(host.getString(R.string.eipoalert_message_success)));

        // a second application for the same offer is refused
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The server refuses a second application for the same offer; its text is the one
        // ErrorMessageMap gives for RTN00402.
        form.subscribeButton.performClick();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();
        shown = message(ask);
        assertTrue(shown, shown.endsWith(host.getString(R.string.eipoalert_message_subscribed)));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        // my applications: cancel it
        host.appTabButton.performClick();
        idle();
        ListView apps = host.eipoListFragment.appListView;
        await(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0, 10_000);
        View app = null;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            View row = apps.getAdapter().getView(i, null, apps);
            if (row.findViewById(R.id.eipo_cancel_btn).getVisibility() == View.VISIBLE) app = row;
        }
        app.findViewById(R.id.eipo_cancel_btn).performClick();
        // Confirming sends the cancel; every poll rebuilds the rows from the adapter, so refreshed
        // data is read until no row offers a cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> {
            for (int i = 0; i < apps.getAdapter().getCount(); i++) {
                if (apps.getAdapter().getView(i, null, apps).findViewById(R.id.eipo_cancel_btn).getVisibility() == View.VISIBLE) return false;
            }
            return true;
        }, 10_000);
    }

    @Test
    public void aSubscriptionThatCannotBeSentEndsInTheFailureDialog() throws Exception {
        EipoMainFragment host = openEipo();
        EipoSubscriptionFragment form = openSubscription(host);
        // the confirmed subscription is under way behind the loading dialog when the connection fails
        form.showLoading(form.getActivity());
        Dialog loading = ShadowDialog.getLatestDialog();
        new SubmitNoErrorListener(new ConfirmSubmitListener(form)).onErrorResponse(new NoConnectionError());
        assertFalse(loading.isShowing());
        // The loading dialog is passed as the old one, so only the failure dialog opened after it
        // can match.
        assertEquals(host.getString(R.string.eipoalert_title_fail) + ": " + host.getString(R.string.RTN00001), message(loading));
    }

    @Test
    public void anOfferWhoseDetailCannotBeFetchedEndsInTheFailureDialog() throws Exception {
        EipoMainFragment host = openEipo();
        offerRow(host, 2).findViewById(R.id.eipo_subscribe_btn).performClick();
        idle();
        EipoSubscriptionFragment form = (EipoSubscriptionFragment) host.getChildFragmentManager().findFragmentById(R.id.eipo_main_frame);
        AtomicInteger refused = new AtomicInteger();
        // The route is taken down after the form opens but before confirm, so that only the detail
        // fetch is refused; refused counts each refusal.
        AppTestSupport.routeDown("ipo_detail_url", new AtomicBoolean(true), refused);
        form.disclaimerCheckBox.setChecked(true);
        form.confirmButton.performClick();
        String failed = host.getString(R.string.RTN00001);
        // All shown dialogs are scanned, not just the newest, for one still showing with the
        // RTN00001 text, and exactly one refusal must have happened.
        await(() -> refused.get() == 1 && ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.info) != null && failed.equals(((TextView) d.findViewById(R.id.info)).getText().toString())), 10_000);
        assertEquals(View.GONE, form.loadingStyleLayout.getVisibility());
        // After the failure the loading layout is hidden and the no-content layout shown in its
        // place.
        assertEquals(View.VISIBLE, form.noContentLayout.getVisibility());
    }

    @Test
    public void prospectusDownloadsAndOpens() throws Exception {
        EipoMainFragment host = openEipo();
        // The row's reset button starts the prospectus download; the wait requires more than 300
        // bytes so that a file still being written is not read.
        offerRow(host, 1).findViewById(R.id.eipo_reset_btn).performClick();
        File pdf = new File(com.cyrotor.android.iq.trade.TradeHelper.getStorageDirectory(1, host.getActivity()) + "/core/pdf/IPO2601.pdf");
        await(() -> pdf.exists() && pdf.length() > 300, 10_000);
        // ISO-8859-1 maps each byte to one character, so the binary header compares byte for byte.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // "downloaded, open it?": confirm opens the file in a PDF viewer
        await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10_000);
        // Confirming the "open it?" alert should start a viewer; peek leaves the intent queued
        // until it is an ACTION_VIEW, and then get takes it.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> {
            Intent next = shadowOf(host.getActivity().getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        }, 10_000);
        Intent view = shadowOf(host.getActivity().getApplication()).getNextStartedActivity();
        // The viewer intent carries the PDF type and the path of the very file that was
        // downloaded.
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getAbsolutePath(), view.getData().getPath());
    }
}
