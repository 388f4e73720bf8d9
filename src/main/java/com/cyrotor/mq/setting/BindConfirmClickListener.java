/*
 * Confirm button of the bind confirmation dialog: hands the checkbox state captured when the
 * dialog opened, together with the checkbox itself, to the fragment's updateDeviceBinding.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class BindConfirmClickListener implements View.OnClickListener {
    final private BindDeviceClickListener outer;
    final private boolean checked;

    BindConfirmClickListener(BindDeviceClickListener outerTag, boolean checkTag) {
        outer = outerTag;
        checked = checkTag;
    }

    @Override
    public void onClick(View v) {
        outer.host.updateDeviceBinding(checked, outer.host.deviceBindCheck);
    }
}
