/*
 * Keeps one ChartMainStruct bar per date string in a synchronized TreeMap, so keys iterate in
 * ascending string order. updateMap merges an incoming bar into the stored one, and copy() clones
 * the map bar by bar while holding its lock.
 */
package com.talrotia.library.storage.struct.fieldstruct.chartstruct;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * ChartMainMap, map of ChartMainStruct
 */
public class ChartMainMap {

	private Map<String, ChartMainStruct> chartMap = Collections
			.synchronizedMap(new TreeMap<String, ChartMainStruct>());

	/**
	 * When the date is new, inserts the bar and returns true. Otherwise it merges into the stored
	 * bar. It returns whether the incoming close, high, low or volume differ from the stored
	 * values read before any write.
	 */
	public boolean updateMap(String date, ChartMainStruct struct) {

		ChartMainStruct mapStruct = chartMap.get(date);
		if (mapStruct == null) {
			addToMap(date, struct);
			return true;
		}
		boolean bChanged = false;
		Double high_0 = mapStruct.getHigh();
		Double high = struct.getHigh();
		Double low_0 = mapStruct.getLow();
		Double low = struct.getLow();
		Long volume_0 = mapStruct.getVolume();
		Long volume = struct.getVolume();

		Double open_0 = mapStruct.getOpen();
		Double open = struct.getOpen();
		Double close_0 = mapStruct.getClose();
		Double close = struct.getClose();

		Long transno_0 = mapStruct.getTransno();
		Long transno = struct.getTransno();
		if (transno > transno_0) {
			mapStruct.setTransno(transno);
		}

		// High, low, close and open merge only when the volume grew or the incoming volume is
		// zero. For example, a stored bar of high 10, low 9 and volume 100 meeting an incoming bar
		// of high 11, low 8.5, volume 150 and close 10.5 ends with high 11, low 8.5, volume 150
		// and close 10.5.
		if (volume > volume_0 || volume == 0) {
			if (volume > volume_0) {
				mapStruct.setVolume(volume);
			}

			if (high_0 < high) {
				mapStruct.setHigh(high);
			}

			// A low at or below 0.0000001 counts as absent, and a stored low of 0 is replaced by
			// any real low.
			if (low > 0.0000001
					&& (low_0 == 0 || low_0 > low)) {
				mapStruct.setLow(low);
			}

			if (close > 0.0000001) {
				mapStruct.setClose(close);
			}

			if (open_0 == 0 && open > 0.0000001) {
				mapStruct.setOpen(open);
			}
		}

		// A bar flagged isUpdateFromHS overwrites open with any positive value, even when the
		// volume check above skipped the merge.
		if (struct.isUpdateFromHS()) {
			if (open > 0.0000001)
				mapStruct.setOpen(open);
		}

		bChanged = (!close.equals(close_0) || !high.equals(high_0) || !low.equals(low_0) || !volume.equals(volume_0)) ? true
				: false;
		return bChanged;
	}

	public void addToMap(String date, ChartMainStruct struct) {
		chartMap.put(date, struct);

	}

	/**
	 * Builds a flat bar whose open, high, low and close all equal the given close, with null
	 * volume and the new-line flag set.
	 */
	public void addToMap(String date, Double close) {
		ChartMainStruct struct = new ChartMainStruct();
		struct.setClose(close);
		struct.setLow(close);
		struct.setOpen(close);
		struct.setHigh(close);
		struct.setDate(date);
		struct.setVolume(null);
		struct.setNewLine(true);

		chartMap.put(date, struct);
	}

	public Map<String, ChartMainStruct> getMap() {
		return chartMap;
	}

	public ChartMainStruct getStruct(String date) {
		return chartMap.get(date);
	}

	public int size() {
		int result = 0;
		result = chartMap.size();
		return result;
	}

	public ChartMainMap copy() {
		ChartMainMap result = new ChartMainMap();
		// The wrapper's own lock is held for the whole walk, as Collections.synchronizedMap
		// requires when iterating. Puts from other threads wait until the copy ends.
		synchronized (chartMap) {
		Iterator<String> keyIt = chartMap.keySet().iterator();
		while (keyIt.hasNext()) {
			String date = "";
			try {
				date = keyIt.next();
			} catch (Exception e) {
				continue;
			}
			ChartMainStruct mainStruct = this.getStruct(date);
			// A null bar is carried over as null; every other bar is copied with its own copy().
			if (mainStruct == null) {
				result.addToMap(date, mainStruct);
			} else {
				result.addToMap(date, mainStruct.copy());
			}
		}
		}
		return result;
	}

}
