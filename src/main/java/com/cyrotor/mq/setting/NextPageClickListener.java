/*
 * Moves the guide pager one page past the position the page-change listener last stored on the
 * fragment.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final private SettingFragment host;

    NextPageClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.guideViewPager.setCurrentItem(host.guidePosition + 1);
    }
}
