/*
 * Holds one int day interval, default 10, which both the constructor and the setter store
 * unchecked, including zero or negative values.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class RocParameter extends TiParameter {
	int iDayInterval = 10;
	
	public RocParameter() {
	}
	
	public RocParameter(int dayInterval) {
		this.iDayInterval = dayInterval;
	}

	public int getDayInterval() {
		return iDayInterval;
	}

	public void setDayInterval(int dayInterval) {
		this.iDayInterval = dayInterval;
	}

}
