/*
 * Base adapter for a futures list that pairs day and night contract codes. It holds a
 * code-to-struct map, the selected row and shared click handling. Its count, item and view methods
 * return 0 or null, so subclasses must supply the rows.
 */
package com.talrotia.library.mq.future;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureBaseAdapter extends BaseAdapter{
	/**
	 * Maps contract codes to their data; getFutureDataStruct resolves a row through it.
	 */
	protected Map<String, FutureDataStruct> map=new HashMap<String, FutureDataStruct>();
	protected List<String> dayCodes = new ArrayList<String>();
	protected List<String> nightCodes = new ArrayList<String>();
	protected SparseIntArray showNightMap = new SparseIntArray();
	protected FutureClickListener mFutureClickListener;
	protected LayoutInflater mInflater;
	protected int selectedPosition=0;
	protected boolean isNeedChangeBg = false;
	protected LinearLayout night_current_ly,day_current_ly,night_last_ly,day_last_ly;
	protected View dayChartView,nightChartView;
	public void setShowNightMap(SparseIntArray showNightMap) {
		this.showNightMap = showNightMap;
	}

	public void setChartViews(View dayChartView, View nightChartView) {
		this.dayChartView = dayChartView;
		this.nightChartView = nightChartView;
	}


	/**
	 * Copies the codes into the adapter's own lists, so later changes to the caller's lists do not
	 * affect it, then refreshes the views.
	 */
	public void setList(List<String> dayCodes,
			List<String> nightCodes) {
		this.dayCodes.clear();
		this.nightCodes.clear();
		this.dayCodes.addAll(dayCodes);
		this.nightCodes.addAll(nightCodes);
		notifyDataSetChanged();
	}
	public void setSelectedPosition(int _selectedPosition) {
		this.selectedPosition=_selectedPosition;
		// A position of -1 means no selection and also turns off the shared orientation listener.
		if(_selectedPosition==-1){
			CommonUtils.getmOrientationEventListener().disable();
		}
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	/**
	 * Returns null when the position is past the end of the list or the code has no entry in the
	 * map.
	 */
	protected FutureDataStruct getFutureDataStruct(List<String> codes,int position) {
		if(codes!=null&&codes.size()>position&&map!=null){
			String code=codes.get(position);
			return map.get(code);
		}
		return null;
	}
	public boolean isNeedChangeBg() {
		return isNeedChangeBg;
	}

	public void setNeedChangeBg(boolean isNeedChangeBgs) {
		this.isNeedChangeBg = isNeedChangeBgs;
	}

	class onItemClick implements View.OnClickListener{
		private int position;
		private FutureDataStruct dayFds;
		private FutureDataStruct nightFds;

		public onItemClick(int position, FutureDataStruct dayFds, FutureDataStruct nightFds) {
			this.position = position;
			this.dayFds = dayFds;
			this.nightFds = nightFds;
		}

		@Override
		public void onClick(View v) {
			// A click on the row that is already selected is ignored.
			if(selectedPosition==position) return;
			if(mFutureClickListener!=null)
				mFutureClickListener.onItemClick(position, dayFds,nightFds);
		}
	}
	
	interface FutureClickListener{
		void onItemClick(int position, FutureDataStruct dayFds,FutureDataStruct nightFds);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
