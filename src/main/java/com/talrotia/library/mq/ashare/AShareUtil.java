/*
 * Converts raw quote maps, keyed by numeric field ids as strings, into formatted display text on a
 * PorDataStruct, with one routine for A-share codes and one for Hong Kong codes. Both routines set
 * only the fields whose key is present in the map, so the same entity can take several partial
 * updates in turn. Event codes are turned into localized reminder text, a limit-state value picks
 * a themed icon for an ImageView, and comma-separated series rows are split into parallel lists.
 * The class also holds shared tab, market and index-code constants and one mutable static view
 * mode.
 */
package com.talrotia.library.mq.ashare;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers only; the one piece of state is the public static viewMode field, which every
 * caller shares.
 */
public class AShareUtil {

    public static final int INDUSTRY = 5;

    static final int QUOTA = 0;

    static final int NORTHBOUND_SH = 1;

    static final int NORTHBOUND_SZ = 2;

    /**
     * CONSTITUENT and SOUTHBOUND_SZ both hold 4, and RANK and SOUTHBOUND_SH both hold 3, so a
     * comparison on the int alone matches both names of a pair.
     */
    static final int CONSTITUENT = 4;

    static final int SOUTHBOUND_SH = 3;

    static final int SOUTHBOUND_SZ = 4;

    static final int RISKALERT = 7;

    static final int EDUCATION = 8;

    static final int RANK = 3;

    public static final int SH_HK_CONNECT = 1;

    public static final int SZ_HK_CONNECT = 2;

    static final String SZSE_SCI = "SZSE.399015";

    public static final String SSE_180 = "CSI.000010";

    public static final String SH_A = "CSI.000002";

    static final String SZSE_COMPOSITE = "SZSE.399001";

    static final String SZ_100 = "SZSE.399004";

    public static final String SSE_380 = "CSI.000009";

    static final int AH = 6;


    /**
     * Public and mutable, starting at 0; any class can change it, and the new value is seen by
     * every reader in the process.
     */
    public static int viewMode = 0;

    static final int SZ = 1;

    static final int SH = 0;

    /**
     * The codes come in L/Q pairs; sdqCode and zdqCode below use the HSIS prefix rather than
     * GLOBAL, so the prefix cannot be derived from the pair.
     */
    public static final String halCode = "GLOBAL.HAL";
    public static final String haqCode = "GLOBAL.HAQ";

    public static final String salCode = "GLOBAL.SAL";
    public static final String saqCode = "GLOBAL.SAQ";

    public static final String hdlCode = "GLOBAL.HDL";
    public static final String hdqCode = "GLOBAL.HDQ";

    public static final String sdlCode = "GLOBAL.SDL";
    public static final String sdqCode = "HSIS.SDQ";

    public static final String kdlCode = "GLOBAL.KDL";
    public static final String kdqCode = "GLOBAL.KDQ";

    public static final String zdlCode = "GLOBAL.ZDL";
    public static final String zdqCode = "HSIS.ZDQ";


    /**
     * 获取 A股特殊的字段
     */
    public static void setReturnCodeData(String code, PorDataStruct entity, Map<String, Object> single) {
        // The code is set unconditionally; every later field is written only when its key exists,
        // so absent keys keep the entity's earlier value, while a key mapped to null usually
        // clears the field to "".
        entity.setCode(code);

        // 315 A股特有 AEvent
        if (single.containsKey("315")) {
            entity.setAshareEvent(QuoteUtils.getAEventFromMap(single));
        }

        // 2 3 4
        if (single.containsKey("2") || single.containsKey("3") || single.containsKey("4")) {
            // Runs when any one of the three name keys is present; missing keys reach
            // processCodeName as null.
            entity.setName(CommonUtils.processCodeName(single.get("2"), single.get("3"), single.get("4")));
        }

        // 一月最高
        if (single.containsKey("9")) {
            entity.setMthHigh(single.get("9") == null ? "" : StringUtil.formatRoundNumber(single.get("9"), 2));
        }

        // 一月最低
        if (single.containsKey("10")) {
            entity.setMthLow(single.get("10") == null ? "" : StringUtil.formatRoundNumber(single.get("10"), 2));
        }

        // 52周高
        if (single.containsKey("11")) {
            entity.setWkHigh52(single.get("11") == null ? "" : StringUtil.formatRoundNumber(single.get("11"), 2));
        }

        // 52周低
        if (single.containsKey("12")) {
            entity.setWkLow52(single.get("12") == null ? "" : StringUtil.formatRoundNumber(single.get("12"), 2));
        }

        // 名义价格
        if (single.containsKey("34")) {
            entity.setNominal(StringUtil.formatStockNominal(single.get("34"), 2));
        }

        // 变动
        if (single.containsKey("40")) {
            entity.setChg(single.get("40") == null ? "" : StringUtil.formatRoundNumber(single.get("40"), 2, true));
        }

        // 变化%
        if (single.containsKey("36")) {
            // The formatted percentage is wrapped in brackets, so if the formatter returns 1.23
            // the stored text is (1.23%).
            entity.setChgPercent(single.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(single.get("36"), 2, true) + "%)");
        }

        // 327 上下限
        if (single.containsKey("327")) {
            entity.setLimitState(QuoteUtils.getStringFromMap(single, "327"));
        }

        // 成交额
        if (single.containsKey("37")) {
            // The value must be a Long; any other boxed type throws ClassCastException here, and
            // nothing in this method catches it.
            entity.setTurnover(single.get("37") == null ? "" : StringUtil.formatToKBM((Long) single.get("37"), 2));
        }

        // 最高
        if (single.containsKey("41")) {
            entity.setHigh(single.get("41") == null ? "" : StringUtil.formatRoundNumber(single.get("41"), 2));
        }

        // 最低
        if (single.containsKey("42")) {
            entity.setLow(single.get("42") == null ? "" : StringUtil.formatRoundNumber(single.get("42"), 2));
        }

        // 收益率 (55, 2)
        if (single.containsKey("55")) {
            // "%" is appended only to a non-empty result, so an empty or unformattable value stays
            // "" instead of becoming a lone "%".
            String value = StringUtil.formatRoundNumber(single.get("55"), 2, false);
            if (!TextUtils.isEmpty(value)) {
                value += "%";
            }
            entity.setYield(value);
        }

        // 总市值 (18, 2)
        if (single.containsKey("18")) {
            // Unlike the neighbouring fields there is no null check, so a null value goes straight
            // to formatToKBM; a non-Double value throws ClassCastException.
            entity.setMktCap(StringUtil.formatToKBM((Double) single.get("18"), 2));
        }

        // 市盈率 (43, 2)
        if (single.containsKey("43")) {
            entity.setPeRatio(single.get("43") == null ? "" : StringUtil.formatToKBM((Double) single.get("43"), 2));
        }

        // 总数量（股）
        if (single.containsKey("38")) {
            entity.setVolume(single.get("38") == null ? "" : StringUtil.formatToKBM((Long) single.get("38"), 2));
        }

        // 319 CODETYPE
        if (single.containsKey("319")) {
            entity.setCodeType(QuoteUtils.getStringFromMap(single, "319"));
        }

        // 286 停牌
        if (single.containsKey("286")) {
            // Plain string concatenation, so a null value is stored as the text "null", not "".
            entity.setSuspend(single.get("286") + "");
        }

        // VCM
        if (single.containsKey("422")) {
            VcmTriggeStruct vcm = (VcmTriggeStruct) single.get("422");
            if (vcm != null) {
                // The flag is true if either the afternoon or the morning indicator is set; a null
                // struct leaves the previous flag unchanged.
                entity.setVcmIndicator(vcm.getAfternoonIndicator().isIndicator() || vcm.getMoringIndicator().isIndicator());
            }
        }

        // 昨收价
        if (single.containsKey("49")) {
            // A-share previous close is rounded through formatRoundNumber, while the Hong Kong
            // routine formats the same key with formatStockNominal to three places.
            entity.setPrvClose(StringUtil.formatRoundNumber(single.get("49"), 2, 4, false));
        }

        // 438 投资者标签
        if (single.containsKey("438")) {
            entity.setSzProInvester(QuoteUtils.getStringFromMap(single, "438"));
        }
    }

    /**
     * Hong Kong counterpart of setReturnCodeData with the same present-key rule, but prices,
     * change, high and low use three decimals. It takes the event from key 223 as raw text, has no
     * market cap, limit state or investor tag, and also sets the connect code type from key 437.
     */
    static void setReturnCodeDataForHK(String code, PorDataStruct entity, Map<String, Object> single) {
        entity.setCode(code);

        // 223
        if (single.containsKey("223")) {
            // The event is copied as text; a null value becomes "" here, not "null".
            entity.setEvent(single.get("223") == null ? "" : single.get("223") + "");
        }

        // 2 3 4
        if (single.containsKey("2") || single.containsKey("3") || single.containsKey("4")) {
            entity.setName(CommonUtils.processCodeName(single.get("2"), single.get("3"), single.get("4")));
        }

        // 一月最高
        if (single.containsKey("9")) {
            entity.setMthHigh(single.get("9") == null ? "" : StringUtil.formatRoundNumber(single.get("9"), 2));
        }

        // 一月最低
        if (single.containsKey("10")) {
            entity.setMthLow(single.get("10") == null ? "" : StringUtil.formatRoundNumber(single.get("10"), 2));
        }

        // 52周高
        if (single.containsKey("11")) {
            entity.setWkHigh52(single.get("11") == null ? "" : StringUtil.formatRoundNumber(single.get("11"), 2));
        }

        // 52周低
        if (single.containsKey("12")) {
            entity.setWkLow52(single.get("12") == null ? "" : StringUtil.formatRoundNumber(single.get("12"), 2));
        }

        // 昨收价
        if (single.containsKey("49")) {
            entity.setPrvClose(StringUtil.formatStockNominal(single.get("49"), 3));
        }

        // 名义价格
        if (single.containsKey("34")) {
            entity.setNominal(StringUtil.formatStockNominal(single.get("34"), 3));
        }

        // 变动
        if (single.containsKey("40")) {
            entity.setChg(single.get("40") == null ? "" : StringUtil.formatRoundNumber(single.get("40"), 3, true));
        }

        // 变化%
        if (single.containsKey("36")) {
            // The percentage stays at two decimals even though the price fields in this method use
            // three.
            entity.setChgPercent(single.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(single.get("36"), 2, true) + "%)");
        }

        // 成交额
        if (single.containsKey("37")) {
            entity.setTurnover(single.get("37") == null ? "" : StringUtil.formatToKBM((Long) single.get("37"), 2));
        }

        // 最高
        if (single.containsKey("41")) {
            entity.setHigh(single.get("41") == null ? "" : StringUtil.formatRoundNumber(single.get("41"), 3));
        }

        // 最低
        if (single.containsKey("42")) {
            entity.setLow(single.get("42") == null ? "" : StringUtil.formatRoundNumber(single.get("42"), 3));
        }

        // 收益率 (55, 2)
        if (single.containsKey("55")) {
            String value = StringUtil.formatRoundNumber(single.get("55"), 2, false);
            if (!TextUtils.isEmpty(value)) {
                value += "%";
            }
            entity.setYield(value);
        }

        // 市盈率 (43, 2)
        if (single.containsKey("43")) {
            entity.setPeRatio(single.get("43") == null ? "" : StringUtil.formatToKBM((Double) single.get("43"), 2));
        }

        // 总数量（股）
        if (single.containsKey("38")) {
            entity.setVolume(single.get("38") == null ? "" : StringUtil.formatToKBM((Long) single.get("38"), 2));
        }

        // 286 停牌
        if (single.containsKey("286")) {
            entity.setSuspend(single.get("286") + "");
        }

        //参考 CODETYPE
        if (single.containsKey("319")) {
            entity.setCodeType(QuoteUtils.getStringFromMap(single, "319"));
        }

        // VCM
        if (single.containsKey("422")) {
            VcmTriggeStruct vcm = (VcmTriggeStruct) single.get("422");
            if (vcm != null) {
                // Same either-session rule as the A-share routine; a null struct leaves the flag
                // untouched.
                entity.setVcmIndicator(vcm.getAfternoonIndicator().isIndicator() || vcm.getMoringIndicator().isIndicator());
            }
        }

        // 437 深港通 CODETYPE
        if (single.containsKey("437")) {
            entity.setCodeType4SZ_HK(QuoteUtils.getStringFromMap(single, "437"));
        }
    }


    /**
     * 获取底部reminder的内容
     */
    public static String getEventReminder(String event) {
        // Null or empty input returns "" before any comparison; any code that matches none of the
        // cases below also ends with "".
        if (TextUtils.isEmpty(event)) {
            return "";
        }
        boolean diviend = false;
        String message = "";
        // Matching is exact and case-sensitive. The four risk codes S*ST, SST, *ST and ST all map
        // to the same reminder string.
        if (event.equals("N")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_new_listing);

        } else if (event.equals("XR")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_ex_date1);
            diviend = true;
        } else if (event.equals("XD")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_ex_date2);
            diviend = true;
        } else if (event.equals("DR")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_ex_date3);
            diviend = true;
        } else if (event.equals("PT")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_transfer);
        } else if (event.equals("S*ST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_risk);
        } else if (event.equals("SST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_risk);
        } else if (event.equals("*ST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_risk);
        } else if (event.equals("ST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_risk);
        } else if (event.equals("S")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_reforming);
        } else if (event.equals("NST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_new_risk);
        } else if (event.equals("退市")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_delisting);
        }
        if (diviend) {
            // Ex-date events get the "diviend|" prefix, so "XD" yields "diviend|" followed by the
            // ex_date2 text and callers can split on "|" to tell them apart.
            message = "diviend|" + message;
        }
        return message;
    }

    /**
     * 获取底部reminder的内容 简化
     */
    public static String getEventReminderShort(String event) {
        // Uses the same code mapping and prefix rule as getEventReminder but reads the _short
        // string resources; a code added to one method needs adding to the other to keep the two
        // in step.
        if (TextUtils.isEmpty(event)) {
            return "";
        }
        boolean diviend = false;
        String message = "";
        if (event.equals("N")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_new_listing_short);

        } else if (event.equals("XR")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_ex_date1_short);
            diviend = true;
        } else if (event.equals("XD")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_ex_date2_short);
            diviend = true;
        } else if (event.equals("DR")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_ex_date3_short);
            diviend = true;
        } else if (event.equals("PT")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_transfer_short);
        } else if (event.equals("S*ST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_risk_short);
        } else if (event.equals("SST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_risk_short);
        } else if (event.equals("*ST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_risk_short);
        } else if (event.equals("ST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_risk_short);
        } else if (event.equals("S")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_reforming_short);
        } else if (event.equals("NST")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_new_risk_short);
        } else if (event.equals("退市")) {
            message = CommonUtils.getString(R.string.com_talrotia_reminder_delisting_short);
        }
        if (diviend) {
            message = "diviend|" + message;
        }
        return message;
    }

    /**
     * The value is expected to be "1" or "2". A null, empty or "null" value returns without
     * touching the image, and any other number leaves the image unchanged too.
     */
    public static void checkLimitUpAndDown(String value, ImageView imageview) {
        try {
            if (value == null || "".equals(value) || "null".equals(value))
                return;
            // Needs CommonUtils.curActivity to be set; the themed attributes are resolved in array
            // order, so the drawable indexes 0 to 3 below must stay in that same order.
            TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_red_up_limit,
                    R.attr.com_talrotia_red_down_limit, R.attr.com_talrotia_green_up_limit,
                    R.attr.com_talrotia_green_down_limit});
            Drawable red_up_L = ta.getDrawable(0);
            Drawable red_down_L = ta.getDrawable(1);
            Drawable green_up_L = ta.getDrawable(2);
            Drawable green_down_L = ta.getDrawable(3);
            // The TypedArray is recycled only after all four drawables have been read from it.
            ta.recycle();
            // Non-numeric text throws NumberFormatException, and the catch below only prints it,
            // so the image stays as it was.
            int number = Integer.parseInt(value);
            if (number == 1) {
                // When the setting equals RED_UP, a rise shows the red up icon and a fall shows
                // the green down icon; under the other setting the colours swap.
                if (SettingHelper.upDownColor == SettingHelper.RED_UP) {
                    imageview.setImageDrawable(red_up_L);
                } else {
                    imageview.setImageDrawable(green_up_L);
                }
            } else if (number == 2) {
                if (SettingHelper.upDownColor == SettingHelper.RED_UP) {
                    imageview.setImageDrawable(green_down_L);
                } else {
                    imageview.setImageDrawable(red_down_L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row is read as "millis,dq,dl,tt". Every row adds one map to list and, in the same
     * order, one entry to dqs and one to dates, so the three lists stay index-aligned. Fields
     * after the fourth are ignored.
     */
    static void formatQuota(List<String> strings, List<HashMap<String, String>> list, List<String> dqs, List<String> dates) {
        // The formatter is created on each call rather than shared, and it uses the default time
        // zone, so epoch millis 0 gives 01/01 in UTC but 31/12 in zones west of UTC.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM");
        for (String str : strings) {
            try {
                String[] ss = str.split(",");
                HashMap<String, String> item = new HashMap<String, String>();
                // A non-numeric timestamp or a row with fewer than four fields throws before any
                // add runs, so a bad row is skipped in all three output lists at once.
                String date = format.format(new Date(Long.parseLong(ss[0])));
                item.put("date", date);
                item.put("dq", ss[1]);
                item.put("dl", ss[2]);
                item.put("tt", ss[3]);
                dates.add(date);
                dqs.add(ss[1]);
                list.add(item);
            } catch (Exception ex) {
                // The failure is only printed; the loop goes on with the next row, and a caller
                // sees fewer entries than input rows.
                ex.printStackTrace();
            }
        }
    }
}
