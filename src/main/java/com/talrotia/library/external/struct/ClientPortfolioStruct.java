/*
 * A serializable record for one row of a client portfolio: a stock's codes, name, currency,
 * holdings, prices, market value, profit and loss and margin figures. Every value except
 * recordIndex is kept as a String, and the accessors only store and return them without parsing or
 * checks. Numeric-looking fields start as "0" and text fields as "", so an unset field reads as
 * that default. stockCurrency, bidPrice and askPrice have no initializer and read as null until
 * they are set.
 */
package com.talrotia.library.external.struct;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the JVM computes one from the class shape. Adding or
 * removing fields changes it, and data serialized before the change will then fail to deserialize.
 */
public class ClientPortfolioStruct implements Serializable {

	/**
	 * recordIndex is the only int field and starts at 0.
	 */
	private int recordIndex = 0;
	private String stockCode = "";
	private String stockName = "";
	/**
	 * Quantities and prices are strings that default to "0". Callers must parse them before doing
	 * arithmetic, and a parse sees "0" rather than null when the field was never set.
	 */
	private String stockOnHand = "0";
	private String currency = "";
	private String lastCloseAvgPrice = "0";
	private String avgPrice = "0";
	private String t1Qty = "0";
	private String lastClosingPrice = "0";
	private String mktValue = "0";
	private String profitLoss = "0";
	private String profitLossPct = "0";
	private String marginValue = "0";
	private String marginRatio = "0";
	private String queuedQty = "0";
	/**
	 * This field starts null, unlike currency, which starts as "".
	 */
	private String stockCurrency;
	private String qodChange = "0";
	private String nominal = "0";
	private String dtdcStockCode = "";
	/**
	 * Defaults to "", unlike stockOnHand, which defaults to "0".
	 */
	private String dtdcStockOnHand = "";
	private String exchangeCode = "";
	private String prdCode = "";
	/**
	 * bidPrice and askPrice start null, so readers must handle null before any setter runs.
	 */
	private String bidPrice;
	private String askPrice;

	public String getPrdCode() {
		return prdCode;
	}

	/**
	 * The setters store the given reference as is, null included, so a null can replace the
	 * non-null defaults above.
	 */
	public void setPrdCode(String prdCode) {
		this.prdCode = prdCode;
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

	public String getDtdcStockCode() {
		return dtdcStockCode;
	}

	public void setDtdcStockCode(String dtdcStockCode) {
		this.dtdcStockCode = dtdcStockCode;
	}

	public String getDtdcStockOnHand() {
		return dtdcStockOnHand;
	}

	public void setDtdcStockOnHand(String dtdcStockOnHand) {
		this.dtdcStockOnHand = dtdcStockOnHand;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockOnHand() {
		return stockOnHand;
	}

	public void setStockOnHand(String stockOnHand) {
		this.stockOnHand = stockOnHand;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getLastCloseAvgPrice() {
		return lastCloseAvgPrice;
	}

	public void setLastCloseAvgPrice(String lastCloseAvgPrice) {
		this.lastCloseAvgPrice = lastCloseAvgPrice;
	}

	public String getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	public String getNominal() {
		return nominal;
	}

	public void setNominal(String nominal) {
		this.nominal = nominal;
	}

	public String getT1Qty() {
		return t1Qty;
	}

	public void setT1Qty(String t1Qty) {
		this.t1Qty = t1Qty;
	}

	public String getLastClosingPrice() {
		return lastClosingPrice;
	}

	public void setLastClosingPrice(String lastClosingPrice) {
		this.lastClosingPrice = lastClosingPrice;
	}

	public String getMktValue() {
		return mktValue;
	}

	public void setMktValue(String mktValue) {
		this.mktValue = mktValue;
	}

	public String getProfitLoss() {
		return profitLoss;
	}

	public void setProfitLoss(String profitLoss) {
		this.profitLoss = profitLoss;
	}

	/**
	 * The accessors for profitLossPct are spelled getprofitLossPct and setprofitLossPct, with a
	 * lowercase letter after get and set. Callers must use these exact names.
	 */
	public String getprofitLossPct() {
		return profitLossPct;
	}

	public void setprofitLossPct(String profitLossPct) {
		this.profitLossPct = profitLossPct;
	}

	public String getMarginValue() {
		return marginValue;
	}

	public void setMarginValue(String marginValue) {
		this.marginValue = marginValue;
	}

	public String getMarginRatio() {
		return marginRatio;
	}

	public void setMarginRatio(String marginRatio) {
		this.marginRatio = marginRatio;
	}

	public String getQueuedQty() {
		return queuedQty;
	}

	public void setQueuedQty(String queuedQty) {
		this.queuedQty = queuedQty;
	}

	public String getStockCurrency() {
		return stockCurrency;
	}

	public void setStockCurrency(String stockCurrency) {
		this.stockCurrency = stockCurrency;
	}

	public String getQodChange() {
		return qodChange;
	}

	public void setQodChange(String qodChange) {
		this.qodChange = qodChange;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}
}
