/*
 * Feeds the pinned-header list. Section titles are kept in order in sections, and each section's
 * rows are looked up in dataMap by that title. setData stores the caller's collections by
 * reference, so the adapter and the caller share them, and setEmptyData clears those same
 * collections in place. Row and header views reuse recycled views through small holder objects.
 */
package com.talrotia.library.mq.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter class to inflate notification news to UI
 *
 * 
 */
public class NotificationNewsAdapter extends SectionedBaseAdapter {
    public Context context;
    public List<String> sections = new ArrayList<String>();
    public Map<String, List<NotificationStruct>> dataMap = new HashMap<String, List<NotificationStruct>>();

    public void setData(final List<String> sectionLl, final Map<String, List<NotificationStruct>> dataInfo) {
        sections = sectionLl;
        dataMap = dataInfo;
    }

    public void setEmptyData() {
        sections.clear();
        dataMap.clear();
    }

    @Override
    public Object getItem(int section, int position) {
        // Throws if the section index is out of range or if that title has no list in dataMap.
        return dataMap.get(sections.get(section)).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Gives a flat id across sections: with sections of 3 and 2 rows, section 1 row 1 gives 3
        // + 1 = 4.
        long total = 0;
        for (int i = 0; i < section; i++)
            total += getCountForSection(i);
        return total + position;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getCountForSection(int section) {
        List<NotificationStruct> data = dataMap.get(sections.get(section));
        // A section title that is missing from dataMap counts as empty instead of failing.
        if (data == null)
            return 0;
        else
            return data.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View view;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_notification_news_item, null);
            mViewHolder.header = (TextView) view.findViewById(R.id.header);
            mViewHolder.time = (TransTextView) view.findViewById(R.id.time);
            CommonUtils.setTextSize(mViewHolder.header, 18.0F);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
            // Recycled rows are cleared first, so a null item shows blank text rather than the
            // text of an earlier row.
            mViewHolder.header.setText("");
            mViewHolder.time.setText("");
        }
        // Binding is skipped while no data has been loaded.
        if (dataMap.size() != 0) {
            List<NotificationStruct> dataList = dataMap.get(sections.get(section));
            NotificationStruct data = dataList.get(position);
            if (data != null) {
                mViewHolder.header.setText(data.getMsg());
                mViewHolder.time.setText(data.getDate());
            }
        }
        return view;

    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view = null;
        ParentHolder mParentHolder;
        if (convertView == null) {
            mParentHolder = new ParentHolder();
            view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_common_news_item_header, null);
            mParentHolder.tv = (TransTextView) view.findViewById(R.id.header);
            view.setTag(mParentHolder);
        } else {
            view = convertView;
            mParentHolder = (ParentHolder) view.getTag();
        }

        // The header shows the section key itself as its text.
        if (sections.size() != 0)
            mParentHolder.tv.setText(sections.get(section));
        return view;
    }

    class ViewHolder {
        TextView header;
        TransTextView time;

    }

    class ParentHolder {
        TransTextView tv;

    }

}
