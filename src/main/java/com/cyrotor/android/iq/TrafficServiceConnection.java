/*
 * Service connection that waits for the binder of the bound service. It casts the binder to
 * TrafficStatsService's binder type, gets the service instance and asks it to calculate traffic
 * data. Disconnection is ignored.
 */
package com.cyrotor.android.iq;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talrotia.library.external.TrafficStatsService;

class TrafficServiceConnection implements ServiceConnection {
    final MyApplication application;

    TrafficServiceConnection(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        TrafficStatsService.MyTrafficBinder binder = (TrafficStatsService.MyTrafficBinder) service;
        TrafficStatsService serviceRef = binder.getService();
        serviceRef.calculateTrafficData();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

    }
}
