package com.cyrotor.android.iq.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;

/**
 * Holdings are whole shares: an entry longer than one character that starts with 0 is reset to
 * "0" and the invalid-holding message is shown.
 */
class HoldingSharesWatcher implements TextWatcher {
    final TradeKeyboardPopup dialog;

    HoldingSharesWatcher(TradeKeyboardPopup dialog) {
        this.dialog = dialog;
    }

    public void afterTextChanged(Editable text) {
        if (text.length() > 1 && text.toString().startsWith("0")) {
            dialog.holdingSharesEdit.setText("0");
            dialog.holdingSharesEdit.setSelection(1);
            TradeHelper.showToast(AuxiliaryUtil.getCurActivity(), R.string.com_talrotia_holdingshares_invalid);
        }
    }

    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence cs, int start, int before, int count) {

    }
}
