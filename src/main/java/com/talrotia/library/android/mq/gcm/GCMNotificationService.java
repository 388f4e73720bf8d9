/*
 * Does the same click routing as the broadcast receiver, as an IntentService whose onHandleIntent
 * runs on a background thread. Extras go to NotificationUtils.handleFCMBundle, then
 * CommonUtils.jumpToFromNotification decides: empty stops, an app on top jumps through the
 * main-thread handler, and any other case starts the launch activity.
 */
package com.talrotia.library.android.mq.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.external.utils.LogUtil;

public class GCMNotificationService extends IntentService {
    private static final String TAG = "GCMNotificationReceiver";

    public static String ACTION_NOTIFICATION = "com.talrotia.android.mq.notification.click";

    public GCMNotificationService() {
        super(TAG);
    }

    /**
     * Created when the service object is constructed, on the main thread, so posted Runnables run
     * there and not on the onHandleIntent worker thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onHandleIntent(Intent intent) {
        // A service can be handed a null intent on restart, so such a call does nothing.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (intent.getAction().equals(ACTION_NOTIFICATION) && extras != null) {
            NotificationUtils.handleFCMBundle(extras);
            if (TextUtils.isEmpty(CommonUtils.jumpToFromNotification)) {
                return;
            }
            boolean isRunnaingApp = NotificationUtils.isRunnaingApp((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE), getPackageName());
            if (isRunnaingApp) {
                if (NotificationUtils.isTopActivity()) {
                    //在前台  直接跳转;
                    LogUtil.i(TAG, "程序在前台，直接跳转  " + CommonUtils.jumpToFromNotification);

                    // The jump touches the UI, so it is posted to the main thread instead of run
                    // on this worker thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.jumpToMenuFromNotification();
                        }
                    });
                } else {
                    //没在最前台  再跳转
                    LogUtil.i(TAG, "程序在后台，先回到前台再跳转  " + CommonUtils.jumpToFromNotification);
                    CommonUtils.startLanchActivity(this);
                }
            } else {
                LogUtil.i(TAG, "程序没有打开，直接发送intent start welcome " + CommonUtils.jumpToFromNotification);
                CommonUtils.startLanchActivity(this);
            }
        }
    }


}
