/*
 * A bindable service that starts BootstrapService when it is created. It then enters the
 * foreground with an empty notification under id 1, the same id BootstrapService uses. When the
 * app's task is removed, it tells the application.
 */
package com.cyrotor.android.iq.components;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyrotor.android.iq.MyApplication;

public class KeepService extends Service {

    /**
     * Every bind returns this same binder, which holds a reference back to this service.
     */
    private ServiceBinder binder = new ServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //开一个后台服务
        startService(new Intent(this, BootstrapService.class));
        //弹出一个空通知，进入前台
        startForeground(1, new Notification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    //应用被从最近任务列表移走时调用
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // The application is cast to MyApplication, so the app's Application class must be that
        // type.
        if (getApplication() != null)
            ((MyApplication) getApplication()).onAppTaskRemoved();

    }
}
