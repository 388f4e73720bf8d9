/*
 * Turns raw intraday chart records into lists of one-entry maps keyed by a grouped minute stamp,
 * and keeps technical indicator values passed to setTI in a nested cache. Callers reach one shared
 * instance through getInstance, and every public method except getField synchronizes on it.
 * formatString reads '#'-separated, pipe-delimited text, and formatList reads comma-separated rows
 * that start with epoch milliseconds. Both use the inherited code and field to pick the minute
 * grouping through GroupingController and ChartDataFormatter, so these must be set before either
 * is called.
 */
package com.talrotia.library.storage.structformatter.chartformatter;

import android.text.TextUtils;

import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartData;
import com.talrotia.library.storage.structformatter.FieldFormatter;
import com.talrotia.library.storage.structformatter.chartformatter.grouping.GroupingController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class M_ChartFormatter extends FieldFormatter implements ChartFormatter {
	/**
	 * Maps an indicator to a target to value arrays merged in by setTI; the outer map is
	 * synchronized, and the inner HashMaps are only touched inside synchronized methods.
	 */
	private Map<String, Map<String,Map<String,Object[]>>> tiMap = Collections.synchronizedMap(new HashMap<String, Map<String,Map<String,Object[]>>>());
	private static M_ChartFormatter chartFormatter = null;

	/**
	 * Creates the instance on first use; synchronization makes concurrent first calls share one
	 * instance.
	 */
	public synchronized static M_ChartFormatter getInstance() {
		if (chartFormatter == null)
			chartFormatter = new M_ChartFormatter();
		return chartFormatter;
	}

    private M_ChartFormatter() {
    }


    /**
     * Joins hour and minute, so "09" and "31" become "0931", and groups them into a minute bucket
     * for the current code's security type and the current field's chart type; callers put a day
     * string in front of the result.
     */
    private synchronized String TimeFormat(String hr, String min) {
    	int SecurityType = GroupingController.getSecurityType(code);
    	int chartType = ChartDataFormatter.GetChartType(field);
        return GroupingController.groupMin(code,SecurityType,chartType,hr+min);
    }

    /**
     * Shared formatter for 12-character stamps; formatList sets its zone to GMT+08:00 before each
     * use.
     */
    private static SimpleDateFormat sfd4Minuter = new SimpleDateFormat("yyyyMMddHHmm");
	/**
	 * Keeps the first 8 characters of a yyyyMMddHHmm stamp and replaces the trailing HHmm with the
	 * grouped minute; any other length gives null, which makes formatList drop the row.
	 */
	private static synchronized String DateFormat4HS(String stockCode , String date, String field){
		String timeSinceOpen = null;
		if (date.length() == 12) {
			String time = date.substring(8);
			int securityType = GroupingController.getSecurityType(stockCode);		 
			int chartType = ChartDataFormatter.GetChartType(field);
			timeSinceOpen = date.substring(0, 8) + GroupingController.groupMin(stockCode,securityType,chartType, time);
		} else {
			timeSinceOpen = null;
		}
		return timeSinceOpen;
	}
    
    @Override
    public synchronized Object formatString(String raw) {
    	// Without today's date no record can be dated, so the whole batch is refused.
    	String today = ChartDataFormatter.getToday(code);
		if (today == null) {
			return null;
		}
		if (raw == null || raw.trim().equals("")) {
        	return null;
        }
        String[] lines = raw.split("#");
        String old_date = "";
        List<HashMap<String, String[]>> list = new ArrayList<HashMap<String,String[]>>();
        String date = "";
        for (int i = 0; i < lines.length; i++) {
            HashMap<String, String[]> map = new HashMap<String, String[]>();
            String line = lines[i];
            // The limit of 6 keeps any further pipes inside the last unit; records with fewer than
            // 6 units are skipped.
            String units[] = line.split("\\|", 6);
            
            if (units.length == 6) {
            	String securityType = (units[2] == null || units[2].equals("")) ? " " : units[2] ;
            	// Keeps only records whose third unit is blank or "U"; an empty unit counts as
            	// blank.
            	if(securityType.equals(" ") || securityType.equals("U")){
            		if (units[4] != null && !units[4].equals("")) {
            			
            			// units[4] must hold hour and minute separated by a colon, such as
            			// "09:31".
            			String timeOfDay[] = units[4].split(":");
            			String dateOfday = TimeFormat(timeOfDay[0], timeOfDay[1]);  
            			String tempDate = today;
            			
            			// times before 06:00 fall on the following day
            			int nHour = -1;
            			if (!TextUtils.isEmpty(timeOfDay[0])) {
            				nHour = StringUtil.parseToInt(timeOfDay[0]);
            				// For "01:15" nHour is 1, so the record moves to the day after today;
            				// "06:00" stays on today.
            				if (nHour >=0 && nHour <6) {
            					tempDate = ChartDataFormatter.getNextDay(tempDate);
            				}
            			}
            			dateOfday = tempDate + dateOfday;
            			if (old_date.equals("")) {
            				old_date = dateOfday;
						}
            			
            			// This is the exact, ungrouped stamp; date keeps the largest one seen so
            			// far, and the first record always sets it because it is compared against
            			// "".
            			String comequeueDatetime = tempDate + timeOfDay[0] + timeOfDay[1];
            			if (comequeueDatetime.compareTo(date) > 0){
            				date = comequeueDatetime;
            			}
            			
            			if (date != null && !"".equals(date) && units != null) {
            				// The time unit is rewritten as grouped stamp, pipe, latest exact
            				// stamp; with today D and 09:31 grouped to G this gives "DG|D0931".
            				units[4] = dateOfday + "|" + date;
                			map.put(dateOfday, units);
            			}

            			if (map != null) {
            				list.add(map);
            			}
            		}
            	}
            }
        }
        // Records keep input order, each in its own one-entry map, so records in the same bucket
        // stay as separate entries.
        return list;
    }

    @Override
    public synchronized ChartData setTI(String indicator, String target, Map<String, Object[]> tis) {
    	Map<String, Map<String, Object[]>> indicatorMap = tiMap.get(indicator);
    	if (indicatorMap == null) {
    		indicatorMap = new HashMap<String, Map<String, Object[]>>();
    		tiMap.put(indicator, indicatorMap);
    	}
    	Map<String, Object[]> targetMap = indicatorMap.get(target);
    	if (targetMap == null) {
    		targetMap = new HashMap<String, Object[]>();
    		indicatorMap.put(target, targetMap);
    	}
    	targetMap.putAll(tis);
    	return null;
    }

	@Override
	public synchronized ChartData setTI(String TIName, String TIPeriod, List<String> raw) {
		return null;
	}

	@Override
	public String getField() {
		return null;
	}
	
	@Override
	public synchronized Object formatList(List<String> raws) {
		if (raws == null)
			return null;
		// ArrayList
		// HashMap(time,value)
        String today = ChartDataFormatter.getToday(code);
        String oldestDate = null;
		List<HashMap<String, String[]>> list = new ArrayList<HashMap<String,String[]>>();
        for (int i=0;i<raws.size();i++) {
            HashMap<String, String[]> map = new HashMap<String, String[]>();
            String[] units = raws.get(i).split(",");
            Date date = new Date(Long.parseLong(units[0]));
            sfd4Minuter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            String formatTime = sfd4Minuter.format(date);
            if (oldestDate == null) {
                oldestDate = formatTime;
            }
    			if (today!= null && formatTime.indexOf(today)==0)
    			formatTime = DateFormat4HS(code, formatTime, field);
    			if (formatTime != null && !"".equals(formatTime) && units != null) {
                    // The stamp replaces the millis in units[0], and the row becomes a one-entry
                    // map in input order.
                    units[0] = formatTime;
                    map.put(formatTime, units);
                    if (map != null) {
                        list.add(map);
                    }
                }
        }
        return list;
    }

	/**
	 * Holds an index price, a futures price and a premium for one chart point; toString prints the
	 * three values separated by tabs.
	 */
	public class FurtureChart5Min {

		Double price4Index ;
		Double price4Future;
		String futureCode;
		Double premium ;
		
		public Double getPrice4Index() {
			return price4Index;
		}
		public void setPrice4Index(Double price4Index) {
			this.price4Index = price4Index;
		}
		public Double getPrice4Future() {
			return price4Future;
		}
		public void setPrice4Future(Double price4Future) {
			this.price4Future = price4Future;
		}
		
		public Double getPremium() {
			return premium;
		}
		public void setPremium(Double premium) {
			this.premium = premium;
		}
		@Override
		public String toString() {
			return "price4Index= "+price4Index+"\tprice4Future= "+price4Future+"\tpremium= "+premium;
		}
		
		
	}
}
