package com.talrotia.library.android.util;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Builds the ad views of the news and quote pages. Ads come from the stand-in ad view, which
 * loads none: each view tells its listener at once that no ad was loaded, so the callers hide
 * the place kept for it.
 */
public class AdUtil {

	/** Error code of an ad request that was answered with no ad. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private static PublisherAdView createAdView(AdListener listener) {
		PublisherAdView adView = new PublisherAdView(CommonUtils.curActivity);
		adView.setAdListener(listener);
		if (listener != null) {
			listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
		return adView;
	}

	public static PublisherAdView requestNewsDoubleAds(AdListener listener) {
		return createAdView(listener);
	}

	public static PublisherAdView requestNewsLREFAds(AdListener listener) {
		return createAdView(listener);
	}

	public static PublisherAdView requestDoubleAds(String section, String subSection, String pageName, AdListener listener) {
		return createAdView(listener);
	}

	public static PublisherAdView requestSingleAds(String quote, String pageName, AdListener listener) {
		return createAdView(listener);
	}

	/**
	 * The full-screen ad: the stand-in has none to show.
	 */
	public static void requestFullAds(boolean isQuoteAds) {
	}
}
