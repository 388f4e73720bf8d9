/*
 * Holds one chart point, with prices as Double and counts as Long, each null until set, its date
 * or minute kept as text, and two flags. copy gives a separate point, so a caller can change one
 * point without touching the other.
 */
package com.talrotia.library.storage.struct.fieldstruct.chartstruct;

/**
 * One chart point (OHLC, volume and transaction count) for one date or minute.
 */
public class ChartMainStruct {

	private Double open;
	private Double high;
	private Double low;
	private Double close;
	private Long volume;
	private Long transno;
	private String date;
	/**
	 * Both flags are primitives, so they start false in a new point, and copy carries them over
	 * with the rest.
	 */
	private boolean newLine;
	private boolean updateFromHS;

	public Double getOpen() {
		return open;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	public Double getHigh() {
		return high;
	}

	public void setHigh(Double high) {
		this.high = high;
	}

	public Double getLow() {
		return low;
	}

	public void setLow(Double low) {
		this.low = low;
	}

	public Double getClose() {
		return close;
	}

	public void setClose(Double close) {
		this.close = close;
	}

	public Long getVolume() {
		return volume;
	}

	public void setVolume(Long volume) {
		this.volume = volume;
	}

	public Long getTransno() {
		return transno;
	}

	public void setTransno(Long transno) {
		this.transno = transno;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isNewLine() {
		return newLine;
	}

	public void setNewLine(boolean newLine) {
		this.newLine = newLine;
	}

	public boolean isUpdateFromHS() {
		return updateFromHS;
	}

	public void setUpdateFromHS(boolean updateFromHS) {
		this.updateFromHS = updateFromHS;
	}

	/**
	 * Copies field by field; the boxed numbers and the date string are shared references, and
	 * those types cannot be changed in place.
	 */
	public ChartMainStruct copy() {
		ChartMainStruct result = new ChartMainStruct();
		result.open = open;
		result.high = high;
		result.low = low;
		result.close = close;
		result.volume = volume;
		result.transno = transno;
		result.date = date;
		result.newLine = newLine;
		result.updateFromHS = updateFromHS;
		return result;
	}
}
