/*
 * Computes lower, middle and upper band lines from the high, low and close series with a period
 * and a standard-deviation multiplier taken from the parameter. Each GetTIdata call first resets
 * the parameter's "BB" labels. It then fills fresh lists through MultiCalculator.calculateBB and
 * places them in a result array that is reused from call to call.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;

import java.util.ArrayList;
import java.util.List;

public class BBollCalculator extends TiCalculator {
	public BBollParameter para = null;
	/**
	 * Every successful GetTIdata call returns this same array, so a caller that kept an earlier
	 * result sees its slots replaced by the next call.
	 */
	private ArrayList[] resultData = new ArrayList[3];
	private String[] subTiName = new String[] {"Lower","Middle","Upper"};
	public BBollCalculator(BBollParameter p){
		para = p;
	}

	@Override
	public String[] getSubTiName() {
		// Non-empty names from the parameter overwrite the defaults and stay in the field, so a
		// later call that gets null or an empty array still returns the last names supplied.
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
		// High and low must be present and of equal length; the close list is passed on without a
		// check here.
		if(para != null && oringalData != null &&  
				oringalData.getHighList()!=null && oringalData.getLowList()!=null
				&& oringalData.getHighList().size()==oringalData.getLowList().size()){
			para.RemovePara("BB");
			para.setPara("BB","Upper BB:","Upper");
			para.setPara("BB","Middle BB:","Middle");
			para.setPara("BB","Lower BB:","Lower");
			
			int period = para.getBollDays();
			double stdDev = para.getNoStdDev();
			List<Double> highData = oringalData.getHighList();
			List<Double> lowData = oringalData.getLowList();
			List<Double> closeData = oringalData.getCloseList();
			ArrayList<Double> bbLower = new ArrayList<Double>();
			ArrayList<Double> bbUpper = new ArrayList<Double>();
			ArrayList<Double> bb = new ArrayList<Double>();
			// The two fresh lists in the %B and bandwidth positions receive output that this
			// indicator does not keep.
			MultiCalculator.calculateBB(highData, lowData, closeData, period, stdDev, bbLower, bbUpper, new ArrayList<Double>(), new ArrayList<Double>(), bb);
			// Slot order follows the default subTiName: lower, middle, upper.
			resultData[0] = bbLower;
			resultData[1] = bb;
			resultData[2] = bbUpper;
			return resultData;
		}
		return null;
	}
	
}
