/*
 * Keeps the login shortcut switch in step with SettingHelper and caps the total selection.
 * Checking the box saves true. If five or more shortcuts are already selected, it shows the limit
 * toast, unchecks the box and saves false.
 */
package com.cyrotor.mq.setting;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talrotia.library.external.utils.SettingHelper;

class LoginShowCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final SettingShortCutFM shortCutFragment;
  final CheckBox loginCheckBox;

  LoginShowCheckedListener(SettingShortCutFM second, CheckBox checkBox) {
    this.shortCutFragment = second;
    this.loginCheckBox = checkBox;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    if (isChecked) {
      SettingHelper.changeLoginIsShow(true);
      if (shortCutFragment.selectedIds.size() >= 5) {
        shortCutFragment.showMaxSelectionToast();
        // Unchecking here calls this listener again with false, which saves false a second time.
        loginCheckBox.setChecked(false);
        SettingHelper.changeLoginIsShow(false);
      }
    } else {
      SettingHelper.changeLoginIsShow(false);
    }
  }
}
