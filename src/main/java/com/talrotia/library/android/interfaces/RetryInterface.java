package com.talrotia.library.android.interfaces;

/**
 * Shows and hides the retry bar of the current activity.
 */
public interface RetryInterface {
	void retry();

	void retryFinish();

	/**
	 * Sets the bottom margin of the retry bar.
	 */
	void setMargin(int margin);
}
