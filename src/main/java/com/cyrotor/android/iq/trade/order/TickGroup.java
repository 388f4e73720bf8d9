/*
 * Pairs a category number with its list of ExchangeRule rows and keeps a reference to the
 * TickSizeTable that built it.
 */
package com.cyrotor.android.iq.trade.order;

import java.util.ArrayList;

/**
 * 报价组组价分组
 */
public class TickGroup {
    public int category;
    public ArrayList<ExchangeRule> ticks;
    final TickSizeTable table;

    public TickGroup(TickSizeTable table, int category, ArrayList ticks) {
        this.table = table;
        this.category = category;
        this.ticks = ticks;
    }
}
