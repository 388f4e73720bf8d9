/*
 * Reacts to a tap on the touch ID checkbox. If the device can use fingerprints, a loading dialog
 * is shown and a fingerprint authentication run is started for the host activity. Otherwise the
 * checkbox is flipped back and a not-supported message is shown.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.MainHelper;

class FingerprintClickListener implements View.OnClickListener  {
    final private SettingFragment host;

    FingerprintClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if(com.cyrotor.android.iq.account.FingerprintSupport.canUseFingerprint(host.getContext())) {
            MainHelper.showLoadingDialog();
            com.cyrotor.android.iq.account.FingerprintAuthenticator fingerprintAuthenticator =
                    new com.cyrotor.android.iq.account.FingerprintAuthenticator(host.getActivity(), true);
            fingerprintAuthenticator.startAuthentication();
        }else {
            // The tap has already toggled the box, so inverting its current state undoes it.
            boolean newTag = !host.touchBindCheck.isChecked();
            host.touchBindCheck.setChecked(newTag);
            TradeMsgDialog msgDialog = new TradeMsgDialog(0);
            msgDialog.showMsg(CommonUtils.getString(R.string.fingerprint_notsupport_msg));
        }
    }
}
