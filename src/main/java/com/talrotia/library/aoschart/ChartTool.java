package com.talrotia.library.aoschart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.talrotia.library.android.util.CommonUtils;

import java.util.List;

public class ChartTool {
	
	/**
	 * Clears every pixel to transparent. CLEAR mode ignores the colour argument, so nothing from
	 * the previous frame shows through.
	 */
	public static void cleanCanvas(Canvas canvas){
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}
	
	/**
	 * The stroke width is a fixed 1 pixel here, while the fill and text paints scale it by resize
	 * and density. Pass null for pe to draw solid lines.
	 */
	public static Paint createLinePaint(int color,boolean antiAlias,PathEffect pe) {
		Paint paint = new Paint();
		paint.setAntiAlias(antiAlias);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(1);
		paint.setPathEffect(pe);
		return paint;
	}
	public static Paint createFillPaint(int color,boolean antiAlias) {
		Paint paint = new Paint();
		paint.setAntiAlias(antiAlias);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(color);
		// The outline scales with the screen: with resize 1 and density 2 it is 2 pixels wide.
		paint.setStrokeWidth(1*CommonUtils.getResize()*CommonUtils.density);
		return paint;
	}
	public static Paint createTextPaint(int color,boolean antiAlias,float textsize) {
		Paint paint = new Paint();
		paint.setAntiAlias(antiAlias);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setStrokeWidth(1*CommonUtils.getResize()*CommonUtils.density);
		paint.setTextSize(textsize);
		return paint;
	}
	
	public static GradientDrawable createHillG(int [] colors){
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setShape(GradientDrawable.RECTANGLE);
		return gd;
	}
	
	/**
	 * Scratch rect shared by strWidth and strHeight. Both lock on it, so concurrent measurements
	 * cannot overwrite each other's bounds before width or height is read.
	 */
	static Rect measureRect = new Rect();
	/**
	 * Fills and returns the caller's rect, or a new one when rect is null, so a rect can be reused
	 * across calls.
	 */
	public static Rect getTextRect(Paint paint,String str,Rect rect){
		if(rect==null) rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect;
	}
	public static int strWidth(Paint paint,String str){
		synchronized (measureRect) {
			paint.getTextBounds(str, 0, str.length(), measureRect);
			return measureRect.width();
		}
	}
	public static int strHeight(Paint paint,String str){
		synchronized (measureRect) {
			paint.getTextBounds(str, 0, str.length(), measureRect);
			return measureRect.height();
		}
	}
	
	/**
	 * Null maps to NaN, so a missing point is treated like an absent value by the NaN checks in
	 * the range helpers.
	 */
	public static double getValue(Number value){
		return value==null?Double.NaN:value.doubleValue();
	}
	
	/**
	 * find first item that is not null.
	 */
	public static <T> int firstNotNullIndex(T[] datas,int startIndex){
		// Returns -1 when no item at or after startIndex is non-null, including when startIndex is
		// past the end. startIndex must not be negative.
		for(;startIndex<datas.length;startIndex++){
			if(datas[startIndex]!=null){
				return startIndex;
			}
		}
		return -1;
	}
	
	/**
	 * find first item that is not null.
	 */
	public static <T> int firstNotNullIndex(List<T> datas,int startIndex){
		// A null list is treated like an empty one and gives -1.
		if(datas!=null){
			for(;startIndex<datas.size();startIndex++){
				if(datas.get(startIndex)!=null){
					return startIndex;
				}
			}
		}
		return -1;
	}
	
	/**
	 * NaN marks an empty range. findRange and extendRange2IncludeValue replace it with the first
	 * value they see.
	 */
	public static void resetRange(double[] range){
		range[0] = Double.NaN;
		range[1] = Double.NaN;
	}
	
	/**
	 * find the area that is within a range 
	 * @param fromIndex
	 * @param toIndex
	 * @param datas
	 * @param range values' range in range[0]~range[1], if null, create a new object.
	 * @return values' range in range[0]~range[1], if null, create a new object.
	 */
	public static double[] findRange(int fromIndex,int toIndex,List<? extends Number> datas,double[] range){
		// A NaN bound means no value yet, so the first non-null, non-NaN item seeds both ends.
		// toIndex is clamped to the last index. A range passed in is widened, not reset, so call
		// resetRange first to get a fresh range.
		if(range==null) range = new double[]{Double.NaN,Double.NaN};
		if(datas!=null&& !datas.isEmpty()){
			int endIndex2 = Math.min(toIndex, datas.size()-1);
			for(int i=fromIndex;i<=endIndex2;i++){
				final Number val = (Number)datas.get(i);
				if(val!=null && !Double.isNaN((Double)val)){
					if(Double.isNaN(range[0])){
						range[0] = val.doubleValue();
					}
					else{
						range[0] = Math.min(range[0], val.doubleValue());
					}
					if(Double.isNaN(range[1])){
						range[1] = val.doubleValue();
					}
					else{
						range[1] = Math.max(range[1], val.doubleValue());
					}
				}
			}
		
		}
		return range;
	}
	
	/**
	 * extend range by value if value is out of range 
	 * @param range values' range in range[0]~range[1]
	 * @param value the value to extend range
	 * @return values' range in range[0]~range[1]
	 */
	public static double[] extendRange2IncludeValue(double[] range,double value){
		// Only range[0] is tested; range[1] is taken to be NaN exactly when range[0] is.
		if(!Double.isNaN(range[0])){
			range[0] = Math.min(range[0], value);
			range[1] = Math.max(range[1], value);
		}
		else{
			range[0] = value;
			range[1] = value;
		}
		return range;
	}
	
	/**
	 * find the low/high range of the items between fromIndex and toIndex.
	 */
	public static double[] findHLRange(int fromIndex,int toIndex,List<? extends Number> hights,List<? extends Number> lows){
		double[] range = null;
		// Both bounds are inclusive, and every item between them must be non-null in both lists.
		// An empty list or fromIndex > toIndex yields {NaN, NaN}.
		if(hights!=null&& !hights.isEmpty() && fromIndex <= toIndex){
			range = new double[]{Double.NaN,Double.NaN};
			range[0] = lows.get(fromIndex).doubleValue();
			range[1] = hights.get(fromIndex).doubleValue();
			for(int i=fromIndex+1;i<=toIndex;i++){
				range[0] = Math.min(lows.get(i).doubleValue(), range[0]);
				range[1] = Math.max(hights.get(i).doubleValue(), range[1]);
			}
		}
		else{
			range = new double[]{Double.NaN,Double.NaN};
		}
		return range;
	}
	
	/**
	 * 
	 * @param range values' range in range[0]~range[1]
	 * @return true if success.
	 */
	public static boolean correctRange(double[] range){
		// An empty range becomes 0..1. A span under 0.001 is widened by 0.001 on each side, e.g.
		// 5..5 becomes 4.999..5.001, so the axis never has zero width. Always returns true.
		if(Double.isNaN(range[0])){
			range[0] = 0;
			range[1] = 1;
		}
		else if(range[1]-range[0]<0.001){
			range[0] -= 0.001;
			range[1] += 0.001;
		}
		return true;
	}
	
	/**
	 * 
	 * @param range values' range in range[0]~range[1]
	 * @return true if success.
	 */
	public static boolean correctRangeForStock(double[] range){
		// Returns false only when both ends are NaN. A single NaN end copies the other, leaving a
		// zero-width range that is not widened.
		if(Double.isNaN(range[0]) && Double.isNaN(range[1])){
			return false;
		}
		else if(Double.isNaN(range[0])){
			range[0] = range[1];
		}
		else if(Double.isNaN(range[1])){
			range[1] = range[0];
		}
		return true;
	}
	
	public static <X,Y> void drawTrimHeadLineSerie(Canvas canvas,
			ChartTool$IPixelMapper<X> xPixelMapper,List<? extends X> xAxisValues,
			ChartTool$IPixelMapper<Y> yPixelMapper,List<? extends Y> yAxisValues,
			int[] fromToIndex,Paint paint){
		// A new array is built, so the caller's fromToIndex is left unchanged. Leading null y
		// values are skipped, and nothing is drawn when all of them are null.
		fromToIndex = new int[]{firstNotNullIndex(yAxisValues,fromToIndex[0]),fromToIndex[1]};
		if(fromToIndex[0]>=0){
			drawLineSerie(canvas, xPixelMapper, xAxisValues, yPixelMapper, yAxisValues, fromToIndex, paint);
		}
	}
	/**
	 * draw a line charts.
	 */
	public static <X,Y> void drawLineSerie(Canvas canvas,
			ChartTool$IPixelMapper<X> xPixelMapper,List<? extends X> xAxisValues,
			ChartTool$IPixelMapper<Y> yPixelMapper,List<? extends Y> yAxisValues,
			int[] fromToIndex,Paint paint) {
			// At least two indices are needed. A point that throws while mapping is logged and
			// skipped, and the next segment starts from the last point that mapped.
			if(fromToIndex[1]>fromToIndex[0]){
				float lX = xPixelMapper.toPixel((X)xAxisValues.get(fromToIndex[0]));
				float lY = yPixelMapper.toPixel((Y)yAxisValues.get(fromToIndex[0]));
				for(int i=fromToIndex[0] + 1;i<=fromToIndex[1];i++){
					try{
						float x = xPixelMapper.toPixel((X)xAxisValues.get(i));
						float y = yPixelMapper.toPixel((Y)yAxisValues.get(i));
						canvas.drawLine(lX, lY, x,y, paint);
						lX = x;
						lY = y;
					}catch(Exception e){e.printStackTrace();}
				}
			}
		}

	public static <X,Y> void drawHillSerie(Canvas canvas,
			ChartTool$IPixelMapper<X> xPixelMapper,List<? extends X> xAxisValues,
			ChartTool$IPixelMapper<Y> yPixelMapper,List<? extends Y> yAxisValues,int[] fromToIndex,
			Paint linePaint,Object fillForm,float bottomPixel) {
		// The path rises from the baseline to the first point, follows the series, and drops back
		// to the baseline at the last x. Closing it therefore encloses the area under the line.
		if(fromToIndex[1]>fromToIndex[0]){
			Path path = new Path();
			float lX = xPixelMapper.toPixel((X)xAxisValues.get(fromToIndex[0]));
			float lY = yPixelMapper.toPixel((Y)yAxisValues.get(fromToIndex[0]));
			float x = lX;
			path.moveTo(lX, bottomPixel);
			path.lineTo(lX, lY);
			if(linePaint!=null){
				for(int i=fromToIndex[0] + 1;i<=fromToIndex[1];i++){
						// Indices beyond the end of either list are skipped.
						if(xAxisValues.size()>i && yAxisValues.size()>i){
							 x = xPixelMapper.toPixel((X)xAxisValues.get(i));
							float y = yPixelMapper.toPixel((Y)yAxisValues.get(i));
							path.lineTo(x,y);
							canvas.drawLine(lX, lY, x,y, linePaint);
							lX = x;
							lY = y;
						}
					}
			}
			else{
				for(int i=fromToIndex[0] + 1;i<=fromToIndex[1];i++){
					x = xPixelMapper.toPixel((X)xAxisValues.get(i));
					float y = yPixelMapper.toPixel((Y)yAxisValues.get(i));
					path.lineTo(x,y);
				}
			}
			path.lineTo(x, bottomPixel);
			path.close();
			if(fillForm instanceof Drawable){
				// Clips to the hill shape so the drawable shows only under the line. Saving first
				// lets the clip be dropped afterwards.
				int sc = canvas.save();
				canvas.clipPath(path);
				((Drawable)fillForm).draw(canvas);
				canvas.restoreToCount(sc);
			}
			else if(fillForm instanceof Paint){
				canvas.drawPath(path, (Paint)fillForm);
			}
		}
		else if(yAxisValues != null && yAxisValues.size() == 1){
			// a single point is drawn as a thick vertical line
			float x = xPixelMapper.toPixel((X)xAxisValues.get(0));
			float y = yPixelMapper.toPixel((Y)yAxisValues.get(0));
			if(linePaint!=null){
				// The caller's stroke width is put back after the 4-pixel mark.
				float sw = linePaint.getStrokeWidth();
				linePaint.setStrokeWidth(4);
				canvas.drawLine(x, y, x,bottomPixel, linePaint);
				linePaint.setStrokeWidth(sw);
			}
		}
	}
	
	
	public static <X,Y> void drawItemSerie(Canvas canvas,
			ChartTool$IPixelMapper<X> xPixelMapper,List<? extends X> xAxisValues,
			ChartTool$IPixelMapper<Y> yPixelMapper,List<? extends Y>[] yAxisValues,int[] fromToIndex,
			ChartTool$ISerieItemDrawer<X, Y> renderer) {
		// Unlike the line helpers, a single index (from == to) is still drawn.
		if(fromToIndex[1] >= fromToIndex[0]){
			renderer.prepareDraw(canvas,xPixelMapper,yPixelMapper);
			int j=-1;
			// One MultiValue is reused for every index. When a y list is shorter than i, its slot
			// keeps the previous index's value.
			ChartTool$MultiValue<Y> mv = new ChartTool$MultiValue<Y>(yAxisValues.length);
			for(int i=fromToIndex[0];i<=fromToIndex[1];i++){
				final X xVal = (X)xAxisValues.get(i);
				for(j=0;j<mv.length();j++){
					if(i>=0 && yAxisValues[j].size() > i)
						mv.v(j, (Y)yAxisValues[j].get(i));
				}
				renderer.draw(canvas, i, xPixelMapper, xVal, yPixelMapper, mv);
			}
		}
	}
	
	
	public static float getHalfPixelW(ChartTool$IPixelMapper<Number> xPixelMapper){
		// Body is the gap between consecutive x values minus 1 pixel, and 40% of it is returned. A
		// 21-pixel step gives body 20 and half width 8.
		int bodyWidth = (int)Math.max(0, xPixelMapper.toPixel(1)-xPixelMapper.toPixel(0)-1);
		return bodyWidth * 0.4f;
	}

}
