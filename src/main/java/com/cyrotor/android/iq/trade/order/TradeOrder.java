package com.cyrotor.android.iq.trade.order;

import java.util.HashMap;
import java.util.List;

/**
 * A mutable order holder. Strings start as "" and numbers as 0, so unset fields read as empty
 * rather than null.
 */
public class TradeOrder {

    private String      venue           = "";
    private String      accountNo       = "";
    private String      branchCode      = "";
    private String      customerName    = "";
    private String      dealType        = "";
    private String      note            = "";
    /**
     * amount is stored on its own. Setting price or quantity never recomputes it. For example,
     * price 2.5 with quantity 1000 leaves amount at whatever was last set.
     */
    private double      amount          = 0;
    private int         quantity        = 0;
    private double      price           = 0;
    /**
     * side is an int code here, while OrderDetail keeps side as a String. Converting between the
     * two has to happen outside these classes.
     */
    private int         side            = 0;
    private String      exchange        = "";
    private String      symbol          = "";
    private String      currency        = "";
    private String      orderTime        = "";
    private int         count           = 0;
    /**
     * seq and count are plain ints. Nothing here checks them for uniqueness or range.
     */
    private int         seq             = 0;
    private double      fee             = 0;
    private int         lotSize         = 0;
    private String      expiry          = "";
    private String      timeInForce     = "";
    private double      limitPrice      = 0;
    private int         statusCode      = 0;
    private String      remarks         = "";
    private String      tradeDate       = "";
    private String      traderId        = "";

    /**
     * @param accountNo the accountNo to set
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * @param customerName the customerName to set
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * @param dealType the dealType to set
     */
    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    /**
     * @param amount the amount to set
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * @param quantity the quantity to set
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     *  @return the price
     */
    public double getPrice()
    {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * @param side the side to set
     */
    public void setSide(int side) {
        this.side = side;
    }

    /**
     * @param exchange the exchange to set
     */
    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    /**
     * @param symbol the symbol to set
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * @param currency the currency to set
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }


    /**
     * @param orderTime the orderTime to set
     */
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @param seq the seq to set
     */
    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * @param branchCode the branchCode to set
     */
    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    /**
     * @param venue the venue to set
     */
    public void setVenue(String venue) {
        this.venue = venue;
    }

    /**
     * This field has no initialiser, unlike the others. getItems returns null until setItems is
     * called.
     */
    private List<HashMap<String, String>> items;

    public List<HashMap<String, String>> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list by reference. Later changes to that list show through getItems.
     */
    public void setItems(List<HashMap<String, String>> items) {
        this.items = items;
    }

    /**
     * @return the tradeDate
     */
    public String getTradeDate()
    {
        return tradeDate;
    }

    /**
     * @param tradeDate the tradeDate to set
     */
    public void setTradeDate(String tradeDate)
    {
        this.tradeDate = tradeDate;
    }

    /**
     * @param traderId the traderId to set
     */
    public void setTraderId(String traderId)
    {
        this.traderId = traderId;
    }



}
