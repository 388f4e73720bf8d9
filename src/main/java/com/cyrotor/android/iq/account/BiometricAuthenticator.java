/*
 * Runs a BiometricPrompt bound to an AES/CBC Android Keystore cipher, in encrypt or decrypt mode
 * fixed by the constructor. The constructor picks EncryptAuthCallback or DecryptAuthCallback and
 * wraps it in a BiometricCallbackAdapter. authenticate builds the cipher through createCipher,
 * which first calls initKeyStore, and then shows the prompt. Results reach the
 * FingerprintResultCallback: a missing cipher, a prompt error or the negative button go through
 * onAuthResult, and a successful scan goes through onTouchIdToggled. Decryption needs the IV in
 * LoginPrefs, and only the encrypt path writes it.
 */
package com.cyrotor.android.iq.account;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

@RequiresApi(api = Build.VERSION_CODES.P)
public class BiometricAuthenticator {


	/**
	 * Mode flag: true builds an encrypting cipher and stores its IV, and false decrypts with the
	 * stored IV. The flag is passed back in every result.
	 */
	boolean encrypt;
	FingerprintResultCallback resultHandler;
	AuthCallback callback;
	private BiometricCallbackAdapter promptCallback;
	private KeyStore keyStore;
	private KeyGenerator keyGenerator;


	public BiometricAuthenticator(final boolean encrypt, final FingerprintResultCallback resultHandler) {
		this.resultHandler = resultHandler;
		this.encrypt = encrypt;
		if (encrypt) {
			callback = new EncryptAuthCallback(this);
		} else {
			callback = new DecryptAuthCallback(this);
		}
		promptCallback = new BiometricCallbackAdapter(callback);
	}


	@TargetApi(28)
	public void authenticate(Context context, String title, String description) {
		Cipher cipher = null;
		// Cipher setup exceptions are printed. Without a usable cipher no prompt is shown, and a
		// failed result is reported.
		try {
			cipher = createCipher(encrypt);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
		// createCipher also returns null when the key alias is absent, so this branch covers both
		// a thrown setup error and a missing key.
		if (cipher == null) {
			resultHandler.onAuthResult(encrypt, false);
			return;
		}
		// The cipher goes into the CryptoObject because its key requires user authentication, so
		// it can only be used once the prompt succeeds.
		BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);
		BiometricPrompt prompt = new BiometricPrompt.Builder(context)
				.setTitle(title)
				.setDescription(description)
				.setNegativeButton("Cancel", context.getMainExecutor(),
						new RetryClickListener(this)).build();
		CancellationSignal cs = new CancellationSignal();
		prompt.authenticate(cryptoObject, cs, context.getMainExecutor(), promptCallback);
	}


	/**
	 * Key spec for the alias FINGERPRINT_KEY: AES for both directions, with CBC and PKCS7 to match
	 * the transformation in createCipher, and bound to user authentication.
	 */
	private KeyGenParameterSpec buildKeySpec() {
		return new KeyGenParameterSpec.Builder("FINGERPRINT_KEY",
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
				.setUserAuthenticationRequired(true)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
				.build();
	}


	/**
	 * Opens the Android Keystore and generates a key only when LoginPrefs holds no IV; generating
	 * under the same alias replaces any older key. Any failure is caught and returns false.
	 */
	private boolean initKeyStore() {
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			keyStore.load(null);
			if (LoginPrefs.getLastUsedIv() == null) {
				KeyGenParameterSpec spec = buildKeySpec();
				keyGenerator.init(spec);
				keyGenerator.generateKey();
			}
			return true;
		} catch (Throwable t) {
			return false;
		}
	}


	private Cipher createCipher(boolean encrypt) throws InvalidAlgorithmParameterException, InvalidKeyException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchPaddingException {
		initKeyStore();
		Cipher cipher = Cipher.getInstance(
				KeyProperties.KEY_ALGORITHM_AES + "/"
						+ KeyProperties.BLOCK_MODE_CBC + "/"
						+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		Key key = keyStore.getKey("FINGERPRINT_KEY", null);
		if (key == null) {
			return null;
		}
		// In encrypt mode the provider chooses a fresh random IV, which is saved so a later
		// decrypt can rebuild the same parameters.
		if (encrypt) {
			cipher.init(Cipher.ENCRYPT_MODE, key);
			LoginPrefs.setLastUsedIv(cipher.getIV());
		} else {
			byte[] iv = LoginPrefs.getLastUsedIv();
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		}
		return cipher;
	}
}
