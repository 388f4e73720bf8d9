/*
 * Runs as a bound service that, once checkAppStatus is called, polls on a worker thread every 1.5
 * seconds whether the app is in the foreground, using the status object held by CommonUtils. When
 * the app moves to the background it cancels the 108 timer and records the time. When it returns,
 * it picks a case number from the login and auto-login state and posts
 * InitUtil.handleFromBackgroundInMain and the menu check to mHandler. The loop runs until
 * onDestroy sets stoped, and clients reach the instance through MyStatusBinder.getService.
 */
package com.talrotia.library.external;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Keep;

import com.talrotia.library.android.util.AdUtil;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.components.CustomToast;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.AppStatusController;
import com.talrotia.library.mq.MenuIconManager;

public class AppStatusService extends Service{
    private ActivityManager activityManager;
    boolean haveGoneToBackground;
    long onBackgroundStartTime;
    private String packageName;
    /**
     * This is volatile so that the polling thread sees the write made in onDestroy and leaves its
     * loop.
     */
    volatile boolean stoped=false;
    private MyStatusBinder myBinder = new MyStatusBinder();
    /**
     * The handler is bound to the looper of the thread that builds the service, which is the main
     * thread for an Android service, so the runnables posted from the worker run there.
     */
    final Handler mHandler=new Handler();
    /**
     * Starts at -1 and is set on each return to the foreground: 2 when not logged in, 4 for
     * auto-login, 3 for a manual login.
     */
    int mCase=-1;
    boolean isSameDay;
    public IBinder onBind(Intent arg0) {
        return myBinder;
    }

    @Keep
    public void checkAppStatus(){
        // Each call starts its own polling thread; they all share the fields of this service.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getPackageName();
        new Thread(){
            @Override
            public void run() {
                while(!stoped){
                    try {
                        if(isAppOnForeground()){ // App is on FORE-GROUND...
                            // Acting only when haveGoneToBackground is set means this branch runs
                            // once per return to the foreground, not on every 1.5-second tick.
                            if(haveGoneToBackground){
                                haveGoneToBackground = false;
                                isSameDay = InitUtil.checkTradeDayInThread();
                                if (!CommonUtils.isLoginOn) {
                                    if (CommonUtils.getAppStatus() != null && !MainHelper.isShowingTerminalDialog()) {
                                        CommonUtils.getAppStatus().checkVersion();
                                        CommonUtils.getAppStatus().verifyCompany();
                                    }
                                    mCase = 2;
                                    InitUtil.start108Timer(InitUtil.HOUR);
                                } else {
                                    if (AuthenticationUtils.isAutoLogin()) {
                                        mCase = 4;
                                    } else {
                                        // Converts the timeout from minutes to milliseconds. For
                                        // example, a timeout of 15 gives 900000 ms, so a 16-minute
                                        // absence sets timeToLogout to true.
                                        AuthenticationUtils.timeToLogout = System.currentTimeMillis() - onBackgroundStartTime > SettingHelper.timeout * 60 * 1000;
                                        // The 108 timer is restarted only when the session has not
                                        // timed out and the quote type is DL or RT.
                                        if (!AuthenticationUtils.timeToLogout && (ConfigurationUtils.isHkQuoteTypeDL() || ConfigurationUtils.isHkQuoteTypeRT())) {
                                            InitUtil.start108Timer(InitUtil.HOUR);
                                        }
                                        mCase = 3;
                                    }
                                }


                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InitUtil.handleFromBackgroundInMain(mCase, isSameDay);
                                        checkMenuShortcutDataExist();
                                    }
                                });
                                // Full ads are requested only when the current activity's simple
                                // class name equals MainActivity, ignoring case.
                                if (CommonUtils.curActivity != null && CommonUtils.curActivity.getClass().getSimpleName().equalsIgnoreCase("MainActivity")) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AdUtil.requestFullAds(true);
                                        }
                                    });
                                }
                            }
                        } else {
                            // This runs on every background tick, not only on the transition.
                            CustomToast.clear();
                            if(!haveGoneToBackground){
                                InitUtil.cancelBmp108Timer();
                                onBackgroundStartTime = System.currentTimeMillis();
                                haveGoneToBackground = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }


    final void checkMenuShortcutDataExist() {
        // A relaunch happens if either the total menu map or the shortcut list is missing.
        if (!(MenuIconManager.hasTotalMenuMap() && MenuIconManager.hasShortCutList())) {
            AppStatusController.relaunch();
        }
    }


    public boolean isAppOnForeground() {
        // With no status object this returns false, so the loop treats the app as in the
        // background.
        if (CommonUtils.getAppStatus() != null) {
            return CommonUtils.getAppStatus().isAppOnForeground();
        }
        return false;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stoped = true;
    }

    public class MyStatusBinder extends Binder {
        @Keep
        public AppStatusService getService() {
            return AppStatusService.this;
        }
    }

}
