/*
 * Holds trade filter criteria: a start and end time as strings, a bid/ask side, a match type, a
 * trading period, and volume and turnover values. The int constants give the codes for side, match
 * type and period. hasChanged reports whether any criterion differs from its default, and isNeed
 * checks only the numeric ones. isneedFilter is a separate flag that only its setter changes.
 */
package com.talrotia.library.storage.struct.fieldstruct.transstruct;

public class TransFilter {
    /**
     * The defaults, together with the zero ints below, are the state that hasChanged treats as
     * unchanged.
     */
    String starttime = "00:00";
    String endtime = "23:59";
    int bidAskFlag;
    int tradeType;
    int tradingPeriod;
    long volume;
    long turnover;
    boolean isneedFilter = false;

    /**
     * In each group, 0 means all, so the int fields' default of 0 selects every side, match type
     * and whole day.
     */
    public static final int BIDASK_BIDTYPE = 1;
    public static final int BIDASK_ASKTYPE = 2;
    public static final int BIDASK_ALLTYPE = 0;
    public static final int MATCH_AUTO_TYPE = 1;
    public static final int MATCH_MANUAL_TYPE = 2;
    public static final int MATCH_All_TYPE = 0;
    public static final int TRADINGPERIOD_MORNING = 1;
    public static final int TRADINGPERIOD_AFTERNOON = 2;
    public static final int TRADINGPERIOD_WHOLEDAY = 0;

    public boolean isIsneedFilter() {
        return isneedFilter;
    }

    public void setIsneedFilter(boolean isneedFilter) {
        this.isneedFilter = isneedFilter;
    }


    public int getBidAskFlag() {
        return bidAskFlag;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public int getTradeType() {
        return tradeType;
    }

    public int getTradingPeriod() {
        return tradingPeriod;
    }

    public long getTurnover() {
        return turnover;
    }

    public long getVolume() {
        return volume;
    }

    public void setBidAskFlag(int bidAskFlag) {
        this.bidAskFlag = bidAskFlag;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setTradingPeriod(int tradingPeriod) {
        this.tradingPeriod = tradingPeriod;
    }

    public void setTurnover(long turnover) {
        // Stores the argument times 1000, so setTurnover(5) makes getTurnover return 5000.
        // Arguments above Long.MAX_VALUE / 1000 wrap on overflow.
        this.turnover = turnover * 1000L;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }


    public boolean hasChanged() {
        // True if the start is not exactly "00:00", the end does not end with "23:59", or any code
        // or number is nonzero. isneedFilter is not consulted.
        if (!starttime.equals("00:00") || !endtime.endsWith("23:59") || bidAskFlag != 0 || tradeType != 0 || volume != 0 || turnover != 0 || tradingPeriod != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike hasChanged, this ignores the time window and bidAskFlag.
     */
    public boolean isNeed() {
        if (turnover != 0 ||
                tradingPeriod != 0 ||
                tradeType != 0 ||
                volume != 0) {
            return true;
        } else
            return false;
    }
}
