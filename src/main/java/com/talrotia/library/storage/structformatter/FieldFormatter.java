/*
 * Base for the field formatters. formatData records the code and field for the current call, then
 * sends a List to formatList, or each non-blank value of a FieldInfoList to formatString, skipping
 * any value whose parsing throws. For day, week or month fields every result is collected into a
 * list; otherwise only the last successful result is returned.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoList;
import com.talrotia.library.storage.struct.fieldstruct.FieldInfoStruct;

import java.util.ArrayList;
import java.util.List;

public abstract class FieldFormatter implements Formatter{
	protected String code;
	protected String dataField;
	protected String field;
	@Override
	public synchronized Object formatData(String i_iCode,String iField,Object data) {
		Object result = null;
		boolean isDatyWeekMonth = ChartDataFormatter.isDayWeekMonth(iField);
		List<Object> dateList = null;
		if(isDatyWeekMonth)
			dateList = new ArrayList<Object>();
		field = iField;
		code = i_iCode;
		if (data == null)
			return null;
		if (data instanceof List){
			result = formatList((List) data);
		}else{
			FieldInfoList infoList = (FieldInfoList) data;
			List<FieldInfoStruct> list = infoList.getList();
			for(int i = 0;i<list.size();i++){
				FieldInfoStruct fieldInfo  = list.get(i);
				String value = fieldInfo.getValue();
				dataField = fieldInfo.getField();
				if(!value.trim().equals("")){
					try{
						result = formatString(value);
						if(isDatyWeekMonth && dateList!=null)
							dateList.add(result);
					}catch (Exception  e){
						continue;
					}
				}
			}
		}
		return isDatyWeekMonth?dateList:result;
	}
	
	public abstract Object formatList(List<String> data);
	public abstract Object formatString(String data);
	
}
