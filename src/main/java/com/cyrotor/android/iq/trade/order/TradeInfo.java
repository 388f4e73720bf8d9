/*
 * Holds one set of trade and quote values as text, together with an integer status. The setters
 * store strings as given, with no parsing or checking, and the getters return them unchanged.
 */
package com.cyrotor.android.iq.trade.order;

public class TradeInfo {
  /**
   * status starts at 0 and is changed only through setStatus.
   */
  private int status = 0;
  private String price = "";
  private String quantity = "";
  private String amount = "";
  /**
   * bidPrice and askPrice start as "0", while every other text field starts as "". Code that
   * parses these two gets zero before they are set, whereas parsing an unset empty field would
   * fail.
   */
  private String bidPrice = "0";
  private String askPrice = "0";
  private String volume = "";
  private String turnover = "";
  private String high = "";
  private String low = "";
  private String open = "";
  private String close = "";

  public void setStatus(int status) {
    this.status = status;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getQuantity() {
    return quantity;
  }

  public void setQuantity(String quantity) {
    this.quantity = quantity;
  }

  public String getAmount() {
    return amount;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public String getBidPrice() {
    return bidPrice;
  }

  public void setBidPrice(String bidPrice) {
    this.bidPrice = bidPrice;
  }

  public String getAskPrice() {
    return askPrice;
  }

  public void setAskPrice(String askPrice) {
    this.askPrice = askPrice;
  }

  public String getVolume() {
    return volume;
  }

  public void setVolume(String volume) {
    this.volume = volume;
  }

  public String getTurnover() {
    return turnover;
  }

  public void setTurnover(String turnover) {
    this.turnover = turnover;
  }

  public String getHigh() {
    return high;
  }

  public void setHigh(String high) {
    this.high = high;
  }

  public void setLow(String low) {
    this.low = low;
  }

  public void setOpen(String open) {
    this.open = open;
  }

  public String getClose() {
    return close;
  }

  public void setClose(String close) {
    this.close = close;
  }

}
