/*
 * Drives push handling through services and receivers built by Robolectric instead of real
 * delivery. A message intent to MyFirebaseMessagingService ends as a posted notification, and a
 * token refresh ends in NotificationUtils.regId, in PrefAll and, for a logged-in user, in the
 * server's device record. Other tests cover the badge counter, a tap on a notification,
 * ServerUtilities' register and unregister results, and topics subscribed again after a package
 * replace. Each test first starts standin.Servers and then calls AppTestSupport.newProcess, so the
 * servers are up before any registration is sent.
 */
package com.cyrotor.android.iq.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyrotor.android.AppTestSupport;
import com.cyrotor.android.iq.TestMyApplication;
import com.cyrotor.android.iq.Welcome;
import com.talrotia.library.android.mq.gcm.AppUpdateBroadcastReciever;
import com.talrotia.library.android.mq.gcm.FireBaseNotificationReceiver;
import com.talrotia.library.android.mq.gcm.ServerUtilities;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.android.mq.gcm.GCMNotificationService;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.SettingHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talrotia.library.android.util.NotificationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.routes.ShellRoutes;

/** Push through the Firebase stand-ins: a message becomes a notification, a new token is registered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class PushTest {

    @Before
    public void servers() throws Exception {
        standin.Servers.start();
        AppTestSupport.newProcess();
    }

    @Test
    public void aMessageBecomesANotification() {
        Application app = RuntimeEnvironment.getApplication();
        // The gcm.notification.title and gcm.notification.body extras carry the notification part
        // of the message, beside the data keys from and typeId.
        Intent push = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("from", "/topics/001_tc")
                .putExtra("typeId", "001")
                .putExtra("gcm.notification.title", "Market news")
                .putExtra("gcm.notification.body", "Index closes higher");
        // create then startCommand hands the intent to the service as a started service would
        // receive it; no delivery happens without startCommand.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for one message.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void anEmptyDataMessageFallsBackToTheNotificationBody() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("message", "")
                .putExtra("gcm.notification.body", "Body text");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Body text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aRefreshedTokenIsRegisteredAndTheTopicsSubscribed() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent(app, MyFirebaseInstanceIDService.class))
                .create().startCommand(0, 1);
        // The token the Firebase instance reports becomes the app's registration id.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), NotificationUtils.regId);
        // kept for the next start
        assertTrue(app.getSharedPreferences("PrefAll", Context.MODE_PRIVATE).getAll()
                .containsValue(NotificationUtils.regId));
    }

    @Test
    public void aTapOnTheNotificationOpensTheAppAtItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The tap arrives as GCMNotificationService's own action with the page's typeId and the
        // message, as the notification would send it.
        Intent tap = new Intent(app, GCMNotificationService.class).setAction(GCMNotificationService.ACTION_NOTIFICATION)
                .putExtra("typeId", "002").putExtra("message", "IPO subscription closes today");
        Robolectric.buildService(GCMNotificationService.class, tap).create().startCommand(0, 1);
        Intent started = AppTestSupport.nextStartedActivity();
        // the app is not running: the launcher starts, and the IPO page (002) is where it goes
        assertEquals(Welcome.class.getName(), started.getComponent().getClassName());
        // The page to open is kept in the static CommonUtils.jumpToFromNotification for the
        // launcher to act on after start.
        assertEquals("002", CommonUtils.jumpToFromNotification);
    }

    @Test
    public void eachPushRaisesTheBadgeCount() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh receiver for each broadcast: the count lives in the setup preferences under
        // GCM_NUM, so it adds up across instances, 0 to 1 to 2.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "x");
        new FireBaseNotificationReceiver().onReceive(app, push);
        new FireBaseNotificationReceiver().onReceive(app, push);
        assertEquals(2, SettingHelper.getSetupPref().getInt("GCM_NUM", 0));
        // a broadcast without extras is not a push
        new FireBaseNotificationReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE"));
        // Still 2 after the extra-less broadcast: that one does not count.
        assertEquals(2, SettingHelper.getSetupPref().getInt("GCM_NUM", 0));
    }

    @Test
    public void aLoggedInUsersNewTokenIsRegisteredForPriceAlertsAndTheOldIdDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences prefs = app.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
        // commit writes at once, so the old id is present before the service runs.
        prefs.edit().putString(APIConstants.PREF_REGISTID, "old-id").commit();
        // isLoginOn is static and shared by all tests, so the finally block always sets it back.
        CommonUtils.isLoginOn = true;
        try {
            Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent(app, MyFirebaseInstanceIDService.class))
                    .create().startCommand(0, 1);
            final String token = FirebaseInstanceId.getInstance().getToken();
            AppTestSupport.await(() -> {
                // Polls the server's device record for this app's pid and the new token until key
                // 101 is on and the old id is gone from the preferences; both must hold together.
                Map<String, String> device = ShellRoutes.pushDevice(NotificationUtils.getGcm_pid(), token);
                return device != null && "on".equals(device.get("101")) && !prefs.contains(APIConstants.PREF_REGISTID);
            }, 10_000);
        } finally {
            CommonUtils.isLoginOn = false;
        }
    }

    @Test
    public void theRegistrationResultIsTheServersResultCode() throws Exception {
        // A one-element array lets the callbacks write the result; null means no answer yet, which
        // is what the awaits wait on.
        final Boolean[] result = new Boolean[1];
        // message types switched off, in the caller's language
        ServerUtilities.unregister(ok -> result[0] = ok, "tok-1", "eng", "101", "103");
        AppTestSupport.await(() -> result[0] != null, 10_000);
        assertTrue(result[0]);
        // The server stored the switched-off type and the language for tok-1; the record is
        // fetched again for each check.
        assertEquals("off", ShellRoutes.pushDevice(NotificationUtils.getGcm_pid(), "tok-1").get("103"));
        assertEquals("eng", ShellRoutes.pushDevice(NotificationUtils.getGcm_pid(), "tok-1").get("lang"));
        // no token: the server refuses it
        result[0] = null;
        // An empty token is sent anyway, and the server's refusal reaches the callback as false.
        ServerUtilities.register(ok -> result[0] = ok, "", "101");
        AppTestSupport.await(() -> result[0] != null, 10_000);
        assertFalse(result[0]);
        // a reply that is no JSON counts as failed
        new ServerUtilities.MyGCMListener() {
            @Override
            public void handleResult(boolean ok) {
                result[0] = ok;
            }
        }.onResponse("<html>busy</html>");
        assertFalse(result[0]);
    }

    @Test
    public void anUpgradeSubscribesTheChosenNoticesAgainInTheCurrentLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        // Every topic is dropped first, so the await below sees only topics the upgrade
        // subscribed.
        for (String t : fm.getTopics()) fm.unsubscribeFromTopic(t);
        // Both notice flags are static; they are saved here and restored in finally so other tests
        // see their own values.
        boolean mkt = SettingHelper.mkt_notice, ipo = SettingHelper.ipo_notice;
        SettingHelper.mkt_notice = true;
        SettingHelper.ipo_notice = false;
        try {
            // another broadcast: nothing
            new AppUpdateBroadcastReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            new AppUpdateBroadcastReciever().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
            // Subscribing may finish later, so topics are awaited. With mkt_notice on and
            // ipo_notice off, the 001 topic in the current language must be there and the 002 one
            // must not.
            AppTestSupport.await(() -> !fm.getTopics().isEmpty(), 10_000);
            assertTrue(fm.getTopics().contains("001_" + SettingHelper.getLang()));
            assertFalse(fm.getTopics().contains("002_" + SettingHelper.getLang()));
        } finally {
            SettingHelper.mkt_notice = mkt;
            SettingHelper.ipo_notice = ipo;
        }
    }
}
