/*
 * Computes an on-balance-volume line from close, high, low and volume, in a weighted form when the
 * parameter's flag is set. GetTIdata builds the label from that flag and calls
 * MultiCalculator.calculateObv. The result is stored in a one-slot array reused across calls, and
 * only when the calculation reports success.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;

import java.util.ArrayList;
import java.util.List;

public class ObvCalculator extends TiCalculator {
	public ObvParameter para = null;
	private ArrayList[] resultData = new ArrayList[1];
	private String[] subTiName = new String[] {"Obv"};
	public ObvCalculator(ObvParameter p){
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
		// The guard needs a non-null close list and at least one open price, although the open
		// list itself is not passed to the calculation.
		if(para != null && oringalData != null 
				&& oringalData.getCloseList()!=null
				&& oringalData.getOpenList()!=null
				&& oringalData.getOpenList().size()>=1
				){
			String strWc="";
			// With the weighted flag on, the label reads "OBV(Weighted)"; otherwise it is plain
			// "OBV".
			if(para.getbWc()){
				strWc="(Weighted)";
			}
			para.RemovePara("Obv");
			para.setPara("Obv","OBV"+strWc,"Obv");
			boolean isWeight = para.getbWc();
			List<Double> closeData = oringalData.getCloseList();
			List<Double> highData = oringalData.getHighList();
			List<Double> lowData = oringalData.getLowList();
			List<Long> volData = oringalData.getVolumeList();
			ArrayList<Double> listObv = new ArrayList<Double>();
			// The same flag that chose the label selects the weighted calculation, so label and
			// data always agree.
			if(MultiCalculator.calculateObv(closeData, highData, lowData, volData, listObv, isWeight)){
				resultData[0] = listObv;
			}
			return resultData;
		}
		return null;
	}
 

}
