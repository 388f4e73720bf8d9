/*
 * Holds the chart library's shared string keys, file and folder names, style and theme names,
 * chart-type and interval codes, and default indicator settings as static fields. Loading the
 * class also sets the JVM default time zone to Asia/Shanghai. Reading a compile-time constant
 * String does not initialize the class, so that change only happens once a non-constant member is
 * used, such as timeZone, an Integer result code or an AddedTI field.
 */
package com.talrotia.library.chart.util;

import java.util.TimeZone;

public class AppConstants {

	public final static String Chart_Normal_Renderer = "Chart.Ti.Sub.Normal";
	public final static String Chart_Color_Theme = "Chart.Use.Theme.Color";

	public static final String Chart_Series_Key = "EtChartSeries";

	public static final String Chart_PARAMETER_SPLITE = "|";

	public static final String Chart_Setup_Folder_Name = "chart_styles";
	public static final String Chart_Setup_File_Type = ".idat";

	public static final String Chart_Setup_Default_File_Style1 = "Style 1";
	public static final String Chart_Setup_Default_File_Style2 = "Style 2";
	public static final String Chart_Setup_Default_File_Style3 = "Style 3";

	public static final String Chart_Color_Style_Standard = "THEME_STANDARD";
	public static final String Chart_Color_Style_Dark = "THEME_DARK";
	public static final String Chart_Color_Style_Soft = "THEME_SOFT";

	public static final String Chart_App_Default_Style_Path = "chart_app.properties";
	public static final String Chart_Default_Style_Key = "CHART_STYLE_NAME";
	/**
	 * Aliases the first default style name, so the default style file is "Style 1"; changing
	 * Chart_Setup_Default_File_Style1 changes this too.
	 */
	public static final String Chart_Default_Style_File = Chart_Setup_Default_File_Style1;

	public static final String Additional_ToolBar_Folder_Name = "chart_addition_toolbar_draw";
	public static final String Additional_ToolBar_File_Type = ".txt";

	public static final TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
	static {
		// Changes the default zone for the whole JVM, not only chart code, so every
		// TimeZone.getDefault() call and default-zoned formatter in the process uses it once this
		// class is initialized.
		TimeZone.setDefault(timeZone);

	}

	public static final String ChartType_HttpChart = "HttpChart";
	public static final String ChartType_PremiumData = "PremiumData";
	public static final String ChartType_WarrantData = "WarrantData";
	public static final String ChartType_TI = "TI";

	// Tick , 1 3 5 15 30 60 min , Daily , Weekly ,Monthly

	public static final String ChartInterval_Flag = "I";

	/**
	 * Single-letter interval type flags, separate from the "I" prefix used by the interval codes
	 * below.
	 */
	public static final String ChartInterval_OtherTypeFlag = "O";
	public static final String ChartInterval_TickTypeFlag = "T";
	public static final String ChartInterval_MinuteTypeFlag = "M";
	public static final String ChartInterval_DailyTypeFlag = "D";

	/**
	 * Each code is the "I" flag plus a number. Minute intervals use their minute count (I1 to
	 * I60); daily, weekly and monthly use I100, I101 and I102; the index variants use I103 to
	 * I105; and future uses I1001. Compare these as whole strings, not as parsed minutes.
	 */
	public static final String ChartInterval_15munite = ChartInterval_Flag + "15";
	public static final String ChartInterval_60munite = ChartInterval_Flag + "60";
	public static final String ChartInterval_30munite = ChartInterval_Flag + "30";
	public static final String ChartInterval_5munite = ChartInterval_Flag + "5";
	public static final String ChartInterval_3munite = ChartInterval_Flag + "3";
	public static final String ChartInterval_1munite = ChartInterval_Flag + "1";
	public static final String ChartInterval_Monthly = ChartInterval_Flag + "102";
	public static final String ChartInterval_Weekly = ChartInterval_Flag + "101";
	public static final String ChartInterval_Daily = ChartInterval_Flag + "100";
	public static final String ChartInterval_Future = ChartInterval_Flag + "1001";
	public static final String ChartInterval_Index_Daily = ChartInterval_Flag + "103";
	public static final String ChartInterval_Index_Weekly = ChartInterval_Flag + "104";
	public static final String ChartInterval_Index_Monthly = ChartInterval_Flag + "105";

	/**
	 * Evaluates to 30000 at compile time.
	 */
	public static final int Chart_Scatter_ShowTime = 30 * 1000;

	public static final String Chart_Default_Stock_Code = "HSIS.HSI";
	public static final String Res_Path = "resource/chart/";
	public static final String Chart_Tis_Order_List = "ChartSetupSystemDefault.xml";
	/**
	 * The three split signs are regular-expression character classes, so String.split matches a
	 * literal plus, minus or hash with them without escaping.
	 */
	public static final String INDEX_FUTURE_SPLIT_SIGN_PLUS = "[+]";
	public static final String INDEX_FUTURE_SPLIT_SIGN_LINE = "[-]";
	public static final String INDEX_FUTURE_SPLIT_SIGN = "[#]";
	public static final String MAIN_TI_LIST = "MAIN_TI";
	public static final String ADDITION_TI_LIST = "ADDITION_TI";
	public static final String ALL_TI_LIST = "ALL_TI";
	public static final String CHART_TYPE_LIST = "CHART_TYPE_LIST";
	public static final String KLineName = "main";
	public static final String VolumeName = "vol";

	public static final String Chart_TiExcludeSeries = "VAvg";

	public static final String APP_Version = "v12.02.29.01";
	public static final String INDEX_HSI = "HSI";
	/**
	 * These result codes are boxed Integers rather than int constants, so they are not
	 * compile-time constants, and reading them triggers class initialization, including the time
	 * zone change.
	 */
	public static final Integer OK_OPERATION = 0;
	public static final Integer CANCEL_OPERATION = 1;
	public static final Integer DO_NOTHTING = -1;

	/**
	 * The AddedTI defaults are neither final nor constant, so any code can reassign them at run
	 * time and every later reader sees the change. Each holds an indicator name followed by its
	 * parameters, joined with underscores.
	 */
	public static String AddedTI_RSI = "Rsi_14_true_5";
	public static String AddedTI_PB = "PB_20_2.0";
	public static String AddedTI_MACD = "Macd_12_26_9";
	public static String AddedTI_William = "Will_14_5_true";
	public static String AddedTI_ROC = "Roc_10";
	public static String AddedTI_MOM = "Mom_10";
	public static String AddedTI_STC = "Stc_18_5_0_18_5";

	public static String AddedTI_VOL = "Vol_14_true_5";

	/**
	 * Date patterns in SimpleDateFormat letters: 8 digits for a day, or 12 digits with hour and
	 * minute.
	 */
	public static final String DATETIME_YYYYMMDD = "yyyyMMdd";

	public static final String DATETIME_YYYYMMDDHHMM = "yyyyMMddHHmm";
	public static final String Chart_Export_File_Gif = "gif";

}
