package com.talrotia.library.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede) encoding of short texts: the library licence code of the package name and
 * the token of the price-alert push requests.
 */
public class Des3Util {

	/**
	 * Encrypts the UTF-8 bytes of plainText with DESede (ECB, PKCS5 padding) under the first 24
	 * bytes of secretKey and returns them in Base64. Throws when the key is shorter than 24 bytes.
	 */
	public static String encode(String plainText, String secretKey) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(StandardCharsets.UTF_8));
		SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] data = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * The licence code that the host package's code must equal. It is issued with a licensed
	 * build; this build ships none, so no package passes the check.
	 */
	public static String getLibraryServiceKey() {
		return "";
	}
}
