/*
 * Callbacks through which chart controls ask the chart host to change code, interval, main shape,
 * data, cross point, visible range and technical indicators. For example, ChartMainShapePw calls
 * setMainShapeType with "Candle", "HighLow", "Line" or "Area".
 */
package com.talrotia.library.mq.chart;

import com.talrotia.library.aoschart.ChartStyleHolder;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.chart.ui.ti.TiParameter;

import java.util.HashMap;
import java.util.List;

public interface ChartOutCtrlListener {

	public void changeCode(String code, ChartCommand.ReqTypeOfChart type);
	
	public void changeInterval(String interval);

	public void changeNewChartData(ChartModel model, OriginalData result);

	public void updateCrossValue(double x, double y);

	public void updateXRange(double leftBound, double rightBound);

	public void updateChartData(ChartModel model, int infoItem, boolean keepInfoxRange);
	
	public void updateCodeInfo(ChartModel model, HashMap<String,String> map);
	
	public void setMainShapeType(String type);
	
	public void updateInfoItem(int infoItem);
	
	/**
	 * isUp chooses between the upper and lower indicator sets.
	 */
	public void addTi(boolean isUp, TiParameter ti);

	public void removeTi(boolean isUp, TiParameter ti);

	public void refresh();

	public void showSettingPw();
	public void tiParamChg(List<TiParameter> upTiParams);
	public void tiStyleChg(ChartStyleHolder chartStyleHolder);
}
