package com.talrotia.library.android.interfaces;

/**
 * Result of a portfolio request; the codes are WatchListUtil's.
 */
public interface PortfolioCallback {
	void showMessage(int resultCode);
}
