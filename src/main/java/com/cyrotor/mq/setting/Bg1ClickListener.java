/*
 * Handles a tap on the first background row by checking its box, unchecking the other two and
 * applying theme index 0.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class Bg1ClickListener implements View.OnClickListener {
  final BgColorFragment bgFragment;

  Bg1ClickListener(BgColorFragment bgFragment) {
    this.bgFragment = bgFragment;
  }

  @Override
  public void onClick(View view) {
    // An already checked row is ignored, so tapping it again does not reapply the theme.
    if (!bgFragment.bg1CheckBox.isChecked()) {
      bgFragment.bg1CheckBox.setChecked(true);
      bgFragment.bg2CheckBox.setChecked(false);
      bgFragment.bg3CheckBox.setChecked(false);
      bgFragment.applyBgColor(0);
    }
  }
}
