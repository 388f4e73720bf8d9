package com.cyrotor.android.iq.trade.order;

import java.io.Serializable;

/**
 * Holds one day's quote snapshot for a single instrument. It is Serializable, so every field,
 * including the label, takes part in Java serialization.
 */
public class MarketQuote implements Serializable {

    /**
     * Opening price, the "open" of high/open/low/close.
     */
    private double  openPrice           ;
    private double  highPrice           ;         /* 最高价(高开低收的高)       */
    private double  lowPrice            ;         /* 最低价(高开低收的低)       */
    private double  closePrice          ;         /* 收盘价(高开低收的收)        */
    private double  prevClose           ;         /* 昨收价/决算价 */
    /**
     * Volume and quantities are kept as double, the same as prices, so values that are not whole
     * numbers pass through unchanged.
     */
    private double  volume              ;         /* 该股票的日成交量           */
    private double  turnover            ;         /* 该股票的日成交额           */
    private double  bidPrice            ;         /* 买入委托价(买方盘)         */
    private double  askPrice            ;         /* 卖出委托价(卖方盘)         */
    private double  bidQty              ;       /* 买入委托量                 */
    private double  askQty              ;       /* 卖出委托量                 */
    private double  lastQty             ;       /* 最新成交量                 */
    /**
     * Stored only as it is set. Nothing in this class derives it from closePrice and prevClose, so
     * it can disagree with them.
     */
    private double  change             ;
    /**
     * Starts as an empty string, not null. It becomes null only through setLabel(null).
     */
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A new instance starts in the same state that resetFields leaves: every number is 0 and the
     * label is "".
     */
    public MarketQuote()
    {
        resetFields();
    }

    /**
     * @return the openPrice
     */
    public double getOpenPrice() {
        return openPrice;
    }

    /**
     * @param openPrice the openPrice to set
     */
    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    /**
     * @return the highPrice
     */
    public double getHighPrice() {
        return highPrice;
    }

    /**
     * @param highPrice the highPrice to set
     */
    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }

    /**
     * @return the lowPrice
     */
    public double getLowPrice() {
        return lowPrice;
    }

    /**
     * @param lowPrice the lowPrice to set
     */
    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }

    /**
     * @return the closePrice
     */
    public double getClosePrice() {
        return closePrice;
    }

    /**
     * @param closePrice the closePrice to set
     */
    public void setClosePrice(double closePrice) {
        this.closePrice = closePrice;
    }

    /**
     * @return the prevClose
     */
    public double getPrevClose() {
        return prevClose;
    }

    /**
     * @param prevClose the prevClose to set
     */
    public void setPrevClose(double prevClose) {
        this.prevClose = prevClose;
    }

    /**
     * @return the volume
     */
    public double getVolume() {
        return volume;
    }

    /**
     * @param volume the volume to set
     */
    public void setVolume(double volume) {
        this.volume = volume;
    }

    /**
     * @return the turnover
     */
    public double getTurnover() {
        return turnover;
    }

    /**
     * @param turnover the turnover to set
     */
    public void setTurnover(double turnover) {
        this.turnover = turnover;
    }

    /**
     * @return the bidPrice
     */
    public double getBidPrice() {
        return bidPrice;
    }

    /**
     * @param bidPrice the bidPrice to set
     */
    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    /**
     * @return the askPrice
     */
    public double getAskPrice() {
        return askPrice;
    }

    /**
     * @param askPrice the askPrice to set
     */
    public void setAskPrice(double askPrice) {
        this.askPrice = askPrice;
    }

    /**
     * @return the bidQty
     */
    public double getBidQty() {
        return bidQty;
    }

    /**
     * @param bidQty the bidQty to set
     */
    public void setBidQty(double bidQty) {
        this.bidQty = bidQty;
    }

    /**
     * @return the askQty
     */
    public double getAskQty() {
        return askQty;
    }

    /**
     * @param askQty the askQty to set
     */
    public void setAskQty(double askQty) {
        this.askQty = askQty;
    }

    public double getLastQty() {
        return lastQty;
    }

    public void setLastQty(double lastQty) {
        this.lastQty = lastQty;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    /**
     * Puts the object back into its just-built state so it can be reused for another quote. A
     * value of 0 afterwards cannot be told apart from a real value of 0.
     */
    public void resetFields() {
        openPrice = 0;
        highPrice = 0;
        lowPrice = 0;
        closePrice = 0;
        prevClose = 0;
        volume = 0;
        turnover = 0;
        bidPrice = 0;
        askPrice = 0;
        bidQty = 0;
        askQty = 0;
        lastQty = 0;
        change = 0;
        label = "";
    }

}
