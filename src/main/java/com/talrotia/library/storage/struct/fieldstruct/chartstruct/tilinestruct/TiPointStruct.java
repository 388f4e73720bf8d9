/*
 * Wraps one indicator value that stays null until set; copy returns a new point with the same
 * value, so either point can be reset alone.
 */
package com.talrotia.library.storage.struct.fieldstruct.chartstruct.tilinestruct;

/**
 * One point of a technical indicator line.
 */
public class TiPointStruct {

	private Double value;

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public TiPointStruct copy() {
		TiPointStruct result = new TiPointStruct();
		result.value = value;
		return result;
	}
}
