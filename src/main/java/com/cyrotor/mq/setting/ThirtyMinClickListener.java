/*
 * A click requests the session timeout stored at index 4 of SettingHelper.TIMEOUT_ARRAY, then
 * redraws the timeout screen.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

class ThirtyMinClickListener implements View.OnClickListener {
  private final TimeoutSettingFragment owner;
  ThirtyMinClickListener(TimeoutSettingFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // Nothing is sent when this value equals the current SettingHelper.timeout or when auto-login
    // is on. This check is what keeps the row inert in auto-login mode.
    if (SettingHelper.timeout != SettingHelper.TIMEOUT_ARRAY[4] && !AuxiliaryUtil.isAutoLogin()) {
      TimeoutSettingFragment.requestTimeout(SettingHelper.TIMEOUT_ARRAY[4]);
      owner.updateViews();
    }
  }
}
