/*
 * Copies every top-level key of a JSON object reply into a string map. Malformed input yields an
 * empty or partly filled map instead of an exception.
 */
package com.talrotia.library.android.formatter;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class CheckVersionFomatter {
	
	public HashMap<String,String> formatVersion(String result){
		HashMap<String,String> temp = new HashMap<String,String>();
		try {
			JSONObject jsonObj = new JSONObject(result);
			Iterator<String> iterator = jsonObj.keys();
			while(iterator.hasNext()){
				String key = iterator.next();
			   temp.put(key,jsonObj.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

}
