/*
 * Shows the selected adapter item as a single-line title with an icon after it. Each click builds
 * a new ListView in a new PopupWindow, as wide as popupWidth or, failing that, the spinner's
 * current width. The selected index lives in the spinner. setSelection copies it into the
 * adapter's selPosition, which the adapter reads to draw the tick. List padding is stored in dp
 * and scaled by CommonUtils.density times getResize only when the popup opens. A row click
 * dismisses the popup first, then updates the selection and reports it, unless the row is already
 * selected and the adapter disallows repeats.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

import java.util.List;

/**
 * Title with a drop-down arrow. A tap opens a popup list of the adapter's items; picking one
 * shows it as the title and reports its position to the OnItemClickedListener.
 */
public class CustomSpinner extends LinearLayout {
	/** Padding (dp) callers give setListViewPadding on every side. */
	public static final int POP_PADDING = 5;

	public interface OnItemClickedListener {
		void onItemClick(int position);
	}

	/** Adapter of the popup list; selPosition is the row shown as selected. */
	public static abstract class SpinnerAdapter extends BaseAdapter {
		/**
		 * Changed through setSelection, which also calls notifyDataSetChanged so the visible rows
		 * redraw their ticks.
		 */
		protected int selPosition;
		private boolean enableTwice = false;

		/** When true, picking the selected row again reports it again. */
		public void setEnableTwice(boolean enableTwice) {
			this.enableTwice = enableTwice;
		}

		public boolean isEnableTwice() {
			return enableTwice;
		}

		public void setSelection(int position) {
			selPosition = position;
			notifyDataSetChanged();
		}
	}

	/** One text row per title, the selected row with a tick. */
	public static class CustomSpinnerAdapter extends SpinnerAdapter {
		private String[] titles;

		public CustomSpinnerAdapter(String[] titles) {
			// A null array becomes empty, so getCount is 0 and showPopup opens nothing.
			this.titles = titles == null ? new String[0] : titles;
		}

		public CustomSpinnerAdapter(List<String> titles) {
			this(titles == null ? null : titles.toArray(new String[titles.size()]));
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public String getItem(int position) {
			// Positions at or past the end give an empty string.
			return position < titles.length ? titles[position] : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused. Text and tick visibility are both set on
				// every bind, so a reused row never keeps another row's tick.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_talrotia_custom_spinner_textview, parent, false);
			}
			((TransTextView) convertView.findViewById(R.id.text_view)).setText(titles[position]);
			convertView.findViewById(R.id.tick).setVisibility(position == selPosition ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}

	private TextView textView;
	/** The arrow (or the icon set by setSpinnerIcon) beside the title. */
	public ImageView spinnerIcon;
	private SpinnerAdapter adapter;
	private OnItemClickedListener listener;
	private PopupWindow popup;
	private int popupWidth = 0;
	private int[] listPadding = {0, 0, 0, 0};
	private int selection = 0;

	public CustomSpinner(Context context) {
		this(context, null);
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		textView = new TextView(context);
		textView.setSingleLine(true);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		spinnerIcon = new ImageView(context);
		spinnerIcon.setImageResource(R.drawable.com_talrotia_submenu_arrow);
		addView(spinnerIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The whole layout, title and icon alike, opens the popup when tapped.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
	}

	public void setAdapter(SpinnerAdapter adapter) {
		this.adapter = adapter;
		// Keeps the earlier selection when the new adapter is large enough. For example, a stored
		// selection of 3 with a 2-item adapter resets to 0.
		setSelection(selection < adapter.getCount() ? selection : 0);
	}

	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	/** Shows the item at position as the title, without reporting it. */
	public void setSelection(int position) {
		selection = position;
		if (adapter != null) {
			adapter.setSelection(position);
			// An out-of-range position such as -1 clears the title but is still stored and passed
			// to the adapter, so no row shows a tick.
			textView.setText(position >= 0 && position < adapter.getCount() ? String.valueOf(adapter.getItem(position)) : "");
		}
	}

	public int getSelectedItemPosition() {
		return selection;
	}

	public void setOnItemClickListener(OnItemClickedListener listener) {
		this.listener = listener;
	}

	public void setPopupWidth(int width) {
		popupWidth = width;
	}

	public void setListViewPadding(int left, int top, int right, int bottom) {
		listPadding = new int[]{left, top, right, bottom};
	}

	public void setIconVisibility(boolean visible) {
		spinnerIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTextViewVisibility(boolean visible) {
		textView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSpinnerIcon(int resId) {
		spinnerIcon.setImageResource(resId);
		spinnerIcon.setVisibility(View.VISIBLE);
	}

	/** The spinner no longer opens its list when tapped. */
	public void removeClickListener() {
		// Setting a null listener leaves the view clickable, so clickable is also turned off to
		// stop click feedback.
		super.setOnClickListener(null);
		setClickable(false);
	}

	public boolean isPopupShowing() {
		return popup != null && popup.isShowing();
	}

	public void dismissPopup() {
		if (isPopupShowing()) {
			popup.dismiss();
		}
	}

	/** Opens the list under the spinner; an empty adapter opens nothing. */
	public void showPopup() {
		// A disabled spinner opens nothing, as does one with no adapter.
		if (adapter == null || adapter.getCount() == 0 || !isEnabled()) {
			return;
		}
		ListView list = new ListView(getContext());
		// Padding is in dp. For example, 5 with density 2 and resize 1 gives 10px.
		float scale = CommonUtils.density * CommonUtils.getResize();
		list.setPadding((int) (listPadding[0] * scale), (int) (listPadding[1] * scale), (int) (listPadding[2] * scale), (int) (listPadding[3] * scale));
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissPopup();
				// Without enableTwice, picking the row already selected only closes the list and
				// reports nothing.
				if (position == selection && !adapter.isEnableTwice()) {
					return;
				}
				setSelection(position);
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		// Math.max keeps the width at least 1px when the spinner has not been measured yet. The
		// popup is focusable, so it takes key and touch input while open.
		popup = new PopupWindow(list, popupWidth > 0 ? popupWidth : Math.max(getWidth(), 1), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(this);
	}
}
