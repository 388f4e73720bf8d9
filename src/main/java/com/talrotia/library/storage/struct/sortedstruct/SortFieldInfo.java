/*
 * Holds one sort key: a field ID paired with an order string, which callers compare against
 * SORT_ASC or SORT_DES. Both values stay mutable through the setters.
 */
package com.talrotia.library.storage.struct.sortedstruct;

public class SortFieldInfo{
	public final static String SORT_ASC = "A";
	public final static String SORT_DES = "D";
	
	String fieldID;
	String order;
	
	public SortFieldInfo(String fieldID, String order) {
		this.fieldID = fieldID;
		this.order = order;
	}
	
	public String getFieldID() {
		return fieldID;
	}
	
	public String getOrder() {
		return order;
	}

	public void setFieldID(String fieldID) {
	    this.fieldID = fieldID;
    }
	
	public void setOrder(String order) {
	    this.order = order;
    }
	
}
