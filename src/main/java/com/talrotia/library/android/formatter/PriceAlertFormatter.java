/*
 * Turns JSON response strings into HashMaps or an int for callers. Each public method parses its
 * own input and keeps no state. A JSONException is only printed, so failure shows up as an empty,
 * partial or null map, or -1. The methods differ in which keys they read and in whether null or
 * empty input gives an empty map or null.
 */
package com.talrotia.library.android.formatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceAlertFormatter {


	/**
	 * Reads only the first object of the array and copies its Code, Type, Name and NameEng values,
	 * ignoring other keys; an empty array or unparsable text gives an empty map rather than null.
	 */
	public HashMap<String, String> formatStockData4Names_Type(String action) {
		HashMap<String, String> map = new HashMap<>();
		try {
			JSONArray array = new JSONArray(action);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				Iterator<?> keys = obj.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();

					if (key.equals("Code") || key.equals("Type") || key.equals("Name") || key.equals("NameEng")) {
						map.put(key, obj.getString(key));
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Yields -1 for null or empty input, bad JSON, a missing resultCode or a non-numeric one; for
	 * example {"resultCode":"3"} yields 3.
	 */
	public int formatDelMsg(String action) {
		String resultCode;
		int result = -1;
		if (action != null && !(action.equals(""))) {
			try {
				JSONObject obj = new JSONObject(action);
				resultCode = obj.getString("resultCode");
				result = Integer.valueOf(resultCode);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Returns null for null or empty input; otherwise resultCode plus a "list" of maps, one per
	 * object in the result array, holding each object's keys with their raw org.json values.
	 */
	public HashMap<String, Object> formatSearchMsges(String action) {
		HashMap<String, Object> map = null;
		if (action != null && !(action.equals(""))) {
			try {
				JSONObject obj = new JSONObject(action);
				// The map exists before any field is read, so a failure after this point returns
				// it partly filled, e.g. with resultCode but no list when "result" is missing.
				map = new HashMap<>();
				map.put("resultCode", obj.getString("resultCode"));
				JSONArray array = obj.getJSONArray("result");
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				map.put("list", list);
				for (int i = 0; i < array.length(); i++) {
					JSONObject tempobj = array.getJSONObject(i);
					Iterator<?> keys = array.getJSONObject(i).keys();
					HashMap<String, Object> tempMap = new HashMap<String, Object>();
					list.add(tempMap);
					while (keys.hasNext()) {
						String key = (String) keys.next();
						tempMap.put(key, tempobj.get(key));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
	}

	/**
	 * Returns null for null or empty input; otherwise resultCode, result and time as strings, with
	 * the map left partly filled from the first missing key on.
	 */
	public HashMap<String, String> formatModifyMsges(String action) {
		HashMap<String, String> map = null;
		if (action != null && !(action.equals(""))) {
			try {
				JSONObject obj = new JSONObject(action);
				map = new HashMap<>();
				map.put("resultCode", obj.getString("resultCode"));
				map.put("result", obj.getString("result"));
				map.put("time", obj.getString("time"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
	}

	/**
	 * Same pattern as formatModifyMsges, but reads only resultCode and totalCount.
	 */
	public HashMap<String, String> formatAddMsges(String action) {
		HashMap<String, String> map = null;
		if (action != null && !(action.equals(""))) {
			try {
				JSONObject obj = new JSONObject(action);
				map = new HashMap<>();
				map.put("resultCode", obj.getString("resultCode"));
				map.put("totalCount", obj.getString("totalCount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
	}
}
