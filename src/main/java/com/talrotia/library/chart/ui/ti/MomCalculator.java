/*
 * Computes a momentum line and a second "mAvg" line from the close series over the parameter's day
 * interval. GetTIdata resets the "Mom" label, calls MultiCalculator.calculateMom, and stores both
 * lists in a reused two-slot array only when that call succeeds.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.MomParameter;

import java.util.ArrayList;
import java.util.List;

public class MomCalculator extends TiCalculator {
	public MomParameter para = null;
	private ArrayList[] resultData = new ArrayList[2];
	private String[] subTiName = new String[] {"Mom","mAvg"};
	public MomCalculator(MomParameter p){
		para = p;
	}

	@Override
	public String[] getSubTiName() {
		// Non-empty names from the parameter replace the defaults for this and all later calls.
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
		// Only the close list is required; high and low are not consulted.
		if(para != null && oringalData != null 
				&& oringalData.getCloseList()!=null
				){
			para.RemovePara("Mom");
			// The label text includes the interval, so an interval of 10 shows as "10 MOM".
			para.setPara("Mom",para.getDayInterval()+" MOM","Mom");
			
			List<Double> closeData = oringalData.getCloseList();
			int period = para.getDayInterval();
			ArrayList<Double> mom = new ArrayList<Double>();
			ArrayList<Double> mit = new ArrayList<Double>();
			// On a false return the array is returned with its earlier contents unchanged.
			if(MultiCalculator.calculateMom(closeData, mom, mit, period)){
				resultData[0] = mom;
				resultData[1] = mit;
			}
			return resultData;
		}
		return null;
	}
	
}
