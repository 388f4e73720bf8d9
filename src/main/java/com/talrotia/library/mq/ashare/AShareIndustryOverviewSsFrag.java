/*
 * Shows a sortable list of A-share stocks for one industry, with a spinner to pick the industry,
 * for one of two markets chosen by the type argument. onCreate sets the request id and chart
 * parameters from that type. structList loads the industry codes and names and settles the current
 * code, and the UIREADY message attaches the spinner adapter and selects the matching row.
 * sendRequest replaces any live sort subscription, and removeRequest cancels it and any quote
 * subscription. Flags on the dashboard fragment's shared instance can preselect an industry and
 * sort, and resetFlag clears them.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAShareAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTitleSortSsFrag;
import com.talrotia.library.mq.dashboard.DashBoardMarketAnalysisSsFM;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

/**
 * Industry-filtered ranking screen; the list adapter shares codes, resultMap and imgMap with the
 * base class, which fills them from the returned data.
 */
public class AShareIndustryOverviewSsFrag extends CommonTitleSortSsFrag {
    /**
     * Kept in the same order as industryNames, so a spinner position is also an index into this
     * list.
     */
    List<String> industryCodes = new ArrayList<>();
    private List<String> industryNames = new ArrayList<>();
    private View view;

    private CustomSpinner spinner;
    private CustomSpinnerAdapter spinnerAdapter;
    private static final String EXTRA_TYPE = "type";
    /**
     * Spinner position of curIndustryCode; it is -1 when the code is not in industryCodes.
     */
    int index = 0;
    /**
     * Upper bound of rows asked for in each sort request, which starts at offset 0.
     */
    private final int TOTAL_NUM = 2000;
    /**
     * Fields appended to fieldList in onCreateView and passed back in removeRequest when quote
     * subscriptions are cancelled.
     */
    private String[] field = new String[]{
            "1",
            "2",
            "3",
            "4",
            "34",
            "40",
            "36",
            "37",
            "38",
            "43",
            "41",
            "42",
            "319",
            "18",
            "9",
            "10",
            "11",
            "12",
            "315",
            "327",
            "286",
            "422",
            "438"
    };
    /**
     * Industry whose stocks are requested; an empty value means the first loaded industry.
     */
    private String curIndustryCode;
    /**
     * Set in onCreate to "15" for type 0 and "17" otherwise, and used to both send and cancel sort
     * requests.
     */
    private String reqID;
    /**
     * Taken from the arguments; 0 and 1 each pick an industry set in structList and a screen name
     * in setUserVisibleHint.
     */
    int type;

    /**
     * Stores the code and syncs index with it, so both fields describe the same industry after the
     * call.
     */
    public void setIndustryCode(String industryCode) {
        curIndustryCode = industryCode;
        if (TextUtils.isEmpty(curIndustryCode)) {  //如果参数中没有指定的行业代码，就使用默认的0位
            index = 0;
            curIndustryCode = industryCodes.get(index);
        } else {  // 如果有传过来的行业代码值，就使用此值查询行业在表中的位置
            // indexOf gives -1 for an unknown code; UIREADY clamps that to 0 before selecting the
            // spinner row.
            index = industryCodes.indexOf(curIndustryCode);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        // Messages come through the base fragment's handler; any other what value is ignored.
        switch (msg.what) {
            case REFRESH_ADAPTER:
                adapter.notifyDataSetChanged();
                break;
            case APIConstants.TIMER_MES:
                // Each timer tick re-sends the sort request, which first cancels the previous one.
                sendRequest();
                break;
            case UIREADY:
                if (time_ll != null)
                    time_ll.setVisibility(View.GONE);
                sort.setVisibility(View.VISIBLE);
                view_mode.setVisibility(View.VISIBLE);
                resetArrow();
                // Moves the sort arrow from the old column to the one mapped to sortField, or to
                // column 0 when the field has no column.
                lastId = currentId;
                if (sortFieIdMap.get(sortField) != null)
                    currentId = sortFieIdMap.get(sortField);
                else
                    currentId = 0;
                changeArrow(currentId, lastId);
                popup.setSortFieldOrder(sortField, sortOrder);
                // Same rule as setIndustryCode, but it skips the lookup when no industries are
                // loaded, so an empty list leaves the code empty.
                if (TextUtils.isEmpty(curIndustryCode)) {
                    index = 0;
                    if (industryCodes.size() > 0)
                        curIndustryCode = industryCodes.get(index);
                } else
                    index = industryCodes.indexOf(curIndustryCode);
                // The adapter is built in structList; it is attached here so the spinner shows the
                // names loaded there.
                spinner.setAdapter(spinnerAdapter);
                spinner.setSelection(index >= 0 ? index : 0);
                // When updateType is non-zero, the parent fragment's refresh control is hidden.
                if (SettingHelper.updateType != 0) {
                    BaseFragment parent = (BaseFragment) getParentFragment();
                    if (parent != null) {
                        parent.refresh.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void sendRequest() {
        sendSortRequest();
    }


    private void sendSortRequest() {
        // seqNo of -1 means no sort request is live; otherwise the old one is cancelled under
        // lastSortField, the field it was sent with.
        if (seqNo != -1) {
            RequestCommand.removeSortRequestTcp(reqID, seqNo, lastSortField);
        }
        // The returned sequence number replaces seqNo so the next call or removeRequest can cancel
        // this request.
        seqNo = RequestCommand.sendSortRequestTcp(reqID, seqNo, commandType, curIndustryCode, sortField, sortOrder, 0, TOTAL_NUM, "", "", "");
    }


    @Override
    public void setReturnData(String key, PorDataStruct d, Map<String, Object> req) {
        AShareUtil.setReturnCodeData(key, d, req);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posted to the handler so the screen name is reported after the visibility change
            // completes; types other than 0 and 1 report nothing.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case 0:
                            CommonUtils.setGAscreen("AShare_Industry_SH");
                            break;
                        case 1:
                            CommonUtils.setGAscreen("AShare_Industry_SZ");
                            break;
                    }
                }
            });
        }
    }

    /**
     * The type goes through the arguments Bundle so it is read again in onCreate.
     */
    public static AShareIndustryOverviewSsFrag newInstance(int type) {
        AShareIndustryOverviewSsFrag f = new AShareIndustryOverviewSsFrag();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            type = b.getInt(EXTRA_TYPE);
            // Type 0 gets reqID "15" and code "78"; any other value, not only 1, gets "17" and
            // "79".
            if (type == 0) {
                chartParams = "&type=csistock" + RequestCommand.GROUP_ID + "=rt";
                reqID = "15";
                code108 = new String[]{"78"};
            } else {
                chartParams = "&type=szstock" + RequestCommand.GROUP_ID + "=rt";
                reqID = "17";
                code108 = new String[]{"79"};

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_market_rank, null);
        initViews();
        // Runs on every onCreateView, so the field codes are appended again each time the view is
        // created.
        fieldList.addAll(Arrays.asList(field));
        return createView(view);
    }

    private void initViews() {
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        // The adapter reads the shared codes, resultMap and imgMap, so notifyDataSetChanged is
        // enough to redraw after new data.
        adapter = new ExpandAShareAdapter(codes, resultMap, imgMap);
        mListView.setAdapter(adapter);
        initPullToRefresh(view);
        if (swipe.getPullable()) {
            mListView.setSwipe(swipe);
        }
        mListView.setOnScrollListener(this);

        titleIDs = new int[]{R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer};
        // Field codes offered in the sort popup; titleIDs lists the clickable header columns.
        sortPopFields = new String[]{"1", "2", "34", "40", "36", "37", "38", "43"};
        findTitleAndSetClick(view);

        spinner = (CustomSpinner) view.findViewById(R.id.spinner);

        spinner.setPopupWidth(CommonUtils.screenWidth);
        spinner.setListViewPadding(CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING);
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                // A manual pick clears the dashboard preselection first, so a later structList
                // keeps the user's industry.
                resetFlag();
                index = position;
                setIndustryCode(industryCodes.get(position));
                performRequest();
                mListView.setSelection(0);
            }
        });
    }

    /**
     * Returns the dashboard's top or low industry code and sets the sort to field "36" with order
     * "D" or "A". It returns "" when industryType is neither 1 nor 2 or its values are empty, and
     * setIndustryCode then falls back to the first industry.
     */
    private String getCodeFromMarketAnalysis() {
        if (DashBoardMarketAnalysisSsFM.instance != null) {
            if (DashBoardMarketAnalysisSsFM.instance.industryType == 1 && !TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.topIndustryCategory) && !TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.AShareTopIndustryCode)) {
                index = industryCodes.indexOf(DashBoardMarketAnalysisSsFM.instance.AShareTopIndustryCode);
                setFieldAndOrder("36", "D");
                return DashBoardMarketAnalysisSsFM.instance.AShareTopIndustryCode;
            } else if (DashBoardMarketAnalysisSsFM.instance.industryType == 2 && !TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.lowIndustryCategory) && !TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.AShareLowIndustryCode)) {
                index = industryCodes.indexOf(DashBoardMarketAnalysisSsFM.instance.AShareLowIndustryCode);
                setFieldAndOrder("36", "A");
                return DashBoardMarketAnalysisSsFM.instance.AShareLowIndustryCode;
            }
        }
        return "";
    }

    @Override
    public void handleUI(HashMap<String, Object> retMap) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        // Cancels with the current sortField, then resets seqNo to -1 so sendSortRequest will not
        // cancel it again.
        if (seqNo != -1) {
            RequestCommand.removeSortRequestTcp(reqID, seqNo, sortField);
            seqNo = -1;
        }
        // Quote subscriptions exist only while curList has codes; both lists are cleared so the
        // next subscription starts empty.
        if (curList.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(curList, fieldList);
            preList.clear();
            curList.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so a preselection made for this screen does not carry
        // over to a later instance.
        resetFlag();
        super.onDestroy();
    }

    @Override
    public void structList() {
        super.structList();
        // Both lists are cleared and rebuilt together so they stay aligned by position; a type
        // other than 0 or 1 leaves them empty.
        industryCodes.clear();
        industryNames.clear();
        if (type == 0) {
            industryCodes.addAll(DataLoadScreen.getIndustryCodes(1));
            for (String s : industryCodes) {
                industryNames.add(DataLoadScreen.getIndustryName(1, s, SettingHelper.globalLan));
            }
        } else if (type == 1) {
            industryCodes.addAll(DataLoadScreen.getIndustryCodes(2));
            for (String s : industryCodes) {
                industryNames.add(DataLoadScreen.getIndustryName(2, s, SettingHelper.globalLan));
            }
        }
        // The array is sized to the name count, so toArray fills it rather than allocating a new
        // one.
        String[] array = new String[industryNames.size()];  //长度固定
        spinnerAdapter = new CustomSpinnerAdapter(industryNames.toArray(array));

        // The dashboard code is used only when the click flag for this market is set: the SH flag
        // for type 0, the SZ flag for type 1.
        if (type == 0 && DashBoardMarketAnalysisSsFM.instance != null && DashBoardMarketAnalysisSsFM.instance.isClickSHIndustry20)
            curIndustryCode = getCodeFromMarketAnalysis();
        if (type == 1 && DashBoardMarketAnalysisSsFM.instance != null && DashBoardMarketAnalysisSsFM.instance.isClickSZIndustry20)
            curIndustryCode = getCodeFromMarketAnalysis();

        // Runs even when no dashboard code was taken, to fill index and to default an empty code
        // to the first industry.
        setIndustryCode(curIndustryCode);
    }

    /**
     * Clears both market click flags and sets industryType to -1, so getCodeFromMarketAnalysis
     * finds nothing until the dashboard sets them again.
     */
    final void resetFlag() {
        if (DashBoardMarketAnalysisSsFM.instance != null) {
            if (DashBoardMarketAnalysisSsFM.instance.isClickSHIndustry20)
                DashBoardMarketAnalysisSsFM.instance.isClickSHIndustry20 = false;
            if (DashBoardMarketAnalysisSsFM.instance.isClickSZIndustry20)
                DashBoardMarketAnalysisSsFM.instance.isClickSZIndustry20 = false;

            DashBoardMarketAnalysisSsFM.instance.industryType = -1;
        }
    }
}
