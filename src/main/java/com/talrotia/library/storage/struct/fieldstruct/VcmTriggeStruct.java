/*
 * Pairs a morning and an afternoon VcmTriggePeriodStruct, both created up front so the getters
 * return non-null objects unless a setter is passed null. toString prints the two on separate
 * lines, morning first.
 */
package com.talrotia.library.storage.struct.fieldstruct;

/**
 * for VCM
 */
public class VcmTriggeStruct {

	VcmTriggePeriodStruct moringIndicator = new VcmTriggePeriodStruct();
	VcmTriggePeriodStruct afternoonIndicator = new VcmTriggePeriodStruct();
	public VcmTriggePeriodStruct getMoringIndicator() {
		return moringIndicator;
	}
	public void setMoringIndicator(VcmTriggePeriodStruct moringIndicator) {
		this.moringIndicator = moringIndicator;
	}
	public VcmTriggePeriodStruct getAfternoonIndicator() {
		return afternoonIndicator;
	}
	public void setAfternoonIndicator(VcmTriggePeriodStruct afternoonIndicator) {
		this.afternoonIndicator = afternoonIndicator;
	}
	
	@Override
	public String toString() {
		return moringIndicator + "\n" + afternoonIndicator;
	}
	
}
