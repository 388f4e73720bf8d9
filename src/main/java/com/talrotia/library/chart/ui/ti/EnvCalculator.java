/*
 * Computes an upper, middle and lower envelope around the close series with the parameter's EMA
 * length and envelope value. GetTIdata resets the "Env" labels and calls
 * MultiCalculator.calculateEnv. The result array is updated only when that call reports success,
 * and it is returned either way.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.EnvParameter;

import java.util.ArrayList;
import java.util.List;

public class EnvCalculator extends TiCalculator {
	public EnvParameter para = null;
	private ArrayList[] resultData = new ArrayList[3];
	/**
	 * Default names are ordered upper, middle, lower, matching the slot order set in GetTIdata.
	 */
	private String[] subTiName = new String[] {"Upper BB","Middle BB","Lower BB"};
	public EnvCalculator(EnvParameter p){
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
		// High and low are checked for null here even though only the close list feeds the
		// calculation.
		if(para != null && oringalData != null 
				&& oringalData.getHighList()!=null 
				&& oringalData.getLowList()!=null
				&& oringalData.getCloseList()!=null
				){
			para.RemovePara("Env");
			para.setPara("Env","Envelopes ","");
			para.setPara("Env","Upper BB:","Upper BB");
			para.setPara("Env","Middle BB:","Middle BB");
			para.setPara("Env","Lower BB:","Lower BB");
			
			List<Double> closeData = oringalData.getCloseList();
			ArrayList<Double> bbUpper = new ArrayList<Double>();
			ArrayList<Double> bb = new ArrayList<Double>();
			ArrayList<Double> bbLower = new ArrayList<Double>();
			// When calculateEnv returns false, resultData is still returned but keeps its previous
			// contents, which are all null before the first success.
			if(MultiCalculator.calculateEnv( closeData, bbUpper, bb, bbLower, para.getEma(), para.getEnv())){
				resultData[0] = bbUpper;
				resultData[1] = bb;
				resultData[2] = bbLower;
			}
			return resultData;
		}
		return null;
	}
}
