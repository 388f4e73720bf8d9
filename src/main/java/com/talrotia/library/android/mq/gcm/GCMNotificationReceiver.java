/*
 * Routes a tap on a notification to the screen it names. The "jump2" extra goes into
 * CommonUtils.jumpToFromNotification, and reference id, title and language are stored too when it
 * is "105"; an empty target ends the work. If the app's process runs and it is on top, the jump
 * happens at once; otherwise, running or not, the launch activity is started.
 */
package com.talrotia.library.android.mq.gcm;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.external.utils.LogUtil;

public class GCMNotificationReceiver extends BroadcastReceiver {

    private final String TAG = "GCMNotificationReceiver";

    public static String ACTION_NOTIFICATION = "com.talrotia.android.mq.notification.click";

    @Override
    public void onReceive(final Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        // Only the notification-click action with extras is handled; any other broadcast is
        // ignored.
        if (intent.getAction().equals(ACTION_NOTIFICATION) && extras != null) {

            CommonUtils.jumpToFromNotification = extras.getString("jump2");
            if ("105".equals(CommonUtils.jumpToFromNotification)) {
                CommonUtils.setPushNewsRefId(extras.getString("refid"));
                CommonUtils.setPushNewsTitle(extras.getString("title"));
                CommonUtils.setPushNewsLang(extras.getString("lang"));
            }
            // The target is stored before this check, so an empty value still overwrites any
            // earlier one.
            if (TextUtils.isEmpty(CommonUtils.jumpToFromNotification)) {
                return;
            }
            boolean isRunnaingApp = NotificationUtils.isRunnaingApp((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE), context.getPackageName());
            if (isRunnaingApp) {
                if (NotificationUtils.isTopActivity()) {
                    //在前台  直接跳转;
                    LogUtil.i(TAG, "程序在前台，直接跳转  " + CommonUtils.jumpToFromNotification);
                    CommonUtils.jumpToMenuFromNotification();
                } else {
                    //没在最前台  再跳转
                    LogUtil.i(TAG, "程序在后台，先回到前台再跳转  " + CommonUtils.jumpToFromNotification);
                    CommonUtils.startLanchActivity(context);
                }
            } else {
                LogUtil.i(TAG, "程序没有打开，直接发送intent start welcome " + CommonUtils.jumpToFromNotification);
                CommonUtils.startLanchActivity(context);
            }
        }
    }
}
