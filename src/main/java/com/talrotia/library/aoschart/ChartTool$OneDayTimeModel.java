package com.talrotia.library.aoschart;

import java.util.ArrayList;

/**
 * this class have to know all time segment parameters, 
 * include (break,noon-break,lunch,...etc.), interval.
 */
public class ChartTool$OneDayTimeModel{
	/**
	 * Times of day are hhmm integers. They are converted to minutes since midnight, and model
	 * orders count whole intervals.
	 */
	private int interval = 5;//minute
	private int[][] timeSegs;
	private int[] segEndModelOrders;
	public void setTimeInfo(int interval,int am_begin,int am_end,int pmBreakEndTime,int pm_end){
		this.interval = interval;
		// When the morning end equals the afternoon start there is no break, so one segment covers
		// the day.
		if(am_end==pmBreakEndTime){
			timeSegs = new int[][]{{getMinuteOrderInDay(am_begin),getMinuteOrderInDay(pm_end)}};
		}
		else{
			timeSegs = new int[][]{{getMinuteOrderInDay(am_begin),getMinuteOrderInDay(am_end)},{getMinuteOrderInDay(pmBreakEndTime),getMinuteOrderInDay(pm_end)}};
		}
		// Cumulative interval count at each segment's end. 0930-1200 and 1300-1600 at 5 minutes
		// give 30 and 66.
		segEndModelOrders = new int[timeSegs.length];
		segEndModelOrders[0] = getIntervalOrderInDay(timeSegs[0][0], timeSegs[0][1]);
		for(int i=1;i<segEndModelOrders.length;i++){
			segEndModelOrders[i] = segEndModelOrders[i-1] + getIntervalOrderInDay(timeSegs[i][0], timeSegs[i][1]);
		}
	}
	static public int getMinuteOrderInDay(int timeOfDay){
		// 0930 gives 9*60+30 = 570.
		return timeOfDay/100*60 + timeOfDay%100;
	}
	protected int getSegIndex(int minutesOrderInDay){
		for(int i=0;i<timeSegs.length;i++){
			// A segment excludes its start minute and includes its end minute. A time at or before
			// segment i's start returns -(i+1); a time after every segment returns -length-1.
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
		// Integer division drops a partial interval.
		return (toMinOrderInDay-fromMinOrderInDay)/interval;
	}
	public int getModelOrder(int timeOfDay){
		final int minuteOrderInDay = getMinuteOrderInDay(timeOfDay);
		int segIdx = getSegIndex(minuteOrderInDay);
		// A time in a break or before the open maps to the previous segment's end order, or to 0.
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
			return segEndModelOrders[segIdx-1] + getIntervalOrderInDay(timeSegs[segIdx][0], minuteOrderInDay);
		}
		else{
			//segIdx == 0
			return getIntervalOrderInDay(timeSegs[segIdx][0], minuteOrderInDay);
		}
	}
	
	public int getModelEndOrder(){
		return segEndModelOrders[segEndModelOrders.length-1];
	}
	
	/**
	 * Returns whole hours within the hhmm segments, without duplicates. 0930-1200 and 1300-1600
	 * give 10, 11, 12, 14, 15, 16; a later segment's start hour is added only when the previous
	 * segment ended off the hour.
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
			
			for(int j = (i==0 && startTimeHour*100 == timeSeg[i][0])?startTimeHour:startTimeHour+1 ;j<=endTimeHour;j++){
				if(!times.contains(j))
					times.add(j);
			}
			endTime = timeSeg[i][1];
		}
		return times;
	}
}
