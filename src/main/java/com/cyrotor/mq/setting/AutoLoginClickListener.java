/*
 * A click flips the auto-login setting, then redraws the timeout screen so the tick, grey
 * backgrounds and clickability match the new state.
 */
package com.cyrotor.mq.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

class AutoLoginClickListener implements View.OnClickListener {
  private final TimeoutSettingFragment owner;
  AutoLoginClickListener(TimeoutSettingFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    boolean isAutoLogin = AuxiliaryUtil.isAutoLogin();
    // The user name, password and a rememberMe flag of true are written to the userInfo
    // preferences only when auto-login is being turned on. Turning it off leaves those stored
    // values alone.
    if (!isAutoLogin) {
      SharedPreferences userInfo = AuxiliaryUtil.getGlobalContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
      if (userInfo != null) {
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putString("loginId", MainHelper.getUserName());
        edit.putString("loginPassword", MainHelper.getUserPwd());
        edit.putBoolean("rememberMe", true);
        edit.apply();
      }
    }
    // The flag is set to the opposite of the value read before the write. updateViews has to
    // follow so the screen shows the new mode.
    SettingHelper.changeAutoLogin(!isAutoLogin);
    owner.updateViews();
  }
}
