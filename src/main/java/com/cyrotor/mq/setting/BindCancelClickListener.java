/*
 * Cancel button of the bind confirmation dialog: closes that dialog and the loading dialog, then
 * puts the device-bind checkbox back to the state it had before the user's tap.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.MainHelper;

class BindCancelClickListener implements View.OnClickListener {
    final private BindDeviceClickListener outer;
    final private boolean checked;

    BindCancelClickListener(BindDeviceClickListener outerTag, boolean checkTag) {
        outer = outerTag;
        checked = checkTag;
    }

    @Override
    public void onClick(View v) {
        outer.host.bindDialog.dismiss();
        MainHelper.dismissLoadingDialog();
        // The tap already toggled the box before the dialog opened, so setting it to the inverse
        // of the captured state undoes that tap.
        outer.host.deviceBindCheck.setChecked(!checked);
    }
}
