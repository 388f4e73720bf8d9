/*
 * On confirmation, posts a ClearFieldsTask to a Handler on the current thread, so the fields are
 * cleared on a later message-loop pass.
 */
package com.cyrotor.android.iq;

import android.os.Handler;

import com.talrotia.library.external.MsgDialog;

final class ClearFieldsDialogListener implements MsgDialog.OnConfirmClickListener {
    @Override
    public void onConfirmClick() {
        new Handler().post(new ClearFieldsTask(this));
    }
}
