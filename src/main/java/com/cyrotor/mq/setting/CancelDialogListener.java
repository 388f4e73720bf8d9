/*
 * Dialog button handler held by a DataUsageFragment; its onClick body is empty, so pressing the
 * button runs no code here.
 */
package com.cyrotor.mq.setting;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final DataUsageFragment owner;

    CancelDialogListener(DataUsageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
