/*
 * Stand-in for the Google Mobile Ads listener, which is not rebuilt here: a small local
 * replacement with only the members this app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}
}
