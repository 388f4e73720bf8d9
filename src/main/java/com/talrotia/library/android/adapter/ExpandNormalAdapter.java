/*
 * Binds a list of security codes to watchlist rows, filling each row from quote data looked up by
 * code in the caller's result map. When the expanded mode is on, a row also shows a chart image
 * from the image map (or a loading spinner) and four extra label/value pairs. setType picks which
 * labels and values fill the last two expanded slots, but the change only shows when getView next
 * runs for a row. Rows are recycled through a ViewHolder kept as the view's tag. The click
 * listeners read the bound code from tags at click time.
 */
package com.talrotia.library.android.adapter;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talrotia.library.android.mq.CheckReconnect;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.market.MarketUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandNormalAdapter extends CommonListAdapter {
	/**
	 * Maps code to a value that getView casts to PorDataStruct; the constructor replaces this map
	 * and imgMap with the caller's own instances, so later changes the caller makes appear on the
	 * next bind.
	 */
	private Map<String, Object> resultMap = new HashMap<>();
	private Map<String, Drawable> imgMap = new HashMap<>();
	/**
	 * Labels for the four expanded slots: slots 0 and 1 are always turnover and volume, while
	 * slots 2 and 3 depend on codeType.
	 */
	private String[] expandNamesStr = new String[4];
	private int defaultId = R.color.com_talrotia_black;
	/**
	 * Resolved once in the constructor from defaultId and used to reset text colors on rows that
	 * have no data.
	 */
	int defaultColor;
	/**
	 * Shared across getView calls and overwritten for each row that has data; getView reads index
	 * 0 as a color, index 1 as a Drawable and index 2 as a visibility constant.
	 */
	Object[] arrowInfo = null;

	/**
	 * Values accepted by setType and matched in getView; any other value leaves the slot 2 and 3
	 * labels as they were.
	 */
	public static final int HKSTOCK = 0;
	public static final int WARRANT = 1;
	public static final int CBBC = 2;
	public static final int SHORT_SELL = 3;
	public static final int ETF = 4;
	private int codeType;

	public ExpandNormalAdapter(List<String> list, Map<String, Object> resultMap, Map<String, Drawable> imgMap) {
		// Clears mList and then copies the codes into it, so later changes to the caller's list do
		// not alter the rows.
		mList.clear();
		this.mList.addAll(list);
		this.resultMap = resultMap;
		this.imgMap = imgMap;
		codeType = HKSTOCK;
		// The starting labels match HKSTOCK, which is the initial codeType.
		defaultColor = CommonUtils.getColor(defaultId);
		expandNamesStr[0] = CommonUtils.getString(R.string.com_talrotia_fid_turnover_short);
		expandNamesStr[1] = CommonUtils.getString(R.string.com_talrotia_fid_volume_short);
		expandNamesStr[2] = CommonUtils.getString(R.string.com_talrotia_fid_peratio_short);
		expandNamesStr[3] = CommonUtils.getString(R.string.com_talrotia_fid_yield_short);
	}

	/**
	 * Relabels only slots 2 and 3; getView uses its own switch on codeType to pick the matching
	 * values for those slots.
	 */
	public void setType(int type) {
		codeType = type;
		switch (codeType) {
		case HKSTOCK:
			expandNamesStr[2] = CommonUtils.getString(R.string.com_talrotia_fid_peratio_short);
			expandNamesStr[3] = CommonUtils.getString(R.string.com_talrotia_fid_yield_short);
			break;
		case WARRANT:
			expandNamesStr[2] = CommonUtils.getString(R.string.com_talrotia_fid_periv);
			expandNamesStr[3] = CommonUtils.getString(R.string.com_talrotia_fid_exercseprice);
			break;
		case CBBC:
			expandNamesStr[2] = CommonUtils.getString(R.string.com_talrotia_fid_periv);
			expandNamesStr[3] = CommonUtils.getString(R.string.com_talrotia_fid_tocallprice2);
			break;
		case SHORT_SELL:
			expandNamesStr[2] = CommonUtils.getString(R.string.com_talrotia_fid_shortsell);
			expandNamesStr[3] = CommonUtils.getString(R.string.com_talrotia_fid_peratio_short);
			break;
		case ETF:
			expandNamesStr[2] = CommonUtils.getString(R.string.com_talrotia_fid_yield_short);
			expandNamesStr[3] = CommonUtils.getString(R.string.com_talrotia_fid_net);
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PorDataStruct item;

		// Views are inflated and looked up only for new rows; a recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_watchlist_listitem,
					parent, false);
			holder = new ViewHolder();
			holder.expandView = convertView.findViewById(R.id.expand_view);
			holder.code = (TransTextView) convertView.findViewById(R.id.code);
			holder.name = (TransTextView) convertView.findViewById(R.id.name);
			holder.nominal = (TransTextView) convertView.findViewById(R.id.nominal);
			holder.values = new TransTextView[] { (TransTextView) convertView.findViewById(R.id.change),
					(TransTextView) convertView.findViewById(R.id.change_per), };
			holder.mth_high_low = (LinearLayout) convertView.findViewById(R.id.mth_high_low);
			holder.remind = (TransTextView) convertView.findViewById(R.id.remind);
			holder.high_low = (TransTextView) convertView.findViewById(R.id.high_low);
			holder.suspend = (TransTextView) convertView.findViewById(R.id.suspend);
			holder.vcm = (TransTextView) convertView.findViewById(R.id.vcm);
			holder.clickLy = convertView.findViewById(R.id.nomal_ly);
			holder.chartLy = (ImageView) convertView.findViewById(R.id.chart);
			holder.loading = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			// Reads the theme's high/low text color, with 0xff00 as the fallback when the
			// attribute is unset; only index 0 is read, and the array is recycled right after.
			TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_list_hilo,
					R.attr.com_talrotia_list_hilo });
			int hilo = ta.getColor(0, 0xff00);
			ta.recycle();
			holder.high_low.setTextColor(hilo);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_img);
			holder.expandNames = new TransTextView[] {
					(TransTextView) convertView.findViewById(R.id.expand_name1),
					(TransTextView) convertView.findViewById(R.id.expand_name2),
					(TransTextView) convertView.findViewById(R.id.expand_name3),
					(TransTextView) convertView.findViewById(R.id.expand_name4), };
			holder.expandValues = new TransTextView[] {
					(TransTextView) convertView.findViewById(R.id.expand_value1),
					(TransTextView) convertView.findViewById(R.id.expand_value2),
					(TransTextView) convertView.findViewById(R.id.expand_value3),
					(TransTextView) convertView.findViewById(R.id.expand_value4), };
			// The listeners are attached once per inflated view and take the code from tags, so
			// they stay correct after the view is rebound to another position.
			holder.chartLy.setOnClickListener(chartclickListener);
			convertView.setOnClickListener(itemclickListener);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Labels are rewritten on every bind so that a later setType reaches rows that are already
		// on screen.
		int expandTotal = expandNamesStr.length;
		for (int i = 0; i < expandTotal; i++)
			holder.expandNames[i].setText(expandNamesStr[i]);

		// The expanded section is shown only when MarketUtil.viewMode is 1; the chart and spinner
		// are updated only in that case.
		holder.expandView.setVisibility(MarketUtil.viewMode == 1 ? View.VISIBLE : View.GONE);
		String code = mList.get(position);
		if (holder.expandView.getVisibility() == View.VISIBLE) {
			// A cached image shows the chart. Without one, the chart is cleared and hidden, and
			// the spinner shows only while the connection check reports it is working.
			if (imgMap.containsKey(code)) {
				holder.chartLy.setVisibility(View.VISIBLE);
				holder.loading.setVisibility(View.GONE);
				holder.chartLy.setImageDrawable(imgMap.get(code));
			} else {
				if (CheckReconnect.isConnectWork()) {
					holder.loading.setVisibility(View.VISIBLE);
				} else {
					holder.loading.setVisibility(View.GONE);
				}
				holder.chartLy.setVisibility(View.GONE);
				holder.chartLy.setImageDrawable(null);
			}

		}
		// The holder and the chart tag both carry the code so the two click handlers can find it.
		holder.mCode = code;
		holder.chartLy.setTag(code);
		// A missing entry and a null value both give a null item, which blanks the row below.
		if (resultMap.get(code) != null) {
			item = (PorDataStruct) resultMap.get(code);
		} else {
			item = null;
		}

		if (item != null) {
			CommonUtils.checkVCM(holder.vcm, item.getVcmIndicator(), false);
			CommonUtils.checkMth52HighLow(item, holder.mth_high_low, false);
			CommonUtils.checkSuspend(item.getSuspend(), holder.suspend);
			CommonUtils.checkReminder(true, item.getEvent(), holder.remind, true);
			CommonUtils.checkLabels(holder.suspend, holder.mth_high_low, holder.remind, holder.vcm);

			holder.code.setText(QuoteUtils.formatCodeByRealCode(item.getCode()));
			holder.name.setText(item.getName());
			holder.nominal.setText(QuoteUtils.getNominalText(item.getNominal(), item.getPrvClose()));

			CommonUtils.reSizeView(holder.arrow, 15, 14);
			holder.high_low.setText(CommonUtils.getLow_High(item.getLow(), item.getHigh()));
			holder.values[0].setText(item.getChg());
			holder.values[1].setText(item.getChgPercent());
			holder.expandValues[0].setText(item.getTurnover());
			holder.expandValues[1].setText(item.getVolume());
			// Fills the slots that setType labelled; for example, codeType CBBC puts getIep into
			// slot 2 and getIev into slot 3.
			switch (codeType) {
			case HKSTOCK:
				holder.expandValues[2].setText(item.getPeRatio());
				holder.expandValues[3].setText(item.getYield());
				break;
			case WARRANT:
				holder.expandValues[2].setText(item.getIep());
				holder.expandValues[3].setText(item.getIV());
				break;
			case CBBC:
				holder.expandValues[2].setText(item.getIep());
				holder.expandValues[3].setText(item.getIev());
				break;
			case SHORT_SELL:
				holder.expandValues[2].setText(item.getShortSell());
				holder.expandValues[3].setText(item.getPeRatio());
				break;
			case ETF:
				holder.expandValues[2].setText(item.getYield());
				holder.expandValues[3].setText(item.getPeRatio());
				break;
			}
			// The result is derived from the change value and drives the color of the nominal
			// price and both change fields, plus the arrow image and its visibility.
			arrowInfo = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, item.getChg());
			if (arrowInfo != null) {
				holder.nominal.setTextColor((Integer) arrowInfo[0]);
				holder.values[0].setTextColor((Integer) arrowInfo[0]);
				holder.values[1].setTextColor((Integer) arrowInfo[0]);
				holder.arrow.setImageDrawable((Drawable) arrowInfo[1]);
				holder.arrow.setVisibility((Integer) arrowInfo[2]);
			}
		} else {
			// Clears every field and resets colors and the arrow, so a recycled row shows nothing
			// left over from the code it showed before.
			holder.code.setText("");
			holder.name.setText("");
			holder.nominal.setText("");
			holder.high_low.setText("");
			holder.remind.setText("");
			holder.suspend.setText("");
			holder.vcm.setVisibility(View.GONE);
			holder.mth_high_low.removeAllViews();
			holder.nominal.setTextColor(defaultColor);
			holder.arrow.setVisibility(View.GONE);
			for (TransTextView text : holder.values) {
				text.setTextColor(defaultColor);
				text.setText("");
			}
			for (TransTextView text : holder.expandValues) {
				text.setText("");
			}

		}

		return convertView;
	}

	/** the click listener of the item */
	private View.OnClickListener itemclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The root view's tag is the ViewHolder set in getView; the detail page opens only
			// when a menu callback is registered and the row has a non-empty code.
			ViewHolder holder = (ViewHolder) v.getTag();
			if (CommonUtils.getMenuChangedCallback() != null && !TextUtils.isEmpty(holder.mCode))
				CommonUtils.getMenuChangedCallback().showSecBase(holder.mCode, true);
		}
	};
	private View.OnClickListener chartclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the code that getView stored on the chart view; CommonUtils.isClick is
			// set before jumping to the chart page.
			final String code = (String) v.getTag();
			if (!TextUtils.isEmpty(code)) {
				CommonUtils.isClick = true;
				CommonUtils.jumpToChartPage(CommonUtils.curActivity, code, "I5");
			}
		}
	};

	//--------------------------------------Watch List Holder---------------------------------------//
	class ViewHolder {
		TransTextView code, name, nominal, high_low, remind, suspend, vcm;
		TransTextView[] values;
		ImageView arrow, chartLy;
		LinearLayout mth_high_low;
		View expandView;
		View clickLy;
		TransTextView[] expandNames;
		TransTextView[] expandValues;
		ProgressBar loading;
		String mCode;
	}
}
