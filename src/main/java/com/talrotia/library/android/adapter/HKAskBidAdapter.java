/*
 * Always reports ten rows for a ListView showing a bid/ask queue and fills them from a map keyed
 * by row position. Volumes and counts are shown exactly as the struct holds them, with no
 * formatting. setMap swaps in a copy of a caller's map and clear empties it, and both trigger a
 * redraw. Rows 5 to 9 get the theme's highlight color. After setmListView, each row's height comes
 * from the list's height instead of the constructor's itemHeight.
 */
package com.talrotia.library.android.adapter;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;

import java.util.HashMap;
import java.util.Map;

public class HKAskBidAdapter extends BaseAdapter {
	/**
	 * Keyed by row position 0 to 9; entries at other keys are never shown.
	 */
	private Map<Integer, BidAskSummaryStruct> askMap;
	private LayoutInflater inflater;
	private int itemHeight;
	private ListView mListView;
	/**
	 * Read once in the constructor; getColor(0, 0) gives 0, which is fully transparent, if the
	 * theme has no value.
	 */
	private int highlight;

	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}

	public HKAskBidAdapter(LayoutInflater inflater, int itemHeight) {
		askMap = new HashMap<Integer, BidAskSummaryStruct>();
		this.inflater = inflater;
		this.itemHeight = itemHeight;
		// Needs CommonUtils.curActivity to be set before construction; the TypedArray is recycled
		// right after the read.
		TypedArray a = CommonUtils.curActivity
				.obtainStyledAttributes(new int[] { R.attr.com_talrotia_queue_bidaskbar_highlight });
		highlight = a.getColor(0, 0);
		a.recycle();
	}

	public void clear() {
		askMap.clear();
		notifyDataSetChanged();
	}

	public void setMap(Map<Integer, BidAskSummaryStruct> map) {
		// Copies the map, so the caller's later changes don't change the rows.
		askMap = new HashMap<Integer, BidAskSummaryStruct>(map);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Fixed at ten rows no matter how many entries askMap holds; missing positions show as
		// blank rows.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		// Null for positions with no entry.
		return askMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AskBidHolder holder;
		// Inflates and looks up the views only for a new view; recycled views reuse the holder
		// stored with setTag.
		if (convertView == null) {
			holder = new AskBidHolder(this);
			convertView = inflater.inflate(R.layout.com_talrotia_askbid_listitem1, parent, false);
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			lp.height = itemHeight;
			convertView.setLayoutParams(lp);
			holder.bid = (TransTextView) convertView.findViewById(R.id.bid);
			holder.bid_num = (TransTextView) convertView.findViewById(R.id.bid_num);
			holder.ask = (TransTextView) convertView.findViewById(R.id.ask);
			holder.ask_num = (TransTextView) convertView.findViewById(R.id.ask_num);
			convertView.setTag(holder);
		} else {
			holder = (AskBidHolder) convertView.getTag();
		}
		// Replaces itemHeight on every bind with a fifth of the list's height; for example, 500px
		// gives 100px rows, five visible at a time.
		if (mListView != null) {
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			lp.height = ((int) (mListView.getHeight() / 5f));

			convertView.setLayoutParams(lp);
		}
		BidAskSummaryStruct struct = null;
		if (askMap.containsKey(position)) {
			struct = askMap.get(position);
		}
		// Reset on every bind so a recycled row doesn't keep the previous row's color.
		convertView.setBackgroundColor(position >= 5 ? highlight : CommonUtils.getColor(R.color.com_talrotia_transparent));

		if (struct != null) {
			// A null field is left untouched, so it keeps any text from an earlier bind of the
			// same view.
			if (struct.getBidVolume() != null) {
				
				holder.bid.setText(struct.getBidVolume());
			}
			if (struct.getBidNumber() != null) {
				holder.bid_num.setText(struct.getBidNumber());
			}
			if (struct.getAskVolume() != null) {
				holder.ask.setText(struct.getAskVolume());
			}
			if (struct.getAskNumber() != null) {
				holder.ask_num.setText(struct.getAskNumber());
			}
		} else {
			// Clears all four fields so a reused view shows an empty row when there is no entry.
			holder.bid.setText("");
			holder.bid_num.setText("");
			holder.ask.setText("");
			holder.ask_num.setText("");
		}
		return convertView;
	}

    /**
     * Holds the row's four text views and the adapter that built the holder.
     */
    static class AskBidHolder {
        TransTextView bid;
        TransTextView bid_num;
        TransTextView ask;
        TransTextView ask_num;
        final HKAskBidAdapter adapter;

        AskBidHolder(HKAskBidAdapter owner) {
            adapter = owner;
        }
    }
}
