/*
 * Shows eight numeric values, read from quote field "37", as four pairs of a figure and a total,
 * each pair drawn as a two-segment proportional bar with a percentage label. onCreateView runs
 * initParam to route each code to either a TCP quote request (ssCode) or an HTTP request to
 * quotaUrl (bmpCode), then initView binds the views. sendRequest sends both request kinds; each
 * reply passes through handleQuoteStruct, which stores the parsed value in a long field and posts
 * the text update. handleUI then redraws all bars from those stored longs, so the bars always
 * reflect the latest values received for each code.
 */
package com.talrotia.library.mq.dashboard;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashBoardDailyQuotaSsFM extends CommonTimerRunRefreshSsFrag {
	/**
	 * Points at the most recently created view of this fragment; reassigned on every onCreateView.
	 */
	public static DashBoardDailyQuotaSsFM instance;
	private List<String> ssCode, bmpCode;
	private View view;
	private LinearLayout sh_north_layout,sh_south_layout,sz_north_layout,sz_south_layout;
	/**
	 * Last parsed value per code, read by setBar; a value that is absent or fails to parse is
	 * stored as 0, the fallback passed to parseToLong.
	 */
	long sdq,sdl,hdq,hdl,zdq,zdl,kdq,kdl;
	TransTextView sh_sdq,sh_sdl,hk_hdq,hk_hdl,sz_zdq,sz_zdl,hk_kdq,hk_kdl;
	private View sh_sdq_bar,sh_sdl_bar,hk_hdq_bar,hk_hdl_bar,sz_zdq_bar,sz_zdl_bar,hk_kdq_bar,hk_kdl_bar;
	private TransTextView sh_sdq_per,hk_hdq_per,sz_zdq_per,hk_kdq_per;
	/**
	 * The parent class handles the message first; only the REFRESH_TIME message additionally hides
	 * the loading indicator.
	 */
	@Override
	public void _refreshUI(Message msg) {
		super._refreshUI(msg);
		if(msg.what == RequestCommand.REFRESH_TIME){
			setLoadingVisibility(false);
		}
	}

	/**
	 * cacheMap is not used here: the bars are redrawn purely from the long fields that
	 * handleQuoteStruct filled in.
	 */
	@Override
	public void handleUI(HashMap<String, Object> cacheMap) {
		setBar();
	}

	/**
	 * Built in onCreateView from a string resource formatted with RequestCommand.DL; only the
	 * bmpCode request uses it.
	 */
	private String quotaUrl;
	@Override
	public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> cacheMap) {
		// Quotes with no code or no field map are dropped before any field or flag changes.
		if (quoteStruct == null) {
			return;
		}
		final String code = quoteStruct.getCode();
		final Map fieldMap = quoteStruct.getFieldValueMap();
		if(StringUtil.isEmpty(code)||fieldMap == null) {
			return;
		}
		// Each branch converts the raw field to text with "" + before parsing, so any object type
		// is accepted. A 0 shows " -- " plus the unit string; otherwise the first value of a pair
		// is formatted with 2 decimals and the total with 0 decimals behind a prefix string. The
		// text change is posted to mHandler rather than applied directly on the calling thread.
		if (code.equals("HSIS.SDQ") && fieldMap.containsKey("37")) {
			sdq = StringUtil.parseToLong("" + fieldMap.get("37"),0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					sh_sdq.setText(sdq==0?" -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion):StringUtil.formatToE(sdq, 2));
				}
			});
		}
		if (code.equals("GLOBAL.SDL") && fieldMap.containsKey("37")) {
			sdl = StringUtil.parseToLong("" + fieldMap.get("37"),0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					sh_sdl.setText(CommonUtils.getString(R.string.com_talrotia_ashare_of_total)+(sdl==0?" -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion):StringUtil.formatToE(sdl, 0)));
				}
			});
		}
		if (code.equals("GLOBAL.HDQ") && fieldMap.containsKey("37")) {
			hdq = StringUtil.parseToLong("" + fieldMap.get("37"),0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hk_hdq.setText(hdq==0?" -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion):StringUtil.formatToE(hdq, 2));
				}
			});
		}
		if (code.equals("GLOBAL.HDL") && fieldMap.containsKey("37")) {
			hdl = StringUtil.parseToLong("" + fieldMap.get("37"),0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hk_hdl.setText(CommonUtils.getString(R.string.com_talrotia_ashare_of_total)+(hdl==0?" -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion):StringUtil.formatToE(hdl, 0)));
				}
			});
		}
		if (code.equals("HSIS.ZDQ") && fieldMap.containsKey("37")) {
			zdq = StringUtil.parseToLong("" + fieldMap.get("37"),0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					sz_zdq.setText(zdq==0?" -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion):StringUtil.formatToE(zdq, 2));
				}
			});
		}
		if (code.equals("GLOBAL.ZDL") && fieldMap.containsKey("37")) {
			zdl = StringUtil.parseToLong("" + fieldMap.get("37"),0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					sz_zdl.setText(CommonUtils.getString(R.string.com_talrotia_ashare_of_total)+(zdl==0?" -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion):StringUtil.formatToE(zdl, 0)));
				}
			});
		}
		if (code.equals("GLOBAL.KDQ") && fieldMap.containsKey("37")) {
			kdq = StringUtil.parseToLong("" + fieldMap.get("37"),0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hk_kdq.setText(kdq==0?" -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion):StringUtil.formatToE(kdq, 2));
				}
			});
		}
		if (code.equals("GLOBAL.KDL") && fieldMap.containsKey("37")) {
			kdl = StringUtil.parseToLong("" + fieldMap.get("37"),0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hk_kdl.setText(CommonUtils.getString(R.string.com_talrotia_ashare_of_total)+(kdl==0?" -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion):StringUtil.formatToE(kdl, 0)));
				}
			});
		}
		// Set once the null checks pass, even when the code matched none of the eight branches.
		isNeedRefresh = true;
	}

	@Override
	public void sendRequest() {
		// Codes that initParam did not put on the TCP list are fetched over HTTP from quotaUrl;
		// empty or null lists send nothing.
		if (bmpCode != null && bmpCode.size() > 0) {
			RequestCommand.send4CodesData(quotaUrl, bmpCode, mHandler, "",false);
		}
		if (ssCode != null && ssCode.size() > 0) {
			RequestCommand.sendQuoteRequestTcp(ssCode, fieldList, commandType);
		}
	}

	/**
	 * Unsubscribes the TCP codes and then empties ssCode and codes, so a later sendRequest sends
	 * no TCP request until initParam fills the list again.
	 */
	@Override
	public void removeRequest() {
		super.removeRequest();
		RequestCommand.removeQuoteRequestTcp(ssCode, fieldList);
		ssCode.clear();
		codes.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; createView receives the inflated view and its result is what
		// the fragment returns.
		view = inflater.inflate(R.layout.com_talrotia_dashboard_quota_frag, null);
		instance = this;
		// initParam has to run before initView and before any sendRequest, because it creates both
		// code lists and adds field "37".
		quotaUrl=CommonUtils.globalResources.getString(R.string.com_talrotia_dashboard_market_hkstock_url, RequestCommand.DL);
		initParam();
		initView();
		return createView(view);
		
	}

	private void initView() {
		sh_north_layout=(LinearLayout)view.findViewById(R.id.sh_hk_north_layout);
		sh_south_layout=(LinearLayout)view.findViewById(R.id.sh_hk_south_layout);
		sz_north_layout=(LinearLayout)view.findViewById(R.id.sz_hk_north_layout);
		sz_south_layout=(LinearLayout)view.findViewById(R.id.sz_hk_south_layout);
		sh_sdq = (TransTextView)view.findViewById(R.id.sh_sdq);
		sh_sdl = (TransTextView)view.findViewById(R.id.sh_sdl);
		sh_sdq_bar = view.findViewById(R.id.sh_sdq_bar);
		sh_sdl_bar = view.findViewById(R.id.sh_sdl_bar);
		sh_sdq_per = (TransTextView)view.findViewById(R.id.sh_sdq_per);
		hk_hdq = (TransTextView)view.findViewById(R.id.hk_hdq);
		hk_hdl = (TransTextView)view.findViewById(R.id.hk_hdl);
		hk_hdq_bar = view.findViewById(R.id.hk_hdq_bar);
		hk_hdl_bar = view.findViewById(R.id.hk_hdl_bar);
		hk_hdq_per = (TransTextView)view.findViewById(R.id.hk_hdq_per);
		sz_zdq = (TransTextView)view.findViewById(R.id.sz_zdq);
		sz_zdl = (TransTextView)view.findViewById(R.id.sz_zdl);
		sz_zdq_bar = view.findViewById(R.id.sz_zdq_bar);
		sz_zdl_bar = view.findViewById(R.id.sz_zdl_bar);
		sz_zdq_per = (TransTextView)view.findViewById(R.id.sz_zdq_per);
		hk_kdq = (TransTextView)view.findViewById(R.id.hk_kdq);
		hk_kdl = (TransTextView)view.findViewById(R.id.hk_kdl);
		hk_kdq_bar = view.findViewById(R.id.hk_kdq_bar);
		hk_kdl_bar = view.findViewById(R.id.hk_kdl_bar);
		hk_kdq_per = (TransTextView)view.findViewById(R.id.hk_kdq_per);
		
		// Clicks do nothing while the matching market's quote type is "none". Otherwise
		// mJumpPosition records which side was tapped (0 for north, 1 for south) before the menu
		// switch, with 1 for the SH rows and 2 for the SZ rows as the second argument.
		sh_north_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ConfigurationUtils.isShQuoteTypeNone()){
					return;
				}
				CommonUtils.mJumpPosition=0;
				ModuleManager.changeMainMenuByChild(92, 1);
				CommonUtils.setGAevent("Click", "Home_click");
			}
		});
		sh_south_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ConfigurationUtils.isShQuoteTypeNone()){
					return;
				}
				CommonUtils.mJumpPosition=1;
				ModuleManager.changeMainMenuByChild(92, 1);
				CommonUtils.setGAevent("Click", "Home_click");
			}
		});
		sz_north_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ConfigurationUtils.isSzQuoteTypeNone()){
					return;
				}
				CommonUtils.mJumpPosition=0;
				ModuleManager.changeMainMenuByChild(92, 2);
				CommonUtils.setGAevent("Click", "Home_click");
			}
		});
		sz_south_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ConfigurationUtils.isSzQuoteTypeNone()){
					return;
				}
				CommonUtils.mJumpPosition=1;
				ModuleManager.changeMainMenuByChild(92, 2);
				CommonUtils.setGAevent("Click", "Home_click");
			}
		});
	}

	/**
	 * Each SH and SZ code pair goes to exactly one of the two lists, depending on its market's
	 * quote type, while the HDQ/HDL and KDQ/KDL pairs are always requested over TCP.
	 */
	private void initParam() {
		bmpCode = new ArrayList<String>();
		ssCode = new ArrayList<String>();
		if(ConfigurationUtils.isShQuoteTypeSs()){
			ssCode.add("HSIS.SDQ");
			ssCode.add("GLOBAL.SDL");
		}else{
			bmpCode.add("HSIS.SDQ");
			bmpCode.add("GLOBAL.SDL");
		}
		if(ConfigurationUtils.isSzQuoteTypeSs()){
			ssCode.add("HSIS.ZDQ");
			ssCode.add("GLOBAL.ZDL");
		}else{
			bmpCode.add("HSIS.ZDQ");
			bmpCode.add("GLOBAL.ZDL");
		}
		ssCode.add("GLOBAL.HDQ");
		ssCode.add("GLOBAL.HDL");
		
		ssCode.add("GLOBAL.KDQ");
		ssCode.add("GLOBAL.KDL");
		
		fieldList.add("37");
	}

	/**
	 * Each call passes a value, its total, the two bar segments and the label, for one of the four
	 * pairs.
	 */
	private void setBar(){
		set(hdq,hdl,hk_hdq_bar,hk_hdl_bar,hk_hdq_per);
		set(sdq,sdl,sh_sdq_bar,sh_sdl_bar,sh_sdq_per);
		set(kdq,kdl,hk_kdq_bar,hk_kdl_bar,hk_kdq_per);
		set(zdq,zdl,sz_zdq_bar,sz_zdl_bar,sz_zdq_per);
	}
	/**
	 * Splits a row between two bar segments using layout weights. Both segments get the same
	 * height, 15 scaled by getResize and density. When the total is 0 or negative, the first
	 * segment has no weight and the second has weight 1, so the second fills the row and the label
	 * reads 0%. Example: 30 of 120 gives per 25.0, weights 25 and 75.
	 */
	private void set(long daily_quota,long sh_daily_quota,View daily_quota_bar,View sh_daily_quota_bar,TransTextView daily_quota_per){
		if(daily_quota_bar==null||sh_daily_quota_bar==null||daily_quota_per==null){
			return;
		}
		if(sh_daily_quota<=0){
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,(int) (15*CommonUtils.getResize()*CommonUtils.density));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,(int) (15*CommonUtils.getResize()*CommonUtils.density),1f);
			daily_quota_bar.setLayoutParams(params1);
			sh_daily_quota_bar.setLayoutParams(params2);
			daily_quota_per.setText("0%");
			return;
		}
		double per = daily_quota*1.0*100/(sh_daily_quota*1.0);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,(int) (15*CommonUtils.getResize()*CommonUtils.density),(int)(per));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,(int) (15*CommonUtils.getResize()*CommonUtils.density),(int)(100-per));
		daily_quota_bar.setLayoutParams(params1);
		sh_daily_quota_bar.setLayoutParams(params2);
		// Label rounding. Any value in (0, 1] shows as 1%, so a small nonzero quota never reads
		// 0%. Values in (99, 100) are truncated, so 99.7 shows 99% rather than 100%. All others round
		// half up, so 42.6 becomes 43.1 and shows 43%.
		per=((per>0&&per<=1)?1:((per>99&&per<100)?per:per+0.5));
		
		// For the 30 of 120 example, per becomes 25.5 after the half-up step and the label shows
		// 25%; a value of 0.4 shows 1%.
		daily_quota_per.setText("" +(int)per + "%");
	}
}
