/*
 * Drives a futures quote screen. A spinner picks a futures product by short code, and initCodes
 * turns that product into day and night contract lists, one data struct per contract and the
 * underlying index code. The request methods then fetch real-time quotes for the selected row and
 * delayed quotes for the other rows. Underlying index fields arriving in setUnderlyData are copied
 * into every contract struct and shown in the index bar. Row time remarks live in timeRemarkMap,
 * which the adapter shares, and all view updates are posted through mHandler.
 */
package com.talrotia.library.mq.future;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.CustomSpinner.OnItemClickedListener;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.RefreshContentFragment.TimeCallBack;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FutureQuoteBmpFrag extends FutureRefreshBmpFrag{
	public CustomSpinner spinner;
	/**
	 * Filled by FutureUtil.initFutureCodesAndNames; its positions match the spinner positions and
	 * futureNames.
	 */
	private List<String>futureShortCodes = new ArrayList<String>();
	private String[]futureNames;
	/**
	 * Index into futureShortCodes of the chosen product; it starts at 0, so structList loads the
	 * first product until the spinner changes it.
	 */
	private int currentIndex;
	TransTextView indexNameTrans,indexNominalTrans,indexChgTrans,indexChgPerTrans;
	/**
	 * remarks[0] prefixes real-time refresh times and remarks[1] prefixes delayed refresh times in
	 * timeRemarkMap.
	 */
	String[] remarks = {CommonUtils.getString(R.string.com_talrotia_future_rt),
			CommonUtils.getString(R.string.com_talrotia_future_dl)};
	/**
	 * Keyed by list row position, or by mode after an item click; the adapter receives this same
	 * instance in initViews.
	 */
	SparseArray<String> timeRemarkMap = new SparseArray<String>();
	private void initIndexBarViews(View v){
		if(v != null){
			indexNameTrans = (TransTextView) v.findViewById(R.id.index_hsi_title);
			indexNominalTrans = (TransTextView) v.findViewById(R.id.nominal);
			indexChgTrans = (TransTextView) v.findViewById(R.id.change);
			indexChgPerTrans = (TransTextView) v.findViewById(R.id.perchange);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		jumpFromWidget();
	}
	/**
	 * Consumes the one-shot global selection and resets it to -1 so later resumes don't reapply
	 * it; it also runs at the end of initSpinner because the spinner may still be null on resume.
	 */
	private void jumpFromWidget(){
		if(spinner!=null&&CommonUtils.jumpFutureFromWidget!=-1){
			spinner.setSelection(CommonUtils.jumpFutureFromWidget);
			CommonUtils.jumpFutureFromWidget=-1;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_future_quote_bmp, null);
		code108 = new String[]{"37","39","41","43"};
		initViews();
		return createView(view);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lists are emptied before notifyDataSetChanged, so the adapter redraws from empty
		// collections.
		futureShortCodes.clear();
		futureNames = null;
		if(spinner!=null) spinner.setOnItemClickListener(null);
		codes.clear();
		layoutViews.clear();
		mListview.setOnItemClickListener(null);
		
		nightCodes.clear();
		dayCodes.clear();
		codes.clear();
		futureDataMap.clear();
		madapter.notifyDataSetChanged();
		dayCRS.clear();
		nightCRS.clear();
	}
	@Override
	public void initViews() {
		remark = CommonUtils.getString(R.string.com_talrotia_future_remark_show_rt_quote);
		super.initViews();
		TextView footerView = (TextView)LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_future_footer_view, null);
		CommonUtils.setTextSize(footerView, 14);
		mListview.addFooterView(footerView);
		madapter.setNeedChangeBg(true);
		// Passing the shared map means later puts show up as soon as notifyDataSetChanged runs.
		madapter.setTimeRemarkMap(timeRemarkMap);
		if(view != null) initIndexBarViews(view);
	}
	
	@Override
	public void structList() {
		super.structList();
		// If currentIndex is not below the list size, for example with an empty list, no codes are
		// built and the spinner is never set up.
		futureNames = FutureUtil.initFutureCodesAndNames(futureShortCodes);
		if(futureShortCodes!=null && futureShortCodes.size() > currentIndex){
			initCodes(futureShortCodes.get(currentIndex));
			// Posted, so the spinner is built on the handler's thread after initCodes has already
			// filled the code lists.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					initSpinner();
				}
			});
		}else{
			return;
		}
		
	}
	final void initSpinner(){
		
		// Returns early without a spinner when structList produced no names.
		if(futureNames == null){
			return;
		}
		spinner = (CustomSpinner) view.findViewById(R.id.future_spinner);
		spinner.setPopupWidth(CommonUtils.screenWidth);
		spinner.setIconVisibility(false);
		spinner.setAdapter(new CustomSpinnerAdapter(futureNames));
		spinner.setOnItemClickListener(new OnItemClickedListener() {
			
			@Override
			public void onItemClick(int position) {
				changeSpinner(position, false);
				mListview.setSelection(0);
			}
		});
		// Arriving from the index bar selects position 2 once and clears the flag. Both branches
		// pass first=true, so no extra request is sent here.
		if(IndexBarBmpFM.isClickFromIndexBar){
			IndexBarBmpFM.isClickFromIndexBar=false;
			spinner.setSelection(2);
			changeSpinner(2, true);
		}else{
			spinner.setSelection(0);
			changeSpinner(0, true);
		}
		jumpFromWidget();
	}
	
	/**
	 * Stores the index, reports the screen as "Futures_Quote_F" plus the short code, and rebuilds
	 * the codes with row 0 selected. Only user clicks (first=false) call performRequest.
	 */
	final void changeSpinner(int position,boolean first){
		currentIndex = position;
		String shortCode = futureShortCodes.get(position);
		CommonUtils.setGAscreen("Futures_Quote_F"+shortCode);
		initCodes(shortCode);
		madapter.setSelectedPosition(0);
		if(!first){
			performRequest();
		}
	}
	
	
	/**
	 * Day codes go into codes before night codes, so codes.get(0) is the first day contract
	 * whenever day codes exist. The underlying code comes from that first entry.
	 */
	private void initCodes(String shortCOde){
		nightCodes.clear();
		dayCodes.clear();
		codes.clear();
		showNightMap.clear();
		canShowNight = true;
		String ahftCode = DataLoadScreen.getAHFTCode(shortCOde);
		if(!TextUtils.isEmpty(ahftCode)){
			FutureUtil.getFutureCodes(nightCodes, ahftCode);
		}
		FutureUtil.getFutureCodes(dayCodes, shortCOde);
		codes.addAll(dayCodes);
		codes.addAll(nightCodes);

		if(codes != null && codes.size() > 0) underlyCode = FutureUtil.getFutureUnderlyWMth(codes.get(0));
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Only these three underlying codes change the index title; any other code leaves
				// the previous text.
				if("HSIS.HSI".equals(underlyCode))
					indexNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_index_hsi));
				else if("HSIS.CEI".equals(underlyCode))
					indexNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_index_cei));
				else if("HSIS.VHS".equals(underlyCode)){
					indexNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_future_index_vhs));
				}
			}
		});
		
		
		futureDataMap.clear();
		
		for(String code : codes){
			// The struct's flag is true for day contracts, decided by FutureUtil.isNightCode.
			FutureDataStruct futureDataStruct = new FutureDataStruct(!FutureUtil.isNightCode(code), code);
			futureDataStruct.setUnderlyCode(underlyCode);
			futureDataStruct.setShortCode(shortCOde);
			futureDataMap.put(code, futureDataStruct);
		}
	}
	
	
	
	
	public String underlyCode;
	String chgPer ,chg;
	public Double underlyNominal,underlyClose;
	boolean isNeedRefreshIndex = false;
	
	
	@Override
	public void sendRequestForUnderly() {
		super.sendRequestForUnderly();
		RequestCommand.send4CodesData(underlyUrl, underlyCode, mHandler,null,true);
		
	}
	@Override
	public void setUnderlyData(QuoteStruct dfs) {
		//index
		if(dfs.getCode() != null && dfs.getCode().equals(underlyCode)){
			Map<String, Object> map = dfs.getFieldValueMap();
			
			if(map.containsKey("34")){
				underlyNominal = (Double) map.get("34");
				if(codes != null){
					for(int i = 0; i< codes.size(); i++){
						FutureDataStruct futureDataStruct = futureDataMap.get(codes.get(i));
						if(futureDataStruct != null){
							futureDataStruct.setIndexNominal(underlyNominal);
							isNeedRefresh = true;
						}
					}
				}
			}
			if(map.containsKey("49")){
				try{
					underlyClose = (Double) map.get("49");
				}catch(Exception e){
					e.printStackTrace();
				}
				// Unlike the "34" branch, this loop does not check codes for null.
				for(int i=0;i< codes.size();i++){
					FutureDataStruct futureDataStruct = futureDataMap.get(codes.get(i));
					if(futureDataStruct != null){
						futureDataStruct.setIndexClose(underlyClose);
						isNeedRefresh = true;
					}
				}
			}
			if(map.containsKey("36")){
				// Wraps a non-empty result, so a value formatted as "1.23" becomes "(1.23%)".
				chgPer = StringUtil.formatRoundNumber(map.get("36"), 2, 4, true);
				if(!TextUtils.isEmpty(chgPer))
					chgPer = "("+chgPer+"%)";
			}
			if(map.containsKey("40")){
				chg = StringUtil.formatRoundNumber(map.get("40"), 2, 4, true);
			}
		
			isNeedRefreshIndex = true;
		}
		
		// The flag is cleared before posting, so each matching quote causes one index bar update.
		if(isNeedRefreshIndex){
			isNeedRefreshIndex = false;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					indexNominalTrans.setText(underlyNominal == null?"":StringUtil.formatRoundNumber(underlyNominal,2));
					indexChgTrans.setText(chg);
					// The colour is chosen from the chg text, and element 0 is applied to the
					// nominal text.
					Object[] color = CommonUtils.getCurrentColorArrowInt(
							CommonUtils.globalContext, chg,
							R.color.com_talrotia_white);
					indexNominalTrans.setTextColor((Integer) color[0]);
					indexChgPerTrans.setText(chgPer);
				}
			});
			
		}
	}
	@Override
	public void sendRequestForFuture() {
		super.sendRequestForFuture();
		// curCode gets the selected row's night code, then its day code, and codeStr gets every
		// other code with a trailing comma. Example: day codes [A,B], night codes [N1,N2], row 0
		// gives curCode "N1,A" and codeStr "B,N2,".
		curCode = "";
		codeStr = "";
		final int selectedPosition = madapter.getSelectedPosition();
		String dayCode = "";
		if(dayCodes.size() > selectedPosition){
			dayCode = dayCodes.get(selectedPosition);
		}
		String nightCode = "";
		if(nightCodes.size() > selectedPosition){
			nightCode = nightCodes.get(selectedPosition);
		}
			
		if(!TextUtils.isEmpty(dayCode))
			curCode = dayCode;
		if(!TextUtils.isEmpty(nightCode))
			curCode = nightCode + ","+curCode;

		for (String code : codes) {
			if (!code.equals(dayCode) && !code.equals(nightCode) && !TextUtils.isEmpty(code)) {
				codeStr += code + ",";
			}
		}
		
		madapter.setList(dayCodes, nightCodes);
		//rt
		RequestCommand.sendQuoteRequestBmp(new TimeCallBack() {
			@Override
			public void handleTime(String[] displayTime) {
				setLoadingVisibility(false);
				times[0] = QuoteUtils.getAllRefreshTime(displayTime,"HK");
				timeRemarkMap.put(selectedPosition, remarks[0]+times[0]);
				madapter.notifyDataSetChanged();
			}

			@Override
			public void errorResponse() {
			}
		}, CommonUtils.getString(R.string.com_talrotia_future_quote, RequestCommand.RT), curCode, null);
		//dl
		RequestCommand.sendQuoteRequestBmp(new TimeCallBack() {
			@Override
			public void handleTime(String[] displayTime) {
				setLoadingVisibility(false);
				times[1] = QuoteUtils.getAllRefreshTime(displayTime,"HK");
				// The delayed time goes to every day row except the selected one, which keeps its
				// real-time remark.
				for ( int i=0 ;i< dayCodes.size();i++) {
					if(i!=selectedPosition)
						timeRemarkMap.put(i, remarks[1]+times[1]);
				}
				madapter.notifyDataSetChanged();
			}

			@Override
			public void errorResponse() {
			}
		}, CommonUtils.getString(R.string.com_talrotia_future_quote, RequestCommand.DL), codeStr, null);
		
	}
	@Override
	protected void sendRequestOnItemClick(final int mode, final FutureDataStruct weekStruct,
			FutureDataStruct monthStruct) {
		super.sendRequestOnItemClick(mode, weekStruct, monthStruct);
		// Sends a delayed request for the selected row's codes joined as "day,night", which is the
		// reverse of curCode's order, and a real-time request for the week code plus the month
		// code when present.
		final int selectedPosition = madapter.getSelectedPosition();
		//dl
		if(selectedPosition < dayCodes.size()){
			String dayCode =dayCodes.get(selectedPosition);
			String dayNight = dayCode;
			if(nightCodes.size() > selectedPosition) {
				String nightCode = nightCodes.get(selectedPosition);
				dayNight = dayCode + "," + nightCode;
			}
			RequestCommand.sendQuoteRequestBmp(new TimeCallBack() {
				@Override
				public void handleTime(String[] displayTime) {
					// Sets a delayed remark on the selected row, replacing any real-time remark
					// the row had.
					timeRemarkMap.put(selectedPosition, remarks[1]+QuoteUtils.getAllRefreshTime(displayTime,"HK"));
					madapter.notifyDataSetChanged();
				}
				@Override
				public void errorResponse() {
				}
			}, CommonUtils.getString(R.string.com_talrotia_future_quote, RequestCommand.DL), dayNight, null);
		}
		
		//rt
		if(weekStruct != null){
			String code = weekStruct.getCode();
			if(monthStruct!=null){
				code += ","+monthStruct.getCode();
			}
			RequestCommand.sendQuoteRequestBmp(new TimeCallBack() {
				@Override
				public void handleTime(String[] displayTime) {
					// This remark is keyed by mode, not by row position, so it lands on whichever
					// map entry matches that mode value.
					timeRemarkMap.put(mode, remarks[0]+QuoteUtils.getAllRefreshTime(displayTime,"HK"));
					madapter.notifyDataSetChanged();
				}
				@Override
				public void errorResponse() {
				}
			}, CommonUtils.getString(R.string.com_talrotia_future_quote, RequestCommand.RT), code, null);
		}
	}
	
}
