/*
 * Orders NewsInfo objects by news time and then by id, and flips the result for descending order.
 */
package com.talrotia.library.storage.structformatter.newsformatter;

import com.talrotia.library.storage.struct.newsstruct.NewsInfo;

import java.util.Comparator;

/**
 * Comparator for sorting news according to time
 */
public class NewsTimeComparator implements Comparator {
    boolean isASC = true;

    public NewsTimeComparator(boolean isASC) {
        this.isASC = isASC;
    }

    public int compare(Object lhs, Object rhs) {
        // A null on either side counts as equal.
        if (lhs == null || rhs == null)
            return 0;
        NewsInfo n0 = (NewsInfo) (lhs);
        NewsInfo n1 = (NewsInfo) (rhs);

        // time decides first, the id breaks ties
        int res = sign(n0.getId(), n1.getId()) + 10 * sign(n0.getNewsTimeL(), n1.getNewsTimeL());
        return (isASC ? res : -res);
    }

    private int sign(long o1, long o2) {
        return (o1 == o2) ? 0 : ((o1 > o2) ? 1 : -1);
    }

    public boolean equals(Object obj) {
        return obj == this;
    }
}
