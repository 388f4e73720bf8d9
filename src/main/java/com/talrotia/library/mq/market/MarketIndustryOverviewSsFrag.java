/*
 * Shows the same one-industry stock ranking as its sibling, but its sort and quote requests go
 * through RequestCommand's TCP add and remove calls, tracked by seqNo and preList. structList
 * resolves the spinner titles, index and industryCode, and can take a top or low industry preset
 * from DashBoardMarketAnalysisSsFM. sendRequest first drops any earlier sort request and then asks
 * the base class for up to totalnum codes. removeRequest drops both the sort request and the quote
 * requests, and a spinner pick calls it before requesting the new industry. Parsed replies go into
 * the base class's maps, and _refreshUI and handleUI both redraw the adapter.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandNormalAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.CustomSpinner.OnItemClickedListener;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTitleSortSsFrag;
import com.talrotia.library.mq.dashboard.DashBoardMarketAnalysisSsFM;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketIndustryOverviewSsFrag extends CommonTitleSortSsFrag {
    private View view;
    /**
     * Sent as the count argument of sendSortRequest, with start 0, so up to 2000 codes are asked
     * for at once.
     */
    private int totalnum = 2000;// 一页要拿多少个数据

    /**************分行业标题*****************************************/
    CustomSpinner spinner;
    /**
     * Kept parallel to industryCodes, so a spinner position indexes both lists.
     */
    List<String> spinnerTitles = new ArrayList<String>();
    List<String> industryCodes = new ArrayList<String>();
    /****************************************************************/
    public static MarketIndustryOverviewSsFrag instance;
    String industryCode;
    /**
     * Converted to fieldList in initViews, and fieldList is used together with preList when the
     * quote requests are removed.
     */
    private String[] fid = {"49", "1", "2", "3", "4", "9", "10", "11", "12", "34", "41", "42", "40", "36", "37", "38", "43", "55", "223", "286", "422"};
    int index;

    @Override
    public void _refreshUI(Message msg) {
        // The base class handles the message first; this switch then adds a redraw and the
        // sort-arrow setup.
        super._refreshUI(msg);
        switch (msg.what) {
            case REFRESH_ADAPTER:
                adapter.notifyDataSetChanged();
                break;
            case UIREADY:
                MarketMainFM.sort.setVisibility(View.VISIBLE);
                MarketMainFM.view_mode.setVisibility(View.VISIBLE);
                resetArrow();
                lastId = currentId;
                // A sort field with no entry in sortFieIdMap falls back to title id 0.
                if (sortFieIdMap.get(sortField) != null) {
                    currentId = sortFieIdMap.get(sortField);
                } else {
                    currentId = 0;
                }
                changeArrow(currentId, lastId);
                popup.setSortFieldOrder(sortField, sortOrder);
                break;
        }
    }

    /**
     * Only stores the code and rebuilds the list; structList then finds its spinner position.
     */
    public void jumpFromUpDownIndustry(String industryCode) {
        this.industryCode = industryCode;
        structList();
    }

    @Override
    public void sendRequest() {
        // A seqNo of -1 means no sort request is active, which removeRequest restores. The old
        // request is removed with lastSortField, the field it was sent with.
        if (seqNo != -1) {
            RequestCommand.removeSortRequestTcp("2", seqNo, lastSortField);
        }
        // While no industry has been resolved, only the loading view is hidden and nothing is
        // sent.
        if (TextUtils.isEmpty(industryCode)) {
            setLoadingVisibility(false);
        } else {
            sendSortRequest("2", industryCode, sortField, sortOrder, 0, totalnum, "", "", "");
        }
    }

    @Override
    public void removeRequest() {
        // Unlike sendRequest, this removal uses the current sortField.
        RequestCommand.removeSortRequestTcp("2", seqNo, sortField);
        seqNo = -1;
        RequestCommand.removeQuoteRequestTcp(preList, fieldList);
        // preList is emptied so that a later removal does not name the same quote requests again.
        preList.clear();
    }

    @Override
    public void setReturnData(String strResult, PorDataStruct porDataStruct, Map<String, Object> maps) {
        MarketUtil.setReturnCodeData(strResult, porDataStruct, maps);
        MarketUtil.setReturnCodeDataHK(strResult, porDataStruct, maps);
    }

    private void initViews() {
        chartParams = RequestCommand.GROUP_ID + "=rt";
        titleIDs = new int[]{R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer};
        sortPopFields = new String[]{"1", "2", "34", "40", "36", "37", "38", "43", "55"};
        findTitleAndSetClick(view);
        // Sets up swipe, which is attached to the list only when it reports itself as pullable.
        initPullToRefresh(view);
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        adapter = new ExpandNormalAdapter(codes, resultMap, imgMap);
        mListView.setAdapter(adapter);
        if (swipe.getPullable()) {
            mListView.setSwipe(swipe);
        }
        mListView.setOnScrollListener(this);
        spinner = (CustomSpinner) view.findViewById(R.id.spinner);
        spinner.setPopupWidth(CommonUtils.screenWidth);
        spinner.setListViewPadding(CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING);
        spinner.setOnItemClickListener(new OnItemClickedListener() {
            @Override
            public void onItemClick(int postion) {
                // A manual pick clears the dashboard preset, so a later structList keeps the
                // user's industry.
                if (DashBoardMarketAnalysisSsFM.instance != null && DashBoardMarketAnalysisSsFM.instance.isClickHKIndustry20) {
                    DashBoardMarketAnalysisSsFM.instance.isClickHKIndustry20 = false;
                }
                index = postion;
                industryCode = industryCodes.get(postion);
                // The old industry's requests are dropped before the new one is sent.
                removeRequest();
                performRequest();
                mListView.setSelection(0);
            }

        });
        fieldList = QuoteUtils.convertArrayToList(fid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_market_rank, null);
        code108 = new String[]{"77"};
        initViews();
        instance = this;
        return createView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CommonUtils.setGAscreen("HKStock_Industry");
        }
    }

    @Override
    public void structList() {
        super.structList();
        // The titles follow the order of industryCodes after it has been passed to
        // getIndustryOrderByEnName.
        MarketUtil.getIndustryOrderByEnName(industryCodes, 0);
        spinnerTitles.clear();
        index = 0;
        for (int i = 0; i < industryCodes.size(); i++) {
            final String industryCodeStr = industryCodes.get(i);
            spinnerTitles.add(DataLoadScreen.getIndustryName(0, industryCodeStr, SettingHelper.globalLan));
            // If the code appears more than once, the last match sets index.
            if (industryCodeStr.equals(industryCode)) {
                index = i;
            }
        }
        // No match, or a match at position 0, selects the first code; an empty list leaves
        // industryCode unchanged.
        if (index == 0 && industryCodes.size() > index) {
            industryCode = industryCodes.get(index);
        }
        // The preset is matched by title text. Type 1 sorts field "36" descending, but only when
        // topIndustryCategory is set.
        if (DashBoardMarketAnalysisSsFM.instance != null && DashBoardMarketAnalysisSsFM.instance.isClickHKIndustry20) {
            if (DashBoardMarketAnalysisSsFM.instance.industryType == 1) {
                if (!TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.topIndustryCategory)) {
                    for (int i = 0; i < spinnerTitles.size(); i++) {
                        if (spinnerTitles.get(i).equals(DashBoardMarketAnalysisSsFM.instance.topIndustryCategory)) {
                            index = i;
                            industryCode = industryCodes.get(index);
                        }
                    }
                    setFieldAndOrder("36", "D");
                }
            } else {
                if (!TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.lowIndustryCategory)) {
                    for (int i = 0; i < spinnerTitles.size(); i++) {
                        if (spinnerTitles.get(i).equals(DashBoardMarketAnalysisSsFM.instance.lowIndustryCategory)) {
                            index = i;
                            industryCode = industryCodes.get(index);
                        }
                    }
                }
                // For any type other than 1, the ascending sort on "36" is set whether or not
                // lowIndustryCategory is empty.
                setFieldAndOrder("36", "A");
            }
            // Cleared so that the preset applies to only one rebuild.
            DashBoardMarketAnalysisSsFM.instance.isClickHKIndustry20 = false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is given the title list itself, applied together with the resolved
                // index through mHandler.
                spinner.setAdapter(new CustomSpinnerAdapter(spinnerTitles));
                spinner.setSelection(index);
            }
        });
    }

    @Override
    public void handleUI(HashMap<String, Object> mResultMap) {
        // Only redraws; the data is already in the maps the adapter was built with.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Clears the pending preset before the base class tears the fragment down.
        if (DashBoardMarketAnalysisSsFM.instance != null && DashBoardMarketAnalysisSsFM.instance.isClickHKIndustry20) {
            DashBoardMarketAnalysisSsFM.instance.isClickHKIndustry20 = false;
        }
        super.onDestroy();
    }
}
