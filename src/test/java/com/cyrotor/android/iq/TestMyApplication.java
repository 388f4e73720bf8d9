package com.cyrotor.android.iq;

import android.content.Intent;
import android.content.ServiceConnection;

import com.cyrotor.android.AppTestSupport;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * MyApplication for Robolectric. Robolectric connects a bound service at once with a null
 * binder, where a device hands the service's own binder over later; so here binding only records
 * the request, and a test that needs a service connects it itself (see {@link #connections}).
 * After each test it ends the MainActivity that the test opened.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
    public final List<Intent> boundIntents = new ArrayList<Intent>();
    public final List<ServiceConnection> connections = new ArrayList<ServiceConnection>();

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        boundIntents.add(service);
        connections.add(conn);
        return true;
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppTestSupport.endMain();
    }
}
