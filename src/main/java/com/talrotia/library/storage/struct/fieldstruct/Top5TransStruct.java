/*
 * Stores one price with its two volumes as boxed values, so each one stays null until its setter
 * is called.
 */
package com.talrotia.library.storage.struct.fieldstruct;

/**
 * Automatch and non-automatch volume traded at one price.
 */
public class Top5TransStruct implements FieldStruct {

	private Double price;
	private Long autoVolume;
	private Long nAutoVolume;

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setAutoVolume(Long autoVolume) {
		this.autoVolume = autoVolume;
	}

	public void setNAutoVolume(Long nAutoVolume) {
		this.nAutoVolume = nAutoVolume;
	}
}
