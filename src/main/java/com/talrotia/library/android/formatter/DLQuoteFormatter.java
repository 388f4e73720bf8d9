/*
 * Turns JSON array replies into flat string maps. Both methods read only the first element of the
 * array and copy each of its keys with its string value, ignoring any further elements.
 */
package com.talrotia.library.android.formatter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLQuoteFormatter {
	/*
	 * format DLQuote login return json
	 */
	public HashMap<String,String> formatDLQuoteLogin(String result){
		HashMap<String,String> temp = new HashMap<String,String>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			// An empty array returns an empty map, and a parse error returns whatever keys were
			// copied before it.
			if(jsonArray.length() > 0){
				JSONObject jsonObj = jsonArray.getJSONObject(0);
				Iterator<String> iterator = jsonObj.keys();
				while(iterator.hasNext()){
					String key = iterator.next();
				   temp.put(key,jsonObj.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/*
	 * format DLQuote  return json
	 */
	public HashMap<String,String> formatDLQuote(String result){
		HashMap<String,String> temp = new HashMap<String,String>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			// Same steps as formatDLQuoteLogin, so both return identical maps for the same input.
			if(jsonArray.length() > 0){
				JSONObject jsonObj = jsonArray.getJSONObject(0);
				Iterator<String> iterator = jsonObj.keys();
				while(iterator.hasNext()){
					String key = iterator.next();
				   temp.put(key,jsonObj.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}
	

}
