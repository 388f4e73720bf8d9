/*
 * Draws the MACD diff histogram as one bar per item, from the y pixel of zero up or down to the
 * item's value. prepareDraw stores the zero pixel and half bar width on the owning MacdDrawer and
 * draw reads them back, so prepareDraw must run before draw.
 */
package com.talrotia.library.aoschart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.talrotia.library.aoschart.ChartTool.IPixelMapper;
import com.talrotia.library.aoschart.ChartTool.ISerieItemDrawer;
import com.talrotia.library.aoschart.ChartTool.MultiValue;
import com.talrotia.library.aoschart.PlotDrawer.MacdDrawer;

class MacdDiffDrawer implements ISerieItemDrawer<Number, Number> {
	final MacdDrawer owner;

	MacdDiffDrawer(MacdDrawer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void prepareDraw(Canvas c, IPixelMapper<Number> xPm, IPixelMapper<Number> yPm) {
		owner.pixelBottom = yPm.toPixel(0);
		owner.halfPixelWidth = ChartTool.getHalfPixelW(xPm);
	}

	@Override
	public void draw(Canvas c, int index, IPixelMapper<Number> xPm, Number x, IPixelMapper<Number> yPm, MultiValue<Number> ys) {
		if (ys.v(0) == null)
			return;
		float pixelX = xPm.toPixel(x);
		float pixelY = yPm.toPixel(ys.v(0));

		Paint p = owner.diffPPaint;
		// A value of exactly 0 keeps diffPPaint. Only strictly negative values switch to
		// diffNPaint.
		if (ys.v(0).doubleValue() < 0)
			p = owner.diffNPaint;
		c.drawRect(pixelX - owner.halfPixelWidth, pixelY, pixelX + owner.halfPixelWidth, owner.pixelBottom, p);
	}

}
