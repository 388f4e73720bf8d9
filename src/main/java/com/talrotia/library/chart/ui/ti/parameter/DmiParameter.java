/*
 * Holds an int day interval (default 14) and a boolean ShowADXR flag (default false), both stored
 * exactly as given.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class DmiParameter extends TiParameter {
	int iDMIDay = 14;
	boolean bShowADXR = false;
	
	public DmiParameter() {
	}
	
	public DmiParameter(int dayInterval, boolean showADXR) {
		this.setDayInterval(dayInterval);
		this.setShowADXR(showADXR);
	}

	/**
	 * The DayInterval getter and setter read and write iDMIDay; no other field backs them.
	 */
	public int getDayInterval() {
		return iDMIDay;
	}

	public void setDayInterval(int iDMIDay) {
		this.iDMIDay = iDMIDay;
	}

	public boolean getShowADXR() {
		return bShowADXR;
	}

	public void setShowADXR(boolean showADXR) {
		this.bShowADXR = showADXR;
	}
}
