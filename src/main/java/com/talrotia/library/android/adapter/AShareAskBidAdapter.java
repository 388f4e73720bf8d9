/*
 * Feeds a ListView with a fixed number of bid/ask queue rows, set by the constructor's Size, and
 * fills each row from a map keyed by row position. setMap swaps in a copy of the caller's map and
 * clear empties it, and both trigger a redraw. getView looks up its position in that map, formats
 * the volumes for display and rounds the prices to two places, and blanks rows that have no entry.
 * Rows at position 5 and above get the theme's highlight color. After setmListView, each row's
 * height follows the list's height instead of itemHeight.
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
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;
import com.talrotia.library.utilities.Formatter;

import java.util.HashMap;
import java.util.Map;

/**
 * Same queue layout as HKAskBidAdapter, but with a caller-chosen row count, and it shows formatted
 * volumes and prices instead of counts.
 */
public class AShareAskBidAdapter extends BaseAdapter {
	/**
	 * Keyed by row position, starting at 0; setMap replaces it with a new copy and clear empties
	 * it.
	 */
	private Map<Integer, BidAskSummaryStruct> askMap;
	private LayoutInflater inflater;
	/**
	 * Size is returned by getCount no matter how many entries the map holds; for example, Size 10
	 * with a 3-entry map gives 7 blank rows.
	 */
	private int itemHeight, Size;
	private ListView mListView;
	/**
	 * Read once from the theme; getColor(0, 0) gives 0, which is fully transparent, when the
	 * attribute is not set.
	 */
	private int highlight;
	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}

	public AShareAskBidAdapter(LayoutInflater inflater, int itemHeight, int Size) {
		askMap = new HashMap<Integer, BidAskSummaryStruct>();
		this.inflater = inflater;
		this.itemHeight = itemHeight;
		this.Size = Size;
		// CommonUtils.curActivity must be set before this adapter is built; the TypedArray is
		// recycled straight after the read, as the Android API requires.
		TypedArray a = CommonUtils.curActivity
				.obtainStyledAttributes(new int[] { R.attr.com_talrotia_queue_bidaskbar_highlight });
		highlight = a.getColor(0, 0);
		a.recycle();
	}
	
	public void clear(){
		askMap.clear();
		notifyDataSetChanged();
	}
	public void setMap(Map<Integer, BidAskSummaryStruct> map){
		// Copies the map, so the caller's later changes to its own map don't reach the rows until
		// setMap is called again.
		askMap = new HashMap<Integer, BidAskSummaryStruct>(map);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
			return Size;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position with no entry in the map.
		return askMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AskBidHolder holder;
		// A recycled view already carries its holder through setTag, so the inflation and the
		// findViewById lookups happen only once per view.
		if(convertView == null){
			holder = new AskBidHolder(this);
			convertView = inflater.inflate(R.layout.com_talrotia_askbid_listitem2, parent,false);
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			lp.height = itemHeight;
			convertView.setLayoutParams(lp);
			holder.bid = (TransTextView) convertView.findViewById(R.id.bid);
			holder.bid_price = (TransTextView) convertView.findViewById(R.id.bid_price);
			holder.ask = (TransTextView) convertView.findViewById(R.id.ask);
			holder.ask_price = (TransTextView) convertView.findViewById(R.id.ask_price);
			convertView.setTag(holder);
		}else{
			holder = (AskBidHolder) convertView.getTag();
		}
		// Overrides itemHeight on every bind; for example, a list 400px tall gives 80px rows, so
		// five rows fill its visible height.
		if(mListView!=null) {
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			lp.height = (int) (mListView.getHeight() / 5f);
			
			convertView.setLayoutParams(lp);
		}
		BidAskSummaryStruct struct = null;
		if(askMap.containsKey(position)){
			struct = askMap.get(position);
		}
		// Set on every bind because a recycled view may still hold the previous row's color.
		convertView.setBackgroundColor(position >= 5 ? highlight : CommonUtils.getColor(R.color.com_talrotia_transparent));
		if(struct!=null){
			// A null field is skipped and not cleared, so that text view keeps whatever it showed
			// before.
			if(struct.getBidVolume()!=null){
				holder.bid.setText(Formatter.getNumberOfShareDisplay(struct.getBidVolume()));
			}
			if(struct.getBidPrice()!=null){
				// Price is rounded to 2 decimal places by StringUtil.formatRoundNumber.
				holder.bid_price.setText(StringUtil.formatRoundNumber(struct.getBidPrice(), 2));
			}
			if(struct.getAskVolume()!=null){
				holder.ask.setText(Formatter.getNumberOfShareDisplay(struct.getAskVolume()));
			}
			if(struct.getAskPrice()!=null){
				holder.ask_price.setText(StringUtil.formatRoundNumber(struct.getAskPrice(), 2));
			}
		}else{
			// Blanks all four fields so that a recycled view shows nothing for a missing entry.
			holder.bid.setText("");
			holder.bid_price.setText("");
			holder.ask.setText("");
			holder.ask_price.setText("");
		}
		return convertView;
	}

    /**
     * Caches the four text views of one row and keeps a reference to the adapter that created it.
     */
    static class AskBidHolder {
         TransTextView bid;
         TransTextView bid_price;
         TransTextView ask;
         TransTextView ask_price;
         final AShareAskBidAdapter adapter;

         AskBidHolder(AShareAskBidAdapter owner) {
              adapter = owner;
         }
    }
}
