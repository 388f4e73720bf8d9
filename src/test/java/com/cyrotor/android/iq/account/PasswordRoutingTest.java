/*
 * Checks where login goes after the password is accepted, using accounts C1003, C1004 and C1005,
 * whose states in TradeAccounts lead to the change dialog for a first login, the reminder dialog,
 * and the change dialog with the expiry text. Accounts are reset before each test so a password
 * changed here does not carry into the next, and the @After logs out whatever login succeeded.
 */
package com.cyrotor.android.iq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.LoginSteps;
import com.talrotia.library.external.utils.MainHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** After the password: first login and an expired password must change it, an expiring one is reminded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class PasswordRoutingTest {

    @Before
    public void start() throws Exception {
        // Reset comes before the app opens, so each account holds its first password and state.
        standin.TradeAccounts.reset();
        AppTestSupport.openMain();
    }

    @After
    public void logout() throws Exception {
        LoginSteps.logout();
    }

    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * One call is one attempt: all three fields are set and confirm is tapped, so a test can try
     * again on the same dialog.
     */
    private static void type(ChangePasswordDialog d, String old, String pw, String confirm) {
        ((EditText) d.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) d.findViewById(R.id.new_pwd)).setText(pw);
        ((EditText) d.findViewById(R.id.confirm_pwd)).setText(confirm);
        d.findViewById(R.id.confirm_btn).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void firstLoginChangesThePasswordThenLogsIn() throws Exception {
        LoginSteps.login("C1003", "Abc12345");
        ChangePasswordDialog change = LoginSteps.awaitDialog(ChangePasswordDialog.class, 10_000);
        assertTrue(((TextView) change.findViewById(R.id.firstTime_login)).isShown());
        // a confirmation that differs is caught before anything is sent
        type(change, "Abc12345", "Newpass123", "Newpass124");
        // awaitText searches the visible text of every showing dialog, so the alert may be its own
        // dialog over the change dialog.
        LoginSteps.awaitText(text(R.string.alert), 5_000);
        // the stand-in refuses a password without a digit, and says why
        type(change, "Abc12345", "Newpassword", "Newpassword");
        LoginSteps.awaitText("At least one number", 10_000);
        // The refused attempt left the server's password as it was; only the third attempt below
        // changes it.
        assertEquals("Abc12345", standin.TradeAccounts.byLogin("C1003").password);

        type(change, "Abc12345", "Newpass123", "Newpass123");
        // Waits for an alert whose message is the success text; String.valueOf turns a missing
        // message into "null" instead of throwing, so the poll keeps going.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text(R.string.pw_change_success_text).equals(String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10_000);
        assertEquals("Newpass123", standin.TradeAccounts.byLogin("C1003").password);
        // The neutral button of the success alert continues to the login that ends in the
        // relaunch.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        LoginSteps.awaitRelaunch(20_000);
        assertTrue(MainHelper.isLoginOn());
    }

    @Test
    public void anExpiringPasswordIsRemindedAndMayBeChangedLater() throws Exception {
        LoginSteps.login("C1004", "Abc12345");
        ReminderDialog reminder = LoginSteps.awaitDialog(ReminderDialog.class, 10_000);
        // The days left go in as the string "10" to the format string, matching how the dialog
        // fills it.
        assertEquals(text(R.string.reminder_change_later_text, "10"),
                ((TextView) reminder.findViewById(R.id.remind_date_tv)).getText().toString());
        reminder.findViewById(R.id.change_later_btn).performClick();
        LoginSteps.awaitRelaunch(20_000);
        assertTrue(MainHelper.isLoginOn());
    }

    @Test
    public void anExpiredPasswordMustBeChanged() throws Exception {
        LoginSteps.login("C1005", "Abc12345");
        ChangePasswordDialog change = LoginSteps.awaitDialog(ChangePasswordDialog.class, 10_000);
        // An expired password reuses the same change dialog, but its firstTime_login view holds
        // the expiry text instead.
        assertEquals(text(R.string.pwd_exipre_text), ((TextView) change.findViewById(R.id.firstTime_login)).getText().toString());
    }
}
