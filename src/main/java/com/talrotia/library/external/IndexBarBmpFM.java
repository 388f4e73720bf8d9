/*
 * Shows a strip of index quotes whose rows rotate on a timer. An 8 s data timer calls sendRequest
 * for the watched codes; _refresh passes returned structures to a DataProcessRunnable, which calls
 * setReturnCodeData to format fields into PorDataStruct entries and posts message 100. _refreshUI
 * sends 100 to setValue and every other value to handleLayout, which a 2 s rotation timer drives
 * through the shared counter CommonUtils.i_logout. Both timers are stopped on pause or when
 * hidden, and the play/pause button toggles only the rotation timer.
 */
package com.talrotia.library.external;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.future.FutureBmpMainFM;
import com.talrotia.library.mq.future.FutureUtil;
import com.talrotia.library.mq.market.MarketBmpMainFM;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class IndexBarBmpFM extends RefreshContentFragment {
	/**
	 * Static, so it is shared across instances; the hqi and shci row listeners set it to true
	 * before switching menus.
	 */
	public static boolean isClickFromIndexBar = false;
	private View view;
	/**
	 * 上證指數代碼
	 */
	private String shciCode = "GLOBAL.SHCI";
	/**
	 * 上證aoi
	 */
	private String shciAoiCode = "CSI.000001";
	/**
	 * 恆生指數代碼
	 */
	private String hsiCode = "HSIS.HSI";
	/**
	 * 恆生指數aoi
	 */
	private String aoiCode = "HSIS.AOI";

	/**
	 * 國企指數CEI
	 */
	private String ceiCode = "HSIS.CEI";

	/**
	 * Built in sendRequest as a product prefix plus the first month in FutureUtil's list for that
	 * product. Until then they stay null, and setValue compares with key.equals(...), so a null
	 * code never matches a key.
	 */
	private String futureHsiCode;
	private String futureHhiCode;
	private String futureHs1Code;
	private String futureHh1Code;
	/**
	 * Parsed from field "292" of the plain "HSI" quote, with FutureUtil.DAY_MARKET as the
	 * fallback. setValue fills the futures rows from the HSI/HHI contracts when it is 0 and from
	 * the HS1/HH1 contracts when it is 1.
	 */
	private int marketState = 0;

	TransTextView index_hsi_title, nominal, change, index_aoi_title, turnover,
			index_cei_title;// 恒生指数title,点数、涨跌，aoi title，turnover，
	TransTextView index_cei_nominal, index_cei_change;
	TransTextView index_qizhi_title, index_qizhi_nominal, index_qizhi_change;
	TransTextView index_hqi_title, index_hqi_nominal, index_hqi_change;
	LinearLayout hsi_linearlayout, aoi_linearlayout, cei_linearlayout,
			qizhi_linearlayout, hqi_linearlayout, shci_linearlayout,
			sh_aoi_linearlayout;// for 隐藏／显示线性布
	Timer timer;
	private Timer fixTimer;
	/** 播放／暂停按钮 */
	ImageView index_imageview;
	Drawable btn_pause, btn_play;
	/** 期指／国企期指 label */
	String index_qizhi, index_hqi;
	/** 上证指数／上aoi libel 滚动切换 */
	TransTextView index_shci_title, sh_nominal, sh_change, index_sh_aoi_title,
			sh_turnover;
	boolean isNeedRefresh;
	/**
	 * Set in onCreateView from CommonUtils.isMQ(). It adds the futures codes to requests, enables
	 * the futures rows and raises the rotation cycle from 3 steps to 4.
	 */
	boolean showFuture = false;

	@Override
	public void _refresh(List<DataStruct> values) {
		// A new runnable is made for each batch and run on CommonUtils.refreshExecutorService;
		// results come back only through mHandler.
		DataProcessRunnable dataProcessRunnable = new DataProcessRunnable(this);
		dataProcessRunnable.setDataStruct(values);
		CommonUtils.refreshExecutorService.execute(dataProcessRunnable);
	}

	@Override
	public void _refreshUI(Message msg) {
		// What 100 carries the code-to-PorDataStruct map. Any other value is a rotation step, sent
		// by the rotation timer or by initViews.
		switch (msg.what) {
		case 100:
			setValue((Map<String, Object>) msg.obj);
			break;
		default:
			handleLayout(msg.what);
			break;
		}

	}

	/**
	 * Pausing skips only the rotation timer start here, not the stop: both timers are cancelled when
	 * hidden.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			startDataTimer();
			if (!CommonUtils.isPause) {
				startTimer();
			}
		} else {
			stopTimer(fixTimer);
			stopTimer(timer);
		}
	}

	/**
	 * Description <br/> handleLayout 切换 Layout 显示／隐藏. <br/> Parameters:handler ID <br/>
	 */
	private void handleLayout(int handler) {
		// Step 1 shows HSI and AOI. Step 2 shows HSI with the futures row when showFuture, else
		// the Shanghai pair. Step 3 shows CEI, with the HHI futures row or, without futures, that
		// row INVISIBLE so it keeps its space. Step 4 shows the Shanghai pair. Any other value
		// leaves the rows as they are.
		switch (handler) {
		case 1:
			hsi_linearlayout.setVisibility(View.VISIBLE);
			aoi_linearlayout.setVisibility(View.VISIBLE);
			cei_linearlayout.setVisibility(View.GONE);
			qizhi_linearlayout.setVisibility(View.GONE);
			hqi_linearlayout.setVisibility(View.GONE);
			shci_linearlayout.setVisibility(View.GONE);
			sh_aoi_linearlayout.setVisibility(View.GONE);
			break;
		case 2:
			if (showFuture) {
				hsi_linearlayout.setVisibility(View.VISIBLE);
				aoi_linearlayout.setVisibility(View.GONE);
				cei_linearlayout.setVisibility(View.GONE);
				qizhi_linearlayout.setVisibility(View.VISIBLE);
				hqi_linearlayout.setVisibility(View.GONE);
				shci_linearlayout.setVisibility(View.GONE);
				sh_aoi_linearlayout.setVisibility(View.GONE);
			} else {
				hsi_linearlayout.setVisibility(View.GONE);
				aoi_linearlayout.setVisibility(View.GONE);
				cei_linearlayout.setVisibility(View.GONE);
				qizhi_linearlayout.setVisibility(View.GONE);
				hqi_linearlayout.setVisibility(View.GONE);
				shci_linearlayout.setVisibility(View.VISIBLE);
				sh_aoi_linearlayout.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if (showFuture) {
				hsi_linearlayout.setVisibility(View.GONE);
				aoi_linearlayout.setVisibility(View.GONE);
				cei_linearlayout.setVisibility(View.VISIBLE);
				qizhi_linearlayout.setVisibility(View.GONE);
				hqi_linearlayout.setVisibility(View.VISIBLE);
				shci_linearlayout.setVisibility(View.GONE);
				sh_aoi_linearlayout.setVisibility(View.GONE);
			} else {
				hsi_linearlayout.setVisibility(View.GONE);
				aoi_linearlayout.setVisibility(View.GONE);
				cei_linearlayout.setVisibility(View.VISIBLE);
				qizhi_linearlayout.setVisibility(View.GONE);
				hqi_linearlayout.setVisibility(View.INVISIBLE);
				shci_linearlayout.setVisibility(View.GONE);
				sh_aoi_linearlayout.setVisibility(View.GONE);
			}
			break;
		case 4:// 国企指数自动隐藏
			hsi_linearlayout.setVisibility(View.GONE);
			aoi_linearlayout.setVisibility(View.GONE);
			cei_linearlayout.setVisibility(View.GONE);
			qizhi_linearlayout.setVisibility(View.GONE);
			hqi_linearlayout.setVisibility(View.GONE);
			shci_linearlayout.setVisibility(View.VISIBLE);
			sh_aoi_linearlayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	// 协议
	@Override
	public void sendRequest() {
		// Every request asks for HSI, CEI and AOI. The bare "HSI" code is appended only under
		// showFuture, and its field 292 drives marketState.
		String requestCode=hsiCode+ "," + ceiCode +"," + aoiCode;
		if(showFuture){
			requestCode+=",HSI";
		}
		// Each futures code uses the first month in its product's list: for example, a list [m1,
		// m2] under "HSI" gives "HSI.m1". It is added to codes once so DataProcessRunnable accepts
		// its quotes, and skipped when the list is null or empty.
		if(showFuture && FutureUtil.getFutureMap() != null){
			List<String> indexMonth = FutureUtil.getFutureMap().get("HSI");
			if (indexMonth != null && indexMonth.size() > 0) {
				futureHsiCode = "HSI."+indexMonth.get(0);
				if(!codes.contains(futureHsiCode)){
					codes.add(futureHsiCode);
				}
				requestCode+=","+futureHsiCode;
			}
			List<String> indexHMonth = FutureUtil.getFutureMap().get("HHI");
			if (indexHMonth != null && indexHMonth.size() > 0) {
				futureHhiCode = "HHI."+indexHMonth.get(0);
				if(!codes.contains(futureHhiCode)){
					codes.add(futureHhiCode);
				}
				requestCode+=","+futureHhiCode;
			}
			List<String> indexHSI1  = FutureUtil.getFutureMap().get("HS1");
			if (indexHSI1 != null && indexHSI1.size() > 0) {
				futureHs1Code = "HS1."+indexHSI1.get(0);
				if(!codes.contains(futureHs1Code)){
					codes.add(futureHs1Code);
				}
				requestCode+=","+futureHs1Code;
			}
			List<String> indexHHI1   = FutureUtil.getFutureMap().get("HH1");
			if (indexHHI1 != null && indexHHI1.size() > 0) {
				futureHh1Code = "HH1."+indexHHI1.get(0);
				if(!codes.contains(futureHh1Code)){
					codes.add(futureHh1Code);
				}
				requestCode+=","+futureHh1Code;
			}
		}
		// MQ sends all codes, including the Shanghai pair, to the RT index-bar URL. The second
		// branch groups as (isTradeCore && !isLoginOn) || isIndex60DLwithNonStreaming and sends
		// two requests. Anything else sends all codes to the DL URL.
		if (CommonUtils.isMQ()) {
			requestCode+= "," + shciAoiCode + "," + shciCode;
			RequestCommand.sendQuoteRequestBmpNoRetry(null, CommonUtils.getString(R.string.com_talrotia_indexbar_url, RequestCommand.RT), requestCode, "");
		} else if (CommonUtils.isTradeCore() && !CommonUtils.isLoginOn||CommonUtils.isIndex60DLwithNonStreaming()) {
			RequestCommand.sendQuoteRequestBmpNoRetry(null, CommonUtils.getIndexAPI(), requestCode, "");
			// The string is reassigned, not appended to, so the second request carries only the
			// Shanghai pair.
			requestCode = shciAoiCode + "," + shciCode;
			RequestCommand.sendQuoteRequestBmpNoRetry(null, CommonUtils.getString(R.string.com_talrotia_indexbar_url, RequestCommand.DL), requestCode, "");
		} else {
			requestCode+= "," + shciAoiCode + "," + shciCode;
			RequestCommand.sendQuoteRequestBmpNoRetry(null, CommonUtils.getString(R.string.com_talrotia_indexbar_url, RequestCommand.DL), requestCode, "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_indexbar_main, container,
				false);
		// showFuture must be set before initViews, since the layout steps and rotation range
		// depend on it.
		if(CommonUtils.isMQ()){
			showFuture=true;	
		}else{
			showFuture=false;	
		}
		initViews();
		return view;
	}

	private void initViews() {
		// Codes are cleared and refilled on each view creation. "HSI" is added even without
		// futures, so its quotes still pass DataProcessRunnable's filter.
		codes.clear();
		codes.add(shciCode);
		codes.add(shciAoiCode);
		codes.add(hsiCode);
		codes.add(aoiCode);
		codes.add(ceiCode);
		codes.add("HSI");
		index_hsi_title = (TransTextView) view
				.findViewById(R.id.index_hsi_title);// 恒生指数title
		nominal = (TransTextView) view.findViewById(R.id.nominal);// 点数
		change = (TransTextView) view.findViewById(R.id.change);// 涨跌
		index_aoi_title = (TransTextView) view
				.findViewById(R.id.index_aoi_title);// aoi title
		turnover = (TransTextView) view.findViewById(R.id.turnover);// turnover

		index_cei_title = (TransTextView) view
				.findViewById(R.id.index_cei_title);
		index_cei_nominal = (TransTextView) view
				.findViewById(R.id.index_cei_nominal);
		index_cei_change = (TransTextView) view
				.findViewById(R.id.index_cei_change);

		index_qizhi_title = (TransTextView) view
				.findViewById(R.id.index_qizhi_title);// 期指 title
		index_qizhi_nominal = (TransTextView) view
				.findViewById(R.id.index_qizhi_nominal);// 点数
		index_qizhi_change = (TransTextView) view
				.findViewById(R.id.index_qizhi_change);// 涨跌

		index_hqi_title = (TransTextView) view
				.findViewById(R.id.index_hqi_title);
		index_hqi_nominal = (TransTextView) view
				.findViewById(R.id.index_hqi_nominal);
		index_hqi_change = (TransTextView) view
				.findViewById(R.id.index_hqi_change);

		index_imageview = (ImageView) view
				.findViewById(R.id.index_imageview);// 暂停／播放
		CommonUtils.reSizeView(index_imageview, 0, 20);

		index_hqi = CommonUtils.getString(R.string.com_talrotia_index_hqi);
		index_qizhi = CommonUtils.getString(R.string.com_talrotia_index_qizhi);

		hsi_linearlayout = (LinearLayout) view
				.findViewById(R.id.hsi_linearlayout);// for 隐藏／显示线性布局
		aoi_linearlayout = (LinearLayout) view
				.findViewById(R.id.aoi_linearlayout);
		cei_linearlayout = (LinearLayout) view
				.findViewById(R.id.cei_linearlayout);
		qizhi_linearlayout = (LinearLayout) view
				.findViewById(R.id.qizhi_linearlayout);
		hqi_linearlayout = (LinearLayout) view
				.findViewById(R.id.hqi_linearlayout);
		shci_linearlayout = (LinearLayout) view
				.findViewById(R.id.shci_linearlayout);
		sh_aoi_linearlayout = (LinearLayout) view
				.findViewById(R.id.sh_aoi_linearlayout);
		index_shci_title = (TransTextView) view
				.findViewById(R.id.index_shci_title);
		sh_nominal = (TransTextView) view.findViewById(R.id.sh_nominal);
		sh_change = (TransTextView) view.findViewById(R.id.sh_change);
		index_sh_aoi_title = (TransTextView) view
				.findViewById(R.id.index_sh_aoi_title);
		sh_turnover = (TransTextView) view.findViewById(R.id.sh_turnover);

		// Reapplies the rotation step kept in CommonUtils.i_logout, so a recreated bar shows the
		// same rows. The handler message at the end of this method applies it again on the handler
		// side.
		handleLayout(CommonUtils.i_logout);
		TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[] {
				R.attr.com_talrotia_indexbar_btn_pause,
				R.attr.com_talrotia_indexbar_btn_play });
		btn_pause = ta.getDrawable(0);
		btn_play = ta.getDrawable(1);

		// The TypedArray is recycled only after both drawables have been read.
		ta.recycle();
		index_imageview.setImageDrawable(CommonUtils.isPause ? btn_play
				: btn_pause);
		index_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pause state is static in CommonUtils, so every index bar shares it and it
				// outlasts view recreation. Pausing stops only the rotation timer; data polling
				// goes on.
				CommonUtils.isPause = !CommonUtils.isPause;

				if (CommonUtils.isPause) {
					index_imageview.setImageDrawable(btn_play);
					stopTimer(timer);
				} else {
					index_imageview.setImageDrawable(btn_pause);
					startTimer();
				}

			}
		});

		setOnClick();
		mHandler.sendEmptyMessage(CommonUtils.i_logout);
	}

	/** 点击事件，跳转至对应菜单 */
	private void setOnClick() {
		View.OnClickListener jumpListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the market fragment is already current, it switches to menu 0 and sub-menu 0
				// in place. Otherwise ModuleManager is called with 80, 0.
				if (CommonUtils.currentMainFragment instanceof MarketBmpMainFM) {
					CommonUtils.currentMainFragment.changeMenu(0);
					((MarketBmpMainFM) CommonUtils.currentMainFragment).changeSubMenu(0);
				} else {
					ModuleManager.changeMainMenuByChild(80, 0);
				}
			}
		};

		hsi_linearlayout.setOnClickListener(jumpListener);
		cei_linearlayout.setOnClickListener(jumpListener);
		aoi_linearlayout.setOnClickListener(jumpListener);

		qizhi_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.currentMainFragment instanceof FutureBmpMainFM) {
					CommonUtils.currentMainFragment.changeMenu(0);
				} else
					ModuleManager.changeMainMenuByChild(60, 0);
			}
		});
		hqi_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickFromIndexBar = true;
				if (CommonUtils.currentMainFragment instanceof FutureBmpMainFM) {
					CommonUtils.currentMainFragment.changeMenu(0);
				} else
					ModuleManager.changeMainMenuByChild(60, 0);
			}
		});
		shci_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickFromIndexBar = true;
				if (CommonUtils.currentMainFragment instanceof MarketBmpMainFM) {
					CommonUtils.currentMainFragment.changeMenu(0);
					((MarketBmpMainFM) CommonUtils.currentMainFragment).changeSubMenu(1);
				} else {
					// Stores position 1, the same sub-menu index the in-place branch passes to
					// changeSubMenu, before the module switch.
					CommonUtils.mJumpPosition = 1;
					ModuleManager.changeMainMenuByChild(80, 0);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Timers restart on resume only for a visible bar; the rotation timer also respects the
		// global pause.
		if (isVisible) {
			if (!CommonUtils.isPause)
				startTimer();
			startDataTimer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTimer(timer);
		stopTimer(fixTimer);

	}

	/** 定时切换 Title 显示／隐藏 */
	final void startTimer() {
		stopTimer(timer);
		timer = new Timer();
		// First step after 1 s, then every 2 s. Each call cancels the previous Timer before
		// creating a new one.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so the layout change is posted through mHandler. For
				// example, without futures max is 3: a value of 3 becomes 4, which is greater than
				// 3 and wraps to 1, giving 1,2,3,1. With futures the cycle is 1–4.
				CommonUtils.i_logout++;
				int max = 3;
				if (showFuture) {
					max = 4;
				} 
				if (CommonUtils.i_logout > max) {
					CommonUtils.i_logout = 1;
				}
				mHandler.sendEmptyMessage(CommonUtils.i_logout);
			}
		}, 1000, 2000);

	}

	/**
	 * 设置数据定时刷新timer task
	 */
	private void startDataTimer() {
		stopTimer(fixTimer);
		fixTimer = new Timer();
		// The first poll comes after 8 s, then every 8 s, so starting the timer sends no request
		// at once. sendRequest runs on the Timer thread.
		long repeat = 8000;
		fixTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				sendRequest();
			}
		}, repeat, repeat);
	}

	/** 暂停 timer */
	final void stopTimer(Timer timer) {
		// A cancelled Timer can't be scheduled again, which is why both start methods create a new
		// one after stopping.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void setNominalandChg(PorDataStruct porData, TransTextView nominal,
			TransTextView change) {
		// An empty value keeps the old text, so an update lacking a field doesn't blank it. The
		// colour comes from the change string, with the white colour resource passed in, and is
		// applied to both views.
		if (!TextUtils.isEmpty(porData.getNominal())) {
			nominal.setText(porData.getNominal());
		}
		if (!TextUtils.isEmpty(porData.getChg())) {
			change.setText(porData.getChg());

			Object[] chgColor = CommonUtils.getCurrentColorArrowInt(
					CommonUtils.globalContext, porData.getChg(),
					R.color.com_talrotia_white);
			nominal.setTextColor((Integer) chgColor[0]);
			change.setTextColor((Integer) chgColor[0]);
		}
	}

	private void setValue(Map<String, Object> structMap) {
		if (structMap.size() <= 0) {
			return;
		}

		Set<String> keys = structMap.keySet();
		for (String key : keys) {
			// Keys are quote codes, and each value is the PorDataStruct that setReturnCodeData
			// stored.
			PorDataStruct porData = (PorDataStruct) structMap.get(key);
			if (porData == null)
				continue;

			if (shciCode.equals(key)) { // 上证指数
				setNominalandChg(porData, sh_nominal, sh_change);

			} else if (shciAoiCode.equals(key)) { // 上证Aoi
				if (!TextUtils.isEmpty(porData.getTurnover())) {
					sh_turnover.setText(porData.getTurnover());
				}

			} else if (hsiCode.equals(key)) { // 恒生指数
				setNominalandChg(porData, nominal, change);

			} else if (aoiCode.equals(key)) { // Aoi
				if (!TextUtils.isEmpty(porData.getTurnover())) {
					turnover.setText(porData.getTurnover());
				}
			} else if (ceiCode.equals(key)) { // 国企指数
				setNominalandChg(porData, index_cei_nominal, index_cei_change);

			} else if (key.equals(futureHsiCode)) { // 恒生 期指  HSI
				// Both contract pairs write into the same views. The month contracts apply only
				// when marketState is 0 and the HS1/HH1 contracts, titled with a trailing "*",
				// only when it is 1. Any other state updates neither.
				if(marketState == 0){
					index_qizhi_title.setText(index_qizhi);
					setNominalandChg(porData, index_qizhi_nominal,
							index_qizhi_change);}
			}else if (key.equals(futureHhiCode)) { // 国企 HHI
				if(marketState == 0){
					index_hqi_title.setText(index_hqi);
					setNominalandChg(porData, index_hqi_nominal,
							index_hqi_change);}
			} else if (key.equals(futureHs1Code)) { // 恒生 期指 HS1
				if(marketState == 1){
					index_qizhi_title.setText(index_qizhi + "*");
					setNominalandChg(porData, index_qizhi_nominal,
							index_qizhi_change);}
			}else if (key.equals(futureHh1Code)) { // 国企 HH1
				if(marketState == 1){
					index_hqi_title.setText(index_hqi + "*");
					setNominalandChg(porData, index_hqi_nominal,
							index_hqi_change);}
			}

		}
	}

	final void setReturnCodeData(String code, Map<String, Object> structMap,
			Map<String, Object> fieldMap) {
		// One PorDataStruct is reused per code within the map, so several quotes for a code in one
		// batch merge. A later field overwrites an earlier one, and fields a quote lacks are kept.
		PorDataStruct porData = (PorDataStruct) structMap.get(code);
		if (porData == null) {
			porData = new PorDataStruct(code);
			structMap.put(code, porData);
		}
		// marketState is taken only from the plain "HSI" quote.
		if(code.equals("HSI") && fieldMap.containsKey("292")){
			marketState = StringUtil.parseToInt((String)fieldMap.get("292"), FutureUtil.DAY_MARKET);
		}

		// Futures codes are rounded to 0 decimals. AOI-type codes use KBM in English, otherwise
		// Chinese units, with 2 decimals and "" for null. Every other code uses KBM. The
		// non-futures branches cast the value to Long.
		if (fieldMap.containsKey("37")) { // 成交
			if (code.equals(futureHhiCode) || code.equals(futureHsiCode) || code.equals(futureHh1Code) || code.equals(futureHs1Code)) {
				porData.setTurnover(StringUtil.formatRoundNumber(
						fieldMap.get("37"), 0));
			} else if (code.equals(aoiCode) || code.equals(shciAoiCode)) {
				if (SettingHelper.checkLan(SettingHelper.ENG)) {
					porData.setTurnover(fieldMap.get("37") == null ? ""
							: StringUtil.formatToKBM(
									(Long) (fieldMap.get("37")), 2));
				} else {
					porData.setTurnover(fieldMap.get("37") == null ? ""
							: StringUtil.formatToChineseUnit(
									(Long) (fieldMap.get("37")), 2));
				}
			} else {
				porData.setTurnover(StringUtil.formatToKBM(
						(Long) (fieldMap.get("37")), 2));
			}
		}
		// Futures codes are rounded to 0 decimals and all other codes to 2, with true passed as
		// the extra flag.
		if (fieldMap.containsKey("40")) { // 差价
			if (code.equals(futureHhiCode) || code.equals(futureHsiCode) || code.equals(futureHh1Code) || code.equals(futureHs1Code))
				porData.setChg(StringUtil.formatRoundNumber(
						fieldMap.get("40"), 0, true));
			else
				porData.setChg(StringUtil.formatRoundNumber(
						fieldMap.get("40"), 2, true));
		}
		// Futures codes are rounded to 0 decimals and every non-futures code to 2; a null value
		// becomes "".
		if (fieldMap.containsKey("34")) { // 点数
			if (code.equals(futureHhiCode) || code.equals(futureHsiCode) || code.equals(futureHh1Code) || code.equals(futureHs1Code)) {
				porData.setNominal(fieldMap.get("34") == null ? ""
						: StringUtil.formatRoundNumber(
								fieldMap.get("34"), 0));
			} else if (code.equals(aoiCode) || code.equals(shciAoiCode)) {
				porData.setNominal(fieldMap.get("34") == null ? ""
						: StringUtil.formatRoundNumber(
								fieldMap.get("34"), 2));
			} else {
				porData.setNominal(fieldMap.get("34") == null ? ""
						: StringUtil.formatRoundNumber(
								fieldMap.get("34"), 2));
			}
		}

	}
}
