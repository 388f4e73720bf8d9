/*
 * Computes a turnover rate as volume divided by a second figure; the two inputs arrive in separate
 * calls. The inherited code and field locate a TurnOverRateStruct cached in the code's storage
 * map. dataField says whether this call's value is the volume or the divisor. Null is returned
 * until both are known, then the updated struct.
 */
package com.talrotia.library.storage.structformatter.calformatter;

import com.talrotia.library.storage.struct.fieldstruct.TurnOverRateStruct;
import com.talrotia.library.storage.structformatter.FieldFormatter;
import com.talrotia.library.storage.tqstorage.TQStorageController;

import java.util.List;

public class TurnOverRateFormatter extends FieldFormatter {

	private static TurnOverRateFormatter turnOverRateFormatter;
	private TQStorageController iqStorageController;

	private TurnOverRateFormatter() {
		super();
	}

	public static TurnOverRateFormatter getInstanc() {
		if (turnOverRateFormatter == null) {
			turnOverRateFormatter = new TurnOverRateFormatter();
		}
		return turnOverRateFormatter;
	}

	public void setIQStorageController(TQStorageController iqStorageController) {
		this.iqStorageController = iqStorageController;
	}

	@Override
	public Object formatString(String value) {
		TurnOverRateStruct tr = null;

		tr = (TurnOverRateStruct) TQStorageController.getIQStorage(code).getFieldValueMap().get(field);
		if (tr == null) {
			tr = new TurnOverRateStruct();
			TQStorageController.getIQStorage(code).getFieldValueMap().put(field, tr);
		}
		if(dataField.equals("38")){
			// Volume must be a whole number, since Long.valueOf throws on "1.5".
			tr.setVolumn(Long.valueOf(value));
		}else if(dataField.equals("324")){
			tr.setLoatISC(Double.valueOf(value));
        }
		Long volumn = tr.getVolumn();
		Double loatISC = tr.getLoatISC();
		// Stays null until both values have been stored, which can take several calls.
		if(volumn == null || loatISC == null)
			return null;
		// The division is done in double: a volume of 5000000 over 100000000 gives 0.05. A zero
		// divisor gives Infinity, or NaN if the volume is also zero.
		tr.setTurnOverRate(volumn / loatISC);
		return tr;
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
