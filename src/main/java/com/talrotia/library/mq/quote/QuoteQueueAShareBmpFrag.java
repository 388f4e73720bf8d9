/*
 * Shows a live quote queue for one A-share code: it requests data for the current code, formats
 * the results off the UI thread and then fills a grid of text views, a bid/ask list, a last-trades
 * list and a bid/ask percentage bar. _refresh hands the incoming data structs to a MyRunnable on
 * CommonUtils.refreshExecutorService. run keeps only the QuoteStructs whose code equals curCode
 * and passes each one to setReturnCodeData, which turns raw field values into display strings or
 * structs in one shared map. That map is posted to mHandler as a REFRESH message, and _refreshUI
 * passes it to setValue on the UI thread. State crosses the two threads through curCode, the month
 * and 52-week high/low strings, BidAskForceBarFid and isNeedRefresh. onCreateView must run before
 * any REFRESH is handled, because initViews is where every view field is looked up.
 */
package com.talrotia.library.mq.quote;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrotia.library.android.adapter.AShareAskBidAdapter;
import com.talrotia.library.android.adapter.LastTransBmpAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.golbal.PullToRefreshListener;
import com.talrotia.library.mq.ashare.AShareUtil;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryMap;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;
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
 * swipe, isRefreshing, codes, fieldList, mHandler and performRequest are not declared in this
 * class; they are used here as members of RefreshContentFragment.
 */
public class QuoteQueueAShareBmpFrag extends RefreshContentFragment {
	private TransTextView suspend, vcm, reminder, mark_t, nominal, updown, updown_num, open, close, high, low, updateTime, turnover, volume, limit_up, limit_down, volume_ratio, tnvr, mkcap,
	peratio, mth_high, mth_low, ask, bid, bid_text, ask_text, bidPercentBar, askPercentBar, high_t, low_t, order, whole_bid_am, whole_bid_pm, whole_ask_am, whole_ask_pm;
	private LayoutInflater mInflater;
	private ImageView arrow_img;
	private LinearLayout mth_high_layout, mth_low_layout, ln_percent, updown_ly, month_high;
	/**
	 * Holds the bid/ask summary for each level index across updates, so an update carrying only
	 * some fields of a level is merged into what is already stored. clearAll empties the adapter
	 * but leaves this map as it is.
	 */
	private Map<Integer, BidAskSummaryStruct> askMap = new HashMap<Integer, BidAskSummaryStruct>();
	private TransTextView[] wholes;
	private AShareAskBidAdapter askbidadapter;
	private LastTransBmpAdapter lastTransadapter;
	/**
	 * This message code is sent by MyRunnable.run and handled in _refreshUI.
	 */
	private static final int REFRESH = 102;
	/**
	 * askbidSize caps how many bid/ask levels setValue merges. It starts at 5 and initViews may
	 * change it from the code type.
	 */
	private int defaultFieldColor, defaultValueColor, askbidSize = 5;
	private View view;
	/**
	 * These strings are written by setReturnCodeData on the executor thread and read by setValue
	 * for fields 41 and 42. Each keeps its last received value, so a high/low update without
	 * fields 9 to 12 is compared against earlier values.
	 */
	String w52_highStr, w52_lowStr, mth_highStr, mth_lowStr;
	/**
	 * Assigned "158" in sendRequest. It is the key for the BidAskBarStruct in both the raw and the
	 * formatted map.
	 */
	private String BidAskForceBarFid;
	/**
	 * Each click on the hint icon creates a new popup and replaces this reference, so
	 * onDestroyView can dismiss only the latest one.
	 */
	PopupWindow popupWindow;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses the hint popup if it is still showing, so it does not stay on screen after the
		// fragment's view is gone.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	@Override
	public void _refreshUI(Message msg) {
		// REFRESH carries the map built by setReturnCodeData, CLEARALL blanks the screen, and
		// REFRESH_TIME carries a String[] used for the update time label.
		switch (msg.what) {
		case REFRESH:
			setLoadingVisibility(false);
			// The pull animation is finished only when a user swipe started it, since isRefreshing
			// is set only in the swipe listener.
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(0);
			}
			setValue((HashMap<String, Object>) msg.obj);
			break;
		case QuoteSingleFrag.CLEARALL:
			clearAll();
			break;
		case RequestCommand.REFRESH_TIME:
			// The market tag is "SH" for SH codes and "SZ" for every other code type. The leading
			// tip text is the realtime one for SH and the dl15 one otherwise.
			String caes = QuoteSingleFrag.codeType == QuoteSingleFrag.SH ? "SH" : "SZ";
			String showEvent = QuoteSingleFrag.codeType == QuoteSingleFrag.SH ? CommonUtils.getString(R.string.com_talrotia_tip_realtime) : CommonUtils.getString(R.string.com_talrotia_tip_dl15);
			updateTime.setText(showEvent + QuoteUtils.getAllRefreshTime((String[]) msg.obj, caes));
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// The view is assigned before initViews runs, because every findViewById there goes
		// through it.
		view = inflater.inflate(R.layout.com_talrotia_quote_queue_ashare, container, false);
		initViews();
		return createView(view);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Logs the analytics screen only when the page becomes visible, not when it is hidden.
		if (isVisibleToUser) {
			CommonUtils.setGAscreen("Quote_Queue");
		}
	}

	private void initViews() {
		// Reads two theme colors: index 0 for field labels and index 1 for values, with black used
		// when an attribute is missing. The TypedArray is recycled right after.
		TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_quote_data_text, R.attr.com_talrotia_quote_data });
		defaultFieldColor = a.getColor(0, Color.BLACK);
		defaultValueColor = a.getColor(1, Color.BLACK);
		a.recycle();
		// A pull sets isRefreshing before requesting, which lets _refreshUI call refreshFinish
		// once the data arrives.
		swipe=(PullToRefreshLayout)view.findViewById(R.id.refresh_layout);
		swipe.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                performRequest();
            }
        });
		suspend = (TransTextView) view.findViewById(R.id.suspend);
		vcm = (TransTextView) view.findViewById(R.id.vcm);
		reminder = (TransTextView) view.findViewById(R.id.reminder);
		mark_t = (TransTextView) view.findViewById(R.id.mark_t);
		if (QuoteSingleFrag.SH == QuoteSingleFrag.codeType)
			mark_t.setText(CommonUtils.getString(R.string.com_talrotia_quote_rt));
		else
			mark_t.setText(CommonUtils.getString(R.string.com_talrotia_quote_dl));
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
		turnover = (TransTextView) view.findViewById(R.id.turnover);
		volume = (TransTextView) view.findViewById(R.id.volume);
		limit_up = (TransTextView) view.findViewById(R.id.limit_up);
		limit_down = (TransTextView) view.findViewById(R.id.limit_down);
		volume_ratio = (TransTextView) view.findViewById(R.id.volume_ratio);
		order = (TransTextView) view.findViewById(R.id.order);
		tnvr = (TransTextView) view.findViewById(R.id.tnvr);
		mkcap = (TransTextView) view.findViewById(R.id.mkcap);
		peratio = (TransTextView) view.findViewById(R.id.peratio);
		mth_high = (TransTextView) view.findViewById(R.id.mth_high);
		mth_low = (TransTextView) view.findViewById(R.id.mth_low);
		mth_high_layout = (LinearLayout) view.findViewById(R.id.mth_high_layout);
		mth_low_layout = (LinearLayout) view.findViewById(R.id.mth_low_layout);
		// The monthly high/low rows and the change row start hidden.
		mth_high_layout.setVisibility(View.GONE);
		mth_low_layout.setVisibility(View.GONE);
		ask = (TransTextView) view.findViewById(R.id.ask);
		bid = (TransTextView) view.findViewById(R.id.bid);
		updateTime = (TransTextView) view.findViewById(R.id.time);
		ln_percent = (LinearLayout) view.findViewById(R.id.ln_percent);
		bidPercentBar = (TransTextView) view.findViewById(R.id.bid_percent_bar);
		askPercentBar = (TransTextView) view.findViewById(R.id.ask_percent_bar);
		ask_text = (TransTextView) view.findViewById(R.id.bar_ask_text);
		bid_text = (TransTextView) view.findViewById(R.id.bar_bid_text);
		updown_ly = (LinearLayout) view.findViewById(R.id.updown_ly);
		updown_ly.setVisibility(View.GONE);// updown->gone
		whole_bid_am = (TransTextView) view.findViewById(R.id.whole1);
		whole_bid_pm = (TransTextView) view.findViewById(R.id.whole2);
		whole_ask_am = (TransTextView) view.findViewById(R.id.whole4);
		whole_ask_pm = (TransTextView) view.findViewById(R.id.whole3);
		wholes = new TransTextView[] { whole_bid_am, whole_bid_pm, whole_ask_pm, whole_ask_am };
		
		LinearLayout lastTranstitle = (LinearLayout) view.findViewById(R.id.lastTranstitle);
		final ImageView last_trans_hint = (ImageView)view.findViewById(R.id.last_trans_hint);
		CommonUtils.reSizeView(last_trans_hint, 11, 0);
		lastTranstitle.setVisibility(View.VISIBLE);
		((LinearLayout)view.findViewById(R.id.time_ll)).setVisibility(View.VISIBLE);
		ListView askbidlist = (ListView) view.findViewById(R.id.askbid_list);
		ListView listview = (ListView) view.findViewById(R.id.lasttrans_list);
		// Code type 1 keeps 5 levels and type 2 keeps 1. Any other type leaves the current value,
		// which is 5 on a new fragment.
		if (CommonUtils.getCurrentCodeType() == 1) {
			askbidSize = 5;
		} else if (CommonUtils.getCurrentCodeType() == 2) {
			askbidSize = 1;
		}
		// Row height is 20 scaled by the resize factor and the screen density. For example, a
		// resize of 1.0 and a density of 2.0 give 40 px.
		int height = (int) (20.0f * CommonUtils.getResize() * CommonUtils.density);
		askbidadapter = new AShareAskBidAdapter(mInflater, height, 5);
		lastTransadapter = new LastTransBmpAdapter(mInflater, height);
		askbidlist.setAdapter(askbidadapter);
		listview.setAdapter(lastTransadapter);
		listview.setOnTouchListener(new PullToRefreshListener(swipe));
		last_trans_hint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click builds a gray layout holding the remark text and shows it as a
				// drop-down under the hint icon.
				LinearLayout lay=new LinearLayout(CommonUtils.globalContext);
				lay.setBackgroundColor(Color.GRAY);
				final TransTextView remark = new TransTextView(CommonUtils.globalContext, null);
				remark.setTextSize(12);
				remark.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				remark.setText(CommonUtils.getString(R.string.com_talrotia_remark_quote));
				lay.addView(remark);
				popupWindow=new PopupWindow(lay,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				// The popup gets a non-null background so that, being focusable and
				// outside-touchable, it closes when the user touches outside it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAsDropDown(last_trans_hint);
			}
		});
	}
	private void clearAll() {
		// Hides the status views and bars, blanks every listed text, restores the high/low label
		// colors and empties both adapters. The null checks skip any view the layout did not
		// provide.
		View[] gone = { arrow_img, suspend, vcm, reminder, month_high, bidPercentBar, askPercentBar };
		for (View v : gone)
			if (v != null)
				v.setVisibility(View.GONE);
		TransTextView[] text = { suspend, reminder, nominal, updown, updown_num, ask, bid, open, close, high, low, turnover, volume, limit_up, limit_down, volume_ratio, order, tnvr,
				mkcap, peratio, mth_high, mth_low, updateTime, bid_text, ask_text };

		for (TransTextView t : text) {
			if (t != null)
				t.setText("");
		}
		// Removes whatever rows were put into month_high, so the next update starts with an empty
		// container.
		month_high.removeAllViews();
		// Undoes any coloring that handleHighLow applied to the high and low labels.
		CommonUtils.changeSpecifiedFieldColor(high_t, R.string.com_talrotia_fid_high_short, defaultFieldColor);
		CommonUtils.changeSpecifiedFieldColor(low_t, R.string.com_talrotia_fid_low_short, defaultFieldColor);
		askbidadapter.clear();
		lastTransadapter.clear();
	}
	/**
	 * Each key is applied only when present, so a partial update leaves every other view showing
	 * its previous text. Runs on the UI thread through _refreshUI.
	 */
	private void setValue(HashMap<String, Object> map) {
		if (map.containsKey("315")) {
			// The click listener is attached only when checkReminder reports the reminder shown,
			// and it is removed otherwise, so a hidden reminder cannot be clicked.
			boolean isShow = CommonUtils.checkReminder(false, map.get("315").toString(), reminder, false);
			if (isShow) {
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
		if (map.containsKey("286")) {
			CommonUtils.checkSuspend(map.get("286").toString(), suspend);
		}
		if (map.containsKey("34")) {
			String s_34 = map.get("34").toString();
			nominal.setText(s_34);
		}
		if (map.containsKey("40")) {
			String s_40 = map.get("40").toString();
			updown.setText(s_40);
			// The returned array holds a color int at 0, a Drawable at 1 and a visibility value at
			// 2, all derived from the change text. The same color is applied to nominal, updown
			// and updown_num.
			Object[] o = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, s_40);
			nominal.setTextColor((Integer) o[0]);
			updown.setTextColor((Integer) o[0]);
			updown_num.setTextColor((Integer) o[0]);
			CommonUtils.reSizeView(arrow_img, ViewGroup.LayoutParams.WRAP_CONTENT, 20);
			arrow_img.setImageDrawable((Drawable) o[1]);
			arrow_img.setVisibility((Integer) o[2]);
		}
		if (map.containsKey("36")) {
			String s_36 = map.get("36").toString();
			updown_num.setText(s_36);
		}
		if (map.containsKey("54")) {
			String s_54 = map.get("54").toString();
			open.setText(s_54);
		}
		if (map.containsKey("41")) {
			String s_41 = map.get("41").toString();
			high.setText(s_41);
			// The new high is compared against the 52-week and month strings captured earlier by
			// setReturnCodeData.
			CommonUtils.handleHighLow(true, high_t, high, s_41, w52_highStr, mth_highStr, defaultFieldColor, defaultValueColor);
		}
		if (map.containsKey("42")) {
			String s_42 = map.get("42").toString();
			low.setText(s_42);
			CommonUtils.handleHighLow(false, low_t, low, s_42, w52_lowStr, mth_lowStr, defaultFieldColor, defaultValueColor);
		}
		// Runs when either field is present; a missing key is passed on as null.
		if (map.containsKey("41") || map.containsKey("42")) {
			CommonUtils.checkMth52HighLow(map.get("41"), map.get("42"), w52_highStr, w52_lowStr, mth_highStr, mth_lowStr, month_high);
		}
		if (map.containsKey("49")) {
			String s_49 = map.get("49").toString();
			close.setText(s_49);
		}

		// This runs after field 40 has set arrow_img, so when both fields arrive in one update
		// this call acts on the arrow last.
		if (map.containsKey("327")) {
			AShareUtil.checkLimitUpAndDown(map.get("327").toString(), arrow_img);
		}
		if (map.containsKey("37")) {
			String s_37 = map.get("37").toString();
			turnover.setText(s_37);
		}
		if (map.containsKey("38")) {
			volume.setText(map.get("38").toString());
		}
		if (map.containsKey("325")) // limit_up
			limit_up.setText(map.get("325").toString());
		if (map.containsKey("326")) // limit_down
			limit_down.setText(map.get("326").toString());// 326
		if (map.containsKey("59")) // volume_ratio
			volume_ratio.setText(map.get("59").toString());// 59=量比
		if (map.containsKey("OrderRatioAH")) {// order
			order.setText(map.get("OrderRatioAH").toString());
		}
		if (map.containsKey("324S1")) {// TNVR
			tnvr.setText(map.get("324S1").toString());
		}
		if (map.containsKey("18")) {// mkcap
			mkcap.setText(map.get("18").toString());
		}
		if (map.containsKey("43")) {// peratio
			peratio.setText(map.get("43").toString());
		}
		if (map.containsKey("53")) {
			bid.setText(map.get("53").toString());
		}
		if (map.containsKey("52")) {
			ask.setText(map.get("52").toString());
		}
		if (map.containsKey("318")) {
			// The summary maps of this update are merged into askMap here, on the UI thread that
			// also reads it. Only levels 0 to askbidSize-1 are merged. That is 5 levels for code
			// type 1 and 1 level for code type 2, and any other levels in the summary map are ignored.
			for (Object o : (List<?>) map.get("318")) {
				BidAskSummaryMap queue1 = (BidAskSummaryMap) o;
				for (int i = 0; i < askbidSize; i++) {
					if (queue1.containKey(i)) {
						update(i, queue1.getStruct(i));
					}
				}
			}
			// The adapter always gets the whole accumulated askMap, not just the levels in this
			// update.
			askbidadapter.setMap(askMap);
		}
		if (map.containsKey("82S1")) {
			lastTransadapter.setList((List) map.get("82S1"));
		}
		// The instanceof test also rejects null, so only a real BidAskBarStruct draws the bar.
		if (map.containsKey(BidAskForceBarFid)&&map.get(BidAskForceBarFid)!=null&&map.get(BidAskForceBarFid) instanceof BidAskBarStruct) {
			BidAskBarStruct obj = (BidAskBarStruct)map.get(BidAskForceBarFid);
			double bidper = obj.getBidPer();
			double askper = obj.getAskPer();
			// The container width is 0 before layout, and then the bars are hidden. For example, a
			// width of 600 with bidper 0.35 and askper 0.65 gives the texts "35%" and "65%" and
			// bar widths of 210 and 390. Each bar takes its height from its text view.
			double parent = ln_percent.getWidth();
			if (parent > 0 && (bidper > 0 || askper > 0)) {
				bidPercentBar.setVisibility(View.VISIBLE);
				askPercentBar.setVisibility(View.VISIBLE);
				DecimalFormat percent = new DecimalFormat("0%");
				String strBid = percent.format(bidper);
				String strAsk = percent.format(askper);
				bid_text.setText(" " + strBid);
				ask_text.setText(strAsk + " ");
				bidPercentBar.setWidth((int) (parent * bidper), bid_text.getHeight());
				askPercentBar.setWidth((int) (parent * askper), ask_text.getHeight());
			} else {
				bidPercentBar.setVisibility(View.GONE);
				askPercentBar.setVisibility(View.GONE);
				ask_text.setText("");
				bid_text.setText("");
			}
		}
		if(map.containsKey("422")){
			VcmTriggeStruct vcm_struct = (VcmTriggeStruct) map.get("422");
			if(vcm_struct!=null){ 
				// VCM is shown when either the morning or the afternoon indicator is set, and the
				// label layout is then rechecked with suspend and vcm.
				boolean isVisible = vcm_struct.getMoringIndicator().isIndicator() || vcm_struct.getAfternoonIndicator().isIndicator() ? true : false;
				CommonUtils.checkVCM(vcm, isVisible, false);
				CommonUtils.checkLabels(suspend, null, null, vcm);
			}
		}
	}

	/**
	 * set the return code's data
	 */
	final void setReturnCodeData(String tranTime, Map<String, Object> map, Map<String, Object> hashValues) {
		// Runs on the executor thread. It converts the raw values in hashValues into display
		// values in map, which is shared by all matching QuoteStructs of one refresh, so a later
		// struct overwrites earlier keys except "318", which accumulates. A null raw value usually
		// becomes "".
		if (hashValues.containsKey("315")) {
			map.put("315", QuoteUtils.getAEventFromMap(hashValues));
		}
		if (hashValues.containsKey("286")) {
			String s_286 = QuoteUtils.getStringFromMap(hashValues, "286");
			map.put("286", s_286);
		}
		if (hashValues.containsKey("34")) {
			String s_34 = hashValues.get("34") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("34"), 2);
			map.put("34", s_34);
		}
		if (hashValues.containsKey("40")) {
			// The three-argument formatter with true is used for fields 40, 36 and OrderRatioAH;
			// the other prices use the two-argument form with 2 decimals.
			String s_40 = hashValues.get("40") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("40"), 2, true);
			map.put("40", s_40);
		}
		if (hashValues.containsKey("36")) {
			// The change value is wrapped in brackets with a percent sign. For example, a
			// formatter result of 1.25 is stored as "(1.25%)".
			String s_36 = hashValues.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(hashValues.get("36"), 2, true) + "%)";
			map.put("36", s_36);
		}
		if (hashValues.containsKey("54")) {
			String s_54 = hashValues.get("54") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("54"), 2);
			map.put("54", s_54);
		}
		if (hashValues.containsKey("41")) {
			String s_41 = hashValues.get("41") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("41"), 2);
			map.put("41", s_41);
		}
		if (hashValues.containsKey("42")) {
			String s_42 = hashValues.get("42") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("42"), 2);
			map.put("42", s_42);
		}
		if (hashValues.containsKey("49")) {
			String s_49 = hashValues.get("49") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("49"), 2);
			map.put("49", s_49);
		}
		if (hashValues.containsKey("327")) {
			String s_327 = hashValues.get("327") == null ? "" : hashValues.get("327").toString();
			map.put("327", s_327);
		}
		// 9-高
		if (hashValues.containsKey("9")) {
			// Besides going into map, the value is kept in a field so that setValue can compare
			// highs and lows against it.
			mth_highStr = hashValues.get("9") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("9"), 2);
			map.put("9", mth_highStr);
		}
		// 10-低
		if (hashValues.containsKey("10")) {
			mth_lowStr = hashValues.get("10") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("10"), 2);
			map.put("10", mth_lowStr);
		}
		// 11-高
		if (hashValues.containsKey("11")) {
			w52_highStr = hashValues.get("11") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("11"), 2);
			map.put("11", w52_highStr);
		}
		// 12-低
		if (hashValues.containsKey("12")) {
			w52_lowStr = hashValues.get("12") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("12"), 2);
			map.put("12", w52_lowStr);
		}
		if (hashValues.containsKey("37")) {
			// The raw value must be a Long, or the cast throws ClassCastException. Fields 18 and
			// 43 are cast to Double instead.
			String s_37 = hashValues.get("37") == null ? "" : StringUtil.formatToKBM((Long) hashValues.get("37"), 2);
			map.put("37", s_37);
		}
		if (hashValues.containsKey("38")) {
			String s_38 = hashValues.get("38") == null ? "" : StringUtil.formatToKBM((Long) hashValues.get("38"), 2);
			map.put("38", s_38);
		}
		// limit_up
		if (hashValues.containsKey("325")) {
			String s_325 = hashValues.get("325") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("325"), 2);
			map.put("325", s_325);
		}
		// limit_down
		if (hashValues.containsKey("326")) {
			String s_326 = hashValues.get("326") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("326"), 2);
			map.put("326", s_326);
		}
		// 59 量比
		if (hashValues.containsKey("59")) {
			String s_59 = hashValues.get("59") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("59"), 2);
			map.put("59", s_59);
		}
		// order
		if (hashValues.containsKey("OrderRatioAH") && hashValues.get("OrderRatioAH") != null) {
			String s_OrderRatioAH = StringUtil.formatRoundNumber(((OrderRatioStruct) hashValues.get("OrderRatioAH")).getOrderRatio(), 2, true);
			map.put("OrderRatioAH", s_OrderRatioAH);
		}
		// TNVR
		if (hashValues.containsKey("324S1")) {
			TurnOverRateStruct turnOverRate = (TurnOverRateStruct) hashValues.get("324S1");
			if (turnOverRate != null) {
				// The rate is multiplied by 100 before rounding to 3 decimals and appending "%".
				// For example, 0.0125 becomes 1.25 first.
				String s_TNVR = StringUtil.formatRoundNumber(Double.valueOf(turnOverRate.getTurnOverRate().doubleValue() * 100), 3) + "%";
				map.put("324S1", s_TNVR);
			}
		}
		// mkcap
		if (hashValues.containsKey("18")) {
			String s_mkcap = StringUtil.formatToKBM((Double) hashValues.get("18"), 2);
			map.put("18", s_mkcap);
		}
		// peratio
		if (hashValues.containsKey("43")) {
			String s_PE = hashValues.get("43") == null ? "" : StringUtil.formatToKBM((Double) hashValues.get("43"), 2);
			map.put("43", s_PE);
		}
		if (hashValues.containsKey("53")) {
			String s_53 = hashValues.get("53") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("53"), 2);
			map.put("53", s_53);
		}
		if (hashValues.containsKey("52")) {
			String s_52 = hashValues.get("52") == null ? "" : StringUtil.formatRoundNumber(hashValues.get("52"), 2);
			map.put("52", s_52);
		}
		if (hashValues.containsKey("318")) {
			if (hashValues.get("318") != null && hashValues.get("318") instanceof BidAskSummaryMap) {
				BidAskSummaryMap queue1 = (BidAskSummaryMap) hashValues.get("318");
				// The summary maps are collected in order and merged into askMap by setValue on
				// the UI thread.
				List<BidAskSummaryMap> queues = (List<BidAskSummaryMap>) map.get("318");
				// The list is created the first time "318" appears in this refresh's map, and each
				// later summary map is appended to it in arrival order.
				if (queues == null) {
					queues = new ArrayList<BidAskSummaryMap>();
					map.put("318", queues);
				}
				queues.add(queue1);
			}
		}
		if (hashValues.containsKey("82S1")) {
			// An empty list is stored even when the value is missing or is not a TransQueueStruct,
			// so the last-trades adapter then receives an empty list.
			List<Object> list = new ArrayList<Object>();
			if (hashValues.get("82S1") != null && hashValues.get("82S1") instanceof TransQueueStruct) {
				TransQueueStruct mTransQueueStruct = (TransQueueStruct) hashValues.get("82S1");
				if (mTransQueueStruct != null && mTransQueueStruct.getTransQueueStruct() != null) {
					Vector<?> vector = mTransQueueStruct.getTransQueueStruct();
					// newest first, at most 15 entries
					if (vector != null) {
						int count = 0;
						// The walk starts at the last element. For example, a vector of 20 items
						// yields indexes 19 down to 5.
						for (int i = vector.size() - 1; i >= 0; i--) {
							list.add(vector.get(i));
							count++;
							if (count == 15)
								break;
						}
					}
				}
			}
			map.put("82S1", list);
		}
		if (hashValues.containsKey(BidAskForceBarFid)&&hashValues.get(BidAskForceBarFid)!=null&&hashValues.get(BidAskForceBarFid) instanceof BidAskBarStruct) {
			BidAskBarStruct obj = (BidAskBarStruct)hashValues.get(BidAskForceBarFid);
			map.put(BidAskForceBarFid, obj);
		}
		if(hashValues.containsKey("422")){
			// A null value stays null in map; setValue checks for null before using it.
			map.put("422", (VcmTriggeStruct)hashValues.get("422"));
		}
	}

	/**
	 * Merges one level into askMap. For a stored level, each non-null field of mBAS overwrites the
	 * old one and null fields keep the old values, and a null mBAS changes nothing. A new level
	 * stores the given object itself, or an empty struct when mBAS is null.
	 */
	private void update(int level, BidAskSummaryStruct mBAS) {
		BidAskSummaryStruct oldBAS = askMap.get(level);
		if (oldBAS != null) {
			if (mBAS == null)
				return;
			if (mBAS.getAskNumber() != null)
				oldBAS.setAskNumber(mBAS.getAskNumber());
			if (mBAS.getBidNumber() != null)
				oldBAS.setBidNumber(mBAS.getBidNumber());
			if (mBAS.getAskPrice() != null)
				oldBAS.setAskPrice(mBAS.getAskPrice());
			if (mBAS.getBidPrice() != null)
				oldBAS.setBidPrice(mBAS.getBidPrice());
			if (mBAS.getAskVolume() != null)
				oldBAS.setAskVolume(mBAS.getAskVolume());
			if (mBAS.getBidVolume() != null)
				oldBAS.setBidVolume(mBAS.getBidVolume());

		} else {
			askMap.put(Integer.valueOf(level), mBAS == null ? new BidAskSummaryStruct() : mBAS);
		}

	}

	@Override
	public void sendRequest() {
		// curCode set here is what MyRunnable.run uses to filter the incoming structs.
		curCode = CommonUtils.getQuoteCode();
		codes.clear();
		codes.add(curCode);
		fieldList = new ArrayList<String>();
		fieldList.add("324S1");
		fieldList.add("OrderRatioAH");
		fieldList.add("82S1");
		// The prefix is RT for SH codes and DL otherwise, and it is substituted into the URL
		// string resource.
		String prefix = QuoteSingleFrag.codeType == QuoteSingleFrag.SH ? RequestCommand.RT : RequestCommand.DL;
		// The bar field key is set before the request goes out, so results handled afterwards look
		// for field "158".
		BidAskForceBarFid = "158";
		CommonUtils.reformToRealFieldID(fieldList, false,codes);
		RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_queue_ashare_url, prefix), curCode, mHandler, "", true);
	}

	/**
	 * Builds the display map on the executor thread and posts it to mHandler; it never touches
	 * views directly.
	 */
	class MyRunnable implements Runnable {
		private List<DataStruct> dataStructList;

		final void setDataStructList(List<DataStruct> dataStructList) {
			// The list is copied, so changes the caller makes to its own list later do not affect
			// this run.
			this.dataStructList = new ArrayList<DataStruct>(dataStructList);
		}

		@Override
		public void run() {
			Map<String, Object> map = new HashMap<String, Object>();
			for (DataStruct dataStruct : dataStructList) {
				if (dataStruct instanceof QuoteQueue) {
					QuoteQueue quoteQueue = (QuoteQueue) dataStruct;
					if (quoteQueue.size() > 0) {
						for (QuoteStruct qs : quoteQueue.getQueue()) {
							String dataCode = qs.getCode();
							// Structs for other codes are skipped. Because of this equality test,
							// the emptiness check below fails only when curCode itself is "".
							if (!curCode.equals(dataCode))
								continue;
							Map<String, Object> map2 = qs.getFieldValueMap();
							if (!TextUtils.isEmpty(dataCode)) {
								isNeedRefresh = true;
								setReturnCodeData(dataCode, map, map2);
							}
						}
					}
				}
			}
			// A message is posted only when at least one matching struct was found, and the flag
			// is then reset for the next run.
			if (isNeedRefresh) {
				Message msg = Message.obtain();
				msg.what = REFRESH;
				msg.obj = map;
				mHandler.sendMessage(msg);
				isNeedRefresh = false;
			}
		}
	}

	/**
	 * curCode starts as "", so no struct is processed until sendRequest assigns the real code.
	 */
	String curCode = "";
	boolean isNeedRefresh;

	@Override
	public void _refresh(List<DataStruct> dataStructList) {
		// Each call creates a new runnable on the shared executor, so several refreshes can each
		// build their own map.
		QuoteQueueAShareBmpFrag.MyRunnable myRunnable = new QuoteQueueAShareBmpFrag.MyRunnable();
		myRunnable.setDataStructList(dataStructList);
		CommonUtils.refreshExecutorService.execute(myRunnable);
	}
}
