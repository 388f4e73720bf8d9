/*
 * Static helpers that turn text into numbers with a fallback value, pad or label stock codes,
 * round numbers through BigDecimal, scale large amounts into K/M/B, 亿/万 or byte units, split one
 * CSV line into fields, and format dates and full-width text. No method keeps per-call state; the
 * class holds only constants and three DecimalFormat instances handed out by getSpecifiedFormater.
 * Many public methods delegate: the change and percent formatters end in formatRoundNumber,
 * formatStockNominal combines parseDouble with formatRoundNumber, and buildCsvArray drives
 * processingCSV and processingWord, each of which finishes through processClose. The unit
 * formatters handle a negative value by formatting its magnitude recursively and prefixing "-".
 */
package com.talrotia.library.android.util;

import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.external.utils.SettingHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class StringUtil {
    // =========================format=====================================
    private static final float yi = 100000 * 1000;// 1亿
    private static final float wan = 10000;// 1万
    private static final float BILLION = 1000 * 1000 * 1000;// 10亿
    private static final float MILLION = 1000 * 1000;// 100万
    private static final float THOUSAND = 1000;// 1000
    /**
     * Byte units are powers of 1024, used only by formatToTrafficUnit.
     */
    private static final float KB = (float) 1024.0;
    private static final float MB = (float) (1024.0 * 1024);
    private static final float GB = (float) (1024.0 * 1024 * 1024);
    /**
     * Shared formatters returned by getSpecifiedFormater; "###0.0" always prints one fractional
     * digit, so 3 becomes "3.0".
     */
    private static final DecimalFormat decimal1Formatter = new DecimalFormat("###0.0");
    private static final DecimalFormat decimal2Formatter = new DecimalFormat("###0.00");
    private static final DecimalFormat decimal3Formatter = new DecimalFormat("##0.000");

    /**
     * 空验证
     * 
     * @param str
     * @return boolean
     *
     */
    public static boolean isEmpty(String str) {
        // TextUtils.isEmpty covers null and zero length, so trim below never runs on null; the
        // literal "null" in any case and whitespace-only text also count as empty, e.g. "NULL" and
        // "   " both give true.
        if (TextUtils.isEmpty(str)) return true;
        return "null".equalsIgnoreCase(str) || "".equals(str.trim());
    }

    /**
     * String →Long
     * 异常返回-1
     * 
     * @param s
     * @return Long
     *
     */
    public static long parseToLong(String s) {
        // Any failure, including null input, prints the stack trace and yields -1, so an input of
        // "-1" cannot be told apart from a failure.
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * String →Long
     * 
     * @param s
     * @param exceptionNum   异常返回自定义数字
     * @return
     */
    public static long parseToLong(String s,long exceptionNum) {
    	
    	// Same parse with a caller-chosen fallback, e.g. parseToLong("12a", 0) returns 0.
    	try {
            return Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exceptionNum;
    }

    /**
     * String →int
     * 异常返回-1
     * 
     * @param s
     * @return int
     *
     */
    public static int parseToInt(String s) {
        // Integer.parseInt rejects fractions and values beyond int range, so "3.5" and
        // "3000000000" both return -1, while "+7" returns 7.
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * 
     * @param s
     * @param exceptionNum 异常返回自定义数字
     * @return
     */
    public static int parseToInt(String s,int exceptionNum) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exceptionNum;
    }
    
    /**
     * String →double
     * 异常返回-1
     * 
     * @param s
     * @return double
     *
     */
    public static double parseDouble(String s) {
        // Double.parseDouble ignores surrounding whitespace and accepts exponent forms such as
        // "1e3"; null input throws and is caught, giving -1.0.
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1.0D;
    }
    
    /**
     * String →double
     * @param s
     * @param exceptionNum 异常返回自定义数字
     * @return
     */
    public static double parseDouble(String s,double exceptionNum) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exceptionNum;
    }

    /**
     * String →float
     * 异常返回-1
     * 
     * @param s
     * @return float
     *
     */
    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1.0F;
    }

    /**
     * String →float
     * @param s
     * @param exceptionNum 异常返回自定义数字
     * @return
     */
    public static double parseFloat(String s,float exceptionNum) {
        // The float result is widened to the double return type, so "0.1" comes back as the
        // float's nearest value, 0.10000000149011612, not 0.1.
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exceptionNum;
    }
    /**
     * 数字代码前补零至指定长度
     * 
     * @param pCode
     * @param pTotal
     * @return String
     *
     */
    public static String formatCode(String pCode, int pTotal) {
        // A lone "-" is treated as no code at all.
        if (pCode == null || pCode.equals("") || pCode.equals("-")) return "";
        try{
        	// Only text that parses as an int is padded; anything else, including values past int
        	// range such as "12345678901", is returned unchanged.
        	Integer.valueOf(pCode);
        }catch (NumberFormatException e) {
        	return pCode;
        }
        String zeroStr = "";
        int len = pCode.length();
        // The loop prepends one zero per missing character; e.g. formatCode("700", 5) gives
        // "00700", and when pTotal is not larger than the length nothing is added.
        if (len == 0) zeroStr = "";
        else
            for (int i = 0; i < pTotal - len; i++)
                zeroStr = "0" + zeroStr;
        return zeroStr + pCode;
    }


    public static  String formatAShareAndHkCode(String pCode, int pTotal){
    	if(TextUtils.isEmpty(pCode)){
    		return "";
    	}
    	// A dot splits a market prefix from the code: "SH" and "SZ" become text fetched through
    	// CommonUtils.getString, any other prefix becomes empty, and the part after the dot is
    	// kept unpadded, so "HK.00700" gives " 00700".
    	int i=pCode.indexOf(".");
    	if(i>=0){
    		String group=pCode.substring(0,i);
    		String codeStr = "";
	    	if(group.equals("SH")){
	    		codeStr=CommonUtils.getString(R.string.com_talrotia_sh_short);
	    	}else if(group.equals("SZ")){
	    		codeStr=CommonUtils.getString(R.string.com_talrotia_sz_short);
	    	}
    		return codeStr+" "+pCode.substring(i+1);
    	}
    	// Without a dot the whole value is treated as a plain numeric code and zero padded.
    	return formatCode(pCode, pTotal);
    }
    
    /**
     * 四舍五入 Number所有类型均可
     * 
     * @param s
     *            被处理值
     * @param precision
     *            精度
     * @return String
     */
    public static String formatRoundNumber(Object s, int precision) {
        return formatRoundNumber(s, precision, BigDecimal.ROUND_HALF_UP, false);
    }

    public static String formatRoundNumber(Object s, int precision, boolean isShowSymbol) {
        return formatRoundNumber(s, precision, BigDecimal.ROUND_HALF_UP, isShowSymbol);
    }
    
    public static String formatRoundNumber(Object s, int precision, int method, boolean isShowSymbol) {
        try {
            String str = "";
            // Null, "" and the placeholders "--" and "--.000" give an empty result; other
            // non-numeric text makes the BigDecimal constructor throw and also ends as "".
            // Rounding works on the toString form, so 2.345 at precision 2 with HALF_UP gives
            // "2.35" rather than following the binary double.
            if (null != s && !s.equals("") && !s.equals("--.000") && !s.equals("--")) {
                str = new BigDecimal(s.toString()).setScale(precision, method).toString();
            }
            // The "+" is added only for strictly positive results; "0.00" stays unsigned and
            // negatives keep their own "-".
            if (isShowSymbol && !str.equals("") && Double.parseDouble(str) > 0) {
                str = "+" + str;
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化股票手数 NO. OF MINIMUM LOT, 如果超过999手，只取2位小数
     * 
     * @param stkNominal
     * @param precision格式化精度
     * @return
     */
    public static String formatStockNominal(Object stkNominal, int precision) {
        String reStr = "";
        if (null != stkNominal) {
            reStr = stkNominal.toString();
        } else return reStr;
        // parseDouble returns -1 on failure, so unparseable text, and also a real value of -1, is
        // returned as given without rounding.
        double d = parseDouble(reStr);
        if (d == -1) return reStr;
        
        // The two-place cap applies only when three places are requested: 1234.5678 gives
        // "1234.57" while 12.3456 gives "12.346".
        if (precision == 3 && d > 999.999)
            reStr = StringUtil.formatRoundNumber(reStr, 2);
        else reStr = StringUtil.formatRoundNumber(reStr, precision);
        return reStr;
    }
    
    /**
     * 两数相除并四舍五入的格式化方法
     * @param formulaPrice 被除数
     * @param price
     * @param precision
     * @return
     */
    public static String formatLogoutIndexOfAOI(String formulaPrice,String price, int precision){
    	String result = "";
    	try {
			// Dividing at the given scale with HALF_UP, ("10", "3", 2) gives "3.33"; a zero
			// divisor, null or non-numeric text throws and leaves the result empty.
			result = new BigDecimal(formulaPrice).divide(new BigDecimal(price), precision, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
    }
    
    /**
     * 比较两个股票手数的大小
     * 
     * @param isGreater
     * @param o1
     * @param o2
     * @return
     */
    public static boolean compareStockNominal(boolean isGreater, String o1, String o2) {
        try {
            boolean result;
            // Both sides are parsed as doubles; equal values give false in either direction, and
            // any parse failure also gives false, so false does not imply the opposite order.
            if (isGreater) result = Double.parseDouble(o1) > Double.parseDouble(o2);
            else result = Double.parseDouble(o1) < Double.parseDouble(o2);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 解析csv文件
     * 
     * @param csv
     * @return
     */
    public static String[] buildCsvArray(String csv) {
        // Fields are read left to right; each helper returns the index just past the comma and any
        // spaces after it, so index always points at the start of the next field. Null input
        // throws at length().
        List<String> result = new ArrayList<String>();

        // 取得长度
        int length = csv.length();
        int index = 0;
        boolean hasQuote = false;
        while (index < length) {
            char appendTxt = csv.charAt(index);
            // A quote is recognized only as the first character of a field, after processClose has
            // skipped leading spaces.
            if (length > 0 && '"' == appendTxt) {
                index++;
                hasQuote = true;
            }
            // An opening quote that is the last character leaves index at length, so no field is
            // produced for it.
            if (index < length) {
                if (hasQuote) {
                    index = processingCSV(result, csv, index);
                    hasQuote = false;
                } else {
                    index = processingWord(result, csv, index);
                }
            }
        }

        // The helpers consume a comma without adding the empty field that follows it, so a
        // trailing comma adds one here: "a,b," gives ["a", "b", ""], while "a,,b" gives ["a", "",
        // "b"].
        if (length > 0 && ',' == csv.charAt(length - 1)) result.add("");
        return result.toArray(new String[] {});
    }

    /**
     * CSV解析处理
     * 
     * @param result
     * @param txt
     * @param i
     * @return
     */
    public static int processingCSV(List<String> result, String txt, int i) {
        // Called with i just past the opening quote; copies characters until a quote directly
        // followed by a comma, which both get skipped.
        StringBuffer textResult = new StringBuffer("");

        int length = txt.length();
        if (i + 1 < length) {

            char temp = txt.charAt(i);
            char delimiters = txt.charAt(i + 1);
            while (temp != '"' || delimiters != ',') {

                // A doubled quote is an escaped quote: the first is skipped and the second
                // appended, so "x""y" inside quotes yields x"y.
                if (temp == '"' && delimiters == '"') i++;
                textResult.append(temp);
                i++;

                temp = txt.charAt(i);
                if (i + 1 < length) {
                    delimiters = txt.charAt(i + 1);
                } else {
                    // At the end of the line the loop stops before appending the current
                    // character, which drops the closing quote: the line "ab" in quotes gives the
                    // field ab.
                    break;
                }
            }
            result.add(textResult.toString());
            // Skips the closing quote and comma; the index may pass the end, which processClose
            // and the caller's loop both tolerate.
            i = i + 2;
            return processClose(txt, i);
        } else {
            // With only one character after the opening quote an empty field is added and i is
            // returned unchanged, so that character is then read as a plain field.
            result.add(textResult.toString());
            return i;
        }
    }

    private static int processingWord(List<String> result, String txt, int i) {
        int length = txt.length();
        StringBuffer textResult = new StringBuffer("");

        if (!(i < length)) {
            result.add(textResult.toString());
            return i;
        }
        char temp = txt.charAt(i);
        // Copies up to the next comma or the end; spaces before a comma are kept, so "a ,  b"
        // gives ["a ", "b"].
        while (i < length && !(temp == ',')) {
            textResult.append(temp);
            i++;
            if (i < length) temp = txt.charAt(i);
        }
        result.add(textResult.toString());
        // Steps over the comma, or just past the end when none was found.
        i++;
        return processClose(txt, i);
    }

    private static int processClose(String txt, int i) {
        if (i >= txt.length()) return i;
        char temp = txt.charAt(i);
        // Only the space character is skipped, not tabs; the returned index can equal the length.
        while (' ' == temp) {
            i++;
            if (i >= txt.length()) break;
            temp = txt.charAt(i);
        }
        return i;
    }

    /**
     * format金额 (K='千'；M='百万'；B='十亿')
     * 
     * @param sourcePrice
     *            待处理的金额
     * @param decimal
     *            保留的小数点位数
     * @param params
     *            传入是否显示‘＋’
     * @return 格式化的字符串
     */
    public static String formatToKBM(Number sourcePrice, int decimal, boolean... params) {
        // Bands are chosen from the largest down: at least 1e9 gives B, 1e6 gives M, 1000 gives K,
        // otherwise the plain value. For example 1234567 with two decimals becomes 1.234567,
        // formatted "1.23M".
        if (sourcePrice == null) return "";
        Double RMB_Billion = Math.pow(10, 9);
        Double RMB_Million = Math.pow(10, 6);
        Double RMB_Thousand = (double) 1000;
        Double tradeValue;
        String tempValue = "";
        try {
            tradeValue = Double.valueOf(sourcePrice.toString());
        } catch (Exception e) {
            return "";
        }
        // The pattern is "0." plus one zero per decimal; the decimal == 0 branches bypass it and
        // round with BigDecimal instead.
        String formContent = "0.";
        for (int i = 0; i < decimal; i++) {
            formContent += "0";
        }
        DecimalFormat df = new DecimalFormat(formContent);
        Double tempD = Double.valueOf(0.0);
        if (tradeValue > 0) {
            if (tradeValue >= RMB_Billion) {
                tempD = tradeValue / RMB_Billion;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    // new BigDecimal(double) takes the exact binary value before rounding, so
                    // 2.5e9 becomes 2.5 and prints "3B".
                    tempValue = new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP) + "B";
                } else {
                    tempValue = df.format(tempD) + "B";
                }
            } else if (tradeValue >= RMB_Million) {
                tempD = tradeValue / RMB_Million;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    tempValue = new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP) + "M";
                } else {
                    tempValue = df.format(tempD) + "M";
                }
            } else if (tradeValue >= RMB_Thousand) {
                tempD = tradeValue / RMB_Thousand;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    tempValue = new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP) + "K";
                } else {
                    tempValue = df.format(tempD) + "K";
                }
            } else {
                // Exact halves round up here, unlike DecimalFormat's HALF_EVEN default. The K, M
                // and B bands are not adjusted.
                tempD = tradeValue;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    tempValue += new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP);
                } else {
                    tempValue += df.format(BigDecimal.valueOf(tempD).setScale(decimal, BigDecimal.ROUND_HALF_UP));
                }
            }
            // The sign flag is read from the first vararg only and applies only to positive
            // values.
            if (params.length > 0 && params[0]) {
                tempValue = "+" + tempValue;
            }
            return tempValue;
        } else if (tradeValue < 0) {
            // The magnitude is formatted without passing the flag on, so a negative value never
            // carries a "+".
            return "-" + formatToKBM(-(tradeValue), decimal);
        }
        // Zero, and NaN, which is neither above nor below zero, both reach this line and give "0".
        return "0";
    }

    public static String formatToKBM(String tradeValue, int decimal, boolean... params) {
        if (tradeValue == null) return "";
        // Grouping commas are removed first, so "1,234,567" parses as 1234567.
        if (tradeValue.contains(",")) {
            tradeValue = tradeValue.replace(",", "");
        }
        // This overload has no K band: everything under 1e6 is shown in full, e.g. "123456" with
        // two decimals gives "123456.00".
        Double RMB_Billion = Math.pow(10, 9);
        Double RMB_Million = Math.pow(10, 6);
        Double tradeValueD;
        String tempValue = "";
        try {
            tradeValueD = Double.valueOf(tradeValue);
        } catch (Exception e) {
            return "";
        }
        String formContent = "0.";
        for (int i = 0; i < decimal; i++) {
            formContent += "0";
        }
        DecimalFormat df = new DecimalFormat(formContent);
        Double tempD = Double.valueOf(0.0);
        if (tradeValueD > 0) {
            if (tradeValueD >= RMB_Billion) {
                tempD = tradeValueD / RMB_Billion;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    tempValue = new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP) + "B";
                } else {
                    tempValue = df.format(tempD) + "B";
                }
            } else if (tradeValueD >= RMB_Million) {
                tempD = tradeValueD / RMB_Million;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    tempValue = new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP) + "M";
                } else {
                    tempValue = df.format(tempD) + "M";
                }
            } else {
                // Exact halves round up here, unlike DecimalFormat's HALF_EVEN default: at two
                // places, 0.125 shows "0.13" instead of "0.12". Only this lowest band does so.
                tempD = tradeValueD;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    tempValue += new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP);
                } else {
                    tempValue += df.format(BigDecimal.valueOf(tempD).setScale(decimal, BigDecimal.ROUND_HALF_UP));
                }
            }

            if (params.length > 0 && params[0]) {
                tempValue = "+" + tempValue;
            }
            return tempValue;
        } else if (tradeValueD < 0) {
            // The negated value is passed back as text, so this overload formats it again. The
            // "+" flag is never passed on, so negatives get no sign other than "-".
            return "-" + formatToKBM(String.valueOf(-tradeValueD), decimal);
        }
        // Zero and NaN give "0.00" here, unlike the "0" of the Number overload.
        return "0.00";
    }

    /**
     * format金额为亿或B单位
     * 
     * @param sourcePrice
     *            待处理的金额
     * @param decimal
     *            保留的小数点位数
     * @return 格式化的字符串
     */
    public static String formatToE(Number sourcePrice, int decimal) {
        // The unit depends on the language setting: when SettingHelper.checkLan reports ENG the
        // value is divided by 1e9 and suffixed "B", otherwise divided by 1e8 and suffixed with
        // resource text.
        if (SettingHelper.checkLan(SettingHelper.ENG)) return formatToB(sourcePrice, decimal);
        else return formatToYi(sourcePrice, decimal);
    }

    private static String formatToYi(Number sourcePrice, int decimal) {
        if (sourcePrice == null || sourcePrice.toString().equals("")) return "";
        // Every positive value is divided regardless of size, so 5e6 with two decimals gives 0.05
        // followed by the unit text.
        Double unit = Math.pow(10, 8);
        Double tradeValue;
        String tempValue = "";
        try {
            tradeValue = Double.valueOf(sourcePrice.toString());
        } catch (Exception e) {
            return "";
        }
        String formContent = "0.";
        for (int i = 0; i < decimal; i++) {
            formContent += "0";
        }
        DecimalFormat df = new DecimalFormat(formContent);
        Double tempD = Double.valueOf(0.0);
        if (tradeValue > 0) {
            tempD = tradeValue / unit;
            if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                tempValue = new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP) + CommonUtils.getString(R.string.com_talrotia_measurement_billion);
            } else {
                tempValue = df.format(tempD) + CommonUtils.getString(R.string.com_talrotia_measurement_billion);
            }
            return tempValue;
        } else if (tradeValue < 0) {
            return "-" + formatToYi(-(tradeValue), decimal);
        }
        return "0";
    }

    private static String formatToB(Number sourcePrice, int decimal) {
        if (sourcePrice == null) return "";
        Double unit = Math.pow(10, 9);
        Double tradeValue;
        String tempValue = "";
        try {
            tradeValue = Double.valueOf(sourcePrice.toString());
        } catch (Exception e) {
            return "";
        }
        String formContent = "0.";
        for (int i = 0; i < decimal; i++) {
            formContent += "0";
        }
        DecimalFormat df = new DecimalFormat(formContent);
        Double tempD = Double.valueOf(0.0);
        if (tradeValue > 0) {
            // Same scheme as formatToYi with a 1e9 divisor and a fixed "B" suffix.
            tempD = tradeValue / unit;
            if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                tempValue = new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP) + "B";
            } else {
                tempValue = df.format(tempD) + "B";
            }
            return tempValue;
        } else if (tradeValue < 0) {
            return "-" + formatToB(-(tradeValue), decimal);
        }
        return "0";
    }

    /**
     * format数值为汉语单位显示
     * 
     * @param sourcePrice
     *            待处理的金额
     * @param decimal
     *            保留的小数点位数
     * @return 格式化的字符串
     */
    public static String formatToChineseUnit(Number sourcePrice, int decimal) {
        if (sourcePrice == null || sourcePrice.toString().equals("")) return "";
        // Thresholds are 1e8 and 1e4, each paired with its own resource suffix; e.g. 123456 with
        // one decimal becomes 12.3456 and prints "12.3" plus the ten-thousand text.
        Double RMB_Billion = 100000 * 1000.0;
        Double RMB_Myriad = 10000.0;
        Double tradeValue;
        String tempValue = "";
        try {
            tradeValue = Double.valueOf(sourcePrice.toString());
        } catch (Exception e) {
            return "";
        }
        String formContent = "0.";
        for (int i = 0; i < decimal; i++) {
            formContent += "0";
        }
        DecimalFormat df = new DecimalFormat(formContent);
        Double tempD = Double.valueOf(0.0);
        if (tradeValue > 0) {
            if (tradeValue >= RMB_Billion) {
                tempD = tradeValue / RMB_Billion;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    tempValue = new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP) + CommonUtils.getString(R.string.com_talrotia_measurement_billion);
                } else {
                    tempValue = df.format(tempD) + CommonUtils.getString(R.string.com_talrotia_measurement_billion);
                }
            } else if (tradeValue >= RMB_Myriad) {
                tempD = tradeValue / RMB_Myriad;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    tempValue = new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP) + CommonUtils.getString(R.string.com_talrotia_measurement_tenthousand);
                } else {
                    tempValue = df.format(tempD) + CommonUtils.getString(R.string.com_talrotia_measurement_tenthousand);
                }
            } else {
                tempD = tradeValue;
                if (decimal == 0) {// 如果小数点位数为零, 四舍五入
                    tempValue += new BigDecimal(tempD).setScale(0, BigDecimal.ROUND_HALF_UP);
                } else {
                    // Below 1e4 the DecimalFormat default HALF_EVEN rounding applies, not the
                    // HALF_UP used by formatToKBM's lowest band.
                    tempValue += df.format(tempD);
                }
            }
            return tempValue;
        } else if (tradeValue < 0) {
            return "-" + formatToChineseUnit(-(tradeValue), decimal);
        }
        return "0";
    }

    /**
     * 格式化大数字
     * 
     * @param l
     * @param a
     *            是否取某个下限 如果为true,则取acc，否则为 1000000
     * @param decimalsize
     *            多少位小数点
     * @param acc
     *            下限
     * @return
     */
    public static String bigNumVolumeFormatEx4Double(Double l, int decimalsize, boolean a, int acc) {
        if (l == null || l.toString().equals("") || l.toString() == null) return "";
        DecimalFormat df = null;
        String out = "";
        if (l != null) {
            // Zero short-circuits to "0"; negatives recurse on the magnitude further down.
            if (l == 0) {
                out = "0";
            } else if (l > 0) {
                // The scaling threshold is 1e6 unless a is true, in which case acc is used; values
                // below it go to formatRoundNumber unscaled.
                int value = 1000000;
                if (a) {
                    value = acc;
                }
                if (l >= value) {
                    // 达到下限时按K/M/B格式化
                    switch (decimalsize) {
                        case 2:
                            df = new DecimalFormat(("####0.00"));
                            break;
                        case 3:
                            df = new DecimalFormat(("####0.000"));
                            break;
                        default:
                            df = new DecimalFormat(("####0.000"));
                            break;
                    }
                    // The value is truncated to a long; the B and M bands add half a thousandth of
                    // their unit before integer division, keeping three rounded fractional digits.
                    // For example 2345678 becomes (2345678 + 500) / 1000 = 2346, then 2.346,
                    // printed "2.346M" at three decimals.
                    Long lVal = l.longValue();
                    if (lVal >= 1000000 * 1000l) {
                        double val = ((lVal + 500000l) / 1000000l) / 1000.0;
                        out = df.format(val);
                        out += "B";
                    } else if (lVal >= 1000000) {
                        double val = ((lVal + 500l) / 1000l) / 1000.0;
                        out = df.format(val);
                        out += "M";
                    } else if (lVal >= 1000) {
                        // The K band only applies when acc is below 1e6, and it does no
                        // pre-rounding: 4567.8 becomes 4567, then "4.567K".
                        double val = lVal / 1000.0;
                        out = df.format(val);
                        out += "K";
                    } else {
                        // Reached only when acc is below 1000 and the value lies between acc and
                        // 1000.
                        out = formatRoundNumber(l, decimalsize);
                    }
                } else return formatRoundNumber(l, decimalsize);
            } else {
                out = "-" + bigNumVolumeFormatEx4Double(-l, decimalsize, a, acc);
            }
            return out;
        }
        return "";
    }

    /**
     * 以逗号分隔格式化大数字
     * 
     * @param l
     * @return
     */
    public static String bigNumFormatByComma(Long l) {
        if (l != null) {
            String out;
            if (l >= 0) {
                // Groups digits in threes with no fraction, e.g. 1234567 gives "1,234,567";
                // negatives format their magnitude and prefix "-".
                DecimalFormat df = new DecimalFormat("###,###");
                out = df.format(l);
            } else out = "-" + bigNumFormatByComma(-l);
            return out;
        }
        return "";
    }

    // 判断字符串是否是数字
    public static boolean isNumeric(String str) {
        if (str == null || str.equals("")) return false;
        // Accepts an optional sign followed by digits with an optional dot and fraction, or a dot
        // with digits: "12.", ".5" and "-3" match, while "1e3", " 1" and a bare "+" do not. The
        // pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
        return pattern.matcher(str).matches();
    }

    /**
     * 将带K/M/B后缀的字符串转换为数值
     * 
     * @param a
     * @return
     */
    public static Double formatKMBToDouble(String a) {
        // Only uppercase K, M or B suffixes are recognized, after commas are removed: "1,500K"
        // gives 1500000.0 and "1.5M" gives 1500000.0.
        if (null == a) return null;
        a = a.replaceAll(",", "");
        if (a.equals("")) return null;
        Double d = null;
        if (a.endsWith("K")) {
            // A failed parse yields -1 before the multiplier is applied, so "xK" gives -1000.0.
            d = StringUtil.parseDouble(a.substring(0, a.length() - 1));
            d = d * 1000;
        } else if (a.endsWith("M")) {
            d = StringUtil.parseDouble(a.substring(0, a.length() - 1));
            d = d * 1000000;
        } else if (a.endsWith("B")) {
            d = StringUtil.parseDouble(a.substring(0, a.length() - 1));
            d = d * 1000000000;
        } else d = StringUtil.parseDouble(a);
        return d;
    }

    public static String formatToTrafficUnit(Object val) {
        DecimalFormat df = getSpecifiedFormater(1);
        // The value goes through its string form with no catch, so null or non-numeric input
        // throws NumberFormatException.
        Double doublevalue = Double.valueOf("" + val);
        if (doublevalue < 0) return "0.0B";
        else if (doublevalue >= GB) {
            return df.format(doublevalue / GB) + "G";
        } else if (doublevalue >= MB) {
            return df.format(doublevalue / MB) + "M";
        } else if (doublevalue >= KB) {
            return df.format(doublevalue / KB) + "K";
        } else {
            return df.format(doublevalue) + "B";
        }
    }

    private static DecimalFormat getSpecifiedFormater(int decimalflow) {
        // Only 1, 2 and 3 have a formatter; any other count returns null.
        if (decimalflow == 1) {
            return decimal1Formatter;
        } else if (decimalflow == 2) {
            return decimal2Formatter;
        } else if (decimalflow == 3) {
            return decimal3Formatter;
        }
        return null;
    }

    /**
     * 转换MillS为日期格式
     * 
     * @param millis
     * @return
     */
    public static String formatMillisToDate(long millis) {
        // Non-positive times give "". The output zone is fixed at GMT+08:00 regardless of the
        // device zone, so 86400000 prints "02/01/1970 08:00".
        if (millis <= 0) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(millis);
        return sdf.format(ca.getTime());

    }

    /**
     * 半角转全角
     * 
     * @param input
     *            String.
     * @return 全角字符串.
     */
    public static String ToSBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ASCII space maps to U+3000, and printable ASCII from '!' to '~' is shifted by
            // 65248 into the fullwidth forms block, so 'A' (U+0041) becomes U+FF21; other
            // characters are left as they are. Null input throws.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }

    public static String formatWhenNull(String data) {
        // Null becomes ""; any other value, including whitespace, is returned as given.
        if (data != null && !data.equals("")) return data;
        else return "";
    }

    public static String formateChg(Object chg, int accuracy, boolean isShowSymbol) {
        // No brackets and no percent sign, only the rounded value with an optional "+".
        return formatChgOrChgPer(chg, accuracy, isShowSymbol, false, false);
    }

    public static String formatChgPer(Object chgper, int accuracy, boolean isShowSymbol) {
        // This short form always adds brackets around the percentage.
        return formatChgPer(chgper, accuracy, isShowSymbol, true);
    }

    /**
     * 格式化百分比
     * 
     * @param data
     * @param accuracy 小数位
     * @param isShowSymbol
     * @param isShowBrackets
     * @return
     */
    public static String formatChgPer(Object data, int accuracy, boolean isShowSymbol, boolean isShowBrackets) {
        return formatChgOrChgPer(data, accuracy, isShowSymbol, isShowBrackets, true);
    }

    public static String formatChgOrChgPer(Object data, int accuracy, boolean isShowSymbol, boolean isShowBrackets, boolean isChgPer) {
    	// formatRoundNumber returns "" for null, placeholders and failures, which is checked first
    	// so no "%" or brackets wrap an empty value; e.g. (1.234, 2, true, true, true) gives
    	// "(+1.23%)".
    	String chg = StringUtil.formatRoundNumber(data, accuracy, isShowSymbol);
        if ("".equals(chg)) {
            return "";
        } else if (isChgPer) {
        	chg += "%";
        }
        return isShowBrackets ? "(" + chg + ")" : chg;
    }
}
