/*
 * Shows a ranked list of A-share stock codes for one of two exchange setups and refreshes it by
 * request and reply. onCreate reads the "type" argument and fixes category, exchange, time label,
 * chart parameters and sort URL. initViews builds the list with a time/hint footer and a spinner
 * of ranking kinds. A spinner pick or a pull-to-refresh runs initParams and then performRequest.
 * sendRequest asks RequestCommand for sorted codes, and _refreshUI handles the replies through
 * mHandler. The codes, resultMap and imgMap collections are inherited and shared with
 * ExpandAShareAdapter, so the handler cases change what the list shows in place.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrotia.library.android.adapter.ExpandAShareAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag.RefreshQuoteThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

/**
 * A-Share ranking fragment for bmp
 */
public class AShareRankBmpFrag extends CommonScrollRefreshBmpFrag {
   /**
    * Spinner positions that initParams switches on. The title array loaded in onCreate must list
    * its entries in this same order, or a title will run a different ranking.
    */
   private final int GAINER = 0, LOSER = 1, TURNOVER = 2, VOLUME = 3, W52HIGH = 4, W52LOW = 5, LIMIT_UP = 6, LIMIT_DOWN = 7;
    private final String ASC = "A", DESC = "D";
    private static final String EXTRA_TYPE = "type", DEFAULT_SORT = "D";
    private ExpandAShareAdapter adapter;
    private List<String> spinnerTitles = new ArrayList<String>();
    /**
     * 0 selects the SH setup and 1 the SZ setup; it is read from the arguments in onCreate.
     */
    int type;
    int index;// select position
    private CustomSpinner spinner;
    private View view;
    private TransTextView time, hint_tv;
    private String exchange, timeStr = "";
    private String sortUrl;
    private LinearLayout hint;
    private LinearLayout sz_hint;
    private View remark;
    /**
     * These starting values are overwritten when initViews calls initParams(index). With index 0
     * that becomes field "36", order "D" and filter "36>0".
     */
    public String sortOrder = "D", sortField = "37";// sort order
    private String category = "1";

    /**
     * An empty string is sent when the chosen ranking has no filter.
     */
    private String filter = "";

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		// msg.obj carries refresh-time strings. The label is timeStr followed by the time
		// QuoteUtils derives for exchange, and the footer remark is shown once a time exists.
		case RequestCommand.REFRESH_TIME:
			String[] array = (String[]) msg.obj;
			time.setText(timeStr+ QuoteUtils.getAllRefreshTime(array, exchange));
			remark.setVisibility(View.VISIBLE);
			break;
		// isRefreshing is set only by the pull-to-refresh listener, so the swipe animation is
		// finished only for refreshes the user started.
		case REFRESH_ADAPTER:
			if (isRefreshing){
				isRefreshing=false;
				swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
			}
			setLoadingVisibility(false);
			adapter.setList(codes);
			break;
		// msg.obj is a comma-separated code string, so "A,B,C" becomes three codes that replace
		// the old list. An empty reply only hides the loading view. Otherwise quotes are fetched
		// on a RefreshQuoteThread for the subset returned by
		// QuoteUtils.getTempListWithScreenCache.
		case RequestCommand.SORTED_CODES:
			String codesStr = (String) msg.obj;
			codes.clear();
			codes.addAll(QuoteUtils.convertStringToList(codesStr, ","));
			adapter.setList(codes);
			if(codes.size()==0){
				setLoadingVisibility(false);
			}else{
				structureDataForSort(codes);
				new RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(mListView, codes,50)).start();
			}
			break;
		case UIREADY:
			// ashare_ll is a static view on CommonBaseFragment, so hiding it here affects every
			// fragment that shows it. It is only hidden when time_ll exists.
			if(time_ll!=null){
				time_ll.setVisibility(View.GONE);
				CommonBaseFragment.ashare_ll.setVisibility(View.GONE);}
			hint.setVisibility(View.VISIBLE);
			// Type 0 shows the SH remark. Any other type also reveals sz_hint and shows the SZ
			// remark.
			if(type==0)
				hint_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sh));
			else {
				sz_hint.setVisibility(View.VISIBLE);
				hint_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sz));
			}
			// The parent's refresh control is shown only when this fragment is nested in a
			// BaseFragment.
			BaseFragment parentFragment = (BaseFragment) getParentFragment();
		if(parentFragment!=null)
			parentFragment.refresh.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

    /**
     * The value passed here is stored as the "type" argument, not as the spinner position.
     */
    public static final AShareRankBmpFrag newInstance(int index) {
        AShareRankBmpFrag frag = new AShareRankBmpFrag();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, index);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// The title array must be loaded here because initViews, called later from onCreateView,
		// builds the spinner adapter from spinnerTitles.
		super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, or with a type other than 0 or 1, category stays "1" and sortUrl,
        // exchange and timeStr keep their defaults.
        if (bundle != null) {
            type = bundle.getInt(EXTRA_TYPE);
            String[] titleArray = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_rank_title_array);
            this.spinnerTitles = Arrays.asList(titleArray);

            if (type == 0){
				// SH setup: real-time label and the RT sort URL.
				category = "9";
				exchange="SH";
				timeStr=CommonUtils.getString(R.string.com_talrotia_tip_realtime);
				chartParams="&type=csistock"+ RequestCommand.GROUP_ID+"=rt";
				sortUrl=CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT);
			}
            else if (type == 1){
				// SZ setup: uses the DL group for chart parameters, label and sort URL.
				category = "11";
				exchange = "SZ";
				chartParams="&type=szstock"+ RequestCommand.GROUP_ID+"=dl";
				timeStr=CommonUtils.getString(R.string.com_talrotia_tip_dl15);
				sortUrl=CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
            }
        }

	}

	@Override
	public void setUserVisibleHint(boolean value) {
		// On becoming visible, a screen name is reported through mHandler.post rather than inline.
		// Types other than 0 and 1 report nothing.
		super.setUserVisibleHint(value);
		if(value){
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					switch (type) {
					case 0:
						CommonUtils.setGAscreen("AShare_Ranking_SH");
						break;
					case 1:
						CommonUtils.setGAscreen("AShare_Ranking_SZ");
					}
				}

			});
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_market_rank, null);
        // initViews must run before createView, since it fills the inherited list, adapter and
        // swipe fields from the inflated layout.
        initViews();
        return createView(view);
    }

    /**
     * Init views
     */
    private void initViews() {
    	swipe = (PullToRefreshLayout)view.findViewById(R.id.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// Marks the refresh as user-started so REFRESH_ADAPTER can end the pull animation.
            	isRefreshing=true;
                performRequest();
            }
        });
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
		adapter = new ExpandAShareAdapter(codes,resultMap,imgMap);
        // The footer holds the time label and the exchange hints. It is added before setAdapter,
        // which older ListView versions require for footers.
        remark = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_time_remark, null);
        time = (TransTextView) remark.findViewById(R.id.time);
        hint = (LinearLayout) remark.findViewById(R.id.ashare_hint);
        sz_hint = (LinearLayout) remark.findViewById(R.id.ashare_sz_hint);
        hint_tv = (TransTextView) remark.findViewById(R.id.ashare_hint_tv);
        mListView.addFooterView(remark);
        mListView.setAdapter(adapter);
        mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
        spinner = (CustomSpinner) view.findViewById(R.id.spinner);
        spinner.setPopupWidth(CommonUtils.screenWidth);
        spinner.setAdapter(new CustomSpinnerAdapter(spinnerTitles));
        spinner.setListViewPadding(CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING);
        // Keeps the sort parameters in step with the spinner's starting selection before any
        // request is made.
        spinner.setSelection(index);
        initParams(index);
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                // A new pick updates the sort parameters, reloads and scrolls back to the top row.
                index = position;
                initParams(index);
                performRequest();
                mListView.setSelection(0);
            }
        });
    }

	/**
	 * Init parameter
	 *
	 * @param position the position
	 */
	final void initParams(int position) {
		// The filter is cleared first, so rankings without one drop the previous filter. A
		// position outside 0–7 leaves sortField and sortOrder as they were. For example, LOSER
		// gives field "36", order "A" and filter "36<0".
		filter = "";
		switch (position) {
		case GAINER://change %
			sortField="36";
			sortOrder=DESC;
			filter = "36>0";
			break;
		case LOSER://change %
			sortField="36";
			sortOrder=ASC;
			filter = "36<0";
			break;
		case TURNOVER://daily turnover
			sortField="37";
			sortOrder=DESC;
			break;
		case VOLUME://daily volume
			sortField="38";
			sortOrder=DESC;
			break;
		case W52HIGH://52wk high
			sortField="95";
			sortOrder=DESC;
			break;
		case W52LOW://52wk low
			sortField="96";
			sortOrder=DESC;
			break;
		case LIMIT_UP://limit up
			sortField="1";
			sortOrder=ASC;
			filter = "327=1";
			break;
		case LIMIT_DOWN://limit down
			sortField="1";
			sortOrder=ASC;
			filter = "327=2";
			break;
		}
	}
    @Override
    public void sendRequest() {
		// fieldStr is chosen by exchange and AShareUtil.viewMode. Type 0 uses the RT group, and
		// every other type uses DL.
		if(type==0){
			if(AShareUtil.viewMode == 0){
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url, RequestCommand.RT);
			}else{
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url, RequestCommand.RT);
			}
		}else{
			if(AShareUtil.viewMode == 0){
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url, RequestCommand.DL);
			}else{
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url, RequestCommand.DL);
			}
		}
		// mHandler is passed so the reply can reach _refreshUI, where SORTED_CODES rebuilds codes
		// from it.
		RequestCommand.send4SortedCodes(mHandler, sortUrl,"6",category, sortField, sortOrder, 0, 20,"",filter);

    }

    @Override
	public void setReturnData(String type,PorDataStruct res, Map<String, Object> resultMap) {
		// Parsing of each returned record into resultMap is delegated to AShareUtil; the adapter
		// reads the same map.
		AShareUtil.setReturnCodeData(type, res, resultMap);
	}
}
