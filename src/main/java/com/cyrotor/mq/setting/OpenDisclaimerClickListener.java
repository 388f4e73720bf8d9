/*
 * Click handler that builds a new DisclaimerFragment on each click and passes it to the owning
 * SettingFragment's showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenDisclaimerClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenDisclaimerClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new DisclaimerFragment());
    }
}
