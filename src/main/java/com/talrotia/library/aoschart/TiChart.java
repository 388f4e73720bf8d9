/*
 * Renders a price chart with technical-indicator panels onto a SurfaceView, painting on a
 * background HandlerThread. Indicator settings become drawers through setUpTiList and
 * setDownTiList, setChartData hands each drawer its series, and repaintChart queues one paint task
 * that locks the surface canvas and calls drawChart. drawChart lays out the panels when needLayout
 * is set, fits value ranges in configChart, then draws background, axes and grid, and finally the
 * series. Upper indicators share the main panel and yMappers[0]; lower drawer i has its own panel
 * and yMappers[1 + i]. init must run before repaintChart has any effect.
 */
package com.talrotia.library.aoschart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.mq.chart.ChartBmpMainFM;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**  [股票][图表]
 *
 */
public class TiChart {

	private ChartStyleHolder styleHolder;

	public SurfaceView chartView;
	SurfaceHolder surfaceHolder;
	boolean needLayout;
	/**
	 * Pixels between stacked lower panels; static, so shared by all instances.
	 */
	public static int gap = 8;

	/**
	 * Holds the left, right, top and bottom pixel bounds of each panel, index 0 being the main
	 * panel; built with room for five panels, matching the five entries of yMappers.
	 */
	public ChartTool.VerticalChartLayoutModel layoutModel;

	// components
	ArrayList<PlotDrawer.TiDrawer<?>> upTiDrawerList;
	/**
	 * Lower drawer i is drawn in panel i + 1 and mapped by yMappers[1 + i], so list order fixes
	 * panel order.
	 */
	ArrayList<PlotDrawer.TiDrawer<?>> downTiDrawerList;
	PlotDrawer.MainDrawer mainDrawer;

	// data
	private OriginalData chartData;
	/**
	 * Maps item index to x pixel; its value range is the visible index window set through
	 * setXRange.
	 */
	public ChartTool.NumberAxisMapper xMapper;
	/**
	 * Entry 0 serves the main panel and its upper indicators, entry 1 + i serves lower drawer i.
	 */
	public ChartTool.NumberAxisMapper[] yMappers;

	Paint rAxisPaint; // right axis (for data values)
	Paint dAxisPaint; // bottom axis (for date time)

	// plot area background fill
	Paint fillPaint;
	Paint gridPaint; // for vertical/horizontal axis grid line
	private Paint linePaint; // for line shape
	private Paint infoTxtPaint; // for information overlay
	private Paint infoBgPaint; // information background paint
	
	//消息循环，画图表
	HandlerThread repaintThread;
	/**
	 * Null until init and again after destory; repaintChart and post test it to decide whether a
	 * paint thread exists.
	 */
	Handler repaintHandler;
	private Runnable paintTask;
	
	/**
	 * Static, so every chart instance reads and writes the same size pair.
	 */
	public static int width;
	public static int height;
	private ChartCommand.ReqTypeOfChart type;
	/**
	 * Price step used to snap the main y range in stock mode; null makes configChart fall back to
	 * DataLoadScreen.getSmallestSpread().
	 */
	private Double spread = null;

	//十字线
	double crossX = Double.NaN;
	/**
	 * NaN in either coordinate hides the crosshair, as drawCrossline returns early.
	 */
	double crossY = Double.NaN;
	private String crossXStr;
	private String crossYStr;
	
	/**
	 * Index of the item whose values the info overlay shows; -1 selects the last item.
	 */
	private int showInfoIndex = -1;
	
	NumberFormat axisValueFmt = new DecimalFormat("0.000");
	/**
	 * Five main-panel tick values, filled by configChart and read by drawAxisAndGrid within the
	 * same drawChart pass.
	 */
	double[] yValues = new double[5];

	ChartBmpMainFM cbm;
	/**
	 * Builds drawers, mappers and paints at once; the surface and paint thread are attached later
	 * by init.
	 */
	public TiChart(ChartBmpMainFM ebm){
		cbm=ebm;
		initChart();
	}
	
	public void setSpread(Double spread) {
		this.spread = spread;
	}
	 
	public Double getSpread() {
		return spread;
	}
	
	public void setType(ChartCommand.ReqTypeOfChart type) {
		this.type = type;
	}
	
	public ChartCommand.ReqTypeOfChart getType() {
		return type;
	}
	
	
	public void init(SurfaceView surfaceView) {
		// Locks the surface canvas, draws under the holder's lock, and posts the canvas in finally
		// so a throwing draw still releases it; a null canvas skips both drawing and posting.
		paintTask = new Runnable() {
			@Override
			public void run() {
				Canvas canvas = null;
				try {
					canvas = surfaceHolder.lockCanvas(null);
					if (canvas != null) {
						synchronized (surfaceHolder) {
							drawChart(canvas);
						}
					}
				} finally {
					if(canvas!=null)
						surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		};
		repaintThread = new HandlerThread("ChartRepaint");
		repaintThread.start();
		// A Handler on the thread's own looper makes posted paints run off the UI thread, one at a
		// time in posting order.
		repaintHandler = new Handler(repaintThread.getLooper());
		
		this.chartView=surfaceView;
		((View)this.chartView.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Any layout change of the parent re-measures the view; setChartSize() zeroes the
				// stored size first so the new size is always taken.
				setChartSize();
			}
		});
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
	}
	
	/**
	 * With the handler dropped, repaintChart does nothing and post runs tasks on the calling
	 * thread.
	 */
	public void destory(){
		repaintThread.quit();
		repaintHandler = null;
	}
	
	public void setAxisValueFmt(NumberFormat fmt) {
		this.axisValueFmt = fmt;
	}

	private void initChart() {
		layoutModel = new ChartTool.VerticalChartLayoutModel(5);

		upTiDrawerList = new ArrayList<PlotDrawer.TiDrawer<?>>(1);
		downTiDrawerList = new ArrayList<PlotDrawer.TiDrawer<?>>(4);

		xMapper = new ChartTool.NumberAxisMapper();
		yMappers = new ChartTool.NumberAxisMapper[] { new ChartTool.NumberAxisMapper(),
				new ChartTool.NumberAxisMapper(), new ChartTool.NumberAxisMapper(), new ChartTool.NumberAxisMapper(),
				new ChartTool.NumberAxisMapper() };
		
		rAxisPaint = ChartTool.createTextPaint(Color.BLACK, true, 12F);
		dAxisPaint = ChartTool.createTextPaint(Color.BLACK, true, 12F);
		fillPaint = ChartTool.createFillPaint(Color.BLACK, false);
		// Dash pattern of 2 px on, 3 px off for grid lines.
		gridPaint = ChartTool.createLinePaint(Color.LTGRAY, false, new DashPathEffect(new float[] { 2, 3 }, 1));
		linePaint = ChartTool.createLinePaint(Color.BLACK, true, null);
		infoTxtPaint = ChartTool.createTextPaint(Color.BLACK, true, 14f);
		infoBgPaint = ChartTool.createTextPaint(Color.BLACK, true, 14f);
		
		mainDrawer = new PlotDrawer.MainDrawer();
	}

	protected void setChartSize(int w, int h) {
		// Unless the stored value is zero, width is only replaced by a larger value and height
		// only by a smaller one; either change sets needLayout so the next drawChart recomputes
		// panel bounds.
		if(width == 0 || width < w){
			TiChart.width = w;
			needLayout = true;
		}
		
		if(height == 0 || height > h){
			TiChart.height = h;
			needLayout = true;
		}
	}
	
	public void setChartSize() {
		width = 0;
		height = 0;
		setChartSize(chartView.getWidth(), chartView.getHeight());
	}

	
	public void setTiList(List<TiParameter> upTiParamList,List<TiParameter> downTiParamList){
		setUpTiList(upTiParamList);
		setDownTiList(downTiParamList);
	}
	
	/**
	 * 设置技术指标（上）
	 * @param upTiParamList
	 */
	public void setUpTiList(List<TiParameter> upTiParamList){
		// Locks the list so a paint in progress never sees it half rebuilt; drawChart holds the
		// same lock for the whole draw.
		synchronized (upTiDrawerList) {
			upTiDrawerList.clear();
			for (int i = 0; i < upTiParamList.size(); i++) {
				upTiDrawerList.add(PlotDrawer.createTiDrawer(upTiParamList.get(i), linePaint, infoTxtPaint));
				PlotDrawer.setTiColor(upTiDrawerList.get(i), styleHolder);
			}
			//如果没有上方指标，新产生的上边指标dataArea会为null
			for (int i = 0; i < upTiDrawerList.size(); i++) {
				// Gives each upper drawer the main drawer's own area object, so when layout()
				// later calls set on mainDrawer.dataArea these drawers see the new bounds too.
				upTiDrawerList.get(i).dataArea=mainDrawer.dataArea;
			}
		}
	}
	
	/**
	 * 设置技术指标（下）
	 * @param downTiParamList
	 */
	public void setDownTiList(List<TiParameter> downTiParamList){
		synchronized (downTiDrawerList) {
			downTiDrawerList.clear();
			// These drawers get their bounds from layout(), which expects one drawer per lower
			// panel.
			for (int i = 0; i < downTiParamList.size(); i++) {
				downTiDrawerList.add(PlotDrawer.createTiDrawer(downTiParamList.get(i), linePaint, infoTxtPaint));
				PlotDrawer.setTiColor(downTiDrawerList.get(i), styleHolder);
			}
		}
	}
	
	
	
	/**
	 * Synchronized on the chart like drawChart, so new data is never swapped in mid-draw.
	 */
	public synchronized void setChartData(OriginalData chartData) {
		this.chartData = chartData;
		// Cleared first so that, with no data or no closes, configChart uses the smallest spread
		// instead of one left from an older series.
		spread =null;
		if (chartData != null) {
			List<?> closeList=chartData.getCloseList();
			if(closeList.size()>0){
				// The spread is looked up for the current instrument code from the last close
				// price, passed as a string.
				spread=DataLoadScreen.getSpreadByPrice(cbm.curChartModel.getCode(),""+closeList.get(chartData.getCloseList().size()-1));
			}
		}

		// The x data are plain indices 0 to size - 1, one per item, shared by every drawer.
		ChartTool.DummyIndexList xv = new ChartTool.DummyIndexList();
		if (chartData != null) {
			xv.setSize(chartData.size());
			mainDrawer.xData = xv;
			mainDrawer.yDatas = new List[] { chartData.getOpenList(), chartData.getHighList(), chartData.getLowList(),
					chartData.getCloseList() };
			
			for (int i = 0; i < upTiDrawerList.size(); i++) {
				PlotDrawer.TiDrawer tiDrawer = upTiDrawerList.get(i);
				tiDrawer.xData = xv;
				tiDrawer.yDatas = chartData.getTiData(tiDrawer.tiParam);
			}
			for (int i = 0; i < downTiDrawerList.size(); i++) {
				PlotDrawer.TiDrawer tiDrawer = downTiDrawerList.get(i);
				tiDrawer.xData = xv;
				tiDrawer.yDatas = chartData.getTiData(tiDrawer.tiParam);
				// Some lower drawers need more than their own series: volume also gets the open,
				// high, low and close lists, while OBV and the two stochastic drawers copy their
				// options from cbm.tiConfig.
				if(tiDrawer instanceof PlotDrawer.VolDrawer)
					((PlotDrawer.VolDrawer)tiDrawer).setOhlcData(mainDrawer.yDatas);
				else if(tiDrawer instanceof PlotDrawer.ObvDrawer && cbm!=null)
					((PlotDrawer.ObvDrawer)tiDrawer).isWc=cbm.tiConfig.obv.getbWc();
				else if(tiDrawer instanceof PlotDrawer.StcDrawer && cbm!=null){
					((PlotDrawer.StcDrawer)tiDrawer).dDay = cbm.tiConfig.stc.getDDay();
					((PlotDrawer.StcDrawer)tiDrawer).kDay = cbm.tiConfig.stc.getKDay();
				}else if(tiDrawer instanceof PlotDrawer.StclDrawer && cbm!=null){
					((PlotDrawer.StclDrawer)tiDrawer).sdDay = cbm.tiConfig.stcl.getpDDay();
					((PlotDrawer.StclDrawer)tiDrawer).skDay = cbm.tiConfig.stcl.getpKDay();
				}
			}
		} else {
			// With no data every drawer keeps an empty index list and null series, so getItemCount
			// returns 0 and the info overlay draws nothing.
			xv.setSize(0);
			mainDrawer.xData = xv;
			mainDrawer.yDatas = null;

			for (int i = 0; i < upTiDrawerList.size(); i++) {
				PlotDrawer.TiDrawer tiDrawer = upTiDrawerList.get(i);
				tiDrawer.xData = xv;
				tiDrawer.yDatas = null;
			}
			for (int i = 0; i < downTiDrawerList.size(); i++) {
				PlotDrawer.TiDrawer tiDrawer = downTiDrawerList.get(i);
				tiDrawer.xData = xv;
				tiDrawer.yDatas = null;
				if(tiDrawer instanceof PlotDrawer.VolDrawer)
					((PlotDrawer.VolDrawer)tiDrawer).setOhlcData(mainDrawer.yDatas);
				else if(tiDrawer instanceof PlotDrawer.ObvDrawer && cbm!=null)
					((PlotDrawer.ObvDrawer)tiDrawer).isWc=cbm.tiConfig.obv.getbWc();
				else if(tiDrawer instanceof PlotDrawer.StcDrawer && cbm!=null){
					((PlotDrawer.StcDrawer)tiDrawer).dDay = cbm.tiConfig.stc.getDDay();
					((PlotDrawer.StcDrawer)tiDrawer).kDay = cbm.tiConfig.stc.getKDay();
				}else if(tiDrawer instanceof PlotDrawer.StclDrawer && cbm!=null){
					((PlotDrawer.StclDrawer)tiDrawer).sdDay = cbm.tiConfig.stcl.getpDDay();
					((PlotDrawer.StclDrawer)tiDrawer).skDay = cbm.tiConfig.stcl.getpKDay();
				}
			}
		}
	}

	/**
	 * Sets the range of x axis (index).
	 * 
	 * @param min
	 * @param max
	 */
	public void setXRange(double min, double max) {
		// min and max are item indices and may be fractional; drawChart widens and clamps them
		// before drawing.
		xMapper.setValueRange(min, max);
	}

	public double[] getXRange() {
		return xMapper.getValueRange();
	}

	/**
	 * Takes the chart lock, then the upper list lock, then the lower list lock; setUpTiList and
	 * setDownTiList take only their own list lock.
	 */
	protected synchronized void drawChart(Canvas canvas) {
		synchronized (upTiDrawerList) {
			synchronized (downTiDrawerList) {
				if (needLayout) {
					layout(canvas);
				}
				//防止边框左右有白线,xy0->xy1中间在画
				double[] xr = xMapper.getValueRange();
				// Drawing reaches one item past each edge so lines run to the border: a range of
				// 10.0 to 50.0 gives xy = [9, 51]. The clip in drawSerie cuts off what lies
				// outside the panel.
				int[] xy = new int[] { (int) (xr[0] - 1), (int) (xr[1] + 1.5) };

				// if large data, limit range
				if(chartData != null){
					//起始下标不能为负数
					xy[0] = Math.max(xy[0], 0);
					// Clamped to real item indices. configChart then gets only the rounded visible
					// range, so the extra edge items do not stretch the y axis.
					xy[1] = Math.min(xy[1], getItemCount() - 1);
				}else{
					// With no data the window is fixed to [0, 1].
					xy[0] = 0;
					xy[1] = 1;
				}

				// prepare
				configChart(canvas, new int[] { Math.max(xy[0], (int) Math.round(xr[0])), Math.min(xy[1], (int) Math.round(xr[1])) });
				// draw bg, border, axis, grid
				drawBg(canvas);
				drawAxisAndGrid(canvas);
				// draw chart
				drawSerie(canvas, xy);
			}
		}
	}

	// plot config
	private void configChart(Canvas canvas, int[] xs) {
		// main
		double[] yv = new double[] { Double.NaN, Double.NaN };
		// The same yv array goes to the main drawer and to each upper drawer, so whatever range
		// they write into it becomes the one shared main-panel range.
		mainDrawer.config(canvas, xMapper, yMappers[0], xs, yv);
		for (int i = 0; i < upTiDrawerList.size(); i++) {
			upTiDrawerList.get(i).config(canvas, xMapper, yMappers[0], xs, yv);
		}
		
		double step;
		// Stock mode snaps the range to multiples of spread and makes the span a multiple of four
		// steps, so all five tick labels land on whole spreads.
		if (type == ChartCommand.ReqTypeOfChart.Stock) {
			// make value range proper stock style.
			boolean hasData = ChartTool.correctRangeForStock(yv);
			
			if(spread == null){
				spread = DataLoadScreen.getSmallestSpread();
			}
			
			// Worked example with spread 0.5 and data from 10.2 to 12.9: snapping gives 10.0 and
			// 13.0, diff = 6, 6 % 4 = 2 so the bottom drops to 9.5, num = ceil(6 / 4) = 2, the top
			// becomes 9.5 + 8 * 0.5 = 13.5 and step = 1.0.
			if (hasData) {
				// set range as minimum unit
				yv[0] = Math.floor(yv[0] / spread) * spread;
				yv[1] = Math.ceil(yv[1] / spread) * spread;
				int diff = (int) ((yv[1] - yv[0]) / spread + 0.5);
				// adjust range, fix to fixed-divide-and-fill
				if (diff == 0) {
					// Flat data: the bottom moves down two spreads, giving diff = 2, num = 1, a
					// span of four spreads and step = spread.
					yv[0] -= 2 * spread;
					diff = (int) ((yv[1] - yv[0]) / spread + 0.5);
				} else {
					// A remainder of 1 or 2 lowers the bottom by one spread, while 0 and 3 leave
					// it. diff is not recomputed afterwards, so num comes from the value before
					// the shift and the top is set from the new bottom.
					int mod = (int) Math.ceil(diff % 4.0);
					if (mod == 0) {
						// if 0, do nothing
					} else if (mod == 3) {
						// if 3, do nothing
					} else {
						yv[0] -= spread;
					}
				}
				int num = (int) Math.ceil(diff / 4.0);
				yv[1] = yv[0] + num * 4 * spread;
				step = num * spread;
			} else {
				// set default value range
				yv[0] = 0;
				// Without data the axis shows 0 to four spreads in steps of one spread.
				yv[1] = 4 * spread;
				step = spread;
			}
		} else {
			// correct value range
			if (!ChartTool.correctRange(yv)) {
				// When correctRange returns false the range gains 10% of its span on each side:
				// 100 to 110 becomes 99 to 111.
				double span = yv[1] - yv[0];
				yv[0] -= 0.1 * span;
				yv[1] = yv[0] + 1.2 * span;
			}
			// Four equal steps in non-stock mode, e.g. 99 to 111 gives a step of 3.
			step = (yv[1] - yv[0]) / 4.0;
		}
		yMappers[0].setValueRange(yv[0], yv[1]);
		yValues[0] = yv[0];
		yValues[1] = yv[0] + 1*step;
		yValues[2] = yv[0] + 2*step;
		yValues[3] = yv[0] + 3*step;
		yValues[4] = yv[0] + 4*step;

		for (int i = 0; i < downTiDrawerList.size(); i++) {
			yv = new double[] { Double.NaN, Double.NaN };
			downTiDrawerList.get(i).config(canvas, xMapper, yMappers[1 + i], xs, yv);
			// correct
			if (!ChartTool.correctRange(yv)) {
				// Lower panels only gain 10% below when correctRange returns false; the top stays.
				yv[0] -= 0.1 * (yv[1] - yv[0]);
			}
			if(downTiDrawerList.get(i) instanceof PlotDrawer.VolDrawer){
				// Volume panels always start from zero.
				yv[0] = 0;
			}
			yMappers[1 + i].setValueRange(yv[0], yv[1]);
		}
	}

	// draw all bars and lines
	private void drawSerie(Canvas canvas, int[] xs) {
		//对于均线  面积相关    线型相关的线采取裁剪 以 不超过主图的边线
		canvas.save();
		// The main series and upper indicators are clipped to the main area so the extra items
		// drawn past each edge do not spill into the margins; each lower panel is clipped to its
		// own area.
		canvas.clipRect(mainDrawer.dataArea);
		mainDrawer.draw(canvas, xMapper, yMappers[0], xs);
		synchronized (upTiDrawerList) {
			for (int i = 0; i < upTiDrawerList.size(); i++) {
				upTiDrawerList.get(i).draw(canvas, xMapper, yMappers[0], xs);
			}
		}
		canvas.restore();
		synchronized (downTiDrawerList) {
			for (int i = 0; i < downTiDrawerList.size(); i++) {
				canvas.save();
				canvas.clipRect(downTiDrawerList.get(i).dataArea);
				downTiDrawerList.get(i).draw(canvas, xMapper, yMappers[1 + i], xs);
				canvas.restore();
			}
		}
	}

	// draw axes and grid
	private void drawAxisAndGrid(Canvas canvas) {
		int pCount = getPlotCount();
		// draw bottom axis
		double[] xr = xMapper.getValueRange();
		// The upper index is clamped to the last item so no label is sought past the data.
		xr[1]=Math.min(getItemCount()-1,xr[1]);
		float baseline = layoutModel.bottom(0);
		float val = ChartTool.strHeight(dAxisPaint, "0");
		// Date labels sit below the main panel, 4 px plus one text height under its bottom.
		baseline += 4 + val; // ensure room
		
		if (xr[1] - xr[0] > 1) {
			// Labels go at indices divisible by delta, about a third of the visible span: 0 to 59
			// gives delta 20 and labels at 0, 20 and 40.
			int delta = (int) Math.round((xr[1] - xr[0]) / 3); // max 4 division
			if (delta > 0) {
				int st = (int) Math.floor(xr[0]);
				int et = (int) Math.ceil(xr[1]);
				for (int i = st; i <= et; i++) {
					if (i % delta == 0) {
						float x = xMapper.toPixel(i);
						if (x < layoutModel.left(0) || x > layoutModel.right(0)) {
							continue;
						}
						if (i < 0)
							continue;

						String txt="";
						if(chartData!=null&&chartData.getTimeList().size()>i)
							txt = chartData.getTimeList().get(i);
						else
							continue;
						
						// Long time strings are read from their last eight characters as pairs p1
						// p2 p3 p4 and shown as "p3:p4 p2/p1"; shorter ones, read as abcdefgh,
						// become "gh/ef/abcd". tLen is measured before convertTime24To00, so the
						// substrings assume that call keeps the length.
						int tLen=txt.length();
						if(tLen>8){
							txt=ChartDataFormatter.convertTime24To00(txt);
							txt = new StringBuffer(txt.substring(tLen-4,tLen-2)).append(":").append(txt.substring(tLen-2)).append(" ").append(txt.substring(tLen-6, tLen-4))
									.append("/").append(txt.substring(tLen-8, tLen-6)).toString();  
						}else{
							txt = new StringBuffer(txt.substring(tLen-2)).append("/").append(txt.substring(tLen-4, tLen-2)).append("/").append(txt.substring(0, 4)).toString();
						}
						
						val = ChartTool.strWidth(dAxisPaint, txt) / 2;
						// draw text, not beyond the left border
						canvas.drawText(txt, Math.max(layoutModel.left(0), x - val), baseline, dAxisPaint);
						// draw each vertical grid
						for (int j = 0; j < pCount; j++) {
							// Each label also gets a vertical grid line through every panel.
							canvas.drawLine(x, layoutModel.top(j), x, layoutModel.bottom(j), gridPaint);
						}
					}
				}
			}
		}

		// draw right axis
		baseline = ChartTool.strHeight(rAxisPaint, "0");
		int distance = 3; //默认价格3位小数
		if(cbm!=null&&cbm.curChartModel!=null&&cbm.curChartModel.getCode()!=null&&
				(cbm.curChartModel.getCode().startsWith("SH.")||cbm.curChartModel.getCode().startsWith("SZ.")))
			distance = 2; //上证/深证,2位
		ChartTool.NumberAxisMapper m = yMappers[0];
		float[] y = m.getPixelRange();
		double[] yv = m.getValueRange();
		// The main panel gets five evenly spaced grid lines from its bottom pixel up, labelled
		// with the yValues from configChart; NaN values print as 0.
		float step = (y[0] - y[1]) / 4;
		for (int i = 0; i < 5; i++) {
			val = y[0] - i * step;
			canvas.drawLine(layoutModel.left(0), val, layoutModel.right(0), val, gridPaint);
			if(Double.isNaN(yValues[i]))
				yValues[i] = 0;
			// Labels sit 2 px right of the plot, vertically centred on their line but never below
			// the panel bottom.
			canvas.drawText(axisValueFmt.format(yValues[i]), layoutModel.right(0) + 2, Math.min(layoutModel.bottom(0), val + baseline / 2), rAxisPaint);
		}
		for (int i = 1; i < pCount; i++) {
			m = yMappers[i];
			yv = m.getValueRange();
			double span = yv[1] - yv[0];
			// Lower panels get lines only at the two ends of their range: for a positive span, k =
			// 0 gives the minimum and k = 1 the maximum, and the 0.0001 tolerance keeps the top
			// line despite rounding.
			for (int k = 0; yv[0]+k*span <= yv[1] + 0.0001; k++) {
				double value = yv[0] + k * span;
				// draw grid line
				val = m.toPixel(value);
				// Volume and OBV panels, found at downTiDrawerList.get(i - 1), print their values
				// as whole numbers through formatToKBM with the digit count chosen above; other
				// panels use axisValueFmt.
				canvas.drawLine(layoutModel.left(i), val, layoutModel.right(i), val, gridPaint);
				// draw right axis values
				if (Double.isNaN(value))
					value = 0;
				//成交量/OBV用K/B/M格式
				if(downTiDrawerList!=null&&downTiDrawerList.size()>0
						&&(downTiDrawerList.get(i-1) instanceof PlotDrawer.ObvDrawer||(downTiDrawerList.get(i-1) instanceof PlotDrawer.VolDrawer)))
					canvas.drawText(StringUtil.formatToKBM(Double.valueOf(value).longValue(),distance), layoutModel.right(i) + 2, Math.min(layoutModel.bottom(i), val + baseline / 2), rAxisPaint);
				else
					canvas.drawText(axisValueFmt.format(value), layoutModel.right(i) + 2, Math.min(layoutModel.bottom(i), val + baseline / 2), rAxisPaint);
			}
		}
	}

	// draw background and border line
	private void drawBg(Canvas canvas) {
		// The whole view is filled with bg, then each panel rectangle with plotBg; both colours
		// come from setStyle.
		canvas.drawColor(bg);
		fillPaint.setColor(plotBg);
		for (int i = 0; i < layoutModel.getPlotCount(); i++) {
			float l = layoutModel.left(i);
			float t = layoutModel.top(i);
			float r = layoutModel.right(i);
			float b = layoutModel.bottom(i);
			canvas.drawRect(l, t, r, b, fillPaint);
		}
	}

	protected synchronized void drawOverlay(Canvas canvas) {
		drawInfoOverlay(canvas);
		drawCrossline(canvas);
	}
	
	protected void drawInfoOverlay(Canvas canvas) {
		int index = showInfoIndex;
		if (getItemCount() == 0) {
			return;
		}
	
		// The default of -1 shows the newest item.
		if (index == -1) {
			index = mainDrawer.xData.size() - 1;
			if (index == -1) {
				// no data
				return;
			}
		}
		
		// 画出背景
		ChartTool.strHeight(infoBgPaint, "j");
		// Grey level 230 for style 0 and 26 for any other style id.
		int color = 230;
		if(ChartStyleHolder.curStyleId != 0){
			color = 26;
		}
		color = Color.rgb(color, color, color);
		infoBgPaint.setColor(color);
		
		
		ChartTool.NumberAxisMapper m = yMappers[0];
		float[] yv = m.getPixelRange();

		for (int i = 0; i < upTiDrawerList.size(); i++) {
			PlotDrawer.TiDrawer<?> tiDrawer = upTiDrawerList.get(i);
			// Info values use two decimals for codes prefixed SH. or SZ. and three otherwise.
			if(cbm!=null&&cbm.curChartModel!=null&&cbm.curChartModel.getCode()!=null&&(
					cbm.curChartModel.getCode().startsWith("SH.")||cbm.curChartModel.getCode().startsWith("SZ.")))
				tiDrawer.infoDf=new DecimalFormat("0.00");
			else
				tiDrawer.infoDf=new DecimalFormat("0.000");
			// Grey band from the panel top to 5 px above the top pixel of the main y range, the
			// strip layout() reserves for info text. Upper drawers share the main area, so each
			// one repaints the same band before writing its line.
			canvas.drawRect(tiDrawer.dataArea.left,tiDrawer.dataArea.top, tiDrawer.dataArea.right+2, yv[1]-5, infoBgPaint);
			tiDrawer.drawInfo(canvas, index,tiDrawer.dataArea.left+4,tiDrawer.dataArea.top-1 );
		}
		for (int i = 0; i < downTiDrawerList.size(); i++) {
			PlotDrawer.TiDrawer<?> tiDrawer = downTiDrawerList.get(i);
			tiDrawer.drawInfo(canvas, index, tiDrawer.dataArea.left+4,tiDrawer.dataArea.top-1);
	   }
	}

	
	private void drawCrossline(Canvas canvas){
		if (Double.isNaN(crossX) || Double.isNaN(crossY)) {
			// no data
			return;
		}
		float A;
		float devHeight = 0;
		float devWidth = 0;
		
		// The label strings from setCrossStr must be non-null once coordinates are set, as their
		// bounds are measured below.
		Paint textPaint=ChartTool.createTextPaint(styleHolder.recordSelectBg, true, CommonUtils.getResize() * 12 * CommonUtils.density);
		float x = xMapper.toPixel(crossX);
		float y = yMappers[0].toPixel(crossY);
		// The crosshair lines are drawn only when x lies strictly inside the main panel; the
		// labels are drawn either way.
		if(layoutModel.left(0)<x&&layoutModel.right(0)>x){
			canvas.drawLine(layoutModel.left(0), y, layoutModel.right(0), y, textPaint);
			for (int i = 0; i < layoutModel.getPlotCount(); i++) {
				canvas.drawLine(x, layoutModel.top(i), x, layoutModel.bottom(i), textPaint);
			}
		}
		
		String text=crossXStr;
		Rect rect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), rect);
		devHeight= rect.height();
		devWidth = rect.width();
		A=0;
		textPaint.setColor(styleHolder.recordSelectBg);
		textPaint.setAlpha(100);
		float right = layoutModel.right(0)-layoutModel.left(0);//整个x轴长度
		// The x label box is 1.3 text widths wide and centred on x; A shifts it to stay 5 px
		// inside 0 to right, where right is the plot width. With x = 10 and a text width of 40, 10
		// - 26 = -16, so A = 21 and the box spans 5 to 57.
		if(x - 0.65f*devWidth<=0){ 
			A = -(x -0.65f*devWidth) +5;
		} else if (x + 0.65f*devWidth>=right) {
			A =right- (x + 0.65f*devWidth) -5;
		}
		// The box starts 1.5 info line heights from the top, below the info text.
		float top = ChartTool.strHeight(infoTxtPaint, "j")*1.5f;
		//x轴背景
		canvas.drawRect(x - 0.65f*devWidth + A, top, x + 0.65f*devWidth + A, top+ devHeight*2, textPaint);
		//x轴文字
		textPaint.setColor(styleHolder.recordSelectText);
		canvas.drawText(text, x - devWidth/2+ A, top + devHeight*1.5f, textPaint);
		
		text = crossYStr;
		textPaint.getTextBounds(text, 0, text.length(), rect);
		devHeight= rect.height();
		devWidth = rect.width();
		
		// The y label is placed against the plot width rather than layoutModel.right(0), 5 px in
		// from it and vertically centred on the crosshair y.
		x = right; //画y轴
		textPaint.setColor(styleHolder.recordSelectBg);
		textPaint.setAlpha(100);
		canvas.drawRect(x  - 1.3f*devWidth +-5, y - devHeight, x+-5, y + devHeight, textPaint);

		textPaint.setColor(styleHolder.recordSelectText);
		canvas.drawText(text,x  - 1.15f*devWidth +-5, y + devHeight/2, textPaint);	
	}

	private void layout(Canvas canvas) {
		int pCount = getPlotCount();
		layoutModel.setPlotCount(pCount);
		layoutModel.setLeft(4);
		String text="10000.000M";
		// The right margin reserves the width of a wide sample label plus 8 px for right-axis
		// text.
		layoutModel.setRight(chartView.getWidth() - ChartTool.strWidth(rAxisPaint, text) - 8);
		
		// The bottom margin holds one line of date labels with 4 px above and below.
		int bMargin = 4 + ChartTool.strHeight(dAxisPaint, "2014") + 4;
		layoutModel.setTop(0, 4);
		if (pCount > 1) {
			layoutModel.setBottom(0, (chartView.getHeight() - bMargin) / 2);
			float pHeight = chartView.getHeight() - layoutModel.bottom(0) - bMargin;
			// Worked example with a 600 px view, bMargin 24, three panels and gap 8: the main
			// bottom is 288, pHeight = 288 and step = 146; panel 1 spans 312 to 450 and panel 2
			// spans 458 to 596, leaving 4 px below.
			float step = (pHeight + gap - 4) / (pCount - 1.0f);
			for (int i = 1; i < pCount; i++) {
				layoutModel.setTop(i, Math.round(layoutModel.bottom(0) + bMargin + (i - 1) * step));
				layoutModel.setBottom(i, Math.round(layoutModel.top(i) + step - gap));
			}
		} else {
			// no technical indexes
			layoutModel.setBottom(0, chartView.getHeight() - 4 - bMargin);
		}
		
		xMapper.setPixelRange(layoutModel.left(0), layoutModel.right(0));
		int textHeight = ChartTool.strHeight(infoTxtPaint, "5-SMA:") + 5;
		int padding = (layoutModel.bottom(0) - layoutModel.top(0)) / 20;
		// The pixel range runs from bottom to top so larger values go up; the main panel keeps
		// 1/20 of its height as padding at both ends, plus one info text line at the top.
		yMappers[0].setPixelRange(layoutModel.bottom(0) - padding, layoutModel.top(0) + textHeight + padding);
		mainDrawer.dataArea.set(layoutModel.left(0), layoutModel.top(0), layoutModel.right(0), layoutModel.bottom(0));

		for (int i = 1; i < pCount; i++) {
			// Lower panels reserve one info text line at the top and no padding.
			yMappers[i].setPixelRange(layoutModel.bottom(i), layoutModel.top(i) + textHeight);
			// Each lower drawer's area is set only here.
			downTiDrawerList.get(i - 1).dataArea.set(layoutModel.left(i), layoutModel.top(i), layoutModel.right(i),
					layoutModel.bottom(i));
		}
	}

	/**
	 * 向绘图线程发消息
	 */
	public void repaintChart() {
		if (repaintHandler != null) {
			// Removing the pending task first folds a burst of requests into one paint.
			repaintHandler.removeCallbacks(paintTask);
			repaintHandler.post(paintTask);
		}
	}

	/**
	 * 向绘图线程发处理任务
	 * 
	 * @param task
	 */
	public void post(Runnable task) {
		// Without a handler the task runs at once on the calling thread, under the paint thread
		// object's lock.
		if (repaintHandler != null) {
			repaintHandler.post(task);
		} else {
			synchronized (repaintThread) {
				task.run();
			}
		}
	}

	public void setCrossline(double x, double y) {
		crossX = x;
		crossY = y;
	}
	
	public void setCrossStr(String crossXStr,String crossYStr){
		this.crossXStr=crossXStr;
		this.crossYStr=crossYStr;
	}
	
	public void setStyle(ChartStyleHolder style) {
		
		this.styleHolder = style;
		
		// Colours apply from the next paint; the stored holder also colours drawers created later
		// by setUpTiList and setDownTiList.
		bg = style.background;
		plotBg = style.dataAreaBg;
		gridPaint.setColor(style.gridline);
		rAxisPaint.setColor(style.axisText);
		dAxisPaint.setColor(style.axisText);
		PlotDrawer.setDrawerColor(mainDrawer, style);
		for (int i = 0; i < upTiDrawerList.size(); i++) {
			PlotDrawer.setTiColor(upTiDrawerList.get(i), style);
		}
		for (int i = 0; i < downTiDrawerList.size(); i++) {
			PlotDrawer.setTiColor(downTiDrawerList.get(i), style);
		}
	}

	int bg = Color.LTGRAY;
	int plotBg = Color.BLACK;

	/**
	 * 图层总数（即：主图+副图的个数）
	 * 
	 * @return
	 */
	public int getPlotCount() {
		// One main panel plus one per lower drawer; upper indicators add no panel.
		return downTiDrawerList.size() + 1;
	}

	/**
	 * 确定x,y在哪图层   0为主图的位置
	 * @param x
	 * @param y
	 * @return
	 */
	public int getPlotIndex(int x, int y) {
		// The main area is tested first; -1 means the point lies in no panel.
		if (mainDrawer.dataArea.contains(x, y))
			return 0;
		else {
			for (int i = 0; i < downTiDrawerList.size(); i++) {
				if (downTiDrawerList.get(i).dataArea.contains(x, y)){
					return i + 1;
				}
			}

			return -1;
		}
	}
	
	/**
	 * Gets how many items are in this chart
	 * 
	 * @return item count
	 */
	public int getItemCount() {
		// xData is null only before the first setChartData.
		if (mainDrawer.xData != null) {
			return mainDrawer.xData.size();
		}
		return 0;
	}

	public void setMainShapeType(String type) {
		// Unknown names keep the current type.
		int s = mainDrawer.mainType;
		if ("Candle".equals(type)) {
			s = 0;
		} else if ("HighLow".equals(type)) {
			s = 1;
		} else if ("Line".equals(type)){
			s = 2;
		} else if ("Area".equals(type)){
			s = 3;
		}
		mainDrawer.mainType = s;
	}

	public int getShowInfoIndex() {
		return showInfoIndex;
	}

	public void setShowInfoIndex(int showInfoIndex) {
		this.showInfoIndex = showInfoIndex;
	}

	public void setInfoFontSize(float size) {
		infoTxtPaint.setTextSize(size);
		// Text sizes feed the margins and reserved strips in layout(), so a change forces a new
		// layout.
		needLayout = true;
	}

	public void setXAxisFontSize(float size){
		dAxisPaint.setTextSize(size);
		needLayout = true;
	}
	
	public void setYAxisFontSize(float size){
		rAxisPaint.setTextSize(size);
		needLayout = true;
	}
	

}
