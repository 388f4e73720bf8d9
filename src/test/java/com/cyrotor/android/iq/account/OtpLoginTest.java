/*
 * Drives a full OTP login through the app's own dialogs against the TradeAccounts server accounts,
 * reading the expected code and prefix from the account's latest session, so the test never
 * computes a code itself. Each test starts from reset accounts, the main page open and no device
 * binding. The @After logs out and clears the binding again, because LoginPrefs keeps binding and
 * touch ID across logins. The main path runs password login, OtpDialog, BindDialog, a bind result
 * alert, and then the relaunch of MainActivity that carries the login state.
 */
package com.cyrotor.android.iq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.LoginSteps;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.external.utils.MainHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.TradeAccounts;

/** A login that asks an OTP: the code, its resend and countdown, then the device binding that follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class OtpLoginTest {

    /**
     * Accounts are reset before the app opens, and the binding is cleared, so every test begins as
     * an unbound device with the accounts' first passwords.
     */
    @Before
    public void start() throws Exception {
        TradeAccounts.reset();
        AppTestSupport.openMain();
        LoginSteps.forgetBinding();
    }

    /**
     * LoginSteps.logout returns at once when nobody is logged in, so tests that end on a cancelled
     * or refused login also pass through here.
     */
    @After
    public void logout() throws Exception {
        LoginSteps.logout();
        LoginSteps.forgetBinding();
    }

    /**
     * The arguments go to getString as format arguments, so expected texts come from the app's own
     * resources rather than copies of them.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Fills the code box and taps submit. Callers still await the visible outcome with a timeout
     * afterwards instead of asserting at once, because the server reply can come later.
     */
    private static void submit(OtpDialog otp, String code) {
        ((EditText) otp.findViewById(R.id.edit_box)).setText(code);
        otp.findViewById(R.id.submit_btn).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void theOtpSentByTheServerLogsInAndTheDeviceIsBound() throws Exception {
        LoginSteps.login("C1002", "Abc12345");
        OtpDialog otp = LoginSteps.awaitDialog(OtpDialog.class, 10_000);
        // The same Session object is read again below: its otp field changes in place on a resend,
        // so later lines read session.otp rather than keeping the first value.
        TradeAccounts.Session session = TradeAccounts.latestSession("C1002");
        assertEquals(text(R.string.FA_SMS_context, "852-98****32"), ((TextView) otp.findViewById(R.id.context)).getText().toString());
        assertEquals(session.otpPrefix, ((TextView) otp.findViewById(R.id.otp_prefix)).getText().toString());

        // no resend for 60 seconds; then one, with a new code
        TextView resend = otp.findViewById(R.id.resend_otp_text);
        assertFalse(resend.isClickable());
        // Moves the main looper's clock one second past the 60-second wait, so every scheduled
        // countdown tick runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(text(R.string.FA_resend), resend.getText().toString());
        String first = session.otp;
        resend.performClick();
        // The link turning unclickable again marks that the resend went out and the countdown
        // began anew; only after that is the new code compared.
        AppTestSupport.await(() -> !resend.isClickable(), 10_000);
        assertNotEquals(first, session.otp);
        assertEquals(session.otpPrefix, ((TextView) otp.findViewById(R.id.otp_prefix)).getText().toString());

        // the old code is refused, the dialog stays for another try
        submit(otp, first);
        // The refusal comes back from the server, so the error view is awaited until shown and not
        // read straight after the submit.
        TextView error = otp.findViewById(R.id.err_respond_text);
        AppTestSupport.await(error::isShown, 10_000);
        assertEquals("Incorrect OTP", error.getText().toString());
        assertTrue(otp.isShowing());

        submit(otp, session.otp);
        // the OTP path binds this device before the quote login
        BindDialog bind = LoginSteps.awaitDialog(BindDialog.class, 10_000);
        // The OTP dialog must already be closed once the bind dialog shows; both are never open
        // together on this path.
        assertFalse(otp.isShowing());
        bind.findViewById(R.id.start_bind_btn).performClick();
        // Waits on the saved preference, not on the UI, then checks that the device token the app
        // kept is one the server recorded for the account.
        AppTestSupport.await(() -> LoginPrefs.isPrevBinded(), 10_000);
        assertTrue(TradeAccounts.byLogin("C1002").devices.contains(LoginPrefs.getBoundDeviceToken()));
        // no fingerprint on this device: the result closes the page, and the quote login follows
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != bind
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10_000);
        // Safe to take the latest alert here only because the await above proved it is a new,
        // showing dialog and not the bind dialog.
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        result.findViewById(R.id.bind_result_confirm).performClick();
        // Confirming the bind result starts the quote login; awaitRelaunch waits for a
        // MainActivity intent with a loginState extra, so the 20-second limit covers that round
        // trip.
        LoginSteps.awaitRelaunch(20_000);
        assertTrue(MainHelper.isLoginOn());
        assertEquals("C1002-01", TradeLoginHelper.getUserInfo("accountId"));
    }

    @Test
    public void aBindCheckThatCannotReachTheServerStillEndsInTheLogin() throws Exception {
        AtomicInteger refused = new AtomicInteger();
        // Every call on the bind-check route is refused and counted in refused; that count is what
        // later proves the check was tried just once.
        AppTestSupport.routeDown("check_bindDevice_url", new AtomicBoolean(true), refused);
        LoginSteps.login("C1002", "Abc12345");
        OtpDialog otp = LoginSteps.awaitDialog(OtpDialog.class, 10_000);
        submit(otp, TradeAccounts.latestSession("C1002").otp);
        BindDialog bind = LoginSteps.awaitDialog(BindDialog.class, 10_000);
        bind.findViewById(R.id.start_bind_btn).performClick();
        // the check after the bind fails once: the bind result shows, and the check is not sent again
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != bind
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() || refused.get() > 1, 10_000);
        // The await above also stops on a second refusal, so a retry loop fails the count below
        // instead of timing out. Two seconds of looper time, a short real sleep and a final idle
        // then give a delayed retry, on the main looper or another thread, the chance to happen
        // before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        AppTestSupport.idle();
        // Exactly one refused call: a failed check is not repeated, yet the login below still
        // completes.
        assertEquals(1, refused.get());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bind_result_confirm).performClick();
        LoginSteps.awaitRelaunch(20_000);
        assertTrue(MainHelper.isLoginOn());
    }

    @Test
    public void anotherContactGetsTheCodeAndCancelEndsTheLogin() throws Exception {
        LoginSteps.login("C1002", "Abc12345");
        OtpDialog otp = LoginSteps.awaitDialog(OtpDialog.class, 10_000);
        Spinner contacts = otp.findViewById(R.id.spinner);
        // The contact spinner holds two entries for this account. Another-resend stays disabled
        // until a different entry than the first is chosen.
        assertEquals(2, contacts.getCount());
        assertFalse(otp.findViewById(R.id.another_resend_btn).isEnabled());
        contacts.setSelection(1);
        AppTestSupport.idle();
        assertTrue(otp.findViewById(R.id.another_resend_btn).isEnabled());
        String first = TradeAccounts.latestSession("C1002").otp;
        otp.findViewById(R.id.another_resend_btn).performClick();
        // A send to the other contact issues a new code on the server; the session is polled until
        // its code differs from the first.
        AppTestSupport.await(() -> !first.equals(TradeAccounts.latestSession("C1002").otp), 10_000);

        // Cancel at this point must end the whole login, not just close the dialog.
        otp.findViewById(R.id.cancel_btn).performClick();
        AppTestSupport.idle();
        assertFalse(otp.isShowing());
        assertFalse(MainHelper.isLoginOn());
    }

    @Test
    public void aSessionTheServerEndedClosesTheOtpDialog() throws Exception {
        LoginSteps.login("C1002", "Abc12345");
        OtpDialog otp = LoginSteps.awaitDialog(OtpDialog.class, 10_000);
        TradeAccounts.Session session = TradeAccounts.latestSession("C1002");
        // Closing the session on the server first makes the correct code arrive for an ended
        // session; the dialog then closes and the app's RTN00003 text must show in some dialog.
        TradeAccounts.closeSession(session.id);
        submit(otp, session.otp);
        AppTestSupport.await(() -> !otp.isShowing(), 10_000);
        LoginSteps.awaitText(text(R.string.RTN00003), 5_000);
        assertFalse(MainHelper.isLoginOn());
    }
}
