/*
 * Produces the +DI, -DI, ADX and optional ADXR lines from close, high and low series over the
 * parameter's day interval. GetTIdata rewrites the "Dmi" labels, adding the ADXR label and result
 * only when the parameter enables it. It then fills four fresh lists through
 * MultiCalculator.calculateDmi and returns them in a four-slot array reused between calls.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;

import java.util.ArrayList;
import java.util.List;

public class DmiCalculator extends TiCalculator {
	public DmiParameter para = null;
	private ArrayList[] resultData = new ArrayList[4];
	private String[] subTiName = new String[] {"+DI","-DI","ADX","ADXR"};
	public DmiCalculator(DmiParameter p){
		para = p;
	}
	
	public String[] getSubTiName() {
		// Names from the parameter, when non-empty, become the stored names for every later call.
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
		// All three price lists must be non-null; unlike the band calculators, no check is made
		// that their lengths match.
		if(para != null && oringalData != null 
				&& oringalData.getHighList()!=null 
				&& oringalData.getLowList()!=null
				&& oringalData.getCloseList()!=null
				){
			para.RemovePara("Dmi");
			para.setPara("Dmi","+DI:","+DI");
			para.setPara("Dmi","-DI:","-DI");
			para.setPara("Dmi","ADX:","ADX");
			if(para.getShowADXR()){
				para.setPara("Dmi","ADXR:","ADXR");
			}
			// The caption carries the interval, e.g. an interval of 14 gives the label "14 DMI"
			// with an empty key.
			para.setPara("Dmi",para.getDayInterval()+" DMI","");
			
			int period = para.getDayInterval();
			List<Double> closeData = oringalData.getCloseList();
			List<Double> highData = oringalData.getHighList();
			List<Double> lowData = oringalData.getLowList();
			ArrayList<Double> dmiAdmDiP = new ArrayList<Double>();
			ArrayList<Double> dmiAdmDiN = new ArrayList<Double>();
			ArrayList<Double> dmiAdx = new ArrayList<Double>();
			ArrayList<Double> dmiAdxr = new ArrayList<Double>();
			// calculateDmi takes close first, then high and low, an order that differs from the
			// band calculators.
			MultiCalculator.calculateDmi(closeData, highData, lowData, dmiAdmDiP, dmiAdmDiN, dmiAdx, dmiAdxr, period);
			resultData[0] = dmiAdmDiP;
			resultData[1] = dmiAdmDiN;
			resultData[2] = dmiAdx;
			if(para.getShowADXR()){
				resultData[3] = dmiAdxr;
			}else{
				// With ADXR hidden, slot 3 is null rather than empty, so consumers must handle a
				// null list in the fourth position.
				resultData[3] = null;
			}
			return resultData;
		}
		return null;
	}
 

}
