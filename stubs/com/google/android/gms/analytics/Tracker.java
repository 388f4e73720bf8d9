/*
 * Stand-in for the Google Analytics tracker, which is not rebuilt here: it keeps the hits it
 * is sent in memory (none while opted out); only the members this app calls.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	public static final List<Map<String, String>> SENT = new ArrayList<Map<String, String>>();
	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String screenName;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		if (analytics.getAppOptOut()) {
			return;
		}
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("tid", trackingId);
		if (screenName != null) {
			hit.put("cd", screenName);
		}
		synchronized (SENT) {
			SENT.add(hit);
		}
	}
}
