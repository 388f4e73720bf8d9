/*
 * Encrypts and decrypts strings with Triple DES in ECB mode without cipher padding, using its own
 * space padding and a built-in static key. encryptString pads the text to whole 8-byte blocks,
 * encrypts it, maps the bytes one-to-one to chars through ISO-8859-1 and URL-encodes the result as
 * UTF-8. decryptString reverses these steps and strips trailing spaces. One static Cipher and Key
 * are shared, so the two synchronized methods keep init and doFinal from interleaving across
 * threads. Errors are printed, and callers then get null from encryptString or "" from
 * decryptString.
 */
package com.talrotia.library.external.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {
	private static byte[] SYS_LOGIN_TOKEN_DES = "REPLACE_WITH_24BYTE_KEY_".getBytes();
	private static Key key;
	private static Cipher cipher;
	static{
		try {
			// Created once when the class loads. If creation fails, the error is printed and
			// cipher stays null.
			cipher = Cipher.getInstance( "DESede/ECB/NoPadding" ) ;
		} catch (NoSuchPaddingException e) {
			System.err.println( "No such padding method" );
			System.err.println(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			System.err.println( "No such algorithm" );
			System.err.println(e.getMessage());
		}
	}

	/**
	 * NoPadding needs input in whole 8-byte blocks, so spaces are appended up to the next multiple
	 * of 8. For example, 13 bytes gives 13%8=5, so 3 spaces are added for 16 bytes. Length is
	 * counted in the default charset, which is the same one used at encryption.
	 */
	private static String customPad(String str) {
		StringBuffer sb = new StringBuffer();

		if (null == str)
			return null;

		sb.append(str);

		int len = 0;
		if (str.getBytes().length % 8 != 0) {
			len = 8 - (str.getBytes().length % 8);
		} else {
			len = 0;
		}
		for (int i = 0; i < len; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}
	
	public synchronized static byte[] getEncryptedData(String inputStr, byte[] desKey){
		byte[] ecipher = null;
		try{
			key = new SecretKeySpec( desKey, "DESede" );
			cipher.init(Cipher.ENCRYPT_MODE, key );
			// A null input makes customPad return null and throws here. encryptString catches this
			// and returns null.
			byte[] st = customPad(inputStr).getBytes();
			ecipher = cipher.doFinal(st);
		} catch (InvalidKeyException e) {
			System.err.println( "Error in performing password encryption" );
			System.err.println( "Invalid key is given to Cipher.init" );
			System.err.println(e.getMessage());
		} catch (BadPaddingException e) {
			e.printStackTrace(System.err);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace(System.err);
		}
		return ecipher;
	}
	
	public static String encryptString(String str) {
		try {
			byte[] encData = getEncryptedData(str, SYS_LOGIN_TOKEN_DES);
			// ISO-8859-1 maps each byte 0–255 to exactly one char, so the ciphertext survives the
			// string step. URL encoding then makes it plain text.
			String encodeStr = URLEncoder.encode(new String(encData, "ISO-8859-1"), "UTF-8");
			return encodeStr;
		} catch (UnsupportedEncodingException  e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static String decryptString(String str) {
		byte[] decodedStr = null;

		try {
			String dStr = URLDecoder.decode(str, "UTF-8");
			// Decoding and converting back through ISO-8859-1 restores the exact ciphertext bytes.
			decodedStr = dStr.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			decodedStr = null;
			e.printStackTrace();
		} catch (Exception e) {
			decodedStr = null;
		}

		// A failed decode or decryption yields "" rather than null.
		byte[] decData = (null == decodedStr) ? null : getDecryptedByte(decodedStr, SYS_LOGIN_TOKEN_DES);
		String retStr;
		if(null == decData){
			retStr = "";
		} else {
			retStr = new String(decData);
		}
		return retStr;
	}
	
	/**
	 * Strips every trailing space, not only the padding, so a plaintext that ended in spaces loses
	 * them on the round trip.
	 */
	private static String removePaddings(String input) {
		if (null == input)
			return null;

		StringBuffer sb = new StringBuffer(input.length());
		int end = input.length();
		while (end > 0 && input.charAt(end - 1) == ' ')
			end--;
		sb.append(input, 0, end);
		return sb.toString();
	}
	
	public synchronized static byte[] getDecryptedByte(byte[] ecipher, byte[] desKey){
		byte[] out = null;
		try{
			key = new SecretKeySpec( desKey, "DESede" );
			cipher.init( Cipher.DECRYPT_MODE, key ) ;
			// Ciphertext whose length is not a multiple of 8 throws IllegalBlockSizeException. It
			// is printed and null is returned.
			out = removePaddings(new String(cipher.doFinal(ecipher))).getBytes();
		} catch (InvalidKeyException e) {
			System.err.println( "Error in performing password encryption" );
			System.err.println( "Invalid key is given to Cipher.init" );
			System.err.println(e.getMessage());
		} catch (BadPaddingException e) {
			e.printStackTrace(System.err);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace(System.err);
		}
		return out;
	}
}
