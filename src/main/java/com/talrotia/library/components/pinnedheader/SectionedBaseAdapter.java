/*
 * Maps a flat list of rows onto sections, each laid out as one header row followed by its items.
 * Subclasses give the section count, item counts and views; the flat-position methods turn a
 * position into a section and an index by walking the sections from the first, so each lookup
 * costs time in the number of sections. For example, sections of 2 and 3 items give 7 rows: header
 * 0 at 0, items at 1 and 2, header 1 at 3, items at 4 to 6.
 */
package com.talrotia.library.components.pinnedheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a list in sections: each section is one header row followed by its items. Subclasses
 * answer per section; the flat list positions are worked out here.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 is each section's header row.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        // Header rows have no item, so they give null.
        return isSectionHeader(position) ? null : getItem(section, getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        // A header row's id is its section number.
        return isSectionHeader(position) ? section : getItemId(section, getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    /** View types: the item types first, then the header types after them. */
    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            // With one item type, header type 0 is reported as 1, so every type stays below
            // getViewTypeCount as ListView requires.
            return getItemViewTypeCount() + getSectionHeaderViewType(section);
        }
        return getItemViewType(section, getPositionInSectionForPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    public int getItemViewType(int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderViewType(int section) {
        return 0;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    /** The section that the flat position falls in (the last section past the end). */
    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                return i;
            }
            start = end;
        }
        // Positions past the end map to the last section, and to 0 when there are no sections.
        return Math.max(sections - 1, 0);
    }

    /** The item's index within its section; -1 for a header row. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                // Position 4 with sections of 2 and 3 items: section 1 starts at 3, so 4 - 3 - 1 =
                // 0; the header position 3 gives -1.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == start) {
                return true;
            }
            if (position < start) {
                // Negative positions end here and give false, as do positions past the end after
                // the loop.
                return false;
            }
            start += getCountForSection(i) + 1;
        }
        return false;
    }
}
