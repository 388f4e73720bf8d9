package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.PriceUDStruct;

import java.util.List;

/** This class is used to format number of price up, down and no trade fields
 *  
 */
public class PriceUDFormatter extends FieldFormatter {
	private static PriceUDFormatter priceUDFormatter;
	String field = "92";
	/** Singleton pattern, only having one instance of PriceUDFormatter
	 * @return ONLY instance of PriceUDFormatter
	 */
	public static PriceUDFormatter getInstance(){
		if(priceUDFormatter == null){
			priceUDFormatter = new PriceUDFormatter();
		}
		return priceUDFormatter;
	}
	private PriceUDFormatter(){}
	@Override
	public String getField() {
		return field;
	}
	@Override
	public Object formatString(String str) {
		// Expects exactly three '|'-separated numbers, e.g. "12|4|7" gives up 12, no 4, down 7.
		// Trailing empty parts are dropped by split, so "12|4|" yields an empty struct.
		String[] arrayStr = str.split("\\|");
		//format the given data to PriceUDStruct
		PriceUDStruct struct = new PriceUDStruct();
		if(arrayStr.length==3){
			long up = Long.parseLong(arrayStr[0]);
			long no = Long.parseLong(arrayStr[1]);
			long down = Long.parseLong(arrayStr[2]);
			struct.setUp(up);
			struct.setNo(no);
			struct.setDown(down);
		}
		return struct;
	}
	@Override
	public Object formatList(List list) {
		//Not applicable
		return null;
	}

}
