/*
 * Computes a parabolic stop-and-reverse line from the high and low series with the parameter's
 * minimum and maximum speed values. GetTIdata resets the "Sar" label, passes both limits and the
 * bar count to MultiCalculator.calculateSAR, and returns the single output list in a one-slot
 * array reused across calls.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.SarParameter;

import java.util.ArrayList;
import java.util.List;

public class SarCalculator extends TiCalculator {
	public SarParameter para = null;
	private ArrayList[] resultData = new ArrayList[1];
	private String[] subTiName = new String[] {"Sar"};
	public SarCalculator(SarParameter p){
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
		// High and low must be non-null and of equal length, because the high list's size is
		// passed as the count for both.
		if(para != null && oringalData != null  
				&& oringalData.getHighList()!=null && oringalData.getLowList()!=null
				&& oringalData.getHighList().size()==oringalData.getLowList().size()
				){
			para.RemovePara("Sar");
			para.setPara("Sar","SAR:","Sar");
			
			double maxSpeed = para.getMaxSpeed();
			double minSpeed = para.getMinSpeed();
			List<Double> highData = oringalData.getHighList();
			List<Double> lowData = oringalData.getLowList();
			ArrayList<Double> listSar = new ArrayList<Double>();
			// The maximum speed is passed before the minimum, and the final argument is the number
			// of bars to process.
			MultiCalculator.calculateSAR( maxSpeed, minSpeed, highData, lowData, listSar, highData.size());
			resultData[0] = listSar;
			return resultData;
		}
		return null;
	}
 

}
