/*
 * Drawable that renders a small one-day chart of closing prices as a filled line over a
 * trading-session time axis, with a border, dashed grid lines and a horizontal previous-close
 * line. Colors are read from theme attributes of CommonUtils.curActivity when it is constructed.
 * Callers supply data through setChartData, setPrevClose and setTimeInfo, and setBounds flags a
 * relayout. draw then lays out the plot, converts times to x model orders, fits the y range to the
 * visible closes and the previous close, and paints grid, series and foreground in that order.
 */
package com.talrotia.library.mq.dashboard;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.ChartTool;
import com.talrotia.library.aoschart.ChartTool.NumberAxisMapper;
import com.talrotia.library.aoschart.ChartTool.OneDayTimeModel;
import com.talrotia.library.aoschart.ChartTool.VerticalChartLayoutModel;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.mq.future.FutureUtil;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;

import java.util.ArrayList;
import java.util.List;

public class SmallChartForIndex extends Drawable{
	Rect chartArea;
	/**
	 * Set by setBounds when the bounds differ from the last laid-out chartArea. chartArea is only
	 * assigned in layout, so setBounds must run before the first draw.
	 */
	boolean needLayout;
	private Paint bgFillPaint;
	private Paint gridlinePaint;
	private Paint hillLinePaint;
	private Paint prevClosePaint;
	private Paint borderlinePaint;

	// input
	private OriginalData chartData;
	private TradingTimeInfo chartTimeInfo;

	// model
	private OneDayTimeModel timeModel;

	private boolean needParseData;

	private List<Integer> timeTicks;
	private List<Integer> xData;
	private List<? extends Number> yData;

	private GradientDrawable hillFill;
	private int bg = Color.LTGRAY;
	private int plotBg = Color.GRAY;
	private double prevClose = Double.NaN;
	private int margin = 10;
	double[] yValues = new double[4];
	public NumberAxisMapper[] yMappers;
	public NumberAxisMapper xMapper;
	public VerticalChartLayoutModel layoutModel = new VerticalChartLayoutModel(
			1);
	
	public SmallChartForIndex() {
		layoutModel.setPlotCount(1);
		xMapper = new NumberAxisMapper();
		yMappers = new NumberAxisMapper[] { new NumberAxisMapper() };
		TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[] {
								R.attr.com_talrotia_index_chart_body,
								R.attr.com_talrotia_index_chart_border,
								R.attr.com_talrotia_index_chart_line,
								R.attr.com_talrotia_index_chart_prv_line,
								R.attr.com_talrotia_index_inner_grid}
						);
		
		// Attribute indices follow the array order above: 0 body, 1 border, 2 line, 3
		// previous-close line, 4 inner grid. A missing color falls back to white.
		bg = plotBg = a.getColor(0, Color.WHITE);
		
		bgFillPaint = ChartTool.createFillPaint(bg, false);
		hillLinePaint = ChartTool.createLinePaint(a.getColor(2,Color.WHITE),
				true, null);
		hillLinePaint.setStrokeWidth(2);
		
		gridlinePaint = ChartTool.createLinePaint(
				a.getColor(4,Color.WHITE),false, new DashPathEffect(new float[] { 5, 2 }, 1));
		gridlinePaint.setStrokeWidth(3);
		
		prevClosePaint = ChartTool.createLinePaint(a.getColor(3,Color.WHITE),
				true, null);
		prevClosePaint.setStrokeWidth(4);
		// Both gradient stops use the line color, and the fill is drawn at alpha 100 of 255.
		int[] hillFillC = new int[] {
				a.getColor(2,Color.WHITE),
				a.getColor(2,Color.WHITE) };
		hillFill = ChartTool.createHillG(hillFillC);
		hillFill.setAlpha(100);
		
		borderlinePaint = ChartTool.createLinePaint(a.getColor(1,Color.WHITE),
				false, null);
		borderlinePaint.setStrokeWidth(3);
		
		timeModel = new OneDayTimeModel();
		setTimeInfo(null);
		xData = new ArrayList<Integer>(75);
		a.recycle();
	}
	
	public OriginalData getChartData() {
		return chartData;
	}

	public void setChartData(OriginalData data) {
		chartData = data;
		needParseData = true;
	}

	public double getPrevClose() {
		return prevClose;
	}

	/**
	 * @param strPrevClose
	 *            must be a string in orfile value format, e.g. "31.344" or
	 *            "41,234.3" or "3555.453|MIL"
	 */
	public void setPrevClose(String strPrevClose) {
		prevClose = Double.NaN; // in case of invalid format
		if (TextUtils.isEmpty(strPrevClose)) {
			return;
		}

		// Thousands separators are dropped, so "41,234.3" becomes "41234.3". A string of only
		// commas becomes empty here and ends in the last branch as 0.
		if (strPrevClose.contains(",")) {
			strPrevClose = strPrevClose.replace(",", "");
		}

		// check unit value format
		if (strPrevClose.contains("|")) {
			// For "3555.453|MIL" this builds "|MIL". Only a unit equal to CommonUtils.zeroDP is
			// parsed; any other unit leaves prevClose as NaN.
			String unitStr = "|" + strPrevClose.split("\\|")[1];
			// values with any other unit are not converted
			if (!CommonUtils.zeroDP.equals(unitStr))
				return;
			strPrevClose = strPrevClose.split("\\|")[0];
			prevClose = StringUtil.parseDouble(strPrevClose);
		} else if (!strPrevClose.equals(""))
			prevClose = StringUtil.parseDouble(strPrevClose);
		else
			prevClose = 0;
	}
	
	public void setTimeInfo(TradingTimeInfo timeInfo) {
		chartTimeInfo = timeInfo;
		// These defaults apply when timeInfo is null and use the same integer form the data times
		// are parsed into, e.g. 930.
		int amOpen = 930;
		int amClose = 1200;
		int pmOpen = 1300;
		int pmClose = 1600;
		if (chartTimeInfo != null) {
			amOpen = FutureUtil.parseToInt(chartTimeInfo.getAmOpen());
			amClose = FutureUtil.parseToInt(chartTimeInfo.getAmClose());
			pmOpen = FutureUtil.parseToInt(chartTimeInfo.getPmOpen());
			pmClose = FutureUtil.parseToInt(chartTimeInfo.getPmClose());
		}
		timeModel.setTimeInfo(5, amOpen, amClose, pmOpen, pmClose);
		int[][] segs = null;
		// When the morning close equals the afternoon open, the day is one segment, e.g. 930 to
		// 1600; otherwise it is two.
		if (amClose == pmOpen) {
			segs = new int[][] { { amOpen, pmClose } };
		} else {
			segs = new int[][] { { amOpen, amClose }, { pmOpen, pmClose } };
		}

		timeTicks = OneDayTimeModel.getTickUnitForMiniChart(segs);
		xMapper.setValueRange(0, timeModel.getModelEndOrder());
	}
	protected void drawChart(Canvas canvas) {
		if (needLayout) {
			layout(canvas);
		}
		if (chartArea.width() <= 0 || chartArea.height() <= 0)
			return;
		if (needParseData) {
			initDrawChartData();
		}
		
		double[] xR = xMapper.getValueRange();
		// Without data the series range is the x value range padded by about one on each side.
		// With data it is every data index from 0 to size-1.
		int[] range = new int[] { (int) (xR[0] - 1), (int) (xR[1] + 1.5) };

		if (yData != null) {
			range[0] = 0;
			range[1] = yData.size() - 1;
		}

		// The series range is clipped to the rounded x range. With 100 points and an x range of 0
		// to 330, the result is [0, 99].
		int[] indexRangeInView = new int[] {
				Math.max(range[0], (int) Math.round(xR[0])),
				Math.min(range[1], (int) Math.round(xR[1])) };

		configChart(canvas, indexRangeInView);

		drawAxisAndGrid(canvas);
		drawSerie(canvas, range);

		drawFg(canvas);

	}
	
	private void initDrawChartData() {
		xData.clear();
		yData = null;
		if (chartData == null || chartData.size() == 0) {
			return;
		}
		// convert x data to order number value
		List<String> times = chartData.getTimeList();
		for (int i = 0,len= chartData.size(); i < len; i++) {
			String dimension = times.get(i);
			// Only the last four characters of each time string are parsed, e.g. "...0945" gives
			// 945. A non-numeric suffix makes parseInt throw.
			xData.add(timeModel.getModelOrder(Integer.parseInt(dimension
					.substring(dimension.length() - 4))));
		}
		
		// Closes are paired with xData by index, so the close list must be as long as the time
		// list.
		yData = chartData.getCloseList();
	}
	private void layout(Canvas canvas) {
		chartArea = copyBounds();
		
		layoutModel.setPlotCount(1);
		layoutModel.setLeft(chartArea.left + margin);
		layoutModel.setRight(chartArea.right - margin);
		// The top inset is a third of the margin and the bottom inset is 1.2 times it, which is 3
		// and 12 px with a margin of 10.
		layoutModel.setTop(0, (int) (chartArea.top + margin / 3f));
		layoutModel.setBottom(0, (int) (chartArea.bottom - margin * 1.2f));
		int height = layoutModel.bottom(0) - layoutModel.top(0);
		// The pixel range runs from bottom to top, so larger values plot higher. It is inset by a
		// twentieth of the plot height at each end, so a 185 px plot loses 9.25 px per end.
		yMappers[0].setPixelRange(layoutModel.bottom(0) - height / 20f,
				layoutModel.top(0) + height / 20f);
		xMapper.setPixelRange(layoutModel.left(0), layoutModel.right(0));

	}
	private void configChart(Canvas canvas, int[] indexRangeInView) {
		double[] yRange = ChartTool.findRange(indexRangeInView[0], indexRangeInView[1],
				yData, null);

		if (!Double.isNaN(prevClose)) {
			ChartTool.extendRange2IncludeValue(yRange, prevClose);
		}
		// When correctRange returns false, the range is widened by 10% of its span at each end:
		// [100, 110] becomes [99, 111].
		if (!ChartTool.correctRange(yRange)) {
			double shift = yRange[1] - yRange[0];
			yRange[0] -= shift * 0.1;
			yRange[1] = yRange[0] + shift * 1.2;
		}

		yMappers[0].setValueRange(yRange[0], yRange[1]);
	}
	
	private void drawBg(Canvas canvas) {
		bgFillPaint.setColor(bg);
		canvas.drawRect(chartArea, bgFillPaint);

		bgFillPaint.setColor(plotBg);
		canvas.drawRect(layoutModel.left(0), layoutModel.top(0),
				layoutModel.right(0), layoutModel.bottom(0), bgFillPaint);
	}
	private void drawAxisAndGrid(Canvas canvas) {
		int bottom = layoutModel.bottom(0);
		for (int i = 0; i < layoutModel.getPlotCount(); i++) {
			canvas.drawRect(layoutModel.left(i), layoutModel.top(i),
					layoutModel.right(i), layoutModel.bottom(i), borderlinePaint);
		}
		for (int i = 0; i < timeTicks.size(); i++) {
			// A tick t is looked up as time t*100, so a tick of 10 maps through order 1000.
			float x = xMapper.toPixel(timeModel.getModelOrder(timeTicks.get(i) * 100));
			for (int j = 0; j < layoutModel.getPlotCount(); j++) {
				canvas.drawLine(x, layoutModel.top(j), x, layoutModel.bottom(j),
						gridlinePaint);
			}
		}

		float y;
		float h = (layoutModel.bottom(0) - layoutModel.top(0)) / 3f;
		for (int i = 0; i < 2; i++) {
			y = layoutModel.top(0) + h * (i + 1);
			canvas.drawLine(layoutModel.left(0), y, layoutModel.right(0), y, gridlinePaint);
		}
		
	}
	private void drawSerie(Canvas canvas, int[] range) {
		if (yData != null) {
			int bottom = layoutModel.bottom(0);
			hillFill.setBounds(layoutModel.left(0), layoutModel.top(0),
					layoutModel.right(0), layoutModel.bottom(0));

			// bottom is the plot's lower pixel edge. hillFill is bounded to the plot rectangle
			// before this call.
			ChartTool.drawHillSerie(canvas, xMapper, xData, yMappers[0], yData,
					range, hillLinePaint, hillFill, bottom);
		}
	}
	private void drawFg(Canvas canvas) {
		float y;
		// Skipped while prevClose is NaN, which is its value after an empty or unconverted
		// setPrevClose.
		if (!Double.isNaN(prevClose)) {
			y = yMappers[0].toPixel(prevClose);
			canvas.drawLine(layoutModel.left(0), y, layoutModel.right(0), y,
					prevClosePaint);
		}

	}
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// On the first call chartArea is null, so equals returns false and a layout is requested.
		needLayout = !getBounds().equals(chartArea);
	}
	@Override
	public void draw(Canvas canvas) {
		drawChart(canvas);
	}

	/**
	 * Alpha and color filter requests are ignored, so colors come only from the theme paints.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
