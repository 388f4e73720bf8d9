/*
 * Receives the result of registering or unregistering the exdate notice through the GCM callback
 * interface. On success it shows a fixed message and stores the notice as off. On failure it shows
 * another fixed message and makes exdateCheck checked and visible again, so the control once more
 * shows the notice as on.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.android.interfaces.GCMRegistOrUnRegistInterface;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

class ExdateCancelResultListener implements GCMRegistOrUnRegistInterface {
  final NoticeSettingsFragment settingFragment;

  ExdateCancelResultListener(NoticeSettingsFragment settingFragment) {
    this.settingFragment = settingFragment;
  }

  @Override
  public void registOrUnRegistResult(boolean success) {
    if (success) {
      AuxiliaryUtil.showMessage("注销除净成功", false);
      SettingHelper.changeExdateNotice(false);
    } else {
      AuxiliaryUtil.showMessage("注销除净失败", false);
      settingFragment.exdateCheck.setChecked(true);
      settingFragment.exdateCheck.setVisibility(View.VISIBLE);
    }
  }
}
