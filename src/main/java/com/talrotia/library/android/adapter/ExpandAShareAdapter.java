/*
 * Binds one list row per security code to quote data held in a shared map, with an optional
 * expanded area that shows a chart image and four extra figures. The constructor copies the codes
 * into mList and keeps both maps by reference, so later changes to them show up on the next bind.
 * setType picks the market, which changes the fourth extra label, the event source, the price text
 * and the chart page. Rows are recycled through a ViewHolder stored as the row's tag, and two
 * shared click listeners read the code back from view tags. setType does not refresh the list, so
 * rows already on screen keep their old values until they are bound again.
 */
package com.talrotia.library.android.adapter;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrotia.library.android.mq.CheckReconnect;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.ashare.AShareUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandAShareAdapter extends CommonListAdapter {
    /**
     * Quote data keyed by code; getView casts each value to PorDataStruct. The constructor
     * replaces this empty map with the caller's map.
     */
    private Map<String, Object> resultMap = new HashMap<String, Object>();
    /**
     * Chart images keyed by code; whether a code has a key decides between showing the chart and
     * the loading state.
     */
    private Map<String, Drawable> imgMap = new HashMap<String, Drawable>();
    /**
     * Labels for the expanded area, indexed like expandNames and expandValues: turnover, volume,
     * P/E ratio, and slot 3 as market cap or yield depending on type.
     */
    private String[] expandNamesStr = new String[4];
    private int defaultId =  R.color.com_talrotia_black;
    /**
     * For a type value other than these three, setType leaves the slot 3 label unchanged and
     * getView skips the switch, so expanded values 2 and 3 keep whatever a recycled row last held.
     */
    public static final int ASHARE = 0;
    public static final int HK = 1;// 港股
    public static final int HK_SZ = 2;// 港股通沪或深

    /**
     * Defaults to 0, which is ASHARE, until setType is called.
     */
    int type;
    public ExpandAShareAdapter(List<String> codes, Map<String, Object> resultMap, Map<String, Drawable> imgMap) {
        mList.clear();
        mList.addAll(codes);

        this.resultMap = resultMap;
        this.imgMap = imgMap;
        defaultColor = CommonUtils.globalResources.getColor(defaultId);
        expandNamesStr[0] = CommonUtils.getString(R.string.com_talrotia_fid_turnover_short);
        expandNamesStr[1] = CommonUtils.getString(R.string.com_talrotia_fid_volume_short);
        expandNamesStr[2] = CommonUtils.getString(R.string.com_talrotia_fid_peratio_short);
        expandNamesStr[3] = CommonUtils.getString(R.string.com_talrotia_fid_mkt_cap_short);
    }

    public void setType(int type) {
        this.type = type;
        switch (type) {
            case ASHARE:
                expandNamesStr[3] = CommonUtils.getString(R.string.com_talrotia_fid_mkt_cap_short);
                break;
            case HK:
            case HK_SZ:
                expandNamesStr[3] = CommonUtils.getString(R.string.com_talrotia_fid_yield_short);
                break;
        }
    }

    /**
     * mCode keeps the code last bound to the row, so the item click listener can find it after the
     * view has been recycled.
     */
    class ViewHolder {
        String mCode;
        TextView tag;
        TransTextView code, name, nominal, high_low, remind, suspend, vcm;
        TransTextView[] values,expandNames,expandValues;
        ImageView chartLy,arrow;
        View clickLy,expandView;
        ProgressBar loading;
        LinearLayout mth_high_low;
    }

    /**
     * Text color for nominal and change fields when a code has no data yet.
     */
    int defaultColor;

    @Override
    public View getView(int position, View v, ViewGroup p) {

        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ashare_listitem, p, false);
            holder = new ViewHolder();
            holder.tag = (TextView) v.findViewById(R.id.ce_tag);
            holder.expandView = v.findViewById(R.id.expand_view);

            holder.code = (TransTextView) v.findViewById(R.id.code);
            holder.name = (TransTextView) v.findViewById(R.id.name);
            holder.nominal = (TransTextView) v.findViewById(R.id.nominal);
            holder.values = new TransTextView[]{(TransTextView) v.findViewById(R.id.change), (TransTextView) v.findViewById(R.id.change_per)};
            holder.mth_high_low = (LinearLayout) v.findViewById(R.id.mth_high_low);
            holder.remind = (TransTextView) v.findViewById(R.id.remind);
            holder.high_low = (TransTextView) v.findViewById(R.id.high_low);
            holder.suspend = (TransTextView) v.findViewById(R.id.suspend);
            holder.vcm = (TransTextView) v.findViewById(R.id.vcm);
            holder.arrow = (ImageView) v.findViewById(R.id.arrow_img);
            holder.clickLy = v.findViewById(R.id.nomal_ly);
            holder.chartLy = (ImageView) v.findViewById(R.id.chart);
            holder.loading = (ProgressBar) v.findViewById(R.id.progressBar1);
            holder.expandNames = new TransTextView[]{(TransTextView) v.findViewById(R.id.expand_name1),(TransTextView) v.findViewById(R.id.expand_name2),
                    (TransTextView) v.findViewById(R.id.expand_name3), (TransTextView) v.findViewById(R.id.expand_name4)};

            holder.expandValues = new TransTextView[]{(TransTextView) v.findViewById(R.id.expand_value1),(TransTextView) v.findViewById(R.id.expand_value2),
                    (TransTextView) v.findViewById(R.id.expand_value3), (TransTextView) v.findViewById(R.id.expand_value4)};
            // Only index 0 is read below, for code and name text, with -1 as the fallback color.
            TypedArray colors = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_txt01,
                    R.attr.com_talrotia_txt03});

            // Labels are first written when a row is inflated. The type-dependent fourth label is
            // written again on every bind.
            for(int i=0,length=holder.expandNames.length;i<length;i++){
                holder.expandNames[i].setText(expandNamesStr[i]);
            }
            holder.code.setTextColor(colors.getColor(0, -1));
            holder.name.setTextColor(colors.getColor(0, -1));

            // The TypedArray is recycled only after both colors have been read from it.
            colors.recycle();
            // One listener instance serves every row; each click finds its row through the view's
            // tag, never through the position.
            holder.chartLy.setOnClickListener(chartclickListener);
            v.setOnClickListener(itemclickListener);

            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();
        // Rewritten on every bind, recycled rows included, so a label changed by setType after
        // inflation still appears.
        holder.expandNames[3].setText(expandNamesStr[3]);

        // The expanded area shows only when viewMode is 1. The chart block below runs only in that
        // case, so a hidden area keeps whatever chart state it last had.
        holder.expandView.setVisibility(AShareUtil.viewMode==1?View.VISIBLE:View.GONE);
        // The arrow starts hidden on each bind and is shown again only if the color lookup below
        // supplies a visibility.
        holder.arrow.setVisibility(View.GONE);
        final String code = mList.get(position);
        if (holder.expandView.getVisibility() == View.VISIBLE) {
            if (imgMap.containsKey(code)) {
                holder.chartLy.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
                holder.chartLy.setImageDrawable(imgMap.get(code));
            } else {
                // Without a working connection the spinner is hidden, since no chart is
                // expected to arrive.
                if (CheckReconnect.isConnectWork()) {
                    holder.loading.setVisibility(View.VISIBLE);
                } else {
                    holder.loading.setVisibility(View.GONE);
                }
                holder.chartLy.setVisibility(View.GONE);
                holder.chartLy.setImageDrawable(null);
            }
        }
        holder.mCode = code;
        // The chart click listener reads the code from this tag.
        holder.chartLy.setTag(code);
        PorDataStruct data = null;
        // A missing or null entry leaves data null, and the row is blanked in the else branch.
        if(resultMap.get(code)!=null){
            data = (PorDataStruct) resultMap.get(code);
        }
        if (data != null) {
            CommonUtils.checkVCM(holder.vcm, data.getVcmIndicator(), false);
            CommonUtils.checkMth52HighLow(data, holder.mth_high_low, false);
            CommonUtils.checkSuspend(data.getSuspend(), holder.suspend);
            // Hong Kong types read the event from getEvent with a true first flag. A-shares use
            // getAshareEvent with a false flag.
            if(type ==  HK || type == HK_SZ)
                CommonUtils.checkReminder(true,data.getEvent(), holder.remind, true);
            else
                CommonUtils.checkReminder(false,data.getAshareEvent(), holder.remind, true);
            // Runs after all four label checks, so it sees their final states.
            CommonUtils.checkLabels(holder.suspend, holder.mth_high_low, holder.remind, holder.vcm);
            holder.code.setText(QuoteUtils.formatCodeByRealCode(data.getCode()));
            String scrollName="";
            // A space is put between event and name only when checkLan(SettingHelper.ENG) holds and the event is
            // not empty.
            if(!SettingHelper.checkLan(SettingHelper.ENG)
                    || TextUtils.isEmpty(data.getAshareEvent())){
                // For example, an event "N" and a name "ABC" give "NABC" here, and "N ABC" in the
                // branch below.
                scrollName=data.getAshareEvent()+data.getName();
            }else{
                scrollName=data.getAshareEvent()+" "+data.getName();
            }
            holder.name.setText(scrollName);
            // Hong Kong types derive the shown price from nominal and previous close through
            // getNominalText. A-shares show the nominal string as is.
            String nominal = type ==  HK || type == HK_SZ?QuoteUtils.getNominalText(data.getNominal(),data.getPrvClose())
                                                    : data.getNominal();
            holder.nominal.setText(nominal);
            CommonUtils.reSizeView(holder.arrow, 15, 14);
            holder.high_low.setText(CommonUtils.getLow_High(data.getLow(), data.getHigh()));
            holder.values[0].setText(data.getChg());
            holder.values[1].setText(data.getChgPercent());
            holder.expandValues[0].setText(data.getTurnover());
            holder.expandValues[1].setText(data.getVolume());

            // Expanded values 0 to 2 match for every known type; only slot 3 differs, following
            // the label chosen in setType.
            switch(type){
                case ASHARE :
                    holder.expandValues[2].setText(data.getPeRatio());
                    holder.expandValues[3].setText(data.getMktCap());
                    break;
                case HK :
                case HK_SZ :
                    holder.expandValues[2].setText(data.getPeRatio());
                    holder.expandValues[3].setText(data.getYield());
                    break;
            }

            // [0] text color, [1] arrow drawable, [2] arrow visibility
            arry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext,data.getChg());
            // When the lookup returns null, text colors and the arrow image are left untouched,
            // and the arrow stays hidden from the earlier reset.
            if (arry!=null){
                holder.nominal.setTextColor((Integer)  arry[0]);
                holder.values[0].setTextColor((Integer)  arry[0]);
                holder.values[1].setTextColor((Integer)  arry[0]);
                holder.arrow.setImageDrawable((Drawable)  arry[1]);
                holder.arrow.setVisibility((Integer)  arry[2]);
            }
            // This runs after the arrow is set, so the limit state gets the last word on the
            // arrow.
            AShareUtil.checkLimitUpAndDown(data.getLimitState(), holder.arrow);
            // A "P" value colors the tag in a fixed shade and skips the code type check.
            // Otherwise, HK_SZ rows take the code type from getCodeType4SZ_HK, and other types
            // take it from getCodeType.
            if (!StringUtil.isEmpty(data.getSzProInvester())&&"P".equals(data.getSzProInvester())) {
                holder.tag.setBackgroundColor(0xFF9199EA);
            } else {
                String codeType;
                if(type == HK_SZ){ // 港股通/沪或深
                    codeType = data.getCodeType4SZ_HK();
                } else {
                    codeType = data.getCodeType();
                }
                if ("C".equals(codeType)) {
                    holder.tag.setBackgroundResource(R.color.com_talrotia_c_a_share);
                } else if ("E".equals(codeType)) {
                    holder.tag.setBackgroundResource(R.color.com_talrotia_e_a_share);
                } else{
                    holder.tag.setBackgroundResource(R.color.com_talrotia_transparent);
                }
            }
        } else {


            // Every field is reset so a recycled row shows no values left over from another code
            // while its data is still missing.
            holder.code.setText("");
            holder.name.setText("");
            holder.nominal.setText("");
            holder.high_low.setText("");
            holder.remind.setText("");
            holder.suspend.setText("");
            holder.vcm.setVisibility(View.GONE);
            holder.tag.setBackgroundResource(R.color.com_talrotia_transparent);
            holder.mth_high_low.removeAllViews();
            holder.nominal.setTextColor(defaultColor);
            holder.arrow.setVisibility(View.GONE);
            for (TransTextView tt : holder.values) {
                tt.setTextColor(defaultColor);
                tt.setText("");
            }
            for (TransTextView tt : holder.expandValues) {
                tt.setText("");
            }

        }

        return v;
    }

    /**
     * Reads the holder from the row's tag set at inflation. It opens the security page only when a
     * callback is registered and the row has a code.
     */
    private View.OnClickListener itemclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ExpandAShareAdapter.ViewHolder holder = (ExpandAShareAdapter.ViewHolder) v.getTag();
            if(CommonUtils.getMenuChangedCallback()!=null&&!TextUtils.isEmpty(holder.mCode)) {
                CommonUtils.getMenuChangedCallback().showSecBase(holder.mCode, true);
            }

        }
    };

    /**
     * Reads the code from the chart view's tag and type at click time, so a later setType changes
     * the chart page: "I5A" for ASHARE and any other non-Hong-Kong type, "I5" for HK and HK_SZ.
     * The isClick flag is set before the jump.
     */
    private View.OnClickListener chartclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String code = (String) v.getTag();
            if (!TextUtils.isEmpty(code)) {
                CommonUtils.isClick=true;
                CommonUtils.jumpToChartPage(CommonUtils.curActivity,code,type!=HK&&type!=HK_SZ? "I5A":"I5");

            }
        }
    };
    /**
     * A scratch array shared across binds and overwritten on each bind that has data.
     */
    Object[] arry = null;

}
