/*
 * Comparison helpers for sorting rows by text, numeric strings, numbers and localized names. Each
 * returns a negative, zero or positive int in the style of Comparator.compare. A comparison
 * between two present values is multiplied by -sortOrder, so setDescending(true), which sets
 * sortOrder to -1, keeps the natural order, and false, which sets 1, reverses it. In most methods,
 * missing values get fixed signs that ignore sortOrder. Ties on the main value fall back to a
 * second key or id where one is passed.
 */
package com.cyrotor.android.iq.login;

import android.text.TextUtils;

import com.talrotia.library.external.utils.SettingHelper;

public class SortComparator {
    /**
     * Sign factor: -1 or 1 after setDescending, 0 before, in which case every scaled result is 0.
     */
    public int sortOrder;
    /**
     * Holds the last value given to setDescending; the compare methods read sortOrder instead.
     */
    boolean descending = false;

    /**
     * Orders by text1 and text2, with code1 and code2 as the tie-breaker. An empty text1 leaves
     * result at -1 whatever text2 holds, so two empty texts also give -1. A non-empty text1
     * against an empty text2 gives 1, and both results are then scaled by -sortOrder.
     */
    public int compareLocalized(String text1, String text2, String code1, String code2) {
        int result = -1;

        if (!TextUtils.isEmpty(text1)) {
            if (!TextUtils.isEmpty(text2)) {
                if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)) {
                    result = 0;
                } else {
                    // The English setting compares case-insensitively; other languages compare
                    // character values one by one.
                    if (SettingHelper.checkLan(SettingHelper.ENG)) {
                        result = text1.compareToIgnoreCase(text2);
                    } else {
                        // compare code point by code point, then by length
                        int n1 = text1.length(), n2 = text2.length();
                        int min = Math.min(n1, n2);
                        int d = 0;
                        for (int i = 0; i < min; i++) {
                            int c1 = text1.codePointAt(i);
                            int c2 = text2.codePointAt(i);
                            d = (c1 - c2);
                            if (d != 0)
                                break;
                        }
                        // Example: "abc" vs "abd" stops at index 2 with d = 'c' - 'd' = -1. "ab"
                        // vs "abc" matches on the shared prefix, so d stays 0 and the shorter
                        // length gives -1.
                        result = d != 0 ? d : n1 > n2 ? 1 : n1 < n2 ? -1 : 0;
                    }
                }
            } else {
                result = 1;
            }
        }
        // ties fall back to the second pair of strings
        if (result == 0) {
            // Only an exact 0 reaches the codes. For example, equal names with codes "A1" and "B2"
            // give "A1".compareTo("B2") = -1, which is then scaled.
            return code1.compareTo(code2) * (-sortOrder);
        } else
            return result * (-sortOrder);
    }

    /**
     * Same ordering as compareLocalized with no tie-breaker. An empty name1 gives -1 and an empty
     * name2 gives 1, and both are scaled by -sortOrder, so empty names follow the sort direction.
     */
    public int compareName(String name1, String name2) {
        if (TextUtils.isEmpty(name1))
            return -1 * (-sortOrder);
        else if (TextUtils.isEmpty(name2))
            return 1 * (-sortOrder);
        if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2))
            return 0;
        if (SettingHelper.checkLan(SettingHelper.ENG))
            return name1.compareToIgnoreCase(name2) * (-sortOrder);
            // compare code point by code point, then by length
        else {
            int n1 = name1.length(), n2 = name2.length();
            int min = Math.min(n1, n2);
            int d = 0;
            for (int i = 0; i < min; i++) {
                int c1 = name1.codePointAt(i), c2 = name2.codePointAt(i);
                if ((d = c1 - c2) != 0)
                    break;
            }
            // With sortOrder 1, "b" vs "a" gives d = 1, which is returned as -1, so the larger
            // name sorts first.
            return (d != 0 ? d : n1 > n2 ? 1 : n1 < n2 ? -1 : 0) * (-sortOrder);
        }
    }

    /**
     * Null and "" both count as missing. A present value sorts before a missing one with a fixed
     * -1 or 1 whatever sortOrder is, and two missing values compare equal.
     */
    public int compareStringsNullSafe(String string1, String string2) {
        if (string1 != null && !string1.equals("") && string2 != null && !string2.equals("")) {
            // compareTo gives the difference of the first unequal characters, or of the lengths,
            // and that value is scaled.
            return string1.compareTo(string2) * (-sortOrder);
        } else if (string1 != null && !string1.equals("")) {
            return -1;
        } else if (string2 != null && !string2.equals("")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Same missing-value rules as compareStringsNullSafe. Equal present strings fall back to
     * key1.compareTo(key2), scaled the same way.
     */
    public int compareStringsThenKey(String string1, String string2,
                                     String key1, String key2) {
        if (string1 != null && !string1.equals("")
                && string2 != null && !string2.equals("")) {
            if (!string1.equals(string2))
                return string1.compareTo(string2) * (-sortOrder);
            else
                return key1.compareTo(key2) * (-sortOrder);
        } else if (string1 != null && !string1.equals("")) {
            return -1;
        } else if (string2 != null && !string2.equals("")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Parses both strings as int and orders them by their difference. If either fails to parse,
     * both are compared as plain strings, so "10" vs "9x" gives '1' - '9' = -8 before scaling.
     * Only null counts as missing here, because "" fails to parse and takes the string route.
     */
    public int compareNumericStrings(String string1, String string2) {
        if (string1 != null && string2 != null) {
            try {
                int n1 = Integer.parseInt(string1);
                int n2 = Integer.parseInt(string2);

                // Example: "12" vs "7" gives 5, which is returned as -5 when sortOrder is 1.
                return (n1 - n2) * (-sortOrder);
            } catch (NumberFormatException nfe) {
                // If the strings aren't numbers, compare them as strings instead
                return string1.compareTo(string2) * (-sortOrder);
            }
        }

        if (string1 != null) return -1;
        if (string2 != null) return 1;
        return 0;
    }

    /**
     * Same as compareNumericStrings, except that equal numbers such as "07" and "7", which both
     * parse to 7, fall back to key1.compareTo(key2).
     */
    public int compareNumericThenKey(String string1, String string2,
                                     String key1, String key2) {
        if (string1 != null && string2 != null) {
            try {
                int n1 = Integer.parseInt(string1);
                int n2 = Integer.parseInt(string2);
                if (n1 == n2)
                    return key1.compareTo(key2) * (-sortOrder);
                return (n1 - n2) * (-sortOrder);
            } catch (NumberFormatException nfe) {
                // If the strings aren't numbers, compare them as strings instead
                return string1.compareTo(string2) * (-sortOrder);
            }
        }

        if (string1 != null) return -1;
        if (string2 != null) return 1;
        return 0;
    }

    /**
     * For two non-null values, returns -sortOrder or sortOrder by the sign of their difference,
     * and id1 - id2 scaled when they are equal. A non-null value sorts before a null one with a
     * fixed -1 or 1.
     */
    public int compareIntegers(Integer n1, Integer n2, int id1, int id2) {
        if (n1 != null && n2 != null) {
            int difference = n1 - n2;

            if (difference > 0) return -sortOrder;

            if (difference < 0) return sortOrder;
            return (id1 - id2) * (-sortOrder);
        }

        if (n1 != null) return -1;
        if (n2 != null) return 1;
        return 0;
    }

    /**
     * Same scheme as compareIntegers for Double values. A difference that is NaN is neither above
     * nor below 0, so it falls through to the id comparison.
     */
    public int compareDoubles(Double n1, Double n2, int id1, int id2) {
        if (n1 != null && n2 != null) {
            double difference = n1 - n2;

            if (difference > 0) return -sortOrder;

            if (difference < 0) return sortOrder;
            return (id1 - id2) * (-sortOrder);
        }

        if (n1 != null) return -1;
        if (n2 != null) return 1;
        return 0;
    }

    /**
     * Same as compareDoubles, but ties are broken by code1.compareTo(code2) scaled by -sortOrder.
     */
    public int compareDoublesThenName(Double n1, Double n2, String code1, String code2) {
        if (n1 != null && n2 != null) {
            double difference = n1 - n2;

            if (difference > 0) return -sortOrder;

            if (difference < 0) return sortOrder;
            return code1.compareTo(code2) * (-sortOrder);
        }

        if (n1 != null) return -1;
        if (n2 != null) return 1;
        return 0;
    }

    /**
     * Compares two Longs by the sign of their difference only, with no tie-breaker, so equal
     * values give 0.
     */
    public int compareLongs(Long long1, Long long2) {
        if (long1 != null && long2 != null) {
            long difference = long1 - long2;

            if (difference > 0) return -sortOrder;

            if (difference < 0) return sortOrder;

            return 0;
        }

        if (long1 != null) return -1;
        if (long2 != null) return 1;
        return 0;
    }

    /**
     * Same as compareLongs, but ties are broken by code1.compareTo(code2) scaled by -sortOrder.
     */
    public int compareLongsThenName(Long n1, Long n2, String code1, String code2) {
        if (n1 != null && n2 != null) {
            long difference = n1 - n2;

            if (difference > 0) return -sortOrder;

            if (difference < 0) return sortOrder;

            return code1.compareTo(code2) * (-sortOrder);
        }

        if (n1 != null) return -1;
        if (n2 != null) return 1;
        return 0;
    }

    /**
     * Should run before any comparison. Example: setDescending(false) sets sortOrder to 1, so
     * compareLongs(5L, 3L) returns -1 and larger values come first.
     */
    public void setDescending(boolean descending) {
        this.descending = descending;
        if (descending)
            sortOrder = -1;
        else
            sortOrder = 1;
    }
}
