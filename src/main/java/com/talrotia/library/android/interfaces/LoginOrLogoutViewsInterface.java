package com.talrotia.library.android.interfaces;

import android.content.Context;

/**
 * Login dialog callbacks driven by the login requests.
 */
public interface LoginOrLogoutViewsInterface {
	void saveUserInfo(Context context);

	void dismiss();

	void enableWhenLoginFailed(int errorCode);

	void onLogout();

	void onLogOnSuccess();
}
