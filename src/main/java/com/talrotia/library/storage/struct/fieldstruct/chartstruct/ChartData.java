/*
 * Holds all the data behind one chart: a date-keyed ChartMainMap of price bars, a synchronized map
 * of ChartTIMap objects keyed by string, a set of refresh keys, and scalar fields for the stock,
 * the field id, the last-record text, the TI display flag and today's volume. Date queries read
 * the main map. Its TreeMap keeps keys in ascending string order, so the last key is the latest.
 * copy() builds a separate ChartData by passing each nested map through its own copy().
 */
package com.talrotia.library.storage.struct.fieldstruct.chartstruct;

import com.talrotia.library.storage.struct.fieldstruct.FieldStruct;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 
 * ChartData, all the parameter needed for chart<br>
 */
public class ChartData implements FieldStruct {

	private ChartMainMap mainMap = new ChartMainMap();

	/**
	 * Wrapped with Collections.synchronizedMap so that single get and put calls from different
	 * threads are serialised. That wrapping holds only for the map created here, since
	 * setWholeTiMap can swap in any map.
	 */
	private Map<String, ChartTIMap> wholeTiMap = Collections
			.synchronizedMap(new HashMap<String, ChartTIMap>());

	private Set<String> refreshKeySet = new HashSet<String>();

	private String stockStock = "";
	private String FieldID = "";

	private String realtime4LastRecord = "";

	private boolean bDisTI = true;

	private long todayVol = 0;

	public void setTodayVol(long todayVol) {
		this.todayVol = todayVol;
	}

	public long getTodayVol() {
		return todayVol;
	}

	public ChartMainMap getMainMap() {
		return mainMap;
	}

	public void setMainMap(ChartMainMap mainMap) {
		this.mainMap = mainMap;
	}

	public Map<String, ChartTIMap> getWholeTiMap() {
		return wholeTiMap;
	}

	public void setWholeTiMap(Map<String, ChartTIMap> wholeTiMap) {
		this.wholeTiMap = wholeTiMap;
	}

	public Set<String> getRefreshKeySet() {
		return refreshKeySet;
	}

	public void setRefreshKeySet(Set<String> refreshKeySet) {
		this.refreshKeySet = refreshKeySet;
	}

	/**
	 * Returns null both when no bar exists for the date and when that bar's close is itself null.
	 */
	public Double getClosePrice(String date) {
		ChartMainStruct tStruct = mainMap.getStruct(date);
		if (tStruct != null) {
			return tStruct.getClose();
		} else {
			return null;
		}
	}

	public void removeOneFromMainChart(String date) {
		mainMap.getMap().remove(date);
	}

	public synchronized String getLatestOneDate() {

		// Copies the sorted key set into a list so that the last element is the greatest key. With
		// keys k1, k9 and k10 it returns k9, because the order is by string, not by number.
		List<String> keyList = new Vector<String>(mainMap.getMap().keySet());
		int keyListSize = 0;
		if (keyList != null) {
			keyListSize = keyList.size();
		}
		if (keyListSize >= 1) {
			return keyList.get(keyListSize - 1);
		} else {
			return null;
		}
	}

	/**
	 * Returns null, not a half-filled array, when fewer than two bars exist. Otherwise index 0
	 * holds the second-greatest key and index 1 the greatest, so keys k1, k2 and k3 give {k2, k3}.
	 */
	public String[] getLatestTwoDate() {

		List<String> keyList = new Vector<String>(mainMap.getMap().keySet());

		int keyListSize = 0;
		if (keyList != null) {
			keyListSize = keyList.size();
		}
		String result[] = { null, null };
		if (keyListSize >= 2) {
			if (keyList != null) {
				result[1] = keyList.get(keyListSize - 1);
				result[0] = keyList.get(keyListSize - 2);
			}
		} else {
			return null;
		}
		return result;
	}

	/**
	 * 
	 * copy all the data<br>
	 */
	public ChartData copy() {
		ChartData result = new ChartData();
		result.setMainMap(mainMap.copy());
		for (String key : wholeTiMap.keySet()) {
			ChartTIMap tiMap = wholeTiMap.get(key);
			if (tiMap != null) {
				tiMap = tiMap.copy();
			}
			result.getWholeTiMap().put(key, tiMap);
		}
		// The refresh keys go into the copy's own set, so later adds on either object do not
		// affect the other.
		for (String refreshKey : refreshKeySet) {
			result.getRefreshKeySet().add(refreshKey);
		}
		result.setStockStock(getStockStock());
		result.setFieldID(getFieldID());

		result.setRealtime4LastRecord(realtime4LastRecord);
		result.setDisTI(bDisTI);

		result.setTodayVol(getTodayVol());
		return result;
	}

	public String getStockStock() {
		return stockStock;
	}

	public void setStockStock(String stockStock) {
		this.stockStock = stockStock;
	}

	public String getFieldID() {
		return FieldID;
	}

	public void setFieldID(String fieldID) {
		FieldID = fieldID;
	}

	public String getRealtime4LastRecord() {
		return realtime4LastRecord;
	}

	public void setRealtime4LastRecord(String realtime4LastRecord) {
		this.realtime4LastRecord = realtime4LastRecord;
	}

	public boolean getDisTI() {
		return bDisTI;
	}

	public void setDisTI(boolean bDisTI) {
		this.bDisTI = bDisTI;
	}
	
	
	
}
