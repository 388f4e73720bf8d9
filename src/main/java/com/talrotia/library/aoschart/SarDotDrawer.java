/*
 * Draws each SAR item as a dot of radius 3 pixels at its first value. The colour comes from the
 * owning SarDrawer's sarPaint, which is read on every call.
 */
package com.talrotia.library.aoschart;

import android.graphics.Canvas;

import com.talrotia.library.aoschart.ChartTool.IPixelMapper;
import com.talrotia.library.aoschart.ChartTool.ISerieItemDrawer;
import com.talrotia.library.aoschart.ChartTool.MultiValue;
import com.talrotia.library.aoschart.PlotDrawer.SarDrawer;

class SarDotDrawer implements ISerieItemDrawer<Number, Number> {
	final SarDrawer owner;

	public SarDotDrawer(SarDrawer owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Nothing to prepare, because the radius is fixed and the paint is read in draw.
	 */
	@Override
	public void prepareDraw(Canvas c, IPixelMapper<Number> xPm, IPixelMapper<Number> yPm) {
	}

	@Override
	public void draw(Canvas c, int index, IPixelMapper<Number> xPm, Number x, IPixelMapper<Number> yPm, MultiValue<Number> ys) {
		c.drawCircle(xPm.toPixel(x), yPm.toPixel(ys.v(0)), 3, owner.sarPaint);
	}

}
