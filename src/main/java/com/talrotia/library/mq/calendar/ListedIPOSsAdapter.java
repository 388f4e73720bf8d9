/*
 * Binds IPOListedDataStruct rows to the listed-IPO row layout, using values the struct's getters
 * supply ready to display; only the code is reformatted, with StringUtil.formatCode to width 5. A
 * tap on the whole row goes through one shared listener that reads the raw code from the
 * ViewHolder tag. The code and name views also get listeners on every bind, which capture that
 * bind's row data. A null entry blanks the row and removes its click targets. setList stores the
 * caller's list itself and asks the list view to redraw.
 */
package com.talrotia.library.mq.calendar;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ListedIPOSsAdapter extends BaseAdapter {
    private ArrayList<IPOListedDataStruct> itemlist;
    private Map<String, Object> resultMap;
    private OnClickListener itemListener;
    private List<String> codes;



	public ListedIPOSsAdapter(ArrayList<IPOListedDataStruct> itemlist, List<String> codes) {
        this.itemlist = itemlist;
        this.codes = codes;
        // The listener is shared by every row and only acts when the tagged holder carries a
        // non-empty code and a menu callback is registered.
        itemListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if(!TextUtils.isEmpty(holder.stockCode) && CommonUtils.getMenuChangedCallback() != null) {
                    CommonUtils.getMenuChangedCallback().showSecBase(holder.stockCode, true);
                }
            }
        };
    }

    public void setList(ArrayList<IPOListedDataStruct> itemlist) {
        // No copy is made, so changes the caller later makes to this list show up the next time
        // getView runs.
        this.itemlist = itemlist;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, because both the count and each bind read it directly.
        return itemlist.size();
    }

    @Override
    public Object getItem(int position) {
        return itemlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(final int pos, View convertView, ViewGroup parentView) {
        // Inflation and child lookups happen only for new rows; recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_calendar_ipo_item1, null);
            ViewHolder holder = new ViewHolder();
            holder.code = (TransTextView) convertView.findViewById(R.id.code);
            holder.name = (TransTextView) convertView.findViewById(R.id.name);
            holder.nominal = (TransTextView) convertView.findViewById(R.id.nominal);
            holder.mktprice = (TransTextView) convertView.findViewById(R.id.mktprice);
            holder.openPrice = (TransTextView) convertView.findViewById(R.id.open_price);
            holder.updown = (TransTextView) convertView.findViewById(R.id.updown);
            holder.preChg = (TransTextView) convertView.findViewById(R.id.preChg);
            holder.date = (TransTextView) convertView.findViewById(R.id.date);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			convertView.setOnClickListener(itemListener);
			convertView.setTag(holder);

        }
        // Both are final so that the code and name listeners below can capture this row's data.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final IPOListedDataStruct rowData = itemlist.get(pos);
        // A null entry clears the row, so a recycled view does not keep what it last showed.
        if(rowData != null){
        CommonUtils.reSizeView(holder.arrow,LayoutParams.WRAP_CONTENT, 18);
        CommonUtils.reSizeView(holder.img_arrow,15, 15);
        holder.arrow.setVisibility(View.VISIBLE);
        // The holder keeps the raw code for navigation, while the text view shows the width-5
        // formatted code.
        holder.stockCode = rowData.getCode();
        holder.code.setText(com.talrotia.library.android.util.StringUtil.formatCode(rowData.getCode(), 5));		
        holder.name.setText(rowData.getName());
		
        holder.nominal.setText(rowData.getNominal() );
            holder.mktprice.setText(rowData.getListprice() );
        holder.openPrice.setText(rowData.getOpenPrice() );
            holder.date.setText(rowData.getDate() );


        holder.preChg.setText(rowData.getPreChg());
            holder.updown.setText(rowData.getUpdown() );

        // A null change becomes the text "null" before it reaches the helper. The result is read
        // as [text colour, arrow drawable, arrow visibility].
        Object[] obj = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, rowData.getPreChg()+"");
		holder.img_arrow.setImageDrawable((Drawable)obj[1]);
        holder.img_arrow.setVisibility((Integer)obj[2]);
        if (obj != null){
            holder.nominal.setTextColor((Integer)obj[0]);
            holder.preChg.setTextColor((Integer)obj[0]);;
        }
        // Listeners are replaced on every bind and capture this rowData, so a recycled row's code
        // and name open the security the row shows now. Setting a listener makes these views
        // clickable, so taps on them do not reach the row listener. Unlike the row listener, these
        // do not check for an empty code.
        holder.code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonUtils.getMenuChangedCallback() != null) {
					CommonUtils.getMenuChangedCallback().showSecBase(rowData.getCode(), true);
				}				
			}
		});
        holder.name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonUtils.getMenuChangedCallback() != null) {
					CommonUtils.getMenuChangedCallback().showSecBase(rowData.getCode(), true);
				}				
			}
		});
        } else {
            // A null stockCode makes the shared row listener ignore taps, and removing the code
            // and name listeners stops them from opening the last row's security.
            holder.stockCode = null;
            holder.code.setText("");
            holder.name.setText("");
            holder.nominal.setText("");
            holder.mktprice.setText("");
            holder.openPrice.setText("");
            holder.date.setText("");
            holder.preChg.setText("");
            holder.updown.setText("");
            // INVISIBLE keeps the arrow's space in the layout, so blanked rows stay aligned with
            // filled ones.
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.img_arrow.setImageDrawable(null);
            holder.code.setOnClickListener(null);
            holder.name.setOnClickListener(null);
        }


        return convertView;
    }

    /**
     * Caches the child views of one inflated row, plus the raw code read by the shared row
     * listener.
     */
    static class ViewHolder {
        TransTextView date;
        TransTextView name, code, updown, mktprice, openPrice, preChg,nominal;
        ImageView arrow,img_arrow;
        String stockCode;
    }
}
