/*
 * Computes a lower price limit as the previous close times one minus a percentage; the two inputs
 * arrive in separate calls. getInstanc creates one shared instance on its first call. formatString
 * relies on the inherited code, field and dataField being set before it runs. It returns null
 * until both inputs have been seen, then the updated LimitUDStruct.
 */
package com.talrotia.library.storage.structformatter.calformatter;

import com.talrotia.library.storage.struct.fieldstruct.LimitUDStruct;
import com.talrotia.library.storage.structformatter.FieldFormatter;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

public class LimitDownFormatter extends FieldFormatter {

	private static LimitDownFormatter limitDownFormatter;

	private LimitDownFormatter() {
		super();
	}

	public static LimitDownFormatter getInstanc() {
		if (limitDownFormatter == null) {
			limitDownFormatter = new LimitDownFormatter();
		}
		return limitDownFormatter;
	}

	@Override
	public Object formatString(String value) {
		// The struct is cached per code and field, so the previous close (field 49) and the rate
		// (field 118), which arrive in separate calls, combine in one object.
		LimitUDStruct ld = (LimitUDStruct) TQStorageController.getIQStorage(code).getFieldValueMap().get(field);
		if (ld == null) {
			ld = new LimitUDStruct();
			TQStorageController.getIQStorage(code).getFieldValueMap().put(field, ld);
		}
		if(dataField.equals("49")){
			ld.setPreClose(Double.valueOf(value));
		}else if(dataField.equals("118")){
			// Turns the percentage into a factor: "10" gives 1 - 0.1 = 0.9.
			ld.setRate(1-Double.valueOf(value)/100);
		}
		
		Double preClose = ld.getPreClose();
		Double rate = ld.getRate();
		// No price is computed until both the close and the rate are stored.
		if(preClose == null || rate == null)
			return null;
		// A previous close of 50 with a rate of 0.9 gives a limit of 45.
		ld.setLimPrice(preClose * rate);
		return ld;
	}

	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public String getField() {
		return null;
	}

}
