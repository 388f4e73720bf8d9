/*
 * Splits a broker list into three per-language lists. Each broker's "en", "tc" and "sc" objects
 * become separate string maps, and each map also carries the broker's tel. The lists keep the
 * brokers' order, so index i is the same broker in every language.
 */
package com.talrotia.library.android.formatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeFormatter {
	public HashMap<String, Object> format(String action) {
		HashMap<String, Object> map = new HashMap<>();
		try {
			JSONObject obj = new JSONObject(action);
			// The brokers value is read as text and parsed again. Any JSONException skips the
			// three puts at the end, so an error returns an empty map.
			JSONArray array = new JSONArray(obj.getString("brokers"));
			List<HashMap<String, Object>> tcList = new ArrayList<>();
			List<HashMap<String, Object>> scList = new ArrayList<>();
			List<HashMap<String, Object>> enList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject tempobj = array.getJSONObject(i);
				String[] langs = { "en", "tc", "sc" };
				for (String lang : langs) {
					JSONObject tempjo = tempobj.getJSONObject(lang);
					HashMap<String, Object> tempMap = new HashMap<String, Object>();
					Iterator<?> keys = tempjo.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						tempMap.put(key, tempjo.getString(key));
					}
					String tel = tempobj.getString("tel");
					if(tel==null){
						tel="";
					}
					tempMap.put("tel", tel);
					if (lang == "en") {
						enList.add(tempMap);
					} else if (lang == "tc") {
						tcList.add(tempMap);
					} else if (lang == "sc") {
						scList.add(tempMap);
					}
				}
			}
			map.put("en", enList);
			map.put("tc", tcList);
			map.put("sc", scList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;

	}
}
