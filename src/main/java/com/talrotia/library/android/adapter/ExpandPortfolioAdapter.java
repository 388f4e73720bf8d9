/*
 * Drives a sectioned list with pinned headers, where each section holds stock codes and each row
 * shows the quote record for its code and, in the expanded mode, a chart preview. Records and
 * charts come from two caller-owned maps keyed by code. getItemView reuses a row view, resets its
 * visibility and text, and then fills it from the record when the rights check allows. Holding
 * details are filled only when shares are held. A long press marks one row as the edit target and
 * reveals its delete panel. A tap on that row, or the delete button, leaves edit mode again.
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

public class ExpandPortfolioAdapter extends SectionedBaseAdapter{

	/**
	 * The constructor replaces both maps with the caller's instances, so entries the caller adds
	 * later appear on the next notifyDataSetChanged.
	 */
	private Map<String, Object> resultMap = new HashMap<String, Object>();
	private Map<String, Drawable> imgMap = new HashMap<String, Drawable>();
	/**
	 * The outer list holds the sections and each inner list holds the stock codes of one section,
	 * one per row.
	 */
	private List<List<String>> mList ;
	private LayoutInflater mInflater;
	/**
	 * Together with edit_section and edit_position this marks the single row whose delete panel is
	 * shown. The long-press listener sets it, and quitEdit, a tap on the open row and the delete
	 * button clear it.
	 */
	boolean isEdit = false;
	/**
	 * Holds the last result of getCurrentColorArrowInt. Index 0 is read as a colour Integer, index
	 * 1 as the arrow Drawable and index 2 as a visibility Integer. Because it is shared between
	 * binds, it is read only right after it is assigned.
	 */
	private Object []arry = null;
	DeleteCallBack mCallBack;
	/**
	 * Compared with HK (0) and ASHARE (1). Anything other than HK follows the A-share branches,
	 * which use AviewMode and the A-share event source.
	 */
	private int type = 0;
	public final int ASHARE = 1;
	public final int HK = 0;
	private boolean isPortflio = false;
	public int edit_section,edit_position;
	private boolean noNeedHeader = false;
	/**
	 * getSectionHeaderView indexes times and remarks by section, so when set they need at least as
	 * many entries as there are sections.
	 */
	private String[] times;
	private String[] remarks;
	/**
	 * Four labels matching tv_expandValues indices 0 to 3, which setData fills with turnover,
	 * volume, month high and month low in that order.
	 */
	private String[] expandNamesStr;
	private int bg_rt,bg_dl;
	
	public boolean isEdit() {
		return isEdit;
	}
	/**
	 * The redraw makes the edited row rebind with its change panel in place of the delete panel.
	 */
	public void quitEdit() {
		isEdit = false;
		notifyDataSetChanged();
	}
	
	public void setType(int type) {
		this.type = type;
	}
	public void setIsPortflio(boolean isPortflio) {
		this.isPortflio = isPortflio;
	}
	
	public void setTimes(String[] times) {
		this.times = times;
	}
	public void setRemarks(String[] remarks) {
		this.remarks = remarks;
	}
	
	public void setList(List<List<String>> list) {
		// Copying the outer list keeps the section count fixed against later changes to the
		// caller's outer list. The inner lists are still the caller's own.
		mList = new ArrayList<List<String>>(list);
		notifyDataSetChanged();
	}
	
	public void setmCallBack(DeleteCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	/**
	 * The list and maps are kept as given. Both row background colours are read from the theme of
	 * CommonUtils.curActivity, so that activity must be set before construction. White is used
	 * when an attribute is absent.
	 */
	public ExpandPortfolioAdapter(List<List<String>> mList, Map<String, Object> resultMap, Map<String, Drawable> imgMap, LayoutInflater mInflater) {
		super();
		this.mList = mList;
		this.resultMap = resultMap;
		this.imgMap = imgMap;
		this.mInflater = mInflater;
		expandNamesStr = new String[] { 
				CommonUtils.getString(R.string.com_talrotia_fid_turnover_short),
				CommonUtils.getString(R.string.com_talrotia_fid_volume_short),
				CommonUtils.getString(R.string.com_talrotia_fid_onemthhigh_short),
				CommonUtils.getString(R.string.com_talrotia_fid_onemthlow_short) };
		TypedArray attributes = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_watchlist_rt_bg, R.attr.com_talrotia_watchlist_dl_bg});
		this.bg_rt = attributes.getColor(0, Color.WHITE);
		this.bg_dl = attributes.getColor(1, Color.WHITE);
		// A TypedArray must be recycled once its values have been read.
		attributes.recycle();
	}
	
	/**
	 * Builds a flat index in which every header takes one slot. For sections of sizes 3 and 2,
	 * item (1,0) counts 1+3 for section 0, giving 4, and returns 4+0+1 = 5, one past the section 1
	 * header at slot 4.
	 */
	@Override
	public long getItemId(int section, int position) {
		int count = 0;
		for(int i=0;i<section;i++){
			count++;
			for(int j=0;j<mList.get(i).size();j++){
				count++;
			}
		}
		return count+position+1;
	}

	@Override
	public Object getItem(int section, int position) {
		// Rows are looked up by code through mList and resultMap, not through this method.
		return null;
	}

	@Override
	public int getSectionCount() {
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// A section past the end yields -1 rather than throwing.
		if(section>=mList.size())return -1;
		return mList.get(section).size();
	}
	
	/**
	 * Section 0 rows always get bg_rt. Section 1 rows get bg_rt when checkCodevalid returns 1, or
	 * 2 with the Sz quote flag, and bg_dl otherwise. Rows in any other section keep whatever
	 * background they already have.
	 */
	private void initBG(PorDataStruct data,LinearLayout ly_item,String code){
		int checkCodevalid = CommonUtils.checkCodevalid(code);
		if(data.getSection() == 0){
			ly_item.setBackgroundColor(bg_rt);
		}
		if(data.getSection() == 1){
			if(checkCodevalid == 2 && ConfigurationUtils.isSzQuoteTypeSs()){
				ly_item.setBackgroundColor(bg_rt);
			}else if(checkCodevalid == 1){
				ly_item.setBackgroundColor(bg_rt);
			}else{
				ly_item.setBackgroundColor(bg_dl);
			}
		}
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Listeners and holder tags are attached only when a view is inflated. Every clickable
		// part carries the holder, so the listeners can read the row's current section, position
		// and code.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.com_talrotia_portflio_item, parent, false);
			holder = new ViewHolder(this);
			holder.ly_item = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			holder.ly_expand = convertView.findViewById(R.id.expand_view);
			holder.ly_expand1 = convertView.findViewById(R.id.expand_view1);
			holder.loading = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.tv_code = (TransTextView) convertView.findViewById(R.id.code);
			holder.tv_name = (TransTextView) convertView.findViewById(R.id.name);
			holder.tv_nominal = (TransTextView) convertView.findViewById(R.id.nominal);
			holder.tv_values = new TransTextView[]{
					(TransTextView) convertView.findViewById(R.id.change),
					(TransTextView) convertView.findViewById(R.id.change_per)
			};
			holder.ly_mth_hilo = (LinearLayout) convertView.findViewById(R.id.mth_high_low);
			holder.tv_reminder = (TransTextView) convertView.findViewById(R.id.remind);
			holder.tv_suspend = (TransTextView) convertView.findViewById(R.id.suspend);
			holder.tv_high_low = (TransTextView) convertView.findViewById(R.id.high_low);
			holder.tv_vcm = (TransTextView) convertView.findViewById(R.id.vcm);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.arrow_img);
			holder.ly_normal = convertView.findViewById(R.id.nomal_ly);
			holder.iv_chartLy = (ImageView) convertView.findViewById(R.id.chart);
			holder.tv_expandNames = new TransTextView[]{
					(TransTextView) convertView.findViewById(R.id.expand_name1),
					(TransTextView) convertView.findViewById(R.id.expand_name2),
					(TransTextView) convertView.findViewById(R.id.expand_name3),
					(TransTextView) convertView.findViewById(R.id.expand_name4)
			};
			holder.tv_expandValues = new TransTextView[]{
					(TransTextView) convertView.findViewById(R.id.expand_value1),
					(TransTextView) convertView.findViewById(R.id.expand_value2),
					(TransTextView) convertView.findViewById(R.id.expand_value3),
					(TransTextView) convertView.findViewById(R.id.expand_value4)
			};
			
			// The expanded labels do not depend on the row, so they are set once per inflated
			// view.
			for(int i=0;i<holder.tv_expandNames.length;i++){
				holder.tv_expandNames[i].setText(expandNamesStr[i]);
			}
			
			holder.tv_pl = (TransTextView) convertView.findViewById(R.id.expand_value5);
			holder.tv_avgP = (TransTextView) convertView.findViewById(R.id.expand_value6);
			holder.tv_mv = (TransTextView) convertView.findViewById(R.id.expand_value7);
			holder.tv_hld_shares = (TransTextView) convertView.findViewById(R.id.expand_value8);
			holder.ly_del = (LinearLayout)convertView.findViewById(R.id.ly_del);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			holder.ly_chg = (LinearLayout)convertView.findViewById(R.id.ly_chg);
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
		// Long press is enabled only in view mode 1 for the current type. It is cleared otherwise
		// because a recycled view may still carry it.
		if(((type == HK && WatchListUtil.viewMode==1) || (type == ASHARE && WatchListUtil.AviewMode==1))){
			holder.ly_normal.setOnLongClickListener(editListener);
		}else{
			holder.ly_normal.setOnLongClickListener(null);
		}
		
		// Visibility is reset on every bind because a previous bind without rights hid these
		// fields. The call also shows ly_expand, which the next lines then set according to the
		// view mode.
		setVisibility(true, holder);
		if(type == HK){
			holder.ly_expand.setVisibility(WatchListUtil.viewMode ==2?View.VISIBLE:View.GONE);
		}else{
			holder.ly_expand.setVisibility(WatchListUtil.AviewMode ==2?View.VISIBLE:View.GONE);
		}
		// The holdings panel and the arrow start hidden, and setData or handleHldShares shows them
		// when needed.
		holder.ly_expand1.setVisibility(View.GONE);
		holder.iv_arrow.setVisibility(View.GONE);
		// With no rows, the reset view is returned without touching listeners or holder state.
		if(mList == null || mList.size() == 0 || mList.get(section).size() == 0)return convertView;
		String code = mList.get(section).get(position);
		// chart preview in the expanded card
		if(holder.ly_expand.getVisibility() == View.VISIBLE){
			// The chart is keyed by the list code, even when the record later supplies a different
			// code for the tag.
			if(imgMap.containsKey(code)){
				holder.iv_chartLy.setVisibility(View.VISIBLE);
				holder.loading.setVisibility(View.GONE);
				holder.iv_chartLy.setImageDrawable(imgMap.get(code));
			}else{
				// The spinner is shown only while connected. Otherwise it is hidden with the chart.
				if(CheckReconnect.isConnectWork()){
					holder.loading.setVisibility(View.VISIBLE);
				} else {
					holder.loading.setVisibility(View.GONE);
				}
				holder.iv_chartLy.setVisibility(View.GONE);
				holder.iv_chartLy.setImageDrawable(null);
			}
		}
		// Reassigned on every bind so the whole row view opens the stock. Its tag is the holder,
		// as itemListener expects.
		convertView.setOnClickListener(itemListener);
		holder.iv_chartLy.setOnClickListener(charListener);
		PorDataStruct data = null;
		// The section, position and code on the holder are updated on every bind, and the code is
		// taken from the data when data exists for it.
		holder.stockCode = code;
		holder.iv_chartLy.setTag(code);
		holder.section = section;
		holder.position = position;
		if(resultMap.get(code) != null){
			// Values in resultMap are assumed to be PorDataStruct, and the cast throws otherwise.
			data = (PorDataStruct) resultMap.get(code);
			holder.stockCode = data.getCode();
			holder.iv_chartLy.setTag(data.getCode());
		}
		
		// Clears text left over from a recycled row before the new values are filled in.
		clearAll(holder);
		
		if(data != null){
			
			holder.tv_code.setText(QuoteUtils.formatCodeByRealCode(data.getCode()));
			// Without rights, only the code stays visible and the quote fields are hidden.
			if(isHasRight(data.getCode())){
				setData(holder, data);
			}else{
				setVisibility(false, holder);
			}
		}else{
			clearAll(holder);
			// Without a record there is no VCM value, so its label is hidden.
			holder.tv_vcm.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Each label check runs on its own view first (VCM, 52-week high/low, suspend, reminder), and
	 * checkLabels then sees all four together. Price fields follow, coloured by the sign of the
	 * change.
	 */
	private void setData(ViewHolder holder,PorDataStruct data){
		String name;
		// The space is added only for English when an event is present. Otherwise the event and
		// name are joined directly, which gives the bare name when the event is empty.
		if(SettingHelper.checkLan(SettingHelper.ENG) && !TextUtils.isEmpty(data.getAshareEvent())){
			name = data.getAshareEvent()+" "+data.getName();
		}else{
			name = data.getAshareEvent()+data.getName();
		}
		holder.tv_name.setText(name);
		
		initBG(data,holder.ly_item,data.getCode());
		
		CommonUtils.checkVCM(holder.tv_vcm, data.getVcmIndicator(), false);
		CommonUtils.checkMth52HighLow(data, holder.ly_mth_hilo, false);
		CommonUtils.checkSuspend(data.getSuspend(), holder.tv_suspend);
		if(type == HK){
			CommonUtils.checkReminder(true, data.getEvent(), holder.tv_reminder, true);
		}else{
			CommonUtils.checkReminder(false, data.getAshareEvent(), holder.tv_reminder, true);
		}
		
		CommonUtils.checkLabels(holder.tv_suspend, holder.ly_mth_hilo,holder.tv_reminder, holder.tv_vcm);
		String nominal = data.getNominal();
		// HK prices go through getNominalText with the previous close. A-share prices are shown as
		// received.
		if(type == HK){
			nominal = QuoteUtils.getNominalText(nominal, data.getPrvClose());
		}
		holder.tv_nominal.setText(nominal);
		
		CommonUtils.reSizeView(holder.iv_arrow, 15, 14);
		holder.tv_high_low.setText(CommonUtils.getLow_High(data.getLow(), data.getHigh()));
		holder.tv_values[0].setText(data.getChg());
		holder.tv_values[1].setText(data.getChgPercent());
		String turnover = data.getTurnover();
		holder.tv_expandValues[0].setText(turnover);
		String volume = data.getVolume();
		holder.tv_expandValues[1].setText(volume);
		holder.tv_expandValues[2].setText(data.getMthHigh());
		holder.tv_expandValues[3].setText(data.getMthLow());
		
		// One colour is taken from the change value and applied to the price, change and percent
		// together, along with the arrow image and its visibility.
		arry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, data.getChg());
    	if(arry != null){
    		holder.tv_nominal.setTextColor((Integer)arry[0]);
    		holder.tv_values[0].setTextColor((Integer)arry[0]);
    		holder.tv_values[1].setTextColor((Integer)arry[0]);
    		holder.iv_arrow.setImageDrawable((Drawable) arry[1]);
    		holder.iv_arrow.setVisibility((Integer)arry[2]);
    	}
		// Called after the arrow is set, so its limit-state handling works on the arrow the colour
		// step has just set.
		AShareUtil.checkLimitUpAndDown(data.getLimitState(), holder.iv_arrow);
		
		// Only the row matching the stored edit target shows its delete panel. Every other row is
		// forced back to the change panel, since views are recycled.
		if(isEdit && edit_section==holder.section && edit_position==holder.position){
			holder.ly_del.setVisibility(LinearLayout.VISIBLE);
			holder.ly_chg.setVisibility(LinearLayout.GONE);
		}else{
			holder.ly_del.setVisibility(LinearLayout.GONE);
			holder.ly_chg.setVisibility(LinearLayout.VISIBLE);
		}
		// holding details only when shares are held
		if(!TextUtils.isEmpty(data.getShrHld())){
			handleHldShares(holder, data);
		}else{
			holder.ly_expand1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Profit/loss percent comes from WatchListUtil.getPL over the cost of held shares at the
	 * average price. Market value comes from the nominal price times held shares, as computed by
	 * getRealPresentValue.
	 */
	private void handleHldShares(ViewHolder holder,PorDataStruct data) {		
		String pl = data.getLpl();
		// The text colour follows the raw profit/loss value, before it is shortened with K/B/M.
		arry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, pl);
    	if(arry != null){
    		holder.tv_pl.setTextColor((Integer)arry[0]);
    	}
    	if(!TextUtils.isEmpty(pl)){
    		// Only non-empty values are parsed, since Double.valueOf of an empty string throws.
    		pl = StringUtil.formatToKBM(Double.valueOf(pl), 2, true);
    	}
		String shrHld = StringUtil.formatToKBM(Double.valueOf(data.getShrHld()), 2);
		String plp = StringUtil.formatRoundNumber(WatchListUtil.getPL_Per(WatchListUtil.getPL(data), WatchListUtil.getCost(data.getShrHld(), data.getPriceAvg())), 2,true)+"%";
		String avgp = StringUtil.formatRoundNumber(data.getPriceAvg(), 3);
		String mv = StringUtil.formatToKBM(Double.valueOf(WatchListUtil.getRealPresentValue(data.getNominal(), data.getShrHld())), 2);
		
		// Both the amount and its percent source must be present. Otherwise the profit/loss field
		// is left blank.
		if(!TextUtils.isEmpty(data.getLpl()) && !TextUtils.isEmpty(data.getLplPre())){
			holder.tv_pl.setText(pl+"("+plp+")");
		}else{
			holder.tv_pl.setText("");
		}
		holder.tv_avgP.setText(avgp);
		holder.tv_mv.setText(mv);
		holder.tv_hld_shares.setText(shrHld);
		// The holdings panel appears only in view mode 2 for the current type and only in
		// portfolio mode.
		if(type == HK){
			holder.ly_expand1.setVisibility((WatchListUtil.viewMode ==2 && isPortflio)?View.VISIBLE:View.GONE);
		}else{
			holder.ly_expand1.setVisibility((WatchListUtil.AviewMode ==2 && isPortflio)?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * Resets text only, not visibility, except the arrow, which is hidden. The 52-week container
	 * has its child views removed, because checkMth52HighLow fills it again on the next bind.
	 */
	private void clearAll(ViewHolder holder) {
		holder.tv_code.setText("");
		holder.tv_name.setText("");
		holder.tv_nominal.setText("");
		holder.tv_high_low.setText("");
		holder.tv_reminder.setText("");
		holder.ly_mth_hilo.removeAllViews();
		for(TransTextView tv:holder.tv_values){
			tv.setText("");
		}
		for(TransTextView tv:holder.tv_expandValues){
			tv.setText("");
		}
		holder.iv_arrow.setVisibility(View.GONE);
		holder.tv_pl.setText("");
		holder.tv_avgP.setText("");
		holder.tv_mv.setText("");
		holder.tv_hld_shares.setText("");
	}
	
	/**
	 * Toggles the quote fields and the expanded panel together. The code, name and VCM label are
	 * not affected.
	 */
	private void setVisibility(boolean visibility,ViewHolder holder){
		int value = visibility?View.VISIBLE:View.GONE;
		holder.tv_nominal.setVisibility(value);
		holder.tv_high_low.setVisibility(value);
		holder.tv_values[0].setVisibility(value);
		holder.tv_values[1].setVisibility(value);
		holder.ly_expand.setVisibility(value);
		holder.tv_reminder.setVisibility(value);
		holder.ly_mth_hilo.setVisibility(value);
		holder.tv_suspend.setVisibility(value);
	}
	
	/**
	 * checkCodevalid result 1 needs the Sh quote flag, 2 needs the Sz flag, 0 always passes, and
	 * any other value fails. Outside portfolio mode every code passes.
	 */
	private boolean isHasRight(String code){
		boolean right = false;
		int checkCodevalid = CommonUtils.checkCodevalid(code);
		if(checkCodevalid == 1 && ConfigurationUtils.isShQuoteTypeSs()){
			right = true;
		}else if(checkCodevalid == 2 && ConfigurationUtils.isSzQuoteTypeSs()){
			right = true;
		}else if(checkCodevalid == 0 ){
			right = true;
		}else{
			right = false;
		}
		if(!isPortflio){
			right = true;
		}
		return right;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// An empty View stands in for the header when headers are off or the section has no rows.
		if(noNeedHeader || mList.size() == 0 || mList.get(section).size() == 0){
			return new View(CommonUtils.globalContext);
		}
		HeaderViewHolder holder;
		holder = new HeaderViewHolder(this);
		// convertView is ignored, so a new header is inflated on every call.
		convertView = mInflater.inflate(R.layout.com_talrotia_watchlist_title_remark, parent, false);
		holder.remark = (TextView) convertView.findViewById(R.id.remark);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		CommonUtils.setTextSize(holder.remark, 15);
		CommonUtils.setTextSize(holder.time, 15);
		if(times != null){
			holder.time.setText(times[section]);
		}
		if(remarks != null){
			holder.remark.setText(remarks[section]);
		}
		return convertView;
	}
	
	public void setNoHeader(boolean noNeedHeader){
		this.noNeedHeader = noNeedHeader;
	}
	

	private OnClickListener itemListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder =  (ViewHolder)v.getTag();
			if (holder != null) {
				// When the row's delete panel is open, a tap closes it and clears edit mode
				// without redrawing other rows. Otherwise the stock page opens through the menu
				// callback, if one is set.
				if(holder.ly_del.getVisibility() == LinearLayout.VISIBLE){
					holder.ly_del.setVisibility(LinearLayout.GONE);
					holder.ly_chg.setVisibility(LinearLayout.VISIBLE);
					isEdit = false;
				}else{
					if(TextUtils.isEmpty(holder.stockCode))return;
					if(CommonUtils.getMenuChangedCallback() != null){
						CommonUtils.getMenuChangedCallback().showSecBase(holder.stockCode, true);
					}

				}
			}
		}
	};
	
	private OnClickListener charListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the code set at bind time, taken from the record when one exists.
			String id = (String)v.getTag();
			CommonUtils.isClick = true;
			CommonUtils.jumpToChartPage(CommonUtils.curActivity,id, "I5");
		}
	};
	
	private OnClickListener delListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a callback, the button does nothing and edit mode stays on.
			if(mCallBack != null){
				ViewHolder holder =  (ViewHolder)v.getTag();
				if(holder == null){
					return;
				}else{
					if(!TextUtils.isEmpty(holder.stockCode)){
						mCallBack.delete(holder.stockCode);
					}
					// quitEdit runs even when the code is empty, so the panel always closes.
					quitEdit();
				}
			}
		}
	};
	
	private OnLongClickListener editListener  = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// The panel is shown at once, and the redraw hides any panel left open on a previously
			// edited row. Returning true consumes the press, so no click follows it.
			ViewHolder holder =  (ViewHolder)v.getTag();
			if(holder != null ){
				isEdit = true;
				edit_section = holder.section;
				edit_position = holder.position;
				holder.ly_del.setVisibility(LinearLayout.VISIBLE);
				holder.ly_chg.setVisibility(LinearLayout.GONE);
				notifyDataSetChanged();
			}
			return true;
		}
	};
	
	/**
	 * Per-row view references plus the section, position and code of the last bind. The listeners
	 * reach these through view tags.
	 */
	class ViewHolder{
		final ExpandPortfolioAdapter adapter;
		ViewHolder(ExpandPortfolioAdapter adapter){
			this.adapter = adapter;
		}
		String stockCode;
		String getCode() {
			return stockCode;
		}
		void setCode(String stockCode) {
			this.stockCode = stockCode;
		}
		int section;
		int position;
		View ly_expand;
		LinearLayout ly_item;
		View ly_expand1;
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
		ProgressBar loading;
		TransTextView[] tv_expandNames;
		TransTextView[] tv_expandValues;
		
		TransTextView tv_pl;
		TransTextView tv_avgP;
		TransTextView tv_mv;
		TransTextView tv_hld_shares;
		LinearLayout ly_del;
		LinearLayout ly_chg;
		Button btn_del;
	}

	/**
	 * A new HeaderViewHolder is built for each header and is not kept as a tag.
	 */
	class HeaderViewHolder{
		final ExpandPortfolioAdapter adapter;
		HeaderViewHolder(ExpandPortfolioAdapter adapter){
			this.adapter = adapter;
		}
		TextView remark;
		TextView time;
	}

}
