/*
 * Callbacks that BiometricCallbackAdapter forwards prompt results to; onCancelled is called by
 * RetryClickListener instead.
 */
package com.cyrotor.android.iq.account;

import android.hardware.biometrics.BiometricPrompt;

interface AuthCallback {


	void onSucceeded(BiometricPrompt.AuthenticationResult result);


	void onHelp(int helpCode, CharSequence helpString);


	void onError(int errorCode, CharSequence errString);


	void onFailed();


	void onCancelled();
}
