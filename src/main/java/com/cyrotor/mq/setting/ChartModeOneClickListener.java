/*
 * Selects chart mode 1 through the shared settings helper, then has the fragment recolor its
 * chart-mode controls to show the new choice.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class ChartModeOneClickListener implements View.OnClickListener {
    final private SettingFragment host;

    ChartModeOneClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SettingHelper.changeChartMode(1);
        host.updateChartModeColors();
    }
}
