package com.talrotia.library.aoschart;

/**
 * All plots share left and right, while each plot has its own top and bottom.
 */
public class ChartTool$VerticalChartLayoutModel implements ChartTool$IChartLayoutModel{
	private int[] plotTops;
	private int[] plotBottoms;
	private int left;
	private int right;
	private int count;
	
	public ChartTool$VerticalChartLayoutModel(int count) {
		plotTops = new int[count];
		plotBottoms = new int[count];
		this.count = count;
	}
	
	/**
	 * Changes only the count, not the arrays, so indices past the array length still throw. Use
	 * setCount to resize.
	 */
	public void setPlotCount(int count){
		this.count = count;
	}
	
	public void setCount(int count){
		this.count = count;
		// Arrays are replaced only when their length differs. New arrays start at 0, so edges set
		// earlier are lost.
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
