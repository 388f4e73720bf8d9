/*
 * Any click on the attached view opens the reset dialog of the owning data usage fragment.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
  private final DataUsageFragment owner;
  ActionClickListener(DataUsageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.showResetDialog();
  }
}
