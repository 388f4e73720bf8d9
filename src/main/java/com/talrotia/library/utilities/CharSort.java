/*
 * Sorts strings by the collation rules of one of three locales, picked by a number: 0 for
 * traditional Chinese, 1 for simplified Chinese, and any other value for English.
 */
package com.talrotia.library.utilities;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class CharSort implements Comparator {

     RuleBasedCollator collator;

    public CharSort(int lang) {
        setLang(lang);
    }


    /**
     * 设置排序的语言
     */
    public void setLang(int lang) {
        if (lang == 0) {
            collator = (RuleBasedCollator) Collator.getInstance(Locale.TRADITIONAL_CHINESE);
        }else if (lang == 1) {
            collator = (RuleBasedCollator) Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        }else {
            collator = (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH);
        }
    }

    /**
     * 将传入的String数组按语言排序
     */
    public String[] doSort(String[] strSour) {

        // Builds one collation key per string, sorts the keys by their natural order and reads
        // back each key's source string. The input array is left unchanged and a new array is
        // returned.
        String[] strDest = new String[strSour.length];

        CollationKey[] keys = new CollationKey[strSour.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = collator.getCollationKey(strSour[i]);
        }

        Arrays.sort(keys);

        for (int i = 0; i < keys.length; i++) {
            strDest[i] = keys[i].getSourceString();
        }

        return strDest;
    }


    @Override
    public int compare(Object lhs, Object rhs) {
        if (!(lhs instanceof CollationKey) || !(rhs instanceof CollationKey)) {
            throw new IllegalArgumentException();
        }
        return collator.compare(((CollationKey) lhs).getSourceString(), ((CollationKey) rhs).getSourceString());
    }

    /**
     * This two-argument overload does not override Object.equals.
     */
    public boolean equals(Object lhs, Object rhs) {
        return compare(lhs, rhs) == 0;
    }
}
