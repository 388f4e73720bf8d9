/*
 * Lists the action names reported with Google Analytics events as string constants, with no logic,
 * state or call order. Several values end in an underscore, which leaves a separator in place for
 * any text concatenated after them.
 */
package com.talrotia.library.android.util;

import android.support.annotation.Keep;

/**
 * Google analytics events in application.
 */
public class GAEvent {

    public static final String homeClick = "Home_click";
    /**
     * The value contains a space, "FullChart_Chg code", where the neighbouring values use
     * underscores only.
     */
    public static final String fullChartChg = "FullChart_Chg code";
    public static final String quoteChangeCode = "FN_Quote_ChgCode";
    public static final String quotedualChangeCode = "DualQuote_ChgCode";
    public static final String quoteQuoteClickUnderlying = "Quote_Quote_ClickUnderlying";
    public static final String quoteQuoteClickDividend = "Quote_Quote_ClickDividend";
    public static final String quoteQuoteClickReminder = "Quote_Quote_ClickReminder";
    public static final String quoteQuoteClickAddTo = "Quote_Quote_ClickAddTo";
    public static final String dividendChgCode = "Calender_Dividend_ChgCode";

    public static final String welcome = "Welcome_";
    public static final String searchOption = "Search_Option_";
    public static final String floatingButton = "FloatingSearchIcon";
    @Keep
    public static final String backButton = "Back_button";
    public static final String backDevice = "Back_device";

    public static final String tradeClick = "Trade_Click";

    public static final String actionBarShare = "ActionBar_share";
    public static final String actionBarBookmark = "ActionBar_bookmark";
    public static final String clickToQuote = "ClickTo_Quote";
    public static final String shareTo = "ShareTo_";
    public static final String portfolioClickEdit = "Portfolio_ClickEdit";
    /**
     * There is one constant per widget size named in its suffix (2x1, 4x1, 4x2, 4x3). None is
     * built from a number, so a new size needs its own constant.
     */
    public static final String widget_refresh_2x1 = "Widget_Refresh_2x1";
    public static final String widget_refresh_4x1 = "Widget_Refresh_4x1";
    public static final String widget_refresh_4x2 = "Widget_Refresh_4x2";
    public static final String widget_refresh_4x3 = "Widget_Refresh_4x3";
    public static final String shortcut = "Shortcut_";
    @Keep
    public static final String exitOK = "Exit_OK";
    @Keep
    public static final String exitCancel = "Exit_Cancel";
    public static final String settingBackground = "Settings_Background_";
    public static final String settingUpDownColor = "Settings_UpDownColor_";
    public static final String settingLan = "Settings_Language_";
    public static final String settingPushIPO = "Settings_Push_IPO_";
    public static final String settingPushMarket = "Settings_Push_Market_";
    public static final String settingPushNews = "Settings_Push_News_";
    public static final String googleService = "GoogleService_";
    @Keep
    public static final String loginOK = "Login_OK";
    @Keep
    public static final String loginRememberMe = "Login_Remember_me";
    @Keep
    public static final String loginAutologin = "Login_Autologin";
    /**
     * The value begins "LimitAlarm_" although the field name says priceAlert; GAScreen's price
     * alert screens use "AF_LimitAlarm_".
     */
    public static final String priceAlertAddRecord = "LimitAlarm_Add_Record";
    public static final String miniChartClick = "Mini_chart_click";
    public static final String forexChart = "Forex_Chart";
}
