/*
 * Opens the phone dialer filled in with the stored number when the hotline dialog is confirmed.
 */
package com.cyrotor.android.iq;

import android.content.Intent;
import android.net.Uri;

import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class HotlineDialListener implements TradeMsgDialog.ConfirmListener {
    final HotlineClickListener owner;
    final String phoneNumber;

    HotlineDialListener(HotlineClickListener owner, String phoneNumber) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
    }

    public void doConfirm() {
        // ACTION_DIAL with a tel: URI only fills in the dialer, so the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // FLAG_ACTIVITY_NEW_TASK launches the dialer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuxiliaryUtil.getCurActivity().startActivity(intent);
    }
}
