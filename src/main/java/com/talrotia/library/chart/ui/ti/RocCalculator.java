/*
 * Computes a rate-of-change line and a second "RAvg" line from the close series over the
 * parameter's day interval. GetTIdata resets the "Roc" label, calls MultiCalculator.calculateRoc,
 * and puts both lists in a reused two-slot array.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.RocParameter;

import java.util.ArrayList;
import java.util.List;

public class RocCalculator extends TiCalculator {
	public RocParameter para = null;
	private ArrayList[] resultData = new ArrayList[2];
	private String[] subTiName = new String[] {"Roc","RAvg"};
	public RocCalculator(RocParameter p){
		para = p;
	}
	
	public String[] getSubTiName() {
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
		// Only the close list must be present.
		if(para != null && oringalData != null  
				&&  oringalData.getCloseList()!=null){
			para.RemovePara("Roc");
			// An interval of 12, for example, produces the label "12 ROC".
			para.setPara("Roc",para.getDayInterval()+" ROC","Roc");
			
			List<Double> closeData = oringalData.getCloseList();
			ArrayList<Double> roc =	new ArrayList<Double>();
			ArrayList<Double> rit = new ArrayList<Double>();
			int period = para.getDayInterval();
			// Both slots are filled whatever calculateRoc returns, so a failed calculation still
			// yields the fresh lists in whatever state it left them.
			MultiCalculator.calculateRoc(closeData, roc, rit, period);	
			resultData[0] = roc;
			resultData[1] = rit;
			return resultData;
		}
		return null;
	}

}
