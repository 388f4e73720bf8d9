/*
 * Keeps an in-memory map from stock code to a RecentSearchStruct and merges each new report of a
 * code into the stored entry field by field. Null, "", "-" and "--" count as missing values: they
 * never overwrite stored data. A code seen for the first time is stored only if its board lot and
 * currency are present. The display name is rebuilt from the three language names on every add,
 * using the current language setting. getRecentStock reads entries back by code.
 */
package com.talrotia.library.external.struct;

import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.HashMap;

public class RecentSearchStocks {

    public RecentSearchStocks() {
    }

    /**
     * Holds one struct per code. Later adds for the same code update that instance in place rather
     * than replacing it.
     */
    private HashMap<String, RecentSearchStruct> mRecentStocks=new HashMap<String,RecentSearchStruct>();
    public void add2Map(String code, String name_tc, String name_sc, String name_eng, String boardLot,
                        String currency, String spreadType, String quoteType) {
        //同時滿足 code,boardLot,currency 才加入此set
        if(isIllegal(code)){
            return;
        }
        if (null == mRecentStocks) {
            mRecentStocks = new HashMap<>();
        }
        RecentSearchStruct temp = null;
        //如果lst contain code,set temp為原始
        if (mRecentStocks.containsKey(code)) {
            temp = mRecentStocks.get(code);
        }
        //沒有原始temp
        else {
            //如果BL,currency,有其中一項為illegal
            if(isIllegal(boardLot)||isIllegal(currency)||null!=spreadType&&isIllegal(spreadType))
                return;
            temp = new RecentSearchStruct();
        }

        //參數有正常value就取代，否則取temp原始
        temp.code = code;
        temp.name_tc = isIllegal(name_tc) ? temp.name_tc : name_tc;
        temp.name_sc = isIllegal(name_sc) ? temp.name_sc : name_sc;
        temp.name_eng = isIllegal(name_eng) ? temp.name_eng : name_eng;
        // The name is computed after the three names are merged, so a missing new name falls back
        // to the stored one. For example, with the TC setting, name_tc "-" and a stored TC name,
        // the stored TC name is used.
        temp.name = processCodeName(temp.name_tc, temp.name_sc, temp.name_eng);
        temp.boardLot = isIllegal(boardLot) ? temp.boardLot : boardLot;
        temp.currency = isIllegal(currency) ? temp.currency : currency;
        // Here a null spreadType keeps the stored value, and on a new entry it stays at the
        // struct's default.
        temp.spreadType = isIllegal(spreadType) ? temp.spreadType : spreadType;
        temp.quoteType = isIllegal(quoteType)?temp.quoteType:quoteType;
        LogUtil.d("rss_code_","1) "+temp.printLog());

        //加進record structure
        mRecentStocks.put(code, temp);
    }

    /**
     * Returns null for a null or empty code, and for a code that was never added.
     */
    public RecentSearchStruct getRecentStock(String code){
        if(null==code||code.equals(""))
            return null;
        if(mRecentStocks.containsKey(code))
            return mRecentStocks.get(code);
        else
            return null;
    }


    private boolean isIllegal(String param) {
        return null == param||param.equals("")|| param.equals("-") || param.equals("--");
    }

    /**
     * With the SC setting the order is the simplified name, then English. With TC it is the
     * traditional name, then English. Otherwise only English is used. The result is never null: it
     * is "" when no usable name exists. Each argument is cast to String, so any other type throws
     * ClassCastException.
     */
    public static String processCodeName(Object tcName, Object scName, Object engName) {
        String tRet = null;
        String sRet = null;
        String etRet = null;
        tRet = checkName((String) tcName);
        sRet = checkName((String) scName);
        etRet = checkName((String) engName);

        if (null != sRet || null != etRet||null!=tRet) {
            if (SettingHelper.checkLan(SettingHelper.SC)) {
                return (null!=sRet)?sRet:(null!=etRet)?etRet:"";
            } else if(SettingHelper.checkLan(SettingHelper.TC)) {
                return (null!=tRet)?tRet:(null!=etRet)?etRet:"";
            } else {
                return (null!=etRet)?etRet:"";
            }
        }
        return "";
    }

    /**
     * Same placeholder set as isIllegal, but it returns null for placeholders so callers can chain
     * fallbacks.
     */
    private static String checkName(String str){
        if(null==str){
            return null;
        }
        else if(str.equals("")||str.equals("-")||str.equals("--")){
            return null;
        }
        return str;
    }
}
