/*
 * Holds an int bollDays (default 20) and a double noStdDev (default 2.0) for one indicator; the
 * setters store any value with no range check.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class BBollParameter extends TiParameter {
	int bollDays = 20;
	double noStdDev = 2.0;
	
	public BBollParameter() {
	}
	
	/**
	 * Routes through the setters, so if a subclass overrides them, its versions also handle these
	 * constructor values.
	 */
	public BBollParameter(int bollDays, double noStdDev) {
		this.setBollDays(bollDays);
		this.setNoStdDev(noStdDev);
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
