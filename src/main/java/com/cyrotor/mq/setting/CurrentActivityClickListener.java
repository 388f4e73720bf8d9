/*
 * Click handler that shows the login dialog over whichever activity AuxiliaryUtil reports as
 * current, not over one taken from the clicked view.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class CurrentActivityClickListener implements View.OnClickListener {
    final SettingFragment owner;

    CurrentActivityClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        LoginDialogManager.showLoginDialog(AuxiliaryUtil.getCurActivity());
    }
}
