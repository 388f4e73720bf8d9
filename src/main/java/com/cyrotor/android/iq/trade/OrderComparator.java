/*
 * Orders OrderDetail rows for a list sort: the column fixed at construction selects which field is
 * compared through SortComparator helpers, and most cases also pass both remarks as a secondary
 * key.
 */
package com.cyrotor.android.iq.trade;

import com.cyrotor.android.iq.trade.order.OrderDetail;
import com.cyrotor.android.iq.login.SortComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

class OrderComparator extends SortComparator implements Comparator<Object> {
    final TradeStatusFragment owner;
    /**
     * Column codes: 0 client number, 1 exchange code, 2 price, 7 order type, 8 order number, 9
     * side, 10 remark, 11 trade date; any other value makes every pair compare equal.
     */
    int column = 0;
    /**
     * Trade dates must match this pattern, year through seconds with no separators, or column 11
     * cannot order them.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public OrderComparator(final TradeStatusFragment owner, int column, String ascending) {
        this.owner = owner;
        this.column = column;
        if ("A".equals(ascending)) {
            setDescending(true);
        } else
            setDescending(false);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareOrders((OrderDetail) o1, (OrderDetail) o2);
    }

    public Long parseTime(String s) throws ParseException {

        return dateFormat.parse(s).getTime();
    }

    public int compareOrders(OrderDetail lhs, OrderDetail rhs) {
        // A null on either side compares as equal instead of throwing.
        if (lhs == null || rhs == null)
            return 0;
        String lhsRemark = lhs.getRemark();
        String rhsRemark = rhs.getRemark();
        switch (column) {
            case 7:

                return compareStringsThenKey(lhs.getOrderType(), rhs.getOrderType(), lhsRemark, rhsRemark);
            case 0:
                return compareNumericThenKey(lhs.getClientNo(), rhs.getClientNo(), lhsRemark, rhsRemark);
            case 1:

                return compareLocalized(lhs.getExchangeCode(), rhs.getExchangeCode(), lhsRemark, rhsRemark);
            case 2:

                // Prices are strings parsed with Double.valueOf, so a non-numeric price throws
                // NumberFormatException out of compare.
                return compareDoublesThenName(Double.valueOf(lhs.getPrice()), Double.valueOf(rhs.getPrice()), lhsRemark, rhsRemark);
            case 8:

                return compareStringsThenKey(lhs.getOrderNo(), rhs.getOrderNo(), lhsRemark, rhsRemark);
            case 9:

                return compareStringsThenKey(lhs.getSide(), rhs.getSide(), lhsRemark, rhsRemark);
            case 10:
                return compareStringsNullSafe(lhs.getRemark(), rhs.getRemark());
            case 11:
                try {
                    // If either date fails to parse, the trace is printed and the break falls to
                    // return 0, so that pair counts as equal.
                    return compareLongs(parseTime(lhs.getTradeDate()), parseTime(rhs.getTradeDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
        return 0;

    }

}
