/*
 * Stand-in for the Firebase Cloud Messaging service, which is not rebuilt here: a started
 * Service that turns the string extras of its Intent (sender in "from", notification in
 * "gcm.notification.title"/"gcm.notification.body") into a RemoteMessage and hands it to
 * onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
	private static final String NOTIFICATION_PREFIX = "gcm.notification.";

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null) {
			Map<String, String> data = new HashMap<String, String>();
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				if (value instanceof String && !"from".equals(key) && !key.startsWith(NOTIFICATION_PREFIX)) {
					data.put(key, (String) value);
				}
			}
			RemoteMessage.Notification notification = null;
			if (extras.containsKey(NOTIFICATION_PREFIX + "body")) {
				notification = new RemoteMessage.Notification(extras.getString(NOTIFICATION_PREFIX + "title"),
						extras.getString(NOTIFICATION_PREFIX + "body"), extras.getString(NOTIFICATION_PREFIX + "icon"),
						extras.getString(NOTIFICATION_PREFIX + "sound"));
			}
			onMessageReceived(new RemoteMessage(extras.getString("from"), data, notification));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
