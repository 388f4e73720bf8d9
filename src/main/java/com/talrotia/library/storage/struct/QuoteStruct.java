/*
 * Holds one code plus a keyed map of field values. put and size act on whichever map is current,
 * and setFieldValueMap swaps that map wholesale.
 */
package com.talrotia.library.storage.struct;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QuoteStruct {

	/**
	 * The default map is synchronized, but setFieldValueMap stores the reference it is given, so
	 * synchronization then depends on that map.
	 */
	private Map<String, Object> fieldValueMap = Collections.synchronizedMap(new HashMap<String, Object>());
	
	private String code;
	
	public boolean isHttpData;
	
	public QuoteStruct(String code){
		this.code = code;
	}
	
	public String getCode()
	{
		return code;
	}

	public Map<String, Object> getFieldValueMap()
	{
		return fieldValueMap;
	}
	
	public void put(String key,Object value){
		fieldValueMap.put(key, value);
	}
	public void setCode(String code)
	{
		this.code = code;
	}

	public void setFieldValueMap(Map fieldValueMap)
	{
		this.fieldValueMap = fieldValueMap;
	}
	
	public int size(){
		return fieldValueMap.size();
	}
}
