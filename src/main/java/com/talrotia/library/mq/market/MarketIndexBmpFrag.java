/*
 * Shows one group of market indexes, chosen by the "type" argument (LocalIndex, ChinaIndex or
 * GlobalIndex), as a list driven by MarketIndexAdapter. structList loads the group from
 * DataLoadScreen and fills codes and indexLocalValues, keyed by index code, and sendRequest picks
 * the request field string and starts a quote thread for those codes. Quote batches arrive through
 * _refresh, which updates the matching IndexInfo entries on a background executor and then posts
 * REFRESH_DATA to the handler. _refreshUI handles that message and UIREADY on the handler's
 * thread: it sets up the header, the tip texts, and whether the list or a link popup is shown,
 * then rebinds the codes.
 */
package com.talrotia.library.mq.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.MarketIndexAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.PriceUDStruct;
import com.talrotia.library.storage.struct.marketstruct.IndexInfo;
import com.talrotia.library.storage.struct.marketstruct.IndexJsonStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

/**
 * This class is for market --> index tab<br>
 * For local, china and global
 */
public class MarketIndexBmpFrag extends CommonScrollRefreshBmpFrag {
    /**
     * Maps each index code to its IndexInfo. getIndexLocalCode fills it and setReturnData updates
     * the entries in place; initView passes this same map to the adapter, so updates show once the
     * adapter redraws.
     */
    HashMap<String, IndexInfo> indexLocalValues = new HashMap<String, IndexInfo>();
    private static final String EXTRA_TYPE = "type";
    boolean isNeedRefresh = false;

    /**
     * Stays empty when the fragment has no arguments bundle; every branch below compares it with
     * the three literal group names.
     */
    String type = "";//GlobalIndex、ChinaIndex、LocalIndex

    /**
     * instantiate a new instance for the fragment
     *
     * @param type
     */
    public static final MarketIndexBmpFrag newInstance(final String type) {
        // Putting the type in the arguments bundle lets onCreate read it back, including when
        // Android recreates the fragment.
        final MarketIndexBmpFrag f = new MarketIndexBmpFrag();
        final Bundle bdl = new Bundle();
        bdl.putString(EXTRA_TYPE, type);
        f.setArguments(bdl);
        return f;
    }

    MarketIndexAdapter adapter;
    private boolean isRT;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            type = getArguments().getString(EXTRA_TYPE);
        // Read once per creation. It chooses realtime or delayed request parameters in sendRequest
        // and the tip text in _refreshUI.
        this.isRT = ConfigurationUtils.isHkQuoteTypeBmp();
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.com_talrotia_market_index_main, null);
        code108 = new String[]{"indexJson"};
        initView(v);
        return super.createView(v);
    }



    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posting to the handler runs the screen report after the visibility change returns.
            // Each type has its own screen name, and any other type reports nothing.
            mHandler.post(new Runnable() {
                public void run() {
                    if ("LocalIndex".equals(type)) {
                        CommonUtils.setGAscreen("HKStock_Index_Local");
                    } else if ("ChinaIndex".equals(type)) {
                        CommonUtils.setGAscreen("HKStock_Index_China");
                    } else if ("GlobalIndex".equals(type)) {
                        CommonUtils.setGAscreen("HKStock_Index_Global");
                    }

                }
            });
        }

    }

    /**
     * build the index list and codes from DataLoadScreen by type
     */
    @Override
    public void structList() {
        super.structList();

        // For GlobalIndex with a non-MQ user, list is not replaced, so it keeps its earlier
        // contents (at first the empty list from its initializer).
        if ("LocalIndex".equals(type)) {
            list = DataLoadScreen.getLocalIndexJsonList();
        } else if ("ChinaIndex".equals(type)) {
            list = DataLoadScreen.getChinaIndexJsonList();
        } else if ("GlobalIndex".equals(type)) {
            if (CommonUtils.isMQ()) {
                list = DataLoadScreen.getGlobalIndexJsonList();
            }
        }

        // Emptying codes first makes the rebuilt codes hold only the current list's entries.
        codes.clear();
        // remove SZSE indexes if user is not mq
        if (!CommonUtils.isMQ()) {
            // SZSE entries are gathered first and removed afterwards, because removing them while
            // iterating list would throw ConcurrentModificationException.
            List<IndexJsonStruct> tmpList = new ArrayList<IndexJsonStruct>();
            for (IndexJsonStruct ijs : list) {
                if (ijs.getCode() != null && ijs.getCode().startsWith("SZSE."))
                    tmpList.add(ijs);
            }
            list.removeAll(tmpList);
        }
        codes.addAll(getIndexLocalCode(list));

        if ("ChinaIndex".equals(type)) {
            ConfigurationUtils.isHkQuoteTypeBmp();
        } else if ("GlobalIndex".equals(type)) {
            if (CommonUtils.isMQ()) {
                // For MQ users on the standard index list, the extra global codes leave codes
                // only; they stay in list and in indexLocalValues.
                if (ConfigurationUtils.getCurrentIndexList() == ConfigurationUtils.indexListTypeStandard)
                    codes.removeAll(Arrays.asList(MarketUtil.extraGlobalIndex));
            }

        }
    }

    @Override
    public void checkCodesAndRequestStaticChart(List<String> codes) {
        // Static charts are requested only for LocalIndex. The loop runs i = 1 to 8, so it takes
        // the eight entries at positions 1 through 8, skips position 0 and ignores the codes
        // parameter. list must hold at least nine entries, or get throws
        // IndexOutOfBoundsException.
        if (!type.equals("LocalIndex"))
            return;
        List<String> staticChartCodes = new ArrayList<String>();
        for (int i = 1; i < 9; i++) {
            staticChartCodes.add(list.get(i).getCode());
        }
        sendRequest4StaticChart(staticChartCodes);

    }


    List<IndexJsonStruct> list = new ArrayList<IndexJsonStruct>();
    private View list_header;
    private View global_popup_layout;
    private View global_popup_textview;

    private void initView(View view) {
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        // The adapter shares imgMap and indexLocalValues with this fragment, so it reads values
        // written by setReturnData directly.
        adapter = new MarketIndexAdapter(type, imgMap, indexLocalValues);
        mListView.setAdapter(adapter);

        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The flag tells the REFRESH_DATA case to end the pull-to-refresh animation once
                // data arrives.
                isRefreshing = true;
                performRequest();
            }
        });
        mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
        list_header = view.findViewById(R.id.list_header);
        global_popup_layout = view.findViewById(R.id.global_popup_layout);
        global_popup_textview = view.findViewById(R.id.global_popup_textview);
        global_popup_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK opens the global index link from the string resource with an ACTION_VIEW
                // intent. Cancel only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.com_talrotia_global_popup_msg);
                builder.setPositiveButton(R.string.com_talrotia_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.com_talrotia_global_index_link))));
                    }
                });
                builder.setNegativeButton(R.string.com_talrotia_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.create().show();
            }
        });

    }

    /**
     * Left empty on purpose: quote values are applied through the IndexInfo overload of
     * setReturnData, called from MyRunnable.
     */
    @Override
    public void setReturnData(String code, PorDataStruct enumReqField, Map<String, Object> dataMap) {
    }

    @Override
    public void _refresh(List<DataStruct> dataStructList) {
        // The batch is processed on the shared refresh executor, so formatting runs off the
        // caller's thread.
        MyRunnable myRunnable = new MyRunnable();
        myRunnable.setDataStruct(dataStructList);
        CommonUtils.refreshExecutorService.execute(myRunnable);
    }

    class MyRunnable implements Runnable {
        private List<DataStruct> dataStructList;

        final void setDataStruct(List<DataStruct> dataStructList) {
            // A shallow copy, so later changes the caller makes to its list do not affect the loop
            // in run.
            this.dataStructList = new ArrayList<DataStruct>(dataStructList);
        }

        /**
         * Only QuoteQueue entries are read, and quotes whose code has no IndexInfo entry are
         * skipped. However many quotes match, each batch posts at most one REFRESH_DATA message.
         */
        public void run() {

            for (DataStruct dataStruct : dataStructList) {
                if (dataStruct instanceof QuoteQueue) {
                    final QuoteQueue dq = (QuoteQueue) dataStruct;
                    if (dq.size() > 0) {
                        List<QuoteStruct> quoteStructList = dq.getQueue();
                        for (QuoteStruct quoteStruct : quoteStructList) {
                            String code = quoteStruct.getCode();
                            final Map<String, Object> dataMap = quoteStruct.getFieldValueMap();
                            if (!TextUtils.isEmpty(code) && indexLocalValues.containsKey(code)) {
                                isNeedRefresh = true;
                                IndexInfo ii = indexLocalValues.get(code);
                                setReturnData(ii, dataMap);

                            }
                        }

                    }
                }
            }
            if (isNeedRefresh) {
                mHandler.sendEmptyMessage(REFRESH_DATA);
                isNeedRefresh = false;
            }
        }
    }

    /**
     * Must differ from the other what values handled in _refreshUI: REFRESH_ADAPTER,
     * RequestCommand.REFRESH_TIME and UIREADY.
     */
    private static final int REFRESH_DATA = 3;

    @Override
    public void _refreshUI(final Message msg) {
        switch (msg.what) {
            case RequestCommand.REFRESH_TIME:
                // Time updates are dropped while the fragment is hidden. msg.obj must be a
                // String[] of refresh times.
                if (!isVisible)
                    return;
                String[] dates = (String[]) msg.obj;
                time_ll.setVisibility(View.VISIBLE);
                // The prefix is the realtime or the 15-minute-delay tip, chosen by isRT. For a
                // non-MQ LocalIndex user it is replaced by CommonUtils.getTimeTip(). LocalIndex
                // uses the HK refresh times and ChinaIndex the SH ones; GlobalIndex makes the row
                // visible but sets no text here.
                String timeStr = CommonUtils.getString(isRT ?
                        R.string.com_talrotia_tip_realtime : R.string.com_talrotia_tip_dl15);
                if (type.equals("LocalIndex")) {
                    if (!CommonUtils.isMQ()) {
                        timeStr = CommonUtils.getTimeTip() + QuoteUtils.getAllRefreshTime(dates, "HK");
                        time.setText(timeStr);
                    } else {
                        timeStr = timeStr + QuoteUtils.getAllRefreshTime(dates, "HK");
                        time.setText(timeStr);
                    }
                } else if (type.equals("ChinaIndex")) {
                    timeStr = timeStr + QuoteUtils.getAllRefreshTime(dates, "SH");
                    time.setText(timeStr);
                }
                break;
            case UIREADY:
                if (!isVisible)
                    return;
                // Hides the bars this tab does not use; the null checks allow layouts that do not
                // include them.
                sort.setVisibility(View.GONE);
                if (ashare_ll != null)
                    ashare_ll.setVisibility(View.GONE);
                if (ashare_sz_ll != null)
                    ashare_sz_ll.setVisibility(View.GONE);
                if (time2 != null)
                    time2.setVisibility(View.GONE);

                if (type.equals("LocalIndex")) {
                    showTradeGlobalIndex(false);
                    time_ll.setVisibility(View.GONE);
                    // The view-mode switch is hidden when isIndex60DLwithNonStreaming is true.
                    view_mode.setVisibility(CommonUtils.isIndex60DLwithNonStreaming() ? View.GONE : View.VISIBLE);
                } else if (type.equals("ChinaIndex")) {
                    showTradeGlobalIndex(false);
                    time_ll.setVisibility(View.GONE);
                    if (isRT) {
                        time2.setVisibility(View.VISIBLE);
                        time2.setText(CommonUtils.getString(R.string.com_talrotia_tip_market_indexes_china));
                    }
                    view_mode.setVisibility(View.GONE);
                } else if (type.equals("GlobalIndex")) {
                    showTradeGlobalIndex(true);
                    if (CommonUtils.isMQ()) {
                        time_ll.setVisibility(View.VISIBLE);
                        time.setText(CommonUtils.getString(R.string.com_talrotia_tip_market_indexes_global));
                        time2.setVisibility(View.VISIBLE);
                        time2.setText(CommonUtils.getString(R.string.com_talrotia_tip_market_indexes_nasdaq));
                    } else {//trial
                        time.setText(CommonUtils.getString(R.string.com_talrotia_tip_market_indexes_global_trade));
                    }
                    view_mode.setVisibility(View.GONE);
                }

                // The parent fragment, when present, must be a BaseFragment, or the cast throws
                // ClassCastException.
                BaseFragment parentFragment = (BaseFragment) getParentFragment();
                if(parentFragment != null && parentFragment.refresh != null)
                    parentFragment.refresh.setVisibility(View.VISIBLE);
                adapter.setList(codes);
                break;
            case REFRESH_ADAPTER:
                adapter.notifyDataSetChanged();
                break;
            case REFRESH_DATA:
                // Hides the loading view, ends a user-started pull refresh as succeeded, then
                // rebinds codes so the adapter picks up the updated IndexInfo values.
                setLoadingVisibility(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                adapter.setList(codes);
                break;

        }
    }

    private void showTradeGlobalIndex(boolean isIndexGlobal) {
        // Three cases: a local or China group (false) always shows the list; a global group (true)
        // with an MQ user shows the list too; a global group with a non-MQ user hides the list,
        // header and time row, shows the link popup and turns off pulling.
        if (!isIndexGlobal || CommonUtils.isMQ()) {
            mListView.setVisibility(View.VISIBLE);
            list_header.setVisibility(View.VISIBLE);
            global_popup_layout.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            list_header.setVisibility(View.GONE);
            global_popup_layout.setVisibility(View.VISIBLE);
            time_ll.setVisibility(View.GONE);
            swipe.setPullable(false);
        }
    }

    /**
     * collect the index codes and create an IndexInfo for each of them
     *
     * @param list
     */
    private List<String> getIndexLocalCode(final List<IndexJsonStruct> list) {
        // Returns codes in list order and skips codes that are null or blank after trimming, such
        // as "  ". Each kept code gets a fresh IndexInfo holding only code and name, which
        // replaces any earlier entry, so quote values from before are lost when the list is
        // rebuilt.
        List<String> codes = new ArrayList<String>();
        if (list != null && list.size() > 0) {
            for (IndexJsonStruct li : list) {
                String indexCode = li.getCode();
                if (indexCode != null && !indexCode.trim().equals("") && !this.codes.contains(indexCode)) {
                    IndexInfo ii = new IndexInfo();
                    ii.setCode(indexCode);
                    ii.setName(li.getName());
                    codes.add(indexCode);
                    indexLocalValues.put(indexCode, ii);
                }
            }
        }
        return codes;
    }

    /**
     * A key is applied only when present in the map; a present key with a null value sets the
     * field to "". Numbers are rounded to 2 places, with true passed to formatRoundNumber for
     * change and percent change and false for price levels. Key "92" is stored as-is and must hold
     * a PriceUDStruct.
     */
    final void setReturnData(IndexInfo ii, Map<String, Object> dataMap) {
        if (dataMap.containsKey("40")) {
            ii.setChange(dataMap.get("40") == null ? "" : StringUtil.formatRoundNumber(dataMap.get("40"), 2, true));
        }
        if (dataMap.containsKey("36")) {
            ii.setPerChg(dataMap.get("36") == null ? "" : StringUtil.formatRoundNumber(dataMap.get("36"), 2, true));
        }
        if (dataMap.containsKey("92")) {
            ii.setPriceUpDownStruct((PriceUDStruct) dataMap.get("92"));
        }
        if (dataMap.containsKey("34")) {
            ii.setNominal(dataMap.get("34") == null ? "" : StringUtil.formatRoundNumber(dataMap.get("34"), 2, false));
        }
        if (dataMap.containsKey("41")) {
            ii.setHigh(dataMap.get("41") == null ? "" : StringUtil.formatRoundNumber(dataMap.get("41"), 2, false));
        }
        if (dataMap.containsKey("42")) {
            ii.setLow(dataMap.get("42") == null ? "" : StringUtil.formatRoundNumber(dataMap.get("42"), 2, false));
        }
        if (dataMap.containsKey("37")) {
            // The turnover value must be a Long or the cast throws; checkLan(ENG) picks KBM units,
            // otherwise Chinese units.
            ii.setTurnover(SettingHelper.checkLan(SettingHelper.ENG) ? (dataMap.get("37") == null ? "" : StringUtil.formatToKBM((Long) dataMap.get("37"), 2)) :
                    (dataMap.get("37") == null ? "" : StringUtil.formatToChineseUnit((Long) dataMap.get("37"), 2)));
        }
        if (dataMap.containsKey("49")) {
            ii.setClose(dataMap.get("49") == null ? "" : StringUtil.formatRoundNumber(dataMap.get("49"), 2, false));
        }
    }

    /**
     * send request to server
     */
    @Override
    public void sendRequest() {
        // Charts are off unless the LocalIndex branch turns them on. chartParams becomes GROUP_ID
        // followed by "=rt&type=index" when isRT is true, or "=dl&type=index" otherwise.
        needChart = false;
        chartParams = RequestCommand.GROUP_ID + (isRT ? "=rt" : "=dl") + "&type=index";
        // viewMode 0 selects the unexpanded field URL; any other value selects the full one. Both
        // take RT or DL from isRT.
        if (MarketUtil.viewMode == 0) {
            fieldStr = CommonUtils.getString(R.string.com_talrotia_market_index_unexpand_url,
                    isRT ? RequestCommand.RT : RequestCommand.DL);
        } else {
            fieldStr = CommonUtils.getString(R.string.com_talrotia_market_index_url,
                    isRT ? RequestCommand.RT : RequestCommand.DL);
        }

        if (type.equals("LocalIndex")) {
            // A non-MQ local user gets getIndexAPI() in view mode 0. Otherwise the index_type
            // resource picks RT for "0" or DL for "1", any other value keeps the URL chosen above,
            // and trade core overrides all of these. The local variable type shadows the fragment
            // field here.
            if (!CommonUtils.isMQ()) {// trial account
                if (MarketUtil.viewMode == 0) {
                    fieldStr = CommonUtils.getIndexAPI();
                } else {
                    String type = CommonUtils.getString(R.string.index_type);
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("0")) {
                            fieldStr = CommonUtils.getString(R.string.com_talrotia_market_index_url, RequestCommand.RT);
                        } else if (type.equals("1")) {
                            fieldStr = CommonUtils.getString(R.string.com_talrotia_market_index_url, RequestCommand.DL);
                        }
                    }
                    if (CommonUtils.isTradeCore()) {
                        fieldStr = CommonUtils.getString(R.string.com_talrotia_dashboard_index_local_hdl);
                    }
                }
                // A non-MQ local user gets charts unless isIndex60DLwithNonStreaming is true; an
                // MQ local user always gets them.
                if (!CommonUtils.isIndex60DLwithNonStreaming())
                    needChart = true;
            } else {
                needChart = true;
            }
        }

        // With no codes no request is made and only the loading view is hidden. Otherwise the
        // thread requests the codes returned by QuoteUtils.getTempListWithScreenCache for the
        // current list view.
        if (codes.size() == 0)
            setLoadingVisibility(false);
        else
            new RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(mListView, codes)).start();
    }

}
