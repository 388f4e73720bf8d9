package com.talrotia.library.aoschart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws a bar from value 0 up to the value in slot 0 at each index.
 */
public class ChartTool$VolBarDrawer implements ChartTool$ISerieItemDrawer<Number, Number>{
	public Paint paint = ChartTool.createFillPaint(Color.RED, false);
	public Paint downPaint = ChartTool.createFillPaint(Color.BLUE, false);

	public float halfPixelWidth,pixelBottom;
	/**
	 * Optional series used only for colour. When set, lists 0 and 3 must have an item at every
	 * drawn index.
	 */
	public List<? extends Number>[] ohlcDatas;
	
	@Override
	public void prepareDraw(Canvas canvas,
			ChartTool$IPixelMapper<Number> xPixelMapper,
			ChartTool$IPixelMapper<Number> yPixelMapper) {
		// The baseline is the pixel of value 0, fixed for each drawItemSerie call, so bars are
		// anchored only when the y range includes 0.
		this.pixelBottom = yPixelMapper.toPixel(0);
		this.halfPixelWidth = ChartTool.getHalfPixelW(xPixelMapper);
	}

	@Override
	public void draw(Canvas canvas,int i,
			ChartTool$IPixelMapper<Number> xPixelMapper,Number xValue,
			ChartTool$IPixelMapper<Number> yPixelMapper,ChartTool$MultiValue<Number> v) {
		float x = xPixelMapper.toPixel(xValue);
		float top = yPixelMapper.toPixel(v.v(0));
		Paint p = paint;
		// open above close draws the bar with the down paint
		if(ohlcDatas != null && ohlcDatas[0].get(i).doubleValue() > ohlcDatas[3].get(i).doubleValue()){
			p =  downPaint;
		}
		canvas.drawRect(x - halfPixelWidth,top ,x + halfPixelWidth, pixelBottom , p);
	}
}
