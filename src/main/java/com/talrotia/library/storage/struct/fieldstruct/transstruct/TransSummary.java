/*
 * Totals traded volume at one price, split into auto-match and manual-match parts, with ratio
 * fields that callers fill in through setters. TransQueue.getTop20 builds one of these per price
 * and sorts them with compareTo, which looks at auto-match volume only. Counters start at zero,
 * but clean sets them to null, so the update methods turn a null counter back into zero before
 * adding.
 */
package com.talrotia.library.storage.struct.fieldstruct.transstruct;

public class TransSummary implements Comparable {
	private Long allVolume=0L;
	private Integer price;
	private Long autoMatchVolume=0L;

	private Long manualMatchVolume=0L;
	
	private Double ratioInAll=0D;
	private Double autoMatchRadio=0D;
	private Double autoMatchRatioInAll=0D;
	private Double manualMatchRatio=0D;
	private Double manualMatchRatioInAll=0D;

	public Long getAllVolume() {
		return allVolume;
	}


	public Double getAutoMatchRadio() {
		return autoMatchRadio;
	}
	public Double getAutoMatchRatioInAll() {
		return autoMatchRatioInAll;
	}

	public Long getAutoMatchVolume() {
		return autoMatchVolume;
	}

	public Double getManualMatchRatio() {
		return manualMatchRatio;
	}
	public Double getManualMatchRatioInAll() {
		return manualMatchRatioInAll;
	}

	public Long getManualMatchVolume() {
		return manualMatchVolume;
	}

	public Integer getPrice() {
		return price;
	}

	public Double getRatioInAll() {
		return ratioInAll;
	}
	public void setAllVolume(Long allVolume) {
		this.allVolume = allVolume;
	}
	public void setAutoMatchRadio(Double autoMatchRadio) {
		this.autoMatchRadio = autoMatchRadio;
	}
	public void setAutoMatchRatioInAll(Double autoMatchRatioInAll) {
		this.autoMatchRatioInAll = autoMatchRatioInAll;
	}
	public void setAutoMatchVolume(Long autoMatchVolume) {
		this.autoMatchVolume = autoMatchVolume;
	}

	public void setManualMatchRatio(Double manualMatchRatio) {
		this.manualMatchRatio = manualMatchRatio;
	}
	public void setManualMatchRatioInAll(Double manualMatchRatioInAll) {
		this.manualMatchRatioInAll = manualMatchRatioInAll;
	}

	public void setManualMatchVolume(Long manualMatchVolume) {
		this.manualMatchVolume = manualMatchVolume;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
	public void setRatioInAll(Double ratioInAll) {
		this.ratioInAll = ratioInAll;
	}


	/**
	 * allVolume is kept apart from the two parts; getTop20 sets it directly to their sum instead
	 * of calling this method.
	 */
	public void updateAllVolume(Long aVolume) {
		if(allVolume==null)
			allVolume=0L;
		allVolume = allVolume+aVolume;
	}

	public void updateAutoMatchVolume(Long aVolume) {
		if (autoMatchVolume == null)
			autoMatchVolume = 0L;
		autoMatchVolume = autoMatchVolume + aVolume;
	}
	public void updateManualMatchVolume(Long aVolume) {
		if (manualMatchVolume == null)
			manualMatchVolume = 0L;
		manualMatchVolume = manualMatchVolume + aVolume;
	}

	/**
	 * Resets price to 0 but the volumes and ratios to null. Getters then return null until an
	 * update method or setter assigns a value, and compareTo on a cleaned summary throws
	 * NullPointerException.
	 */
	public void clean() {
		this.price=0;
		this.allVolume=null;
		this.autoMatchVolume=null;
		this.manualMatchVolume=null;
		this.ratioInAll=null;
		this.autoMatchRadio=null;
		this.autoMatchRatioInAll=null;
		this.manualMatchRatio=null;
		this.manualMatchRatioInAll=null;

	}

	/**
	 * Orders by autoMatchVolume ascending. Summaries with equal auto volume compare as equal
	 * whatever their price or manual volume, and Collections.sort keeps their existing order.
	 */
	@Override
	public int compareTo(Object another) {
		return this.getAutoMatchVolume().compareTo(((TransSummary) another).getAutoMatchVolume());
	}
}
