/*
 * Synchronized map from an ID string to its NewsInfo; adding under an existing ID replaces the
 * earlier entry.
 */
package com.talrotia.library.storage.struct.newsstruct;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NewsInfoMap {
	private Map<String, NewsInfo> newsInfoMap = Collections.synchronizedMap(new HashMap<String, NewsInfo>());
	
	public void addNews(String id , NewsInfo newsInfo){
       newsInfoMap.put(id, newsInfo);
	}
	
	public NewsInfo getNewsInfo(String id){
	   return  newsInfoMap.get(id);
	}
	
	/**
	 * Returns the synchronized wrapper itself; iterating over it needs a lock on it.
	 */
	public Map<String , NewsInfo> getMap(){
		return newsInfoMap;
	}

}
