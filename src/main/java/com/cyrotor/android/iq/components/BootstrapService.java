/*
 * A service that, when created, enters the foreground with an empty notification under id 1 and
 * then stops itself at once. When destroyed, it leaves the foreground and removes that
 * notification.
 */
package com.cyrotor.android.iq.components;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class BootstrapService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        //弹出一个空通知，进入前台
        startForeground(1, new Notification());
        //随即停止自身
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
