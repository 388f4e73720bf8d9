package com.talrotia.library.storage.struct.fieldstruct;

/**
 * Day range as a share of the previous close, worked out from day high, day low and previous close.
 */
public class FluctuationStruct implements FieldStruct {

	private Double dayHigh;
	private Double dayLow;
	private Double prevousClose;
	private Double fluctuation;

	public void setDayHigh(Double dayHigh) {
		this.dayHigh = dayHigh;
	}

	public void setDayLow(Double dayLow) {
		this.dayLow = dayLow;
	}

	public void setPrevousClose(Double prevousClose) {
		this.prevousClose = prevousClose;
	}

	public Double getFluctuation() {
		return fluctuation;
	}

	/**
	 * (high - low) / previous close * 100; stays null until all three values are known and the
	 * previous close is not zero.
	 */
	public void calculateFluctuation() {
		if (dayHigh != null && dayLow != null && prevousClose != null && prevousClose != 0) {
			fluctuation = (dayHigh - dayLow) / prevousClose * 100;
		}
	}
}
