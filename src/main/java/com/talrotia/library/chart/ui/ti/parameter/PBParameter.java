/*
 * Holds an int bollDays (default 20) and a double noStdDev (default 2.0) in package-visible fields
 * that same-package code can set without the setters.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class PBParameter extends TiParameter {
	int bollDays = 20;
	double noStdDev = 2.0;

	public PBParameter() {
	}
	
	/**
	 * Assigns both fields directly, with no range check.
	 */
	public PBParameter(int bollDays, double noStdDev) {
		this.bollDays = bollDays;
		this.noStdDev = noStdDev;
	}
	
	public int getBollDays() {
		return bollDays;
	}
	public void setBollDays(int bollDays) {
		this.bollDays = bollDays;
	}
	public double getNoStdDev() {
		return noStdDev;
	}
	public void setNoStdDev(double noStdDev) {
		this.noStdDev = noStdDev;
	}
	
	
}
