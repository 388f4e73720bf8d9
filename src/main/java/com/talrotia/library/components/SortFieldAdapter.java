/*
 * Supplies the rows of the sort dialog's field list: one row per key in the popup's sortFields,
 * titled from its fieldName map. Row state is read live from the popup on every getView call, so
 * the popup calls notifyDataSetChanged after changing tmpField to move the highlight.
 */
package com.talrotia.library.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;

class SortFieldAdapter extends BaseAdapter {
    final SortByFieldPopupWindow popup;

    SortFieldAdapter(SortByFieldPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public int getCount() {

        // Counts sortFields at call time, so the array must be set before the list lays out.
        return popup.sortFields.length;
    }

    @Override
    public Object getItem(int i) {
        return popup.sortFields[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        SortFieldViewHolder viewHolder;

        // Inflates a row only when none is recycled and caches its views in the tag; recycled rows
        // reuse that holder.
        if(view == null){
            view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_sort_listitem, viewGroup,false);

            viewHolder = new SortFieldViewHolder(this);

            viewHolder.title = (TransTextView) view.findViewById(R.id.name);
            viewHolder.radioBtn = (ImageView) view.findViewById(R.id.radioButton);

            view.setTag(viewHolder);
        }else{
            viewHolder = (SortFieldViewHolder)view.getTag();
        }

        String key = popup.sortFields[i];

        viewHolder.title.setText(popup.fieldName.get(key));


        // Both branches reset the row's look, since a recycled view may still carry another row's
        // highlight.
        if(key.equals(popup.tmpField)){
            viewHolder.radioBtn.setImageResource(R.drawable.com_talrotia_bullet_active);
            viewHolder.title.setTextColor(popup.selectedColor);
        }else{
            viewHolder.radioBtn.setImageResource(R.drawable.com_talrotia_bullet_inactive);
            viewHolder.title.setTextColor(popup.unSelectedColor);
        }
        return view;
    }
}
