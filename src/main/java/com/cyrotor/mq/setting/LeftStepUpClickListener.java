/*
 * Selects the left step-up layout. It acts only when SettingHelper.buttonType is 0: it checks the
 * left box, unchecks the right and saves type 1.
 */
package com.cyrotor.mq.setting;

import android.view.View;
import android.widget.CheckBox;

import com.talrotia.library.external.utils.SettingHelper;

class LeftStepUpClickListener implements View.OnClickListener {
  final StepUpButtonFragment stepUpFragment;
  final CheckBox leftCheckBox;
  final CheckBox rightCheckBox;

  LeftStepUpClickListener(StepUpButtonFragment second, CheckBox leftBox, CheckBox rightBox) {
    this.stepUpFragment = second;
    this.leftCheckBox = leftBox;
    this.rightCheckBox = rightBox;
  }

  @Override
  public void onClick(View view) {
    // When buttonType is already 1 the left side is the current choice, so the tap does nothing.
    if (SettingHelper.buttonType == 0) {
      leftCheckBox.setChecked(true);
      rightCheckBox.setChecked(false);
      SettingHelper.changeStepUpBtn(1);
    }
  }
}
