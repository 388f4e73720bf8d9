/*
 * Null-tolerant conversions between boxed numbers, primitives, strings and objects, mapping null
 * to 0, null or "".
 */
package com.talrotia.library.utilities;

public class ConvertUtil {


    /**
     * string转换double
     */
    public static double stringToDouble(String strInput) {

        // Text that fails to parse prints a stack trace and gives 0.0, so callers cannot tell
        // "abc" from "0".
        if (strInput == null || strInput.trim().equals(""))
            return 0;

        double dblOut = 0.0;
        try {
            dblOut = Double.parseDouble(strInput);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dblOut;
    }

    public static int toint(Integer value) {

        if (value == null)
            return 0;

        return value;
    }

    public static Integer toInt(Double value) {

        if (value == null)
            return null;

        // Truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. NaN becomes 0.
        return (int) (double) value;
    }

    public static long tolong(Long value) {

        if (value == null)
            return 0;

        return value;
    }

    public static Long toLong(Double value) {

        if (value == null)
            return null;

        return (long)(double)value;
    }

    public static double todouble(Double value) {

        if (value == null)
            return 0;

        return value;
    }

    public static double todouble(Object obj) {

        if (obj == null)
            return 0;

        // Parses the object's text, so a non-numeric value throws NumberFormatException.
        return Double.valueOf(obj.toString());
    }

    public static String toString(Object obj) {
        if (obj != null)
            return obj.toString();

        return  "";
    }


}
