/*
 * Service connection that waits for the binder of the bound service. It casts the binder to
 * AppStatusService's binder type, gets the service instance and asks it to check the app status.
 * Disconnection is ignored.
 */
package com.cyrotor.android.iq;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talrotia.library.external.AppStatusService;

class AppStatusServiceConnection implements ServiceConnection {
    final MyApplication application;

    AppStatusServiceConnection(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        AppStatusService.MyStatusBinder binder = (AppStatusService.MyStatusBinder) service;
        AppStatusService serviceRef = binder.getService();
        serviceRef.checkAppStatus();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

    }
}
