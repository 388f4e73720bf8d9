/*
 * Contract for turning raw field data for a code into a formatted value.
 */
package com.talrotia.library.storage.structformatter;

public interface Formatter {
	public Object formatData(String i_iCode,String iField,Object data);
	public String getField();
}
