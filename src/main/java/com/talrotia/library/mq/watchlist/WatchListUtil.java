/*
 * Keeps per-market (HK, SH, SZ) recent-search and watch-list code lists in static ArrayLists,
 * mirrored to one SharedPreferences file as "|"-joined strings, along with view modes, a sort
 * order and the last search code. It also holds in-memory portfolios keyed by portfolio number:
 * porMap maps each code to its PorDataStruct, and porCodes keeps the codes in display order. These
 * portfolios are filled by a server sync and changed through add, update, delete and reorder
 * requests, whose reply becomes a SUCCESSFUL or FAILURE callback. Cost, profit and loss, P/L
 * percent and market value are computed from string fields. pref must be opened with getPref
 * before the init and write methods do anything.
 */
package com.talrotia.library.mq.watchlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.android.formatter.IQPortfolioFormatter;
import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

/**
 * All state is static and shared by every caller, so the lists and maps returned here are the same
 * objects that the add, edit and sync methods change.
 */
public class WatchListUtil {
    /**
     * 1.block
     */
    public static final int BLOCK = 0;
    /**
     * 1.list
     */
    public static final int LIST = 1;
    /**
     * 1.chart
     */
    public static final int CHAR = 2;
    /**
     * Preference keys for the recent-search lists of the HK, SH and SZ markets.
     */
    private final static String HKRECENTSEARCH = "searchHistory";
    private final static String SHRECENTSEARCH = "aShareSearchHistory";
    private final static String SZRECENTSEARCH = "aShareSZSearchHistory";
    /**
     * 1.HK watch list view mode
     */
    public static int viewMode = LIST;
    /**
     * 1.A-share watch list view mode
     */
    public static int AviewMode = LIST;
    /**
     * Read by addToList: "A" appends new codes and any other value puts them first. It is loaded
     * from and saved under SORTODER, with "D" when nothing is stored.
     */
    public static String myOrderSortOrder = "D";
    /**
     * Sort field and order per list and market. They are public static state and are held only in
     * memory; nothing here reads them from or writes them to preferences.
     */
    public static String HKWlSortField = "myOrder";
    public static String HKWlSortOrder = "A";
    public static String AWlSortField = "myOrder";
    public static String AWlSortOrder = "A";
    public static String HKPortSortField = "myOrder";
    public static String HKPortSortOrder = "A";
    public static String APortSortField = "myOrder";
    public static String APortSortOrder = "A";

    /**
     * Preference keys for the HK, SH and SZ watch lists.
     */
    private final static String HKWATCHLIST = "watchListHistory";
    private final static String SHWATCHLIST = "aShareWatchListHistory";
    private final static String SZWATCHLIST = "aShareSZWatchlistHistory";

    /**
     * Name of the private preference file that getPref opens.
     */
    private static final String PREF_ALL_NAME = "PrefAll";
    private static final String SORTODER = "sortorder";
    private final static String SearchCode = "SearchCode";
    /**
     * 1.preference keys of the view modes
     */
    private final static String AshareViewModeName = "AshareMode";// 1:list  2:chart
    private final static String HkViewModeName = "HkMode";
    /**
     * Stays null until getPref runs. initHistory, initWatchList, initSortOrder, writeViewMode,
     * writeSearchCode, readSearchCode and writeListToFile quietly skip their work while it is
     * null. initList reads it without a check, so its callers must open it first.
     */
    static SharedPreferences pref;
    /**
     * Recent-search lists, with the newest code at index 0. The getters hand out these live lists,
     * so a caller sees every later change.
     */
    private static ArrayList<String> HKCodeHistory = new ArrayList<String>();
    private static ArrayList<String> SHCodeHistory = new ArrayList<String>();
    private static ArrayList<String> SZCodeHistory = new ArrayList<String>();
    private static ArrayList<String> HKWatchListCode = new ArrayList<String>();
    private static ArrayList<String> SHWatchListCode = new ArrayList<String>();
    private static ArrayList<String> SZWatchListCode = new ArrayList<String>();
    /**
     * MAX_50 caps the HK recent-search list, the HK watch list and every portfolio map. MAX_20
     * caps the SH and SZ lists.
     */
    private static final int MAX_50 = 50;
    private static final int MAX_20 = 20;
    /**
     * These endpoint strings are read from resources when the class is first loaded, so
     * CommonUtils.globalResources must be set before any member of this class is used.
     */
    private static String url_SyncPorfolio = CommonUtils.globalResources.getString(R.string.com_talrotia_sync_porfolio);
    static String url_addPorfolio = CommonUtils.globalResources.getString(R.string.com_talrotia_add_porfolio);
    static String url_updatePorfolio = CommonUtils.globalResources.getString(R.string.com_talrotia_update_porfolio);
    private static String url_UpdateOrder = CommonUtils.globalResources.getString(R.string.com_talrotia_update_order);
    private static String url_delPorfolio = CommonUtils.globalResources.getString(R.string.com_talrotia_delete_porfolio);
    /**
     * Values of modifyType that choose the add branch or the update branch in Thread4Porfolio.run.
     */
    public static int ADD_NEW_CODE = 1001;
    public static int ALTER_EXISTING_CODE = 1002;
    /**
     * 1.icons of the view modes: block, list, graph
     */
    static int[] viewModeIcons = {
            R.drawable.com_talrotia_icon_block_view,
            R.drawable.com_talrotia_icon_list_view,
            R.drawable.com_talrotia_icon_graph_view};

    /**
     * Thread4Porfolio calls a pre method after it has changed the in-memory portfolio and before
     * the request is sent. It calls addPortfolio or updatePortfolio when the server confirms the
     * change, and failedSave after the local change has been undone.
     */
    public interface OnAddPortfolioListener {
        /**
         * 1.before add
         */
        void preAddPortfolio(String code, int whichPortfolio);

        /**
         * 1.add successful
         */
        void addPortfolio(String code, int whichPortfolio);

        /**
         * Called after the server accepts an update of an existing code.
         */
        void updatePortfolio(String code, int whichPortfolio );

        /**
         * 1.before update
         */
        void preUpdatePortfolio(String code, int whichPortfolio);

        /**
         * 1.failed
         */
        void failedSave(String code);
    }

    /**
     * Values passed to PortfolioCallback.showMessage. Server requests report SUCCESSFUL or
     * FAILURE. tryToAddToPortfolio reports ADD, PORTFOLIO_IS_FULL or PORTFOLIO_IS_EXIST.
     */
    public final static int SUCCESSFUL = 0;
    public final static int ADD = 1;
    public final static int PORTFOLIO_IS_FULL = 2;
    public final static int PORTFOLIO_IS_EXIST = 3;
    public final static int FAILURE = -1;

    public interface DeleteCallBack {
        void delete(String code);
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public static ArrayList<String> getHKCodeHistory() {
        return HKCodeHistory;
    }

    public static ArrayList<String> getSHCodeHistory() {
        return SHCodeHistory;
    }

    public static ArrayList<String> getSZCodeHistory() {
        return SZCodeHistory;
    }

    public static ArrayList<String> getHKWatchListCode() {
        return HKWatchListCode;
    }

    public static ArrayList<String> getSHWatchListCode() {
        return SHWatchListCode;
    }

    public static ArrayList<String> getSZWatchListCode() {
        return SZWatchListCode;
    }

    /**
     * The whole string must consist of digits, because matches() anchors the pattern at both ends.
     * "00700" gives true and "SH.600000" gives false. "[0-9]*" also matches the empty string, so
     * "" gives true, while null gives false.
     */
    public static boolean isNumericCode(String str) {
        if (str == null) {
            return false;
        }
        try {
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 1.create list
     */
    public static synchronized void initList(ArrayList<String> arrayList, String perName) {
        // Rebuilds the list from the stored "|"-joined string, dropping empty pieces and repeated
        // codes and keeping the first occurrence. For example, "700|5||700" loads as ["700","5"].
        // When the key is absent, the list is only cleared.
        String history = pref.getString(perName, null);
        if (arrayList != null) {
            arrayList.clear();
        }
        if (history != null) {
            // A stored value without "|" is a single code and is added as is.
            if (history.indexOf("|") >= 0) {
                String[] historyArray = history.split("\\|");
                for (int i = 0; i < historyArray.length; i++) {
                    if (historyArray[i].length() > 0 && !arrayList.contains(historyArray[i])) {
                        arrayList.add(historyArray[i]);
                    }
                }
            } else {
                if (history.length() > 0 && !arrayList.contains(history)) {
                    arrayList.add(history);
                }
            }
        }
    }

    /**
     * 1.after user edit(delete),update list and file
     */
    public static synchronized void editList(ArrayList<String> arrayList, List<String> codes, String perName) {
        // Replaces the list's contents with codes and saves them. The codes are not deduplicated
        // or capped here, and a null list is ignored without saving.
        if (arrayList != null) {
            arrayList.clear();
            arrayList.addAll(codes);
            writeListToFile(arrayList, perName);
        }
    }

    private static void writeListToFile(final ArrayList<String> arrayList, final String perName) {
        // Writes on a new thread, joining entries with "|", so ["700","5"] is stored as "700|5"
        // and an empty list as "". The class lock, also held by the methods that change these
        // lists, keeps the list from changing while it is joined.
        // If pref is still null, nothing is written.
        if (pref != null) {
            new Thread() {
                @Override
                public void run() {
                    synchronized (WatchListUtil.class) {
                        String str = "";
                        StringBuffer sb = new StringBuffer();
                        for (String strTmp : arrayList) {
                            sb.append(strTmp + "|");
                        }
                        if (sb.length() >= 1)
                            str = sb.substring(0, sb.length() - 1);
                        // commit() writes synchronously; running it here keeps that wait off the
                        // calling thread.
                        pref.edit().putString(perName, str).commit();
                    }
                }
            }.start();
        }
    }

    /**
     * Loads the three recent-search lists from preferences. Nothing happens until pref is open.
     */
    public static void initHistory() {
        if (pref != null) {
            initList(HKCodeHistory, HKRECENTSEARCH);
            initList(SHCodeHistory, SHRECENTSEARCH);
            initList(SZCodeHistory, SZRECENTSEARCH);
        }
    }

    /**
     * 1.Forward to separate local record
     */
    public static void addHistory(String code) {
        // Routes by prefix: "SH." and "SZ." go to their own lists, and every other code is treated
        // as an HK code.
        if (code.startsWith("SH.")) {
            addSHHistory(code);
        } else if (code.startsWith("SZ.")) {
            addSZHistory(code);
        } else {
            addHKHistory(code);
        }
    }

    /**
     * 1.add selected code to the recent search
     */
    public static synchronized void addHKHistory(String code) {
        // Only all-digit codes of at most five characters are kept. Leading zeros are removed
        // through int parsing, so "00700" is stored as "700". A code for which
        // DataLoadScreen.getSecType returns -1 is dropped.
        if (isNumericCode(code) && code.length() <= 5) {
            int intValue = Integer.parseInt(code);
            String newCode = Integer.valueOf(intValue).toString();
            if (DataLoadScreen.getSecType(newCode) == -1)
                return;
            if (null == HKCodeHistory) {
                HKCodeHistory = new ArrayList<String>();
            }
            // A code that is already first leaves the list unchanged and causes no write. A code
            // that is present further down is moved to the front.
            if (HKCodeHistory.contains(newCode)) {
                if (HKCodeHistory.indexOf(newCode) == 0) {
                    return;
                } else {
                    HKCodeHistory.remove(newCode);
                }
            } else {
                /**
                 * 1.save first 50
                 */
                if (HKCodeHistory.size() >= MAX_50) {
                    HKCodeHistory.remove(HKCodeHistory.size() - 1);
                }
            }
            HKCodeHistory.add(0, newCode);
            writeListToFile(HKCodeHistory, HKRECENTSEARCH);
        }
    }

    public static synchronized void addSHHistory(String code) {
        // substring(3) skips the "SH." prefix, so the rest must be digits. The full code must also
        // pass DataLoadScreen.isAShareCode. The full code, prefix included, is what gets stored,
        // and the list is capped at 20 with the same move-to-front rule as HK.
        if (!isNumericCode(code.substring(3)))
            return;

        if (!DataLoadScreen.isAShareCode(code)) {
            return;
        }
        if (null == SHCodeHistory) {
            SHCodeHistory = new ArrayList<String>();
        }
        if (SHCodeHistory.contains(code)) {
            if (SHCodeHistory.indexOf(code) == 0) {
                return;
            } else {
                SHCodeHistory.remove(code);
            }
        } else {
            if (SHCodeHistory.size() >= MAX_20) {
                SHCodeHistory.remove(SHCodeHistory.size() - 1);
            }
        }
        SHCodeHistory.add(0, code);
        writeListToFile(SHCodeHistory, SHRECENTSEARCH);
    }

    /**
     * Same as the SH version, except that no isAShareCode check is made; only the digits after
     * "SZ." are checked.
     */
    public static synchronized void addSZHistory(String code) {
        if (!isNumericCode(code.substring(3)))
            return;

        if (null == SZCodeHistory) {
            SZCodeHistory = new ArrayList<String>();
        }
        if (SZCodeHistory.contains(code)) {
            if (SZCodeHistory.indexOf(code) == 0) {
                return;
            } else {
                SZCodeHistory.remove(code);
            }
        } else {
            if (SZCodeHistory.size() >= MAX_20) {
                SZCodeHistory.remove(SZCodeHistory.size() - 1);
            }
        }
        SZCodeHistory.add(0, code);
        writeListToFile(SZCodeHistory, SZRECENTSEARCH);
    }

    /**
     * Loads the view modes, the sort order and the three watch lists. Nothing happens while pref
     * is null.
     */
    public static void initWatchList() {
        if (pref != null) {
            initListGridView();
            initSortOrder();
            initList(HKWatchListCode, HKWATCHLIST);
            initList(SHWatchListCode, SHWATCHLIST);
            initList(SZWatchListCode, SZWATCHLIST);
        }
    }

    /**
     * Opens pref when needed, then reloads only the HK watch list.
     */
    public static void initWatchlistHk() {
        if (pref == null) {
            getPref();
        }
        initList(HKWatchListCode, HKWATCHLIST);
    }

    /**
     * Opens the file again on each call and replaces the shared pref. It needs
     * CommonUtils.globalContext to be set.
     */
    public static SharedPreferences getPref() {
        pref = CommonUtils.globalContext.getSharedPreferences(PREF_ALL_NAME, Context.MODE_PRIVATE);
        return pref;
    }

    /**
     * whichTyep uses the view-mode constants as a market selector: BLOCK is HK, LIST is SH and
     * CHAR is SZ. Any other value changes nothing.
     */
    public static void editWatchList(List<String> codes, int whichTyep) {
        if (whichTyep == BLOCK) {
            editList(HKWatchListCode, codes, HKWATCHLIST);
        } else if (whichTyep == LIST) {
            editList(SHWatchListCode, codes, SHWATCHLIST);
        } else if (whichTyep == CHAR) {
            editList(SZWatchListCode, codes, SZWATCHLIST);
        }
    }

    /**
     * With myOrderSortOrder "A" the code goes at the end. With any other value, including the
     * default "D", it goes at index 0.
     */
    public static void addToList(ArrayList<String> list, String code) {
        if ("A".equals(myOrderSortOrder)) {
            list.add(code);
            return;
        }
        list.add(0, code);
    }

    /**
     * Routes by prefix like addHistory. Codes without "SH." or "SZ." go to the HK list.
     */
    public static void addWatchList(String code) {
        if (code.startsWith("SH.")) {
            addSHWatchList(code);
        } else if (code.startsWith("SZ.")) {
            addSZWatchList(code);
        } else {
            addHKWatchList(code);
        }
    }

    /**
     * Uses the same BLOCK/LIST/CHAR mapping to HK/SH/SZ as editWatchList, applied to the
     * recent-search lists.
     */
    public static void editRecentSearch(List<String> codes, int whichTyep) {
        if (whichTyep == BLOCK) {
            editList(HKCodeHistory, codes, HKRECENTSEARCH);
        } else if (whichTyep == LIST) {
            editList(SHCodeHistory, codes, SHRECENTSEARCH);
        } else if (whichTyep == CHAR) {
            editList(SZCodeHistory, codes, SZRECENTSEARCH);
        }
    }

    /**
     * 1.add selected code to the watch list
     */
    public static synchronized void addHKWatchList(String code) {
        // A full list of 50 is left as it is, even when the code is already in it. Otherwise any
        // earlier copy is removed and the code is put first, so each code appears only once,
        // newest first.
        if (HKWatchListCode.size() >= MAX_50) {
            return;
        }
        if (HKWatchListCode.contains(code)) {
            HKWatchListCode.remove(code);
        }

        HKWatchListCode.add(0, code);

        writeListToFile(HKWatchListCode, HKWATCHLIST);
    }

    /**
     * Same rules as the HK version with a cap of 20. A code of a full list is not moved.
     */
    public static synchronized void addSHWatchList(String code) {
        if (SHWatchListCode.size() >= MAX_20) {
            return;
        }
        if (SHWatchListCode.contains(code)) {
            SHWatchListCode.remove(code);
        }

        SHWatchListCode.add(0, code);
        writeListToFile(SHWatchListCode, SHWATCHLIST);
    }

    /**
     * Same rules as the SH version, applied to the SZ watch list.
     */
    public static synchronized void addSZWatchList(String code) {
        if (SZWatchListCode.size() >= MAX_20) {
            return;
        }
        if (SZWatchListCode.contains(code)) {
            SZWatchListCode.remove(code);
        }
        SZWatchListCode.add(0, code);
        writeListToFile(SZWatchListCode, SZWATCHLIST);
    }

    /**
     * Returns a message when the code cannot be added, or null when it can. secType -1 gives the
     * invalid-code text; 0, 1 and 2 select the HK, SH and SZ lists. For example, with secType LIST
     * and 20 SH codes not including this one, the result is the SH watch-list title followed by
     * the full message. Any other secType checks a fresh empty list and so returns null.
     */
    public static String checkCode(String code, int secType) {
        if (secType == -1) {
            return CommonUtils.getString(R.string.com_talrotia_invalid_cannot_add);
        }
        boolean isAddWatchList = false;
        ArrayList<String> watchlist = new ArrayList<>();
        String title = CommonUtils.getString(R.string.com_talrotia_title_watchlsit);
        if (secType == BLOCK) {
            isAddWatchList = HKWatchListCode.contains(code);
            watchlist = HKWatchListCode;
            title += "(" + CommonUtils.getString(R.string.com_talrotia_dashboard_hk_share) + ")";
        } else if (secType == LIST) {
            isAddWatchList = SHWatchListCode.contains(code);
            watchlist = SHWatchListCode;
            title += "(" + CommonUtils.getString(R.string.com_talrotia_dashboard_hu_share) + ")";
        } else if (secType == CHAR) {
            isAddWatchList = SZWatchListCode.contains(code);
            watchlist = SZWatchListCode;
            title += "(" + CommonUtils.getString(R.string.com_talrotia_dashboard_shen_share) + ")";
        }
        // Presence is checked before capacity, so a code already in a full list reports that it
        // exists rather than that the list is full.
        if (isAddWatchList)
            return title + CommonUtils.getString(R.string.com_talrotia_code_exist);
        else {
            if (secType == BLOCK) {
                if (watchlist.size() >= MAX_50)
                    return title + CommonUtils.getString(R.string.com_talrotia_portfolio_full);
            } else {
                if (watchlist.size() >= MAX_20)
                    return title + CommonUtils.getString(R.string.com_talrotia_portfolio_full);
            }

        }
        return null;
    }


    /**
     * Falls back to "D" when no sort order is stored.
     */
    public static void initSortOrder() {
        if (pref != null) {
            myOrderSortOrder = pref.getString(SORTODER, "D");
        }
    }

    /**
     * The in-memory value changes at once. apply() then saves it asynchronously.
     */
    public static void changeSortOder(String sortOrder) {
        WatchListUtil.myOrderSortOrder = sortOrder;
        if (pref == null) {
            getPref();
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SORTODER, myOrderSortOrder);
        editor.apply();
    }

    /**
     * shares must be a whole number, because Long.valueOf rejects values such as "1.5". For
     * example, "1000" and "2.5" give "2500.0". An empty argument gives "".
     */
    public static String getCost(String shares, String price) {
        if (TextUtils.isEmpty(shares) || TextUtils.isEmpty(price)) {
            return "";
        }
        return String.valueOf(Long.valueOf(shares) * Double.valueOf(price));
    }

    /**
     * 1.Lpl=MV-Cost=(nominal*holdshare)-holdshare*AVGPrice
     */
    public static String getPL(String presentValue, String cost, String handingFee) {
        if (TextUtils.isEmpty(presentValue) || TextUtils.isEmpty(cost)) {
            return "";
        }
        return "" + (Double.valueOf(presentValue) - Double.valueOf(cost) - (handingFee.equals("") ? 0 : Double.valueOf(handingFee)));
    }

    /**
     * 1.Lpl=MV-Cost=(nominal*holdshare)-holdshare*AVGPrice
     */
    public static String getPL(PorDataStruct porDataStruct) {
        // Computes (nominal - average price) * shares held - fee straight from the struct. With
        // nominal 3, average 2.5, 1000 shares and fee 20 this gives 480.0, the same as the string
        // overload when cost is shares * average.
        if (TextUtils.isEmpty(porDataStruct.getNominal()) || TextUtils.isEmpty(porDataStruct.getPriceAvg()) || TextUtils.isEmpty(porDataStruct.getShrHld())) {
            return "";
        }
        return "" + ((Double.valueOf(porDataStruct.getNominal()) - Double.valueOf(porDataStruct.getPriceAvg())) * Double.valueOf(porDataStruct.shrHld) - (porDataStruct.getHandingfee().equals("") ? 0 : Double.valueOf(porDataStruct.getHandingfee())));
    }

    /**
     * Lpl=MV-Cost=(nominal*holdshare)-holdshare*AVGPrice
     */
    public static String getPL(String nominal, String cost, String holdShare, String handingFee) {
        // Computes market value from nominal and holding, then delegates to the three-argument
        // getPL. A nominal of "0" makes getRealPresentValue return "0", so the result becomes
        // -(cost + fee).
        if (TextUtils.isEmpty(nominal) || TextUtils.isEmpty(holdShare)) {
            return "";
        }
        return getPL(getRealPresentValue(nominal, holdShare), cost, handingFee);
    }

    /**
     * 1.Lpl%=PL/COST
     */
    public static String getPL_Per(String pl, String cost) {
        // Gives P/L as a percentage of cost. For example, pl "480" and cost "2500" give "19.2". An
        // empty input or a zero cost gives "".
        if (pl.equals("") || cost.equals("") || Double.valueOf(cost) == 0)
            return "";
        else {
            return String.valueOf(((Double.valueOf(pl)) / Double.valueOf(cost)) * 100);
        }
    }

    /**
     * 1.mv=Nominal*Holding Share
     */
    public static String getRealPresentValue(String nominal, String shrHld) {
        // Returns "0" rather than "" when an input is empty or the nominal is zero, unlike getMV.
        // For example, "3" and "1000" give "3000.0".
        if (TextUtils.isEmpty(shrHld) || TextUtils.isEmpty(nominal) || Double.valueOf(nominal) == 0) {
            return "0";
        }
        return String.valueOf(Double.valueOf(shrHld) * Double.valueOf(nominal));

    }

    /**
     * 1.sum of the stored mv
     */
    public static String getTotalPresentValue(List<String> codes, Map<String, PorDataStruct> porDataMap) {
        // Adds up the stored mv strings of the listed codes. Codes with no entry or an empty mv
        // are skipped, and an empty list gives "0.0".
        double sum = 0;
        for (int i = 0; i < codes.size(); i++) {
            String s = codes.get(i);
            PorDataStruct porData = porDataMap.get(s);
            if (porData != null && porData.getMv() != null && !porData.getMv().equals("")) {
                sum += Double.valueOf(porData.getMv());
            }
        }
        return "" + sum;
    }

    /**
     * 1.sum of mv counted from nominal and holding share
     */
    public static String getTotalPresentValue1(List<String> codes, Map<String, Object> porDataMap) {
        // Unlike getTotalPresentValue, this recomputes each value with getMV from nominal and
        // holding, and skips codes where getMV returns "".
        double sum = 0;
        for (int i = 0; i < codes.size(); i++) {
            String s = codes.get(i);
            PorDataStruct porData = (PorDataStruct) porDataMap.get(s);
            if (porData != null) {
                String mv = getMV(porData.nominal, porData.shrHld);
                if (!TextUtils.isEmpty(mv)) {
                    sum += Double.valueOf(mv);
                }
            }
        }
        return "" + sum;
    }

    /**
     * Codes listed in xinHooding are skipped. Every code with a stored Lpl is counted as up, flat
     * or down by its sign. Only codes that also have a holding add to total cost, market value and
     * P/L. Market value comes from the stored mv, or from nominal times holding when mv is empty.
     */
    public static PortfolioEntity calculatePortfolioData(List<String> allSubCodes, List<String> xinHooding, Map<String, Object> porDataMap) {
        PortfolioEntity entity = new PortfolioEntity();
        int upCount = 0, flatCount = 0, downCount = 0;
        double totalCost = 0, totalPresentValue = 0, totalPL = 0;
        for (int i = 0; i < allSubCodes.size(); i++) {
            String scode = allSubCodes.get(i);
            if (xinHooding != null && xinHooding.contains(scode)) {
                continue;
            }
            PorDataStruct stock = (PorDataStruct) porDataMap.get(scode);
            if (stock != null && stock.getLpl() != null && !TextUtils.isEmpty(stock.getLpl())) {
                double pl = Double.valueOf(stock.getLpl());
                if (pl > 0) {
                    upCount++;
                } else if (pl == 0) {
                    flatCount++;
                } else {
                    downCount++;
                }

                if (stock.getShrHld() != null && !TextUtils.isEmpty(stock.getShrHld())) {
                    // Cost is holding times average price, computed again here instead of read
                    // from the stored cost field.
                    totalCost += Double.valueOf(getCost(stock.getShrHld(), stock.getPriceAvg()));//cost
                    if (TextUtils.isEmpty(stock.getMv())) {
                        double presentValue = Double.valueOf(getRealPresentValue(stock.getNominal(), stock.getShrHld()));//MV /present value
                        totalPresentValue += presentValue;
                    } else {
                        totalPresentValue += Double.valueOf(stock.getMv());
                    }
                    totalPL += (Double.valueOf(stock.getLpl()));//profit and loss
                }
            }
        }
        entity.upDownData[0] = upCount;
        entity.upDownData[1] = flatCount;
        entity.upDownData[2] = downCount;
        entity.totalCost = totalCost;
        entity.totalPresentValue = totalPresentValue;
        // Dividing by a zero total cost gives NaN or infinity for doubles rather than an
        // exception, so the percent is set back to 0 afterwards. For example, totals of cost 2500
        // and P/L 480 give 19.2.
        entity.totalPL_Per = (totalPL / totalCost) * 100;
        if (totalCost == 0) {
            entity.totalPL_Per = 0;
        }
        entity.totalPL = totalPL;
        return entity;
    }

    /**
     * upDownData holds the counts of rising, flat and falling positions, in that order.
     */
    public static class PortfolioEntity {
        public int[] upDownData = new int[3];// +/0/-
        public double totalCost = 0;
        public double totalPresentValue = 0;
        public double totalPL = 0;
        public double totalPL_Per = 0;

        @Override
        public String toString() {
            return "PortfolioEntity:upDownData=" + Arrays.toString(upDownData) + "|totalCost=" + totalCost + "|totalPresentValue=" + totalPresentValue + "|totalPL=" + totalPL + "|totalPL_Per=" + totalPL_Per;
        }
    }

    /**
     * Runs one add or update of a portfolio holding. It changes the in-memory portfolio first,
     * calls the matching pre listener method, sends the request, and on failure undoes the local
     * change before calling failedSave. getPorMap and getPorCodes for whichPortfolio must already
     * exist, and frag must be non-null.
     */
    public static class Thread4Porfolio implements Runnable {
        private String url_userInfo;
        OnAddPortfolioListener mCallback;
        String code;

        public Thread4Porfolio(OnAddPortfolioListener mCallback, int whichPortfolio, String code, String por_Name, String por_HoldShare, String por_AvgPrice, String por_Fee, String ipf, int modifyType, RefreshContentFragment frag) {
            this.mCallback = mCallback;
            // uid and token are captured when the object is built and appended to the request
            // query.
            url_userInfo = "&uid=" + CommonUtils.uid + "&token=" + CommonUtils.getToken();
            this.code = code;
            this.name = por_Name;
            this.hld = por_HoldShare;
            this.avg = por_AvgPrice;
            this.fee = por_Fee;
            this.date = ipf;
            this.modifyType = modifyType;
            this.whichPortfolio = whichPortfolio;
            this.frag = frag;
        }

        private String name;
        private String hld;
        private String avg;
        private String fee;
        private String date;
        private int modifyType;
        int whichPortfolio;
        RefreshContentFragment frag;

        @Override
        public void run() {
            if (modifyType == ADD_NEW_CODE) {
                PorDataStruct addStruct = new PorDataStruct();
                addStruct.setCode(code);
                addStruct.setName(name);
                addStruct.setShrHld(hld);
                addStruct.setPriceAvg(avg);
                addStruct.setHandingfee(fee);
                addStruct.setDate(date);
                addStruct.setCost(getCost(addStruct.getShrHld(), addStruct.getPriceAvg()));
                addStruct.setLpl(getPL(addStruct.getNominal(), addStruct.getCost(), addStruct.getShrHld(), addStruct.getHandingfee()));
                addStruct.setLplPre(getPL_Per(addStruct.getLpl(), addStruct.getCost()));
                addStruct.setMv(getRealPresentValue(addStruct.getNominal(), addStruct.getShrHld()));
                // The entry is added to the map and put first in the display order before the
                // server answers. The failure branch removes it from both again.
                getPorMap(whichPortfolio).put(code, addStruct);
                getPorCodes(whichPortfolio).add(0, code);
                if (mCallback != null) {
                    mCallback.preAddPortfolio(code, whichPortfolio);
                }

                add2Porfolio(whichPortfolio, url_addPorfolio, url_userInfo, code, hld, avg, fee, date, new PortfolioCallback() {

                    @Override
                    public void showMessage(int requestBack) {
                        // The loading indicator is hidden on success and on failure alike.
                        frag.setLoadingVisibility(false);
                        if (requestBack == 0) {
                            if (mCallback != null) {
                                mCallback.addPortfolio(code, whichPortfolio);
                            }
                        } else {//failed
                            getPorMap(whichPortfolio).remove(code);
                            getPorCodes(whichPortfolio).remove(code);
                            if (mCallback != null) {
                                mCallback.failedSave(code);
                            }
                        }
                    }
                });
            } else if (modifyType == ALTER_EXISTING_CODE) {
                // The previous entry is kept so a failed update can be restored, and its nominal
                // is carried over so the new P/L and market value use the last known price.
                PorDataStruct oldData = (PorDataStruct) getPorMap(whichPortfolio).get(code);
                PorDataStruct newData = new PorDataStruct(code);
                if (newData != null) {
                    newData.setName(name);
                    if (oldData != null) {
                        newData.setNominal(oldData.getNominal());
                    }

                    newData.setShrHld(hld);
                    newData.setPriceAvg(avg);
                    newData.setHandingfee(fee);
                    newData.setDate(date);
                    newData.setCost(getCost(newData.getShrHld(), newData.getPriceAvg()));
                    newData.setLpl(getPL(newData.getNominal(), newData.getCost(), newData.getShrHld(), newData.getHandingfee()));
                    newData.setLplPre(getPL_Per(newData.getLpl(), newData.getCost()));
                    newData.setMv(getRealPresentValue(newData.getNominal(), newData.getShrHld()));
                    getPorMap(whichPortfolio).put(code, newData);
                }
                if (mCallback != null) {
                    mCallback.preUpdatePortfolio(code, whichPortfolio);
                }

                update2Porfolio(whichPortfolio, url_updatePorfolio, url_userInfo, code, hld, avg, fee, date, new PortfolioCallback() {

                    @Override
                    public void showMessage(int requestBack) {
                        frag.setLoadingVisibility(false);
                        if (requestBack == 0) {
                            if (mCallback != null) {
                                mCallback.updatePortfolio(code, whichPortfolio);
                            }
                        } else {
                            // restore the previous data on failure
                            getPorMap(whichPortfolio).put(code, oldData);
                            if (mCallback != null) {
                                mCallback.failedSave(code);
                            }
                        }
                    }
                });

            }

        }
    }

    /**
     * Reports SUCCESSFUL only when the reply's first element equals "true", ignoring case. A null,
     * empty or other reply, or any network error, reports FAILURE. Callers pass their endpoint
     * string as method.
     */
    private static void send4Portfolio(String method,
                                       String urlPost, final PortfolioCallback callback) {

        RequestCommand.send4ListData(new Listener<List<String>>() {

            @Override
            public void onResponse(List<String> response) {
                if (response != null && response.size() > 0
                        && response.get(0).equalsIgnoreCase("true")) {
                    if (callback != null) {
                        callback.showMessage(SUCCESSFUL);
                    }
                } else {
                    if (callback != null) {
                        callback.showMessage(FAILURE);
                    }
                }

            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.showMessage(FAILURE);
                }
            }
        }, method, urlPost);

    }

    /**
     * Builds
     * "?cpcode=<portfolio>&ccode=<code>&choldingshares=...&cavgprice=...&chandingfee=...&yyyyMMdd=<ipf>",
     * followed by uid. Callers pass uid already starting with "&uid=", as url_userInfo does.
     */
    public static void add2Porfolio(int whichPortfolio, String method, String uid, String strip, String por_quantity, String por_avgValue, String por_handingFee, String ipf, final PortfolioCallback checkResultCallback) {

        String urlPost = "?cpcode=" + whichPortfolio + "&ccode="
                + strip + "&choldingshares=" + por_quantity + "&cavgprice="
                + por_avgValue + "&chandingfee=" + por_handingFee
                + "&yyyyMMdd=" + ipf + (uid);
        send4Portfolio(method, urlPost, checkResultCallback);
    }

    /**
     * Sends only the portfolio number, the code and the user suffix to the delete endpoint.
     */
    public static void delPorfolio(int whichPortfolio, String uid, String strip, final PortfolioCallback checkResultCallback) {
        String urlPost = "?cpcode=" + whichPortfolio + "&ccode=" + strip + (uid);
        send4Portfolio(url_delPorfolio, urlPost, checkResultCallback);
    }

    public static void update2Porfolio(int whichPortfolio, String method, String uid, String strip, String por_quantity, String por_avgValue, String por_handingFee, String ipf, final PortfolioCallback checkResultCallback) {
        String urlPost = "?cpcode=" + whichPortfolio + "&ccode="
                + strip + "&choldingshares=" + por_quantity + "&cavgprice="
                + por_avgValue + "&chandingfee=" + por_handingFee
                + "&yyyyMMdd=" + ipf + (uid);
        send4Portfolio(method, urlPost, checkResultCallback);
    }

    /**
     * Sends several holdings in one request, with each field as a comma-separated list in the same
     * order. For example, codes "700" and "5" in portfolio 1 give "?cpcode=1,1&ccode=700,5&..."
     * and so on. Every array must be at least as long as strips. An empty strips array sends every
     * field empty.
     */
    public static void update2Porfolio(int whichPortfolio, String method, String uid, String[] strips, String[] por_quantity, String[] por_avgValue, String[] por_handingFee, String[] ipf, final PortfolioCallback checkResultCallback) {
        String url1 = "?cpcode=";
        String url2 = "&ccode=";
        String url3 = "&choldingshares=";
        String url4 = "&cavgprice=";
        String url5 = "&chandingfee=";
        String url6 = "&yyyyMMdd=";
        for (int i = 0; i < strips.length; i++) {
            String strip = strips[i];
            String qty = por_quantity[i];
            String avg = por_avgValue[i];
            String fee = por_handingFee[i];
            String date = ipf[i];
            if (i == strips.length - 1) {
                url1 = url1 + whichPortfolio;
                url2 = url2 + strip;
                url3 = url3 + qty;
                url4 = url4 + avg;
                url5 = url5 + fee;
                url6 = url6 + date;
            } else {
                url1 = url1 + whichPortfolio + ",";
                url2 = url2 + strip + ",";
                url3 = url3 + qty + ",";
                url4 = url4 + avg + ",";
                url5 = url5 + fee + ",";
                url6 = url6 + date + ",";
            }
        }
        String urlPost = url1 + url2 + url3 + url4 + url5 + url6 + (uid);
        send4Portfolio(method, urlPost, checkResultCallback);
    }

    /**
     * Numbers the codes from size - 1 down to 0, so the first code gets the highest corderno;
     * setPorCodes sorts this highest-first order back. For example, ["700","5","388"] gives
     * "&corderno=2,1,0". uid and token are read when the method is called.
     */
    public static void updatePorfolioOrder(int whichPortfolio, ArrayList<String> list, final PortfolioCallback checkResultCallback) {
        int size = list.size();
        String url1 = "&corderno=";
        String url2 = "&ccode=";
        String url3 = "?cpcode=";
        for (int i = 0; i < size; i++) {
            String strip = list.get(i);
            if (i != size - 1) {
                url1 = url1 + (size - i - 1) + ",";
                url2 = url2 + strip + ",";
                url3 = url3 + whichPortfolio + ",";
            } else {
                url1 = url1 + "0";
                url2 = url2 + strip;
                url3 = url3 + whichPortfolio;
            }
        }
        String urlPost = url3 + url2 + url1 + "&uid=" + CommonUtils.uid + "&token=" + CommonUtils.getToken();
        send4Portfolio(url_UpdateOrder, urlPost, checkResultCallback);
    }

    /**
     * Checks locally without any request: PORTFOLIO_IS_EXIST comes before PORTFOLIO_IS_FULL, and
     * ADD means the code may be added. getPorMap must already hold this portfolio.
     */
    public static void tryToAddToPortfolio(int whichPortfolio, String strip, final PortfolioCallback checkResultCallback) {
        Map<String, Object> map = WatchListUtil.getPorMap(whichPortfolio);
        int result = WatchListUtil.ADD;
        if (checkCodeExist(map, strip)) {
            result = WatchListUtil.PORTFOLIO_IS_EXIST;
        } else if (checkPortfolioFull(map, strip)) {
            result = WatchListUtil.PORTFOLIO_IS_FULL;
        }
        if (checkResultCallback != null) {
            checkResultCallback.showMessage(result);
        }
    }

    /**
     * Formats today's date as dd/MM/yyyy in the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        return f.format(d);
    }

    private static boolean checkCodeExist(Map<String, Object> map, String code) {
        if (map.containsKey(code)) {
            return true;
        }
        return false;
    }

    /**
     * A portfolio counts as full at 50 entries; the code argument plays no part.
     */
    private static boolean checkPortfolioFull(Map<String, Object> map, String code) {
        if (map.size() >= MAX_50) {
            return true;
        }
        return false;
    }

    /**
     * Keyed by the portfolio number as a string. Each value maps a code to its PorDataStruct,
     * stored as Object, and porCodes holds that portfolio's codes in display order. Neither map is
     * synchronized.
     */
    static Map<String, Map<String, Object>> porMap = new HashMap<String, Map<String, Object>>();
    private static Map<String, List<String>> porCodes = new HashMap<String, List<String>>();

    /**
     * 1.mySub porfolio show .if received data this map will set receive data
     */
    public static Map<String, Map<String, Object>> getPorMap() {
        return porMap;
    }

    /**
     * 1.mySub porfolio show.if received data this map will set receive data
     */
    public static Map<String, List<String>> getPorCodes() {
        return porCodes;
    }

    /**
     * Returns null when the portfolio has not been loaded or placed yet.
     */
    public static Map<String, Object> getPorMap(int whichPortfolio) {
        return porMap.get(String.valueOf(whichPortfolio));
    }

    public static List<String> getPorCodes(int whichPortfolio) {
        return porCodes.get(String.valueOf(whichPortfolio));
    }

    /**
     * Requests data only when the portfolio is missing or empty, so an empty portfolio is
     * requested again on every call. An empty placeholder map is stored first, so getPorMap is
     * non-null while the reply is awaited. A loaded portfolio reports SUCCESSFUL at once.
     */
    public static void getSyncPorfolio(String uid, int whichPortfolio, final PortfolioCallback callback) {
        Map<String, Object> porMap = getPorMap(whichPortfolio);
        if (porMap == null || porMap.size() == 0) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            WatchListUtil.porMap.put(String.valueOf(whichPortfolio), hashMap);
            requestSyncPorfolio(uid, whichPortfolio, callback);
        } else {
            if (callback != null) {
                callback.showMessage(SUCCESSFUL);
            }
        }
    }

    /**
     * On a reply, parses the rows, builds a fresh map, replaces this portfolio's entries in porMap
     * and porCodes, and reports SUCCESSFUL, even when the reply holds no rows. A network error
     * reports FAILURE and leaves any placeholder in place.
     */
    public static void requestSyncPorfolio(String uid, final int whichPortfolio, final PortfolioCallback callback) {
        IQPortfolioFormatter formatter = new IQPortfolioFormatter();
        String urlPost = url_SyncPorfolio + "?cpcode=" + String.valueOf(whichPortfolio) + uid;
        RequestCommand.send4ListData(new Listener<List<String>>() {
                                         @Override
                                         public void onResponse(List<String> response) {
                                             ArrayList<HashMap<String, String>> list = IQPortfolioFormatter.format4Sync(new ArrayList<String>(response));
                                             Map<String, Object> map = new HashMap<String, Object>();
                                             setSyncPorfolio(list, map, String.valueOf(whichPortfolio));
                                             porMap.put(String.valueOf(whichPortfolio), map);
                                             setPorCodes(map, whichPortfolio + "");
                                             if (callback != null) {
                                                 callback.showMessage(SUCCESSFUL);
                                             }
                                         }
                                     }, new ErrorListener() {
                                         @Override
                                         public void onErrorResponse(VolleyError error) {
                                             if (callback != null) {
                                                 callback.showMessage(FAILURE);
                                             }
                                         }
                                     },
                urlPost, "");
    }

    /**
     * 1.sort the portfolio entries by order number (descending) and store their codes under the key
     */
    public static void setPorCodes(Map<String, Object> map, String key) {
        // Sorts entries by corderNO, highest first. A missing or non-numeric number counts as 0.
        // For example, codes numbered 2, 0 and 1 come out in the order 2, 1, 0. Ties keep the
        // HashMap's iteration order, which is unspecified.
        List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>(map.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(
                    Map.Entry<String, Object> object1,
                    Map.Entry<String, Object> object2) {
                PorDataStruct struct1 = (PorDataStruct) object1
                        .getValue();
                PorDataStruct struct2 = (PorDataStruct) object2
                        .getValue();
                int order1 = 0, order2 = 0;
                try {
                    order1 = Integer.valueOf(struct1.getCorderNO());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    order2 = Integer.valueOf(struct2.getCorderNO());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return (order2 - order1);
            }
        });
        List<String> mySubCodes = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            PorDataStruct struct = (PorDataStruct) list
                    .get(i).getValue();
            String code = struct.getCode();
            mySubCodes.add(code);
        }
        porCodes.put(key, mySubCodes);
    }

    static void setSyncPorfolio(ArrayList<HashMap<String, String>> data4Sync, Map<String, Object> porMap, String portfolio) {
        // The target map is cleared first, so codes missing from the sync data disappear. Each row
        // fills one new struct. Unknown field keys are ignored, and a row whose code repeats an
        // earlier one replaces it.
        porMap.clear();
        int size = data4Sync == null ? 0 : data4Sync.size();
        for (int i = 0; i < size; i++) {
            HashMap<String, String> map = data4Sync.get(i);
            Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
            PorDataStruct data = new PorDataStruct();
            while (iterator.hasNext()) {
                Entry<String, String> next = iterator.next();
                String fieldId = next.getKey().toString();
                String apiValue = next.getValue().toString();
                if (fieldId != null && apiValue != null) {

                    if ("shrHld".equals(fieldId)) {
                        data.setShrHld(apiValue);
                    }
                    if ("priceAvg".equals(fieldId)) {
                        data.setPriceAvg(apiValue);
                    }
                    if ("handingfee".equals(fieldId)) {
                        data.setHandingfee(apiValue);
                    }
                    if ("date".equals(fieldId)) {
                        data.setDate(apiValue);
                    }
                    if ("corderNO".equals(fieldId)) {
                        data.setCorderNO(apiValue);
                    }
                    // The struct is put into the map as soon as its code is seen. Fields read
                    // later in the same row still land in it, because the map holds the same
                    // object. A row without "code" is dropped.
                    if ("code".equals(fieldId)) {
                        data.setCode(apiValue);
                        porMap.put(apiValue, data);
                    }
                }
            }
        }
        setPorCodes(porMap, portfolio);
    }

    /**
     * Copies each quote field present in returnMap into data, and leaves absent fields unchanged.
     * Price fields pass 3 where the A-share version passes 2. Values under "37" and "38" must be
     * Long, or the cast throws. priceAvg and shrHld must be non-null when "34" is present.
     */
    public static void setReturnDataForHK(String code, PorDataStruct data,
                                          Map<String, Object> returnMap) {
        data.setCode(code);
        if (returnMap.containsKey("2") || returnMap.containsKey("3") || returnMap.containsKey("4")) {
            data.setName(CommonUtils.processCodeName(returnMap.get("2"), returnMap.get("3"), returnMap.get("4")));
        }
        if (returnMap.containsKey("9")) {
            data.setMthHigh(StringUtil.formatStockNominal(returnMap.get("9"), 3));
        }
        if (returnMap.containsKey("10")) {
            data.setMthLow(StringUtil.formatStockNominal(returnMap.get("10"), 3));
        }
        if (returnMap.containsKey("11")) {
            data.setWkHigh52(StringUtil.formatRoundNumber(returnMap.get("11"), 3, 4, false));
        }
        if (returnMap.containsKey("12")) {
            data.setWkLow52(StringUtil.formatRoundNumber(returnMap.get("12"), 3, 4, false));
        }
        if (returnMap.containsKey("34")) {
            data.setNominal(StringUtil.formatStockNominal(returnMap.get("34"), 3));
            // Without an average price or with an empty or "0" holding, P/L, P/L percent and
            // market value are cleared. Otherwise they are recomputed from the new nominal. mv
            // uses getMV, so it can be "" where getRealPresentValue would give "0".
            if (data.priceAvg.equals("") || data.shrHld.equals("") || data.shrHld.equals("0")) {
                data.setLpl("");
                data.setLplPre("");
                data.setMv("");
            } else {
                data.setCost(getCost(data.getShrHld(), data.getPriceAvg()));
                data.setLpl(getPL(data.getNominal(), data.getCost(), data.getShrHld(), data.getHandingfee()));
                data.setLplPre(getPL_Per(data.getLpl(), data.getCost()));
                data.setMv(getMV(data.getNominal(), data.getShrHld()));
            }
        }

        if (returnMap.containsKey("36")) {
            String tmp = StringUtil.formatRoundNumber(returnMap.get("36"), 2, 4, true);
            // A non-empty change percent is shown as "(x%)". An empty result stays empty.
            data.setChgPercent(TextUtils.isEmpty(tmp) ? tmp : "("
                    + tmp + "%)");
        }
        if (returnMap.containsKey("37")) {
            data.setTurnover(StringUtil.formatToKBM((Long) returnMap
                    .get("37"), 2));
        }
        if (returnMap.containsKey("38")) {
            data.setVolume(StringUtil.formatToKBM((Long) returnMap
                    .get("38"), 2));
        }
        if (returnMap.containsKey("40")) {
            data.setChg(StringUtil.formatRoundNumber(returnMap.get("40"), 3, 4, true));
        }
        if (returnMap.containsKey("41")) {
            data.setHigh(StringUtil.formatRoundNumber(returnMap.get("41"), 3, 4, false));
        }
        if (returnMap.containsKey("42")) {
            data.setLow(StringUtil.formatRoundNumber(returnMap.get("42"), 3, 4, false));
        }
        if (returnMap.containsKey("43")) {
            data.setPeRatio(StringUtil.formatRoundNumber(returnMap.get("43"), 2, 4, false));
        }
        if (returnMap.containsKey("286")) {
            data.setSuspend(returnMap.get("286") == null ? "" : "" + returnMap.get("286"));
        }
        if (returnMap.containsKey("422")) {
            // The VCM flag is true when either the morning or the afternoon indicator is set.
            VcmTriggeStruct vcmtrigger = (VcmTriggeStruct) returnMap.get("422");
            if (vcmtrigger != null)
                data.setVcmIndicator(vcmtrigger.getAfternoonIndicator().isIndicator() || vcmtrigger.getMoringIndicator().isIndicator());
        }
        if (returnMap.containsKey("49")) {
            data.setPrvClose(StringUtil.formatRoundNumber(returnMap.get("49"), 3, 4, false));
        }
        if (returnMap.containsKey("223")) {
            data.setEvent(returnMap.get("223") == null ? "" : "" + returnMap.get("223"));
        }
        if (returnMap.containsKey("55")) {
            String tmp = StringUtil.formatRoundNumber(returnMap.get("55"), 2, 4, false);
            data.setYield(TextUtils.isEmpty(tmp) ? tmp : tmp + "%");
        }
    }

    /**
     * Follows the HK version with these differences. It passes 2 where HK passes 3, takes market
     * cap from "18" as a Double, reads the event under "315" through QuoteUtils, and sets the
     * limit state from "327". It does not set the event from "223" or the yield from "55".
     */
    public static void setReturnDataForAshare(String code, PorDataStruct data,
                                              Map<String, Object> returnMap) {
        data.setCode(code);
        if (returnMap.containsKey("2") || returnMap.containsKey("3") || returnMap.containsKey("4")) {
            data.setName(CommonUtils.processCodeName(returnMap.get("2"), returnMap.get("3"), returnMap.get("4")));
        }
        if (returnMap.containsKey("9")) {
            data.setMthHigh(StringUtil.formatRoundNumber(returnMap.get("9"), 2, 4, false));
        }
        if (returnMap.containsKey("10")) {
            data.setMthLow(StringUtil.formatRoundNumber(returnMap.get("10"), 2, 4, false));
        }
        if (returnMap.containsKey("11")) {
            data.setWkHigh52(StringUtil.formatRoundNumber(returnMap.get("11"), 2, 4, false));
        }
        if (returnMap.containsKey("12")) {
            data.setWkLow52(StringUtil.formatRoundNumber(returnMap.get("12"), 2, 4, false));
        }
        if (returnMap.containsKey("34")) {
            data.setNominal(StringUtil.formatStockNominal(returnMap.get("34"), 2));
            if (data.priceAvg.equals("") || data.shrHld.equals("") || data.shrHld.equals("0")) {
                data.setLpl("");
                data.setLplPre("");
                data.setMv("");
            } else {
                data.setCost(getCost(data.getShrHld(), data.getPriceAvg()));
                data.setLpl(getPL(data.getNominal(), data.getCost(), data.getShrHld(), data.getHandingfee()));
                data.setLplPre(getPL_Per(data.getLpl(), data.getCost()));
                data.setMv(getMV(data.getNominal(), data.getShrHld()));
            }
        }

        if (returnMap.containsKey("36")) {
            String tmp = StringUtil.formatRoundNumber(returnMap.get("36"), 2, 4, true);
            data.setChgPercent(TextUtils.isEmpty(tmp) ? tmp : "("
                    + tmp + "%)");
        }
        if (returnMap.containsKey("37")) {
            data.setTurnover(StringUtil.formatToKBM((Long) returnMap
                    .get("37"), 2));
        }
        if (returnMap.containsKey("38")) {
            data.setVolume(StringUtil.formatToKBM((Long) returnMap
                    .get("38"), 2));
        }
        if (returnMap.containsKey("40")) {
            data.setChg(StringUtil.formatRoundNumber(returnMap.get("40"), 2, 4, true));
        }
        if (returnMap.containsKey("41")) {
            data.setHigh(StringUtil.formatRoundNumber(returnMap.get("41"), 2, 4, false));
        }
        if (returnMap.containsKey("42")) {
            data.setLow(StringUtil.formatRoundNumber(returnMap.get("42"), 2, 4, false));
        }
        if (returnMap.containsKey("43")) {
            data.setPeRatio(StringUtil.formatRoundNumber(returnMap.get("43"), 2, 4, false));
        }
        if (returnMap.containsKey("286")) {
            data.setSuspend(returnMap.get("286") == null ? "" : "" + returnMap.get("286"));
        }
        if (returnMap.containsKey("18")) {
            data.setMktCap(StringUtil.formatToKBM((Double) returnMap
                    .get("18"), 2));
        }
        if (returnMap.containsKey("315")) {
            data.setAshareEvent(QuoteUtils.getAEventFromMap(returnMap));
        }
        if (returnMap.containsKey("327"))
            data.setLimitState(QuoteUtils.getStringFromMap(returnMap, "327"));
        if (returnMap.containsKey("422")) {
            VcmTriggeStruct vcmtrigger = (VcmTriggeStruct) returnMap.get("422");
            if (vcmtrigger != null)
                data.setVcmIndicator(vcmtrigger.getAfternoonIndicator().isIndicator() || vcmtrigger.getMoringIndicator().isIndicator());
        }

        if (returnMap.containsKey("49")) {
            data.setPrvClose(StringUtil.formatRoundNumber(returnMap.get("49"), 2, 4, false));
        }
    }

    /**
     * Returns "" when an input is empty or the holding is zero, and the holding must parse as a
     * long. For example, "3.1" and "1000" give "3100.0".
     */
    private static String getMV(String nominal, String shrHld) {
        if (nominal.equals("") || shrHld.equals("") || Long.valueOf(shrHld) == 0)
            return "";
        else {
            return String.valueOf(Double.valueOf(nominal) * Long.valueOf(shrHld));
        }
    }

    /**
     * Both view modes fall back to LIST when nothing is stored.
     */
    private static void initListGridView() {
        if (pref != null) {
            viewMode = pref.getInt(HkViewModeName, LIST);
            AviewMode = pref.getInt(AshareViewModeName, LIST);
        }
    }

    /**
     * Saves both view modes together with apply(), which writes asynchronously.
     */
    public static void writeViewMode() {
        if (pref != null) {
            Editor edit = pref.edit();
            edit.putInt(HkViewModeName, viewMode);
            edit.putInt(AshareViewModeName, AviewMode);
            edit.apply();
        }
    }

    /**
     * 1.when user check two view,we need two view small size,hide some view
     */
    public static void checkLabel(int whichType, TransTextView textView, LinearLayout frameLayout, TransTextView textView2) {
        // With two blocks, textView2 is hidden only for CHAR; with three blocks, it is hidden for
        // LIST and CHAR. If textView is visible, frameLayout and textView2 are also hidden. Views
        // are only ever set to GONE here, so a reused view must have its visibility reset by the
        // caller.
        if (SettingHelper.blockType == SettingHelper.TWO_BLOCK) {
            if (whichType == CHAR) {
                textView2.setVisibility(View.GONE);
            }
        } else if (SettingHelper.blockType == SettingHelper.THREE_BLOCK) {
            if (whichType >= LIST) {
                textView2.setVisibility(View.GONE);
            }
        }

        if (textView.getVisibility() == View.VISIBLE) {// when textView is visible, hide frameLayout and textView2
            frameLayout.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
        }
    }

    /**
     * Saves CommonUtils.searchCode only when it is non-empty and pref is open.
     */
    public static void writeSearchCode() {
        if (pref != null && !TextUtils.isEmpty(CommonUtils.searchCode)) {
            Editor edit = pref.edit();
            edit.putString(SearchCode, CommonUtils.searchCode);
            edit.apply();
        }
    }

    /**
     * Returns "1" when pref is not open or no search code is stored.
     */
    public static String readSearchCode() {
        String searchCode = "1";
        if (pref != null) {
            searchCode = pref.getString(SearchCode, "1");
        }
        return searchCode;
    }
}
