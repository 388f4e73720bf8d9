/*
 * Static checks of whether the device and app can use fingerprint authentication: API level tests,
 * plus hardware, enrollment and permission queries through FingerprintManagerCompat.
 * canUseFingerprint combines all but supportsBiometricPrompt, which marks the API 28 level that
 * BiometricAuthenticator requires.
 */
package com.cyrotor.android.iq.account;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

public class FingerprintSupport {


	public static boolean supportsBiometricPrompt() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
	}


	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}


	public static boolean isHardwareDetected(Context context) {
		FingerprintManagerCompat fmc = FingerprintManagerCompat.from(context);
		return fmc.isHardwareDetected();
	}


	public static boolean hasEnrolledFingerprint(Context context) {
		FingerprintManagerCompat fmc = FingerprintManagerCompat.from(context);
		return fmc.hasEnrolledFingerprints();
	}


	public static boolean hasFingerprintPermission(Context context) {
		return ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
	}


	// every check is evaluated, no short-circuit
	public static boolean canUseFingerprint(Context activity) {
		// All four checks must hold; for example, hardware with no enrolled finger gives false.
		return isMarshmallowOrLater() & isHardwareDetected(activity)
				& hasFingerprintPermission(activity) & hasEnrolledFingerprint(activity);
	}
}
