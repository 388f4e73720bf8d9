/*
 * Turns option price fields into OptionMap objects keyed by strike price, using one lazily created
 * instance. formatData walks a FieldInfoList, copies each entry's field and snapshot flag into
 * instance fields, and hands each non-blank value to formatString. formatString reads those fields
 * and the code set by formatData, so formatData has to run first. Because the instance is shared,
 * these fields hold whatever the latest call left in them.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.FieldInfoList;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoStruct;
import com.talrotia.library.storage.struct.fieldstruct.OptionMap;
import com.talrotia.library.storage.struct.fieldstruct.OptionStruct;

import java.util.List;

/** This class is used to format option fields
 *  
 */
public class OptionFormatter extends FieldFormatter {
	private static OptionFormatter optionFormatter;
	/**
	 * Set for each entry in formatData; it selects whether formatString parses a "$" list or one
	 * value whose type and strike come from the code.
	 */
	boolean isSnapshot;
	
	private OptionFormatter(){}
	/** Singleton pattern, only having one instance of OptionFormatter
	 * @return ONLY instance of OptionFormatter
	 */
	public static OptionFormatter getInstance(){
		if(optionFormatter == null){
			optionFormatter = new OptionFormatter();
		}
		return optionFormatter;
	}
	/** Format the non-blank values of the given field info list
	 * @return formatted data of the last non-blank value, or null
	 */
	@Override
	public Object formatData(String code,String field, Object data){
		this.field = field;
		this.code = code;
		if(data==null){
			return null;
		}
		Object returnData = null;
		// The data has to be a FieldInfoList, or the cast throws ClassCastException.
		List<FieldInfoStruct> list = ((FieldInfoList)data).getList();
		for(int i= 0 ;i<list.size();i++){
			FieldInfoStruct infoStruct = list.get(i);
			String value = infoStruct.getValue();
			dataField = infoStruct.getField();
			// These are set before the blank check, so they keep the values of the last entry even
			// when that entry is blank.
			isSnapshot = infoStruct.isSnapshot();
			if(!value.trim().equals(""))
				returnData = formatString(value);
		}
		return returnData;
	}
	
	@Override
	public Object formatString(String str) {
		if(str.trim().equals(""))
			return null;
		String code = "";
		if(super.code.length()>14 && super.code.indexOf(".")!=-1 && super.code.indexOf("_")!=-1){
			code = super.code.substring(0, super.code.indexOf("_")+1);
		}else{
			code = super.code;
		}
		OptionMap map = new OptionMap();
		OptionMap lastMap = new OptionMap();
		if(isSnapshot){
			// For example, "C100:5$P100:3" splits into "C100:5" and "P100:3". The first gives a
			// call value of "5" at strike 100.0, and the second a put value of "3".
			String arrayStr[] = str.split("\\$");
			for(int j = 0;j<arrayStr.length;j++){
				String optionStr = arrayStr[j];
				// An empty piece, such as one between two "$" characters, makes substring throw.
				String cp = optionStr.substring(0, 1);	//get the option type that is call or put
				String usePreciess = optionStr.substring(1,optionStr.length());
				String[] optionParts = usePreciess.split(":");
				//parse the strike price
				Double strikePrice = Double.valueOf(optionParts[0]);
				OptionStruct optionLastStruct = lastMap.getStruct(strikePrice);
				OptionStruct optionStruct = new OptionStruct();
				if(optionLastStruct==null){
					optionLastStruct = new OptionStruct();
					lastMap.addToMap(strikePrice, optionLastStruct);
				}
				// A piece with no ":value" still registers its strike in lastMap but adds nothing
				// to map.
				if(optionParts.length==2){			//set the value
					String value = optionParts[1];
					if(cp.equals("C")){
						optionLastStruct.setCallValue(value);
						optionStruct.setCallValue(value);
					}else if(cp.equals("P")){
						optionLastStruct.setPutValue(value);
						optionStruct.setPutValue(value);
					}
					map.updateMap(strikePrice, optionStruct);
				}
				
			}
		}else{
			if(str == null){
				return null;
			}
			// For example, code "ABC_C100" gives "C100", so the type is "C" and the strike is
			// 100.0. Without an underscore, indexing [1] throws.
			String[] code_type = super.code.split("_");
			String cp = code_type[1].substring(0, 1);
			String strikePrice = code_type[1].substring(1, code_type[1].length() );
			Double strikePriceDouble = Double.valueOf(strikePrice);
			OptionStruct struct = lastMap.getStruct(strikePriceDouble);
			if(struct==null){
				struct = new OptionStruct();
				lastMap.addToMap(strikePriceDouble, struct);
			}
			OptionStruct optionStruct = new OptionStruct();
			if(cp.equals("C")){
				struct.setCallValue(str);
				optionStruct.setCallValue(str);
			}else if(cp.equals("P")){
				struct.setPutValue(str);
				optionStruct.setPutValue(str);
			}
			map.updateMap(strikePriceDouble, optionStruct);
		}
		return map;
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
