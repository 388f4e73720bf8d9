/*
 * Keeps running per-app byte counts for traffic sent and received, split into Wi-Fi and mobile
 * buckets, in the setup SharedPreferences. The class initializer stores the app's current
 * TrafficStats send and receive counters as a baseline. Each later handleDataUsage call takes the
 * growth since that baseline, adds it to the bucket for the given network type and moves the
 * baseline forward. calculateTrafficData drives those calls from a Timer using the active network
 * type, resetTrafficData zeroes the buckets and takes a new baseline, and getTrafficDataFromFile
 * reads the buckets back. All of this state lives in static fields and preferences, so every
 * service instance shares it.
 */
package com.talrotia.library.external;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Keep;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class TrafficStatsService extends Service {

	/**
	 * System connectivity service, resolved once from the global context when the class loads; the
	 * timer task asks it for the active network each run.
	 */
	static ConnectivityManager connectMgr = (ConnectivityManager) CommonUtils.globalContext
			.getSystemService(Context.CONNECTIVITY_SERVICE);
	private MyTrafficBinder myBinder = new MyTrafficBinder();
	/**
	 * Timer interval in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
	 */
	private static final long PERIOD = 5 * 60 * 1000;
	private static final String TAG = "TrafficStatsService";
	private Timer timer;
	/**
	 * Uid whose traffic is counted; getUid gives -1 when the package lookup fails. It must stay
	 * above the static block, because static initializers run in text order and the block reads
	 * it.
	 */
	private static int appUid = getUid(CommonUtils.globalContext);
	private static SharedPreferences setupPref = SettingHelper
			.getSetupPref();

	/**
	 * Network type from the previous handleDataUsage call, reused by the no-argument overload. It
	 * is -1 until a type is passed, and -1 matches neither Wi-Fi nor mobile, so only the history
	 * totals move.
	 */
	private static int preNetworkType = -1;

	static {

		// Baseline taken at class load: the history totals become the live counters, so traffic
		// from before this point never reaches a bucket.
		Editor edit = setupPref.edit();
		edit.putLong("historyTotalSendData",
				TrafficStats.getUidTxBytes(appUid));
		edit.putLong("historyTotalReceivedData",
				TrafficStats.getUidRxBytes(appUid));
		edit.apply();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Keep
	public class MyTrafficBinder extends Binder {
		public TrafficStatsService getService() {
			return TrafficStatsService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		};
	};

	@Keep
	public void calculateTrafficData() {

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				if (connectMgr.getActiveNetworkInfo() != null)
					handleDataUsage(connectMgr.getActiveNetworkInfo().getType());
				else
					LogUtil.d(TAG, "no network");
			}
		}, 0, PERIOD);
	}

	/**
	 * Reads the uid from this package's ApplicationInfo; a NameNotFoundException yields -1.
	 */
	private static int getUid(Context context) {
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			return ai.uid;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	@Keep
	public synchronized static void handleDataUsage() {
		handleDataUsage(preNetworkType);
	}

    /**
     * Synchronized on the class, so it cannot interleave with itself or with resetTrafficData. The
     * delta is the live counter minus the stored history total, and the new history total is the
     * old one plus that delta, which equals the live counter. Example: stored 1000 and counter
     * 1500, so 500 bytes go to the bucket and 1500 is stored. Types other than Wi-Fi and mobile
     * move the baseline without crediting any bucket, so those bytes are not counted anywhere.
     */
    public synchronized static void handleDataUsage(int NetWorkType) {
        preNetworkType = NetWorkType;

        if (setupPref == null) {
            setupPref = SettingHelper.getSetupPref();
        }

        Editor edit = setupPref.edit();

        long lastTotalSend = setupPref.getLong("historyTotalSendData", 0);
        long currSendData = TrafficStats.getUidTxBytes(appUid) - lastTotalSend;
        edit.putLong("historyTotalSendData",
                lastTotalSend + (currSendData));

        long lastTotalReceived = setupPref.getLong(
                "historyTotalReceivedData", 0);
        long currReceivedData = TrafficStats.getUidRxBytes(appUid)
                - lastTotalReceived;
        edit.putLong("historyTotalReceivedData", lastTotalReceived
                + (currReceivedData));

        if (preNetworkType == ConnectivityManager.TYPE_WIFI) {
            long lastWifiSendData = setupPref.getLong("wifiSendData", 0);
            edit.putLong("wifiSendData",
                    lastWifiSendData + (currSendData));

            long lastWifiReceivedData = setupPref.getLong(
                    "wifiReceivedData", 0);
            edit.putLong("wifiReceivedData", lastWifiReceivedData
                    + (currReceivedData));
        } else if (preNetworkType == ConnectivityManager.TYPE_MOBILE) {
            long lastMobileSendData = setupPref.getLong("mobileSendData",
                    0);
            edit.putLong("mobileSendData", lastMobileSendData
                    + (currSendData));

            long lastMobileReceivedData = setupPref.getLong(
                    "mobileReceivedData", 0);
            edit.putLong("mobileReceivedData", lastMobileReceivedData
                    + (currReceivedData));
        }
        // commit writes synchronously before returning, so a read right after sees the new totals.
        edit.commit();

	}

	@Keep
	public static HashMap<String, Long> getTrafficDataFromFile() {
		HashMap<String, Long> map = new HashMap<String, Long>();

		if (setupPref == null) {
			setupPref = SettingHelper.getSetupPref();
		}

		long wifiSendData = setupPref.getLong("wifiSendData", 0);
		long wifiReceivedData = setupPref.getLong("wifiReceivedData", 0);
		long mobileSendData = setupPref.getLong("mobileSendData", 0);
		long mobileReceivedData = setupPref.getLong("mobileReceivedData", 0);
		long resetTime = setupPref.getLong("resetTime", -1);

		map.put("wifiSendData", Long.valueOf(wifiSendData));
		map.put("wifiReceivedData", Long.valueOf(wifiReceivedData));
		map.put("mobileSendData", Long.valueOf(mobileSendData));
		map.put("mobileReceivedData", Long.valueOf(mobileReceivedData));

		map.put("resetTime", Long.valueOf(resetTime));

		return map;
	}

	@Keep
	public synchronized static void resetTrafficData() {

		if (setupPref == null) {
			setupPref = SettingHelper.getSetupPref();
		}

		Editor edit = setupPref.edit();
		edit.putLong("wifiSendData", 0);
		edit.putLong("wifiReceivedData", 0);
		edit.putLong("mobileSendData", 0);
		edit.putLong("mobileReceivedData", 0);
		edit.putLong("historyTotalSendData", TrafficStats.getUidTxBytes(appUid));
		edit.putLong("historyTotalReceivedData", TrafficStats.getUidRxBytes(appUid));

		edit.putLong("resetTime", System.currentTimeMillis());

		edit.commit();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the timer only exists once calculateTrafficData() has been called
		if (timer != null) {
			// Cancelling stops the repeating task; otherwise the timer thread would keep writing
			// preferences after the service is destroyed.
			timer.cancel();
		}
		timer = null;
	}

}
