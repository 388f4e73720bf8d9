/*
 * Restarts the app by scheduling its launch activity through AlarmManager and then exiting, with a
 * stored counter that limits repeated restarts.
 */
package com.talrotia.library.mq;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talrotia.library.android.interfaces.AppStatus;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.LogUtil;

public class AppStatusController {
    private static final String TAG = "AppStatusController";

    /**APP 重启 **/
    public static void relaunch() {
        Context context = CommonUtils.globalContext;
        AppStatus appStatus = CommonUtils.getAppStatus();
        SharedPreferences pref = context.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        int launchCount = pref.getInt("relaunchCount", 0);
        LogUtil.e(TAG, "AppRestartProcessor relaunch count=" + launchCount);
        // Stored counts 0, 1 and 2 lead to a restart and are incremented, so a fourth call in a
        // row finds 3, resets the count to 0 and only exits.
        if (launchCount > 2) {
            pref.edit().putInt("relaunchCount", 0).commit();
            if (appStatus != null) {
                appStatus.exit();
            }
        } else {
            // commit() writes synchronously, so the new count is stored before exit() runs.
            pref.edit().putInt("relaunchCount", ++launchCount).commit();
            Intent intent = new Intent();
            intent.setClassName(context, CommonUtils.getLaunchActivityName());
            // A random request code from 0 to 1000 is used for each PendingIntent, and the RTC
            // alarm is set 100 ms after the current time.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) Math.round(Math.random() * 1000), intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
            if (appStatus != null) {
                appStatus.exit();
            }
        }
    }
}
