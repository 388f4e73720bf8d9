package com.cyrotor.android.iq;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.components.KeepService;
import com.cyrotor.android.iq.login.VersionChecker;
import com.talrotia.library.android.interfaces.AppStatus;
import com.talrotia.library.external.AppStatusService;
import com.talrotia.library.external.MyActivityManager;
import com.talrotia.library.external.TrafficStatsService;
import com.talrotia.library.external.utils.MainHelper;

/**
 * The app process: sets up the library, tracks the started activities and binds the app status
 * and traffic services.
 */
public class MyApplication extends Application implements AppStatus {
    /** Set by the exit buttons; the next destroyed activity then exits the app. */
    public static boolean exitRequested;
    /** Started minus stopped activities: above zero while the app is in the foreground. */
    int startedActivityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // First, because the library's settings read the global context as they load.
        MainHelper.initApplication(this, this, getString(R.string.app_name));
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        bindService(new Intent(this, AppStatusService.class), new AppStatusServiceConnection(this),
                Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, TrafficStatsService.class), new TrafficServiceConnection(this),
                Context.BIND_AUTO_CREATE);
        try {
            startService(new Intent(this, KeepService.class));
        } catch (IllegalStateException e) {
            // not allowed while the process was started in the background
            e.printStackTrace();
        }
    }

    /**
     * Finishes every activity and ends the process.
     */
    void exitApp() {
        MyActivityManager.getInstance().exit();
        stopService(new Intent(this, KeepService.class));
        Process.killProcess(Process.myPid());
    }

    /**
     * The app was swiped out of the recent tasks.
     */
    public void onAppTaskRemoved() {
        exitApp();
    }

    @Override
    public void checkVersion() {
        VersionChecker.checkVersion();
    }

    @Override
    public void verifyCompany() {
        MainHelper.requestVerifyCompany();
    }

    @Override
    public void exit() {
        exitApp();
    }

    @Override
    public boolean isAppOnForeground() {
        return startedActivityCount > 0;
    }
}
