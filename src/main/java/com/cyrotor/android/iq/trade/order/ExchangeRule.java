package com.cyrotor.android.iq.trade.order;

/**
 * One row of a tick size table: prices from lowPrice up to highPrice move in steps of tickSize.
 */
public class ExchangeRule {
    public int category;
    public double lowPrice;
    public double highPrice;
    public double tickSize;
    public int decimals;
    public String exchange;
    public boolean first;
    final TickSizeTable table;

    public ExchangeRule(TickSizeTable table, int category, double lowPrice, double highPrice,
            double tickSize, int decimals, String exchange, boolean first) {
        this.table = table;
        this.category = category;
        this.lowPrice = lowPrice;
        this.highPrice = highPrice;
        this.tickSize = tickSize;
        this.decimals = decimals;
        this.exchange = exchange;
        this.first = first;
    }
}
