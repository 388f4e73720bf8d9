/*
 * Click handler that builds a new StepUpButtonFragment on each click and passes it to the owning
 * SettingFragment's showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenStepUpButtonClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenStepUpButtonClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new StepUpButtonFragment());
    }
}
