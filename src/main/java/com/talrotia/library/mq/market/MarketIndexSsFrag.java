/*
 * Shows live quotes for one group of market indexes (local, greater China or global), picked by
 * the type string that newInstance stores in the fragment arguments and onCreate reads back.
 * structList loads that group's index entries from DataLoadScreen, fills codes and creates one
 * IndexInfo per code in indexLocalValues, the same map handed to the adapter. sendRequest then
 * starts a quote fetch, and each reply reaching handleQuoteStruct writes formatted field values
 * into the matching IndexInfo. _refreshUI shows or hides views held in static fields of
 * CommonBaseFragment, depending on the type.
 */
package com.talrotia.library.mq.market;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.MarketIndexAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.PriceUDStruct;
import com.talrotia.library.storage.struct.marketstruct.IndexInfo;
import com.talrotia.library.storage.struct.marketstruct.IndexJsonStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指数- 本地，大中华，环球
 */
public class MarketIndexSsFrag extends CommonScrollRefreshSsFrag {
	/**
	 * Maps each index code to the IndexInfo the adapter draws. getIndexLocalCode adds entries and
	 * setReturnData updates them in place.
	 */
	private HashMap<String, IndexInfo> indexLocalValues=new HashMap<String, IndexInfo>();
    /**
     * Starts as an empty string so the type.equals calls below cannot throw when no arguments were
     * set; an empty type matches none of the three branches.
     */
    String type = "";
    
	private View list_header, global_popup_layout, global_popup_textview;

	/**
	 * @param type
	 *            LocalIndex, ChinaIndex 或 GlobalIndex
	 */
	public final static MarketIndexSsFrag newInstance(String type) {
		MarketIndexSsFrag fragment = new MarketIndexSsFrag();
		Bundle bundle = new Bundle();
		// Keeping the type in the arguments Bundle lets Android restore it when it recreates the
		// fragment, and onCreate reads it back from there.
		bundle.putString(EXTRA_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	private final static String EXTRA_TYPE = "type";
	/**
	 * Index entries for the current type; checkCodesAndRequestStaticChart reads them by position.
	 */
	List<IndexJsonStruct> list=new ArrayList<IndexJsonStruct>();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Posted to mHandler, so the screen name is reported on a later turn of the
					// handler's loop rather than inside this callback.
					if ("LocalIndex".equals(type)) {
						/* GA */
						CommonUtils.setGAscreen("HKStock_Index_Local");
					} else if ("ChinaIndex".equals(type)) {
						/* GA */
						CommonUtils.setGAscreen("HKStock_Index_China");
					} else if ("GlobalIndex".equals(type)) {
						/* GA */
						CommonUtils.setGAscreen("HKStock_Index_Global");
					}

				}
			});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString(EXTRA_TYPE);
		}
	}

	@Override
	public void structList() {
		super.structList();
		// If type matches none of these, list keeps its earlier value, which starts empty.
		if ("LocalIndex".equals(type)) {
			list=DataLoadScreen.getLocalIndexJsonList();
		}else if ("ChinaIndex".equals(type)) {
			list=DataLoadScreen.getChinaIndexJsonList();
		}else if ("GlobalIndex".equals(type)) {
			list=DataLoadScreen.getGlobalIndexJsonList();
		}
		
		// getIndexLocalCode starts from a copy of codes, so clearing first leaves only this type's
		// codes in the result.
		codes.clear();
        codes.addAll(getIndexLocalCode(list));
        
        if("GlobalIndex".equals(type)){
        	// In the standard index-list setting the extra global indexes are dropped from codes,
        	// but their IndexInfo entries stay in indexLocalValues.
        	if(ConfigurationUtils.getCurrentIndexList()==ConfigurationUtils.indexListTypeStandard){
        		codes.removeAll(Arrays.asList(MarketUtil.extraGlobalIndex));
        	}
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View marketIndex = inflater.inflate(R.layout.com_talrotia_market_index_main, null);
		code108=new String[] {"indexJson"};
		initView(marketIndex);
		chartParams = RequestCommand.GROUP_ID + "=rt&type=index";
		// The field IDs requested for each code come from fid.
		fieldList = QuoteUtils.convertArrayToList(fid);
		return createView(marketIndex);
	}
	
	@Override
	public void checkCodesAndRequestStaticChart(List<String> codes) {
		// 只有 LocalIndex 需要获取 分时 数据
		if((!type.equals("LocalIndex")))return;
		List<String> list2=new ArrayList<String>();
		// Takes list entries 1 to 8, eight codes in all, so list must hold at least nine entries
		// or get throws IndexOutOfBoundsException.
		for(int i=1;i<9;i++){// 取第2至第9个
			list2.add(list.get(i).getCode());
		}
		sendRequest4StaticChart(list2);
		
	}
	

	private void initView(View marketIndex) {
		mListView = (MyListViewItemNoMove) marketIndex.findViewById(R.id.list);
		adapter=new MarketIndexAdapter(type,imgMap,indexLocalValues);
		mListView.setAdapter(adapter);
		initPullToRefresh(marketIndex);
		// The swipe view is attached to the list only when pulling is enabled.
		if (swipe.getPullable()) {
			mListView.setSwipe(swipe);
		}
		mListView.setOnScrollListener(this);
		
		list_header = marketIndex.findViewById(R.id.list_header);
		global_popup_layout = marketIndex.findViewById(R.id.global_popup_layout);
		global_popup_textview = marketIndex.findViewById(R.id.global_popup_textview);
		global_popup_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder dialog = new Builder(getActivity());
				dialog.setMessage(R.string.com_talrotia_global_popup_msg);
				dialog.setPositiveButton(R.string.com_talrotia_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the dialog opens the configured link with an ACTION_VIEW
						// intent; Cancel just closes it.
						Intent intent = new Intent(
								"android.intent.action.VIEW", Uri
										.parse(getString(R.string.com_talrotia_global_index_link)));
						startActivity(intent);
					}
				});
				dialog.setNegativeButton(R.string.com_talrotia_cancel, null);
				dialog.create().show();
			}
		});
	}

	@Override
	public void _refreshUI(Message msg) {
		super._refreshUI(msg);
		switch (msg.what) {
		case UIREADY:
			// The views changed below are static fields of CommonBaseFragment, which makes them
			// shared, so only the visible fragment may change them.
			if(!isVisible)return;
			CommonBaseFragment.sort.setVisibility(View.GONE);
			if (type.equals("LocalIndex")) {
				showTradeGlobalIndex(false);
				CommonBaseFragment.view_mode.setVisibility(View.VISIBLE);
			} else if (type.equals("ChinaIndex")) {
				showTradeGlobalIndex(false);
				CommonBaseFragment.view_mode.setVisibility(View.GONE);
			} else if (type.equals("GlobalIndex")) {
				showTradeGlobalIndex(true);
				CommonBaseFragment.view_mode.setVisibility(View.GONE);
			}
			adapter.setList(codes);	
			// Any nonzero updateType hides the parent fragment's refresh control.
			if (SettingHelper.updateType != 0) {
				BaseFragment fragment = (BaseFragment) getParentFragment();
				if (fragment != null && fragment.refresh != null) {
					fragment.refresh.setVisibility(View.GONE);
				}
			}
			if (CommonBaseFragment.time_ll != null) {
				if (type.equals("GlobalIndex")) {
					// In the non-MQ case only the text is set. showTradeGlobalIndex(true) has
					// already hidden time_ll earlier while handling this same message.
					if (CommonUtils.isMQ()) {
						CommonBaseFragment.time_ll.setVisibility(View.VISIBLE);
						CommonBaseFragment.time.setText(CommonUtils.getString(R.string.com_talrotia_tip_market_indexes_global));
					} else {
						CommonBaseFragment.time.setText(CommonUtils.getString(R.string.com_talrotia_tip_market_indexes_global_trade));
					}
				} else {
					CommonBaseFragment.time_ll.setVisibility(View.GONE);
				}
			}
			if (CommonBaseFragment.time2 != null) {
				if ((type.equals("GlobalIndex") && CommonUtils.isMQ())) {
					CommonBaseFragment.time2.setVisibility(View.VISIBLE);
					CommonBaseFragment.time2.setText(CommonUtils.getString(R.string.com_talrotia_tip_market_indexes_nasdaq));
				} else {
					CommonBaseFragment.time2.setVisibility(View.GONE);
				}
			}
			break;
		case REFRESH_ADAPTER:
			// Sent by sendRequest after every request, including when codes is empty.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
    
	private void showTradeGlobalIndex(boolean visible) {
		// For global indexes outside MQ, the list and its header give way to a popup that links
		// out, and pull-to-refresh is switched off.
		if(visible && !CommonUtils.isMQ()){
			mListView.setVisibility(View.GONE);
			list_header.setVisibility(View.GONE);
			global_popup_layout.setVisibility(View.VISIBLE);
			if (CommonBaseFragment.time_ll != null) {
				CommonBaseFragment.time_ll.setVisibility(View.GONE);
			}
			swipe.setPullable(false);
		}else{
			mListView.setVisibility(View.VISIBLE);
			list_header.setVisibility(View.VISIBLE);
			global_popup_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 *  本地指数的code在IndexJson里
	 */
	private List<String> getIndexLocalCode(List<IndexJsonStruct> list){
		// Works on a copy of codes, so codes already present are kept and repeats are skipped. For
		// example, with codes empty and entry codes "A", blank, "A", "B", it returns ["A","B"] and
		// creates two IndexInfo objects.
		List<String> codes2 = new ArrayList<String>(codes);
		if(list == null || list.size() <= 0) return codes2;
    	for(IndexJsonStruct struct : list){
    		String code = struct.getCode();
			// Null or blank codes are skipped and get no IndexInfo.
			if(code == null || code.trim().equals("")) continue;
			if(!codes2.contains(code)){
				IndexInfo info = new IndexInfo();
				info.setCode(code);
				info.setName(struct.getName());
				codes2.add(code);
				indexLocalValues.put(code,info);
			}
    	}
	return codes2;
}
	
	/**
	 * Requested field IDs. setReturnData looks each one up by ID, so the order here matters only
	 * for the request.
	 */
	private String[] fid = {
			"40",// 升跌
			"36",// 升跌%
			"34",// 最近收价
			"92", // 升跌img
			"41", // 最高价
			"42", // 最低价
			"37", // 成交额
			"49" // 收市价
	};

	/**
	 * 此页不使用该接口，数据由 handleQuoteStruct 处理
	 */
	@Override
	public void setReturnData(String code,PorDataStruct struct,Map<String, Object> fieldValueMap) {}
	
	@Override
	public void handleQuoteStruct(QuoteStruct returnData,
			HashMap<String, Object> imgMap) {
		String code = returnData.getCode();
		Map<String, Object> fieldValueMap = returnData.getFieldValueMap();
		IndexInfo val;
		// Quotes with a blank code, or a code not in indexLocalValues, are dropped without any
		// change.
		if (code != null && !"".equals(code)) {
			if(indexLocalValues.containsKey(code))
				val = indexLocalValues.get(code);
			else
				return;
		} else {
			return;
		}

		if(val != null){
			setReturnData(val,fieldValueMap);
			// Only sets a flag. The redraw itself comes through a later adapter refresh.
			isNeedRefresh = true;
		}
	}

	/**
	 * 把Reply数据封装到自定义数据实体类中
	 * 
	 * @param info
	 *            自定义数据实体类
	 */
	private void setReturnData(IndexInfo info, Map<String, Object> map) {
		// Each field is overwritten only when its ID is in the reply, so missing fields keep their
		// last value; an ID present with a null value becomes an empty string. Change and percent
		// change pass true to formatRoundNumber, while price fields pass false.
		if (map.containsKey("40")) {
			Object object = map.get("40");
			info.setChange(object == null ? ""
					: StringUtil.formatRoundNumber(object, 2, true));
		}
		if (map.containsKey("36")) {
			Object object = map.get("36");
			info.setPerChg(object == null ? ""
					: StringUtil.formatRoundNumber(object, 2, true));
		}
		if (map.containsKey("92")) {
			// The value stored under "92" must be a PriceUDStruct, or the cast throws.
			info.setPriceUpDownStruct((PriceUDStruct) map.get("92"));
		}
		if (map.containsKey("34")) {
			Object object = map.get("34");
			info.setNominal(object == null ? ""
					: StringUtil.formatRoundNumber(object, 2, false));
		}
		if (map.containsKey("41")) {
			Object object = map.get("41");
			info.setHigh(object == null ? ""
					: StringUtil.formatRoundNumber(object, 2, false));
		}
		if (map.containsKey("42")) {
			Object object = map.get("42");
			info.setLow(object == null ? ""
					: StringUtil.formatRoundNumber(object, 2, false));
		}
		if (map.containsKey("37")) {
			Object object = map.get("37");
			// The turnover value must be a Long or the cast throws. When checkLan(ENG) holds it is
			// formatted with K/B/M suffixes, otherwise with Chinese units.
			info.setTurnover(SettingHelper.checkLan(SettingHelper.ENG) ? (object == null ? "" : StringUtil.formatToKBM((Long) map.get("37"), 2)) : (object == null ? "" : StringUtil.formatToChineseUnit((Long) map.get("37"), 2)));
		}
		if (map.containsKey("49")) {
			Object object = map.get("49");
			// The close price gets the same two-decimal formatting as the other price fields.
			info.setClose(object == null ? "" : StringUtil.formatRoundNumber(object, 2, false));
		}
	}

	@Override
	public void sendRequest() {
		// Only the local index list asks for chart data, which matches
		// checkCodesAndRequestStaticChart.
		if(type.equals("LocalIndex")){
			needChart=true;
		}else if (type.equals("ChinaIndex")) {
			needChart=false;
		} else if (type.equals("GlobalIndex")) {
			needChart=false;
		}
		// With no codes, the loading indicator is hidden and no fetch thread starts.
		if (codes.size() == 0) {
			setLoadingVisibility(false);
		} else {
			curList.clear();
			// curList is replaced with the list QuoteUtils builds from mListView and codes. The
			// clear above acts on the previous list.
			curList = QuoteUtils.getTempListWithCache(mListView, codes);
			new MyThread().start();
		}
		mHandler.sendEmptyMessage(REFRESH_ADAPTER);
	}
	
	@Override
	public void removeRequest() {
		super.removeRequest();
		// Removes the TCP quote subscription for the previously requested codes and fields, then
		// empties preList so it is not removed twice.
		RequestCommand.removeQuoteRequestTcp(preList, fieldList);
		preList.clear();
	}

	@Override
	public void handleUI(HashMap<String, Object> dataMap) {
		// dataMap is ignored. The adapter is just pointed at the current codes again.
		adapter.setList(codes);
	}

}
