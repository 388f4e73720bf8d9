/*
 * Checks, with TestMyApplication as the application, the services the application starts and binds
 * and what they do: the first started service and the one it starts in turn, the foreground state
 * the app status service reports once MainActivity opens, the traffic counters and their reset,
 * and the cap on AppStatusController.relaunch. connect does the binding's part itself: it creates
 * the bound service and hands its onBind result to the connection the application recorded for it.
 */
package com.cyrotor.android.iq;

import static com.cyrotor.android.AppTestSupport.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.os.Process;
import android.content.ComponentName;
import android.content.Intent;

import com.cyrotor.android.iq.components.BootstrapService;
import com.cyrotor.android.iq.components.KeepService;
import com.talrotia.library.external.AppStatusService;
import com.talrotia.library.external.TrafficStatsService;
import com.talrotia.library.mq.AppStatusController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;

/** What MyApplication starts and binds: the keep-alive service, the app status and traffic services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class BackgroundServicesTest {

    /** Connects a service that MyApplication bound, with the service's own binder, as a device does. */
    private static <T extends Service> T connect(Class<T> cls) {
        // boundIntents and connections are read as parallel lists: the intent at index i is the
        // one bound with the connection at index i.
        TestMyApplication app = (TestMyApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < app.boundIntents.size(); i++) {
            Intent intent = app.boundIntents.get(i);
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                // create runs onCreate before onBind is called, the order in which a device binds
                // a service.
                ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
                app.connections.get(i).onServiceConnected(new ComponentName(app, cls), controller.get().onBind(intent));
                return controller.get();
            }
        }
        throw new AssertionError(cls + " was not bound");
    }

    @Test
    public void theApplicationStartsTheKeepAliveService() {
        // The first service the application started; reading it removes it from Robolectric's
        // queue, so the next read gives the service started after it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KeepService.class.getName(), started.getComponent().getClassName());
        // the keep-alive service starts the bootstrap service and enters the foreground
        KeepService keep = Robolectric.buildService(KeepService.class, started).create().get();
        // This read comes after the removal above, so it finds the service started while
        // KeepService was created.
        assertEquals(BootstrapService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // True while the notification given to startForeground has not been removed by a
        // stopForeground call.
        assertTrue(shadowOf(keep).isLastForegroundNotificationAttached());
    }

    @Test
    public void appStatusFollowsTheStartedActivities() throws Exception {
        TestMyApplication app = (TestMyApplication) RuntimeEnvironment.getApplication();
        AppStatusService status = connect(AppStatusService.class);
        try {
            // Connected before any activity opens, so nothing counts as foreground yet.
            assertFalse(status.isAppOnForeground());
            // openMain runs the whole start-up and leaves MainActivity set up and resumed.
            MainActivity main = openMain().get();
            assertTrue(status.isAppOnForeground());
            assertTrue(app.startedActivityCount > 0);
        } finally {
            // Ends the service even when an assertion fails, so it does not outlive this test.
            status.onDestroy();
        }
    }

    @Test
    public void trafficCountsFeedTheDataUsagePageAndReset() throws Exception {
        connect(TrafficStatsService.class);
        // The counters are read back from a file, keyed by network type and direction.
        Map<String, Long> data = TrafficStatsService.getTrafficDataFromFile();
        assertTrue(data.containsKey("wifiSendData") && data.containsKey("mobileReceivedData"));
        // never reset yet
        assertEquals(Long.valueOf(-1), data.get("resetTime"));
        // After the reset one counter is checked to read 0, and resetTime is checked to hold a
        // positive value.
        TrafficStatsService.resetTrafficData();
        data = TrafficStatsService.getTrafficDataFromFile();
        assertEquals(Long.valueOf(0), data.get("wifiSendData"));
        assertTrue(data.get("resetTime") > 0);
    }

    @Test
    public void aBrokenMenuRelaunchesTheAppThreeTimesAtMost() {
        TestMyApplication app = (TestMyApplication) RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With no stored count, the relaunch schedules an alarm and kills the process;
        // ShadowProcess records the kill instead of ending the JVM.
        AppStatusController.relaunch();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // after three relaunches in a row it only exits
        app.getSharedPreferences("PrefAll", Context.MODE_PRIVATE).edit().putInt("relaunchCount", 3).commit();
        // The earlier alarm is still scheduled, so the count is taken first, and an equal count
        // afterwards shows that no new alarm was added; commit writes the preference at once, so
        // relaunch reads 3.
        int scheduled = shadowOf(alarms).getScheduledAlarms().size();
        AppStatusController.relaunch();
        assertEquals(scheduled, shadowOf(alarms).getScheduledAlarms().size());
        // Reaching the cap sets the stored count back to 0.
        assertEquals(0, app.getSharedPreferences("PrefAll", Context.MODE_PRIVATE).getInt("relaunchCount", -1));
    }
}
