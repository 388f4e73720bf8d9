package com.talrotia.library.ui.memo.bean;

import com.talrotia.library.external.utils.AbstractComparator;

import java.util.Comparator;

/**
 * Orders Info rows by the column chosen with setOrder. The compare helpers and the ascending flag
 * come from AbstractComparator.
 */
public class InfoComparator extends AbstractComparator implements Comparator<Info> {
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

    public InfoComparator(int order, boolean isAsc) {
        this.order = order;
        this.setAsc(isAsc);
    }

    @Override
    public int compare(Info obj1, Info obj2) {
        // A null row compares equal to everything, which is not transitive. This is why callers
        // request the legacy merge sort before sorting with it.
        if (obj1 == null || obj2 == null)
            return 0;
        switch (order) {
            case ORDER_BY_CODE:
                return compareCode(obj1.getCode(), obj2.getCode());
            case ORDER_BY_NAME:
                return compareName(obj1.getName(), obj2.getName());
            case ORDER_BY_TYPE:
                return compareName(obj1.getType(), obj2.getType());
            case ORDER_BY_EXERCISE_PRICE:
                return compareDouble(obj1.getExercisePrice(), obj2.getExercisePrice());
            case ORDER_BY_CALL_PRICE:
                return compareDouble(obj1.getCallPrice(), obj2.getCallPrice());
            case ORDER_BY_CHG_TO_CALL_PRICE:
                return compareDouble(obj1.getChgToCallPrice(), obj2.getChgToCallPrice());
            case ORDER_BY_PER_CHG_TO_CALL_PRICE:
                return compareDouble(obj1.getPerChgToCallPrice(), obj2.getPerChgToCallPrice());
            case ORDER_BY_LAST_TRAN_DAY:
                return compareName(obj1.getLastTranDay(), obj2.getLastTranDay());
            case ORDER_BY_G_RATIO:
                return compareDouble(obj1.getGRatio(), obj2.getGRatio());
            case ORDERY_BY_ISSUE_QTY:
                return compareLong(obj1.getIssueQty(), obj2.getIssueQty());
            case ORDER_BY_ISSUE_PRICE:
                return compareDouble(obj1.getIssuePrice(), obj2.getIssuePrice());
            case ORDER_BY_E_RATIO:
                return compareDouble(obj1.getERatio(), obj2.getERatio());
            case ORDER_BY_PER_IV:
                return compareDouble(obj1.getPerIV(), obj2.getPerIV());
            case ORDER_BY_PER_MONEYNESS:
                return compareDouble(obj1.getPerMoneyness(), obj2.getPerMoneyness());
            // Relies on getUnderlyingInfo() never being null, which Info's default value provides
            // unless null is set explicitly.
            case ORDER_BY_UNDERLYING_NAME:
                return compareName(obj1.getUnderlyingInfo().getName(), obj2.getUnderlyingInfo().getName());
            case ORDER_BY_UNDERLYING_NOMINAL:
                return compareDouble(obj1.getUnderlyingInfo().getNominal(), obj2.getUnderlyingInfo().getNominal());
            case ORDER_BY_ISSURE_NAME:
                return compareName(obj1.getIssure(), obj2.getIssure());
            // An unknown order compares all rows as equal, so the stable Collections.sort keeps
            // the current order.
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
     * The default 0 is ORDER_BY_CODE, and the no-argument constructor keeps it.
     */
    int order = 0;
}
