/*
 * Collects static trade-screen helpers that snap order prices and quantities to valid steps,
 * format and parse numbers and dates, decode URL-encoded and JSON server payloads, and drive
 * app-wide dialogs. Price snapping has two sources: spread-code lookups in the maps held by
 * DataLoadScreen, and the tick bands of the in-memory spreadTable, addressed by a one-based
 * exchange code. The JSON helpers turn responses into lists of string maps, and
 * parsePortfolioHoldings maps those onto ClientPortfolioStruct fields as display text. The number
 * and date formats are single static instances shared by all callers. Dialogs also live in static
 * fields: showNetError and showMsgDialog dismiss the loading dialog before showing their own, and
 * dismissLoadingDialog and dismissMsgDialog clear their field so the next show builds a fresh
 * dialog.
 */
package com.cyrotor.android.iq.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.eipo.FileDownloadTask;
import com.cyrotor.android.iq.trade.eipo.IpoOrder;
import com.cyrotor.android.iq.trade.order.ExchangeList;
import com.cyrotor.android.iq.trade.order.ExchangeRule;
import com.cyrotor.android.iq.trade.order.RecentStockItem;
import com.cyrotor.android.iq.trade.order.TickGroup;
import com.cyrotor.android.iq.trade.order.TickSizeTable;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.CryptoManager;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeHelper {
    /**
     * Message dialog shared by showMsgDialog and dismissMsgDialog; it is set to null after a
     * dismiss, so showMsgDialog builds a new one next time.
     */
    static TradeMsgDialog msgDialog;
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so at most
     * one loading dialog is held at a time.
     */
    private static TradeMsgDialog loadingDialog;
    /**
     * Created on the first showNetError call and kept for the life of the process; nothing resets
     * it, so later errors reuse the same dialog.
     */
    private static TradeMsgDialog errorDialog;
    /**
     * Public, static and mutable: these collections are shared by every caller in the process and
     * start empty; this class itself neither reads nor writes them.
     */
    public static Map<String, FileDownloadTask> eipoMap = new HashMap<String, FileDownloadTask>();
    public static List<IpoOrder> eipoList = new ArrayList<IpoOrder>();
    public static Map<String, String> queuedDownloads = new HashMap<String, String>();
    /**
     * Grouped with exactly two decimals, so 1234.5 becomes "1,234.50"; DecimalFormat rounds
     * half-even by default. twoDecimalFormat uses the same pattern.
     */
    private static final NumberFormat moneyFormat = new DecimalFormat("#,##0.00");
    /**
     * Grouped with exactly three decimals: 1234.5 becomes "1,234.500". Also the parser behind
     * parsePrice and formatNumberString, where grouping commas in the input are accepted.
     */
    private static final NumberFormat priceFormat = new DecimalFormat("#,##0.000");
    private static final NumberFormat twoDecimalFormat = new DecimalFormat("#,##0.00");
    /**
     * Same three decimals as priceFormat but without grouping, so 1234.5 becomes "1234.500";
     * formatPlainPrice and parseFormattedPrice use it.
     */
    private static final NumberFormat plainPriceFormat = new DecimalFormat("#0.000");
    private static final NumberFormat plainTwoDecimalFormat = new DecimalFormat("#0.00");
    private static final NumberFormat groupedIntegerFormat = new DecimalFormat("#,###");
    private static final NumberFormat integerFormat = new DecimalFormat("#,###");
    private static final NumberFormat wholeNumberFormat = new DecimalFormat("#,##0");
    /**
     * Only used to parse text in the OrDash formatters; its output pattern is never used for
     * display here.
     */
    private static final NumberFormat fineFormat = new DecimalFormat("#0.000000");
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy/MM/dd(EEE) hh:mm");
    /**
     * Tick bands by exchange code: roundUpByTable and roundDownByTable read group code minus one
     * and check that its category equals the code before using it.
     */
    private static final ExchangeList spreadTable = new ExchangeList();
    private static final TickSizeTable tradeSession = new TickSizeTable();
    private static Map<Integer, RecentStockItem> spreadTableCache = new HashMap<Integer, RecentStockItem>();
    /**
     * Parses fourteen-digit year-month-day-hour-minute-second strings for formatDateWithWeekday
     * and formatCompactToDate.
     */
    private static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");
    /**
     * No integer digits are required, so zero prints as ".000" and 0.05 as ".050". The up-rounding
     * methods test a remainder against ".000" through this format, so a remainder below 0.0005 is
     * treated as no remainder.
     */
    private static final NumberFormat spreadFormat = new DecimalFormat(".000");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private static final String TAG = "TradeUtil";

    /**
     * Dismisses any loading dialog first so the error is not hidden behind it; the isShowing check
     * keeps repeated network failures from stacking dialogs, since the same instance is reused.
     */
    public static void showNetError() {
        TradeHelper.dismissLoadingDialog();
        if (errorDialog == null) {
            errorDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        }
        if (!errorDialog.isShowing()) {
            errorDialog.showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
        }
    }

    /**
     * Moves a price one spread step down. The spread code is turned into a string key for
     * DataLoadScreen; getSpreadKey with direction -1 picks the table key, and that key's spread
     * value gives the step. With a step of 0.05, 1.23 has remainder 0.03 and becomes 1.20, while
     * 1.25 is already on a step and drops a full step to 1.20.
     */
    public static double roundDownToSpread(int spg, double d) {
        LogUtil.d("test_", "getPriceDown = " + spg + ", price = " + d);

        Double priceDown = null;
        List<Double> spreadKeyList = DataLoadScreen.SPREAD_KEY_MAP.get(spg + "");
        priceDown = DataLoadScreen.getSpreadKey(spreadKeyList, d, -1);
        // No key for this price: the price comes back unchanged.
        if (priceDown == null) {
            return d;
        }
        Double spreadVal = null;
        Map<Double, Double> spreadValMap = DataLoadScreen.SPREAD_MAP.get(spg + "");
        if (spreadValMap != null) {
            spreadVal = spreadValMap.get(priceDown);
        }
        // A missing or zero step cannot be used as a BigDecimal divisor, so the looked-up key
        // itself is returned as the lower price.
        if (spreadVal == null || spreadVal == 0) {
            return priceDown;
        } else {

            // String.valueOf keeps the decimal text of each double, so BigDecimal works on 1.23
            // rather than its binary expansion; the remainder here is taken from zero, not from
            // the table key.
            BigDecimal priceBD = new BigDecimal(String.valueOf(d));
            BigDecimal spreadValueBD = new BigDecimal(String.valueOf(spreadVal));
            BigDecimal tempPrice = priceBD.remainder(spreadValueBD);
            // A remainder that prints the same as the step at three decimals is counted as zero,
            // so such a price is treated as on a step.
            if (TradeHelper.spreadFormat.format(tempPrice.doubleValue()).equals(TradeHelper.spreadFormat.format(spreadVal))) {
                tempPrice = new BigDecimal("0.0");
            }

            if (tempPrice.compareTo(BigDecimal.ZERO) != 0) {
                return priceBD.subtract(tempPrice).doubleValue();
            } else {
                return priceBD.subtract(spreadValueBD).doubleValue();
            }

        }
    }

    /**
     * Moves a price one spread step up using the same DataLoadScreen lookup with direction 1. Any
     * remainder is first removed, then one full step added: with a step of 0.05, 1.23 goes to 1.20
     * and then 1.25, and 1.25 goes to 1.30.
     */
    public static double roundUpToSpread(int spg, double d) {
        LogUtil.d("test_", "getPriceUp = " + spg + ", price = " + d);

        List<Double> spreadList = DataLoadScreen.SPREAD_KEY_MAP.get(spg + "");
        // No key means the price is returned as it was; the same lookup is then repeated to get
        // the key itself.
        if (DataLoadScreen.getSpreadKey(spreadList, d, 1) == null) {
            return d;
        }
        Double spreadVal = null;
        Double priceUp = DataLoadScreen.getSpreadKey(spreadList, d, 1);
        Map<Double, Double> spreadValMap = DataLoadScreen.SPREAD_MAP.get(spg + "");
        if (spreadValMap != null) {
            spreadVal = spreadValMap.get(priceUp);
        }
        // Without a positive step there is nothing to add, so the looked-up key is the result.
        if (spreadVal == null || spreadVal == 0) {
            return priceUp;
        } else {
            BigDecimal priceBD = new BigDecimal(String.valueOf(d));
            BigDecimal spreadValueBD = new BigDecimal(String.valueOf(spreadVal));
            BigDecimal tempPrice = priceBD.remainder(spreadValueBD);
            if (TradeHelper.spreadFormat.format(tempPrice.doubleValue()).equals(TradeHelper.spreadFormat.format(spreadVal))) {
                tempPrice = new BigDecimal("0.0");
            }
            // Only a remainder that shows as non-zero at three decimals is subtracted, so a price
            // already on a step is kept before the step is added.
            if (!TradeHelper.spreadFormat.format(tempPrice.doubleValue()).equals(".000")) {
                priceBD = priceBD.subtract(tempPrice);
            }

            priceBD = priceBD.add(spreadValueBD);

            LogUtil.d("devlog", "spreadValueBD:" + spreadValueBD);

            return priceBD.doubleValue();
        }
    }

    /**
     * Checks whether the price lies on a valid spread step for the given spread code.
     */
    public static boolean isValidSpreadPrice(int spg, double price) {
        // Prices under 0.01 are rejected before any lookup. A spread code with no key list is
        // accepted outright, so unknown codes never block a price.
        if (price < 0.01) {
            return false;
        }
        List<Double> spreadKeyList = DataLoadScreen.SPREAD_KEY_MAP.get(spg + "");
        if (spreadKeyList == null) {
            return true;
        }
        // Direction 0 picks the key for the band the price sits in; the step stored for that key
        // decides validity.
        Double spreadKey = DataLoadScreen.getSpreadKey(spreadKeyList, price, 0);
        Map<Double, Double> spreadValMap = DataLoadScreen.SPREAD_MAP.get(spg + "");
        Double spreadVal = null;
        if (spreadValMap != null) {
            spreadVal = spreadValMap.get(spreadKey);
        }
        // No step for that key, or a zero step, fails the check.
        if (spreadVal == null || spreadVal == 0) {
            return false;
        }
        // Prices below the first key of the list fall outside every band.
        if (price < spreadKeyList.get(0)) {
            return false;
        }
        BigDecimal priceBD = new BigDecimal(String.valueOf(price));
        BigDecimal spreadValueBD = new BigDecimal(String.valueOf(spreadVal));
        BigDecimal tempPrice = new BigDecimal(0);
        // The remainder is measured from the band key, not from zero: with key 1.0 and step 0.05,
        // 1.25 leaves 0.25 mod 0.05 = 0.00 and is valid, while 1.23 leaves 0.03 and is not.
        tempPrice = priceBD.subtract(new BigDecimal(Double.toString(spreadKey.doubleValue())))
                .remainder(spreadValueBD);
        if (TradeHelper.spreadFormat.format(tempPrice.doubleValue()).equals(TradeHelper.spreadFormat.format(spreadVal))) {
            tempPrice = new BigDecimal("0.0");
        }
        return tempPrice.doubleValue() == 0.0;
    }

    /**
     * Returns false when the code is in any of the four TradeCodes status sets (active, cancelled,
     * rejected, pending) and true for every other code, including codes not listed anywhere.
     */
    public static boolean isAllowedCode(String code) {
        return (TradeCodes.activeStatusCodes.contains(code)
                || TradeCodes.cancelledStatusCodes.contains(code)
                || TradeCodes.rejectedStatusCodes.contains(code)
                || TradeCodes.pendingStatusCodes.contains(code)) ? false
                : true;
    }

    /**
     * Rounds down a quantity to the nearest lot multiple.
     * If already a multiple, subtracts a full lot.
     * If qty <= 0, returns 0.
     */
    public static int roundDownToLot(int qty, int lot) {
        // A non-positive lot leaves the quantity as is and avoids a modulo by zero. Worked with
        // lot 100: 250 becomes 200, 200 becomes 100 and 100 becomes 0.
        if (lot <= 0) {
            return qty;
        }
        if (qty <= 0) {
            return 0;
        }
        int rem = qty % lot;
        if (rem != 0) {
            return qty - rem;
        }
        return qty - lot;
    }

    /**
     * Rounds a quantity down to a lot multiple, then adds one lot.
     * If qty < 0, returns 0. If lot <= 0, returns qty.
     */
    public static int roundUpToLot(int qty, int lot) {
        // Worked with lot 100: 250 becomes 300, 300 becomes 400, and 0 becomes 100, since zero has
        // no remainder and gains a full lot.
        if (lot <= 0) {
            return qty;
        }
        if (qty < 0) {
            return 0;
        }
        int rem = qty % lot;
        if (rem != 0) {
            return (qty - rem) + lot;
        }
        return qty + lot;
    }

    /**
     * Validates whether an order quantity is a valid multiple of the lot size.
     */
    public static boolean isValidLotQty(int qty, int lot) {
        // Zero or negative quantities always fail, before the lot is looked at.
        if (qty <= 0) {
            return false;
        }
        // A lot of zero or less is logged and then treated as no constraint, so any positive
        // quantity passes; returning here also keeps qty % lot from dividing by zero.
        if (lot <= 0) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                LogUtil.e(TAG, "isValidQty: Invalid lot size:" + lot);
            }
            return true;
        }
        return qty % lot == 0;
    }

    /**
     * Snaps a price one tick up using the tick bands of spreadTable. Exchange codes are one-based;
     * a code outside 1 to groups.size(), or a group whose category differs from the code, leaves
     * the price unchanged.
     */
    public static double roundUpByTable(int exchangeCode, double price) {
        double result = price;
        BigDecimal spreadValueBD = new BigDecimal("0.0");
        BigDecimal spreadKeyBD = new BigDecimal("0.0");
        BigDecimal priceBD = new BigDecimal(String.valueOf(price));
        if (exchangeCode > spreadTable.groups.size() || exchangeCode <= 0) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                LogUtil.e(TAG, "getPriceUp: Unable to found spread, spreadCode=" + exchangeCode);
            }
            return result;
        }

        TickGroup table = spreadTable.groups.get(exchangeCode - 1);
        if (table.category != exchangeCode) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                LogUtil.e(TAG, "getPriceUp: table.type(" + table.category + ") != spreadCode("
                        + exchangeCode + ")");
            }
            return result;
        }

        ExchangeRule tick = table.ticks.get(table.ticks.size() - 1);
        // At or above the top band's high the price is clamped to that high, and below the first
        // band's low it is raised to that low.
        if (price >= tick.highPrice) {
            return tick.highPrice;
        }

        ExchangeRule firstTick = table.ticks.get(0);
        if (price < firstTick.lowPrice) {
            return firstTick.lowPrice;
        }

        // Finds the band with low <= price < high and measures the remainder from the band's low.
        // With low 10 and tick 0.02, 10.05 leaves 0.01, drops to 10.04 and rises to 10.06; 10.04
        // has no remainder and goes straight to 10.06. If no band matches, the price is returned
        // as given.
        for (int i = 0; i < table.ticks.size(); i++) {
            tick = table.ticks.get(i);
            if (tick.lowPrice <= price && price < tick.highPrice) {
                spreadValueBD = new BigDecimal(Double.toString(tick.tickSize));
                spreadKeyBD = new BigDecimal(String.valueOf(tick.lowPrice));
                BigDecimal priceTemp = priceBD.subtract(spreadKeyBD).remainder(spreadValueBD);
                if (TradeHelper.spreadFormat.format(priceTemp.doubleValue()).equals(TradeHelper.spreadFormat.format(tick.tickSize))) {
                    priceTemp = new BigDecimal("0.0");
                }
                if (!TradeHelper.spreadFormat.format(priceTemp.doubleValue()).equals(".000")) {
                    priceBD = priceBD.subtract(priceTemp);
                }
                priceBD = priceBD.add(spreadValueBD);

                result = priceBD.doubleValue();
                break;
            }
        }

        return result;
    }

    /**
     * Mirror of roundUpByTable for a one-tick move down, with the same exchange code checks. Bands
     * here are open at the bottom and closed at the top, so a price equal to a band's high is
     * stepped with that band's tick.
     */
    public static double roundDownByTable(int exchangeCode, double price) {
        double result = price;
        BigDecimal spreadValueBD = new BigDecimal("0.0");
        BigDecimal spreadKeyBD = new BigDecimal("0.0");
        BigDecimal priceBD = new BigDecimal(String.valueOf(price));
        if (exchangeCode > spreadTable.groups.size() || exchangeCode <= 0) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                LogUtil.e(TAG, "getPriceDown: Unable to found spread, spreadCode==" + exchangeCode);
            }
            return result;
        }
        TickGroup table = spreadTable.groups.get(exchangeCode - 1);
        if (table.category != exchangeCode) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                LogUtil.e(TAG, "getPriceDown: table.type(" + table.category + ") != spreadCode("
                        + exchangeCode + ")");
            }
            return result;
        }
        ExchangeRule tick = table.ticks.get(table.ticks.size() - 1);
        // Above the top band's high the price is clamped to it; at or below the first band's low
        // it returns that low.
        if (price > tick.highPrice) {
            return tick.highPrice;
        }
        ExchangeRule firstTick = table.ticks.get(0);
        if (price <= firstTick.lowPrice) {
            return firstTick.lowPrice;
        }

        for (int i = 0; i < table.ticks.size(); i++) {
            tick = table.ticks.get(i);
            // With low 10 and tick 0.02, 10.05 leaves remainder 0.01 and becomes 10.04, while
            // 10.04 is on a tick and drops a whole tick to 10.02.
            if (tick.lowPrice < price && price <= tick.highPrice) {
                spreadValueBD = new BigDecimal(Double.toString(tick.tickSize));
                spreadKeyBD = new BigDecimal(String.valueOf(tick.lowPrice));
                BigDecimal priceTemp = priceBD.subtract(spreadKeyBD).remainder(spreadValueBD);
                if (TradeHelper.spreadFormat.format(priceTemp.doubleValue()).equals(TradeHelper.spreadFormat.format(tick.tickSize))) {
                    priceTemp = new BigDecimal("0.0");
                }
                if (!TradeHelper.spreadFormat.format(priceTemp.doubleValue()).equals(".000")) {
                    priceBD = priceBD.subtract(priceTemp);
                } else {
                    priceBD = priceBD.subtract(spreadValueBD);
                }
                result = priceBD.doubleValue();
                break;
            }
        }

        return result;
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, so non-negative values round to
     * nearest: 10dp at density 2.625 gives 26.75 and then 26.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * replaceAll takes a regex, but a comma has no special meaning there, so every comma is
     * removed: "1,234,500" becomes "1234500".
     */
    public static String stripCommas(String value) {
        return value.replaceAll(",", "");
    }

    /**
     * Checks only the first and last characters, not that the text parses; leading or trailing
     * whitespace makes it false.
     */
    public static boolean isJsonObjectString(String data) {
        if (data.startsWith("{") && data.endsWith("}")) {
            return true;
        }
        return false;
    }

    /**
     * Resolves a resource by name and type in this app's package; Resources.getIdentifier gives 0
     * when nothing matches.
     */
    public static int getFewResourceId(Context context, String type, String str) {
        return context.getResources().getIdentifier(str, type, context.getPackageName());
    }

    /**
     * Round-trips through parsePrice, so "1234.5" and "1,234.5" both print as "1,234.500";
     * unparseable text becomes NaN before formatting.
     */
    public static String formatPriceString(String value) {
        double price = parsePrice(value);
        return priceFormat.format(price);
    }

    /**
     * Parses the leading number of the text with the grouped price pattern and reprints it with
     * two decimals: "1,234.567" becomes "1,234.57". Text with no leading number prints a stack
     * trace and returns an empty string.
     */
    public static String formatNumberString(String value) {
        try {
            Number startNumber = priceFormat.parse(value);
            return moneyFormat.format(startNumber.doubleValue());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatMoney(double amount) {
        return moneyFormat.format(amount);
    }

    /**
     * Unlike formatNumberString, a parse failure is not caught here; it becomes NaN from
     * parsePrice.
     */
    public static String formatMoneyFromString(String amount) {
        double price = parsePrice(amount);
        return moneyFormat.format(price);
    }

    public static String formatPrice(double price) {
        return priceFormat.format(price);
    }

    public static boolean isBlank(String value) {
        return AuxiliaryUtil.isEmpty(value);
    }

    /**
     * Reverse of joinEncoded: splits on literal pipes (the backslashes escape the regex
     * metacharacter) and URL-decodes each piece in place, so "a%7Cb|c+d" yields "a|b" and "c d".
     * String.split drops trailing empty pieces.
     */
    public static String[] splitAndDecode(String wrappedData) {
        String[] dataSet = wrappedData.split("\\|");
        for (int i = 0; i < dataSet.length; i++) {
            try {
                dataSet[i] = URLDecoder.decode(dataSet[i], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    LogUtil.e(TAG, "getDELIMData: UnsupportedEncodingException:" + e.getMessage());
                }
            }

        }
        return dataSet;
    }

    /**
     * Replaces the leading zeros of the value and trims the result.
     */
    public static String trimLeadingZeros(String value) {
        // Null gives an empty string.
        if (value == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(value);
        // Leading zeros become spaces and trim removes them, so "00120" gives "120" and "000"
        // gives an empty string; trim also strips any other surrounding whitespace.
        for (int i = 0; i < buffer.length() && buffer.charAt(i) == '0'; i++) {
            buffer.setCharAt(i, ' ');
        }
        return buffer.toString().trim();
    }

    /**
     * Parses a JSON array from a JSON object response, decodes URL-encoded string values,
     * and returns the result as a list of maps.
     *
     * @param json the JSON response object string
     * @param arrayName the key of the JSON array to extract
     * @return a list of maps containing the key-value pairs, or an empty list on error
     */
    public static ArrayList<HashMap<String, String>> parseJsonObjectList(String json, String arrayName) {
        ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
        try {
            // Any JSONException, such as a missing array key or a non-object element, ends
            // parsing; entries already added are kept and returned.
            JSONObject responseObj = new JSONObject(json);
            JSONArray array = responseObj.getJSONArray(arrayName);
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> entry = new HashMap<String, String>();
                JSONObject itemObj = array.getJSONObject(i);
                Iterator ite = itemObj.keys();
                while (ite.hasNext()) {
                    String key = (String) ite.next();
                    // getString turns numbers and booleans into their text, so every map value is
                    // a string before decoding.
                    String value = itemObj.getString(key);
                    try {
                        // URLDecoder also turns '+' into a space, so plain values containing '+'
                        // change.
                        entry.put(key, java.net.URLDecoder.decode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        entry.put(key, value);
                        if (Log.isLoggable(TAG, Log.ERROR)) {
                            LogUtil.e(TAG,
                                    "JSONException:" + e.getMessage());
                        }
                    }
                }
                resultList.add(entry);
            }
        } catch (JSONException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                LogUtil.e(TAG, "JSONException:" + e.getMessage());
            }
        }
        return resultList;
    }

    /**
     * Parses a JSON array string, decodes URL-encoded string values,
     * and returns the result as a list of maps.
     */
    public static ArrayList<HashMap<String, String>> parseJsonArrayList(String json) {
        ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
        try {
            // Same element handling as parseJsonObjectList, but the top level must itself be an
            // array; a JSONException stops the loop and keeps what was already collected.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> entry = new HashMap<String, String>();
                JSONObject itemObj = array.getJSONObject(i);
                Iterator<String> ite = itemObj.keys();
                while (ite.hasNext()) {
                    String key = ite.next();
                    String value = itemObj.getString(key);
                    try {
                        entry.put(key, URLDecoder.decode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        entry.put(key, value);
                        if (Log.isLoggable(TAG, Log.ERROR)) {
                            LogUtil.e(TAG, "JSONException:" + e.getMessage());
                        }
                    }
                }
                resultList.add(entry);
            }
        } catch (JSONException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                LogUtil.e(TAG, "JSONException:" + e.getMessage());
            }
        }
        return resultList;
    }

    /**
     * Joins a list of values into a single String, URL-encoding each value
     * and separating them with "|".
     *
     * @param list the values to combine
     * @return the joined String, e.g. value1|value2|...
     */
    public static String joinEncoded(List<String> list) {
        StringBuffer paramsStrBuff = new StringBuffer();
        // Null or empty lists give an empty string. Each value is encoded before joining, so a '|'
        // inside a value becomes %7C and cannot be confused with a separator: ["a|b", "c d"] gives
        // "a%7Cb|c+d".
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size() - 1; i++) {
                paramsStrBuff.append(TradeHelper.urlEncode(list.get(i)));
                paramsStrBuff.append("|");
            }
            paramsStrBuff.append(TradeHelper.urlEncode(list.get(list.size() - 1)));
        }
        return paramsStrBuff.toString();
    }

    public static String urlEncode(String value) {
        // Null is treated as empty text and comes back as an empty string; spaces encode as '+'.
        if (value == null) {
            value = "";
        }
        String encodedString = value;
        try {
            encodedString = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return encodedString;
    }

    /**
     * Decodes the whole payload before parsing, so it accepts URL-encoded JSON as well as plain
     * JSON free of '%' and '+'. A JSONException leaves the map with the keys read so far; values
     * go through getString, so nested objects come back as their JSON text.
     */
    public static HashMap<String, String> parseJsonToMap(final String jsonData) {
        HashMap<String, String> jsonMap = new HashMap<String, String>();
        String data = jsonData;
        try {
            data = URLDecoder.decode(jsonData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> itr = jsonObject.keys();
            String key;
            String value;
            while (itr.hasNext()) {
                key = itr.next();
                value = jsonObject.getString(key);
                jsonMap.put(key, value);
            }
        } catch (JSONException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                LogUtil.e(TAG, "JSONException:" + e.getMessage());
            }
        }
        return jsonMap;
    }

    /**
     * Parses a fourteen-digit compact timestamp and prints the date, the weekday abbreviation in
     * the device's configured locale, then 24-hour time, as yyyy/MM/dd(weekday) HH:mm. A parse
     * failure prints a stack trace and returns an empty string.
     */
    public static String formatDateWithWeekday(String yyyyMMddHHmmss, Context context) {
        String date = "";
        try {
            Date dateTime = compactDateTimeFormat.parse(yyyyMMddHHmmss);
            Locale locale = context.getResources().getConfiguration().locale;
            date = dateFormat.format(dateTime) + "(" + String.format(locale, "%ta", dateTime) + ") "
                    + timeFormat.format(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same parsing as formatDateWithWeekday, keeping only the yyyy/MM/dd part; unparseable input
     * gives an empty string.
     */
    public static String formatCompactToDate(String yyyyMMddHHmmss) {
        String date = "";
        try {
            Date dateTime = compactDateTimeFormat.parse(yyyyMMddHHmmss);

            date = dateFormat.format(dateTime);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return date;
    }

    public static String formatPlainTwoDecimal(double price) {
        return plainTwoDecimalFormat.format(price);
    }

    public static String formatTwoDecimals(double value) {
        return twoDecimalFormat.format(value);
    }

    /**
     * Appends a percent sign to the grouped two-decimal form, so 1234.5 prints "1,234.50%"; the
     * value is not multiplied by 100.
     */
    public static String formatPercent(double percentage) {
        return formatTwoDecimals(percentage) + "%";
    }

    public static String formatPlainPrice(double value) {
        return plainPriceFormat.format(value);
    }

    /**
     * Parses leading numeric text and reprints it grouped with two decimals; text that does not
     * start with a number leaves the "---" placeholder.
     */
    public static String formatTwoDecimalOrDash(String value) {
        String output = "---";
        try {
            double parsedValue = fineFormat.parse(value).doubleValue();
            output = twoDecimalFormat.format(parsedValue);
        } catch (ParseException e) {
            // Keep dash as fallback.
        }
        return output;
    }

    /**
     * Same as formatTwoDecimalOrDash but without grouping, so 1234.5 prints "1234.50".
     */
    public static String formatPlainTwoOrDash(String value) {
        String output = "---";
        try {
            Number parsedNumber = fineFormat.parse(value);
            output = plainTwoDecimalFormat.format(parsedNumber.doubleValue());
        } catch (ParseException e) {
            // Keep dash as fallback.
        }
        return output;
    }

    /**
     * Reorders the yyyyMMdd prefix into dd/MM/yyyy. Blank input gives an empty string; non-blank
     * input must hold at least eight characters, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String formatSlashDate(String value) {
        if (isBlank(value)) {
            return "";
        }
        return value.substring(6, 8) + "/"
                + value.substring(4, 6) + "/"
                + value.substring(0, 4);
    }

    /**
     * Takes characters 8 to 11 of a yyyyMMddHHmm-style string as HH:mm; anything shorter than
     * twelve characters gives an empty string.
     */
    public static String formatTime(String value) {
        if (isBlank(value) || value.length() < 12) {
            return "";
        }
        return value.substring(8, 10) + ":"
                + value.substring(10, 12);
    }

    public static String formatGroupedInt(int value) {
        return integerFormat.format(value);
    }

    /**
     * DecimalFormat rounds the fraction half-even, so 2.5 prints "2" and 3.5 prints "4".
     */
    public static String formatGroupedNumber(double value) {
        return integerFormat.format(value);
    }

    /**
     * intValue truncates the parsed number, so "1234.9" prints "1,234"; unparseable text keeps
     * "---".
     */
    public static String formatGroupedIntOrDash(String value) {
        String output = "---";
        try {
            Number parsedNumber = fineFormat.parse(value);
            output = integerFormat.format(parsedNumber.intValue());
        } catch (ParseException e) {
            // Keep dash as fallback.
        }
        return output;
    }

    /**
     * Accepts grouped text such as "12,345" and returns 12345; throws ParseException when the text
     * does not start with a number.
     */
    public static int parseGroupedInt(String value) throws ParseException {
        return integerFormat.parse(value).intValue();
    }

    /**
     * Throws ParseException when the text has no leading number, instead of falling back like
     * parsePrice.
     */
    public static double parseFormattedPrice(String value) throws ParseException {
        return plainPriceFormat.parse(value).doubleValue();
    }

    /**
     * Returns NaN instead of throwing, so callers must test with Double.isNaN; comparing with ==
     * never matches NaN.
     */
    public static double parsePrice(String value) {
        try {
            return priceFormat.parse(value).doubleValue();
        } catch (ParseException e) {
            return Double.NaN;
        }
    }

    /**
     * Any exception, including NumberFormatException for null, empty or decimal text, prints a
     * stack trace and yields the default: "12" gives 12, "12.5" gives the default.
     */
    public static int parseIntOr(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Same fallback rule as parseIntOr for doubles; null makes Double.parseDouble throw
     * NullPointerException, which is caught and turned into the default.
     */
    public static double parseDoubleOr(String value, double defaultValue) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Parses the value as a number and returns its integer part; null or empty counts as 0.
     */
    public static int parseIntValue(String value) {
        // Goes through Double so decimal text is accepted and truncated toward zero: "12.9" gives
        // 12 and "-12.9" gives -12; non-numeric text still throws NumberFormatException.
        return Double.valueOf(value == null || value.equals("") ? "0" : value).intValue();
    }

    /**
     * Parses the value as a double; null or empty counts as 0.0.
     */
    public static double parseDoubleValue(String value) {
        // Any other non-numeric text throws NumberFormatException from the Double constructor.
        String text = value == null || value.equals("") ? "0.0" : value;
        return new Double(text);
    }

    /**
     * All three must hold: the status code passes isAllowedCode, the exchange code is in
     * TradeCodes.marketCodes, and the product code is absent from TradeCodes.emptyCodeList.
     */
    public static boolean isEligibleForTrade(String statusCode, String productCode,
            String exchangeCode) {
        return isAllowedCode(statusCode) && TradeCodes.marketCodes.contains(exchangeCode)
                && !TradeCodes.emptyCodeList.contains(productCode);
    }

    /**
     * Parses the raw portfolio holding list response into a list of
     * ClientPortfolioStruct objects.
     *
     * @param responseBody the raw JSON response body
     * @param isHongKongQuery not used
     * @return a list of parsed portfolio holdings
     */
    public static ArrayList<ClientPortfolioStruct> parsePortfolioHoldings(String responseBody,
            boolean isHongKongQuery) {
        ArrayList<ClientPortfolioStruct> holdings = new ArrayList<ClientPortfolioStruct>();
        // Entries come from the portfolioHoldingList array with values already URL-decoded; a
        // malformed body gives an empty list.
        ArrayList<HashMap<String, String>> data = TradeHelper.parseJsonObjectList(responseBody,
                "portfolioHoldingList");
        for (int i = 0; i < data.size(); i++) {
            HashMap<String, String> holdingData = data.get(i);
            ClientPortfolioStruct holding = new ClientPortfolioStruct();
            // The whole field mapping sits in one try: if a number fails to parse, the remaining
            // fields, including the empty-string and HK defaults below, are left unset, yet the
            // holding is still added.
            try {
                if (holdingData.containsKey("recordIndex")) {
                    holding.setRecordIndex(
                            Integer.parseInt(holdingData.get("recordIndex")));
                }
                if (holdingData.containsKey("stockCode")) {
                    holding.setStockCode(holdingData.get("stockCode"));
                }
                if (holdingData.containsKey("stockName")) {
                    holding.setStockName(holdingData.get("stockName"));
                }
                if (holdingData.containsKey("stockOnHand")) {
                    // Numeric fields are stored as display text: stockOnHand "1500" becomes
                    // "1,500", marketValue "1234.5" becomes "1,234.500", avgPrice becomes
                    // "1234.500" and profitLoss becomes "1,234.50".
                    holding.setStockOnHand(formatGroupedInt(
                            Integer.parseInt(holdingData.get("stockOnHand"))));
                }
                if (holdingData.containsKey("marketValue")) {
                    holding.setMktValue(formatPrice(Double.parseDouble(
                            holdingData.get("marketValue"))));
                }
                if (holdingData.containsKey("avgPrice")) {
                    holding.setAvgPrice(formatPlainPrice(
                            Double.parseDouble(holdingData.get("avgPrice"))));
                }
                if (holdingData.containsKey("profitLoss")) {
                    holding.setProfitLoss(formatMoney(
                            Double.parseDouble(holdingData.get("profitLoss"))));
                }
                // Optional text fields default to an empty string when absent.
                if (holdingData.containsKey("currency")) {
                    holding.setCurrency(holdingData.get("currency"));
                } else {
                    holding.setCurrency("");
                }
                if (holdingData.containsKey("prdCode")) {
                    holding.setPrdCode(holdingData.get("prdCode"));
                } else {
                    holding.setPrdCode("");
                }
                if (holdingData.containsKey("stockCcy")) {
                    holding.setStockCurrency(holdingData.get("stockCcy"));
                } else {
                    holding.setStockCurrency("");
                }
                if (holdingData.containsKey("dtdcStockCode")) {
                    holding.setDtdcStockCode(holdingData.get("dtdcStockCode"));
                } else {
                    holding.setDtdcStockCode("");
                }
                if (holdingData.containsKey("dtdcStockOnHand")) {
                    holding.setDtdcStockOnHand(holdingData.get("dtdcStockOnHand"));
                } else {
                    holding.setDtdcStockOnHand("");
                }
                // A missing or empty exchange code falls back to "HK".
                if (holdingData.containsKey("exchangeCode") && !holdingData.get("exchangeCode").equals("")) {
                    holding.setExchangeCode(holdingData.get("exchangeCode"));
                } else {
                    holding.setExchangeCode("HK");
                }
            } catch (Exception ignored) {
            }
            holdings.add(holding);
        }
        return holdings;
    }

    /**
     * Null gives false; otherwise "HK" or any code in TradeCodes.shanghaiMarkets counts.
     */
    public static boolean isHkStock(String market) {
        return market != null && ("HK".equals(market) || TradeCodes.shanghaiMarkets.contains(market));
    }

    /**
     * Like isEligibleForTrade, but checks TradeCodes.hongKongMarkets for the exchange and excludes
     * product codes in TradeCodes.acceptedTypes.
     */
    public static boolean isEligibleForSecondary(String statusCode, String productCode,
            String exchangeCode) {
        return isAllowedCode(statusCode) && TradeCodes.hongKongMarkets.contains(exchangeCode)
                && !TradeCodes.acceptedTypes.contains(productCode);
    }

    public static final String padLeftZeros(
            final String inputString, final int length) {
        // Null, empty and "-" all give an empty string.
        if (null == inputString || "".equals(inputString) || "-".equals(inputString)) return "";
        try {
            // Text that is not an int, such as "12a" or a value past the Integer range, is
            // returned untouched.
            Integer.valueOf(inputString);
        } catch (NumberFormatException e) {
            return inputString;
        }
        int size = inputString.length();
        if (0 == size) return "";
        String outputString = inputString;
        // Prepends zeros until the length is reached: "42" with length 5 gives "00042"; text
        // already that long or longer is unchanged.
        for (int i = 0; i < length - size; i++)
            outputString = "0" + outputString;
        return outputString;
    }

    public static void showNoticeDialogIfNeeded(Activity activity) {
        // Shows the disclaimer only when a trade user exists, TradeCodes.visibleOnly is set and
        // MainHelper reports a login.
        if (TradeLoginHelper.userInfo != null) {
            if(TradeCodes.visibleOnly){
                if (MainHelper.isLoginOn()) {
                    Context context = AuxiliaryUtil.getGlobalContext();
                    String accountNum = MainHelper.getAccountId();
                    SharedPreferences mPrefs = context.getSharedPreferences(
                            "PrefAll", 0);
                    // The flag lives in the "PrefAll" preferences (mode 0, private) under "isShow"
                    // plus the encrypted account id, so it is kept per account; a missing key
                    // reads as 0 and shows the dialog, any other value suppresses it.
                    int isShow = mPrefs.getInt("isShow" + CryptoManager.encryptString(accountNum), 0);
                    if (isShow == 0) {
                        DisclaimerDialog dialog = new DisclaimerDialog(
                                activity);
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            }

        }
    }

    /**
     * Reuses the held loading dialog while it exists and starts it only when not already showing,
     * so repeated calls do not stack spinners; pair each call with dismissLoadingDialog.
     */
    public static void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TradeMsgDialog(TradeMsgDialog.LOADING);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.Loading(AuxiliaryUtil.getString(R.string.com_talrotia_loading));
        }
    }

    private static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; read-only or removed media make getStorageDirectory fall back
        // to internal storage.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the external storage root when it is mounted, otherwise the app's private files
     * directory.
     */
    public static String getStorageDirectory(int type, Context context) {
        return isExternalStorageMounted() ? Environment.getExternalStorageDirectory()
                .toString() : context.getFilesDir().toString();
    }

    /**
     * mkdirs also creates missing parents; its result is not checked, so callers cannot tell from
     * here whether the directory now exists.
     */
    public static void ensureDirectory(String filePath, Context context) {
        File sd = new File(filePath);
        if (!sd.exists()) {
            sd.mkdirs();
        }
    }

    /**
     * Shows the resource text for the long toast duration.
     */
    public static void showToast(Context context, int resId) {
        new Toast(context);
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Renders epoch milliseconds as dd/MM/yyyy HH:mm at a fixed UTC+8 offset regardless of the
     * device time zone; zero or negative timestamps give an empty string. A new formatter is built
     * per call because its time zone is set here.
     */
    public static String formatTimestampGmt8(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }
        SimpleDateFormat tradeDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        tradeDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return tradeDateFormat.format(calendar.getTime());
    }

    /**
     * Reorders a yyyyMMddHHmm-style string into dd-MM-yyyy HH:mm; fewer than twelve characters
     * give an empty string.
     */
    public static String formatDashDateTime(String dateTime) {
        if (isBlank(dateTime) || dateTime.length() < 12) {
            return "";
        }
        return dateTime.substring(6, 8) + "-"
                + dateTime.substring(4, 6) + "-"
                + dateTime.substring(0, 4) + " "
                + dateTime.substring(8, 10) + ":"
                + dateTime.substring(10, 12);
    }

    /**
     * Same as formatDashDateTime but with slashes between the date parts.
     */
    public static String formatSlashDateTime(String dateTime) {
        if (isBlank(dateTime) || dateTime.length() < 12) {
            return "";
        }
        return dateTime.substring(6, 8) + "/"
                + dateTime.substring(4, 6) + "/"
                + dateTime.substring(0, 4) + " "
                + dateTime.substring(8, 10) + ":"
                + dateTime.substring(10, 12);
    }

    /**
     * Decodes URL-encoded text, then turns each literal backslash-n pair into a real newline. A
     * null text throws from URLDecoder; showMessageDialog catches that.
     */
    public static String decodeUrlText(String text) {
        try {
            text = URLDecoder.decode(text, "utf-8");
            if (text.contains("\\n")) {
                text = text.replace("\\n", "\n");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Only the two-character sequence backslash-n is replaced; real newlines are left alone.
     */
    public static String unescapeNewlines(String text) {
        if (text.contains("\\n")) {
            text = text.replace("\\n", "\n");
        }
        return text;
    }

    /**
     * Shows an error/message AlertDialog with the given title resource and
     * message text with a Confirm button. Handles URL decode and newline
     * unescaping of the message.
     *
     * @param errorCode the error code used to resolve localized message via ErrorMessageMap
     * @param rawMessage the raw message from server (may be null or empty)
     * @param context the activity context
     * @param titleResId the string resource id for the dialog title
     */
    public static void showMessageDialog(String errorCode, String rawMessage,
            Context context, int titleResId) {
        // A decode failure leaves the raw text in place.
        String messageText = rawMessage;
        try {
            messageText = TradeHelper.decodeUrlText(messageText);
        } catch (Exception ignored) {
        }
        // An empty or missing server message is replaced by the localized text ErrorMessageMap
        // resolves for the error code.
        if (messageText == null || messageText.equals("")) {
            messageText = com.cyrotor.android.iq.trade.ErrorMessageMap.getErrorMessage(
                    errorCode, AuxiliaryUtil.getGlobalResources());
        }
        messageText = TradeHelper.unescapeNewlines(messageText);
        // A trailing newline is added after the message text.
        messageText = messageText + "\n";
        final AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
        msgDialog.setTitle(titleResId);
        // Not cancelable, so only the Confirm button, whose listener is EmptyDialogListener,
        // closes it.
        msgDialog.setMessage(messageText).setCancelable(false).setPositiveButton(R.string.com_talrotia_confirm, new EmptyDialogListener());
        msgDialog.create().show();
    }

    /**
     * Missing files are ignored, and the delete result is not returned.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static void dismissLoadingDialog() {
        // Clearing the field after the dismiss means the next showLoadingDialog builds a new
        // dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void dismissMsgDialog() {
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
            msgDialog = null;
        }
    }

    /**
     * If the message is already up, only the loading dialog is cleared. Otherwise the loading
     * dialog is dismissed and the RTN00003 message is shown only while MainHelper reports a login,
     * with LogoutDialogListener attached to its Confirm button.
     */
    public static void showMsgDialog(){
        if (msgDialog != null && msgDialog.isShowing()) {
            dismissLoadingDialog();
            return;
        }
        if (msgDialog == null) {
            msgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        }
        TradeHelper.dismissLoadingDialog();
        if (!msgDialog.isShowing() && MainHelper.isLoginOn()) {
            msgDialog.showMsg(AuxiliaryUtil.getString(R.string.RTN00003));
            msgDialog.setConfirmListener(new LogoutDialogListener());
        }
    }

    /**
     * Sets a rounded corner background with stroke on the given LinearLayout.
     * Handles resize and density scaling automatically.
     */
    public static void setRoundedBackground(final LinearLayout view, final int soild, final int strokeColor,
            final int strokeWidth, final int radius) {
        // Stroke width and corner radius are multiplied by AuxiliaryUtil's resize factor and
        // density: width 1 with resize 1.0 and density 3 gives a 3-pixel stroke. The stroke width
        // is truncated to an int, the radius is not.
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke((int) (strokeWidth * AuxiliaryUtil.getResize() * AuxiliaryUtil.getDensity()), strokeColor);
        gd.setCornerRadius(radius * AuxiliaryUtil.getResize() * AuxiliaryUtil.getDensity());
        // A fill of 0 leaves the drawable without a fill color set.
        if(soild != 0){
            gd.setColor(soild);
        }
        AuxiliaryUtil.setBackgroundDrawable(view, gd);
    }

    public static String formatRoundedNumber(final Object number, final int decimalPlaceCount) {
        // Rounds half-up to the given number of decimal places through AuxiliaryUtil, passing
        // false for its last flag.
        return AuxiliaryUtil.formatRoundNumber(number, decimalPlaceCount, BigDecimal.ROUND_HALF_UP, false);
    }

}
