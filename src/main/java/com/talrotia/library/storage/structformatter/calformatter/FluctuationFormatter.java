/*
 * Computes a fluctuation figure for one code from the day high, day low and previous close, which
 * arrive one per call. The inherited code and field pick a FluctuationStruct cached in the code's
 * storage map. dataField tells which of the three values this call's value is. Each call stores
 * that value, recalculates and returns the struct's fluctuation.
 */
package com.talrotia.library.storage.structformatter.calformatter;

import com.talrotia.library.storage.struct.fieldstruct.FluctuationStruct;
import com.talrotia.library.storage.struct.marketstruct.ResManager;
import com.talrotia.library.storage.structformatter.FieldFormatter;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

public class FluctuationFormatter extends FieldFormatter {

	private static FluctuationFormatter fluctFormatter;
	private TQStorageController iqStorageController;

	private FluctuationFormatter() {
		super();
	}

	public static FluctuationFormatter getInstanc() {
		if (fluctFormatter == null) {
			fluctFormatter = new FluctuationFormatter();
		}
		return fluctFormatter;
	}

	public void setIQStorageController(TQStorageController iqStorageController) {
		this.iqStorageController = iqStorageController;
	}

	@Override
	public Object formatString(String value) {
		// Null or blank input returns null before the cache is touched.
		if (value == null || value.trim().equals(""))
			return null;
		
		FluctuationStruct fluct = null;

		fluct = (FluctuationStruct) TQStorageController.getIQStorage(code).getFieldValueMap().get(field);
		// The struct is cached under code and field, so values from separate calls combine in one
		// object.
		if (fluct == null) {
			fluct = new FluctuationStruct();
			TQStorageController.getIQStorage(code).getFieldValueMap().put(field, fluct);
		}
		// Field IDs come from ResManager by name, and a dataField matching none of them only
		// triggers a recalculation. Double.valueOf throws NumberFormatException on non-numeric
		// text.
		if(dataField.equals(ResManager.getFieldID("high"))){
			fluct.setDayHigh(Double.valueOf(value));
		}else if(dataField.equals(ResManager.getFieldID("low"))){
			fluct.setDayLow(Double.valueOf(value));
        }else if(dataField.equals(ResManager.getFieldID("close"))){
        	fluct.setPrevousClose(Double.valueOf(value));
        }
		
		// Runs on every call, even before all three values have been seen.
		fluct.calculateFluctuation();
		return fluct.getFluctuation();
	}

	@Override
	public Object formatList(List<String> list) {
		return null;
	}

	@Override
	public String getField() {
		return null;
	}

}
