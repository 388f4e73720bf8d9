/*
 * Click handler that builds a new BlockTypeFragment on each click and passes it to
 * SettingFragment.showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenBlockTypeClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenBlockTypeClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new BlockTypeFragment());
    }
}
