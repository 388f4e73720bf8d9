/*
 * Handles the result of registering for paydate notices; on success it shows a message and saves
 * the paydate flag as on.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.android.interfaces.GCMRegistOrUnRegistInterface;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

class PaydateRegistResultListener implements GCMRegistOrUnRegistInterface {
  final NoticeSettingsFragment settingFragment;

  PaydateRegistResultListener(NoticeSettingsFragment settingFragment) {
    this.settingFragment = settingFragment;
  }

  @Override
  public void registOrUnRegistResult(boolean success) {
    // On failure the box is unticked and hidden, undoing what applyNoticeSwitch showed before it
    // sent the request.
    if (success) {
      AuxiliaryUtil.showMessage("注册派送成功", false);
      SettingHelper.changePaydateNotice(true);
    } else {
      AuxiliaryUtil.showMessage("注册派送失败", false);
      settingFragment.paydateCheck.setChecked(false);
      settingFragment.paydateCheck.setVisibility(View.INVISIBLE);
    }
  }
}
