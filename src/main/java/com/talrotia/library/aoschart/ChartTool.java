/*
 * Helpers for drawing stock-style charts on an Android Canvas: paint factories, text measuring,
 * min/max range finding over value lists, and series renderers for line, filled "hill" and
 * per-item charts. Values become screen positions through IPixelMapper, usually a NumberAxisMapper
 * that maps a value range linearly onto a pixel range. drawItemSerie drives an ISerieItemDrawer:
 * prepareDraw once per series, then draw once per index, with that index's values from several
 * parallel lists packed into one reused MultiValue. NormalCandleDrawer and VolBarDrawer read those
 * values as open/high/low/close and volume. OneDayTimeModel maps HHMM clock times onto interval
 * counts across trading sessions, and VerticalChartLayoutModel holds stacked plot bounds.
 */
package com.talrotia.library.aoschart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.talrotia.library.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ChartTool {
	
	/**
	 * Clears every pixel to transparent, because PorterDuff CLEAR ignores the color and wipes the
	 * destination.
	 */
	public static void cleanCanvas(Canvas canvas){
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}
	
	/**
	 * Stroke width here stays at a fixed 1, unlike the fill and text paints, which scale it by
	 * CommonUtils.getResize() times CommonUtils.density.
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
	
	/**
	 * Builds a linear gradient running top to bottom through the given colors; it draws only
	 * within whatever bounds the caller sets on it.
	 */
	public static GradientDrawable createHillG(int [] colors){
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setShape(GradientDrawable.RECTANGLE);
		return gd;
	}
	
	/**
	 * Shared scratch rectangle for strWidth and strHeight; both lock on it so concurrent callers
	 * cannot overwrite each other's bounds before reading them.
	 */
	static Rect measureRect = new Rect();
	public static Rect getTextRect(Paint paint,String str,Rect rect){
		// Unlike the width/height helpers, this writes into the caller's rectangle, or a fresh
		// one, so no lock is needed.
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
	
	public static double getValue(Number value){
		// Null maps to NaN, which the range helpers below treat as "no value".
		return value==null?Double.NaN:value.doubleValue();
	}
	
	/**
	 * find first item that is not null.
	 */
	public static <T> int firstNotNullIndex(T[] datas,int startIndex){
		// Scans from startIndex to the end of the array, not to any end index, and returns -1 if
		// every remaining slot is null.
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
		// A null list gives -1 just as an all-null tail does.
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
	 * NaN in both slots marks the range as empty, so the next findRange call starts from its first
	 * valid value.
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
		// The passed range is extended, not reset, so values found here merge with whatever it
		// already holds; call resetRange first for a fresh result.
		if(range==null) range = new double[]{Double.NaN,Double.NaN};
		if(datas!=null&& !datas.isEmpty()){
			// toIndex is clamped to the last element, so an oversized end is allowed; fromIndex is
			// used as given. Example: values [3, null, 1, 7] from 0 to 10 scans indices 0 to 3,
			// skips the null, and gives [1, 7].
			int endIndex2 = Math.min(toIndex, datas.size()-1);
			for(int i=fromIndex;i<=endIndex2;i++){
				final Number val = (Number)datas.get(i);
				if(val!=null && !Double.isNaN(val.doubleValue())){
					// Each bound is seeded by the first valid value and then widened; if no valid
					// value exists the range is returned unchanged.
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
		// Only range[0] is checked, so a range is treated as empty exactly when its minimum is
		// NaN.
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
		// Bounds are inclusive, and the result is always a new array: range[0] holds the minimum
		// of the lows and range[1] the maximum of the highs. An empty high list or fromIndex above
		// toIndex yields NaN in both slots.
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
		// An empty range becomes 0 to 1.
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
		// Returns false only when both ends are missing; a single missing end is copied from the
		// other, which leaves a zero-width range.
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
			IPixelMapper<X> xPixelMapper,List<? extends X> xAxisValues,
			IPixelMapper<Y> yPixelMapper,List<? extends Y> yAxisValues,
			int[] fromToIndex,Paint paint){
		// A new array is built so the caller's indices stay untouched. The start moves forward
		// past leading null y values, searching to the list end, so it can pass the end index, and
		// then drawLineSerie draws nothing.
		fromToIndex = new int[]{firstNotNullIndex(yAxisValues,fromToIndex[0]),fromToIndex[1]};
		if(fromToIndex[0]>=0){
			drawLineSerie(canvas, xPixelMapper, xAxisValues, yPixelMapper, yAxisValues, fromToIndex, paint);
		}
	}
	/**
	 * draw a line charts.
	 */
	public static <X,Y> void drawLineSerie(Canvas canvas,
			IPixelMapper<X> xPixelMapper,List<? extends X> xAxisValues,
			IPixelMapper<Y> yPixelMapper,List<? extends Y> yAxisValues,
			int[] fromToIndex,Paint paint) {
			// At least two indices are needed. Each point becomes a segment from the previous one;
			// a point that throws is logged and skipped, and the next segment then starts from the
			// last point that mapped.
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
			IPixelMapper<X> xPixelMapper,List<? extends X> xAxisValues,
			IPixelMapper<Y> yPixelMapper,List<? extends Y> yAxisValues,int[] fromToIndex,
			Paint linePaint,Object fillForm,float bottomPixel) {
		// The path starts at the baseline under the first point, rises to it, follows every point,
		// drops to the baseline under the last x and closes, outlining the area below the line.
		if(fromToIndex[1]>fromToIndex[0]){
			Path path = new Path();
			float lX = xPixelMapper.toPixel((X)xAxisValues.get(fromToIndex[0]));
			float lY = yPixelMapper.toPixel((Y)yAxisValues.get(fromToIndex[0]));
			float x = lX;
			path.moveTo(lX, bottomPixel);
			path.lineTo(lX, lY);
			// With a line paint, indices past the end of either list are skipped; without one,
			// every index must exist in both lists.
			if(linePaint!=null){
				for(int i=fromToIndex[0] + 1;i<=fromToIndex[1];i++){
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
			// A Drawable is clipped to the path so only the area under the line shows; a Paint
			// fills the path directly; any other fill form, including null, draws no fill.
			if(fillForm instanceof Drawable){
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
			// Applies only when the range holds under two indices and the y list has exactly one
			// value; the stroke is set to 4 for this line and then restored, so the shared paint
			// keeps its width.
			float y = yPixelMapper.toPixel((Y)yAxisValues.get(0));
			if(linePaint!=null){
				float sw = linePaint.getStrokeWidth();
				linePaint.setStrokeWidth(4);
				canvas.drawLine(x, y, x,bottomPixel, linePaint);
				linePaint.setStrokeWidth(sw);
			}
		}
	}
	
	
	public static <X,Y> void drawItemSerie(Canvas canvas,
			IPixelMapper<X> xPixelMapper,List<? extends X> xAxisValues,
			IPixelMapper<Y> yPixelMapper,List<? extends Y>[] yAxisValues,int[] fromToIndex,
			ISerieItemDrawer<X, Y> renderer) {
		// One index is enough here, unlike the line and hill drawers.
		if(fromToIndex[1] >= fromToIndex[0]){
			renderer.prepareDraw(canvas,xPixelMapper,yPixelMapper);
			int j=-1;
			// One MultiValue is reused for every index. A slot whose list is too short for index i
			// keeps the value from the previous index, and a renderer must not hold on to the
			// object.
			MultiValue<Y> mv = new MultiValue<Y>(yAxisValues.length);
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
	
	
	/**
	 * Half-width for a bar or candle body: the pixel width of one x unit minus 1, floored at 0 and
	 * truncated to int, times 0.4. For example, 10.5 pixels per unit gives int 9.5, which is 9,
	 * times 0.4 = 3.6.
	 */
	public static float getHalfPixelW(IPixelMapper<Number> xPixelMapper){
		int bodyWidth = (int)Math.max(0, xPixelMapper.toPixel(1)-xPixelMapper.toPixel(0)-1);
		return bodyWidth * 0.4f;
	}

	/**
	 * A virtual read-only list of the integers 0 to size-1 that holds no storage; get returns its
	 * argument unchecked, so any index is answered.
	 */
	public static class DummyIndexList implements List<Integer>{
		private int size = 0; 
		public void setSize(int size){
			if(size<0) throw new IllegalArgumentException("Size cannot be negative");
			this.size = size;
		}
		@Override
		public boolean add(Integer element) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public void add(int index, Integer element) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public boolean addAll(Collection<? extends Integer> collection) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public boolean addAll(int index, Collection<? extends Integer> collection) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public void clear() {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public boolean contains(Object object) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public boolean containsAll(Collection<?> collection) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		/**
		 * No bounds check: get(n) is n even when n is at or beyond size.
		 */
		@Override
		public Integer get(int location) {
			return location;
		}

		@Override
		public int indexOf(Object object) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public boolean isEmpty() {
			return size()==0;
		}

		@Override
		public Iterator<Integer> iterator() {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public int lastIndexOf(Object object) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public ListIterator<Integer> listIterator() {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public ListIterator<Integer> listIterator(int index) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public Integer remove(int index) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public boolean remove(Object object) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public boolean removeAll(Collection<?> collection) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public boolean retainAll(Collection<?> collection) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public Integer set(int index, Integer element) {
			throw new java.lang.UnsupportedOperationException("Not support.");
		}

		@Override
		public int size() {
			return size ;
		}

		@Override
		public List<Integer> subList(int fromIndex, int toIndex) {
			return null;
		}

		@Override
		public Object[] toArray() {
			Object[] values = new Object[size()];
			for(int i=0;i<values.length;i++){
				values[i] = i;
			}
			return values;
		}

		/**
		 * Follows the Collection.toArray contract: a too-small array is replaced by a new one of
		 * the same runtime type, and a larger one gets null right after the last element.
		 */
		@SuppressWarnings("hiding")
		@Override
		public <T> T[] toArray(T[] array) {
			Object[] values = toArray();
			if(array.length < values.length){
				return (T[]) java.util.Arrays.copyOf(values, values.length, array.getClass());
			}
			System.arraycopy(values, 0, array, 0, values.length);
			if(array.length > values.length) array[values.length] = null;
			return array;
		}

	}

	/**
	 * Pixel bounds for each plot in a multi-plot chart, indexed from 0 to getPlotCount()-1.
	 */
	public interface IChartLayoutModel {
	    int bottom(int plotIndex);

	    int getPlotCount();

	    int left(int plotIndex);

	    int right(int plotIndex);

	    int top(int plotIndex);
	}

	/**
	 * toPixel and toValue are meant as inverses between data values and screen coordinates.
	 */
	public interface IPixelMapper<T> {
	    float toPixel(T value);

	    T toValue(float pixel);
	}

	/**
	 * prepareDraw runs once per series before draw is called for each index, so drawers can cache
	 * per-series values such as bar width there.
	 */
	public interface ISerieItemDrawer<X,Y>{
		abstract void prepareDraw(Canvas canvas,
				IPixelMapper<X> xPixelMapper,
				IPixelMapper<Y> yPixelMapper);
		abstract void draw(Canvas canvas,int i,
				IPixelMapper<X> xPixelMapper,X xValue,
				IPixelMapper<Y> yPixelMapper,MultiValue<Y> ys);
	}

	/**
	 * Fixed-length slots of one type; the package-private constructor limits creation to this
	 * package, as in drawItemSerie.
	 */
	public static class MultiValue<T>{
		MultiValue(int valuesLenth){
			container = new Object[valuesLenth];
		}
		private Object[] container;
		public int length(){
			return container.length;
		}
		@SuppressWarnings("unchecked")
		public T v(int index){
			return (T)container[index];
		}
		public void v(int index,T value){
			container[index] = value;
		}
	}

	/**
	 * Reads slot 0 as open, 1 as high, 2 as low and 3 as close; a rising item uses the red stroke
	 * paint, a hollow body, and a falling one the blue fill paint, a solid body.
	 */
	public static class NormalCandleDrawer implements ISerieItemDrawer<Number, Number>{
		public Paint paint = ChartTool.createLinePaint(Color.RED, false, null);
		public Paint downPaint = ChartTool.createFillPaint(Color.BLUE, false);

		public float halfPixelWidth;
		float[] pYs = new float[4];
	
		@Override
		public void prepareDraw(Canvas canvas,
				IPixelMapper<Number> xPixelMapper,
				IPixelMapper<Number> yPixelMapper) {
			this.halfPixelWidth = ChartTool.getHalfPixelW(xPixelMapper);
		}

		@Override
		public void draw(Canvas canvas,int i,
				IPixelMapper<Number> xPixelMapper,Number xValue,
				IPixelMapper<Number> yPixelMapper,MultiValue<Number> ohlc_v) {
			float x = xPixelMapper.toPixel(xValue);
			pYs[0] = yPixelMapper.toPixel(ohlc_v.v(0));
			pYs[1] = yPixelMapper.toPixel(ohlc_v.v(1));
			pYs[2] = yPixelMapper.toPixel(ohlc_v.v(2));
			pYs[3] = yPixelMapper.toPixel(ohlc_v.v(3));
			Paint p = paint;
			// Only the rising paint has its width reset on each draw.
			p.setStrokeWidth(1*CommonUtils.getResize()*CommonUtils.density);
			float top = pYs[3];
			float bottom = pYs[0];
			// When open is above close the two body edges swap, so top always holds the pixel of
			// the higher price when the y mapper places higher prices at smaller pixels.
			if(ohlc_v.v(0).doubleValue()>ohlc_v.v(3).doubleValue()){
				p = downPaint;
				top = pYs[0];
				bottom = pYs[3];
			}
			// Wicks are drawn only when high or low extends past the body; on an Android canvas a
			// smaller y is higher on screen.
			if(pYs[1]<top){
				canvas.drawLine(x, pYs[1], x, top, p);
			}
			if(pYs[2]>bottom) {
				canvas.drawLine(x, pYs[2], x, bottom, p);
			}
			canvas.drawRect(x - halfPixelWidth, bottom ,x + halfPixelWidth, top , p);
		}
	}

	public static class NumberAxisMapper implements IPixelMapper<Number>{
		/**
		 * The value range defaults to 0 to 1, and the pixel range starts at 0 to 0, which leaves
		 * the factor unset until a range is assigned.
		 */
		protected double[] valueRange = new double[]{0,1};
		protected float[] pixelRange = new float[2];
		/**
		 * Value units per pixel, recomputed whenever either range changes.
		 */
		protected double v2PFactor;

		public void setValueRange(double min,double max){
			valueRange[0] = min;valueRange[1] = max;
			calV2PFacotr();
		}
		public void setPixelRange(float min,float max){
			pixelRange[0] = min;pixelRange[1] = max;
			calV2PFacotr();
		}
		public double[] getValueRange(){ return valueRange.clone();}
		public float[] getPixelRange(){ return pixelRange.clone();}
	
		protected void calV2PFacotr(){
			// Equal pixel ends give NaN, so both conversions return NaN. Example: values 0 to 100
			// over pixels 500 to 0 give a factor of -0.2, and toPixel(50) = 500 + 50 / -0.2 = 250,
			// which inverts the axis.
			if(pixelRange[1] != pixelRange[0]){
				v2PFactor = (valueRange[1] - valueRange[0])
						/ (pixelRange[1] - pixelRange[0]);
			}
			else v2PFactor = Double.NaN;
		}
		@Override
		public Number toValue(float pixel) {
			return valueRange[0] + (pixel - pixelRange[0]) * v2PFactor;
		}
		@Override
		public float toPixel(Number value) {
			return (float)(pixelRange[0] + (value.doubleValue() - valueRange[0]) / v2PFactor);
		}
	}

	/**
	 * this class have to know all time segment parameters, 
	 * include (break,noon-break,lunch,...etc.), interval.
	 */
	public static class OneDayTimeModel{
		/**
		 * Times given to this model are HHMM integers such as 930 for 09:30; interval is the slot
		 * length in minutes.
		 */
		private int interval = 5;//minute
		private int[][] timeSegs;
		/**
		 * Cumulative slot count at the end of each session, used to offset times in later
		 * sessions.
		 */
		private int[] segEndModelOrders;
		public void setTimeInfo(int interval,int am_begin,int am_end,int pmBreakEndTime,int pm_end){
			this.interval = interval;
			// A zero-length break merges both sessions into one. Example: interval 5 with sessions
			// 930–1130 and 1300–1500 gives segments {570, 690} and {780, 900}, and end orders 24
			// and 48.
			if(am_end==pmBreakEndTime){
				timeSegs = new int[][]{{getMinuteOrderInDay(am_begin),getMinuteOrderInDay(pm_end)}};
			}
			else{
				timeSegs = new int[][]{{getMinuteOrderInDay(am_begin),getMinuteOrderInDay(am_end)},{getMinuteOrderInDay(pmBreakEndTime),getMinuteOrderInDay(pm_end)}};
			}
			segEndModelOrders = new int[timeSegs.length];
			segEndModelOrders[0] = getIntervalOrderInDay(timeSegs[0][0], timeSegs[0][1]);
			for(int i=1;i<segEndModelOrders.length;i++){
				segEndModelOrders[i] = segEndModelOrders[i-1] + getIntervalOrderInDay(timeSegs[i][0], timeSegs[i][1]);
			}
		}
		static public int getMinuteOrderInDay(int timeOfDay){
			// Example: 930 becomes 9*60 + 30 = 570.
			return timeOfDay/100*60 + timeOfDay%100;
		}
		protected int getSegIndex(int minutesOrderInDay){
			for(int i=0;i<timeSegs.length;i++){
				// A time belongs to segment i when it is after the segment start and at or before
				// its end. A time at or before the start of segment i returns -i-1, and a time
				// past every segment returns -length-1.
				if(minutesOrderInDay > timeSegs[i][0] && minutesOrderInDay <= timeSegs[i][1]){
					return i;
				}
				else if(minutesOrderInDay <= timeSegs[i][0]){
					return -i - 1;
				}
			}
			return -timeSegs.length - 1;
		}
		protected int getIntervalOrderInDay(int fromMinOrderInDay,int toMinOrderInDay){
			return (toMinOrderInDay-fromMinOrderInDay)/interval;
		}
		public int getModelOrder(int timeOfDay){
			final int minuteOrderInDay = getMinuteOrderInDay(timeOfDay);
			int segIdx = getSegIndex(minuteOrderInDay);
			// A time before a session, or in the gap before it, maps to the end order of the
			// previous session, or 0 before the first. With the example sessions, 1200 gives 24
			// and 1530 gives 48.
			if(segIdx < 0){
				segIdx = -segIdx-1;
				if(segIdx > 0){
					return segEndModelOrders[segIdx - 1];
				}
				else{
					return 0;
				}
			}
			else if(segIdx > 0){
				// Example: 1400 is minute 840 in segment 1, giving 24 + (840-780)/5 = 36.
				return segEndModelOrders[segIdx-1] + getIntervalOrderInDay(timeSegs[segIdx][0], minuteOrderInDay);
			}
			else{
				//segIdx == 0
				return getIntervalOrderInDay(timeSegs[segIdx][0], minuteOrderInDay);
			}
		}
	
		/**
		 * Total slot count across all sessions; setTimeInfo must have run first.
		 */
		public int getModelEndOrder(){
			return segEndModelOrders[segEndModelOrders.length-1];
		}
	
		/**
		 * Collects whole hours to mark as ticks, each at most once. A session starting on the hour
		 * is added only when the previous session ended off the hour. Example:
		 * {{930,1130},{1300,1500}} gives 10, 11, 13, 14, 15, and {{900,1130}} gives 9, 10, 11.
		 */
		public static ArrayList<Integer> getTickUnitForMiniChart(int[][] timeSeg){
			ArrayList<Integer> times = new ArrayList<Integer>();
			int endTime = 0;
			for(int i=0;i<timeSeg.length;i++){
				int startTimeHour = timeSeg[i][0]/100;
				int endTimeHour = timeSeg[i][1]/100;
				if(timeSeg[i][0]%100==0 && endTime%100!=0){
					times.add(startTimeHour);
				}
			
				// Only the first session can tick its own start hour, and only when that session
				// starts exactly on the hour; later sessions begin one hour after their start
				// hour.
				for(int j = (i==0 && startTimeHour*100 == timeSeg[i][0])?startTimeHour:startTimeHour+1 ;j<=endTimeHour;j++){
					if(!times.contains(j))
						times.add(j);
				}
				endTime = timeSeg[i][1];
			}
			return times;
		}
	}

	/**
	 * Plots share one left and one right edge, while each plot keeps its own top and bottom.
	 */
	public static class VerticalChartLayoutModel implements IChartLayoutModel{
		private int[] plotTops;
		private int[] plotBottoms;
		private int left;
		private int right;
		private int count;
	
		public VerticalChartLayoutModel(int count) {
			plotTops = new int[count];
			plotBottoms = new int[count];
			this.count = count;
		}
	
		/**
		 * Changes only the reported count; the top and bottom arrays keep their length.
		 */
		public void setPlotCount(int count){
			this.count = count;
		}
	
		/**
		 * Arrays are reallocated when their length differs from the new count, which drops all
		 * stored tops and bottoms.
		 */
		public void setCount(int count){
			this.count = count;
			if(plotTops == null || plotTops.length!=this.count){
				plotTops = new int[this.count];
			}
			if(plotBottoms == null || plotBottoms.length!=this.count){
				plotBottoms = new int[this.count];
			}
		}
	
		public void setLeft(int left){
			this.left = left;
		}
	
		public void setRight(int right){
			this.right = right;
		}
	
		public void setTop(int plotIndex,int top){
			plotTops[plotIndex] = top;
		}
	
		public void setBottom(int plotIndex,int bottom){
			plotBottoms[plotIndex] = bottom;
		}
	
		@Override
		public int getPlotCount() {
			return count;
		}

		@Override
		public int top(int plotIndex) {
			return plotTops[plotIndex];
		}

		@Override
		public int right(int plotIndex) {
			return right;
		}

		@Override
		public int left(int plotIndex) {
			return left;
		}

		@Override
		public int bottom(int plotIndex) {
			return plotBottoms[plotIndex];
		}
	}

	/**
	 * Each bar runs from the pixel of the value in slot 0 down to the pixel of value 0, which is
	 * computed once per series in prepareDraw.
	 */
	public static class VolBarDrawer implements ISerieItemDrawer<Number, Number>{
		public Paint paint = ChartTool.createFillPaint(Color.RED, false);
		public Paint downPaint = ChartTool.createFillPaint(Color.BLUE, false);

		public float halfPixelWidth,pixelBottom;
		/**
		 * Optional parallel open/high/low/close lists indexed like the x values; slots 0 and 3
		 * choose the bar color.
		 */
		public List<? extends Number>[] ohlcDatas;
	
		@Override
		public void prepareDraw(Canvas canvas,
				IPixelMapper<Number> xPixelMapper,
				IPixelMapper<Number> yPixelMapper) {
			this.pixelBottom = yPixelMapper.toPixel(0);
			this.halfPixelWidth = ChartTool.getHalfPixelW(xPixelMapper);
		}

		@Override
		public void draw(Canvas canvas,int i,
				IPixelMapper<Number> xPixelMapper,Number xValue,
				IPixelMapper<Number> yPixelMapper,MultiValue<Number> v) {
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
}
