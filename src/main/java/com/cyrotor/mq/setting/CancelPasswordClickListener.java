/*
 * Returns from the change-password form to the main settings page when Cancel is tapped, leaving
 * the typed values untouched.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class CancelPasswordClickListener implements View.OnClickListener {

  final ChangePasswordFragment passwordFragment;

  CancelPasswordClickListener(ChangePasswordFragment passwordFragment) {
    this.passwordFragment = passwordFragment;
  }

  @Override
  public void onClick(View view) {
    SettingFragment.getInstance().showMainPage();
  }
}
