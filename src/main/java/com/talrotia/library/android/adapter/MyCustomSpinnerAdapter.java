/*
 * Supplies CustomSpinner rows from parallel arrays of icon resources and titles. Each row is
 * freshly inflated and sized, then given its icon tinted with the theme text color and its title.
 * When showSelected is set, the row at the inherited selPosition also shows a tick.
 */
package com.talrotia.library.android.adapter;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TransTextView;

public class MyCustomSpinnerAdapter extends CustomSpinner.SpinnerAdapter{
	private int[] titleIconIds = null;
	private String[] titles = null;
	private boolean showSelected = false;
	/**
	 * The titles array alone sets the row count; icons are read at the same positions.
	 */
	public MyCustomSpinnerAdapter(int[] resId,String[] titles,boolean showSelected){
		titleIconIds = resId;
		this.titles = titles;
		this.showSelected = showSelected;
		// The flag passed to setEnableTwice is the inverse of showSelected.
		this.setEnableTwice(!this.showSelected);
	}
	@Override
	public int getCount() {
		return titles.length;
	}
	@Override
	public String getItem(int position) {
		return titles[position];
	}
	@Override
	public View getView(final int parent,View convertView,ViewGroup parentView) {
		// A new row is inflated on every call, and convertView is never reused.
		View curV = LayoutInflater.from(CommonUtils.curActivity).
				inflate(R.layout.com_talrotia_watchlist_spinneritem, parentView, false);
		ViewGroup.LayoutParams params = curV.getLayoutParams();
		// The height is 40 scaled by resize and density, so 40 × 1.0 × 2.0 gives 80 px.
		params.height = (int)(40 *CommonUtils.getResize()* CommonUtils.density);
		curV.setLayoutParams(params);
		ImageView icon = (ImageView)curV.findViewById(R.id.icon);
		TransTextView title = (TransTextView)curV.findViewById(R.id.title);
		LinearLayout img01 = (LinearLayout)curV.findViewById(R.id.selected);
		ImageView tick = (ImageView)curV.findViewById(R.id.tick);
		CommonUtils.reSizeView(icon, 25, 25);
		CommonUtils.reSizeView(tick, 15, 15);
		// A null or shorter icon array, or a failed theme lookup, is caught and printed; the title
		// below is still set.
		try{
			icon.setImageResource(titleIconIds[parent]);
			TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{ R.attr.com_talrotia_txt01});
			ta.getColor(0, 0);
			icon.setColorFilter(ta.getColor(0, -1));
			tick.setColorFilter(ta.getColor(0, -1));
			ta.recycle();
		}catch (Exception e) {e.printStackTrace();}
		title.setText(titles[parent]);
		// Without showSelected the tick area is hidden on every row.
		if(showSelected){
			img01.setVisibility(parent == this.selPosition? View.VISIBLE: View.GONE);
		}else{
			img01.setVisibility(View.GONE);
		}
		return curV;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
