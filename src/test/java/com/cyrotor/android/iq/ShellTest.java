/*
 * Robolectric tests of the app's start and of the main screen shell: Welcome handing over to
 * BlankActivity or MainActivity, the pages MainActivity holds and switches through ModuleManager,
 * and the retry bar, exit dialog, login dialog, shortcut bar and spoken search. Activities that
 * the code starts are built by the tests from intents read back with nextStartedActivity, since
 * Robolectric only records them. Several tests set static flags such as
 * MyApplication.exitRequested, KeyboardPopupWindow.isRecoding or
 * VersionChecker.updateDialogShowing and expect the code under test to read or reset them.
 */
package com.cyrotor.android.iq;

import static com.cyrotor.android.AppTestSupport.openMain;
import static com.cyrotor.android.AppTestSupport.idle;
import static com.cyrotor.android.AppTestSupport.mainPage;
import static com.cyrotor.android.AppTestSupport.nextStartedActivity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.home.HomeFragment;
import com.cyrotor.android.iq.login.VersionChecker;
import com.cyrotor.android.iq.home.WebsiteFragment;
import com.cyrotor.android.iq.trade.TradeMainFragment;
import com.cyrotor.mq.setting.SettingFragment;
import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, the licence fallback and the main screen shell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class ShellTest {

    @Test
    public void welcomeRunsTheLicenceCheckAndEndsOnBlankActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume; the licence check is
        // expected to end by starting BlankActivity, whose intent is read back rather than
        // launched.
        Robolectric.buildActivity(Welcome.class).setup();
        Intent next = nextStartedActivity();
        assertNotNull(next);
        assertEquals(BlankActivity.class.getName(), next.getComponent().getClassName());
        // The package extra carries the app's package name, and the BlankActivity built from this
        // intent must show that name somewhere in its view tree.
        assertEquals(app.getPackageName(), next.getStringExtra("package"));

        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, next).setup().get();
        assertTrue(viewText(blank.getWindow().getDecorView()).contains(app.getPackageName()));
    }

    /**
     * The same depth-first text walk as in the pages test: TextViews give their text, groups join
     * their children's text with newlines.
     */
    private static String viewText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(viewText(g.getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void mainActivityOpensHomeAndSwitchesMenus() throws Exception {
        MainActivity main = openMain().get();
        assertTrue(mainPage(main) instanceof HomeFragment);
        // getBase maps a menu id to the fragment MainActivity holds for it; getRefreshfrag(1) is
        // expected to be the website page.
        assertTrue(main.getBase(ModuleManager.TRADE) instanceof TradeMainFragment);
        assertTrue(main.getBase(ModuleManager.SETTING) instanceof SettingFragment);
        assertTrue(main.getRefreshfrag(1) instanceof WebsiteFragment);
        // a page the app does not own
        assertNull(main.getBase(12345));

        // Each switch goes through ModuleManager.changeMainMenu, and the page is read only after
        // idle().
        ModuleManager.changeMainMenu(ModuleManager.QUOTE);
        idle();
        assertEquals(ModuleManager.getFragment(ModuleManager.QUOTE), mainPage(main));
        ModuleManager.changeMainMenu(ModuleManager.SETTING);
        idle();
        assertTrue(mainPage(main) instanceof SettingFragment);
    }

    @Test
    public void retryBarShowsAndHides() throws Exception {
        MainActivity main = openMain().get();
        // retry() is expected to show loadingView with the retry text, and retryFinish() to hide
        // it with GONE rather than INVISIBLE.
        CommonUtils.getmRetry().retry();
        idle();
        assertEquals(View.VISIBLE, main.loadingView.getVisibility());
        assertEquals(main.getString(R.string.com_talrotia_retry), main.retryText.getText().toString());
        CommonUtils.getmRetry().retryFinish();
        idle();
        assertEquals(View.GONE, main.loadingView.getVisibility());
    }

    @Test
    public void exitDialogCancelsOrExits() throws Exception {
        MainActivity main = openMain().get();
        CommonUtils.getWindowHandleInterface().showExitPop();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels: the activity keeps running and no exit is requested.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        assertFalse(MyApplication.exitRequested);

        CommonUtils.getWindowHandleInterface().showExitPop();
        // A new dialog is fetched, since the first was closed by its negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(MyApplication.exitRequested);
        assertTrue(main.isFinishing());
        // exitRequested is static, so it is reset for the tests after this one.
        MyApplication.exitRequested = false;
    }

    @Test
    public void loginDialogOpensFromTheMenuAndRefocusesAfterAFailure() throws Exception {
        openMain().get();
        CommonUtils.getWindowHandleInterface().showLoginOrLogoutPop(CommonUtils.curActivity);
        idle();
        assertTrue(CommonUtils.getWindowHandleInterface().isWindowShowing());
        // The password field is taken once, so the same EditText is checked after disabling and
        // after the failure.
        EditText password = LoginDialogManager.passwordInput;
        LoginDialogManager.disableLoginInputs();
        assertFalse(password.isEnabled());
        // a wrong password: the form comes back with the password focused
        LoginDialogManager.handleLoginFailed(1);
        // handleLoginFailed(1) is expected to re-enable the input that disableLoginInputs turned
        // off and give the password focus.
        assertTrue(password.isEnabled());
        assertTrue(password.hasFocus());
        CommonUtils.getWindowHandleInterface().dismissLoginOrLogoutPop();
        assertFalse(CommonUtils.getWindowHandleInterface().isWindowShowing());
        // after an auto-login with no dialog open there is nothing to refocus
        LoginDialogManager.loginDialog = null;
        // With loginDialog null, the test passes as long as handleLoginFailed(0) returns without
        // throwing.
        LoginDialogManager.handleLoginFailed(0);
    }

    @Test
    public void theShortcutBarHoldsTheDefaultMenusAndSwitchesPages() throws Exception {
        MainActivity main = openMain().get();
        android.widget.RadioGroup bar = (android.widget.RadioGroup) main.findViewById(R.id.menu_radiogroup);
        // Reads each radio button's id in bar order, expected as TRADE, 30, QUOTE, 70, 80; menu
        // ids serve as view ids, which is why findViewById(ModuleManager.QUOTE) below finds the
        // quote button.
        int[] ids = new int[bar.getChildCount()];
        for (int i = 0; i < ids.length; i++) ids[i] = bar.getChildAt(i).getId();
        assertArrayEquals(new int[]{ModuleManager.TRADE, 30, ModuleManager.QUOTE, 70, 80}, ids);
        bar.findViewById(ModuleManager.QUOTE).performClick();
        idle();
        // The click must move both ModuleManager.curMenuId and the page shown to the quote module.
        assertEquals(ModuleManager.QUOTE, ModuleManager.curMenuId);
        assertSame(ModuleManager.getFragment(ModuleManager.QUOTE), mainPage(main));
    }

    @Test
    public void aSpokenCodeOpensItsQuoteAndUnknownWordsChangeNothing() throws Exception {
        MainActivity main = openMain().get();
        Fragment home = mainPage(main);
        // words found in no stock list: the page stays
        KeyboardPopupWindow.isRecoding = true;
        // isRecoding is set before each result and expected false after it, whether or not the
        // words match a stock.
        main.onActivityResult(1234, Activity.RESULT_OK, spoken("no such stock"));
        idle();
        assertSame(home, mainPage(main));
        assertFalse(KeyboardPopupWindow.isRecoding);
        // "00 700" is the code 700
        KeyboardPopupWindow.isRecoding = true;
        // The spoken "00 700" must end as search code "700", with the space and the leading zeros
        // gone, and the quote page shown.
        main.onActivityResult(1234, Activity.RESULT_OK, spoken("00 700"));
        idle();
        assertSame(ModuleManager.getFragment(ModuleManager.QUOTE), mainPage(main));
        assertEquals("700", CommonUtils.searchCode);
    }

    private static Intent spoken(String text) {
        // Wraps the text as the single entry of the recognizer's EXTRA_RESULTS list, the shape
        // onActivityResult reads.
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new java.util.ArrayList<>(java.util.Arrays.asList(text)));
    }

    @Test
    public void theMainScreenWaitsForAllThreeStepsAndNoUpdateDialog() throws Exception {
        standin.Servers.start();
        AppTestSupport.newProcess();
        // Welcome's setup also starts the licence check; its BlankActivity intent is taken off
        // first so the last nextStartedActivity sees the MainActivity start.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // the licence check's own start
        assertEquals(BlankActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // two of the three steps
        welcome.handleMessage(1 | 4);
        idle();
        // 1 | 4 is 5, two of the three step bits, so progress shows 2 and MainActivity is not
        // started.
        assertEquals(2, welcome.progressBar.getProgress());
        assertFalse(Welcome.mainStarted);
        // all three while an update dialog is up: held back
        VersionChecker.updateDialogShowing = true;
        // 1 | 2 | 4 is 7, all three steps, so progress reaches 3, yet with updateDialogShowing
        // true the main screen is still held back.
        welcome.handleMessage(1 | 2 | 4);
        idle();
        assertEquals(3, welcome.progressBar.getProgress());
        assertFalse(Welcome.mainStarted);
        // bits above the three steps count for nothing
        VersionChecker.updateDialogShowing = false;
        // 8 | 1 | 2 | 4 is 15; only the three low bits count, so progress stays at three steps
        // and, with no update dialog, MainActivity is started.
        welcome.handleMessage(8 | 1 | 2 | 4);
        idle();
        assertTrue(Welcome.mainStarted);
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
