/*
 * Selects chart mode 0 through the shared settings helper, then has the fragment recolor its
 * chart-mode controls to show the new choice.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class ChartModeZeroClickListener implements View.OnClickListener {
    final private SettingFragment host;

    ChartModeZeroClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SettingHelper.changeChartMode(0);
        host.updateChartModeColors();
    }
}
