/*
 * Static helpers that copy quote values from a string-keyed map into a PorDataStruct as
 * display-ready strings, plus one helper that reorders industry codes. setReturnCodeData fills the
 * common quote fields, and the HK, ETF, warrant, CBBC and short-sell variants each fill a few
 * extra fields on the same struct. Each setter runs only when its key is present in the map, so
 * absent keys leave earlier values untouched. For most keys a present but null value becomes an
 * empty string.
 */
package com.talrotia.library.mq.market;

import android.text.TextUtils;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * util for store constant value or some static method
 *
 */
public class MarketUtil {

    static Map<String, Integer> forexMap = new HashMap<String, Integer>();

    static String[] extraGlobalIndex = {"GLOBAL.FTSE","GLOBAL.KLSE","GLOBAL.STI"};
    public static int viewMode = 0;
    //fill data according to return code
    public static void setReturnCodeData(String umq_qid, PorDataStruct por, Map<String,Object> objectMap) {
        // The code is set even when the map holds none of the keys below.
        por.setCode(umq_qid);
        // All three values are passed together when any one is present, so a missing key reaches
        // processCodeName as null.
        if (objectMap.containsKey("2") || objectMap.containsKey("3") || objectMap.containsKey("4"))
            por.setName(CommonUtils.processCodeName(objectMap.get("2"),objectMap.get("3"),objectMap.get("4")));
        if (objectMap.containsKey("9"))//mth_high
            por.setMthHigh(objectMap.get("9") == null?"":StringUtil.formatRoundNumber(objectMap.get("9"),3));
        if (objectMap.containsKey("10"))//mth_low
            por.setMthLow(objectMap.get("10") == null?"":StringUtil.formatRoundNumber(objectMap.get("10"),3));
        if (objectMap.containsKey("11"))//52wk_high
            por.setWkHigh52(objectMap.get("11") == null?"":StringUtil.formatRoundNumber(objectMap.get("11"),3));
        if (objectMap.containsKey("12"))//52wk_low
            por.setWkLow52(objectMap.get("12") == null?"":StringUtil.formatRoundNumber(objectMap.get("12"),3));
        // Unlike most fields, previous close and nominal have no null check and always go through
        // formatStockNominal.
        if (objectMap.containsKey("49"))//prev_close
            por.setPrvClose(StringUtil.formatStockNominal(objectMap.get("49"),3));
        if (objectMap.containsKey("34"))
        por.setNominal(StringUtil.formatStockNominal(objectMap.get("34"),3));
        if (objectMap.containsKey("41"))//high
            por.setHigh(objectMap.get("41") == null?"":StringUtil.formatRoundNumber(objectMap.get("41"),3));
        if (objectMap.containsKey("42"))
            por.setLow(objectMap.get("42") == null?"":StringUtil.formatRoundNumber(objectMap.get("42"),3));
        if (objectMap.containsKey("40"))
            por.setChg(objectMap.get("40") == null?"":StringUtil.formatRoundNumber(objectMap.get("40"),3,true));
        // The percentage is wrapped in brackets: if formatRoundNumber returns "1.25", the field
        // becomes "(1.25%)".
        if (objectMap.containsKey("36"))
            por.setChgPercent(objectMap.get("36") == null?"":"(" + StringUtil.formatRoundNumber(objectMap.get("36"),2,true) + "%)");
        // Turnover and volume values must be Long or null, or the cast throws ClassCastException.
        if (objectMap.containsKey("37"))
            por.setTurnover(objectMap.get("37") == null?"":StringUtil.formatToKBM((Long)objectMap.get("37"),2));
        if (objectMap.containsKey("38"))
            por.setVolume(objectMap.get("38") == null?"":StringUtil.formatToKBM((Long)objectMap.get("38"),2));
        // Suspend and event values are stored as their string form through concatenation.
        if (objectMap.containsKey("286"))
            por.setSuspend(objectMap.get("286") == null?"":""+objectMap.get("286"));
        if (objectMap.containsKey("223"))
            por.setEvent(objectMap.get("223") == null?"":""+objectMap.get("223"));
        if (objectMap.containsKey("422")) {
            // A null struct leaves the indicator unchanged.
            VcmTriggeStruct struct = (VcmTriggeStruct) objectMap.get("422");
            if (struct != null) {
                // The afternoon flag is read first, and the morning flag is read only when it is
                // false, so the result is the OR of the two.
                boolean isAft = struct.getAfternoonIndicator().isIndicator();
                boolean isVcm;
                if (isAft)
                    isVcm = true;
                else
                    isVcm = struct.getMoringIndicator().isIndicator();
                por.setVcmIndicator(isVcm ? true : false);
            }
        }

    }

    /**
     * Key "43" must hold a Double for the cast in formatToKBM, and key "55" feeds the yield.
     */
    public static void setReturnCodeDataHK(String umq_qid, PorDataStruct por, Map<String,Object> objectMap) {
        if (objectMap.containsKey("43"))
            por.setPeRatio(objectMap.get("43") == null?"":StringUtil.formatToKBM((Double)objectMap.get("43"),2));
        if (objectMap.containsKey("55")){
            String	inff = StringUtil.formatRoundNumber(objectMap.get("55"),2,false);
            // "%" is added only to non-empty text, so an empty result stays "" and never becomes a
            // bare "%".
            por.setYield(!TextUtils.isEmpty(inff)?inff+"%":inff);
        }
    }
    public static void setReturnCodeDataETF(String umq_qid, PorDataStruct por, Map<String,Object> objectMap) {
        if (objectMap.containsKey("55")){
            String	inff = StringUtil.formatRoundNumber(objectMap.get("55"),2,false);
            por.setYield(!TextUtils.isEmpty(inff)?inff+"%":inff);
        }
        // P/E here comes from key "289", with no null check.
        if (objectMap.containsKey("289"))
            por.setPeRatio(StringUtil.formatRoundNumber(objectMap.get("289"),3,false));
    }

    public static void setReturnCodeDataWarrant(String umq_qid, PorDataStruct por, Map<String,Object> objectMap) {
        if (objectMap.containsKey("20"))
            por.setIep(objectMap.get("20") == null?"":StringUtil.formatRoundNumber((Double)objectMap.get("20"),3));
        if (objectMap.containsKey("64")){
            // A null value gives an empty string, so no "%" is added.
            por.setIV(objectMap.get("64") == null?"":StringUtil.formatRoundNumber(objectMap.get("64"),2)+"%");
        }
    }

    public static void setReturnCodeDataCbbc(String umq_qid, PorDataStruct por, Map<String,Object> objectMap) {
        if (objectMap.containsKey("20"))
            por.setIep(objectMap.get("20") == null?"":StringUtil.formatRoundNumber(objectMap.get("20"),3));
        if (objectMap.containsKey("202")){
            // The value is formatted with two decimals and the true flag, then "%" is appended.
            por.setIev(objectMap.get("202") == null?"":StringUtil.formatRoundNumber(objectMap.get("202"),2,true)+"%");
        }
    }

    public static void setReturnCodeDataShortSell(String umq_qid, PorDataStruct por, Map<String,Object> objectMap) {
        // The short-sell value must be a Long and is formatted with three decimals, while P/E is
        // handled as in the HK variant.
        if (objectMap.containsKey("78"))
            por.setShortSell(objectMap.get("78") == null?"":StringUtil.formatToKBM((Long)objectMap.get("78"),3));
        if (objectMap.containsKey("43"))
            por.setPeRatio(objectMap.get("43") == null?"":StringUtil.formatToKBM((Double)objectMap.get("43"),2));
    }

    //sort the list by industry english name
    public static void getIndustryOrderByEnName(List<String> orderCodes,int type) {
        // The caller's list is an output parameter: its old contents are dropped and replaced by
        // every industry code for the type.
        orderCodes.clear();
        orderCodes.addAll(DataLoadScreen.getIndustryCodes(type));
        {
            // Codes are grouped by name, so codes sharing a name are all kept, in their original order.
            Map<String,List<String>> name2code = new HashMap<String,List<String>>();
            List<String> names = new ArrayList<String>();
            for (String code: orderCodes) {
                // Each code's name is looked up with argument 2, and codes with an equal name land
                // in the same bucket.
                String name = DataLoadScreen.getIndustryName(type, code, 2);
                // A name is recorded in names only on first sight, so each name appears once in
                // the sort.
                if (!name2code.containsKey(name)) {
                    name2code.put(name, new ArrayList<String>());
                    names.add(name);
                }
                name2code.get(name).add(code);
            }
            // Names are sorted in String natural order, which is case-sensitive.
            Collections.sort(names);
            orderCodes.clear();
            for (String name: names) {
                // Example: codes A→"Tech", B→"Banks", C→"Tech" come out as B, A, C.
                orderCodes.addAll(name2code.get(name));
            }
        }
    }


}
