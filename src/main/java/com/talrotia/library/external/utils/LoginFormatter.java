/*
 * Turns JSON text from login responses into flat String maps, and URL-decodes strings. Each parser
 * copies every top-level key of one JSON object into a HashMap, with values read through
 * getString. On a parse error, formatLoginResult and getJSONData return an empty map.
 */
package com.talrotia.library.external.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFormatter {
	public static HashMap<String,String> formatLoginResult(String str){
		HashMap<String,String> map= new HashMap<String,String>();
		try {
			JSONObject json = new JSONObject(str);
			Iterator<?> itor = json.keys();
			while(itor.hasNext()){
				String key = (String)itor.next();
				String value = json.getString(key);
				map.put(key, value);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			map.clear();
		}
		
		return map;
	}
	
	/**
	 * Reads only the first element of the JSON array. An empty array throws JSONException and
	 * leaves the map empty.
	 */
	public static HashMap<String,String> formatLoginResult2(String str){
		HashMap<String,String> map= new HashMap<String,String>();
		try {
			JSONArray ajson = new JSONArray(str);
			JSONObject json = ajson.getJSONObject(0);
			Iterator<?> itor = json.keys();
			while(itor.hasNext()){
				String key = (String)itor.next();
				String value = json.getString(key);
				map.put(key, value);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	public static HashMap<String,String> getJSONData(String jsonStr){
		HashMap<String,String> map = new HashMap<String, String>();
		try {
			// If decoding fails, the string is parsed unchanged. Decoding also turns '+' into a
			// space.
			jsonStr = URLDecoder.decode(jsonStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			Iterator<?> itor = json.keys();
			while(itor.hasNext()){
				String key = (String) itor.next();
				String value = json.getString(key);
				map.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map.clear();
		}
		return map;
	}

	public static String turnUnicode(String datetime) {
		try {
			datetime = URLDecoder.decode(datetime, "utf-8");
			// After URL decoding, the two-character sequence backslash-n is replaced with a real
			// newline.
			if (datetime.contains("\\n")) {
				datetime = datetime.replace("\\n", "\n");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return datetime;
	}
	
}
