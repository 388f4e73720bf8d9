/*
 * Shows a live quote panel for one A-share code: price and change, day, month and 52-week
 * high/low, limits, ratios, an ask/bid ladder, recent trades and bid/ask strength bars.
 * sendRequest reads the current code, builds the field list and subscribes through RequestCommand,
 * and removeRequest unsubscribes with the same codes and fields. Each incoming QuoteStruct for
 * that code passes from handleQuoteStruct to setReturnCodeData, which turns raw values into
 * display strings in the shared values map and sets isNeedRefresh. handleUI gives such a map to
 * setValue, which writes the views. Month and 52-week strings, the last high and low, and the
 * ladder in askMap persist between updates, and a CLEARALL message blanks the panel.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrotia.library.android.adapter.AShareAskBidAdapter;
import com.talrotia.library.android.adapter.LastTransSsAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.golbal.PullToRefreshListener;
import com.talrotia.library.mq.ashare.AShareUtil;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryMap;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.OrderRatioStruct;
import com.talrotia.library.storage.struct.fieldstruct.TransQueueStruct;
import com.talrotia.library.storage.struct.fieldstruct.TurnOverRateStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Formatting and display are split: setReturnCodeData writes strings into a map, and setValue
 * later reads only the keys present in that map, so a field absent from an update leaves its view
 * untouched.
 */
public class QuoteQueueAShareSsFrag extends CommonTimerRunRefreshSsFrag{

	private View view;

	private TransTextView suspend, mark_t, nominal, updown, updown_num, bid_text, ask_text,
			open, close, high, low, turnover, volume, limit_up, limit_down, volume_ratio, order, vcm,
			tnvr, mkcap, peratio, ask, bid, reminder, high_t, mth_high, low_t, mth_low, bidPercentBar, askPercentBar;
	private LinearLayout ln_percent, month_high, time_ll, updown_ly;
	private ImageView arrow_img;
	
	private TransTextView whole_bid_am, whole_bid_pm, whole_ask_am, whole_ask_pm; 
	private TransTextView[] wholes;
	private ListView askbid_list, lasttrans_list;
	
	/**
	 * Ladder levels keyed by row index; update merges into these entries in place, and the same
	 * map object is handed to the ask/bid adapter whenever field "318" arrives.
	 */
	private Map<Integer,BidAskSummaryStruct> askMap = new HashMap<Integer, BidAskSummaryStruct>();
	/**
	 * Number of ladder levels read from each "318" update: 10 for code type 1, 5 for code type 2,
	 * otherwise whatever it was before (5 at start).
	 */
	private int askbidSize = 5;
	private int rowHeight;
	/**
	 * Field id of the bid/ask strength bar, chosen per code type in initField; it is also the key
	 * setValue and setReturnCodeData look up, so both depend on initField having run first.
	 */
	private String BidAskForceBarFid;
	private int defaultFieldColor,defaultValueColor;
	
	/**
	 * Starts empty, so until sendRequest sets it, handleQuoteStruct drops every update whose code
	 * is non-empty.
	 */
	private String curCode = "";
	private LayoutInflater mInflater;
	private AShareAskBidAdapter askbidadapter;
	private LastTransSsAdapter lastTransadapter;
	
	/**
	 * Plain field ids subscribed as they are; the bar id and the converted special ids are
	 * appended to these in initField.
	 */
	private String[] fid = {
			"315", "286", "34", "40", "36", "54", "41", "42", "49", "327", "37", "38", "325", "326",
			"59", "18", "43", "9", "10", "11", "12", "53", "52", "318", "88", "422"
				};

	
	/**
	 * Ids passed through CommonUtils.reformToRealFieldID with the current codes before
	 * subscribing, while setValue and setReturnCodeData read them under these names.
	 */
	private String[] special={
			"324S1",
			"OrderRatioAH",
			"82S1"
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored before initViews because the two list adapters built there are given this
		// inflater.
		mInflater = inflater;
		view = inflater.inflate(R.layout.com_talrotia_quote_queue_ashare, container, false);
		initViews();
		return createView(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Reports the screen name only when the page becomes visible, not when it is hidden.
			CommonUtils.setGAscreen("Quote_Queue");
		}
	}

	@Override
	public void _refreshUI(Message msg) {
		super._refreshUI(msg);
		// A clear request blanks every view here in addition to whatever the base class does with
		// the message.
		if (msg.what == QuoteSingleFrag.CLEARALL) {
			clearAll();
		}
	}

	/**
	 * Rebuilds fieldList from scratch on each call, so a switch of code or code type does not
	 * leave stale ids. It reads codes, so sendRequest must fill codes before calling it.
	 */
	private void initField(){
		fieldList = new ArrayList<String>();
		for(String str:fid){
			fieldList.add(str);
		}
		// Code type 1 subscribes to bar field "87" and type 2 to "158"; for any other type the id
		// from the previous call is kept.
		if(CommonUtils.getCurrentCodeType() == 1){
			BidAskForceBarFid = "87";
		}else if(CommonUtils.getCurrentCodeType() == 2){
			BidAskForceBarFid = "158";
		}
		fieldList.add(BidAskForceBarFid);
		ArrayList<String> specialList = new ArrayList<String>();
		for(String str:special){
			specialList.add(str);
		}
		fieldList.addAll(CommonUtils.reformToRealFieldID(specialList, false,codes));
	}
	
	private void initViews(){
		// Reads the theme's label and value colours, falling back to black when the theme does not
		// define them; the array is recycled right after, as TypedArray requires.
		TypedArray typedArray = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_quote_data_text,R.attr.com_talrotia_quote_data});
		defaultFieldColor = typedArray.getColor(0, Color.BLACK);
		defaultValueColor = typedArray.getColor(1, Color.BLACK);
		typedArray.recycle();
		
		initPullToRefresh(view);
		
		suspend = (TransTextView) view.findViewById(R.id.suspend);
		vcm = (TransTextView) view.findViewById(R.id.vcm);
		reminder = (TransTextView) view.findViewById(R.id.reminder);
		
		mark_t = (TransTextView)view.findViewById(R.id.mark_t);
		mark_t.setText(CommonUtils.getString(R.string.com_talrotia_quote_rt));
		
		month_high = (LinearLayout) view.findViewById(R.id.month_high);

		arrow_img = (ImageView) view.findViewById(R.id.arrow);
		nominal = (TransTextView) view.findViewById(R.id.nominal);

		updown = (TransTextView) view.findViewById(R.id.change);
		updown_num = (TransTextView) view.findViewById(R.id.changepre);

		open = (TransTextView) view.findViewById(R.id.open);
		close = (TransTextView) view.findViewById(R.id.close);
		high = (TransTextView) view.findViewById(R.id.high);
		low = (TransTextView) view.findViewById(R.id.low);
		turnover = (TransTextView) view.findViewById(R.id.turnover);
		volume = (TransTextView) view.findViewById(R.id.volume);
		limit_up = (TransTextView) view.findViewById(R.id.limit_up);
		limit_down = (TransTextView) view.findViewById(R.id.limit_down);
		volume_ratio = (TransTextView) view.findViewById(R.id.volume_ratio);
		order = (TransTextView) view.findViewById(R.id.order);
		tnvr = (TransTextView) view.findViewById(R.id.tnvr);
		mkcap = (TransTextView) view.findViewById(R.id.mkcap);
		peratio = (TransTextView) view.findViewById(R.id.peratio);

		high_t = (TransTextView) view.findViewById(R.id.high_text);
		mth_high = (TransTextView) view.findViewById(R.id.mth_high);
		low_t = (TransTextView) view.findViewById(R.id.low_text);
		mth_low = (TransTextView) view.findViewById(R.id.mth_low);
		// Labels and values for the month high/low are forced visible regardless of the layout's
		// defaults.
		high_t.setVisibility(View.VISIBLE);
		mth_high.setVisibility(View.VISIBLE);
		low_t.setVisibility(View.VISIBLE);
		mth_low.setVisibility(View.VISIBLE);

		ask = (TransTextView) view.findViewById(R.id.ask);
		bid = (TransTextView) view.findViewById(R.id.bid);
		time_ll = (LinearLayout) view.findViewById(R.id.time_ll);
		time_ll.setVisibility(View.GONE);
		ln_percent = (LinearLayout) view.findViewById(R.id.ln_percent);
		bidPercentBar = (TransTextView) view.findViewById(R.id.bid_percent_bar);
		askPercentBar = (TransTextView) view.findViewById(R.id.ask_percent_bar);
		ask_text = (TransTextView) view.findViewById(R.id.bar_ask_text);
		bid_text = (TransTextView) view.findViewById(R.id.bar_bid_text);
		updown_ly = (LinearLayout) view.findViewById(R.id.updown_ly);
		
		whole_bid_am = (TransTextView) view.findViewById(R.id.whole1);
		whole_bid_pm = (TransTextView) view.findViewById(R.id.whole2);
		whole_ask_am = (TransTextView) view.findViewById(R.id.whole4);
		whole_ask_pm = (TransTextView) view.findViewById(R.id.whole3);
		
		// Order follows the view ids whole1 to whole4, so the ask PM view (whole3) comes before
		// the ask AM view (whole4); QuoteUtils.updateBuySellBarStruct receives them in this order.
		wholes = new TransTextView[]{whole_bid_am, whole_bid_pm, whole_ask_pm, whole_ask_am};
		askbid_list = (ListView) view.findViewById(R.id.askbid_list);
		lasttrans_list = (ListView) view.findViewById(R.id.lasttrans_list);
		if(CommonUtils.getCurrentCodeType() == 1){
			askbidSize = 10;
		}else if(CommonUtils.getCurrentCodeType() == 2){
			askbidSize = 5;
		}
		// Row height in pixels scales with the app's resize factor and the screen density; for
		// example a factor of 1 and density 2 give 20 × 1 × 2 = 40 px.
		rowHeight = (int)(20*CommonUtils.getResize()*CommonUtils.density);
		askbidadapter = new AShareAskBidAdapter(mInflater, rowHeight,10);
		lastTransadapter = new LastTransSsAdapter(mInflater, rowHeight,true);
		askbid_list.setAdapter(askbidadapter);
		lasttrans_list.setAdapter(lastTransadapter);
		// The pull-to-refresh touch listener is added to the trade list only when
		// SettingHelper.updateType is 0.
		if(SettingHelper.updateType==0){
			lasttrans_list.setOnTouchListener(new PullToRefreshListener(swipe));
		}
	}

	private void clearAll() {
		
		// suspend and reminder appear both here and in the text list below, so they end up hidden
		// and empty.
		View[] goneView = { arrow_img, suspend,vcm, reminder, month_high, bidPercentBar, askPercentBar };
		for (View view : goneView) {
			if(view!=null)
				view.setVisibility(View.GONE);
		}

		TransTextView[] clearView = { suspend,  reminder, nominal,
				updown, updown_num, ask, bid, open, close, high, low, turnover,
				volume, limit_up, limit_down, volume_ratio, order, 
				tnvr, mkcap, peratio, mth_high, mth_low, bid_text, ask_text };

		for (TransTextView view : clearView) {
			if(view!=null)
				view.setText("");
		}
		// Drops whatever checkMth52HighLow put into month_high, besides hiding it above.
		month_high.removeAllViews();
		// Restores the high and low labels to the theme colour that handleHighLow may have
		// changed.
		CommonUtils.changeSpecifiedFieldColor(high_t, R.string.com_talrotia_fid_high, defaultFieldColor);
		CommonUtils.changeSpecifiedFieldColor(low_t, R.string.com_talrotia_fid_low, defaultFieldColor);
		askbidadapter.clear();
		lastTransadapter.clear();
		// Passing null resets the buy/sell bar views, the same path an update with field "88"
		// takes with real data.
		QuoteUtils.updateBuySellBarStruct(wholes, null,updown_ly);
	}

	/**
	 * Last high and low shown, and the month and 52-week values from setReturnCodeData; they
	 * persist across updates so a partial update still compares against earlier values.
	 */
	String highStr, lowStr, mth_highStr, mth_lowStr, w52_highStr, w52_lowStr;


	@SuppressWarnings("unchecked")
	private void setValue(HashMap<String, Object> map) {
		if (map.containsKey("315")) {
			// When checkReminder returns true the reminder label becomes clickable and opens the
			// parent's company info page at tab 0; this casts the parent to QuoteSingleFrag.
			// Otherwise the listener is removed so an old one does not linger.
			boolean isReminder = CommonUtils.checkReminder(false, map.get("315").toString(), reminder, false);
			if(isReminder){
				reminder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CommonUtils.setGAevent("Quote", "Quote_Quote_ClickReminder");
						((QuoteSingleFrag)getParentFragment()).goToCoInfo(0);
					}
				});
			}else{
				reminder.setOnClickListener(null);
			}
		}
		if (map.containsKey("286")) {
			String status = map.get("286").toString();// TRADING_SUSPENDED
			CommonUtils.checkSuspend(status, suspend);
		}
		if (map.containsKey("34")) {
			String value = map.get("34").toString(); // latest price
			nominal.setText(value);
		}

		if (map.containsKey("40")) {
			String value = map.get("40").toString();// updown
			updown.setText(value);
			// The returned array holds the colour at 0, the arrow drawable at 1 and the arrow
			// visibility at 2; the same colour is applied to price, change and percent change.
			Object[] colorAndImage = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, value);
			nominal.setTextColor((Integer) colorAndImage[0]);
			updown.setTextColor((Integer) colorAndImage[0]);
			updown_num.setTextColor((Integer) colorAndImage[0]);
			CommonUtils.reSizeView(arrow_img,ViewGroup.LayoutParams.WRAP_CONTENT,20);
			arrow_img.setImageDrawable((Drawable) colorAndImage[1]);
			arrow_img.setVisibility((Integer) colorAndImage[2]);
		}
		if (map.containsKey("36")) {
			String value = map.get("36").toString(); // updownnum
			updown_num.setText(value);
		}

		if (map.containsKey("54")) {
			open.setText(map.get("54").toString());// open
		}
		
		if (map.containsKey("41")) {
			highStr = map.get("41").toString();// high
			high.setText(highStr);
			// Uses the 52-week and month strings stored by setReturnCodeData, which runs before
			// this method for the same data, so they are current when both arrive together.
			CommonUtils.handleHighLow(
					true, 
					high_t, 
					high, 
					highStr, 
					w52_highStr, 
					mth_highStr,
					defaultFieldColor, 
					defaultValueColor);
		}
		if (map.containsKey("42")) {
			lowStr = map.get("42").toString(); // low
			low.setText(lowStr);
			CommonUtils.handleHighLow(
					false, 
					low_t, 
					low, 
					lowStr, 
					w52_lowStr, 
					mth_lowStr,
					defaultFieldColor, 
					defaultValueColor);
		}
		// Runs when either side changes, using the stored highStr and lowStr, so a new high alone
		// is still checked against the last low seen.
		if (map.containsKey("41") || map.containsKey("42")) {
			CommonUtils.checkMth52HighLow(
					highStr, 
					lowStr, 
					w52_highStr, 
					w52_lowStr, 
					mth_highStr, 
					mth_lowStr, 
					month_high);
		}
		if (map.containsKey("49")) {
			String value = map.get("49").toString(); // preclose
			close.setText(value);
		}
		
		if (map.containsKey("327")) {
			String value = map.get("327").toString();
			// Runs after the arrow was set from field "40" earlier in this same call.
			AShareUtil.checkLimitUpAndDown(value,arrow_img);
		}
		if (map.containsKey("37")) {//turnover
			turnover.setText(map.get("37").toString());
		}

		if (map.containsKey("38")) {//volume
			volume.setText(map.get("38").toString());
		}
		if (map.containsKey("325")) {
			limit_up.setText(map.get("325").toString());// limitup
		}
		if (map.containsKey("326")) {
			limit_down.setText(map.get("326").toString());// limitdown
		}
		if (map.containsKey("59")) { // volume_ratio
			volume_ratio.setText(map.get("59").toString());
		}
		if (map.containsKey("OrderRatioAH")) { // order
			order.setText(map.get("OrderRatioAH").toString());
		}
		if (map.containsKey("324S1")) {
			tnvr.setText(map.get("324S1").toString());
		}
		if (map.containsKey("18")) {
			mkcap.setText(map.get("18").toString());
		}
		if (map.containsKey("43")) {
			peratio.setText(map.get("43").toString());
		}
		if (map.containsKey("9")) {
			mth_high.setText(map.get("9").toString());
		}
		if (map.containsKey("10")) {
			mth_low.setText(map.get("10").toString());
		}
		if (map.containsKey("53")) {
			bid.setText(map.get("53").toString());
		}
		if (map.containsKey("52")) {
			ask.setText(map.get("52").toString());
		}
		// The map's "318" value is only an empty marker; the ladder data already sits in askMap,
		// updated by setReturnCodeData.
		if(map.containsKey("318")){
			askbidadapter.setMap(askMap);
		}
		
		if (map.containsKey("82S1")) {
			lastTransadapter.setList((List) map.get("82S1"));
		}
		
		if (map.containsKey("88")) {
			QuoteUtils.updateBuySellBarStruct(wholes,(BuySellBarStruct) map.get("88"),updown_ly);
		}

		// The instanceof check also excludes null, and the bar is redrawn only when this update
		// carries a BidAskBarStruct.
		if (map.containsKey(BidAskForceBarFid)&&map.get(BidAskForceBarFid)!=null && map.get(BidAskForceBarFid) instanceof BidAskBarStruct) {
			BidAskBarStruct barStruct = (BidAskBarStruct) map.get(BidAskForceBarFid);
			double bidPer = barStruct.getBidPer();
			double askPer = barStruct.getAskPer();
			double width = ln_percent.getWidth();
			// Bars are drawn only once ln_percent has been laid out (width above 0) and at least
			// one side is above 0. For example width 300 px with bidPer 0.6 shows " 60%" and a bid
			// bar 180 px wide, because the 0% pattern multiplies by 100.
			if (width > 0 && (bidPer > 0 || askPer > 0)) {
				bidPercentBar.setVisibility(View.VISIBLE);
				askPercentBar.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0%");
				String bidStr = df.format(bidPer);
				String askStr = df.format(askPer);
				bid_text.setText(" " + bidStr);
				ask_text.setText(askStr + " ");
				bidPercentBar.setWidth((int) (width * bidPer), bid_text.getHeight());
				askPercentBar.setWidth((int) (width * askPer), ask_text.getHeight());
			} else {
				bidPercentBar.setVisibility(View.GONE);
				askPercentBar.setVisibility(View.GONE);
				ask_text.setText("");
				bid_text.setText("");
			}
		}
		if(map.containsKey("422")){
			VcmTriggeStruct vcmStruct = (VcmTriggeStruct) map.get("422");
			if(vcmStruct != null){
				// VCM is flagged when either the morning or the afternoon indicator is set; the
				// label check then runs with the suspend and VCM views.
				boolean isVcm = vcmStruct.getMoringIndicator().isIndicator() || vcmStruct.getAfternoonIndicator().isIndicator();
				CommonUtils.checkVCM(vcm, isVcm, false);
				CommonUtils.checkLabels(suspend, null, null, vcm);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void setReturnCodeData(String code, HashMap<String, Object> quote,Map<String, Object> map) {
		if (map.containsKey("315")) {
			quote.put("315", QuoteUtils.getAEventFromMap(map));
		}
		if (map.containsKey("286")) {
			quote.put("286", QuoteUtils.getStringFromMap(map, "286"));
		}
		if (map.containsKey("34")) {
			quote.put("34",
					(map.get("34") == null ? "" : StringUtil.formatRoundNumber(map.get("34"), 2)));// real
		}
		if (map.containsKey("40")) {
			quote.put("40",
					(map.get("40") == null ? "" : StringUtil.formatRoundNumber(map.get("40"), 2, true)));// updown
		}
		if (map.containsKey("36")) {
			quote.put("36",
					(map.get("36") == null ? "" : "("+StringUtil.formatRoundNumber(map.get("36"), 2, true)+"%)")); // updown
																													// number
		}

		if (map.containsKey("54")) {
			quote.put("54",
					(map.get("54") == null ? "" : StringUtil.formatRoundNumber(map.get("54"), 2)));// open
		}
		if (map.containsKey("41")) {
			quote.put("41",
					(map.get("41") == null ? "" : StringUtil.formatRoundNumber(map.get("41"), 2)));// high
		}
		if (map.containsKey("42")) {
			quote.put("42",
					(map.get("42") == null ? "" : StringUtil.formatRoundNumber(map.get("42"), 2)));// low
		}
		if (map.containsKey("49")) {
			quote.put("49",
					(map.get("49") == null ? "" : StringUtil.formatRoundNumber(map.get("49"), 2)));// close
		}
		if (map.containsKey("327")) {
			quote.put("327", map.get("327") == null ? "" : map.get("327").toString());
		}
		if (map.containsKey("9")) {
			mth_highStr = (map.get("9") == null ? "" : StringUtil.formatRoundNumber(map.get("9"), 2));
			quote.put("9", mth_highStr);
		}
		if (map.containsKey("10")) {
			mth_lowStr = (map.get("10") == null ? "" : StringUtil.formatRoundNumber(map.get("10"), 2));
			quote.put("10", mth_lowStr);
		}
		if (map.containsKey("11")) {
			w52_highStr = (map.get("11") == null ? "" : StringUtil.formatRoundNumber(map.get("11"), 2));
			quote.put("11", w52_highStr);
		}
		if (map.containsKey("12")) {
			w52_lowStr = (map.get("12") == null ? "" : StringUtil.formatRoundNumber(map.get("12"), 2));
			quote.put("12", w52_lowStr);
		}
		
		if (map.containsKey("37")) { // turnover
			// Turnover and volume must arrive as Long, and market cap and P/E below as Double, for
			// these casts to succeed.
			quote.put("37",
					(map.get("37") == null ? "" : StringUtil.formatToKBM((Long) map.get("37"), 2)));
		}
		if (map.containsKey("38")) { // volume
			quote.put("38",
					(map.get("38") == null ? "" : StringUtil.formatToKBM((Long) map.get("38"), 2)));
		}

		if (map.containsKey("325")) {
			quote.put("325",
					(map.get("325") == null ? "" : StringUtil.formatRoundNumber(map.get("325"), 2)));// limit_up
		}
		if (map.containsKey("326")) {
			quote.put("326",
					(map.get("326") == null ? "" : StringUtil.formatRoundNumber(map.get("326"), 2)));// limit_down
		}
		if (map.containsKey("59")) { // volume_ratio
			quote.put("59",
					(map.get("59") == null ? "" : StringUtil.formatRoundNumber(map.get("59"), 2)));
		}
		if (map.containsKey("OrderRatioAH") && map.get("OrderRatioAH")!=null) { // order
			OrderRatioStruct orderRatio = (OrderRatioStruct)map.get("OrderRatioAH");
			quote.put("OrderRatioAH", StringUtil.formatRoundNumber(orderRatio.getOrderRatio(), 2, true));
		}

		if (map.containsKey("324S1")) {
			TurnOverRateStruct turnover = (TurnOverRateStruct) map.get("324S1");
			if(turnover!=null){
				// The rate is scaled by 100 before formatting to 3 places, so 0.01234 becomes
				// 1.234 and is shown with a "%" appended.
				Double turnOverRate = (turnover.getTurnOverRate()*100);
				quote.put("324S1", StringUtil.formatRoundNumber(turnOverRate, 3)+"%");
			}
		}
		if (map.containsKey("18")) { // MKCAP
			quote.put("18", StringUtil.formatToKBM((Double) map.get("18"), 2));
		}

		if (map.containsKey("43")) { // peratio
			quote.put("43", (map.get("43") == null ? "" : StringUtil.formatToKBM((Double) map
					.get("43"), 2)));
		}
		if (map.containsKey("53")) {
			quote.put("53", (map.get("53") == null ? "" : StringUtil.formatRoundNumber(map.get("53"), 2)));// bid
		}
		if (map.containsKey("52")) {
			quote.put("52", (map.get("52") == null ? "" : StringUtil.formatRoundNumber(map.get("52"), 2)));// ask
		}
		if(map.containsKey("318")){
			if(map.get("318")!=null && map.get("318") instanceof BidAskSummaryMap){
				BidAskSummaryMap structMap = (BidAskSummaryMap) map.get("318");
				// Only levels 0 to askbidSize-1 are merged, so with askbidSize 5 a sixth level in
				// the update is ignored.
				for (int i = 0; i < askbidSize; i++) {
					if(structMap.containKey(i)){
						update(i, structMap.getStruct(i));
					}
				}
				quote.put("318", "");
			}
		}

		if (map.containsKey("82S1")) {
			// An empty list is still stored when the value is missing or of another type, so the
			// trade list is cleared rather than left stale.
			List<Object> s = new ArrayList<Object>();
			if(map.get("82S1")!=null && map.get("82S1") instanceof TransQueueStruct){
				TransQueueStruct transQueueStruct = (TransQueueStruct)map.get("82S1");
				if(transQueueStruct != null && transQueueStruct.getTransQueueStruct() != null){
					Vector<?> transQuArr = transQueueStruct.getTransQueueStruct();
					int count = 0;
					if(transQuArr != null){
						// newest 20 entries, latest first
						outer:
						for(int i= transQuArr.size()-1;i>=0;i--){
							s.add(transQuArr.get(i));
							count++;
							if(count ==20){
								break outer;
							}
						}
					}
				}
			}
			quote.put("82S1", s);
		}
		if (map.containsKey("88")) {
			quote.put("88",(BuySellBarStruct)map.get("88"));
		}
		if (map.containsKey(BidAskForceBarFid)&& map.get(BidAskForceBarFid)!=null && map.get(BidAskForceBarFid) instanceof BidAskBarStruct) {
			BidAskBarStruct barStruct = (BidAskBarStruct) map.get(BidAskForceBarFid);
			quote.put(BidAskForceBarFid, barStruct);
		}
		
		if (map.containsKey("422")) {
			quote.put("422", (VcmTriggeStruct)map.get("422"));
		}
	}
	/**
	 * Merges level i field by field: each non-null value in b overwrites the stored entry and null
	 * values keep the old ones. With no stored entry, b itself is stored, or an empty struct if b
	 * is null; a null b on an existing entry changes nothing.
	 */
	private void update(int i,BidAskSummaryStruct b) {
		
		BidAskSummaryStruct askBid = askMap.get(i);
		if(askBid!=null && b!=null){
			if(b.getAskNumber()!=null){
				askBid.setAskNumber(b.getAskNumber());
			}
			if(b.getBidNumber()!=null){
				askBid.setBidNumber(b.getBidNumber());
			}
			if(b.getAskPrice()!=null){
				askBid.setAskPrice(b.getAskPrice());
			}
			if(b.getBidPrice()!=null){
				askBid.setBidPrice(b.getBidPrice());
			}
			if(b.getAskVolume()!=null){
				askBid.setAskVolume(b.getAskVolume());
			}
			if(b.getBidVolume()!=null){
				askBid.setBidVolume(b.getBidVolume());
			}
			
		}else if(askBid==null){
			askMap.put(i, b==null ? new BidAskSummaryStruct() : b);
		}
	}
	@Override
	public void sendRequest(){
		// Code and field list are rebuilt on every request, and removeRequest later reuses both,
		// so they stay matched to the last subscription.
		curCode = CommonUtils.getQuoteCode();
		codes.clear();
		codes.add(curCode);
		initField();
		RequestCommand.sendQuoteRequestTcp(codes, fieldList, commandType);
	}

	@Override
	public void removeRequest() {
		RequestCommand.removeQuoteRequestTcp(codes, fieldList);
	}

	@Override
	public void handleUI(HashMap<String, Object> quote) {
		setValue(quote);	
	}

	@Override
	public void handleQuoteStruct(QuoteStruct quote,HashMap<String, Object> values) {
		String dataCode = quote.getCode();
		// Updates for any code but the one last requested are ignored; an empty code that passes
		// this check is stopped by the isEmpty test below.
		if(!curCode.equals(dataCode))return;
		Map<String, Object> map = quote.getFieldValueMap();
		if(!TextUtils.isEmpty(dataCode)){
			// The flag is set before the map is filled, on the same thread, for the first matching
			// update.
			isNeedRefresh = true;
			setReturnCodeData(dataCode, values, map);
		}
	}
}
