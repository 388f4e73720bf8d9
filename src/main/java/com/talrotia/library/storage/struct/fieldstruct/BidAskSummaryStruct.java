/*
 * Describes one spread row: an Integer spread number plus ask and bid volumes, counts and prices,
 * all kept as text. OrderRatioStruct parses the bid and ask volumes of these rows as numbers with
 * an optional K or M suffix, so other text there makes that calculation throw.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public class BidAskSummaryStruct {

    private Integer spreadNo;
    private String askVolume;
    private String askNumber;
    private String bidVolume;
    private String bidNumber;
    private String bidPrice;
    private String askPrice;
	public Integer getSpreadNo() {
		return spreadNo;
	}
	public void setSpreadNo(Integer spreadNo) {
		this.spreadNo = spreadNo;
	}
	public String getAskVolume() {
		return askVolume;
	}
	public void setAskVolume(String askVolume) {
		this.askVolume = askVolume;
	}
	public String getAskNumber() {
		return askNumber;
	}
	public void setAskNumber(String askNumber) {
		this.askNumber = askNumber;
	}
	public String getBidVolume() {
		return bidVolume;
	}
	public void setBidVolume(String bidVolume) {
		this.bidVolume = bidVolume;
	}
	public String getBidNumber() {
		return bidNumber;
	}
	public void setBidNumber(String bidNumber) {
		this.bidNumber = bidNumber;
	}
	public String getAskPrice() {
		return askPrice;
	}
	public void setAskPrice(String askPrice) {
		this.askPrice = askPrice;
	}
	public String getBidPrice() {
		return bidPrice;
	}
	public void setBidPrice(String bidPrice) {
		this.bidPrice = bidPrice;
	}
	/**
	 * Emits tab-separated columns in the order spreadNo, askVolume, askNumber, bidVolume,
	 * bidNumber, bidPrice, askPrice. The separators before askNumber and bidVolume carry an extra
	 * space, and null fields print as "null".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\t").append(spreadNo).append("\t").append(askVolume).append
		("\t ").append(askNumber).append("\t ").append(bidVolume).append("\t").append(bidNumber).append("\t").append(bidPrice).append("\t").append(askPrice);
		return sb.toString();
	}
	
	
}
