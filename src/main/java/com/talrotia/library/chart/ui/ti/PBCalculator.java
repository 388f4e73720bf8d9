/*
 * Produces the %B line, the close's position relative to the bands, from the band calculation
 * shared with the band and bandwidth indicators. GetTIdata resets the "PB" label, runs
 * MultiCalculator.calculateBB with the parameter's period and deviation multiplier, and returns
 * only the %B output. That output goes in a one-slot array reused from call to call.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.PBParameter;

import java.util.ArrayList;
import java.util.List;

public class PBCalculator extends TiCalculator{
	public PBParameter para = null;
	private ArrayList[] resultData = new ArrayList[1];
	private String[] subTiName = new String[] {"%B"};
	
	public PBCalculator(PBParameter p){
		para = p;
	}

	@Override
	public String[] getSubTiName() {
		// Names from the parameter, when non-empty, replace the "%B" default and remain for later
		// calls.
		String[] temp = para.getSubTiName();
		if(temp!=null && temp.length>0){
			subTiName = temp;
		}
		return subTiName;
	}
	
	public TiParameter getBasicPara(){
		return para;
	}

	@Override
	public List[] GetTIdata() {
		// Requires high and low lists of equal length; the close list goes to calculateBB
		// unchecked.
		if(para != null && oringalData != null &&  
				oringalData.getHighList()!=null && oringalData.getLowList()!=null
				&&oringalData.getHighList().size()==oringalData.getLowList().size()){
			para.RemovePara("PB");
			para.setPara("PB","%B:","%B");
			
			int period = para.getBollDays();
			double stdDev = para.getNoStdDev();
			List<Double> highData = oringalData.getHighList();
			List<Double> lowData = oringalData.getLowList();
			List<Double> closeData = oringalData.getCloseList();
			ArrayList<Double> bbLower = new ArrayList<Double>();
			ArrayList<Double> bbUpper = new ArrayList<Double>();
			ArrayList<Double> listPb =  new ArrayList<Double>();
			ArrayList<Double> listBw = new ArrayList<Double>();
			ArrayList<Double> bb = new ArrayList<Double>();
			// listPb is the fourth list argument; the band, middle and bandwidth outputs are
			// computed alongside it but not returned.
			MultiCalculator.calculateBB(highData, lowData, closeData, period, stdDev, bbLower, bbUpper, listPb, listBw, bb);
			resultData[0] = listPb;
			return resultData;
		}
		return null;
	}
}
