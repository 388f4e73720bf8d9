package com.talrotia.library.android.mq;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.ToastPopup;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.watchlist.WatchListUtil;

import java.util.ArrayList;

/**
 * Lists search results. Each row has a code, a name, an optional rank badge and an
 * add-to-watchlist icon.
 */
class KeyboardPopupWindow$MyAdapter extends BaseAdapter {
    Context context;
    ArrayList<PorDataStruct> codeList = new ArrayList();
    boolean isShowNum = false;
    int maxSize;
    String sucStr;
    ArrayList<String> watchList;

    final KeyboardPopupWindow keyboardPopupWindow;
    String ashareStr;

    /**
     * The list is held by reference, so clear() also empties the caller's list.
     */
    public KeyboardPopupWindow$MyAdapter(KeyboardPopupWindow keyboardPopupWindow, Context context, ArrayList list) {
        super();
        this.keyboardPopupWindow = keyboardPopupWindow;
        this.context = context;
        this.codeList = list;
    }

    public void setShowNum(boolean isShowNum) {
        this.isShowNum = isShowNum;
    }

    public void setList(ArrayList<PorDataStruct> codeList) {
        this.codeList = codeList;
        notifyDataSetChanged();
    }

    public void clear() {
        this.codeList.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.codeList.size();
    }

    public Object getItem(int position) {
        return this.codeList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Returns the watchlist that matches the item's market. It also sets maxSize, sucStr and
     * ashareStr, which the click handler reads afterwards. An HK search allows 50 entries.
     * Otherwise the limit is 20 and the list follows the SH or SZ code prefix. Any other prefix
     * gets an empty list, so that row always shows as not added.
     */
    final ArrayList<String> getWatchList(PorDataStruct item) {
        ArrayList<String> list = new ArrayList<String>();
        this.sucStr = CommonUtils.getString(R.string.com_talrotia_title_watchlsit);
        // Reset on every call so an SH or SZ suffix from an earlier row does not carry over.
        this.ashareStr = "";
        if (this.keyboardPopupWindow.isSearchHk) {
            this.maxSize = 50;
            list = WatchListUtil.getHKWatchListCode();
            this.sucStr = CommonUtils.getString(R.string.com_talrotia_hk_watchlist);
        } else {
            String code = item.getCode();
            this.maxSize = 20;
            if (code.startsWith("SH")) {
                list = WatchListUtil.getSHWatchListCode();
                this.ashareStr = CommonUtils.getString(R.string.com_talrotia_sh_watchlist);
            } else if (code.startsWith("SZ")) {
                list = WatchListUtil.getSZWatchListCode();
                this.ashareStr = CommonUtils.getString(R.string.com_talrotia_sz_watchlist);
            }
        }
        return list;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        KeyboardPopupWindow$ViewHolder holder;
        if (convertView == null) {
            holder = new KeyboardPopupWindow$ViewHolder(this.keyboardPopupWindow);
            convertView = LayoutInflater.from(this.context).inflate(R.layout.com_talrotia_keyboard_listview_item, null);
            holder.num = (TransTextView) convertView.findViewById(R.id.keypad_num);
            holder.code = (TransTextView) convertView.findViewById(R.id.keypad_code);
            holder.name = (TransTextView) convertView.findViewById(R.id.keypad_name);
            holder.add_icon = (ImageView) convertView.findViewById(R.id.add_icon);
            CommonUtils.reSizeView(holder.add_icon, 0, 35);
            // Scaled padding, for example resize 1 and density 2.0 give 10 px on each side.
            int padding = (int) (((float) CommonUtils.getResize()) * 5.0f * CommonUtils.density);
            holder.add_icon.setPadding(padding, padding, padding, padding);
            convertView.setTag(holder);
        } else {
            holder = (KeyboardPopupWindow$ViewHolder) convertView.getTag();
        }
        // The item is final so the click listener can capture it. The listener is replaced on
        // every bind, so a recycled row always acts on its current item.
        final PorDataStruct item = (PorDataStruct) this.codeList.get(position);
        holder.code.setText(QuoteUtils.formatCodeByRealCode(item.getCode()));
        holder.name.setText(item.getName());
        // The icon is set on every bind because recycled rows keep their previous image.
        if (getWatchList(item).contains(item.getCode())) {
            holder.add_icon.setImageResource(R.drawable.com_talrotia_icon_add_exist);
        } else {
            holder.add_icon.setImageResource(R.drawable.com_talrotia_icon_add_notexist);
        }
        holder.add_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The watchlist is read again at click time because it may have changed since the
                // row was bound. Clicking a code that is already listed does nothing.
                KeyboardPopupWindow$MyAdapter.this.watchList = KeyboardPopupWindow$MyAdapter.this.getWatchList(item);
                if (!KeyboardPopupWindow$MyAdapter.this.watchList.contains(item.getCode())) {
                    // When the list is full, a non-HK search shows the A-share watchlist title in
                    // the error toast instead.
                    if (KeyboardPopupWindow$MyAdapter.this.watchList.size() >= KeyboardPopupWindow$MyAdapter.this.maxSize) {
                        if (!KeyboardPopupWindow$MyAdapter.this.keyboardPopupWindow.isSearchHk) {
                            KeyboardPopupWindow$MyAdapter.this.sucStr = CommonUtils.getString(R.string.com_talrotia_menu_watchlist_a);
                        }
                        new ToastPopup(KeyboardPopupWindow$MyAdapter.this.sucStr + CommonUtils.getString(R.string.com_talrotia_portfolio_full), CommonUtils.getDrawable(R.drawable.com_talrotia_error_sign)).show();
                    } else {
                        WatchListUtil.addWatchList(item.getCode());
                        new ToastPopup(CommonUtils.getString(R.string.com_talrotia_suc2, KeyboardPopupWindow$MyAdapter.this.sucStr + KeyboardPopupWindow$MyAdapter.this.ashareStr), CommonUtils.getDrawable(R.drawable.com_talrotia_success_sign)).show();
                        // Only this row's icon is updated. Other rows showing the same code
                        // refresh on their next bind.
                        holder.add_icon.setImageResource(R.drawable.com_talrotia_icon_add_exist);
                    }
                }
            }
        });
        // Positions 0 to 3 get fixed badge colours and every later row gets one grey. The text is
        // position + 1, so position 7 shows "8".
        if (this.isShowNum) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            holder.num.setVisibility(0);
            if (position == 0) {
                holder.num.setText("1");
                holder.num.setBackgroundColor(Color.rgb(247, 148, 29));
            } else if (position == 1) {
                holder.num.setText("2");
                holder.num.setBackgroundColor(Color.rgb(102, 102, 102));
            } else if (position == 2) {
                holder.num.setText("3");
                holder.num.setBackgroundColor(Color.rgb(128, 128, 128));
            } else if (position == 3) {
                holder.num.setText("4");
                holder.num.setBackgroundColor(Color.rgb(153, 153, 153));
            } else {
                holder.num.setText("" + (position + 1));
                holder.num.setBackgroundColor(Color.rgb(178, 178, 178));
            }
        } else {
            holder.num.setVisibility(8);
        }
        return convertView;
    }
}
