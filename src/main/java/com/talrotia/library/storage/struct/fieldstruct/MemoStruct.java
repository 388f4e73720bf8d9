/*
 * Wraps a string array, storing and returning the reference as given.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public class MemoStruct implements FieldStruct{
	private String[] memo;

	public String[] getMemo() {
		return memo;
	}

	public void setMemo(String[] memo) {
		this.memo = memo;
	}
}
