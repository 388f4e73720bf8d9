package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

/**
 * Closes the info dialog and does nothing else.
 */
class CancelClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }

    final EipoInfoDialog dialog;
    /**
     * This is the constructor of the cancel click listener.
     *
     * @param dialog - dialog containing the information
     */
    CancelClickListener(EipoInfoDialog dialog) {
        this.dialog = dialog;
    }
}
