/*
 * A dialog that lists five fixed portfolio rows and, on a tap, passes the row's 1-based number to
 * an optional listener and closes. onCreate builds a titleless window 70% of the screen wide,
 * attaches the adapter and reads the text colour that the adapter later applies to each row.
 */
package com.talrotia.library.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

public class PorfolioPicker extends Dialog {
	private ListView listView;
	/**
	 * Row text colour taken from the theme attribute, or white when the attribute is not set.
	 */
	int txt_color;
	onSelectListener listener;
	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}
	public PorfolioPicker(Context context) {
		super(context);
	}
	public PorfolioPicker(Context context, int theme) {
		super(context, theme);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.com_talrotia_porfolio_picker);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, a screenWidth of 1080 gives a dialog 756 pixels wide.
		params.width = (int) (CommonUtils.screenWidth*0.7);
		getWindow().setAttributes(params);
		// A ColorDrawable made with no colour is transparent, so the layout draws without the
		// default dialog background.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		listView = (ListView) findViewById(R.id.por_list);
		listView.setAdapter(new MyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// portfolios are numbered from 1
				if(listener!=null)listener.onSelect(position+1);
				// The dialog closes after every tap, whether or not a listener is set.
				dismiss();
			}
		});

		// The attribute is resolved against CommonUtils.curActivity's theme, not the dialog's own
		// context.
		TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_txt01 });
		txt_color = a.getColor(0, Color.WHITE);
		a.recycle();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is fixed, so positions 0 to 4 show labels 1 to 5.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no data object; each label is built from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is not used.
			TextView text = new TextView(CommonUtils.globalContext);
			text.setGravity(Gravity.CENTER);
			// For example, a resize factor of 1 and a density of 2 give 10 pixels above and below.
			int padding = (int) (CommonUtils.getResize() * 5.0F * CommonUtils.density);
			text.setPadding(0, padding, 0, padding);
			text.setTextColor(txt_color);
			CommonUtils.setTextSize(text,18f);
			text.setText(CommonUtils.getString(R.string.com_talrotia_portfolio)+" "+(position+1));
			return text;
		}
	}

	/**
	 * Receives the 1-based portfolio number, not the list position.
	 */
	interface onSelectListener {
		void onSelect(int position);
	}
}
