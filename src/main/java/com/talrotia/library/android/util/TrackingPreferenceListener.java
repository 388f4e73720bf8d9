package com.talrotia.library.android.util;

import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Reacts only to "trackingPreference"; a missing value means opt-out false.
 */
final class TrackingPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener{
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		// Check if the tracking preference is the one that changed
		if ("trackingPreference".equals(key)) {

			    // Get the new opt-out value for analytics
			    boolean optOut = sharedPreferences.getBoolean(
			      key,
			      false
			    );

			    // Apply the new opt-out setting
			   GoogleAnalytics.getInstance(CommonUtils.globalContext).setAppOptOut(optOut);
			  }
		
	}

}
