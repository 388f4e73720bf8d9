/*
 * Adapter behind the watchlist edit list, which has two shapes. Page 1 shows the fragment's
 * watchCodes as a flat list. Page 2 shows pendingCodes under an "SH." title row and unusedCodes
 * under an "SZ." title row. The stored title positions pick each row's view type, keep drops off
 * the titles and let rebuildData split the rows back into the fragment's lists.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrotor.android.R;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.dragsortlistview.DragListAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.List;

class PortfolioListAdapter extends DragListAdapter implements DragSortListView.DropListener {
    final WatchlistEditFragment fragment;
    /**
     * Index in mData of the "SH." title row, or -1 when there is none; when set, it is always 0.
     */
    int shTitlePos = -1;
    /**
     * Index of the "SZ." title row, or -1. When both sections exist it is the SH code count plus
     * one, and otherwise it is 0.
     */
    int szTitlePos = -1;

    private final int titleViewType = 0;
    private final int itemViewType = 1;
    /**
     * Boxed, and unboxed in getView, so it must not be set to null.
     */
    private Boolean editMode = false;

    public PortfolioListAdapter(WatchlistEditFragment fragmenet, boolean disabledrag) {
        super();
        this.fragment = fragmenet;
        this.disabledrag = disabledrag;
    }


    /**
     * SH codes [a, b] and SZ codes [c] give mData [SH., a, b, SZ., c], with shTitlePos 0 and
     * szTitlePos 3. A null or empty list gets no title row.
     */
    private void fillLists(List<String> shCodes, List<String> szCodes) {
        mData.clear();
        shTitlePos = -1;
        szTitlePos = -1;
        if (shCodes != null && shCodes.size() > 0) {
            shTitlePos = 0;
            mData.add("SH.");
            mData.addAll(shCodes);
        }
        if (szCodes != null && szCodes.size() > 0) {
            szTitlePos = mData.size();
            mData.add("SZ.");
            mData.addAll(szCodes);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
    }

    public void refresh() {
        isChanged = true;
        if (fragment.pageIndex == 1) {
            // The flat page has no titles, so both positions are reset before setList. The label
            // shows the watch count over 50.
            shTitlePos = -1;
            szTitlePos = -1;
            setList(fragment.watchCodes);
            fragment.addStockView.setText(AuxiliaryUtil.getString(R.string.com_talrotia_new_code) + "(" + fragment.watchCodes.size()
                    + "/50)");
        } else if (fragment.pageIndex == 2) {
            fillLists(fragment.pendingCodes, fragment.unusedCodes);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == shTitlePos || position == szTitlePos) {
            return titleViewType;
        } else {
            return itemViewType;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView has this position's view type, so its tag casts to the matching
        // holder.
        final int type = getItemViewType(position);
        TitleHolder titleHolder = null;
        ItemHolder itemHolder = null;
        if (convertView == null) {
            switch (type) {
                case titleViewType:
                    convertView = fragment.inflater.inflate(R.layout.com_talrotia_drag_listtitle, parent, false);
                    ViewGroup.LayoutParams title_param = convertView.getLayoutParams();
                    // Title rows are 30 units tall and item rows 50, each scaled by screen density
                    // and the resize factor.
                    title_param.height = (int) (30 * AuxiliaryUtil.getDensity() * AuxiliaryUtil.getResize());
                    titleHolder = new TitleHolder(this);
                    titleHolder.titleText = (TransTextView) convertView.findViewById(R.id.draglist_title);
                    convertView.setTag(titleHolder);
                    break;
                case itemViewType:
                    convertView = fragment.inflater.inflate(R.layout.com_talrotia_drag_listitem, parent, false);
                    ViewGroup.LayoutParams item_param = convertView.getLayoutParams();
                    item_param.height = (int) (50 * AuxiliaryUtil.getDensity() * AuxiliaryUtil.getResize());
                    final ItemHolder ihd = new ItemHolder(this);
                    ihd.check_del = (ImageView) convertView.findViewById(R.id.check_del);
                    AuxiliaryUtil.reSizeView(ihd.check_del, 30, 30);
                    int setbg = (int) (5 * AuxiliaryUtil.getResize() * AuxiliaryUtil.getDensity());
                    ihd.check_del.setPadding(setbg, setbg, setbg, setbg);
                    ihd.codeNameLayout = (LinearLayout) convertView.findViewById(R.id.codename_ll);
                    ihd.portfolioLayout = (LinearLayout) convertView.findViewById(R.id.porfolio_ll);
                    ihd.tv = (TransTextView) convertView.findViewById(R.id.drag_list_item_text);
                    ihd.nameText = (TransTextView) convertView.findViewById(R.id.drag_list_item_text1);
                    ihd.avgLabel = (TransTextView) convertView.findViewById(R.id.avg_txt);
                    ihd.sharesLabel = (TransTextView) convertView.findViewById(R.id.shares_txt);
                    ihd.avgText = (TransTextView) convertView.findViewById(R.id.avg);
                    ihd.sharesText = (TransTextView) convertView.findViewById(R.id.shares);
                    ihd.drag = (ImageView) convertView.findViewById(R.id.drag_handle);
                    AuxiliaryUtil.reSizeView(ihd.drag, 40, 30);
                    ihd.del = (TransTextView) convertView.findViewById(R.id.click_remove);
                    convertView.setTag(ihd);
                    itemHolder = ihd;
                    break;
            }
        } else {
            switch (type) {
                case titleViewType:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case itemViewType:
                    itemHolder = (ItemHolder) convertView.getTag();
                    break;
            }
        }

        final String itemData = (String) mData.get(position);
        switch (type) {
            case titleViewType:
                if ("SH.".equals(itemData)) {
                    String titleStr = AuxiliaryUtil.getString(R.string.com_talrotia_sh);
                    // Outside list type 1 the title carries its section count over 20; for
                    // example, three pending codes append "(3/20)".
                    if (fragment.listType != 1) {
                        titleStr = titleStr + "(" + fragment.pendingCodes.size() + "/20)";
                    }
                    titleHolder.titleText.setText(titleStr);
                } else if ("SZ.".equals(itemData)) {
                    String titleStr = AuxiliaryUtil.getString(R.string.com_talrotia_sz);
                    if (fragment.listType != 1) {
                        titleStr = titleStr + "(" + fragment.unusedCodes.size() + "/20)";
                    }
                    titleHolder.titleText.setText(titleStr);
                }
                break;
            case itemViewType:
                // The row code is looked up in the fragment's resultMap, and a code with no entry
                // shows a blank name.
                PorDataStruct struct = (PorDataStruct) fragment.resultMap.get(itemData);
                itemHolder.tv.setText(WatchlistEditFragment.toStockCode(itemData));
                if (struct != null) {
                    itemHolder.nameText.setText(struct.getName());
                } else {
                    itemHolder.nameText.setText("");
                }

                // The listeners are rebuilt on every bind so that a recycled row reports its
                // current position.
                itemHolder.check_del.setOnClickListener(new onClickListener(itemHolder, position));
                itemHolder.del.setOnClickListener(new onClickListener(itemHolder, position));
                // In edit mode the row at deletePos shows the delete button instead of the check
                // icon while isHidden is true. Outside edit mode both are hidden.
                if (editMode) {
                    if (position == deletePos && isHidden) {
                        itemHolder.check_del.setVisibility(View.INVISIBLE);
                        itemHolder.del.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.check_del.setVisibility(View.VISIBLE);
                        itemHolder.del.setVisibility(View.INVISIBLE);
                    }
                } else {
                    itemHolder.check_del.setVisibility(View.INVISIBLE);
                    itemHolder.del.setVisibility(View.INVISIBLE);
                }
                itemHolder.codeNameLayout.setVisibility(View.VISIBLE);
                // The average and shares block is always hidden here, so only the code and name
                // show.
                itemHolder.portfolioLayout.setVisibility(View.INVISIBLE);
                itemHolder.drag.setVisibility((disabledrag) ? View.INVISIBLE : View.VISIBLE);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Splits the current mData order back into the fragment's lists, the reverse of fillLists.
     * Title rows fall outside each index range: with [SH., a, b, SZ., c], a and b go to
     * pendingCodes and c to unusedCodes. With no titles, every row goes to watchCodes.
     */
    public void rebuildData() {
        fragment.watchCodes.clear();
        fragment.pendingCodes.clear();
        fragment.unusedCodes.clear();
        for (int i = 0; i < mData.size(); i++) {
            String item = (String) mData.get(i);
            if (shTitlePos != -1 && szTitlePos != -1) {
                if (i > 0 && i < szTitlePos) {
                    fragment.pendingCodes.add(item);
                } else if (i > szTitlePos) {
                    fragment.unusedCodes.add(item);
                }
            } else if (shTitlePos == -1 && szTitlePos != -1) {
                if (i > 0) {
                    fragment.unusedCodes.add(item);
                }
            } else if (shTitlePos != -1 && szTitlePos == -1) {
                if (i > 0) {
                    fragment.pendingCodes.add(item);
                }
            } else {
                fragment.watchCodes.add(item);
            }
        }
    }

    @Override
    public void drop(int from, int to) {
        // Drops may not cross the SZ title. With szTitlePos 3, a drag from 1 to 4 targets 2, the
        // last SH row, and a drag from 4 to 1 targets 4, the first SZ row.
        if (from < szTitlePos && to >= szTitlePos) {
            exChange(from, szTitlePos - 1);
        } else if (from > szTitlePos && to <= szTitlePos) {
            exChange(from, szTitlePos + 1);
        } else if (shTitlePos == -1 && szTitlePos == -1) {
            exChange(from, to);
        } else {
            // Otherwise a target of 0 or less becomes 1, which keeps rows off the leading title.
            final int toPos = (to <= 0) ? 1 : to;
            exChange(from, toPos);
        }

        // The fragment's lists are resynced before the redraw so they match the new order.
        rebuildData();

        notifyDataSetChanged();
    }

    @Override
    public void remove(int which) {
        // -1 means no row and is ignored.
        if (which == -1) {
            return;
        }
        fragment.selectedCode = (String) mData.get(which);
        // isHidden is cleared before the null check, so a null entry still ends the hidden-delete
        // state.
        isHidden = false;

        if (fragment.selectedCode == null) {
            return;
        }
        fragment.selectedList.clear();
        fragment.selectedList.add(fragment.selectedCode);
        // The code goes as a one-element selectedList with -1 as the second argument; deletePos is
        // then reset.
        fragment.deleteStocks(fragment.selectedList, -1);
        deletePos = -1;
        isHidden = false;
    }

}
