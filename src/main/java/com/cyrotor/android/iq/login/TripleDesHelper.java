/*
 * Encrypts a string with Triple DES (ECB mode, PKCS5 padding) and returns the ciphertext as
 * lowercase hex. padTo24 right-pads the fixed key string with '0' to the 24 characters
 * DESedeKeySpec reads. toHex then writes each output byte as two hex characters.
 */
package com.cyrotor.android.iq.login;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDesHelper {
    protected static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Strings of 24 or more characters come back unchanged. Shorter ones gain trailing '0'
     * characters, so "abc" gains 21 of them.
     */
    public static String padTo24(String str) {
        String paddingStr = str;
        while (paddingStr.length() < 24) {
            paddingStr += "0";
        }
        return paddingStr;
    }

    public static String encrypt3Des(String input) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String key = "ENCRYPTION_KEY";
        key = padTo24(key);
        DESedeKeySpec keyspec = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
        SecretKey sk = keyfactory.generateSecret(keyspec);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, sk);
        // The input is encoded as UTF-8 first. Padding makes the output a multiple of 8 bytes, so
        // 5 input bytes become 8 output bytes and 16 hex characters.
        byte[] b_input = cipher.doFinal(input.getBytes("utf-8"));
        return toHex(b_input);
    }

    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF maps a signed byte to 0 to 255; for example, byte -1 becomes 255
            // and is written as "ff".
            int c = bytes[i] & 0xFF;

            chars[i * 2] = HEX_DIGITS[c >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[c & 0xf];
        }
        return new String(chars);
    }
}
