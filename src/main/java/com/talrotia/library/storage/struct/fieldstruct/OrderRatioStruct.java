/*
 * Computes the order ratio from a BidAskSummaryMap and stores it. Call setBidAskSummaryMap, then
 * calculateOrderRatio, then getOrderRatio, which stays null until a run yields a value.
 */
package com.talrotia.library.storage.struct.fieldstruct;

import java.util.Map;

/**
 * Order ratio = (Bid - Ask) / (Bid + Ask) * 100 over the first orderNum spreads.
 */
public class OrderRatioStruct
{
    private Double orderRatio;
    private BidAskSummaryMap bidAskSummaryMap;
    /**
     * The no-argument constructor leaves orderNum at 0, so calculateOrderRatio sums nothing and
     * sets the ratio to null.
     */
    private int orderNum;

    public OrderRatioStruct()
    {
    }

    public OrderRatioStruct(int orderNum)
    {
        this.orderNum = orderNum;
    }

    /**
     * Each run overwrites the last result, setting null when no map is set or both totals are
     * zero.
     */
    public void calculateOrderRatio()
    {
        Double orderRatioDou = null;
        if (bidAskSummaryMap != null)
        {
            Double totalBidVolume = 0.0;
            Double totalAskVolume = 0.0;
            Map<Integer, BidAskSummaryStruct> m = bidAskSummaryMap.getMap();
            // Reads spread keys 0 through orderNum - 1, and missing rows or null volumes add
            // nothing. With orderNum 2, bids "3K" and "1K" and asks "2K" and none give 4000 and
            // 2000, so the ratio is 2000 / 6000 * 100 ≈ 33.33.
            for (int i = 0; i < this.orderNum; i++)
            {
                BidAskSummaryStruct bs = m.get(i);
                if (bs != null)
                {
                    String bidVolume = bs.getBidVolume();
                    if (bidVolume != null)
                        totalBidVolume = totalBidVolume + StringToDouble(bidVolume);

                    String askVolume = bs.getAskVolume();
                    if (askVolume != null)
                        totalAskVolume = totalAskVolume + StringToDouble(askVolume);

                }
            }
            // Skipping the division at a zero sum avoids 0.0 / 0.0, which is NaN, and leaves the
            // ratio null.
            if ((totalAskVolume + totalBidVolume) != 0)
                orderRatioDou = ((totalBidVolume - totalAskVolume) / (totalBidVolume + totalAskVolume)) * 100;
        }
        setOrderRatio(orderRatioDou);
    }

    /** Parses a volume that may end in a K/M multiplier suffix. */
    private Double StringToDouble(String str)
    {
        Double ele = 0.0;
        if (str != null && str.trim().length() > 0)
        {
            str = str.trim();
            // Only the last character is tested for a suffix, in either case, so "1.5M" gives
            // 1500000 and " 200 " gives 200. For "K" alone or "abc", Double.parseDouble throws
            // NumberFormatException, which calculateOrderRatio does not catch.
            char lastElement = str.charAt(str.length() - 1);
            switch (lastElement)
            {
                case 'M':
                case 'm':
                    ele = Double.parseDouble(str.substring(0, str.length() - 1)) * 1000000;
                    break;
                case 'K':
                case 'k':
                    ele = Double.parseDouble(str.substring(0, str.length() - 1)) * 1000;
                    break;
                default:
                    ele = Double.parseDouble(str.substring(0, str.length()));
                    break;
            }
        }
        return ele;
    }

    public BidAskSummaryMap getBidAskSummaryMap()
    {
        return bidAskSummaryMap;
    }

    public void setBidAskSummaryMap(BidAskSummaryMap bidAskSummaryMap)
    {
        this.bidAskSummaryMap = bidAskSummaryMap;
    }

    public Double getOrderRatio()
    {
        return orderRatio;
    }

    public void setOrderRatio(Double orderRatio)
    {
        this.orderRatio = orderRatio;
    }
}
