/*
 * Builds the rows of a futures quote list, where each row is a ViewPager with a day-session page
 * and, when a night code exists, a night-session page, both inflated from the same depth layout.
 * getView binds each page from the FutureDataStruct found for the row's code, expanding the
 * selected row (extra fields, VCM band, chart) and collapsing the others. Row heights and theme
 * colours are worked out once in the constructor, which must run before any page holder is built
 * because ViewPagerHolder reads chartHeight. The selected row takes over the shared day and night
 * chart views from the previously selected row, and the page shown for each position is kept in
 * showNightMap and reapplied on every bind.
 */
package com.talrotia.library.mq.future;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.FutureClickView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.viewpager.GuidePageChangeListener;
import com.talrotia.library.components.viewpager.MyPagerAdapter;
import com.talrotia.library.components.viewpager.OnPageSelectedListener;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.struct.fieldstruct.FutureDepthMap;
import com.talrotia.library.storage.struct.fieldstruct.FutureDepthStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggePeriodStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FutureDepthAdapter extends FutureBaseAdapter {
    /**
     * Per-row cache kept as the row view's tag; pos is rewritten on every bind, so the page-change
     * listener, created once per row view, always reads the position the recycled view currently
     * shows.
     */
    class ViewHolder{
        LinearLayout circlesLayout;
        ViewPager mViewPager;
        GuidePageChangeListener mPagerChangeListener;
        MyPagerAdapter mPagerAdapter;
        View view;
        List<View> mViews;
        View dayView;
        View nightView;
        ViewPagerHolder dayViewPageHolder;
        ViewPagerHolder nightViewPageHolder;
        TransTextView timeRemarkTrans;
        int pos;
        public RelativeLayout bottomView;
    }
    /**
     * Views of one page (day or night). The four arrays hold ten depth levels, index 0 being the
     * top level, filled from the line0..line9 includes in the same order.
     */
    class ViewPagerHolder{
        TransTextView [] askTrans,bidTrans,qtyAskTrans,qtyBidTrans;
        View topBg,mainBg,line1,vcm_ly;
        TransTextView nameTrans,mthTrans;
        View expand_view;
        FutureClickView chartremark;
        LinearLayout chart_ly;
        TransTextView vcmTxtTrans;
        TransTextView vcmTimeTrans;
        TransTextView vcmLimitTrans;
    	TransTextView nominalTrans,chgTrans,premNameTrans,premTrans,prvVolTrans,golTrans,nolTrans,highTrans,lowTrans,openTrans,closeTrans,volTrans,tickTrans,volTickTrans;
    	ImageView arrow;
        public ViewPagerHolder(View view,View itemView){
            bidTrans = new TransTextView[10];
            askTrans = new TransTextView[10];
            qtyBidTrans = new TransTextView[10];
            qtyAskTrans = new TransTextView[10];
            vcm_ly = view.findViewById(R.id.vcm_ly);
            vcmTxtTrans = (TransTextView) view.findViewById(R.id.vcm_txt);
            vcmTimeTrans = (TransTextView) view.findViewById(R.id.vcm_time);
            vcmLimitTrans = (TransTextView) view.findViewById(R.id.vcm_up_down_limit);
            vcmTxtTrans = (TransTextView) view.findViewById(R.id.vcm_txt);
            line1 = view.findViewById(R.id.m_line);
            // The separator and name are hidden on every page, so the contract is told apart only
            // by the month label in mthTrans.
            line1.setVisibility(View.GONE);
            nameTrans = (TransTextView)view.findViewById(R.id.name);
            nameTrans.setVisibility(View.GONE);
            mthTrans = (TransTextView) view.findViewById(R.id.month);
            expand_view = view.findViewById(R.id.expand_view);
            chartremark = (FutureClickView) view.findViewById(R.id.chart_remark);
            chartremark.setText(CommonUtils.getString(R.string.com_talrotia_future_remark_show_depth));
            nominalTrans = (TransTextView) view.findViewById(R.id.nominal);
            chgTrans = (TransTextView) view.findViewById(R.id.chg);
            premNameTrans = (TransTextView) view.findViewById(R.id.prem_name);
            premTrans = (TransTextView) view.findViewById(R.id.prem);
            highTrans = (TransTextView) view.findViewById(R.id.high);
            lowTrans = (TransTextView) view.findViewById(R.id.low);
            openTrans = (TransTextView) view.findViewById(R.id.open);
            closeTrans = (TransTextView) view.findViewById(R.id.close);
            volTrans = (TransTextView) view.findViewById(R.id.vol);
            tickTrans = (TransTextView) view.findViewById(R.id.tick);
            volTickTrans = (TransTextView) view.findViewById(R.id.vol_tick);
            arrow = (ImageView) view.findViewById(R.id.arrow);
            CommonUtils.reSizeView(arrow, 17, 17);
            prvVolTrans = (TransTextView) view.findViewById(R.id.prv_vol);
            golTrans = (TransTextView) view.findViewById(R.id.gol);
            nolTrans = (TransTextView) view.findViewById(R.id.nol);
            // Each include repeats the same bid, qty_bid, ask and qty_ask ids, so the lookups are
            // scoped to lineView; a lookup on the whole page would find the first level's views
            // every time.
            int [] ids = new int[]{R.id.line0,R.id.line1,R.id.line2,R.id.line3,R.id.line4,R.id.line5,R.id.line6,R.id.line7,R.id.line8,R.id.line9};
            for (int i =0;i<ids.length;i++) {
                View lineView =view.findViewById(ids[i]);
                bidTrans[i] = (TransTextView) lineView.findViewById(R.id.bid);
                qtyBidTrans[i] = (TransTextView) lineView.findViewById(R.id.qty_bid);
                askTrans[i] = (TransTextView) lineView.findViewById(R.id.ask);
                qtyAskTrans[i] = (TransTextView) lineView.findViewById(R.id.qty_ask);
            }
            // Only the top level gets the fixed bid and ask colours; deeper levels keep whatever
            // colour the layout gives them.
            bidTrans[0].setTextColor(CommonUtils.getColor(R.color.com_talrotia_bid));
            qtyBidTrans[0].setTextColor(CommonUtils.getColor(R.color.com_talrotia_bid));
            askTrans[0].setTextColor(CommonUtils.getColor(R.color.com_talrotia_ask));
            qtyAskTrans[0].setTextColor(CommonUtils.getColor(R.color.com_talrotia_ask));
            topBg = view.findViewById(R.id.top_bg);
            mainBg = view.findViewById(R.id.main_bg);
            chart_ly = (LinearLayout) view.findViewById(R.id.chart_ly);
            // The chart container is fixed at chartHeight so that, once visible, the page adds
            // exactly the amount counted in heightSelectedWithChart.
            LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, chartHeight);
            chart_ly.setLayoutParams(layoutParams);


        }

    }

    /**
     * One third of the screen height; left package-visible because ViewPagerHolder's constructor
     * reads it.
     */
    int chartHeight;
    /**
     * Natural heights of a depth page measured in the constructor: collapsed, expanded without
     * chart, and expanded plus chartHeight.
     */
    private int heightSelectedWithoutChart;
    private int heightSelectedWithChart;
    private int heightUnselected;
    /**
     * Theme colours read once in the constructor; the Active set is used for the selected row, and
     * day or night is picked by page index in initBg and by isTCode in setViewPagerData.
     */
    private int futureActiveDayBg;
    private int futureActiveDayMainBg;
    private int futureMthTxt;
    private int futureInactiveDayBg;
    private int futureInactiveDayMainBg;
    private int futureInactiveDayTxt;

    private int futureActiveNightBg;
    private int futureActiveNightMainBg;
    private int futureInactiveNightBg;
    private int futureInactiveNighntMainBg;
    private int futureInactiveNightTxt;
    private PullToRefreshLayout swipe;
	/**
	 * Copies both code lists into the adapter's own lists; index i of the day list and of the
	 * night list belong to the same row.
	 */
	public FutureDepthAdapter(List<String> dayCodeList, List<String> nightCodeList,Map<String, FutureDataStruct> map, FutureClickListener mFutureClickListener,PullToRefreshLayout swipe){
		this.dayCodes.clear();
		this.nightCodes.clear();
		this.dayCodes.addAll(dayCodeList);
		this.nightCodes.addAll(nightCodeList);
        this.map = map;
        this.swipe = swipe;

		this.mFutureClickListener = mFutureClickListener;
        // The inflater and theme come from CommonUtils.curActivity, so that activity must be set
        // when the adapter is built.
        mInflater = LayoutInflater.from(CommonUtils.curActivity);

        // Measure an item once collapsed and once expanded to get the row heights
        View test = mInflater.inflate(R.layout.com_talrotia_future_depth_item, null);
        View expandView = test.findViewById(R.id.expand_view);
        View chartView = test.findViewById(R.id.chart_ly);

        expandView.setVisibility(View.GONE);
        chartView.setVisibility(View.GONE);
        // measure(0,0) passes an UNSPECIFIED spec with size 0, giving the content's natural
        // height; measuring again after making expandView visible gives the expanded height.
        test.measure(0,0);
        heightUnselected = test.getMeasuredHeight();
        expandView.setVisibility(View.VISIBLE);
        test.measure(0, 0);
        heightSelectedWithoutChart = test.getMeasuredHeight();

        // Truncated to int; a 1920-pixel screen gives 640, so with an expanded height of 300 the
        // selected row would be 940.
        chartHeight = (int) (CommonUtils.screenHeight/3f);
        heightSelectedWithChart = heightSelectedWithoutChart+chartHeight;

        TypedArray typedArray= CommonUtils.curActivity.obtainStyledAttributes(new int[] {
                R.attr.com_talrotia_futures_active_day_bg,
                R.attr.com_talrotia_futures_active_day_main_bg ,
                R.attr.com_talrotia_futures_mth_txt,
                R.attr.com_talrotia_futures_inactive_day_bg,
                R.attr.com_talrotia_futures_inactive_day_main_bg,
                R.attr.com_talrotia_futures_inactive_day_txt,
                R.attr.com_talrotia_futures_active_night_bg,
                R.attr.com_talrotia_futures_active_night_main_bg,
                R.attr.com_talrotia_futures_inactive_night_bg,
                R.attr.com_talrotia_futures_inactive_night_main_bg,
                R.attr.com_talrotia_futures_inactive_night_txt
        });
        // The indices simply follow the attribute array's order, so the getColor calls below must
        // stay in that same order; a missing attribute falls back to black.
        int [] resourceId = new int[typedArray.length()];
        for(int i=0;i<resourceId.length;i++)
            resourceId[i] = i;

        futureActiveDayBg = typedArray.getColor(resourceId[0],Color.BLACK);
        futureActiveDayMainBg = typedArray.getColor(resourceId[1],Color.BLACK);

        futureMthTxt = typedArray.getColor(resourceId[2],Color.BLACK);
        futureInactiveDayBg = typedArray.getColor(resourceId[3],Color.BLACK);

        futureInactiveDayMainBg = typedArray.getColor(resourceId[4],Color.BLACK);

        futureInactiveDayTxt = typedArray.getColor(resourceId[5],Color.BLACK);

        futureActiveNightBg = typedArray.getColor(resourceId[6],Color.BLACK);

        futureActiveNightMainBg = typedArray.getColor(resourceId[7],Color.BLACK);

        futureInactiveNightBg = typedArray.getColor(resourceId[8],Color.BLACK);
        futureInactiveNighntMainBg = typedArray.getColor(resourceId[9],Color.BLACK);
        futureInactiveNightTxt = typedArray.getColor(resourceId[10],Color.BLACK);
        typedArray.recycle();
    }



	@Override
	public int getCount() {
		// The row count follows the day list only; rows past the end of the night list get no
		// night page.
		return dayCodes.size();
	}

	@Override
	public Object getItem(int position) {
		return map.get(dayCodes.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First bind builds the row: the wrapper layout, two depth pages, the page indicator and
        // the pager adapter; later binds reuse them through the tag.
        if (convertView == null){
            holder = new ViewHolder();
            // Final copy of the holder for the anonymous listener, which reads pos at event time
            // rather than at creation.
            final ViewHolder pageHolder = holder;

            View view = mInflater.inflate(R.layout.com_talrotia_future_quote_watchlist_item, parent, false);
            holder.view = view;
            holder.bottomView = (RelativeLayout) view.findViewById(R.id.bottom_view);
            holder.mViewPager = (ViewPager) view.findViewById(R.id.picture_pager);
            holder.mViews = new ArrayList<>();
            holder.dayView = mInflater.inflate(R.layout.com_talrotia_future_depth_item, null);
            holder.nightView = mInflater.inflate(R.layout.com_talrotia_future_depth_item, null);
            holder.mViews.add(holder.dayView);
            holder.mViews.add(holder.nightView);
            holder.circlesLayout = (LinearLayout) view.findViewById(R.id.circles);
            holder.mPagerChangeListener =
                    new GuidePageChangeListener(2,
                            new OnPageSelectedListener() {
                                @Override
                                public void onPageSelectedListener(int index) {
                                    // On a page change, the global current code becomes this row's
                                    // day or night code, the chosen page is stored for the
                                    // position, and the row's background is recoloured to match.
                                    CommonUtils.future_current_code = index==0?dayCodes.get(pageHolder.pos):nightCodes.get(pageHolder.pos);
                                    showNightMap.put(pageHolder.pos,index);
                                initBg(pageHolder,index);
                                }
                            },holder.circlesLayout,swipe);
            holder.mViewPager.setOnPageChangeListener(holder.mPagerChangeListener);
            holder.mPagerAdapter = new MyPagerAdapter(holder.mViews);
            holder.mViewPager.setAdapter(holder.mPagerAdapter);

            holder.dayViewPageHolder = new ViewPagerHolder(holder.dayView,view);
            holder.nightViewPageHolder = new ViewPagerHolder(holder.nightView,view);
            view.setTag(holder);
            convertView = view;
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pos = pos;
        // Colours are applied from the page currently shown before the night page is added or
        // removed below.
        initBg(holder,holder.mViewPager.getCurrentItem());

        // A night page exists only for a non-empty night code at this position. Adding it back
        // builds a new MyPagerAdapter and reattaches it so the pager picks up the longer page
        // list.
        if(nightCodes!=null&&nightCodes.size()>pos&&!TextUtils.isEmpty(nightCodes.get(pos))){
            if(!holder.mViews.contains(holder.nightView)){
                holder.mViews.add(holder.nightView);
                holder.mPagerAdapter = new MyPagerAdapter(holder.mViews);
                holder.mViewPager.setAdapter(holder.mPagerAdapter);
                holder.circlesLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(holder.mViews.contains(holder.nightView)){
                // The pager is moved to page 0 before the night page is dropped, so it is never
                // left showing a page that no longer exists; INVISIBLE keeps the indicator's space
                // in the layout.
                holder.mViewPager.setCurrentItem(0,false);
                holder.mPagerAdapter.notifyDataSetChanged();
                holder.mViews.remove(holder.nightView);
                holder.mPagerAdapter = new MyPagerAdapter(holder.mViews);
                holder.mViewPager.setAdapter(holder.mPagerAdapter);
                holder.circlesLayout.setVisibility(View.INVISIBLE);
            }
        }


        // Either struct can be null; setViewPagerData does nothing for null, so that page keeps
        // whatever it showed before.
        FutureDataStruct dayFds = getFutureDataStruct(dayCodes,pos);

        setViewPagerData(pos, dayFds,holder.dayViewPageHolder);

        FutureDataStruct nightFds = getFutureDataStruct(nightCodes,pos);
        setViewPagerData(pos, nightFds,holder.nightViewPageHolder);


        // Collapsed rows keep heightUnselected; the selected row starts at heightSelectedWithChart
        // and may drop to heightSelectedWithoutChart below.
        int height = heightUnselected;
        boolean notChange = false;
        if (selectedPosition == pos){//	Selected
            holder.dayViewPageHolder.expand_view.setVisibility(View.VISIBLE);
            holder.nightViewPageHolder.expand_view.setVisibility(View.VISIBLE);
            height = heightSelectedWithChart;
                // Only one row holds dayChartView and nightChartView at a time. When this row's
                // container is not the current one, the old container is emptied first, because a
                // view with a parent cannot be added to another parent (addView throws
                // IllegalStateException).
                if(holder.dayViewPageHolder.chart_ly==day_current_ly){
                    holder.dayViewPageHolder.chart_ly.setVisibility(View.VISIBLE);
                }else{
                    notChange = true;
                    day_last_ly = day_current_ly;
                    if(day_last_ly!=null)
                        day_last_ly.removeAllViews();
                    day_current_ly = holder.dayViewPageHolder.chart_ly;
                    holder.dayViewPageHolder.chart_ly.addView(dayChartView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight));
                    holder.dayViewPageHolder.chart_ly.setVisibility(View.VISIBLE);
                }

            if(holder.nightViewPageHolder.chart_ly==night_current_ly){
                    holder.nightViewPageHolder.chart_ly.setVisibility(View.VISIBLE);
            } else {
                    notChange = true;
                    night_last_ly = night_current_ly;
                    if(night_last_ly!=null)
                        night_last_ly.removeAllViews();
                    night_current_ly = holder.nightViewPageHolder.chart_ly;
                    holder.nightViewPageHolder.chart_ly.addView(nightChartView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight));
                    holder.nightViewPageHolder.chart_ly.setVisibility(View.VISIBLE);
            }

            // When the day struct's month index is above 1 both charts are hidden, the row uses
            // the no-chart height and the orientation listener is turned off; otherwise the
            // listener is turned on and the current code follows the page shown.
            if(dayFds!=null&&dayFds.getMonthIndex()>1){
                holder.dayViewPageHolder.chart_ly.setVisibility(View.GONE);
                holder.nightViewPageHolder.chart_ly.setVisibility(View.GONE);
                height = heightSelectedWithoutChart;
                CommonUtils.getmOrientationEventListener().disable();
            }else {
                CommonUtils.getmOrientationEventListener().enable();
                CommonUtils.future_current_code = holder.mViewPager.getCurrentItem()==0?dayCodes.get(pos):nightCodes.get(pos);
            }
        } else {//	Not selected
            holder.dayViewPageHolder.chart_ly.setVisibility(View.GONE);
            holder.dayViewPageHolder.expand_view.setVisibility(View.GONE);
            holder.nightViewPageHolder.chart_ly.setVisibility(View.GONE);
            holder.nightViewPageHolder.expand_view.setVisibility(View.GONE);
        }
        // Set only when a chart was moved; the refresh rebinds the previously selected row so it
        // collapses. On that pass the containers already match, so the flag stays false and the
        // refresh does not repeat.
        if(notChange){
            notifyDataSetChanged();
        }
        // The pager's height is set explicitly from the measured values, since the pages
        // themselves are not what sizes it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        holder.mViewPager.setLayoutParams(params);
        // Listeners are rebuilt on each bind so they carry this position and its structs; the
        // night page gets none when it has no data.
        holder.dayView.setOnClickListener(new onItemClick(pos,dayFds,nightFds));
        if(nightFds!=null)
            holder.nightView.setOnClickListener(new onItemClick(pos,dayFds,nightFds));
        else
            holder.nightView.setOnClickListener(null);

        // Reapplies the page stored for this position without animation.
        if(showNightMap!=null&&showNightMap.get(pos)>=0)
            holder.mViewPager.setCurrentItem(showNightMap.get(pos),false);

        return convertView;
    }


	/**
	 * Fills one page from a struct; a null struct leaves the page as it was.
	 */
	private void setViewPagerData(int position, FutureDataStruct struct,ViewPagerHolder holder){
		String code = null;
		if (struct != null) {
			code = struct.getCode();
			holder.nominalTrans.setText(struct.getNominal());
			holder.chgTrans.setText(struct.getChg() + "  "
					+ struct.getChgPer());
			// The returned array holds the text colour at 0, the arrow drawable at 1 and the
			// arrow's visibility value at 2.
			Object[] results = CommonUtils.getCurrentColorArrowInt(
					CommonUtils.globalContext, struct.getChg());
			holder.nominalTrans.setTextColor((Integer) results[0]);
			holder.chgTrans.setTextColor((Integer) results[0]);
			holder.arrow.setImageDrawable((Drawable) results[1]);
			holder.arrow.setVisibility((Integer) results[2]);
            // Default text colour from the theme, used for a zero or empty premium.
            TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_txt01 });
            final int color01 = a.getColor(0, Color.BLACK);
            a.recycle();
			holder.premNameTrans.setText(struct.getPremName());
			holder.premTrans.setText(struct.getPrem());
            // Outside English, the sign is removed from the text and direction is shown by colour
            // only: "-1.5" is shown as "1.5" in the down colour. The colour is still decided by
            // parsing the original signed string.
            if(!TextUtils.isEmpty(struct.getPrem())){
                holder.premNameTrans.setVisibility(View.VISIBLE);
                if("eng".equals(SettingHelper.getLang())){
                    holder.premTrans.setText(struct.getPrem());
                } else{
                    if(struct.getPrem().startsWith("-"))
                        holder.premTrans.setText(struct.getPrem().replace("-",""));
                    if(struct.getPrem().startsWith("+"))
                        holder.premTrans.setText(struct.getPrem().replace("+",""));
                }
                if(StringUtil.parseDouble(struct.getPrem())>0){
                    holder.premNameTrans.setTextColor(CommonUtils.getColorByUpDown(true));
                    holder.premTrans.setTextColor(CommonUtils.getColorByUpDown(true));
                }else if(StringUtil.parseDouble(struct.getPrem())<0){
                    holder.premNameTrans.setTextColor(CommonUtils.getColorByUpDown(false));
                    holder.premTrans.setTextColor(CommonUtils.getColorByUpDown(false));
                }else{
                    holder.premNameTrans.setTextColor(color01);
                    holder.premTrans.setTextColor(color01);
                }
            }else{
                holder.premNameTrans.setVisibility(View.GONE);
                holder.premNameTrans.setTextColor(color01);
                holder.premTrans.setTextColor(color01);
            }
			holder.prvVolTrans.setText(struct.getPrvVol());

			holder.golTrans.setText(struct.getGol());
			holder.nolTrans.setText(struct.getNol());
			holder.highTrans.setText(struct.getHigh());
			holder.lowTrans.setText(struct.getLow());
			holder.openTrans.setText(struct.getOpen());
			holder.closeTrans.setText(struct.getClose());
			holder.volTrans.setText(struct.getVol());
			holder.tickTrans.setText(struct.getTick());
			holder.volTickTrans.setText(struct.getVolTick());

			// Levels are keyed "0A".."9A" for asks and "0B".."9B" for bids. A level with no entry
			// keeps its previous text; quantities appear in brackets, such as "(25)", and an empty
			// quantity clears the field. Only a null depth map clears every level.
			FutureDepthMap map = struct.getFutureDepthMap();
			if (map != null) {
				Map<String, FutureDepthStruct> lmap = map.getMap();
				if (lmap != null && lmap.size() > 0) {
					for (int j = 0; j < holder.askTrans.length ; j++) {
						String ask = j + "A";
						String bid = j + "B";
						if (lmap.containsKey(ask)&&lmap.get(ask)!=null) {
							holder.askTrans[j].setText(FutureUtil.formatBidAsk(lmap.get(ask)
									.getAskPrice(), lmap.get(ask).getAskQty(),
									code));
							holder.qtyAskTrans[j].setText(lmap.get(ask)
									.getAskQty().equals("") ? null : "("
									+ lmap.get(ask).getAskQty() + ")");
						}
						if (lmap.containsKey(bid)&&lmap.get(bid)!=null) {
							holder.bidTrans[j].setText(FutureUtil.formatBidAsk(lmap.get(bid)
									.getBidPrice(), lmap.get(bid).getBidQty(),
									code));
							holder.qtyBidTrans[j].setText(lmap.get(bid)
									.getBidQty().equals("") ? null : "("
									+ lmap.get(bid).getBidQty() + ")");
						}
					}
				}
			}else{
                for (int j = 0; j < holder.askTrans.length ; j++) {
                    holder.askTrans[j].setText(
                            "");
                    holder.bidTrans[j].setText(
                            "");
                    holder.qtyAskTrans[j].setText(
                            "");
                    holder.qtyBidTrans[j].setText(
                            "");
                }
            }

			// The month comes from the last two characters of the code: for a code ending in "07",
			// English passes 7 to FutureUtil.MonthEng, and other languages append the month string
			// to "07". One of two suffix strings, chosen by isTCode, is added in brackets.
			String month = "eng".equals(SettingHelper.getLang()) ? FutureUtil.MonthEng(Integer.valueOf(code.substring(code.length() - 2)))
					: code.substring(code.length() - 2) + CommonUtils.getString(R.string.com_talrotia_future_mth);
			month += "(" + (struct.isTCode() ? CommonUtils.getString(R.string.com_talrotia_future_t) : CommonUtils.getString(R.string.com_talrotia_future_t_1)) + ")";
			holder.mthTrans.setText(month);
			// The selected row hides the remark and uses the active palette; isTCode decides
			// between the day and night colours.
			if (selectedPosition == position) {
                holder.chartremark.setVisibility(View.GONE);
                if (struct != null && struct.isTCode()) {
                    holder.mainBg.setBackgroundColor(futureActiveDayMainBg);
                    holder.mthTrans.setBackgroundColor(futureActiveDayBg);
                    holder.mthTrans.setTextColor(futureMthTxt);
                } else {
                    holder.mainBg.setBackgroundColor(futureActiveNightMainBg);
                    holder.mthTrans.setBackgroundColor(futureActiveNightBg);
                    holder.mthTrans.setTextColor(futureMthTxt);
                }
			} else {
                holder.chartremark.setVisibility(View.VISIBLE);
                if(struct!=null&&struct.isTCode()){
                    holder.mainBg.setBackgroundColor(futureInactiveDayMainBg);
                    holder.mthTrans.setBackgroundColor(futureInactiveDayBg);
                    holder.mthTrans.setTextColor(futureInactiveDayTxt);
                }else{
                    holder.mainBg.setBackgroundColor(futureInactiveNighntMainBg);
                    holder.mthTrans.setBackgroundColor(futureInactiveNightBg);
                    holder.mthTrans.setTextColor(futureInactiveNightTxt);
                }

			}
			// Final copy of the code for the click listener, which makes it the current code and
			// opens the chart page.
			final String temp = code;
			holder.chart_ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.isClick = true;
					CommonUtils.future_current_code = temp;
					CommonUtils.jumpToChartPage(CommonUtils.curActivity,
							CommonUtils.future_current_code, "I5");
				}
			});
			// Draws the VCM state for this page using the struct's digit count for rounding.
			handleVCM(struct.getVts(), struct.getDigit(),holder,position);
		}
	}

	/**
	 * Hides both VCM views first so a recycled page never keeps an old indicator. The morning
	 * indicator is used only when the afternoon one is absent or inactive.
	 */
	private void handleVCM(VcmTriggeStruct vcmTriggeStruct,int digit,ViewPagerHolder holder,int position) {
		holder.vcm_ly.setVisibility(View.GONE);
		holder.vcmTxtTrans.setVisibility(View.GONE);
		if(vcmTriggeStruct==null) return;
		VcmTriggePeriodStruct moringIndicator = vcmTriggeStruct.getMoringIndicator();
		VcmTriggePeriodStruct afternoonIndicator = vcmTriggeStruct.getAfternoonIndicator();
        if (moringIndicator == null || !moringIndicator.isIndicator()) moringIndicator = null;
        if (afternoonIndicator == null || !afternoonIndicator.isIndicator()) afternoonIndicator = moringIndicator;
		if(afternoonIndicator!=null){
			if ((selectedPosition == position)) {
				holder.vcm_ly.setVisibility(View.VISIBLE);
				// Drops the last three characters of the start time, so "10:15:30" is shown as
				// "10:15"; the low and upper prices are rounded to digit places.
				holder.vcmTimeTrans.setText(afternoonIndicator.getStartTime().substring(0, afternoonIndicator.getStartTime().length() - 3));
				holder.vcmLimitTrans.setText(CommonUtils.getLow_High(
						StringUtil.formatRoundNumber(afternoonIndicator.getLowPrice(), digit), StringUtil.formatRoundNumber(afternoonIndicator.getUpperPrice(), digit)));
			} else {
				// Collapsed rows show only the compact VCM text, handled by CommonUtils.checkVCM.
				CommonUtils.checkVCM(holder.vcmTxtTrans, true, true);
			}
		}
	}

    /**
     * Colours the row wrapper and bottom area: the selected row uses the active palette, others
     * the inactive one, and showNumber 0 picks day colours while any other value picks night
     * colours.
     */
    final void initBg(ViewHolder holder,int showNumber){
        if(holder.pos  == selectedPosition ) {
            holder.view.setBackgroundColor(showNumber==0?futureActiveDayBg:futureActiveNightBg);
            holder.bottomView.setBackgroundColor(showNumber==0?futureActiveDayMainBg:futureActiveNightMainBg);
        } else {
            holder.view.setBackgroundColor(showNumber==0?futureInactiveDayBg:futureInactiveNightBg);
            holder.bottomView.setBackgroundColor(showNumber==0?futureInactiveDayMainBg:futureInactiveNighntMainBg);
        }
    }

}
