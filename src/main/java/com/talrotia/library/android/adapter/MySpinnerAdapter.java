/*
 * Draws the drop-down rows of a Spinner over a list of strings. It reuses convertView, sizes each
 * row to the single-line item height, and marks the row matching the spinner's current selection
 * with a tick and bold text.
 */
package com.talrotia.library.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;

import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<String> {
    private Context context;
    /**
     * The same list handed to ArrayAdapter, so both read the same items.
     */
    private List<String> mList;
    private Spinner spinner;
	public MySpinnerAdapter(Context context, int resource,
			List<String> list, Spinner spinner) {
		super(context, resource, list);
		this.context=context;
		this.mList=list;
		this.spinner=spinner;
	}
	
	@Override
	public View getDropDownView(final int parent, View convertView,ViewGroup parentView) {
	    View curV = convertView;
		if (curV == null) {
			curV = LayoutInflater.from(context).inflate(R.layout.com_talrotia_spinner_dropdown_item, parentView, false);
		}
		ViewGroup.LayoutParams params = curV.getLayoutParams();
		// For example, a base height of 48 with density 2 and resize 1 gives 96 px.
		params.height = (int)(CommonUtils.sigleLineListItemHeight*CommonUtils.density*CommonUtils.getResize());
		curV.setLayoutParams(params);
		TransTextView text = (TransTextView)curV.findViewById(R.id.text);
		ImageView img = (ImageView)curV.findViewById(R.id.chosen);
		text.setText(mList.get(parent));
		// The selection is read from the spinner each time a row is drawn. Both branches set the
		// same color, so only the tick and boldness differ, and INVISIBLE keeps the tick's space
		// so the text does not shift.
		if(spinner.getSelectedItemPosition()==parent){
			img.setVisibility(View.VISIBLE);
			text.setTextColor(Color.rgb(29, 29, 27));
			text.setFakeBoldText(true);
		}else{
			img.setVisibility(View.INVISIBLE);
			text.setTextColor(Color.rgb(29, 29, 27));
			text.setFakeBoldText(false);
		}
		return curV;
	}
}
