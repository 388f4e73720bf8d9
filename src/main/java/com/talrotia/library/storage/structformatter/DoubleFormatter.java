/*
 * Parses a field value as a Double after stripping every percent sign, so "12.5%" becomes 12.5;
 * unparsable text throws NumberFormatException.
 */
package com.talrotia.library.storage.structformatter;

import java.util.List;

public class DoubleFormatter extends FieldFormatter{
	private static DoubleFormatter doubleFormatter;

	public static DoubleFormatter getInstance() {
		if(doubleFormatter == null)
			doubleFormatter = new DoubleFormatter();
		return doubleFormatter;
	}
	
	private DoubleFormatter() {}
	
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
		if(data != null && data.contains("%"))
			data = data.replace("%", "");
		return Double.parseDouble(data);
	}
}
