/*
 * Shows two short lists of industries, one rising and one falling, each row giving the industry's
 * change and its leading stock. sendRequest starts two sort requests on field 153, and
 * handleSortStruct routes each reply by sequence number to sendLeadingIndustry, which stores the
 * codes and subscribes industry quotes. Quote replies reach setReturnData, which formats the
 * change and, from field 901 or 902, calls sendLeadingStock to subscribe that stock's name and
 * change. Every industry and stock shares the inherited resultMap, keyed by code;
 * handleQuoteStruct marks which side changed and handleUI repaints only that adapter.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.SortStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行业升跌 (industry ups and downs)
 */
public class MarketIndustryUpDownSsFrag extends CommonScrollRefreshSsFrag {

	private MyListView listUp, listDown;
	/**
	 * industryCodesUp and industryCodesDown hold the latest sort results; stockUp and stockDown
	 * hold the leading stock codes subscribed for each side; extra_fids is the stock field list,
	 * filled in initViews.
	 */
	private List<String> industryCodesUp = new ArrayList<String>(), industryCodesDown = new ArrayList<String>(), stockUp = new ArrayList<String>(), stockDown = new ArrayList<String>(),extra_fids=new ArrayList<String>();
	private LinearLayout industry_up_nodata,industry_down_nodata;
	private IndustryAdapter adapterUp, adapterDown;
	/**
	 * Number of rows asked for in each sort request.
	 */
	private int totalnum = 5;
	private MyScrollView scroll;
	/**
	 * Sequence number of the falling-side sort, -1 before the first request; the rising side uses
	 * the inherited seqNo.
	 */
	private int seqNo2 = -1;
	private View view;
	/**
	 * fid is the industry field list (153 is the change, 901 and 902 carry the leading stock code
	 * per side); fid_stock is the stock field list (2, 3, 4 build the name, 36 is the change).
	 */
	private String[] fid = new String[]{"153", "901", "902"}, fid_stock = new String[]{"2", "3", "4", "36"};
	@Override
	public void _refreshUI(Message msg) {
		super._refreshUI(msg);
		// Message UIREADY hides the sort and view-mode controls of MarketMainFM.
		if (msg.what == UIREADY) {
			MarketMainFM.sort.setVisibility(View.GONE);
			MarketMainFM.view_mode.setVisibility(View.GONE);
		}
	}
	/**
	 * Registers a code once in the inherited codes list and resultMap; empty codes are ignored,
	 * and a repeated code keeps its existing PorDataStruct and the data in it.
	 */
	private void structData(String code) {
		if (TextUtils.isEmpty(code))
			return;
		if (!codes.contains(code))
			codes.add(code);
		if (!resultMap.containsKey(code))
			resultMap.put(code, new PorDataStruct(code));
	}
	@Override
	public void sendRequest() {
		// Rising side sorts descending with filter 153>0 so the largest rise comes first; falling
		// side sorts ascending with 153<0 so the largest fall comes first, and its returned
		// sequence number replaces seqNo2.
		sendSortRequest("6", "7", "153", "D", 0, totalnum, "", "153>0", "");
		seqNo2 = RequestCommand.sendSortRequestTcp("6", seqNo2, commandType, "7", "153", "A", 0, totalnum, "", "153<0", "");
	}

	@Override
	public void removeRequest() {
		// Cancels both sorts and all four quote subscriptions, then empties the lists so late
		// replies no longer match a side in setReturnData or handleQuoteStruct; resultMap entries
		// are kept.
		RequestCommand.removeSortRequestTcp("6", seqNo, "153");
		RequestCommand.removeSortRequestTcp("6", seqNo2, "153");
		RequestCommand.removeQuoteRequestTcp(industryCodesUp, fieldList);
		RequestCommand.removeQuoteRequestTcp(industryCodesDown, fieldList);
		RequestCommand.removeQuoteRequestTcp(stockUp, extra_fids);
		RequestCommand.removeQuoteRequestTcp(stockDown, extra_fids);
		industryCodesUp.clear();
		industryCodesDown.clear();
		stockUp.clear();
		stockDown.clear();
	}

	@Override
	public void setReturnData(String code, PorDataStruct data, Map<String, Object> map) {
		// Industry replies take their display name from DataLoadScreen in the current language,
		// and field 153 is rounded to two decimals with "%" appended.
		if (industryCodesUp.contains(code) || industryCodesDown.contains(code)) {
			data.setIep(DataLoadScreen.getIndustryName(0, data.getCode(), SettingHelper.globalLan));
			if (map.containsKey("153")) {
				String iep = map.get("153") == null ? "" : StringUtil.formatRoundNumber(map.get("153"), 2, true) + "%";
				String limitUp = null;
				List<String> stock = null;
				if (industryCodesUp.contains(code)) {
					// A change that rounds to "0.00%" is shown as "+0.01%" on the rising side and
					// "-0.01%" on the falling side, so the row keeps its side's sign, colour and
					// click sort order.
					if("0.00%".equals(iep))
						iep="+0.01%";
					if (map.containsKey("901")) {
						limitUp = QuoteUtils.getStringFromMap(map, "901");
						stock = stockUp;
					}
				} else if (industryCodesDown.contains(code)) {
					if("0.00%".equals(iep))
						iep="-0.01%";
					if (map.containsKey("902")) {
						limitUp = QuoteUtils.getStringFromMap(map, "902");
						stock = stockDown;
					}
				}
				data.setIev(iep);
				// The leading stock is swapped only when this reply carries a non-empty 901
				// (rising) or 902 (falling) value; otherwise the previous one stays.
				if (!TextUtils.isEmpty(limitUp))sendLeadingStock(code, limitUp, stock);
			}
		} else if (stockUp.contains(code) || stockDown.contains(code)) {
			if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4"))
				data.setName(CommonUtils.processCodeName(map.get("2"), map.get("3"), map.get("4")));
			if (map.containsKey("36"))
				data.setChgPercent(map.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(map.get("36"), 2, true) + "%)");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews reads the inflated view field, so it must run after inflation and before
		// createView wraps the view.
		view = inflater.inflate(R.layout.com_talrotia_industry_updown, container, false);
		initViews();
		return createView(view);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Reports the screen name each time this page becomes visible.
			CommonUtils.setGAscreen("HKStock_Industry_ADU");
		}
	}

	private void initViews() {
		initPullToRefresh(view);
		((TransTextView) view.findViewById(R.id.industry_up_text)).setText(CommonUtils.getString(R.string.com_talrotia_today) + CommonUtils.getString(R.string.com_talrotia_industry_up));
		((TransTextView) view.findViewById(R.id.industry_down_text)).setText(CommonUtils.getString(R.string.com_talrotia_today) + CommonUtils.getString(R.string.com_talrotia_industry_down));
		industry_up_nodata = (LinearLayout)view.findViewById(R.id.industry_up_nodata);
		industry_down_nodata = (LinearLayout)view.findViewById(R.id.industry_down_nodata);
		listUp = (MyListView) view.findViewById(R.id.industry_up);
		adapterUp = new IndustryAdapter(industryCodesUp, resultMap);
		listUp.setAdapter(adapterUp);
		listUp.setFocusable(false);
		listDown = (MyListView) view.findViewById(R.id.industry_down);
		adapterDown = new IndustryAdapter(industryCodesDown, resultMap);
		listDown.setAdapter(adapterDown);
		listDown.setFocusable(false);
		scroll = (MyScrollView) view.findViewById(R.id.scrollView);
		// The scroll view is linked to the pull-to-refresh only when pulling is enabled.
		if (swipe.getPullable())
			scroll.setSwipe(swipe);
		// fieldList is inherited; setting it here gives sendLeadingIndustry and removeRequest the
		// 153/901/902 fields.
		fieldList = QuoteUtils.convertArrayToList(fid);
		extra_fids = QuoteUtils.convertArrayToList(fid_stock);
	}

	/**
	 * Replaces one side's industry list with a sort result, updates its no-data view and adapter
	 * on mHandler, then adjusts the quote subscriptions; bUp picks the rising or falling set of
	 * lists, layout and adapter.
	 */
	private void sendLeadingIndustry(final boolean bUp, List<String> industryCodeUpDown) {
		final List<String> industryCodes = bUp ? industryCodesUp : industryCodesDown;
		final List<String> stocks = bUp ? stockUp : stockDown;
		final LinearLayout layout = bUp ? industry_up_nodata : industry_down_nodata;
		final IndustryAdapter adapter = bUp ? adapterUp : adapterDown;

		// The previous codes are copied before the list is replaced, so mode "2" can compare old
		// and new.
		List<String> oldIndustryCodes = new ArrayList<String>();
		oldIndustryCodes.addAll(industryCodes);
		industryCodes.clear();
		industryCodes.addAll(industryCodeUpDown);
		for (String code : industryCodes)
			structData(code);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// An empty result hides the loading indicator and shows the no-data layout.
				if(industryCodes.size() == 0){
					setLoadingVisibility(false);
					layout.setVisibility(View.VISIBLE);
				}else{
					layout.setVisibility(View.GONE);
				}
			}
		});
		// The adapter keeps its own copy, so it must be given the list again after every change.
		// The copy is handed over and repainted on mHandler.
		final List<String> newIndustryCodes = new ArrayList<String>(industryCodes);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				adapter.setList(newIndustryCodes);
				adapter.notifyDataSetChanged();
			}
		});
		// In mode "2", results[0] is subscribed and results[1] is treated as the codes that left
		// the list. Each dropped industry not shown in the other list also releases its leading
		// stock and its resultMap entry. Other modes request the whole list again.
		if (commandType.equals("2")) {
			List<String>[] results = this.checkCodes(industryCodes, oldIndustryCodes);
			List<String> removedCodes = new ArrayList<String>(results[1]);
			// An industry that still appears in the other side's list keeps its subscription and
			// resultMap entry.
			removedCodes.removeAll(bUp ? industryCodesDown : industryCodesUp);
			for (String code : removedCodes) {
				PorDataStruct data = (PorDataStruct) resultMap.get(code);
				if (data != null) {
					String limitUp = data.getLimit_up();
					// The leading stock is released only if this side was tracking it.
					if (stocks.contains(limitUp)) {
						stocks.remove(limitUp);
						RequestCommand.removeQuoteRequestTcp(limitUp, extra_fids);
					}
				}
				resultMap.remove(code);
			}
			RequestCommand.removeQuoteRequestTcp(removedCodes, fieldList);
			RequestCommand.sendQuoteRequestTcp(results[0], fieldList, commandType);
		} else {
			RequestCommand.sendQuoteRequestTcp(industryCodes, fieldList, commandType);
		}
	}

	/**
	 * Swaps an industry's leading stock: the old code leaves the side's list (and its quote is
	 * cancelled in mode "2"), the new code is added, stored in the industry's limit_up, given a
	 * resultMap entry and subscribed. Nothing happens if the industry has no entry.
	 */
	private void sendLeadingStock(final String industryCode, String stockCode, List<String> stocks) {
		PorDataStruct data = (PorDataStruct) resultMap.get(industryCode);
		if (data != null) {
			String oldStockCode = data.getLimit_up();
			String newStockCode = stockCode;
			if (stocks != null) {
				if (stocks.contains(oldStockCode)) {
					stocks.remove(oldStockCode);
					if (commandType.equals("2"))
						RequestCommand.removeQuoteRequestTcp(oldStockCode, extra_fids);
				}
				stocks.add(newStockCode);
			}
			data.setLimit_up(newStockCode);
			structData(newStockCode);
			RequestCommand.sendQuoteRequestTcp(newStockCode, extra_fids, commandType);
		}
	}
	@Override
	public void handleSortStruct(SortStruct struct, HashMap<String, Object> handleMap) {
		// Both checks run, so a reply matching either sequence number updates that side.
		if (seqNo == struct.getSeqNo())
			sendLeadingIndustry(true, struct.getList());
		if (seqNo2 == struct.getSeqNo())
			sendLeadingIndustry(false, struct.getList());
	}

	@Override
	public void handleQuoteStruct(QuoteStruct struct, HashMap<String, Object> handleMap) {
		// The base class handles the quote first; the keys put here carry null values because
		// handleUI only tests for their presence.
		super.handleQuoteStruct(struct, handleMap);
		String code = struct.getCode();
		if (industryCodesUp.contains(code) || stockUp.contains(code)) {
			handleMap.put("up", null);
		} else if (industryCodesDown.contains(code) || stockDown.contains(code)) {
			handleMap.put("down", null);
		}
	}
	
	@Override
	public void handleUI(HashMap<String, Object> handelMap) {
		if (handelMap.containsKey("up"))
			adapterUp.notifyDataSetChanged();
		if (handelMap.containsKey("down"))
			adapterDown.notifyDataSetChanged();
	}


	@Override
	public boolean refreshChildAndScrollTop() {
		// When scrolled, scrolls back to the top and returns true, also dropping all subscriptions
		// when updateType is 1; already at the top it returns false.
		if(scroll.getScrollY()!=0){
			scroll.smoothScrollTo(0, 0);
			if(SettingHelper.updateType==1)
				removeRequest();
			return true;
		}
		return  false;
	}

	/**
	 * Lists industry codes from its own copy mList, while resultMap is the fragment's shared map,
	 * so quote updates appear on notifyDataSetChanged without setList.
	 */
	public static class IndustryAdapter extends BaseAdapter{
		private List<String> mList = new ArrayList<String>();
		private Map<String, Object> resultMap = new HashMap<String, Object>();
		
		public IndustryAdapter(List<String> list,Map<String, Object> resultMap){
			mList = new ArrayList<String>(list);
			this.resultMap = resultMap;
		}
		public void setList(List<String> list){
			mList = new ArrayList<String>(list);
		}
		@Override
		public int getCount() {
			if (mList == null)
				return 0;
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_industry_listitem, parent, false);
				// Row height is 45 scaled by the resize factor and density, e.g. 45 × 1.0 × 2.0 =
				// 90 pixels.
				convertView.getLayoutParams().height = (int)(45 * CommonUtils.getResize() * CommonUtils.density);
				viewHolder = new ViewHolder();
				viewHolder.left_stock = (LinearLayout)convertView.findViewById(R.id.left_stock);
				viewHolder.right_lead = (LinearLayout)convertView.findViewById(R.id.right_lead);
				viewHolder.stock_name = (TransTextView) convertView.findViewById(R.id.stock_name);
				viewHolder.stock_percent = (TransTextView) convertView.findViewById(R.id.stock_percent);
				viewHolder.lead_name = (TransTextView) convertView.findViewById(R.id.lead_name);
				viewHolder.lead_percent = (TransTextView) convertView.findViewById(R.id.lead_percent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final String code = mList.get(position);
			final PorDataStruct data = (PorDataStruct) resultMap.get(code);
			// A code with no entry yet is returned without filling the row.
			if (data == null)
				return convertView;
			viewHolder.stock_name.setText(data.getIep());
			viewHolder.stock_percent.setText(data.getIev());
			Object[] colors = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, data.getIev());
			viewHolder.stock_percent.setTextColor((Integer) colors[0]);
			// Rising rows (change starting with "+") open the overview sorted by field 36
			// descending, others ascending.
			final String order = data.getIev().startsWith("+")?"D":"A";
			viewHolder.left_stock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the industry side moves the main pager to page 1 and the overview to
					// this industry.
					MarketIndustryOverviewSsFrag.instance.jumpFromUpDownIndustry(code);
					MarketIndustryOverviewSsFrag.instance.setFieldAndOrder("36", order);
					MarketMainFM.instance.changeSubMenu(1);
					MarketMainFM.instance.viewPager.setCurrentItem(1);
				}
			});
			// The leading stock is found through the industry's limit_up; without one, texts and
			// the click listener are cleared so a recycled row shows no stale stock.
			final PorDataStruct leadStock = (PorDataStruct) resultMap.get(data.getLimit_up());
			if (leadStock != null) {
				viewHolder.lead_name.setText(leadStock.getName());
				viewHolder.lead_percent.setText(leadStock.getChgPercent());
				Object[] colors1 = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, leadStock.getChgPercent());
				viewHolder.lead_percent.setTextColor((Integer) colors1[0]);
				viewHolder.right_lead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonUtils.getMenuChangedCallback() != null)
							CommonUtils.getMenuChangedCallback().showSecBase(leadStock.getCode(), true);
					}
				});
			} else {
				viewHolder.lead_name.setText("");
				viewHolder.lead_percent.setText("");
				viewHolder.right_lead.setOnClickListener(null);
			}
			return convertView;
		}
		/**
		 * Caches a row's child views in its tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			LinearLayout left_stock,right_lead;
			TransTextView stock_name;
			TransTextView stock_percent;
			TransTextView lead_name;
			TransTextView lead_percent;
		}
	}
}
