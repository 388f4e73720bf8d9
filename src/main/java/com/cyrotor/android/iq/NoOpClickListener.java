/*
 * Dialog button handler whose click adds nothing beyond the dialog's own handling of that button.
 */
package com.cyrotor.android.iq;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    NoOpClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
