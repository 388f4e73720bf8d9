package com.cyrotor.android.iq.trade.order;

import java.util.ArrayList;

// Let's define a class which carry rules of one or more exchange
public class ExchangeList extends TickSizeTable
{
    // The constructor
    public ExchangeList()
    {
        // The table gets exactly one group holding a single SEHK rule. groups is replaced here,
        // not appended to.
        groups = new ArrayList<TickGroup>();
        ArrayList<ExchangeRule> rules = new ArrayList<ExchangeRule>();
        rules.add(new ExchangeRule(this, 1, 0.01, 9999.99, 0.01, 3, "SEHK", true));
        TickGroup tickGroup = new TickGroup(this, 1, rules);
        groups.add(tickGroup);
    }
}
