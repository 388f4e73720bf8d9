/*
 * Dialog button handler that takes no action on any button press.
 */
package com.cyrotor.android.iq.trade;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // empty
    }
}
