/*
 * Holds static helpers for the futures screens: a cached map of contract codes to their month
 * suffixes, mapping of contract codes to underlying index codes, and parsing of market status
 * strings and trade times into open or closed flags. It also formats bid and ask prices, keeps the
 * future watchlist as a "|"-separated preference string, and plays a one-time swipe hint
 * animation. Shared state lives in static fields: FUTURE_MAP, loaded lazily from DataLoadScreen,
 * and the gesture flags that stop the hint from replaying.
 */
package com.talrotia.library.mq.future;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.ChartTool;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.components.CustomToast;
import com.talrotia.library.components.IToast;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.IndexBaseInfo;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FutureUtil {
    /**
     * The market constants are plain mutable statics; DAY_MARKET starts at 0, so with
     * MARKET_STATUS at 3 handleGesture takes the right-swipe branch until one of them is
     * reassigned.
     */
    public static int NIGHT_MARKET = 1;
    public static int DAY_MARKET;
    public static int MARKET_STATUS = 3;
    public static final int NULL = -1;
    /**
     * Both flags are volatile because they are written from animation callbacks and read by later
     * handleGesture calls.
     */
    public static volatile boolean hasGesture = false;
    public static volatile boolean hasFinishGesture = false;
    private static Map<String, List<String>> FUTURE_MAP = new HashMap<String, List<String>>();

    public static Map<String, List<String>> getFutureMap() {
        // The map is loaded lazily whenever it is empty; getFutureCodes and getFutureMonth load it
        // through here too.
        if (FUTURE_MAP == null || FUTURE_MAP.size() == 0) {
            FUTURE_MAP = DataLoadScreen.getFUTURE_MAP();
        }
        return FUTURE_MAP;
    }

    /**
     * Clears the map in place, and the next getFutureMap call then sees size 0 and reloads it from
     * DataLoadScreen.
     */
    public static void clearFutureMap() {
        if (FUTURE_MAP != null) {
            FUTURE_MAP.clear();
        }
    }

    /**
     * Returns 1 only when the JSON field "futMktStatus" is exactly "1"; empty, "0", any other
     * value or a JSONException all give 0.
     */
    public static int futMktStatu(String url) {
        String s = ConnectionUtils.GetFromHttpServerForFree(url);
        int ret = 0;
        try {
            JSONObject json = new JSONObject(s);
            String tmp = json.getString("futMktStatus");
            if (tmp != null && !tmp.equals("") && !tmp.equals("0")) {
                if (tmp.equals("1")) {
                    ret = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Takes the part of the code before the first ".". A night code ending in "1" is renamed
     * first: "MC1" becomes "MCH", and for any other name every "1" becomes "I".
     */
    public static String getFutureUnderlyWMth(String nominalCode) {
        if (TextUtils.isEmpty(nominalCode)) {
            return null;
        }
        String name = nominalCode.substring(0, nominalCode.indexOf("."));
        if (name.endsWith("1")) {
            if (name.equals("MC1")) {
                name = "MCH";
            } else {
                name = name.replace("1", "I");
            }
        }
        // A mapping from DataLoadScreen wins; the fixed branches below only cover names it does
        // not know, and every unmatched name falls back to "HSIS.CEI".
        String code = getFutureUnderlyWOMth(name);
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        if (name.equals("VHS")) {
            return "HSIS.VHS";
        } else if ((name.equals("CHH"))) {
            return "HSIS.CEC";
        } else if ((name.equals("HSI"))
                || (name.equals("MHI"))) {
            return "HSIS.HSI";
        } else {
            return "HSIS.CEI";
        }
    }

    /**
     * Prefixes the underlying found by DataLoadScreen with "HSIS."; when none is found the empty
     * or null lookup result is returned unchanged.
     */
    public static String getFutureUnderlyWOMth(String nominalCode) {
        if (TextUtils.isEmpty(nominalCode)) {
            return null;
        }
        String code = DataLoadScreen.getFutureUnderlying(nominalCode);
        if (!TextUtils.isEmpty(code)) {
            return "HSIS." + code;
        }
        return code;
    }

    /**
     * Checks only the part before the first ".", so "HSI1.x" counts as a night code while "HSI2.x"
     * does not.
     */
    public static boolean isNightCode(String futureCode) {
        if (TextUtils.isEmpty(futureCode)) {
            return false;
        }
        if (futureCode.contains(".")) {
            futureCode = futureCode.substring(0, futureCode.indexOf("."));
        }
        if (futureCode.endsWith("1")) {
            return true;
        }
        return false;
    }

    /**
     * Only the last status in the list counts. Its text after the first comma is parsed, so "X,2"
     * gives 2; a string with no comma, an empty list or a parse failure gives 0.
     */
    public static int handlerMarketStatus(List<String> futureMarketStatuses) {
        String realMarketStatus = null;
        if (futureMarketStatuses != null && futureMarketStatuses.size() > 0) {
            realMarketStatus = futureMarketStatuses.get(futureMarketStatuses.size() - 1);
        }
        if (TextUtils.isEmpty(realMarketStatus)) {
            return 0;
        }
        // The space-stripped copy is only used for the emptiness check; the parse below still
        // works on the original string.
        String localtype = realMarketStatus.replaceAll(" ", "");
        int mktStatus = 0;
        if (localtype != null && !localtype.equals("")) {
            try {
                if (realMarketStatus.contains(",")) {
                    int index = realMarketStatus.indexOf(",");
                    realMarketStatus = realMarketStatus.substring(index + 1);
                    mktStatus = StringUtil.parseToInt(realMarketStatus, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mktStatus;
    }

    /**
     * Fills codes and the returned names array in parallel, so names[i] belongs to codes.get(i).
     * When DataLoadScreen has no list, codes is left empty and null is returned.
     */
    public static String[] initFutureCodesAndNames(List<String> codes) {
        codes.clear();
        String[] names = null;
        List<IndexBaseInfo> futureIndexList = DataLoadScreen.getFutureIndexList();
        if (futureIndexList != null) {
            int size = futureIndexList.size();
            codes.clear();
            names = new String[size];
            codes.clear();
            for (int i = 0; i < size; i++) {
                IndexBaseInfo tmp = futureIndexList.get(i);
                names[i] = tmp.getName();
                codes.add(tmp.getCode());
            }
        }
        return names;
    }

    /**
     * Maps each index code to its name and, when DataLoadScreen knows an AHFT code for it, maps
     * that alias to the same name too.
     */
    public static Map<String, String> getNamesMap() {
        Map<String, String> map = new HashMap<String, String>();
        List<IndexBaseInfo> futureIndexList = DataLoadScreen.getFutureIndexList();
        if (futureIndexList != null) {
            for (IndexBaseInfo tmp : futureIndexList) {
                map.put(tmp.getCode(), tmp.getName());
                String ahftCode = DataLoadScreen.getAHFTCode(tmp.getCode());
                if (!TextUtils.isEmpty(ahftCode)) {
                    map.put(ahftCode, tmp.getName());
                }
            }
        }
        return map;
    }

    public static List<String> getFutureCodes(String futureCode) {
        List<String> futureCodes = new ArrayList<String>();
        getFutureCodes(futureCodes, futureCode);
        return futureCodes;
    }

    /**
     * Appends one "code.month" entry per month listed for the code, without clearing codes first;
     * an unknown code adds nothing.
     */
    public static void getFutureCodes(List<String> codes, String futureCode) {
        if (getFutureMap() != null) {
            if (FUTURE_MAP.containsKey(futureCode)) {
                List<String> list = FUTURE_MAP.get(futureCode);
                for (String tmp : list) {
                    codes.add(futureCode + "." + tmp);
                }
            }
        }
    }

    /**
     * Returns the list stored in the map itself, so changing it changes the cached map; an unknown
     * code gives null.
     */
    public static List<String> getFutureMonth(String futureCode) {
        List<String> months = null;
        if (getFutureMap() != null) {
            if (FUTURE_MAP.containsKey(futureCode)) {
                months = FUTURE_MAP.get(futureCode);
            }
        }
        return months;
    }

    /**
     * 检查交易时间是否为今天且处于该期货的交易时段内
     *
     * @return true 交易中
     */
    public static boolean checkMarketStatusOpen(String futureCode, String tradeTime) {
        // tradeTime must be "day/month/year time" with one space. The date parts are reordered to
        // year, month, day to compare with the Hong Kong date, and the time loses its colons, so
        // "09:15" becomes 915.
        if (TextUtils.isEmpty(futureCode) || TextUtils.isEmpty(tradeTime)) {
            return false;
        }
        String[] splits = tradeTime.split(" ");
        String hkTime = splits[1].replace(":", "");
        String[] dateSplits = splits[0].split("/");
        String date = dateSplits[2] + dateSplits[1] + dateSplits[0];
        String today = CommonUtils.getToday_HK();
        if (parseToInt(today) != parseToInt(date)) {
            return false;
        }
        boolean closed= false;
        TradingTimeInfo timeInfo = ChartDataFormatter.getTimeInfo(futureCode);
        int ht = parseToInt(hkTime);
        int amOpen = parseToInt(timeInfo.getAmOpen());
        int amClose = parseToInt(timeInfo.getAmClose());
        int cutOff = parseToInt(timeInfo.getCutOff());
        int pmOpen = parseToInt(timeInfo.getPmOpen());
        int pmClose = parseToInt(timeInfo.getPmClose());
        // A set cutOff or amClose means two sessions: closed only when outside both. With amOpen
        // 915, amClose 1200, pmOpen 1300 and pmClose 1630, a time of 1230 is closed and 1000 is
        // open. Bounds are exclusive, so 915 itself counts as closed.
        if (cutOff != -1 || amClose != -1) {
            if (ht <= amOpen || ht >= amClose) {
                if (ht <= pmOpen || ht >= pmClose) {
                    closed = true;
                }
            }
        } else if (ht <= amOpen || ht >= pmClose) {
            closed = true;
        }
        return !closed;
    }

    /**
     * Empty or null gives NULL (-1), which marks a missing session bound above; non-numeric text
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static int parseToInt(String str) {
        return !TextUtils.isEmpty(str) ? Integer.parseInt(str) : NULL;
    }

    /**
     * Every code in codes must have an entry in datas, since each lookup result is used without a
     * null check. nDate is passed on as the trade time, so it needs the "day/month/year time"
     * format.
     */
    public static void StructMarketStatusFds(List<String> codes, String nDate,
                                             Map<String, FutureDataStruct> datas) {
        if (datas == null || codes == null || datas.size() == 0) {
            return;
        }
        int size = codes.size();
        for (int i = 0; i < size; i++) {
            String code = codes.get(i);
            FutureDataStruct tmp = datas.get(code);
            tmp.setOpenMarketStatus(checkMarketStatusOpen(code, nDate));
        }
    }

    /**
     * Returns the pixel width of the six-digit sample "239600" in the chart text paint, scaled by
     * the resize factor and screen density.
     */
    public static float getRigthDrawDataLength() {
        Paint textPaint = ChartTool.createTextPaint(Color.WHITE, true, CommonUtils.getResize() * 11.5f * CommonUtils.density);
        textPaint.setStrokeWidth(1.7f * CommonUtils.getResize() * CommonUtils.density);
        return textPaint.measureText("239600");
    }

    private static final String FUTUREWATCHLIST = "futureWatchlist";
    public static ArrayList<String> futureWatchlist = new ArrayList<String>();

    public static void initFutureWatchList() {
        if (WatchListUtil.getPref() == null) {
            return;
        }
        initList(futureWatchlist, FUTUREWATCHLIST);
    }

    /**
     * The saved value is a "|"-separated list, e.g. "HSI1|HHI1" adds two codes. Empty pieces and
     * codes already present are skipped, and entries are only appended, never removed.
     * WatchListUtil.getPref() must be non-null here, as initFutureWatchList checks.
     */
    public static void initList(ArrayList<String> watchlist, String Key) {
        String watchStr = WatchListUtil.getPref().getString(Key, null);
        if (watchStr != null) {
            if (watchStr.indexOf("|") >= 0) {
                String[] strArray = watchStr.split("\\|");
                for (int i = 0; i < strArray.length; i++) {
                    if (strArray[i].length() > 0 && !watchlist.contains(strArray[i])) {
                        watchlist.add(strArray[i]);
                    }
                }
            } else {
                if (watchStr.length() > 0 && !watchlist.contains(watchStr)) {
                    watchlist.add(watchStr);
                }
            }
        } else {
            // With nothing saved yet, four default codes are handed to editFutureWatchList
            // instead.
            List<String> defaultCode = new ArrayList<String>();
            defaultCode.add("HSI1");
            defaultCode.add("HSI2");
            defaultCode.add("HHI1");
            defaultCode.add("HHI2");
            editFutureWatchList(defaultCode);
        }
    }

    public static void editFutureWatchList(List<String> edit) {
        if (WatchListUtil.getPref() == null) {
            return;
        }
        WatchListUtil.editList(futureWatchlist, edit, FUTUREWATCHLIST);
    }

    /**
     * VHS 保留两位小数，其他取整
     */
    public static String returnDifferentDP(String value, String code) {
        // The VHS and rounding rules apply only when a code is given; an empty code returns the
        // value unformatted, and a null or empty value gives "".
        if (value == null || value.equals("")) {
            return "";
        } else {
            if (!TextUtils.isEmpty(code)) {
                if (code.startsWith("VHS")) {
                    return StringUtil.formatRoundNumber(value, 2);
                }
                return StringUtil.formatRoundNumber(value, 0);
            }
            return value;
        }
    }

    /**
     * 格式化买卖汇总A.O.
     */
    public static String formatBidAsk(String valueStr, String volume, String code) {
        // Non-numeric valueStr makes Double.parseDouble throw. A price of 0 with a positive
        // numeric volume shows "A.O.", so ("0", "50") gives "A.O." while ("0", "0") gives "".
        Double value = null;
        if (!TextUtils.isEmpty(valueStr)) {
            value = Double.parseDouble(valueStr);
        }
        if (value != null && (value == 0.0 || value == 0.0 || value == 0.0) && volume != null
                && volume.length() > 0 && StringUtil.isNumeric(volume)
                && Long.parseLong(volume) > 0) {
            return "A.O.";
        }
        if (value != null && value == 0.0) {
            return "";
        }
        return returnDifferentDP(valueStr, code);
    }

    /**
     * Once hasGesture is set, later calls only mark the hint finished and return, so the hint
     * plays at most once while that flag stays true.
     */
    public static void handleGesture(View contentView) {
        if (contentView == null) {
            return;
        }
        if (hasGesture) {
            if (!hasFinishGesture) {
                hasFinishGesture = true;
            }
            return;
        }
        final String toastStr;
        final ImageView gesture = (ImageView) contentView.findViewById(R.id.gesture);
        if (gesture == null) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gesture.getLayoutParams();
        // The bottom margin and the 50 by 50 size are scaled by the same resize factor and density
        // as the rest of the layout.
        lp.setMargins(0, 0, 0, (int) (100 * CommonUtils.getResize() * CommonUtils.density));
        CommonUtils.reSizeView(gesture, 50, 50);
        Animation animation;
        // The swipe direction and hint text both follow whether the current market status equals
        // DAY_MARKET.
        if (MARKET_STATUS == DAY_MARKET) {
            animation = AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.com_talrotia_future_swipe_left);
            toastStr = CommonUtils.getString(R.string.com_talrotia_future_swape_left);
        } else {
            animation = AnimationUtils.loadAnimation(CommonUtils.globalContext, R.anim.com_talrotia_future_swipe_right);
            toastStr = CommonUtils.getString(R.string.com_talrotia_future_swape_right);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gesture.setVisibility(View.VISIBLE);
                final IToast toast = CustomToast
                        .makeText(CommonUtils.globalContext, toastStr, 0L);
                // Changing the toast text size depends on the toast view being a ViewGroup whose
                // first child is a TextView; if that cast fails, the toast still shows with its
                // default size.
                try {
                    ViewGroup que = (ViewGroup) toast.getView();
                    TextView message = (TextView) que.getChildAt(0);
                    CommonUtils.setTextSize(message, 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // hasGesture is set at animation start, so a call made while the hint is still
                // running sets hasFinishGesture before onAnimationEnd does.
                hasGesture = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gesture.setVisibility(View.GONE);
                hasFinishGesture = true;
            }
        });
        gesture.startAnimation(animation);
    }

    /**
     * Months 1 to 12 map to three-letter English abbreviations; any other number gives an empty
     * string.
     */
    public static String MonthEng(int month) {
        String res = "";
        switch (month) {
            case 1:
                res = "JAN";
                break;
            case 2:
                res = "FEB";
                break;
            case 3:
                res = "MAR";
                break;
            case 4:
                res = "APR";
                break;
            case 5:
                res = "MAY";
                break;
            case 6:
                res = "JUN";
                break;
            case 7:
                res = "JUL";
                break;
            case 8:
                res = "AUG";
                break;
            case 9:
                res = "SEP";
                break;
            case 10:
                res = "OCT";
                break;
            case 11:
                res = "NOV";
                break;
            case 12:
                res = "DEC";
                break;
        }
        return res;
    }
}
