/*
 * Handles the dismiss button of a DisclaimerDialog: if its checkbox is ticked, it records a
 * per-account flag before closing the dialog.
 */
package com.cyrotor.android.iq.trade;

import android.content.Context;
import android.view.View;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.CryptoManager;
import com.talrotia.library.external.utils.MainHelper;

class DialogDismissClickListener implements View.OnClickListener {
    final DisclaimerDialog dialog;

    DialogDismissClickListener(DisclaimerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Stores int 1 under "isShow" plus the encrypted account id in PrefAll. commit() writes
        // synchronously, and dismiss runs either way.
        if (dialog.showCheckBox.isChecked()) {
            String accountId = MainHelper.getAccountId();
            dialog.prefs = AuxiliaryUtil.getGlobalContext().getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
            dialog.prefs.edit().putInt("isShow" + CryptoManager.encryptString(accountId), 1).commit();
        }
        dialog.dismiss();
    }
}
