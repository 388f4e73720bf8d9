/*
 * Parses a '#'-separated list of '|'-separated trigger period records into a VcmTriggeStruct,
 * which holds a morning and an afternoon period. formatString splits the records. handleOneRecord
 * picks the period by comparing each record's start time with DataLoadScreen.getStockDefCutoff(),
 * and parseOneRecord then fills that period. formatPrice pads prices to three decimals. A later
 * record for the same period overwrites the fields an earlier one set.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggePeriodStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.util.List;

public class VcmTriggerFomatter extends FieldFormatter{
	private static VcmTriggerFomatter fomatter = new VcmTriggerFomatter();
	public static VcmTriggerFomatter getInstance() {
		if(fomatter == null){
			fomatter = new VcmTriggerFomatter();
		}
		return fomatter;
	}
	private final static String INDICATOR_ON = "1";
	/**
	 * Pads s with zeros up to digit decimal places and never cuts longer fractions. "12.5" becomes
	 * "12.500", "12" becomes "12.000", and "1.23456" is returned unchanged. Null or empty input
	 * comes back as is.
	 */
	private static String formatPrice(String s, int digit){
		if(s != null && s.length() > 0){
			//taking care of zero decimal places
			int pos = s.lastIndexOf('.');
			if(pos < 0){
				s = s + ".";
				pos = s.lastIndexOf('.');
			}
			int curDigit = s.length() - pos - 1;
			for (int i = 0; i < digit - curDigit; i++) {
				s = s + "0";
			}
		}
		return s;
	}
	public static void parseOneRecord(VcmTriggePeriodStruct data, String record){
		String[] fields = record.split("\\|");
		// The fields are, in order, sequence number, start time, end time, reference, lower and
		// upper price, then an optional indicator. A record with fewer than six fields leaves data
		// untouched and not marked valid.
		if(fields.length >= 6){
			data.setSeqNo(fields[0]);
			data.setStartTime(fields[1]);
			data.setEndTime(fields[2]);
			data.setRefPrice(formatPrice(fields[3], 3));
			data.setLowPrice(formatPrice(fields[4], 3));
			data.setUpperPrice(formatPrice(fields[5], 3));
			// True only when a seventh field exists and equals "1".
			data.setIndicator(fields.length > 6 && INDICATOR_ON.equalsIgnoreCase(fields[6]));
			data.setValid(true);
		}
	}
	private static void handleOneRecord (VcmTriggeStruct data, String record) {
		String[] fields = record.split("\\|");
		VcmTriggePeriodStruct period = data.getMoringIndicator();
		if(fields.length >= 6){
			String time = fields[1];
			// records starting after the cutoff belong to the afternoon session
			if(time != null && time.replace(":", "").compareTo(DataLoadScreen.getStockDefCutoff()) > 0){
				period = data.getAfternoonIndicator();
			}
			parseOneRecord(period, record);
		}
	}
	@Override
	public Object formatString(String value) {
		String[] array = null;
		VcmTriggeStruct data = new VcmTriggeStruct();
		// A null value returns a struct with neither period filled.
		if(value != null){
			array = value.split("#");
			for (int i = 0; i < array.length; i++) {
				handleOneRecord(data, array[i]);
			}
		}
		return data;
	}

	@Override
	public Object formatList(List<String> list) {
		return null;
	}
	public static void main(String args[]){
	}
	@Override
	public String getField() {
		return null;
	}
	
}
