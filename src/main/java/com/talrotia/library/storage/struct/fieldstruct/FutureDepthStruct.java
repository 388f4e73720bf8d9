/*
 * Carries one futures depth level as plain strings, so prices and quantities keep the text they
 * arrived in, with a getter and setter for each side.
 */
package com.talrotia.library.storage.struct.fieldstruct;

/**
 * One futures depth level on one side, keyed by spread number and side in FutureDepthMap.
 */
public class FutureDepthStruct implements FieldStruct {

	private String spreadNo;
	/**
	 * Both sides have fields, though a level stands for one side, so the pair for the other side
	 * stays null unless it is set.
	 */
	private String askPrice;
	private String askQty;
	private String bidPrice;
	private String bidQty;

	public void setSpreadNo(String spreadNo) {
		this.spreadNo = spreadNo;
	}

	public String getAskPrice() {
		return askPrice;
	}

	public void setAskPrice(String askPrice) {
		this.askPrice = askPrice;
	}

	public String getAskQty() {
		return askQty;
	}

	public void setAskQty(String askQty) {
		this.askQty = askQty;
	}

	public String getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(String bidPrice) {
		this.bidPrice = bidPrice;
	}

	public String getBidQty() {
		return bidQty;
	}

	public void setBidQty(String bidQty) {
		this.bidQty = bidQty;
	}
}
