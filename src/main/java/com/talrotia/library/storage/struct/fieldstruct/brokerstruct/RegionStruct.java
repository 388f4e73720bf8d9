/*
 * Collects region values in insertion order. getRegionStruct returns the live Vector itself, so
 * any change a caller makes to it is visible here.
 */
package com.talrotia.library.storage.struct.fieldstruct.brokerstruct;

import com.talrotia.library.storage.struct.fieldstruct.FieldStruct;

import java.util.Vector;

/**
 * class for store region
 */
public class RegionStruct implements FieldStruct {
	/**
	 * using for store regions
	 */
	Vector<Double> regionQueue = new Vector<Double>();

	public void add(Double region) {
		regionQueue.add(region);
	}

	public Vector<Double> getRegionStruct() {
		return regionQueue;
	}
}
