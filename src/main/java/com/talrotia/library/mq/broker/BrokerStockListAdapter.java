/*
 * Feeds a pinned-header list with three fixed sections of broker rows, each row a map of string
 * fields such as turnover, flow, average, code, buyShares and sellShares. setData fills one
 * section at a time. In each section the first row sets the scale: its turnover in section 0, or
 * its flow in sections 1 and 2, sizes the horizontal bar of every row. Section 0 also draws a
 * buy/sell percentage split, while sections 1 and 2 show a single buy or sell block. An empty
 * section still reports one row, which shows that section's no-data text. Headers take their
 * titles from string resources chosen by section index.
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
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.BrokerSrchStruct;

import java.util.ArrayList;
import java.util.Map;

class BrokerStockListAdapter extends SectionedBaseAdapter {

    private String turnover, flow;
    /**
     * Static, so it is shared by every adapter instance; getItemView overwrites it for each row
     * before use.
     */
    private static float mMaxValue;
    /**
     * One placeholder text per section, indexed like list; it stays null until setData fills that
     * section.
     */
    private String[] noDataStr = new String[3];
    /**
     * The constructor creates exactly three sections and nothing removes them, so setData
     * positions must be 0 to 2.
     */
    private ArrayList<ArrayList<Map<String, String>>> list = new ArrayList<ArrayList<Map<String, String>>>();

    public BrokerStockListAdapter() {
        for (int i = 0; i < 3; i++)
            list.add(new ArrayList<Map<String, String>>());
    }

    /**
     * Replaces the rows of one section and the text shown when it has none.
     */
    public void setData(ArrayList<Map<String, String>> list, int position, String nodata) {
        // Clear then addAll keeps the same section list object and copies in the caller's row
        // references, so later changes to the caller's list do not reach this section.
        this.list.get(position).clear();
        this.list.get(position).addAll(list);
        this.noDataStr[position] = nodata;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        return list.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Ids are positions within a section, so they repeat across sections.
        return position;
    }

    @Override
    public int getSectionCount() {
        return list.size();
    }

    @Override
    public int getCountForSection(int section) {
        // An empty section reports one row, so getItemView can draw its no-data placeholder.
        return list.get(section).size() > 0 ? list.get(section).size() : 1;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        BrokerStockViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_broker_listitem, null);
            holder = new BrokerStockViewHolder(this);
            holder.nodata = (TransTextView) view.findViewById(R.id.nodata);
            holder.from = (ImageView) view.findViewById(R.id.from);
            holder.name = (TransTextView) view.findViewById(R.id.name);
            holder.avgprice = (TransTextView) view.findViewById(R.id.avgprice);
            holder.fundflow = (TransTextView) view.findViewById(R.id.fundflow);
            holder.rate_buy_value = (TransTextView) view.findViewById(R.id.rate_buy_value);
            holder.rate_sell_value = (TransTextView) view.findViewById(R.id.rate_sell_value);
            holder.rate_bar = (LinearLayout) view.findViewById(R.id.rate_bar);
            holder.rate_bar2 = (LinearLayout) view.findViewById(R.id.rate_bar2);
            holder.rate_buy = view.findViewById(R.id.rate_buy);
            holder.rate_sell = view.findViewById(R.id.rate_sell);
            view.setTag(holder);
        } else {
            holder = (BrokerStockViewHolder) view.getTag();
        }

        // Data rows are filled in this branch, while an empty section gets the placeholder in the
        // else branch.
        if (list.get(section).size() != 0) {
            // The section's first row supplies the reference turnover and flow that scale the bars
            // of every row.
            Map<String, String> map = list.get(section).get(0);
            turnover = map.get("turnover");
            flow = map.get("flow");
            map = list.get(section).get(position);
            String turnover_data = map.get("turnover");
            String flow_data = map.get("flow");
            String ask_share = map.get("buyShares");
            String bid_share = map.get("sellShares");
            String name_data = "", from = "";
            // The amount must parse as a double; a null or non-numeric value throws here.
            if (section == 0) {
                name_data = "$" + StringUtil.formatToKBM(Double.valueOf(map.get("turnover")), 3);
            } else {
                name_data = "$" + StringUtil.formatToKBM(Double.valueOf(map.get("flow")), 3);
            }
            String price_data = "";
            // The name follows the language setting and falls back to the English name when the
            // localized one is missing or empty.
            BrokerSrchStruct struct = DataLoadScreen.getBrokerName(map.get("code"), true);
            if (struct != null) {
                if (SettingHelper.checkLan(SettingHelper.ENG))
                    price_data = struct.getEngName();
                else if (SettingHelper.checkLan(SettingHelper.SC))
                    price_data = struct.getScName();
                else price_data = struct.getTcName();
                if (price_data == null || price_data.equals("")) {
                    price_data = struct.getEngName();
                }
                from = struct.getRegion();
            }
            // With no broker struct or an unlisted region, the icon is cleared.
            if (from.equals("CN")) {
                holder.from.setImageResource(R.drawable.com_talrotia_broker_cn);
            } else if (from.equals("US")) {
                holder.from.setImageResource(R.drawable.com_talrotia_broker_us);
            } else if (from.equals("TW")) {
                holder.from.setImageResource(R.drawable.com_talrotia_broker_tw);
            } else if (from.equals("EU")) {
                holder.from.setImageResource(R.drawable.com_talrotia_broker_eu);
            } else if (from.equals("OTHERS")) {
                holder.from.setImageResource(R.drawable.com_talrotia_broker_others);
            } else if (from.equals("HK")) {
                holder.from.setImageResource(R.drawable.com_talrotia_broker_hk);
            } else {
                holder.from.setImageDrawable(null);
            }
            holder.name.setText(price_data);
            holder.fundflow.setText(name_data);
            holder.avgprice.setText("$" + map.get("average"));
            // Resized on every bind, including recycled views.
            CommonUtils.reSizeView(holder.from, 15, 15);
            CommonUtils.reSizeView(holder.fundflow, 80, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) holder.rate_bar
                    .getLayoutParams();
            LinearLayout.LayoutParams linearParams2 = (android.widget.LinearLayout.LayoutParams) holder.rate_bar2
                    .getLayoutParams();

            float dValue = 0;
            // mMaxValue is parsed first. If it fails, it keeps the previous row's value; if either
            // parse fails, dValue becomes 0.
            try {
                mMaxValue = Float.valueOf(section == 0 ? turnover : flow);
                dValue = Float.valueOf(section == 0 ? turnover_data : flow_data);
            } catch (Exception e) {
                e.printStackTrace();
                dValue = 0;
            }

            // The first row always gets a fixed 9:1 split.
            if (position == 0) {
                mMaxValue = dValue;
                linearParams.weight = 9;
                linearParams2.weight = 1;
            } else {
                // A zero maximum skips the division and gives a zero weight.
                linearParams.weight = mMaxValue != 0 ? (10 * dValue) / mMaxValue : 0;
                linearParams2.weight = 10 - linearParams.weight;

                // A weight below 0.05 gets a 3 px width so a sliver stays visible; for example, a
                // value of 4 against 1000 gives a weight of 0.04.
                if (linearParams.weight <1.0f/20){
                    linearParams.width = 3;
                }
            }
            holder.rate_bar.setLayoutParams(linearParams);
            holder.rate_bar2.setLayoutParams(linearParams2);


            LinearLayout.LayoutParams lp_buy = (android.widget.LinearLayout.LayoutParams) holder.rate_buy
                    .getLayoutParams();
            LinearLayout.LayoutParams lp_sell = (android.widget.LinearLayout.LayoutParams) holder.rate_sell
                    .getLayoutParams();
            // The bar height is 15 scaled by the app's resize factor and the screen density, then
            // truncated to whole pixels.
            lp_buy.height = (int) (15 * CommonUtils.getResize() * CommonUtils.density);
            lp_sell.height = (int) (15 * CommonUtils.getResize() * CommonUtils.density);

            double dbuy, dsell;
            switch (section) {
                case 0:
                    // Rows without buyShares hide the ratio bars and labels.
                    if (ask_share != null && !ask_share.equals("")) {
                        // Only buyShares is checked, so sellShares must also parse whenever
                        // buyShares is present.
                        dbuy = Double.valueOf(ask_share);
                        dsell = Double.valueOf(bid_share);
                        int buy;
                        // If both sides are zero, the split shows 0% buy and 100% sell.
                        if(dbuy == 0 && dsell == 0){
                            buy = 0;
                        }else{
                            // Rounded half up. For example, 300 buy and 100 sell gives
                            // (int)(0.5+75) = 75%, and 1 buy and 2 sell gives (int)(0.5+33.33) =
                            // 33% buy and 67% sell.
                            buy = (int) (0.5 + 100 * dbuy / (dbuy + dsell));
                        }

                        lp_buy.weight = buy;
                        holder.rate_buy.setLayoutParams(lp_buy);
                        holder.rate_buy.setVisibility(View.VISIBLE);
                        holder.rate_buy_value.setText(buy + "%");
                        holder.rate_buy_value.setVisibility(View.VISIBLE);

                        int sell = 100 - buy;
                        lp_sell.weight = sell;
                        holder.rate_sell.setLayoutParams(lp_sell);
                        holder.rate_sell.setVisibility(View.VISIBLE);
                        holder.rate_sell_value.setText(sell + "%");
                        holder.rate_sell_value.setVisibility(View.VISIBLE);

                    } else {
                        holder.rate_buy.setVisibility(View.GONE);
                        holder.rate_sell.setVisibility(View.GONE);
                        holder.rate_buy_value.setVisibility(View.GONE);
                        holder.rate_sell_value.setVisibility(View.GONE);
                    }
                    break;
                case 1: // 买的前5
                    // A single full buy block with no percentage labels.
                    lp_buy.weight = 1;
                    holder.rate_buy.setLayoutParams(lp_buy);
                    holder.rate_buy.setVisibility(View.VISIBLE);
                    holder.rate_sell.setVisibility(View.GONE);
                    holder.rate_buy_value.setVisibility(View.GONE);
                    holder.rate_sell_value.setVisibility(View.GONE);
                    break;
                case 2: // 卖的前5
                    // A single full sell block with no percentage labels.
                    lp_sell.weight = 1;
                    holder.rate_sell.setLayoutParams(lp_sell);
                    holder.rate_sell.setVisibility(View.VISIBLE);
                    holder.rate_buy.setVisibility(View.GONE);
                    holder.rate_buy_value.setVisibility(View.GONE);
                    holder.rate_sell_value.setVisibility(View.GONE);
                    break;
            }
            CommonUtils.reSizeView(holder.rate_buy_value, 30, LinearLayout.LayoutParams.WRAP_CONTENT);
            CommonUtils.reSizeView(holder.rate_sell_value, 30, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Data rows hide the no-data text and are not clickable, unlike the placeholder row.
            holder.nodata.setVisibility(View.GONE);
            view.setClickable(false);
            // hide rows whose amount is invalid
            if (name_data.contains("-"))
                view.setVisibility(View.GONE);
            else
                view.setVisibility(View.VISIBLE);
        } else {
            // Each field is reset because a recycled view may come from a data row that was hidden
            // or had an icon and bars.
            holder.from.setImageDrawable(null);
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
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view = convertView;
        BrokerStockHeaderViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_broker_list_sectionheader, null);
            holder = new BrokerStockHeaderViewHolder(this);
            holder.top = (TransTextView) view.findViewById(R.id.top);
            holder.fundflow = (TransTextView) view.findViewById(R.id.fundflow);
            holder.avgprice = (TransTextView) view.findViewById(R.id.avgprice);
            view.setTag(holder);
        } else {
            holder = (BrokerStockHeaderViewHolder) view.getTag();
        }
        // Section 0's third column header covers both the average price and the buy/sell ratio;
        // sections 1 and 2 show only the average price.
        switch (section) {
            case 0:
                holder.top.setText(CommonUtils.getString(R.string.com_talrotia_broker_top5_trans));
                holder.fundflow.setText(CommonUtils.getString(R.string.com_talrotia_broker_turnover_trans));

                holder.avgprice.setText(CommonUtils.getString(R.string.com_talrotia_broker_avgpri_buysellrotio));
                break;
            case 1:
                holder.top.setText(CommonUtils.getString(R.string.com_talrotia_broker_top5_buy_trans));
                holder.fundflow.setText(CommonUtils.getString(R.string.com_talrotia_broker_buy_turnover_trans));

                holder.avgprice.setText(CommonUtils.getString(R.string.com_talrotia_broker_avgpri));
                break;
            case 2:
                holder.top.setText(CommonUtils.getString(R.string.com_talrotia_broker_top5_sale_trans));
                holder.fundflow.setText(CommonUtils.getString(R.string.com_talrotia_broker_sale_turnover_trans));

                holder.avgprice.setText(CommonUtils.getString(R.string.com_talrotia_broker_avgpri));
                break;
        }

        return view;
    }

}
