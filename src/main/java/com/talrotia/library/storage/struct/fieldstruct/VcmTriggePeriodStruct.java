/*
 * Keeps one VCM cooling-off period, with its times and prices held as the text of each part, plus
 * two flags.
 */
package com.talrotia.library.storage.struct.fieldstruct;

/**
 * One VCM cooling-off period: "seq|start|end|ref|low|upper[|1]".
 */
public class VcmTriggePeriodStruct {

	private String seqNo;
	private String startTime;
	private String endTime;
	/**
	 * Reference, low and upper prices stay strings, so a caller has to parse them before comparing
	 * one with a trade price.
	 */
	private String refPrice;
	private String lowPrice;
	private String upperPrice;
	/**
	 * Both flags are primitives, so each reads false in a new struct until its setter is called.
	 */
	private boolean indicator;
	private boolean valid;

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRefPrice() {
		return refPrice;
	}

	public void setRefPrice(String refPrice) {
		this.refPrice = refPrice;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public String getUpperPrice() {
		return upperPrice;
	}

	public void setUpperPrice(String upperPrice) {
		this.upperPrice = upperPrice;
	}

	public boolean isIndicator() {
		return indicator;
	}

	public void setIndicator(boolean indicator) {
		this.indicator = indicator;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
