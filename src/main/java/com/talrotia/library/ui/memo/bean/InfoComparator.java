/*
 * Orders Info rows for DataAccess by one selectable field, chosen by the order number held in this
 * object, while AbstractComparator keeps the direction through setAsc. compare dispatches on order
 * to the base-class comparison that suits the field type: codes, text, doubles or longs.
 */
package com.talrotia.library.ui.memo.bean;

import com.talrotia.library.external.utils.AbstractComparator;

import java.util.Comparator;

public class InfoComparator extends AbstractComparator implements Comparator<Info> {
    /**
     * The values setOrder accepts; each selects the field compare reads. Order 0, by code, is also
     * the default.
     */
    public static final int ORDER_BY_CODE = 0;
    public static final int ORDER_BY_NAME = 1;
    public static final int ORDER_BY_TYPE = 2;
    public static final int ORDER_BY_EXERCISE_PRICE = 3;
    public static final int ORDER_BY_CALL_PRICE = 4;
    public static final int ORDER_BY_CHG_TO_CALL_PRICE = 5;
    public static final int ORDER_BY_PER_CHG_TO_CALL_PRICE = 6;
    public static final int ORDER_BY_LAST_TRAN_DAY = 7;
    public static final int ORDER_BY_G_RATIO = 8;
    public static final int ORDERY_BY_ISSUE_QTY = 9;
    public static final int ORDER_BY_ISSUE_PRICE = 10;
    public static final int ORDER_BY_E_RATIO = 11;
    public static final int ORDER_BY_PER_IV = 12;
    public static final int ORDER_BY_PER_MONEYNESS = 13;
    public static final int ORDER_BY_UNDERLYING_NAME = 14;
    public static final int ORDER_BY_UNDERLYING_NOMINAL = 15;
    public static final int ORDER_BY_ISSURE_NAME = 16;

    public InfoComparator() {

    }

    /**
     * order is set directly, while the direction goes through the base-class setter.
     */
    public InfoComparator(int order, boolean isAsc) {
        this.order = order;
        this.setAsc(isAsc);
    }

    @Override
    public int compare(Info lhs, Info rhs) {
        // A null row compares equal to anything, so the stable sort leaves it where it found it.
        if (lhs == null || rhs == null)
            return 0;
        switch (order) {
            case ORDER_BY_CODE:
                return compareCode(lhs.getCode(), rhs.getCode());
            case ORDER_BY_NAME:
                // Uses the language-dependent name, so the order follows SettingHelper.globalLan
                // at the time of the sort.
                return compareName(lhs.getName(), rhs.getName());
            case ORDER_BY_TYPE:
                return compareName(lhs.getType(), rhs.getType());
            case ORDER_BY_EXERCISE_PRICE:
                return compareDouble(lhs.getExercisePrice(), rhs.getExercisePrice());
            case ORDER_BY_CALL_PRICE:
                return compareDouble(lhs.getCallPrice(), rhs.getCallPrice());
            case ORDER_BY_CHG_TO_CALL_PRICE:
                return compareDouble(lhs.getChgToCallPrice(), rhs.getChgToCallPrice());
            case ORDER_BY_PER_CHG_TO_CALL_PRICE:
                return compareDouble(lhs.getPerChgToCallPrice(), rhs.getPerChgToCallPrice());
            case ORDER_BY_LAST_TRAN_DAY:
                // The last trading day is compared as text, not as a date.
                return compareName(lhs.getLastTranDay(), rhs.getLastTranDay());
            case ORDER_BY_G_RATIO:
                return compareDouble(lhs.getGRatio(), rhs.getGRatio());
            case ORDERY_BY_ISSUE_QTY:
                return compareLong(lhs.getIssueQty(), rhs.getIssueQty());
            case ORDER_BY_ISSUE_PRICE:
                return compareDouble(lhs.getIssuePrice(), rhs.getIssuePrice());
            case ORDER_BY_E_RATIO:
                return compareDouble(lhs.getERatio(), rhs.getERatio());
            case ORDER_BY_PER_IV:
                return compareDouble(lhs.getPerIV(), rhs.getPerIV());
            case ORDER_BY_PER_MONEYNESS:
                return compareDouble(lhs.getPerMoneyness(), rhs.getPerMoneyness());
            case ORDER_BY_UNDERLYING_NAME:
                // Relies on each row having a non-null UnderlyingInfo, which Info supplies by
                // default.
                return compareName(lhs.getUnderlyingInfo().getName(), rhs.getUnderlyingInfo().getName());
            case ORDER_BY_UNDERLYING_NOMINAL:
                return compareDouble(lhs.getUnderlyingInfo().getNominal(), rhs.getUnderlyingInfo().getNominal());
            case ORDER_BY_ISSURE_NAME:
                return compareName(lhs.getIssure(), rhs.getIssure());
            // An unknown order makes every pair equal, so a sort leaves the rows as they were.
            default:
                return 0;
        }
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Package-private and 0 (by code) by default; the no-argument constructor leaves it at 0.
     */
    int order = 0;
}
