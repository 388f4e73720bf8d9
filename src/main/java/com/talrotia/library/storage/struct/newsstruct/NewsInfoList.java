/*
 * Ordered, Vector-backed list of NewsInfo whose methods are synchronized, which a caller can
 * re-sort in place with its own Comparator.
 */
package com.talrotia.library.storage.struct.newsstruct;

import com.talrotia.library.external.struct.DataStruct;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class NewsInfoList implements DataStruct {
	List<NewsInfo> newsInfoList = new Vector<NewsInfo>();
	public void add(NewsInfo newsInfo){
		newsInfoList.add(newsInfo);
	}
	public NewsInfo get(int i){
		return newsInfoList.get(i);
	}
	/**
	 * Returns the backing list itself, so edits through it change this object.
	 */
	public List<NewsInfo> getList(){
		return newsInfoList;
	}
	
	@SuppressWarnings("rawtypes")
	public void sort(Comparator c){
		Collections.sort(newsInfoList, c);
	}
	
	public int size(){
		return newsInfoList.size();
	}
}
