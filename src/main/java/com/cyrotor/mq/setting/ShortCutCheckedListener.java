/*
 * Binds one shortcut checkbox to its list position. It passes every checked-state change,
 * including ones made by setChecked in code, to the fragment's onItemChecked with that box and
 * position.
 */
package com.cyrotor.mq.setting;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class ShortCutCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final SettingShortCutFM shortCutFragment;
  final CheckBox shortCutCheckBox;
  final int position;

  ShortCutCheckedListener(SettingShortCutFM second, CheckBox checkBox, int position) {
    this.shortCutFragment = second;
    this.shortCutCheckBox = checkBox;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    shortCutFragment.onItemChecked(shortCutCheckBox, position, isChecked);
  }
}
