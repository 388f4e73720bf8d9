/*
 * Extends ChartData with its own plain, unsynchronized TreeMap of ChartDataStruct4Warrant points
 * keyed by date string, kept apart from the inherited main map. The inherited copy() returns a
 * ChartData without this map.
 */
package com.talrotia.library.storage.struct.fieldstruct.chartstruct;

import java.util.Set;
import java.util.TreeMap;

/**
 * 
 * ChartMainMap4Warrant<br>
 */
public class ChartMainMap4Warrant extends ChartData {

	private TreeMap<String, ChartDataStruct4Warrant> chartMap = new TreeMap<String, ChartDataStruct4Warrant>();

	public void addToMap(String date, ChartDataStruct4Warrant struct) {
		chartMap.put(date, struct);
	}

	public ChartDataStruct4Warrant getStruct(String date) {

		return chartMap.get(date);

	}

	public TreeMap<String, ChartDataStruct4Warrant> getChartMap() {
		return chartMap;
	}

	/**
	 * Returns the live key view in ascending order, so removing a key from it removes that point
	 * from the map.
	 */
	public Set<String> getSetofDate() {
		return chartMap.keySet();
	}

}
