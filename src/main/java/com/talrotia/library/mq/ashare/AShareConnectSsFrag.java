/*
 * Shows a sortable list of Stock Connect stocks plus a trading-quota line for one of four
 * directions, chosen by the type argument given to newInstance. onCreateView runs initViews and
 * then initParam, which pick the category, the two quota codes, the field set and the row filter
 * for that type. sendRequest subscribes the quota codes and sends a server-side sort request.
 * handleQuoteStruct posts the formatted quota to mHandler, and _refreshUI writes it to the title
 * view. On UIREADY, _refreshUI wires the parent's "more" popup, which toggles isCurrentOnly and
 * filter and re-sends. removeRequest cancels both the sort and the quote subscriptions.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAShareAdapter;
import com.talrotia.library.android.adapter.MyCustomSpinnerAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner.OnItemClickedListener;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonTitleSortSsFrag;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AShareConnectSsFrag extends CommonTitleSortSsFrag {
    /**
     * Bundle key written by newInstance and read back in onCreate to set typeCode.
     */
    private static final String EXTRA_TYPE = "type";       // 数据显示类型
    /**
     * Kept per instance, so the current-only toggle always matches this fragment's own filter.
     */
    boolean isCurrentOnly;
    private String category;
    private TransTextView mQuotaTxt;                // 额度视图
    int typeCode;
    /**
     * Row filter passed to the sort request; initParam overwrites it from isCurrentOnly and
     * typeCode before any request is sent.
     */
    public String filter = "(319=C|319=E)";
    /**
     * Used as msg.what in _refreshUI, so it must stay distinct from REFRESH_ADAPTER, TIMER_MES
     * and UIREADY there.
     */
    private final int REFRESH_QUOTA = 1;

    /**
     * 得到实例
     */
    public static AShareConnectSsFrag newInstance(int type) {
        // Passes the type through fragment arguments rather than a constructor, so onCreate can
        // read it again when the fragment is recreated.
        AShareConnectSsFrag fragment = new AShareConnectSsFrag();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments typeCode keeps its default of 0.
            typeCode = args.getInt(EXTRA_TYPE);
        }
    }

    /**
     * Field ids appended to fieldList for both southbound types, in this order; the northbound
     * types use expandAField instead.
     */
    private String[] expandHKField = new String[]{
            "1", "2", "3", "4", "34", "40",
            "36", "37", "38", "43", "41", "42",
            "55", "319", "55",
            "9", "10", "11", "12", "223", "286", "422", "437",
            "49"
    };
    private String[] expandAField = new String[]{
            "1", "2", "3", "4", "34", "40",
            "36", "37", "38", "43", "41", "42",
            "319", "18",
            "9", "10", "11", "12", "315", "327", "286", "422",
            "438"
    };
    private View view;
    /**
     * Quota codes most recently subscribed; send4Quota compares codesList against it through
     * checkCodes to find codes to add or remove.
     */
    private List<String> lastCodesList = new ArrayList<String>();
    private List<String> codesList = new ArrayList<String>();
    /**
     * Fields requested for the quota codes; field 37 is the one handleQuoteStruct turns into the
     * quota text.
     */
    private List<String> quotaField = new ArrayList<String>();
    //初始化请求参数
    private void initParam() {
        // Both lists are cleared first, so calling initParam again rebuilds them instead of
        // appending duplicates.
        fieldList.clear();
        codesList.clear();
        // Sets the popup label before the type-specific setup below. isCurrentOnly can already be
        // true from before the view was recreated.
        initMore();
        // Default filter on field 319; the SOUTHBOUND_SZ case below replaces it with the same
        // pattern on field 437.
        filter = isCurrentOnly ? "319=C" : "(319=C|319=E)";
        switch (typeCode) {
            case AShareUtil.NORTHBOUND_SH:
                chartParams = RequestCommand.GROUP_ID + "=rt&type=csistock";
                category = "9";
                ((ExpandAShareAdapter)adapter).setType(0);
                // Of each pair, only the first code (HSIS.SDQ, HSIS.ZDQ, GLOBAL.HDQ or GLOBAL.KDQ)
                // is matched in handleQuoteStruct to update the quota text.
                codesList.add("HSIS.SDQ");
                codesList.add("GLOBAL.SDL");
                fieldList.addAll(Arrays.asList(expandAField));
                break;
            case AShareUtil.NORTHBOUND_SZ:
                chartParams = RequestCommand.GROUP_ID + "=rt&type=szstock";
                category = "11";
                ((ExpandAShareAdapter)adapter).setType(0);
                codesList.add("HSIS.ZDQ");
                codesList.add("GLOBAL.ZDL");
                fieldList.addAll(Arrays.asList(expandAField));
                break;
            case AShareUtil.SOUTHBOUND_SH:
                chartParams = RequestCommand.GROUP_ID + "=rt";
                category = "1";
                ((ExpandAShareAdapter)adapter).setType(1);
                codesList.add("GLOBAL.HDQ");
                codesList.add("GLOBAL.HDL");
                fieldList.addAll(Arrays.asList(expandHKField));
                break;
            case AShareUtil.SOUTHBOUND_SZ:
                chartParams = RequestCommand.GROUP_ID + "=rt";
                category = "1";
                ((ExpandAShareAdapter)adapter).setType(2);
                codesList.add("GLOBAL.KDQ");
                codesList.add("GLOBAL.KDL");
                fieldList.addAll(Arrays.asList(expandHKField));
                filter = isCurrentOnly ? "437=C" : "(437=C|437=E)";
                break;
            default:
                break;
        }

        // Defaults apply only when no sort is set yet, so a sort field and order chosen earlier
        // survive view recreation.
        if (sortField == null) {
            sortField = "1";
        }
        if (sortOrder == null){
            sortOrder = "A";
        }
        //add額度field
        quotaField.clear();
        quotaField.add("1");
        quotaField.add("37");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_ashare_northbound, null);
        // initViews must run before initParam, because initParam casts the adapter created here
        // and initMore writes titles[0], which is allocated here.
        initViews();
        initParam();
        return createView(view);
    }

    private void initViews() {
        // Two popup entries: initMore fills titles[0] with the filter label, and titles[1] is the
        // sort label; Icons holds one icon per entry in the same order.
        titles = new String[2];
        titles[1] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_sort);
        Icons = new int[]{R.drawable.com_talrotia_icon_connect, R.drawable.com_talrotia_desc};
        titleIDs = new int[]{R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer};
        if (typeCode == AShareUtil.SOUTHBOUND_SH||typeCode ==AShareUtil.SOUTHBOUND_SZ) {
            // The southbound types offer one more sortable field, 55, at the end of the list.
            sortPopFields = new String[]{"1", "2", "34", "40", "36", "37", "38", "43", "55"};
        } else {
            sortPopFields = new String[]{"1", "2", "34", "40", "36", "37", "38", "43"};
        }
        findTitleAndSetClick(view);
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);

        // The adapter is built on the codes, resultMap and imgMap objects from the base class.
        adapter = new ExpandAShareAdapter(codes, resultMap, imgMap);
        mListView.setAdapter(adapter);

        initPullToRefresh(view);
        // The swipe is attached to the list only when pull-to-refresh is enabled.
        if (swipe.getPullable()) {
            mListView.setSwipe(swipe);
        }
        mListView.setOnScrollListener(this);
        TransTextView title = (TransTextView) view.findViewById(R.id.title);
        mQuotaTxt = (TransTextView) view.findViewById(R.id.title1);
        if (typeCode == AShareUtil.NORTHBOUND_SH) {
            title.setText(CommonUtils.getString(R.string.com_talrotia_ashare_sh_north) + ":");
        } else if (typeCode == AShareUtil.SOUTHBOUND_SH||typeCode==AShareUtil.SOUTHBOUND_SZ) {
            title.setText(CommonUtils.getString(R.string.com_talrotia_ashare_hk_south) + ":");
        } else {
            title.setText(CommonUtils.getString(R.string.com_talrotia_ashare_sz_north) + ":");
        }
    }

    @Override
    public void sendRequest() {
        // Quota subscription first, then the sort request; both run on every timer tick through
        // _refreshUI.
        send4Quota();
        sendSortRequest();
    }

    //发送ｑｕｏｔｅ请求
    private void send4Quota() {
        // lists[0] holds the codes to subscribe and lists[1] the codes to unsubscribe, each with
        // quotaField.
        List<String>[] lists = checkCodes(codesList, lastCodesList);
        if (lists[0].size() > 0) {//增量
            RequestCommand.sendQuoteRequestTcp(lists[0], quotaField, commandType);
            // lastCodesList is updated only when codes were added, so on a later call with the
            // same codesList nothing new is sent.
            lastCodesList.clear();
            lastCodesList.addAll(codesList);
        }
        if (lists[1].size() > 0) {//减量
            RequestCommand.removeQuoteRequestTcp(lists[1], quotaField);
        }
    }

    @Override
    public void setReturnData(String obj, PorDataStruct struct, Map<String, Object> resultMap) {
        // Both southbound types parse sort results with the HK variant; both northbound types use
        // the A-share variant.
        if (typeCode==AShareUtil.SOUTHBOUND_SH||typeCode==AShareUtil.SOUTHBOUND_SZ){
            AShareUtil.setReturnCodeDataForHK(obj,struct,resultMap);
        }else{
            AShareUtil.setReturnCodeData(obj,struct,resultMap);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Screen tracking is posted to mHandler instead of running inside setUserVisibleHint,
            // and only when the fragment becomes visible.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (typeCode) {
                        case AShareUtil.NORTHBOUND_SH:
                            CommonUtils.setGAscreen("AShare_StockConnect_ListSH");
                            break;
                        case AShareUtil.NORTHBOUND_SZ:
                            CommonUtils.setGAscreen("AShare_StockConnect_ListSZ");
                            break;
                        case AShareUtil.SOUTHBOUND_SH:
                            CommonUtils.setGAscreen("AShare_StockConnect_ListHK");
                            break;
                        case AShareUtil.SOUTHBOUND_SZ:
                            // Both southbound types report the same screen name.
                            CommonUtils.setGAscreen("AShare_StockConnect_ListHK");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            case APIConstants.TIMER_MES:
                // Each timer tick re-sends: the quota part sends only when the code set changed,
                // and the sort part removes and re-creates the sort request.
                sendRequest();
                break;
            case REFRESH_QUOTA://ｑｕｏｔａ更新
                // msg.obj is the quota string already formatted in handleQuoteStruct, so no
                // formatting is done here.
                String value = (String) msg.obj;
                mQuotaTxt.setText(value);
                break;
            case REFRESH_ADAPTER://更新
                adapter.notifyDataSetChanged();
                break;
            case UIREADY:///更新当前fragment主页面各个数据
                // Refreshes titles[0] from isCurrentOnly before the spinner adapter below is built
                // from titles.
                initMore();
                if (CommonBaseFragment.time_ll != null) {///sort时，icon显示时间的布局隐藏
                    CommonBaseFragment.time_ll.setVisibility(View.GONE);
                }
                // The popup is wired only when the current main fragment is an AShareSsMainFM; the
                // remark text and refresh-button handling below run either way.
                if (CommonUtils.currentMainFragment instanceof AShareSsMainFM) {
                    // 判断显示的是不是A股互联fragment
                    AShareSsMainFM fragment = (AShareSsMainFM) CommonUtils.currentMainFragment;
                    fragment.more.setPopupWidth(CommonUtils.screenWidth);//添加pop更多展示列表
                    changeIconAndTitle();

                    // A new adapter and a new click listener are installed on each UIREADY,
                    // replacing whatever a previously shown fragment put on the shared popup.
                    MyCustomSpinnerAdapter spAdapter = new MyCustomSpinnerAdapter(Icons, titles, false);
                    spAdapter.setSelection(2);
                    fragment.more.setAdapter(spAdapter);
                    fragment.more.setOnItemClickListener(new OnItemClickedListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Position 0 flips between the current-only filter (C only) and the
                            // C-or-E filter, using field 437 on SOUTHBOUND_SZ and 319 otherwise. It then
                            // relabels the popup and re-sends the sort request with the new
                            // filter.
                            if (position == 0) {//获取更多pop
                                if (!isCurrentOnly) {
                                    if (typeCode != AShareUtil.SOUTHBOUND_SZ) {
                                        filter = "319=C";
                                    }else{
                                        filter ="437=C";
                                    }
                                    isCurrentOnly = true;
                                } else {
                                    if (typeCode != AShareUtil.SOUTHBOUND_SZ) {
                                        filter = "(319=C|319=E)";
                                    }else{
                                        filter ="(437=C|437=E)";
                                    }
                                    isCurrentOnly = false;
                                }
                                // initMore relabels entry 0 to match the new state, and
                                // sendRequest applies the new filter at once through a fresh sort
                                // request.
                                initMore();
                                sendRequest();
                            } else if (position == 1) {//排序pop
                                // Entry 1 opens the base class's sort popup; other positions do
                                // nothing.
                                popup.show();
                            }
                        }
                    });
                }
                //说明view隐藏
                CommonBaseFragment.ashare_sz_ll.setVisibility(View.GONE);
                // ashare_sz_ll is hidden just above and shown again only for NORTHBOUND_SZ; the
                // two southbound types share the HK remark.
                switch (typeCode) {
                    case AShareUtil.NORTHBOUND_SH:
                        CommonBaseFragment.ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sh));
                        break;
                    case AShareUtil.NORTHBOUND_SZ:
                        CommonBaseFragment.ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sz));
                        CommonBaseFragment.ashare_sz_ll.setVisibility(View.VISIBLE);
                        break;
                    case AShareUtil.SOUTHBOUND_SH:
                        CommonBaseFragment.ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_hk));
                        break;
                    case AShareUtil.SOUTHBOUND_SZ:
                        CommonBaseFragment.ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_hk));
                        break;
                    default:
                        break;
                }
                // With a nonzero update type the parent's refresh control is hidden, and only when
                // a parent fragment exists.
                if (SettingHelper.updateType != 0) {
                    BaseFragment parentFragment = (BaseFragment) getParentFragment();
                    if (parentFragment != null) {
                        parentFragment.refresh.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     *
     * sendSortRequest--进行sort请求
     *
     */
    public void sendSortRequest() {
        // seqNo of -1 means no sort request is active; otherwise the previous one is removed by
        // its sequence number and lastSortField before a new one is sent.
        if (seqNo != -1) {///先判断重复sort
            RequestCommand.removeSortRequestTcp("6", seqNo, lastSortField);
        }
        // Requests rows 0 to 3000 for this category, ordered by sortField and sortOrder and
        // limited by filter; the returned sequence number is kept for later removal.
        seqNo = RequestCommand.sendSortRequestTcp("6", seqNo,
                commandType, category, sortField, sortOrder, 0, 3000, "",
                filter, "");
    }


    //根据不同页面类型更新pop
    final void initMore() {
        switch (typeCode) {//注意——这里要包括A 类和非A类
            case AShareUtil.NORTHBOUND_SH:
                if (isCurrentOnly) {
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_ec_sh);
                } else {
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_sh);
                }
                break;
            case AShareUtil.NORTHBOUND_SZ:
                if (isCurrentOnly) {
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_ec_sz);
                } else {
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_sz);
                }
                break;
            case AShareUtil.SOUTHBOUND_SH:
                if (isCurrentOnly) {
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_ec_hk);
                } else {
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_hk);
                }
                break;
            case AShareUtil.SOUTHBOUND_SZ:
                if (isCurrentOnly) {
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_ec_hk);
                } else {
                    titles[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_connect_more_hk);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> resultMap) {
        // Row data is already in resultMap, which the adapter shares, so a redraw is enough.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        if (seqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", seqNo, sortField);
            // Resetting to -1 stops the next sendSortRequest from trying to remove a request that
            // is already gone.
            seqNo = -1;
        }

        //移除ｑｕｏｔｅ请求
        if (codesList.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(codesList, quotaField);
            // Clearing lastCodesList makes the next send4Quota treat the quota codes as new, so
            // they are subscribed again.
            lastCodesList.clear();
        }

        // curList holds the row codes subscribed by the base class with fieldList; clearing it and
        // preList lets the next subscription start again from empty.
        if (curList.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(curList, fieldList);
            curList.clear();
            preList.clear();
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct struct, HashMap<String, Object> fieldMap) {
        // The base class handles the list rows first; the code below only extracts the quota
        // value.
        super.handleQuoteStruct(struct, fieldMap);
        String code = struct.getCode();
        Map<String, Object> fieldmap = struct.getFieldValueMap();
        // Quotes without a code are ignored.
        if (null == code || "".equals(code)) {
            return;
        }
        //判断是否含有成交额度这个字段
        if (codesList.contains(code) && (code.equals("HSIS.SDQ") || code.equals("GLOBAL.HDQ") || code.equals("HSIS.ZDQ")|| code.equals("GLOBAL.KDQ"))) {
            if (fieldmap.containsKey("37")) {
                String quotaValue = "";
                if (SettingHelper.globalLan == SettingHelper.ENG) {//用英文k,m,b表示
                    // Field 37 is cast to Long and shown with 2 decimals, in K/M/B units for
                    // English and in Chinese units for any other language.
                    quotaValue = StringUtil.formatToKBM((Long) fieldmap.get("37"), 2);
                } else {
                    quotaValue = StringUtil.formatToChineseUnit((Long) fieldmap.get("37"), 2);
                }
                // The text is handed to _refreshUI through mHandler as REFRESH_QUOTA instead of
                // being set on mQuotaTxt here.
                Message msg = Message.obtain();
                msg.obj = quotaValue;
                msg.what = REFRESH_QUOTA;
                mHandler.sendMessage(msg);
            }
        }

    }
}
