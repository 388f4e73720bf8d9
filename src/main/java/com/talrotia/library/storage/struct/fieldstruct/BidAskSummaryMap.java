package com.talrotia.library.storage.struct.fieldstruct;

import java.util.Map;
import java.util.TreeMap;

/**
 * Bid/ask summary rows per spread number, in ascending spread order.
 */
public class BidAskSummaryMap implements FieldStruct
{
    private Map<Integer, BidAskSummaryStruct> summaryMap = new TreeMap<Integer, BidAskSummaryStruct>();

    /**
     * Adds the row if the spread is new; otherwise copies the sides that the new row carries, so
     * an ask record keeps the bid side already held and the other way round.
     */
    public void updateMap(Integer spreadNo, BidAskSummaryStruct struct)
    {
        BidAskSummaryStruct s = summaryMap.get(spreadNo);
        if (s == null)
        {
            summaryMap.put(spreadNo, struct);
            return;
        }
        if (struct.getAskVolume() != null)
        {
            s.setAskVolume(struct.getAskVolume());
            s.setAskNumber(struct.getAskNumber());
            s.setAskPrice(struct.getAskPrice());
        }
        if (struct.getBidVolume() != null)
        {
            s.setBidVolume(struct.getBidVolume());
            s.setBidNumber(struct.getBidNumber());
            s.setBidPrice(struct.getBidPrice());
        }
    }

    public Map<Integer, BidAskSummaryStruct> getMap()
    {
        return summaryMap;
    }

    public boolean containKey(Integer spreadNo)
    {
        return summaryMap.containsKey(spreadNo);
    }

    public BidAskSummaryStruct getStruct(Integer spreadNo)
    {
        return summaryMap.get(spreadNo);
    }
}
