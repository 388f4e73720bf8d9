/*
 * Static helpers that round doubles to two decimals, pad or strip leading zeros on numeric codes,
 * and check or reorder dates written as DD/MM/YYYY. Date checking goes through checkDatePattern,
 * which tests the layout by regex and then the calendar through isLegality and isLeapYear.
 * getIntDate and formatToYYYYMMDD only slice fixed positions and check nothing.
 */
package com.talrotia.library.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberFormatter{

	/**
	 * Locale.ROOT fixes the decimal point as '.', which format depends on when it parses the text
	 * back with Double.parseDouble.
	 */
	static DecimalFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
	
	static DecimalFormat longFormatter = new DecimalFormat("00000");
	


	/**
	 * Exactly 0 and exactly 1 pass through. Any other value that rounds to "0.00" becomes 0.01 and
	 * one that rounds to "1.00" becomes 0.99, so 0.004 gives 0.01 and 0.996 gives 0.99. All other
	 * values are rounded to two decimals.
	 */
	public static double format(double res){
		double ret = 0;
		if (res !=0){
			if (res == 1){
				ret = 1;
			}else{
				String f = formatter.format(res);
				if(f.equals("0.00")){
					ret = 0.01;
				}else if(f.equals("1.00")){
					ret = 0.99;
				}else{
					ret = Double.parseDouble(f);
				}
			}
		}
		return ret;
	}

	public static String formatLonger(String s){
		if(s==null || s.trim().equals("")){return "";}
		// Pads to at least five digits: "42" gives "00042". Text that is not a long throws
		// NumberFormatException.
		return longFormatter.format(Long.parseLong(s));
	}

	public static String formatShorter(String s) {
		String ss = s;
		// Runs at most s.length() times, enough to strip every leading zero: "00042" gives "42"
		// and "000" gives "".
		for (int i = 0; i < s.length(); i++) {
			if (ss.startsWith("0")) {
				ss = ss.substring(1);
			}
		}
		return ss;
	}

	public static void main(String[] args) {
		BufferedReader buf = new BufferedReader(new InputStreamReader(System.in));

		try {
			String keyboardInput = buf.readLine();
			// Reads and discards lines until "end" or end of input.
			while(keyboardInput != null && !keyboardInput.equals("end")) {
	 		keyboardInput = buf.readLine();
	 		}
		} catch (IOException e) {
	
			e.printStackTrace();
		}

	}

	/**
	 * This method is be used to check the date form is matching DD/MM/YYYY
	 *
	 */
	private static boolean checkDatePattern (String data) {
		String REGEX = "\\d{2}/\\d{2}/\\d{4}";
		Pattern p = Pattern.compile(REGEX);
		Matcher m = p.matcher(data);
		if (m.matches()) {
			// The arguments are year (position 6 onward), month (3 to 5) and day (0 to 2).
			if(isLegality(Integer.parseInt(data.substring(6)),Integer.parseInt(data.substring(3,5)),Integer.parseInt(data.substring(0,2)))){
				return true;
			} else {
				return false;
			}  
		} else {
			return false;
		}
	}
	
	public static int  getIntDate(String data) {
		// Builds YYYYMMDD as an int, so dates compare in calendar order. The input must already be
		// in DD/MM/YYYY layout.
		return  (Integer.parseInt(data.substring(6)))*10000 +
				(Integer.parseInt(data.substring(3,5)))*100 + 
				Integer.parseInt(data.substring(0,2));
	}
	
	private static boolean isLegality(int inputyear,int inputmonth,  
	        int inputday)  
	{  
	    boolean validity = false;  
	        boolean leap=isLeapYear(inputyear);
	        // The loop always runs once; each break leaves validity false.
	        while(true){  
	            if(inputmonth>12||inputmonth<1||inputday<1){  
	                break;
	            }  
	            if(inputmonth==2){  
	                if(leap==true){  
	                    if(inputday>29){  
	                        break;
	                    }  
	                }  
	                else{  
	                    if(inputday>28){  
	                        break;
	                    }  
	                }  
	            }  
	            else{  
	                // months after July restart the 31/30 alternation
	                if(inputmonth>7){  
	                    // August to December become 1 to 5, so odd months in both halves of the
	                    // year allow 31 days and even months allow 30.
	                    inputmonth-=7;  
	                }  
	                if(inputmonth%2==0){  
	                    if(inputday>30){  
	                        break;
	                    }  
	                }  
	                else{  
	                    if(inputday>31){  
	                        break;
	                    }  
	                }  
	            }  
	            
	            validity=true;  
	            break;
	        }  
	        
	    return validity;  
	}  
	private static boolean isLeapYear(int inputyear)  
	{  
	    boolean leapyear=false;  
					                
	    // A year divisible by 100 is a leap year only if it is also divisible by 400.
	    if(inputyear%400==0){  
	        leapyear=true;  
	    }  
	    else if(inputyear%100==0){  
	    	leapyear=false;                 
	    }   
	    else if(inputyear%4==0){  
	    	leapyear=true;  
	    }  
	        
	    return leapyear; 
	}
	public static String formatToYYYYMMDD(String data) {
    	final String day = data.substring(0,2);
    	final String month = data.substring(3,5);
    	final String year = data.substring(6);
    	// Concatenates the digit runs without validating them.
    	return (year + month + day);
	}

}
