/*
 * Activity lifecycle callbacks for the application. Each created activity is recorded with
 * MyActivityManager and removed when destroyed, and device parameters are refreshed on create and
 * start. Starts and stops adjust the application's started-activity count. When an activity is
 * destroyed while an exit is requested, the application's exit routine runs and the request flag
 * is cleared.
 */
package com.cyrotor.android.iq;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talrotia.library.external.MyActivityManager;
import com.talrotia.library.external.utils.MainHelper;

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    final MyApplication application;

    ActivityLifecycleTracker(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MyActivityManager.getInstance().pushActivity(activity);
        MainHelper.initDeviceParams(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MainHelper.initDeviceParams(activity);
        // Paired with the decrement in onActivityStopped, so a value above zero means some
        // activity is between start and stop.
        application.startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        application.startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MyActivityManager.getInstance().popActivity(activity);
        if (MyApplication.exitRequested) {
            application.exitApp();
            // Cleared after exiting so later destroyed activities do not exit again;
            // FinishActivityClickListener sets this flag before finishing an activity.
            MyApplication.exitRequested = false;
        }
    }
}
