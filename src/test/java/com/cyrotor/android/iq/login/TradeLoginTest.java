/*
 * Drives the trade login through the app's own login dialog with LoginSteps, then compares the
 * login state that MainHelper and TradeLoginHelper report with the sessions that
 * standin.TradeAccounts records. Every test starts from a reset account store and a freshly opened
 * main activity. Tests that log in wait for the relaunch that follows, and log out before they
 * reopen the dialog. The binding and remember-me tests change state that survives the test, so
 * they undo it again before they finish.
 */
package com.cyrotor.android.iq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.PopupWindow;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.talrotia.library.external.utils.MainHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Password login through the login dialog, the hand-off to the quote login, and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class TradeLoginTest {

    @Before
    public void start() throws Exception {
        // Clears the recorded sessions, so latestSession and accountOfSession see only the
        // sessions this test makes.
        standin.TradeAccounts.reset();
        AppTestSupport.openMain();
    }

    @Test
    public void passwordLoginLogsInToTradeAndQuotesThenLogsOut() throws Exception {
        // The ID is typed in lower case, yet the test expects the session to map back to loginId
        // "C1001".
        LoginSteps.login("c1001", "Abc12345");
        LoginSteps.awaitRelaunch(20_000);
        assertTrue(MainHelper.isLoginOn());
        assertEquals("C1001-01", TradeLoginHelper.getUserInfo("accountId"));
        assertEquals("CHAN TAI MAN", TradeLoginHelper.getUserInfo("clientName"));
        assertEquals("Y", TradeLoginHelper.getUserInfo("PUSH_ENABLE_Q"));
        assertEquals("C1001-01", MainHelper.getAccountId());
        // The session ID is kept so that, after logout, the test can wait for
        // standin.TradeAccounts to drop that session.
        String session = TradeLoginHelper.getUserInfo("sessionId");
        assertEquals("C1001", standin.TradeAccounts.accountOfSession(session).loginId);

        // logout from the session popup of the same menu button
        LoginSteps.open();
        // While the user is logged in, opening the dialog is expected to give the session popup,
        // whose R.id.sure button logs out.
        PopupWindow sessionPopup = LoginDialogManager.activeDialog;
        sessionPopup.getContentView().findViewById(R.id.sure).performClick();
        LoginSteps.awaitRelaunch(10_000);
        assertFalse(MainHelper.isLoginOn());
        // The local login flag is already off at this point, but the server-side session may end
        // later, so this check polls for up to 5 seconds.
        AppTestSupport.await(() -> standin.TradeAccounts.accountOfSession(session) == null, 5_000);
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnEmptyOneNotSent() throws Exception {
        LoginSteps.login("c1001", "wrong");
        LoginSteps.awaitText("Incorrect login ID or password", 10_000);
        assertFalse(MainHelper.isLoginOn());
        // A refused password must leave no session at all for the ID.
        assertNull(standin.TradeAccounts.latestSession("C1001"));

        // The empty password is expected to end in the library's user-info error text, not in a
        // reply from the server.
        LoginSteps.login("c1001", "");
        LoginSteps.awaitText(RuntimeEnvironment.getApplication().getString(R.string.com_talrotia_user_info_error), 5_000);
    }

    @Test
    public void aBindingTheServerNoLongerKnowsIsClearedWhenTheDialogOpens() throws Exception {
        LoginSteps.login("C1001", "Abc12345");
        LoginSteps.awaitRelaunch(20_000);
        // Logging out first means the next open shows the login dialog, where the binding is
        // checked.
        LoginSteps.logout();
        // this device thinks it is bound, the server has no such device
        LoginSteps.forgetBinding();
        // Together with the token below, this makes the device believe it is bound, with a token
        // the server does not know.
        LoginPrefs.setPrevBinded(true);
        LoginPrefs.setBoundDeviceToken("device-unknown");
        LoginSteps.open();
        LoginSteps.awaitText(RuntimeEnvironment.getApplication().getString(R.string.bind_info_expired), 10_000);
        // The cleared flag and the username field being enabled again both show that the binding
        // was dropped.
        assertFalse(LoginPrefs.isPrevBinded());
        assertTrue(((EditText) LoginSteps.open().findViewById(R.id.username)).isEnabled());
        // Clears the binding again so later tests do not start from a bound device.
        LoginSteps.forgetBinding();
    }

    @Test
    public void rememberMeFillsTheUserNameNextTime() throws Exception {
        android.app.Dialog d = LoginSteps.open();
        ((android.widget.CheckBox) d.findViewById(R.id.remember_cb)).setChecked(true);
        // The box is ticked before the login, so the name is remembered at the login itself.
        LoginSteps.login("C1001", "Abc12345");
        LoginSteps.awaitRelaunch(20_000);
        LoginSteps.logout();
        d = LoginSteps.open();
        assertEquals("C1001", ((EditText) d.findViewById(R.id.username)).getText().toString());
        // Only the name is remembered: the password comes back empty and takes focus, because the
        // name is already filled in.
        assertEquals("", ((EditText) d.findViewById(R.id.password)).getText().toString());
        assertTrue(d.findViewById(R.id.password).hasFocus());
        assertTrue(((android.widget.CheckBox) d.findViewById(R.id.remember_cb)).isChecked());
        ((android.widget.CheckBox) d.findViewById(R.id.remember_cb)).setChecked(false);
    }
}
