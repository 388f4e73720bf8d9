/*
 * Shows the same A-share ranking list as a TCP subscription instead of a single request.
 * sendRequest cancels the previous sort subscription and registers a new one, keeping its handle
 * in seqNo. removeRequest cancels both the sort subscription and the quote subscription for
 * curList. A timer message re-sends the request, and updates arrive through handleUI or
 * REFRESH_ADAPTER, which only tell the adapter to redraw from the shared data. lastSortField is
 * kept because a subscription is removed by the sort field it was made with.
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
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

public class AShareRankSsFrag extends CommonScrollRefreshSsFrag{
    private final int GAINER = 0, LOSER = 1, TURNOVER = 2, VOLUME = 3, W52HIGH = 4, W52LOW = 5, LIMIT_UP = 6, LIMIT_DOWN = 7;
    private final String ASC = "A", DESC = "D";
    private static final String EXTRA_TYPE = "type", DEFAULT_SORT = "D";
    private List<String> spinnerTitles = new ArrayList<String>();
    int type;
    int index;// select position
    private CustomSpinner spinner;
    private View view;
    private String lastSortField;
    public String sortOrder = "D", sortField = "37";// sort order
    private String category = "1";

    private String filter = "";
    /**
     * Quote field IDs copied into fieldList in onCreateView. removeRequest uses fieldList to
     * cancel the quote subscription.
     */
    private String[] field={"1","2","3","4","34","40","36","37","38","43","41","42","319",
            "18","9","10","11","12","315","327","286","422","438"};

               @Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		case UIREADY:
			if(time_ll!=null)
				time_ll.setVisibility(View.GONE);
			if(SettingHelper.updateType!=0){
				BaseFragment parentFragment1 = (BaseFragment) getParentFragment();
				if(parentFragment1!=null)
					parentFragment1.refresh.setVisibility(View.GONE);
			}
			break;
		case APIConstants.TIMER_MES:
				sendRequest();
			break;
		case REFRESH_ADAPTER:
			adapter.notifyDataSetChanged();
			break;
			default:
				break;
		}
	}

    public static AShareRankSsFrag newInstance(int index) {
        AShareRankSsFrag frag = new AShareRankSsFrag();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, index);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both exchange setups use the "rt" group here.
            type = bundle.getInt(EXTRA_TYPE);
            String[] titleArray = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_rank_title_array);
            this.spinnerTitles = Arrays.asList(titleArray);

            if (type == 0){
				category = "9";
				chartParams="&type=csistock"+ RequestCommand.GROUP_ID+"=rt";
			}
            else if (type == 1){
				category = "11";
				chartParams="&type=szstock"+ RequestCommand.GROUP_ID+"=rt";
			}
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_market_rank, null);
        initViews();
        fieldList.addAll(Arrays.asList(field));
        return createView(view);
    }
    /**
     * Init views
     */
    private void initViews() {
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        adapter = new ExpandAShareAdapter(codes,resultMap,imgMap);
        mListView.setAdapter(adapter);
        // initPullToRefresh sets up swipe. The list is tied to it only when the layout reports it
        // as pullable.
        initPullToRefresh(view);
        if(swipe.getPullable())
           mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
        spinner = (CustomSpinner) view.findViewById(R.id.spinner);
        spinner.setPopupWidth(CommonUtils.screenWidth);
        spinner.setAdapter(new CustomSpinnerAdapter(spinnerTitles));
        spinner.setListViewPadding(CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING);
        spinner.setSelection(index);
        initParams(index);
        spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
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
        filter = "";
		// Records the field of the active subscription before it changes, so sendRequest can
		// remove the old one. For example, with TURNOVER active, picking VOLUME sets lastSortField
		// to "37" and sortField to "38".
		lastSortField=sortField;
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
		// seqNo of -1 means no sort subscription is active. Otherwise the old one is removed using
		// the field it was made with.
		if(seqNo != -1){
			RequestCommand.removeSortRequestTcp("6", seqNo,lastSortField);
		}
		seqNo = RequestCommand.sendSortRequestTcp("6", seqNo,commandType,category,sortField,sortOrder,0,20,"",filter,"");
		// After subscribing, the new field becomes the one a later removal must use.
		lastSortField=sortField;

    }

    @Override
	public void setReturnData(String type,PorDataStruct res, Map<String, Object> resultMap) {
		AShareUtil.setReturnCodeData(type, res, resultMap);
	}

	@Override
	public void setUserVisibleHint(boolean value) {
		super.setUserVisibleHint(value);
		if(value){
			mHandler.post(new Runnable() {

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
	public void handleUI(HashMap<String, Object> msg) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void removeRequest() {
		super.removeRequest();
		// Resetting seqNo to -1 stops the next sendRequest from removing a subscription that no
		// longer exists.
		if(seqNo != -1){
			RequestCommand.removeSortRequestTcp("6", seqNo,sortField);
			seqNo = -1;
		}
		// Quote subscriptions are cancelled only when rows were subscribed. Both lists are then
		// emptied so the next subscription starts fresh.
		if(curList.size()>0){
			RequestCommand.removeQuoteRequestTcp(curList,fieldList);
			preList.clear();
			curList.clear();
		}
	}
}
