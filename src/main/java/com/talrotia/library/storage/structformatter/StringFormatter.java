package com.talrotia.library.storage.structformatter;

import java.util.List;

/** This class is used to return the input string directly
 *  
 */
public class StringFormatter extends FieldFormatter {
	private static StringFormatter stringFormatter;
	/** Singleton pattern, only having one instance of StringFormatter
	 * @return ONLY instance of StringFormatter
	 */
	public static StringFormatter getInstance(){
		if(stringFormatter == null){
			stringFormatter = new StringFormatter();
		}
		return stringFormatter;
	}
	private StringFormatter(){}
	/**
	 * No trimming or checks are done, so blank input comes back unchanged and null input returns
	 * null.
	 */
	@Override
	public Object formatString(String str) {
		//return the string directly
		return str;
	}
	@Override
	public Object formatList(List list) {
		//Not applicable
		return null;
	}
	@Override
	public String getField() {
		return null;
	}
}
