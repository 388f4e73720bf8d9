/*
 * Orders StockInfo objects by warrant total or CBBC total turnover, chosen by the order code. It
 * passes the two Long values to the compareLong inherited from AbstractComparator. The asc flag is
 * handed on through setAsc in the constructor.
 */
package com.talrotia.library.ui.turnover.bean;

import com.talrotia.library.external.utils.AbstractComparator;

import java.util.Comparator;

public class StockInfoComparator extends AbstractComparator implements Comparator<StockInfo>{

    public final  static int ORDERBY_WAR_ALL_TURNOVER = 0;
    public final static int ORDERBY_CBBC_ALL_TURNOVER = 1;

    int order = 0;
    boolean isAsc=false;

    public StockInfoComparator(int orderBy, boolean asc ){
        order = orderBy;
        this.setAsc(asc);
    }

    /**
     * Returns 0 when either side is null or when the order code is neither 0 nor 1, so such pairs
     * compare as equal.
     */
    @Override
    public int compare(StockInfo lhs, StockInfo rhs) {

        if (lhs != null)
        {
            if(rhs != null){
                if(order == ORDERBY_WAR_ALL_TURNOVER){
                    return compareLong(lhs.getWarAllTurnover(),rhs.getWarAllTurnover());
                }else if(order == ORDERBY_CBBC_ALL_TURNOVER){
                    return compareLong(lhs.getCbbcAllTurnover(),rhs.getCbbcAllTurnover());
                }
            }
        }
        return 0;
    }




    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
