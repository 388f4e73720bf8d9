/*
 * Shows the quote page for one A-share code. getAllData requests three things: the quote fields
 * for the current code, the fields of a linked H-share code when one exists, and a five-minute
 * intraday chart. Pushed updates reach _refresh. There MyRunnable copies them and runs on a shared
 * executor, and setReturnData and setHShareData turn raw field values into display strings in one
 * map. That map is posted as REFRESH through mHandler, and _refreshUI hands it to setValue to
 * write the views. The cached strings written during formatting are read back later by setValue:
 * month and 52-week highs and lows, boardlot, the CAS flag and limits, and the H-share close.
 * initViews must run, from onCreateView, before any request, because every handler dereferences
 * the bound views.
 */
package com.talrotia.library.mq.quote;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.SmallChartFoQuote;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.RefreshContentFragment.TimeCallBack;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.mq.ashare.AShareUtil;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartCommand.ReqTypeOfChart;
import com.talrotia.library.mq.chart.ChartListener;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.OrderRatioStruct;
import com.talrotia.library.storage.struct.fieldstruct.TurnOverRateStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each field key is written to its view only when an update carries it, so values from earlier
 * updates stay on screen until they are replaced or clearAll blanks them.
 */
public class QuoteQuoteAShareBmpFrag extends RefreshContentFragment{
	/**
	 * Message code MyRunnable posts with the formatted value map in msg.obj; _refreshUI answers it
	 * by calling setValue.
	 */
	private static final int REFRESH = 102;
	private LinearLayout month_high,top_ll,bottom_ll;
	private View casView;
	private ImageView h_img,arrow_img;
	/**
	 * The cas_* views belong to casView, a separately inflated layout that setValue attaches into
	 * top_ll only while cas_on is non-empty.
	 */
	private TransTextView ask,bid,order,board_lot,mkcap,suspend,vcm,reminder,h_code,h_nominal,h_chg,sz_professor,cas_refprice,cas_limit_price,cas_imbal_info,cas_imbal_amount;
	private TransTextView volume,turnover,high_t, low_t,nominal,mark_t,ask_text,bid_text,
	chg,volume_ratio,chg_per,high,low,close,open,limit_up,limit_down,tnvr,peratio,mth_high,mth_low,wk_52_high,wk_52_low,	spread, admission;
	private TransTextView oneMonth_chg,threeMonth_chg,sixMonth_chg,oneYear_chg,sma_10,sma_20,sma_50,sma_250;
	private MyScrollView scrollView;
	/**
	 * Extra field IDs that initField appends to fieldList; their values come back under these same
	 * keys and are read as OrderRatioStruct and TurnOverRateStruct in setReturnData.
	 */
	private String [] special = {"324S1","OrderRatioAH"};
	/**
	 * Read from theme attributes in initViews, with black as fallback; clearAll uses the field
	 * color to reset the high/low labels, and both are passed to handleHighLow.
	 */
	private int defaultFieldColor,defaultValueColor;
	SmallChartFoQuote chartForMinute ;
	/**
	 * RT or DL, chosen in _refreshUI from codeType and formatted into the quote URL; it stays
	 * empty until the first 10001 message.
	 */
	private String parms = "";
	private View extra_divider;
	private LinearLayout h_ll;
	/**
	 * Linked code from getHCode; empty means no H-share row. MyRunnable reads it on the executor
	 * thread to route updates to setHShareData.
	 */
	String hCode;
	/**
	 * Formatted previous close of the H code, stored by setHShareData outside the map and passed
	 * to getNominalText on the next setValue.
	 */
	String h_closeStr;
	TransTextView time;
	/**
	 * Cached by setReturnData so setValue's high/low checks can compare against them even when an
	 * update lacks fields 9 to 12.
	 */
	String mth_highStr,mth_lowStr,w52_highStr,w52_lowStr;
	/**
	 * Last non-null field 84 value; setValue multiplies nominal by it for admission, so before any
	 * 84 arrives admission shows 0.
	 */
	private long boardlot;
	/**
	 * cas_on comes from field 435; the two limits come from 425 and 426 and are kept across
	 * updates, so an update carrying only one limit still renders both.
	 */
	private String cas_on,cas_up_limit,cas_down_limit;
	View chartView;
	/**
	 * Set by MyRunnable when its map has entries and reset after the REFRESH message is posted.
	 */
	boolean isNeedRefresh;
	/**
	 * Stamp of the latest chart request; chart responses whose requestTime differs are dropped. It
	 * is -1 before any request.
	 */
	long curRequestTime=-1;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			CommonUtils.getmOrientationEventListener().enable();
			CommonUtils.setGAscreen("Quote_Quote");
		}else{
			CommonUtils.getmOrientationEventListener().disable();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables only when isVisible, so a page that resumes without being shown does not
		// react to rotation.
		if(isVisible){
			CommonUtils.getmOrientationEventListener().enable();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Disabled unconditionally; setUserVisibleHint or onResume turn it back on.
		CommonUtils.getmOrientationEventListener().disable();
	}
	@Override
	@SuppressWarnings("unchecked")
	public void _refreshUI(Message msg) {
		switch (msg.what) {
			// quote code changed: pick the RT/DL url and reload everything
			case 10001:
				// SH codes use the RT URL and label, all others DL; only mark_t is relabelled
				// here, while the bid/ask labels keep what initViews chose.
				if(QuoteSingleFrag.codeType == QuoteSingleFrag.SH){
					parms = RequestCommand.RT;
					mark_t.setText(CommonUtils.getString(R.string.com_talrotia_quote_rt));
				}else{
					parms = RequestCommand.DL;
					mark_t.setText(CommonUtils.getString(R.string.com_talrotia_quote_dl));
				}
				getAllData();
				break;
			// Blanks every view and returns the scroll to the top, so the next code starts from an
			// empty page.
			case QuoteSingleFrag.CLEARALL:
				clearAll();
				scrollView.scrollTo(0, 0);
				break;
			case REFRESH:
				// isRefreshing is set only by the pull-to-refresh listener, so the spinner is
				// closed only when the user started it.
				setLoadingVisibility(false);
				if(isRefreshing){isRefreshing = false;swipe.refreshFinish(0);}
				setValue((HashMap<String, Object>) msg.obj);
				break;
			default:
				break;
		}
	}

	/**
	 * Rebuilds codes to hold only the current quote code and fieldList to hold only the special
	 * IDs, then passes both through reformToRealFieldID before the quote request.
	 */
	private void initField(){
		codes.clear();
		codes.add(0,CommonUtils.getQuoteCode());
		fieldList.clear();
		for(String field : special){
			fieldList.add(fieldList.size(),field);
		}
		CommonUtils.reformToRealFieldID(fieldList, false,codes);
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		if(scrollView.getScrollY() != 0){
			scrollView.smoothScrollTo(0, 0);
			return true;
		}
		return false;
	}

	/**
	 * Clears the chart's previous close and data first, so the old code's line is not drawn while
	 * the new request is pending.
	 */
	private void getAllData(){
		chartForMinute.setPrevClose(null);
		chartForMinute.setChartData(null);
		initField();
			// The callback prefixes the refresh time with a real-time or delayed tip depending on
			// codeType; errorResponse leaves the time label unchanged.
			RequestCommand.sendQuoteRequestBmp(new TimeCallBack() {
				@Override
				public void handleTime(String[] time) {
					if (QuoteSingleFrag.codeType == QuoteSingleFrag.SH) {
						String str=CommonUtils.getString(R.string.com_talrotia_tip_realtime);
						QuoteQuoteAShareBmpFrag.this.time.setText(str+QuoteUtils.getAllRefreshTime(time,"SH"));
					}else{
						String str=CommonUtils.getString(R.string.com_talrotia_tip_dl15);
						QuoteQuoteAShareBmpFrag.this.time.setText(str+QuoteUtils.getAllRefreshTime(time,"SZ"));
					}

				}
				@Override
				public void errorResponse() {

				}
			}, CommonUtils.getString(R.string.com_talrotia_quote_ashare_url,parms), CommonUtils.getQuoteCode(),"");
		// hCode must be set before updates arrive, because MyRunnable compares every incoming code
		// against it; the divider and H request follow its emptiness.
		hCode=getHCode();
		extra_divider.setVisibility(TextUtils.isEmpty(hCode)?View.GONE:View.VISIBLE);
		if(!TextUtils.isEmpty(hCode)){
			RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_dtdc_url, RequestCommand.RT),hCode, mHandler, "",true);
		}
		sendChartData(CommonUtils.getQuoteCode());
	}
	
	@Override
	public void sendRequest() {
		// Posts 10001 instead of calling getAllData directly, so the reload runs through mHandler
		// like the other UI work.
		mHandler.sendEmptyMessage(10001);
	}
	private String getHCode(){
		// Keeps the text after the first dot of the quote code and prefixes "A.", e.g. "SH.600000"
		// becomes "A.600000"; with no dot, indexOf gives -1, the substring starts at 0 and the
		// whole code is kept.
		return DataLoadScreen.getAHCode("A."+CommonUtils.getQuoteCode().substring(CommonUtils.getQuoteCode().indexOf(".")+1));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// casView is inflated with no parent so setValue can later add it into top_ll; initViews
		// binds every view before createView wraps the root.
		View view = inflater.inflate(R.layout.com_talrotia_quote_ashare_main, null);
		casView = inflater.inflate(R.layout.com_talrotia_quote_cas, null);
		initViews(view);
		return createView(view);
	}
	
	/**
	 * Hides the status views, blanks every text, and removes children from month_high, top_ll and
	 * bottom_ll, which also detaches casView. Resetting cas_on keeps the CAS panel hidden until
	 * field 435 arrives again. Null views are skipped.
	 */
	private void clearAll(){
		h_closeStr = "";
		View[] visibilityView = { arrow_img,h_img,suspend,vcm,reminder,month_high};
		for (View view : visibilityView){
			if(view != null) {
				view.setVisibility(View.GONE);
			}
		}
		TransTextView[] arr = { suspend,reminder,nominal, chg, chg_per, high, low, open, close,bid, ask,
				turnover, volume, board_lot, limit_up, limit_down, volume_ratio, order, tnvr, mkcap, peratio,mth_high, mth_low
				,wk_52_high, wk_52_low,spread,admission,oneMonth_chg, threeMonth_chg, sixMonth_chg, oneYear_chg, sma_10, sma_20, sma_50, sma_250, h_code, h_nominal, h_chg,time};
		for(TransTextView textView : arr){
			if(textView != null) textView.setText("");
		}
		LinearLayout[] layouts={month_high,top_ll,bottom_ll};
		for (LinearLayout layout:layouts){
			if(layout!=null) layout.removeAllViews();
		}
		cas_on=null;
		CommonUtils.changeSpecifiedFieldColor(high_t,R.string.com_talrotia_fid_high_short,defaultFieldColor);
		CommonUtils.changeSpecifiedFieldColor(low_t,R.string.com_talrotia_fid_low_short,defaultFieldColor);
		
	}
	
	private void initViews(View view) {
		// Index 0 is the field text color and index 1 the value color; the TypedArray is recycled
		// right after both reads.
		TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_quote_data_text, R.attr.com_talrotia_quote_data });
		defaultFieldColor = a.getColor(0, Color.BLACK);
		defaultValueColor = a.getColor(1, Color.BLACK);
		a.recycle();
		code108 = new String[] {
				"4"
		};

		scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
		swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
		// Sets isRefreshing so the next REFRESH message closes the pull spinner.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				performRequest();
			}
		});
		scrollView.setSwipe(swipe);
		
		suspend = (TransTextView) view.findViewById(R.id.suspend);
		vcm = (TransTextView) view.findViewById(R.id.vcm);
		reminder = (TransTextView) view.findViewById(R.id.reminder);
		mark_t=(TransTextView) view.findViewById(R.id.mark_t);
		bid_text=(TransTextView) view.findViewById(R.id.bid_text);
		ask_text=(TransTextView) view.findViewById(R.id.ask_text);
		// Labels are picked by codeType once at creation; only mark_t is changed again on reload.
		if(QuoteSingleFrag.codeType == QuoteSingleFrag.SH){
			mark_t.setText(CommonUtils.getString(R.string.com_talrotia_quote_rt));
			bid_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_bid));
			ask_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_ask));
			
		}else{
			mark_t.setText(CommonUtils.getString(R.string.com_talrotia_quote_dl));
			bid_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_bid_dl));
			ask_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_ask_dl));
		}

		month_high = (LinearLayout) view.findViewById(R.id.month_high);
		nominal = (TransTextView) view.findViewById(R.id.nominal);
		chg = (TransTextView) view.findViewById(R.id.change);
		chg_per = (TransTextView) view.findViewById(R.id.changepre);
		arrow_img = (ImageView) view.findViewById(R.id.arrow);
		high = (TransTextView) view.findViewById(R.id.high);
		low = (TransTextView) view.findViewById(R.id.low);
		high_t = (TransTextView) view.findViewById(R.id.high_text);
		low_t = (TransTextView) view.findViewById(R.id.low_text);
		open = (TransTextView) view.findViewById(R.id.open);
		close = (TransTextView) view.findViewById(R.id.close);
		bid = (TransTextView) view.findViewById(R.id.bid);
		ask = (TransTextView) view.findViewById(R.id.ask);
		extra_divider =view.findViewById(R.id.extra_divider);
		h_ll = (LinearLayout) view.findViewById(R.id.h_ll);
		h_code = (TransTextView) view.findViewById(R.id.h_code);
		// Tapping the H code switches the main page to that code; hCode is read at tap time, so it
		// follows the latest getAllData.
		h_code.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.currentMainFragment.onChange(hCode);
			}
		});
		h_nominal = (TransTextView) view.findViewById(R.id.h_nominal);
		h_chg = (TransTextView) view.findViewById(R.id.h_chg);
		h_img = (ImageView)view.findViewById(R.id.h_img);
		time=(TransTextView)view.findViewById(R.id.time);
		sz_professor=(TransTextView) view.findViewById(R.id.sz_professor);
		top_ll = (LinearLayout) view.findViewById(R.id.top_ll);
		bottom_ll = (LinearLayout) view.findViewById(R.id.bottom_ll);


		cas_refprice = (TransTextView) casView.findViewById(R.id.cas_ref_price);
		cas_limit_price = (TransTextView) casView.findViewById(R.id.cas_limit_price);
		cas_imbal_info = (TransTextView) casView.findViewById(R.id.cas_imbal_info);
		cas_imbal_amount = (TransTextView) casView.findViewById(R.id.cas_imbal_amount);

		turnover = (TransTextView) view.findViewById(R.id.turnover);
		volume = (TransTextView) view.findViewById(R.id.volume);
		limit_up = (TransTextView) view.findViewById(R.id.limit_up);
		limit_down = (TransTextView) view.findViewById(R.id.limit_down);
		volume_ratio = (TransTextView) view.findViewById(R.id.volume_ratio);
		order = (TransTextView) view.findViewById(R.id.order);
		tnvr = (TransTextView) view.findViewById(R.id.tnvr);
		mkcap = (TransTextView) view.findViewById(R.id.mkcap);
		peratio = (TransTextView) view.findViewById(R.id.peratio);
		board_lot = (TransTextView) view.findViewById(R.id.boardlot);
		spread=(TransTextView) view.findViewById(R.id.spread);
		admission=(TransTextView) view.findViewById(R.id.admission);
		month_high = (LinearLayout) view.findViewById(R.id.month_high);
		mth_high = (TransTextView) view.findViewById(R.id.mth_high);
		mth_low = (TransTextView) view.findViewById(R.id.mth_low);
		wk_52_high = (TransTextView) view.findViewById(R.id.w52high);
		wk_52_low = (TransTextView) view.findViewById(R.id.w52low);
		oneMonth_chg = (TransTextView) view.findViewById(R.id.onemonth_chg);
		threeMonth_chg = (TransTextView) view.findViewById(R.id.threemonth_chg);
		sixMonth_chg = (TransTextView) view.findViewById(R.id.sixmonth_chg);
		oneYear_chg = (TransTextView) view.findViewById(R.id.oneyear_chg);
		sma_10 = (TransTextView) view.findViewById(R.id.sma_10);
		sma_20 = (TransTextView) view.findViewById(R.id.sma_20);
		sma_50 = (TransTextView) view.findViewById(R.id.sma_50);
		sma_250 = (TransTextView) view.findViewById(R.id.sma_250);
		chartView=view.findViewById(R.id.fiveminutechart_main);
		// On API 11 and above the chart view uses a software layer.
		if (Build.VERSION.SDK_INT >= 11) {
			chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The chart drawable is the view's background, so changes to its data or previous close
		// show only after chartView.invalidate().
		chartForMinute=new SmallChartFoQuote();
		chartView.setBackgroundDrawable(chartForMinute) ;
		chartView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap opens the full chart page with the same "I5A" type that the small
					// chart requests.
					CommonUtils.isClick = true;
					CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(),"I5A");
				}
			});
	}
	
	@SuppressWarnings("unchecked")
	private void setValue(HashMap<String, Object> valueMap){
		if(valueMap.containsKey("438")){
			// Shows sz_professor only for "P"; any other value hides it.
			sz_professor.setVisibility("P".equals(valueMap.get("438"))?View.VISIBLE:View.GONE);
		}
		if (valueMap.containsKey("315")) {
			// A click listener is attached only when checkReminder returns true, and removed
			// otherwise so a stale one does not remain.
			if (CommonUtils.checkReminder(false, valueMap.get("315").toString(),reminder,false)) {
			reminder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.setGAevent("Quote","Quote_Quote_ClickReminder");
					((QuoteSingleFrag) getParentFragment( )).goToCoInfo(0);
				}
			});
			}else {
				reminder.setOnClickListener(null);
			}
		}
		if (valueMap.containsKey("286")){
			CommonUtils.checkSuspend(valueMap.get("286").toString(),suspend);
		}
		if (valueMap.containsKey("34")) {
			String nominalValue = valueMap.get("34").toString();
		nominal.setText(nominalValue);
			// Admission is nominal times boardlot rounded to 0 decimals, e.g. "10.50" × 100 =
			// 1050. setReturnData runs before this, so an 84 in the same batch is already applied.
			// A value Double cannot parse is caught and admission keeps its old text.
			if(!TextUtils.isEmpty(nominalValue)){
				try {
					double adMissionDouble=Double.valueOf(nominalValue);
					adMissionDouble*=boardlot;
					admission.setText(StringUtil.formatRoundNumber(adMissionDouble, 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (valueMap.containsKey("40")) {
			String chgValue = valueMap.get("40").toString();
			chg.setText(chgValue);
			// The array from chgValue gives a color at [0], an arrow drawable at [1] and a
			// visibility at [2]; nominal, change and percent share the color.
			Object[] colorArray = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, chgValue);
			nominal.setTextColor((Integer) colorArray[0]);
			chg.setTextColor((Integer) colorArray[0]);
			chg_per.setTextColor((Integer) colorArray[0]);
			CommonUtils.reSizeView(arrow_img, LayoutParams.WRAP_CONTENT, 20);
			arrow_img.setImageDrawable((Drawable) colorArray[1]);
			arrow_img.setVisibility((Integer) colorArray[2]);
		}
		if (valueMap.containsKey("36")) {
			String pre = valueMap.get("36").toString();
			chg_per.setText(pre);
		}
		if (valueMap.containsKey("54")) {
			String opveValue = valueMap.get("54").toString();
			open.setText(opveValue);
		}
		if (valueMap.containsKey("41")) {
			String highValue = valueMap.get("41").toString();
			high.setText(highValue);
			CommonUtils.handleHighLow(true,high_t,high,highValue,w52_highStr,mth_highStr,defaultFieldColor,defaultValueColor);
		}
		if (valueMap.containsKey("42")) {
			String lowValue = valueMap.get("42").toString();
			low.setText(lowValue);
			CommonUtils.handleHighLow(false,low_t,low,lowValue,w52_lowStr,mth_lowStr,defaultFieldColor,defaultValueColor);
		}
		// Runs when either high or low arrived; a missing key passes null from get alongside the
		// cached month and 52-week strings.
		if(valueMap.containsKey("41") || valueMap.containsKey("42")){
			CommonUtils.checkMth52HighLow(valueMap.get("41"), valueMap.get("42"), w52_highStr, w52_lowStr, mth_highStr, mth_lowStr, month_high);
		}
		if (valueMap.containsKey("49")) {
			String closeValue = valueMap.get("49").toString();
			close.setText(closeValue);
			// The chart keeps the previous close; it is redrawn now only if chart data has already
			// loaded, otherwise the later chart response triggers the redraw.
			chartForMinute.setPrevClose(valueMap.get("49").toString());
			if (chartForMinute.getChartData() != null) {
				chartView.invalidate();
			}
		}
		if (valueMap.containsKey("9")) {
			mth_high.setText(valueMap.get("9").toString());
		}
		if (valueMap.containsKey("10")) {
			mth_low.setText(valueMap.get("10").toString());
		}
		if (valueMap.containsKey("11")) {
			wk_52_high.setText(valueMap.get("11").toString());
		}
		if (valueMap.containsKey("12")) {
			wk_52_low.setText(valueMap.get("12").toString());
		}
		if (valueMap.containsKey("327")) {
			// Runs after field 40 has set arrow_img in the same update, and is given that same
			// image view.
			AShareUtil.checkLimitUpAndDown(valueMap.get("327").toString(),arrow_img);
		}
		if (valueMap.containsKey("53")) {
			bid.setText(valueMap.get("53").toString());
		}
		if (valueMap.containsKey("52")) {
			ask.setText(valueMap.get("52").toString());
		}
		if (valueMap.containsKey("37")) {
			turnover.setText(valueMap.get("37").toString());
		}
		if (valueMap.containsKey("38")) {
			volume.setText(valueMap.get("38").toString());
		}
		if (valueMap.containsKey("43")) {
			peratio.setText(valueMap.get("43").toString());
		}
		if (valueMap.containsKey("84")) {
			board_lot.setText(valueMap.get("84").toString());
		}
		if (valueMap.containsKey("86")) {
			spread.setText(valueMap.get("86").toString());
		}
		if (valueMap.containsKey("5")) {
			sma_10.setText(valueMap.get("5").toString());
		}
		if (valueMap.containsKey("6")) {
			sma_20.setText(valueMap.get("6").toString());
		}
		if (valueMap.containsKey("7")) {
			sma_50.setText(valueMap.get("7").toString());
		}
		if (valueMap.containsKey("8")) {
			sma_250.setText(valueMap.get("8").toString());
		}
		if (valueMap.containsKey("237")) {
			oneMonth_chg.setText(valueMap.get("237").toString());		}
		if (valueMap.containsKey("323")) {
			threeMonth_chg.setText(valueMap.get("323").toString());
		}
		if (valueMap.containsKey("238")) {
			sixMonth_chg.setText(valueMap.get("238").toString());
		}
		if (valueMap.containsKey("239")) {
			oneYear_chg.setText(valueMap.get("239").toString());
		}
		if (valueMap.containsKey("325")) {
			limit_up.setText(valueMap.get("325").toString());
		}
		if (valueMap.containsKey("326")) {
			limit_down.setText(valueMap.get("326").toString());
		}
		if (valueMap.containsKey("59")) {
			volume_ratio.setText(valueMap.get("59").toString());
		}
		if (valueMap.containsKey("OrderRatioAH")) {
			order.setText(valueMap.get("OrderRatioAH").toString());
		}
		if (valueMap.containsKey("324S1")) {
			tnvr.setText(valueMap.get("324S1").toString());
		}
		if (valueMap.containsKey("18")) {
			mkcap.setText(valueMap.get("18").toString());
		}
		if(!TextUtils.isEmpty(hCode)){
			h_ll.setVisibility(View.VISIBLE);
			// The H row is shown whenever hCode is set, even before any H data arrives; the code
			// text is formatted to width 5.
			h_code.setText(StringUtil.formatCode(hCode,5));
			if(valueMap.containsKey("h_nominal")){
				h_nominal.setText(QuoteUtils.getNominalText(valueMap.get("h_nominal").toString(), h_closeStr));
			}
			// An update may carry h_chg without h_chgpre.
			if(valueMap.containsKey("h_chg")){
				String chgValue=valueMap.get("h_chg").toString();
				String chgPerValue=valueMap.containsKey("h_chgpre")?valueMap.get("h_chgpre").toString():"";
				h_chg.setText(chgValue+chgPerValue);
				Object[] colorArray = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, chgValue);
				h_nominal.setTextColor((Integer) colorArray[0]);
				h_chg.setTextColor((Integer) colorArray[0]);
				CommonUtils.reSizeView(h_img, 13, 11);
				h_img.setImageDrawable((Drawable) colorArray[1]);
				h_img.setVisibility((Integer) colorArray[2]);
			}
		}else{
			h_ll.setVisibility(View.GONE);
		}
		if (valueMap.containsKey("422")) {
			// A null struct is still passed to updateVcmStruct, but the VCM and label checks are
			// skipped for it.
			VcmTriggeStruct vcmTriggeStruct= (VcmTriggeStruct) valueMap.get("422");
			QuoteUtils.updateVcmStruct(vcmTriggeStruct, top_ll, bottom_ll);
			if(vcmTriggeStruct!=null) {
				CommonUtils.checkVCM(vcm,(vcmTriggeStruct.getMoringIndicator().isIndicator() || vcmTriggeStruct.getAfternoonIndicator().isIndicator()), false);
				CommonUtils.checkLabels(suspend, null, null, vcm);
			}
		}
		// The CAS values are written only while cas_on is non-empty; the limit range uses both
		// cached limits, so an update with just 425 or 426 still shows the pair.
		if(!StringUtil.isEmpty(cas_on)){
			if(valueMap.containsKey("424")){cas_refprice.setText(valueMap.get("424").toString());}
			if(valueMap.containsKey("426")||valueMap.containsKey("425")){cas_limit_price.setText(CommonUtils.getLow_High(cas_down_limit,cas_up_limit));}
			if(valueMap.containsKey("427")){
				String imbal = valueMap.get("427").toString();
				// Only N, B and S change the imbalance text; any other value leaves the previous
				// text.
				if("N".equals(imbal)){cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_n));}
				else if("B".equals(imbal)){cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_b));}
				else if("S".equals(imbal)){cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_s));}
			}
			// With cas_on "1" the amount comes from field 428; any other non-empty flag shows "-
			// -".
			if("1".equals(cas_on)){
				if(valueMap.containsKey("428")){cas_imbal_amount.setText(valueMap.get("428").toString());}
			}else{
				cas_imbal_amount.setText("- -");
			}
			// casView replaces the contents of top_ll only when it has no parent, so repeated
			// updates do not add it twice.
			if(null == casView.getParent()){
				top_ll.removeAllViews();
				top_ll.addView(casView);
			}
		}else if(valueMap.containsKey("435")){
			if(casView.getParent() != null)
				top_ll.removeView(casView);
		}
	}
	
	@SuppressWarnings("unchecked")
	final void setHShareData(Map<String, Object> oldMap, Map<String, Object> valueMap){

		if (oldMap.containsKey("34")) {
			valueMap.put("h_nominal",StringUtil.formatStockNominal(oldMap.get("34"),3));
		}
		if (oldMap.containsKey("49")) {
			h_closeStr=StringUtil.formatStockNominal(oldMap.get("49"),3);
		}
		if (oldMap.containsKey("40")) {
			valueMap.put("h_chg", oldMap.get("40")==null?"":StringUtil.formatRoundNumber(oldMap.get("40"), 3,true));
		}
		if (oldMap.containsKey("36")) {
			valueMap.put("h_chgpre", oldMap.get("36")==null?"":"("+StringUtil.formatRoundNumber(oldMap.get("36"), 2,true)+"%)");
		}
	}
	
	@SuppressWarnings("unchecked")
	final void setReturnData(Map<String, Object> oldMap, Map<String, Object> valueMap){
		if(oldMap.containsKey("438")){
			valueMap.put("438", QuoteUtils.getStringFromMap(oldMap,"438"));
		}
		if (oldMap.containsKey("315")) {
			valueMap.put("315",  QuoteUtils.getAEventFromMap(oldMap));
		}
		if (oldMap.containsKey("286")) {
			valueMap.put("286", QuoteUtils.getStringFromMap(oldMap, "286"));
		}
		if (oldMap.containsKey("34")) {
			valueMap.put("34", oldMap.get("34")==null?"":StringUtil.formatRoundNumber(oldMap.get("34"), 2));
		}
		if (oldMap.containsKey("40")) {
			valueMap.put("40", oldMap.get("40")==null?"":StringUtil.formatRoundNumber(oldMap.get("40"), 2,true));
		}
		if (oldMap.containsKey("36")) {
			valueMap.put("36", oldMap.get("36")==null?"":"("+StringUtil.formatRoundNumber(oldMap.get("36"), 2,true)+"%)");
		}
		if (oldMap.containsKey("41")) {
			valueMap.put("41", oldMap.get("41")==null?"":StringUtil.formatRoundNumber(oldMap.get("41"), 2));
		}
		if (oldMap.containsKey("42")) {
			valueMap.put("42", oldMap.get("42")==null?"":StringUtil.formatRoundNumber(oldMap.get("42"), 2));
		}
		if (oldMap.containsKey("54")) {
			valueMap.put("54", oldMap.get("54")==null?"":StringUtil.formatRoundNumber(oldMap.get("54"), 2));
		}
		if (oldMap.containsKey("49")) {
			valueMap.put("49", oldMap.get("49")==null?"":StringUtil.formatRoundNumber(oldMap.get("49"), 2));
		}
		if (oldMap.containsKey("327")) {
			valueMap.put("327", oldMap.get("327")==null?"":oldMap.get("327").toString());
		}
		// These four are cached as well as put into the map, because setValue's high/low checks
		// need them even in updates without them.
		if (oldMap.containsKey("9")) {
			mth_highStr=oldMap.get("9")==null?"":StringUtil.formatRoundNumber(oldMap.get("9"), 2);
			valueMap.put("9", mth_highStr);
		}
		if (oldMap.containsKey("10")) {
			mth_lowStr=oldMap.get("10")==null?"":StringUtil.formatRoundNumber(oldMap.get("10"), 2);
			valueMap.put("10", mth_lowStr);
		}
		if (oldMap.containsKey("11")) {
			w52_highStr=oldMap.get("11")==null?"":StringUtil.formatRoundNumber(oldMap.get("11"), 2);
			valueMap.put("11", w52_highStr);
		}
		if (oldMap.containsKey("12")) {
			w52_lowStr=oldMap.get("12")==null?"":StringUtil.formatRoundNumber(oldMap.get("12"), 2);
			valueMap.put("12", w52_lowStr);
		}
		if (oldMap.containsKey("53")) {
			valueMap.put("53", oldMap.get("53")==null?"":StringUtil.formatRoundNumber(oldMap.get("53"), 2));
		}
		if (oldMap.containsKey("52")) {
			valueMap.put("52", oldMap.get("52")==null?"":StringUtil.formatRoundNumber(oldMap.get("52"), 2));
		}
		if (oldMap.containsKey("37")) {
			// Turnover and volume must be Long values, formatted by formatToKBM.
			valueMap.put("37", oldMap.get("37")==null?"":StringUtil.formatToKBM((Long)oldMap.get("37"), 2));
		}
		if (oldMap.containsKey("38")) {
			valueMap.put("38", oldMap.get("38")==null?"":StringUtil.formatToKBM((Long)oldMap.get("38"), 2));
		}
		if (oldMap.containsKey("43")) {
			valueMap.put("43", oldMap.get("43")==null?"":StringUtil.formatRoundNumber(oldMap.get("43"), 2));
		}
		if (oldMap.containsKey("84")) {
			// boardlot changes only on a non-null value, so a null 84 blanks the lot view but
			// keeps the old multiplier.
			if (oldMap.get("84")!=null){
				boardlot=(Long) oldMap.get("84");
			}
			valueMap.put("84", oldMap.get("84")==null?"":oldMap.get("84").toString());
		}
		if (oldMap.containsKey("86")) {
			// The two parts are written in reverse order: "0.01|0.02" becomes "0.02/0.01", and a
			// single part "0.01" becomes "/0.01". A null value or more than two parts leaves "".
			String price="";
			if(oldMap.get("86") != null){
				String v = (String) oldMap.get("86");
				if(v != null) v = v.replace("|", "/");
				String[] arr = v.split("/");
				if(arr.length == 2){
					price = StringUtil.formatRoundNumber(arr[1],2)+"/"+StringUtil.formatRoundNumber(arr[0],2);
				}else if(arr.length == 1){
					price = "/"+StringUtil.formatRoundNumber(arr[0],2);
				}
			}
			valueMap.put("86", price);
		}
		if (oldMap.containsKey("5")) {
			valueMap.put("5", oldMap.get("5")==null?"":StringUtil.formatRoundNumber(oldMap.get("5"), 2));
		}
		if (oldMap.containsKey("6")) {
			valueMap.put("6", oldMap.get("6")==null?"":StringUtil.formatRoundNumber(oldMap.get("6"), 2));
		}
		if (oldMap.containsKey("7")) {
			valueMap.put("7", oldMap.get("7")==null?"":StringUtil.formatRoundNumber(oldMap.get("7"), 2));
		}
		if (oldMap.containsKey("8")) {
			valueMap.put("8", oldMap.get("8")==null?"":StringUtil.formatRoundNumber(oldMap.get("8"), 2));
		}
		// Period changes are rounded to 2 decimals with a "%" appended; null gives "".
		if (oldMap.containsKey("237")) {
			valueMap.put("237", oldMap.get("237")==null?"":StringUtil.formatRoundNumber(oldMap.get("237"), 2)+"%");
		}
		if (oldMap.containsKey("323")) {
			valueMap.put("323", oldMap.get("323")==null?"":StringUtil.formatRoundNumber(oldMap.get("323"), 2)+"%");
		}
		if (oldMap.containsKey("238")) {
			valueMap.put("238", oldMap.get("238")==null?"":StringUtil.formatRoundNumber(oldMap.get("238"), 2)+"%");
		}
		if (oldMap.containsKey("239")) {
			valueMap.put("239", oldMap.get("239")==null?"":StringUtil.formatRoundNumber(oldMap.get("239"), 2)+"%");
		}
		if (oldMap.containsKey("325")) {
			valueMap.put("325", oldMap.get("325")==null?"":StringUtil.formatRoundNumber(oldMap.get("325"), 2));
		}
		if (oldMap.containsKey("326")) {
			valueMap.put("326", oldMap.get("326")==null?"":StringUtil.formatRoundNumber(oldMap.get("326"), 2));
		}
		if (oldMap.containsKey("59")) {
			valueMap.put("59",  oldMap.get("59")==null?"":StringUtil.formatRoundNumber(oldMap.get("59"), 2));
		}
		if (oldMap.containsKey("OrderRatioAH")) {
			OrderRatioStruct orderRatio=(OrderRatioStruct)oldMap.get("OrderRatioAH");
			// A null struct puts no key, so the order view keeps its old text.
			if (orderRatio!=null){
				valueMap.put("OrderRatioAH",StringUtil.formatRoundNumber(orderRatio.getOrderRatio(),2,true));
			}
		}
		if(oldMap.containsKey("324S1")){
			TurnOverRateStruct turnOverRateStruct=(TurnOverRateStruct) oldMap.get("324S1");
			// The rate is scaled by 100 and rounded to 3 decimals, e.g. 0.01234 gives "1.234%".
			if(turnOverRateStruct!=null)
				valueMap.put("324S1", StringUtil.formatRoundNumber(turnOverRateStruct.getTurnOverRate().doubleValue()*100,3)+"%");
		}
		if(oldMap.containsKey("18")){
			// Field 18 must be a Double.
			valueMap.put("18", oldMap.get("18")==null?"":StringUtil.formatToKBM((Double)oldMap.get("18"), 2));
		}
		if(oldMap.containsKey("422")){//VCM
			valueMap.put("422",(VcmTriggeStruct) oldMap.get("422"));
		}
		if (oldMap.containsKey("435")) {//Cas one
			// 435 is read before 424 to 428, so an update carrying both the flag and CAS values
			// formats them in one pass; while cas_on is empty those fields are dropped.
			cas_on=QuoteUtils.getStringFromMap(oldMap,"435");
			valueMap.put("435",cas_on);
		}
		if(!StringUtil.isEmpty(cas_on)){
			if(oldMap.containsKey("424")){//Cas two
				valueMap.put("424",oldMap.get("424")==null?"":StringUtil.formatRoundNumber(oldMap.get("424"), 2));
			}
			if(oldMap.containsKey("425")){//Cas three
				cas_up_limit=oldMap.get("425")==null?"":StringUtil.formatRoundNumber(oldMap.get("425"), 2);
				valueMap.put("425", cas_up_limit);
			}
			if(oldMap.containsKey("426")){//Cas four
				cas_down_limit=oldMap.get("426")==null?"":StringUtil.formatRoundNumber(oldMap.get("426"), 2);
				valueMap.put("426",cas_down_limit);
			}
			if(oldMap.containsKey("427")){//Cas five
				valueMap.put("427",QuoteUtils.getStringFromMap(oldMap,"427"));
			}
			if(oldMap.containsKey("428")){//Cas six
				valueMap.put("428",oldMap.get("428")==null?"":StringUtil.formatToKBM((Long)oldMap.get("428"), 2));
			}
		}
	}
	
	private void sendChartData(final String code){
		// The stamp is stored before the thread starts, so a newer sendChartData makes any earlier
		// response fail the requestTime check.
		final long stamp=System.currentTimeMillis();
		 curRequestTime=stamp;
		new Thread() { 
			@Override
			public void run() {
				// Skips the request if the chart view was never bound.
				if(QuoteQuoteAShareBmpFrag.this.chartView==null) 
					return;
			ChartCommand.sendGetDataChart_New(new ChartListener(stamp) {
					
					@Override
					public void handleChartData(List<String> list) {
						if(requestTime!=curRequestTime)return;
						// Builds the trading-time info and chart line for the code the request was
						// made with, not the current one; the stamp check guards against a code
						// change.
						TradingTimeInfo timeInfo = ChartDataFormatter.getTimeInfo(code);
						OriginalData data=ChartDataFormatter.createChartDataLine(code, list,"I5A");
						
						chartForMinute.setCode(code);
						chartForMinute.setTimeInfo(timeInfo);
						chartForMinute.setChartData(data);
						chartView.invalidate();
					}
				}, null,code, "I5A", 
				"CLOSE", ReqTypeOfChart. 
				Stock, true, 200);
			} 
		}.start();
	}

	@Override
	public void _refresh(List<DataStruct> list) {
		MyRunnable runnable= new MyRunnable(this);
		runnable.setDataStructList(list);
		CommonUtils.refreshExecutorService.execute(runnable);
	}

	/**
	 * Static, with an explicit owner, so it holds no implicit outer reference beyond that field.
	 */
	static class MyRunnable implements Runnable{
		private List<DataStruct> dataStructList;
		final QuoteQuoteAShareBmpFrag owner;
		
		MyRunnable(QuoteQuoteAShareBmpFrag owner){
			this.owner=owner;
		}
		
		final void setDataStructList(List<DataStruct> list){
			// Copies the list so the caller may change its own list after handing it over.
			this.dataStructList = new ArrayList<DataStruct>(list);
		}
		
		@Override
		public void run() {
			// One map collects every struct in the batch; a later struct with the same key
			// overwrites an earlier value.
			Map<String, Object> valueMap= new HashMap<String, Object>();
			for (DataStruct dataStruct : dataStructList) {
                if (dataStruct instanceof QuoteQueue) {
                    QuoteQueue quoteQueue = (QuoteQueue) dataStruct;
                    if (quoteQueue.size() > 0) {
                        for (QuoteStruct q : quoteQueue.getQueue()) {
                            String code = q.getCode();
                            Map<String, Object> map = q.getFieldValueMap();
                            if (!TextUtils.isEmpty(code)) {
                                // A code is checked against both the quote code and hCode; a code
                                // equal to both is formatted by both methods.
                                if (code.equals(CommonUtils.getQuoteCode())) {
                                    owner.setReturnData(map, valueMap);
                                    // The flag reflects the map's total size so far, so a later
                                    // empty struct cannot clear the result of an earlier one.
                                    owner.isNeedRefresh = valueMap.size() > 0;
                                }
                            }


                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals(owner.hCode)) {
                                    owner.setHShareData(map, valueMap);
                                    owner.isNeedRefresh = valueMap.size() > 0;
                                }
                            }
                        }
                    }
                }
            }
			// A REFRESH message is sent only when the batch produced values, and the flag is
			// cleared for the next batch.
			if(owner.isNeedRefresh){
				Message message=Message.obtain();
				message.what=REFRESH;
				message.obj=valueMap;
				owner.mHandler.sendMessage(message);
				owner.isNeedRefresh = false;
			}
		}
	}

}
