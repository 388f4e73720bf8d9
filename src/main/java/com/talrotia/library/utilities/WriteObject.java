/*
 * Builds comma-separated text: the header and char values go in as is, while each int or String is
 * preceded by a comma, and null Strings become empty fields.
 */
package com.talrotia.library.utilities;

public class WriteObject {
	private final StringBuilder writeObject=new StringBuilder();
	
	public void append(final char value) {
		writeObject.append(value);
	}

	public void append(final int value) {
		writeObject.append(",");
		writeObject.append(String.valueOf(value));
	}
	
	public void append(final String value) {
		writeObject.append(",");
		writeObject.append(value==null?"":value);
	}
	
	public void appendHeader(final String str) {
		writeObject.append(str);
	}
	
	@Override
	public String toString() {
		return writeObject.toString();
	}
}
