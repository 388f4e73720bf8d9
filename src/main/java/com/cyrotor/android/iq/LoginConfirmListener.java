/*
 * On confirmation, posts a ClearPasswordTask to a Handler on the current thread, so only the
 * password is cleared on a later loop pass.
 */
package com.cyrotor.android.iq;

import android.os.Handler;

import com.talrotia.library.external.MsgDialog;

class LoginConfirmListener implements MsgDialog.OnConfirmClickListener {
    final LoginClickListener owner;

    LoginConfirmListener(LoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirmClick() {
        new Handler().post(new ClearPasswordTask(this));
    }
}
