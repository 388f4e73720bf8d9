package com.talrotia.library.aoschart;

import com.talrotia.library.mq.dashboard.SmallChartForIndex;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;

/**
 * The quote page's five-minute mini chart: SmallChartForIndex for one code. The theme colours
 * are read when the chart is made, so a cached chart shown again is remade by initColorAndPaint
 * with its code, sessions, previous close and data.
 */
public class SmallChartFoQuote extends SmallChartForIndex {
	private String code;
	private TradingTimeInfo timeInfo;
	private String prevClose;

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void setTimeInfo(TradingTimeInfo timeInfo) {
		this.timeInfo = timeInfo;
		super.setTimeInfo(timeInfo);
	}

	@Override
	public void setPrevClose(String strPrevClose) {
		prevClose = strPrevClose;
		super.setPrevClose(strPrevClose);
	}

	/** This chart in the current theme's colours. */
	public SmallChartFoQuote initColorAndPaint() {
		SmallChartFoQuote chart = new SmallChartFoQuote();
		chart.setCode(code);
		chart.setTimeInfo(timeInfo);
		chart.setPrevClose(prevClose);
		if (getChartData() != null) chart.setChartData(getChartData());
		return chart;
	}
}
