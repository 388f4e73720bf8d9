/*
 * Makes the third background choice exclusive and applies colour index 2.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class Bg3ClickListener implements View.OnClickListener {
  private final BgColorFragment owner;
  Bg3ClickListener(BgColorFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    // Clicking an already checked third box changes nothing, so the colour is not applied again.
    if ( !owner.bg3CheckBox.isChecked() ) {
      owner.bg1CheckBox.setChecked(false);
      owner.bg2CheckBox.setChecked(false);
      owner.bg3CheckBox.setChecked(true);
      owner.applyBgColor(2);
    }
  }
}
