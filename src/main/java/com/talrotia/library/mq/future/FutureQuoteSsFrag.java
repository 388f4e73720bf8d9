/*
 * Drives a futures quote screen where a spinner picks one futures product. The fragment turns that
 * choice into day and night contract codes and subscribes them over TCP with a depth field list.
 * It also subscribes the product's underlying index and an HSI market-status field. Spinner setup
 * runs on mHandler after structList has built the product names, and every later selection goes
 * through changSpinner, which removes the old subscriptions before initCodes rebuilds the
 * inherited codes, dayCodes, nightCodes and futureDataMap. Underlying quotes reaching
 * setUnderlyData are copied into every contract's data struct and into chg and chgPer, which
 * handleUI then draws into the index bar.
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
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureQuoteSsFrag extends FutureRefreshSsFrag{

    private List<String> futureUnderlyFidList;
    private List<String> marketStatusFidList;
    private List<String> futureQuoteFidList;
    /**
     * The list built from these fids is used both to subscribe and to unsubscribe the contract
     * codes, so both calls name the same fields.
     */
    private String[] futureDepthFids = new String[]{"34","40","36","41","42","54","49","38","39","123","126","125","120","409","422","53","52","119"};
    /**
     * In setUnderlyData, field 34 feeds underlyNominal, 49 feeds underlyClose, 40 feeds chg and 36
     * feeds chgPer.
     */
    private String[] futureUnderlyFids = new String[]{"34","40","36","49"};
    public CustomSpinner spinner;
    private List<String> futureShortCodes = new ArrayList<>();
    private String[] futureNames;
    TransTextView indexNameTrans,indexNominalTrans, indexChgTrans,indexChgPerTrans;
    private String[] marketStatusFids = {"292"};
    /**
     * Formatted strings kept from setUnderlyData until handleUI draws them; chgPer already carries
     * its brackets and percent sign.
     */
    private String chg, chgPer;
    /**
     * Both stay null until an underlying quote containing the matching field arrives.
     */
    public Double underlyNominal, underlyClose;

    private void initIndexBarViews(View view){
        if(view != null){
            indexNameTrans = (TransTextView) view.findViewById(R.id.index_hsi_title);
            indexNominalTrans = (TransTextView) view.findViewById(R.id.nominal);
            indexChgTrans = (TransTextView) view.findViewById(R.id.change);
            indexChgPerTrans = (TransTextView) view.findViewById(R.id.perchange);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        jumpFromWidget();
    }

    /**
     * Applies a spinner position requested from outside once, then resets the shared value to -1
     * so later resumes keep the user's choice. It is called from onResume and again at the end of
     * initSpinner, because at resume time the spinner can still be null until the posted setup has
     * run.
     */
    private void jumpFromWidget() {
        if (spinner != null && CommonUtils.jumpFutureFromWidget!=-1){
            spinner.setSelection(CommonUtils.jumpFutureFromWidget);
            CommonUtils.jumpFutureFromWidget=-1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_future_quote_ss,null);
        code108 = new String[]{"37","39","41","43"};
        initViews();
        return createView(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the product list, the code lists and the per-code data so a recreated view
        // starts from nothing; madapter is notified after futureDataMap is cleared so the list
        // shows no leftover rows.
        futureShortCodes.clear();
        if (spinner!=null){
            spinner.setOnItemClickListener(null);
        }
        codes.clear();
        layoutViews.clear();
        mListview.setOnItemClickListener(null);
        nightCodes.clear();
        dayCodes.clear();
        codes.clear();
        futureDataMap.clear();
        madapter.notifyDataSetChanged();
        dayCRS.clear();
        nightCRS.clear();
    }

    @Override
    public void initViews() {
        super.initViews();

        if(view!=null){
            initFields();
            initIndexBarViews(view);
        }
    }

    @Override
    public void structList() {
        super.structList();
        // futureNames and futureShortCodes are read with the same index: spinner position pos
        // shows futureNames[pos] and initCodes reads futureShortCodes.get(pos).
        futureNames = FutureUtil.initFutureCodesAndNames(futureShortCodes);
        // Posted to mHandler, so the spinner is built only after structList has returned.
        mHandler.post(new Runnable() {
            public void run() {
                initSpinner();
            }
        });
    }

    final void initSpinner() {
        // With no names the spinner stays null, which jumpFromWidget and onDestroyView both check
        // for.
        if(futureNames == null) {
            return;
        }
        spinner = (CustomSpinner) view.findViewById(R.id.future_spinner);
        spinner.setPopupWidth(CommonUtils.screenWidth);
        spinner.setIconVisibility(false);
        spinner.setAdapter(new CustomSpinnerAdapter(futureNames));

        spinner.setOnItemClickListener(new OnItemClickedListener() {
            @Override
            public void onItemClick(int pos) {
                changSpinner(pos,false);
                mListview.setSelection(0);
            }
        });
        // Arriving from the index bar selects position 2 and clears the flag so it applies once;
        // otherwise position 0 is chosen. isInit is true here, so codes are built but no request
        // is sent from this call.
        if(IndexBarBmpFM.isClickFromIndexBar) {
            IndexBarBmpFM.isClickFromIndexBar = false;
            spinner.setSelection(2);
            changSpinner(2, true);
        } else {
            spinner.setSelection(0);
            changSpinner(0, true);
        }

        jumpFromWidget();
    }

    /**
     * Order matters: removeFutureRequest reads the current codes and underlyCode, so it must run
     * before initCodes clears and replaces them, or the old subscriptions would stay open. Only a
     * user pick (isInit false) sends requests for the new codes right away.
     */
    final void changSpinner(int pos,boolean isInit){
        removeFutureRequest();
        initCodes(pos);
        madapter.setSelectedPosition(0);
        if (!isInit)
            sendRequestForCodes();
    }

    /**
     * Day codes go first and night codes after, so codes.get(0) is a day code whenever one exists,
     * and underlyCode is derived from it. Example: two day codes D1, D2 and one night code N1 give
     * codes [D1, D2, N1]. With a null list or an out-of-range pos, codes stays empty, shortCode is
     * null and underlyCode keeps the previous product's value.
     */
    private void initCodes(int pos){
        nightCodes.clear();
        dayCodes.clear();
        codes.clear();
        showNightMap.clear();
        canShowNight = true;
        final String shortCode;
        if(null == futureShortCodes || pos < 0 || futureShortCodes.size() <= pos) {
            shortCode = null;
        } else {
            shortCode = futureShortCodes.get(pos);
            CommonUtils.setGAscreen("Futures_Quote_F" + shortCode);

            String code;
            // Night codes are added only when getAHFTCode maps the product to a non-empty code;
            // otherwise nightCodes stays empty.
            code = DataLoadScreen.getAHFTCode(shortCode);
            if (!TextUtils.isEmpty(code))
                FutureUtil.getFutureCodes(nightCodes, code);
            FutureUtil.getFutureCodes(dayCodes, shortCode);

            codes.addAll(dayCodes);
            codes.addAll(nightCodes);

            if (codes != null && codes.size() > 0) {
                underlyCode = FutureUtil.getFutureUnderlyWMth(codes.get(0));
            }
        }

        futureDataMap.clear();
        // Each contract gets a fresh struct, marked as day unless isNightCode says otherwise and
        // tagged with the shared underlying and short code. The map is keyed by contract code so
        // setUnderlyData can find each struct.
        for (String code : codes){
            FutureDataStruct futureDataStruct =new FutureDataStruct(!FutureUtil.isNightCode(code),code);
            futureDataStruct.setUnderlyCode(underlyCode);
            futureDataStruct.setShortCode(shortCode);
            futureDataMap.put(code, futureDataStruct);
        }
        mHandler.post(new Runnable() {
            public void run() {
                changeUIForInit();
            }
        });
    }

    /**
     * Only three underlying codes have a title; for any other underlying the index title keeps its
     * previous text.
     */
    final void changeUIForInit(){
        if ("HSIS.HSI".equals(underlyCode)) {
            indexNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_index_hsi));
        } else if ("HSIS.CEI".equals(underlyCode)) {
            indexNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_index_cei));
        } else if("HSIS.VHS".equals(underlyCode)) {
            indexNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_index_vhs));
        }
    }

    private void initFields()
    {
        futureQuoteFidList = QuoteUtils.convertArrayToList(futureDepthFids);
        futureUnderlyFidList = QuoteUtils.convertArrayToList(futureUnderlyFids);
        marketStatusFidList = QuoteUtils.convertArrayToList(marketStatusFids);
    }

    @Override
    public void sendRequestForUnderly() {
        super.sendRequestForUnderly();
        RequestCommand.sendQuoteRequestTcp(underlyCode,futureUnderlyFidList,commandType);
    }

    @Override
    public void sendRequest(){
        super.sendRequest();

        // Market status is always requested for the HSI code with field 292 alone, whatever
        // product is selected.
        isNeedRequestByMarketStatus = true;
        RequestCommand.sendQuoteRequestTcp("HSI",marketStatusFidList,commandType);
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        RequestCommand.removeQuoteRequestTcp("HSI",marketStatusFidList);
        removeFutureRequest();
    }

    /**
     * Unsubscribes the current codes and underlyCode, and drops the day and night CRS requests
     * when those objects exist.
     */
    private void removeFutureRequest(){
        RequestCommand.removeQuoteRequestTcp(codes,futureQuoteFidList);
        RequestCommand.removeQuoteRequestTcp(underlyCode,futureUnderlyFidList);
        if (dayCRS!=null){
            dayCRS.removeTcpRequest();
        }
        if (nightCRS!=null){
            nightCRS.removeTcpRequest();
        }
    }

    /**
     * Quotes for any code other than underlyCode are ignored and return false. Fields 34 and 49
     * are pushed into the struct of every current code. Field 36 is wrapped in brackets, so a
     * formatted value of 1.23 becomes (1.23%), unless formatting yields an empty string. The local
     * flag shadows the inherited field, hence this.isNeedRefresh, which is only ever raised here
     * and never lowered.
     */
    @Override
    public boolean setUnderlyData(QuoteStruct quoteObj){
        boolean isNeedRefresh = false;
        if(quoteObj.getCode().equals(underlyCode)) {
            Map<String,Object> fieldMap = quoteObj.getFieldValueMap();
            if(fieldMap.containsKey("34"))
            {
                underlyNominal = (Double)fieldMap.get("34");
                if (codes != null){
                    for (int i = 0; i < codes.size(); i++) {
                        FutureDataStruct futureDataStruct = futureDataMap.get(codes.get(i));
                        if (futureDataStruct != null) {
                            futureDataStruct.setIndexNominal(underlyNominal);
                            isNeedRefresh = true;
                        }
                    }
                }
            }
            if(fieldMap.containsKey("49")) {
                underlyClose = (Double)fieldMap.get("49");
                for (int i = 0; i < codes.size(); i++) {
                    FutureDataStruct futureDataStruct = futureDataMap.get(codes.get(i));
                    if (futureDataStruct != null) {
                        futureDataStruct.setIndexClose(underlyClose);
                        isNeedRefresh = true;
                    }
                }
            }
            if(fieldMap.containsKey("36"))
            {
                chgPer = StringUtil.formatRoundNumber(fieldMap.get("36"), 2, 4, true);

                if(!TextUtils.isEmpty(chgPer)){
                    chgPer = "(" + chgPer + "%)";
                }
                isNeedRefresh = true;
            }
            if(fieldMap.containsKey("40"))
            {
                chg = StringUtil.formatRoundNumber(fieldMap.get("40"), 2, 4, true);
                isNeedRefresh = true;
            }
        }
        if(isNeedRefresh){
            this.isNeedRefresh = true;
        }
        return isNeedRefresh;
    }

    @Override
    public void sendRequestForFuture() {
        super.sendRequestForFuture();
        RequestCommand.sendQuoteRequestTcp(codes,futureQuoteFidList,commandType);
    }

    /**
     * The index bar is redrawn only for messages carrying the "underly" key, and a null nominal
     * shows as an empty string. The nominal text colour follows the sign of chg, with white as the
     * fallback; the percent text keeps its own colour.
     */
    @Override
    public void handleUI(HashMap<String, Object> cmdObj) {
        super.handleUI(cmdObj);
        if(cmdObj.containsKey("underly")){
            indexNominalTrans.setText(underlyNominal == null ? "" : StringUtil.formatRoundNumber(underlyNominal, 2));
            indexChgTrans.setText(chg);
            Object[] objects = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, chg,R.color.com_talrotia_white);
            indexNominalTrans.setTextColor((Integer)objects[0]);
            indexChgPerTrans.setText(chgPer);
        }
    }
}
