/*
 * Binds each map in a list of string-keyed maps to one row of the listed-IPO layout, showing the
 * code, a language-dependent name, the nominal value, listing and opening prices, the date and two
 * percentage changes. A helper picks the colour and arrow for each row from its change percentage.
 * Row views are inflated once, and each caches its children in a ViewHolder tag. One click
 * listener, built in the constructor, is shared by all rows and reads the code from that holder.
 * setList swaps in a copy of the new list and asks the list view to redraw.
 */
package com.talrotia.library.mq.calendar;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ListedIPOAdapter extends BaseAdapter {
    private List<Map<String, Object>> resultMap;
    private OnClickListener itemListener;

    public ListedIPOAdapter(List<Map<String,Object>> resultMap) {
        this.resultMap = resultMap;
        // The single listener finds which row was tapped only through the holder stored as the
        // view's tag, so it relies on getView tagging every inflated row.
        itemListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                // Taps on a row with an empty code, or made while no menu callback is registered,
                // do nothing.
                if(!TextUtils.isEmpty(holder.stockCode) && CommonUtils.getMenuChangedCallback() != null) {
                    CommonUtils.getMenuChangedCallback().showSecBase(holder.stockCode, true);
                }
            }
        };
    }

    public void setList(List<Map<String,Object>> list) {
        // The copy is shallow: the list is new, but the row maps are shared with the caller.
        this.resultMap = new ArrayList<Map<String, Object>>(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultMap.size();
    }

    @Override
    public Object getItem(int position) {
        return resultMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a row across setList calls.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parentView) {
        // Only a freshly inflated row looks up its children and gets the shared listener; recycled
        // rows reuse the holder already set as their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_calendar_ipo_item1, null);
            ViewHolder holder = new ViewHolder();
            holder.code = (TransTextView) convertView.findViewById(R.id.code);
            holder.name = (TransTextView) convertView.findViewById(R.id.name);
            holder.nominal = (TransTextView) convertView.findViewById(R.id.nominal);
            holder.mktprice = (TransTextView) convertView.findViewById(R.id.mktprice);
            holder.openPrice = (TransTextView) convertView.findViewById(R.id.open_price);
            holder.updown = (TransTextView) convertView.findViewById(R.id.updown);
            holder.preChg = (TransTextView) convertView.findViewById(R.id.preChg);
            holder.date = (TransTextView) convertView.findViewById(R.id.date);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            convertView.setOnClickListener(itemListener);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        Map<String, Object> m = resultMap.get(pos);
        CommonUtils.reSizeView(holder.arrow,LayoutParams.WRAP_CONTENT, 18);
        CommonUtils.reSizeView(holder.img_arrow,15, 15);
        holder.arrow.setVisibility(View.VISIBLE);
        // Concatenating with an empty string turns a missing code into the text "null", and that
        // text is both shown and kept for the click listener.
        holder.stockCode = m.get("code")+"";
        holder.code.setText(holder.stockCode);
        // In English the name uses nameeng and falls back to namechi when nameeng is empty; in
        // other languages it does the reverse. For example, an English setting with an empty
        // nameeng shows namechi.
        if (SettingHelper.checkLan(SettingHelper.ENG) ){
            holder.name.setText((String)m.get(StringUtil.isEmpty((String) m.get("nameeng"))? "namechi": "nameeng"));
        } else {
            holder.name.setText((String)m.get(StringUtil.isEmpty((String) m.get("namechi"))? "nameeng": "namechi"));
        }

        holder.nominal.setText(m.get("nominal")+"");
        String currentPriceBand = m.get("offerprice")+"";
        // A band such as "3.20 - 3.80" splits at the first dash into "3.20" and "3.80". With no
        // dash, both parts are the whole trimmed string, because indexOf returns -1 and the
        // substring then starts at 0.
        String currentPriceFromString = currentPriceBand.indexOf("-") < 0 ? currentPriceBand.trim() : currentPriceBand.substring(0,currentPriceBand.indexOf("-")).trim();
        String currentPriceToString = currentPriceBand.substring(currentPriceBand.indexOf("-")+1,currentPriceBand.length()).trim();
        holder.mktprice.setText(m.get("listprice")+"");
        holder.openPrice.setText(m.get("openlistdate")+"");
        holder.date.setText(m.get("listdate")+"");

        // An empty value shows blank. Otherwise any "%" is stripped, the number is formatted by
        // formatToKBM with 2 and true, and a single "%" is appended. accchg below is handled the
        // same way.
        String changepct = m.get("changepct").toString().isEmpty()?"":StringUtil.formatToKBM(m.get("changepct").toString().replace("%",""), 2, true)+"%";
        holder.preChg.setText(changepct);
        String accchg = m.get("accchg").toString().isEmpty()?"":StringUtil.formatToKBM(m.get("accchg").toString().replace("%",""), 2, true)+"%";
        holder.updown.setText(accchg);

        // The result is read as [text colour, arrow drawable, arrow visibility], computed from the
        // raw changepct.
        Object[] obj = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, m.get("changepct") +"");
        holder.img_arrow.setImageDrawable((Drawable)obj[1]);
        holder.img_arrow.setVisibility((Integer)obj[2]);
        if (obj != null){
            // Only nominal and preChg take the colour, so updown keeps its layout colour.
            holder.nominal.setTextColor((Integer)obj[0]);
            holder.preChg.setTextColor((Integer)obj[0]);;
        }

        return convertView;
    }

    /**
     * Holds the children found once per inflated row, plus the code that the row click listener
     * navigates to.
     */
    static class ViewHolder {
        TransTextView date;
        TransTextView name, code, nominal, mktprice, openPrice, updown, preChg;
        ImageView arrow,img_arrow;
        String stockCode;
    }
}
