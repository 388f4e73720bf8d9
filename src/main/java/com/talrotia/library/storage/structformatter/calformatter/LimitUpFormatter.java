/*
 * Computes an upper price limit as the previous close times one plus a percentage. The two inputs
 * arrive in separate calls, told apart by the inherited dataField. One instance is shared through
 * getInstanc, and the inherited code and field locate the cached LimitUDStruct. Null is returned
 * until both inputs are present, then the updated struct.
 */
package com.talrotia.library.storage.structformatter.calformatter;

import com.talrotia.library.storage.struct.fieldstruct.LimitUDStruct;
import com.talrotia.library.storage.structformatter.FieldFormatter;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

public class LimitUpFormatter extends FieldFormatter {

	private static LimitUpFormatter limitUpFormatter;

	private LimitUpFormatter() {
		super();
	}

	public static LimitUpFormatter getInstanc() {
		if (limitUpFormatter == null) {
			limitUpFormatter = new LimitUpFormatter();
		}
		return limitUpFormatter;
	}

	@Override
	public Object formatString(String value) {
		// The struct is cached per code and field, so the previous close (field 49) and the rate
		// (field 117), which arrive in separate calls, combine in one object.
		LimitUDStruct lu = (LimitUDStruct) TQStorageController.getIQStorage(code).getFieldValueMap().get(field);
		if (lu == null) {
			lu = new LimitUDStruct();
			TQStorageController.getIQStorage(code).getFieldValueMap().put(field, lu);
		}
		if(dataField.equals("49")){
			lu.setPreClose(Double.valueOf(value));
		}else if(dataField.equals("117")){
			// "10" gives 1 + 0.1 = 1.1.
			lu.setRate(1+Double.valueOf(value)/100);
		}
		
		Double preClose = lu.getPreClose();
		Double rate = lu.getRate();
		// Any other dataField leaves the stored values alone and only recomputes from them.
		if(preClose == null || rate == null)
			return null;
		// A previous close of 50 with a rate of 1.1 gives about 55, subject to double rounding.
		lu.setLimPrice(preClose * rate);
		return lu;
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
