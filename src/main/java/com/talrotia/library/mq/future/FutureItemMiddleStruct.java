/*
 * Holds the views of the middle section of one future list row and fills them from a
 * FutureDataStruct. findViews must run on the inflated row before setTextData, because setTextData
 * writes to every view it looked up. Nominal, change and change percent share one colour and one
 * arrow chosen from the change value. The premium is coloured by its own sign.
 */
package com.talrotia.library.mq.future;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;

/**
 * 列表第二行item
 *
 */
public class FutureItemMiddleStruct {
    /**
     * All of these views stay null until findViews has run.
     */
    public TransTextView nominalTrans, chgTrans, chgPerTrans, premNameTrans, premTrans,
    highTrans, lowTrans, openTrans, closeTrans, volTrans, tickTrans, volTickTrans;
    TransTextView prvVolTrans, golTrans, nolTrans;
    public String code, underlyCode;
    public ImageView arrow;

    /**
     * 查找控件
     *
     * @param view item
     */
    public void findViews(View view) {
        if (view != null) {
            nominalTrans = (TransTextView) view.findViewById(R.id.nominal);
            chgTrans = (TransTextView) view.findViewById(R.id.chg);
            chgPerTrans = (TransTextView) view.findViewById(R.id.chg_per);
            premNameTrans = (TransTextView) view.findViewById(R.id.prem_name);
            premTrans = (TransTextView) view.findViewById(R.id.prem);
            highTrans = (TransTextView) view.findViewById(R.id.high);
            lowTrans = (TransTextView) view.findViewById(R.id.low);
            openTrans = (TransTextView) view.findViewById(R.id.open);
            closeTrans = (TransTextView) view.findViewById(R.id.close);
            volTrans = (TransTextView) view.findViewById(R.id.vol);
            tickTrans = (TransTextView) view.findViewById(R.id.tick);
            volTickTrans = (TransTextView) view.findViewById(R.id.vol_tick);
            prvVolTrans = (TransTextView) view.findViewById(R.id.prv_vlo);
            golTrans = (TransTextView) view.findViewById(R.id.gol);
            nolTrans = (TransTextView) view.findViewById(R.id.nol);
            arrow = (ImageView) view.findViewById(R.id.arrow);
            // The arrow is resized right after lookup, so every row gets the same 17 by 17 arrow
            // size.
            CommonUtils.reSizeView(arrow, 17, 17);
        }
    }

    /**
     * Reads the theme colour com_talrotia_txt01 on every call, falling back to black. This colour is
     * used for a zero or empty premium. The TypedArray is recycled straight after reading.
     */
    private void setPremData(FutureDataStruct fds) {
        TypedArray array = CommonUtils.curActivity.obtainStyledAttributes(new int[]{
                R.attr.com_talrotia_txt01
        });
        final int color = array.getColor(0, Color.BLACK);
        array.recycle();
        // The premium text is set first and may then be replaced: outside English, a leading sign
        // is removed, e.g. "-12.5" is shown as "12.5" while the red or green colour still carries
        // the sign.
        premNameTrans.setText(fds.getPremName());
        premTrans.setText(fds.getPrem());
        if (!TextUtils.isEmpty(fds.getPrem())) {
            premNameTrans.setVisibility(View.VISIBLE);
            if ("eng".equals(SettingHelper.getLang())) {
                premTrans.setText(fds.getPrem());
            } else {
                if (fds.getPrem().startsWith("-"))
                    premTrans.setText(fds.getPrem().replace("-", ""));
                if (fds.getPrem().startsWith("+"))
                    premTrans.setText(fds.getPrem().replace("+", ""));
            }
            // The colour is chosen from the parsed premium: above zero uses the up colour, below
            // zero the down colour, and exactly zero the theme colour.
            if (StringUtil.parseDouble(fds.getPrem()) > 0) {
                premNameTrans.setTextColor(CommonUtils.getColorByUpDown(true));
                premTrans.setTextColor(CommonUtils.getColorByUpDown(true));
            } else if (StringUtil.parseDouble(fds.getPrem()) < 0) {
                premNameTrans.setTextColor(CommonUtils.getColorByUpDown(false));
                premTrans.setTextColor(CommonUtils.getColorByUpDown(false));
            } else{
                premNameTrans.setTextColor(color);
                premTrans.setTextColor(color);
            }
        } else {
            // An empty premium hides only the label; premTrans stays visible showing the empty
            // text.
            premNameTrans.setVisibility(View.GONE);
            premNameTrans.setTextColor(color);
            premTrans.setTextColor(color);
        }

    }

    /**
     * 设置数据
     *
     * @param fds code返回推送
     */
    public void setTextData(FutureDataStruct fds) {
        // A null struct leaves the row showing its previous values.
        if (fds != null) {
            setPremData(fds);
            nominalTrans.setText(fds.getNominal());
            chgTrans.setText(fds.getChg());
            chgPerTrans.setText(fds.getChgPer());
            // The returned array is used as colour at index 0, arrow drawable at 1 and arrow
            // visibility at 2. All three are derived from the change value.
            Object[] values = CommonUtils.getCurrentColorArrowInt(
                    CommonUtils.globalContext, fds.getChg());
            nominalTrans.setTextColor((Integer) values[0]);
            chgPerTrans.setTextColor((Integer) values[0]);
            chgTrans.setTextColor((Integer) values[0]);
            arrow.setImageDrawable((Drawable) values[1]);
            arrow.setVisibility((Integer) values[2]);
            highTrans.setText(fds.getHigh());
            lowTrans.setText(fds.getLow());
            openTrans.setText(fds.getOpen());
            closeTrans.setText(fds.getClose());
            volTrans.setText(fds.getVol());
            tickTrans.setText(fds.getTick());
            volTickTrans.setText(fds.getVolTick());
            prvVolTrans.setText(fds.getPrvVol());
            golTrans.setText(fds.getGol());
            nolTrans.setText(fds.getNol());
        }
    }
}
