/*
 * Holds one parsed transaction, with price and volume as numbers and the other four parts kept as
 * text, each with a plain getter and setter.
 */
package com.talrotia.library.storage.struct.fieldstruct;

/**
 * One transaction of the transaction queue (field 82): "price|vol|type|A/B|HH:MM:SS|transNo".
 */
public class TransStruct implements FieldStruct {

	/**
	 * Boxed types let price and volume stay null until they are set.
	 */
	private Double price;
	private Long volume;
	private String transType;
	/**
	 * Keeps the A/B part as given; time likewise keeps the HH:MM:SS text rather than a parsed
	 * time.
	 */
	private String bidAskFlag;
	private String time;
	private String transNo;

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Long getVolume() {
		return volume;
	}

	public void setVolume(Long volume) {
		this.volume = volume;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getBidAskFlag() {
		return bidAskFlag;
	}

	public void setBidAskFlag(String bidAskFlag) {
		this.bidAskFlag = bidAskFlag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTransNo() {
		return transNo;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}
}
