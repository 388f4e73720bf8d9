/*
 * Holds a single int day interval, default 10, which both the constructor and the setter store
 * without checks.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class MomParameter extends TiParameter {
	int iDayInterval = 10;
	
	public MomParameter() {
	}
	
	public MomParameter(int dayInterval) {
		this.iDayInterval = dayInterval;
	}

	public int getDayInterval() {
		return iDayInterval;
	}

	public void setDayInterval(int dayInterval) {
		this.iDayInterval = dayInterval;
	}

}
