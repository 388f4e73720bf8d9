/*
 * Overrides formatData to read only the first value of the FieldInfoList and split it on pipes
 * into the lines of a MemoStruct, so "a|b|c" gives three entries. It bypasses the base class loop,
 * so code and field are not recorded and formatString is not reached from here.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.FieldInfoList;
import com.talrotia.library.storage.struct.fieldstruct.MemoStruct;

import java.util.List;

public class MemoFormatter extends FieldFormatter {
	private static MemoFormatter memoFormatter;
	
	private MemoFormatter() {
		
	}
	
	public static MemoFormatter getInstance() {
		if (memoFormatter == null) {
			memoFormatter = new MemoFormatter();
		}
		return memoFormatter;
	}
	
	@Override
	public Object formatData(String i_iCode,String iField,Object listObject) {
		String data;
		if (listObject == null) {
	        return null;
        }
		FieldInfoList struct = (FieldInfoList) listObject;
		data = struct.getStruct(0).getValue();
		// Blank text returns null rather than an empty memo.
		if (!data.trim().equals("")) {
			String[] value = data.split("\\|");
			MemoStruct s = new MemoStruct();
			s.setMemo(value);
			return s;
		}
		return null;
	}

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
		return null;
	}
}
