/*
 * Parses a field value as a Long, returning null for blank text and falling back to the integer
 * part before any decimal point.
 */
package com.talrotia.library.storage.structformatter;

import java.util.List;

public class LongFormatter extends FieldFormatter{
	private static LongFormatter longFormatter;

	public static LongFormatter getInstance() {
		if(longFormatter == null)
			longFormatter = new LongFormatter();
		return longFormatter;
	}
	
	private LongFormatter() {}
	
	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public String getField() {
		return null;
	}

	@Override
	public Object formatString(String data) {
		if(data.trim().equals(""))
			return null;
		Long value;
		try{
			// E.g. "123.45" fails to parse, is cut to "123" and gives 123; text that is still
			// unparsable after the cut, such as "abc", gives -1.
			value = Long.parseLong(data);
		}catch(NumberFormatException e){
			// integer format error, drop the decimal part and parse again
			String intdata = data.indexOf(".") < 0 ? data : data.substring(0, data.indexOf("."));
			try{
				value = Long.parseLong(intdata);
			}catch(NumberFormatException ee){
				value = Long.valueOf(-1);
			}
		}
		return value;
	}
}
