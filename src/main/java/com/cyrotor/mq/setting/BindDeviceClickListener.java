/*
 * Handles a tap on the device-bind checkbox by opening a modal confirmation dialog whose title and
 * text depend on whether the box is now checked (bind) or unchecked (unbind). The state read at
 * tap time is passed to the cancel and confirm button listeners, which reach the fragment through
 * this listener's host field. The dialog builder, inflated view and built dialog are stored on the
 * fragment, so other listeners such as the dismiss-all button can close the same dialog.
 */
package com.cyrotor.mq.setting;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

class BindDeviceClickListener implements View.OnClickListener {
    /**
     * Package-visible so the cancel and confirm listeners can reach the fragment through it.
     */
    final SettingFragment host;

    BindDeviceClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("bindDeviceCheckBox", "checked = " + host.deviceBindCheck.isChecked());

        // Read once and captured, so both buttons act on the state this tap produced even if the
        // box changes while the dialog is open.
        final boolean checked = host.deviceBindCheck.isChecked();

        // The loading dialog stays up behind the confirmation; the cancel button dismisses it.
        MainHelper.showLoadingDialog();
        // Cleared before a new dialog is built so the field never keeps pointing at an older
        // dialog while this one is assembled.
        host.bindDialog = null;

        host.dialogBuilder = new AlertDialog.Builder(SettingFragment.getInstance().getContext());
        host.bindView = host.inflater.inflate(R.layout.ask_confirm_bind,null);
        TextView confirmContent = (TextView)host.bindView.findViewById(R.id.setting_ask_confirm_content);
        Button confirmBtn = (Button)host.bindView.findViewById(R.id.setting_confirm_btn);
        Button cancelBtn = (Button)host.bindView.findViewById(R.id.setting_cancel_btn);

        // A checked box means the user asked to bind, an unchecked one to unbind; only the title
        // and text differ.
        if(host.deviceBindCheck.isChecked()){
            host.dialogBuilder.setTitle(R.string.confirm_bind_title);
            confirmContent.setText(R.string.confirm_bind_content);
        }else{
            host.dialogBuilder.setTitle(R.string.confirm_unbind_title);
            confirmContent.setText(R.string.confirm_unbind_content);
        }

        cancelBtn.setOnClickListener(new BindCancelClickListener(this, checked));
        confirmBtn.setOnClickListener(new BindConfirmClickListener(this, checked));

        host.dialogBuilder.setView(host.bindView);

        host.bindDialog = host.dialogBuilder.create();
        // Not cancelable, so the dialog closes through its buttons only.
        host.bindDialog.setCancelable(false);
        host.bindDialog.setCanceledOnTouchOutside(false);
        host.bindDialog.show();
        // Sizing is applied by the fragment once the dialog is showing.
        host.resizeDialog(host.bindDialog);
    }
}
