/*
 * Handles a tap on the second background row by checking its box, unchecking the other two and
 * applying theme index 1.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class Bg2ClickListener implements View.OnClickListener {
  final BgColorFragment bgFragment;

  Bg2ClickListener(BgColorFragment bgFragment) {
    this.bgFragment = bgFragment;
  }

  @Override
  public void onClick(View view) {
    // A tap on an already checked row changes nothing and skips the theme reload.
    if (!bgFragment.bg2CheckBox.isChecked()) {
      bgFragment.bg1CheckBox.setChecked(false);
      bgFragment.bg2CheckBox.setChecked(true);
      bgFragment.bg3CheckBox.setChecked(false);
      bgFragment.applyBgColor(1);
    }
  }
}
