/*
 * Holds two day pairs, K/D and pK/pD, each defaulting to 18 and 5, plus an int type defaulting to
 * 0.
 */
package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class StcParameter extends TiParameter{
	
	int iPC_K_Day = 18;
	int iPC_D_Day = 5;
	int iType = 0;

	/**
	 * This pair is separate from iPC_K_Day and iPC_D_Day despite equal defaults, so changing one
	 * pair never updates the other.
	 */
	int iPC_pK_Day = 18;
	int iPC_pD_Day = 5;
	public StcParameter() {
	}
	
	/**
	 * The argument order is k, d, type, pk, pd, with type in the middle; fields are assigned
	 * directly and are not checked.
	 */
	public StcParameter(int k, int d,int type,int pk,int pd) {
		this.iPC_K_Day = k;
		this.iPC_D_Day = d;
		this.iType = type;
		this.iPC_pK_Day = pk;
		this.iPC_pD_Day = pd;
	}

	public int getKDay() {
		return iPC_K_Day;
	}
	public int getDDay() {
		return iPC_D_Day;
	}
	public int getpKDay() {
		return iPC_pK_Day;
	}
	public int getpDDay() {
		return iPC_pD_Day;
	}
	public int getType() {
		return iType;
	}
	public void setKDay(int k) {
		this.iPC_K_Day = k;
	}
	public void setDDay(int d) {
		this.iPC_D_Day = d;
	}
	public void setpKDay(int pk) {
		this.iPC_pK_Day = pk;
	}
	public void setpDDay(int pd) {
		this.iPC_pD_Day = pd;
	}
	public void setType(int type) {
		this.iType = type;
	}
	
}
