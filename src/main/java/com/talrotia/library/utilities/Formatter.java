/*
 * Static helpers that turn numbers and numeric strings into short display text: zero-padded codes,
 * fixed-scale decimals, and abbreviated counts with K, M, B or H suffixes. The String overloads
 * screen their input with isNumeric or catch NumberFormatException, return an empty string on bad
 * input, and otherwise hand the parsed long to the long overload. formatLongWithBMK builds its
 * text through formatDecimal and only asks for scales 0 to 3, so it never hits formatDecimal's
 * null result for unsupported scales. No state is kept between calls.
 */
package com.talrotia.library.utilities;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Formatter
{
    /**
     * Left-pads by prepending addStr once per missing character, so "7" with "0" and len 3 gives
     * "007". Input already at len or longer comes back unchanged, and a multi-character addStr
     * overshoots len.
     */
    public static String getFixedLenStr(final String input, final String addStr, final int len) {
        if (input == null) {
            return "";
        } else {
            String s = input;
            int length = input.length();
            for(int i = length; i<len; i++){
                s = addStr+s;
            }
            return s;
        }
    }

    /**
     * Null and Long.MIN_VALUE give "". Negative values fall through to the plain branch, so
     * -1234567 prints as "-1234567".
     */
    public static String formatLongWithBMK(final Long l)
    {
        String formatString = "";
        if (l != null && l != Long.MIN_VALUE)
        {
            if (l > 999999999)
            {
                // 1234567890 / 1e9 = 1.23456789, which gives "1.235B".
                formatString = formatDecimal((double) l / 1000000000, 3) + "B";
            }
            else if (l > 999999)
            {
                double MValue = (double) l / 1000000;
                formatString = formatDecimal(MValue, 3);
                // shorten to at most 4 characters by dropping decimals
                if (formatString.length() > 4)
                {
                    // 12345678 gives "12.346" (6 chars), then "12.35" (5), then "12.3M". 123456789
                    // ends at "123.5M" because there is no step below one decimal.
                    formatString = formatDecimal(MValue, 2);
                    if (formatString.length() > 4)
                    {
                        formatString = formatDecimal(MValue, 1);
                    }
                }
                formatString += "M";
            }
            else if (l > 9999)
            {
                // Scale 0 rounds with Math.round, so 12345 gives 12.345 and then "12K".
                formatString = formatDecimal((double) l / 1000, 0) + "K";
            }
            else
            {
                formatString = formatDecimal((double) l, 0);
            }
        }
        return formatString;
    }

    /**
     * Only null and NaN give "". An infinite value is passed on and comes back null.
     */
    public static String formatDecimal(final Double value, final int scale)
    {
        if (value != null && !value.isNaN())
        {
            return formatDecimal(value.doubleValue(), scale);
        }

        return "";
    }


    /**
     * Returns null for NaN, infinity, a negative scale, or any scale other than 0 to 4 and 8.
     */
    public static String formatDecimal(final double value, final int scale)
    {
        if (Double.isNaN(value) || Double.isInfinite(value) || scale < 0)
        {
            return null;
        }
        if (scale == 0)
        {
            // Math.round rounds half up, so 2.5 gives "3". The patterns below use DecimalFormat's
            // default half-even rounding and the default locale's decimal separator.
            return String.valueOf(Math.round(value));
        }

        String decimal = null;
        switch (scale)
        {
            case 1:
                // "###0.0" style patterns have no grouping, always print at least one integer
                // digit and exactly scale decimals, so 0.5 at scale 2 gives "0.50".
                decimal = "###0.0";
                break;
            case 2:
                decimal = "###0.00";
                break;
            case 3:
                decimal = "###0.000";
                break;
            case 4:
                decimal = "###0.0000";
                break;
            case 8:
                decimal = "###0.00000000";
                break;
        }
        DecimalFormat formatter = null;
        if (decimal != null)
        {
            formatter = new java.text.DecimalFormat(decimal);
        }
        else
        {
            return null;
        }
        return formatter.format(value);
    }

    public static String formatLong(final Long value)
    {
        if (value == null)
        {
            return "";
        }

        return value.toString();
    }

    /**
     * Zero-pads to four characters, so "7" gives "0007". Longer codes are unchanged, and value
     * must not be null.
     */
    public static String formatBrokerCode(final String value)
    {
        String temp = value;
        if (temp.length() < 4)
        {
            for (int i = 0, s = 4 - temp.length(); i < s; i++)
            {
                temp = "0" + temp;
            }
        }
        return temp;
    }

    /**
     * Same padding to five characters: "42" gives "00042".
     */
    public static String format5DigitCode(final String value) {
        String temp = value;
        if (temp.length() < 5) {
            for (int i = 0, s = 5 - temp.length(); i < s; i++) {
                temp = "0" + temp;
            }
        }
        return temp;
    }

    /**
     * Blank, non-numeric, or too large for a long all give "". The trim call needs a non-null
     * argument.
     */
    public static String getNumberOfShareDisplay(String _value){
        String retStr = "";
        if("".equals(_value.trim())){
            return retStr;
        }
        if(!isNumeric(_value)){
            return retStr;
        }
        try{
            long val = Long.parseLong(_value);
            retStr = getNumberOfShareDisplay(val);
        }catch(NumberFormatException e){
        }
        return retStr;
    }

    /**
     * Each tier keeps one extra digit and rounds it half up. The bounds stop at x.95 of the next
     * unit, so a value such as 9,960,000 is routed to the whole-M tier as " 10M" instead of
     * "10.0M". Zero and negative values give "".
     */
    public static String getNumberOfShareDisplay(long _val){
        String retStr = "";
        long val = 0;
        long tmp = 0;
        long quotient = 0;
        long remainder = 0;
        //10B
        if(_val > 9949999999d){
            tmp = (long)(_val/1000000000L);
            quotient = (long)(_val/100000000L)-(tmp*10);
            if(quotient >= 5){
                tmp = tmp+1;
            }
            retStr = String.format("%1dB", tmp);
        }else if(_val > 999499999){
            val = _val;
            tmp = (long)(val/100000000L);
            quotient = (long)(val/10000000L)-(tmp*10);
            if(quotient >= 5){
                tmp = tmp+1L;
            }
            quotient = tmp/10;
            remainder = tmp%10;
            retStr = String.format("%1d.%01dB", quotient, remainder);
        }else if(_val > 9949999){
            tmp = (long)(_val/1000000L);
            quotient = (long)(_val/100000L)-(tmp*10);
            if(quotient >= 5){
                tmp = tmp+1L;
            }
            // "%3d" right-aligns to width 3: 12345678 gives " 12M".
            retStr = String.format("%3dM", tmp);
        }else if(_val > 999499){
            val = _val;
            tmp = (long)(val/100000L);
            quotient = (long)(val/10000L)-(tmp*10);
            if(quotient >= 5){
                tmp = tmp+1L;
            }
            quotient = tmp/10;
            remainder = tmp%10;
            // 1250000: tmp 12, next digit 5, so tmp 13 and the output is "1.3M".
            retStr = String.format("%1d.%01dM", quotient, remainder);
        }else if(_val > 9999){
            tmp = (long)(_val/1000L);
            quotient = (long)(_val/100L)-(tmp*10);
            if(quotient >= 5){
                tmp = tmp+1L;
            }
            retStr = String.format("%1dK", tmp);
        }
        else if(_val > 0){
            // The cast is lossless here because _val is at most 9999.
            short shortVal = (short)_val;
            retStr = String.format("%1d", shortVal);
        }
        return retStr;
    }

    /**
     * Long.parseLong throws NumberFormatException for null, so null and unparsable text give "".
     */
    public static String formatLongWithBMK(final String str)
    {
        String longStr = "";
        try
        {
            longStr = formatLongWithBMK(Long.parseLong(str));
        }
        catch (NumberFormatException e)

        {
        }
        return longStr;
    }
    /**
     * Accepts only an optional leading minus followed by digits: no plus sign, spaces or decimal
     * point.
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[-]?[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    public static String getNumberOfOrderDisplay(String str){
        String longStr = "";
        if("".equals(str.trim())){
            return longStr;
        }
        if(!isNumeric(str)){
            return longStr;
        }
        try{
            longStr = getNumberOfOrderDisplay(Long.parseLong(str));
        }catch(NumberFormatException e){
        }
        return longStr;
    }

    /**
     * Under 1000 prints padded to width 3. Up to 9949 rounds to hundreds with "H": 1250 has
     * remainder 50, so "13H". Up to 99499 rounds to thousands with "K". Zero and negative values
     * give "".
     */
    public static String getNumberOfOrderDisplay(long val){
        String retStr = "";
        long remainder = 0;
        if(val > 0){
            if(val <= 999){
                retStr = String.format("%3d",val);
            }else if(val <= 9949){
                remainder = val%100;
                if(remainder > 49){
                    retStr = String.format("%2dH", val/100+1);
                }else{
                    retStr = String.format("%2dH", val/100);
                }
            }else if(val <= 99499){
                remainder = val%1000;
                if(remainder > 499){
                    retStr = String.format("%2dK", val/1000+1);
                }else{
                    retStr = String.format("%2dK", val/1000);
                }
            }else{
                // Every count from 99500 up shares this one fixed label.
                retStr = ">9K";
            }
        }
        return retStr;
    }
}
