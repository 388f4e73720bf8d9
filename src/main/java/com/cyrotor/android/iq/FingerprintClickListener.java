/*
 * Handles the fingerprint-login link. It starts fingerprint authentication only when the flags set
 * by LoginResultHandler say the account is bound and enabled and a touch-ID token is stored. Every
 * other state ends in a single-message dialog.
 */
package com.cyrotor.android.iq;

import android.view.View;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.FingerprintAuthenticator;
import com.cyrotor.android.iq.account.FingerprintSupport;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;

final class FingerprintClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // loginResult and passwordChanged are both true only after LoginResultHandler read Y for
        // both the bound and the enabled flag.
        if (LoginDialogManager.loginResult && LoginDialogManager.passwordChanged
                && !LoginPrefs.getTouchIdToken().equals("")) {
            // Devices older than Marshmallow get a not-supported message instead of a prompt.
            if (FingerprintSupport.isMarshmallowOrLater()) {
                new FingerprintAuthenticator(AuxiliaryUtil.getCurActivity()).startAuthentication();
            } else {
                new TradeMsgDialog(0)
                        .showMsg(AuxiliaryUtil.getString(R.string.fingerprint_notsupport_msg));
            }
        } else if (LoginDialogManager.loginResult && !LoginDialogManager.passwordChanged
                && !LoginPrefs.getTouchIdToken().equals("")) {
            new TradeMsgDialog(0)
                    .showMsg(AuxiliaryUtil.getString(R.string.RTN_DISABLE));
        } else {
            TradeMsgDialog tmd = new TradeMsgDialog(0);
            if (!LoginPrefs.isPrevBinded()) {
                tmd.showMsg(AuxiliaryUtil.getString(R.string.fingerprint_notbind_msg));
            } else {
                tmd.showMsg(CommonUtils.getString(R.string.fingerprint_notreg_msg));
            }
        }
    }
}
