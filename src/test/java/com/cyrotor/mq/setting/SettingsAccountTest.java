/*
 * Exercises the settings that call the trade server, after a real login as C1001. @Before resets
 * the server accounts, opens the main activity, clears any device binding, logs in, waits for the
 * relaunch, keeps the server's record of the account and opens settings; @After logs out and
 * clears the binding again, so that each test starts logged in on an unbound device. Assertions
 * compare what the pages show with the server's record (devices, password, push flags, session
 * timeout) and with local prefs and login info. With AppTestSupport.routeDown, one test checks
 * that a refused request leaves switches and stored flags unchanged.
 */
package com.cyrotor.mq.setting;

import static com.cyrotor.mq.setting.SettingsPageTest.find;
import static com.cyrotor.mq.setting.SettingsPageTest.open;
import static com.cyrotor.mq.setting.SettingsPageTest.page;
import static com.cyrotor.mq.setting.SettingsPageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.FingerprintLoginTest;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.login.LoginSteps;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.security.Security;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.TradeAccounts;

/** The settings that reach the trade server: device binding, password, trade push notices, session timeout; logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class SettingsAccountTest {
    /**
     * This is the server's own record for C1001; the tests read its fields to see what each
     * settings action changed on the server.
     */
    private TradeAccounts.Account account;

    @Before
    public void start() throws Exception {
        // Resetting first means an earlier test's changes, such as the password set to Newpass123,
        // cannot make this login fail.
        TradeAccounts.reset();
        AppTestSupport.openMain();
        LoginSteps.forgetBinding();
        LoginSteps.login("C1001", "Abc12345");
        // The login ends in a relaunch, which must finish before the account and settings are
        // touched.
        LoginSteps.awaitRelaunch(20_000);
        account = TradeAccounts.byLogin("C1001");
        SettingsPageTest.openSettings();
    }

    @After
    public void logout() throws Exception {
        LoginSteps.logout();
        LoginSteps.forgetBinding();
    }

    /** The trade notice page shows only in the MQ build's notice settings; opened here as that row does. */
    private TradeNoticeFragment openTradeNotices() {
        // Opened directly as a sub-page; idle lets its view and checkboxes be created before tests
        // read them.
        TradeNoticeFragment notices = new TradeNoticeFragment();
        page().showSubPage(notices);
        AppTestSupport.idle();
        return notices;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static AlertDialog awaitAlert(int viewId) throws InterruptedException {
        // Both the confirmation and the result alert are found this way, told apart by the view id
        // they must contain.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(viewId) != null, 10_000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean progressShown() {
        // Shown dialogs include ones already closed, so each is checked for whether it is still
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    @Test
    public void bindAndUnbindThisDevice() throws Exception {
        // Logged in, the change-password row shows, and the touch toggle stays disabled until the
        // device is bound.
        assertEquals(android.view.View.VISIBLE, find(R.id.setting_change_pwd_ly).getVisibility());
        CheckBox device = (CheckBox) find(R.id.bind_device_tb);
        assertFalse(find(R.id.bind_touch_tb).isEnabled());
        // The tap opens a confirmation whose confirm sends the bind; after success the saved token
        // must be in the server's device list and the touch toggle enabled.
        tap(R.id.bind_device_tb);
        awaitAlert(R.id.setting_confirm_btn).findViewById(R.id.setting_confirm_btn).performClick();
        AlertDialog result = awaitAlert(R.id.bind_result_content);
        assertEquals(text(R.string.bind_success_text2), ((TextView) result.findViewById(R.id.bind_result_content)).getText().toString());
        assertTrue(account.devices.contains(LoginPrefs.getBoundDeviceToken()));
        assertTrue(find(R.id.bind_touch_tb).isEnabled());
        result.findViewById(R.id.bind_result_confirm).performClick();
        AppTestSupport.idle();

        // The token is kept before unbinding so that the server check afterwards can look for the
        // one that was bound.
        String token = LoginPrefs.getBoundDeviceToken();
        tap(R.id.bind_device_tb);
        // The toggle turns off at the tap itself, before the confirmation is answered.
        assertFalse(device.isChecked());
        awaitAlert(R.id.setting_confirm_btn).findViewById(R.id.setting_confirm_btn).performClick();
        result = awaitAlert(R.id.bind_result_content);
        assertEquals(text(R.string.unbind_success_text), ((TextView) result.findViewById(R.id.bind_result_content)).getText().toString());
        assertFalse(account.devices.contains(token));
        assertFalse(LoginPrefs.isPrevBinded());
    }

    @Test
    public void touchIdOnABoundDevice() throws Exception {
        // The finally removes the JVM-wide AndroidKeyStore provider, even on failure, so that it
        // does not stay registered for later tests.
        FingerprintLoginTest.enableFingerprint();
        try {
            tap(R.id.bind_device_tb);
            awaitAlert(R.id.setting_confirm_btn).findViewById(R.id.setting_confirm_btn).performClick();
            awaitAlert(R.id.bind_result_content).findViewById(R.id.bind_result_confirm).performClick();
            AppTestSupport.idle();
            // Touch ID can only be bound on a bound device, hence the bind steps first; the prompt
            // is answered through Robolectric's biometric shadow, and the token saved locally must
            // equal the server's.
            tap(R.id.bind_touch_tb);
            AppTestSupport.await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5_000);
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            AlertDialog result = awaitAlert(R.id.bind_result_content);
            assertEquals(text(R.string.fingerprint_result_success), ((TextView) result.findViewById(R.id.bind_result_content)).getText().toString());
            assertEquals(account.touchIdToken, LoginPrefs.getTouchIdToken());
            assertTrue(LoginPrefs.isTouchIdBinded());
        } finally {
            Security.removeProvider("AndroidKeyStore");
        }
    }

    @Test
    public void aSessionTheServerEndedLogsOut() throws Exception {
        // Ending the session on the server makes the next request fail: the bind result shows the
        // RTN00003 text, the toggle reverts, and confirming relaunches the app logged out.
        TradeAccounts.closeSession(TradeLoginHelper.getUserInfo("sessionId"));
        tap(R.id.bind_device_tb);
        awaitAlert(R.id.setting_confirm_btn).findViewById(R.id.setting_confirm_btn).performClick();
        AlertDialog result = awaitAlert(R.id.bind_result_content);
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getString(R.string.bind_fail_text, c.getString(R.string.RTN00003)),
                ((TextView) result.findViewById(R.id.bind_result_content)).getText().toString());
        assertFalse(((CheckBox) find(R.id.bind_device_tb)).isChecked());
        result.findViewById(R.id.bind_result_confirm).performClick();
        LoginSteps.awaitRelaunch(10_000);
        assertFalse(MainHelper.isLoginOn());
    }

    @Test
    public void changePasswordOnItsPage() throws Exception {
        // A wrong old password is refused and leaves the server password as it was; the correct
        // one updates it and clears the old-password field.
        ChangePasswordFragment change = (ChangePasswordFragment) open(R.id.setting_change_pwd);
        ((EditText) change.getView().findViewById(R.id.old_pwd)).setText("Wrong123");
        ((EditText) change.getView().findViewById(R.id.new_pwd)).setText("Newpass123");
        ((EditText) change.getView().findViewById(R.id.confirm_new_pwd)).setText("Newpass123");
        change.getView().findViewById(R.id.confirm).performClick();
        LoginSteps.awaitText("Incorrect old password", 10_000);
        assertEquals("Abc12345", account.password);

        ((EditText) change.getView().findViewById(R.id.old_pwd)).setText("Abc12345");
        ((EditText) change.getView().findViewById(R.id.new_pwd)).setText("Newpass123");
        ((EditText) change.getView().findViewById(R.id.confirm_new_pwd)).setText("Newpass123");
        change.getView().findViewById(R.id.confirm).performClick();
        LoginSteps.awaitText(text(R.string.change_success), 10_000);
        assertEquals("Newpass123", account.password);
        assertEquals("", ((EditText) change.getView().findViewById(R.id.old_pwd)).getText().toString());
    }

    @Test
    public void tradePushNoticesFollowTheServer() throws Exception {
        TradeNoticeFragment notices = openTradeNotices();
        // The awaits follow the order of the change: the server flag first, then PUSH_ENABLE_Q in
        // the login info, then the checkbox.
        assertTrue(notices.qCheckBox.isChecked());
        notices.getView().findViewById(R.id.trade_q_layout).performClick();
        AppTestSupport.await(() -> "N".equals(account.push.get("Q")), 10_000);
        AppTestSupport.await(() -> "N".equals(TradeLoginHelper.getUserInfo("PUSH_ENABLE_Q")), 5_000);
        assertFalse(notices.qCheckBox.isChecked());

        // "All off" must clear every switch, X included, on the page and on the server; "all on"
        // turns them back on.
        notices.getView().findViewById(R.id.trade_allnotice_off).performClick();
        AppTestSupport.await(() -> !notices.xCheckBox.isChecked(), 10_000);
        assertEquals("N", account.push.get("X"));
        notices.getView().findViewById(R.id.trade_allnotice_on).performClick();
        AppTestSupport.await(() -> notices.pfCheckBox.isChecked() && notices.qCheckBox.isChecked(), 10_000);
        assertEquals("Y", account.push.get("Q"));
    }

    @Test
    public void aTradePushSwitchThatCannotReachTheServerKeepsItsState() throws Exception {
        TradeNoticeFragment notices = openTradeNotices();
        assertTrue(notices.qCheckBox.isChecked());
        AtomicInteger refused = new AtomicInteger();
        // With user_setting refused, each click adds one refusal (1, 2, 3); waiting each time for
        // the progress dialog to go makes sure the failure path has finished before the unchanged
        // state is checked.
        AppTestSupport.routeDown("user_setting", new AtomicBoolean(true), refused);
        notices.getView().findViewById(R.id.trade_q_layout).performClick();
        AppTestSupport.await(() -> refused.get() == 1, 10_000);
        AppTestSupport.await(() -> !progressShown(), 5_000);
        assertTrue(notices.qCheckBox.isChecked());
        assertEquals("Y", account.push.get("Q"));
        assertEquals("Y", TradeLoginHelper.getUserInfo("PUSH_ENABLE_Q"));

        // all off, then all on: each failure hides the progress and leaves the switches as they were
        notices.getView().findViewById(R.id.trade_allnotice_off).performClick();
        AppTestSupport.await(() -> refused.get() == 2, 10_000);
        AppTestSupport.await(() -> !progressShown(), 5_000);
        assertTrue(notices.xCheckBox.isChecked());
        notices.getView().findViewById(R.id.trade_allnotice_on).performClick();
        AppTestSupport.await(() -> refused.get() == 3, 10_000);
        AppTestSupport.await(() -> !progressShown(), 5_000);
        assertEquals("Y", account.push.get("X"));
    }

    @Test
    public void sessionTimeoutAndTheLoggedInRows() throws Exception {
        // The static timeout is saved so it can be restored at the end; the target is whichever of
        // 5 or 10 differs from it (5 gives 10, anything else gives 5), so that the click always
        // changes something.
        int before = SettingHelper.timeout;
        // the timeout page is an MQ row; opened here as that row does
        TimeoutSettingFragment timeout = new TimeoutSettingFragment();
        page().showSubPage(timeout);
        AppTestSupport.idle();
        int target = before == 5 ? 10 : 5;
        timeout.getView().findViewById(target == 5 ? R.id.fivemin_layout : R.id.tenmin_layout).performClick();
        // The new value must reach the static field, the sessionTimeout pref and the server's
        // session.
        AppTestSupport.await(() -> SettingHelper.timeout == target, 10_000);
        assertEquals(target, SettingHelper.getSetupPref().getInt("sessionTimeout", -1));
        assertEquals(target, TradeAccounts.session(TradeLoginHelper.getUserInfo("sessionId")).timeoutMinutes);
        // auto-login keeps the login for the next start, and the timeout is left as it is meanwhile
        timeout.getView().findViewById(R.id.autologin_layout).performClick();
        // While auto-login is on, the login id C1001 is kept in prefs, and choosing 30 minutes
        // leaves the timeout at target; the second click turns auto-login off again.
        assertTrue(com.talrotia.library.external.utils.AuxiliaryUtil.isAutoLogin());
        assertEquals("C1001", RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("loginId", ""));
        timeout.getView().findViewById(R.id.thirtymin_layout).performClick();
        AppTestSupport.idle();
        assertEquals(target, SettingHelper.timeout);
        timeout.getView().findViewById(R.id.autologin_layout).performClick();
        assertFalse(com.talrotia.library.external.utils.AuxiliaryUtil.isAutoLogin());
        tap(R.id.setting_back);

        // logged in: step-up button and data update pages
        StepUpButtonFragment step = (StepUpButtonFragment) open(R.id.setting_step_btn_layout);
        int button = SettingHelper.buttonType;
        // The click on the other side's plus button flips buttonType between 0 and 1.
        step.getView().findViewById(button == 1 ? R.id.setting_right_plus_layout : R.id.setting_left_plus_layout).performClick();
        assertEquals(button == 1 ? 0 : 1, SettingHelper.buttonType);
        tap(R.id.setting_back);
        // The data update row is used only when it shows; its click flips updateType between 2 and
        // 3.
        if (find(R.id.setting_update_layout).isShown()) {
            DataUpdateFragment update = (DataUpdateFragment) open(R.id.setting_update_layout);
            int type = SettingHelper.updateType;
            update.getView().findViewById(type == 2 ? R.id.auto_update_5s_layout : R.id.auto_update_3s_layout).performClick();
            assertEquals(type == 2 ? 3 : 2, SettingHelper.updateType);
            tap(R.id.setting_back);
        }

        // the account row's logout: the session popup, then logged out on the server too
        String session = TradeLoginHelper.getUserInfo("sessionId");
        // The session id is read before logout so that the server check can use it; the popup's
        // sure button logs out, and the server must then no longer map that session to an account.
        tap(R.id.setting_logout);
        android.widget.PopupWindow popup = com.cyrotor.android.iq.LoginDialogManager.activeDialog;
        popup.getContentView().findViewById(R.id.sure).performClick();
        LoginSteps.awaitRelaunch(10_000);
        assertFalse(MainHelper.isLoginOn());
        AppTestSupport.await(() -> TradeAccounts.accountOfSession(session) == null, 5_000);
        // The static timeout is restored only when every assertion above has passed.
        SettingHelper.timeout = before;
    }
}
