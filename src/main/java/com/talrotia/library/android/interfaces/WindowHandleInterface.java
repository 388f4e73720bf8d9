package com.talrotia.library.android.interfaces;

import android.content.Context;

/**
 * Opens the host app's login/logout and exit popups.
 */
public interface WindowHandleInterface {
	void showLoginOrLogoutPop(Context context);

	void dismissLoginOrLogoutPop();

	boolean isWindowShowing();

	void showExitPop();
}
