/*
 * Lets the user choose which side the step-up button sits on, using two rows that each hold a
 * checkbox. The boxes are set from SettingHelper.buttonType. The left and right click listeners
 * share both boxes, so each can check one, uncheck the other and save the new type.
 */
package com.cyrotor.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cyrotor.android.R;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;

public class StepUpButtonFragment extends RefreshContentFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.com_talrotia_setting_step_up_btn, null);
    initButtons(view);
    return view;
  }

  @Override
  public void sendRequest() {
  }

  @Override
  public void _refreshUI(Message msg) {
  }
  private void initButtons(View view) {
    LinearLayout left = (LinearLayout) view.findViewById(R.id.setting_left_plus_layout);
    LinearLayout right = (LinearLayout) view.findViewById(R.id.setting_right_plus_layout);
    CheckBox leftCheck = (CheckBox) view.findViewById(R.id.setting_left_plus);
    CheckBox rightCheck = (CheckBox) view.findViewById(R.id.setting_right_plus);
    // A buttonType of 1 checks the left box; 0 or any other value checks the right box.
    if (SettingHelper.buttonType == 1) {
      leftCheck.setChecked(true);
      rightCheck.setChecked(false);
    } else {
      leftCheck.setChecked(false);
      rightCheck.setChecked(true);
    }
    // Clicks are taken on the row layouts rather than the boxes, so both listeners are given the
    // same two boxes to update.
    left.setOnClickListener(new LeftStepUpClickListener(this, leftCheck, rightCheck));
    right.setOnClickListener(new RightStepUpClickListener(this, leftCheck, rightCheck));
  }
  @Override
  public boolean onBackPressed() {
    // Back is forwarded to the settings screen's back button, and returning true marks the event
    // as handled.
    SettingFragment.getInstance().backButton.performClick();
    return true;
  }
}
