/*
 * Produces a single bandwidth line from the same band calculation the band and %B indicators use.
 * GetTIdata resets the "BW" label and runs MultiCalculator.calculateBB with the parameter's period
 * and deviation multiplier. It then returns only the bandwidth output list, held in a one-slot
 * array that is reused across calls.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.BWParameter;

import java.util.ArrayList;
import java.util.List;

public class BWCalculator extends TiCalculator {
	public BWParameter para = null;
	/**
	 * A single shared slot, overwritten on each successful call, so results from earlier calls are
	 * replaced rather than kept.
	 */
	private ArrayList[] resultData = new ArrayList[1];
	private String[] subTiName = new String[] {"BW"};
	public BWCalculator(BWParameter p){
		para = p;
	}
	
	public String[] getSubTiName() {
		// Non-empty names from the parameter replace the default and persist in the field.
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
		if(para != null && oringalData != null && 
				oringalData.getHighList()!=null && oringalData.getLowList()!=null
				&&oringalData.getHighList().size()==oringalData.getLowList().size()){
			para.RemovePara("BW");
			para.setPara("BW","Band Width:","BW");
			
			int period = para.getBollDays();
			double stdDev = para.getNoStdDev();
			List<Double> highData = oringalData.getHighList();
			List<Double> lowData = oringalData.getLowList();
			List<Double> closeData = oringalData.getCloseList();
			ArrayList<Double> bbLower = new ArrayList<Double>();
			ArrayList<Double> bbUpper = new ArrayList<Double>();
			ArrayList<Double> bb = new ArrayList<Double>();
			ArrayList<Double> listPb = new ArrayList<Double>();
			ArrayList<Double> listBw =  new ArrayList<Double>();
			// The band, middle and %B lists are filled only because calculateBB writes every
			// output at once; listBw is the fifth list argument and the only one returned.
			MultiCalculator.calculateBB(highData, lowData, closeData, period, stdDev, bbLower, bbUpper, listPb, listBw, bb);
			resultData[0] = listBw;
			return resultData;
		}
		return null;
	}
}
