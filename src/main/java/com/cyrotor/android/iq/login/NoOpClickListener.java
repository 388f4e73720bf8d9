/*
 * Button handler that does nothing, so pressing the button only closes its dialog.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
    }
}
