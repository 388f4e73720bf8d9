/*
 * Applies the same leading-zero and length rules as the average price watcher to
 * TradeKeyboardPopup's fee field. It keeps two decimals instead of three and has no 12-character
 * rule.
 */
package com.cyrotor.android.iq.trade;

import android.text.Editable;
import android.text.TextWatcher;

class RatioTextWatcher implements TextWatcher {
    final TradeKeyboardPopup dialog;

    RatioTextWatcher(TradeKeyboardPopup dialog) {
        this.dialog = dialog;
    }

    public void afterTextChanged(Editable text) {
        String str = text.toString();
        if (str.startsWith("00")) {
            dialog.feeEdit.setText("0");
            CharSequence temp = "0";
            dialog.feeEdit.setSelection(temp.length());
            return;
        }
        if (str.startsWith(".")) {
            dialog.feeEdit.setText("0.");
            CharSequence temp = "0.";
            dialog.feeEdit.setSelection(temp.length());
            return;
        }
        // "00" becomes "0", "." becomes "0." and "07" becomes "7".
        if (str.startsWith("0")) {
            if (str.length() >= 2 && !str.startsWith("0.")) {
                String temp = str.substring("0".length(), str.length());
                dialog.feeEdit.setText(temp);
                dialog.feeEdit.setSelection(temp.length());
                return;
            }
        }
        int pointIndex = str.indexOf(".");
        if (pointIndex != -1) {
            String fraction = str.substring(pointIndex, str.length());
            // More than two decimals are cut to two, except that a cut whose first two decimals
            // are "00" ends in 1: "3.456" becomes "3.45", but "3.005" becomes "3.01", so a cut
            // never leaves x.00.
            if (fraction.length() > 2 + 1) {
                String temp;
                if (str.substring(pointIndex, pointIndex + 2 + 1).equals(".00")) {
                    temp = str.substring(0, pointIndex + 2) + "1";
                } else {
                    temp = str.substring(0, pointIndex + 2 + 1);
                }
                dialog.feeEdit.setText(temp);
                dialog.feeEdit.setSelection(temp.length());
                return;
            }
        }
        // Length caps: a 10-character value ending in a point loses the point, and 11 characters
        // ending in a point or with no point are cut to 10.
        switch (str.length()) {
            case 10:
                if (str.endsWith(".")) {
                    String temp = text.subSequence(0, 11 - 2).toString();
                    dialog.feeEdit.setText(temp);
                    dialog.feeEdit.setSelection(temp.length());
                }
                break;
            case 11:
                if (str.endsWith(".") || pointIndex == -1) {
                    String temp = text.subSequence(0, 12 - 2).toString();
                    dialog.feeEdit.setText(temp);
                    dialog.feeEdit.setSelection(temp.length());
                }
                break;
            default:
                break;
        }
    }

    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence cs, int start, int before, int count) {

    }
}
