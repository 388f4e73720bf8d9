/*
 * Computes two MACD lines, their difference and a zero line from the close series with three
 * lengths taken from the parameter. GetTIdata resets the "Macd" labels, including a caption built
 * from those lengths, and calls MultiCalculator.calculateMacd. The four outputs are copied into a
 * reused result array only when that call succeeds; the array is returned in both cases.
 */
package com.talrotia.library.chart.ui.ti;

import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;

import java.util.ArrayList;
import java.util.List;

public class MacdCalculator extends TiCalculator {
	public MacdParameter para = null;
	private ArrayList[] resultData = new ArrayList[4];
	/**
	 * The fourth name matches the zero line stored in slot 3, which gets no label entry of its own
	 * in GetTIdata.
	 */
	private String[] subTiName = new String[] {"MACD1","MACD2","Diff","Zero"};
	
	public MacdCalculator(MacdParameter p){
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
	
	/**
	 * Replaces the parameter read by later GetTIdata, getSubTiName and getBasicPara calls; a null
	 * here makes GetTIdata return null.
	 */
	public void setParameter(MacdParameter p){
		para = p;
	}
	
	public MacdParameter getParameter(){
		return para;
	}
	
	@Override
	public List[] GetTIdata() {
		if(para != null && oringalData != null && 
				oringalData.getHighList()!=null 
				&& oringalData.getLowList()!=null
				&& oringalData.getCloseList()!=null
				){
			para.RemovePara("Macd");
			para.setPara("Macd","MACD1:","MACD1");
			para.setPara("Macd","MACD2:","MACD2");
			para.setPara("Macd","Diff:","Diff");
			// Caption example: lengths 12, 26 and 9 yield "12&26/9 MACD", stored with an empty
			// key.
			para.setPara("Macd",para.getMacd1()+"&"+para.getMacd2()+"/"+para.getDiff()+" MACD","");
			
			List<Double> closeData = oringalData.getCloseList();
			List<Double> highData = oringalData.getHighList();
			List<Double> lowData = oringalData.getLowList();
			ArrayList<Double> macd1 = new ArrayList<Double>();
			ArrayList<Double> macd2 = new ArrayList<Double>();
			ArrayList<Double> diff = new ArrayList<Double>();
			ArrayList<Double> zero = new ArrayList<Double>();
			// If calculateMacd returns false, the slots keep whatever an earlier successful call
			// put there, or null on the first call.
			if(MultiCalculator.calculateMacd( closeData, macd1, macd2, diff, zero, para.getMacd1(), para.getMacd2(), para.getDiff())){
				resultData[0] = macd1;
				resultData[1] = macd2;
				resultData[2] = diff;
				resultData[3] = zero;
			}
			return resultData;
		}
		return null;
	}
}
