/*
 * Binds a list of string keys to rows whose two texts come from the PorDataStruct that resultMap
 * holds for each key, with the second text coloured by CommonUtils.getCurrentColorArrowInt. Keys
 * with no struct give blank rows that do nothing when tapped. Tapping a filled row takes the
 * fragment ModuleManager returns for 92 and picks sub-page 1 when isSh is set, 2 otherwise. It
 * hands that page's overview fragment the key as industry code, plus field "36" with an order code
 * chosen by isUp, then calls changeSubMenu to show the page. Login state and the Sh/Sz quote-type
 * settings decide which main and overview fragment classes the casts expect.
 */
package com.talrotia.library.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.ashare.AShareBmpMainFM;
import com.talrotia.library.mq.ashare.AShareIndustryOverviewBmpFrag;
import com.talrotia.library.mq.ashare.AShareIndustryOverviewSsFrag;
import com.talrotia.library.mq.ashare.AShareSsMainFM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryAdapter extends BaseAdapter {
    /**
     * Row keys in display order; each is looked up in resultMap and, on tap, passed on as the
     * industry code. The constructor replaces this default empty list.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * isSh picks sub-page index 1 (true) or 2 (false) on tap; isUp picks order code "D" (true) or
     * "A" (false) for field "36".
     */
    boolean isSh,isUp;

    /**
     * Maps each key in mList to a PorDataStruct; a key with no entry renders as a blank row.
     */
    private Map<String, Object> resultMap = new HashMap<String, Object>();

    public IndustryAdapter(List<String> mList, Map<String, Object> map, boolean isSh,boolean isUp) {
        this.mList = mList;
        this.resultMap = map;
        this.isSh = isSh;
        this.isUp = isUp;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show after the next
     * notifyDataSetChanged; null is accepted and gives zero rows.
     */
    public void setList(List<String> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position in it.
        if (mList == null) return 0;
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates with CommonUtils.curActivity rather than the parent's context; the 16 text size
        // is set only on new views, since recycled views keep it.
        if (convertView == null) {
            convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ashare_industry_listitem, parent, false);
            holder = new ViewHolder();
            holder.stock_name = (TextView) convertView.findViewById(R.id.stock_name);
            holder.stock_percent = (TransTextView) convertView.findViewById(R.id.stock_percent);
            CommonUtils.setTextSize(holder.stock_name, 16.0F);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String s = mList.get(position);
        PorDataStruct struct = (PorDataStruct) resultMap.get(s);
        // A recycled view may still hold text and a click listener from an earlier row, so a
        // missing entry clears both.
        if (struct == null) {
            holder.stock_name.setText("");
            holder.stock_percent.setText("");
            convertView.setOnClickListener(null);
        } else {
            holder.stock_name.setText(struct.getIep());
            holder.stock_percent.setText(struct.getIev());
            // Only element 0 of the helper's result is used, cast to an int text colour derived
            // from the same value shown in stock_percent.
            Object[] up = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, struct.getIev());
            holder.stock_percent.setTextColor((int) up[0]);
            // The listener captures this row's key s, so each tap acts on the key the row was last
            // bound to.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When logged in this fragment is cast to AShareSsMainFM, otherwise to
                    // AShareBmpMainFM; the sub-fragment at the chosen index must also match the
                    // overview class the branch casts to.
                    BaseFragment fragment = ModuleManager.getFragment(92);
                    if (isSh) {//current industry
                        // Logged in: the Sh quote-type setting chooses between the Ss and Bmp
                        // overview classes, and both get their code and order before
                        // changeSubMenu(1) shows the page.
                        if (CommonUtils.isLoginOn) {
                            if (ConfigurationUtils.isShQuoteTypeSs()) {
                                AShareIndustryOverviewSsFrag frag = (AShareIndustryOverviewSsFrag) (((AShareSsMainFM) fragment).fragmentList.get(1));
                                frag.setIndustryCode(s);
                                if (isUp)
                                    frag.setFieldAndOrder("36", "D");
                                else
                                    frag.setFieldAndOrder("36", "A");
                            } else {
                                AShareIndustryOverviewBmpFrag frag = (AShareIndustryOverviewBmpFrag) (((AShareSsMainFM) fragment).fragmentList.get(1));
                                frag.setIndustryCode(s);
                                if (isUp)
                                    frag.setFieldAndOrder("36", "D");
                                else
                                    frag.setFieldAndOrder("36", "A");
                            }
                            ((AShareSsMainFM) fragment).changeSubMenu(1);
                        } else {
                            // Not logged in: the Bmp main fragment and Bmp overview are used
                            // whatever the quote-type setting says.
                            AShareBmpMainFM f = (AShareBmpMainFM) fragment;
                            AShareIndustryOverviewBmpFrag frag = (AShareIndustryOverviewBmpFrag) (f.fragmentList.get(1));
                            frag.setIndustryCode(s);
                            if (isUp)
                                frag.setFieldAndOrder("36", "D");
                            else
                                frag.setFieldAndOrder("36", "A");
                            f.changeSubMenu(1);
                        }
                    } else {//current industry
                        // Same flow as the Sh branch, but with sub-page index 2 and the Sz
                        // quote-type setting.
                        if (CommonUtils.isLoginOn) {
                            if (ConfigurationUtils.isSzQuoteTypeSs()) {
                                AShareIndustryOverviewSsFrag frag = (AShareIndustryOverviewSsFrag) (((AShareSsMainFM) fragment).fragmentList.get(2));
                                frag.setIndustryCode(s);
                                if (isUp)
                                    frag.setFieldAndOrder("36", "D");
                                else
                                    frag.setFieldAndOrder("36", "A");
                            } else {
                                AShareIndustryOverviewBmpFrag frag = (AShareIndustryOverviewBmpFrag) (((AShareSsMainFM) fragment).fragmentList.get(2));
                                frag.setIndustryCode(s);
                                if (isUp)
                                    frag.setFieldAndOrder("36", "D");
                                else
                                    frag.setFieldAndOrder("36", "A");
                            }
                            ((AShareSsMainFM) fragment).changeSubMenu(2);
                        } else {
                            AShareBmpMainFM f = (AShareBmpMainFM) fragment;
                            AShareIndustryOverviewBmpFrag frag = (AShareIndustryOverviewBmpFrag) (f.fragmentList.get(2));
                            frag.setIndustryCode(s);
                            if (isUp)
                                frag.setFieldAndOrder("36", "D");
                            else
                                frag.setFieldAndOrder("36", "A");
                            f.changeSubMenu(2);
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches a row's two child views in its tag, so findViewById runs only when a view is first
     * inflated.
     */
    class ViewHolder {
        TextView stock_name;
        TransTextView stock_percent;
    }

}
