/*
 * Selects the right step-up layout. It acts only when SettingHelper.buttonType is 1: it unchecks
 * the left box, checks the right and saves type 0.
 */
package com.cyrotor.mq.setting;

import android.view.View;
import android.widget.CheckBox;

import com.talrotia.library.external.utils.SettingHelper;

class RightStepUpClickListener implements View.OnClickListener {
  final StepUpButtonFragment stepUpFragment;
  final CheckBox leftCheckBox;
  final CheckBox rightCheckBox;

  RightStepUpClickListener(StepUpButtonFragment second, CheckBox leftBox, CheckBox rightBox) {
    this.stepUpFragment = second;
    this.leftCheckBox = leftBox;
    this.rightCheckBox = rightBox;
  }

  @Override
  public void onClick(View view) {
    // When buttonType is already 0 the right side is the current choice, so the tap does nothing.
    if (SettingHelper.buttonType == 1) {
      leftCheckBox.setChecked(false);
      rightCheckBox.setChecked(true);
      SettingHelper.changeStepUpBtn(0);
    }
  }
}
