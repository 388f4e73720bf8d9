package com.talrotia.library.utilities;

import java.util.regex.Pattern;

/**
 * 验证的
 */
public class CheckUtil {

    /**
     * 此方法验证所输入的字符串是否为空。
     * @param strInput			输入的字符串。
     * @return boolean			是否为空。
     */
    public static boolean isNullOrEmpty(String strInput)
    {
        // 判空
        if (strInput == null || strInput.trim().equals(""))
            return true;

        return false;
    }

    /**
     * 验证文本框是否为数字
     */
    public static boolean isNumeric(String strInput) {

        // Matches an optional sign followed by any run of digits and dots. For example "-12.5",
        // "1.2.3", "." and "+" all match.
        if (strInput == null || strInput.equals(""))
            return false;

        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(strInput).matches();
    }

    /**
     * 此方法验证所输入的整数值是否有效。(包括(+)(-)数字)
     * @param strInput			输入的字符串。
     * @return boolean			是否为有效整数值的字串。
     */
    public static boolean isInteger(String strInput)
    {
        // Only the empty string is rejected before matching; the pattern requires at least one digit.
        if (strInput == null || strInput.equals(""))
            return false;
        // 解析字串
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(strInput).matches();
    }

    /**
     * 此方法验证所输入的数值是否有效。(包括(+)(-)数字和小数)
     * @param strInput			输入的字符串。
     * @return boolean			是否为有效数值的字串。
     */
    public static boolean isDouble(String strInput)
    {
        if (strInput == null || strInput.equals(""))
            return false;
        // Requires at least one digit and at most one dot.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
        return pattern.matcher(strInput).matches();
    }

    /**
     * 此方法验证所输入的代码是否有效。
     * @param strInput			输入的字符串。
     * @return boolean			是否是有效代码。
     */
    public static boolean validateCode(String strInput)
    {
        if (strInput == null || strInput.trim().equals(""))
            return false;

        // Accepts 1 to 5 digits with no trimming. For example "00700" passes, while "123456" and "
        // 700" fail.
        return strInput.matches("[0-9](\\d){0,4}") ? true : false;
    }

    /**
     * 此方法验证所输入的日期是否有效。
     * @param strInput			输入的字符串。
     * @param acceptEmpty		输入的字符串是否接受空。
     * @return int				返回字串的验证结果。
     * 							0 - 输入的字符串代表一个
     * 								有效的日期。
     * 							1 - 输入的字符串为空。
     * 							-1 - 输入的字符串不代表一个
     * 								有效的日期。
     */
    public static int validateDate(String strInput, boolean acceptEmpty)
    {
        if (strInput == null)
            return -1;
        if (acceptEmpty && strInput.equals(""))
        {
            return 1;
        }
        // Day 1–31 and month 1–12 are matched first, then the day is checked against the month's
        // length. An empty string with acceptEmpty false returns -1.
        strInput = strInput.matches("((0?[1-9]{1})|([1-2]\\d)|(3(0|1)))/((0?[1-9])|(1[0-2]))/(\\d{4})") ? strInput : null;
        if (strInput != null)
        {
            String[] parts = strInput.split("/");
            if (Integer.parseInt(parts[0]) > daysInMonth(Integer.parseInt(parts[1]), Integer.parseInt(parts[2])))
                return -1;
        }
        return strInput != null ? 0 : -1;
    }

    private static int daysInMonth(int month, int year)
    {
        if (month == 2)
            return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
    }

    /**
     * Returns 0 if valid, 1 if empty and accepted, and -1 otherwise. At most three decimals and a
     * leading digit are required: "1.5" passes, while "1.2345" and ".5" fail. With acceptZero
     * true, a zero value returns 1.
     */
    public static int validateDouble(String strInput, boolean acceptEmpty, boolean acceptNegative, boolean acceptZero)
    {

        if (strInput == null)
            return -1;

        if (acceptEmpty && strInput.equals(""))
        {
            return 1;
        }
        if(acceptNegative){
            strInput = strInput.matches("(-)?\\d+(\\.(\\d){1,3})?") ? strInput : null;
        }else{
            strInput = strInput.matches("\\d+(\\.(\\d){1,3})?") ? strInput : null;
        }

        if (strInput != null && acceptZero)
            return Double.parseDouble(strInput) != 0 ? 0 : 1;
        else
            return strInput != null ? 0 : -1;

    }

    /**
     * The 20-character limit includes the sign. A 20-digit string still matches; with
     * acceptZero true, a value beyond the long range returns -1.
     */
    public static int validateLong(String strInput, boolean acceptEmpty, boolean acceptNegative, boolean acceptZero)
    {

        if (strInput == null)
            return -1;

        if (acceptEmpty && strInput.equals(""))
        {
            return 1;
        }

        if(acceptNegative){
            strInput = strInput.matches("(-)?\\d+") && strInput.length()<=20 ? strInput : null;
        }else{
            strInput = strInput.matches("\\d+") && strInput.length()<=20? strInput : null;
        }

        if (strInput != null && acceptZero)
            try {
                return Long.parseLong(strInput) != 0 ? 0 : 1;
            } catch (NumberFormatException e) {
                return -1;
            }
        else
            return strInput != null ? 0 : -1;

    }

    /**
     * acceptZero defaults to false, so zero returns 0, the valid code.
     */
    public static int validateLong(String strInput, boolean acceptEmpty, boolean acceptNegative)
    {
        return validateLong(strInput, acceptEmpty, acceptNegative, false);
    }

    /**
     * acceptZero defaults to false, so zero returns 0, the valid code.
     */
    public static int validateDouble(String strInput, boolean acceptEmpty, boolean acceptNegative)
    {
        return validateDouble(strInput, acceptEmpty, acceptNegative, false);
    }

}
