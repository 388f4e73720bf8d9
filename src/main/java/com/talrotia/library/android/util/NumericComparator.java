/*
 * Orders values by parsing their string form as int, so "9" sorts before "10". A null on either
 * side compares as equal.
 */
package com.talrotia.library.android.util;

import java.util.Comparator;

final class NumericComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        return Integer.compare(Integer.parseInt(String.valueOf(lhs)),
                Integer.parseInt(String.valueOf(rhs)));
    }
}
