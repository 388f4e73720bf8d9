/*
 * Runs the forgot-password flow from the login dialog against account C1001. A form with an empty
 * field stays open and leaves the password alone, details with the wrong ID type get an error from
 * the server, and matching details close the form, show the success alert and set the password the
 * account store then holds. The last step logs in with that password and expects the
 * change-password dialog. Accounts are reset before the test so C1001 starts with its first
 * password.
 */
package com.cyrotor.android.iq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.LoginSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.TradeAccounts;

/** Forgot password from the login dialog: the details must match the account's; the new password must then be changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class ResetPasswordTest {

    @Before
    public void start() throws Exception {
        TradeAccounts.reset();
        AppTestSupport.openMain();
    }

    /**
     * Sets every field, with idType as a position in the ID-type spinner, and taps confirm; each
     * call is one full submission of the form.
     */
    private static void fill(ResetPasswordDialog d, String client, int idType, String id, String day, String month, String year, String contact) {
        ((EditText) d.findViewById(R.id.client_number)).setText(client);
        ((Spinner) d.findViewById(R.id.id_prove_sp)).setSelection(idType);
        ((EditText) d.findViewById(R.id.id_prove_et)).setText(id);
        ((EditText) d.findViewById(R.id.birthday_day)).setText(day);
        ((EditText) d.findViewById(R.id.birthday_month)).setText(month);
        ((EditText) d.findViewById(R.id.birthday_year)).setText(year);
        ((EditText) d.findViewById(R.id.contact_et)).setText(contact);
        d.findViewById(R.id.reset_confirm_btn).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void matchingDetailsResetThePasswordAndTheNextLoginMustChangeIt() throws Exception {
        LoginSteps.open().findViewById(R.id.reset_password_tv).performClick();
        ResetPasswordDialog reset = LoginSteps.awaitDialog(ResetPasswordDialog.class, 5_000);
        // The ID-type spinner offers six choices; position 0 is the one that matches this account,
        // as the calls below show.
        assertEquals(6, ((Spinner) reset.findViewById(R.id.id_prove_sp)).getCount());

        // an empty field is marked and nothing is sent
        fill(reset, "C1001", 0, "A1234563", "15", "1", "1980", "");
        assertTrue(reset.isShowing());
        // The password is still the first one, so the empty contact kept the reset from reaching
        // the server.
        assertEquals("Abc12345", TradeAccounts.byLogin("C1001").password);

        // a wrong ID type (passport for an HKID) does not match
        fill(reset, "C1001", 2, "A1234563", "15", "1", "1980", "852-91234567");
        TextView error = reset.findViewById(R.id.reset_error_msg);
        AppTestSupport.await(error::isShown, 10_000);
        // The error text comes from the server's reply, so the view is awaited until shown before
        // it is read.
        assertEquals("The details do not match our records", error.getText().toString());

        // one-digit month and day are padded: 1980-01-15
        fill(reset, "C1001", 0, "A1234563", "15", "1", "1980", "852-91234567");
        // Success closes the reset dialog and shows its message in a separate alert, read through
        // the latest alert's shadow.
        AppTestSupport.await(() -> !reset.isShowing(), 10_000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reset_message_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Reset1234 is the password the account holds after the reset, and the login below uses
        // it.
        assertEquals("Reset1234", TradeAccounts.byLogin("C1001").password);

        LoginSteps.login("C1001", "Reset1234");
        // A reset password counts as one to change, so this login stops at the change-password
        // dialog.
        LoginSteps.awaitDialog(ChangePasswordDialog.class, 10_000);
    }
}
