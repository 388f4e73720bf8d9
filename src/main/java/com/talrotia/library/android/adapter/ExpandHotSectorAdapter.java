/*
 * Binds a sectioned list of instrument rows: each section is a list of codes, and each row looks
 * up its quote in resultMap and its chart drawable in imgMap by that code. Both maps are the
 * caller's own objects, kept by reference, and are read at bind time, so later changes show when
 * the list redraws. Rows are recycled through a ViewHolder stored as the row's tag. The shared
 * click listeners later read the current row's data from the tags. The expanded area, with four
 * extra figures and a chart, shows only when MarketUtil.viewMode is 1.
 */
package com.talrotia.library.android.adapter;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talrotia.library.mq.market.MarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandHotSectorAdapter extends SectionedBaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * Outer list is sections, inner lists are codes; the code at [section][position] is the key
	 * into both maps.
	 */
	private List<List<String>> mList = new ArrayList<List<String>>();
	/**
	 * Indexed by section number, so when set it needs an entry for every section shown.
	 */
	private String[] remarks; 
	private Map<String, Object> resultMap=new HashMap<String, Object>();
	private Map<String, Drawable> imgMap=new HashMap<String, Drawable>();
	private int defaultId=R.color.com_talrotia_black;
	/**
	 * Colour used to reset the price and change texts of rows that have no quote yet.
	 */
	int defaultColor;
	/**
	 * Last result of getCurrentColorArrowInt: index 0 is a colour Integer, 1 the arrow Drawable, 2
	 * a visibility Integer.
	 */
	Object[] arry = null;
	/**
	 * One listener instance serves every row; each finds its row through the clicked view's tag
	 * rather than through captured state.
	 */
	private View.OnClickListener itemclickListener=new ItemClickListener(this);
	private View.OnClickListener chartclickListener=new ChartClickListener(this);
	/**
	 * Four labels in the order turnover, volume, P/E, yield, matching expandValues 0 to 3 in
	 * getItemView.
	 */
	private String[] expandNamesStr;
	public ExpandHotSectorAdapter(Map<String, Object> resultMap,Map<String, Drawable> imgMap,LayoutInflater mInflater) {
		this.resultMap=resultMap;
		this.imgMap=imgMap;
		this.mInflater = mInflater;
		this.defaultColor= CommonUtils.getColor(defaultId);
		expandNamesStr = new String[] {CommonUtils.globalResources.getString(R.string.com_talrotia_fid_turnover_short),CommonUtils.globalResources.getString(R.string.com_talrotia_fid_volume_short),CommonUtils.globalResources.getString(R.string.com_talrotia_fid_peratio_short),CommonUtils.globalResources.getString(R.string.com_talrotia_fid_yield_short)};
	}
	
	public void setRemarks(String[] remarks) {
		this.remarks=remarks;  
	}
	
	/**
	 * Replaces all sections; the outer list is copied but the inner code lists are the caller's
	 * objects.
	 */
	public void setList(List<List<String>> list){
		mList.clear();
		mList.addAll(list);
	}
	
	@Override
	public int getCountForSection(int section) {
		// An out-of-range section returns -1 instead of throwing; with two sections, section 2
		// gives -1.
		if(section>=mList.size()) return -1;
		return mList.get(section).size();
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}


	@Override
	public long getItemId(int section, int position) {
		// Position within the section only, so rows in different sections share ids.
		return position;
	}
	@Override
	public int getSectionCount() {
		if(mList==null)
			return 0;
		else
			return mList.size();
	}
	@Override
	public View getItemView(int section, int position, View convertView,ViewGroup parent) {
		ViewHolder holder;
		// View lookups happen once per inflated row; recycled rows reuse the holder from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_watchlist_listitem, parent,false); 
			holder = new ViewHolder(this);
			holder.expandView=convertView.findViewById(R.id.expand_view);
			holder.code = (TransTextView) convertView.findViewById(R.id.code);
			holder.name = (TransTextView) convertView.findViewById(R.id.name);
			holder.nominal = (TransTextView) convertView.findViewById(R.id.nominal);
			holder.values = new TransTextView[2];
			holder.values[0] = (TransTextView) convertView.findViewById(R.id.change);
			holder.values[1] = (TransTextView) convertView.findViewById(R.id.change_per); 
			
			holder.mth_high_low =  (LinearLayout) convertView.findViewById(R.id.mth_high_low);  
			holder.remind = (TransTextView) convertView.findViewById(R.id.remind);
			holder.high_low = (TransTextView) convertView.findViewById(R.id.high_low);  
			holder.suspend = (TransTextView)convertView.findViewById(R.id.suspend);
			holder.vcm = (TransTextView)convertView.findViewById(R.id.vcm);
			holder.clickLy = convertView.findViewById(R.id.nomal_ly);
			holder.chartLy = (ImageView)convertView.findViewById(R.id.chart);
			holder.loading=(ProgressBar)convertView.findViewById(R.id.progressBar1);
			// Theme colour for the high/low text; 0xFF00 is used when the attribute is absent.
			TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_list_hilo,R.attr.com_talrotia_list_hilo});
			int data=a.getColor(0, 0xFF00);
			a.recycle();
			holder.high_low.setTextColor(data);
			holder.arrow = (ImageView)convertView.findViewById(R.id.arrow_img);
			holder.expandNames=new TransTextView[] {(TransTextView) convertView.findViewById(R.id.expand_name1),(TransTextView) convertView.findViewById(R.id.expand_name2),(TransTextView) convertView.findViewById(R.id.expand_name3),(TransTextView) convertView.findViewById(R.id.expand_name4)};
			holder.expandValues=new TransTextView[] {(TransTextView) convertView.findViewById(R.id.expand_value1),(TransTextView) convertView.findViewById(R.id.expand_value2),(TransTextView) convertView.findViewById(R.id.expand_value3),(TransTextView) convertView.findViewById(R.id.expand_value4)};
			// Listeners are attached only at creation and stay valid on reuse because the tags
			// they read are refreshed below.
			holder.chartLy.setOnClickListener(chartclickListener);
			convertView.setOnClickListener(itemclickListener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();  
		}
		for (int i = 0, len = expandNamesStr.length; i < len; i++){
			holder.expandNames[i].setText(expandNamesStr[i]);
		}
		// The expanded area follows the global view mode on every bind, so a mode switch shows
		// after redraw.
		holder.expandView.setVisibility(MarketUtil.viewMode == 1?View.VISIBLE:View.GONE);
		PorDataStruct bean =null; 
		final String code=mList.get(section).get(position);
		// Chart state is only updated while expanded; a collapsed row keeps whatever the image
		// last held.
		if(holder.expandView.getVisibility()==View.VISIBLE){
			// A cached drawable is shown directly; otherwise the spinner shows only while
			// connected, so offline rows show neither image nor spinner.
			if(imgMap.containsKey(code)){
				holder.chartLy.setVisibility(View.VISIBLE);
				holder.loading.setVisibility(View.GONE);
				holder.chartLy.setImageDrawable(imgMap.get(code));
			}else{
				if(CheckReconnect.isConnectWork()){
					holder.loading.setVisibility(View.VISIBLE);
				} else {
					holder.loading.setVisibility(View.GONE);
				}
				holder.chartLy.setVisibility(View.GONE);
				// Clears the image so a recycled row never shows the previous code's chart.
				holder.chartLy.setImageDrawable(null);
			}
    	}
		// Both tags must be updated on every bind, or the row and chart listeners would act on the
		// code this view held before recycling.
		holder.mCode = code;
		holder.chartLy.setTag(code);
		// A code may have no quote yet, leaving bean null and the row blank.
		if(resultMap.get(code)!=null)
			bean=(PorDataStruct)resultMap.get(code);
		if(bean!=null){
			CommonUtils.checkVCM(holder.vcm, bean.getVcmIndicator(),false);  
			CommonUtils.checkMth52HighLow(bean, holder.mth_high_low,false);  
			CommonUtils.checkSuspend(bean.getSuspend(), holder.suspend);
			CommonUtils.checkReminder(true, bean.getEvent(), holder.remind,true);
			// Runs after the four label checks, since it looks at the results of all of them
			// together.
			CommonUtils.checkLabels(holder.suspend,holder.mth_high_low,holder.remind,holder.vcm);
			holder.code.setText(QuoteUtils.formatCodeByRealCode(bean.getCode()));
			holder.name.setText(bean.getName());
			holder.nominal.setText(QuoteUtils.getNominalText(bean.getNominal(), bean.getPrvClose()));
			CommonUtils.reSizeView(holder.arrow, 15, 14);
			holder.high_low.setText(CommonUtils.getLow_High(bean.getLow(),bean.getHigh()));
			holder.values[0].setText(bean.getChg());
			holder.values[1].setText(bean.getChgPercent());
			holder.expandValues[0].setText(bean.getTurnover());
			holder.expandValues[1].setText(bean.getVolume());
			holder.expandValues[2].setText(bean.getPeRatio());
			holder.expandValues[3].setText(bean.getYield());
			// Colour and arrow come from the change value; a null result leaves colours as they
			// were from the last bind.
			arry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, bean.getChg());
			if(arry!=null){
				holder.nominal.setTextColor((Integer)arry[0]);  
				holder.values[0].setTextColor((Integer)arry[0]);  
				holder.values[1].setTextColor((Integer)arry[0]);  
				holder.arrow.setImageDrawable((Drawable)arry[1]);
				holder.arrow.setVisibility((Integer)arry[2]);
			}
		} else {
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
			for (TransTextView value : holder.values) {
				value.setTextColor(defaultColor);
				value.setText("");
			}
			for (TransTextView value : holder.expandValues) {
				value.setText("");
			}
		}
		return convertView;
	}


	@Override
	public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {
		// A new header view is inflated on each call; convertView is not reused and the holder is
		// not stored.
		final HeaderViewHolder holder = new HeaderViewHolder(this);
		convertView = mInflater.inflate(R.layout.com_talrotia_watchlist_title_remark, parent,false);
		holder.remark = (TextView) convertView.findViewById(R.id.remark);
		CommonUtils.setTextSize(holder.remark, 15);
		// With no remarks set, headers stay empty.
		if (remarks!=null) {
			holder.remark.setText(remarks[section]);
		}
		return convertView;
	}

}
