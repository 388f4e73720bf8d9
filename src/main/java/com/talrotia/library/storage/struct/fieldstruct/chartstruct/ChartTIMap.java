/*
 * Holds two string-keyed maps of TI data, one of TILineMap objects and one of Double lists, plus
 * an update flag that starts true. copy() duplicates all three for ChartData.copy().
 */
package com.talrotia.library.storage.struct.fieldstruct.chartstruct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * ChartTIMap, map of TILineMap <br>
 */
public class ChartTIMap {
	private Map<String, TILineMap> chartTiMap = new HashMap<String, TILineMap>();
	private Map<String, List<Double>> chartTiList = new HashMap<String, List<Double>>();
	
	private boolean bIsUpdate = true;

	public boolean getIsUpdate() {
		return bIsUpdate;
	}

	public void setIsUpdate(boolean bIsUpdate) {
		this.bIsUpdate = bIsUpdate;
	}

	public Map<String, List<Double>> getChartTiList() {
		return chartTiList;
	}

	public void setChartTiList(Map<String, List<Double>> chartTiList) {
		this.chartTiList = chartTiList;
	}

	public Map<String, TILineMap> getChartTiMap() {
		return chartTiMap;
	}

	public void setChartTiMap(Map<String, TILineMap> chartTiMap) {
		this.chartTiMap = chartTiMap;
	}

	ChartTIMap copy() {
		ChartTIMap result = new ChartTIMap();
		result.setIsUpdate(this.getIsUpdate());

		// Each TILineMap is duplicated with its own copy(), and a null entry stays null.
		for (String key : chartTiMap.keySet()) {
			TILineMap tiMap = chartTiMap.get(key);
			if (tiMap != null) {
				tiMap = tiMap.copy();
			}
			result.getChartTiMap().put(key, tiMap);
		}
		// Each list is put into the copy as the same object, so a change to a list's contents
		// shows through both maps.
		for (String key : chartTiList.keySet()) {
			List<Double> tiList = chartTiList.get(key);
			result.getChartTiList().put(key, tiList);
		}
		return result;
	}
}
