/*
 * Maps Double keys to Top5TransStruct entries in a LinkedHashMap, so getMap iterates in
 * first-insertion order. addToMap on an existing key replaces the value without moving it.
 */
package com.talrotia.library.storage.struct.fieldstruct;

import java.util.LinkedHashMap;
import java.util.Map;

public class Top5TransMap implements FieldStruct{

    Map<Double,Top5TransStruct> map = new LinkedHashMap<Double,Top5TransStruct>();

    public void addToMap(Double contraPrice,Top5TransStruct top5TransStruct){
    	map.put(contraPrice, top5TransStruct);
    }
    
    public Map<Double, Top5TransStruct> getMap()
    {
    	return map;
    }

    public Top5TransStruct getStruct(Double key)
    {
        return map.get(key);
    }
    
    public int size(){
    	return map.size();
    }
}
