/*
 * Shows four pairs of quota figures, each a value and a total, as text, as a split horizontal bar
 * and as a rounded percentage. onCreateView picks the request URL and remark text from
 * configuration and binds the views. sendRequest then asks for eight codes through RequestCommand,
 * passing this fragment's handler. Incoming results go through _refresh, which stores each matched
 * code's long value and sets its text, then posts REFRESH_ADAPTER so _refreshUI redraws every bar
 * through setBar. A REFRESH_TIME message hides the loading state and, outside MQ mode, shows the
 * refresh time after the remark.
 */
package com.talrotia.library.mq.dashboard;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.List;
import java.util.Map;

public class DashBoardDailyQuotaFM extends RefreshContentFragment {
	private View view;

	private String quotaUrl ;
    private TransTextView sh_sdq, sh_sdq_per, sh_sdl, hk_hdq, hk_hdl, hk_hdq_per, sz_zdq, sz_zdl, sz_zdq_per, hk_kdq, hk_kdl, hk_kdq_per,time_remark;
	private LinearLayout sh_north_layout,sh_south_layout,sz_north_layout,sz_south_layout;
	private View sh_sdq_bar, sh_sdl_bar, hk_hdq_bar, hk_hdl_bar, sz_zdq_bar, sz_zdl_bar, hk_kdq_bar, hk_kdl_bar;
    /**
     * Last parsed value for each code, read by setBar. Each keeps its previous value until a new
     * result for that code arrives and starts at 0, which setBar draws as an empty bar labelled
     * 0%.
     */
    private long sdq,sdl,zdq,zdl,hdq,hdl,kdq,kdl;
	private static final int REFRESH_ADAPTER=1000;
	private String remarkStr;
	/**
	 * Static reference, set in onCreateView to the most recently created fragment.
	 */
	public static DashBoardDailyQuotaFM instance;
    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            // Posted by _refresh after the stored values change, so every bar is redrawn in one
            // pass on the handler.
            case REFRESH_ADAPTER:
                setBar();
                break;
            case RequestCommand.REFRESH_TIME:
                setLoadingVisibility(false);
                isRefreshing = false;
                if (!CommonUtils.isMQ()) {
                    time_remark.setVisibility(View.VISIBLE);
                    // msg.obj must be a String array here, or the cast fails; the time is looked
                    // up with the "SH" key.
                    time_remark.setText(remarkStr+ QuoteUtils.getAllRefreshTime((String[]) msg.obj, "SH"));
                }
                break;
        }
    }

    /**
     * Set when any quote in the current batch matched a requested code. It is cleared before the
     * message is posted, so each batch starts from false.
     */
    boolean isNeedRefresh;
	@Override
	public void _refresh(List<DataStruct> resultList) {
		super._refresh(resultList);
		for (DataStruct dataStruct : resultList) {
			if (dataStruct instanceof QuoteQueue) {
				QuoteQueue queue = (QuoteQueue) dataStruct;
				if (queue.size() > 0) {
					List<QuoteStruct> given = queue.getQueue();
					for (QuoteStruct quoteStruct : given) {
						String code = quoteStruct.getCode();
						Map<String, Object> fieldValueMap = quoteStruct.getFieldValueMap();
						// Quotes with an empty code or a code not in the list built by sendRequest
						// are skipped.
						if (!TextUtils.isEmpty(code) && codes.contains(code)) {
							setReturnData(code, (PorDataStruct) resultMap.get(code), fieldValueMap);
							isNeedRefresh = true;
						}
					}
				}
			}
		}
		if (isNeedRefresh) {
			isNeedRefresh = false;
			// Only one redraw message is posted per batch, however many quotes matched.
			mHandler.sendEmptyMessage(REFRESH_ADAPTER);
		}
	}

    /**
     * Each branch runs only when the code matches and field key "37" is present, even if its value
     * is null. A null value shows " -- " followed by the unit string. Otherwise the value is cast
     * to Long and formatted: Q codes with 2 decimals, L codes with 0 decimals and the
     * share-of-total prefix. The parsed long goes to the field that setBar uses.
     */
    public void setReturnData(String code, PorDataStruct data, Map<String, Object> fieldValueMap) {
        if (code.equals("HSIS.SDQ") && fieldValueMap.containsKey("37")) {
            // The number is parsed from the value's string form for the bar, separately from the
            // text shown.
            sdq=StringUtil.parseToLong(fieldValueMap.get("37")+"");
            sh_sdq.setText(fieldValueMap.get("37") == null ? " -- "
                    + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) fieldValueMap.get("37"), 2));
        }
        if (code.equals("GLOBAL.SDL") && fieldValueMap.containsKey("37")) {
            sdl=StringUtil.parseToLong(fieldValueMap.get("37")+"");
            sh_sdl.setText(CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + (fieldValueMap.get("37") == null ? " -- "
                    + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) fieldValueMap.get("37"), 0)));
        }


        if (code.equals("GLOBAL.HDQ") && fieldValueMap.containsKey("37")) {
            hdq=StringUtil.parseToLong(fieldValueMap.get("37")+"");
            hk_hdq.setText(fieldValueMap.get("37") == null ? " -- "
                    + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) fieldValueMap.get("37"), 2));
        }
        if (code.equals("GLOBAL.HDL") && fieldValueMap.containsKey("37")) {
            hdl=StringUtil.parseToLong(fieldValueMap.get("37")+"");
            hk_hdl.setText(CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + (fieldValueMap.get("37") == null ? " -- "
                    + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) fieldValueMap.get("37"), 0)));
        }

        if (code.equals("HSIS.ZDQ") && fieldValueMap.containsKey("37")) {
            zdq=StringUtil.parseToLong(fieldValueMap.get("37")+"");
            sz_zdq.setText(fieldValueMap.get("37") == null ? " -- "
                    + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) fieldValueMap.get("37"), 2));
        }
        if (code.equals("GLOBAL.ZDL") && fieldValueMap.containsKey("37")) {
            zdl=StringUtil.parseToLong(fieldValueMap.get("37")+"");
            sz_zdl.setText(CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + (fieldValueMap.get("37") == null ? " -- "
                    + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) fieldValueMap.get("37"), 0)));
        }

        if (code.equals("GLOBAL.KDQ") && fieldValueMap.containsKey("37")) {
            kdq=StringUtil.parseToLong(fieldValueMap.get("37")+"");
            hk_kdq.setText(fieldValueMap.get("37") == null ? " -- "
                    + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) fieldValueMap.get("37"), 2));
        }
        if (code.equals("GLOBAL.KDL") && fieldValueMap.containsKey("37")) {
            kdl=StringUtil.parseToLong(fieldValueMap.get("37")+"");
            hk_kdl.setText(CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + (fieldValueMap.get("37") == null ? " -- "
                    + CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) fieldValueMap.get("37"), 0)));
        }
    }

    @Override
    public void sendRequest() {
        // Cleared first so that repeated calls don't add duplicates; _refresh also uses this list
        // to decide which quotes to keep.
        codes.clear();
        codes.add("HSIS.SDQ");
        codes.add("GLOBAL.SDL");

        codes.add("GLOBAL.HDQ");
        codes.add("GLOBAL.HDL");

        codes.add("HSIS.ZDQ");
        codes.add("GLOBAL.ZDL");


        codes.add("GLOBAL.KDQ");
        codes.add("GLOBAL.KDL");

        // Results come back through mHandler and _refresh, not as a return value.
        RequestCommand.send4CodesData(quotaUrl, codes, mHandler, "", true);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and then passed to createView, whose result is
        // what the fragment returns.
        view = inflater.inflate(R.layout.com_talrotia_dashboard_quota_frag, null);
        instance = this;
        // The configuration decides which request constant goes into the URL and which remark is
        // shown next to the refresh time.
        if (ConfigurationUtils.isHkQuoteTypeBmp()) {
            quotaUrl  = CommonUtils.getString(R.string.com_talrotia_dashboard_market_hkstock_url, RequestCommand.RT);
            remarkStr = CommonUtils.getString(R.string.com_talrotia_tip_realtime);
        } else{
            quotaUrl  = CommonUtils.getString(R.string.com_talrotia_dashboard_market_hkstock_url, RequestCommand.DL);
            remarkStr = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
        }
        // initView must run after inflation, because it looks up every child by id in the inflated
        // view.
        initView();
        return createView(view);
    }

	private void initView() {
		sh_north_layout=(LinearLayout)view.findViewById(R.id.sh_hk_north_layout);
		sh_south_layout=(LinearLayout)view.findViewById(R.id.sh_hk_south_layout);
		sz_north_layout=(LinearLayout)view.findViewById(R.id.sz_hk_north_layout);
		sz_south_layout=(LinearLayout)view.findViewById(R.id.sz_hk_south_layout);
		sh_sdq=(TransTextView)view.findViewById(R.id.sh_sdq);
        sh_sdl=(TransTextView)view.findViewById(R.id.sh_sdl);
        sh_sdq_bar=view.findViewById(R.id.sh_sdq_bar);
        sh_sdl_bar=view.findViewById(R.id.sh_sdl_bar);
        sh_sdq_per=(TransTextView)view.findViewById(R.id.sh_sdq_per);
		hk_hdq=(TransTextView)view.findViewById(R.id.hk_hdq);
        hk_hdl=(TransTextView)view.findViewById(R.id.hk_hdl);
        hk_hdq_bar=view.findViewById(R.id.hk_hdq_bar);
        hk_hdl_bar=view.findViewById(R.id.hk_hdl_bar);
        hk_hdq_per=(TransTextView)view.findViewById(R.id.hk_hdq_per);
		sz_zdq=(TransTextView)view.findViewById(R.id.sz_zdq);
        sz_zdl=(TransTextView)view.findViewById(R.id.sz_zdl);
        sz_zdq_bar=view.findViewById(R.id.sz_zdq_bar);
        sz_zdl_bar=view.findViewById(R.id.sz_zdl_bar);
        sz_zdq_per=(TransTextView)view.findViewById(R.id.sz_zdq_per);
		hk_kdq=(TransTextView)view.findViewById(R.id.hk_kdq);
        hk_kdl=(TransTextView)view.findViewById(R.id.hk_kdl);
        hk_kdq_bar=view.findViewById(R.id.hk_kdq_bar);
        hk_kdl_bar=view.findViewById(R.id.hk_kdl_bar);
        hk_kdq_per=(TransTextView)view.findViewById(R.id.hk_kdq_per);
        time_remark=(TransTextView)  view.findViewById(R.id.time);
		// The north layouts set jump position 0 and the south ones set 1. The Shanghai pair passes
		// 1 and the Shenzhen pair passes 2 as the second menu argument. Each listener returns
		// early when that market's quote type is none, so nothing is changed or logged.
		sh_north_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( ConfigurationUtils.isShQuoteTypeNone())
					return;
				// The static jump position is written before the menu change call, so it already
				// holds the new value when that call runs.
				CommonUtils.mJumpPosition = 0;
				ModuleManager.changeMainMenuByChild(92, 1);
				CommonUtils.setGAevent("Click", "Home_click");
			}
		});
		sh_south_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( ConfigurationUtils.isShQuoteTypeNone())
					return;
				CommonUtils.mJumpPosition = 1;
				ModuleManager.changeMainMenuByChild(92, 1);
				CommonUtils.setGAevent("Click", "Home_click");

			}
		});
		sz_north_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( ConfigurationUtils.isSzQuoteTypeNone())
					return;
				CommonUtils.mJumpPosition = 0;
				ModuleManager.changeMainMenuByChild(92, 2);
				CommonUtils.setGAevent("Click", "Home_click");

			}
		});
		sz_south_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( ConfigurationUtils.isSzQuoteTypeNone())
					return;
				CommonUtils.mJumpPosition = 1;
				ModuleManager.changeMainMenuByChild(92, 2);
				CommonUtils.setGAevent("Click", "Home_click");
			}
		});
	}

	/**
	 * Each call passes the Q value as the value and its L partner as the total.
	 */
	private void setBar(){
        set(hdq,hdl,hk_hdq_bar,hk_hdl_bar,hk_hdq_per);
        set(sdq,sdl,sh_sdq_bar,sh_sdl_bar,sh_sdq_per);
        set(kdq,kdl,hk_kdq_bar,hk_kdl_bar,hk_kdq_per);
        set(zdq,zdl,sz_zdq_bar,sz_zdl_bar,sz_zdq_per);
    }
    /**
     * Sizes v1 and v2 by weight inside their LinearLayout, so their widths split the row in
     * proportion to value and total. The bar height is 15 scaled by getResize and screen density.
     * The method returns early if any view is missing, leaving the bar as it was.
     */
    private void set(long value,long total,View v1,View v2,TransTextView v_percent){
        if(v1==null||v2==null||v_percent==null)
            return;
        // A zero or negative total avoids dividing by zero: v1 gets weight 0 and v2 gets weight 1,
        // so v2 fills the whole row and the label reads 0%.
        if(total<=0 ){
            LinearLayout.LayoutParams p1=new LinearLayout.LayoutParams(0,(int)(15* CommonUtils.getResize()* CommonUtils.density));
            LinearLayout.LayoutParams p2=new LinearLayout.LayoutParams(0,(int)(15* CommonUtils.getResize()* CommonUtils.density),1);
            v1.setLayoutParams(p1);
            v2.setLayoutParams(p2);
            v_percent.setText("0%");
            return;
        }
        // For example, a value of 300 with a total of 1000 gives 30.0.
        double percent=((value*1.00)*100)/(total*1.00);
        // The int casts drop any fraction from both weights. A percent of 30.4 gives weights 30
        // and 69, and the layout spreads the free space over their sum of 99.
        LinearLayout.LayoutParams p1=new LinearLayout.LayoutParams(0,(int)(15* CommonUtils.getResize()* CommonUtils.density), (int) percent);
        LinearLayout.LayoutParams p2=new LinearLayout.LayoutParams(0,(int)(15* CommonUtils.getResize()* CommonUtils.density), (int) (100 - percent));
        v1.setLayoutParams(p1);
        v2.setLayoutParams(p2);
        // round to a whole percent, showing at least 1% for tiny shares and at most 99% just below full
        percent=percent>0 && percent<=1 ? 1: percent>99 && percent<100?99:percent+0.5;
        // The cast truncates, so the +0.5 above rounds half up: 30.4 becomes 30.9 and prints 30%,
        // 30.6 becomes 31.1 and prints 31%, and exactly 100 prints 100%.
        v_percent.setText((int) percent+"%");
    }
}
