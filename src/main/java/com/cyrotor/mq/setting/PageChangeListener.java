/*
 * Records the guide pager's selected page in the fragment's guidePosition, which the next-page
 * button reads, and swaps between the finish button and the navigation layout. Scroll callbacks
 * are left empty.
 */
package com.cyrotor.mq.setting;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final private SettingFragment host;

    PageChangeListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        host.guidePosition = position;
        // On page index 4 the finish button shows and the navigation layout is removed from
        // layout; any other page reverses both.
        if (position == 4) {
            host.finishGuideButton.setVisibility(View.VISIBLE);
            host.guideLayout.setVisibility(View.GONE);

        } else {
            host.finishGuideButton.setVisibility(View.GONE);
            host.guideLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
