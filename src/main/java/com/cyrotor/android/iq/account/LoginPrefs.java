/*
 * Keeps login and fingerprint state in the PrefLogin SharedPreferences file through static getters
 * and setters. It also converts between bytes and hex so the fingerprint IV can be stored as a
 * string. Each setter writes with commit(), which saves synchronously before returning, so a read
 * right after a set returns the new value. getAccountTypeMap and getUserAccountNames read the
 * logged-in user's details from TradeLoginHelper and MainHelper rather than from preferences.
 */
package com.cyrotor.android.iq.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.MainHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * class to hold app SharedPreferences
 */
public class LoginPrefs {
    /**
     * Initialised when the class is first loaded, so CommonUtils.globalContext must already be set
     * by then; getPrefs tries again if this field is null.
     */
    private static SharedPreferences prefs = CommonUtils.globalContext.getSharedPreferences("PrefLogin", Context.MODE_PRIVATE);

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = CommonUtils.globalContext.getSharedPreferences("PrefLogin", Context.MODE_PRIVATE);
        }
        return prefs;
    }


    // whether user has binded device before
    public static boolean isPrevBinded() {
        return getPrefs().getBoolean("prevBinded", false);
    }

    // set
    public static void setPrevBinded(boolean isPrevBinded) {
        // add to preference
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("prevBinded", isPrevBinded);
        editor.commit();
    }


    public static String getBoundDeviceToken() {
        // Returns an empty string when no token has been stored yet.
        return getPrefs().getString("boundDeviceToken", "");
    }

    // set bound device token
    public static void setBoundDeviceToken(String token) {
        // add to preference
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("boundDeviceToken", token);
        editor.commit();
    }

    public static String getOrCreateUuid() {
        // Created once and then saved, so every later call returns the same value; a stored empty
        // string is treated as absent.
        String UUID = getPrefs().getString("UUID", ""); // get
        if (UUID.equals("")) { // generate new UUID if it doesn't exist
            UUID = java.util.UUID.randomUUID().toString();
            // save
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString("UUID", UUID);
            editor.commit();
        }
        return UUID;
    }


    public static String getTouchIdToken() {
        return getPrefs().getString("touchIdToken", "");
    }

    public static void setTouchIdToken(String touchIdToken) {
        // add to preference
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("touchIdToken", touchIdToken);
        editor.commit();
    }

    // never ask for id
    public static boolean isNeverAskId() {
        return getPrefs().getBoolean("neverAskId", false);
    }

    public static void setNeverAskId(boolean neverAskId) {
        // add to preference
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("neverAskId", neverAskId);
        editor.commit();
    }

    // binded touch id or not
    public static boolean isTouchIdBinded() {
        return getPrefs().getBoolean("touchIdBinded", false);
    }

    public static void setTouchIdBinded(boolean isBinded) {
        // add to preference
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("touchIdBinded", isBinded);
        editor.commit();
    }


    public static LinkedHashMap<String, String> getAccountTypeMap() {
        LinkedHashMap<String, String> accountTypeMap = new LinkedHashMap<>();
        // strings for user login
        String accountIds = TradeLoginHelper.userInfo.get("accountList").replaceAll("\\[|\\]|\"", "");
        String accountTypes = TradeLoginHelper.userInfo.get("accountTypeList").replaceAll("\\[|\\]|\"", "");

        // put to linkedhashmap for storing available account
        String[] accountIdList = accountIds.split(",");
        String[] accountTypeList = accountTypes.split(",");
        // Pairs ids and types by position. With ids A1,A2,A3 and types M, A1 maps to M, and A2 and
        // A3 default to C; types beyond the id count are ignored. LinkedHashMap keeps the server's
        // order, and a repeated id keeps its first position but takes the later type.
        for (int i = 0; i < accountIdList.length; i++) {
            if ((accountIdList.length != accountTypeList.length) &&
                    i > accountTypeList.length - 1) { // default account type is C
                accountTypeMap.put(accountIdList[i], "C");
            } else {
                accountTypeMap.put(accountIdList[i], accountTypeList[i]);
            }
        }
        return accountTypeMap;
    }

    // convert accountNames into trade name-accountNo
    public static List<String> getUserAccountNames(List<String> accountNames) {
        List<String> accounts = new ArrayList<>();

        String accountNo;
        int index;
        // The suffix keeps the '-' itself, so XY-123 becomes the current user name followed by
        // -123. An entry with no '-' makes indexOf return -1, which substring rejects with an
        // exception.
        for (String account : accountNames) {
            // get index of '-'
            index = account.indexOf("-");
            // get accountNo
            accountNo = account.substring(index);
            account = MainHelper.getUserName() + accountNo;
            accounts.add(account);
        }
        return accounts;
    }

    public static String getMappedAccountId() {
        return getPrefs().getString("mappedAccountId", "");
    }

    public static void setMappedAccountId(String mappedAccountId) {
        // add to preference
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("mappedAccountId", mappedAccountId);
        editor.commit();
    }

    /**
     * Converts a hexBinary string into bytes. An IllegalArgumentException
     * is thrown for odd-length input or illegal characters.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length();

        // "111" is not a valid hexBinary.
        if (len % 2 != 0) {
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + hexString);
        }

        byte[] out = new byte[len / 2];

        // Each pair of characters becomes one byte, high nibble first: for 1F, h is 1 and l is 15,
        // so the byte is 1 * 16 + 15 = 31.
        for (int i = 0; i < len; i += 2) {
            int h = hexCharToInt(hexString.charAt(i));
            int l = hexCharToInt(hexString.charAt(i + 1));
            if (h == -1 || l == -1) {
                throw new IllegalArgumentException("contains illegal character for hexBinary: " + hexString);
            }

            // Values above 127 wrap when cast, so FF becomes byte -1; bytesToHex reverses this.
            out[i / 2] = (byte) (h * 16 + l);
        }

        return out;
    }

    /**
     * Converts a hex character into its int value, or -1 if it is not a hex character
     */
    private static int hexCharToInt(char ch) {
        if ('0' <= ch && ch <= '9') {
            return ch - '0';
        }
        if ('A' <= ch && ch <= 'F') {
            return ch - 'A' + 10;
        }
        if ('a' <= ch && ch <= 'f') {
            return ch - 'a' + 10;
        }
        return -1;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // b is sign-extended to int, so both halves are masked first. For byte -1 the high
            // index is (0xFFFFFFFF & 0xF0) >> 4 = 15 and the low index is 15, giving FF. The
            // output is always two uppercase characters per byte.
            hex.append(hexChars[(b & 0xF0) >> 4]).append(hexChars[b & 0x0F]);
        }
        return hex.toString();
    }

    private static final char[] hexChars = "0123456789ABCDEF".toCharArray();

    private static final String LAST_USED_IV_SHARED_PREF_KEY = "LAST_USED_IV_SHARED_PREF_KEY";

    public static byte[] getLastUsedIv() {

        SharedPreferences prefManager = getPrefs();

        if (prefManager != null) {
            // The default is null rather than an empty string, so a missing IV comes back as null,
            // which FingerprintAuthenticator uses to decide clear. A stored value that is not
            // valid hex makes hexToBytes throw.
            String encodedLastUsedIv = prefManager.getString(LAST_USED_IV_SHARED_PREF_KEY, null);
            if (encodedLastUsedIv != null) {
                return LoginPrefs.hexToBytes(encodedLastUsedIv);
            }
        }
        return null;
    }

    /**
     * Stored as uppercase hex text because SharedPreferences cannot hold a byte array.
     */
    public static void setLastUsedIv(byte[] lastUsedIv) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(LAST_USED_IV_SHARED_PREF_KEY, bytesToHex(lastUsedIv));
        editor.commit();
    }
}
