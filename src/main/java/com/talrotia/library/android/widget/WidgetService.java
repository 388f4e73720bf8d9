package com.talrotia.library.android.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the widgets' click intents. It hands each click on, as a broadcast with the same
 * action and extras, to the provider of the widget size named at the end of the action (".2x1",
 * ".4x1", ".4x2", ".4x3"): the light one when it is placed, else the dark one.
 */
public class WidgetService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null) {
			Class<?> provider = getProvider(intent.getAction());
			if (provider != null) {
				Intent broadcast = new Intent(intent);
				broadcast.setComponent(new ComponentName(this, provider));
				sendBroadcast(broadcast);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private Class<?> getProvider(String action) {
		Class<?> light;
		Class<?> dark;
		if (action.endsWith(".2x1")) {
			light = Widget2x1Provider.class;
			dark = Widget2x1ProviderDark.class;
		} else if (action.endsWith(".4x1")) {
			light = Widget4x1Provider.class;
			dark = Widget4x1ProviderDark.class;
		} else if (action.endsWith(".4x2")) {
			light = Widget4x2Provider.class;
			dark = Widget4x2ProviderDark.class;
		} else if (action.endsWith(".4x3")) {
			light = Widget4x3Provider.class;
			dark = Widget4x3ProviderDark.class;
		} else {
			return null;
		}
		int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, light));
		return ids != null && ids.length > 0 ? light : dark;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
