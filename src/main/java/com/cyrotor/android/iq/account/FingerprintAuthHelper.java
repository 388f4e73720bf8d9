/*
 * Runs one fingerprint authentication tied to an AES/CBC/PKCS7 key in the Android keystore:
 * encrypt mode when enrolling, decrypt mode otherwise. start creates the cancellation signal and
 * builds a cipher once to check the key. It then hands off to authenticateForEnroll or
 * authenticateForVerify, which build the cipher again and pass it to FingerprintManagerCompat with
 * a callback wrapper. The IV stored in LoginPrefs links the modes: when it is absent a key is
 * generated, encrypt mode saves a fresh IV, and decrypt mode reads it back. The static enrolling
 * flag is shared by every instance and read by the callback classes.
 */
package com.cyrotor.android.iq.account;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.Log;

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

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * Replaced by each start and null until the first one. It is package-visible so
     * FingerprintAuthCallback and FingerprintDialog can cancel the running authentication.
     */
    CancellationSignal cancelSignal;
    private FingerprintManagerCompat fingerprintManager;

    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Context context;
    FingerprintCallback callback;

    //enroll status
    static boolean enrolling = false;

    /**
     * Sets the shared static enrolling flag, so the helper constructed last decides the mode that
     * start and every callback see.
     */
    public FingerprintAuthHelper(Context context, FingerprintCallback callback, boolean enroll){
        this.context = context;
        this.callback = callback;
        enrolling=enroll;
    }

    /**
     * Exceptions from the first createCipher are printed and reported through onFail. authenticate
     * is then never reached.
     */
    public void start(FingerprintManagerCompat fingerprintManager){

        this.fingerprintManager = fingerprintManager;
        // A new signal for each start, so a signal cancelled by an earlier run is never reused.
        this.cancelSignal = new CancellationSignal();
        if(enrolling){
            try {
                // This first cipher only proves that the key and IV can be set up, and its result
                // is discarded. In encrypt mode it already saves an IV, which the second build
                // inside authenticate overwrites.
                createCipher(Cipher.ENCRYPT_MODE);
                authenticateForEnroll(cancelSignal, callback);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (KeyStoreException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            }
        } else {
            try {
                createCipher(Cipher.DECRYPT_MODE);
                authenticateForVerify(cancelSignal, callback);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (KeyStoreException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                callback.onFail(enrolling, "An error occurred: " + e.getMessage());
            }
        }
    }

    /**
     * Initialises the keystore, then builds an AES/CBC/PKCS7 cipher with the key stored under
     * FINGERPRINT_KEY, and returns null when no such key exists. Encrypt mode lets the cipher pick
     * a random IV and saves it. Decrypt mode reuses that saved IV, because CBC decryption needs
     * the IV the data was encrypted with.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Cipher createCipher(int encryptMode) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchPaddingException {
        initKeyStore();
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7);

        // The key requires user authentication, so it loads here, but the cipher can only operate
        // after a fingerprint unlocks it through the CryptoObject.
        Key key = keyStore.getKey("FINGERPRINT_KEY", null);
        if (key == null) {
            return null;
        }

        if(encryptMode == Cipher.ENCRYPT_MODE){
            cipher.init(encryptMode, key);
            LoginPrefs.setLastUsedIv(cipher.getIV());
        } else {
            byte[] lastUseIv = LoginPrefs.getLastUsedIv();
            cipher.init(encryptMode, key, new IvParameterSpec(lastUseIv));
        }

        return cipher;
    }

    /**
     * Builds the spec for an encrypt-and-decrypt AES key with CBC and PKCS7 padding, under the
     * same alias that createCipher reads. Requiring user authentication ties each use of the key
     * to a fingerprint.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    private KeyGenParameterSpec buildKeySpec() {
       return new KeyGenParameterSpec.Builder(
                "FINGERPRINT_KEY",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build();
    }

    // initialize the keys
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean initKeyStore() {

        // Generates a key only when no IV is stored, that is before the first enrollment.
        // Generating under the same alias replaces any existing key. Any throwable is logged and
        // reported as false instead of being thrown.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // The AndroidKeyStore must be loaded with null before its entries can be read.
            keyStore.load(null);

            if (LoginPrefs.getLastUsedIv() == null){
                KeyGenParameterSpec builder = buildKeySpec();
                keyGenerator.init(builder);
                keyGenerator.generateKey();
            }
        } catch (Throwable e) {
            logError(
                    "Failed init of keyStore & keyGenerator: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Builds a cipher in the given mode, wraps it in a CryptoObject and starts the sensor with
     * flags 0. Any throwable, including the exceptions createCipher declares, goes to the
     * wrapper's FingerprintCallback as onFail instead of being thrown.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void authenticate(CancellationSignal cancelSignal, FingerprintAuthCallback callback, int decryptMode) {
        // start FP authentication with initialized cipher
        try {
            Cipher cipher = createCipher(decryptMode);
            FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
            // Passing the signal created in start lets FingerprintDialog.onStop and a failed
            // attempt stop this authentication.
            fingerprintManager.authenticate(cryptoObject, 0, cancelSignal, callback, null);

        } catch (Throwable throwable) {
            callback.getCallback().onFail(enrolling, "An error occurred: " + throwable.getMessage());
        }
    }

    /**
     * Encrypt mode: the new IV is saved when the cipher is built, before any touch. Results go to
     * a VerifyAuthCallback that wraps callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void authenticateForEnroll(CancellationSignal cancelSignal,
                              FingerprintCallback callback) {
        authenticate(cancelSignal, new VerifyAuthCallback(this,callback), Cipher.ENCRYPT_MODE);
    }

    /**
     * Decrypt mode with the saved IV. Results go to an EnrollAuthCallback that wraps callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void authenticateForVerify(CancellationSignal cancelSignal,
                                      FingerprintCallback callback) {
        authenticate(cancelSignal, new EnrollAuthCallback(this, callback), Cipher.DECRYPT_MODE);
    }

    /**
     * Keeps the last message in errorMessage and writes it to the warning log.
     */
    private void logError(String error){
        errorMessage = error;
        Log.w("FingerPrintAuthHelper", errorMessage);
    }

    private String errorMessage;
}
