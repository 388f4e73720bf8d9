/*
 * Collects String constants that serve as field keys, mostly decimal numbers held as text, with a
 * few alphanumeric ones such as "PL", "I5" and "OrderRatioAH". The class has only static final
 * fields and no methods, so nothing is shared at run time and no call order applies. Each
 * initializer is a compile-time constant, so javac copies the value into every class that reads
 * it. Changing a value here takes effect in those classes only once they are recompiled as well.
 */
package com.talrotia.library.android.util;

import android.support.annotation.Keep;

/**
 * Every value in this class is distinct. The declaration order does not follow numeric order ("78"
 * comes after "203"), so a new key has to be checked against the whole list, not just its
 * neighbours, to keep the values distinct.
 */
public final class F {

    public static final String CODE = "1";
    @Keep
    public static final String NAME_TC = "2";
    @Keep
    public static final String NAME_SC = "3";
    @Keep
    public static final String NAME_EN = "4";
    public static final String SMA_10 = "5";
    public static final String SMA_20 = "6";
    public static final String SMA_50 = "7";
    public static final String SMA_250 = "8";
    public static final String MTH_HIGH = "9";
    public static final String MTH_LOW = "10";
    public static final String WK_HIGH_52 = "11";
    public static final String WK_LOW_52 = "12";
    public static final String MARKET_CAP = "18";
    public static final String EX_PRICE = "20";
    public static final String EXPIRY_DAY = "21";
    public static final String E_R = "22";
    public static final String CALL_PRICE = "28";
    @Keep
    public static final String NOMINAL = "34";
    @Keep
    public static final String CHG_PER = "36";
    public static final String TURNOVER = "37";
    public static final String VOLUME = "38";
    public static final String NO_TRANS = "39";
    @Keep
    public static final String CHG = "40";
    public static final String HIGH = "41";
    public static final String LOW = "42";
    public static final String PERATIO = "43";
    public static final String ESP = "44";
    public static final String CLOSE = "49";
    @Keep
    public static final String ASK = "52";
    @Keep
    public static final String BID = "53";
    public static final String OPEN = "54";
    public static final String YIELD = "55";
    public static final String EST_YIELD = "56";
    public static final String EST_PERATIO = "57";
    public static final String VOLUME_RATIO = "59";
    public static final String IV = "64";
    public static final String DELTA = "66";
    public static final String GEARING_R_PER = "67";
    public static final String GEARING_R = "68";
    public static final String LAST_TRADE_DATE = "70";
    public static final String MONEYNESS = "200";
    @Keep
    public static final String STOCKSPREADTYPE = "201";
    public static final String TO_CALL = "202";
    public static final String TO_CALL_PRE = "203";
    public static final String SHORT_SELL = "78";
    public static final String PREMIUM = "79";
    public static final String AVAILABLE_TR_DAYS = "80";
    /**
     * PL is the only key whose value equals its own name. Like "I5" and "OrderRatioAH" it is not
     * numeric, so Integer.parseInt would throw NumberFormatException on it.
     */
    public static final String PL = "PL";
    public static final String TRANS_QUEUE = "82";
    public static final String BROKERQUEUE = "83";
    @Keep
    public static final String BOARD_LOT = "84";
    @Keep
    public static final String CURRENCY = "85";
    public static final String SPREAD = "86";
    public static final String BIDASKFORCEBAR = "87";
    public static final String BUYSELLTURNOVERRATIOBAR = "88";
    public static final String UPDOWN_BAR = "92";
    /**
     * W_52_HIGH and W_52_LOW ("95", "96") are different keys from WK_HIGH_52 and WK_LOW_52 ("11",
     * "12") and from WHI_STOCK_52 and WLO_STOCK_52 ("411", "412"). Swapping one of these similar
     * names for another changes which key is used.
     */
    public static final String W_52_HIGH = "95";
    public static final String W_52_LOW = "96";
    public static final String ADR_CLOSE = "90";
    public static final String ADR_CHG_PER = "91";
    public static final String ADUI = "160";
    public static final String IS_CALLED = "234";
    public static final String SORT_TURNOVER = "235";
    public static final String SIX_MONTH_CHG = "238";
    public static final String ONE_YEAR_CHG = "239";
    public static final String NOL = "126";
    public static final String ADR_PREM = "107";
    public static final String NBV = "209";
    public static final String CURRENCY_FINSTMT = "210";
    public static final String H_EVENT = "223";
    public static final String SHORT_SELL_DATE = "227";
    public static final String EXCHANGE_RATE = "106";
    public static final String NAV = "289";
    public static final String SZ_CONNECT = "437";
    public static final String SZ_PROFESSOR = "438";	
    public static final String DPS = "436";
    
    public static final String BID_ASK_QTY = "119";
    public static final String FUTURE_QUEUE = "120";
    public static final String PRV_VOL = "123";
    public static final String GOL = "125";
    
    public static final String BIDASKFORCEBARNORMAL = "158";

    public static final String O_QTY = "75";
    public static final String O_QTY_PRE = "76";

    public static final String CAS_REFPRICE = "424";
    public static final String CAS_UP_LIMIT = "425";
    public static final String CAS_DOWN_LIMIT = "426";
    public static final String CAS_DIRECTION = "427";
    public static final String CAS_BALANCEQTY = "428";
    public static final String CAS_STATUS = "435";


    public static final String LIMIT_UP = "325";
    public static final String LIMIT_DOWN = "326";
    public static final String LIMIT_TAG = "327";

    public static final String CODE_TYPE = "319";
    public static final String TURNOVER_RATE = "324S1";
    public static final String THREE_MONTH_CHG = "323";
    
    public static final String INDUSTRY_AVG_CHG = "153";
    /**
     * SPCL_LAST_TRANS is TRANS_QUEUE's "82" with "S1" appended, the same pattern as
     * TURNOVER_RATE's "324S1". They are still separate strings, so equals on "82" never matches
     * "82S1".
     */
    public static final String SPCL_LAST_TRANS = "82S1";
    public static final String SPCL_5M_CHART = "I5";
    /**
     * "I5A" is "I5" with a trailing "A", so a startsWith test for SPCL_5M_CHART also matches
     * SPCL_5M_CHART_ASHARE.
     */
    public static final String SPCL_5M_CHART_ASHARE = "I5A";
    public static final String SPCL_ORDER = "OrderRatioAH";
    public static final String INDUSTRY_UP_STOCK = "901";
    public static final String INDUSTRY_DOWN_STOCK = "902";
    
    public static final String ONE_MONTH_CHG = "237";
    public static final String BIDASK_HK = "241";
    public static final String A_EVENT = "315";
    public static final String BIDASK_ASHARE = "318";

    public static final String MARKET_STATE = "292";
    public static final String SUSPEND = "286";
    public static final String ETF_PREM = "421";

    public static final String BLOCK_BUYSELL_BAR = "400";
    public static final String BROCK_TURNOVER = "401";
    public static final String BROCK_VOLUME = "402";
    public static final String FUTURE_PREM = "409";
    public static final String LIMIT_UP_STOCK = "413";
    public static final String LIMIT_DOWN_STOCK = "414";
    public static final String WHI_STOCK_52 = "411";
    public static final String WLO_STOCK_52 = "412";
    public static final String RSI_9 = "417";
    public static final String RSI_14 = "418";
    public static final String SHORT_SELL_RATIO = "419";
    public static final String SHORT_SELL_SMA5 = "420";
    public static final String VCM_TRIGGER = "422";
}
