/*
 * Dialog button handler that marks an app exit as requested and finishes the given activity;
 * ActivityLifecycleTracker then exits the application once that activity is destroyed.
 */
package com.cyrotor.android.iq;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    final Activity activity;

    FinishActivityClickListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        try {
            // Set before finish so the flag is already true when onActivityDestroyed runs.
            MyApplication.exitRequested = true;
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
