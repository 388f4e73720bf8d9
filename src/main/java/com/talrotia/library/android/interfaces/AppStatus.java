package com.talrotia.library.android.interfaces;

/**
 * App Status Interface
 */
public interface AppStatus {
	/**
	 * Check Version
	 */
	void checkVersion();
	
	/**
	 * Verify Company
	 */
	void verifyCompany();
	
	/**
	 * Exit
	 */
	void exit();
	
	/**
	 * Returns true while the app is in the foreground.
	 */
	boolean isAppOnForeground();
}
