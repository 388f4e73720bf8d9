/*
 * Wraps a synchronized TreeMap of TiPointStruct points keyed by string, so keys iterate in
 * ascending string order. copy() builds a new map by calling copy() on each non-null point and
 * keeps null points as null.
 */
package com.talrotia.library.storage.struct.fieldstruct.chartstruct;

import com.talrotia.library.storage.struct.fieldstruct.chartstruct.tilinestruct.TiPointStruct;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * TILineMap, map of TiPointStruct <br>
 */
public class TILineMap {
	private Map<String, TiPointStruct> tiLineMap = Collections
			.synchronizedMap(new TreeMap<String, TiPointStruct>());

	public Map<String, TiPointStruct> getTiLineMap() {
		return tiLineMap;
	}

	/**
	 * After a swap, the given map's own ordering and locking apply in place of the synchronized
	 * TreeMap.
	 */
	public void setTiLineMap(Map<String, TiPointStruct> tiLineMap) {
		this.tiLineMap = tiLineMap;
	}

	TILineMap copy() {
		TILineMap result = new TILineMap();
		for (String key : tiLineMap.keySet()) {
			TiPointStruct tiPointS = tiLineMap.get(key);
			if (tiPointS != null) {
				tiPointS = tiPointS.copy();
			}
			result.getTiLineMap().put(key, tiPointS);
		}
		return result;
	}
}
