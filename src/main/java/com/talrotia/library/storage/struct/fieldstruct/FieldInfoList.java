package com.talrotia.library.storage.struct.fieldstruct;

import java.util.List;
import java.util.Vector;

/**
 * The values filed under one key of a quote: the field's own value, or several source fields
 * mapped onto one target key (RefreshContentFragment.codeFieldMapping).
 */
public class FieldInfoList implements FieldStruct {
	private List<FieldInfoStruct> fieldInfoList = new Vector<FieldInfoStruct>();

	public void add(FieldInfoStruct fieldInfo) {
		fieldInfoList.add(fieldInfo);
	}

	public FieldInfoStruct getStruct(int i) {
		return fieldInfoList.get(i);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<FieldInfoStruct> getList() {
		return fieldInfoList;
	}
}
