/*
 * Stand-in for the Google Mobile Ads publisher ad view, which is not rebuilt here: an empty
 * view that loads no ad; only the members this app calls.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends View {
	private AdListener adListener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
