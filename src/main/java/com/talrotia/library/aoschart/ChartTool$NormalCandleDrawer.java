package com.talrotia.library.aoschart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.talrotia.library.android.util.CommonUtils;

/**
 * Draws one candle per index from slots 0 to 3 in open, high, low, close order.
 */
public class ChartTool$NormalCandleDrawer implements ChartTool$ISerieItemDrawer<Number, Number>{
	public Paint paint = ChartTool.createLinePaint(Color.RED, false, null);
	public Paint downPaint = ChartTool.createFillPaint(Color.BLUE, false);

	public float halfPixelWidth;
	/**
	 * Scratch pixel y values for the four slots, reused on every draw.
	 */
	float[] pYs = new float[4];
	
	@Override
	public void prepareDraw(Canvas canvas,
			ChartTool$IPixelMapper<Number> xPixelMapper,
			ChartTool$IPixelMapper<Number> yPixelMapper) {
		this.halfPixelWidth = ChartTool.getHalfPixelW(xPixelMapper);
	}

	@Override
	public void draw(Canvas canvas,int i,
			ChartTool$IPixelMapper<Number> xPixelMapper,Number xValue,
			ChartTool$IPixelMapper<Number> yPixelMapper,ChartTool$MultiValue<Number> ohlc_v) {
		float x = xPixelMapper.toPixel(xValue);
		pYs[0] = yPixelMapper.toPixel(ohlc_v.v(0));
		pYs[1] = yPixelMapper.toPixel(ohlc_v.v(1));
		pYs[2] = yPixelMapper.toPixel(ohlc_v.v(2));
		pYs[3] = yPixelMapper.toPixel(ohlc_v.v(3));
		Paint p = paint;
		// The up paint's width is reset on each draw; the down paint keeps its own width.
		p.setStrokeWidth(1*CommonUtils.getResize()*CommonUtils.density);
		float top = pYs[3];
		float bottom = pYs[0];
		// A falling candle (open above close) switches to the down paint and swaps the body ends,
		// so top is always the higher price's pixel.
		if(ohlc_v.v(0).doubleValue()>ohlc_v.v(3).doubleValue()){
			p = downPaint;
			top = pYs[0];
			bottom = pYs[3];
		}
		// Each wick is drawn only when its pixel lies beyond the body edge.
		if(pYs[1]<top){
			canvas.drawLine(x, pYs[1], x, top, p);
		}
		if(pYs[2]>bottom) {
			canvas.drawLine(x, pYs[2], x, bottom, p);
		}
		canvas.drawRect(x - halfPixelWidth, bottom ,x + halfPixelWidth, top , p);
	}
}
