/*
 * Parses a "|"-separated text of four counts into a PriceUDStruct, using one lazily created
 * instance.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.PriceUDStruct;

import java.util.List;

public class PriceADUIFormatter extends FieldFormatter {
	private static PriceADUIFormatter priceADUIFormatter;
	/**
	 * This field hides the inherited field of the same name, so getField returns "160".
	 */
	String field = "160";
	
	public static PriceADUIFormatter getInstance(){
		if(priceADUIFormatter == null){
			priceADUIFormatter = new PriceADUIFormatter();
		}
		return priceADUIFormatter;
	}
	private PriceADUIFormatter(){}
	@Override
	public String getField() {
		return field;
	}
	@Override
	public Object formatString(String str) {
		String[] arrayStr = str.split("\\|");
		PriceUDStruct struct = new PriceUDStruct();
		// For example, "3|1|2|0" sets up=3, no=1, down=2, noTrv=0. Any other part count returns an
		// empty struct, and non-numeric parts throw NumberFormatException.
		if(arrayStr.length==4){
			long up = Long.parseLong(arrayStr[0]);
			long no = Long.parseLong(arrayStr[1]);
			long down = Long.parseLong(arrayStr[2]);
			long noTrv = Long.parseLong(arrayStr[3]);
			struct.setUp(up);
			struct.setNo(no);
			struct.setDown(down);
			struct.setNoTrv(noTrv);
		}

		return struct;
	}
	@Override
	public Object formatList(List list) {
		//Not applicable
		return null;
	}
	

}
