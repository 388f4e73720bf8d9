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

    public int compare(Object obj0, Object obj1) {
        // If either side is null, the two count as equal.
        if (obj0 == null || obj1 == null)
            return 0;
        NewsInfo n0 = (NewsInfo) (obj0);
        NewsInfo n1 = (NewsInfo) (obj1);

        // time decides first, the id breaks ties
        int res = sign(n0.getId(), n1.getId()) + 10 * sign(n0.getNewsTimeL(), n1.getNewsTimeL());
        return (isASC ? res : -res);
    }

    private int sign(long o1, long o2) {
        return (o1 == o2) ? 0 : ((o1 > o2) ? 1 : -1);
    }

    /**
     * Only the comparator itself counts as equal.
     */
    public boolean equals(Object obj0) {
        return obj0 == this;
    }
}
