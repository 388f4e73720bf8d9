/*
 * Keeps an ordered list of SortFieldInfo entries in which list position gives each key's priority.
 * It offers index access, a text dump and the list of non-null field IDs.
 */
package com.talrotia.library.storage.struct.sortedstruct;

import java.util.ArrayList;
import java.util.List;

public class SortOrder {
	protected ArrayList<SortFieldInfo> sortInfo = new ArrayList<>();
	
	public void addOrder(SortFieldInfo order) {
		sortInfo.add(order);
	}
	
	/**
	 * Returns null only when the list is empty; an index past the end of a non-empty list still
	 * throws from ArrayList.get, unlike get(int).
	 */
	public SortFieldInfo getOrder(int i) {
		return sortInfo.size() != 0 ? sortInfo.get(i) : null; 
	}
	/**
	 * Replaces the entry at i, or inserts when i is at or past the size; ArrayList.add accepts
	 * only i equal to size there, so a larger i throws.
	 */
	public void setOrder(int i,SortFieldInfo order) {
		if(i < sortInfo.size()){
			sortInfo.set(i, order);	
		}else{
			sortInfo.add(i,order);
		}
	}
	/**
	 * Returns null for any index at or past size instead of throwing.
	 */
	public SortFieldInfo get(int i) {
		if (i >= size()){
			return null;
		}
		else {
			return sortInfo.get(i);
		}
	}
	
	public int size() {
		return sortInfo.size();
	}

	@Override
	public String toString() {
		String out = "";
		out = out + "[";
		for (int i = 0; i < sortInfo.size(); i++) {
			SortFieldInfo field = sortInfo.get(i);
			out = i == 0 ? out : out + ", "; 
			out = out + "FieldID = " + field.getFieldID() + ", Order = " + field.getOrder();
		}
		out = out+"]";
		return out;
	}
	
	/**
	 * Return all the fieldIds as a list
	 */
	public List<String> getAllSortFieldIds(){
		List<String> out = new ArrayList<>();
		for(SortFieldInfo info: this.sortInfo){
			String id = info.getFieldID();
			if (id!=null){
				out.add(id);
			}
		}
		return out;
	}
	
	public void clear() {
		if (sortInfo == null) {
	        return;
        }
		else if (sortInfo.size()>0) {
	        sortInfo.clear();
        }
	}
}
