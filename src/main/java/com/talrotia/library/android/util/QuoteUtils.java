/*
 * Static helpers for the quote screens: they size and fill the buy/sell bar and VCM rows, toggle
 * two explanation popups, colour a high short-sell figure, build comma or pipe strings for lists,
 * pick a window of list rows around the visible position, and turn reminder codes into text. They
 * also parse a quote API response into a field map and check a typed stock code against the loaded
 * code lists. Shared state is the static flags set by configNeedRt and one lazily created
 * QuoteRtData that holds data for the current code; calling setCode on it wipes that data. Most
 * view helpers inflate layouts and read theme attributes through CommonUtils.curActivity, so it
 * must be set before they run.
 */
package com.talrotia.library.android.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.aoschart.SmallChartFoQuote;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.ashare.AShareUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggePeriodStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class QuoteUtils {
    public static boolean isRTQuote = false;

    /**
     * Written only by configNeedRt; stays false until that method runs while the current code type
     * is 0.
     */
    public static boolean isNeedRtMenu = false;
    /**
     * Always given the same value as isNeedRtMenu in configNeedRt.
     */
    public static boolean isNeedGetQuote = false;
    /**
     * Row cap used by the two getTempList helpers when logged on with the SS quote type and a
     * non-zero update type.
     */
    public final static int MAX_20 = 20;
    /**
     * Default row cap for the getTempList helpers when no explicit size is passed and the MAX_20
     * conditions do not all hold.
     */
    public final static int MAX_50 = 50;
    /**
     * Window unit for getTempListWithScreenCache: it keeps 10 rows before the first visible row
     * and 20 from it onward.
     */
    public final static int SCREEN_SIZE = 10;
    /**
     * Number of leading rows getTempListWithCache returns when the list is unscrolled or not yet
     * laid out.
     */
    private static final int defaultNum = 10;

    /**
     * Does nothing unless the current code type is 0, so for other types both flags keep their
     * previous values. The menu is enabled only when needRt is true and the user count is not the
     * string "0"; a null count still counts as not "0".
     */
    public static void configNeedRt(boolean needRt) {
        if (CommonUtils.getCurrentCodeType() == 0) {
            isNeedRtMenu = needRt && !"0".equals(CommonUtils.getUserCount());
            isNeedGetQuote = isNeedRtMenu;
            LogUtil.e("libing","configNeedRt isNeedRtMenu:" + isNeedRtMenu);
        }
    }

    /**
     * Created on the first getRtData call and then shared by every caller; it is never replaced.
     */
    private static QuoteRtData rtData;

    public static QuoteRtData getRtData() {
        if (rtData == null) {
            rtData = new QuoteRtData();
        }
        return rtData;
    }

    /**
     * Null and "" count as empty; then defaultStr is returned, or "" if defaultStr is also null.
     * For example (null, "--") gives "--" and ("", null) gives "".
     */
    public static String getNominalText(String text, String defaultStr) {
        if (TextUtils.isEmpty(text)) {
            return defaultStr == null ? "" : defaultStr;
        } else {
            return text;
        }
    }

    /**
     * Splits the bar into four segments, each the product of a side share and a session share, in
     * the order bid AM, bid PM, ask PM, ask AM. It labels each segment with its rounded percentage
     * and then sets widths that leave small segments readable. A null struct, or one whose four
     * products are all zero, shows a grey placeholder instead.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void updateBuySellBarStruct(TransTextView[] views, BuySellBarStruct buySellBarStruct, LinearLayout linearLayout) {
        // With fewer than four views the method returns at once, leaving the layout and views as
        // they were.
        if (views.length < 4) {
            return;
        }
        if (buySellBarStruct != null) {
            // Clears any placeholder background before the coloured segments are drawn.
            CommonUtils.setBackgroundDrawable(linearLayout, null);
            double[] arrDouble = new double[4];
            arrDouble[0] = buySellBarStruct.getBidPer() * buySellBarStruct.getBidAMPer();
            arrDouble[1] = buySellBarStruct.getBidPer() * buySellBarStruct.getBidPMPer();
            arrDouble[2] = buySellBarStruct.getAskPer() * buySellBarStruct.getAskPMPer();
            arrDouble[3] = buySellBarStruct.getAskPer() * buySellBarStruct.getAskAMPer();
            if (arrDouble[0] == 0 && arrDouble[1] == 0 && arrDouble[2] == 0 && arrDouble[3] == 0) {
                linearLayout.setBackgroundColor(CommonUtils.getColor(R.color.com_talrotia_classic_navi_sect_unsel_bg));
                for (TransTextView view : views) {
                    CommonUtils.reSizeView(view, -2, 16);
                    view.setText("");
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    // Rounds to the nearest whole percent: 0.123 gives 12.3 + 0.5 = 12.8, shown as
                    // "12%". A share that rounds to 0 shows no label.
                    int temp = (int) ((arrDouble[i] * 100) + 0.5);
                    views[i].setText(temp > 0 ? temp + "%" : "");
                }
                // Normalises widths so their sum stays 1. Shares under 0.005 become 0 (adding 0
                // leaves leftPercent unchanged). Shares from 0.005 to 0.1 get a floor of 0.1,
                // which is taken from leftPercent. Larger shares split what remains in proportion.
                // Example with 0.5, 0.05, 0.3, 0.15: the 0.05 becomes 0.1 and leftPercent becomes
                // 0.9. retainPercent is 0.95, so the others become about 0.474, 0.284 and 0.142,
                // and the total is 1.0.
                double leftPercent = 1;
                double retainPercent = 0;//sum of not-change-values
                for (int i = 0; i < 4; i++) {
                    if (arrDouble[i] < 0.005) {
                        arrDouble[i] = 0;
                        leftPercent += arrDouble[i];
                    } else if (arrDouble[i] >= 0.005 && arrDouble[i] <= 0.1) {
                        leftPercent -= 0.1;
                        arrDouble[i] = 0.1;
                    } else {
                        retainPercent += arrDouble[i];
                    }
                }
                // Only shares above 0.1 are divided, and each of them was added to retainPercent,
                // so the divisor is never zero here.
                for (int i = 0; i < 4; i++) {
                    if (arrDouble[i] > 0.1) {
                        arrDouble[i] = arrDouble[i] * leftPercent / retainPercent;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    // Widths come from the layout's current pixel width, which is 0 until the
                    // layout has been measured, so every segment is 0 wide before then.
                    views[i].setWidth((int) (linearLayout.getWidth() * arrDouble[i]), -1);
                }
            }
        } else {
            // A missing struct gets the same grey, blank placeholder as an all-zero struct.
            linearLayout.setBackgroundColor(CommonUtils.getColor(R.color.com_talrotia_classic_navi_sect_unsel_bg));
            for (TransTextView view : views) {
                CommonUtils.reSizeView(view, -2, 16);
                view.setText("");
            }
        }
    }

    /**
     * Rebuilds both containers on each call: the morning period is handled first, then the
     * afternoon. A valid period whose isIndicator is true goes into linearLayoutUp with the
     * highlight colours. Any other valid period goes into linearLayoutDown under a spacer or
     * divider. A null struct leaves both containers empty.
     */
    public static void updateVcmStruct(VcmTriggeStruct vts, LinearLayout linearLayoutUp, LinearLayout linearLayoutDown) {
        // Removing old rows first keeps repeated refreshes from stacking duplicate rows.
        linearLayoutUp.removeAllViews();
        linearLayoutDown.removeAllViews();
        if (vts == null) {
            return;
        }
        boolean hasView = false;
        // The indexes used by getColor below follow the order of this attribute array; -1 is
        // returned for an attribute the theme does not define.
        TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_app_bg, R.attr.com_talrotia_quote_vcm_bg, R.attr.com_talrotia_quote_vcm_txt, R.attr.com_talrotia_quote_line});
        int app_bg = ta.getColor(0, -1);
        int vcm_bg = ta.getColor(1, -1);
        int vcm_textColor = ta.getColor(2, -1);
        int line = ta.getColor(3, -1);
        ta.recycle();
        VcmTriggePeriodStruct mvtps = vts.getMoringIndicator();
        // A row is built only for a valid period; an invalid morning period leaves hasView false.
        if (mvtps.isValid()) {
            hasView = true;
            View view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_quote_vcm, null);
            TransTextView vcmText = (TransTextView) view.findViewById(R.id.vcm_text);
            TransTextView refText = (TransTextView) view.findViewById(R.id.ref_price_text);
            TransTextView limitText = (TransTextView) view.findViewById(R.id.limit_price_text);
            TransTextView vcmTime = (TransTextView) view.findViewById(R.id.vcm_time);
            TransTextView vcmRefPrice = (TransTextView) view.findViewById(R.id.vcm_ref_price);
            TransTextView vcmLimitPrice = (TransTextView) view.findViewById(R.id.vcm_limit_price);
            vcmTime.setText(CommonUtils.getLow_High(mvtps.getStartTime(), mvtps.getEndTime()));
            vcmRefPrice.setText(mvtps.getRefPrice());
            vcmLimitPrice.setText(CommonUtils.getLow_High(mvtps.getLowPrice(), mvtps.getUpperPrice()));
            // A non-indicator morning row sits in the lower container under a 9-unit spacer in the
            // app background colour, scaled by resize and density.
            if (!mvtps.isIndicator()) {
                View line1 = new View(CommonUtils.curActivity);
                line1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonUtils.getResize() * 9 * CommonUtils.density)));
                line1.setBackgroundColor(app_bg);
                linearLayoutDown.addView(line1);
                linearLayoutDown.addView(view);
            } else {
                view.setBackgroundColor(vcm_bg);
                vcmText.setTextColor(vcm_textColor);
                refText.setTextColor(vcm_textColor);
                limitText.setTextColor(vcm_textColor);
                vcmTime.setTextColor(vcm_textColor);
                vcmRefPrice.setTextColor(vcm_textColor);
                vcmLimitPrice.setTextColor(vcm_textColor);
                // Set back to false because this row went into the upper container. hasView
                // therefore means "a morning row is already in the lower container".
                hasView = false;
                linearLayoutUp.addView(view);
            }
        }
        VcmTriggePeriodStruct avtps = vts.getAfternoonIndicator();
        // The afternoon row is built the same way as the morning row; only its placement and
        // separator depend on hasView.
        if (avtps.isValid()) {
            View view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_quote_vcm, null);
            TransTextView vcmText = (TransTextView) view.findViewById(R.id.vcm_text);
            TransTextView refText = (TransTextView) view.findViewById(R.id.ref_price_text);
            TransTextView limitText = (TransTextView) view.findViewById(R.id.limit_price_text);

            TransTextView vcmTime = (TransTextView) view.findViewById(R.id.vcm_time);
            TransTextView vcmRefPrice = (TransTextView) view.findViewById(R.id.vcm_ref_price);
            TransTextView vcmLimitPrice = (TransTextView) view.findViewById(R.id.vcm_limit_price);
            vcmTime.setText(CommonUtils.getLow_High(avtps.getStartTime(), avtps.getEndTime()));
            vcmRefPrice.setText(avtps.getRefPrice());
            vcmLimitPrice.setText(CommonUtils.getLow_High(avtps.getLowPrice(), avtps.getUpperPrice()));
            if (avtps.isIndicator()) {
                view.setBackgroundColor(vcm_bg);
                vcmText.setTextColor(vcm_textColor);
                refText.setTextColor(vcm_textColor);
                limitText.setTextColor(vcm_textColor);
                vcmTime.setTextColor(vcm_textColor);
                vcmRefPrice.setTextColor(vcm_textColor);
                vcmLimitPrice.setTextColor(vcm_textColor);
                linearLayoutUp.addView(view);
            } else {
                // When a morning row already sits in the lower container, a 1-unit divider in the
                // line colour separates the two rows. Otherwise the afternoon row gets the same
                // 9-unit background spacer the morning row would have had. With resize 1 and
                // density 2 that is 2 px against 18 px.
                if (hasView) {
                    View line1 = new View(CommonUtils.curActivity);
                    line1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonUtils.getResize() * 1 * CommonUtils.density)));
                    line1.setBackgroundColor(line);
                    linearLayoutDown.addView(line1);
                } else {
                    View line1 = new View(CommonUtils.curActivity);
                    line1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonUtils.getResize() * 9 * CommonUtils.density)));
                    line1.setBackgroundColor(app_bg);
                    linearLayoutDown.addView(line1);
                }
                linearLayoutDown.addView(view);
            }
        }
    }

    /**
     * Works as a toggle that the caller keeps: pass null the first time and the popup is built and
     * shown; pass the returned window back and it is dismissed if showing, or shown centred if
     * not. The panel is sized to 290 by 280 units, and the close icon to 25 units, both scaled by
     * resize and density.
     */
    public static PopupWindow showExplainPopup(View parentView, PopupWindow explainPopupWindow) {
        if (explainPopupWindow == null) {
            // -1 is MATCH_PARENT, so the window covers the whole parent and the panel is centred
            // inside its content.
            explainPopupWindow = new PopupWindow(-1, -1);
            View view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_quote_popup, null);
            ImageView control = (ImageView) view.findViewById(R.id.explain_close);
            final LinearLayout main = (LinearLayout) view.findViewById(R.id.main_linearlayout);
            LinearLayout.LayoutParams mainlp = (LinearLayout.LayoutParams) main.getLayoutParams();
            mainlp.width = (int) (290 * CommonUtils.getResize() * CommonUtils.density);
            mainlp.height = (int) (280 * CommonUtils.getResize() * CommonUtils.density);
            main.setLayoutParams(mainlp);

            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) control.getLayoutParams();
            clp.height = (int) (25 * CommonUtils.density * CommonUtils.getResize());
            clp.width = (int) (25 * CommonUtils.density * CommonUtils.getResize());
            control.setLayoutParams(clp);

            View view1 = view.findViewById(R.id.view1);
            View view2 = view.findViewById(R.id.view2);
            View view3 = view.findViewById(R.id.view3);
            View view4 = view.findViewById(R.id.view4);
            View view5 = view.findViewById(R.id.view5);
            View view6 = view.findViewById(R.id.view6);
            CommonUtils.reSizeView(view1, 15, 15);
            CommonUtils.reSizeView(view2, 15, 15);
            CommonUtils.reSizeView(view3, 15, 15);
            CommonUtils.reSizeView(view4, 15, 15);
            CommonUtils.reSizeView(view5, 15, 15);
            CommonUtils.reSizeView(view6, 15, 15);
            explainPopupWindow.setContentView(view);
            // A non-null background together with setFocusable lets the window receive the back
            // key and outside touches.
            explainPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            explainPopupWindow.setFocusable(true);
            // The anonymous listener can capture only an effectively final variable, and the
            // parameter is reassigned above, so a final copy is needed.
            final PopupWindow finalPopup = explainPopupWindow;
            control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalPopup.isShowing()) {
                        finalPopup.dismiss();
                    }
                }
            });
        }
        // Runs on every call, including the first, so a newly built popup is shown straight away.
        if (explainPopupWindow.isShowing()) {
            explainPopupWindow.dismiss();
        } else {
            explainPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
        return explainPopupWindow;
    }

    /**
     * Holds data for one code. setCode clears cps, isRT, the map's entries, dividendData and
     * fiveTopTurnoverData before storing the new code, even when the code is unchanged. mMaxValue
     * and chartForMinute survive a code change.
     */
    public static class QuoteRtData {
        private ClientPortfolioStruct cps;
        private boolean isRT;
        private String code;
        /**
         * clear() empties this map in place, so a map handed to setMap is itself emptied on the
         * next setCode.
         */
        private HashMap<String, Object> map = new HashMap<>();
        private ArrayList<HashMap<String, Object>> dividendData;
        private List<String[]> fiveTopTurnoverData;
        /**
         * Set only together with the turnover list in setFiveTopTurnoverData, and left unchanged
         * by clear().
         */
        private double mMaxValue;
        private SmallChartFoQuote chartForMinute = new SmallChartFoQuote();

        public boolean isRT() {
            return isRT;
        }

        public void setIsRT(boolean isRT) {
            this.isRT = isRT;
        }


        public String getCode() {
            return code;
        }

        /**
         * Clearing first means data set for the previous code never pairs with the new one, so
         * call setCode before filling the other fields.
         */
        public void setCode(String code) {
            clear();
            this.code = code;
        }

        public ClientPortfolioStruct getCps() {
            return cps;
        }

        public void setCps(ClientPortfolioStruct cps) {
            this.cps = cps;
        }

        public HashMap<String, Object> getMap() {
            return map;
        }

        public void setMap(HashMap<String, Object> map) {
            this.map = map;
        }

        public ArrayList<HashMap<String, Object>> getDividendData() {
            return dividendData;
        }

        public void setDividendData(ArrayList<HashMap<String, Object>> dividendData) {
            this.dividendData = dividendData;
        }



        public double getmMaxValue() {
            return mMaxValue;
        }

        public List<String[]> getFiveTopTurnoverData() {
            return fiveTopTurnoverData;
        }

        /**
         * The list and its max value are stored as a pair so the two stay consistent.
         */
        public void setFiveTopTurnoverData(List<String[]> fiveTopTurnoverData, double maxValue) {
            this.fiveTopTurnoverData = fiveTopTurnoverData;
            this.mMaxValue = maxValue;
        }

        public SmallChartFoQuote getChartForMinute() {
            return chartForMinute;
        }

        public void setChartForMinute(SmallChartFoQuote chartForMinute) {
            this.chartForMinute = chartForMinute;
        }

        /**
         * The map object is kept and only emptied; chartForMinute and mMaxValue are not touched.
         */
        private void clear() {
            this.cps = null;
            this.isRT = false;
            map.clear();
            this.dividendData = null;
            this.fiveTopTurnoverData = null;
        }

    }

    /**
     * Triggers only when all three strings are non-empty, turnover is above the previous 30-day
     * high, the short-sell figure is above 20, and turnover is above 20,000,000. Example:
     * 25,000,000 against a high of 24,000,000 with short sell 21 gives true. The view, if given,
     * turns red on a trigger and otherwise takes the theme's data text colour.
     */
    public static boolean checkHighShortSellTrigger(TransTextView tv, String tempTurnover, String prev30DayHighTurnover, String tempShortSellTurnover) {
        boolean isTrigger = false;
        if (!TextUtils.isEmpty(tempTurnover) && !TextUtils.isEmpty(prev30DayHighTurnover) && !TextUtils.isEmpty(tempShortSellTurnover)) {
            double turnover = StringUtil.parseDouble(tempTurnover);
            double maxTurnover = StringUtil.parseDouble(prev30DayHighTurnover);
            double shortSellTurnover = StringUtil.parseDouble(tempShortSellTurnover);
            isTrigger = turnover > maxTurnover && shortSellTurnover > 20 && turnover > 20000000;
        }
        if (tv != null) {
            int color = CommonUtils.getColor(R.color.com_talrotia_red);
            if (!isTrigger) {
                TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_quote_data_text});
                color = ta.getColor(0, -1);
                ta.recycle();
            }
            tv.setTextColor(color);
        }
        return isTrigger;
    }

    /**
     * Uses the same toggle contract as showExplainPopup: a null argument builds the window, and a
     * returned window passed back is dismissed or shown centred.
     */
    public static PopupWindow showHighShortSellPopup(View parentView, PopupWindow highShortSellPopupWindow) {
        if (highShortSellPopupWindow == null) {
            highShortSellPopupWindow = new PopupWindow(-1, -1);
            View view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_quote_high_shortsell, null);
            final LinearLayout main = (LinearLayout) view.findViewById(R.id.main_linearlayout);
            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            TextView tv2 = (TextView) view.findViewById(R.id.tv2);
            TextView tv3 = (TextView) view.findViewById(R.id.tv3);
            CommonUtils.setTextSize(tv1, 15f);
            CommonUtils.setTextSize(tv2, 15f);
            CommonUtils.setTextSize(tv3, 15f);
            highShortSellPopupWindow.setContentView(view);
            highShortSellPopupWindow.setFocusable(true);
            highShortSellPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            final PopupWindow finalPopup = highShortSellPopupWindow;
            // A tap anywhere on the full-window content dismisses the popup.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalPopup.dismiss();
                }
            });
            // setOnClickListener marks the panel clickable even with a null listener, so taps
            // inside the panel are consumed there and do not reach the outer dismiss listener.
            main.setOnClickListener(null);
        }
        if (highShortSellPopupWindow.isShowing()) {
            highShortSellPopupWindow.dismiss();
        } else {
            highShortSellPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
        return highShortSellPopupWindow;
    }

    /**
     * Joins the items with commas and strips the one trailing comma, so ["a","b"] gives "a,b" and
     * an empty list gives "".
     */
    public static String convertToString(List<String> subDataList) {
        String subData = "";
        for (String code : subDataList) {
            subData += code + ",";
        }
        if (!TextUtils.isEmpty(subData)) {
            if (subData.endsWith(",")) {
                subData = subData.substring(0, subData.length() - 1);
            }
        }
        return subData;
    }

    /**
     * Same as convertToString with "|" as the separator: ["a","b"] gives "a|b".
     */
    public static String convertToStringWithSome(List<String> subDataList) {
        String subData = "";
        for (String code : subDataList) {
            subData += code + "|";
        }
        if (!TextUtils.isEmpty(subData)) {
            if (subData.endsWith("|")) {
                subData = subData.substring(0, subData.length() - 1);
            }
        }
        return subData;
    }

    /**
     * splitSign is a regular expression for String.split, so a pipe must be passed as "\\|".
     * Trailing empty pieces are dropped, and null or "" gives an empty list.
     */
    public static List<String> convertStringToList(String dataList, String splitSign) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(dataList)) {
            String[] arr = dataList.split(splitSign);
            for (String dataArr : arr) {
                list.add(dataArr);
            }
        }
        return list;
    }

    /**
     * A null array gives null rather than an empty list; otherwise the items are copied, in order,
     * into a new Vector.
     */
    public static List<String> convertArrayToList(String[] dataArray) {
        if (dataArray == null) return null;
        Vector<String> vector = new Vector<String>();
        for (String dataArr : dataArray) {
            vector.add(dataArr);
        }
        return vector;
    }

    /**
     * A missing key or null value gives "". Any exception from the lookup, such as a null map, is
     * caught and "" is returned.
     */
    public static String getStringFromMap(Map<String, Object> amap, String key) {
        String value = "";
        try {
            value = amap.get(key) == null ? "" : amap.get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Reads the value under key "315" and removes at most one trailing '2'. So "x2" gives "x",
     * "22" gives "2", and a missing key gives "".
     */
    public static String getAEventFromMap(Map<String, Object> amap) {
        String value = getStringFromMap(amap, "315");
        if(value.length()>0 && value.charAt(value.length()-1)=='2'){
            value = value.substring(0,value.length()-1);
        }
        return value;
    }

    /**
     * Removes every "()" from the value, so "HKD()" gives "HKD". A value that is not a String
     * throws ClassCastException, which is caught, and "" is returned.
     */
    public static String getCurrencyFromMap(Map<String, Object> amap, String key) {
        String value = "";
        try {
            value = amap.get(key) == null ? "" : ((String) amap.get(key)).replace("()", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Null gives "". A code containing a dot keeps only the text after the first dot, so
     * "SH.600000" gives "600000". Any other code is passed to StringUtil.formatCode with width 5.
     */
    public static String formatCodeByRealCode(String realCode) {
        if (realCode == null) {
            return "";
        }
        if (realCode.contains(".")) {
            return realCode.substring(realCode.indexOf(".") + 1);
        } else {
            return StringUtil.formatCode(realCode, 5);
        }
    }

    /**
     * @param date
     * @return (am) / (day/month)
     */
    public static String getShortSellDate(String date) {
        // Expects "yyyy-MM-dd HH:mm:ss". A time before 13:00 gives " (" plus the AM label plus
        // ")", and a later time gives " (dd/MM)". For example, 14:00 on day 5 of month 3 gives "
        // (05/03)". If parsing fails, the stack trace is printed and "" is returned.
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(date);
            int hours = d.getHours(); //between 0~23
            int month = d.getMonth() + 1; //between 0~11
            int day = d.getDate();
            String monthStr = month < 10 ? "0" + month : String.valueOf(month);
            String dayStr = day < 10 ? "0" + day : String.valueOf(day);
            str = hours < 13 ? " (" + CommonUtils.getString(R.string.com_talrotia_fid_am) + ")" : " (" + (dayStr + "/" + monthStr) + ")";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * @param symbolTime
     * @param exchange   "HK": 取第一个
     *                   "SH": 取第二个
     *                   "SZ": 取第三个
     */
    public static String getAllRefreshTime(String[] symbolTime, String exchange) {
        // Only element 1 is read, as a comma-separated list of times. A single time is returned
        // whatever the exchange. Otherwise HK takes index 0, SH index 1 and SZ index 2, and any
        // other exchange gives "".
        if (symbolTime == null || symbolTime[1] == null) {
            return "";
        }
        String quoteTime = "";
        String allQuoteTime = symbolTime[1];
        String[] _time = allQuoteTime.split(",");
        if (_time.length == 0) {
            return "";
        } else if (_time.length == 1) {
            return _time[0];
        } else if (exchange.equals("HK")) {
            quoteTime = _time[0];
        } else if (exchange.equals("SH")) {
            quoteTime = _time[1];
        } else if (exchange.equals("SZ")) {
            quoteTime = _time[2];
        }
        return quoteTime;
    }

    /**
     * Returns the rows worth caching around what is on screen. A null list gives an empty list,
     * and a null listView gives the same list object back, not a copy. A list within the cap is
     * copied whole. Otherwise an unscrolled, unlaid-out (last is -1) or single-row view yields the
     * first 10 rows. Any other view yields the visible range widened by 2 on each side. Example:
     * 100 rows with rows 30 to 40 visible gives rows 28 to 42, that is, subList(28, 43).
     */
    public static List<String> getTempListWithCache(AbsListView listView, List<String> list, int... listSize) {
        List<String> tempList = new ArrayList<String>();
        if (list == null) {
            return tempList;
        }
        if (listView == null) {
            return list;
        }
        // An explicit listSize[0] overrides the cap. Otherwise the cap is 20 when logged on, using
        // the SS quote type and with a non-zero update type, and 50 in all other cases.
        int size = listSize != null && listSize.length > 0 ? listSize[0] : (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs() && SettingHelper.updateType != 0) ? MAX_20 : MAX_50;
        if (list.size() <= size) {
            tempList.addAll(list);
        } else {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (lastVisiblePosition == -1 || firstVisiblePosition == lastVisiblePosition || firstVisiblePosition == 0) {
                if (list.size() > defaultNum) {
                    tempList.addAll(list.subList(0, defaultNum));
                } else {
                    tempList.addAll(list.subList(0, list.size()));
                }
            } else {
                int arrSize = list.size() - 1;
                firstVisiblePosition -= 2;
                // Clamps the widened window to the list bounds before the inclusive end is turned
                // into subList's exclusive end.
                firstVisiblePosition = firstVisiblePosition <= 0 ? 0 : firstVisiblePosition;
                lastVisiblePosition += 2;
                lastVisiblePosition = lastVisiblePosition >= arrSize ? arrSize : lastVisiblePosition;
                if (list.size() > lastVisiblePosition && firstVisiblePosition < lastVisiblePosition) {
                    lastVisiblePosition = lastVisiblePosition + 1;
                    tempList.addAll(list.subList(firstVisiblePosition, lastVisiblePosition));
                } else if (list.size() <= lastVisiblePosition && firstVisiblePosition < list.size()) {
                    tempList.addAll(list.subList(firstVisiblePosition, list.size()));
                }
            }
        }
        return tempList;
    }

    /**
     * Unlike getTempListWithCache, a null listView gives an empty list here. For a list over the
     * cap it keeps 10 rows before the first visible row and up to 20 from it onward, clamped to
     * the list. Example: 200 rows with first visible 50 gives rows 40 to 69, and first visible 3
     * gives rows 0 to 22.
     */
    public static List<String> getTempListWithScreenCache(AbsListView listView, List<String> list, int... listSize) {
        List<String> tempList = new ArrayList<String>();
        if (list == null || listView == null) {
            return tempList;
        }
        int size = listSize != null && listSize.length > 0 ? listSize[0] : (CommonUtils.isLoginOn && ConfigurationUtils.isHkQuoteTypeSs() && SettingHelper.updateType != 0) ? MAX_20 : MAX_50;
        if (list.size() <= size) {
            tempList.addAll(list);
        } else {
            int visiblePos = listView.getFirstVisiblePosition();
            tempList.addAll(list.subList(Math.max(0, visiblePos - SCREEN_SIZE), Math.min(list.size(), visiblePos + SCREEN_SIZE * 2)));
        }
        return tempList;
    }

    /**
     * The short form returns only the event label; the long form adds the day count or a phrase
     * for today, next or latest.
     */
    public static String getReminderHk(String value, boolean isShort) {
        if (isShort) return getReminderHKShort(value);
        return getReminderHk(value);
    }

    /**
     * Expects exactly three parts "day|type|x" and parses only the first two. 100 marks a part
     * that was not read, and if either part is missing the result is null, not the "" returned for
     * an empty value. Types 1 to 4 map to the ex-date, pay date, dividend and results labels.
     */
    public static String getReminderHk(String value) {
        if (TextUtils.isEmpty(value)) return "";
        int type = 100;
        int day = 100;
        Resources resources = CommonUtils.globalResources;
        String bufString = null;
        if (value != null && !value.equals("")) {
            String dtypes[] = value.split("\\|");
            if (dtypes.length == 3) {
                if (dtypes[0] != null && !dtypes[0].equals(""))
                    day = Integer.valueOf(dtypes[0]);
                if (dtypes[1] != null && !dtypes[1].equals(""))
                    type = Integer.valueOf(dtypes[1]);
            }
        }
        switch (type) {
            case 1:
                bufString = resources.getString(R.string.com_talrotia_reminder_exdate);
                break;
            case 2:
                bufString = resources.getString(R.string.com_talrotia_reminder_paydate);
                break;
            case 3:
                bufString = resources.getString(R.string.com_talrotia_reminder_dividend);
                break;
            case 4:
                bufString = resources.getString(R.string.com_talrotia_reminder_results);
                break;
        }
        String temp = null;
        if(day != 100 && type != 100) {
            // Two days or more gives "N unit label", with spaces only in English. For example, day
            // 3 and type 1 gives "3 <day unit> <ex-date label>".
            if (day >= 2) {//N days later EX-DATE/RESULTS
                String mString = resources.getString(R.string.com_talrotia_reminder_day_unit);
                if (SettingHelper.checkLan(SettingHelper.ENG)) {
                    temp = day + " " + mString + " " + bufString;
                } else {
                    temp = day + mString + bufString;
                }
            } else if (day == 1) {//Next EX-DATE/RESULTS
                if (type == 1) {
                    temp = resources.getString(R.string.com_talrotia_reminder_next_exdate);
                } else if (type == 4) {
                    temp = resources.getString(R.string.com_talrotia_reminder_next_results);
                }
            } else if (day == 0) {//Today EX-DATE/RESULTS/DIVIDEND PAYABLE
                if (type == 1) {
                    temp = resources.getString(R.string.com_talrotia_reminder_today_exdate);
                } else if (type == 4) {
                    temp = resources.getString(R.string.com_talrotia_reminder_today_results);
                } else if (type == 2) {
                    temp = resources.getString(R.string.com_talrotia_reminder_today_payable);
                }
            } else if (day < 0) {//Lastest RESULTS/DIVIDEND
                if (type == 4) {
                    temp = resources.getString(R.string.com_talrotia_reminder_lastest_results);
                } else if (type == 3) {
                    temp = resources.getString(R.string.com_talrotia_reminder_lastest_dividen);
                }
            }
            // Type 3 results get the "diviend|" prefix for every day value, including those where
            // temp stayed null.
            if (type == 3)
                temp = "diviend" + "|" + temp;
        }
        return temp;
    }

    /**
     * Reads only the type part of "day|type|x". It returns the label for types 1 to 4, null for
     * other or missing types, and "" for an empty value.
     */
    public static String getReminderHKShort(String value) {
        if (TextUtils.isEmpty(value)) return "";
        int type = 100;
        Resources resources = CommonUtils.globalResources;
        if (value != null && !value.equals("")) {
            String dtypes[] = value.split("\\|");
            if (dtypes.length == 3) {
                if (dtypes[1] != null && !dtypes[1].equals(""))
                    type = Integer.valueOf(dtypes[1]);
            }
        }
        String bufString = null;
        switch (type) {
            case 1:
                bufString = resources.getString(R.string.com_talrotia_reminder_exdate);
                break;
            case 2:
                bufString = resources.getString(R.string.com_talrotia_reminder_paydate);
                break;
            case 3:
                bufString = resources.getString(R.string.com_talrotia_reminder_dividend);
                break;
            case 4:
                bufString = resources.getString(R.string.com_talrotia_reminder_results);
                break;
        }
        return bufString;
    }

    /**
     * A-share reminders are formatted entirely by AShareUtil.
     */
    public static String getRemiderAShare(String value, boolean isShort) {
        if (isShort) return AShareUtil.getEventReminderShort(value);
        return AShareUtil.getEventReminder(value);
    }

    public static HashMap<String, Object> formatQuoteAPI(List<String> lines) {
        HashMap<String, Object> map = new HashMap<>();
        int separatorNum = -1;
        int brokerIndex = -1;
        final Vector<String> symbolRep = new Vector<>();
        String[] names = null;
        // The symbol batch always starts with this entry, ahead of the parsed symbol lines.
        symbolRep.add("1,1,1");
        int i = 2;
        while (lines.size() > i) {
            String line = lines.get(i);
            if ("*****".equals(line)) {
                if (separatorNum == -1) {
                    separatorNum = i;
                } else {
                    // Every "*****" after the first moves brokerIndex, so the header is always
                    // taken from two lines after the last separator seen so far.
                    brokerIndex = i;
                }
            }
            //update timestamp
            if (i == 2) {
                map.put("time", line);
            } else if (separatorNum == -1 && i > 2) {
                symbolRep.add(line);
            } else if (brokerIndex != -1) {
                int actualNum = brokerIndex + 2;
                if (i == actualNum) {
                    names = line.split(",");
                } else if (i > actualNum) {
                    // A line with more values than names, or one that appears before any header,
                    // throws inside the loop. The stack trace is printed, and values already
                    // stored from that line stay in the map.
                    try {
                        String[] values = StringUtil.buildCsvArray(line);
                        for (int j = 0; j < values.length; j++) {
                            map.put(names[j], values[j]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            i++;
        }
        // The symbol lines are processed on the executor thread, so the map is returned without
        // waiting for that processing.
        InitUtil.initBmpBrokerNameSender();
        CommonUtils.executorService.execute(new Runnable() {
            @Override
            public void run() {
                InitUtil.getBmpProcess().processData(symbolRep);
            }
        });
        return map;
    }

    //check code whether valid or not
    public static Boolean checkCode(String code) {
        // An empty code is accepted. Otherwise the code starts as valid unless parseToLong gives
        // -1.
        if (code.equals("")) return true;
        boolean isValid = StringUtil.parseToLong(code) != -1;
        String formatCode;
        // For six characters the code is normalised to six digits. Codes starting with 6 are
        // checked against the SH list, and codes matching the 0/3 pattern against the SZ list. A
        // code missing from a loaded list is invalid, a code checked against an empty, unloaded
        // list is accepted, and other six-digit codes are invalid.
        if (code.length() == 6) {
            formatCode = StringUtil.formatCode(String.valueOf(StringUtil.parseToInt(code)), 6);
            if (formatCode.startsWith("6")) {
                if (DataLoadScreen.isAShareCode(formatCode)) {
                    formatCode = "SH" + "." + formatCode;
                } else if (DataLoadScreen.getAShareCodeList().size() != 0) {
                    isValid = false;
                } else {
                    isValid = true;
                }
            } else if (formatCode.matches("^[0,3]\\d{5}$")) {
                if (DataLoadScreen.isSZShareCode(formatCode)) {
                    formatCode = "SZ" + "." + formatCode;
                } else if (DataLoadScreen.getSZShareCodeList().size() != 0) {
                    isValid = false;
                } else {
                    isValid = true;
                }
            } else {
                isValid = false;
            }
        } else {
            // Any other length is treated as an HK code and is rejected only when the HK type map
            // is loaded and getSecType returns -1.
            formatCode = String.valueOf(StringUtil.parseToInt(code));
            if (DataLoadScreen.HKSTKTYPEMAP.size() > 0 && DataLoadScreen.getSecType(formatCode) == -1) {
                isValid = false;
            }
        }
        // The prefixed formatCode is used only for this emptiness check; the result is just a
        // Boolean.
        return isValid && !TextUtils.isEmpty(formatCode);
    }

}
