/*
 * Button handler that closes the app. It finishes the given activity if it is a ChartActivity,
 * sets MyApplication.exitRequested, and then finishes the main activity when AuxiliaryUtil has
 * one.
 */
package com.cyrotor.android.iq.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyrotor.android.iq.MyApplication;
import com.talrotia.library.android.mq.ChartActivity;
import com.talrotia.library.external.utils.AuxiliaryUtil;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ExitClickListener(Activity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity instanceof ChartActivity) {
            activity.finish();
        }
        MyApplication.exitRequested = true;
        if (AuxiliaryUtil.getMainActivity() != null) {
            AuxiliaryUtil.getMainActivity().finish();
        }
    }
}
