/*
 * Shows one Shanghai or Shenzhen A-share quote pane inside the dual-quote screen; the "hkSsFrag"
 * argument, "code1" or "code2", picks which of the two judged codes on DualQuoteSsFrag.instance it
 * follows. onCreateView reads that mark, inflates the layout, binds views and builds the
 * last-trade and ask/bid adapters. sendRequest then builds the code and field lists and subscribes
 * over TCP. Each matching QuoteStruct is merged by DualQuoteSsFrag.instance.setReturnData into a
 * DualQuoteDataStruct in the shared data map, along with highLowMap and askMap, and handleUI later
 * copies that struct into the views. onPause stops the timer, unsubscribes and empties codes.
 */
package com.talrotia.library.mq.quote;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.AShareAskBidAdapter;
import com.talrotia.library.android.adapter.LastTransSsAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.golbal.PullToRefreshListener;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gets its request cycle, codes, fieldList, commandType, swipe and isNeedRefresh from
 * CommonTimerRunRefreshSsFrag, and most shared state from the DualQuoteSsFrag.instance singleton.
 */
public class DualQuoteAshareSsFrag extends CommonTimerRunRefreshSsFrag {
	/**
	 * Either "code1" or "code2"; it chooses the judged code, the header slot (0 or 1) and the
	 * instance fields this pane reads.
	 */
	private String markCode;
	private String code;
	private View homeView;
	/**
	 * Containers handed to checkSuspendHLReminder so it can show suspension and high/low notices
	 * above and below the quote block.
	 */
	private LinearLayout linearlayouttop,linearlayoutbottom;
	private ImageView arrow;
	private MyListViewItemNoMove lasttrans_list, askbid_list;
	private TransTextView ask, bid, change, change_per, curr, curr_data, dps, dps_data, high, high_data, lot, lot_data, low, low_data, mH, mH_data, mL, mL_data, nominal, op, op_data, pe, pe_data, prv, prv_data, shortSel, shortSel_data, sprd, sprd_data, tnvr, tnvr_data, tr, tr_data, vol, vol_data, yld,
	yld_data, one_month_hi, suspend;
	private LayoutInflater mInflater;
	private AShareAskBidAdapter askbidadapter;
	private LastTransSsAdapter lastTransadapter;
	private LinearLayout left_9_layout, left_10_layout, left_11_layout, left_12_layout;
	private LinearLayout right_9_layout, right_10_layout, right_11_layout, right_12_layout;
	private LinearLayout ll_ask, ll_bid, ln_percent;
	private TransTextView bidPercentBar, askPercentBar, bid_text, ask_text, a_reminder;
	/**
	 * Row height in pixels, shared by the last-trade adapter and the ask/bid adapter; both are
	 * built with it in initView.
	 */
	private int rowHeight;
	
	/**
	 * Field id for the bid/ask force bar: "87" for SH codes and "158" for SZ codes, appended to
	 * the request in initField.
	 */
	public String BidAskForceBarFid;
	/**
	 * Filled by setReturnData; keys "9", "10", "11" and "12" are read as month high, month low,
	 * 52-week high and 52-week low.
	 */
	private Map<String, String> highLowMap = new HashMap<String, String>();	
	/**
	 * Kept across updates, so values set by an earlier quote stay in place when a later quote
	 * leaves those fields empty.
	 */
	PorDataStruct pds = new PorDataStruct();
	/**
	 * Judged code for this pane, resolved again on every handleQuoteStruct call; setValues uses it
	 * as the key into the data map, and while it is null the lookup finds nothing and setValues
	 * returns.
	 */
	private String temp_code;
	/**
	 * Ask/bid levels written by setReturnData and handed to askbidadapter whenever the struct asks
	 * for a map refresh.
	 */
	public ConcurrentHashMap<Integer, BidAskSummaryStruct> askMap = new ConcurrentHashMap<Integer, BidAskSummaryStruct>();
	
	/**
	 * Both colors come from theme attributes in initView (black when unset) and serve as defaults
	 * for handleHighLow.
	 */
	private int defaultFieldColor;
	private int defaultValueColor;
	
	/**
	 * initView builds the pull-to-refresh listener from whatever swipe holds at that moment, so
	 * this must be called before onCreateView for the listener to get the layout.
	 */
	public void setSwipe(PullToRefreshLayout swipe) {
		this.swipe = swipe;
	}
	
	@Override
	public void _refreshUI(Message msg) {
		super._refreshUI(msg);
	}
	
	@Override
	public void handleUI(HashMap<String, Object> quoteMap) {
		setValues(quoteMap);
	}
	
	@Override
	public void handleQuoteStruct(QuoteStruct qs,HashMap<String, Object> dataMap) { 
		String dataCode = qs.getCode();
		if(codes.size() == 1){//SZ_SH
			if(markCode.equals("code1")){
				temp_code = DualQuoteSsFrag.instance.judgedCode1;
			}else if(markCode.equals("code2")){
				temp_code = DualQuoteSsFrag.instance.judgedCode2;
			}
			
			if(temp_code.equals(dataCode)){
				DualQuoteDataStruct dqds = (DualQuoteDataStruct) dataMap.get(temp_code);
				if (dqds == null) {
					dqds = new DualQuoteDataStruct();
					dqds.setCode(temp_code);
					dataMap.put(temp_code, dqds);
				}
				Map<String, Object> map = qs.getFieldValueMap();
				dqds.setCode(dataCode);
				DualQuoteSsFrag.instance.setReturnData(map, 0, dqds,markCode,-1,highLowMap,askMap);
				// Base-class flag recording that the data map now holds new values.
				isNeedRefresh = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// A missing key gives an empty string, which matches neither mark.
			markCode = bundle.getString("hkSsFrag", "");
		}
		homeView = inflater.inflate(R.layout.com_talrotia_dual_quote_main_content, null);
		this.mInflater = inflater;
		initView();
		// Must follow initView, because it relabels and hides views that initView binds.
		setAShareFeildsText();

		return createView(homeView);
	}

	@Override
	public void sendRequest() {
		// updateCodes must run first, since initField reads codes.get(0) to choose the force-bar
		// field.
		updateCodes();
		initField(DualQuoteSsFrag.instance.ASharefid);
		RequestCommand.sendQuoteRequestTcp(codes, fieldList, commandType);
	}
	
	
	
	
	private void updateCodes() {//根据界面取code1还是code2
		// Replaces the list each time; when markCode is neither mark the list stays empty.
		codes = new ArrayList<String>();
		String[] codearr1 = null;
		if (markCode.equals("code1")) {
			codearr1 = new String[] {DualQuoteSsFrag.instance.judgedCode1};
		} else if (markCode.equals("code2")) {
			codearr1 = new String[] {DualQuoteSsFrag.instance.judgedCode2};
		}

		if (codearr1 != null) {
			codes.clear();
			codes.add(codearr1[0]);
		}
	}
	
	/**
	 * Copies the base A-share fields, adds the force-bar field for the code's exchange, then adds
	 * the special fields converted by reformToRealFieldID for the current codes. A code with
	 * neither prefix keeps the previous BidAskForceBarFid.
	 */
	private void initField(String[] A) { 
		fieldList = new ArrayList<String>();
		for (String str : A) {
			fieldList.add(str);
		}
		
		if(codes.get(0).startsWith("SH")){
			BidAskForceBarFid = "87";
		}else if(codes.get(0).startsWith("SZ")){
			BidAskForceBarFid = "158";
		}
		
		fieldList.add(BidAskForceBarFid);
		// Overwrites the shared special array on the singleton before it is converted here.
		DualQuoteSsFrag.instance.special = new String[] {"324S1","OrderRatioAH","82S1"};
		ArrayList<String> special1 = new ArrayList<String>(); 
			for(String str : DualQuoteSsFrag.instance.special){
				special1.add(str);
			}
		fieldList.addAll(CommonUtils.reformToRealFieldID(special1, false,codes));
	}

	private void initView() {
		// Index 0 is the field-label color attribute and index 1 the value color attribute; the
		// array is recycled once both are read.
		TypedArray typedArray = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_quote_data_text, R.attr.com_talrotia_quote_data });
		defaultFieldColor = typedArray.getColor(0, Color.BLACK);
		defaultValueColor = typedArray.getColor(1, Color.BLACK);
		typedArray.recycle();
		
		// Hides the type badges and code layout in this pane's header slot and blanks the name
		// until setCodeAndNameBar fills it in from quote data.
		if(markCode.equals("code1")){
			DualQuoteSsFrag.instance.QuoteValues[0].codetype.setVisibility(View.GONE);
			DualQuoteSsFrag.instance.QuoteValues[0].a_type.setVisibility(View.GONE);
			DualQuoteSsFrag.instance.QuoteValues[0].code_name.setText("");
			DualQuoteSsFrag.instance.QuoteValues[0].code_layout.setVisibility(View.GONE);
		}else if(markCode.equals("code2")){
			DualQuoteSsFrag.instance.QuoteValues[1].codetype.setVisibility(View.GONE);
			DualQuoteSsFrag.instance.QuoteValues[1].a_type.setVisibility(View.GONE);
			DualQuoteSsFrag.instance.QuoteValues[1].code_name.setText("");
			DualQuoteSsFrag.instance.QuoteValues[1].code_layout.setVisibility(View.GONE); 
		}
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((LinearLayout) homeView.findViewById(R.id.nominal_layout)).getLayoutParams();
		// Left margin is 45 dp scaled by getResize; for example, resize 1.0 and density 2.0 give
		// 90 px.
		lp.leftMargin=(int) (CommonUtils.getResize()*45*CommonUtils.density);
		
		linearlayouttop = (LinearLayout) homeView.findViewById(R.id.linearlayouttop);
		linearlayoutbottom = (LinearLayout) homeView.findViewById(R.id.linearlayoutbottom);
		
		arrow = (ImageView) homeView.findViewById(R.id.arrow);
		
		ask = (TransTextView) homeView.findViewById(R.id.ask);
		askbid_list = (MyListViewItemNoMove) homeView.findViewById(R.id.askbid_list);
		bid = (TransTextView) homeView.findViewById(R.id.bid);
		change = (TransTextView) homeView.findViewById(R.id.change);
		change_per = (TransTextView) homeView.findViewById(R.id.change_per);

		curr = (TransTextView) homeView.findViewById(R.id.curr);
		curr_data = (TransTextView) homeView.findViewById(R.id.curr_data);
		dps = (TransTextView) homeView.findViewById(R.id.dps);
		dps_data = (TransTextView) homeView.findViewById(R.id.dps_data);
		high = (TransTextView) homeView.findViewById(R.id.high);
		high_data = (TransTextView) homeView.findViewById(R.id.high_data);
		lasttrans_list = (MyListViewItemNoMove) homeView.findViewById(R.id.lasttrans_list);
		lot = (TransTextView) homeView.findViewById(R.id.lot);
		lot_data = (TransTextView) homeView.findViewById(R.id.lot_data);
		low = (TransTextView) homeView.findViewById(R.id.low);
		low_data = (TransTextView) homeView.findViewById(R.id.low_data);
		mH = (TransTextView) homeView.findViewById(R.id.mH);
		mH_data = (TransTextView) homeView.findViewById(R.id.mH_data);

		mL = (TransTextView) homeView.findViewById(R.id.mL);
		mL_data = (TransTextView) homeView.findViewById(R.id.mL_data);
		nominal = (TransTextView) homeView.findViewById(R.id.nominal);
		op = (TransTextView) homeView.findViewById(R.id.op);
		op_data = (TransTextView) homeView.findViewById(R.id.op_data);
		pe = (TransTextView) homeView.findViewById(R.id.pe);
		pe_data = (TransTextView) homeView.findViewById(R.id.pe_data);
		prv = (TransTextView) homeView.findViewById(R.id.prv);
		prv_data = (TransTextView) homeView.findViewById(R.id.prv_data);
		shortSel = (TransTextView) homeView.findViewById(R.id.shortSel);
		shortSel_data = (TransTextView) homeView.findViewById(R.id.shortSel_data);
		sprd = (TransTextView) homeView.findViewById(R.id.sprd);
		sprd_data = (TransTextView) homeView.findViewById(R.id.sprd_data);

		tnvr = (TransTextView) homeView.findViewById(R.id.tnvr);
		tnvr_data = (TransTextView) homeView.findViewById(R.id.tnvr_data);
		tr = (TransTextView) homeView.findViewById(R.id.tr);
		tr_data = (TransTextView) homeView.findViewById(R.id.tr_data);
		vol = (TransTextView) homeView.findViewById(R.id.vol);
		vol_data = (TransTextView) homeView.findViewById(R.id.vol_data);
		yld = (TransTextView) homeView.findViewById(R.id.yld);
		yld_data = (TransTextView) homeView.findViewById(R.id.yld_data);
		ll_bid =  (LinearLayout) homeView.findViewById(R.id.ll_bid);
		ll_ask =  (LinearLayout) homeView.findViewById(R.id.ll_ask);
		ln_percent =  (LinearLayout) homeView.findViewById(R.id.ln_percent);
		bidPercentBar = (TransTextView) homeView.findViewById(R.id.bid_percent_bar);
		askPercentBar = (TransTextView) homeView.findViewById(R.id.ask_percent_bar);
		ask_text = (TransTextView) homeView.findViewById(R.id.bar_ask_text);
		bid_text = (TransTextView) homeView.findViewById(R.id.bar_bid_text);

		left_9_layout = (LinearLayout) homeView.findViewById(R.id.left_9_layout);
		left_10_layout = (LinearLayout) homeView.findViewById(R.id.left_10_layout);
		left_11_layout = (LinearLayout) homeView.findViewById(R.id.left_11_layout);
		left_12_layout = (LinearLayout) homeView.findViewById(R.id.left_12_layout);
		right_9_layout = (LinearLayout) homeView.findViewById(R.id.right_9_layout);
		right_10_layout = (LinearLayout) homeView.findViewById(R.id.right_10_layout);
		right_11_layout = (LinearLayout) homeView.findViewById(R.id.right_11_layout);
		right_12_layout = (LinearLayout) homeView.findViewById(R.id.right_12_layout);
		
		int listHeight = lasttrans_list.getLayoutParams().height;
		// The division is an integer division done first, so a list height of 252 gives 50 before
		// scaling; with resize 1.0 and density 2.0 rowHeight is 100.
		rowHeight = (int) (listHeight / 5 * CommonUtils.getResize() * CommonUtils.density);
		lastTransadapter = new LastTransSsAdapter(mInflater, rowHeight, true);
		lastTransadapter.setmListView(lasttrans_list);
		lasttrans_list.setAdapter(lastTransadapter);
		
		// This must come after rowHeight is set, since the adapter is built with it. askbidadapter is
		// created only for SH or SZ codes, and the lines below use it.
		if (markCode.equals("code1")) {
			judgeSsRight(DualQuoteSsFrag.instance.judgedCode1);
		} else if (markCode.equals("code2")) {
			judgeSsRight(DualQuoteSsFrag.instance.judgedCode2);
		}
		
		askbidadapter.setmListView(askbid_list);
		askbid_list.setAdapter(askbidadapter);
		
		// Fixes the change arrow at 20 units wide and full parent height.
		CommonUtils.reSizeView(arrow, 20, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Pull-to-refresh is wired only when updateType is 0, and one listener is shared by both
		// lists.
		if (SettingHelper.updateType == 0) {
			PullToRefreshListener listener = new PullToRefreshListener(swipe);
			askbid_list.setOnTouchListener(listener);
			lasttrans_list.setOnTouchListener(listener);
		}
	}
	
	/**
	 * Other prefixes leave askbidadapter as it was.
	 */
	private void judgeSsRight(String temp_code){
		if(temp_code.startsWith("SH")){
			askbidadapter = new AShareAskBidAdapter(mInflater, rowHeight, 10);
		}else if(temp_code.startsWith("SZ")){
			askbidadapter = new AShareAskBidAdapter(mInflater, rowHeight, 5);
		}
	}
	
	/**
	 * Hides the eight extra rows and relabels reused view ids for A-shares. For example, tr shows
	 * limit up, lot limit down, sprd volume ratio, pe turnover rate, curr special order, yld
	 * market cap, and dps and shortSel the 52-week high and low.
	 */
	private void setAShareFeildsText(){  //Special_displayFields
		setWarr_CBBC_fid_State(View.GONE);
		high.setText(CommonUtils.getString(R.string.com_talrotia_fid_high_short));
		low.setText(CommonUtils.getString(R.string.com_talrotia_fid_low_short));
		tnvr.setText(CommonUtils.getString(R.string.com_talrotia_fid_turnover_short));
		tr.setText(CommonUtils.getString(R.string.com_talrotia_fid_limit_up));
		sprd.setText(CommonUtils.getString(R.string.com_talrotia_fid_volume_ratio));
		pe.setText(CommonUtils.getString(R.string.com_talrotia_fid_tnvr_1));
		mH.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthhigh_short));    //mH --mL
		mL.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthlow_short));
		op.setText(CommonUtils.getString(R.string.com_talrotia_fid_open_short)); 
		prv.setText(CommonUtils.getString(R.string.com_talrotia_fid_close_short));
		vol.setText(CommonUtils.getString(R.string.com_talrotia_fid_volume_short));
		lot.setText(CommonUtils.getString(R.string.com_talrotia_fid_limit_down));
		curr.setText(CommonUtils.getString(R.string.com_talrotia_fid_order));   // spcl_order
		yld.setText(CommonUtils.getString(R.string.com_talrotia_fid_mkt_cap_short));
		dps.setText(CommonUtils.getString(R.string.com_talrotia_fid_52high_short));
		shortSel.setText(CommonUtils.getString(R.string.com_talrotia_fid_52low_short));
		
	}

	/**
	 * Does nothing unless exactly one code is subscribed and the stored struct's code equals it.
	 * This drops a struct that belongs to a code that is no longer current.
	 */
	private void setValues(HashMap<String, Object> dataMap) {
		if (!(codes.size() == 1)) {
			return;
		}
		
		DualQuoteDataStruct dqds = (DualQuoteDataStruct) dataMap.get(temp_code);
		if (dqds == null || !codes.get(0).equals(dqds.getCode())){
			return;
		}
		
		setAShareFeildsDataText(dqds,markCode);
		
		code = dqds.getCode();
		// Strips the exchange prefix for the header, so "SZ.000001" is shown as "000001".
		if(code.startsWith("SH")){
			code = code.replace("SH.", "");
		}else if(code.startsWith("SZ")){
			code = code.replace("SZ.", "");
		}
		
		
		if(markCode.equals("code1")){
			DualQuoteSsFrag.instance.setCodeAndNameBar(code, 0, dqds,"code1");
		}else if(markCode.equals("code2")){
			DualQuoteSsFrag.instance.setCodeAndNameBar(code, 1, dqds,"code2");
		}
	}

	/**
	 * Each view is written only when its field is non-empty, so a partial update leaves earlier
	 * text in place.
	 */
	private void setAShareFeildsDataText(DualQuoteDataStruct dqds,String codeMark){
		String temp = "";
		temp = dqds.getHigh();

		// handleHighLow receives the current high together with the 52-week and month highs from
		// highLowMap, and uses the theme colors as defaults when it styles the label and value.
		if (!dqds.isEmpty(temp)) {
			high_data.setText(temp);
			String newWeek52 = "";
			String newMth = "";
				newWeek52 = highLowMap.get("11");
				newMth = highLowMap.get("9");
			CommonUtils.handleHighLow(true, high, high_data, temp, newWeek52, newMth,defaultFieldColor,defaultValueColor);
		}

		temp = dqds.getLow();
		if (!dqds.isEmpty(temp)) {
			low_data.setText(temp);
			String newWeek52 = "";
			String newMth = "";
				newWeek52 = highLowMap.get("12");
				newMth = highLowMap.get("10");
			CommonUtils.handleHighLow(false, low, low_data, temp, newWeek52, newMth,defaultFieldColor,defaultValueColor);
		}
		
		// The notice is rechecked when any of high, low, suspend, event or VCM is present; pds
		// gathers them so the check also sees values from earlier updates.
		if (!dqds.isEmpty(temp = dqds.getHigh()) || !dqds.isEmpty(temp = dqds.getLow()) || !dqds.isEmpty(dqds.getSuspend()) || !dqds.isEmpty(dqds.getEvent()) || !dqds.isEmpty(dqds.getVcm())) {
			if (!dqds.isEmpty(dqds.getSuspend())) {
				pds.setSuspend(dqds.getSuspend());
			}

			if (!dqds.isEmpty(dqds.getEvent())) {
				pds.setEvent(dqds.getEvent());
			}

			if (!dqds.isEmpty(temp = dqds.getHigh())) {
				pds.setHigh(temp);
				pds.setWkHigh52(highLowMap.get("11"));
				pds.setMthHigh(highLowMap.get("9"));
			}
			
			if (!dqds.isEmpty(temp = dqds.getLow())) {
				pds.setLow(temp);
				pds.setWkLow52(highLowMap.get("12"));
				pds.setMthLow(highLowMap.get("10"));
			}
			
			if (!dqds.isEmpty(dqds.getVcm())) {
				// "1" turns the VCM indicator on and any other non-empty value turns it off; an
				// empty value leaves it unchanged.
				if ("1".equals(dqds.getVcm())) {
					pds.setVcmIndicator(true);
				} else {
					pds.setVcmIndicator(false);
				}
			}
			CommonUtils.checkSuspendHLReminder(false, linearlayouttop,linearlayoutbottom, pds);
		}
		
		if(!dqds.isEmpty(temp = dqds.getTurnover())){
			tnvr_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getLimit_up())){
			tr_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getVolume_ratio())){
			sprd_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getTurnover_rate())){
			pe_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getMthHigh())){
			mH_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getMthLow())){
			mL_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getOpen())){
			op_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getPrvClose())){
			prv_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getVolume())){
			vol_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getLimit_down())){
			lot_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getSpcl_order())){
			curr_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getMktCap())){
			yld_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getWkHigh52())){
			dps_data.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getWkLow52())){
			shortSel_data.setText(temp);
		}

		if(!dqds.isEmpty(temp = dqds.getBid())){
			bid.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getAsk())){
			ask.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getNominal())){
			nominal.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getChgPercent())){
			change_per.setText(temp);
		}
		if(!dqds.isEmpty(temp = dqds.getChg())){
			change.setText(temp);
			// Element 0 is the color for nominal, change and change percent, element 1 the arrow
			// drawable, and element 2 the arrow's visibility.
			Object[] arrs = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, temp);
			nominal.setTextColor((Integer) arrs[0]);
			change_per.setTextColor((Integer) arrs[0]);
			change.setTextColor((Integer) arrs[0]);
			arrow.setImageDrawable((Drawable) arrs[1]);
			arrow.setVisibility((Integer) arrs[2]);
		}
			
		// askMap goes to the adapter only when the struct flags a map update.
		if (dqds.isUpdateRefreshMap()) {
			askbidadapter.setMap(askMap);
		}
		
		// An empty or missing trade list keeps the rows already shown.
		if(dqds!=null&&dqds.getSpcl_last_trans()!=null&&dqds.getSpcl_last_trans().size()>0){
			lastTransadapter.setList(dqds.getSpcl_last_trans());
		}
		
		if(dqds.getBidAskBarStruct() !=null){
			BidAskBarStruct bidAskBarStruct = dqds.getBidAskBarStruct();
			double bidPer = bidAskBarStruct.getBidPer();
			double askPer = bidAskBarStruct.getAskPer();
			double totalWidth = ln_percent.getWidth();
			// The width is 0 before layout, so the bars stay hidden until ln_percent is measured.
			// Example: width 300, bidPer 0.6 and askPer 0.4 give the labels "60%" and "40%" and
			// bar widths of 180 and 120.
			if (totalWidth > 0 && (bidPer > 0 || askPer > 0)) {
				bidPercentBar.setVisibility(View.VISIBLE);
				askPercentBar.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0%");
				String bar_bid = df.format(bidPer);
				String bar_ask = df.format(askPer);
				
				bid_text.setText(" " + bar_bid);
				ask_text.setText(bar_ask + " ");
				
				int bidWidth = (int) (totalWidth * bidPer);
				int askWidth = (int) (totalWidth * askPer);
				bidPercentBar.setWidth(bidWidth, bid_text.getHeight());
				askPercentBar.setWidth(askWidth, ask_text.getHeight());
			} else {
				// Hides both bars and clears their labels when there is no width or no side has a
				// share.
				bidPercentBar.setVisibility(View.GONE);
				askPercentBar.setVisibility(View.GONE);
				ask_text.setText("");
				bid_text.setText("");
			}
			
		}
	}
	
	
	
	@Override
	public void onPause() {
		// The timer stops first, then the unsubscribe reuses the same codes and fieldList.
		// Clearing codes afterwards makes handleQuoteStruct and setValues ignore late data until
		// sendRequest rebuilds the list.
		cancleMyTimer();
		removeRequest();
		super.onPause();
	}
	
	@Override
	public void removeRequest() {
		RequestCommand.removeQuoteRequestTcp(codes, fieldList);
		codes.clear();
	}
	
	/**
	 * Applies the same visibility to all eight rows, numbered 9 to 12, on the left and right.
	 */
	private void setWarr_CBBC_fid_State(final int state) {
		left_9_layout.setVisibility(state);
		left_10_layout.setVisibility(state);
		left_11_layout.setVisibility(state);
		left_12_layout.setVisibility(state);
		right_9_layout.setVisibility(state);
		right_10_layout.setVisibility(state);
		right_11_layout.setVisibility(state);
		right_12_layout.setVisibility(state);
	}
}
