/*
 * Shows the same index constituent list, driven by sort and quote requests that stay registered
 * with RequestCommand until removed. sendRequest removes the previous sort request, identified by
 * reqId, seqNo and lastSortField, then sends a new one through the base class. Incoming data reach
 * handleUI or REFRESH_ADAPTER, which only redraw the adapter, and TIMER_MES messages send the
 * request again. removeRequest removes both the sort request and the quote request for preList,
 * then sets seqNo to -1 so the next sendRequest has nothing to remove.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAShareAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTitleSortSsFrag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

public class AShareConstituentSsFrag extends CommonTitleSortSsFrag{
    String typeCode = "";
    private View view;
    private static final  String EXTRA_TYPE = "type";
    private final int TOTAL_NUM = 2000;
    private String reqId;

    /**
     * Quote field ids appended to fieldList when the view is made; that list is also what
     * removeRequest uses to drop the quote request.
     */
    private String[] field = new String[] { "1","2","3","4", "34","40","36","37","38","43","41","42",
            "319","18","9","10","11","12","315","327","286","422","438"};

    public static AShareConstituentSsFrag newInstance(String type){
        AShareConstituentSsFrag frag = new AShareConstituentSsFrag();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_market_constituent, null);
        initViews();
        // Runs after initViews, so fieldList gains these ids only once the list and adapter exist.
        fieldList.addAll(Arrays.asList(field));
        return createView(view);
    }

    private void initViews() {
        titleIDs = new int[] { R.id.code, R.id.name,R.id.nominal, R.id.change,R.id.changePer};
        sortPopFields = new String[]{"1","2","34", "40", "36", "37","38", "43" };
        findTitleAndSetClick(view);
        // Both branches use the "rt" group; only the stock type and the request id differ, "14"
        // for Shanghai and "16" for all other codes.
        if(isSh()){
            chartParams = "&type=csistock"+ RequestCommand.GROUP_ID + "=rt";
            reqId = "14";
        }else{
            chartParams = "&type=szstock"+ RequestCommand.GROUP_ID + "=rt";
            reqId = "16";
        }
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        initPullToRefresh(view);
        // The list is tied to the refresh layout only when the layout reports it can be pulled.
        if(swipe.getPullable()){
            mListView.setSwipe(swipe);
        }
        adapter = new ExpandAShareAdapter(codes,resultMap,imgMap);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(this);
    }

    private boolean isSh(){
        return typeCode.equals("CSI.000010") || typeCode.equals("CSI.000009") ||  typeCode.equals("CSI.000002");
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case REFRESH_ADAPTER:
                adapter.notifyDataSetChanged();
                break;

            // Each timer message sends the sort request again, which first removes the one before
            // it.
            case APIConstants.TIMER_MES:
                sendRequest();
                break;
            case UIREADY:
                // UIREADY hides the time row and, when updateType is not 0, the parent's refresh
                // button, then redraws the sort arrows so the current column shows its order.
                if(time_ll != null) {
                    time_ll.setVisibility(View.GONE);
                }
                sort.setVisibility(View.VISIBLE);
                view_mode.setVisibility(View.VISIBLE);
                if (SettingHelper.updateType != 0) {
                    BaseFragment bf = (BaseFragment) getParentFragment();
                    if(bf !=null) bf.refresh.setVisibility(View.GONE);
                }
                resetArrow();
                changeArrow(currentId, lastId);
                break;
        }
    }

    @Override
    public void sendRequest() {
        // seqNo of -1 means no sort request is registered; otherwise the old one is removed with
        // the field it was sent with before a new one goes out.
        if(seqNo != -1) {
            RequestCommand.removeSortRequestTcp(reqId, seqNo, lastSortField);
        }
        sendSortRequest(reqId, typeCode, sortField, sortOrder, 0, TOTAL_NUM, "", "","");
    }

    @Override
    public void setReturnData(String content, PorDataStruct msg, Map<String, Object> resultMap) {
        AShareUtil.setReturnCodeData(content,msg,resultMap);
    }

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
    public void handleUI(HashMap<String, Object> map) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        RequestCommand.removeSortRequestTcp(reqId, seqNo,
                sortField);
        // Reset so a later sendRequest does not try to remove this request again.
        seqNo = -1;
        RequestCommand.removeQuoteRequestTcp(preList, fieldList);
        // Cleared after removal, so the next removal starts from an empty list of codes.
        preList.clear();
    }
}
