/*
 * Runs when the search dialog's code is submitted. It validates the code and rejects one already
 * in the watch list; otherwise it sends a single-code add and closes the dialog.
 */
package com.cyrotor.android.iq.trade;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class DialogConfirmCallback implements SubmitListener {
    final WatchlistEditFragment fragment;

    DialogConfirmCallback(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit() {
        String error = fragment.searchDialog.validateCode(fragment.listType);
        if (error == null) {
            for (String code2 : fragment.watchCodes) {
                // Codes are compared as integers rather than as strings, and -1 is the fallback
                // passed to parseIntOr for the typed text.
                if (Integer.parseInt(code2) == TradeHelper.parseIntOr(fragment.searchDialog.codeText, -1)) {
                    fragment.searchDialog.showError(true, AuxiliaryUtil.getString(R.string.notification_haved_code));
                    return;
                }
            }
            fragment.addStocks(null, fragment.searchDialog.codeText);
            fragment.searchDialog.dismiss();
        } else {
            fragment.searchDialog.showError(true, error);
        }
    }
}
