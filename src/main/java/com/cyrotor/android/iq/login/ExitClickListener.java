package com.cyrotor.android.iq.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyrotor.android.iq.MyApplication;
import com.talrotia.library.android.mq.ChartActivity;
import com.talrotia.library.external.utils.AuxiliaryUtil;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ExitClickListener(Activity p1) {
        super();
        activity = p1;
    }

    public void onClick(DialogInterface p2, int p3) {
        if (activity instanceof ChartActivity) {
            activity.finish();
        }
        MyApplication.exitRequested = true;
        if (AuxiliaryUtil.getMainActivity() != null) {
            AuxiliaryUtil.getMainActivity().finish();
        }
    }
}
