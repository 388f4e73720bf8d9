/*
 * Keeps a row of sortable column titles and a sort popup in step, tracking the active title, its
 * field code and whether the order is ascending or descending. findTitleAndSetClick must run
 * first: it reads theme drawables and colours, binds each title id to a field code and builds the
 * popup. A title click or a popup choice updates currentId, sortField and sortOrder, redraws the
 * arrows, refreshes the second title and its icon, and calls performRequest. currentId is -1 for
 * the custom order, -2 after setFieldAndOrder, and otherwise a title view id.
 */
package com.talrotia.library.mq.basefragments;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.SortByFieldPopupWindow;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap解析的title栏UI刷新基类
 */
public abstract class CommonTitleSortBmpFrag extends CommonScrollRefreshBmpFrag {
	public String[] sortPopFields = {};

	/**
	 * Field codes by title position. titleIDs must not be longer than this array, and entry 1 is
	 * replaced by a language-dependent code.
	 */
	private String[] titleFields = new String[] { "1", "2", "34", "40", "36" };

	private static final String DEFAULT_SORT = "D";

	/**
	 * For each title id, these hold the order and field that the title restores when it becomes
	 * active again.
	 */
	SparseArray<String> sortOrderMap = new SparseArray<String>();
	SparseArray<String> sortFieldMap = new SparseArray<String>();

	protected int lastId;
	protected int currentId = -1;
	protected final String ASC = "A";
	protected final String DESC = "D";
	public String sortOrder = DESC;
	public String sortField = "1";

	public int[] titleIDs;
	public String[] titles = null;
	public int[] Icons = null;

	private Drawable ascDrawable, descDrawable, normalDrawable;
	private int unSelectedColor, selectedColor;
	private SparseArray<TitleArrowTextView> titleMap = new SparseArray<TitleArrowTextView>();

	public SortByFieldPopupWindow popup;

	protected Map<String, Integer> sortFieIdMap = new HashMap<String, Integer>();

	public void findTitleAndSetClick(View v) {
		FragmentActivity act = CommonUtils.curActivity;
		TypedArray d = act.obtainStyledAttributes(new int[] { R.attr.com_talrotia_asc, R.attr.com_talrotia_desc, R.attr.com_talrotia_sorting_normal, R.attr.com_talrotia_field_header_txt, R.attr.com_talrotia_field_header_hl });
		ascDrawable = d.getDrawable(0);
		descDrawable = d.getDrawable(1);
		normalDrawable = d.getDrawable(2);
		unSelectedColor = d.getColor(3, Color.WHITE);
		selectedColor = d.getColor(4, Color.WHITE);
		d.recycle();
		// Traditional Chinese gives "2", Simplified Chinese "3", and any other language "4".
		titleFields[1] = SettingHelper.checkLan(SettingHelper.TC) ? "2" : SettingHelper.checkLan(SettingHelper.SC) ? "3" : "4";
		// If the popup's second field was left at "2", it is switched to the same language code as
		// the title.
		if (sortPopFields.length > 1 && sortPopFields[1].equals("2"))
			sortPopFields[1] = titleFields[1];
		TitleArrowTextView titleArrow;
		int len = titleIDs.length;
		for (int i = 0; i < len; i++) {
			final int id = titleIDs[i];
			titleArrow = (TitleArrowTextView) v.findViewById(id);
			titleArrow.setOnClickListener(new CommonTitleSortBmpFrag.OnTitleSortListener(id));
			titleMap.put(id, titleArrow);
			sortFieIdMap.put(titleFields[i], id);
			// The active title keeps the current field and order; every other title starts
			// descending on its own field.
			if (id == currentId) {
				sortOrderMap.put(id, sortOrder);
				sortFieldMap.put(id, sortField);

				titleArrow.setArrow(getTitleBgId(sortOrder, true), "right");
				titleArrow.setTextColor(selectedColor);
			} else {
				sortOrderMap.put(id, DEFAULT_SORT);
				sortFieldMap.put(id, titleFields[i]);

				titleArrow.setArrow(normalDrawable, "right");
				titleArrow.setTextColor(unSelectedColor);
			}
		}
		popup = new SortByFieldPopupWindow(sortPopFields, true);
		// With no title active, the popup opens on field "37" descending. A currentId of -2 from
		// setFieldAndOrder keeps the given field instead.
		if (currentId == -1) {
			sortField = "37";
			sortOrder = "D";
		}
		popup.setSortFieldOrder(sortField, sortOrder);
		popup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {

			@Override
			public void changeSortField(String sortField, String sortOrder) {
				if (TextUtils.isEmpty(sortField))
					return;
				lastId = currentId;
				// The custom order clears the active title but leaves sortField and sortOrder as
				// they were.
				if (sortField.equals("myOrder")) {// 自选
					currentId = -1;
				} else {
					if (sortFieIdMap.containsKey(sortField)) {
						currentId = sortFieIdMap.get(sortField);
					} else {
						// A field with no title gets id 0. Unless some title has that id,
						// changeArrow then only resets the previous arrow.
						currentId = 0;
					}
					CommonTitleSortBmpFrag.this.sortField = sortField;
					CommonTitleSortBmpFrag.this.sortOrder = sortOrder;
				}
				changeArrow(currentId, lastId);
				changeIconAndTitle();
				performRequest();
			}
		});
		changeIconAndTitle();
	}

	public void changeIconAndTitle() {
		if (titles != null) {
			// Only entry 1 is rewritten, and Icons must be set whenever titles is.
			titles[1] = CommonUtils.getString(R.string.com_talrotia_more_sort) + ":" + popup.getNameString();
			if (currentId < 0) {
				// Any negative id, -1 or -2, shows the descending icon.
				Icons[1] = R.drawable.com_talrotia_desc;
			} else {
				if (sortOrder.equals(ASC)) {
					Icons[1] = R.drawable.com_talrotia_asc;
				} else if (sortOrder.equals(DESC)) {
					Icons[1] = R.drawable.com_talrotia_desc;
				}
			}
		}
	}

	public void resetArrow() {
		int len = titleIDs.length, id;
		TitleArrowTextView tv;
		for (int i = 0; i < len; i++) {
			id = titleIDs[i];
			tv = titleMap.get(id);
			if (tv != null) {
				tv.setArrow(normalDrawable, "right");
				tv.setTextColor(unSelectedColor);
			}
		}
	}

	public void changeArrow(int currentId, int lastId) {

		TitleArrowTextView tv = titleMap.get(currentId);
		TitleArrowTextView preTv = titleMap.get(lastId);
		// The previous title is reset before the current one is drawn, so clicking the same title
		// twice leaves it highlighted.
		if (preTv != null) {
			preTv.setArrow(normalDrawable, "right");
			preTv.setTextColor(unSelectedColor);
		}
		if (tv != null) {
			tv.setArrow(getTitleBgId(sortOrder, true), "right");
			tv.setTextColor(selectedColor);
		}
	}

	/**
	 * Any order other than "A" is drawn as descending, and isBig false always gives the neutral
	 * arrow.
	 */
	private Drawable getTitleBgId(String sortOrder, boolean isBig) {
		if (ASC.equals(sortOrder)) {
			return isBig ? ascDrawable : normalDrawable;
		} else
			return isBig ? descDrawable : normalDrawable;
	}

	public void clearListenerForTitle(View v) {
		int len = titleIDs.length, id;
		TitleArrowTextView tv;
		for (int i = 0; i < len; i++) {
			id = titleIDs[i];
			tv = titleMap.get(id);
			// Relies on findTitleAndSetClick having filled titleMap for every id.
			tv.setOnClickListener(null);
		}
	}

	public void setFieldAndOrder(String field, String order) {
		this.sortField = field;
		this.sortOrder = order;
		// -2 matches no title and is not -1, so a later findTitleAndSetClick keeps this field
		// instead of switching to "37".
		currentId = -2;
	}

	class OnTitleSortListener implements View.OnClickListener {
		private int id;

		public OnTitleSortListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			lastId = currentId;
			currentId = id;
			// Example: the first click on the title bound to field "34" restores "34" with "D". A
			// second click on the same title toggles the order to "A" and stores it for that
			// title.
			if (currentId != lastId) {
				sortField = sortFieldMap.get(currentId);
				sortOrder = sortOrderMap.get(currentId);
			} else {
				sortOrder = (sortOrder.equals(ASC) ? DESC : ASC);
				sortOrderMap.put(currentId, sortOrder);
			}
			changeArrow(currentId, lastId);
			if (popup != null)
				popup.setSortFieldOrder(sortField, sortOrder);
			performRequest();
			changeIconAndTitle();
		}
	}

	public abstract void sendSortRequest();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
