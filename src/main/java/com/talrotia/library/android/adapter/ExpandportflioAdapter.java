/*
 * Renders stock rows grouped into sections for a pinned-header list. mList holds one list of
 * String keys per section; each key looks up a PorDataStruct quote record in resultMap and a chart
 * drawable in imgMap. getItemView reuses or inflates a row and sets the expand panel from the
 * WatchListUtil view mode. It then clears the row and fills it through setData and handleHldShares
 * when a record exists and isHasRight allows it. A long press records edit_section/edit_position
 * and refreshes so the matching row shows its delete panel; tapping that row or its delete button
 * leaves edit mode. Section headers take their text from the times and remarks arrays, indexed by
 * section.
 */
package com.talrotia.library.android.adapter;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrotia.library.android.mq.CheckReconnect;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.ashare.AShareUtil;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.mq.watchlist.WatchListUtil.DeleteCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * portfolio的adapter
 */
public class ExpandportflioAdapter extends SectionedBaseAdapter {
	/**
	 * Outer list of sections; each element is itself a List of String keys, cast at every use, and
	 * each key is looked up in resultMap and imgMap.
	 */
	private List mList;
	private LayoutInflater mInflater;
	/**
	 * Scratch result of getCurrentColorArrowInt, shared by setData and handleHldShares and
	 * overwritten on each call.
	 */
	private Object[] arry = null;
	private String[] expandNamesStr;
	/**
	 * times and remarks are indexed by section number in getSectionHeaderView, so when set they
	 * need at least getSectionCount() entries.
	 */
	private String[] times;
	private String[] remarks;
	private Map resultMap = new HashMap();
	private Map imgMap = new HashMap();
	DeleteCallBack mCallBack;

	public ExpandportflioAdapter(List mList, Map resultMap, Map imgMap, LayoutInflater mInflater) {
		this.mList = mList;
		this.resultMap = resultMap;
		this.imgMap = imgMap;
		this.mInflater = mInflater;
		// The four labels are in the same order as tv_expandNames and as the values setData
		// writes: turnover, volume, month high, month low.
		expandNamesStr = new String[] { CommonUtils.getString(R.string.com_talrotia_fid_turnover_short),
				CommonUtils.getString(R.string.com_talrotia_fid_volume_short),
				CommonUtils.getString(R.string.com_talrotia_fid_onemthhigh_short),
				CommonUtils.getString(R.string.com_talrotia_fid_onemthlow_short) };
		// Reads the two row background colours from the current activity's theme, so
		// CommonUtils.curActivity must be set before construction; a missing attribute falls back
		// to white.
		TypedArray array = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_watchlist_rt_bg,
				R.attr.com_talrotia_watchlist_dl_bg });
		bg_rt = array.getColor(0, Color.WHITE);
		bg_dl = array.getColor(1, Color.WHITE);
		array.recycle();
	}

	/**
	 * True while one row shows its delete panel; editListener sets it, and quitEdit and
	 * itemListener clear it.
	 */
	boolean isEdit = false;

	public boolean isEdit() {
		return isEdit;
	}

	public void quitEdit() {
		isEdit = false;
		notifyDataSetChanged();
	}

	/**
	 * HK (0) or ASHARE (1); selects which view-mode field is read, how the nominal price is
	 * formatted and which event feeds the reminder label.
	 */
	private int type = 0;
	public final int ASHARE = 1;
	public final int HK = 0;

	public void setType(int type) {
		this.type = type;
	}

	private int bg_rt, bg_dl;
	/**
	 * When false, isHasRight returns true for every code and the holdings panel ly_expand1 stays
	 * hidden.
	 */
	private boolean isPortflio = false;

	public void setIsPortflio(boolean isPortflio) {
		this.isPortflio = isPortflio;
	}

	public void setTimes(String[] times) {
		this.times = times;
	}

	public void setRemarks(String[] remarks) {
		this.remarks = remarks;
	}

	/**
	 * Copies only the outer list; the inner section lists are still shared with the caller.
	 */
	public void setList(List list) {
		mList = new ArrayList(list);
		notifyDataSetChanged();
	}

	public void setmCallBack(DeleteCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Stored as the tag of the row and of each clickable child, so listeners can read the row's
	 * code and position straight from the clicked view.
	 */
	class ViewHolder {
		LinearLayout ly_item;
		View ly_expand;
		View ly_expand1;
		ProgressBar loading;
		TransTextView tv_code;
		TransTextView tv_name;
		TransTextView tv_nominal;

		TransTextView[] tv_values;
		LinearLayout ly_mth_hilo;
		TransTextView tv_reminder;
		TransTextView tv_suspend;
		TransTextView tv_high_low;
		TransTextView tv_vcm;

		ImageView iv_arrow;
		View ly_normal;
		ImageView iv_chartLy;
		TransTextView[] tv_expandNames;
		TransTextView[] tv_expandValues;
		TransTextView tv_pl;
		TransTextView tv_avgP;
		TransTextView tv_mv;
		TransTextView tv_hld_shares;
		/**
		 * Rewritten on every bind, so after a view is reused the listeners see its current section
		 * and position.
		 */
		int section;
		int position;
		String stockCode;
		Button btn_del;
		LinearLayout ly_del;
		LinearLayout ly_chg;

		String getCode() {
			return stockCode;
		}

		void setCode(String code) {
			this.stockCode = code;
		}
	}

	@Override
	public Object getItem(int section, int position) {
		// Items are not exposed through getItem; rows are resolved from the keys in mList instead.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		// Counts one id for each earlier section header plus one for each of that section's items,
		// then adds position + 1. For example, with section sizes [3, 2], section 1 position 0
		// gives (1 + 3) + 0 + 1 = 5, so ids stay unique across sections.
		int id = 0;
		for (int index = 0; index < section; index++) {
			id += 1;
			for (int j = 0; j < ((List) mList.get(index)).size(); j++)
				id += 1;
		}

		return id + position + 1;
	}

	@Override
	public int getSectionCount() {
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// An out-of-range section yields -1 instead of throwing.
		if (section >= mList.size())
			return -1;
		return ((List) mList.get(section)).size();
	}

	/**
	 * 初始化背景颜色
	 * 
	 * @param dataStruct
	 * @param ly_item
	 * @param code
	 */
	private void initBG(PorDataStruct dataStruct, LinearLayout ly_item, String code) {
		// Section 0 always gets bg_rt. In section 1, marketType 1, or marketType 2 with the SZ
		// quote type set, gets bg_rt, and anything else gets bg_dl. Rows in other sections keep
		// whatever background they already have.
		int marketType = CommonUtils.checkCodevalid(code);
		if (dataStruct.getSection() == 0) {
			ly_item.setBackgroundColor(bg_rt);
		}
		if (dataStruct.getSection() == 1) {
			if (marketType == 2 && ConfigurationUtils.isSzQuoteTypeSs()) {
				ly_item.setBackgroundColor(bg_rt);
			} else if (marketType == 1) {
				ly_item.setBackgroundColor(bg_rt);
			} else {
				ly_item.setBackgroundColor(bg_dl);
			}
		}
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The inflate path builds the holder once, tags each clickable child with it and wires the
		// click listeners; reused views just take the holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.com_talrotia_portflio_item, parent, false);
			holder = new ViewHolder();

			holder.ly_item = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			holder.ly_expand = convertView.findViewById(R.id.expand_view);
			holder.ly_expand1 = convertView.findViewById(R.id.expand_view1);
			holder.loading = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.tv_code = (TransTextView) convertView.findViewById(R.id.code);
			holder.tv_name = (TransTextView) convertView.findViewById(R.id.name);
			holder.tv_nominal = (TransTextView) convertView.findViewById(R.id.nominal);

			holder.tv_values = new TransTextView[] { (TransTextView) convertView.findViewById(R.id.change),
					(TransTextView) convertView.findViewById(R.id.change_per) };
			holder.ly_mth_hilo = (LinearLayout) convertView.findViewById(R.id.mth_high_low);
			holder.tv_reminder = (TransTextView) convertView.findViewById(R.id.remind);
			holder.tv_suspend = (TransTextView) convertView.findViewById(R.id.suspend);
			holder.tv_high_low = (TransTextView) convertView.findViewById(R.id.high_low);
			holder.tv_vcm = (TransTextView) convertView.findViewById(R.id.vcm);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.arrow_img);
			holder.ly_normal = convertView.findViewById(R.id.nomal_ly);
			holder.iv_chartLy = (ImageView) convertView.findViewById(R.id.chart);

			holder.tv_expandNames = new TransTextView[] { (TransTextView) convertView.findViewById(R.id.expand_name1),
					(TransTextView) convertView.findViewById(R.id.expand_name2),
					(TransTextView) convertView.findViewById(R.id.expand_name3),
					(TransTextView) convertView.findViewById(R.id.expand_name4) };
			holder.tv_expandValues = new TransTextView[] { (TransTextView) convertView.findViewById(R.id.expand_value1),
					(TransTextView) convertView.findViewById(R.id.expand_value2),
					(TransTextView) convertView.findViewById(R.id.expand_value3),
					(TransTextView) convertView.findViewById(R.id.expand_value4), };
			// The expand-name labels never change, so they are set only when the view is inflated.
			for (int index = 0, count = holder.tv_expandNames.length; index < count; index++) {
				holder.tv_expandNames[index].setText(expandNamesStr[index]);
			}
			holder.tv_pl = (TransTextView) convertView.findViewById(R.id.expand_value5);
			holder.tv_avgP = (TransTextView) convertView.findViewById(R.id.expand_value6);
			holder.tv_mv = (TransTextView) convertView.findViewById(R.id.expand_value7);
			holder.tv_hld_shares = (TransTextView) convertView.findViewById(R.id.expand_value8);
			holder.ly_del = (LinearLayout) convertView.findViewById(R.id.ly_del);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			holder.ly_chg = (LinearLayout) convertView.findViewById(R.id.ly_chg);

			holder.iv_chartLy.setOnClickListener(charListener);
			holder.ly_normal.setOnClickListener(itemListener);
			holder.ly_expand.setOnClickListener(itemListener);
			holder.ly_expand1.setOnClickListener(itemListener);
			holder.btn_del.setOnClickListener(delListener);
			holder.ly_normal.setTag(holder);
			holder.ly_expand.setTag(holder);
			holder.ly_expand1.setTag(holder);
			holder.btn_del.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Long-press editing is enabled only when the view mode for the current type is 1;
		// otherwise any earlier listener is removed.
		if ((type == 0 && WatchListUtil.viewMode == 1) || (type == 1 && WatchListUtil.AviewMode == 1))
			holder.ly_normal.setOnLongClickListener(editListener);
		else
			holder.ly_normal.setOnLongClickListener(null);
		// Shows every main view again before binding, because a reused row may have been hidden by
		// setVisibility(false) for a code without rights.
		setVisibility(true, holder);
		// The expand panel is visible only in view mode 2, read from viewMode for HK and from
		// AviewMode for A-shares.
		if (type == 0)
			holder.ly_expand.setVisibility(WatchListUtil.viewMode == 2 ? View.VISIBLE : View.GONE);
		else
			holder.ly_expand.setVisibility(WatchListUtil.AviewMode == 2 ? View.VISIBLE : View.GONE);
		holder.ly_expand1.setVisibility(View.GONE);
		holder.iv_arrow.setVisibility(View.GONE);
		// Guards the get(section) and get(position) calls below against an empty outer list or an
		// empty section.
		if (mList == null || mList.size() == 0 || ((List) mList.get(section)).size() == 0)
			return convertView;
		PorDataStruct dataStruct = null;
		String key = (String) ((List) mList.get(section)).get(position);
		// While the expand panel shows, a cached chart from imgMap is displayed; otherwise the
		// chart is hidden and the spinner appears only while CheckReconnect reports a working
		// connection.
		if (holder.ly_expand.getVisibility() == View.VISIBLE) {
			if (imgMap.containsKey(key)) {
				holder.iv_chartLy.setVisibility(View.VISIBLE);
				holder.loading.setVisibility(View.GONE);
				holder.iv_chartLy.setImageDrawable((Drawable) imgMap.get(key));
			} else {
				if (CheckReconnect.isConnectWork()) {
					holder.loading.setVisibility(View.VISIBLE);
				} else {
					holder.loading.setVisibility(View.GONE);
				}
				holder.iv_chartLy.setVisibility(View.GONE);
				holder.iv_chartLy.setImageDrawable(null);
			}
		}
		convertView.setOnClickListener(itemListener);
		holder.iv_chartLy.setOnClickListener(charListener);
		// A row with no record gets a null code, so itemListener skips opening details and
		// delListener skips the delete callback for it.
		if (resultMap.get(key) != null) {
			dataStruct = ((PorDataStruct) resultMap.get(key));
			holder.setCode(dataStruct.getCode());
			holder.iv_chartLy.setTag(dataStruct.getCode());
			holder.section = section;
			holder.position = position;
		} else {
			holder.setCode(null);
			holder.iv_chartLy.setTag(null);
			holder.section = section;
			holder.position = position;
		}

		// Clears the texts before filling them, so a reused row never shows values from the stock
		// it showed before.
		clearAll(holder);
		if (dataStruct != null) {
			// 设置code
			holder.tv_code.setText(QuoteUtils.formatCodeByRealCode(dataStruct.getCode()));
			boolean isHasRight;
			// portfolio 根据market的不同来屏蔽已有的标签, isPortflio==true 表示为portfolio
			isHasRight = isHasRight(dataStruct.getCode());
			// Without rights, only the code stays visible; setVisibility(false) hides the price,
			// change, labels and expand panel.
			if (isHasRight) {
				setData(holder, dataStruct);
			} else {
				setVisibility(isHasRight, holder);
			}
		} else {
			// No record for this key: besides the cleared texts, the VCM label is hidden as well.
			clearAll(holder);
			holder.tv_vcm.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setData(ViewHolder holder, PorDataStruct dataStruct) {
		String finalName = "";
		// The event prefix is joined to the name with a space only when checkLan(2) holds and the
		// event is non-empty; otherwise the two strings are joined directly.
		if (SettingHelper.checkLan(2) && !TextUtils.isEmpty(dataStruct.getAshareEvent())) {
			finalName = dataStruct.getAshareEvent() + " " + dataStruct.getName();
		} else {
			finalName = dataStruct.getAshareEvent() + dataStruct.getName();
		}
		// 设置name
		holder.tv_name.setText(finalName);

		// 根据市场来设置背景颜色
		initBG(dataStruct, holder.ly_item, dataStruct.getCode());

		// 设置VCM的显示
		CommonUtils.checkVCM(holder.tv_vcm, dataStruct.getVcmIndicator(), false);
		// 设置mth-52high-low的显示
		CommonUtils.checkMth52HighLow(dataStruct, holder.ly_mth_hilo, false);
		// 设置suspend的显示
		CommonUtils.checkSuspend(dataStruct.getSuspend(), holder.tv_suspend);
		// 设置reminder的显示
		if (type == HK)
			CommonUtils.checkReminder(true, dataStruct.getEvent(), holder.tv_reminder, true);
		else
			CommonUtils.checkReminder(false, dataStruct.getAshareEvent(), holder.tv_reminder, true);

		// 设置 reminder,vcm,high-low,suspend,mth-52high-low 的显示与否，背景透明设置
		CommonUtils.checkLabels(holder.tv_suspend, holder.ly_mth_hilo, holder.tv_reminder, holder.tv_vcm);
		// 设置现价
		String nomi = "";
		// HK nominal text is formatted against the previous close; A-share nominal is shown as
		// received.
		if (type == HK)
			nomi = QuoteUtils.getNominalText(dataStruct.getNominal(), dataStruct.getPrvClose());
		else
			nomi = dataStruct.getNominal();
		holder.tv_nominal.setText(nomi);
		CommonUtils.reSizeView(holder.iv_arrow, 15, 14);
		holder.tv_high_low.setText(CommonUtils.getLow_High(dataStruct.getLow(), dataStruct.getHigh()));
		holder.tv_values[0].setText(dataStruct.getChg());
		holder.tv_values[1].setText(dataStruct.getChgPercent());
		holder.tv_expandValues[0].setText(dataStruct.getTurnover());
		holder.tv_expandValues[1].setText(dataStruct.getVolume());
		holder.tv_expandValues[2].setText(dataStruct.getMthHigh());
		holder.tv_expandValues[3].setText(dataStruct.getMthLow());
		// Colour and arrow are derived from the change value and applied to the nominal, the
		// change and the change-percent fields.
		arry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, dataStruct.getChg());
		if (arry != null) {
			// arry: 0 = color, 1 = arrow drawable, 2 = arrow visibility
			holder.tv_nominal.setTextColor((Integer) arry[0]);
			holder.tv_values[0].setTextColor((Integer) arry[0]);
			holder.tv_values[1].setTextColor((Integer) arry[0]);
			holder.iv_arrow.setImageDrawable((Drawable) arry[1]);
			holder.iv_arrow.setVisibility((Integer) arry[2]);
		}

		// Runs after the arrow is set from the change, so the limit-up/down state can override
		// that arrow.
		AShareUtil.checkLimitUpAndDown(dataStruct.getLimitState(), holder.iv_arrow);

		// Only the row matching edit_section/edit_position while isEdit is true shows the delete
		// panel; every other row shows its change panel.
		if (isEdit && edit_section == holder.section && edit_position == holder.position) {
			holder.ly_del.setVisibility(View.VISIBLE);
			holder.ly_chg.setVisibility(View.GONE);
		} else {
			holder.ly_del.setVisibility(View.GONE);
			holder.ly_chg.setVisibility(View.VISIBLE);
		}

		// The holdings panel is filled only when a share count is present; otherwise it is hidden.
		if (!TextUtils.isEmpty(dataStruct.getShrHld())) {
			handleHldShares(holder, dataStruct);
		} else {
			holder.ly_expand1.setVisibility(View.GONE);
		}
	}

	/**
	 * Set by editListener on a long press and compared with each holder's section and position in
	 * setData.
	 */
	public int edit_position;
	public int edit_section;

	/**
	 * 处理持股股数
	 * 
	 * @param holder
	 * @param dataStruct
	 */
	private void handleHldShares(ViewHolder holder, PorDataStruct dataStruct) {
		// 1.	盈利(亏损)
		String lpl = dataStruct.getLpl();
		// The P/L text is coloured by the sign-based colour for the raw lpl string, before that
		// string is reformatted.
		arry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, lpl);
		if (arry != null) {
			holder.tv_pl.setTextColor((Integer) arry[0]);
		}
		// Reformatted only when non-empty; Double.valueOf throws NumberFormatException if lpl, or
		// the share count below, is not numeric.
		lpl = !TextUtils.isEmpty(lpl) ? StringUtil.formatToKBM(Double.valueOf(lpl), 2, true) : lpl;
		// 2.	持股股数
		String hldShare = StringUtil.formatToKBM(Double.valueOf(dataStruct.getShrHld()), 2);
		// 3.	盈利(亏损) %
		double PL = WatchListUtil.getPL(dataStruct);
		// The percentage is WatchListUtil's P/L relative to the cost of shares times average
		// price, rounded to 2 decimals with a "%" appended.
		double cost = WatchListUtil.getCost(dataStruct.getShrHld(), dataStruct.getPriceAvg());
		double PL_per = WatchListUtil.getPL_Per(PL, cost);
		String dis4PL_Per = StringUtil.formatRoundNumber(PL_per, 2, true) + "%";
		// 4.	平均成本
		String priceAvg = StringUtil.formatRoundNumber(dataStruct.getPriceAvg(), 3);
		// 5.	市值
		double mv = WatchListUtil.getRealPresentValue(dataStruct.getNominal(), dataStruct.getShrHld());
		// Market value comes from the nominal price and the share count through WatchListUtil,
		// then is shortened to K/B/M with 2 decimals.
		String mvForDisplay = StringUtil.formatToKBM(Double.valueOf(mv), 2);
		String showPl4Display = "";
		// The P/L line is shown only when both lpl and lplPre are non-empty; otherwise the field
		// is left blank.
		if (!TextUtils.isEmpty(dataStruct.getLpl()) && !TextUtils.isEmpty(dataStruct.getLplPre())) {
			showPl4Display = lpl + "(" + dis4PL_Per + ")";
		}
		holder.tv_pl.setText(showPl4Display);
		holder.tv_avgP.setText(priceAvg);
		holder.tv_mv.setText(mvForDisplay);
		holder.tv_hld_shares.setText(hldShare);
		// Holdings are visible only in view mode 2 and only in portfolio mode, with viewMode read
		// for HK and AviewMode for A-shares.
		if (type == HK) {
			holder.ly_expand1.setVisibility(WatchListUtil.viewMode == 2 && isPortflio ? View.VISIBLE : View.GONE);
		} else {
			holder.ly_expand1.setVisibility(WatchListUtil.AviewMode == 2 && isPortflio ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Resets text content, drops the children of the month high/low label and hides the arrow;
	 * visibility of the other views is left to setVisibility.
	 */
	private void clearAll(ViewHolder holder) {
		holder.tv_code.setText("");
		holder.tv_name.setText("");
		holder.tv_nominal.setText("");
		holder.tv_high_low.setText("");
		holder.tv_reminder.setText("");
		holder.ly_mth_hilo.removeAllViews();
		for (TransTextView ttv : holder.tv_values)
			ttv.setText("");
		for (TransTextView tv : holder.tv_expandValues)
			tv.setText("");

		holder.iv_arrow.setVisibility(View.GONE);
		holder.tv_pl.setText("");
		holder.tv_avgP.setText("");
		holder.tv_mv.setText("");
		holder.tv_hld_shares.setText("");
	}

	/**
	 * Also sets ly_expand, which is why getItemView resets the expand panel from the view mode
	 * right after calling this.
	 */
	private void setVisibility(boolean visible, ViewHolder holder) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		holder.tv_nominal.setVisibility(visibility);
		holder.tv_high_low.setVisibility(visibility);
		holder.tv_values[0].setVisibility(visibility);
		holder.tv_values[1].setVisibility(visibility);
		holder.ly_expand.setVisibility(visibility);
		holder.tv_reminder.setVisibility(visibility);
		holder.ly_mth_hilo.setVisibility(visibility);
		holder.tv_suspend.setVisibility(visibility);
	}

	private OnClickListener itemListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// If this row shows the delete panel, a tap only closes it and clears isEdit, without
			// a refresh. Otherwise the security detail opens through the menu callback when there
			// is both a code and a callback.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder != null) {
				if (holder.ly_del.getVisibility() == View.VISIBLE) {
					holder.ly_del.setVisibility(View.GONE);
					holder.ly_chg.setVisibility(View.VISIBLE);
					isEdit = false;
				} else {
					if (!TextUtils.isEmpty(holder.stockCode)) {
						if (CommonUtils.getMenuChangedCallback() != null)
							CommonUtils.getMenuChangedCallback().showSecBase(holder.stockCode, true);
					}
				}
			}
		}
	};
	private OnClickListener charListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the stock code set in getItemView, or null when the row has no record.
			String code = (String) v.getTag();
			CommonUtils.isClick = true;
			CommonUtils.jumpToChartPage(CommonUtils.curActivity, code, "I5");
		}
	};
	private OnClickListener delListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing without a callback; otherwise it deletes by code when there is one and
			// always leaves edit mode, which refreshes the list.
			if (mCallBack == null)
				return;
			ViewHolder holder = (ViewHolder) v.getTag();
			if (holder != null) {
				if (!TextUtils.isEmpty(holder.stockCode)) {
					mCallBack.delete(holder.stockCode);
				}
				quitEdit();
			}
		}
	};

	/**
	 * portfolio的时候根据marketType来判断是否有权限
	 * 
	 * @param code
	 * @return
	 */
	private boolean isHasRight(String code) {
		// Market type 0 is always allowed, type 1 needs the SH quote type and type 2 needs the SZ
		// quote type, and outside portfolio mode every code is allowed. For example, in portfolio
		// mode a type-2 code with the SZ check false returns false.
		boolean flag = false;
		int marketType = CommonUtils.checkCodevalid(code);
		if (marketType == 1 && ConfigurationUtils.isShQuoteTypeSs()) {
			flag = true;
		}
		if (marketType == 2 && ConfigurationUtils.isSzQuoteTypeSs()) {
			flag = true;
		}
		if (marketType == 0) {
			flag = true;
		}
		if (isPortflio == false) {
			flag = true;
		}
		return flag;
	}

	private OnLongClickListener editListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder != null) {
				isEdit = true;
				edit_section = holder.section;
				edit_position = holder.position;
				holder.ly_del.setVisibility(View.VISIBLE);
				holder.ly_chg.setVisibility(View.GONE);
				notifyDataSetChanged();
			}
			// Returns true to consume the long press, so no click is delivered after it.
			return true;
		}
	};
	private boolean noNeedHeader = false;

	public void setNoHeader(boolean noNeedHeader) {
		this.noNeedHeader = noNeedHeader;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Returns an empty View when headers are off or the section is empty. Otherwise a new
		// header is inflated on every call, and convertView is not reused.
		if (noNeedHeader || mList.size() == 0 || ((List) mList.get(section)).size() == 0) {
			return new View(CommonUtils.globalContext);
		}
		HeaderViewHolder holder = new HeaderViewHolder();
		convertView = mInflater.inflate(R.layout.com_talrotia_watchlist_title_remark, parent, false);
		holder.remark = (TextView) convertView.findViewById(R.id.remark);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		CommonUtils.setTextSize(holder.remark, 15.0F);
		CommonUtils.setTextSize(holder.time, 15.0F);
		if (times != null)
			holder.time.setText(times[section]);
		if (remarks != null)
			holder.remark.setText(remarks[section]);
		return convertView;
	}

	class HeaderViewHolder {
		TextView remark;
		TextView time;
	}

}
