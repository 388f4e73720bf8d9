/*
 * Shows one security's live quote with its price summary, ten-row bid/ask depth, recent trade list
 * and bid/ask broker queues. sendRequest subscribes the current code's fields over TCP. Each
 * incoming QuoteStruct for that code goes through setReturnCodeData, which formats the raw field
 * values into outputMap and updates fragment state (close, month and 52-week extremes, bid/ask
 * prices, spread type, merged depth in askMap, broker queue lists). handleUI then passes that
 * outputMap to setValue, which fills the views. A CLEARALL message empties every view, the depth
 * and trade adapters and the broker queues.
 */
package com.talrotia.library.mq.quote;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.adapter.HKAskBidAdapter;
import com.talrotia.library.android.adapter.LastTransSsAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.golbal.PullToRefreshListener;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.mq.broker.BrokerUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryMap;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;
import com.talrotia.library.storage.struct.fieldstruct.BrokerMap;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.TransQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;
import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.BrokerSrchStruct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Relies on the base class to call sendRequest/removeRequest, hand each QuoteStruct to
 * handleQuoteStruct and later pass the filled outputMap to handleUI.
 */
public class QuoteQueueSsFrag extends CommonTimerRunRefreshSsFrag{
	private HKAskBidAdapter askbidadapter;
	private LastTransSsAdapter lastTransadapter;
	/**
	 * Upper bound on broker queue rows; update_list stops growing a list past it and
	 * BrokerQueueAdapter.getCount shows at most this many.
	 */
	private final int MAX_QUEUE_LINE = 40;
	/**
	 * Pixel height shared by the depth, trade and broker rows; set in initViews before any adapter
	 * is built.
	 */
	int rowHeight;
	private LayoutInflater mInflater;
	private View view;

	@Override
	public void _refreshUI(Message msg) {
		// The base class handles the message first; only CLEARALL gets extra work here.
		super._refreshUI(msg);
		if(msg.what == QuoteSingleFrag.CLEARALL){
			clearAll();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mInflater  = inflater;
		// mInflater and view must be assigned before initViews, which reads both to find views and
		// build the adapters.
		view = inflater.inflate(R.layout.com_talrotia_quote_queue_hk,null, false);
		initViews();
		return createView(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Reports the analytics screen only when the page becomes visible, not when it is
			// hidden.
			CommonUtils.setGAscreen("Quote_Queue");
		}
	}
	
	/**
	 * Rebuilds fieldList on every call: the plain ids in fid, then the ids in special after
	 * CommonUtils.reformToRealFieldID maps them against codes, so codes must already hold the
	 * current code.
	 */
	private void initField() {
		fieldList = new ArrayList<String>();
		for (String str : fid) {
			fieldList.add(str);
		}
		ArrayList<String> nonRealTimeFields = new ArrayList<String>();
		for (String str : special) {
			nonRealTimeFields.add(str);
		}
		fieldList.addAll(CommonUtils.reformToRealFieldID(nonRealTimeFields,false, codes));
	}
	private int defaultFieldColor,defaultValueColor;
	private int codetype;
	private TransTextView suspend,reminder,currency,nominal,vcm,
						updown,updown_num,open,close,high,low,ask,bid,high_t,
						low_t,bid_text,ask_text,peratio,peratio_t,yield,yield_t,turnover,volume;
	private LinearLayout month_high,ln_percent;
	private TransTextView bidPercentBar,askPercentBar;
	private ImageView arrow_img;
	private MyListViewItemNoMove askbid_list;
	private MyListViewItemNoMove lasttrans_list;
	private BrokerQueueAdapter adapter_bid;
	private BrokerQueueAdapter adapter_ask;
	private MyListViewItemNoMove quote_broker_queuebid,quote_broker_queueask;
	private LinearLayout updown_ly;
	private TransTextView whole_bid_am,whole_bid_pm,whole_ask_am,whole_ask_pm;
	/**
	 * Buy/sell bar labels in the order QuoteUtils.updateBuySellBarStruct receives them.
	 */
	private TransTextView[] wholes;
	private void initViews() {
		int[] attrs = {R.attr.com_talrotia_quote_data_text,R.attr.com_talrotia_quote_data};
        // Theme colours used to reset the high/low labels in clearAll and passed to handleHighLow;
        // black is the fallback when the theme does not define them.
        TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(attrs);
        defaultFieldColor = a.getColor(0, Color.BLACK);
        defaultValueColor = a.getColor(1, Color.BLACK);
        a.recycle();
        initPullToRefresh(view);
        suspend = (TransTextView) view.findViewById(R.id.suspend);
        vcm= (TransTextView) view.findViewById(R.id.vcm);
        reminder = (TransTextView) view.findViewById(R.id.reminder);
        currency = (TransTextView) view.findViewById(R.id.mark_t);
        month_high = (LinearLayout) view.findViewById(R.id.month_high);
        arrow_img = (ImageView) view.findViewById(R.id.arrow);
        nominal = (TransTextView) view.findViewById(R.id.nominal);
        updown = (TransTextView) view.findViewById(R.id.change);
        updown_num = (TransTextView) view.findViewById(R.id.changepre);
        open = (TransTextView) view.findViewById(R.id.open);
        close = (TransTextView) view.findViewById(R.id.close);
        high = (TransTextView) view.findViewById(R.id.high);
        low = (TransTextView) view.findViewById(R.id.low);
        high_t = (TransTextView) view.findViewById(R.id.high_text);
        low_t = (TransTextView) view.findViewById(R.id.low_text);
        ask = (TransTextView) view.findViewById(R.id.ask);
        bid = (TransTextView) view.findViewById(R.id.bid);
        ln_percent = (LinearLayout)view.findViewById(R.id.ln_percent);
        bidPercentBar = (TransTextView)view.findViewById(R.id.bid_percent_bar);
        askPercentBar = (TransTextView)view.findViewById(R.id.ask_percent_bar);
        ask_text = (TransTextView) view.findViewById(R.id.bar_ask_text);
        bid_text = (TransTextView) view.findViewById(R.id.bar_bid_text);
        updown_ly = (LinearLayout)view.findViewById(R.id.updown_ly);
        whole_bid_am = (TransTextView)view.findViewById(R.id.whole1);
        whole_bid_pm = (TransTextView)view.findViewById(R.id.whole2);
        whole_ask_am = (TransTextView)view.findViewById(R.id.whole4);
        whole_ask_pm = (TransTextView)view.findViewById(R.id.whole3);
        // The array order is bid am, bid pm, ask pm, ask am, so whole3 comes before whole4; the
        // order, not the view ids, decides which label gets which value.
        wholes = new TransTextView[]{whole_bid_am,whole_bid_pm,whole_ask_pm,whole_ask_am};
        quote_broker_queuebid = (MyListViewItemNoMove)view.findViewById(R.id.quote_broker_queuebid);
        quote_broker_queueask = (MyListViewItemNoMove)view.findViewById(R.id.quote_broker_queueask);
        askbid_list = (MyListViewItemNoMove)view.findViewById(R.id.askbid_list);
		lasttrans_list = (MyListViewItemNoMove)view.findViewById(R.id.lasttrans_list);
        // Example: with a resize factor of 1 and density 2, rows are 40 px and the depth list
        // below is 400 px tall.
        rowHeight = (int)(20*CommonUtils.getResize()*CommonUtils.density);
		askbidadapter = new HKAskBidAdapter(mInflater,rowHeight);
		lastTransadapter = new LastTransSsAdapter(mInflater,rowHeight,false);
		// The depth list is fixed at ten rows, matching the ten positions merged from the "241"
		// field.
		askbid_list.getLayoutParams().height = rowHeight*10;
        askbid_list.setAdapter(askbidadapter);
        lasttrans_list.setAdapter(lastTransadapter);
        adapter_bid = new BrokerQueueAdapter(mInflater,CommonUtils.getColor(R.color.com_talrotia_bid));
        adapter_ask = new BrokerQueueAdapter(mInflater,CommonUtils.getColor(R.color.com_talrotia_ask));
        quote_broker_queuebid.setAdapter(adapter_bid);
        quote_broker_queueask.setAdapter(adapter_ask);
        // With updateType 0 the four lists share one listener built on the swipe layout, so
        // touches on the lists are handed to that listener.
        if(SettingHelper.updateType == 0){
            PullToRefreshListener prl = new PullToRefreshListener(swipe);
            askbid_list.setOnTouchListener(prl);
            lasttrans_list.setOnTouchListener(prl);
            quote_broker_queuebid.setOnTouchListener(prl);
            quote_broker_queueask.setOnTouchListener(prl);
        }
		// The tips view is shown only when CommonUtils.isMQ() is false.
		view.findViewById(R.id.tips_hkex).setVisibility(CommonUtils.isMQ()?View.GONE:View.VISIBLE);
	}
	
	private void clearAll(){
		// closeStr feeds getNominalText in setValue, so it is emptied first and the next nominal
		// is not compared against the old security's close.
		closeStr = "";
		View[] hiddenViews = {arrow_img,suspend,vcm,reminder,month_high,bidPercentBar,askPercentBar};
		for (View v: hiddenViews) {
			if(v != null)
				v.setVisibility(View.GONE);
		}
		TransTextView[] textViews = { suspend,reminder, nominal,updown,updown_num,
				 ask,bid,open,close,high,low,bid_text,ask_text};
		for (TransTextView v: textViews) {
			if(v != null)
				v.setText("");
		}
		// Removes the month/52-week marker views that checkMth52HighLow adds to this layout.
		month_high.removeAllViews();
        CommonUtils.changeSpecifiedFieldColor(high_t, R.string.com_talrotia_fid_high_short, defaultFieldColor);
        CommonUtils.changeSpecifiedFieldColor(low_t, R.string.com_talrotia_fid_low_short, defaultFieldColor);
		askbidadapter.clear();
		lastTransadapter.clear();
		// The broker lists are cleared and copied into the adapters under the same lock used where
		// setReturnCodeData rebuilds them and setValue copies them.
		synchronized (this) {
		list_ask.clear();list_bid.clear();
		adapter_ask.setList(list_ask);
    	adapter_bid.setList(list_bid);
		}
		// A null struct passed here clears the buy/sell bar labels in wholes.
		QuoteUtils.updateBuySellBarStruct(wholes, null, updown_ly);
	}

	/**
	 * Depth rows by position 0 to 9; kept across updates so partial updates merge into the
	 * existing row objects through update().
	 */
	private Map<Integer, BidAskSummaryStruct> askMap = new HashMap<Integer, BidAskSummaryStruct>();
	/**
	 * Broker queue rows in display order: broker names plus spread-title rows ending in TITLE_TAG;
	 * rebuilt from the "83" field.
	 */
	private List<String> list_bid = new ArrayList<String>();
	private List<String> list_ask = new ArrayList<String>();
	/**
	 * The suffix must match the "titleTag" test in BrokerQueueAdapter.getView, which strips it and
	 * colours the row.
	 */
	private final String TITLE_TAG = "|titleTag";
	private void updateLocalMap(BrokerMap brokerMap) {
		// The maps are created lazily and never cleared; each update overwrites only the positions
		// present in brokerMap, so a position missing from a later map keeps its earlier names.
		if (brokerMap_bid == null) {
			brokerMap_bid = new HashMap<Integer, String[]>();
		}
		if (brokerMap_ask == null) {
			brokerMap_ask = new HashMap<Integer, String[]>();
		}
		// Each position carries both sides; names are formatted once per side and stored under the
		// same position key.
		for (int i : brokerMap.getMap().keySet()) {
			String[] bid_arrayNames = formatArrayForNames(brokerMap.getMap().get(i).getBidBrokers());
			String[] ask_arrayNames = formatArrayForNames(brokerMap.getMap().get(i).getAskBrokers());
			brokerMap_bid.put(i, bid_arrayNames);
			brokerMap_ask.put(i, ask_arrayNames);

		}
		// The limits from BrokerMap give the highest position update_list walks for each side.
		int ask_count = brokerMap.getAskLim();
		int bid_count = brokerMap.getBidLim();
		// The bid side builds titles with "-" and the ask side with "+". The base price for the
		// spread steps is the last formatted bid or ask price, or 0.0 when that price is null or
		// empty.
		update_list(brokerMap_bid,list_bid, bid_count,"-",bidPrice != null&&!bidPrice.equals("")?Double.valueOf(bidPrice.equals("")?"0":bidPrice):0.0);
		update_list(brokerMap_ask,list_ask, ask_count,"+",askPrice != null&&!askPrice.equals("")?Double.valueOf(askPrice.equals("")?"0":askPrice):0.0);
	}

	// Adapter use list
	private void update_list(Map<Integer, String[]> map,List<String> list, int num,String symbol,Double tickPrice) {
		// Walks positions 0 to num inclusive, so num 3 gives four positions. Example with symbol
		// "-", num 2 and names only at 0 and 2: names of 0, then "-1s  <price>|titleTag" and " ",
		// then "-2s  <price>|titleTag" and the names of 2.
		for (int i = 0; i <= num; i++) {
			// The size is checked only before each step, so one step can push the list past
			// MAX_QUEUE_LINE. BrokerQueueAdapter.getCount caps what is shown at 40.
			if(list.size()>MAX_QUEUE_LINE){return;}
			if (map.get(i) != null) {
				// Position 0 has no title row; its brokers lead the list directly.
				if (i == 0) {
					list.addAll(Arrays.asList(map.get(i)));
				} else {
					// The step passed to getSpreadPrice is negative on the bid side and positive
					// on the ask side. A null result leaves the title as just the symbol, step and
					// "s"; otherwise the price is rounded to three decimals.
					list.add(symbol + i + "s" + "  "+(DataLoadScreen.getSpreadPrice(stockSpreadType, tickPrice, symbol.equals("-")?-i:i)==null?"":StringUtil.formatRoundNumber(DataLoadScreen.getSpreadPrice(stockSpreadType, tickPrice, symbol.equals("-")?-i:i),3)) + TITLE_TAG);
					if (map.get(i) != null) {
						list.addAll(Arrays.asList(map.get(i)));
					}
				}
			} else {
				// An empty position still takes a row: a blank at position 0, otherwise its title
				// row followed by a blank.
				if (i == 0) {
					list.add(" ");
				} else {
					list.add(symbol + i + "s" + "  "+(DataLoadScreen.getSpreadPrice(stockSpreadType, tickPrice, symbol.equals("-")?-i:i)==null?"":StringUtil.formatRoundNumber(DataLoadScreen.getSpreadPrice(stockSpreadType, tickPrice, symbol.equals("-")?-i:i),3))+ TITLE_TAG);
					list.add(" ");
				}
			}
		}
	}

	/**
	 * Per-position formatted broker names for each side, filled by updateLocalMap and read by
	 * update_list.
	 */
	private Map<Integer, String[]> brokerMap_bid, brokerMap_ask;
	// format array to broker number + space +broker name
	private String[] formatArrayForNames(String[] codes) {
		// Returns null for a null array; otherwise it overwrites each element of the array it was
		// given and returns that same array.
		String tmpBrokerName = "";
		if (codes == null) {
			return null;
		}
		for (int i = 0; i < codes.length; i++) {
			tmpBrokerName = "";
			String upCode = BrokerUtil.formatBrokerCode(codes[i]);
			BrokerSrchStruct brokerStruct = DataLoadScreen.getBrokerName(upCode, false);
			if (brokerStruct != null) {
				if(SettingHelper.checkLan(SettingHelper.TC)){
					tmpBrokerName = brokerStruct.getTcName();
				}else if(SettingHelper.checkLan(SettingHelper.SC)){
					tmpBrokerName = brokerStruct.getScName();
				}else{
					tmpBrokerName = brokerStruct.getEngName();
				}
				// An empty or null name in the chosen language falls back to the English name; a
				// code with no broker record keeps an empty name, leaving "code " which getView
				// trims.
				if(tmpBrokerName == null || tmpBrokerName.equals("")){
					tmpBrokerName = brokerStruct.getEngName();
				}
			}
			// The code written here is the formatted code from BrokerUtil, not the raw input.
			codes[i] = upCode + " " + tmpBrokerName;
		}
		return codes;
	}
	
	private void setValue(HashMap<String, Object> dataMap) {
		// When checkReminder returns true, tapping the reminder opens the company info page of the
		// parent QuoteSingleFrag; otherwise any earlier click listener is removed.
		if(dataMap.containsKey("223")){
			if(CommonUtils.checkReminder(true, dataMap.get("223").toString(), reminder,false)){
				reminder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.setGAevent("Quote", "Quote_Quote_ClickReminder");
						((QuoteSingleFrag)getParentFragment()).goToCoInfo(0);
					}
				});
			} else {
				reminder.setOnClickListener(null);
			}
		}
		if (dataMap.containsKey("286")) {
			CommonUtils.checkSuspend(dataMap.get("286").toString(), suspend);
		}
		if(dataMap.containsKey("85")){
			currency.setText(dataMap.get("85").toString());
		}
		// The nominal text is built with closeStr as it stands after setReturnCodeData processed
		// the same message.
		if(dataMap.containsKey("34")){
			String tmp = dataMap.get("34").toString();
			nominal.setText(QuoteUtils.getNominalText(tmp, closeStr));
		}
		if(dataMap.containsKey("40")){
			String str = dataMap.get("40").toString();
			updown.setText(str);
			// Element 0 is the colour applied to nominal and both change views, 1 the arrow
			// drawable, 2 the arrow visibility.
			Object[] params = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext,str);
			nominal.setTextColor((Integer)params[0]);
			updown.setTextColor((Integer)params[0]);
			updown_num.setTextColor((Integer)params[0]);
			CommonUtils.reSizeView(arrow_img, 
					ViewGroup.LayoutParams.WRAP_CONTENT, 20);
			arrow_img.setImageDrawable((Drawable)params[1]);
			arrow_img.setVisibility((Integer)params[2]);
		}
		if(dataMap.containsKey("36")){
			updown_num.setText(dataMap.get("36").toString());
		}
		if(dataMap.containsKey("54")){
			open.setText(dataMap.get("54").toString());
		}
		if(dataMap.containsKey("41")){
			// highStr and lowStr are kept so a message carrying only one of them still lets
			// checkMth52HighLow compare both. The month and 52-week values passed to handleHighLow
			// come from setReturnCodeData.
			highStr = dataMap.get("41").toString();
			high.setText(highStr);
			CommonUtils.handleHighLow(true,high_t,high,highStr,w52_high,mth_high,defaultFieldColor,defaultValueColor);
		}
		if(dataMap.containsKey("42")){
			lowStr = dataMap.get("42").toString();
			low.setText(lowStr);
			CommonUtils.handleHighLow(false,low_t,low,lowStr,w52_low,mth_low,defaultFieldColor,defaultValueColor);
		}
		// Runs once even when both high and low arrive, after both labels are updated.
		if(dataMap.containsKey("41")||dataMap.containsKey("42")){
            CommonUtils.checkMth52HighLow(highStr,lowStr,w52_high,w52_low,mth_high,mth_low,month_high);
        }
		if(dataMap.containsKey("49")){
			close.setText(dataMap.get("49").toString());
		}
		if(dataMap.containsKey("53")){
			bid.setText(dataMap.get("53").toString());
		}
		if(dataMap.containsKey("52")){
			ask.setText(dataMap.get("52").toString());
		}
		// The "241" entry is only a marker; the adapter gets askMap, already merged by update().
		if(dataMap.containsKey("241")){
			askbidadapter.setMap(askMap);
		}
		if(dataMap.containsKey("82S1")){
			lastTransadapter.setList((List)dataMap.get("82S1"));
		}
		// "adapter" marks that the broker lists were rebuilt; they are copied into the adapters
		// under the lock the rebuild used.
		if (dataMap.containsKey("adapter")) {
			synchronized (this) {
				adapter_bid.setList(list_bid);
				adapter_ask.setList(list_ask);
			}
		}
		// A cast failure here would only come from a non-BuySellBarStruct value, since
		// setReturnCodeData passes the raw "88" value.
		if(dataMap.containsKey("88")){
			QuoteUtils.updateBuySellBarStruct(wholes, (BuySellBarStruct)dataMap.get("88"), updown_ly);
		}
		if(dataMap.containsKey("87")){
			if(dataMap.get("87")!=null&&dataMap.get("87") instanceof BidAskBarStruct){
				BidAskBarStruct obj = (BidAskBarStruct) dataMap
						.get("87");
				double bid_percent = obj.getBidPer();
				double ask_percent = obj.getAskPer();
				// Bars are sized from the container's current width. Example: bid 0.6 and ask 0.4
				// in a 300 px container give 180 px and 120 px bars with labels " 60%" and "40% ".
				double totalLength = ln_percent.getWidth();
				// Before layout the width is 0, and when both ratios are 0 there is nothing to
				// draw; in both cases the bars are hidden and the labels emptied.
				if (totalLength > 0 && ((bid_percent > 0) || (ask_percent > 0))) {
					bidPercentBar.setVisibility(View.VISIBLE);
					askPercentBar.setVisibility(View.VISIBLE);
					DecimalFormat df = new DecimalFormat("0%");
					String bid_percent_fm = df.format(bid_percent);
					String ask_percent_fm = df.format(ask_percent);
					bid_text.setText(" " + bid_percent_fm);
					ask_text.setText(ask_percent_fm + " ");
					bidPercentBar.setWidth((int) (bid_percent*totalLength),bid_text.getHeight());
					askPercentBar.setWidth((int) (ask_percent*totalLength),ask_text.getHeight());
				} else {
					bidPercentBar.setVisibility(View.GONE);
					askPercentBar.setVisibility(View.GONE);
					ask_text.setText("");
					bid_text.setText("");
				}
			}
		}
		if(dataMap.containsKey("422")){
			VcmTriggeStruct obj = (VcmTriggeStruct) dataMap.get("422");
			if(obj != null) {
				// VCM is flagged if either the morning or the afternoon indicator is set;
				// checkLabels then arranges the suspend and vcm labels together.
				CommonUtils.checkVCM(vcm, (obj.getMoringIndicator().isIndicator() || obj.getAfternoonIndicator().isIndicator()), false);
				CommonUtils.checkLabels(suspend, null, null, vcm);
			}
		}
	}
	
	/**
	 * Code of the current subscription; handleQuoteStruct ignores any struct whose code differs
	 * from it.
	 */
	private String curCode = "";
	/**
	 * Reads raw field values and writes display-ready values into outputMap under the same keys,
	 * plus markers like "adapter". It also stores values that later steps need: the "201" and
	 * "53"/"52" fields are handled before "83", so a broker rebuild in the same message already
	 * uses that message's spread type and prices.
	 */
	private void setReturnCodeData(String dataCode, HashMap<String, Object> outputMap, Map<String, Object> hashMap) {
		if (hashMap.containsKey("223")) {
			outputMap.put("223", QuoteUtils.getStringFromMap(hashMap, "223"));
		}
		if (hashMap.containsKey("286")) {
			outputMap.put("286", QuoteUtils.getStringFromMap(hashMap, "286"));
		}
		if (hashMap.containsKey("85")) {
			outputMap.put("85", QuoteUtils.getCurrencyFromMap(hashMap, "85"));
		}
		if (hashMap.containsKey("34")) {
			outputMap.put("34", StringUtil.formatStockNominal(hashMap.get("34"),3));
		}
		if (hashMap.containsKey("40")) {
			// The change is rounded to three decimals; a null value becomes an empty string
			// instead of being formatted.
			outputMap.put("40", hashMap.get("40") == null ? "" : StringUtil.formatRoundNumber(hashMap.get("40"), 3, true));
		}
		if (hashMap.containsKey("36")) {
			// Example: a raw value of 1.234 is shown as "(" plus the two-decimal rounding plus
			// "%)", giving something like "(1.23%)"; null gives an empty string.
			outputMap.put("36", hashMap.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(hashMap.get("36"), 2, true) + "%)");
		}
		if (hashMap.containsKey("54")) {
			outputMap.put("54", StringUtil.formatStockNominal(hashMap.get("54"), 3));
		}
		if (hashMap.containsKey("41")) {
			outputMap.put("41", StringUtil.formatStockNominal(hashMap.get("41"), 3));
		}
		if (hashMap.containsKey("42")) {
			outputMap.put("42", StringUtil.formatStockNominal(hashMap.get("42"), 3));
		}
		if (hashMap.containsKey("49")) {
			// Stored as well as output, so setValue's nominal text and later messages compare
			// against the latest close.
			closeStr = StringUtil.formatStockNominal(hashMap.get("49"), 3);
			outputMap.put("49", closeStr);
		}
		// The month and 52-week extremes are kept in fields because setValue's high/low handling
		// reads them even when a message does not carry them.
		if (hashMap.containsKey("9")) {
			mth_high =StringUtil.formatStockNominal( hashMap.get("9"),3);
			outputMap.put("9",mth_high);
		}
		if (hashMap.containsKey("10")) {
			mth_low =  StringUtil.formatStockNominal(hashMap.get("10"),3);
			outputMap.put("10",mth_low);
		} 
		if (hashMap.containsKey("11")) {
			w52_high =  StringUtil.formatStockNominal(hashMap.get("11"),3);
			outputMap.put("11",w52_high);
		} 
		if (hashMap.containsKey("12")) {
			w52_low =  StringUtil.formatStockNominal(hashMap.get("12"),3);
			outputMap.put("12",w52_low);
		}
		// bidPrice and askPrice are the base prices for the broker queue spread titles built by
		// update_list.
		if (hashMap.containsKey("53")) {
			bidPrice = StringUtil.formatStockNominal(hashMap.get("53"),3);
			outputMap.put("53", bidPrice);
		}
		if (hashMap.containsKey("52")) {
			askPrice = StringUtil.formatStockNominal(hashMap.get("52"),3);
			outputMap.put("52", askPrice);
		}
        if (hashMap.containsKey("241")&&hashMap.get("241") != null&&hashMap.get("241") instanceof BidAskSummaryMap) {
        	BidAskSummaryMap map = (BidAskSummaryMap) hashMap.get("241");
        	// Only positions 0 to 9 are merged, matching the ten-row height set for askbid_list.
        	// The "241" output is only a marker; setValue hands askMap itself to the adapter.
        	for(int i = 0;i<10;i++) {
        		if(map.containKey(i)) {
        			update(i, map.getStruct(i));
        		}
        	}
        	outputMap.put("241","");
        }
        // Copies at most ten entries from the end of the server vector, in reverse: with 15
        // entries, indices 14 down to 5 are taken. A missing or wrongly typed value still yields
        // an empty list, which clears the trade adapter.
        if (hashMap.containsKey("82S1")) {
        	List linkedList = new ArrayList();
        	int count = 0;
        	if(hashMap.get("82S1") != null && hashMap.get("82S1") instanceof TransQueueStruct) {
    			TransQueueStruct queueStruct = (TransQueueStruct) hashMap.get("82S1");
    			if (queueStruct != null && queueStruct.getTransQueueStruct() != null) {
    				Vector serverData = queueStruct.getTransQueueStruct();
    				if (null != serverData) 
    					for (int i = serverData.size() - 1; i >= 0; i--) {
    						if (count++ < 10)
    							linkedList.add(serverData.get(i));
    						else
    							break;
    					}
    			}
    		}
        	outputMap.put("82S1", linkedList);
        }
        // A null value is stored as an empty string and passed to getSpreadPrice when titles are
        // built.
        if (hashMap.containsKey("201")) {
        	stockSpreadType = hashMap.get("201") == null ? "" : (String) hashMap.get("201");
        }
        // Both lists are emptied even when the value is null or not a BrokerMap, so the adapters
        // then show an empty queue.
        if (hashMap.containsKey("83")) {
        	synchronized (this) {
        		list_bid.clear();
        		list_ask.clear();
        		if(hashMap.get("83") != null && hashMap.get("83") instanceof BrokerMap) {
        			updateLocalMap((BrokerMap) hashMap.get("83"));
        		}
        	}
        	outputMap.put("adapter", "");
        }
        if (hashMap.containsKey("88")) {
        	outputMap.put("88", (BuySellBarStruct)hashMap.get("88"));
        }
        if (hashMap.containsKey("87")&&hashMap.get("87") != null&&hashMap.get("87") instanceof BidAskBarStruct) {
        	outputMap.put("87", (BidAskBarStruct)hashMap.get("87"));
        }
        if (hashMap.containsKey("422")) {
        	outputMap.put("422", (VcmTriggeStruct)hashMap.get("422"));
        }
	}

	String w52_high,w52_low,mth_high,mth_low,
					closeStr,highStr,lowStr,peratioid,yieldid,perationame,yieldname;
	private String askPrice,bidPrice,stockSpreadType;
	
	/**
	 * Merges a depth update into position pos: for an existing row only the non-null fields
	 * replace the old ones. For a new position the struct is stored as given, or an empty struct
	 * if null; a null update to an existing row changes nothing.
	 */
	private void update(int pos, BidAskSummaryStruct struct) {
		BidAskSummaryStruct old = askMap.get(pos);
        if (old != null && struct != null) {
            if (struct.getAskNumber() != null)
                old.setAskNumber(struct.getAskNumber());
            if (struct.getBidNumber() != null)
                old.setBidNumber(struct.getBidNumber());
            if (struct.getAskPrice() != null)
                old.setAskPrice(struct.getAskPrice());
            if (struct.getBidPrice() != null)
                old.setBidPrice(struct.getBidPrice());
            if (struct.getAskVolume() != null)
                old.setAskVolume(struct.getAskVolume());
            if (struct.getBidVolume() != null)
                old.setBidVolume(struct.getBidVolume());
        } else if (old == null) {
        		askMap.put(pos, struct==null?new BidAskSummaryStruct():struct);
        }
	}
	
	/**
	 * Fields subscribed by sendRequest; each key is handled in setReturnCodeData and setValue.
	 */
	private String[] fid = {"85",// Currency
							"223",
							"286",
							"34",
							"40",
							"36",
							"54",
							"41",
							"42",
							"49",
							"9",
							"10",
							"11",
							"12",
							"53",
							"52",
							"241",
							"201",
							"83",
							"87",
							"88",
							"422"
	};
	/**
	 * Fields that initField passes through CommonUtils.reformToRealFieldID before adding them to
	 * the request.
	 */
	private String[] special = {"82S1"};

	@Override
	public void sendRequest() {
		// codes must hold the current code before initField, which converts the special fields
		// against it.
		curCode = CommonUtils.getQuoteCode();
		codes.clear();
		codes.add(curCode);
		initField();
        RequestCommand.sendQuoteRequestTcp(codes,fieldList,commandType);
	}

    @Override
    public void removeRequest() {
        // Unsubscribes with the same codes and fieldList the request used, then empties codes so a
        // later sendRequest starts fresh.
        RequestCommand.removeQuoteRequestTcp(codes,fieldList);
        codes.clear();
    }

    @Override
    public void handleUI(final HashMap<String, Object> outputMap) {
        // outputMap is the one filled by handleQuoteStruct, so its keys and markers are those
        // written in setReturnCodeData.
        setValue(outputMap);
    }
	
    @Override
    public void handleQuoteStruct(final QuoteStruct quoteStruct, final HashMap<String, Object> outputMap) {
        final String dataCode = quoteStruct.getCode();
        // Drops structs for any code other than the current subscription, including ones still
        // arriving after a code change.
        if (!curCode.equals(dataCode)) return;
        Map<String, Object> hashMap = quoteStruct.getFieldValueMap();
        if (!TextUtils.isEmpty(dataCode)) {
            // Marks the base class's isNeedRefresh flag before the output is built.
            isNeedRefresh = true;
			setReturnCodeData(dataCode, outputMap, hashMap);
        }
    }

	/**
	 * Shows one side of the broker queue; the colour passed in is the background of title rows,
	 * and other rows use the theme background.
	 */
	public class BrokerQueueAdapter extends BaseAdapter {
		
		LayoutInflater inflater;
		List<String> list;
		int color,bgColor,textColor;
		public BrokerQueueAdapter(LayoutInflater inflater,int color){
			this.inflater = inflater;
			this.list = new ArrayList<String>();
			this.color = color;
			TypedArray a=CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_txt01,R.attr.com_talrotia_general_bg}); 
			textColor = a.getColor(0, Color.WHITE);
			bgColor = a.getColor(1, Color.WHITE);
			a.recycle();
		}
		
		/**
		 * Copies into the adapter's own list, so later clearing or rebuilding of list_bid or
		 * list_ask does not change what is shown until the next setList.
		 */
		public void setList(List<String> list){
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			if(list == null )return 0;
			return list.size()>MAX_QUEUE_LINE?MAX_QUEUE_LINE:list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// A new row gets the fixed row height, theme text colour and text size, and keeps its
			// TextView as the tag for reuse.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.com_talrotia_quote_broker_text, parent, false);
				ViewGroup.LayoutParams lay = convertView.getLayoutParams();
				lay.height = rowHeight;
				convertView.setLayoutParams(lay);
				convertView.requestLayout();
				tv = (TextView)convertView.findViewById(R.id.text1);
				tv.setTextColor(textColor);
				CommonUtils.setTextSize(tv, 15);
				convertView.setTag(tv);
			}else{
				tv = (TextView)convertView.getTag();
			}
			String str = list.get(position)!=null?list.get(position):"";
			// section title rows end with "|titleTag" and use the highlight colour
			if(str.lastIndexOf("|")>=0&&str.substring(str.lastIndexOf("|")+1).equals("titleTag")){
				str = str.substring(0,str.lastIndexOf("|"));
				convertView.setBackgroundColor(color);
			}else{
				// Recycled rows may have had the title colour, so the background is set on every
				// call in both branches.
				convertView.setBackgroundColor(bgColor);
			}
			// Trimming removes the trailing space of "code " rows and shows blank rows as empty.
			tv.setText(str.trim());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


	}
}
