/*
 * Chart layers that draw y series against shared x values inside a data area. config widens a
 * caller-supplied y range over the visible indexes of every series, and draw then paints those
 * indexes through the axis mappers. MainDrawer paints the price layer as candles, OHLC bars, a
 * line or a filled hill. The indicator drawers also write a legend row through drawInfo.
 * createTiDrawer picks the drawer class from the parameter's runtime type, and setTiColor and
 * setDrawerColor copy colours from a ChartStyleHolder into the drawers' int fields or paints,
 * which are read on every draw.
 */
package com.talrotia.library.aoschart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.talrotia.library.aoschart.ChartTool.ISerieItemDrawer;
import com.talrotia.library.aoschart.ChartTool.NormalCandleDrawer;
import com.talrotia.library.aoschart.ChartTool.NumberAxisMapper;
import com.talrotia.library.aoschart.ChartTool.VolBarDrawer;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public abstract class PlotDrawer {
	/**
	 * Plot rectangle in canvas pixels. MainDrawer's hill mode bounds its fill drawable to it and
	 * uses its bottom edge as the fill base.
	 */
	public Rect dataArea = new Rect();
	public List<? extends Number> xData;
	/**
	 * One list per series, indexed in step with xData. The meaning of each slot depends on the
	 * subclass: MainDrawer's line and hill modes read slot 3, and MacdDrawer draws lines from
	 * slots 0 and 1 and bars from slot 2.
	 */
	public List<? extends Number>[] yDatas;
	/**
	 * One paint shared by every line series of a drawer. Each draw method sets its colour just
	 * before the series it paints, so a new series must set the colour again or it inherits the
	 * previous one.
	 */
	Paint linePaint;

	// Extends yRange with the values inside the visible index range.
	public abstract void config(Canvas canvas, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange, double[] yRange);

	/**
	 * visiableRange holds a start and an end index into the series, passed straight on to
	 * ChartTool.
	 */
	public abstract void draw(Canvas canvas, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange);


	/**
	 * Builds the indicator drawer that matches ti's runtime type and stores ti on it. Volume and
	 * OBV get grouped integers ("#,###" turns 1234567 into 1,234,567 in an English locale), and
	 * MACD gets five decimals. Every other drawer keeps the three-decimal default. ti must be one
	 * of the listed types: otherwise tiDrawer stays null and the linePaint step below throws
	 * NullPointerException.
	 */
	public static TiDrawer<?> createTiDrawer(TiParameter ti, Paint p, Paint tp) {
		/*config tiDrawer*/
		TiDrawer<?> tiDrawer = null;
		if (ti instanceof MaParameter) {
			tiDrawer = new MaDrawer();
			MaDrawer md = (MaDrawer) tiDrawer;
			md.tiParam = (MaParameter) ti;
		} else if (ti instanceof SarParameter) {
			tiDrawer = new SarDrawer();
			((SarDrawer) tiDrawer).tiParam = (SarParameter) ti;
		} else if (ti instanceof BBollParameter) {
			tiDrawer = new BbDrawer();
			((BbDrawer) tiDrawer).tiParam = (BBollParameter) ti;
		} else if (ti instanceof VolParameter) {
			tiDrawer = new VolDrawer();
			((VolDrawer) tiDrawer).tiParam = (VolParameter) ti;
			tiDrawer.infoDf = new DecimalFormat("#,###");
		} else if (ti instanceof DmiParameter) {
			tiDrawer = new DmiDrawer();
			((DmiDrawer) tiDrawer).tiParam = (DmiParameter) ti;
		} else if (ti instanceof MacdParameter) {
			tiDrawer = new MacdDrawer();
			((MacdDrawer) tiDrawer).tiParam = (MacdParameter) ti;
			tiDrawer.infoDf = new DecimalFormat("0.00000");
		} else if (ti instanceof RocParameter) {
			tiDrawer = new RocDrawer();
			((RocDrawer) tiDrawer).tiParam = (RocParameter) ti;
		} else if (ti instanceof SriParameter) {
			tiDrawer = new RsiDrawer();
			((RsiDrawer) tiDrawer).tiParam = (SriParameter) ti;
		} else if (ti instanceof ObvParameter) {
			tiDrawer = new ObvDrawer();
			((ObvDrawer) tiDrawer).tiParam = (ObvParameter) ti;
			tiDrawer.infoDf = new DecimalFormat("#,###");
		} else if (ti instanceof StcParameter) {
			StcParameter sp = (StcParameter) ti;
			// Type 1 selects StcDrawer. Any other type, including 0, selects StclDrawer with the
			// same parameter object.
			if (1 == sp.getType()) {
				tiDrawer = new StcDrawer();
				((StcDrawer) tiDrawer).tiParam = sp;
			} else {
				tiDrawer = new StclDrawer();
				((StclDrawer) tiDrawer).tiParam = sp;
			}
		} else if (ti instanceof WillianParameter) {
			tiDrawer = new WillDrawer();
			((WillDrawer) tiDrawer).tiParam = (WillianParameter) ti;
		}
		// A supplied paint is used as is. Without one, a new drawer that has no line paint gets a
		// black one from ChartTool.createLinePaint.
		if (p != null) {
			tiDrawer.linePaint = p;
		} else if (tiDrawer.linePaint == null) {
			tiDrawer.linePaint = ChartTool.createLinePaint(Color.BLACK, true, null);
		}
		// Stored even when null. Every drawInfo calls setColor on it, so callers that want legends
		// must pass a paint.
		tiDrawer.txtPaint = tp;
		return tiDrawer;
	}

	/**
	 * Copies the colours for the drawer's indicator type from the style holder. A null holder, or
	 * a drawer of any other type, leaves the current colours unchanged. SAR dots, volume bars and
	 * MACD diff bars are coloured through their paints. The other colours go into int fields that
	 * draw applies to linePaint.
	 */
	public static void setTiColor(PlotDrawer pd, ChartStyleHolder csh) {
		if (csh == null)
			return;
		if (pd instanceof MaDrawer) {
			MaDrawer md = (MaDrawer) pd;
			// Only four MA colours come from the style. Slot 4 keeps its default, Color.YELLOW.
			md.maColors[0] = csh.ma1;
			md.maColors[1] = csh.ma2;
			md.maColors[2] = csh.ma3;
			md.maColors[3] = csh.ma4;
		} else if (pd instanceof SarDrawer) {
			((SarDrawer) pd).sarPaint.setColor(csh.sar);
		} else if (pd instanceof BbDrawer) {
			BbDrawer bd = (BbDrawer) pd;
			bd.middleColor = csh.bbMiddle;
			bd.upperAndLowerColor = csh.bbUpDown;
		} else if (pd instanceof VolDrawer) {
			VolDrawer vd = (VolDrawer) pd;
			vd.smaColor = csh.volSma;
			vd.volDrawer.paint.setColor(csh.volUp);
			vd.volDrawer.downPaint.setColor(csh.volDown);
		} else if (pd instanceof DmiDrawer) {
			DmiDrawer dd = (DmiDrawer) pd;
			dd.pColor = csh.dmiP;
			dd.nColor = csh.dmiN;
			dd.adxColor = csh.dmiAdx;
			dd.adxrColor = csh.dmiAdxr;
		} else if (pd instanceof MacdDrawer) {
			MacdDrawer md = (MacdDrawer) pd;
			md.macd1Color = csh.macd1;
			md.macd2Color = csh.macd2;
			md.diffTxtColor = csh.macdDiff;
			md.diffPPaint.setColor(csh.macdAboveDiff);
			md.diffNPaint.setColor(csh.macdBelowDiff);
		} else if (pd instanceof RocDrawer) {
			RocDrawer rd = (RocDrawer) pd;
			rd.rocColor = csh.roc;
			rd.zeroColor = csh.rocZero;
		} else if (pd instanceof RsiDrawer) {
			RsiDrawer rd = (RsiDrawer) pd;
			rd.smaColor = csh.rsiSma;
			rd.rsiColor = csh.rsi;
		} else if (pd instanceof ObvDrawer) {
			((ObvDrawer) pd).obvColor = csh.obv;
		} else if (pd instanceof StcDrawer) {
			StcDrawer sd = (StcDrawer) pd;
			sd.kColor = csh.stcK;
			sd.dColor = csh.stcD;
		} else if (pd instanceof StclDrawer) {
			StclDrawer sld = (StclDrawer) pd;
			sld.kColor = csh.stclK;
			sld.dColor = csh.stclD;
		} else if (pd instanceof WillDrawer) {
			WillDrawer wd = (WillDrawer) pd;
			wd.smaColor = csh.willSma;
			wd.willColor = csh.will;
		}
	}

	/**
	 * Applies the main-chart colours: up and down candle paints, plus one colour shared by OHLC
	 * bars, the line and the hill outline. The hill fill is built from that colour at alpha 160
	 * and alpha 16 out of 255, so pure red gives argb(160,255,0,0) and argb(16,255,0,0). Unlike
	 * setTiColor, csh must not be null here.
	 */
	public static void setDrawerColor(MainDrawer md, ChartStyleHolder csh) {
		md.candleDrawer.paint.setColor(csh.candleUp);
		md.candleDrawer.downPaint.setColor(csh.candleDown);
		md.highLowPaint.setColor(csh.splineOrOhlc);
		md.lineColor = csh.splineOrOhlc;
		md.hillLineColor = csh.splineOrOhlc;
		int r = Color.red(csh.splineOrOhlc);
		int g = Color.green(csh.splineOrOhlc);
		int b = Color.blue(csh.splineOrOhlc);
		md.fillPaint = ChartTool.createHillG(new int[]{Color.argb(160, r, g, b),
				Color.argb(16, r, g, b)
		});
	}

	/**
	 * Widens yRange over every y series, all within the same visible indexes, so all series of one
	 * drawer share a single y scale. A null yDatas leaves yRange untouched.
	 */
	public static abstract class ConfigRangeDrawer extends PlotDrawer {
		@Override
		public void config(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange, double[] yRange) {
			if (yDatas != null) {
				for (int i = 0; i < yDatas.length; i++) {
					ChartTool.findRange(visiableRange[0], visiableRange[1], yDatas[i], yRange);
				}
			}
		}
	}

	/**
	 * Base for indicator drawers. It holds the parameter object set by createTiDrawer, the legend
	 * text paint and the number format for legend values.
	 */
	public static abstract class TiDrawer<T extends TiParameter> extends ConfigRangeDrawer {
		public T tiParam;
		public Paint txtPaint;
		/**
		 * One instance shared by every drawer that keeps the default. With DecimalFormat's default
		 * rounding, 12.34567 is shown as 12.346.
		 */
		static NumberFormat DEFAULT_INFO_FMT = new DecimalFormat("0.000");
		/**
		 * createTiDrawer replaces this for volume, OBV and MACD drawers.
		 */
		NumberFormat infoDf = DEFAULT_INFO_FMT;

		// Draws the legend values of data index i starting at (x, y); returns the x after the last entry.
		public abstract float drawInfo(Canvas c, int i, float x, float y);
	}

	public static class MainDrawer extends ConfigRangeDrawer {
		// 0: candles, 1: OHLC bars, 2: line, 3: hill
		public int mainType = 0;
		/**
		 * Written only by hill mode, from dataArea.bottom, right before drawing the hill.
		 */
		public float pixelBottom;
		/**
		 * Typed Object, but hill mode casts it to Drawable. It must hold a Drawable, such as the
		 * one setDrawerColor stores, whenever mainType is 3, or the cast throws
		 * ClassCastException.
		 */
		public Object fillPaint;
		public Paint highLowPaint;
		NormalCandleDrawer candleDrawer;
		public int lineColor, hillLineColor;

		{
			// The instance initializer runs before any constructor body. lineColor is still 0
			// here, so the paint starts with colour 0, and line and hill modes set the real colour
			// on every draw.
			linePaint = ChartTool.createLinePaint(lineColor, true, null);
			highLowPaint = ChartTool.createLinePaint(Color.CYAN, false, null);
			candleDrawer = new NormalCandleDrawer();
		}

		/**
		 * Needs this owner because MainHighLowDrawer reads highLowPaint from it on every item.
		 */
		private ISerieItemDrawer<Number, Number> highLowDrawer = new MainHighLowDrawer(this);

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			switch (mainType) {
				case 0:
					// Candle mode passes all y series to the candle item drawer.
					ChartTool.drawItemSerie(c, xPm, xData, yPm, yDatas, visiableRange, candleDrawer);
					break;
				case 1:
					ChartTool.drawItemSerie(c, xPm, xData, yPm, yDatas, visiableRange, highLowDrawer);
					break;
				case 2:
					linePaint.setColor(lineColor);
					// Line mode draws only slot 3 of yDatas.
					ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[3], visiableRange, linePaint);
					break;
				case 3:
					linePaint.setColor(hillLineColor);
					((Drawable) fillPaint).setBounds(dataArea);
					pixelBottom = dataArea.bottom;

					ChartTool.drawHillSerie(c, xPm, xData, yPm, yDatas[3], visiableRange, linePaint, fillPaint, pixelBottom);
					break;
				// Any other mainType draws nothing.
				default:
					break;
			}
		}

	}

	/**
	 * Draws up to five moving-average lines. Each line is shown only when its matching getSma flag
	 * is true and its series is not null.
	 */
	public static class MaDrawer extends TiDrawer<MaParameter> {
		public int[] maColors = new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.YELLOW};

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			boolean[] showAll = new boolean[5];
			showAll[0] = tiParam.getSma1();
			showAll[1] = tiParam.getSma2();
			showAll[2] = tiParam.getSma3();
			showAll[3] = tiParam.getSma4();
			showAll[4] = tiParam.getSma5();
			// Slot i is paired with flag i and colour i, so yDatas is expected to hold at most
			// five series.
			for (int i = 0; i < yDatas.length; i++) {
				if (showAll[i]) {
					if (yDatas[i] != null) {
						linePaint.setColor(maColors[i]);
						ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[i], visiableRange, linePaint);
					}
				}
			}
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			// Each legend row sits one text line below the given y: the height of "j" plus 2
			// pixels. Every drawInfo below uses the same step.
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			String postfix = "-SMA: ";
			// Type 1 labels EMA, type 2 WMA and anything else SMA. For example, day1 = 5, type 1
			// and value 12.3456 give "5-EMA: 12.346".
			if (1 == tiParam.getType()) {
				postfix = "-EMA: ";
			} else if (2 == tiParam.getType()) {
				postfix = "-WMA: ";
			}
			int[] tiDay = new int[5];
			tiDay[0] = tiParam.getDay1();
			tiDay[1] = tiParam.getDay2();
			tiDay[2] = tiParam.getDay3();
			tiDay[3] = tiParam.getDay4();
			tiDay[4] = tiParam.getDay5();
			boolean[] showAll = new boolean[5];
			showAll[0] = tiParam.getSma1();
			showAll[1] = tiParam.getSma2();
			showAll[2] = tiParam.getSma3();
			showAll[3] = tiParam.getSma4();
			showAll[4] = tiParam.getSma5();
			for (int j = 0; j < yDatas.length; j++) {
				if (showAll[j])
					if (yDatas[j] != null && yDatas[j].size() > i && yDatas[j].get(i) != null) {
						txtPaint.setColor(maColors[j]);
						String txt = tiDay[j] + postfix + infoDf.format(yDatas[j].get(i));
						c.drawText(txt, x, y, txtPaint);
						// Each entry moves x by its text width plus a 15-pixel gap.
						x += ChartTool.strWidth(txtPaint, txt) + 15f;
					}
			}
			return x;
		}

	}

	/**
	 * Draws one dot per item through SarDotDrawer. The legend text takes the same colour as
	 * sarPaint.
	 */
	public static class SarDrawer extends TiDrawer<SarParameter> {
		public Paint sarPaint;

		public SarDrawer() {
			super();
			sarPaint = ChartTool.createFillPaint(Color.RED, true);
		}

		/**
		 * Field initializers run before the constructor body, so SarDotDrawer receives this while
		 * sarPaint is still null. It reads owner.sarPaint only when drawing.
		 */
		ISerieItemDrawer<Number, Number> sarDrawer = new SarDotDrawer(this);

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			// An absent or empty first series draws nothing.
			if (yDatas[0] == null || yDatas[0].isEmpty())
				return;
			ChartTool.drawItemSerie(c, xPm, xData, yPm, yDatas, visiableRange, sarDrawer);
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			String s = "SAR: ";
			if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
				txtPaint.setColor(sarPaint.getColor());
				String txt = s + infoDf.format(yDatas[0].get(i));
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			return x;
		}

	}

	/**
	 * Draws three lines: slots 0 and 2 in upperAndLowerColor and slot 1 in middleColor. The legend
	 * lists slot 2 as Upper, slot 1 as Middle and slot 0 as Lower.
	 */
	public static class BbDrawer extends TiDrawer<BBollParameter> {
		public int middleColor, upperAndLowerColor;

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			linePaint.setColor(upperAndLowerColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[0], visiableRange, linePaint);
			linePaint.setColor(middleColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[1], visiableRange, linePaint);
			linePaint.setColor(upperAndLowerColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[2], visiableRange, linePaint);
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			if (yDatas[2] != null && yDatas[2].size() > i && yDatas[2].get(i) != null) {
				txtPaint.setColor(upperAndLowerColor);
				String txt = "Upper BB: " + infoDf.format(yDatas[2].get(i));
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			if (yDatas[1] != null && yDatas[1].size() > i && yDatas[1].get(i) != null) {
				txtPaint.setColor(middleColor);
				String txt = "Middle BB: " + infoDf.format(yDatas[1].get(i));
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
				txtPaint.setColor(upperAndLowerColor);
				String txt = "Lower BB: " + infoDf.format(yDatas[0].get(i));
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			return x;
		}
	}

	public static class VolDrawer extends TiDrawer<VolParameter> {
		VolBarDrawer volDrawer = new VolBarDrawer();
		public int smaColor = Color.GREEN;

		@Override
		public void config(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange, double[] yRange) {
			super.config(c, xPm, yPm, visiableRange, yRange);
			// After the shared widening, the lower bound is forced to 0 so bars start from the
			// axis. For example, 300..900 becomes 0..900. If yRange[0] is still NaN, a 0..1 range
			// is used instead.
			if (Double.isNaN(yRange[0])) {
				yRange[0] = 0;
				yRange[1] = 1;
			} else yRange[0]=0;
		}

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			// Only slot 0 goes to the bar drawer. Wrapping it in a one-element array keeps the SMA
			// in slot 1 out of the bars.
			ChartTool.drawItemSerie(c, xPm, xData, yPm, new List[]{yDatas[0]}, visiableRange, volDrawer);
			if (tiParam.getShowSma()) {
				if (yDatas[1] != null) {
					linePaint.setColor(smaColor);
					ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[1], visiableRange, linePaint);
				}
			}
		}

		/**
		 * Hands the price series to the bar item drawer's ohlcDatas field. The array is assigned,
		 * not copied.
		 */
		public void setOhlcData(List<? extends Number>[] datas) {
			volDrawer.ohlcDatas = datas;
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			{
				String s = "VOL: ";
				if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
					// The volume legend uses the colour of the up-bar paint.
					txtPaint.setColor(volDrawer.paint.getColor());
					String txt = s + infoDf.format(yDatas[0].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			if (tiParam.getShowSma()) {
				if (yDatas[1] != null && yDatas[1].size() > i && yDatas[1].get(i) != null) {
					txtPaint.setColor(smaColor);
					String txt = tiParam.getSmaDay() + "-SMA: " + infoDf.format(yDatas[1].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			return x;
		}
	}

	public static class DmiDrawer extends TiDrawer<DmiParameter> {
		public int pColor, nColor, adxColor, adxrColor;

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			linePaint.setColor(pColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[0], visiableRange, linePaint);
			linePaint.setColor(nColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[1], visiableRange, linePaint);
			linePaint.setColor(adxColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[2], visiableRange, linePaint);
			// The ADXR line in slot 3 is drawn, and listed in the legend, only when getShowADXR is
			// true.
			if (tiParam.getShowADXR()) {
				linePaint.setColor(adxrColor);
				ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[3], visiableRange, linePaint);
			}
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			{
				if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
					txtPaint.setColor(pColor);
					String txt = "+DI: " + infoDf.format(yDatas[0].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			{
				if (yDatas[1] != null && yDatas[1].size() > i && yDatas[1].get(i) != null) {
					txtPaint.setColor(nColor);
					String txt = "-DI: " + infoDf.format(yDatas[1].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			{
				if (yDatas[2] != null && yDatas[2].size() > i && yDatas[2].get(i) != null) {
					txtPaint.setColor(adxColor);
					String txt = "ADX: " + infoDf.format(yDatas[2].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			if (tiParam.getShowADXR()) {
				if (yDatas[3] != null && yDatas[3].size() > i && yDatas[3].get(i) != null) {
					txtPaint.setColor(adxrColor);
					String txt = "ADXR: " + infoDf.format(yDatas[3].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			return x;
		}
	}

	public static class MacdDrawer extends TiDrawer<MacdParameter> {
		/**
		 * Both values are written only by MacdDiffDrawer.prepareDraw: the pixel of y = 0 and the
		 * half bar width.
		 */
		float pixelBottom;
		float halfPixelWidth;
		public int macd1Color = Color.RED, macd2Color = Color.GREEN, diffTxtColor = Color.LTGRAY;
		public Paint diffPPaint, diffNPaint;

		public MacdDrawer() {
			super();
			diffPPaint = ChartTool.createFillPaint(Color.RED, false);
			diffNPaint = ChartTool.createFillPaint(Color.CYAN, false);
		}

		/**
		 * MacdDiffDrawer keeps only this reference. It reads the diff paints from it when drawing,
		 * so setTiColor changes show up on the next draw.
		 */
		private ISerieItemDrawer<Number, Number> diffDrawer = new MacdDiffDrawer(this);

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			if (yDatas[2] != null) {
				// The histogram is drawn first. The zero line below then uses the pixelBottom that
				// the histogram pass left.
				ChartTool.drawItemSerie(c, xPm, xData, yPm, new List[]{yDatas[2]}, visiableRange, diffDrawer);
				linePaint.setColor(Color.WHITE);
				// The zero line spans the mapper's whole x value range, not only the visible
				// items.
				c.drawLine(xPm.toPixel(xPm.valueRange[0]), pixelBottom, xPm.toPixel(xPm.valueRange[1]), pixelBottom, linePaint);
			}
			if (yDatas[0] != null) {
				linePaint.setColor(macd1Color);
				ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[0], visiableRange, linePaint);
			}
			if (yDatas[1] != null) {
				linePaint.setColor(macd2Color);
				ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[1], visiableRange, linePaint);
			}
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			{
				// For example, getMacd1() = 12 and a value of 0.123456 give "12 MACD1: 0.12346"
				// with the five-decimal format.
				String s = tiParam.getMacd1() + " MACD1: ";
				if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
					txtPaint.setColor(macd1Color);
					String txt = s + infoDf.format(yDatas[0].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			{
				String s = tiParam.getMacd2() + " MACD2: ";
				if (yDatas[1] != null && yDatas[1].size() > i && yDatas[1].get(i) != null) {
					txtPaint.setColor(macd2Color);
					String txt = s + infoDf.format(yDatas[1].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			{
				String s = tiParam.getDiff() + " DIFF: ";
				if (yDatas[2] != null && yDatas[2].size() > i && yDatas[2].get(i) != null) {
					txtPaint.setColor(diffTxtColor);
					String txt = s + infoDf.format(yDatas[2].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			return x;
		}

	}

	public static class RocDrawer extends TiDrawer<RocParameter> {
		public int rocColor = Color.RED, zeroColor = Color.CYAN;

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			linePaint.setColor(rocColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[0], visiableRange, linePaint);
			linePaint.setColor(Color.WHITE);
			// The white zero line at y = 0 is drawn after the ROC line, so it lies on top. It
			// spans the mapper's full x value range.
			c.drawLine(xPm.toPixel(xPm.valueRange[0]), yPm.toPixel(0), xPm.toPixel(xPm.valueRange[1]), yPm.toPixel(0), linePaint);
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			String s = tiParam.getDayInterval() + " ROC: ";
			if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
				txtPaint.setColor(rocColor);
				String txt = s + infoDf.format(yDatas[0].get(i));
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			return x;
		}
	}

	public static class RsiDrawer extends TiDrawer<SriParameter> {
		public int rsiColor = Color.RED, smaColor = Color.CYAN;

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;

			linePaint.setColor(rsiColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[0], visiableRange, linePaint);
			// The SMA line needs both the getShowSma flag and a non-null slot 1.
			if (tiParam.getShowSma() && yDatas[1] != null) {
				linePaint.setColor(smaColor);
				ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[1], visiableRange, linePaint);
			}
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			{
				String s = tiParam.getDay() + " RSI: ";
				if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
					txtPaint.setColor(rsiColor);
					String txt = s + infoDf.format(yDatas[0].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			if (tiParam.getShowSma()) {
				if (yDatas[1] != null && yDatas[1].size() > i && yDatas[1].get(i) != null) {
					txtPaint.setColor(smaColor);
					String txt = tiParam.getSmaDay() + "-SMA: " + infoDf.format(yDatas[1].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			return x;
		}
	}

	public static class ObvDrawer extends TiDrawer<ObvParameter> {
		public int obvColor = Color.RED;
		/**
		 * When true, the label reads "OBV(Weighted): ". createTiDrawer never sets it, so it stays
		 * false unless a caller sets it.
		 */
		public boolean isWc;

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			linePaint.setColor(obvColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[0], visiableRange, linePaint);
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			String s = "OBV";
			if (isWc) {
				s += "(Weighted)";
			}
			s += ": ";
			if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
				txtPaint.setColor(obvColor);
				String txt = s + infoDf.format(yDatas[0].get(i));
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			return x;
		}
	}

	public static class StcDrawer extends TiDrawer<StcParameter> {
		/**
		 * kDay and dDay are used only in the legend labels. They start at 0 and createTiDrawer
		 * does not set them, so the labels read "0%K: " unless a caller assigns them.
		 */
		public int kColor = Color.RED, dColor = Color.GREEN,
				kDay, dDay;

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			if (yDatas[0] != null) {
				linePaint.setColor(kColor);
				ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[0], visiableRange, linePaint);
			}
			if (yDatas[1] != null) {
				linePaint.setColor(dColor);
				ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[1], visiableRange, linePaint);
			}
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			String s = kDay + "%K: ";
			if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
				txtPaint.setColor(kColor);
				String txt = s + infoDf.format(yDatas[0].get(i));
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			s = dDay + "%D: ";
			if (yDatas[1] != null && yDatas[1].size() > i && yDatas[1].get(i) != null) {
				txtPaint.setColor(dColor);
				// The D entry ends with "  STC" to name the indicator at the end of the row.
				String txt = s + infoDf.format(yDatas[1].get(i)) + "  STC";
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			return x;
		}
	}

	public static class StclDrawer extends TiDrawer<StcParameter> {
		/**
		 * skDay and sdDay only prefix the legend labels, the same way kDay and dDay do in
		 * StcDrawer.
		 */
		public int kColor = Color.RED, dColor = Color.GREEN,
				skDay, sdDay;

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			linePaint.setColor(kColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[0], visiableRange, linePaint);
			linePaint.setColor(dColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[1], visiableRange, linePaint);
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			String s = skDay + "%SK: ";
			if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
				txtPaint.setColor(kColor);
				String txt = s + infoDf.format(yDatas[0].get(i));
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			s = sdDay + "%SD: ";
			if (yDatas[1] != null && yDatas[1].size() > i && yDatas[1].get(i) != null) {
				txtPaint.setColor(dColor);
				// The "  STC(Slow)" suffix sets this legend apart from StcDrawer's.
				String txt = s + infoDf.format(yDatas[1].get(i)) + "  STC(Slow)";
				c.drawText(txt, x, y, txtPaint);
				x += ChartTool.strWidth(txtPaint, txt) + 15f;
			}
			return x;
		}
	}

	public static class WillDrawer extends TiDrawer<WillianParameter> {
		public int willColor = Color.RED, smaColor = Color.GREEN;

		@Override
		public void draw(Canvas c, NumberAxisMapper xPm, NumberAxisMapper yPm, int[] visiableRange) {
			if (yDatas == null)
				return;
			linePaint.setColor(willColor);
			ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[0], visiableRange, linePaint);
			// The SMA line in slot 1 is drawn only when getShowSma is true and the series exists.
			if (tiParam.getShowSma()) {

				if (yDatas[1] != null) {
					linePaint.setColor(smaColor);
					ChartTool.drawTrimHeadLineSerie(c, xPm, xData, yPm, yDatas[1], visiableRange, linePaint);
				}
			}
		}

		@Override
		public float drawInfo(Canvas c, int i, float x, float y) {
			if (yDatas == null)
				return x;
			y += ChartTool.strHeight(txtPaint, "j") + 2;
			{
				// For example, getN_diff() = 14 and a value of -20.5 give "14 WILL %R: -20.500".
				String s = tiParam.getN_diff() + " WILL %R: ";
				if (yDatas[0] != null && yDatas[0].size() > i && yDatas[0].get(i) != null) {
					txtPaint.setColor(willColor);
					String txt = s + infoDf.format(yDatas[0].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			if (tiParam.getShowSma()) {
				if (yDatas[1] != null && yDatas[1].size() > i && yDatas[1].get(i) != null) {
					txtPaint.setColor(smaColor);
					String txt = tiParam.getSmaDay() + "-SMA: " + infoDf.format(yDatas[1].get(i));
					c.drawText(txt, x, y, txtPaint);
					x += ChartTool.strWidth(txtPaint, txt) + 15f;
				}
			}
			return x;
		}
	}

}
