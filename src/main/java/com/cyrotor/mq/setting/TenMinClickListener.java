/*
 * A click requests the session timeout stored at index 2 of SettingHelper.TIMEOUT_ARRAY, then
 * redraws the timeout screen.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

class TenMinClickListener implements View.OnClickListener {
  private final TimeoutSettingFragment owner;
  TenMinClickListener(TimeoutSettingFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // The click is skipped when that value is already current, or while auto-login is on, since
    // timeout choices do not apply in that mode.
    if (SettingHelper.timeout != SettingHelper.TIMEOUT_ARRAY[2] && !AuxiliaryUtil.isAutoLogin()) {
      TimeoutSettingFragment.requestTimeout(SettingHelper.TIMEOUT_ARRAY[2]);
      owner.updateViews();
    }
  }
}
