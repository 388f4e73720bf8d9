/*
 * Runs fingerprint authentication for either the login page or the settings page and acts on the
 * outcome. A constructor checks for hardware, an enrolled fingerprint and permission.
 * startAuthentication then shows the app's own FingerprintDialog, the system biometric prompt
 * through BiometricAuthenticator, or a not-supported message. The dialog or prompt reports back
 * through the FingerprintResultCallback methods: on the login path onTouchIdToggled sends the
 * Touch ID request to the server or logs in again with stored details, and onAuthResult dismisses
 * dialogs and shows messages. On the settings path nothing is sent to the server; each result is
 * posted as a numbered message to SettingFragment's handler instead.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;
import com.cyrotor.mq.setting.SettingFragment;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.TradeMsgDialog;

/**
 * TouchId authenticator
 */
public class FingerprintAuthenticator implements FingerprintResultCallback {

    private FragmentActivity activity;
    /**
     * Static, so it is shared by every instance: each constructor overwrites it, and the most
     * recently built authenticator decides whether any instance may start authentication.
     */
    private static boolean fingerprintEnabled = true;
    /**
     * Chooses between the login-page path (false) and the settings-page path (true) in both
     * callbacks.
     */
    private boolean fromSettings = false;  // indicates if from settings
    /**
     * Set only when startAuthentication takes the in-app dialog path; it stays null on the
     * biometric-prompt path, hence the null check before each dismiss.
     */
    FingerprintDialog fingerprintDialog;
    /**
     * Set only by the two-argument constructor. The Touch ID listeners and the result callbacks
     * dismiss it once a result or server reply arrives.
     */
    AlertDialog dialog = null;
    /**
     * Public and static; every constructor points it at the FingerPrint preference file again.
     */
    public static SharedPreferences prefs;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public FingerprintAuthenticator(FragmentActivity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("FingerPrint", Context.MODE_PRIVATE);
        // validate hardware support and user existing fingerprint
        if (FingerprintSupport.isHardwareDetected(activity) &&
                FingerprintSupport.hasEnrolledFingerprint(activity) &&
                FingerprintSupport.hasFingerprintPermission(activity)) {
            fingerprintEnabled = true;
        } else {
            fingerprintEnabled = false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public FingerprintAuthenticator(FragmentActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        prefs = activity.getSharedPreferences("FingerPrint", Context.MODE_PRIVATE);
        // validate hardware support and user existing fingerprint
        if (FingerprintSupport.isHardwareDetected(activity) &&
                FingerprintSupport.hasEnrolledFingerprint(activity) &&
                FingerprintSupport.hasFingerprintPermission(activity)) {
            fingerprintEnabled = true;
        } else {
            fingerprintEnabled = false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public FingerprintAuthenticator(FragmentActivity activity, boolean fromSettings) {
        this.activity = activity;
        this.fromSettings = fromSettings;
        prefs = activity.getSharedPreferences("FingerPrint", Context.MODE_PRIVATE);
        // validate hardware support and user existing fingerprint
        if (FingerprintSupport.isHardwareDetected(activity) &&
                FingerprintSupport.hasEnrolledFingerprint(activity) &&
                FingerprintSupport.hasFingerprintPermission(activity)) {
            fingerprintEnabled = true;
        } else {
            fingerprintEnabled = false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startAuthentication() {

        // show fingerprint dialog
        if (fingerprintEnabled && !FingerprintSupport.supportsBiometricPrompt()) {
            fingerprintDialog = new FingerprintDialog(activity, this);
            fingerprintDialog.show();

            // use the system biometric prompt
        } else if (fingerprintEnabled && FingerprintSupport.supportsBiometricPrompt()) {
            // pass true when no iv has been stored
            boolean clear = (LoginPrefs.getLastUsedIv() == null);
            // LoginPrefs.getLastUsedIv returns null until setLastUsedIv has stored an IV, so on
            // first use clear is passed as true.
            BiometricAuthenticator biometricAuthenticator = new BiometricAuthenticator(clear, this);
            biometricAuthenticator.authenticate(activity, CommonUtils.getString(R.string.fingerprint_title), CommonUtils.getString(R.string.fingerprint_description));
            // show fingerprint not supported message
        } else {
            // Reached when the constructor found no fingerprint hardware, no enrolled fingerprint
            // or no permission.
            TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(0);
            tradeMsgDialog.showMsg(CommonUtils.getString(R.string.fingerprint_notsupport_msg));
        }
    }

    @Override
    public void onTouchIdToggled(boolean enabled) {

        // bind touch id
        if (enabled) {
            // On the login path this registers TouchIdBindListener and TouchIdBindErrorListener,
            // which store the returned token and close the dialogs. The settings path only posts
            // message 0.
            if (!fromSettings) { // only do binding from login page
                // send bind Touch ID api and register listener
                TradeApi.sendBindTouchId(new TouchIdBindListener(this), new TouchIdBindErrorListener(this),
                        TradeLoginHelper.userInfo.get("sessionId"), LoginPrefs.getBoundDeviceToken(), "Y", "Y");
            } else {
                // notify the settings page
                SettingFragment.getInstance().handler.sendEmptyMessage(0);
            }

            // login with touch id
        } else {
            // check if from login page
            if (!fromSettings) {
                // check if user not binded touch id before
                if (!LoginPrefs.isTouchIdBinded()) {
                    // send Touch ID api and register listener
                    TradeApi.sendBindTouchId(new TouchIdLoginListener(this), new TouchIdLoginErrorListener(this),
                            TradeLoginHelper.userInfo.get("sessionId"), LoginPrefs.getBoundDeviceToken(), "Y", "Y");

                } else { // relogin
                    // Touch ID is already bound, so no server call is made.
                    // TradeLoginHelper.reloginWithStoredInfo is used instead, and then the in-app
                    // dialog is closed.
                    TradeLoginHelper.reloginWithStoredInfo();
                    if (fingerprintDialog != null) {
                        fingerprintDialog.dismiss();
                    }
                }

            } else {
                // notify the settings page, or dismiss the dialog
                if (fromSettings) {
                    // This is the same code the enabled branch posts, so the settings page always
                    // receives 0 from onTouchIdToggled, whatever the flag.
                    SettingFragment.getInstance().handler.sendEmptyMessage(0);
                } else {
                    if (fingerprintDialog != null) {
                        fingerprintDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onAuthResult(boolean success, boolean isError) {

        // isError separates an error report from a completed scan. On the settings path an error
        // posts message 2, and a completed scan posts message 1 whether or not it matched.
        if (!isError) {
            if (success) {
                // check if do the fingerprint authentication from login page
                if (!fromSettings) {
                    // set not binded
                    LoginPrefs.setTouchIdBinded(false);
                    // dismiss dialog (there is none on the BiometricPrompt path)
                    if (fingerprintDialog != null)
                        fingerprintDialog.dismiss();
                    // dialog is non-null only when the caller used the two-argument constructor.
                    if (null != dialog)
                        dialog.dismiss();
                    if (LoginPrefs.isTouchIdBinded()) {
                        // show message
                        TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(0);
                        tradeMsgDialog.showMsg(CommonUtils.getString(R.string.fingerprint_authentication_fail));
                    }
                } else {
                    // dismiss the dialog and notify the settings page
                    if (fingerprintDialog != null) {
                        fingerprintDialog.dismiss();
                    }
                    SettingFragment.getInstance().handler.sendEmptyMessage(1);
                }

            } else {
                // A non-matching scan on the login page closes both dialogs. The failure message
                // is shown only when Touch ID was already bound.
                if (!fromSettings) {
                    if (fingerprintDialog != null)
                        fingerprintDialog.dismiss();
                    if (dialog != null)
                        dialog.dismiss();
                    if (LoginPrefs.isTouchIdBinded()) {
                        TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(0);
                        tradeMsgDialog.showMsg(CommonUtils.getString(R.string.fingerprint_authentication_fail));
                    }
                } else {
                    // dismiss the dialog and notify the settings page
                    if (fingerprintDialog != null) {
                        fingerprintDialog.dismiss();
                    }
                    SettingFragment.getInstance().handler.sendEmptyMessage(1);
                }
            }

        } else {
            // An error closes whichever dialogs exist on both paths, and only the settings path is
            // notified.
            if (fingerprintDialog != null) {
                fingerprintDialog.dismiss();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            if (fromSettings) {
                // notify the settings page to change states
                SettingFragment.getInstance().handler.sendEmptyMessage(2);
            }
        }
    }
}
