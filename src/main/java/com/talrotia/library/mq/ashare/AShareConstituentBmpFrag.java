/*
 * Shows the constituent stocks of one A-share index, picked by the type code given to newInstance,
 * as a sortable list with pull-to-refresh. sendSortRequest asks RequestCommand for the sorted
 * constituent codes and passes it mHandler, and the results come back as messages handled by
 * _refreshUI. SORTED_CODES replaces the shared codes list and starts a quote thread for the rows
 * near the screen. REFRESH_ADAPTER closes a pending pull refresh and redraws, and REFRESH_TIME and
 * UIREADY fill in the time label and banners. Shanghai codes use the "rt" group with request id
 * "14", and every other code uses "dl" with "16".
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAShareAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag.RefreshQuoteThread;
import com.talrotia.library.mq.basefragments.CommonTitleSortBmpFrag;

import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

public class AShareConstituentBmpFrag extends CommonTitleSortBmpFrag{
    private String sortUrl;
    private ExpandAShareAdapter adapter;
    /**
     * Index code from the arguments; it stays empty when there are no arguments, so isSh and isSz
     * are both false and the non-Shanghai branch of sendSortRequest is used.
     */
    String typeCode = "";
    private View view;

    private static final  String EXTRA_TYPE = "type";
    /**
     * Passed with start 0 as the range of every sorted-code request, so at most this many
     * constituents are asked for.
     */
    private final int TOTAL_NUM = 2000;

    /**
     * The type goes into the arguments Bundle, which Android restores when it recreates the
     * fragment, so onCreate can read it back.
     */
    public static AShareConstituentBmpFrag newInstance(String type){
        AShareConstituentBmpFrag frag = new AShareConstituentBmpFrag();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TYPE, type);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            typeCode = bundle.getString(EXTRA_TYPE);
        }
    }

    /**
     * Each time the fragment becomes visible, a screen name matching the index code is recorded on
     * the handler's thread; a code not in the list records nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(typeCode.equals("CSI.000010")){
                        CommonUtils.setGAscreen("AShare_Index_SH180");
                    }
                    if(typeCode.equals("CSI.000009")){
                        CommonUtils.setGAscreen("AShare_Index_SH380");
                    }
                    if(typeCode.equals("CSI.000002")){
                        CommonUtils.setGAscreen("AShare_Index_SHA");
                    }
                    if(typeCode.equals("SZSE.399004")){
                        CommonUtils.setGAscreen("AShare_Index_SZ100");
                    }
                    if(typeCode.equals("SZSE.399001")){
                        CommonUtils.setGAscreen("AShare_Index_SZSE");
                    }
                    if(typeCode.equals("SZSE.399015")){
                        CommonUtils.setGAscreen("AShare_Index_SZSESCI");
                    }

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_market_constituent, null);
        initViews();
        return createView(view);
    }

    private void initViews() {
        // Header columns and sort-choice field ids are set before findTitleAndSetClick gets the
        // view.
        titleIDs = new int[] { R.id.code, R.id.name,R.id.nominal, R.id.change,R.id.changePer};
        sortPopFields = new String[]{"1","2","34", "40", "36", "37","38", "43" };
        findTitleAndSetClick(view);
        // These Shanghai real-time defaults are only initial values; sendSortRequest sets
        // chartParams and sortUrl again for the current index on each request.
        chartParams = "&type=csistock"+ RequestCommand.GROUP_ID + "=rt";
        sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT);
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this load as started by a pull, so REFRESH_ADAPTER knows it must close the
                // pull indicator.
                isRefreshing = true;
                performRequest();
            }
        });
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        // The adapter gets the fragment's own codes list and maps, so filling them and calling
        // setList is enough to show new data.
        adapter = new ExpandAShareAdapter(codes,resultMap,imgMap);
        mListView.setAdapter(adapter);
        mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case RequestCommand.SORTED_CODES:
                // msg.obj is a comma-separated code string, e.g. "a,b,c" becomes three entries;
                // the list is cleared first so codes from an earlier sort order do not remain.
                String rs = (String) msg.obj;
                codes.clear();
                codes.addAll(QuoteUtils.convertStringToList(rs, ","));
                adapter.setList(codes);
                // No quote request is started for an empty list, so the loading view is hidden
                // here.
                if(codes.size() == 0){
                    setLoadingVisibility( false);
                }else{
                    structureDataForSort(codes);
                    //request quotes for the codes around the visible part of the list
                    new RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(mListView, codes, 50)).start();
                }
                break;
            case RequestCommand.REFRESH_TIME:
                time_ll.setVisibility(View.VISIBLE);
                String[] dataTime = (String[]) msg.obj;
                // Shanghai indices get the real-time label with the SH refresh time; all others
                // get the delayed label with the SZ time.
                if(isSh()){
                    String realtime = CommonUtils.getString(R.string.com_talrotia_tip_realtime);
                    time.setText(realtime + QuoteUtils.getAllRefreshTime(dataTime, "SH"));
                }else{
                    String delay15min = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
                    time.setText(delay15min + QuoteUtils.getAllRefreshTime(dataTime, "SZ"));
                }
                break;
            case REFRESH_ADAPTER:
                setLoadingVisibility(false);
                // Only a refresh started by a pull ends the pull indicator; loads from scrolling
                // or sorting skip it.
                if(isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                adapter.setList(codes);	break;
            case UIREADY:
                if(time2 != null) {
                    time2.setVisibility(View.GONE);
                }
                sort.setVisibility(View.VISIBLE);
                view_mode.setVisibility(View.VISIBLE);
                ashare_ll.setVisibility(View.VISIBLE);
                // A code that is neither Shanghai nor Shenzhen leaves the remark text and the
                // Shenzhen row as they were.
                if(isSh()){
                    ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sh));
                    ashare_sz_ll.setVisibility(View.GONE);
                }else if (isSz()){
                    ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sz));
                    ashare_sz_ll.setVisibility(View.VISIBLE);
                }
                // The parent may be absent, hence the null check; when present it is cast to
                // BaseFragment to show its refresh button.
                BaseFragment bf = (BaseFragment) getParentFragment();
                if(bf !=null){
                    bf.refresh.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public void sendRequest() {
        // Each reload starts from the sorted-code request; quotes follow only once SORTED_CODES
        // arrives.
        sendSortRequest();
    }

    @Override
    public void setReturnData(String content, PorDataStruct msg, Map<String, Object> resultMap) {
        AShareUtil.setReturnCodeData(content,msg,resultMap);
    }

    @Override
    public void sendSortRequest() {
        if(isSh()){
            // AShareUtil.viewMode is read on the class, so the value is shared; 0 picks the
            // unexpanded field string and any other value the expanded one.
            if(AShareUtil.viewMode == 0){
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url, RequestCommand.RT);
            }else{
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url, RequestCommand.RT);
            }
            chartParams = "&type=csistock" + RequestCommand.GROUP_ID + "=rt";
            sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT);
            // Arguments: request id "14", the index code, current sort field and order, start 0
            // and TOTAL_NUM.
            RequestCommand.send4SortedCodes(mHandler, sortUrl, "14", typeCode, sortField, sortOrder, 0, TOTAL_NUM, "", "");
        }else {
            if(AShareUtil.viewMode == 0){
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url, RequestCommand.DL);
            }else{
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url, RequestCommand.DL);
            }
            chartParams = "&type=szstock" + RequestCommand.GROUP_ID + "=dl";
            // Non-Shanghai codes, including an empty typeCode, go to the delayed group with
            // request id "16".
            sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
            RequestCommand.send4SortedCodes(mHandler, sortUrl, "16", typeCode, sortField, sortOrder, 0, TOTAL_NUM, "", "");
        }
    }

    /**
     * True only for the three Shanghai index codes; everything else counts as non-Shanghai in this
     * class.
     */
    private boolean isSh(){
        return typeCode.equals("CSI.000010") || typeCode.equals("CSI.000009") ||  typeCode.equals("CSI.000002");
    }

    private boolean isSz(){
        return typeCode.equals("SZSE.399004") || typeCode.equals("SZSE.399015") ||  typeCode.equals("SZSE.399001");
    }
}
