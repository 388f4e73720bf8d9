/*
 * Covers trade features that other pages call into. These are the holding lookup that the quote
 * page makes through CommonUtils.tradeAPIInterface, the second-password dialog, the trade
 * disclaimer, and the push watchlist editor reached from the settings notice page. Apart from the
 * second-password test, each test opens the main activity and logs in through TradeTestSupport
 * first. TradeTestSupport.settle runs after every test. Results are read from what the user would
 * see: posted Handler messages, toasts, dialog state, and the visibility of the loading overlay.
 */
package com.cyrotor.android.iq.trade;

import static com.cyrotor.android.AppTestSupport.await;
import static com.cyrotor.android.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.MainActivity;
import com.cyrotor.mq.setting.NoticeSettingsFragment;
import com.cyrotor.mq.setting.SettingFragment;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.struct.ClientPortfolioStruct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The trade pieces other pages use: the holding lookup of the quote page, the second password, the disclaimer, the push watchlist editor. */
@RunWith(RobolectricTestRunner.class)
public class TradeExtrasTest {

    @After
    public void settle() throws Exception {
        // JUnit runs this after each test, including a failed one, so the next test does not start
        // with this one's trade activity still open.
        TradeTestSupport.settle();
    }

    @Test
    public void quotePageHoldingLookupPostsTheHoldingAndNothingForAStockNotHeld() throws Exception {
        AppTestSupport.openMain();
        TradeTestSupport.login();
        final List<Message> got = new ArrayList<>();
        // Plays the quote page's handler on the main looper, so idle() delivers whatever the
        // lookup posts.
        Handler quotePage = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        // Two lookups, for 00939 and then 00700; the assertions below expect only the 00700
        // holding to be posted.
        CommonUtils.tradeAPIInterface.sendAPIPortfolioHolding(quotePage, "00939", "");
        CommonUtils.tradeAPIInterface.sendAPIPortfolioHolding(quotePage, "00700", "");
        await(() -> !got.isEmpty(), 10_000);
        // Idling after the first arrival lets a possible second message through as well, so the
        // size of 1 shows that 00939 posted nothing.
        idle();
        assertEquals(1, got.size());
        assertEquals(666666, got.get(0).what);
        ClientPortfolioStruct holding = (ClientPortfolioStruct) got.get(0).obj;
        assertEquals("00700", holding.getStockCode());
        // Thousand separators are stripped before parsing, so "1,200" reads as 1200 and is
        // compared with 300.
        assertTrue(Integer.parseInt(holding.getStockOnHand().replace(",", "")) >= 300);
    }

    @Test
    public void secondPasswordTakesTheAskedDigitsAndRefusesAnEmptyAnswer() throws Exception {
        MainActivity main = AppTestSupport.openMain().get();
        SecondPasswordDialog dialog = new SecondPasswordDialog("", "", "", "C1007", "Abc12345");
        dialog.setAccount("token|Abc12345|E|||ANP");
        dialog.show();
        EditText[] boxes = {dialog.pwBox1, dialog.pwBox2, dialog.pwBox3, dialog.pwBox4, dialog.pwBox5, dialog.pwBox6, dialog.pwBox7, dialog.pwBox8};
        List<EditText> asked = new ArrayList<>();
        // Only the boxes for the digits being asked for are focusable; for this account string the
        // test expects three of the eight.
        for (EditText box : boxes) if (box.isFocusable()) asked.add(box);
        assertEquals(3, asked.size());
        dialog.confirmButton.performClick();
        // An empty answer keeps the dialog open, shows the error toast and leaves the asked boxes
        // empty.
        assertTrue(dialog.isShowing());
        assertEquals("二级密码错误", ShadowToast.getTextOfLatestToast());
        for (EditText box : asked) assertEquals("", box.getText().toString());
        // Once every asked box holds a digit, here "1" in each, confirming is expected to close
        // the dialog.
        for (EditText box : asked) box.setText("1");
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void disclaimerShowsOnEnteringTheTradeMenuUntilTheUserAsksNotToSeeItAgain() throws Exception {
        MainActivity main = AppTestSupport.openMain().get();
        TradeTestSupport.login();
        // The dialog from before the menu change is kept, so the check below proves that entering
        // the trade menu showed a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        ModuleManager.changeMainMenu(ModuleManager.TRADE);
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != before && shown instanceof DisclaimerDialog && shown.isShowing());
        // the notice, its note on fingerprint login, the box to tick and the button all read as text
        for (int id : new int[]{R.id.disclaimer_title, R.id.disclaimer_trade, R.id.disclaimer_fingerprint, R.id.remind_anymore, R.id.is_show, R.id.disclaimer1_confirm}) {
            // The view's resource name is the failure message, so a failure names the view whose
            // text came out empty.
            assertFalse(main.getResources().getResourceEntryName(id), ((TextView) shown.findViewById(id)).getText().toString().trim().isEmpty());
        }
        ((DisclaimerDialog) shown).showCheckBox.setChecked(true);
        shown.findViewById(R.id.disclaimer1_confirm).performClick();
        assertFalse(shown.isShowing());
        TradeHelper.showNoticeDialogIfNeeded(main);
        // The latest dialog is still the dismissed disclaimer, so no new one was shown.
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    /** The push watchlist editor, opened after a login from the settings' notice page. */
    private static WatchlistEditFragment openPushWatchlistEditor() throws Exception {
        AppTestSupport.openMain();
        TradeTestSupport.login();
        ModuleManager.changeMainMenu(ModuleManager.SETTING);
        idle();
        // A new notice page is pushed as a sub-page of the settings fragment, which is how the
        // watchlist row is reached.
        NoticeSettingsFragment notices = new NoticeSettingsFragment();
        SettingFragment.getInstance().showSubPage(notices);
        idle();
        notices.getView().findViewById(R.id.watchlist_notifications_layout).performClick();
        idle();
        // The editor is looked up under the tag "CURRENT" in the notice page's child fragment
        // manager; the cast fails if another fragment holds that tag.
        WatchlistEditFragment editor = (WatchlistEditFragment) notices.getChildFragmentManager().findFragmentByTag("CURRENT");
        return editor;
    }

    @Test
    public void pushWatchlistEditorAddsAStockAndRefusesAnUnknownCode() throws Exception {
        WatchlistEditFragment editor = openPushWatchlistEditor();
        editor.addStocks(null, "5");
        // The add counts once "5" appears in the editor's list; the success toast is checked after
        // that.
        await(() -> editor.watchCodes.contains("5"), 10_000);
        assertEquals(editor.getString(R.string.notification_success), ShadowToast.getTextOfLatestToast());
        editor.addStocks(null, "99999");
        await(() -> editor.getString(R.string.notification_failure).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // An unknown code gets the failure toast and stays out of the list.
        assertFalse(editor.watchCodes.contains("99999"));
        // The local list is emptied and loaded again, so "5" coming back shows the server kept the
        // add.
        editor.watchCodes.clear();
        editor.sendRequest();
        await(() -> editor.watchCodes.contains("5"), 10_000);
    }

    @Test
    public void pushWatchlistEditorTellsWhenItsListCannotBeLoaded() throws Exception {
        WatchlistEditFragment editor = openPushWatchlistEditor();
        // Settles first, so the load that opening the editor started does not change the overlay
        // during the checks below.
        TradeTestSupport.settle();
        // the list is asked for behind the loading overlay, and the request times out
        View loading = ((ViewGroup) editor.getView()).getChildAt(1);
        editor.setLoadingVisibility(true);
        idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The editor's error listener is called directly with Volley's TimeoutError instead of
        // waiting for a real timeout; it must hide the overlay and show the failure toast.
        new WatchListErrorListener(editor).onErrorResponse(new TimeoutError());
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(editor.getString(R.string.notification_failure), ShadowToast.getTextOfLatestToast());
    }
}
