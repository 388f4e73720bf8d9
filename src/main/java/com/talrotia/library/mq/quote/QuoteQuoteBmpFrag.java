/*
 * Shows the quote detail screen for the current code and keeps it updated from pushed data.
 * Message 10001 chooses one of three field layouts (stock, ETF, or warrant/CBBC) and places it in
 * other_field, then getAllData sends the quote, bid/ask, chart, paired-code, top-five and dividend
 * requests. Pushed DataStruct lists reach _refresh, and MyRunnable formats them on an executor
 * thread into one map of display strings keyed by field id. That map is posted as REFRESH, and
 * setValue writes it into the views on the handler. The formatting thread also caches reference
 * values such as closeStr, the month and 52-week extremes, boardlot and cas_on, which setValue
 * reads later, so formatting has to run before display.
 */
package com.talrotia.library.mq.quote;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Response;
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
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartListener;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields used here but not declared in this class (mHandler, swipe, isRefreshing, isVisible,
 * code108) are inherited from RefreshContentFragment or above. Each one is read or assigned
 * through the plain field name.
 */
public class QuoteQuoteBmpFrag extends RefreshContentFragment {
	
	private ImageView arrow_img, underly_img, ah_img, dtdc_img, adr_img, ss_ratio_icon;
	/**
	 * Many of these views are looked up only inside one field layout. Which ones are non-null
	 * therefore depends on the last layout bound in message 10001. clearAll skips null entries for
	 * that reason.
	 */
	private TransTextView suspend,vcm,reminder, nominal, chg, chg_per, high, low, open, close, bid, ask, holding, holding_value, turnover, volume, no_trans, board_lot, spread, admission, currency, rec_time, tips_hkex, peratio, yield, est_peratio, est_yield, nbv, dps, dps_yield,
			net, prem, mth_high, mth_low, wk_high_52, wk_low_52, short_sell, market_cap, last_tr, rel_sec, exp, wc_r6, wc_l7, wc_r7, wc_r8, outqty, outqty2, entitle, tr_days, ah_code, dtdc_code, adr_code, ah_nominal, dtdc_nominal,adr_nominal, ah_chg, dtdc_chg,adr_chg, dtdc_currency,
			whole_vwap, brock_vwap, whole_bid_am, whole_bid_pm, whole_ask_am, whole_ask_pm, brock_bid_am, brock_bid_pm, brock_ask_am, brock_ask_pm, sma_10, sma_20, sma_50, rsi_14, short_sell_ratio, sma_250, expriy_day,
			rsi_9, short_sell_text, underly_code, underly_name, underly_nominal, underly_chg, cas_refprice, cas_limit_price, cas_imbal_info, cas_imbal_amount,underly_dl_mark,ah_dl_mark,dtdc_dl_mark;
	private MyListView topFiveListView;
	private TransTextView high_t, low_t, explain_layout,ask_text,bid_text,wc_r6_t,wc_l7_t,wc_r7_t,wc_r8_t;
	private LinearLayout month_high, top_ll, bottom_ll, bid_ll, ask_ll, onHand_ll, tmp_ll, ah_ll, adr_ll, dtdc_ll;
	private LinearLayout updown_ly,updown_ly1,other_field,dividend_main_ll,ss_ratio_ll,underly_ll;
	LinearLayout time_ll, dividend_ll;
	TransTextView time, dividend_event, dividend_public, dividend_ex, dividend_pay;
	private View extra_divider, casView;
	View chartView;

	/**
	 * Lot size from field 84. setReturnData caches it, and setValue multiplies it by the nominal
	 * price to get the admission amount. It stays 0 until field 84 first arrives with a non-null
	 * value.
	 */
	private long boardlot;
	/**
	 * Raw, unformatted values of fields 419, 78 and 420. setReturnData keeps them so that setValue
	 * can pass numbers, not display strings, to the high short sell check.
	 */
	private String ssratio,shortSellValue,ssm5Value;
	/**
	 * Both arrays hold the bid AM, bid PM, ask PM and ask AM views, ordered by their layout ids 1,
	 * 2, 3 and 4. updateBuySellBarStruct receives them in that order.
	 */
	private TransTextView[] wholes, brocks;
	/**
	 * Set only after a dividend response with at least one row. The dividend header click does
	 * nothing while it is false.
	 */
	boolean hasDividend = false;

		boolean isNeedRefresh;
		/**
		 * Inflated once in onCreateView. Only one of them is attached to other_field at a time,
		 * chosen by code type and ETF status in message 10001.
		 */
		private View viewStock, viewWC, viewETF;

		/**
		 * Theme colours read in initViews, with black as the fallback. clearAll and handleHighLow
		 * use them to restore the normal look of the high and low labels.
		 */
		private int defaultFieldColor, defaultValueColor;

		/**
		 * Each popup is created by QuoteUtils on first use and reused afterwards. onDestroyView
		 * dismisses any that is still showing.
		 */
		PopupWindow explainPop, shortSellPop;
		Top5Adapter adapter;

		ImageView dividend_arrow;
		TransTextView  dividend_nodata;
		/**
		 * isPrepared becomes true at the end of message 10001. The other flags describe which
		 * extra rows (temporary counter, ETF, A-share, DTDC, ADR) the current code has.
		 */
		private boolean isPrepared = false, isTmp = false, isETF = false, isAH = false, isDTDC = false,isADR = false;
		/**
		 * Each top-five row is kept as its raw comma-split column array for the adapter. listItem
		 * holds the parsed dividend rows.
		 */
		List<String[]> fiveTopTurnoverData = new ArrayList<String[]>();
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		private String url = "";
		/**
		 * The *Str values are formatted reference prices cached on the formatting thread for
		 * setValue. dtdcCode, underlyCode and aCode are the paired codes that MyRunnable matches
		 * incoming quotes against.
		 */
		String closeStr, mth_highStr, mth_lowStr, w52_highStr, w52_lowStr, underly_CloseStr, dtdc_CloseStr, dtdcCode, underlyCode, aCode;
		/**
		 * currency_dps is the currency prefix with a trailing space. cas_on is the raw field 435.
		 * The two limits are the cached fields 426 and 425, which setValue combines into one
		 * range.
		 */
		private String currency_dps = "", cas_on, cas_down_limit, cas_up_limit;
		private final int REFRESH = 102;
		private MyScrollView scrollView;
		SmallChartFoQuote chartForMinute;
		String currency_finstmt = "";
		/**
		 * Largest buy plus sell sum across the top-five rows. The adapter scales its bars against
		 * it.
		 */
		double mMaxValue;
		/**
		 * Timestamp of the newest chart request. Chart responses carrying an older timestamp are
		 * dropped.
		 */
		long curRequestTime=-1;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			CommonUtils.getmOrientationEventListener().enable();
			CommonUtils.setGAscreen("Quote_Quote");

		} else {
			CommonUtils.getmOrientationEventListener().disable();
		}
	}
	
	@Override
	public void onResume() {
		// onPause always disables the listener, so resuming turns it back on only if the page is
		// still the visible one.
		super.onResume();
		if(isVisible){
			CommonUtils.getmOrientationEventListener().enable();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonUtils.getmOrientationEventListener().disable();
	}

	@Override
	public void _refreshUI(Message msg) {
		View old = null;
		View rootView;
		switch (msg.what) {
			case QuoteSingleFrag.CLEARALL:
				clearAll();
				// After a clear, the next code starts at the top of the page instead of at the
				// previous scroll position.
				scrollView.scrollTo(0, 0);
				break;
			case REFRESH:
				// The loading overlay is hidden and any pull-to-refresh gesture is finished before
				// the values are written. A push that arrives during a pull therefore also ends
				// the gesture.
				setLoadingVisibility(false);
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(0);
				}
				setValue((HashMap<String, Object>) msg.obj);
				break;
			case 10001:
				// Remembers the layout currently attached. If the new code uses the same layout,
				// field lookups and listeners are not rebound.
				if (other_field.getChildCount() > 0)
					old = other_field.getChildAt(0);
				// Clears every pairing flag and the underlying code first. Without this, a row
				// belonging to the previous code could stay visible or be requested again for the
				// new one.
				isDTDC = false;
				isAH = false;
				isADR = false;
				underlyCode = null;
				if (QuoteSingleFrag.codeType == 0) {
					isETF = DataLoadScreen.isETF(CommonUtils.getQuoteCode());
					if (isETF) {
						rootView = viewETF;
					} else {
						rootView = viewStock;
						tmp_ll = (LinearLayout) rootView.findViewById(R.id.tmp_ll);
						tmp_ll.setVisibility(isTmp ? View.VISIBLE : View.GONE);
						// The A-share pairing is looked up with the code padded to 5 digits. An
						// empty or null result means there is no A-share row.
						aCode = DataLoadScreen.getAShareCode(StringUtil.formatCode(CommonUtils.getQuoteCode(), 5));
						isAH = !TextUtils.isEmpty(aCode);
						ah_ll = (LinearLayout) rootView.findViewById(R.id.ah_ll);
						ah_ll.setVisibility(isAH ? View.VISIBLE : View.GONE);
						isADR = DataLoadScreen.hasADR(CommonUtils.getQuoteCode());
						adr_ll = (LinearLayout) rootView.findViewById(R.id.adr_ll);
						adr_ll.setVisibility(isADR ? View.VISIBLE : View.GONE);
					}
					
					// Looked up from the chosen layout on every pass, because ETF and stock
					// layouts each have their own short sell ratio row.
					ss_ratio_ll = (LinearLayout)rootView.findViewById(R.id.ss_ratio_ll);
					ss_ratio_icon = (ImageView) rootView.findViewById(R.id.ss_ratio_icon);
					CommonUtils.reSizeView(ss_ratio_icon, 15, 15);
					// The popup is created on first use and reused.
					ss_ratio_ll.setOnClickListener(new OnClickListener() {//high short sell percent
						@Override
						public void onClick(View v) {
							shortSellPop = QuoteUtils.showHighShortSellPopup(getView(), shortSellPop);
						}
					});

					// DTDC pairing applies to both stock and ETF codes. Unlike aCode, any non-null
					// result, even an empty one, counts as paired.
					dtdcCode = DataLoadScreen.getDTDCCode(CommonUtils.getQuoteCode());
					dtdc_ll = (LinearLayout) rootView.findViewById(R.id.dtdc_ll);
					isDTDC = dtdcCode != null;
					dtdc_ll.setVisibility(isDTDC ? View.VISIBLE : View.GONE);
				} else {
					// Warrant and CBBC codes share viewWC. The underlying row is hidden when the
					// current warrant or CBBC has no underlying code.
					rootView = viewWC;
					underlyCode = DataLoadScreen.getUnderlyingCode(CommonUtils.getQuoteCode());
					underly_ll = (LinearLayout)rootView.findViewById(R.id.underly_ll);
					underly_ll.setVisibility(TextUtils.isEmpty(underlyCode) ? View.GONE : View.VISIBLE);
				}
				// Field references and click listeners are rebound only when the layout changes.
				// The listeners read isAH, aCode, isDTDC, dtdcCode and underlyCode when clicked,
				// so they follow later codes that use the same layout.
				if (old != rootView) {
					bottom_ll = (LinearLayout) rootView.findViewById(R.id.bottom_ll);
					extra_divider = rootView.findViewById(R.id.extra_divider);
					if (QuoteSingleFrag.codeType == 0) {
						if (isETF) {
							// In the ETF layout, yield and prem come from the ETF view. The NAV
							// view is stored in the field named net.
							net = (TransTextView) rootView.findViewById(R.id.nav);
							yield = (TransTextView) rootView.findViewById(R.id.yield);
							prem = (TransTextView) rootView.findViewById(R.id.prem);
							dps_yield = (TransTextView) rootView.findViewById(R.id.dps_yield);
						} else {
							peratio = (TransTextView) rootView.findViewById(R.id.peratio);
							est_peratio = (TransTextView) rootView.findViewById(R.id.est_peratio);
							nbv = (TransTextView) rootView.findViewById(R.id.nbv);
							dps = (TransTextView) rootView.findViewById(R.id.dps);

							ah_code = (TransTextView) rootView.findViewById(R.id.ah_code);
							ah_code.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Codes starting with 6 go to SH and six-digit codes starting 0 or 3 go to
									// SZ, each only if that quote type is enabled.
									if (isAH) {
										String code = QuoteUtils.formatCodeByRealCode(aCode);
										// For example, an A code that becomes "600000" after
										// stripping opens as SH.600000. This happens only if the
										// SH quote type is not disabled.
										if (code.startsWith("6") && !ConfigurationUtils.isShQuoteTypeNone()) {
											CommonUtils.currentMainFragment.onChange("SH." + code);
										}
										if (code.matches("^[0,3]\\d{5}$") && !ConfigurationUtils.isSzQuoteTypeNone()) {
											CommonUtils.currentMainFragment.onChange("SZ." + code);
										}
									}
								}
							});

							ah_dl_mark = (TransTextView) rootView.findViewById(R.id.ah_dl_mark);
							ah_nominal = (TransTextView) rootView.findViewById(R.id.ah_nominal);
							ah_img = (ImageView) rootView.findViewById(R.id.ah_img);
							ah_chg = (TransTextView) rootView.findViewById(R.id.ah_chg);

							adr_code = (TransTextView)rootView.findViewById(R.id.adr_code);
							// The ADR title gets " #" in BMP mode, which links it to the "# "
							// delay hint shown in rec_time.
							String adrTitle = CommonUtils.getString(R.string.com_talrotia_fid_adr_close);
							adrTitle += ConfigurationUtils.isHkQuoteTypeBmp()?" #":"";
							adr_code.setText(adrTitle);
							adr_nominal = (TransTextView) rootView.findViewById(R.id.adr_nominal);
							adr_img = (ImageView) rootView.findViewById(R.id.adr_img);
							adr_chg = (TransTextView) rootView.findViewById(R.id.adr_chg);
							est_yield = (TransTextView) rootView.findViewById(R.id.est_yield);
						}
						// Bound for both ETF and stock layouts, since both carry these rows. For
						// ETFs, yield is simply looked up again from the same view.
						yield = (TransTextView) rootView.findViewById(R.id.yield);
						mth_high = (TransTextView) rootView.findViewById(R.id.mthhigh);
						mth_low = (TransTextView) rootView.findViewById(R.id.mthlow);
						wk_high_52 = (TransTextView) rootView.findViewById(R.id.w52high);
						wk_low_52 = (TransTextView) rootView.findViewById(R.id.w52low);
						short_sell_text =(TransTextView) rootView.findViewById(R.id.shortsell_txt);
						short_sell = (TransTextView) rootView.findViewById(R.id.shortsell);
						market_cap = (TransTextView) rootView.findViewById(R.id.mkt_cap);
						rsi_14 = (TransTextView)rootView.findViewById(R.id.days14_rsi);
						short_sell_ratio = (TransTextView)rootView.findViewById(R.id.shortsell_ratio);
						sma_10 = (TransTextView)rootView.findViewById(R.id.day10_sma);
						sma_20 = (TransTextView)rootView.findViewById(R.id.day20_sma);
						sma_50 = (TransTextView)rootView.findViewById(R.id.day50_sma);
						sma_250 = (TransTextView)rootView.findViewById(R.id.day250_sma);

						// The DTDC row exists in both stock and ETF layouts. Its click opens the
						// paired code only while isDTDC is true.
						dtdc_code = (TransTextView) rootView.findViewById(R.id.dtdc_code);
						dtdc_code.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isDTDC)
									CommonUtils.currentMainFragment.onChange(dtdcCode);
							}
						});
						dtdc_currency = (TransTextView) rootView.findViewById(R.id.dtdc_currency);
						dtdc_dl_mark = (TransTextView) rootView.findViewById(R.id.dtdc_dl_mark);
						// The delay mark is shown only in BMP mode, matching the delayed (DL)
						// request sent for DTDC codes in getAllData.
						dtdc_dl_mark.setVisibility(ConfigurationUtils.isHkQuoteTypeBmp() ? View.VISIBLE : View.GONE);
						dtdc_nominal = (TransTextView) rootView.findViewById(R.id.dtdc_nominal);
						dtdc_img = (ImageView) rootView.findViewById(R.id.dtdc_img);
						dtdc_chg = (TransTextView) rootView.findViewById(R.id.dtdc_chg);

					} else {
						// Warrant and CBBC fields. The wc_* title views are relabelled later
						// according to codeType, because both types share this layout.
						exp = (TransTextView) rootView.findViewById(R.id.exp);
						prem = (TransTextView) rootView.findViewById(R.id.prem);
						wc_r6_t = (TransTextView) rootView.findViewById(R.id.wc_r6_t);
						wc_r6 = (TransTextView) rootView.findViewById(R.id.wc_r6);
						wc_l7_t = (TransTextView) rootView.findViewById(R.id.wc_l7_t);
						wc_l7 = (TransTextView) rootView.findViewById(R.id.wc_l7);
						wc_r7_t = (TransTextView) rootView.findViewById(R.id.wc_r7_t);
						wc_r7 = (TransTextView) rootView.findViewById(R.id.wc_r7);
						wc_r8_t = (TransTextView) rootView.findViewById(R.id.wc_r8_t);
						wc_r8 = (TransTextView) rootView.findViewById(R.id.wc_r8);
						outqty = (TransTextView) rootView.findViewById(R.id.outqty);
						outqty2 = (TransTextView) rootView.findViewById(R.id.outqty2);
						entitle = (TransTextView) rootView.findViewById(R.id.entitle);
						tr_days = (TransTextView) rootView.findViewById(R.id.tr_days);
						last_tr = (TransTextView) rootView.findViewById(R.id.last_tr);
						expriy_day = (TransTextView) rootView.findViewById(R.id.expriy_day);
						rsi_9 = (TransTextView)rootView.findViewById(R.id.days9_rsi);
						sma_10 = (TransTextView)rootView.findViewById(R.id.day10_sma);
						sma_20 = (TransTextView)rootView.findViewById(R.id.day20_sma);
						sma_50 = (TransTextView)rootView.findViewById(R.id.day50_sma);

						underly_code = (TransTextView) rootView.findViewById(R.id.underly_code);
						underly_code.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (underlyCode != null)
									CommonUtils.currentMainFragment.onChange(underlyCode);
							}
						});
						underly_name = (TransTextView) rootView.findViewById(R.id.underly_name);
						underly_dl_mark = (TransTextView) rootView.findViewById(R.id.underly_dl_mark);
						// The underlying row is always requested delayed, so in BMP mode it
						// carries the delay mark.
						underly_dl_mark.setVisibility(ConfigurationUtils.isHkQuoteTypeBmp()? View.VISIBLE:View.GONE);
						underly_nominal = (TransTextView) rootView.findViewById(R.id.underly_nominal);
						underly_chg = (TransTextView) rootView.findViewById(R.id.underly_chg);
						underly_img = (ImageView) rootView.findViewById(R.id.underly_img);

					}
					// Swaps in the new layout. The old layout's views stay referenced by fields
					// until they are rebound, which is why the null checks in clearAll matter.
					other_field.removeAllViews();
					other_field.addView(rootView);
				}
				
				//init REC TIME
				if (ConfigurationUtils.isHkQuoteTypeBmp()&&(isADR||isAH||isDTDC||!TextUtils.isEmpty(underlyCode))){
					rec_time.setVisibility(View.VISIBLE);
					extra_divider.setVisibility(View.VISIBLE);
				}else{
					rec_time.setVisibility(View.GONE);
					extra_divider.setVisibility(View.GONE);
				}

				// The titles are set on every pass, because viewWC is reused when switching
				// between a warrant and a CBBC without being rebound.
				if(QuoteSingleFrag.codeType==1){
					wc_r6_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_exercseprice));
					wc_l7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_money));
					wc_r7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_delta));
					wc_r8_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_egear));
				}else if(QuoteSingleFrag.codeType==2){
					wc_r6_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_callprice));
					wc_l7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_tocallprice));
					wc_r7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_tocallprice2));
					wc_r8_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_gear));
				}
				// isPrepared must be set before any response arrives, otherwise setValue would
				// drop that first data.
				isPrepared = true;
				getAllData();
				break;
		}
	}
	
	@Override
	public boolean refreshChildAndScrollTop() {
		if(scrollView.getScrollY()==0){
			return false;
		}
		scrollView.smoothScrollTo(0, 0);
		return true;
	}

	/**
	 * Binds the views of the main layout once, from onCreateView. casView must already be inflated
	 * because the CAS fields are looked up inside it.
	 */
	private void initViews(View rootView) {
		TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_quote_data_text, R.attr.com_talrotia_quote_data });
		defaultFieldColor = a.getColor(0, Color.BLACK);
		defaultValueColor = a.getColor(1, Color.BLACK);
		a.recycle();
		code108 = new String[] { "4", "9", "19", "40" };
		scrollView = (MyScrollView) rootView.findViewById(R.id.scrollView);
		swipe = (PullToRefreshLayout)rootView.findViewById(R.id.refresh_layout);
		// A pull sets isRefreshing before calling getAllData. getAllData then skips the loading
		// overlay, and the next REFRESH ends the gesture.
		swipe.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing=true;
				getAllData();
			}
		});
		scrollView.setSwipe(swipe);

		suspend = (TransTextView) rootView.findViewById(R.id.suspend);
		vcm = (TransTextView) rootView.findViewById(R.id.vcm);
		reminder= (TransTextView) rootView.findViewById(R.id.reminder);
		currency = (TransTextView) rootView.findViewById(R.id.mark_t);
		month_high = (LinearLayout) rootView.findViewById(R.id.month_high);
		nominal = (TransTextView) rootView.findViewById(R.id.nominal);
		chg = (TransTextView) rootView.findViewById(R.id.change);
		chg_per = (TransTextView) rootView.findViewById(R.id.changepre);
		arrow_img = (ImageView) rootView.findViewById(R.id.arrow);
		high = (TransTextView) rootView.findViewById(R.id.high);
		low = (TransTextView) rootView.findViewById(R.id.low);
		open = (TransTextView) rootView.findViewById(R.id.open);
		close = (TransTextView) rootView.findViewById(R.id.close);
		bid = (TransTextView) rootView.findViewById(R.id.bid);
		ask = (TransTextView) rootView.findViewById(R.id.ask);
		bid_text = (TransTextView)rootView.findViewById(R.id.bid_text);
		ask_text = (TransTextView)rootView.findViewById(R.id.ask_text);
		bid_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_bid_dl));
		ask_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_ask_dl));
		high_t = (TransTextView) rootView.findViewById(R.id.high_text);
		low_t = (TransTextView) rootView.findViewById(R.id.low_text);

		onHand_ll = (LinearLayout) rootView.findViewById(R.id.onHand_ll);
		holding = (TransTextView) rootView.findViewById(R.id.holding);
		holding_value = (TransTextView) rootView.findViewById(R.id.holding_value);
		turnover = (TransTextView) rootView.findViewById(R.id.turnover);
		volume = (TransTextView) rootView.findViewById(R.id.volume);
		no_trans = (TransTextView) rootView.findViewById(R.id.noofTr);
		board_lot = (TransTextView) rootView.findViewById(R.id.boardlot);
		spread = (TransTextView) rootView.findViewById(R.id.spread);
		admission = (TransTextView) rootView.findViewById(R.id.admission);

		other_field = (LinearLayout) rootView.findViewById(R.id.other_field);
		updown_ly = (LinearLayout) rootView.findViewById(R.id.updown_ly);
		updown_ly1 = (LinearLayout) rootView.findViewById(R.id.updown_ly1);

		whole_bid_am = (TransTextView) rootView.findViewById(R.id.whole1);
		whole_bid_pm = (TransTextView) rootView.findViewById(R.id.whole2);
		whole_ask_am = (TransTextView) rootView.findViewById(R.id.whole4);
		whole_ask_pm = (TransTextView) rootView.findViewById(R.id.whole3);
		// Indexes 2 and 3 are pm before am, matching layout ids whole3 and whole4. The same
		// ordering is used for brocks.
		wholes = new TransTextView[] { whole_bid_am, whole_bid_pm, whole_ask_pm, whole_ask_am };
		whole_vwap = (TransTextView) rootView.findViewById(R.id.whole_vwap);
		brock_vwap = (TransTextView) rootView.findViewById(R.id.brock_vwap);
		brock_bid_am = (TransTextView) rootView.findViewById(R.id.brock1);
		brock_bid_pm = (TransTextView) rootView.findViewById(R.id.brock2);
		brock_ask_am = (TransTextView) rootView.findViewById(R.id.brock4);
		brock_ask_pm = (TransTextView) rootView.findViewById(R.id.brock3);
		brocks = new TransTextView[] { brock_bid_am, brock_bid_pm, brock_ask_pm, brock_ask_am };

		bid_ll = (LinearLayout) rootView.findViewById(R.id.bid_ll);
		ask_ll = (LinearLayout) rootView.findViewById(R.id.ask_ll);
		top_ll = (LinearLayout) rootView.findViewById(R.id.top_ll);

		// The CAS fields live in a separately inflated view. setValue attaches it to top_ll only
		// while CAS data is present.
		cas_refprice = (TransTextView) casView.findViewById(R.id.cas_ref_price);
		cas_limit_price = (TransTextView) casView.findViewById(R.id.cas_limit_price);
		cas_imbal_info = (TransTextView) casView.findViewById(R.id.cas_imbal_info);
		cas_imbal_amount = (TransTextView) casView.findViewById(R.id.cas_imbal_amount);

		time_ll = (LinearLayout) rootView.findViewById(R.id.time_ll);
		// Hidden until the quote request's handleTime callback reports refresh times.
		time_ll.setVisibility(View.GONE);
		time = (TransTextView) rootView.findViewById(R.id.time);

		rec_time = (TransTextView) rootView.findViewById(R.id.rec_time_hint);
		String rec_timeStr = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
		// the last character of the delay tip is dropped
		rec_time.setText("# " + rec_timeStr.substring(0, rec_timeStr.length() - 1));
		tips_hkex = (TransTextView) rootView.findViewById(R.id.tips_hkex);
		// Always visible. The text is replaced by the support tip when the app is not running in
		// MQ mode.
		tips_hkex.setVisibility(View.VISIBLE);
		if (!CommonUtils.isMQ())
			tips_hkex.setText(CommonUtils.getString(R.string.com_talrotia_tip_support));

		dividend_arrow = (ImageView) rootView.findViewById(R.id.dividend_arrow);
		CommonUtils.reSizeView(dividend_arrow, ViewGroup.LayoutParams.WRAP_CONTENT, 18);
		dividend_main_ll = (LinearLayout) rootView.findViewById(R.id.dividend_main_ll);
		dividend_main_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles only once dividend data has loaded. The arrow turns to -90 when the
				// section is expanded and back to 0 when it is collapsed.
				if (hasDividend) {
					if (dividend_ll.getVisibility() == View.VISIBLE) {
						dividend_ll.setVisibility(View.GONE);
						dividend_arrow.setRotation(0f);
					} else {
						dividend_ll.setVisibility(View.VISIBLE);
						dividend_arrow.setRotation(-90f);
					}
				}
			}
		});
		dividend_nodata = (TransTextView) rootView.findViewById(R.id.dividend_nodata);
		dividend_ll = (LinearLayout) rootView.findViewById(R.id.dividend_ll);
		dividend_event = (TransTextView) rootView.findViewById(R.id.event);
		dividend_public = (TransTextView) rootView.findViewById(R.id.publication_data);
		dividend_ex = (TransTextView) rootView.findViewById(R.id.ex_date);
		dividend_pay = (TransTextView) rootView.findViewById(R.id.pay_date);


		topFiveListView = (MyListView) rootView.findViewById(R.id.trans_listview);
		explain_layout = (TransTextView) rootView.findViewById(R.id.explain);
		adapter = new Top5Adapter();
		topFiveListView.setAdapter(adapter);
		topFiveListView.setFocusable(false);
		explain_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built on first tap and reused.
				explainPop = QuoteUtils.showExplainPopup(getView(), explainPop);
			}
		});

		chartView = rootView.findViewById(R.id.fiveminutechart_main);
		if (Build.VERSION.SDK_INT >= 11) {
			chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The minute chart is a Drawable used as the chart view's background, so invalidating
		// chartView redraws it with new data or a new previous close.
		chartForMinute = new SmallChartFoQuote();
		chartView.setBackgroundDrawable(chartForMinute);

		chartView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before any chart data has loaded, or just after getAllData cleared it,
				// shows an invalid-code toast. Otherwise it opens the full chart page with the
				// same "I5" period this page requests.
				if (chartForMinute.getChartData() == null) {
					Toast.makeText(CommonUtils.curActivity, CommonUtils.getString(R.string.com_talrotia_sendReq_alert_invalid_code), Toast.LENGTH_SHORT).show();
				} else {
					CommonUtils.isClick = true;
					CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(), "I5");
				}
			}
		});

	}

	/**
	 * Runs on the handler with strings already formatted by MyRunnable. Each key updates only its
	 * own view, so a push with few fields leaves all other values as they were. Nothing is shown
	 * before the layout step has finished.
	 */
	private void setValue(HashMap<String, Object> map) {
		if (!isPrepared || map.size() == 0) {
			return;
		}
		if (map.containsKey("223")) {
			// The click listener is attached only when checkReminder reports a reminder. In every
			// other case it is cleared, so an old reminder does not stay clickable.
			if (CommonUtils.checkReminder(true,map.get("223").toString(),reminder,false)) {
				reminder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.setGAevent("Quote", "Quote_Quote_ClickReminder");
						((QuoteSingleFrag) getParentFragment()).goToCoInfo(0);
					}
				});
			}else{
				reminder.setOnClickListener(null);
			}
		}
		if (map.containsKey("286")) {
			CommonUtils.checkSuspend(map.get("286").toString(), suspend);
		}
		if (map.containsKey("85")) {
			// The value from setReturnData already carries its trailing space. Keeping it here
			// lets the later dps_yield text reuse it as a prefix.
			currency_dps = map.get("85").toString();
			currency.setText(currency_dps);
		}
		if (map.containsKey("34")) {
			String text = map.get("34").toString();
			// The nominal text is built against the cached previous close from the same or an
			// earlier push.
			nominal.setText(QuoteUtils.getNominalText(text,closeStr));
			if (!TextUtils.isEmpty(text))
				try {
					// Admission is boardlot times nominal, rounded to 0 places. For example, a lot
					// of 1000 and a nominal of 3.456 gives 3456. Text that does not parse as a
					// number is caught, and the admission view keeps its old value.
					double nonimal = Double.valueOf(text);
					admission.setText(StringUtil.formatRoundNumber(boardlot*nonimal,0));
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		if (map.containsKey("40")) {
			String change = map.get("40").toString();
			chg.setText(change);
			// The helper returns an array of the colour, the arrow drawable and a visibility value
			// for the change. The same colour is applied to nominal, change and percent.
			Object[] tmp = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, change);
			nominal.setTextColor((Integer)tmp[0]);
			chg.setTextColor((Integer)tmp[0]);
			chg_per.setTextColor((Integer)tmp[0]);
			CommonUtils.reSizeView(arrow_img, ViewGroup.LayoutParams.WRAP_CONTENT, 20);
			arrow_img.setImageDrawable((Drawable)tmp[1]);
			arrow_img.setVisibility((Integer)tmp[2]);
		}
		if (map.containsKey("36")) {
			chg_per.setText(map.get("36").toString());
		}
		if (map.containsKey("54")) {
			open.setText(map.get("54").toString());
		}
		if (map.containsKey("41")) {
			String text = map.get("41").toString();
			high.setText(text);
			// The label colour is decided against the 52-week and month highs cached by
			// setReturnData. In one push, those fields are formatted before this runs.
			CommonUtils.handleHighLow(true, high_t,high,text,w52_highStr,mth_highStr,defaultFieldColor,defaultValueColor);
		}
		if (map.containsKey("42")) {
			String  text = map.get("42").toString();
			low.setText(text);
			CommonUtils.handleHighLow(false, low_t,low,text,w52_lowStr,mth_lowStr,defaultFieldColor,defaultValueColor);
		}
		// Runs when either side changes. map.get returns null for whichever of 41 and 42 is
		// absent.
		if(map.containsKey("41")||map.containsKey("42")){
			CommonUtils.checkMth52HighLow(map.get("41"),	map.get("42"),w52_highStr,w52_lowStr,
					mth_highStr,mth_lowStr,month_high);
		}
		if (map.containsKey("49")) {
			close.setText(map.get("49").toString());
			// The chart needs the previous close as its reference line. It is redrawn here only if
			// chart data has already arrived; otherwise handleChartData redraws it later.
			chartForMinute.setPrevClose(map.get("49").toString());
			if(chartForMinute.getChartData()!=null)
				chartView.invalidate();

		}
		if (map.containsKey("53")) {
			bid.setText(map.get("53").toString());
		}
		if (map.containsKey("52")) {
			ask.setText(map.get("52").toString());
		}
		if (map.containsKey("37")) {
			turnover.setText(map.get("37").toString());
		}
		if (map.containsKey("38")) {
			volume.setText(map.get("38").toString());
		}
		if (map.containsKey("39")) {
			no_trans.setText(map.get("39").toString());
		}
		if (map.containsKey("84")) {
			board_lot.setText(map.get("84").toString());
		}
		if (map.containsKey("86")) {
			spread.setText(map.get("86").toString());
		}

		// These views exist only in the stock or ETF layouts, so codeType has to agree with the
		// layout bound in message 10001.
		if (QuoteSingleFrag.codeType == 0) {
			if (map.containsKey("9")) {
				mth_high.setText(map.get("9").toString());// mth_high
			}
			if (map.containsKey("10")) {
				mth_low.setText(map.get("10").toString()); // mth_low
			}
			if (map.containsKey("11")) {
				wk_high_52.setText(map.get("11").toString());// wk_high_52
			}
			if (map.containsKey("12")) {
				wk_low_52.setText(map.get("12").toString()); // wk_low_52
			}
			if (map.containsKey("227")) {
				// The trigger check uses the raw short sell, 5-day and ratio values cached by
				// setReturnData. The label prefix and the popup listener are switched together, so
				// only the high short sell state opens the popup.
				boolean screenOn = QuoteUtils.checkHighShortSellTrigger(short_sell_text, shortSellValue, ssm5Value, ssratio);
				String text = QuoteUtils.getShortSellDate(map.get("227").toString());
				if(screenOn){
					text = CommonUtils.getString(R.string.com_talrotia_high_shortsell)+text;
					short_sell_text.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							shortSellPop = QuoteUtils.showHighShortSellPopup(getView(), shortSellPop);
						}
					});
				}else {
					text = CommonUtils.getString(R.string.com_talrotia_fid_shortsell)+ text;
					short_sell_text.setOnClickListener(null);
				}
				short_sell_text.setText(text);
			}

			if (map.containsKey("78"))
				short_sell.setText(map.get("78").toString()); // short_sell
			if (map.containsKey("18"))
				market_cap.setText(map.get("18").toString()); // market_cap

			if (map.containsKey("55"))
				yield.setText(map.get("55").toString()); // yield
			if (map.containsKey("418"))
				rsi_14.setText(map.get("418").toString());
			if (map.containsKey("419"))
				short_sell_ratio.setText(map.get("419").toString());
			if (map.containsKey("5"))
				sma_10.setText(map.get("5").toString());
			if (map.containsKey("6"))
				sma_20.setText(map.get("6").toString());
			if (map.containsKey("7"))
				sma_50.setText(map.get("7").toString());
			if (map.containsKey("8"))
				sma_250.setText(map.get("8").toString());

			if (isETF) {
				if (map.containsKey("289"))
					net.setText(map.get("289").toString()); // net
				if (map.containsKey("421"))
					prem.setText(map.get("421").toString()); // prem
				if (map.containsKey("436")) {
					// An empty value leaves the previous text in place. A non-empty one is shown
					// after the currency prefix, for example "HKD " followed by the yield.
					String text = map.get("436").toString();
					if(!TextUtils.isEmpty(text))
						dps_yield.setText(currency_dps + text); // dps_yield
				}

			} else {
				if (map.containsKey("56"))
					est_yield.setText(map.get("56").toString()); // est_yield
				if (map.containsKey("43"))
					peratio.setText(map.get("43").toString()); // peratio
				if (map.containsKey("57"))
					est_peratio.setText(map.get("57").toString()); // est_peratio
				if (map.containsKey("209")){ // nbv
					String text = map.get("209").toString();
					// nbv and dps are prefixed with the financial statement currency from field
					// 210, which setReturnData caches with a trailing space. Empty values are
					// skipped.
					if(!TextUtils.isEmpty(text))
						nbv.setText(currency_finstmt + text);
				}
				if (map.containsKey("44")){
					String text = map.get("44").toString();
					if(!TextUtils.isEmpty(text))// dps
						dps.setText(currency_finstmt + text);
				}

				if (isAH) {
					// The market prefix ("A.", "SH.") is removed before labelling. The delay mark appears only for
					// non-"6" codes in BMP mode, which matches the DL request in getAllData.
					String code = QuoteUtils.formatCodeByRealCode(aCode);
					// Outside BMP mode every A-share code gets the SH label without the delay
					// mark, whatever its first digit.
					if (ConfigurationUtils.isHkQuoteTypeBmp() && !code.startsWith("6")) {
						ah_code.setText(CommonUtils.getString(R.string.com_talrotia_sz_short) + " " + code);
						ah_dl_mark.setVisibility(View.VISIBLE);
					}
					else{
						ah_code.setText(CommonUtils.getString(R.string.com_talrotia_sh_short) + " " + code);
						ah_dl_mark.setVisibility(View.GONE);
					}
					if (map.containsKey("a_nominal"))
						ah_nominal.setText(map.get("a_nominal").toString());
					if (map.containsKey("a_chg")) {
						String change = map.get("a_chg").toString();
						// The change and percent are joined directly. For example, "0.12" and
						// "(1.05%)" become "0.12(1.05%)". A missing percent leaves only the
						// change.
						String chgpre = map.containsKey("a_chgpre") ? map.get("a_chgpre").toString() : "";
						ah_chg.setText(change + chgpre);
						Object[] tmp = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, change);
						ah_nominal.setTextColor((Integer)tmp[0]);
						ah_chg.setTextColor((Integer)tmp[0]);
						CommonUtils.reSizeView(ah_img, 13, 11);
						ah_img.setImageDrawable((Drawable)tmp[1]);
						ah_img.setVisibility((Integer)tmp[2]);
					}
				}

				if (isADR) {
					if (map.containsKey("90"))//adr nominal
						adr_nominal.setText(map.get("90").toString()); 
					if (map.containsKey("91")) {//adr change
						String change = map.get("91").toString();
						// setReturnData formats field 91 as a signed percent in parentheses. The
						// colour and arrow are applied only when that text is not empty.
						adr_chg.setText("" + change); 
						if (!TextUtils.isEmpty(change)){
							Object[] tmp = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, change);
							adr_nominal.setTextColor((Integer)tmp[0]);
							adr_chg.setTextColor((Integer)tmp[0]);
							CommonUtils.reSizeView(adr_img, 13, 11);
							adr_img.setImageDrawable((Drawable)tmp[1]);
							adr_img.setVisibility((Integer)tmp[2]);
						}
					}
				}
			}

			if (isDTDC) {
				// The DTDC code is shown padded to 5 digits, and its nominal is compared against
				// the DTDC close cached by setDTDCData.
				dtdc_code.setText(StringUtil.formatCode(dtdcCode, 5));
				if (map.containsKey("dtdc_currency"))
					dtdc_currency.setText(map.get("dtdc_currency").toString());
				if (map.containsKey("dtdc_nominal"))
					dtdc_nominal.setText(QuoteUtils.getNominalText(map.get("dtdc_nominal").toString(), dtdc_CloseStr));
				if (map.containsKey("dtdc_chg")) {
					String change = map.get("dtdc_chg").toString();
					String chgpre = map.containsKey("dtdc_chgpre") ? map.get("dtdc_chgpre").toString() : "";
					dtdc_chg.setText(change + chgpre);
					Object[] tmp = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, change);
					dtdc_nominal.setTextColor((Integer)tmp[0]);
					dtdc_chg.setTextColor((Integer)tmp[0]);
					CommonUtils.reSizeView(dtdc_img, 13, 11);
					dtdc_img.setImageDrawable((Drawable)tmp[1]);
					dtdc_img.setVisibility((Integer)tmp[2]);
				}
			}
		} else {
			if (map.containsKey("20"))
				exp.setText(map.get("20").toString()); // exp
			if (map.containsKey("79"))
				prem.setText(map.get("79").toString()); // prem
			if (map.containsKey("75"))
				outqty.setText(map.get("75").toString()); // outqty
			if (map.containsKey("76"))
				outqty2.setText(map.get("76").toString()); // outqty2
			// A purely numeric underlying code is padded to 5 digits. Any other code keeps only
			// the text after its first dot, for example "X.ABC" becomes "ABC". A code with no dot
			// is kept whole, because indexOf returns -1.
			if (!TextUtils.isEmpty(underlyCode)) {
				String uncode = underlyCode;
				boolean isStock = uncode.matches("[0-9]+");
				if (!isStock)
					uncode = uncode.substring(uncode.indexOf(".") + 1);
				else
					uncode = StringUtil.formatCode(uncode, 5);
				underly_code.setText(uncode);

				if (map.containsKey("unname"))
					underly_name.setText(map.get("unname").toString());
				if (map.containsKey("unnominal")) {
					String nominal = map.get("unnominal").toString();
					// Only a numeric (stock) underlying gets nominal text built against its cached
					// close. Other underlyings show the formatted number as it is.
					if (isStock)
						nominal = QuoteUtils.getNominalText(nominal,underly_CloseStr);
					underly_nominal.setText(nominal);
				}
				// An update may carry the change (key 40) without the percent (key 36), or the other
				// way round; the row follows the change, as the A and paired rows do.
				if (map.containsKey("unchg")) {
					String change = map.get("unchg").toString();
					String chgpre = map.containsKey("unchgpre") ? map.get("unchgpre").toString() : "";
					underly_chg.setText(change + chgpre);
					Object[] tmp = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, change);
					underly_nominal.setTextColor((Integer)tmp[0]);
					underly_chg.setTextColor((Integer)tmp[0]);
					CommonUtils.reSizeView(underly_img, 13, 11);
					underly_img.setImageDrawable((Drawable)tmp[1]);
					underly_img.setVisibility((Integer)tmp[2]);
				}

			}
			if (map.containsKey("22"))
				entitle.setText(map.get("22").toString()); // entitle
			if (map.containsKey("80")) {
				String trdays = map.get("80").toString();
				// The day suffix is added only to a non-empty count, so a blank value stays blank
				// instead of showing the unit alone.
				if (!TextUtils.isEmpty(trdays))
					trdays += " " + CommonUtils.getString(R.string.com_talrotia_day);
				tr_days.setText(trdays); // tr_days
			}
			if (map.containsKey("70")) {
				// Converts the last trading date from a two-digit year to a four-digit year, both
				// day-first. Text that fails to parse is logged and leaves the previous value
				// shown.
				SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yy");
				try {
					Date lastTrdDate = parser.parse(map.get("70").toString());
					parser.applyPattern("dd/MM/yyyy");
					last_tr.setText(parser.format(lastTrdDate)); // last_tr
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
			}
			if (map.containsKey("21")) {
				// The expiry arrives month-first with a four-digit year and is shown day-first. A
				// parse failure keeps the previous text.
				SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy");
				try {
					Date expiryDate = parser.parse(map.get("21").toString());
					parser.applyPattern("dd/MM/yyyy");
					expriy_day.setText(parser.format(expiryDate)); // expiry_day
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

			// Warrants fill the four wc_* values from fields 64, 200, 66 and 68. CBBCs use 28,
			// 203, 202 and 67, matching the titles set in message 10001.
			if (QuoteSingleFrag.codeType == 1) {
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
					// When field 234 holds "1", the "called" text replaces the field 203 value.
					// Field 234 has to arrive in the same push for this to apply.
					if (map.containsKey("234")&&"1".equals(map.get("234"))) {
						wc_l7.setText(CommonUtils.getString(R.string.com_talrotia_fid_iscalled));
						
					}
					else {
						wc_l7.setText(map.get("203").toString());
					}
				}
				if (map.containsKey("67"))
					wc_r8.setText(map.get("67").toString());
			}
		}
		if (map.containsKey("88")) {
			// A buy/sell bar struct passed through unformatted. clearAll resets both bars by
			// passing null.
			QuoteUtils.updateBuySellBarStruct(wholes,(BuySellBarStruct)map.get("88"),updown_ly);
		}
		if (map.containsKey("400")) {
			QuoteUtils.updateBuySellBarStruct(brocks,(BuySellBarStruct)map.get("400"),updown_ly1);
		}
		if (map.containsKey("wholevwap"))
			whole_vwap.setText(map.get("wholevwap").toString());
		if (map.containsKey("brockvwap"))
			brock_vwap.setText(map.get("brockvwap").toString());

		if (map.containsKey("422")) {
			// The VCM struct is handed to updateVcmStruct even when it is null. The label check
			// runs only for a non-null struct, and shows VCM when either the morning or the
			// afternoon indicator is set.
			VcmTriggeStruct vcmTriggeStruct = (VcmTriggeStruct)map.get("422");
			QuoteUtils.updateVcmStruct(vcmTriggeStruct, top_ll, bottom_ll);
			if (vcmTriggeStruct != null) {
				CommonUtils.checkVCM(vcm,vcmTriggeStruct.getMoringIndicator().isIndicator() || vcmTriggeStruct.getAfternoonIndicator().isIndicator(), false);
				CommonUtils.checkLabels(suspend, null, null, vcm);
			}
		}

		// cas_on is cached by the formatting thread, so the CAS section follows the latest field
		// 435. Both limits are cached, so the range is rebuilt from both whenever either one
		// changes.
		if (!StringUtil.isEmpty(cas_on)) {
			if (map.containsKey("424"))
				cas_refprice.setText(map.get("424").toString());

			if (map.containsKey("426") || map.containsKey("425")) {
				String limit = CommonUtils.getLow_High(cas_down_limit, cas_up_limit);
				cas_limit_price.setText(limit);
			}

			if (map.containsKey("427")) {
				String imbal_info = map.get("427").toString();
				if ("N".equals(imbal_info))
					cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_n));
				else if ("B".equals(imbal_info))
					cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_b));
				else if ("S".equals(imbal_info))
					cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_s));
				else
					cas_imbal_info.setText("");
			}
			// The imbalance amount is shown only when cas_on is "1". Any other non-empty value
			// shows the "- -" placeholder.
			if ("1".equals(cas_on)) {
				if (map.containsKey("428"))
					cas_imbal_amount.setText(map.get("428").toString());
			} else {
				cas_imbal_amount.setText("- -");
			}

			// Attaching casView clears everything else in top_ll first, including views that
			// updateVcmStruct placed there.
			if (casView.getParent() == null) {
				top_ll.removeAllViews();
				top_ll.addView(casView);
			}
		} else if (map.containsKey("435") && casView.getParent() != null) {
			top_ll.removeView(casView);
		}
		
	}

	/**
	 * Called on the executor thread for quotes of the main code. It turns raw field values into
	 * display strings under the same field ids, and caches the reference values setValue needs. A
	 * null raw value usually becomes "" so the view is cleared instead of left stale.
	 */
	final void setReturnData(Map<String, Object> data,Map<String, Object> returnData){
		if(data.containsKey("223")){
			returnData.put("223",QuoteUtils.getStringFromMap(data,"223"));
		}
		if(data.containsKey("286")){
			returnData.put("286",QuoteUtils.getStringFromMap(data,"286"));
		}
		if (data.containsKey("85")) {
			currency_dps = QuoteUtils.getCurrencyFromMap(data, "85");
			// For example, "HKD" becomes "HKD ". An empty currency stays empty, so no stray space
			// is shown.
			if(!TextUtils.isEmpty(currency_dps))
				currency_dps += " ";
			returnData.put("85",currency_dps);
		}
		if (data.containsKey("34")) {
			returnData.put("34",StringUtil.formatStockNominal(data.get("34"), 3));
		}
		if (data.containsKey("40")) {
			returnData.put("40",data.get("40") == null ? "" : StringUtil.formatRoundNumber(data.get("40"), 3, true));
		}
		if (data.containsKey("36")) {
			// The percent change is wrapped as "(", the value rounded to 2 places, "%)". A null
			// field gives "".
			returnData.put("36",data.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(data.get("36"), 2, true) + "%)");
		}
		if (data.containsKey("41")) {
			returnData.put("41",StringUtil.formatStockNominal(data.get("41"), 3));
			
		}
		if (data.containsKey("42")) {
			returnData.put("42",StringUtil.formatStockNominal(data.get("42"), 3));
		}
		if (data.containsKey("54")) {
			returnData.put("54",StringUtil.formatStockNominal(data.get("54"), 3));
		}
		if (data.containsKey("49")) {
			closeStr = StringUtil.formatStockNominal(data.get("49"), 3);
			returnData.put("49", closeStr);
		}
		if (data.containsKey("9")) {
			mth_highStr =  StringUtil.formatStockNominal(data.get("9"), 3);
			returnData.put("9", mth_highStr);
		}
		if (data.containsKey("10")) {
			mth_lowStr =  StringUtil.formatStockNominal(data.get("10"), 3);
			returnData.put("10", mth_lowStr);
		}
		if (data.containsKey("11")) {
			w52_highStr = StringUtil.formatStockNominal(data.get("11"), 3);
			returnData.put("11", w52_highStr);
		}
		if (data.containsKey("12")) {
			w52_lowStr =  StringUtil.formatStockNominal(data.get("12"), 3);
			returnData.put("12", w52_lowStr);
		}
		if (data.containsKey("53")) {
			returnData.put("53", StringUtil.formatStockNominal(data.get("53"), 3));
		}
		if (data.containsKey("52")) {
			returnData.put("52", StringUtil.formatStockNominal(data.get("52"), 3));
		}
		if (data.containsKey("37")) {
			// Turnover and volume are expected as Long values and abbreviated with 2 decimals by
			// formatToKBM.
			returnData.put("37",data.get("37") == null ? "" : StringUtil.formatToKBM((Long) data.get("37"), 2));
		}
		if (data.containsKey("38")) {
			returnData.put("38", data.get("38") == null ? "" : StringUtil.formatToKBM((Long) data.get("38"), 2));
		}
		// The whole-day average price is turnover divided by volume, rounded to 3 places. For
		// example, 1,250,000 over 100,000 gives 12.5. A zero volume skips the division, so no
		// average is produced.
		if (data.containsKey("38") && data.containsKey("37")) {
			if (data.get("38") != null && !data.get("38").equals("") && data.get("37") != null && !data.get("37").equals("")
					&& Double.valueOf(data.get("38").toString()) != 0) {
				// average price = turnover / volume
				double vwap = Double.valueOf(data.get("37").toString()) / Double.valueOf(data.get("38").toString());
				returnData.put("wholevwap", StringUtil.formatRoundNumber(vwap, 3));
			}
		}
		if (data.containsKey("39")) {
			returnData.put("39", data.get("39") == null ? "" : data.get("39").toString());
		}
		if (data.containsKey("84")) {
			// A null lot size leaves the previously cached boardlot in place, while the view is
			// set to "".
			if(data.get("84")!=null)
			boardlot = (Long)data.get("84");
			returnData.put("84", data.get("84") == null ? "" : data.get("84").toString());
		}
		if (data.containsKey("86")) {
			String spread = "";
			if (data.get("86") != null) {
				// "a|b" or "a/b" becomes "b/a", each part rounded to 3 places. For example,
				// "0.01|0.02" shows the 0.02 value first. A single value x becomes "/x", and any
				// other number of parts is shown with "|" replaced by "/".
				spread = ((String) data.get("86")).replace("|", "/");
				String[] spArr = spread.split("/");
				if (spArr.length == 2)
					spread = StringUtil.formatRoundNumber(spArr[1], 3) + "/" + StringUtil.formatRoundNumber(spArr[0], 3);
				else if (spArr.length == 1)
					spread = "/" + StringUtil.formatRoundNumber(spArr[0], 3);
			}
			returnData.put("86", spread);
		}
		
		
		
		// codeType and isETF are read here on the executor thread. They reflect whatever message
		// 10001 last set for the current code.
		if (QuoteSingleFrag.codeType == 0) {
			if(data.containsKey("227")){
				returnData.put("227",QuoteUtils.getStringFromMap(data,"227"));
			}
			if(data.containsKey("78")) {
				// The raw string is kept for the high short sell check, and the map gets the
				// abbreviated form.
				shortSellValue = data.get("78") == null ? "" : data.get("78").toString();
				returnData.put("78", data.get("78") == null ? "" : StringUtil.formatToKBM((Long) data.get("78"), 2));
			}
			if(data.containsKey("420")) {
				ssm5Value = data.get("420") == null ? "" : data.get("420").toString();
				returnData.put("420", data.get("420") == null ? "" : StringUtil.formatToKBM((Long) data.get("420"), 2));
			}
			if(data.containsKey("18")) {
				// Market cap is expected as a Double, unlike the Long turnover fields.
				returnData.put("18",data.get("18") == null ? "" : StringUtil.formatToKBM((Double) data.get("18"), 2));// market_cap
			}
            if(data.containsKey("418")) {
                returnData.put("418",data.get("418") == null ? "" : StringUtil.formatRoundNumber(data.get("418"), 3));
            }
			if(data.containsKey("419")) {
				ssratio = data.get("419") == null ? "" : data.get("419").toString();
				returnData.put("419",data.get("419") == null ? "" : StringUtil.formatRoundNumber(data.get("419"), 2)+"%");
			}

			if(data.containsKey("5")) {
				returnData.put("5",data.get("5") == null ? "" : StringUtil.formatRoundNumber(data.get("5"), 3));
			}
			if(data.containsKey("6")) {
				returnData.put("6",data.get("6") == null ? "" : StringUtil.formatRoundNumber(data.get("6"), 3));
			}
			if(data.containsKey("7")) {
				returnData.put("7",data.get("7") == null ? "" : StringUtil.formatRoundNumber(data.get("7"), 3));
			}
			if(data.containsKey("8")) {
				returnData.put("8",data.get("8") == null ? "" : StringUtil.formatRoundNumber(data.get("8"), 3));
			}
			if(data.containsKey("55")) {
				returnData.put("55",data.get("55") == null ? "" : StringUtil.formatRoundNumber(data.get("55"), 2)+"%");// yield_value
			}
			if(data.containsKey("56")) {
				returnData.put("56",data.get("56") == null ? "" : StringUtil.formatRoundNumber(data.get("56"), 2)+"%");// est_yield_value
			}

			
			
			// Cached with a trailing space as the prefix for nbv and dps in setValue.
			if (data.containsKey("210")) {
				currency_finstmt = QuoteUtils.getStringFromMap(data, "210");
				if(!TextUtils.isEmpty(currency_finstmt))
					currency_finstmt += " ";
				returnData.put("210",currency_finstmt);
			}
			
			//ETF VIEW
			if (isETF) {
				if (data.containsKey("289")) {
					returnData.put("289",StringUtil.formatStockNominal(data.get("289"), 3));
				}

				if (data.containsKey("421")) {
					returnData.put("421",data.get("421") == null ? "" : StringUtil.formatRoundNumber(data.get("421"), 2, true)+"%");
				}
				if (data.containsKey("436")) {
					returnData.put("436",data.get("436") == null ? "" : StringUtil.formatRoundNumber(data.get("436"), 2));
				}
			//STOCK VIEW
			} else {
				if (data.containsKey("43")) {
					returnData.put("43",data.get("43") == null ? "" : StringUtil.formatRoundNumber(data.get("43"), 2));
				}

				if (data.containsKey("57")) {
					returnData.put("57",data.get("57") == null ? "" : StringUtil.formatRoundNumber(data.get("57"), 2));
				}

				if (data.containsKey("209")) {
					returnData.put("209",StringUtil.formatStockNominal(data.get("209"), 3));// nbv
				}

				if (data.containsKey("44")) {
					returnData.put("44",data.get("44") == null ? "" : StringUtil.formatRoundNumber(data.get("44"), 3));// dps
				}
				
				// The ADR field 91 is formatted like the percent change, as a signed value in
				// parentheses.
				if (data.containsKey("91")) {
					returnData.put("91",data.get("91") == null ? "" : "(" + StringUtil.formatRoundNumber(data.get("91"), 2, true) + "%)");
				}
				
				if (data.containsKey("90")) {
					returnData.put("90", StringUtil.formatStockNominal(data.get("90"), 3));
				}
			}

		} else{//WC VIEW
			// Warrant and CBBC fields. Dates 70 and 21 are passed through raw and parsed later in
			// setValue.
			if (data.containsKey("20")) {
				returnData.put("20",data.get("20") == null ? "" : StringUtil.formatRoundNumber(data.get("20"), 3));
			}

			if (data.containsKey("79")) {
				returnData.put("79",data.get("79") == null ? "" : StringUtil.formatRoundNumber(data.get("79"), 2, true)+"%");
			}
			if (data.containsKey("75")) {
				returnData.put("75",data.get("75") == null ? "" : StringUtil.formatToKBM((Long)data.get("75"), 2));
			}

			if (data.containsKey("76")) {
				returnData.put("76",data.get("76") == null ? "" : StringUtil.formatRoundNumber(data.get("76"), 2)+"%");
			}

			if (data.containsKey("22")) {
				returnData.put("22",data.get("22") == null ? "" : StringUtil.formatRoundNumber(data.get("22"), 0));
			}

			if (data.containsKey("80")) {
				returnData.put("80",data.get("80") == null ? "" : data.get("80").toString());
			}

			if (data.containsKey("70")) {
				returnData.put("70",data.get("70") == null ? "" : data.get("70").toString());
			}

			if (data.containsKey("21")) {
				returnData.put("21",data.get("21") == null ? "" : data.get("21").toString());
			}

			if (data.containsKey("417")) {
				returnData.put("417",data.get("417") == null ? "" : StringUtil.formatRoundNumber(data.get("417"), 3));
			}
			
			if(data.containsKey("5")) {
				returnData.put("5",data.get("5") == null ? "" : StringUtil.formatRoundNumber(data.get("5"), 3));
			}
			
			if(data.containsKey("6")) {
				returnData.put("6",data.get("6") == null ? "" : StringUtil.formatRoundNumber(data.get("6"), 3));
			}
			
			if(data.containsKey("7")) {

				returnData.put("7",data.get("7") == null ? "" : StringUtil.formatRoundNumber(data.get("7"), 3));
			}
			
			// Warrant-only fields. The else branch handles CBBC fields, including the called flag
			// 234.
			if (QuoteSingleFrag.codeType == 1) {
				if (data.containsKey("64")) { 
					returnData.put("64",data.get("64") == null ? "" : StringUtil.formatRoundNumber(data.get("64"), 2)+"%");
				}
				
				if (data.containsKey("200")) { 
					returnData.put("200",data.get("200") == null ? "" : StringUtil.formatRoundNumber(data.get("200"), 2, true)+"%");
				}
				
				if (data.containsKey("66")) { 
					returnData.put("66",data.get("66") == null ? "" : StringUtil.formatRoundNumber(data.get("66"), 3, true));
				}
				
				if (data.containsKey("68")) { 
					returnData.put("68",data.get("68") == null ? "" : StringUtil.formatRoundNumber(data.get("68"), 3));
				}
				
			} else {
				if (data.containsKey("28")) { 
					returnData.put("28",data.get("28") == null ? "" : StringUtil.formatRoundNumber(data.get("28"), 3));
				}
				
				if (data.containsKey("203")) { 
					returnData.put("203",data.get("203") == null ? "" : StringUtil.formatRoundNumber(data.get("203"), 3));
				}
				
				if (data.containsKey("202")) { 
					returnData.put("202",data.get("202") == null ? "" : StringUtil.formatRoundNumber(data.get("202"), 2, true)+"%");
				}
				
				if (data.containsKey("67")) { 
					returnData.put("67",data.get("67") == null ? "" : StringUtil.formatRoundNumber(data.get("67"), 3));
				}
				
				// Kept as a string, because setValue compares it to "1".
				if (data.containsKey("234")) { 
					returnData.put("234",QuoteUtils.getStringFromMap(data,"234"));
				}
				
			}
		}
		if (data.containsKey("88")) {
			returnData.put("88", (BuySellBarStruct) data.get("88"));
		}
		if (data.containsKey("400")) {
			returnData.put("400", (BuySellBarStruct) data.get("400"));
		}
		if (data.containsKey("401") && data.containsKey("402")) {
			if (data.get("402") != null && !data.get("402").equals("") && data.get("401") != null && !data.get("401").equals("")) {
				// The broker average price is field 401 divided by field 402, rounded to 3 places.
				double vwap = Double.valueOf(data.get("401").toString()) / Double.valueOf(data.get("402").toString());
				returnData.put("brockvwap", StringUtil.formatRoundNumber(vwap, 3));
			}
		}
		
		if (data.containsKey("422")) {
			returnData.put("422", (VcmTriggeStruct) data.get("422"));
		}

		// cas_on changes only when field 435 is present. Because this runs before the CAS block
		// below, fields 424 to 428 are formatted in the same push that switches CAS on.
		if (data.containsKey("435")) {
			cas_on = QuoteUtils.getStringFromMap(data, "435");
			returnData.put("435",cas_on);
		}

		if (!StringUtil.isEmpty(cas_on)) {

			if (data.containsKey("424")) {
				returnData.put("424",StringUtil.formatStockNominal(data.get("424"), 3));
			}

			if (data.containsKey("425")) {
				// Both limits are cached because setValue builds the range from the pair, even
				// when only one of them changed.
				cas_up_limit = StringUtil.formatStockNominal(data.get("425"), 3);
				returnData.put("425",cas_up_limit);
			}

			if (data.containsKey("426")) {
				cas_down_limit = StringUtil.formatStockNominal(data.get("426"), 3);
				returnData.put("426",cas_down_limit);
			}

			if (data.containsKey("427")) {
				String imbal_info = QuoteUtils.getStringFromMap(data, "427");
				returnData.put("427",imbal_info);
			}

			if (data.containsKey("428")) {
				returnData.put("428",data.get("428") == null ? "" : StringUtil.formatToKBM((Long) data.get("428"), 2));
			}
		}
	}

	/**
	 * Formats pushed values of the underlying code. A numeric underlying code gets 3 decimals and
	 * any other gets 2. The close is cached for the nominal text instead of being sent to the
	 * view.
	 */
	final void setUnderlyData(Map<String, Object> data,Map<String, Object> returnData){
		String underly_dl_mark;
		int floatSignal = StringUtil.isNumeric(underlyCode) ? 3 : 2;
		if (data.containsKey("2") || data.containsKey("3") || data.containsKey("4")) {
			// The local variable holds the name built from fields 2, 3 and 4. It is stored as
			// "unname" only when not empty, so a blank name does not erase the one shown.
			underly_dl_mark = CommonUtils.processCodeName(data.get("2"), data.get("3"), data.get("4"));
			if (!TextUtils.isEmpty(underly_dl_mark)) {
				returnData.put("unname",underly_dl_mark);
			}
		}
		
		if (data.containsKey("34")) {
			returnData.put("unnominal",data.get("34") == null ? "" : StringUtil.formatRoundNumber(data.get("34"), floatSignal));
		}
		
		if (data.containsKey("49")) {
			underly_CloseStr = data.get("49") == null ? "" : StringUtil.formatRoundNumber(data.get("49"), floatSignal);
		}
		
		if (data.containsKey("40")) {
			returnData.put("unchg",data.get("40") == null ? "" : StringUtil.formatRoundNumber(data.get("40"), floatSignal, true));
		}
		
		if (data.containsKey("36")) {
			returnData.put("unchgpre",data.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(data.get("36"), 2, true) + "%)");
		}
	}


	/**
	 * Formats the A-share nominal, change and percent, each to 2 places, under their own keys.
	 */
	final void setAShareData(Map<String, Object> data,Map<String, Object> returnData){
		
		if (data.containsKey("34")) {
			returnData.put("a_nominal",data.get("34") == null ? "" : StringUtil.formatRoundNumber(data.get("34"), 2));
		}
		
		if (data.containsKey("40")) {
			returnData.put("a_chg",data.get("40") == null ? "" : StringUtil.formatRoundNumber(data.get("40"), 2, true));
		}
		
		if (data.containsKey("36")) {
			returnData.put("a_chgpre",data.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(data.get("36"), 2, true) + "%)");
		}
	}


	/**
	 * Formats the DTDC row values. The DTDC close is cached for the nominal text rather than
	 * shown, and the currency goes through the same helper as the main code's currency.
	 */
	final void setDTDCData(Map<String, Object> data,Map<String, Object> returnData){
		if (data.containsKey("85")) {
			returnData.put("dtdc_currency",QuoteUtils.getCurrencyFromMap(data, "85"));
		}
		if (data.containsKey("34")) {
			returnData.put("dtdc_nominal",StringUtil.formatStockNominal(data.get("34"), 3));
		}
		if (data.containsKey("49")) {
			dtdc_CloseStr = StringUtil.formatStockNominal(data.get("49"), 3);
		}
		if (data.containsKey("40")) {
			returnData.put("dtdc_chg",data.get("40") == null ? "" : StringUtil.formatRoundNumber(data.get("40"), 3, true));
		}
		if (data.containsKey("36")) {
			returnData.put("dtdc_chgpre",data.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(data.get("36"), 2, true) + "%)");
		}
		
	}
	
	/**
	 * Runs on CLEARALL before a new code loads. It drops cached close strings, hides status views,
	 * blanks every text view and resets the top five list and both bars. Null checks cover views
	 * of layouts that have not been bound yet.
	 */
	private void clearAll() {
		closeStr= "";
		underly_CloseStr = "";
		dtdc_CloseStr = "";
		hasDividend = false;
		View[] views = new View[] {arrow_img, underly_img, ah_img, dtdc_img,adr_img,suspend,vcm,reminder,month_high,time_ll,rec_time,underly_ll,onHand_ll};
		for(View v:views){
			if(v!=null)
				v.setVisibility(View.GONE);
		}
		TransTextView[] texts = new TransTextView[] { suspend,reminder, nominal, chg, chg_per, high, low, open, close, bid, ask, holding, holding_value, turnover, volume, no_trans, board_lot, spread, admission, currency,
				peratio, yield, est_peratio, est_yield, nbv, dps, dps_yield, net, prem, mth_high, mth_low, wk_high_52, wk_low_52, market_cap, short_sell, rel_sec, last_tr, exp, wc_r6, wc_l7, wc_r7, wc_r8,
				outqty, outqty2, entitle, tr_days, ah_code, dtdc_code, ah_nominal, dtdc_nominal,adr_nominal, ah_chg,dtdc_chg,adr_chg, dtdc_currency , time, dividend_event, dividend_public, dividend_ex, dividend_pay, whole_vwap, brock_vwap, sma_10,
				sma_20, sma_50, rsi_14, short_sell_ratio, sma_250, expriy_day, rsi_9, short_sell_text, underly_name, cas_refprice, cas_limit_price, cas_imbal_info, cas_imbal_amount };
		for(TransTextView tT: texts){
			if(tT!=null)
				tT.setText("");
		}
		
		// Clearing top_ll also detaches casView, so a later CAS push re-attaches it to top_ll.
		LinearLayout[] viewGroups = new LinearLayout[] { month_high, top_ll, bottom_ll };
		for(LinearLayout l : viewGroups){
			if(l!=null)
				l.removeAllViews();
		}

		// Without this reset, the CAS block of the previous code would still be drawn by the next
		// push.
		cas_on = null;
		CommonUtils.changeSpecifiedFieldColor(high_t, R.string.com_talrotia_fid_high_short,defaultFieldColor);
		CommonUtils.changeSpecifiedFieldColor(low_t, R.string.com_talrotia_fid_low_short,defaultFieldColor);
		fiveTopTurnoverData.clear();
		adapter.setFiveTopTurnoverData(fiveTopTurnoverData,0.0);
		QuoteUtils.updateBuySellBarStruct(wholes, null, updown_ly);
		QuoteUtils.updateBuySellBarStruct(brocks, null, updown_ly1);
	}
	
	/**
	 * Chooses the quote URL by code type and by BMP mode: real-time (RT) in BMP, delayed (DL)
	 * otherwise. It then sends every request for the current code. Replies come back through the
	 * handler, the time callback or the response listeners.
	 */
	private void getAllData() {
		boolean isRT = ConfigurationUtils.isHkQuoteTypeBmp();

		// The chart is cleared first so that a tap during loading shows the invalid-code toast
		// instead of the previous code's chart.
		chartForMinute.setChartData(null);
		chartForMinute.setPrevClose(null);
		if (QuoteSingleFrag.codeType == 0) {
			if (isETF) {
				url = CommonUtils.getString(R.string.com_talrotia_quote_etf_url, isRT ? RequestCommand.RT : RequestCommand.DL);
			} else {
				url = CommonUtils.getString(R.string.com_talrotia_quote_stock_url, isRT ? RequestCommand.RT : RequestCommand.DL);
			}
		} else if (QuoteSingleFrag.codeType == 1) {
			url = CommonUtils.getString(R.string.com_talrotia_quote_warr_url, isRT ? RequestCommand.RT : RequestCommand.DL);
		} else {
			url = CommonUtils.getString(R.string.com_talrotia_quote_cbbc_url, isRT ? RequestCommand.RT : RequestCommand.DL);
		}
		// A pull-to-refresh already shows its own indicator, so the loading overlay is used only
		// for other refreshes.
		if(!isRefreshing)
			setLoadingVisibility(true);
		// Shows the time row and prefixes the refresh times with the real-time or delayed tip.
		RequestCommand.sendQuoteRequestBmp(new RefreshContentFragment.TimeCallBack() {
			@Override
			public void handleTime(String[] timeStrings) {
				time_ll.setVisibility(View.VISIBLE);
				String rt = isRT ? CommonUtils.getString(R.string.com_talrotia_tip_realtime) : CommonUtils.getString(R.string.com_talrotia_tip_dl15);
				time.setText(rt + QuoteUtils.getAllRefreshTime(timeStrings, "HK"));
			}

			@Override
			public void errorResponse() {
				// On a failed quote request the page is scrolled back to the top if it was
				// scrolled.
				if(scrollView.getScrollY()>0)
					scrollView.scrollTo(0, 0);
			}

		},url, CommonUtils.getQuoteCode(),"");

		// Bid and ask data is always requested with the delayed command, whatever the BMP setting.
		RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_bidask_url, RequestCommand.DL), CommonUtils.getQuoteCode(), mHandler, "",true);
		sendChartData(CommonUtils.getQuoteCode());

		if (QuoteSingleFrag.codeType == 0) {
			// An A-share code starting with "6" follows the real-time or delayed setting. Every
			// other A-share code is requested delayed.
			if (isAH) {
				if (QuoteUtils.formatCodeByRealCode(aCode).startsWith("6"))
					RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_dtdc_url, isRT ? RequestCommand.RT : RequestCommand.DL), aCode, mHandler, "",true);
				else
					RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_dtdc_url, RequestCommand.DL), aCode, mHandler, "",true);
			}
			if (isDTDC) {
				RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_dtdc_url, RequestCommand.DL), dtdcCode, mHandler, "",true);
			}
		} else {
			if (!TextUtils.isEmpty(underlyCode)) {
				RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_quote_underly_url, RequestCommand.DL), underlyCode, mHandler,"",true);
			}
		}
		getFiveTopTurnover();
        getDividend();
	}

	@Override
	public void sendRequest() {
		// Posts the layout step to the handler rather than running it directly, so view work
		// happens on the handler's thread.
		mHandler.sendEmptyMessage(10001);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainRootView = inflater.inflate(R.layout.com_talrotia_quote_bmp_main, null);
		viewETF = inflater.inflate(R.layout.com_talrotia_quote_etf_field, null);
		viewStock = inflater.inflate(R.layout.com_talrotia_quote_stock_field, null);
		viewWC = inflater.inflate(R.layout.com_talrotia_quote_warrcbbc_field, null);
		casView = inflater.inflate(R.layout.com_talrotia_quote_cas, null);
		initViews(mainRootView);
		return createView(mainRootView);
	}

	/**
	 * Requests the top five rows for the current code, limited to 5 and delayed. The free token
	 * and uid are added as query parameters.
	 */
	private void getFiveTopTurnover() {
		final CommonUtils.RequestErrorListener errorListener = new CommonUtils.RequestErrorListener();
		final Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				fiveTopTurnoverData.clear();
				if (response != null && response.length() > 0) {
					// Rows are separated by "\n" and columns by ",". mMaxValue is the largest sum
					// of columns 2 and 3; on an empty response the old maximum is kept.
					mMaxValue = 0;
					for (String row : response.split("\\n")) {
						String[] columns = row.split("\\,");
						try {
							// For example, the row "a,b,100,250" gives a sum of 350. Rows with 3
							// columns or fewer are still added but do not change the maximum. A
							// parse error skips the row entirely.
							if (columns.length > 3 && StringUtil.parseDouble(columns[2]) + StringUtil.parseDouble(columns[3]) > mMaxValue) {
								mMaxValue = StringUtil.parseDouble(columns[2]) + StringUtil.parseDouble(columns[3]);
							}
							fiveTopTurnoverData.add(columns);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				adapter.setFiveTopTurnoverData(fiveTopTurnoverData, mMaxValue);
			}
		};
		String urlDetail = CommonUtils.getString(R.string.com_talrotia_dual_trans) + CommonUtils.getQuoteCode() + "&token=" + CommonUtils.getToken_ForFree() + "&uid=" + CommonUtils.getUid_ForFree()+"&limit=5&isDelay=y";
		RequestCommand.send4StringData(responseListener, errorListener, urlDetail, null);
	}

	/**
	 * Only the first dividend row is shown. A response without rows marks no dividend.
	 */
	private void getDividend() {
		final Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The formatter's third element holds the rows. With fewer than three elements,
				// listItem stays cleared and the no-data state is shown.
				ArrayList lis = new DividendFormatter().formatDividendPersonal(response);
				listItem.clear();
				if (lis.size() >= 3) {
					// listItem is replaced by the formatter's own list rather than filled with
					// copies, so later clear() calls empty that list.
					listItem = (ArrayList) lis.get(2);
				}
				if (listItem.size() != 0) {
					hasDividend = true;
					dividend_arrow.clearAnimation();
					dividend_nodata.setVisibility(View.GONE);
					dividend_ll.setVisibility(View.VISIBLE);
					dividend_arrow.setVisibility(View.VISIBLE);
					// Only the first row is shown.
					HashMap row = listItem.get(0);
					dividend_event.setText((String) row.get("particulars"));
					dividend_public.setText((String) row.get("releasedate"));
					dividend_ex.setText((String) row.get("exdate"));
					dividend_pay.setText((String) row.get("payabledate"));
				} else {
					hasDividend = false;
					dividend_nodata.setVisibility(View.VISIBLE);
					dividend_arrow.setVisibility(View.GONE);
					dividend_ll.setVisibility(View.GONE);
				}
			}
			
		};
		// The dividend request carries the current code and the app's language setting.
		String url = CommonUtils.getString(R.string.com_talrotia_dividend_personal) + CommonUtils.getQuoteCode()+"&lang="+SettingHelper.getLang();
		RequestCommand.send4StringData(responseListener, new CommonUtils.RequestErrorListener(), url, null);
		
	}
	
	/**
	 * Records the request time on the calling thread before starting the worker. A reply belonging
	 * to an earlier code is then recognised by comparing its timestamp with curRequestTime.
	 */
	private void sendChartData(final String code) {
		final long reqTime = System.currentTimeMillis();
		curRequestTime = reqTime;
		Thread t = new Thread(){
			@Override
			public void run() {
				// No request is made once the chart view is gone.
				if (chartView == null)
					return;
				ChartCommand.sendGetDataChart_New(new ChartListener(reqTime) {
					@Override
					public void handleChartData(List<String> resultList) {
						// a newer request has been sent meanwhile
						if (requestTime != curRequestTime)
							return;
						// Builds the line data for the same "I5" period, then sets the code, time
						// info and data before redrawing, so the chart never draws with a
						// mismatched time axis.
						OriginalData data = ChartDataFormatter.createChartDataLine(code, resultList, "I5");
						chartForMinute.setCode(code);
						chartForMinute.setTimeInfo(ChartDataFormatter.getTimeInfo(code));
						chartForMinute.setChartData(data);
						chartView.invalidate();
					}
				}, null, code, "I5", "CLOSE", ChartCommand.ReqTypeOfChart.Stock, true, 200);
			}
		};
		t.start();
	}

	@Override
	public void onDestroyView() {
		// Dismisses any popup still showing, so it does not outlive the view it was attached to,
		// and clears the top five rows.
		super.onDestroyView();
		fiveTopTurnoverData.clear();
		if (explainPop != null&&explainPop.isShowing()) {
			explainPop.dismiss();
		}
		if (shortSellPop != null&&shortSellPop.isShowing()) {
			shortSellPop.dismiss();
		}
	}


	@Override
	public void _refresh(List<DataStruct> listDataStruct) {
		MyRunnable runnable = new MyRunnable();
		runnable.setDataStructList(listDataStruct);
		CommonUtils.refreshExecutorService.execute(runnable);
	}
	
	/**
	 * Collects every quote of one push into one map, so setValue runs once per push. Field ids of
	 * different codes do not collide, because paired codes use prefixed keys.
	 */
	class MyRunnable implements Runnable{
		private List<DataStruct> listDataStruct = null;
		public void setDataStructList(List<DataStruct> listDataStruct){
			this.listDataStruct = listDataStruct;
		}
		
		@Override
		public void run() {
			if (listDataStruct == null || listDataStruct.size() == 0)
				return;
			HashMap<String, Object> returnData = new HashMap<String, Object>();
			for (DataStruct data : listDataStruct) {
				// Only quote queues carry field maps. Any other DataStruct in the push is ignored.
				if (!(data instanceof QuoteQueue))
					continue;
				for (QuoteStruct quote : ((QuoteQueue) data).getQueue()) {
					String code = quote.getCode();
					Map<String, Object> fieldMap = quote.getFieldValueMap();
					if (code == null || fieldMap == null)
						continue;
					// The main code is checked first, so a quote matching both it and a paired
					// code only feeds the main fields. equals(null) is false, so pairings that are
					// absent never match.
					if (code.equals(CommonUtils.getQuoteCode())) {
						setReturnData(fieldMap, returnData);
					} else if (code.equals(underlyCode)) {
						setUnderlyData(fieldMap, returnData);
					} else if (code.equals(aCode)) {
						setAShareData(fieldMap, returnData);
					} else if (code.equals(dtdcCode)) {
						setDTDCData(fieldMap, returnData);
					}
				}
			}
			// A push with no matching quotes posts nothing, which leaves the screen unchanged.
			if (returnData.size() > 0) {
				mHandler.sendMessage(mHandler.obtainMessage(REFRESH, returnData));
			}
		}
	}
}
