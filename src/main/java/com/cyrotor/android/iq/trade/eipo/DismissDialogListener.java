/*
 * Same shape as CancelDialogListener: it keeps the adapter reference, and its empty onClick leaves
 * the click to the dialog's default behaviour.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final EipoSubAdapter owner;

    DismissDialogListener(EipoSubAdapter owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {}
}
