/*
 * Adapts the framework's BiometricPrompt.AuthenticationCallback to the AuthCallback in use. Each
 * override calls the base method, then forwards the same arguments. Four of AuthCallback's methods
 * are reached this way; onCancelled is never called from here.
 */
package com.cyrotor.android.iq.account;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.P)
public class BiometricCallbackAdapter extends BiometricPrompt.AuthenticationCallback {


	private AuthCallback callback;


	public BiometricCallbackAdapter(final AuthCallback callback) {
		this.callback = callback;
	}


	@Override
	public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
		super.onAuthenticationSucceeded(result);
		callback.onSucceeded(result);
	}


	@Override
	public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
		super.onAuthenticationHelp(helpCode, helpString);
		callback.onHelp(helpCode, helpString);
	}


	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString) {
		super.onAuthenticationError(errorCode, errString);
		callback.onError(errorCode, errString);
	}


	/**
	 * A failed attempt, such as a finger that is not recognised, leaves the prompt open, unlike
	 * onAuthenticationError.
	 */
	@Override
	public void onAuthenticationFailed() {
		super.onAuthenticationFailed();
		callback.onFailed();
	}
}
