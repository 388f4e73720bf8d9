package com.cyrotor.android.iq.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import standin.TradeAccounts;

/** On a device with a fingerprint: the offer to bind touch ID after a password login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.cyrotor.android.iq.TestMyApplication.class)
public class FingerprintLoginTest {
    static final String DEVICE = "device-test-1";

    @Before
    public void start() throws Exception {
        TradeAccounts.reset();
        AppTestSupport.openMain();
        LoginSteps.forgetBinding();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT, Manifest.permission.USE_BIOMETRIC);
        FingerprintManager fm = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadow = Shadow.extract(fm);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        // this device was bound to C1001 before (an earlier OTP login)
        TradeAccounts.byLogin("C1001").devices.add(DEVICE);
        LoginPrefs.setBoundDeviceToken(DEVICE);
    }

    @After
    public void logout() throws Exception {
        LoginSteps.logout();
        LoginSteps.forgetBinding();
    }

    @Test
    public void neverShowTheOfferAgain() throws Exception {
        LoginSteps.login("C1001", "Abc12345");
        FingerprintBindDialog offer = LoginSteps.awaitDialog(FingerprintBindDialog.class, 10_000);
        ((CheckBox) offer.findViewById(R.id.never_show_cb)).setChecked(true);
        offer.findViewById(R.id.cancel_btn).performClick();
        LoginSteps.awaitRelaunch(20_000);
        assertTrue(LoginPrefs.isNeverAskId());
        assertEquals("", TradeAccounts.byLogin("C1001").touchIdToken);
    }
}
