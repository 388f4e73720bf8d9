/*
 * After the app itself is updated, re-creates its notification subscriptions: those for the
 * current language setting are dropped and all are subscribed again, on a new thread rather than
 * the main thread where onReceive runs.
 */
package com.talrotia.library.android.mq.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.external.utils.SettingHelper;

public class AppUpdateBroadcastReciever extends BroadcastReceiver{
    
    public AppUpdateBroadcastReciever() {
    }
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
			// A null action becomes "", so the comparison cannot throw.
			final String action = (intent.getAction() == null ? "" : intent.getAction());
			if (action.equals("android.intent.action.MY_PACKAGE_REPLACED")) {
				Thread thread = new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							NotificationUtils.unSubscribeAll(SettingHelper.getLang());
							NotificationUtils.initSubscribeAll();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}
		}
    }

}
