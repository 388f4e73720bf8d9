/*
 * Counts incoming push broadcasts and shows the count on a badge. Each broadcast with extras
 * raises a counter kept in the setup preferences, copies it into NotificationUtils.alertNum, and
 * posts a badge update to the main looper.
 */
package com.talrotia.library.android.mq.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.external.utils.SettingHelper;

@Keep
public class FireBaseNotificationReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                SharedPreferences settings = SettingHelper.getSetupPref();
                int num = settings.getInt("GCM_NUM", 0);
                num++;

                // Wraps past one million back to 1: a stored 1000000 becomes 1000001 here and is
                // saved as 1.
                if (num > 1000000) {
                    num = 1;
                }

                NotificationUtils.alertNum = num;

                settings.edit().putInt("GCM_NUM", num).apply();

                // View changes must run on the main thread, so the badge text is set, or the tip
                // view first created, in a Runnable posted there.
                Handler mMainThreadHandler = new Handler(CommonUtils.globalContext.getMainLooper());
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NotificationUtils.mBadgeView != null) {
                            NotificationUtils.mBadgeView.setText(NotificationUtils.alertNum + "");
                        } else {
                            NotificationUtils.createTipView(NotificationUtils.alertNum, CommonUtils.globalContext, NotificationUtils.mAlertView);
                        }
                    }
                });
            }
        }
    }
}
