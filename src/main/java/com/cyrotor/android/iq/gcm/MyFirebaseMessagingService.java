package com.cyrotor.android.iq.gcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Turns each incoming FCM message into a flat string Bundle and hands it to
 * MainHelper.handleMessage.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

private static final String TAG = "MyFirebaseMsgService";

	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		LogUtil.d(TAG, "From: " + remoteMessage.getFrom());

		Bundle bundle = new Bundle();

		// copy the data payload into the bundle
		Map<String,String> data = remoteMessage.getData();
		if(data.size()>0) {
			LogUtil.d(TAG, "Message data payload: " + remoteMessage.getData());

			for (Map.Entry<String, String> iter : data.entrySet()) {
				bundle.putString(iter.getKey(), iter.getValue());
				LogUtil.d(TAG, "Message data  " +iter.getKey()+":"+iter.getValue());
			}

		}

		// fall back to the notification body when the data has no message
		RemoteMessage.Notification notification = remoteMessage.getNotification();
		if (notification != null) {
			LogUtil.d(TAG, "Message Notification payload: " +notification.getTitle()+","+notification.getBody()+","+notification.getIcon()+","+notification.getSound());
			// A non-empty "message" from the data payload wins; the notification body only fills
			// it when that key is absent or empty.
			String msg = bundle.getString("message");
			if(TextUtils.isEmpty(msg)){
				bundle.putString("message", notification.getBody());
			}

		}

		// Icon and app name are added after the payload copy, so they override data keys with the
		// same names.
		bundle.putInt("my_fcm_icon", R.drawable.cyrotor_push_icon);
		bundle.putString("app_name", getResources().getString(R.string.app_name));
		MainHelper.handleMessage(this,bundle);

	}


}
