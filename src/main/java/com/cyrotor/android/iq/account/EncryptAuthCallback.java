/*
 * Encrypt-mode results for BiometricAuthenticator. A success calls onTouchIdToggled with true, and
 * an error reports onAuthResult(true, false) before logging the code. Help, failed attempts and
 * cancel do nothing here.
 */
package com.cyrotor.android.iq.account;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.talrotia.library.external.utils.LogUtil;

@RequiresApi(api = Build.VERSION_CODES.P)
public class EncryptAuthCallback implements AuthCallback {


	final BiometricAuthenticator outer;


	protected EncryptAuthCallback(final BiometricAuthenticator outer) {
		this.outer = outer;
	}


	@Override
	public void onSucceeded(BiometricPrompt.AuthenticationResult result) {
		// The result's cipher is not read here; the handler receives only the mode flag.
		outer.resultHandler.onTouchIdToggled(outer.encrypt);
	}


	@Override
	public void onHelp(int helpCode, CharSequence helpString) {
	}


	@Override
	public void onError(int errorCode, CharSequence errString) {
		outer.resultHandler.onAuthResult(outer.encrypt, false);
		LogUtil.d("EncryptCallback", "fail = " + errorCode + ",msg = " + errString);
	}


	@Override
	public void onFailed() {
	}


	@Override
	public void onCancelled() {
	}
}
