/*
 * Feeds a sectioned list with three fixed sections of broker rows. Each section is filled on its
 * own through setData with a list of string maps and a text to show when the list is empty.
 * Section 0 shows turnover and a buy/sell share split; sections 1 and 2 show flow with a single
 * buy or sell bar. In every section the first row serves as the largest value, and each later
 * row's bar is its value as a share of ten weight units against that row. An empty section still
 * reports one row, which getItemView draws as a no-data placeholder.
 */
package com.talrotia.library.mq.broker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.Map;

class BrokerBrokerListAdapter extends SectionedBaseAdapter {
    /**
     * One list per section, all created in the constructor. Sections are indexed 0 to 2, so
     * setData's position must stay in that range.
     */
    private ArrayList<ArrayList<Map<String, String>>> list = new ArrayList<ArrayList<Map<String, String>>>();
    /**
     * Static, so one value is shared by every adapter. getItemView re-reads it from the section's
     * first row on each call before using it.
     */
    private static float mMaxValue;
    /**
     * No-data text per section, shown by that section's placeholder row.
     */
    private String[] noDataStr = new String[3];
    public BrokerBrokerListAdapter() {
        for (int i = 0; i < 3; i++) {
            ArrayList<Map<String, String>> tlList = new ArrayList<Map<String, String>>();
            list.add(tlList);
        }
    }

    /**
     * Copies the elements of data into the section's own list, so later changes to the passed list
     * do not reach the adapter. It then stores the empty-list text and redraws.
     */
    public void setData(ArrayList<Map<String, String>> data, int position, String nodatareason) {
        list.get(position).clear();
        list.get(position).addAll(data);
        noDataStr[position]=nodatareason;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        return list.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the position within its section, so ids repeat across sections.
        return position;
    }

    @Override
    public int getSectionCount() {
        return list.size();
    }

    @Override
    public int getCountForSection(int section) {

        // An empty section counts as one row so that its placeholder gets drawn.
        if (list.get(section).size() > 0) {
            return list.get(section).size();
        } else {
            return 1;
        }
    }

    /**
     * Raw strings of the current section's first row, overwritten on every getItemView call.
     */
    private String turnover;
    private String flow;

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_broker_listitem, null);
            holder = new ViewHolder(this);
            holder.nodata = (TransTextView) view.findViewById(R.id.nodata);
            holder.from = (ImageView) view.findViewById(R.id.from);
            holder.name = (TransTextView) view.findViewById(R.id.name);
            holder.avgprice = (TransTextView) view.findViewById(R.id.avgprice);
            holder.fundflow = (TransTextView) view.findViewById(R.id.fundflow);
            holder.rate_buy_value= (TransTextView) view.findViewById(R.id.rate_buy_value);
            holder.rate_sell_value= (TransTextView) view.findViewById(R.id.rate_sell_value);
            holder.rate_bar = (LinearLayout) view.findViewById(R.id.rate_bar);
            holder.rate_bar2 = (LinearLayout) view.findViewById(R.id.rate_bar2);
            holder.rate_buy = view.findViewById(R.id.rate_buy);
            holder.rate_sell = view.findViewById(R.id.rate_sell);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (list.get(section).size() != 0) {
            // The section's first row is the maximum for the bar scale, so the bars assume rows
            // arrive largest first.
            Map<String, String> maxDataMap = list.get(section).get(0);
            turnover = maxDataMap.get("turnover");
            flow = maxDataMap.get("flow");

            Map currentDataMap = list.get(section).get(position);
            String turn = (String) currentDataMap.get("turnover");
            String addNum = (String) currentDataMap.get("flow");

            String buyShares = (String) currentDataMap.get("buyShares");
            String sellShares = (String) currentDataMap.get("sellShares");
            String show;
            // Section 0 shows turnover and the others show flow. Each is formatted by
            // StringUtil.formatToKBM and prefixed with a dollar sign.
            if (section==0){//市场成交额
                String turnoverStr=StringUtil.formatToKBM(Double.valueOf((String)currentDataMap.get("turnover")),3);
                show="$"+turnoverStr;
            }else{
                 String showTmp = StringUtil.formatToKBM(Double.valueOf((String)currentDataMap.get("flow")),3);
                 show="$"+showTmp;
            }

            String name=(String)currentDataMap.get("name");
            String average=(String)currentDataMap.get("average");

            holder.from.setVisibility(View.GONE);

            holder.name.setText(name);
            holder.fundflow.setText(show);
            holder.avgprice.setText("$" + average);

            CommonUtils.reSizeView(holder.fundflow, 80, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) holder.rate_bar.getLayoutParams();
            LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) holder.rate_bar2.getLayoutParams();
            float turnOverOrAddNum = 0;
            // If a string fails to parse, the stack trace is printed. A failed row value stays 0,
            // and a failed maximum keeps whatever value the static field held before.
            try {
                mMaxValue = Float.valueOf(section == 0 ? turnover : flow);//字符转float
                turnOverOrAddNum = Float.valueOf(section == 0 ? turn : addNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first row is the scale itself: its own value becomes the maximum, and its bar is
            // fixed at 9 of 10 weight units rather than 10.
            if (position == 0) {
                mMaxValue = turnOverOrAddNum;
                layoutParamsLeft.weight = 9;
                layoutParamsRight.weight = 1;
            } else {
                // Example: max 200 and value 50 give weights 2.5 and 7.5. If max is 0, the left
                // weight is 0.
                layoutParamsLeft.weight = mMaxValue != 0 ? turnOverOrAddNum * 10 / mMaxValue : 0;
                // The right part takes the remainder, so the two weights always add up to 10.
                layoutParamsRight.weight = 10 - layoutParamsLeft.weight;
                if (layoutParamsLeft.weight < 0.05) {
                    layoutParamsLeft.width = 3;//保留左邊框
                }
            }
            holder.rate_bar.setLayoutParams(layoutParamsLeft);
            holder.rate_bar2.setLayoutParams(layoutParamsRight);

            LinearLayout.LayoutParams layoutParamsBuy = (LinearLayout.LayoutParams) holder.rate_buy.getLayoutParams();
            LinearLayout.LayoutParams layoutParamsSell = (LinearLayout.LayoutParams) holder.rate_sell.getLayoutParams();
            // Bar height in pixels is 15 scaled by the app's resize factor and the screen density.
            layoutParamsBuy.height = (int) (15 * CommonUtils.getResize() * CommonUtils.density);
            layoutParamsSell.height = (int) (15 * CommonUtils.getResize() * CommonUtils.density);
            switch (section) {
                case 0:
                    // The split shows only when buyShares is non-empty; sellShares is parsed along
                    // with it. Example: buy 1 and sell 2 give 100*1/3+0.5 = 33.83, truncated to
                    // 33%, and sell gets 67%. When both are 0, the split is 0% buy and 100% sell.
                    if((buyShares != null)&&(!buyShares.equals(""))){
                        double b = 0;
                        double s = 0;
                        b = Double.valueOf(buyShares);
                        s = Double.valueOf(sellShares);
                        int ration = 0;
                        if((b!=0)||(s!=0)) {
                            ration = (int) (100 * b / (b + s) + 0.5);
                        }
                        layoutParamsBuy.weight = ration;
                        holder.rate_buy.setLayoutParams(layoutParamsBuy);
                        holder.rate_buy.setVisibility(View.VISIBLE);
                        holder.rate_buy_value.setText(ration + "%");
                        holder.rate_buy_value.setVisibility(View.VISIBLE);
                        int ration_sell=100-ration;
                        layoutParamsSell.weight = ration_sell;
                        holder.rate_sell.setLayoutParams(layoutParamsSell);
                        holder.rate_sell.setVisibility(View.VISIBLE);
                        holder.rate_sell_value.setText(ration_sell+ "%");
                        holder.rate_sell_value.setVisibility(View.VISIBLE);
                    } else {
                        holder.rate_buy.setVisibility(View.GONE);
                        holder.rate_sell.setVisibility(View.GONE);
                        holder.rate_buy_value.setVisibility(View.GONE);
                        holder.rate_sell_value.setVisibility(View.GONE);
                    }
                    break;
                // Buy-side section: only the buy bar, at full weight, with no percentage labels.
                case 1:
                    layoutParamsBuy.weight = 1;
                    holder.rate_buy.setLayoutParams(layoutParamsBuy);
                    holder.rate_buy.setVisibility(View.VISIBLE);
                    holder.rate_sell.setVisibility(View.GONE);
                    holder.rate_buy_value.setVisibility(View.GONE);;
                    holder.rate_sell_value.setVisibility(View.GONE);;
                    break;
                // Sell-side section: only the sell bar, at full weight, with no percentage labels.
                case 2:
                    layoutParamsSell.weight = 1;
                    holder.rate_sell.setLayoutParams(layoutParamsSell);
                    holder.rate_sell.setVisibility(View.VISIBLE);
                    holder.rate_buy.setVisibility(View.GONE);
                    holder.rate_buy_value.setVisibility(View.GONE);;
                    holder.rate_sell_value.setVisibility(View.GONE);;
                    break;
                default:
                    break;

            }
            CommonUtils.reSizeView(holder.rate_buy_value, 30, LinearLayout.LayoutParams.WRAP_CONTENT);
            CommonUtils.reSizeView(holder.rate_sell_value, 30, LinearLayout.LayoutParams.WRAP_CONTENT);

            holder.nodata.setVisibility(View.GONE);
            view.setClickable(false);
            // A row whose formatted amount contains a minus sign is hidden. Visibility is set in
            // both branches because the row view may be recycled from a hidden one.
            if(show.contains("-")){
                view.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
            }

        } else {
            // Placeholder for an empty section. It is made visible again because a recycled row
            // may have been hidden, then all data text and bars are cleared and the section's
            // no-data text is shown.
            view.setVisibility(View.VISIBLE);
            holder.name.setText("");
            holder.fundflow.setText("");
            holder.avgprice.setText("");
            holder.rate_buy.setVisibility(View.GONE);
            holder.rate_sell.setVisibility(View.GONE);
            holder.rate_buy_value.setVisibility(View.GONE);
            holder.rate_sell_value.setVisibility(View.GONE);
            holder.nodata.setVisibility(View.VISIBLE);
            holder.nodata.setText(noDataStr[section]);
            view.setClickable(true);
        }
        return view;
    }


    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {//viewHolder
            convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_broker_list_sectionheader, null);
            convertView.setTag(new HeaderViewHolder(this));
        }
        HeaderViewHolder holder = (HeaderViewHolder) convertView.getTag();
        // Header child views are looked up once, on the first bind of a freshly inflated header.
        if (holder.top == null) {
            holder.top = (TransTextView) convertView.findViewById(R.id.top);
            holder.fundflow = (TransTextView) convertView
                    .findViewById(R.id.fundflow);
            holder.avgprice = (TransTextView) convertView.findViewById(R.id.avgprice);
        }
        // A section index outside 0 to 2 leaves the header text as it was.
        switch (section) {
            case 0:
                holder.top.setText(CommonUtils.getString(R.string.com_talrotia_broker_top5_broker));
                holder.fundflow.setText(CommonUtils.getString(R.string.com_talrotia_broker_turnover_broker));
                holder.avgprice.setText(CommonUtils.getString(R.string.com_talrotia_broker_avgpri_buysellrotio));
                break;
            case 1:
                holder.top.setText(CommonUtils.getString(R.string.com_talrotia_broker_top5_buy_broker));
                holder.fundflow.setText(CommonUtils.getString(R.string.com_talrotia_broker_buy_turnover_broker));
                holder.avgprice.setText(CommonUtils.getString(R.string.com_talrotia_broker_avgpri));
                break;
            case 2:
                holder.top.setText(CommonUtils.getString(R.string.com_talrotia_broker_top5_sale_broker));
                holder.fundflow.setText(CommonUtils.getString(R.string.com_talrotia_broker_sale_turnover_broker));
                holder.avgprice.setText(CommonUtils.getString(R.string.com_talrotia_broker_avgpri));
                break;

        }
        return convertView;
    }

    /**
     * Caches a row's child views; it is created once per inflated row and kept in the view tag.
     */
    static class ViewHolder {
        TransTextView nodata;
        ImageView from;
        TransTextView name;
        TransTextView avgprice;
        TransTextView fundflow;
        View rate_buy;
        View rate_sell;
        TransTextView rate_buy_value;
        TransTextView rate_sell_value;
        LinearLayout rate_bar;
        LinearLayout rate_bar2;
        final BrokerBrokerListAdapter adapter;

        ViewHolder(BrokerBrokerListAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Caches the three header text views of an inflated section header.
     */
    static class HeaderViewHolder {
        TransTextView top;
        TransTextView fundflow;
        TransTextView avgprice;
        final BrokerBrokerListAdapter adapter;

        HeaderViewHolder(BrokerBrokerListAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
