package com.talrotia.library.chart.ui.ti.parameter;

import com.talrotia.library.chart.ui.ti.TiParameter;

public class SarParameter extends TiParameter {
	/**
	 * Acceleration factor step (minSpeed) and its ceiling (maxSpeed); defaults apply with the
	 * no-argument constructor.
	 */
	double minSpeed = 0.02;
	double maxSpeed = 0.2;

	public SarParameter() {
	}

	public SarParameter(double minSpeed, double maxSpeed) {
		this.setMinSpeed(minSpeed);
		this.setMaxSpeed(maxSpeed);
	}

	public double getMinSpeed() {
		return minSpeed;
	}
	public void setMinSpeed(double minSpeed) {
		this.minSpeed = minSpeed;
	}
	public double getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
}
