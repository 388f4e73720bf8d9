/*
 * Holds a day count (default 14), a showSma flag (default true) and an smaDay count (default 5),
 * with the same layout and accessors as the Sri settings.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class VolParameter extends TiParameter {
	int day = 14;
	boolean bShowSma = true;
	int smaDay = 5;
	
	public VolParameter() {
	}
	
	/**
	 * The argument order is day, showSma, smaDay, each set through its setter; no value is
	 * range-checked.
	 */
	public VolParameter(int day, boolean showSma, int smaDay) {
		this.setDay(day);
		this.setShowSma(showSma);
		this.setSmaDay(smaDay);
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getDay() {
		return day;
	}
	
	public void setSmaDay(int smaDay) {
		this.smaDay = smaDay;
	}

	public int getSmaDay() {
		return smaDay;
	}

	public void setShowSma(boolean showSma) {
		this.bShowSma = showSma;
	}

	public boolean getShowSma() {
		return bShowSma;
	}
	
}
