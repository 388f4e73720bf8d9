/*
 * Binds a sectioned watch list of quote codes to list rows and section headers. Each code in mList
 * is looked up in resultMap for its PorDataStruct quote and in imgMap for a chart drawable. Rows
 * are recycled through a ViewHolder, which is also stored as the tag of the row's clickable
 * children so that shared listeners can tell which row was touched. A long click records one row
 * in isEdit, edit_section and edit_position; setData reads these on every bind to decide which row
 * shows its delete panel. The type field chooses between WatchListUtil.viewMode and AviewMode, and
 * between the two event sources.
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
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.ashare.AShareUtil;
import com.talrotia.library.mq.watchlist.WatchListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandAdapter extends SectionedBaseAdapter {
	/**
	 * Outer list is the sections; each inner list holds the codes used as keys into resultMap and
	 * imgMap.
	 */
	private List<List<String>> mList;
	/**
	 * The constructor replaces these initial maps with the caller's own map references, so entries
	 * the caller adds later appear on the next bind.
	 */
	private Map<String, Object> resultMap = new HashMap<String, Object>();
	private Map<String, Drawable> imgMap = new HashMap<String, Drawable>();
	private LayoutInflater mInflater;
	private String[] times, remarks;
	private boolean noNeedHeader = false;
	boolean isEdit = false;
	/**
	 * edit_section and edit_position only matter while isEdit is true.
	 */
	public int edit_position;
	public int edit_section;
	private OnClickListener itemListener, charListener, delListener;
	private OnLongClickListener editListener;
	private String[] expandNamesStr;
	/**
	 * Holds the last result of getCurrentColorArrowInt, read as text color, arrow drawable and
	 * arrow visibility.
	 */
	private Object[] arry = null;
	/**
	 * 0 uses viewMode, getEvent and formatted nominal; 1 uses AviewMode, getAshareEvent and the
	 * raw nominal.
	 */
	private int type = 0;
	WatchListUtil.DeleteCallBack mCallBack;

	public ExpandAdapter(List<List<String>> mList, Map<String, Object> resultMap, Map<String, Drawable> imgMap, LayoutInflater mInflater) {
		this.mList = mList;
		this.resultMap = resultMap;
		this.imgMap = imgMap;
		this.mInflater = mInflater;
		// If the tapped row's delete panel is showing, the tap only closes it and clears isEdit.
		// Otherwise it opens the security base page, but only when the row has a code and a menu
		// callback is registered.
		itemListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				if(vh != null) {
					if(vh.ly_del.getVisibility() == View.VISIBLE) {
						vh.ly_del.setVisibility(View.GONE);
						vh.ly_chg.setVisibility(View.VISIBLE);
						isEdit = false;
					} else if (!TextUtils.isEmpty(vh.stockCode) && CommonUtils.getMenuChangedCallback () != null) {
						CommonUtils.getMenuChangedCallback ().showSecBase(vh.stockCode,true);
					}
				}
			}
		};

		charListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				CommonUtils.isClick = true;
				CommonUtils.jumpToChartPage(CommonUtils.curActivity, tag, "I5");
			}
		};

		// Does nothing until setmCallBack has been called. After the delete it calls quitEdit,
		// which rebinds every row.
		delListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallBack != null) {
					ViewHolder vh = (ViewHolder) v.getTag();
					if(vh == null)
						return;
					if(!TextUtils.isEmpty(vh.stockCode))
						mCallBack.delete(vh.stockCode);
					quitEdit();
				}
			}
		};

		// Calls notifyDataSetChanged so setData runs again for every visible row and hides the
		// panel on any row edited before. Returning true consumes the long press.
		editListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				if(vh != null) {
					isEdit = true;
					edit_section = vh.section;
					edit_position = vh.position;
					vh.ly_del.setVisibility(View.VISIBLE);
					vh.ly_chg.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
				return true;
			}
		};

		// Order matters: these labels pair with tv_expandValues[0..3], filled in setData with
		// turnover, volume, month high and month low.
		expandNamesStr = new String[] {
				CommonUtils.getString(R.string.com_talrotia_fid_turnover_short),
				CommonUtils.getString(R.string.com_talrotia_fid_volume_short),
				CommonUtils.getString(R.string.com_talrotia_fid_onemthhigh_short),
				CommonUtils.getString(R.string.com_talrotia_fid_onemthlow_short) };
		// Reads the row background colors from the current theme, with white as the fallback. The
		// TypedArray is recycled once both colors are read.
		TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_watchlist_rt_bg, R.attr.com_talrotia_watchlist_dl_bg });
		bg_rt = ta.getColor(0, Color.WHITE);
		bg_dl = ta.getColor(1, Color.WHITE);
		ta.recycle();
	}

	public void setType(int currentType) {
		this.type = currentType;
	}

	public void setTimes(String[] times) {
		this.times = times;
	}
	
	public void setRemarks(String[] remarks){
		this.remarks = remarks;
	}

	/**
	 * Only the outer list is copied, so the inner section lists are still shared with the caller.
	 */
	public void setList(List<List<String>> list) {
		this.mList = new ArrayList<List<String>>(list);
	    notifyDataSetChanged();
	}
	public void setmCallBack(WatchListUtil.DeleteCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void quitEdit() {
		isEdit = false;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int section, int position) {
		int count = 0;
		for (int i = 0; i < section; i++) {
			count++;//section
			for (int j = 0; j < mList.get(i).size(); j++) {
				count++;//item
			}
		}
		count += position + 1;
		return count;
	}
	@Override
	public int getSectionCount() {
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// A section past the end returns -1 instead of throwing.
		if (section >= mList.size())
			return -1;

		return mList.get(section).size();
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	/**
	 * Theme colors set in the constructor and applied by InitBG.
	 */
	private int bg_rt;
	private int bg_dl;

	
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up and listeners attached only when a row is inflated. Recycled rows
		// get their holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.com_talrotia_watchlist_listitem, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ly_item = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			viewHolder.ly_expand = convertView.findViewById(R.id.expand_view);
			viewHolder.loading  =(ProgressBar) convertView.findViewById(R.id.progressBar1);
			viewHolder.tv_code = (TransTextView) convertView.findViewById(R.id.code);
			viewHolder.tv_name = (TransTextView) convertView.findViewById(R.id.name);
			viewHolder.tv_nominal = (TransTextView) convertView.findViewById(R.id.nominal);
			viewHolder.tv_values = new TransTextView[] { (TransTextView) convertView.findViewById(R.id.change), (TransTextView) convertView.findViewById(R.id.change_per) };
			viewHolder.ly_mth_hilo=(LinearLayout) convertView.findViewById(R.id.mth_high_low);
			viewHolder.tv_reminder = (TransTextView) convertView.findViewById(R.id.remind);
			viewHolder.tv_suspend = (TransTextView) convertView.findViewById(R.id.suspend);
			viewHolder.tv_high_low = (TransTextView) convertView.findViewById(R.id.high_low);
			viewHolder.tv_vcm=  (TransTextView) convertView.findViewById(R.id.vcm);
			viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.arrow_img);
			viewHolder.ly_normal = convertView.findViewById(R.id.nomal_ly);
			viewHolder.iv_chartLy = (ImageView) convertView.findViewById(R.id.chart);
			viewHolder.tv_expandNames = new TransTextView[] { (TransTextView) convertView.findViewById(R.id.expand_name1), (TransTextView) convertView.findViewById(R.id.expand_name2), (TransTextView) convertView.findViewById(R.id.expand_name3), (TransTextView) convertView.findViewById(R.id.expand_name4) };
			viewHolder.tv_expandValues = new TransTextView[] { (TransTextView) convertView.findViewById(R.id.expand_value1), (TransTextView) convertView.findViewById(R.id.expand_value2), (TransTextView) convertView.findViewById(R.id.expand_value3), (TransTextView) convertView.findViewById(R.id.expand_value4) };
			// The labels never change, so they are set only once, at inflation.
			int length = viewHolder.tv_expandNames.length;
			for (int i = 0; i < length; i++) {
				viewHolder.tv_expandNames[i].setText(expandNamesStr[i]);
			}
			viewHolder.ly_del = (LinearLayout) convertView.findViewById(R.id.ly_del);
			viewHolder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			viewHolder.ly_chg = (LinearLayout) convertView.findViewById(R.id.ly_chg);
			
			viewHolder.iv_chartLy.setOnClickListener(charListener);
			viewHolder.ly_normal.setOnClickListener(itemListener);
			viewHolder.ly_expand.setOnClickListener(itemListener);
			viewHolder.btn_del.setOnClickListener(delListener);
			// Gives each listener its holder through the clicked view. The chart icon instead
			// carries the code string as its tag.
			viewHolder.ly_normal.setTag(viewHolder);
			viewHolder.ly_expand.setTag(viewHolder);
			viewHolder.btn_del.setTag(viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// long click opens the delete button only in view mode 1
		if ((type == 0 && WatchListUtil.viewMode == 1) 
				|| (type == 1 && WatchListUtil.AviewMode == 1))
			viewHolder.ly_normal.setOnLongClickListener(editListener);
		else
			viewHolder.ly_normal.setOnLongClickListener(null);
		
		// The expanded panel shows only in view mode 2, chosen by the same type rule as the long
		// click.
		if(type == 0)
			viewHolder.ly_expand.setVisibility(WatchListUtil.viewMode == 2 ? View.VISIBLE : View.GONE);
		else
			viewHolder.ly_expand.setVisibility(WatchListUtil.AviewMode == 2 ? View.VISIBLE : View.GONE);
		String xcode = mList.get(section).get(position);
		// Uses the cached chart if there is one. Otherwise the chart is hidden, and the spinner
		// shows only while a connection is up.
		if(viewHolder.ly_expand.getVisibility() == View.VISIBLE){
			if(imgMap.containsKey(xcode)){
				viewHolder.iv_chartLy.setVisibility(View.VISIBLE);
				viewHolder.loading.setVisibility(View.GONE);
				viewHolder.iv_chartLy.setImageDrawable(imgMap.get(xcode));
			}else{
				if(CheckReconnect.isConnectWork()){
					viewHolder.loading.setVisibility(View.VISIBLE);
				} else {
					viewHolder.loading.setVisibility(View.GONE);
				}
				viewHolder.iv_chartLy.setVisibility(View.GONE);
				viewHolder.iv_chartLy.setImageDrawable(null);
			}
		}
		PorDataStruct porStruct = null;
		// The chart tag is only written when data exists for xcode; stockCode is cleared when there
		// is none. The click, delete and long-click listeners read them through the view tags.
		viewHolder.section = section;
		viewHolder.position = position;
		if(resultMap.get(xcode) != null) {
			porStruct = (PorDataStruct) resultMap.get(xcode);
			viewHolder.stockCode = porStruct.getCode();
			viewHolder.iv_chartLy.setTag(porStruct.getCode());
		} else {
			viewHolder.stockCode = null;
		}
		
		// A row with no quote is blanked so a recycled view does not show the previous code's
		// values.
		if (porStruct != null) {
			setData(viewHolder, porStruct);
		} else {
			clearData(viewHolder);
		}
		return convertView;
	}

	private void setData(ViewHolder vh, PorDataStruct struct) {
		
		// The separate label checks run first; checkLabels then combines the suspend, high/low,
		// reminder and VCM labels.
		InitBG(struct, vh.ly_item);
		CommonUtils.checkVCM(vh.tv_vcm, struct.getVcmIndicator(), false);
		CommonUtils.checkMth52HighLow(struct, vh.ly_mth_hilo, false);
		CommonUtils.checkSuspend(struct.getSuspend(), vh.tv_suspend);
		
		if(type == 0)
			CommonUtils.checkReminder(true, struct.getEvent(), vh.tv_reminder ,true);
		else
			CommonUtils.checkReminder(false, struct.getAshareEvent(), vh.tv_reminder ,true);
		
		CommonUtils.checkLabels(vh.tv_suspend, vh.ly_mth_hilo, vh.tv_reminder, vh.tv_vcm);
		String code = QuoteUtils.formatCodeByRealCode(struct.getCode());
		String name = "";
		// The event text goes before the name. In English, a space is added only when the event is
		// non-empty: event "X" with name "Y" gives "X Y", and other languages give "XY".
		if(SettingHelper.checkLan(SettingHelper.ENG) && !TextUtils.isEmpty(struct.getAshareEvent())){
			name = struct.getAshareEvent()+" "+struct.getName();
		}else{
			name = struct.getAshareEvent()+struct.getName();
		}
		String nominal = "";
		// Type 0 formats the nominal against the previous close; type 1 shows it as received.
		if(type == 0)
			nominal = QuoteUtils.getNominalText(struct.getNominal(), struct.getPrvClose());
		else
			nominal = struct.getNominal();
		vh.tv_code.setText(code);
		vh.tv_name.setText(name);
		vh.tv_nominal.setText(nominal);
		String high_low = CommonUtils.getLow_High(struct.getLow(), struct.getHigh());
		vh.tv_high_low.setText(high_low);
		vh.tv_values[0].setText(struct.getChg());
		vh.tv_values[1].setText(struct.getChgPercent());
		vh.tv_expandValues[0].setText(struct.getTurnover());
		vh.tv_expandValues[1].setText(struct.getVolume());
		vh.tv_expandValues[2].setText(struct.getMthHigh());
		vh.tv_expandValues[3].setText(struct.getMthLow());
		// Element 0 colors the nominal and both change fields; element 1 is the arrow drawable and
		// element 2 its visibility. The arrow is then resized to 15 by 14.
		arry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, struct.getChg());
		if (arry != null) {
			vh.tv_nominal.setTextColor((Integer) arry[0]);
			vh.tv_values[0].setTextColor((Integer) arry[0]);
			vh.tv_values[1].setTextColor((Integer) arry[0]);
			vh.iv_arrow.setImageDrawable((Drawable) arry[1]);
			vh.iv_arrow.setVisibility((Integer) arry[2]);
			CommonUtils.reSizeView(vh.iv_arrow, 15, 14);
		}
		// Runs after the arrow is set, so the limit-up/down state is applied to that same arrow
		// view last.
		AShareUtil.checkLimitUpAndDown(struct.getLimitState(), vh.iv_arrow);
		// The delete panel shows only on the recorded row. Every other row is reset explicitly,
		// because a recycled view may still show the panel.
		if(isEdit && edit_section == vh.section && edit_position == vh.position) {
			vh.ly_del.setVisibility(View.VISIBLE);
			vh.ly_chg.setVisibility(View.GONE);
		} else {
			vh.ly_del.setVisibility(View.GONE);
			vh.ly_chg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empties the text fields and change values, hides the VCM label and arrow, and removes the
	 * month high/low views.
	 */
	private void clearData(ViewHolder vh) {
		vh.tv_code.setText("");
		vh.tv_name.setText("");
		vh.tv_nominal.setText("");
		vh.tv_high_low.setText("");
		vh.tv_reminder.setText("");
		vh.tv_vcm.setVisibility(View.GONE);
		vh.ly_mth_hilo.removeAllViews();
		vh.iv_arrow.setVisibility(View.GONE);
		vh.iv_arrow.setImageDrawable(null);
		for (TransTextView textView : vh.tv_values) {
			textView.setText("");
		}
		for (TransTextView textView : vh.tv_expandValues) {
			textView.setText("");
		}
	}

	/**
	 * Section 0 gets bg_rt and section 1 gets bg_dl; any other value leaves the background as it
	 * is.
	 */
	private void InitBG(PorDataStruct struct,LinearLayout layout1){
		  if(struct.getSection()==0)
			{
			  layout1.setBackgroundColor(bg_rt);

				}

			if(struct.getSection()==1)
			{
				layout1.setBackgroundColor(bg_dl);
			}
	}
	
	/**
	 * Takes effect the next time headers are bound.
	 */
	public void setNoHeader(boolean noNeedHeader) {
		this.noNeedHeader = noNeedHeader;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// When headers are off or the section is empty, a bare View is returned so no header
		// content shows. Otherwise a fresh header is inflated on every call, and convertView is
		// not reused.
		if (noNeedHeader || mList.get(section).size() == 0) {
			convertView = new View(CommonUtils.globalContext);
		} else {
			HeaderViewHolder viewHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.com_talrotia_watchlist_title_remark, parent, false);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			CommonUtils.setTextSize(viewHolder.remark, 15.0F);
			CommonUtils.setTextSize(viewHolder.time, 15.0F);
			// times is checked for length, but remarks only for null, so remarks needs an entry
			// for every section whose header is shown.
			if (times != null && times.length > section)
				viewHolder.time.setText(times[section]);
			if (remarks != null)
				viewHolder.remark.setText(remarks[section]);
		}
		return convertView;
	}

	/**
	 * section and position are rewritten on every bind so the listeners see the row's current
	 * place. stockCode is null when the code has no data.
	 */
	class ViewHolder {

		LinearLayout ly_item;
		TransTextView tv_code;
		TransTextView tv_name;
		TransTextView tv_nominal;
		TransTextView[] tv_values;
		TransTextView tv_vcm;
		TransTextView tv_suspend;
		TransTextView[] tv_expandNames;
		TransTextView[] tv_expandValues;
		LinearLayout ly_mth_hilo;
		TransTextView tv_reminder;
		TransTextView tv_high_low;
		ImageView iv_arrow;
		ImageView iv_chartLy;
		View ly_normal;
		View ly_expand;
		ProgressBar loading;
		LinearLayout ly_del, ly_chg;
		Button btn_del;
		String stockCode;
		int section, position;
	}

	/**
	 * Used only inside getSectionHeaderView and never stored as a tag.
	 */
	class HeaderViewHolder{
		TextView remark;
		TextView time;
	}
}
