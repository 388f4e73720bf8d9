/*
 * A click requests the session timeout stored at index 0 of SettingHelper.TIMEOUT_ARRAY, then
 * redraws the timeout screen.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;

class ZeroMinClickListener implements View.OnClickListener {
  private final TimeoutSettingFragment owner;
  ZeroMinClickListener(TimeoutSettingFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // The request is skipped when that value is already current or auto-login is on. That keeps
    // the row inert in auto-login mode even though it remains clickable.
    if (SettingHelper.timeout != SettingHelper.TIMEOUT_ARRAY[0] && !AuxiliaryUtil.isAutoLogin()) {
      TimeoutSettingFragment.requestTimeout(SettingHelper.TIMEOUT_ARRAY[0]);
      owner.updateViews();
    }
  }
}
