/*
 * Shows one instrument's quote page in a pull-to-refresh fragment and keeps it current from
 * streamed updates. sendRequest copies QuoteSingleFrag.mCode and posts message 10001. _refreshUI
 * then picks and wires a sub-layout by QuoteSingleFrag.codeType, sets isPrepared and calls
 * getAllData. getAllData repaints from the shared QuoteUtils.getRtData() cache and either fires
 * requests for related codes, the intraday chart, holdings, top-five turnover and dividends, or
 * replays the cached data once. Responses write into that cache and then post a message code, so
 * every view update runs in _refreshUI on the handler thread. Streamed fields are merged into the
 * cached map on an executor thread by MyRunnable, and a copy is posted back as REFRESH for
 * setValue.
 */
package com.talrotia.library.mq.quote;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.Response.Listener;
import com.talrotia.library.android.adapter.Top5Adapter;
import com.talrotia.library.android.formatter.DividendFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.SmallChartFoQuote;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartListener;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link RefreshContentFragment} use to show quote quote data
 *
 */
public class QuoteQuoteRTFrag extends RefreshContentFragment {
	private MyScrollView scrollView;
	private TransTextView suspend, vcm, reminder, no_trans, volume, turnover,
			admission, spread, board_lot, yield, currency;
	private LinearLayout month_high, top_ll, bottom_ll;
	private TransTextView nominal, chg, chg_per, high, low, open, close,
			rt_time, quotecount, holding, holding_value, bid_text, ask_text,
			rec_time, high_t, low_t;
	private TransTextView peratio, est_peratio, prem, wc_r6, wc_l7, wc_r7,
			wc_r8, exp, outqty, net, tr_days, last_tr, expriy_day, sma_10,
			sma_20, sma_50, sma_250, underly_code, underly_name, dtdc_code,
			underly_nominal, dtdc_nominal, dtdc_chg, underly_chg,
			dtdc_currency, time, ah_code, ah_nominal, ah_chg, adr_nominal,
			adr_code, adr_chg, dividend_event, dividend_public, dividend_ex,
			dividend_pay, nbv, dps;
	private TransTextView outqty2, entitle, est_yield, short_sell,
			mth_high, mth_low, wk_high_52, wk_low_52, market_cap, rel_sec,
			short_sell_text, dps_yield;
	private TransTextView wc_r6_t, wc_l7_t, wc_r7_t, wc_r8_t;
	private LinearLayout rt_remark_ll, time_ll, dividend_ll,
			dividend_main_ll, updown_ly, updown_ly1;
	private ImageView arrow_img, underly_img, ah_img, adr_img, dtdc_img,
			dividend_arrow;
	// Top 5 Turnover
	private MyListView topFiveListView;
	private Top5Adapter adapter;
	private TransTextView explain_layout;
	/**
	 * Set on view creation and by clearAll; getAllData uses it up once to post REFRESH_ALL when
	 * the cache already holds this code in the current quote mode.
	 */
	private boolean isNeedSetData;
	boolean isNeedRefresh;
	private LinearLayout underly_ll, onHand_ll, ah_ll, dtdc_ll, adr_ll,
			tmp_ll;
	private TransTextView dtdc_dl_mark, underly_dl_mark, ah_dl_mark,
			dividend_nodata;
	private LinearLayout bid_ll, ask_ll;
	/**
	 * Four-slot arrays filled in initViews and handed to QuoteUtils.updateBuySellBarStruct
	 * together with the layout they belong to.
	 */
	private TransTextView[] wholes, brocks;
	private View extra_divider;
	TransTextView bid, ask;
	private TransTextView whole_vwap, brock_vwap, tips_hkex, brock_bid_am,
			brock_bid_pm, brock_ask_am, brock_ask_pm, whole_bid_am,
			whole_bid_pm, whole_ask_am, whole_ask_pm;

	private TransTextView cas_refprice, cas_limit_price, cas_imbal_info,
			cas_imbal_amount;
	/**
	 * Inflated once in onCreateView; one of viewETF, viewStock or viewWC is swapped into
	 * other_field by message 10001, and casView is attached to top_ll only while key 435 is
	 * non-empty.
	 */
	private View viewETF, viewStock, viewWC, casView;
	private LinearLayout other_field;
	private TransTextView rsi_14, rsi_9, short_sell_ratio;
	private LinearLayout ss_ratio_ll;
	private ImageView ss_ratio_icon;
	/**
	 * Kept across setValue calls because key 227 is judged on all three values, which may have
	 * come in earlier, separate updates.
	 */
	private String shortSellValue, ssm5Value, ssratio;
	PopupWindow explainPop, shortSellPop;
	/**
	 * Taken from key 84 and multiplied by the nominal to fill admission; it stays 0 until key 84
	 * has been seen.
	 */
	private long boardlot;
	/**
	 * The close strings and month and 52-week bounds outlive one update so later partial updates
	 * can still compare against them; aCode, underlyCode and dtdcCode are the related codes that
	 * MyRunnable matches incoming quotes against.
	 */
	String aCode, dtdc_CloseStr, underly_CloseStr, closeStr, mCode,
			underlyCode, dtdcCode, mth_highStr, mth_lowStr, w52_highStr,
			w52_lowStr;
	/**
	 * Largest column-2 plus column-3 sum of the latest top-five response, handed with the rows to
	 * the adapter.
	 */
	double mMaxValue;
	/**
	 * isPrepared stays false until message 10001 has looked up the sub-layout views, and setValue
	 * does nothing before that; the other flags record which related rows the current code has.
	 */
	private boolean isPrepared = false, isTmp = false, isAH = false,
			isDTDC = false, isADR = false, isETF = false;
	private String url = "";
	/**
	 * Both limits are kept so an update carrying only one of keys 425 and 426 still shows the
	 * pair.
	 */
	private String cas_up_limit;
	private String cas_down_limit;
	/**
	 * cas_on comes from key 435 and is cleared by clearAll; currency_dps comes from key 85 and
	 * prefixes the ETF dps_yield value.
	 */
	private String cas_on, currency_dps = "";
	/**
	 * Filled from key 210 and used as the prefix of the nbv and dps values.
	 */
	String currency_finstmt = "";
	/** The Constant REFRESH. */
	private final int REFRESH = 102;
	/** The Constant REFRESH_ALL. */
	private final int REFRESH_ALL = 200;
	/**
	 * Message codes handled in _refreshUI; each is posted after the matching data has been put in
	 * the shared cache, so the handler only reads from that cache.
	 */
	private final int REFRESH_FIVETOP = 202;
	private final int REFRESH_DIVIDEND = 203;
	private final int REFRESH_CHART = 204;

	/**
	 * The orientation listener runs only while this page is visible to the user; the screen name
	 * is recorded each time it becomes visible.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			CommonUtils.getmOrientationEventListener().enable();
			CommonUtils.setGAscreen("Quote_Quote");
		} else
			CommonUtils.getmOrientationEventListener().disable();
	}

	@Override
	public void onResume() {
		super.onResume();
		// isVisible comes from the superclass, so resuming while hidden leaves the listener off.
		if (isVisible)
			CommonUtils.getmOrientationEventListener().enable();
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonUtils.getmOrientationEventListener().disable();
	}

	/**
	 * Single entry point for UI work, run on the handler thread; network callbacks and the
	 * executor only post codes here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		case QuoteSingleFrag.CLEARALL:
			clearAll();
			// The page is blanked and scrolled to the top so the next code starts from an empty,
			// top-aligned view.
			scrollView.scrollTo(0, 0);
			break;
		case REFRESH: {
			// The map is a private copy made by MyRunnable, so reading it here needs no lock.
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			setValue(map);
		}
		break;
		case REFRESH_ALL:
			// Replays everything from the cache in this order: mode line, holdings, top five,
			// dividends, chart; APIConstants.REFRESH_ONHAND with no object reuses the cached
			// holding.
			mHandler.sendMessage(Message.obtain(mHandler, 104));
			mHandler.sendEmptyMessage(APIConstants.REFRESH_ONHAND);
			mHandler.sendEmptyMessage(REFRESH_FIVETOP);
			mHandler.sendEmptyMessage(REFRESH_DIVIDEND);
			mHandler.sendEmptyMessage(REFRESH_CHART);
			break;
		// Chooses between the real-time remark with the user count and the delayed-time line,
		// based on the mode the cached data was fetched in.
		case 104: {
			HashMap<String, Object> map = QuoteUtils.getRtData().getMap();
			if (QuoteUtils.getRtData().isRT()) {
				rt_remark_ll.setVisibility(View.VISIBLE);
				time_ll.setVisibility(View.GONE);
				rt_time.setText(CommonUtils.getString(R.string.com_talrotia_tip_realtime)
						+ (map.get("time") != null ? map.get("time") : ""));
				quotecount.setText(CommonUtils.getString(R.string.com_talrotia_remark_quote_count) + CommonUtils.getUserCount());
			} else {
				rt_remark_ll.setVisibility(View.GONE);
				time_ll.setVisibility(View.VISIBLE);
				time.setText(CommonUtils.getString(R.string.com_talrotia_tip_dl15)
						+ (map.get("time") != null ? map.get("time") : ""));
			}
		}
		break;
		case APIConstants.REFRESH_QUOTECOUNT:
			quotecount.setText(CommonUtils.getString(R.string.com_talrotia_remark_quote_count) + CommonUtils.getUserCount());
			break;

		case REFRESH_FIVETOP:
			// Posted after every top-five response, so this is where the loading indicator and a
			// running pull-to-refresh are ended.
			setLoadingVisibility(false);
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(0);
			}
			List<String[]> allData = QuoteUtils.getRtData()
					.getFiveTopTurnoverData();
			// A null list leaves the adapter's previous rows in place.
			if (allData != null) {
				adapter.setFiveTopTurnoverData(allData, QuoteUtils.getRtData().getmMaxValue());
			}
			break;
		case REFRESH_DIVIDEND: {
			ArrayList<HashMap<String, Object>> list = QuoteUtils.getRtData()
					.getDividendData();
			// An empty or missing list shows the no-data text and disables the dividend click
			// through hasDividend.
			if (list == null || list.size() == 0) {
				hasDividend = false;
				dividend_nodata.setVisibility(View.VISIBLE);
				dividend_arrow.setVisibility(View.GONE);
				dividend_ll.setVisibility(View.GONE);
			} else {
				hasDividend = true;
				dividend_nodata.setVisibility(View.GONE);
				dividend_ll.setVisibility(View.VISIBLE);
				dividend_arrow.setVisibility(View.VISIBLE);
				// Only the first dividend row is shown; the full list opens from the dividend
				// click.
				HashMap<String, Object> tmpMap = list.get(0);
				dividend_event.setText((String) tmpMap.get("particulars"));
				dividend_public.setText((String) tmpMap.get("releasedate"));
				dividend_ex.setText((String) tmpMap.get("exdate"));
				dividend_pay.setText((String) tmpMap.get("payabledate"));
			}

		}
		break;
		case REFRESH_CHART:
			chartView.invalidate();
			break;
		case 10001:
			// Remembers the sub-layout currently shown so the view lookups below are skipped when
			// the same layout is chosen again.
			View lastView = other_field.getChildCount() > 0 ? other_field.getChildAt(0) : null;
			// Related-code flags are reset first so codes from the previous instrument are neither
			// requested nor matched in MyRunnable.
			isDTDC = isAH = isADR = false;
			underlyCode = null;
			View subView;
			if(QuoteSingleFrag.codeType == 0){
				isETF = DataLoadScreen.isETF(mCode);
				if (isETF)
					subView = viewETF;
				else{
					subView = viewStock;
					tmp_ll = (LinearLayout) subView.findViewById(R.id.tmp_ll);
					tmp_ll.setVisibility(isTmp?View.VISIBLE:View.GONE);
					// The paired code is looked up with the code padded to five digits; an empty
					// result means no row, and ah_ll is hidden.
					aCode = DataLoadScreen.getAShareCode(StringUtil.formatCode(mCode, 5));
					isAH = !TextUtils.isEmpty(aCode);
					ah_ll = (LinearLayout) subView.findViewById(R.id.ah_ll);
					ah_ll.setVisibility(isAH?View.VISIBLE:View.GONE);
					isADR = DataLoadScreen.hasADR(mCode);
					adr_ll = (LinearLayout) subView.findViewById(R.id.adr_ll);
					adr_ll.setVisibility(isADR?View.VISIBLE:View.GONE);
				}
				// Both the ETF and stock layouts carry the short-sell ratio row, so it is wired
				// before the layouts diverge.
				ss_ratio_ll = (LinearLayout) subView
						.findViewById(R.id.ss_ratio_ll);
				ss_ratio_icon = (ImageView) subView
						.findViewById(R.id.ss_ratio_icon);
				CommonUtils.reSizeView(ss_ratio_icon, 15, 15);
				ss_ratio_ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						shortSellPop = QuoteUtils.showHighShortSellPopup(getView(), shortSellPop);
					}
				});
				dtdcCode = DataLoadScreen.getDTDCCode(mCode);
				dtdc_ll = (LinearLayout) subView.findViewById(R.id.dtdc_ll);
				// A null paired code hides the row and stops its request in getAllData.
				isDTDC = dtdcCode!=null;
				dtdc_ll.setVisibility(isDTDC ? View.VISIBLE : View.GONE);

			} else {
				// Any codeType other than 0 uses the warrant layout, where only an underlying code
				// is resolved; an empty one hides the underlying row.
				subView = viewWC;
				underlyCode = DataLoadScreen.getUnderlyingCode(mCode);
				underly_ll = (LinearLayout) subView.findViewById(R.id.underly_ll);
				underly_ll.setVisibility(TextUtils.isEmpty(underlyCode) ? View.GONE : View.VISIBLE);
			}
			// Field lookups are redone only when the layout changes; otherwise the fields already
			// point into the layout being shown.
			if(lastView != subView){
				bottom_ll = (LinearLayout) subView.findViewById(R.id.bottom_ll);
				extra_divider = subView.findViewById(R.id.extra_divider);
				if(QuoteSingleFrag.codeType == 0){
					if(isETF){
						// On the ETF layout the net field is bound to R.id.nav.
						net = (TransTextView) subView.findViewById(R.id.nav);
						yield = (TransTextView) subView.findViewById(R.id.yield);
						prem = (TransTextView) subView.findViewById(R.id.prem);
						dps_yield = (TransTextView) subView.findViewById(R.id.dps_yield);
					} else {
						peratio = (TransTextView) subView.findViewById(R.id.peratio);
						est_peratio = (TransTextView) subView.findViewById(R.id.est_peratio);
						nbv = (TransTextView) subView.findViewById(R.id.nbv);
						dps = (TransTextView) subView.findViewById(R.id.dps);
						
						ah_code = (TransTextView) subView.findViewById(R.id.ah_code);
						ah_code.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A.600000 opens SH.600000 and A.000001 opens SZ.000001, each only
								// when that market's quote type is enabled.
								if(isAH){
									String code = QuoteUtils.formatCodeByRealCode(aCode);
									if (code.startsWith("6") && !ConfigurationUtils.isShQuoteTypeNone()) {
										CommonUtils.currentMainFragment.onChange("SH." + code);
									}
									if (code.matches("^[0,3]\\d{5}$") && !ConfigurationUtils.isSzQuoteTypeNone()) {
										CommonUtils.currentMainFragment.onChange("SZ." + code);
									}
								}

							}
						});
						ah_dl_mark = (TransTextView) subView
								.findViewById(R.id.ah_dl_mark);
						ah_nominal = (TransTextView) subView
								.findViewById(R.id.ah_nominal);
						ah_img = (ImageView) subView.findViewById(R.id.ah_img);
						ah_chg = (TransTextView) subView
								.findViewById(R.id.ah_chg);
						
						adr_code = (TransTextView) subView
								.findViewById(R.id.adr_code);
						// Real-time mode adds " #", matching the "# " delayed hint set on rec_time
						// in initViews.
						adr_code.setText(CommonUtils.getString(R.string.com_talrotia_fid_adr_close)
								+ (QuoteUtils.isRTQuote?" #":""));
						
						adr_nominal = (TransTextView) subView
								.findViewById(R.id.adr_nominal);
						adr_img = (ImageView) subView
								.findViewById(R.id.adr_img);
						adr_chg = (TransTextView) subView
								.findViewById(R.id.adr_chg);
						
						est_yield = (TransTextView) subView.findViewById(R.id.est_yield);
					}
					// yield is looked up for both ETF and stock layouts, replacing the ETF lookup
					// above with the same id.
					yield = (TransTextView) subView.findViewById(R.id.yield);
					mth_high = (TransTextView) subView.findViewById(R.id.mthhigh);
					mth_low = (TransTextView) subView.findViewById(R.id.mthlow);
					wk_high_52 = (TransTextView) subView.findViewById(R.id.w52high);
					wk_low_52 = (TransTextView) subView.findViewById(R.id.w52low);
					short_sell_text = (TransTextView) subView
							.findViewById(R.id.shortsell_txt);
					short_sell = (TransTextView) subView
							.findViewById(R.id.shortsell);
					market_cap = (TransTextView) subView.findViewById(R.id.mkt_cap);
					rsi_14 = (TransTextView) subView.findViewById(R.id.days14_rsi);
					short_sell_ratio = (TransTextView) subView
							.findViewById(R.id.shortsell_ratio);
					sma_10 = (TransTextView) subView.findViewById(R.id.day10_sma);
					sma_20 = (TransTextView) subView.findViewById(R.id.day20_sma);
					sma_50 = (TransTextView) subView.findViewById(R.id.day50_sma);
					sma_250 = (TransTextView) subView.findViewById(R.id.day250_sma);
					
					dtdc_code = (TransTextView) subView.findViewById(R.id.dtdc_code);
					// The click checks isDTDC when tapped, so a listener left from an earlier code
					// does nothing once the paired code is gone.
					dtdc_code.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(isDTDC)
								CommonUtils.currentMainFragment.onChange(dtdcCode);

						}
					});
					dtdc_currency = (TransTextView) subView
							.findViewById(R.id.dtdc_currency);
					dtdc_dl_mark = (TransTextView) subView
							.findViewById(R.id.dtdc_dl_mark);
					// The delay mark shows only in real-time mode, where the paired quote is still
					// requested with the DL command.
					dtdc_dl_mark.setVisibility(QuoteUtils.isRTQuote ? View.VISIBLE
							: View.GONE);
					dtdc_nominal = (TransTextView) subView
							.findViewById(R.id.dtdc_nominal);
					dtdc_img = (ImageView) subView.findViewById(R.id.dtdc_img);
					dtdc_chg = (TransTextView) subView.findViewById(R.id.dtdc_chg);
				} else {
					exp = (TransTextView) subView.findViewById(R.id.exp);
					prem = (TransTextView) subView.findViewById(R.id.prem);
					wc_r6_t = (TransTextView) subView.findViewById(R.id.wc_r6_t);
					wc_r6 = (TransTextView) subView.findViewById(R.id.wc_r6);
					wc_l7_t = (TransTextView) subView.findViewById(R.id.wc_l7_t);
					wc_l7 = (TransTextView) subView.findViewById(R.id.wc_l7);
					wc_r7_t = (TransTextView) subView.findViewById(R.id.wc_r7_t);
					wc_r7 = (TransTextView) subView.findViewById(R.id.wc_r7);
					wc_r8_t = (TransTextView) subView.findViewById(R.id.wc_r8_t);
					wc_r8 = (TransTextView) subView.findViewById(R.id.wc_r8);

					outqty = (TransTextView) subView.findViewById(R.id.outqty);
					outqty2 = (TransTextView) subView.findViewById(R.id.outqty2);
					entitle = (TransTextView) subView.findViewById(R.id.entitle);
					tr_days = (TransTextView) subView.findViewById(R.id.tr_days);
					last_tr = (TransTextView) subView.findViewById(R.id.last_tr);
					expriy_day = (TransTextView) subView.findViewById(R.id.expriy_day);
					rsi_9 = (TransTextView) subView.findViewById(R.id.days9_rsi);

					// The warrant layout has no 250-day average, and the warrant branch of
					// setValue never writes sma_250.
					sma_10 = (TransTextView) subView.findViewById(R.id.day10_sma);
					sma_20 = (TransTextView) subView.findViewById(R.id.day20_sma);
					sma_50 = (TransTextView) subView.findViewById(R.id.day50_sma);
					underly_code = (TransTextView) subView
							.findViewById(R.id.underly_code);
					underly_code.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only all-digit underlying codes are followed.
							if (!TextUtils.isEmpty(underlyCode) && underlyCode.matches("[0-9]+")) {
								CommonUtils.setGAevent("Quote", "Quote_Quote_ClickUnderlying");
								CommonUtils.currentMainFragment.onChange(underlyCode);
							}

						}
					});
					underly_name = (TransTextView) subView
							.findViewById(R.id.underly_name);
					underly_dl_mark = (TransTextView) subView
							.findViewById(R.id.underly_dl_mark);
					underly_dl_mark
							.setVisibility(QuoteUtils.isRTQuote ? View.VISIBLE
									: View.GONE);
					underly_nominal = (TransTextView) subView
							.findViewById(R.id.underly_nominal);
					underly_chg = (TransTextView) subView
							.findViewById(R.id.underly_chg);
					underly_img = (ImageView) subView.findViewById(R.id.underly_img);
				}
				// The old sub-layout is dropped and the new one added as the only child of
				// other_field.
				other_field.removeAllViews();
				other_field.addView(subView);
			}
			// show the delay hint when a related quote is shown in real time mode
			if (QuoteUtils.isRTQuote && (isADR || isAH || isDTDC || !TextUtils.isEmpty(underlyCode))) {
				rec_time.setVisibility(View.VISIBLE);
				extra_divider.setVisibility(View.VISIBLE);
			} else {
				rec_time.setVisibility(View.GONE);
				extra_divider.setVisibility(View.GONE);
			}
			// codeType 1 and 2 relabel the four shared warrant rows to match the keys setValue
			// writes into them; codeType 0 has no such rows.
			if(QuoteSingleFrag.codeType == 1){
				wc_r6_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_exercseprice));
				wc_l7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_money));
				wc_r7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_delta));
				wc_r8_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_egear));
			} else if(QuoteSingleFrag.codeType == 2){
				wc_r6_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_callprice));
				wc_l7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_tocallprice));
				wc_r7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_tocallprice2));
				wc_r8_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_gear));
			}
			// isPrepared must be set before getAllData, because getAllData starts with setValue,
			// which ignores calls until it is set.
			isPrepared = true;
			getAllData();
			break;
		case APIConstants.REFRESH_ONHAND:
			ClientPortfolioStruct portfolioStruct = null;
			// A holding from msg.obj is stored in the cache; an empty message from REFRESH_ALL
			// falls back to the cached one.
			if(msg.obj != null){
				portfolioStruct = (ClientPortfolioStruct) msg.obj;
				QuoteUtils.getRtData()
						.setCps(portfolioStruct);
			}
			else{
				portfolioStruct = QuoteUtils.getRtData().getCps();
			}
			// The row is shown only for a non-zero holding; commas are dropped first, so "1,000"
			// parses to 1000, while an unparsable value gives the default 0 and keeps the row
			// hidden.
			if (portfolioStruct != null && StringUtil.parseToInt(portfolioStruct.getStockOnHand().replace(",", ""), 0) != 0) {
				onHand_ll.setVisibility(View.VISIBLE);
				holding.setText(portfolioStruct.getStockOnHand());
				checkHoldingMktValue();
			}				
			break;
		}
	}

	/**
	 * Shows nominal times holding, rounded to whole units with thousands separators, when both
	 * texts are digits apart from dots and commas; for example 12.34 and "2,000" give 24680, shown
	 * as "24,680". Text with any other character leaves holding_value unchanged, and an empty text
	 * passes the check, fails to parse and shows 0.
	 */
	private void checkHoldingMktValue() {
		if (nominal != null && nominal.getText() != null
				&& holding != null && holding.getText() != null
				&& TextUtils.isDigitsOnly(nominal.getText().toString().replace(".","").replace(",", ""))
				&& TextUtils.isDigitsOnly(holding.getText().toString().replace(".","").replace(",", ""))) {
			Double d = Double.valueOf(0);
			try {
				d = Double.valueOf(nominal.getText().toString().replace(",", ""))* Double.valueOf(holding.getText().toString().replace(",", ""));
			} catch (Exception e) {
				// keep 0 when the values cannot be parsed
			}
			DecimalFormat dcf = new DecimalFormat("#,##0");
			holding_value.setText(dcf.format(d));
		}
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		if (scrollView.getScrollY() != 0) {
			scrollView.smoothScrollTo(0, 0);
			return true;
		} else
			return false;
	}

	private void sendAPIPortfolioHolding() {
		// Skipped when no trade interface is set; the code is sent padded to five digits.
		if (CommonUtils.tradeAPIInterface != null) {
			CommonUtils.tradeAPIInterface.sendAPIPortfolioHolding(mHandler,StringUtil.formatCode(mCode, 5),"");
		}
	}
 
	@Override
	public void setLoadingVisibility(boolean showLoading) {
		// Hiding always goes through; showing is allowed only while a fetch is pending, so a cache
		// replay shows no spinner.
		if(!showLoading || (showLoading && QuoteUtils.isNeedGetQuote))
			super.setLoadingVisibility(showLoading);
	}
	boolean hasDividend = false;
	/**
	 * Paints the cached map first, then fetches everything only while QuoteUtils.isNeedGetQuote is
	 * set; otherwise it replays the cache once, when it matches this code and quote mode.
	 * Dividends are fetched on every call, including pull-to-refresh.
	 */
	private void getAllData() {
		setValue(QuoteUtils.getRtData().getMap());
		if (QuoteUtils.isNeedGetQuote) {
			// Clearing the chart stops stale lines from showing, and the chart click returns early
			// until new data arrives.
			chartForMinute.setChartData(null);
			chartForMinute.setPrevClose(null);
			boolean isRT = QuoteUtils.isRTQuote;
			// The flag is cleared before the requests, so a pull-to-refresh during this fetch only
			// repaints and re-fetches dividends.
			QuoteUtils.isNeedGetQuote = false;
			if(QuoteSingleFrag.codeType == 0){
				if (isETF)
					url = CommonUtils.getString(R.string.com_talrotia_quote_etf_url, isRT ? RequestCommand.RT : RequestCommand.DL);
				else
					url = CommonUtils.getString(R.string.com_talrotia_quote_stock_url, isRT ? RequestCommand.RT : RequestCommand.DL);
				// The A code and the paired code are both requested through the dtdc URL with the
				// DL command; their streamed fields come back through _refresh and are matched by
				// code in MyRunnable.
				if (isAH)
					RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_dtdc_url, RequestCommand.DL),
							aCode, mHandler, "", true);
				if (isDTDC) 
					RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_dtdc_url, RequestCommand.DL),
							dtdcCode, mHandler, "", true);
			} else {
				if(QuoteSingleFrag.codeType == 1)
					url = CommonUtils.getString(R.string.com_talrotia_quote_warr_url,
							isRT ? RequestCommand.RT : RequestCommand.DL);
				else
					url = CommonUtils.getString(R.string.com_talrotia_quote_cbbc_url,
							isRT ? RequestCommand.RT : RequestCommand.DL);
				if (!TextUtils.isEmpty(underlyCode)) {
					RequestCommand.send4CodesData(
							CommonUtils.getString(R.string.com_talrotia_quote_underly_url, RequestCommand.DL),
							underlyCode, mHandler, "", true);
				}
			}
			// Chart, holdings and top five are requested for every instrument type once the
			// type-specific requests are out.
			sendChartData(mCode);
			sendAPIPortfolioHolding();
			getFiveTopTurnover();
		} else if (isNeedSetData && mCode.equals(QuoteUtils.getRtData().getCode()) &&
				QuoteUtils.isRTQuote == QuoteUtils.getRtData().isRT()){
			// Cleared before posting, so the cached replay happens at most once until clearAll or
			// a new view sets the flag again.
			isNeedSetData = false;
			mHandler.sendMessage(Message.obtain(mHandler, REFRESH_ALL));
		}
		getDividend();
	}

	@Override
	public void sendRequest() {
		mCode = QuoteSingleFrag.mCode;
		mHandler.sendEmptyMessage(10001);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The main and alternate layouts are inflated without a parent; the alternates are
		// attached later to other_field or top_ll.
		View v = inflater.inflate(R.layout.com_talrotia_quote_rt_main, null);
		
    	viewETF = inflater.inflate(R.layout.com_talrotia_quote_etf_field, null);
    	viewStock = inflater.inflate(R.layout.com_talrotia_quote_stock_field, null);
    	viewWC = inflater.inflate(R.layout.com_talrotia_quote_warrcbbc_field, null);
    	casView = inflater.inflate(R.layout.com_talrotia_quote_cas, null);
		initViews(v);
		// Lets the first getAllData replay the cache when it already holds this code.
		isNeedSetData = true;
		return createView(v);
	}

	/**
	 * Clear all data.
	 */
	private void clearAll() {
		isNeedSetData = true;
		underly_CloseStr = dtdc_CloseStr = closeStr = "";
		hasDividend = false;
		View[] views = new View[] { arrow_img, underly_img, ah_img, dtdc_img,
				adr_img, suspend, vcm, reminder, month_high, time_ll, rec_time,
				underly_ll, onHand_ll, rt_remark_ll };
		for (View v : views) {
			if (v != null)
				v.setVisibility(View.GONE);
		}
		TransTextView[] trans = new TransTextView[] { suspend, reminder, nominal, chg,
				chg_per, high, low, open, close, bid, ask, rt_time, quotecount,
				holding, holding_value, turnover, volume, no_trans, board_lot,
				spread, admission, currency, peratio, yield, est_peratio,
				est_yield, nbv, dps, dps_yield, net, prem, mth_high, mth_low,
				wk_high_52, wk_low_52, market_cap, short_sell, rel_sec,
				last_tr, exp, wc_r6, wc_l7, wc_r7, wc_r8, outqty, outqty2,
				entitle, tr_days, ah_code, dtdc_code, ah_nominal, dtdc_nominal,
				adr_nominal, ah_chg, dtdc_chg, adr_chg, dtdc_currency, time,
				dividend_event, dividend_public, dividend_ex, dividend_pay,
				whole_vwap, brock_vwap, sma_10, sma_20, sma_50, rsi_14,
				short_sell_ratio, sma_250, expriy_day, rsi_9, short_sell_text,
				underly_name, cas_refprice, cas_limit_price, cas_imbal_info,
				cas_imbal_amount };
		for (TransTextView v : trans) {
			if (v != null) {
				v.setText("");
			}
		}
		LinearLayout[] llays = new LinearLayout[] { month_high, top_ll,
				bottom_ll };
		for (LinearLayout lller : llays) {
			if (lller != null) {
				lller.removeAllViews();
			}
		}
		cas_on = null;
		// The high and low labels go back to the theme color, since handleHighLow may have
		// recolored them.
		CommonUtils.changeSpecifiedFieldColor(high_t,R.string.com_talrotia_fid_high_short,defaultFieldColor);
		CommonUtils.changeSpecifiedFieldColor(low_t,R.string.com_talrotia_fid_low_short,defaultFieldColor);
		// An empty list with max 0 blanks the top-five rows; null structs reset both buy and sell
		// bars.
		adapter.setFiveTopTurnoverData(new ArrayList<String[]>(),0);
		QuoteUtils.updateBuySellBarStruct(wholes, null, updown_ly);
		QuoteUtils.updateBuySellBarStruct(brocks, null, updown_ly1);
	}

	/**
	 * Theme colors read in initViews; handleHighLow and clearAll fall back to them.
	 */
	private int defaultFieldColor,defaultValueColor;
	/**
	 * Init all views.
	 */
	@SuppressWarnings("deprecation")
	private void initViews(View v) {
		// The TypedArray indexes 0 to 3 follow the attribute array order; it is recycled right
		// after the four reads.
		TypedArray arr = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_quote_data_text,R.attr.com_talrotia_quote_data,R.attr.com_talrotia_quote_buy_btn,R.attr.com_talrotia_quote_sell_btn });
		defaultFieldColor = arr.getColor(0, Color.BLACK);
		defaultValueColor = arr.getColor(1, Color.BLACK);
		Drawable drawBid = arr.getDrawable(2), drawAsk = arr.getDrawable(3);
		arr.recycle();
		code108 = new String[] {"4","9","19","40"};
		
		scrollView = (MyScrollView) v.findViewById(R.id.scrollView);
		swipe = (PullToRefreshLayout) v.findViewById(R.id.refresh_layout);
		// Pull-to-refresh reruns getAllData; the refresh spinner is ended by REFRESH_FIVETOP.
		swipe.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				getAllData();
			}
		});
		scrollView.setSwipe(swipe);
		suspend = (TransTextView) v.findViewById(R.id.suspend);
		vcm = (TransTextView) v.findViewById(R.id.vcm);
		reminder = (TransTextView) v.findViewById(R.id.reminder);
		currency = (TransTextView) v.findViewById(R.id.mark_t);
		month_high = (LinearLayout) v.findViewById(R.id.month_high);
		nominal = (TransTextView) v.findViewById(R.id.nominal);
		chg = (TransTextView) v.findViewById(R.id.change);
		chg_per = (TransTextView) v.findViewById(R.id.changepre);
		arrow_img = (ImageView) v.findViewById(R.id.arrow);
		high = (TransTextView) v.findViewById(R.id.high);
		low = (TransTextView) v.findViewById(R.id.low);
		open = (TransTextView) v.findViewById(R.id.open);
		close = (TransTextView) v.findViewById(R.id.close);
		bid = (TransTextView) v.findViewById(R.id.bid);
		ask = (TransTextView) v.findViewById(R.id.ask);
		bid_text = (TransTextView) v.findViewById(R.id.bid_text);
		ask_text = (TransTextView) v.findViewById(R.id.ask_text);
		bid_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_bid));
		ask_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_ask));
		high_t = (TransTextView) v.findViewById(R.id.high_text);
		low_t = (TransTextView) v.findViewById(R.id.low_text);
		rt_remark_ll = (LinearLayout) v.findViewById(R.id.rt_remark_ll);
		rt_time = (TransTextView) v.findViewById(R.id.rttime);
		quotecount = (TransTextView) v.findViewById(R.id.quotecount);
		// The real-time remark row is hidden when the user count is "0".
		if ("0".equals(CommonUtils.getUserCount()))
			rt_remark_ll.setVisibility(View.GONE);
		else {
			rt_remark_ll.setVisibility(View.VISIBLE);
			quotecount.setText(CommonUtils.getString(R.string.com_talrotia_remark_quote_count) + CommonUtils.getUserCount());
		}
		onHand_ll = (LinearLayout) v.findViewById(R.id.onHand_ll);
		holding = (TransTextView) v.findViewById(R.id.holding);
		holding_value = (TransTextView) v.findViewById(R.id.holding_value);
		turnover = (TransTextView) v.findViewById(R.id.turnover);
		volume = (TransTextView) v.findViewById(R.id.volume);
		no_trans = (TransTextView) v.findViewById(R.id.noofTr);
		board_lot = (TransTextView) v.findViewById(R.id.boardlot);
		spread = (TransTextView) v.findViewById(R.id.spread);
		admission = (TransTextView) v.findViewById(R.id.admission);
		other_field = (LinearLayout) v.findViewById(R.id.other_field);
		updown_ly = (LinearLayout) v.findViewById(R.id.updown_ly);
		updown_ly1 = (LinearLayout) v.findViewById(R.id.updown_ly1);
		whole_bid_am = (TransTextView) v.findViewById(R.id.whole1);
		whole_bid_pm = (TransTextView) v.findViewById(R.id.whole2);
		whole_ask_am = (TransTextView) v.findViewById(R.id.whole4);
		whole_ask_pm = (TransTextView) v.findViewById(R.id.whole3);
		// Slots follow the whole1 to whole4 ids in order, so the fourth holds whole_ask_am; brocks
		// below follows the same layout.
		wholes = new TransTextView[]{whole_bid_am, whole_bid_pm, whole_ask_pm, whole_ask_am};
		whole_vwap = (TransTextView) v.findViewById(R.id.whole_vwap);
		brock_vwap = (TransTextView) v.findViewById(R.id.brock_vwap);
		brock_bid_am = (TransTextView) v.findViewById(R.id.brock1);
		brock_bid_pm = (TransTextView) v.findViewById(R.id.brock2);
		brock_ask_am = (TransTextView) v.findViewById(R.id.brock4);
		brock_ask_pm = (TransTextView) v.findViewById(R.id.brock3);
		brocks = new TransTextView[]{brock_bid_am, brock_bid_pm, brock_ask_pm, brock_ask_am};
		
		bid_ll = (LinearLayout) v.findViewById(R.id.bid_ll);
		ask_ll = (LinearLayout) v.findViewById(R.id.ask_ll);
		CommonUtils.setBackgroundDrawable(bid_ll, drawBid);
		CommonUtils.setBackgroundDrawable(ask_ll, drawAsk);
		bid_text.setTextColor(defaultValueColor);
		ask_text.setTextColor(defaultValueColor);
		bid.setTextColor(defaultValueColor);
		ask.setTextColor(defaultValueColor);
		top_ll = (LinearLayout) v.findViewById(R.id.top_ll);
		cas_refprice = (TransTextView) casView.findViewById(R.id.cas_ref_price);
		cas_limit_price = (TransTextView) casView.findViewById(R.id.cas_limit_price);
		cas_imbal_info = (TransTextView) casView.findViewById(R.id.cas_imbal_info);
		cas_imbal_amount = (TransTextView) casView.findViewById(R.id.cas_imbal_amount);
		// Tapping the bid or ask box toggles its bar panel between visible and gone.
		bid_ll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (updown_ly.getVisibility() == View.VISIBLE)
					updown_ly.setVisibility(View.GONE);
				else
					updown_ly.setVisibility(View.VISIBLE);
			}
		});
		ask_ll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (updown_ly1.getVisibility() == View.VISIBLE)
					updown_ly1.setVisibility(View.GONE);
				else
					updown_ly1.setVisibility(View.VISIBLE);
			}
		});
		time_ll = (LinearLayout) v.findViewById(R.id.time_ll);
		time_ll.setVisibility(View.GONE);
		time = (TransTextView) v.findViewById(R.id.time);
		rec_time = (TransTextView) v.findViewById(R.id.rec_time_hint);
		String tmp = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
		// The hint is "# " plus the delayed tip with its last character dropped; the tip string
		// must not be empty, or substring throws.
		rec_time.setText("# " + tmp.substring(0, tmp.length() - 1));
		tips_hkex = (TransTextView) v.findViewById(R.id.tips_hkex);
		tips_hkex.setVisibility(View.VISIBLE);
		// The support tip replaces the layout text when CommonUtils.isMQ() is false.
		if (!CommonUtils.isMQ())
			tips_hkex.setText(CommonUtils.getString(R.string.com_talrotia_tip_support));

		dividend_arrow = (ImageView) v.findViewById(R.id.dividend_arrow);
		CommonUtils.reSizeView(dividend_arrow, LayoutParams.WRAP_CONTENT, 18);
		dividend_main_ll = (LinearLayout) v.findViewById(R.id.dividend_main_ll);
		dividend_main_ll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The main fragment must be a QuoteBmpMainFM.
				if(hasDividend) {
					CommonUtils.setGAevent("Quote", "Quote_Quote_ClickDividend");
					((QuoteBmpMainFM) CommonUtils.currentMainFragment).calendarDividendPersonal.currentCode = mCode;
					((QuoteBmpMainFM) CommonUtils.currentMainFragment).showDividend();
				}
			}
		});
		dividend_nodata = (TransTextView) v.findViewById(R.id.dividend_nodata);
		dividend_ll = (LinearLayout) v.findViewById(R.id.dividend_ll);
		dividend_event = (TransTextView) v.findViewById(R.id.event);
		dividend_public = (TransTextView) v
				.findViewById(R.id.publication_data);
		dividend_ex = (TransTextView) v.findViewById(R.id.ex_date);
		dividend_pay = (TransTextView) v.findViewById(R.id.pay_date);

		topFiveListView = (MyListView) v.findViewById(R.id.trans_listview);
		explain_layout = (TransTextView) v.findViewById(R.id.explain);
		adapter = new Top5Adapter();
		topFiveListView.setAdapter(adapter);
		topFiveListView.setFocusable(false);
		explain_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				explainPop = QuoteUtils.showExplainPopup(getView(), explainPop);
			}
		});

		chartView = v.findViewById(R.id.fiveminutechart_main);
		// On API 11 and above the chart view is drawn in software, since the chart is set as its
		// background drawable.
		if (Build.VERSION.SDK_INT >= 11)
			chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The cached chart is reused, with colors and paint set up again, only when the cache
		// holds this code in the same mode; otherwise a blank chart is used.
		if(QuoteSingleFrag.mCode.equals(QuoteUtils.getRtData().getCode())&&
				QuoteUtils.isRTQuote == QuoteUtils.getRtData().isRT()){
			chartForMinute = QuoteUtils.getRtData().getChartForMinute().initColorAndPaint();
			QuoteUtils.getRtData().setChartForMinute(chartForMinute);
		} else{
			chartForMinute = new SmallChartFoQuote();
		}
		chartView.setBackgroundDrawable(chartForMinute);
		chartView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until chart data has loaded.
				if(chartForMinute.getChartData() == null)
					return;
				CommonUtils.isClick = true;
				CommonUtils.jumpToChartPage(CommonUtils.curActivity, mCode, "I5");
			}
		});
	}

	/**
	 * Shows the field values of the map.
	 */
	@SuppressWarnings("unchecked")
	private void setValue(HashMap<String, Object> map) {
		// Nothing is shown until message 10001 has wired the views, and an empty map is skipped.
		if (!isPrepared || map.size() == 0)
			return;
		if (map.containsKey("223")) {
			// A true result from checkReminder makes the reminder open the company info page of
			// the parent QuoteSingleFrag; otherwise any earlier click is removed.
			if (CommonUtils.checkReminder(true, map.get("223").toString(), reminder,false))
				reminder.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CommonUtils.setGAevent("Quote", "Quote_Quote_ClickReminder");
						((QuoteSingleFrag) getParentFragment()).goToCoInfo(0);
						
					}
				});
			else
				reminder.setOnClickListener(null);
		}
		if (map.containsKey("286"))
			CommonUtils
					.checkSuspend(map.get("286").toString(), suspend);
		if (map.containsKey("85")) {
			currency_dps = map.get("85").toString();
			currency.setText(currency_dps);
		}
		if (map.containsKey("84")) {
			boardlot = StringUtil.parseToLong(map.get("84")
					.toString());
			board_lot.setText(map.get("84").toString());
		}

		if (map.containsKey("49")) {
			closeStr = map.get("49").toString();
			close.setText(closeStr);
			chartForMinute.setPrevClose(map.get("49").toString());
			if (chartForMinute.getChartData() != null)
				chartView.invalidate();
		}
		if (map.containsKey("34")) {
			String nominalStr = map.get("34").toString();
			nominal.setText(QuoteUtils.getNominalText(nominalStr, closeStr));
			checkHoldingMktValue();
			if (!TextUtils.isEmpty(nominalStr)) {
				try {
					double nominal = Double.valueOf(nominalStr);
					// Admission is board lot times nominal rounded to 0 decimals; a lot of 500 at
					// 12.34 gives 6170. A non-numeric nominal is caught and leaves admission
					// unchanged.
					admission.setText(StringUtil.formatRoundNumber(Double.valueOf(boardlot * nominal), 0));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		if (map.containsKey("40")) {
			String chgStr = map.get("40").toString();
			chg.setText(chgStr);
			// Index 0 is the color, 1 the arrow drawable and 2 its visibility; nominal, change and
			// percent all take the color chosen from the change.
			Object[] arr = CommonUtils.getCurrentColorArrowInt(
					CommonUtils.globalContext, chgStr);
			nominal.setTextColor((Integer) arr[0]);
			chg.setTextColor((Integer) arr[0]);
			chg_per.setTextColor((Integer) arr[0]);
			CommonUtils.reSizeView(arrow_img, LayoutParams.WRAP_CONTENT, 20);
			arrow_img.setImageDrawable((Drawable) arr[1]);
			arrow_img.setVisibility((Integer) arr[2]);
		}
		if (map.containsKey("36"))
			chg_per.setText(map.get("36").toString());
		if (map.containsKey("54"))
			open.setText(map.get("54").toString());
		if (map.containsKey("53"))
			bid.setText(map.get("53").toString());
		if (map.containsKey("52"))
			ask.setText(map.get("52").toString());
		if (map.containsKey("37"))
			turnover.setText(map.get("37").toString());
		if (map.containsKey("38"))
			volume.setText(map.get("38").toString());
		if (map.containsKey("39"))
			no_trans.setText(map.get("39").toString());
		if (map.containsKey("86"))
			spread.setText(map.get("86").toString());
		// codeType 0 covers the stock and ETF layouts; every other type uses the warrant keys
		// below.
		if(QuoteSingleFrag.codeType == 0) {
			if (map.containsKey("9")){
				mth_highStr = map.get("9").toString();
				mth_high.setText(mth_highStr);
			}
			if (map.containsKey("10")){
				mth_lowStr = map.get("10").toString();
				mth_low.setText(mth_lowStr);
			}
			if (map.containsKey("11")){
				w52_highStr = map.get("11").toString();
				wk_high_52.setText(w52_highStr);
			}
			if (map.containsKey("12")){
				w52_lowStr = map.get("12").toString();
				wk_low_52.setText(w52_lowStr);
			}
			if (map.containsKey("78")) {
				shortSellValue = map.get("78").toString();
				// An empty value is shown blank; otherwise it is shortened by formatToKBM to 2
				// decimals.
				short_sell.setText(TextUtils.isEmpty(shortSellValue)?"":StringUtil.formatToKBM(StringUtil.parseToLong(shortSellValue), 2));
			}
			if (map.containsKey("420")) {
				ssm5Value = map.get("420").toString();
			}
			if (map.containsKey("419")) {
				ssratio = map.get("419").toString();
				// The ratio is rounded to 2 decimals with "%" appended, e.g. 12.345 becomes
				// "12.35%".
				short_sell_ratio.setText(TextUtils.isEmpty(ssratio)?"":StringUtil.formatRoundNumber(ssratio,2) + "%");
			}
			if (map.containsKey("227")) {
				// Key 227 triggers the check with the latest stored values; a red result switches
				// the label to the high short-sell text and lets it open the popup.
				boolean red = QuoteUtils.checkHighShortSellTrigger(short_sell_text, shortSellValue, ssm5Value, ssratio);
				String value;
				String date = QuoteUtils.getShortSellDate(map.get("227").toString());
				if (red) {
					value = CommonUtils.getString(R.string.com_talrotia_high_shortsell)+ date;
					short_sell_text.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							shortSellPop = QuoteUtils.showHighShortSellPopup(getView(), shortSellPop);
						}
					});
				} else {
					value = CommonUtils.getString(R.string.com_talrotia_fid_shortsell) + date;
					short_sell_text.setOnClickListener(null);
				}
				short_sell_text.setText(value);
			}

			if (map.containsKey("18"))
				market_cap.setText(map.get("18").toString());
			if (map.containsKey("55"))
				yield.setText(map.get("55").toString());
			if (map.containsKey("418"))
				rsi_14.setText(map.get("418").toString());
			if (map.containsKey("5"))
				sma_10.setText(map.get("5").toString());
			if (map.containsKey("6"))
				sma_20.setText(map.get("6").toString());
			if (map.containsKey("7"))
				sma_50.setText(map.get("7").toString());
			if (map.containsKey("8")) 
				sma_250.setText(map.get("8").toString());
			
				
				if(isETF){
					if (map.containsKey("289"))
						net.setText(map.get("289").toString());// nav
					if (map.containsKey("421"))
						prem.setText(map.get("421").toString());
					if (map.containsKey("436")) {
						String dpsyield = map.get("436").toString();
						// An empty value leaves the previous text; a non-empty one is prefixed
						// with the key 85 currency.
						if(!TextUtils.isEmpty(dpsyield))
							dps_yield.setText(currency_dps+dpsyield);
					}
				}else{
					if (map.containsKey("56"))
						est_yield.setText(map.get("56").toString());
					if (map.containsKey("43"))
						peratio.setText(map.get("43").toString());
					
					if (map.containsKey("57"))
						est_peratio.setText(map.get("57").toString());
					
					if (map.containsKey("210"))
						currency_finstmt = map.get("210").toString();
					
					// Key 210, when sent in the same update, is read first so nbv and dps get the
					// matching currency prefix.
					if (map.containsKey("209")) {
						String nbvstr = map.get("209").toString();
						if(!TextUtils.isEmpty(nbvstr))
							nbv.setText(currency_finstmt+nbvstr);
					}
					if (map.containsKey("44")) {
						String dpsstr = map.get("44").toString();
						if(!TextUtils.isEmpty(dpsstr))
							dps.setText(currency_finstmt+dpsstr);
					}
					if(isAH) {
						String showCode = QuoteUtils.formatCodeByRealCode(aCode);
						// A code starting with "6" gets the SH short label and any other code the
						// SZ short label.
						String ashareCode = showCode.startsWith("6")?CommonUtils.getString(R.string.com_talrotia_sh_short)+ " " + showCode:
							CommonUtils.getString(R.string.com_talrotia_sz_short) + " " + showCode;
						ah_dl_mark.setVisibility(QuoteUtils.isRTQuote ? View.VISIBLE : View.GONE);
						ah_code.setText(ashareCode);
						if (map.containsKey("a_nominal"))
							ah_nominal.setText(map.get("a_nominal").toString());
						if (map.containsKey("a_chg")) {
							String chgStr = map.get("a_chg").toString();
							// The percent part is appended only when it came in the same update;
							// otherwise the change is shown alone.
							String chgPreStr = map.containsKey("a_chgpre") ? map.get("a_chgpre").toString() : "";
							ah_chg.setText(chgStr + chgPreStr);
							Object[] arr = CommonUtils.getCurrentColorArrowInt(
									CommonUtils.globalContext, chgStr);
							ah_nominal.setTextColor((Integer) arr[0]);
							ah_chg.setTextColor((Integer) arr[0]);
							CommonUtils.reSizeView(ah_img, 13, 11);
							ah_img.setImageDrawable((Drawable) arr[1]);
							ah_img.setVisibility((Integer) arr[2]);
						}
					}
					if (isADR) {
						if (map.containsKey("90"))
							adr_nominal.setText(map.get("90").toString());
						if (map.containsKey("91")) {
							String chgStr = map.get("91").toString();
							adr_chg.setText(chgStr + "");
							// Colors and arrow change only for a non-empty change; an empty one
							// just blanks the text.
							if (!TextUtils.isEmpty(chgStr)) {
								Object[] arr = CommonUtils.getCurrentColorArrowInt(
										CommonUtils.globalContext, chgStr);
								adr_nominal.setTextColor((Integer) arr[0]);
								adr_chg.setTextColor((Integer) arr[0]);
								CommonUtils.reSizeView(adr_img, 13, 11);
								adr_img.setImageDrawable((Drawable) arr[1]);
								adr_img.setVisibility((Integer) arr[2]);
							}
						}
					}
				}
				
			if (isDTDC) {
				// The paired code is shown padded to five digits on every update.
				dtdc_code.setText(StringUtil.formatCode(dtdcCode, 5));
				if (map.containsKey("dtdc_currency"))
					dtdc_currency.setText(map.get("dtdc_currency").toString());
				if (map.containsKey("dtdc_close"))
					dtdc_CloseStr = map.get("dtdc_close").toString();
				// The nominal text is built with the paired close from this update or an earlier
				// one.
				if (map.containsKey("dtdc_nominal"))
					dtdc_nominal.setText(QuoteUtils.getNominalText(map.get("dtdc_nominal")
							.toString(),dtdc_CloseStr));
				if (map.containsKey("dtdc_chg")) {
					String chgStr = map.get("dtdc_chg").toString();
					String chgPreStr = map.containsKey("dtdc_chgpre") ? map.get("dtdc_chgpre").toString() : "";
					dtdc_chg.setText(chgStr + chgPreStr);
					Object[] arr = CommonUtils.getCurrentColorArrowInt(
							CommonUtils.globalContext, chgStr);
					dtdc_nominal.setTextColor((Integer) arr[0]);
					dtdc_chg.setTextColor((Integer) arr[0]);
					CommonUtils.reSizeView(dtdc_img, 13, 11);
					dtdc_img.setImageDrawable((Drawable) arr[1]);
					dtdc_img.setVisibility((Integer) arr[2]);
				}
			}
		} else {
			if (map.containsKey("20"))
				exp.setText(map.get("20").toString());
			if (map.containsKey("79"))
				prem.setText(map.get("79").toString());
			if (map.containsKey("75"))
				outqty.setText(map.get("75").toString());
			if (map.containsKey("76"))
				outqty2.setText(map.get("76").toString());
			if (!TextUtils.isEmpty(underlyCode)) {
				String shownUnderlyCode = underlyCode;
				boolean isNumeric = false;
				// All-digit codes are padded to five digits; others show the text after the first
				// dot, so "ABC.DEF" shows "DEF" and a code with no dot shows whole, since indexOf
				// gives -1 and the substring starts at 0.
				if (shownUnderlyCode.matches("[0-9]+")) {
					isNumeric = true;
					shownUnderlyCode = StringUtil.formatCode(underlyCode, 5);
				} else
				shownUnderlyCode = shownUnderlyCode.substring(shownUnderlyCode.indexOf(".") + 1);
				underly_code.setText(shownUnderlyCode);
				if (map.containsKey("unname"))
					underly_name.setText(map.get("unname").toString());
				if (map.containsKey("unclose"))
					underly_CloseStr = map.get("unclose").toString();
				if (map.containsKey("unnominal")) {
					String nominalStr = map.get("unnominal").toString();
					// Only numeric underlying codes go through getNominalText with the stored
					// close; others show the value as sent.
					underly_nominal.setText(isNumeric?QuoteUtils.getNominalText(nominalStr,underly_CloseStr):nominalStr);
				}
				// The row follows the change (key 40), as the A and paired rows do; an update may
				// carry it without the percent (key 36), or the other way round.
				if (map.containsKey("unchg")) {
					String chgStr = map.get("unchg").toString();
					String chgPreStr = map.containsKey("unchgpre") ? map.get("unchgpre").toString() : "";
					underly_chg.setText(chgStr + chgPreStr);
					Object[] arr = CommonUtils.getCurrentColorArrowInt(
							CommonUtils.globalContext, chgStr);
					underly_nominal.setTextColor((Integer) arr[0]);
					underly_chg.setTextColor((Integer) arr[0]);
					CommonUtils.reSizeView(underly_img, 13, 11);
					underly_img.setImageDrawable((Drawable) arr[1]);
					underly_img.setVisibility((Integer) arr[2]);
				}
			}
			if (map.containsKey("22"))
				entitle.setText(map.get("22").toString());
			if (map.containsKey("80")) {
				String trdays = map.get("80").toString();
				// A non-empty count gets a space and the day word; an empty one is shown blank.
				if (!TextUtils.isEmpty(trdays))
					trdays += " " + CommonUtils.getString(R.string.com_talrotia_day);
				tr_days.setText(trdays);
			}
			if (map.containsKey("70")) {
				// Key 70 is read as day/month/two-digit year and shown with a four-digit year; an
				// unparsable value leaves the old text.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
				Date date;
				try {
					date = sdf.parse(map.get("70").toString());
					sdf.applyPattern("dd/MM/yyyy");
					last_tr.setText(sdf.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (map.containsKey("21")) {
				// Key 21 is read month first and shown day first.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				Date date;
				try {
					date = sdf.parse(map.get("21").toString());
					sdf.applyPattern("dd/MM/yyyy");
					expriy_day.setText(sdf.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (map.containsKey("417"))
				rsi_9.setText(map.get("417").toString());
			if (map.containsKey("5"))
				sma_10.setText(map.get("5").toString());
			if (map.containsKey("6"))
				sma_20.setText(map.get("6").toString());
			if (map.containsKey("7"))
				sma_50.setText(map.get("7").toString());
			// codeType 1 fills the four relabelled rows from keys 64, 200, 66 and 68; any other
			// warrant type uses 28, 203, 202 and 67.
			if(QuoteSingleFrag.codeType == 1){
				if (map.containsKey("64"))
					wc_r6.setText(map.get("64").toString());
				if (map.containsKey("200"))
					wc_l7.setText(map.get("200").toString());
				if (map.containsKey("66"))
					wc_r7.setText(map.get("66").toString());
				if (map.containsKey("68"))
					wc_r8.setText(map.get("68").toString());
			} else {
				if (map.containsKey("28"))
					wc_r6.setText(map.get("28").toString());
				if (map.containsKey("202"))
					wc_r7.setText(map.get("202").toString());
				if (map.containsKey("203")) {
					// Only a value equal to the string "1" under key 234 replaces the key 203
					// value with the called text.
					if (map.containsKey("234")&&"1".equals(map.get("234")))
						wc_l7.setText(CommonUtils.getString(R.string.com_talrotia_fid_iscalled));
					else 
						wc_l7.setText(map.get("203").toString());
				}
					
				if (map.containsKey("67"))
					wc_r8.setText(map.get("67").toString());
			}
		}
		if (map.containsKey("88"))
			QuoteUtils.updateBuySellBarStruct(wholes, (BuySellBarStruct)map.get("88"), updown_ly);
				
		if (map.containsKey("400")) 
			QuoteUtils.updateBuySellBarStruct(brocks, (BuySellBarStruct)map.get("400"), updown_ly1);
		if (map.containsKey("wholevwap"))
			whole_vwap.setText(map.get("wholevwap").toString());
		if (map.containsKey("brockvwap"))
			brock_vwap.setText(map.get("brockvwap").toString());
		if (map.containsKey("422")) {
			// A null struct is still passed to updateVcmStruct, but the vcm label is updated only
			// for a non-null one, lit when either the morning or afternoon indicator is set.
			VcmTriggeStruct vcmStruct = (VcmTriggeStruct) map.get("422");
			QuoteUtils.updateVcmStruct(vcmStruct, top_ll, bottom_ll);
			if (vcmStruct != null) {
				CommonUtils.checkVCM(vcm,
						vcmStruct.getMoringIndicator().isIndicator()
								|| vcmStruct.getAfternoonIndicator().isIndicator(),false);
				CommonUtils.checkLabels(suspend, null, null, vcm);
			}
		}
		if (map.containsKey("435"))
			cas_on = map.get("435").toString();
		if(!StringUtil.isEmpty(cas_on)){
			if (map.containsKey("424"))
				cas_refprice.setText(map.get("424").toString());
			// Either limit key refreshes the range, using the stored other side, both formatted to
			// 3 decimals.
			if (map.containsKey("426") || map.containsKey("425")) {
				if (map.containsKey("425"))
					cas_up_limit = StringUtil.formatStockNominal(map.get("425"), 3);
				if (map.containsKey("426"))
					cas_down_limit = StringUtil.formatStockNominal(map.get("426"), 3);
				cas_limit_price.setText(CommonUtils.getLow_High(cas_down_limit,
						cas_up_limit));
			}
			if (map.containsKey("427")) {
				String imbalInfo = map.get("427").toString();
				if ("N".equals(imbalInfo))
					cas_imbal_info.setText(CommonUtils
							.getString(R.string.com_talrotia_fid_imbal_n));
				else if ("B".equals(imbalInfo))
					cas_imbal_info.setText(CommonUtils
							.getString(R.string.com_talrotia_fid_imbal_b));
				else if ("S".equals(imbalInfo))
					cas_imbal_info.setText(CommonUtils
							.getString(R.string.com_talrotia_fid_imbal_s));
				else
					cas_imbal_info.setText("");
			}
			// The imbalance amount is shown only when cas_on is "1"; any other non-empty value
			// shows "- -".
			if ("1".equals(cas_on)) {
				if (map.containsKey("428"))
					cas_imbal_amount.setText(map.get("428").toString());
			} else
				cas_imbal_amount.setText("- -");
			// casView is attached once, replacing whatever top_ll held; later updates only change
			// its texts.
			if (casView.getParent() == null){
				top_ll.removeAllViews();
				top_ll.addView(casView);
			}
		} else if (map.containsKey("435")) {
			if (casView.getParent() != null)
				top_ll.removeView(casView);
		}

		if (map.containsKey("41")){
			String highStr = map.get("41").toString();
			high.setText(highStr);
			// handleHighLow compares the high against the stored 52-week and month highs and may
			// recolor high_t.
			CommonUtils.handleHighLow(true, high_t, high, highStr, w52_highStr, mth_highStr, defaultFieldColor,defaultValueColor);
		}
		if (map.containsKey("42")){
			String lowStr = map.get("42").toString();
			low.setText(lowStr);
			CommonUtils.handleHighLow(false, low_t, low, lowStr, w52_lowStr, mth_lowStr, defaultFieldColor,defaultValueColor);
		}
		// Either key alone triggers the check; the missing one is passed as null.
		if(map.containsKey("41") || map.containsKey("42"))
			CommonUtils.checkMth52HighLow(map.get("41"),
					map.get("42"), w52_highStr, w52_lowStr, mth_highStr,
					mth_lowStr, month_high);
		
	}
	/**
	 * Turns fields of the underlying code's quote into "un"-prefixed keys of the shared map;
	 * numeric codes are rounded to 3 decimals and others to 2. A null value is stored as "", so
	 * setValue blanks the view instead of skipping it.
	 */
	final void setUnderlyData(Map<String, Object> tmpmap,
			Map<String, Object> newMap) {
		int decimalISO = (StringUtil.isNumeric(underlyCode)?3:2);
		if (tmpmap.containsKey("2") || tmpmap.containsKey("3")
				|| tmpmap.containsKey("4")) {
			String unname = CommonUtils.processCodeName(tmpmap.get("2"), tmpmap.get("3"),tmpmap.get("4"));
			// A name that comes out empty is not stored, leaving the earlier name in place.
			if (!TextUtils.isEmpty(unname))
				newMap.put("unname", unname);
		}
		if (tmpmap.containsKey("34"))
			newMap.put("unnominal", tmpmap.get("34") == null ? ""
					: StringUtil.formatRoundNumber(tmpmap.get("34"), decimalISO));
		if (tmpmap.containsKey("49"))
			newMap.put("unclose", tmpmap.get("49") == null ? ""
					: StringUtil.formatRoundNumber(tmpmap.get("49"), decimalISO));
		if (tmpmap.containsKey("40"))
			newMap.put("unchg", tmpmap.get("40") == null ? ""
					: StringUtil.formatRoundNumber(tmpmap.get("40"), decimalISO, true));
		// The percent is rounded to 2 decimals and wrapped, so 1.234 becomes "(1.23%)".
		if (tmpmap.containsKey("36"))
			newMap.put("unchgpre", tmpmap.get("36") == null ? ""
					: ("(" + StringUtil.formatRoundNumber(tmpmap.get("36"), 2
							, true) + "%)"));
	}

	/**
	 * Maps the A code's key 34, 40 and 36 fields to "a_" keys, all rounded to 2 decimals; null
	 * values become "".
	 */
	final void setAShareData(Map<String, Object> tmpmap,
			Map<String, Object> newMap) {
		if (tmpmap.containsKey("34"))
			newMap.put("a_nominal", tmpmap.get("34") == null ? ""
					: StringUtil.formatRoundNumber(tmpmap.get("34"), 2));
		if (tmpmap.containsKey("40"))
			newMap.put("a_chg", tmpmap.get("40") == null ? ""
					: StringUtil.formatRoundNumber(tmpmap.get("40"), 2, true));
		if (tmpmap.containsKey("36"))
			newMap.put("a_chgpre", tmpmap.get("36") == null ? ""
					: ("(" + StringUtil.formatRoundNumber(tmpmap.get("36"), 2
							, true) + "%)"));
	}

	/**
	 * Maps the paired code's fields to "dtdc_" keys, with prices and change to 3 decimals and the
	 * percent to 2.
	 */
	final void setDTDCData(Map<String, Object> tmpmap,
			Map<String, Object> newMap) {
		if (tmpmap.containsKey("85"))
			newMap.put("dtdc_currency", QuoteUtils
					.getCurrencyFromMap(tmpmap, "85"));
		if (tmpmap.containsKey("34"))
			newMap.put("dtdc_nominal", StringUtil.formatStockNominal(tmpmap.get("34"),3));
		if (tmpmap.containsKey("49"))
			newMap.put("dtdc_close", StringUtil.formatStockNominal(tmpmap.get("49"),3));
		if (tmpmap.containsKey("40"))
			newMap.put("dtdc_chg", tmpmap.get("40") == null ? "" : StringUtil.formatRoundNumber(tmpmap.get("40"), 3, true));
		if (tmpmap.containsKey("36"))
			newMap.put("dtdc_chgpre", tmpmap.get("36") == null ? ""
					: ("(" + StringUtil.formatRoundNumber(tmpmap.get("36"), 2
							, true) + "%)"));
	}

	/** Get 5 top trans data. */
	private void getFiveTopTurnover() {
		// Asks for at most five rows of delayed data for mCode, with the free-access token and uid
		// appended.
		String url = CommonUtils.getString(R.string.com_talrotia_dual_trans)
				+ mCode + "&token=" + CommonUtils.getToken_ForFree()
				+ "&uid=" + CommonUtils.getUid_ForFree() + "&limit=5&isDelay=y";
		RequestCommand.send4StringData(new Listener<String>() {

			public void onResponse(String response) {
				// Rows are separated by "\n" and columns by ","; mMaxValue is the largest sum of
				// columns 2 and 3. It is reset only for a non-empty response.
				List<String[]> list = new ArrayList<String[]>();
				if (response != null && response.length() > 0) {
					mMaxValue = 0;
					for (String row : response.split("\\n")) {
						String[] fields = row.split("\\,");
						try {
							// Rows with three or fewer columns are still listed but skip the max
							// check; for columns 2 and 3 of 100 and 250 the sum 350 becomes the
							// max if larger. A row that throws while parsing is dropped.
							if (fields.length > 3 && StringUtil.parseDouble(fields[2]) + StringUtil.parseDouble(fields[3]) > mMaxValue) {
								mMaxValue = StringUtil.parseDouble(fields[2]) + StringUtil.parseDouble(fields[3]);
							}
							list.add(fields);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Rows and max are stored in the cache before REFRESH_FIVETOP is posted, since
				// that case reads them from there.
				QuoteUtils.getRtData().setFiveTopTurnoverData(list, mMaxValue);
				// Sent for every response, so the loading and refresh state still end.
				mHandler.sendEmptyMessage(REFRESH_FIVETOP);
			}
		}, new CommonUtils.RequestErrorListener(), url, null);
	}

	/** Gets dividend all details. */
	private void getDividend() {
		// The dividend request is keyed by mCode and the current language setting.
		String url = CommonUtils.getString(R.string.com_talrotia_dividend_personal)
				+ mCode + "&lang=" + SettingHelper.getLang();
		RequestCommand.send4StringData(new Listener<String>() {

			@Override
			public void onResponse(String json) {
				// Dividend rows are the third element; a shorter result leaves the stored rows.
				ArrayList<Object> result = new DividendFormatter().formatDividendPersonal(json);
				if (result.size() >= 3) {
					QuoteUtils.getRtData().setDividendData((ArrayList) result.get(2));
					mHandler.sendEmptyMessage(REFRESH_DIVIDEND);
				}
			}
		}, new CommonUtils.RequestErrorListener(), url, null);
	}

	/**
	 * Send chart data.
	 */
	private void sendChartData(final String code) {
		// Runs the chart request on a new thread; the callback stores the chart in the cache and
		// posts REFRESH_CHART only when the formatted data is not null.
		new Thread() {
			public void run() {
				// No request is made once the chart view is gone.
				if (chartView == null)
					return;
				ChartCommand.sendGetDataChart_New(new ChartListener() {
					@Override
					public void handleChartData(List<String> list) {
						OriginalData chartData = ChartDataFormatter.createChartDataLine(code, list, "I5");
						chartForMinute.setCode(code);
						chartForMinute.setTimeInfo(ChartDataFormatter.getTimeInfo(code));
						chartForMinute.setChartData(chartData);
						QuoteUtils.getRtData().setChartForMinute(chartForMinute);
						if (chartForMinute.getChartData() != null)
							mHandler.sendEmptyMessage(REFRESH_CHART);
					}
				}, null, code, "I5", "CLOSE", ChartCommand.ReqTypeOfChart.Stock, true, 200);
			};
		}.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Open popups are dismissed so they do not stay attached to a destroyed view.
		if (explainPop != null && explainPop.isShowing())
			explainPop.dismiss();
		if (shortSellPop != null && shortSellPop.isShowing())
			shortSellPop.dismiss();
	}

	SmallChartFoQuote chartForMinute;
	View chartView;

	@Override
	public void _refresh(List<DataStruct> refreshDataList) {
		QuoteQuoteRTFrag.MyRunnable runnable = new QuoteQuoteRTFrag.MyRunnable();
		runnable.setDataStructList(refreshDataList);
		CommonUtils.refreshExecutorService.execute(runnable);
	}

	private class MyRunnable implements Runnable {
		private List<DataStruct> dataStructList;

		/**
		 * Sets the data struct list.
		 */
		public void setDataStructList(List<DataStruct> dataStructList) {
			this.dataStructList = dataStructList;
		}

		@Override
		public void run() {
			// Nothing is merged before sendRequest has set mCode.
			if (dataStructList == null || mCode == null)
				return;
			if (QuoteUtils.getRtData().getMap() == null) {
				QuoteUtils.getRtData().setMap(new HashMap<String, Object>());
			}
			HashMap<String, Object> newMap = QuoteUtils.getRtData().getMap();
			HashMap<String, Object> snapshot;
			// The merge and the copy are done while holding the map's lock, so the copy never sees
			// a batch half applied relative to other code that locks the same map.
			synchronized (newMap) {
			for (DataStruct struct : dataStructList) {
				// Only QuoteQueue entries carry quotes; other structs in the list are skipped.
				if (!(struct instanceof QuoteQueue))
					continue;
				for (QuoteStruct quote : ((QuoteQueue) struct).getQueue()) {
					String code = quote.getCode();
					Map<String, Object> values = quote.getFieldValueMap();
					if (code == null || values == null)
						continue;
					// fields of the quoted code go straight in, related codes are converted first
					if (code.equals(mCode)) {
						newMap.putAll(values);
					} else if (code.equals(underlyCode)) {
						setUnderlyData(values, newMap);
					} else if (code.equals(aCode)) {
						setAShareData(values, newMap);
					} else if (code.equals(dtdcCode)) {
						setDTDCData(values, newMap);
					}
				}
			}
			// The copy is what setValue reads, so the UI thread never iterates the map the
			// executor is still writing.
			snapshot = new HashMap<String, Object>(newMap);
			}
			// The message carries a copy of the shared map. Because that map keeps every
			// field received so far, setValue re-applies all accumulated fields on each refresh,
			// not only the ones that just changed.
			mHandler.sendMessage(Message
					.obtain(mHandler, REFRESH, snapshot));
		}
	};

	/**
	 * Open new order window.
	 */
	final void openNewOrderWindow(String ba, double price) {
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putString("STOCK_CODE", mCode);
		b.putString("BID_ASK", ba);
		b.putBoolean("SET_NOMINAL_PRICE", false);
		b.putDouble("PRICE", price);
		b.putString("ORDER_ACTION", "N");
		b.putInt("SRC", 1);
		i.putExtras(b);
		CommonUtils.getTradePop().opendTradePop(i);
	}


}
