/*
 * Drives a futures price-depth screen that lists the day and night contracts of one chosen future
 * and shows an index bar for that future's underlying. structList loads the future list and keeps
 * only entries whose position ends in "0". It then fills the spinner names, the short codes and
 * the short-code-to-underlying map, and queues initSpinner. Each spinner choice goes through
 * changSpinner: old subscriptions are dropped, the inherited codes, dayCodes, nightCodes and
 * futureDataMap are rebuilt for the new short code, and new requests follow. Pushes for the
 * underlying arrive in setUnderlyData, which copies nominal and close into every contract struct;
 * handleUI later paints the stored values onto the index bar.
 */
package com.talrotia.library.mq.future;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.CustomSpinner.OnItemClickedListener;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.IndexBaseInfo;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期货市场 价格升档
 *
 */
public class FutureDepthSsFrag extends FutureRefreshSsFrag {
    private CustomSpinner spinner;
    private List<String> futureShortCodes = new ArrayList<String>();
    private String[] futureNames;
    private List<String> futureDepthFidList;
    private List<String> futureUnderlyFidList;
    private List<String> marketStatusFidList;
    TransTextView indexNameTrans, indexNominalTrans, indexChgTrans, indexChgPerTrans;

    /**
     * Fields subscribed for each contract code. The same list object is passed to the matching
     * remove call, so subscription and removal always cover the same fields.
     */
    private String[] futureDepthFids = {"34", "40", "36", "41", "42", "54", "49", "38", "39", "123", "126", "125", "120", "409", "422"};
    /**
     * These four fields are exactly the ones setUnderlyData reads: 34 nominal, 40 change, 36
     * change percent and 49 previous close.
     */
    private String[] futureUnderlyFids = {"34", "40", "36", "49"};
    private String[] marketStatusFids = {"292"};
    /**
     * Latest underlying values from setUnderlyData. They stay null until the first push, and
     * handleUI shows an empty nominal while the value is null.
     */
    public Double underlyNominal, underlyClose;
    /**
     * Formatted underlying change and change percent. chgPer is stored already wrapped as "(...%)"
     * unless it formats to empty.
     */
    private String chgPer, chg;
    /**
     * Maps a future short code to its underlying code. Only non-empty results are stored, so a
     * missing entry leaves underlyCode null.
     */
    private Map<String, String> underlyShortCodeMap;

    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_future_depth, null);
        code108 = new String[]{ "37", "41", "43" };
        initViews();
        return createView(view);
    }


    /**
     * Fields and index-bar views are only set up once onCreateView has inflated the layout into
     * view.
     */
    public void initViews() {
        super.initViews();
        if (view != null) {
            initFields();
            initIndexBarViews(view);
        }
    }

    public void structList() {
        super.structList();
        // If the list is unavailable, the method returns early, futureNames stays null and
        // initSpinner does nothing.
        List<IndexBaseInfo> list0 = DataLoadScreen.getFutureDepthIndexList();
        if (list0 == null)
            return;
        int size = list0.size();
        underlyShortCodeMap = new HashMap<String, String>();
        List<IndexBaseInfo> list = new ArrayList<IndexBaseInfo>();
        for (int i = 0; i < size; i++) {
            IndexBaseInfo fi = list0.get(i);
            if (fi != null) {
                // Only entries whose position ends in "0" are kept, e.g. "10" is kept and "11" is
                // dropped; null entries are skipped.
                if (fi.getPosition().endsWith("0")) {
                    list.add(fi);
                }
            }
        }
        // Spinner position i maps to both futureNames[i] and futureShortCodes.get(i).
        // onDestroyView clears futureShortCodes so the two stay aligned when this runs again.
        futureNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            IndexBaseInfo fi = list.get(i);
            String shortCode = fi.getCode();
            futureShortCodes.add(shortCode);
            futureNames[i] = fi.getName();
            String underlyCode = FutureUtil.getFutureUnderlyWOMth(shortCode);
            if (!TextUtils.isEmpty(underlyCode)) {
                underlyShortCodeMap.put(shortCode, underlyCode);
            }
        }
        // Spinner set-up touches views, so it is queued on mHandler once both lists are complete.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initSpinner();
            }
        });

    }

    /**
     * Replaces every entry in futureDataMap with one struct per code. The first constructor
     * argument is true for day codes and false for night codes. Each struct takes the underlyCode
     * that initCodes set just before this call.
     */
    private void structFutureStruct(List<String> codes, String shortCode) {
        futureDataMap.clear();
        for (String code : codes) {
            FutureDataStruct fds = new FutureDataStruct(!FutureUtil.isNightCode(code), code);
            fds.setUnderlyCode(underlyCode);
            fds.setShortCode(shortCode);
            futureDataMap.put(code, fds);
        }
    }

    /**
     * 初始化Spinner
     */
    final void initSpinner() {
        // Stays a no-op until structList has built the names.
        if (futureNames == null)
            return;
        spinner = (CustomSpinner) view.findViewById(R.id.future_spinner);
        spinner.setPopupWidth(CommonUtils.screenWidth);
        spinner.setIconVisibility(false);
        spinner.setAdapter(new CustomSpinnerAdapter(futureNames));
        spinner.setOnItemClickListener(new OnItemClickedListener() {

            @Override
            public void onItemClick(int positon) {
                changSpinner(positon, false);
                // After switching futures, the list is scrolled back to the top.
                mListview.setSelection(0);
            }

        });
        // The initial selection passes isInit true, so it builds codes without calling
        // sendRequestForCodes; only later clicks send requests from here.
        changSpinner(0, true);
    }

    /**
     * 改变Spinner触发事件
     *
     * @param position 点击项
     */
    final void changSpinner(int position, boolean isInit) {
        // Must run before initCodes: removal uses the current codes and underlyCode, and initCodes
        // overwrites both, which would leave the old subscriptions active.
        removeFutureRequest();
        initCodes(position);
        madapter.setSelectedPosition(0);
        if (!isInit) {
            sendRequestForCodes();
        }
    }


    // 初始化code
    private void initCodes(int position) {
        // An out-of-range position gives a null short code; the map lookup then yields null, codes
        // stay empty and futureDataMap ends up empty.
        String shortCode = position >= 0 && futureShortCodes.size() > position ? futureShortCodes.get(position) : null;
        underlyCode = underlyShortCodeMap.get(shortCode);
        codes.clear();
        dayCodes.clear();
        nightCodes.clear();
        showNightMap.clear();
        canShowNight = true;
        if (futureShortCodes != null && position >= 0 && futureShortCodes.size() > position) {
            String positon = futureShortCodes.get(position);
            CommonUtils.setGAscreen("Futures_PriceDepth_F" + positon);
            // Night codes are added after day codes, so codes lists all day contracts first. A
            // future with no night code gets day contracts only.
            String night_code = DataLoadScreen.getAHFTCode(positon);
            if (!TextUtils.isEmpty(night_code)) {
                FutureUtil.getFutureCodes(nightCodes, night_code);
            }
            FutureUtil.getFutureCodes(dayCodes, positon);
            codes.addAll(dayCodes);
            codes.addAll(nightCodes);
        }
        structFutureStruct(codes, shortCode);
        // The title is changed only for the three listed underlyings; any other underlying keeps
        // whatever title was shown before.
        this.mHandler.post(new Runnable() {

            @Override
            public void run() {
                if ("HSIS.HSI".equals(underlyCode))
                    indexNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_index_hsi));
                else if ("HSIS.CEI".equals(underlyCode))
                    indexNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_index_cei));
                else if ("HSIS.VHS".equals(underlyCode))
                    indexNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_index_vhs));
            }
        });
    }


    private void initFields() {
        futureDepthFidList = QuoteUtils.convertArrayToList(futureDepthFids);
        futureUnderlyFidList = QuoteUtils.convertArrayToList(futureUnderlyFids);
        marketStatusFidList = QuoteUtils.convertArrayToList(marketStatusFids);
    }

    @Override
    public void sendRequest() {
        super.sendRequest();
        // The flag is set before the market-status subscription for "HSI" is sent.
        isNeedRequestByMarketStatus = true;
        RequestCommand.sendQuoteRequestTcp("HSI", marketStatusFidList, commandType);
    }

    public void sendRequestForFuture() {
        super.sendRequestForFuture();
        RequestCommand.sendQuoteRequestTcp(codes, futureDepthFidList, commandType);
    }

    public void sendRequestForUnderly() {
        super.sendRequestForUnderly();
        RequestCommand.sendQuoteRequestTcp(underlyCode, futureUnderlyFidList, commandType);
    }


    public void removeRequest() {
        super.removeRequest();
        RequestCommand.removeQuoteRequestTcp("HSI", marketStatusFidList);
        // Besides the "HSI" status field, this drops contract, underlying and both CRS
        // subscriptions through removeFutureRequest.
        removeFutureRequest();
    }

    /**
     * Uses whatever codes and underlyCode hold at call time, so it has to run before either is
     * changed.
     */
    private void removeFutureRequest() {
        RequestCommand.removeQuoteRequestTcp(codes, futureDepthFidList);
        RequestCommand.removeQuoteRequestTcp(underlyCode, futureUnderlyFidList);
        if (dayCRS != null)
            dayCRS.removeTcpRequest();
        if (nightCRS != null)
            nightCRS.removeTcpRequest();
    }

    public void handleUI(HashMap<String, Object> result) {
        super.handleUI(result);
        // The index bar is refreshed only for results carrying the "underly" key. Nominal is
        // rounded to 2 places, and its colour comes from the sign of chg with white as the
        // fallback. Only the colour entry of the returned array is used here.
        if (result.containsKey("underly")) {
            indexNominalTrans.setText(underlyNominal == null ? "" : StringUtil.formatRoundNumber(underlyNominal, 2));
            indexChgTrans.setText(chg);
            Object[] values = CommonUtils.getCurrentColorArrowInt(
                    CommonUtils.globalContext, chg, R.color.com_talrotia_white);
            indexNominalTrans.setTextColor((Integer) values[0]);
            indexChgPerTrans.setText(chgPer);
        }
    }

    private void initIndexBarViews(View view) {
        if (view != null) {
            indexNameTrans = (TransTextView) view.findViewById(R.id.index_hsi_title);
            indexNominalTrans = (TransTextView) view.findViewById(R.id.nominal);
            indexChgTrans = (TransTextView) view.findViewById(R.id.change);
            indexChgPerTrans = (TransTextView) view.findViewById(R.id.perchange);
        }
    }

    @Override
    public boolean setUnderlyData(QuoteStruct quoteStruct) {
        boolean isNeedUpdate = false;
        if (quoteStruct.getCode().equals(underlyCode)) {
            Map<String, Object> map = quoteStruct.getFieldValueMap();
            if (map.containsKey("34")) {
                underlyNominal = (Double) map.get("34");
                if (codes != null) {
                    for (int i = 0; i < codes.size(); i++) {
                        FutureDataStruct fds = futureDataMap.get(codes.get(i));
                        if (fds != null) {
                            fds.setIndexNominal(underlyNominal);
                            isNeedUpdate = true;
                        }
                    }
                }
            }
            if (map.containsKey("49")) {
                underlyClose = (Double) map.get("49");
                for (int i = 0; i < codes.size(); i++) {
                    FutureDataStruct fds = futureDataMap.get(codes.get(i));
                    if (fds != null) {
                        fds.setIndexClose(underlyClose);
                        isNeedUpdate = true;
                    }
                }
            }
            if (map.containsKey("36")) {
                chgPer = StringUtil.formatRoundNumber(map.get("36"), 2, 4, true);
                isNeedUpdate = true;
                if (!TextUtils.isEmpty(chgPer)) {
                    // Adds the bracket and percent sign, e.g. a formatted "1.23" becomes
                    // "(1.23%)"; an empty result stays empty.
                    chgPer = "(" + chgPer + "%)";
                }
            }
            if (map.containsKey("40")) {
                chg = StringUtil.formatRoundNumber(map.get("40"), 2, 4, true);
                isNeedUpdate = true;
            }
        }
        if (isNeedUpdate)
            isNeedRefresh = true;
        return isNeedUpdate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the short codes lets a later structList rebuild them in step with futureNames.
        // The adapter is notified after futureDataMap is emptied so the list redraws without rows.
        futureShortCodes.clear();
        if (spinner != null)
            spinner.setOnItemClickListener(null);
        codes.clear();
        layoutViews.clear();
        mListview.setOnItemClickListener(null);
        nightCodes.clear();
        dayCodes.clear();
        codes.clear();
        futureDataMap.clear();
        madapter.notifyDataSetChanged();
        if (dayCRS != null)
            dayCRS.clear();
        if (nightCRS != null)
            nightCRS.clear();
    }
}
