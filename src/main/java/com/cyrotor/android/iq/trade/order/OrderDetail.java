package com.cyrotor.android.iq.trade.order;

/**
 * A mutable holder for one order's details. Strings start as "" and numbers as 0, so an unset
 * field reads as empty rather than null.
 */
public class OrderDetail {

    /**
     * orderId and orderNo are independent fields. Setting one does not change the other.
     */
    private int         orderId           = 0;
    private String      orderNo      = "";
    private String      clientNo = "";
    private String      exchangeCode        = "";
    private double      price             = 0;
    /**
     * An int, so quantities above Integer.MAX_VALUE cannot be held here.
     */
    private int         quantity              = 0;
    /**
     * Not derived from price and quantity. Price 2.5 with quantity 1000 leaves amount at whatever
     * setAmount last stored.
     */
    private double      amount            = 0;
    /**
     * The numeric status and statusText are set separately. setStatus does not update statusText,
     * and setStatusText does not update status, so they can disagree.
     */
    private int         status           = 0;
    /**
     * side is a String here, while TradeOrder keeps side as an int.
     */
    private String      side = "";
    private String      orderType           = "";
    private String      validity         = "";
    private String      remark        = "";
    private double      fee        = 0;
    private int         sequence = 0;
    /**
     * Dates are plain strings. No format is checked or parsed here.
     */
    private String      tradeDate = "";
    private String      traderName = "";
    private String statusText = "";

    /**
     * @return the statusText
     */
    public String getStatusText()
    {
        return statusText;
    }

    /**
     * @param status the statusText to set
     */
    public void setStatusText(String status)
    {
        this.statusText = status;
    }


    /**
     * @param orderId the orderId to set
     */
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * @return the orderNo
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * @param orderNo the orderNo to set
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * @return the clientNo
     */
    public String getClientNo() {
        return clientNo;
    }

    /**
     * @param clientNo the clientNo to set
     */
    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    /**
     * @return the exchangeCode
     */
    public String getExchangeCode() {
        return exchangeCode;
    }

    /**
     * @param exchangeCode the exchangeCode to set
     */
    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    /**
     * @return the price
     */
    public double getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * @return the quantity
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * @param quantity the quantity to set
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * @param amount the amount to set
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the side
     */
    public String getSide() {
        return side;
    }

    /**
     * @param side the side to set
     */
    public void setSide(String side) {
        this.side = side;
    }

    /**
     * @return the orderType
     */
    public String getOrderType() {
        return orderType;
    }

    /**
     * @param orderType the orderType to set
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * @return the validity
     */
    public String getValidity() {
        return validity;
    }

    /**
     * @param validity the validity to set
     */
    public void setValidity(String validity) {
        this.validity = validity;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFee(double fee)
    {
        this.fee = fee;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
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
     * @return the traderName
     */
    public String getTraderName()
    {
        return traderName;
    }

    /**
     * @param traderName the traderName to set
     */
    public void setTraderName(String traderName)
    {
        this.traderName = traderName;
    }
}
