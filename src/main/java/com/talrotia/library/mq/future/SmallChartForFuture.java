/*
 * Draws a compact two-panel chart of a future against its index as an Android Drawable. The upper
 * panel plots the future's and the index's close series over one trading day, or in night mode the
 * future against a flat previous-close line. The lower panel draws premium bars (future minus
 * index) around a zero line, scaled symmetrically. setTradingTime must run before initChartData,
 * because it sets up the time model, the x value range and the premium sessions that initChartData
 * uses to turn HHMM stamps into x orders and to fill the premium series. setPreClose and
 * setNightCode should come first too, since both steps read them. setBounds marks the layout
 * stale, and draw recomputes it, fixes the upper y range from the data, then draws grid, labels
 * and series.
 */
package com.talrotia.library.mq.future;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.aoschart.ChartTool;
import com.talrotia.library.aoschart.ChartTool.NumberAxisMapper;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SmallChartForFuture extends Drawable{
	
	/**
	 * Panel 0 is the price panel and panel 1 the premium panel; every drawing step reads its edges
	 * from here once layout has run.
	 */
	protected ChartTool.VerticalChartLayoutModel layoutModel;
	private ChartTool.OneDayTimeModel timeModel;
	/**
	 * xMapper maps model orders to pixels for both panels; yMappers[0] scales the price panel and
	 * yMappers[1] the premium panel.
	 */
	public NumberAxisMapper xMapper, yMappers[];
	/**
	 * Close values, parallel by position to the matching x lists of model orders; yDataPrem holds
	 * one Double per order in xDataPrem.
	 */
	private List<? extends Number> yDataFuture, yDataIndex, yDataPrem;
	private List<Integer> xDataFuture, xDataIndex, xDataPrem;
	private String preClose;
	private TradingTimeInfo futureTimeInfo,indexTimeInfo;
	private List<Integer> timeTicks;
	private Paint paintText,paintAxis,paintForFuture,paintPremBorder,paintForIndex,pointPrem;
	boolean needLayout;
	Rect chartArea;;
	int borderColor,textColor,hsiColor,fhsiColor;
	private DecimalFormat df;
	/**
	 * Premium sessions as [start, end] pairs, already converted to model orders by setTradingTime;
	 * null when no future trading time was given.
	 */
	private int premTimeRange[][] ;
	private String premStr = CommonUtils.globalContext.getResources().getString(R.string.com_talrotia_future_prem);
	private final int FUTURE_INDEX_CHART = 0,PRENUM_CHART = 1;
	/**
	 * NaN stands for no previous close when the text is empty or the literal "null"; other
	 * non-numeric text makes Double.valueOf throw NumberFormatException.
	 */
	public double getPreclose() {
		return TextUtils.isEmpty(preClose)||preClose.equals("null") ? Double.NaN : Double.valueOf(preClose);
	}

	private boolean isNightCode = false;
	private final int MARGIN_TOP = 2,MARGIN_LEFT = 2;
	/**
	 * Number of dashed lines inside the price panel, which splits it into horizontalLine + 1 equal
	 * bands.
	 */
	int horizontalLine = 2;
	public void setPreClose(String preClose) {
		this.preClose = preClose;
	}
	public void setNightCode(boolean isNightCode) {
		this.isNightCode = isNightCode;
	}
	public void setDf(DecimalFormat df) {
		this.df = df;
	}
	public SmallChartForFuture() {
		super();
		init();
	}
	@SuppressWarnings("unchecked")
	private void init() {
		layoutModel = new ChartTool.VerticalChartLayoutModel(2);
		timeModel = new ChartTool.OneDayTimeModel();
		xMapper = new NumberAxisMapper();
		yMappers = new NumberAxisMapper[]{
				new NumberAxisMapper(),
				new NumberAxisMapper()
		};
		xDataFuture = new ArrayList<Integer>();
		xDataIndex = new ArrayList<Integer>();
		xDataPrem = new ArrayList<Integer>();
		// Colors come from the current activity's theme, falling back to the listed defaults when
		// an attribute is missing.
		TypedArray typedArr = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_future_hsi,R.attr.com_talrotia_future_fhsi,R.attr.com_talrotia_txt01,R.attr.com_talrotia_small_chart_border});
		hsiColor = typedArr.getColor(0, Color.BLUE);
		fhsiColor = typedArr.getColor(1, Color.RED);
		textColor = typedArr.getColor(2, Color.BLACK);
		borderColor = typedArr.getColor(3, Color.GRAY);
		typedArr.recycle();
		paintText = ChartTool.createTextPaint(textColor, true, 11.5f * CommonUtils.getResize() *CommonUtils.density );
		paintText.setStrokeWidth(1.7f * CommonUtils.getResize() *CommonUtils.density);
		paintAxis = ChartTool.createLinePaint(borderColor, false, new DashPathEffect(new float[] { 8, 8, 8, 8}, 1));
		paintAxis.setStrokeWidth(1 * CommonUtils.getResize() *CommonUtils.density);
		paintPremBorder = ChartTool.createFillPaint(textColor, true);
		paintForFuture = ChartTool.createFillPaint(fhsiColor, true);
		paintForFuture.setStrokeWidth(1.5f * CommonUtils.getResize() *CommonUtils.density);
		paintForIndex = ChartTool.createFillPaint(hsiColor, true);
		paintForIndex.setStrokeWidth(1.5f * CommonUtils.getResize() *CommonUtils.density);
		pointPrem= new Paint();
		pointPrem.setAntiAlias(true);
		pointPrem.setStyle(Paint.Style.FILL);
	}

	private void layout() {
		// setBounds compares new bounds with this copy to decide whether layout must run again.
		chartArea = copyBounds();
		layoutModel.setTop(0, MARGIN_TOP);
		layoutModel.setLeft(MARGIN_LEFT);
		// Room on the right is kept for the value labels that drawGridLine and drawChart draw at
		// right + 4.
		layoutModel.setRight((int) (chartArea.width() - FutureUtil.getRigthDrawDataLength()));

		final int h = chartArea.height(),NUMBER_HEIGHT = 4;
		// The gap between the panels holds two text lines: the time tick labels under the price
		// panel and the premium caption above the premium panel.
		int premHeight = (ChartTool.strHeight(paintText, premStr) + 2) * 2;
		int hPadding = premHeight + NUMBER_HEIGHT;
		// Example: height 300 and text height 12 give premHeight 28 and hPadding 32, so the price
		// panel ends at 268 / 3 * 2 = 178 and the premium panel spans 206 to 298.
		layoutModel.setBottom(0, (int) ((h - hPadding) / 3f * 2));
		layoutModel.setTop(1, layoutModel.bottom(0) + premHeight);
		layoutModel.setBottom(1, h - MARGIN_TOP);
		xMapper.setPixelRange(layoutModel.left(0), layoutModel.right(0));
		yMappers[0].setPixelRange(layoutModel.bottom(0), layoutModel.top(0));
		yMappers[1].setPixelRange(layoutModel.bottom(1), layoutModel.top(1));
	}
	private void drawBorder(Canvas canvas) {
		canvas.drawRect(layoutModel.left(0), layoutModel.top(0), layoutModel.right(0), layoutModel.bottom(0),
				this.paintAxis);
		canvas.drawRect(layoutModel.left(1), layoutModel.top(1), layoutModel.right(1), layoutModel.bottom(1),
				this.paintAxis);
		// The caption baseline sits 2 pixels above the premium panel, inside the gap reserved by
		// layout.
		canvas.drawText(premStr,layoutModel.left(1),layoutModel.top(1) - 2, paintText);
	}
	private void drawGridLine(Canvas canvas) {
		float unit = (layoutModel.bottom(0) - layoutModel.top(0)) / (horizontalLine + 1f);
		// Height of a sample number, used to center each label on its line and to push the
		// top-edge label inside the panel.
		float step = ChartTool.strHeight(paintText, "234.900");
		int i = 0;
		float maxXValue = 0;
		for (; i < horizontalLine; i++) {
			float x1 = layoutModel.left(0);
			float y = layoutModel.top(0) + (unit * (i + 1));
			float x2 = layoutModel.right(0);
			Path path = new Path();
			path.moveTo(x1, y);
			path.lineTo(x2, y);
			canvas.drawPath(path, this.paintAxis);
			Number valueAtY = yMappers[0].toValue(y);
			// Before a value range is set, or when the value is NaN, the label shows 0.
			if (valueAtY == null || Double.isNaN(valueAtY.doubleValue())) {
				valueAtY = 0;
			}
			String text = formatText(valueAtY);
			maxXValue = x2+4;
			canvas.drawText(text, maxXValue, (y + (step / 2)), paintText);
		}
		// The edge labels reuse the x from the loop; the top label is moved down one text height
		// so it stays inside, while the bottom label sits on the edge.
		Number valueAtY = yMappers[0].toValue(layoutModel.top(0));
		if (valueAtY == null || Double.isNaN(valueAtY.doubleValue())) {
			valueAtY = 0;
		}
		String text = formatText(valueAtY);
		canvas.drawText(text, maxXValue, (layoutModel.top(0) + (step)), paintText);
		valueAtY = yMappers[0].toValue(layoutModel.bottom(0));
		if (valueAtY == null || Double.isNaN(valueAtY.doubleValue())) {
			valueAtY = 0;
		}
		text = formatText(valueAtY);
		canvas.drawText(text, maxXValue, (layoutModel.bottom(0)),paintText);

		float x1 = layoutModel.left(1);
		// Zero line of the premium panel; drawChart makes the premium axis symmetric, so this
		// midpoint is value 0.
		float centerY =  layoutModel.bottom(1) - (layoutModel.bottom(1)-layoutModel.top(1))/2;
		canvas.drawLine(x1, centerY, layoutModel.right(1), centerY, paintPremBorder);

		// timeTicks stays null until setTradingTime has run.
		if (timeTicks == null)
			return;
		for (i = 0; i < timeTicks.size(); i++) {
			int time = timeTicks.get(i);
			// Ticks are whole hours, so multiplying by 100 gives HHMM for the time model, e.g. 10
			// becomes 1000.
			int modelOrder = timeModel.getModelOrder(time*100);
			float x = xMapper.toPixel(modelOrder);
			Path path = new Path();
			float y1 = layoutModel.top(0);
			float y2 = layoutModel.bottom(0);
			float y3 = layoutModel.top(1);
			float y4 = layoutModel.bottom(1);
			path.moveTo(x, y1);
			path.lineTo(x, y2);
			path.moveTo(x, y3);
			path.lineTo(x, y4);
			canvas.drawPath(path, this.paintAxis);
			// Night hours past midnight arrive as 24 or more and are wrapped, e.g. tick 25 prints
			// as "01"; single digits get a leading zero.
			String strTime = (time >= 24 ? time - 24 : time )+"";
			if (strTime.length() == 1)
				strTime = "0"+strTime;
			float strWidth = ChartTool.strWidth(paintText, strTime);
			// A label at the left edge starts there, one at the right edge ends there, and the
			// rest are centered on their tick.
			if (x != layoutModel.left(0)) {
				if (x == layoutModel.right(0))
					x = x - strWidth;
				else
					x -= strWidth/(float)2;
			}
			canvas.drawText(strTime, x, (y2 + ChartTool.strHeight(paintText, strTime) + 4), paintText);
		}
	}
	private void drawChart(Canvas canvas,int futureRange[],int indexRange[]) {
		// In night mode the index series is not drawn; a flat line at the previous close stands in
		// for it.
		if (isNightCode) {
			float y = yMappers[0].toPixel(getPreclose());
			canvas.drawLine(layoutModel.left(1), y, layoutModel.right(1), y, paintForIndex);
		}else{
			if (xDataIndex == null || yDataIndex == null)
				;
			else {
				ChartTool.drawLineSerie(canvas, xMapper, xDataIndex, yMappers[0], yDataIndex, indexRange, paintForIndex);
			}
		}
		if (xDataFuture == null || yDataFuture == null)
			;
		else {
			ChartTool.drawLineSerie(canvas, xMapper, xDataFuture, yMappers[0], yDataFuture, futureRange, paintForFuture);
		}
		// Pixel row of the zero line, matching centerY in drawGridLine.
		int y = (int) (layoutModel.bottom(1) - (layoutModel.bottom(1)-layoutModel.top(1))/2f);
		double valueRange[] = new double[]{-1,1};
		if (xDataPrem != null && yDataPrem != null) {
			int size = xDataPrem.size();
			int[] rangeIndex = getrange(yDataPrem);
			
			valueRange = ChartTool.findRange(rangeIndex[0], rangeIndex[1], yDataPrem, null);
			if (valueRange == null) {
				valueRange = new double[]{-1,1};
			}else{
				// The premium axis is made symmetric from the larger magnitude, e.g. a found range
				// of -30 to 12 becomes -30 to 30; a single NaN end mirrors the other, and both NaN
				// give -1 to 1.
				if (Double.isNaN(valueRange[0]) && Double.isNaN(valueRange[1])) {
					valueRange[0] = -1;
					valueRange[1] = 1;
				}else if (Double.isNaN(valueRange[0])) {
					valueRange[1] = Math.abs(valueRange[1]);
					valueRange[0] = -valueRange[1];
				}else if (Double.isNaN(valueRange[1])) {
					valueRange[1] = Math.abs(valueRange[0]);
					valueRange[0] = -valueRange[1];
				}else if (Math.abs(valueRange[0]) > Math.abs(valueRange[1])) {
					valueRange[1] = Math.abs(valueRange[0]);
					valueRange[0] = -valueRange[1];
				}else{
					valueRange[1] = Math.abs(valueRange[1]);
					valueRange[0] = -valueRange[1];
				}
			}
			int pointWidth = 0;
			if (timeTicks == null || timeTicks.size() < 2) {
			}else{
				// Half bar width is one 24th of the pixel gap between the first two ticks, e.g.
				// 120 pixels gives 5, so bars are 10 wide; with fewer than two ticks it stays 0.
				pointWidth = (int) (Math.abs(xMapper.toPixel(timeModel.getModelOrder(timeTicks.get(0)*100)) - xMapper.toPixel(timeModel.getModelOrder(timeTicks.get(1)*100)))/24f);
			}
			yMappers[1].setValueRange(valueRange[0], valueRange[1]);
			for (int i = 0; i < size; i++) {
				int xX = (int)xMapper.toPixel(xDataPrem.get(i));
				// The cast holds because initChartData fills yDataPrem with Double values.
				double yValue = (Double) yDataPrem.get(i);
				int yY = (int) yMappers[1].toPixel(yValue);
				Rect rect = new Rect();
				// Positive premiums rise from the zero line in the index color and negative ones
				// hang below it in the future color; a value of exactly 0 leaves the rect empty.
				if (yValue > 0) {
					pointPrem.setColor(hsiColor);
					rect.set(xX-pointWidth, yY, xX + pointWidth, y);
				}else if(yValue < 0){
					pointPrem.setColor(fhsiColor);
					rect.set(xX-pointWidth, y, xX + pointWidth, yY);
				}
				canvas.drawRect(rect, pointPrem);
			}
		}
		// Labels show the maximum at the top, 0 at the zero line and the minimum at the bottom;
		// without premium data they read 1, 0 and -1.
		canvas.drawText(formatText(valueRange[1]), this.layoutModel.right(1)+4, layoutModel.top(1), paintText);
		canvas.drawText(formatText(0), this.layoutModel.right(1)+4, y, paintText);
		canvas.drawText(formatText(valueRange[0]), this.layoutModel.right(1)+4, layoutModel.bottom(1), paintText);
	}
	boolean isNeedDraw;
	/**
	 * Widest combined sessions: a null side returns the other; otherwise compareTime takes the
	 * earlier of each open and the later of each close, e.g. opens 915 and 930 give 915.
	 */
	private TradingTimeInfo getMergerTradingTime(TradingTimeInfo tradingTimeInfo,TradingTimeInfo indexTimeInfo){
		if (tradingTimeInfo == null) {
			return indexTimeInfo;
		}else if (indexTimeInfo == null) {
			return tradingTimeInfo;
		}
		TradingTimeInfo timeInfo = new TradingTimeInfo();
		int amOpen = compareTime(tradingTimeInfo.getAmOpen(), indexTimeInfo.getAmOpen(), false);
		int amClose = compareTime(tradingTimeInfo.getAmClose(), indexTimeInfo.getAmClose(), true);
		int pmOpen = compareTime(tradingTimeInfo.getPmOpen(), indexTimeInfo.getPmOpen(), false);
		int pmClose = compareTime(tradingTimeInfo.getPmClose(), indexTimeInfo.getPmClose(), true);
		timeInfo.setAmOpen(amOpen + "");
		timeInfo.setAmClose(amClose+"");
		timeInfo.setPmOpen(pmOpen+"");
		timeInfo.setPmClose((pmClose+""));
		return timeInfo;
	}
	/**
	 * 获取混合的交易时间
	 */
	private int[][] getMixedTradingTime(TradingTimeInfo tradingTimeInfo,TradingTimeInfo indexTimeInfo){
		// Null here leaves checkIsPremTime false for every order, so the premium series gets no
		// points.
		int time[][] = null;
		if (tradingTimeInfo == null) {
			return time;
		}else if (indexTimeInfo != null && FutureUtil.parseToInt(tradingTimeInfo.getAmOpen()) <= FutureUtil.parseToInt(indexTimeInfo.getPmClose())) {
			int amOpen = compareTime(tradingTimeInfo.getAmOpen(), indexTimeInfo.getAmOpen(), false);
			int amClose = compareTime(tradingTimeInfo.getAmClose(), indexTimeInfo.getAmClose(), true);
			int pmOpen = compareTime(tradingTimeInfo.getPmOpen(), indexTimeInfo.getPmOpen(), false);
			int pmClose = compareTime(tradingTimeInfo.getPmClose(), indexTimeInfo.getPmClose(), true);
			if (amClose == pmOpen) {
				time = new int[][]{{amOpen,pmClose}};
			}else{
				time = new int[][]{{amOpen,amClose},{pmOpen,pmClose}};
			}
		}else{
			// Otherwise only the future's own times count; despite the local names, the ranges are
			// morning open to morning close and afternoon open to afternoon close, or one range
			// from open to afternoon close when the morning-close and afternoon-open strings
			// compare equal with ==.
			int amOpen = FutureUtil.parseToInt(tradingTimeInfo.getAmOpen());
			int amClose = FutureUtil.parseToInt(tradingTimeInfo.getPmClose());
			if (tradingTimeInfo.getAmClose() == tradingTimeInfo.getPmOpen()) {
				time = new int[][]{{amOpen,amClose}};
			}else{
				int pmOpen = FutureUtil.parseToInt(tradingTimeInfo.getAmClose());
				int pmClose = FutureUtil.parseToInt(tradingTimeInfo.getPmOpen());
				time = new int[][]{{amOpen,pmOpen},{pmClose,amClose}};
			}
		}
		return time;
	}

	public void setTradingTime(TradingTimeInfo tradingTimeInfo, TradingTimeInfo indexTimeInfo) {
		this.futureTimeInfo = tradingTimeInfo;
		this.indexTimeInfo = indexTimeInfo;
		int amOpen = 930;
		int amClose = 1200;
		int pmOpen = 1300;
		int pmClose = 1600;
		// Night codes, and futures whose session opens after the index closes, keep the future's
		// own hours; e.g. an open of 1715 against an index close of 1600 takes this branch.
		if (isNightCode || (tradingTimeInfo != null && indexTimeInfo!= null && FutureUtil.parseToInt(tradingTimeInfo.getAmOpen()) > FutureUtil.parseToInt(indexTimeInfo.getPmClose()))) {
			if ( tradingTimeInfo != null) {
				amOpen = FutureUtil.parseToInt(tradingTimeInfo.getAmOpen());
				amClose = FutureUtil.parseToInt(tradingTimeInfo.getAmClose());
				pmOpen = FutureUtil.parseToInt(tradingTimeInfo.getPmOpen());
				pmClose = FutureUtil.parseToInt(tradingTimeInfo.getPmClose());
			}
		}else {
			TradingTimeInfo timeInfo = getMergerTradingTime(tradingTimeInfo, indexTimeInfo);
			if (timeInfo != null) {
				amOpen = FutureUtil.parseToInt(timeInfo.getAmOpen());
				amClose = FutureUtil.parseToInt(timeInfo.getAmClose());
				pmOpen = FutureUtil.parseToInt(timeInfo.getPmOpen());
				pmClose = FutureUtil.parseToInt(timeInfo.getPmClose());
			}
		}
		// The time model must be set before any getModelOrder call, which initChartData and
		// drawGridLine both rely on.
		timeModel.setTimeInfo(5, amOpen, amClose, pmOpen, pmClose);
		int [][] time = {{amOpen,amClose},{pmOpen,pmClose}};
		// A session with no lunch break becomes one range, so the tick helper sees a single span.
		if (amClose == pmOpen) {
			time = new int[][]{{amOpen,pmClose}};
		}
		timeTicks = ChartTool.OneDayTimeModel.getTickUnitForMiniChart(time);
		// x runs from order 0 to the model's last order; this also sets how many orders
		// initChartData scans for premiums.
		xMapper.setValueRange(0, timeModel.getModelEndOrder());
		premTimeRange = getMixedTradingTime(tradingTimeInfo, indexTimeInfo);
		if (premTimeRange != null) {
			// Converted in place from HHMM to model orders so that checkIsPremTime can compare
			// orders directly.
			for (int t = 0; t < premTimeRange.length; t++) {
				for (int j = 0; j < premTimeRange[t].length; j++) {
					premTimeRange[t][j] = timeModel.getModelOrder(premTimeRange[t][j]);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void initChartData(OriginalData futureData,OriginalData indexData){
		// Lists are reset on every call so old points never mix with new ones; refresh relies on
		// this.
		xDataFuture.clear();
		xDataIndex.clear();
		xDataPrem.clear();
		yDataFuture = null;
		yDataIndex = null;
		OriginalData newFutureData = null;
		OriginalData newIndexData = null;
		// Works on clones of the inputs; if cloning fails, the clone stays null and that series is
		// treated as empty.
		try {
			if (futureData != null) {
				newFutureData = futureData.clone();
			}
			if (indexData != null) {
				newIndexData = indexData.clone();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if (newFutureData != null && newFutureData.size() > 0) {
			List<String> lis = newFutureData.getTimeList();
			if (isNightCode) {//时间到06:00为止的数据属于前一晚的时段：往前挪一天再加2400，写成前一天超过24点的时间
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm",Locale.CHINA);
				int nightEndCode = 600;
				for (int i = 0; i < lis.size(); i++) {
					String s = lis.get(i);
					// Only stamps longer than four digits whose last four digits are at most 0600
					// are rewritten.
					if (s.length() > 4 && TextUtils.isDigitsOnly(s) && Integer.valueOf(s.substring(s.length() - 4, s.length())) <= nightEndCode) {
						try {
							Date date = new SimpleDateFormat("yyyyMMddHHmm").parse(s);
							// A stamp ending 0130 moves back one day to the previous day's 0130,
							// and adding 2400 gives 2530.
							long next = Long.valueOf(simpleDateFormat.format(new Date(date.getTime()  - 3600 * 24 * 1000)));
							lis.set(i, (next + 2400) +"");
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				newFutureData.setTimeList(lis);
				// After the rewrite, a last point whose first eight characters differ from those
				// of the point before belongs to another day and is dropped.
				if (lis.size() > 1) {
					String s1 = lis.get(lis.size() - 2),s2 = lis.get(lis.size() - 1);
					if (s2.length() > 8 && s1.length() > 8 && !s1.substring(0, 8).equals(s2.substring(0, 8))) {
						newFutureData.remove(lis.size() - 1);
					}
				}
			}
			int size = newFutureData.size();
			for (int i = 0; i < size; i++) {
				String s = lis.get(i);
				// The last four characters are HHMM, including rewritten night times such as 2530.
				int time = Integer.parseInt(s.substring(s.length() - 4));
				int modelOrder = timeModel.getModelOrder(time);
				xDataFuture.add(modelOrder);
			}
			yDataFuture = (List<? extends Number>) newFutureData.getCloseList();
		}
		// This is the x range set by setTradingTime; the premium loop below uses it.
		double valueRange[] = xMapper.getValueRange();
		// In night mode the index becomes a flat series at the previous close on the future's x
		// orders, and stays empty when the previous close is NaN.
		if (isNightCode) {
			double preclose = getPreclose();
			if (!Double.isNaN(preclose)) {
				List<Double> list = new ArrayList<Double>();
				for (int i = 0; i < xDataFuture.size(); i++) {
					list.add(preclose);
				}
				xDataIndex.addAll(xDataFuture);
				yDataIndex = list;
			}
		}else{
			if (newIndexData != null && newIndexData.size() > 0) {
				List<String> lis = newIndexData.getTimeList();
				int size = newIndexData.size();
				for (int i = 0; i < size; i++) {
					String s = lis.get(i);
					int time = Integer.parseInt(s.substring(s.length() - 4));
					int modelOrder = timeModel.getModelOrder(time);
					xDataIndex.add(modelOrder);
				}
				yDataIndex = (List<? extends Number>) newIndexData.getCloseList();
			} 
		}

		// -3 means no value has been seen yet
		double indexValue = -3;
		double futureValue = -3;
		List<Double> list = new ArrayList<Double>();
		if (xMapper != null) {
			// Orders 1 through the end order are scanned, and only those inside a premium session
			// get a point, so yDataPrem lines up with xDataPrem.
			int dataSize = (int) (valueRange[1] - valueRange[0]);
			for (int i = 0; i < dataSize; i++) {
				int order = i+1;
				if (!checkIsPremTime(order)) {
					continue;
				}
				if(!xDataPrem.contains(order))
					xDataPrem.add(order);
				boolean futureHave,indexHave;
				double future = 0;
				double index = 0;
				int futureIndex = xDataFuture.indexOf(order);
				int indexIndex = xDataIndex.indexOf(order);
				futureHave = futureIndex >= 0;
				indexHave = indexIndex >= 0;
				double value = 0;
				// When both series are present, the premium is the plain difference, e.g. future
				// 21000 and index 20950 give 50, and both values are kept for later gaps.
				if (futureHave && indexHave) {
					future = (Double) yDataFuture.get(futureIndex);
					index  = (Double) yDataIndex.get(indexIndex);
					futureValue = future;
					indexValue = index;
					value = future - index;
				}else if (!futureHave && indexHave) {
					index  = (Double) yDataIndex.get(indexIndex);
					indexValue = index;
					if (futureValue != -3 && futureValue != 0) {
						value = futureValue - index ;
					}
				}else if (futureHave && !indexHave) {
					future = (Double) yDataFuture.get(futureIndex);
					futureValue = future;
					if (indexValue == -3) {
						if(!isNightCode){
							index  = getPreclose();
							indexValue = index;
							value = future - index ;
						}
					}else if(indexValue != 0){
						value = future - indexValue ;
					}
				}else if (futureValue != -3 && indexValue != -3 && 
						(isMaxData(xDataFuture, order) || isMaxData(xDataIndex, order)) ) {
					if (futureValue != 0 && indexValue != 0) {
						value = futureValue - indexValue;
					}
				}
				list.add(value);
			}
			yDataPrem = list;
		}
		isNeedDraw = true;
	}

	/**
	 * Index range into a data list: [0, size - 1] clipped to the rounded x range, e.g. 100 points
	 * with x range 0 to 330 give [0, 99]; null data gives [0, 330].
	 */
	private int[] getrange(List<? extends Number> yData) {
		double valueRange[] = xMapper.getValueRange();
		int[] ret = new int[] {(int) (valueRange[0]-1),(int) (valueRange[1]+1+0.5)};
		if (yData != null){
			ret[0] = 0;
			ret[1] = yData.size() - 1;
		}
		return new int[]{Math.max(ret[0], (int) Math.round(valueRange[0])),Math.min(ret[1], (int) Math.round(valueRange[1]))};
	}

	/**
	 * True when any order in the list lies after the given one, meaning the series continues past
	 * this point.
	 */
	private boolean isMaxData(List<Integer> xData,int value){
		int length = xData.size();
		for (int i = 0; i < length; i++) {
			if (xData.get(i) > value) {
				return true;
			}
		}
		return false;
	}
	/**
	 * The start is exclusive and the end inclusive, so an order equal to a session start gets no
	 * premium point.
	 */
	private boolean checkIsPremTime(int order){
		if (premTimeRange != null) {
			for (int i = 0; i < premTimeRange.length; i++) {
				int time[] = premTimeRange[i];
				if (order > time[0] && order <= time[1]) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * With isClose the later of two HHMM times wins, otherwise the earlier, e.g. closes 1600 and
	 * 1630 give 1630.
	 */
	private int compareTime(String time1,String time2,boolean isClose){
		int time11 = FutureUtil.parseToInt(time1);
		int time22 = FutureUtil.parseToInt(time2);
		// A NULL from either side is returned as is rather than compared.
		if (time11 == FutureUtil.NULL) {
			return time11;
		}else if (time22 == FutureUtil.NULL) {
			return time22;
		}
		if (isClose) {
			return time11 <= time22 ? time22 : time11;
		}else{
			return time11 >= time22 ? time22 : time11;
		}
	}
	private String formatText(Number number) {
		if (df == null) {
			return number == null ? "" : number.toString();
		}
		Double doubleV = null;
		if (number != null) {
			doubleV = Double.valueOf(number.doubleValue());
		}
		return df.format(doubleV);
	}

	/**
	 * Both series end up empty, so the premium orders are rebuilt with value 0; the previous close
	 * is cleared afterwards.
	 */
	public void refresh(){
		initChartData(null, null);
		preClose = null;
	}
	@Override
	public void draw(Canvas canvas) {
		// Layout runs here rather than in setBounds, and only after the bounds have changed.
		if(needLayout)
			layout();
		if(chartArea.width() <=0 || chartArea.height() <=0)
			return;
		drawBorder(canvas);
		int futureRanges[] = getrange(yDataFuture);
		int indexRanges[] = getrange(yDataIndex);
		// The price range covers both series, because the second findRange call receives the first
		// result to widen it.
		double[] valueRange = ChartTool.findRange(futureRanges[0], futureRanges[1], yDataFuture, null);
		valueRange = ChartTool.findRange(indexRanges[0], indexRanges[1], yDataIndex, valueRange);
		if(valueRange != null){
			// Both ends NaN give 0 to 1, and one NaN end is set 10% of the other's magnitude away;
			// otherwise 5% padding is added on each side, e.g. 100 to 200 becomes 95 to 205.
			if (Double.isNaN(valueRange[0]) && Double.isNaN(valueRange[1])) {
				valueRange[0] = 0;
				valueRange[1] = 1;
			}else if (Double.isNaN(valueRange[0])) {
				valueRange[0] = valueRange[1] - Math.abs(valueRange[1])*0.1;
			}else if (Double.isNaN(valueRange[1])) {
				valueRange[1] = valueRange[0] + Math.abs(valueRange[0])*0.1;
			}else{
				double margin = Math.abs(valueRange[1] - valueRange[0])*0.05;
				valueRange[0] -= margin;
				valueRange[1] += margin;
			}
			
		}else
			valueRange = new double[]{0,1};
		// Must be set before drawGridLine, whose labels read values back from this mapper.
		yMappers[0].setValueRange(valueRange[0], valueRange[1]);
		drawGridLine(canvas);
		drawChart(canvas,futureRanges,indexRanges);
	}
	private void checkTradingTime(){
	}
	@Override
	public void setAlpha(int alpha) {
		
	}
	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	@Override
	public int getOpacity() {
		// 0 is the value of PixelFormat.UNKNOWN.
		return 0;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// The first call compares against a null chartArea, so the first draw always lays out.
		needLayout = !getBounds().equals(chartArea);
	}
	
	
}
