/*
 * Lets the user edit a futures watchlist through two panels that share one list of codes. Each
 * code is a three-character future key followed by one month digit. The edit panel shows the codes
 * in a drag list where rows can be reordered or deleted. The add panel shows each future as a
 * pinned section with one row per month it offers, and a row's button puts that code at the top of
 * the list. showPreOrCur switches panels, and BackToFuture either returns from the add panel or
 * leaves through the current main fragment; the list is passed to FutureUtil.editFutureWatchList
 * on that return and when the view is destroyed.
 */
package com.talrotia.library.mq.future;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.DragListView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.dragsortlistview.DragListAdapter;
import com.talrotia.library.components.dragsortlistview.DragSortListView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;
import com.talrotia.library.external.RefreshContentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FutureWatchListEditFrag extends RefreshContentFragment {

	private View view;
	/**
	 * add_pre holds the drag list (edit panel) and add_cur holds the pinned list (add panel); only
	 * one is visible at a time, and BackToFuture reads add_pre's visibility to know which is
	 * shown.
	 */
	private LinearLayout add_pre,add_cur;
	private DragAdapter adapter;
	private PinnedAdapter mPinnedAdapter;
	private PinnedHeaderListView mPinnedListView;
	LayoutInflater mInflater;
	/**
	 * sections and futureNames are read by the same index, and futureMonthMap maps each section to
	 * its month digits.
	 */
	List<String> sections = new ArrayList<String>();
	HashMap<String, String> futureMonthMap = new HashMap<String, String>();
	String[] futureNames;

	public FutureWatchListEditFrag() {
		super();
		// Data is loaded at construction so that sections, names and codes are ready before
		// onCreateView binds the adapters.
		initData();
	}

	@Override
	public void sendRequest() {}

	@Override
	public void _refreshUI(Message msg) {
	}

	private void initData() {
		futureNames = FutureUtil.initFutureCodesAndNames(sections);
		futureMonthMap.clear();
		for(String section: sections){
			// Every future offers month digits 1 to 4 except VHS, which offers 1 to 3. The
			// string's length sets the row count of that section in the add panel, and each
			// character becomes the last digit of a code.
			String month="1234";
			if("VHS".equals(section)){
				month="123";
			}
			futureMonthMap.put(section, month);
		}
		// codes is reloaded from the saved watchlist, so editing starts from the stored order.
		codes.clear();
		codes.addAll(FutureUtil.futureWatchlist);
	}

	/**
	 * The last character of the code is the month digit, the three before it name the future.
	 **/
	final String getFutureWithMonth(String code) {
		// For "ABC2", len is 4, section is "ABC" and the month digit is '2'. A code shorter than
		// four characters makes substring throw.
		int len = code.length();
		String section = code.substring(len - 4, len - 1);
		String futureName = getFutureName(section);
		String month = getMonth(section, code.charAt(len - 1));

		// An empty month means the digit was not recognised, so only the name is shown; otherwise
		// the result looks like "Name (month text)".
		if (!"".equals(month)) {
			return futureName + " (" + month + ")";
		} else {
			return futureName;
		}
	}

	private String getFutureName(String section) {
		int position = sections.indexOf(section);
		// An unknown section yields an empty name rather than an index error.
		if (position != -1) {
			return futureNames[sections.indexOf(section)];
		}
		return "";
	}

	final String getMonth(String section, char monthCode) {

		// Digit '3' means a different month for VHS than for other futures: for others '3' and '4'
		// are quarter months. Any digit outside the section's set leaves the empty result.
		String result = "";

		if ("VHS".equals(section)) {
			if (monthCode == '1')
				result = CommonUtils.getString(R.string.com_talrotia_future_spot_mth);
			else if (monthCode == '2')
				result = CommonUtils.getString(R.string.com_talrotia_future_next_mth);
			else if (monthCode == '3')
				result = CommonUtils.getString(R.string.com_talrotia_future_2next_mth);
		} else {
			if (monthCode == '1')
				result = CommonUtils.getString(R.string.com_talrotia_future_spot_mth);
			else if (monthCode == '2')
				result = CommonUtils.getString(R.string.com_talrotia_future_next_mth);
			else if (monthCode == '3')
				result = CommonUtils.getString(R.string.com_talrotia_future_next_qtr_mth);
			else if (monthCode == '4')
				result = CommonUtils.getString(R.string.com_talrotia_future_2next_qtr_mth);

		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		view = inflater.inflate(R.layout.com_talrotia_future_watchlist_edit, null);
		initViews();
		return view;
	}
	
	@Override
	public boolean onBackPressed() {
		BackToFuture();
		// The press is always reported as handled once BackToFuture has run.
		return true;
	}
	
	private void initViews() {
		add_pre = (LinearLayout) view.findViewById(R.id.add_pre);
		add_cur = (LinearLayout) view.findViewById(R.id.add_cur);
		DragListView dragListView = (DragListView) view.findViewById(R.id.drag_list);
		adapter = new DragAdapter(this);
		dragListView.setDropListener(adapter);
		dragListView.setAdapter(adapter);
		// The screen opens on the edit panel, which also loads codes into the drag list.
		showPreOrCur(true);

		TransTextView add = (TransTextView) view.findViewById(R.id.add_future);

		mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.future_list);
		mPinnedAdapter = new PinnedAdapter(this);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreOrCur(false);
			}
		});
		// The host's back button is rebound to BackToFuture only for these two host types; for any
		// other host it is left as it was.
		if(CommonUtils.currentMainFragment instanceof FutureBmpMainFM){
			((FutureBmpMainFM)CommonUtils.currentMainFragment).back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.setGAevent("Back", "Back_button");
					BackToFuture();
				}
			});
		}else if(CommonUtils.currentMainFragment instanceof FutureSsMainFM){
			((FutureSsMainFM)CommonUtils.currentMainFragment).back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.setGAevent("Back", "Back_button");
					BackToFuture();
				}
			});
		}
	}
	
	final void BackToFuture(){
		if(CommonUtils.currentMainFragment instanceof FutureBmpMainFM){
			FutureBmpMainFM mFM = (FutureBmpMainFM)CommonUtils.currentMainFragment;
			if(add_pre.getVisibility() == View.VISIBLE){
					mFM.showEditTitle(false);
					// From the edit panel the editor is left: the title is reset, and the host's
					// child fragment is prepared and switched back into future_content.
					mFM.childFM.prepareForReWait108();
					CommonUtils.switchFragment(mFM,R.id.future_content,mFM.childFM);
			}else{
				// From the add panel the edit panel is shown first, so the drag list picks up
				// codes added there, and then the list is saved.
				showPreOrCur(true);
				FutureUtil.editFutureWatchList(codes);
			}
		}else if(CommonUtils.currentMainFragment instanceof FutureSsMainFM){
			FutureSsMainFM mFM = (FutureSsMainFM)CommonUtils.currentMainFragment;
			if(add_pre.getVisibility() == View.VISIBLE){
				mFM.showEditTitle(false);
				mFM.childFM.prepareForReWait108();
				CommonUtils.switchFragment(mFM,R.id.future_content,mFM.childFM);
			}else{
				showPreOrCur(true);
				FutureUtil.editFutureWatchList(codes);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saving here also keeps reorders and deletions made in the edit panel when the screen is
		// left directly from it.
		FutureUtil.editFutureWatchList(codes);
	}
	
	final void showPreOrCur(boolean isPre) {
		if (isPre) {
			add_pre.setVisibility(View.VISIBLE);
			add_cur.setVisibility(View.GONE);
			adapter.setList(codes);
		} else {
			add_pre.setVisibility(View.GONE);
			add_cur.setVisibility(View.VISIBLE);
			// Setting the adapter again rebuilds every row, so each add icon reflects codes as
			// they stand now.
			mPinnedListView.setAdapter(mPinnedAdapter);
		}

	}

	/**
	 * Holds its own copy of the rows in mData and copies it back into the fragment's codes after
	 * each drop, keeping both in the same order.
	 */
	class DragAdapter extends DragListAdapter implements DragSortListView.DropListener {

		final FutureWatchListEditFrag fragment;

		DragAdapter(FutureWatchListEditFrag fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				convertView = fragment.mInflater.inflate(R.layout.com_talrotia_future_edit_listitem, parent, false);
				// Row height is 40 scaled by screen density and the app's resize factor; the same
				// scaling is used for the other row layouts.
				convertView.getLayoutParams().height = (int) (40 * CommonUtils.density * CommonUtils.getResize());
				holder = new Holder();
				holder.check_del = (ImageView) convertView.findViewById(R.id.check_del);
				CommonUtils.reSizeView(holder.check_del, 30, 30);
				int padding = (int) (5 * CommonUtils.getResize() * CommonUtils.density);
				holder.check_del.setPadding(padding, padding, padding, padding);
				holder.tv = (TransTextView) convertView.findViewById(R.id.drag_list_item_text);
				holder.drag = (ImageView) convertView.findViewById(R.id.drag_handle);
				CommonUtils.reSizeView(holder.drag, 40, 30);
				holder.del = (TransTextView) convertView.findViewById(R.id.click_remove);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv.setText(fragment.getFutureWithMonth((String) mData.get(position)));

			// Listeners are rebuilt on every bind because a recycled view may now show a different
			// position.
			holder.check_del.setOnClickListener(new onClickListener(holder, position));
			holder.del.setOnClickListener(new onClickListener(holder, position));

			// Only the row at deletePos, while isHidden is set, shows its delete text; all other
			// rows show the check icon and drag handle.
			if (position == deletePos && isHidden) {
				holder.check_del.setVisibility(View.INVISIBLE);
				holder.del.setVisibility(View.VISIBLE);
				holder.drag.setVisibility(View.INVISIBLE);
			} else {
				holder.check_del.setVisibility(View.VISIBLE);
				holder.del.setVisibility(View.INVISIBLE);
				holder.drag.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public void pastList() {
			fragment.codes.clear();
			fragment.codes.addAll(mData);
		}

		@Override
		public void drop(int from, int to) {
			// The rows are swapped first, then their order is copied into codes, so the saved list
			// follows the on-screen order before the redraw.
			this.exChange(from, to);
			pastList();
			notifyDataSetChanged();
		}

		@Override
		protected void remove(final int deletePos) {
			// deletePos is an int, so this removes by index. Clearing deletePos and isHidden stops
			// any row from staying in delete mode after the list is rebound.
			fragment.codes.remove(deletePos);
			this.deletePos = -1;
			this.isHidden = false;
			super.setList(fragment.codes);
		}

	}
	
	/**
	 * Each section is one future and each row one of its month digits, taken from futureMonthMap.
	 */
	class PinnedAdapter extends SectionedBaseAdapter {

		final FutureWatchListEditFrag fragment;
		PinnedAdapter(FutureWatchListEditFrag fragment){
			super();
			this.fragment = fragment;
		}
		
		@Override
		public Object getItem(int section, int position) {
			// Returns the month digit as a Character, for example '2' for the second row.
			return fragment.futureMonthMap.get(fragment.sections.get(section)).charAt(position);
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return fragment.sections.size();
		}

		@Override
		public int getCountForSection(int section) {
			// Gives four rows for most futures and three for VHS.
			return futureMonthMap.get(fragment.sections.get(section)).length();
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView == null) {
				convertView = fragment.mInflater.inflate(R.layout.com_talrotia_future_edit_item_listitem, parent, false);
				convertView.getLayoutParams().height = (int) (45 * CommonUtils.density * CommonUtils.getResize());
				holder = new ItemViewHolder(this);
				holder.month = (TransTextView) convertView.findViewById(R.id.month);
				holder.add = (Button) convertView.findViewById(R.id.add);
				CommonUtils.reSizeView(holder.add, 25, 25);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			final String code = fragment.sections.get(section);
			// The code is built from section and digit, for example "ABC" and '2' give "ABC2", the
			// same format getFutureWithMonth takes apart.
			final char month = futureMonthMap.get(code).charAt(position);
			final ItemViewHolder itemHolder = holder;
			holder.month.setText(fragment.getMonth(code, month));
			if (codes.contains(code+month)) {
				holder.add.setBackgroundResource(R.drawable.com_talrotia_icon_add_exist);
				holder.add.setClickable(false);
			} else {
				holder.add.setBackgroundResource(R.drawable.com_talrotia_icon_add_notexist);
				holder.add.setClickable(true);
				holder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the list holds exactly eight codes the tap does nothing. Otherwise
						// the code goes to index 0 so it appears first, and the icon is switched
						// in place without rebinding the list.
						if (codes.size() == 8) return;
						codes.add(0,code+month);
						itemHolder.add.setBackgroundResource(R.drawable.com_talrotia_icon_add_exist);
						itemHolder.add.setClickable(false);
					}
				});
			}
			return convertView;
		}
		
		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			SectionViewHolder holder;
			if(convertView==null){
				convertView = fragment.mInflater.inflate(R.layout.com_talrotia_future_edit_title_listitem, parent, false);
				convertView.getLayoutParams().height = (int) (35 * CommonUtils.density * CommonUtils.getResize());
				holder = new SectionViewHolder(this);
				holder.title = (TransTextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else{
				holder = (SectionViewHolder)convertView.getTag();
			}
			// The header title uses the section index directly, so it relies on futureNames
			// following the order of sections.
			holder.title.setText(fragment.futureNames[section]);
			return convertView;
		}

		class SectionViewHolder {
			TransTextView title;
			final PinnedAdapter adapter;

			SectionViewHolder(PinnedAdapter adapter) {
				this.adapter = adapter;
			}
		}

		class ItemViewHolder {
			Button add;
			TransTextView month;
			final PinnedAdapter adapter;

			ItemViewHolder(PinnedAdapter adapter) {
				this.adapter = adapter;
			}
		}

	}

}
