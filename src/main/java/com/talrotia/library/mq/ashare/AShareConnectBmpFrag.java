/*
 * Shows one Stock Connect stock list, chosen by the type code passed to newInstance, with a
 * pull-to-refresh list, a quota line, a refresh-time line and a "more" menu. onCreateView builds
 * the views, then initParam picks the market's request codes, category, adapter type, quota codes
 * and sort URL from typeCode. sendRequest fetches the quota figure and then asks for sorted codes
 * through sendSortRequest. The sorted codes come back as messages to _refreshUI, which refills the
 * shared codes list, starts a quote refresh thread and later pushes the list into the adapter. The
 * current-only toggle in the "more" menu rewrites filter and titles[0] and then requests again.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAShareAdapter;
import com.talrotia.library.android.adapter.MyCustomSpinnerAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.CommonUtils.RequestErrorListener;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag.RefreshQuoteThread;
import com.talrotia.library.mq.basefragments.CommonTitleSortBmpFrag;
import com.android.volley.Response;

import java.util.List;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

/**
 * typeCode drives almost every branch, so all four AShareUtil connect types must be handled
 * wherever the code switches on it.
 */
public class AShareConnectBmpFrag extends CommonTitleSortBmpFrag {
    private String quotaUrl,category;
    private String quotaStr="",sortUrl;
    /**
     * Set only from the fragment arguments in onCreate; it keeps its default of 0 when no
     * arguments were given.
     */
    int typeCode;
    /**
     * Sort filter sent with every sort request; SOUTHBOUND_SZ replaces it in initParam with the
     * 437 field, and the menu toggle narrows it to the single "=C" value or restores the two-value
     * form.
     */
    public String filter="(319=C|319=E)";
    /**
     * Kept per instance, so the current-only toggle always matches this fragment's own filter.
     */
    boolean isCurrentOnly;
    private final static String EXTRA_TYPE = "type";
    private String local = "";

    /**
     * Receives the formatted quota figure from the quota response in sendRequest.
     */
    TransTextView mQuotaTxt;

    /**
     * Stores the type in the arguments bundle rather than a field, so onCreate can read it back
     * into typeCode when the fragment is recreated.
     */
    public static AShareConnectBmpFrag newInstance(int type) {
        AShareConnectBmpFrag frag = new AShareConnectBmpFrag();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments typeCode stays 0 and the switches in initParam and initMore may match
        // no case.
        if (bundle != null) {
            typeCode = bundle.getInt(EXTRA_TYPE);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen report is posted to mHandler instead of run inline, so it happens after this
        // call returns; both southbound types report the same HK screen name.
        if(isVisibleToUser)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (typeCode){
                        case AShareUtil.NORTHBOUND_SH: CommonUtils.setGAscreen("AShare_StockConnect_ListSH"); break;
                        case AShareUtil.NORTHBOUND_SZ: CommonUtils.setGAscreen("AShare_StockConnect_ListSZ"); break;
                        case AShareUtil.SOUTHBOUND_SH: CommonUtils.setGAscreen("AShare_StockConnect_ListHK"); break;
                        case AShareUtil.SOUTHBOUND_SZ: CommonUtils.setGAscreen("AShare_StockConnect_ListHK"); break;
                    }
                }
            });
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_ashare_northbound, null);
        // initViews must run before initParam because initParam calls mAdapter.setType and
        // mAdapter is only created in initViews.
        initViews();
        initParam();
        return createView(view);
    }

    /**
     * Each case sets the same five values (local, chartParams, category, adapter type, quotaStr)
     * plus sortUrl. SOUTHBOUND_SZ also swaps the filter field, and NORTHBOUND_SH is the only type
     * whose sortUrl uses RequestCommand.RT.
     */
    private void initParam() {
        switch (typeCode){
            case AShareUtil.NORTHBOUND_SH:
                local = "SH";
                chartParams = RequestCommand.GROUP_ID+"=rt&type=csistock";
                category = "9";							
                mAdapter.setType(0);
                quotaStr = "code=HSIS.SDQ,GLOBAL.SDL";
                sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT);
                break;
            case AShareUtil.NORTHBOUND_SZ: 
                local = "SZ";
                chartParams = RequestCommand.GROUP_ID+"=dl&type=szstock";
                category = "11";							
                mAdapter.setType(0);
                quotaStr = "code=HSIS.ZDQ,GLOBAL.ZDL";
                sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
                break;
            case AShareUtil.SOUTHBOUND_SH: 
                local = "HK";
                chartParams = RequestCommand.GROUP_ID+"=rt";
                category = "1";
            		mAdapter.setType(1);
                quotaStr = "code=GLOBAL.HDQ,GLOBAL.HDL";
                sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
                break;
            case AShareUtil.SOUTHBOUND_SZ: 
                local = "HK";
                chartParams = RequestCommand.GROUP_ID+"=rt";
                category = "1";    
            		mAdapter.setType(2);                
                quotaStr = "code=GLOBAL.KDQ,GLOBAL.KDL";
                sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
                filter="(437=C|437=E)";
                break;
        }
        // The quota URL is shared by all types; only quotaStr differs, so the pair of codes it
        // names decides which market's quota comes back.
        quotaUrl = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_quota);
        
        // Defaults apply only when still null, so a sort field or order already chosen survives a
        // second onCreateView; "1" is the first entry of sortPopFields.
        if(sortField==null) {
        	sortField = "1";
        }
        if(sortOrder==null) {
        	sortOrder = "A";
        }
    }

    /**
     * Builds the list, title and menu data in the order the later calls need: titles must be
     * allocated before initMore writes titles[0], and titleIDs, sortPopFields, titles and Icons
     * must all be set before findTitleAndSetClick uses them.
     */
    private void initViews() {
        swipe = (PullToRefreshLayout)view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefreshing marks a user pull, so the REFRESH_ADAPTER case knows to close the
                // pull-to-refresh animation.
                isRefreshing = true;
                performRequest();
            }
        });
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        // The adapter is built over codes, resultMap and imgMap, so later changes to codes reach
        // the list when _refreshUI calls setList.
        mAdapter = new ExpandAShareAdapter(codes, resultMap, imgMap);
        mListView.setAdapter(mAdapter);
        mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
        TransTextView mTitleTxt = (TransTextView)view.findViewById(R.id.title);
        mQuotaTxt = (TransTextView)view.findViewById(R.id.title1);
        ashare_ll.setVisibility(View.VISIBLE);
        if(typeCode==AShareUtil.NORTHBOUND_SH)	mTitleTxt.setText(CommonUtils.getString(R.string.com_talrotia_ashare_sh_north)+":");
        else if(typeCode==AShareUtil.SOUTHBOUND_SH||typeCode==AShareUtil.SOUTHBOUND_SZ) mTitleTxt.setText(CommonUtils.getString(R.string.com_talrotia_ashare_hk_south)+":");
        else mTitleTxt.setText(CommonUtils.getString(R.string.com_talrotia_ashare_sz_north)+":");
        titleIDs = new int[]{R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer};
        // Only SOUTHBOUND_SH offers the extra sort field "55".
        if(typeCode==AShareUtil.SOUTHBOUND_SH)
        		sortPopFields = new String[]{"1", "2", "34", "40", "36", "37", "38", "43","55"};
        else
        		sortPopFields = new String[]{"1", "2", "34", "40", "36", "37", "38", "43"};
        
        titles = new String[2];
        initMore();
        titles[1] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_sort);
        Icons = new int[]{R.drawable.com_talrotia_icon_connect, R.drawable.com_talrotia_desc};
        findTitleAndSetClick(view);
    }
    /**
     * Wires the "more" menu of whichever main fragment is current. Item 0 flips isCurrentOnly and
     * the filter, refreshes titles[0] through initMore and requests again. Item 1 opens the sort
     * popup.
     */
    private void initAdapter(){

        if (CommonUtils.currentMainFragment instanceof AShareBmpMainFM) {
            AShareBmpMainFM asm=(AShareBmpMainFM)CommonUtils.currentMainFragment;
            asm.more.setPopupWidth(CommonUtils.screenWidth);
            changeIconAndTitle();
            MyCustomSpinnerAdapter a1= new MyCustomSpinnerAdapter(Icons,titles,false);
            a1.setSelection(2);
            asm.more.setAdapter(a1);
            asm.more.setOnItemClickListener(new CustomSpinner.OnItemClickedListener(){

                @Override
                public void onItemClick(int j) {
                    // Each press flips the toggle: for example, from the default "(319=C|319=E)"
                    // one press sends "319=C", and the next press restores the two-value filter.
                    if(j==0){
                        if(!isCurrentOnly){
                        		if(typeCode!=AShareUtil.SOUTHBOUND_SZ)
                            		filter="319=C";
                        		else
                        			filter="437=C";
                            isCurrentOnly=true;
                        }else{
                            if(typeCode!=AShareUtil.SOUTHBOUND_SZ)
                            		filter="(319=C|319=E)";
                            else
                            		filter="(437=C|437=E)";
                            isCurrentOnly=false;
                        }
                        // initMore must run after isCurrentOnly changes so the menu title matches
                        // the filter just sent.
                        initMore();
                        performRequest();
                    }else if(j==1){
                        popup.show();
                    }
                }
            });
        }
        // Same menu wiring for the other main fragment type.
        if(CommonUtils.currentMainFragment instanceof AShareSsMainFM){
            AShareSsMainFM asm=(AShareSsMainFM)CommonUtils.currentMainFragment;
            asm.more.setPopupWidth(CommonUtils.screenWidth);
            changeIconAndTitle();
            MyCustomSpinnerAdapter a1= new MyCustomSpinnerAdapter(Icons,titles,false);
            a1.setSelection(2);
            asm.more.setAdapter(a1);
            asm.more.setOnItemClickListener(new CustomSpinner.OnItemClickedListener(){

                @Override
                public void onItemClick(int j) {
                    if(j==0){
                        if(!isCurrentOnly){
                            filter="319=C";
                            isCurrentOnly=true;
                        }else{
                            filter="(319=C|319=E)";
                            isCurrentOnly=false;
                        }
                        initMore();
                        performRequest();
                    }else if(j==1){
                        popup.show();
                    }
                }
            });
        }
    }

    /**
     * Picks fieldStr from the market and AShareUtil.viewMode, where viewMode 0 selects the
     * unexpanded template. It then sends the quota request and the sort request one after the
     * other without waiting for either reply.
     */
    @Override
    public void sendRequest() {
    	// The field template depends on market and view mode; NORTHBOUND_SH fills it with
    	// RequestCommand.RT, the others with RequestCommand.DL, matching their sortUrl.
    	if(typeCode==AShareUtil.SOUTHBOUND_SH||typeCode==AShareUtil.SOUTHBOUND_SZ) {
    		if(AShareUtil.viewMode==0){
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_hkstock_unexpand_url, RequestCommand.DL);
            }else{
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_hkstock_url, RequestCommand.DL);
            }
    	}else if(typeCode==AShareUtil.NORTHBOUND_SH) {
    		if(AShareUtil.viewMode==0){
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url, RequestCommand.RT);
            }else{
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url, RequestCommand.RT);
            }
    	}else {
    		if(AShareUtil.viewMode==0){
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url, RequestCommand.DL);
            }else{
                fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url, RequestCommand.DL);
            }
    	}
        
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                // Each response line is split on commas into a code and a value; lines with fewer
                // than two fields are skipped.
                if(response!=null&&response.size() != 0){
                    for (String str : response) {
                        String[] strs = str.split(",");
                        if(strs.length<2) continue;
                        // Only the first code of each quotaStr pair updates the text, so for
                        // NORTHBOUND_SH the HSIS.SDQ line is shown while the GLOBAL.SDL line is
                        // ignored.
                        if (strs[0].equals("HSIS.SDQ")||strs[0].equals("GLOBAL.HDQ")||strs[0].equals("HSIS.ZDQ")||strs[0].equals("GLOBAL.KDQ")) {
                        	String quota = "";
                        	if(!TextUtils.isEmpty(strs[1])) {
                        		// The decimal part is cut off before parsing to a long, so
                        		// "12345.67" becomes "12345"; English uses the K/B/M formatter,
                        		// other languages the Chinese-unit one, both with 2 decimals.
                        		if(strs[1].contains(".")) strs[1] = strs[1].substring(0, strs[1].indexOf("."));
                        		if(SettingHelper.globalLan==SettingHelper.ENG) quota = StringUtil.formatToKBM(StringUtil.parseToLong(strs[1]), 2);
                        		else quota = StringUtil.formatToChineseUnit(StringUtil.parseToLong(strs[1]), 2);
                        	}
                        	// An empty value leaves quota as "", which clears the text.
                        	mQuotaTxt.setText(quota);
                        }
                    }

                }
            }
        }, new RequestErrorListener(), quotaUrl, quotaStr);

        // The sorted-codes request goes out right after the quota request, using the current
        // sortField, sortOrder and filter.
        sendSortRequest();
    }

    /**
     * Both southbound types are parsed with the HK variant; the northbound types use the A-share
     * parser.
     */
    @Override
    public void setReturnData(String data, PorDataStruct result, Map<String, Object> resultMap) {
    	if(typeCode==AShareUtil.SOUTHBOUND_SH||typeCode==AShareUtil.SOUTHBOUND_SZ) {
    		AShareUtil.setReturnCodeDataForHK(data, result, resultMap);
    	}else {
    		AShareUtil.setReturnCodeData(data, result, resultMap);
    	}
        
    }

    private ExpandAShareAdapter mAdapter;

    /**
     * Handles messages posted to mHandler. SORTED_CODES starts the quote load, REFRESH_ADAPTER
     * shows the result, REFRESH_TIME updates the time line, and UIREADY sets up the menu and
     * remarks.
     */
    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case RequestCommand.SORTED_CODES:
                String codeStr = (String) msg.obj;
                codes.clear();
                // codes is cleared and refilled in place rather than replaced, because the adapter
                // and the quote thread work on the same list object.
                codes.addAll(QuoteUtils.convertStringToList(codeStr, ","));

                // An empty code list stops here with the loader hidden; no quote thread is started
                // and the adapter is not updated.
                if (codes.size() == 0) {
                    setLoadingVisibility(false);
                } else {
                    structureDataForSort(codes);
                    // Quotes are requested only for the list built by getTempListWithScreenCache
                    // from mListView and codes, on a separate thread.
                    RefreshQuoteThread thread = new RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(mListView, codes));
                    thread.start();
                }
                break;
            case REFRESH_ADAPTER:
                setLoadingVisibility(false);
                // refreshFinish is called only when a pull started this refresh, and the flag is
                // cleared so the next programmatic refresh does not call it again.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                mAdapter.setList(codes);
                break;
            // The time text is built from the refresh times in msg.obj for the market in local
            // ("SH", "SZ" or "HK").
            case RequestCommand.REFRESH_TIME:
            		time_ll.setVisibility(View.VISIBLE);
                String raw = QuoteUtils.getAllRefreshTime((String[])msg.obj,local);
            		// Type 1 is labelled realtime; all other types use the com_talrotia_tip_dl15
            		// label.
            		if(typeCode==AShareUtil.NORTHBOUND_SH) time.setText(CommonUtils.globalResources.getString(R.string.com_talrotia_tip_realtime) + raw);
            		else time.setText(CommonUtils.globalResources.getString(R.string.com_talrotia_tip_dl15) + raw);
                break;
            case UIREADY:
            	// initMore runs before initAdapter because the spinner adapter built there reads
            	// titles.
            	initMore();
                initAdapter();
                ashare_ll.setVisibility(View.VISIBLE);   
                // Hidden first so that only NORTHBOUND_SZ shows the SZ block.
                ashare_sz_ll.setVisibility(View.GONE);
                switch (typeCode){
	                case AShareUtil.NORTHBOUND_SH:
	                		ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sh));
	                    break;
	                case AShareUtil.NORTHBOUND_SZ:    
	                		ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sz));
	                		ashare_sz_ll.setVisibility(View.VISIBLE);   
	                    break;
	                case AShareUtil.SOUTHBOUND_SH:
	                	
	                		ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_hk));
	                    break;
	                case AShareUtil.SOUTHBOUND_SZ:
	                    ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_hk));
	                    break;
                }
                // The parent's refresh control is shown only when the parent fragment exists.
                BaseFragment frg=(BaseFragment) getParentFragment();
                if(frg!=null) frg.refresh.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The handler is passed along so the reply returns through _refreshUI, whose SORTED_CODES case
     * rebuilds codes.
     */
    @Override
    public void sendSortRequest() {
        RequestCommand.send4SortedCodes(mHandler, sortUrl, "6", category, sortField, sortOrder,
                0, 2000,"", filter);
    }
    /**
     * Sets only titles[0], the toggle item's label, from typeCode and isCurrentOnly; titles[1] is
     * set once in initViews.
     */
    final void initMore() {
        // change title more
        switch (typeCode) {
            //上海股票
            case AShareUtil.NORTHBOUND_SH:
                // The title reflects this instance's current-only toggle.
                if(isCurrentOnly)
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_ec_sh);
                else
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_sh);
                break;
            //深圳
            case AShareUtil.NORTHBOUND_SZ:
                if(isCurrentOnly)
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_ec_sz);
                else
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_sz);
                break;
            //港股通
            case AShareUtil.SOUTHBOUND_SH:
                if(isCurrentOnly)
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_ec_hk);
                else
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_hk);
                break;
            case AShareUtil.SOUTHBOUND_SZ:
                if(isCurrentOnly)
                		titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_ec_hk);
                else
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_hk);
                break;
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the visibility that UIREADY gives ashare_sz_ll for NORTHBOUND_SZ.
        if(typeCode==AShareUtil.NORTHBOUND_SZ) ashare_sz_ll.setVisibility(View.GONE);
    }
}
