/*
 * Draws a one-row price bar: a slanted-edge panel holding a time string, then a second panel with
 * four labelled values (open, high, low and close) laid out at fixed slot widths. Callers pass the
 * strings through setOHLC; the first such call with no theme applied yet applies theme 0, and
 * setTheme rebuilds colours, paints and measured widths in that order, because each step reads
 * what the previous one set. onDraw draws nothing until a theme has been applied, so the paints
 * are never read before they exist.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.aoschart.ChartTool;

public class ChartOHLCView extends View {

	/**
	 * Colour values for the two panels and their text, set by initColors from the theme number and
	 * read only by initPaints.
	 */
	private int chartDataBg;
	private int chartdataText;
	private int chartOHLCBg;
	private int chartOHLCTitle;
	private int chartOHLCValue;
	
	private float textSize;
	/**
	 * Start as empty strings so onDraw never passes null to drawText, and setOHLC keeps that by
	 * mapping null arguments to "".
	 */
	private String open = "", high = "", close = "", low = "", time = "";
	private int theme;
	
	/**
	 * Set once setTheme has built the paints; it gates both the theme defaulting in setTheme and
	 * all drawing in onDraw.
	 */
	boolean hasInit = false;
	
	Paint paintDataBg;
	Paint paingDataText;
	Paint paintOHLCTitle;
	Paint paintOHLCValue;
	Paint paintOHLCBg;
	
	/**
	 * Text metrics measured from sample strings, so each slot keeps a fixed width whatever value
	 * is later shown in it.
	 */
	private float titleW;
	private float titleHeight;
	private float valueW;
	private float valueH;
	private float timeW;
	private float timeH;
	/**
	 * Gap unit in pixels, scaled by screen density and the shared resize factor; the layout in
	 * onDraw is built from multiples of it.
	 */
	float padding = CommonUtils.density * 10 * CommonUtils.getResize();
	private String openStr;
	private String highStr;
	private String lowStr;
	private String closeStr;
	

	public ChartOHLCView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The base text size comes from the styleable attribute with a default of 12, and is then
		// scaled by the same resize factor as the padding.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TestView);
		textSize = a.getDimension(R.styleable.TestView_textSize, 12);
		textSize *= CommonUtils.getResize();
		a.recycle();
		
		// Each label is a short resource string with a colon appended, built once at construction
		// time.
		openStr = CommonUtils.getString(R.string.com_talrotia_fid_open_short) + ":";
		highStr = CommonUtils.getString(R.string.com_talrotia_fid_high_short) + ":";
		lowStr = CommonUtils.getString(R.string.com_talrotia_fid_low_short) + ":";
		closeStr = CommonUtils.getString(R.string.com_talrotia_fid_close_short2) + ":";
		
	}
	
	public void setOHLC(String open, String high, String low, String close, String time){
		this.open = open != null ? open : "";
		this.high = high != null ? high : "";
		this.low = low != null ? low : "";
		this.close = close != null ? close : "";
		this.time = time != null ? time : "";
		// Ensures paints exist before the invalidate below, so data set before any theme still
		// gets drawn, using theme 0.
		if(!hasInit){
			setTheme(-1);
		}
		invalidate();
	}


	/**
	 * Before the first init, -1 means theme 0; after it, -1 or the current theme returns early, so
	 * setTheme(1) twice rebuilds the paints only once.
	 */
	public void setTheme(int theme) {
		if(!hasInit){
			if(theme == -1){
				theme = 0;
			}
		}else{
			if( theme == -1 || theme==this.theme){
				return;
			}
		}
		this.theme=theme;
		initColors(this.theme);
		initPaints();
		initOHLCWidth();
		hasInit=true;
		invalidate();
		
	}
	
	/**
	 * Theme 0 selects the light palette; every other value, not just 1, selects the dark one.
	 */
	private void initColors(int theme) {
		if(theme == 0) {
			chartDataBg = Color.rgb(177, 239, 255);
			chartdataText = Color.rgb(0x00, 0x00, 0x00);
			
			chartOHLCBg = Color.rgb(0xf2, 0xf2, 0xf2);
			chartOHLCTitle = Color.rgb(0x00, 0x7a, 0xff);
			chartOHLCValue = Color.rgb(0x00, 0x00, 0x00);
		} else {
			chartDataBg = Color.rgb(0x1a, 0x39, 0x55);
			chartdataText = Color.rgb(0xff, 0xff, 0xff);
			
			chartOHLCBg = Color.rgb(0x33, 0x33, 0x33);
			chartOHLCTitle = Color.rgb(0x00, 0xcf, 0xeb);
			chartOHLCValue = Color.rgb(0xff, 0xff, 0xff);
		}
	}
	
	private void initPaints() {
		paintDataBg = ChartTool.createFillPaint(chartDataBg, true);
		paingDataText = ChartTool.createTextPaint(chartdataText, true, textSize - 2);
		paintOHLCTitle = ChartTool.createTextPaint(chartOHLCTitle, true, textSize + 2);
		paintOHLCValue = ChartTool.createTextPaint(chartOHLCValue, true, textSize);
		paintOHLCBg = ChartTool.createFillPaint(chartOHLCBg, true);
		// Paint sizes derive from textSize: time text is 2 smaller and labels are 2 larger than
		// the values.
		paintOHLCTitle.setStrokeWidth(2);
	}
	
	/**
	 * Must run after initPaints, since every width and height here is measured with the new
	 * paints.
	 */
	private void initOHLCWidth(){
		titleW = getTextWidth(paintOHLCTitle, openStr);
		titleHeight = getTextHeight(paintOHLCTitle);
		
		// The sample value fixes the slot width; a longer value will overlap the next label.
		valueW = getTextWidth(paintOHLCValue, "168.999");
		valueH = getTextHeight(paintOHLCValue);
		
		timeW = getTextWidth(paingDataText, "16/06/2015  15:37");
		timeH = getTextHeight(paingDataText);
	}
	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasInit) {
			return;
		}
		
		toString();
		
		// data view
		int w = getHeight();
		int h = getWidth();

		// The data panel's top edge reaches one padding further than its bottom edge, which slants
		// its right side; pathOHLC starts on that same slanted line and fills the rest of the
		// width.
		Path pathData = new Path();
		pathData.moveTo(0, 0);
		pathData.lineTo(padding + timeW + padding, 0);
		pathData.lineTo(padding + timeW, w);
		pathData.lineTo(0, w);
		pathData.close();
		
		Path pathOHLC = new Path();
		pathOHLC.moveTo(padding + timeW + padding, 0);
		pathOHLC.lineTo(h, 0);
		pathOHLC.lineTo(h, w);
		pathOHLC.lineTo(padding + timeW, w);
		pathOHLC.close();
		
		canvas.drawPath(pathData, paintDataBg);
		canvas.drawPath(pathOHLC, paintOHLCBg);
		
		// Integer division happens before the conversion to float, so an odd height of 41 gives
		// 20, not 20.5.
		float midH = getHeight() / 2;
		
		// The baseline is set half the text height below the middle, which roughly centres the
		// text vertically.
		canvas.drawText(time, padding, midH + getTextHeight(paingDataText) / 2, paingDataText);
		
		float valueMid = midH + valueH / 2;
		float titleMid = midH + titleHeight / 2;
		
		// Each label's x is the previous value slot plus valueW plus two paddings; with padding 10
		// and timeW 100, open starts at 130 and its value at 130 + titleW.
		float openBaseline = padding + timeW + padding * 2;
		canvas.drawText(openStr, openBaseline, titleMid, paintOHLCTitle);
		float openBaseline2 =  openBaseline + titleW;
		canvas.drawText(open, openBaseline2, valueMid, paintOHLCValue);
		
		float highBaseline = openBaseline2 + valueW +  padding * 2;
		canvas.drawText(highStr, highBaseline, titleMid, paintOHLCTitle);
		float highBaseline2 =  highBaseline + titleW;
		canvas.drawText(high, highBaseline2, valueMid, paintOHLCValue);
		
		float lowBaseline = highBaseline2 + valueW + padding * 2;
		canvas.drawText(lowStr, lowBaseline, titleMid, paintOHLCTitle);
		float lowBaseline2 =  lowBaseline + titleW;
		canvas.drawText(low, lowBaseline2, valueMid, paintOHLCValue);
		
		float closeBaseline = lowBaseline2 + valueW + padding * 2;
		canvas.drawText(closeStr, closeBaseline, titleMid, paintOHLCTitle);
		float closeBaseline2 =  closeBaseline + titleW;
		canvas.drawText(close, closeBaseline2, valueMid, paintOHLCValue);
	}
	
	/**
	 * 获取字符串的宽度
	 */
	public static float getTextWidth(Paint paint, String str) {
		// An int accumulator truncates after each add: widths 6.7 and 3.4 give 6, then 9, not
		// 10.1.
		int iRet = 0;
		// A trailing space is appended, so each measured width includes one space of extra gap.
		str += " ";
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += widths[j];
			}
		}
		return iRet;
	}
	/**
	 * Measures the bounds of the sample string's first character with the given paint, and the
	 * callers use that height to centre text vertically.
	 */
	private int getTextHeight(Paint paint){
		String str = "\u62119g0";
		Rect bounds = new Rect();
		// only the first character is measured
		paint.getTextBounds(str, 0, 1, bounds);
		return bounds.height();
	}
}
