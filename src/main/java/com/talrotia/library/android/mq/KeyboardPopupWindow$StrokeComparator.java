package com.talrotia.library.android.mq;

import com.talrotia.library.utilities.Chinese;

import java.util.Comparator;

public class KeyboardPopupWindow$StrokeComparator implements Comparator<String[]> {
    final KeyboardPopupWindow keyboardPopupWindow;

    public KeyboardPopupWindow$StrokeComparator(KeyboardPopupWindow keyboardPopupWindow) {
        this.keyboardPopupWindow = keyboardPopupWindow;
    }

    /**
     * Orders [code, name] rows by name. At the first differing character, stroke counts decide. If
     * either character has no stroke data, the code points decide instead.
     */
    public int compare(String[] o1, String[] o2) {
        String str1 = o1[1].toString();
        String str2 = o2[1].toString();
        int i = 0;
        while (i < str1.length() && i < str2.length()) {
            int ch1 = str1.codePointAt(i);
            int ch2 = str2.codePointAt(i);
            if (ch1 != ch2) {
                // characters without stroke data are compared by code point
                if (Chinese.stroke(ch1) < 0 || Chinese.stroke(ch2) < 0) {
                    return ch1 - ch2;
                }
                if (ch1 != ch2) {
                    return Chinese.stroke(ch1) - Chinese.stroke(ch2);
                }
            }
            i++;
        }
        // When one name is a prefix of the other, the shorter comes first, so "AB" sorts before
        // "ABC".
        return str1.length() - str2.length();
    }
}
