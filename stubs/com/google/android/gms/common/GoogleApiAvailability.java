/*
 * Stand-in for Google Play services availability, which is not rebuilt here: reports the
 * services as available (0); only the members this app calls.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
