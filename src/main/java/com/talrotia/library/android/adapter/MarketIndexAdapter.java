/*
 * Binds market index rows in a list. Each position's key from mList is looked up in the supplied
 * IndexInfo map and drawn into a recycled row showing name, price, change and range. Some rows
 * also get an expanded panel with turnover, close, a chart image from the shared drawable map and
 * an up/unchanged/down breadth bar. The type string given at construction sets the layout rules:
 * in a "LocalIndex" list, row 0 shows only turnover, and only "LocalIndex" rows can expand. After
 * binding, handleLink attaches a row click that switches menus, caching per code which target
 * applies, if any.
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

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.market.MarketUtil;
import com.talrotia.library.storage.struct.marketstruct.IndexInfo;

import java.util.HashMap;
import java.util.Map;

public class MarketIndexAdapter extends CommonListAdapter {
    /**
     * Supplied by the caller and keyed by the same strings held in mList; the adapter only reads
     * it.
     */
    private HashMap<String,IndexInfo> indexLocalValues = new HashMap<String,IndexInfo>();
    /**
     * Chart images keyed like indexLocalValues: a key with a null drawable means an empty,
     * unclickable chart, and a missing key means the spinner is shown instead.
     */
    private Map<String, Drawable> imgMap = new HashMap<String, Drawable>();
    /**
     * Holds the latest color lookup: slot 0 is a color int, slot 1 the arrow drawable, slot 2 a
     * View visibility constant.
     */
    Object[] arry = null;
    private int nominalDefaultColor;
    /**
     * Set in the constructor to screen width / 3.5, so 1080 px gives about 308.6 px, and copied
     * into upDownBarWidth before each bar is drawn.
     */
    private float DEFAULT_BAR_WIDTH = 0.0F;
    private int up, down, nochg;
    private float upDownBarWidth;
    String type = "";
    /**
     * Per-code cache filled by handleLink; -1 marks a code with no jump target, so the if-chains
     * run only once per code.
     */
    private HashMap<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Shared by all chart images; the view's tag carries the index code, and an empty or missing
     * tag makes the click do nothing.
     */
    private View.OnClickListener chartclickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!TextUtils.isEmpty((String)v.getTag())){
                CommonUtils.isClick= true;
                CommonUtils.jumpToChartPage(CommonUtils.curActivity, v.getTag().toString(),"I5");
            }
        }
    };
    /**
     * Both maps are stored as given, not copied, so entries the caller adds later appear on the
     * next getView.
     */
    public MarketIndexAdapter(String type, Map<String, Drawable> imgMap, HashMap<String,IndexInfo> indexLocalValues){
        this.type = type;
        this.imgMap = imgMap;
        this.indexLocalValues = indexLocalValues;
        DEFAULT_BAR_WIDTH = (float)CommonUtils.screenWidth / 3.5F;
        // The attribute order fixes the indexes read below: 0 plain text, 1 rise, 2 fall, 3
        // unchanged. An unresolved attribute falls back to -1, which as a color int is opaque
        // white.
        TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_txt01, R.attr.com_talrotia_price_up, R.attr.com_talrotia_price_down, R.attr.com_talrotia_unchange});
        nominalDefaultColor = ta.getColor(0, -1);
        up=ta.getColor(1, -1);
        down=ta.getColor(2, -1);
        nochg=ta.getColor(3, -1);
        // recycle hands the TypedArray back, so every color must be read before this call.
        ta.recycle();
    }
    @Override
    public View getView(final int parent ,View convertView, ViewGroup parentView){
    	View curV = null;
    	ViewHolder holder = null;
        // Only newly inflated rows have their views looked up and their breadth-bar colors set;
        // recycled rows reuse the holder stored in the view's tag.
        if(convertView == null){
            holder = new ViewHolder();
            curV = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_market_index_item, parentView, false);
            holder.name = (TextView) curV.findViewById(R.id.name);
            holder.nominal = (TransTextView) curV.findViewById(R.id.nominal);
            holder.chg = (TransTextView) curV.findViewById(R.id.change);
            holder.chg_pre = (TransTextView) curV.findViewById(R.id.change_per);
            holder.turnover = (TransTextView) curV.findViewById(R.id.turnover);
            holder.close = (TransTextView) curV.findViewById(R.id.close);
            holder.arrow = (ImageView) curV.findViewById(R.id.arrow_img);
            holder.updown_bar_ly = (LinearLayout) curV.findViewById(R.id.updown_bar_ly);
            holder.expend_ly = (LinearLayout) curV.findViewById(R.id.expend_ly);
            holder.high_low = (TransTextView) curV.findViewById(R.id.high_low);
            holder.up_tv = (TransTextView) curV.findViewById(R.id.up_tv);
            holder.nochg_tv = (TransTextView) curV.findViewById(R.id.nochg_tv);
            holder.down_tv = (TransTextView) curV.findViewById(R.id.down_tv);
            holder.up_bg = (TransTextView) curV.findViewById(R.id.up_bg);
            holder.nochg_bg = (TransTextView) curV.findViewById(R.id.invariant_bg);
            holder.down_bg = (TransTextView) curV.findViewById(R.id.down_bg);
            holder.chartLy = (ImageView) curV.findViewById(R.id.chart);
            holder.loading = (ProgressBar) curV.findViewById(R.id.progressBar1);
            holder.nochg_tv.setTextColor(nochg);
            // When upDownColor is 0, the rise label and bar take the fall color and the fall ones
            // take the rise color. This runs only at inflation, so existing rows keep the colors
            // chosen when they were made.
            if (SettingHelper.upDownColor == 0) {
                holder.up_tv.setTextColor(down);
                holder.up_bg.setBackgroundColor(down);
                holder.down_tv.setTextColor(up);
                holder.down_bg.setBackgroundColor(up);
            } else {
                holder.up_tv.setTextColor(up);
                holder.up_bg.setBackgroundColor(up);
                holder.down_tv.setTextColor(down);
                holder.down_bg.setBackgroundColor(down);
            }
            curV.setTag(holder);
        }else{
            curV = convertView;
            holder = (ViewHolder) curV.getTag();
        }
        CommonUtils.setTextSize(holder.name, 16);
        // For a null info nothing below runs, and the row keeps whatever it showed when inflated
        // or last bound.
        IndexInfo info = indexLocalValues.get(mList.get(parent));
        if(null != info){
            holder.name.setText(info.getName());
            // Row 0 of a "LocalIndex" list is a summary row. Its turnover goes into the price
            // field in the plain text color, every other field is hidden, and the row click is
            // cleared. That also removes a listener left on a recycled view.
            if(parent == 0 && type.equals("LocalIndex")){
                holder.nominal.setText(info.getTurnover());
                holder.nominal.setTextColor(nominalDefaultColor);
                holder.expend_ly.setVisibility(View.GONE);
                holder.high_low.setVisibility(View.GONE);
                holder.chg_pre.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.GONE);
                holder.chg.setVisibility(View.GONE);
                curV.setOnClickListener(null);
            }else{
                // Visibilities are restored here because a recycled view may previously have been
                // the hidden summary row.
                holder.nominal.setText(info.getNominal());
                holder.high_low.setVisibility(View.VISIBLE);
                holder.chg.setVisibility(View.VISIBLE);
                holder.chg_pre.setVisibility(View.VISIBLE);
                holder.chg.setText(info.getChange());
                // A percentage of "1.25" becomes "(1.25%)"; an empty string clears the field.
                if(!info.getPerChg().equals("")){
                    holder.chg_pre.setText("(" + info.getPerChg() + "%)");
                }else{
                    holder.chg_pre.setText("");
                }
                // Low "19800" and high "20100" give "19800-20100". When both are empty the text is
                // cleared; when only one is empty the dash is still printed.
                if(info.getHigh().equals("") && info.getLow().equals("")){
                    holder.high_low.setText("");
                }else{
                    holder.high_low.setText(info.getLow()+"-"+info.getHigh());
                }
                
                // The change string selects one color shared by price, change and percent, plus
                // the arrow image and its visibility. When null comes back, these keep their
                // previous values.
                arry = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, info.getChange());
                if(arry != null){
                    holder.nominal.setTextColor((Integer)arry[0]);
                    holder.chg.setTextColor((Integer)arry[0]);
                    holder.chg_pre.setTextColor((Integer)arry[0]);
                    holder.arrow.setImageDrawable((Drawable)arry[1]);
                    holder.arrow.setVisibility((Integer)arry[2]);
                    CommonUtils.reSizeView(holder.arrow, 15, 14);
                }
                // The expanded panel is possible only in view mode 1, only in "LocalIndex" lists
                // and never for code "HSIS.AOI"; in every other case the else branch hides it.
                if(MarketUtil.viewMode == 1 && type.equals("LocalIndex") && !info.getCode().equals("HSIS.AOI")){
                    // Non-MQ builds for which isIndex60DLwithNonStreaming holds also hide the
                    // panel.
                    if(!CommonUtils.isMQ() && CommonUtils.isIndex60DLwithNonStreaming()){
                    	holder.expend_ly.setVisibility(View.GONE);
                    }else{
                    	holder.expend_ly.setVisibility(View.VISIBLE);
                        holder.turnover.setText(info.getTurnover());
                        holder.close.setText(info.getClose());
	                    // There are three cases. A key with a drawable shows a chart tagged with
	                    // the code and clickable. A key with null shows an empty chart with no
	                    // click. No key shows the spinner and clears the image and click, so a
	                    // recycled row shows no stale chart.
	                    if(imgMap.containsKey(mList.get(parent))){
	                        holder.chartLy.setVisibility(View.VISIBLE);
	                        holder.loading.setVisibility(View.GONE);
	                        holder.chartLy.setImageDrawable(imgMap.get(mList.get(parent)));
	                        if(imgMap.get(mList.get(parent)) != null){
	                            holder.chartLy.setTag(info.getCode());
	                            holder.chartLy.setOnClickListener(chartclickListener);
	                        }else{
	                        	holder.chartLy.setOnClickListener(null);
	                        }
	                    }else{
	                        holder.loading.setVisibility(View.VISIBLE);
	                        holder.chartLy.setVisibility(View.GONE);
	                		holder.chartLy.setImageDrawable(null);
	                		holder.chartLy.setOnClickListener(null);
	                    }
                        // The breadth bar is redrawn only when counts exist; the up, unchanged and
                        // down totals are passed along with the current bar width.
                        if(info.getPriceUpDownStruct() != null){
                                upDownBarWidth = DEFAULT_BAR_WIDTH;
                                long upNum = info.getPriceUpDownStruct().getUp();
                                long noNum = info.getPriceUpDownStruct().getNo();
                                long downNum = info.getPriceUpDownStruct().getDown();
                            CommonUtils.handleUpDownBar(holder.up_bg, holder.nochg_bg, holder.down_bg, upNum, noNum, downNum, upDownBarWidth);
                        }
                    }
                }else{
                	holder.expend_ly.setVisibility(View.GONE);
                }
                // Called for every non-summary row, so a recycled view always has its click set or
                // cleared.
                handleLink(info.getCode(), curV);
            }
        }
        return curV;
    }
    /**
     * Maps a code to a jump index by adapter type: under "LocalIndex", "HSIS.CEI" gives 1, and
     * under "ChinaIndex" both "GLOBAL.SZPI" and "SZSE.399001" give 4. Other codes and types give
     * -1 and lose their row click. The cache is keyed by code alone, and type is only assigned in
     * the constructor.
     */
    private void handleLink(String code, View curV) {
        int intValue = -1;
        if (!map.containsKey(code)) {
            if ("LocalIndex".equals(type)) {
                if ("HSIS.HSI".equals(code)) {
                    intValue = 0;
                } else if ("HSIS.CEI".equals(code)) {
                    intValue = 1;
                } else if ("HSIS.CCI".equals(code)) {
                    intValue = 2;
                }
            } else if ("ChinaIndex".equals(type)) {
                if ("CSI.000010".equals(code)) {
                    intValue = 1;
                } else if ("CSI.000009".equals(code)) {
                    intValue = 2;
                } else if ("CSI.000002".equals(code)) {
                    intValue = 3;
                } else if ("GLOBAL.SZPI".equals(code) || "SZSE.399001".equals(code)) {
                    intValue = 4;
                } else if ("GLOBAL.SZ100".equals(code) || "SZSE.399004".equals(code)) {
                    intValue = 5;
                } else if ("GLOBAL.SZSI".equals(code) || "SZSE.399015".equals(code)) {
                    intValue = 6;
                }
            }
            // Stored even when -1, so misses are cached too.
            map.put(code, Integer.valueOf(intValue));
        }
        // Read back from the cache on every call, whether or not the chains above ran.
        intValue = map.get(code);
        if (intValue != -1) {
            final int finalIntValue = intValue;
            // A new listener per bind captures the index; the type is checked again at click time.
            curV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("LocalIndex".equals(type)) {
                        // The index is stored in mJumpPosition before changeMenu(2) is called.
                        CommonUtils.mJumpPosition = finalIntValue;
                        CommonUtils.currentMainFragment.changeMenu(2);
                    } else if ("ChinaIndex".equals(type) && CommonUtils.isMQ()) {
                        if (ModuleManager.curMenuId == 92) {
                            ((CommonBaseFragment) CommonUtils.currentMainFragment).changeSubMenu(finalIntValue);
                        } else {
                            CommonUtils.mJumpPosition = finalIntValue;
                            ModuleManager.changeMainMenuByChild(92, 4);
                        }
                    }
                }
            });
        } else {
            curV.setOnClickListener(null);
        }
    }
    /**
     * Caches the views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    private class ViewHolder{
        private TextView name;
        private TransTextView nominal,chg, chg_pre,high_low,turnover,close,nochg_tv,up_tv,down_tv,up_bg,nochg_bg,down_bg;
        private ImageView arrow,chartLy;
        private LinearLayout updown_bar_ly,expend_ly;
        private ProgressBar loading;
    }
}
