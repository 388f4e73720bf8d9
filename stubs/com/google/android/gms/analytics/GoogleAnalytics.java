/*
 * Stand-in for Google Analytics, which is not rebuilt here: hits stay on the device (see
 * Tracker); only the members this app calls.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Logger logger = new Logger();
	private boolean appOptOut;
	private boolean dryRun;
	private int localDispatchPeriod;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	public void setLocalDispatchPeriod(int seconds) {
		localDispatchPeriod = seconds;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
	}

	public boolean getAppOptOut() {
		return appOptOut;
	}

	public Logger getLogger() {
		return logger;
	}

	public static class Logger {
		private int logLevel;

		public void setLogLevel(int level) {
			logLevel = level;
		}
	}
}
