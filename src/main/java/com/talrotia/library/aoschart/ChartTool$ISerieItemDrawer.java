package com.talrotia.library.aoschart;

import android.graphics.Canvas;

/**
 * prepareDraw runs once per drawItemSerie call, before draw is called for each index.
 */
public interface ChartTool$ISerieItemDrawer<X,Y>{
	abstract void prepareDraw(Canvas canvas,
			ChartTool$IPixelMapper<X> xPixelMapper,
			ChartTool$IPixelMapper<Y> yPixelMapper);
	abstract void draw(Canvas canvas,int i,
			ChartTool$IPixelMapper<X> xPixelMapper,X xValue,
			ChartTool$IPixelMapper<Y> yPixelMapper,ChartTool$MultiValue<Y> ys);
}
