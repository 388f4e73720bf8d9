package com.cyrotor.mq.setting;

import android.view.View;

class CancelPasswordClickListener implements View.OnClickListener {

  final ChangePasswordFragment passwordFragment;

  CancelPasswordClickListener(ChangePasswordFragment second) {
    this.passwordFragment = second;
  }

  @Override
  public void onClick(View view) {
    // Returns to the settings main page without clearing the typed passwords.
    SettingFragment.getInstance().showMainPage();
  }
}
