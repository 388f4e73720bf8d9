/*
 * Keeps the latest QuoteStruct for each code in a concurrent map, with synchronized put and clear,
 * and gives callers access to the live map.
 */
package com.talrotia.library.storage.tqstorage;

import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TQStorage {
	
	Map<String, QuoteStruct> codeStorageMap = new ConcurrentHashMap<String, QuoteStruct>();

	public synchronized Map getMap() {
		return codeStorageMap;
	}

	public synchronized void put(String code, QuoteStruct data){
		codeStorageMap.put(code, data);
	}
	
	public synchronized void resetMap(){
		codeStorageMap.clear();
	}
}
