package com.talrotia.library.mq.chart;

import android.text.TextUtils;

import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.chart.ui.ti.TiParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Per-chart state: code, interval, shape, indicator lists, data and the view state that is cleared
 * when code or interval changes.
 */
public class ChartModel {
	private String code, mainShape;
	private OriginalData chartData;
	private String interval;
	private List<TiParameter> upTiParams, downTiParams;
	private int infoItem = -1;
	/**
	 * Starts at {0, 0}; every code or interval change resets it to (0, 1).
	 */
	private double[] xRange = {0, 0};
	private double[] crossValue = {Double.NaN, Double.NaN};
	//whether next-month future adaption the interval range
	private boolean isNextMonthFut = false;
	public ArrayList<Map<String,Object>> ssDataBeforHistory = new ArrayList<Map<String,Object>>();
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		// The rework runs only when the code differs from the current one.
		if(!TextUtils.equals(code, this.code)){
			isNextMonthFut = false;
			ChartCommand.ReqTypeOfChart type = ChartCommand.getTypeForChart(code);
			if(ChartCommand.ReqTypeOfChart.Future.equals(type)){
				isNextMonthFut = getIsNeedHideDWM(code);
				String interval = getInterval();
				//if change to next month, need to check whether D, W or M is showing, then need to change to I60
				if(isNextMonthFut){//is next month fut
					// For a next-month future, a day, week or month interval becomes I60; any
					// other interval is kept.
					boolean isDayWeekMonth = ChartDataFormatter.isDayWeekMonth(interval);
					this.interval = isDayWeekMonth ? "I60" : interval;
				}else{
					//resume the interval if the previous interval is D, W, or M
					if("I103".equals(interval))
						interval = "I100";
					else if("I104".equals(interval))
						interval = "I101";
					else if("I105".equals(interval))
						interval = "I102";
					this.interval = interval;
				}
			}
			//if index, need to change times to index
			else if(ChartCommand.ReqTypeOfChart.Index.equals(type)){
				//change D, W, M to index code if needed
				String interval = getInterval();
				if("I100".equals(interval))
					interval = "I103";
				else if("I101".equals(interval))
					interval = "I104";
				else if("I102".equals(interval))
					interval = "I105";
				this.interval = interval;
			}else{//stock
				String interval = getInterval();
				if("I103".equals(interval))
					interval = "I100";
				else if("I104".equals(interval))
					interval = "I101";
				else if("I105".equals(interval))
					interval = "I102";
				this.interval = interval;
			}
			// The old data, cross point, info item and x range belong to the previous code, so
			// they are all reset here.
			this.code = code;
			setCrossValue(Double.NaN, Double.NaN);
			setInfoItem(-1);
			setChartData(null);
			setXRange(0, 1);
		}
	}
	public String getInterval() {
		return interval;
	}
	public void setInterval(String interval) {
		// The type comes from the current code, so setCode must run first; a null code yields
		// whatever type getTypeForChart gives for null.
		ChartCommand.ReqTypeOfChart type = ChartCommand.getTypeForChart(code);
		if(ChartCommand.ReqTypeOfChart.Index.equals(type)){//index
			//change D, W, M to index code if needed
			if("I100".equals(interval))
				interval = "I103";
			else if("I101".equals(interval))
				interval = "I104";
			else if("I102".equals(interval))
				interval = "I105";
		}else{//stock & fut
			//change index D, W, M codes back to the normal codes if needed
			if("I103".equals(interval))
				interval = "I100";
			else if("I104".equals(interval))
				interval = "I101";
			else if("I105".equals(interval))
				interval = "I102";
		}
		this.interval = interval;
		// The view state is reset even when the interval is unchanged.
		setCrossValue(Double.NaN, Double.NaN);
		setInfoItem(-1);
		setChartData(null);
		setXRange(0, 1);
	}
	public String getMainShape() {
		return mainShape;
	}
	public void setMainShape(String mainShape) {
		this.mainShape = mainShape;
	}
	public List<TiParameter> getUpTiParams() {
		return upTiParams;
	}
	public void setUpTiParams(List<TiParameter> upTiParams) {
		this.upTiParams = upTiParams;
	}
	public List<TiParameter> getDownTiParams() {
		return downTiParams;
	}
	public void setDownTiParams(List<TiParameter> downTiParams) {
		this.downTiParams = downTiParams;
	}
	public OriginalData getChartData() {
		return chartData;
	}
	public void setChartData(OriginalData chartData) {
		this.chartData = chartData;
	}
	public double[] getXRange() {
		// This is the stored array itself, so writes by the caller change the model; setXRange
		// writes in place, so holders see new values.
		return xRange;
	}
	public void setXRange(double start, double end) {
		this.xRange[0] = start;
		this.xRange[1] = end;
	}
	public double[] getCrossValue() {
		return crossValue;
	}
	public void setCrossValue(double x, double y) {
		this.crossValue[0] = x;
		this.crossValue[1] = y;
	}
	public int getInfoItem() {
		return infoItem;
	}
	public void setInfoItem(int infoItem) {
		this.infoItem = infoItem;
	}
	 /** Whether is next-month fut chart. In this case, need to adjust the interval range as possible*/
	public boolean isNextMonthFut() {
		return isNextMonthFut;
	}
	/**return true, when this fut is next month*/
	private boolean getIsNeedHideDWM(String code){
		String codeNext1 = ChartCommand.changeMonthTo108(code);
		// Null or empty gives false. Example: "AB32" and "AB10" give true, "AB03" gives false. A
		// one-character result that does not end in "2" makes substring throw.
		return !TextUtils.isEmpty(codeNext1) && (codeNext1.endsWith("2") || codeNext1.substring(codeNext1.length() - 2, codeNext1.length() - 1).equals("1"));
	}
	ChartQuoteStruct quoteStruct ;
	public void setQuoteStruct(ChartQuoteStruct quoteStruct) {
		this.quoteStruct = quoteStruct;
	}
	public ChartQuoteStruct getQuoteStruct() {
		return quoteStruct;
	}
}
