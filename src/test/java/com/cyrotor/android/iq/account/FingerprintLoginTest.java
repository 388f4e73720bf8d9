/*
 * Robolectric tests of the fingerprint login: after a password login for C1001 the app offers to
 * bind touch ID, and a bound device then logs in by finger without a password. Each test begins
 * from a reset account store, an open main screen and a device set up as fingerprint-capable, with
 * C1001's record already listing this device. Each ends by logging out, forgetting the binding and
 * removing the keystore provider. The tests drive LoginSteps and wait on dialogs, prompts and
 * relaunches rather than calling the login code directly.
 */
package com.cyrotor.android.iq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.LoginSteps;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.security.Security;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.TradeAccounts;

/** On a device with a fingerprint: the offer to bind touch ID after a password login, and the fingerprint login after it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class FingerprintLoginTest {
    /**
     * The same device token goes into C1001's device list and into LoginPrefs, so the account
     * store and the app agree that this device was bound before.
     */
    static final String DEVICE = "device-test-1";

    @Before
    public void start() throws Exception {
        TradeAccounts.reset();
        AppTestSupport.openMain();
        // The binding is forgotten before the device is set up, so no touch ID state from another
        // test carries over.
        LoginSteps.forgetBinding();
        enableFingerprint();
        // this device was bound to C1001 before (an earlier OTP login)
        TradeAccounts.byLogin("C1001").devices.add(DEVICE);
        LoginPrefs.setBoundDeviceToken(DEVICE);
        LoginPrefs.setPrevBinded(true);
    }

    /** A device with a fingerprint reader, one finger enrolled, the permission, and its key store. */
    public static void enableFingerprint() {
        Application app = RuntimeEnvironment.getApplication();
        // Feature flag, permissions, detected hardware and one enrolled finger are set, so the
        // app's fingerprint checks find a capable device.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT, Manifest.permission.USE_BIOMETRIC);
        FingerprintManager fm = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadow = Shadow.extract(fm);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        // The stored IV under LAST_USED_IV_SHARED_PREF_KEY is removed, so no earlier test's value
        // is used with this test's keys.
        LoginPrefs.getPrefs().edit().remove("LAST_USED_IV_SHARED_PREF_KEY").commit();
        // Inserted at position 1, the most preferred place, so keystore lookups reach the test
        // provider before any other.
        Security.insertProviderAt(new TestKeyStoreProvider(), 1);
    }

    @After
    public void logout() throws Exception {
        // Logging out and forgetting the binding clear the login state for the next test.
        LoginSteps.logout();
        LoginSteps.forgetBinding();
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void neverShowTheOfferAgain() throws Exception {
        LoginSteps.login("C1001", "Abc12345");
        FingerprintBindDialog offer = LoginSteps.awaitDialog(FingerprintBindDialog.class, 10_000);
        ((CheckBox) offer.findViewById(R.id.never_show_cb)).setChecked(true);
        // With never-show checked, cancelling stores the never-ask flag and the login goes on
        // without binding, so the account's touchIdToken stays the empty string.
        offer.findViewById(R.id.cancel_btn).performClick();
        LoginSteps.awaitRelaunch(20_000);
        assertTrue(LoginPrefs.isNeverAskId());
        assertEquals("", TradeAccounts.byLogin("C1001").touchIdToken);
    }

    @Test
    public void aBindCheckThatCannotReachTheServerGoesOnToTheLogin() throws Exception {
        AtomicInteger refused = new AtomicInteger();
        // The check_bindDevice_url route is taken down with a true flag and counts each refused
        // call; the login must still finish, with exactly one refused check.
        AppTestSupport.routeDown("check_bindDevice_url", new AtomicBoolean(true), refused);
        LoginSteps.login("C1001", "Abc12345");
        LoginSteps.awaitRelaunch(20_000);
        assertTrue(MainHelper.isLoginOn());
        assertEquals(1, refused.get());
    }

    @Test
    public void touchIdIsBoundAfterThePasswordThenLogsIn() throws Exception {
        LoginSteps.login("C1001", "Abc12345");
        FingerprintBindDialog offer = LoginSteps.awaitDialog(FingerprintBindDialog.class, 10_000);
        offer.findViewById(R.id.bindtouch_btn).performClick();
        AppTestSupport.idle();
        // A successful result for the current prompt completes the bind; the token the account
        // store issued must match the one stored locally.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppTestSupport.await(LoginPrefs::isTouchIdBinded, 10_000);
        String token = TradeAccounts.byLogin("C1001").touchIdToken;
        assertEquals(token, LoginPrefs.getTouchIdToken());
        // Waits for the result alert with its confirm button, which must be pressed before the
        // relaunch.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.result_confirm_btn) != null, 10_000);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.result_confirm_btn).performClick();
        LoginSteps.awaitRelaunch(20_000);
        // The first session id is kept so the finger login can be shown to open a new session.
        String first = TradeLoginHelper.getUserInfo("sessionId");
        LoginSteps.logout();

        // the login dialog checks the binding, locks the user name and asks for the finger by itself
        LoginSteps.open();
        // LoginSteps.open() is called inside the wait to get the login dialog on each poll; a
        // disabled username field shows the binding was found.
        AppTestSupport.await(() -> !((EditText) LoginSteps.open().findViewById(R.id.username)).isEnabled(), 10_000);
        assertEquals("C1001", ((EditText) LoginSteps.open().findViewById(R.id.username)).getText().toString());
        AppTestSupport.await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 10_000);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        LoginSteps.awaitRelaunch(20_000);
        assertTrue(MainHelper.isLoginOn());
        // A session id different from the password login's shows a fresh login took place.
        assertFalse(first.equals(TradeLoginHelper.getUserInfo("sessionId")));
    }

    @Test
    public void closingTheFingerprintSheetStopsTheSensor() throws Exception {
        // below Android P the finger is asked on the app's own sheet; opened here as
        // FingerprintAuthenticator.startAuthentication opens it there
        final boolean[] reported = new boolean[1];
        // Both callbacks only set a flag, so any call into them after the sheet closes would show
        // in the final check.
        FingerprintDialog sheet = new FingerprintDialog(AuxiliaryUtil.getCurActivity(), new FingerprintResultCallback() {
            @Override
            public void onTouchIdToggled(boolean isChecked) {
                reported[0] = true;
            }

            @Override
            public void onAuthResult(boolean result, boolean canceled) {
                reported[0] = true;
            }
        });
        sheet.show();
        AppTestSupport.idle();
        // Back closes the sheet; closing is expected to cancel the sensor request as well.
        sheet.onBackPressed();
        AppTestSupport.idle();
        assertFalse(sheet.isShowing());

        // a finger on the sensor after the sheet has gone reaches nothing
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        try {
            // With no request left the shadow may throw IllegalStateException, which is caught as
            // an expected outcome; either way neither callback may have run.
            sensor.authenticationSucceeds();
        } catch (IllegalStateException noRequestLeft) {
            // the sensor no longer listens
        }
        AppTestSupport.idle();
        assertFalse(reported[0]);
    }
}
