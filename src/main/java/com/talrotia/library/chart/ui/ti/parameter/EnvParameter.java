/*
 * Holds an int iEma (default 20) and a double iEnv (default 5.0); getEma and getEnv return them
 * unchanged.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class EnvParameter extends TiParameter {

	int  iEma = 20;
	double iEnv = 5.0;
	public EnvParameter() {
	}
	
	/**
	 * Zero or negative values are kept as passed, with no check.
	 */
	public EnvParameter(int iEma, double iEnv) {
		this.iEma = iEma;
		this.iEnv = iEnv;
	}

	public int getEma() {
		return iEma;
	}
	public double getEnv() {
		return iEnv;
	}
	public void setEma(int iEma) {
		this.iEma = iEma;
	}
	public void setEnv(double iEnv) {
		this.iEnv = iEnv;
	}
	
	
	
}
