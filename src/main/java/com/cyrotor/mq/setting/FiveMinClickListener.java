/*
 * A click requests the session timeout stored at index 1 of SettingHelper.TIMEOUT_ARRAY, then
 * redraws the timeout screen.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

class FiveMinClickListener implements View.OnClickListener {
  private final TimeoutSettingFragment owner;
  FiveMinClickListener(TimeoutSettingFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // The click is ignored when that value is already the current timeout or auto-login is on.
    // This check is what keeps the row inert in auto-login mode.
    if (SettingHelper.timeout != SettingHelper.TIMEOUT_ARRAY[1] && !AuxiliaryUtil.isAutoLogin()) {
      TimeoutSettingFragment.requestTimeout(SettingHelper.TIMEOUT_ARRAY[1]);
      owner.updateViews();
    }
  }
}
