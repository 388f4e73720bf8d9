/*
 * Draws the main chart's OHLC-bar mode. Each item gets a vertical line between its second and
 * third values, a left tick at its first value and a right tick at its fourth, all in the owner's
 * highLowPaint. prepareDraw caches the half bar width, which is used as the tick length.
 */
package com.talrotia.library.aoschart;

import android.graphics.Canvas;

import com.talrotia.library.aoschart.ChartTool.IPixelMapper;
import com.talrotia.library.aoschart.ChartTool.ISerieItemDrawer;
import com.talrotia.library.aoschart.ChartTool.MultiValue;
import com.talrotia.library.aoschart.PlotDrawer.MainDrawer;

class MainHighLowDrawer implements ISerieItemDrawer<Number, Number> {
	/**
	 * Reused for every item, so no array is allocated per bar.
	 */
	float[] pixelYs;
	final MainDrawer owner;

	MainHighLowDrawer(MainDrawer owner) {
		super();
		this.owner = owner;
		pixelYs = new float[4];
	}

	@Override
	public void prepareDraw(Canvas c, IPixelMapper<Number> xPm, IPixelMapper<Number> yPm) {
		halfPixelWidth = ChartTool.getHalfPixelW(xPm);
	}

	private float halfPixelWidth;

	@Override
	public void draw(Canvas c, int index, IPixelMapper<Number> xPm, Number x, IPixelMapper<Number> yPm, MultiValue<Number> ys) {

		float pixelX = xPm.toPixel(x);
		pixelYs[0] = yPm.toPixel(ys.v(0));
		pixelYs[1] = yPm.toPixel(ys.v(1));
		pixelYs[2] = yPm.toPixel(ys.v(2));
		pixelYs[3] = yPm.toPixel(ys.v(3));

		c.drawLine(pixelX, pixelYs[1], pixelX, pixelYs[2], owner.highLowPaint);
		c.drawLine(pixelX - halfPixelWidth, pixelYs[0], pixelX, pixelYs[0], owner.highLowPaint);// 开
		c.drawLine(pixelX, pixelYs[3], pixelX + halfPixelWidth, pixelYs[3], owner.highLowPaint);
	}

}
