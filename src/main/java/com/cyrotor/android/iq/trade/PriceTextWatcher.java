/*
 * Normalizes TradeKeyboardPopup's average price field after each edit. It fixes leading zeros and
 * a leading point, keeps at most three decimals and caps the length. Each rule that fires rewrites
 * avgPriceEdit, puts the cursor at the end and stops.
 */
package com.cyrotor.android.iq.trade;

import android.text.Editable;
import android.text.TextWatcher;

class PriceTextWatcher implements TextWatcher {
    final TradeKeyboardPopup dialog;

    PriceTextWatcher(TradeKeyboardPopup dialog) {
        this.dialog = dialog;
    }

    public void afterTextChanged(Editable text) {
        String str = text.toString();
        // "007" becomes "0", ".5" becomes "0." and "05" becomes "5", while "0.5" is kept as it is.
        if (str.startsWith("00")) {
            dialog.avgPriceEdit.setText("0");
            CharSequence temp = "0";
            dialog.avgPriceEdit.setSelection(temp.length());
            return;
        }
        if (str.startsWith(".")) {
            dialog.avgPriceEdit.setText("0.");
            CharSequence temp = "0.";
            dialog.avgPriceEdit.setSelection(temp.length());
            return;
        }
        if (str.startsWith("0")) {
            if (str.length() >= 2 && !str.startsWith("0.")) {
                String temp = str.substring("0".length(), str.length());
                dialog.avgPriceEdit.setText(temp);
                dialog.avgPriceEdit.setSelection(temp.length());
                return;
            }
        }
        int pointIndex = str.indexOf(".");
        if (pointIndex != -1) {
            // The fraction includes the point, so a length over 4 means more than three decimals;
            // "2.5678" is cut to "2.567".
            String fraction = str.substring(pointIndex, str.length());
            if (fraction.length() > 3 + 1) {
                String temp = str.substring(0, pointIndex + 3 + 1);
                dialog.avgPriceEdit.setText(temp);
                dialog.avgPriceEdit.setSelection(temp.length());
                return;
            }
        }
        // Length caps: "123456789." (10 characters ending in a point) drops the point, 11
        // characters ending in a point or with no point are cut to 10, and 12 characters
        // containing a point are cut to 11.
        switch (str.length()) {
            case 10:
                if (str.endsWith(".")) {
                    String temp = text.subSequence(0, 11 - 2).toString();
                    dialog.avgPriceEdit.setText(temp);
                    dialog.avgPriceEdit.setSelection(temp.length());
                }
                break;
            case 11:
                if (str.endsWith(".") || pointIndex == -1) {
                    String temp = text.subSequence(0, 12 - 2).toString();
                    dialog.avgPriceEdit.setText(temp);
                    dialog.avgPriceEdit.setSelection(temp.length());
                }
                break;
            case 12:
                if (pointIndex != -1) {
                    String temp = text.subSequence(0, 13 - 2).toString();
                    dialog.avgPriceEdit.setText(temp);
                    dialog.avgPriceEdit.setSelection(temp.length());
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
