/*
 * Builds each row of a futures watch list as a swipeable pager: page 0 shows a day-session
 * contract and page 1, when that row has one, a night-session contract. The constructor reads
 * theme colours once and measures a sample page to get the base row height. getView reuses or
 * creates a ViewHolder, adds or drops the night page, fills both pages from FutureDataStruct
 * entries looked up by the row's codes, and colours them by whether the row is selected. The
 * selected row is drawn 2.5 times taller and takes the single shared day and night chart views
 * into its pages. Page swipes update CommonUtils.future_current_code, record the chosen page per
 * row, and recolour the row.
 */
package com.talrotia.library.mq.future;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggePeriodStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FutureQuoteWatchListNewAdapter extends FutureBaseAdapter {

    /**
     * Host fragment. Its concrete type decides whether bid/ask lines, chart remarks and the name
     * line show, and the constructor casts it to FutureClickListener, so it must implement that
     * interface.
     */
    private RefreshContentFragment fragment;
    private PullToRefreshLayout swipe;
    /**
     * Measured height of one unexpanded pager page, set in the constructor; ordinary rows use it
     * as is and the selected row uses 2.5 times it.
     */
    private int height;
    /**
     * Optional time label per row position; while it is null, the time text of a reused row is not
     * reset.
     */
    private SparseArray<String> timeRemarkMap;
    /**
     * Theme colours are read once in the constructor and fall back to black when an attribute is
     * unset. Day colours apply on page 0 and Night colours on page 1; active ones apply to the
     * selected row; swl ones apply to the month label when names are shown; Main ones apply to the
     * pager, bottom strip and chart areas.
     */
    private int activeDayBg;
    private int inactiveDayBg;
    private int activeNightBg;
    private int inactiveNightBg;
    private int inactiveDayTxt;
    private int inactiveNightTxt;
    private int activeswlDayBg;
    private int inactiveswlDayBg;
    private int activeswlNightBg;
    private int inactiveswlNightBg;
    private int activeDayMainBg;
    private int activeNightMainBg;
    private int inactiveDayMainBg;
    private int inactiveNightMainBg;

    public void setTimeRemarkMap(SparseArray<String> timeRemarkMap) {
        this.timeRemarkMap = timeRemarkMap;
    }

    /**
     * Text given to every page's chart remark view when its ViewPagerHolder is built.
     */
    String remark;


    /**
     * Appends the caller's codes to the inherited lists instead of keeping the caller's list
     * objects. It needs CommonUtils.curActivity to be set, because both the inflater and the theme
     * attributes come from it.
     */
    public FutureQuoteWatchListNewAdapter(Map<String, FutureDataStruct> futureMap, List<String> dayCodes, List<String> nightCodes, String remark, RefreshContentFragment fragment, PullToRefreshLayout swipe) {
        this.remark = remark;
        map = futureMap;
        this.dayCodes.addAll(dayCodes);
        this.nightCodes.addAll(nightCodes);
        this.fragment = fragment;
        // A null fragment passes this cast; any other fragment that does not implement the
        // listener throws ClassCastException here.
        mFutureClickListener = (FutureBaseAdapter.FutureClickListener) fragment;
        this.swipe = swipe;
        mInflater = LayoutInflater.from(CommonUtils.curActivity);
        // This page is inflated only to measure it. The name line is made visible for the two
        // watch-list fragment types so the measured height matches the rows those fragments will
        // show.
        View view = mInflater.inflate(R.layout.com_talrotia_future_quote_watchlist_viewpager_item, null);
        View name = view.findViewById(R.id.name);
        if (fragment instanceof FutureWatchlistBmpFrag || fragment instanceof FutureWatchlistSsFrag) {
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.GONE);
        }
        // Passing 0 for both specs means UNSPECIFIED, so the measured height is the page's natural
        // content height.
        view.measure(0, 0);
        height = view.getMeasuredHeight();

        Context curActivity = CommonUtils.curActivity;
        // The order of these attributes fixes the indices read below: index 4 is the month text
        // colour, and 11 to 14 are the Main backgrounds.
        TypedArray ta = curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_futures_active_day_bg, R.attr.com_talrotia_futures_inactive_day_bg, R.attr.com_talrotia_futures_active_night_bg, R.attr.com_talrotia_futures_inactive_night_bg,
                R.attr.com_talrotia_futures_mth_txt, R.attr.com_talrotia_futures_inactive_day_txt, R.attr.com_talrotia_futures_inactive_night_txt, R.attr.com_talrotia_futureswl_active_day_bg, R.attr.com_talrotia_futureswl_inactive_day_bg, R.attr.com_talrotia_futureswl_active_night_bg, R.attr.com_talrotia_futureswl_inactive_night_bg, R.attr.com_talrotia_futures_active_day_main_bg,
                R.attr.com_talrotia_futures_active_night_main_bg, R.attr.com_talrotia_futures_inactive_day_main_bg, R.attr.com_talrotia_futures_inactive_night_main_bg
        });
        activeDayBg = ta.getColor(0, Color.BLACK);
        inactiveDayBg = ta.getColor(1, Color.BLACK);
        activeNightBg = ta.getColor(2, Color.BLACK);
        inactiveNightBg = ta.getColor(3, Color.BLACK);
        mth_text = ta.getColor(4, Color.BLACK);
        inactiveDayTxt = ta.getColor(5, Color.BLACK);
        inactiveNightTxt = ta.getColor(6, Color.BLACK);
        activeswlDayBg = ta.getColor(7, Color.BLACK);
        inactiveswlDayBg = ta.getColor(8, Color.BLACK);
        activeswlNightBg = ta.getColor(9, Color.BLACK);
        inactiveswlNightBg = ta.getColor(10, Color.BLACK);
        activeDayMainBg = ta.getColor(11, Color.BLACK);
        activeNightMainBg = ta.getColor(12, Color.BLACK);
        inactiveDayMainBg = ta.getColor(13, Color.BLACK);
        inactiveNightMainBg = ta.getColor(14, Color.BLACK);

        // All fifteen colours are read before this point; the array must not be used after it is
        // recycled.
        ta.recycle();

    }

    /**
     * Text colour for the name and month labels of the selected row.
     */
    private int mth_text;

    /**
     * When true, each page shows the contract name from nameMap and its month label uses the swl
     * backgrounds.
     */
    private boolean showName = false;
    Map<String, String> nameMap;

    /**
     * Only rows bound after this call show the new setting, because nothing here redraws rows that
     * are already visible.
     */
    public void setShowName(boolean showName, Map<String, String> nameMap) {
        this.showName = showName;
        this.nameMap = nameMap;
    }

    @Override
    public int getCount() {
        // The row count follows the day codes alone, so night codes beyond that count are never
        // shown.
        return dayCodes == null ? 0 : dayCodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Row items are the day-session structs; getView looks up the night struct for the same
        // position separately.
        return getFutureDataStruct(dayCodes, position);
    }


    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }


    /**
     * Order matters here. holder.pos is set before initBg and before any swipe callback reads it.
     * The night page is added or removed before data is bound. The saved page for the row is
     * restored last.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.com_talrotia_future_quote_watchlist_item, parent, false);
            holder = new ViewHolder();
            holder.view = convertView;
            holder.bottomView = (RelativeLayout) convertView.findViewById(R.id.bottom_view);
            holder.timeRemarkTrans = (TransTextView) convertView.findViewById(R.id.time);
            holder.mViewPager = (ViewPager) convertView.findViewById(R.id.picture_pager);
            holder.mViews = new ArrayList<>();
            // Page 0 is always the day view and page 1 the night view; the swipe callback and
            // initBg both rely on that index meaning.
            holder.dayView = mInflater.inflate(R.layout.com_talrotia_future_quote_watchlist_viewpager_item, null);
            holder.nightView = mInflater.inflate(R.layout.com_talrotia_future_quote_watchlist_viewpager_item, null);
            holder.mViews.add(holder.dayView);
            holder.mViews.add(holder.nightView);
            holder.circlesLayout = (LinearLayout) convertView.findViewById(R.id.circles);
            // The callback reads holder.pos rather than a captured position, so a recycled row
            // reports the code of the row it currently shows; page 0 maps to the day code and page
            // 1 to the night code.
            holder.mPagerChangeListener = new GuidePageChangeListener(2, new OnPageSelectedListener() {
                @Override
                public void onPageSelectedListener(int position) {
                    CommonUtils.future_current_code = position == 0 ? dayCodes.get(holder.pos) : nightCodes.get(holder.pos);
                    showNightMap.put(holder.pos, position);
                    initBg(holder, position);
                }
            }, holder.circlesLayout, swipe);
            holder.mViewPager.setOnPageChangeListener(holder.mPagerChangeListener);
            holder.mPagerAdapter = new MyPagerAdapter(holder.mViews);
            holder.mViewPager.setAdapter(holder.mPagerAdapter);
            holder.dayViewPageHolder = new ViewPagerHolder(holder.dayView);
            holder.nightViewPageHolder = new ViewPagerHolder(holder.nightView);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        // Set on every bind, because the holder travels with a recycled view to other rows.
        holder.pos = position;

        // Colours the row for the page it currently shows; for example, a selected row left on
        // page 1 gets activeNightBg.
        initBg(holder, holder.mViewPager.getCurrentItem());

        // A row has no night page when nightCodes is null, has no entry at this position, or holds
        // an empty string there. For example, three day codes and two night codes leave row 2 with
        // a single page.
        if (nightCodes == null || nightCodes.size() <= position || TextUtils.isEmpty(nightCodes.get(position))) {
            if (holder.mViews.contains(holder.nightView)) {
                // The pager goes back to page 0 before the night view leaves the list. A new
                // adapter is then attached so the pager rebuilds with one page, and the page dots
                // are hidden because there is nothing to swipe to.
                holder.mViewPager.setCurrentItem(0, false);
                holder.mPagerAdapter.notifyDataSetChanged();
                holder.mViews.remove(holder.nightView);
                holder.mPagerAdapter = new MyPagerAdapter(holder.mViews);
                holder.mViewPager.setAdapter(holder.mPagerAdapter);

                holder.circlesLayout.setVisibility(View.INVISIBLE);
            }

        } else {
            // A reused single-page row gets its night page back, with a new adapter and visible
            // page dots.
            if (!holder.mViews.contains(holder.nightView)) {

                holder.mViews.add(holder.nightView);
                holder.mPagerAdapter = new MyPagerAdapter(holder.mViews);
                holder.mViewPager.setAdapter(holder.mPagerAdapter);
                holder.circlesLayout.setVisibility(View.VISIBLE);
            }
        }


        FutureDataStruct futureStruct = (FutureDataStruct) getItem(position);
        // Nothing below runs when the day struct is missing, so a reused row then keeps its
        // previous content.
        if (futureStruct != null) {
            holder.dayViewPageHolder.mFutureStruct.setTextData(futureStruct);
            // Bid/ask lines are hidden when there is no fragment or for the two Bmp fragment
            // types; otherwise they are filled from the struct.
            if (fragment == null || fragment instanceof FutureQuoteBmpFrag || fragment instanceof FutureWatchlistBmpFrag) {
                holder.dayViewPageHolder.bid_ask_ly.setVisibility(View.GONE);
                holder.dayViewPageHolder.ask_bid_line.setVisibility(View.GONE);
            } else {
                holder.dayViewPageHolder.bidTrans.setText(futureStruct.getBid());
                holder.dayViewPageHolder.askTrans.setText(futureStruct.getAsk());
                holder.dayViewPageHolder.bid_ask_ly.setVisibility(View.VISIBLE);
                holder.dayViewPageHolder.ask_bid_line.setVisibility(View.VISIBLE);
            }
            // The chart remark is hidden for month indexes above 1, except when there is no
            // fragment or the fragment is a FutureQuoteBmpFrag. For example, month index 2 under
            // FutureWatchlistBmpFrag hides it.
            if (fragment != null && !(fragment instanceof FutureQuoteBmpFrag) && futureStruct.getMonthIndex() > 1) {
                holder.dayViewPageHolder.charRemark.setVisibility(View.GONE);
            } else {
                holder.dayViewPageHolder.charRemark.setVisibility(View.VISIBLE);
            }

            // Looked up at the same position in the night list. When it is null, the night page's
            // quote text is not rewritten.
            FutureDataStruct nightFutureStruct = getFutureDataStruct(nightCodes, position);


            if (nightFutureStruct != null) {
                holder.nightViewPageHolder.mFutureStruct.setTextData(nightFutureStruct);
                if (fragment == null || fragment instanceof FutureQuoteBmpFrag || fragment instanceof FutureWatchlistBmpFrag) {
                    holder.nightViewPageHolder.bid_ask_ly.setVisibility(View.GONE);
                    holder.nightViewPageHolder.ask_bid_line.setVisibility(View.GONE);
                } else {
                    holder.nightViewPageHolder.bidTrans.setText(nightFutureStruct.getBid());
                    holder.nightViewPageHolder.askTrans.setText(nightFutureStruct.getAsk());
                    holder.nightViewPageHolder.bid_ask_ly.setVisibility(View.VISIBLE);
                    holder.nightViewPageHolder.ask_bid_line.setVisibility(View.VISIBLE);
                }


                if (fragment != null && !(fragment instanceof FutureQuoteBmpFrag) && nightFutureStruct.getMonthIndex() > 1) {
                    holder.nightViewPageHolder.charRemark.setVisibility(View.GONE);
                } else {
                    holder.nightViewPageHolder.charRemark.setVisibility(View.VISIBLE);
                }

            }


            // Local height starts at the base page height and is raised only for the selected row.
            int height = this.height;

            boolean needRefresh = false;
            // Each shared chart view sits in one container at a time. When the selected row is
            // bound into a holder other than the current one, the previous container is emptied
            // before the chart is added to the new container.
            if (selectedPosition == position) {
                height = (int) (this.height * 2.5);
                if (holder.dayViewPageHolder.chartView == day_current_ly) {
                    holder.dayViewPageHolder.chartView.setVisibility(View.VISIBLE);
                } else {
                    day_last_ly = day_current_ly;
                    if (day_last_ly != null) day_last_ly.removeAllViews();
                    day_current_ly = holder.dayViewPageHolder.chartView;
                    holder.dayViewPageHolder.chartView.addView(dayChartView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.dayViewPageHolder.chartView.setVisibility(View.VISIBLE);

                    // Moving a chart leads to a full notifyDataSetChanged below, so every visible
                    // row rebinds against the new chart owner.
                    needRefresh = true;
                }
                holder.dayViewPageHolder.charRemark.setVisibility(View.GONE);
                holder.nightViewPageHolder.charRemark.setVisibility(View.GONE);

                if (holder.nightViewPageHolder.chartView == night_current_ly) {
                    holder.nightViewPageHolder.chartView.setVisibility(View.VISIBLE);
                } else {
                    night_last_ly = night_current_ly;
                    if (night_last_ly != null) night_last_ly.removeAllViews();
                    night_current_ly = holder.nightViewPageHolder.chartView;
                    holder.nightViewPageHolder.chartView.addView(nightChartView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.nightViewPageHolder.chartView.setVisibility(View.VISIBLE);

                    needRefresh = true;
                }


                // Contracts with a month index above 1 hide both charts, fall back to the base
                // height and disable the shared orientation listener. Otherwise the listener is
                // enabled and the current code follows the page shown, so page 1 picks the night
                // code.
                if (futureStruct != null && futureStruct.getMonthIndex() > 1) {
                    holder.dayViewPageHolder.chartView.setVisibility(View.GONE);
                    holder.nightViewPageHolder.chartView.setVisibility(View.GONE);
                    height = this.height;
                    CommonUtils.getmOrientationEventListener().disable();
                } else {
                    CommonUtils.getmOrientationEventListener().enable();
                    CommonUtils.future_current_code = holder.mViewPager.getCurrentItem() == 0 ? dayCodes.get(position) : nightCodes.get(position);
                }
            } else {
                // Non-selected rows only hide their chart containers; a chart still attached to
                // one stays there until the selected row claims it.
                holder.dayViewPageHolder.chartView.setVisibility(View.GONE);
                holder.nightViewPageHolder.chartView.setVisibility(View.GONE);
            }
            if (needRefresh) {
                notifyDataSetChanged();
            }

            // The height is applied to the pager itself, so the extra space of an expanded row
            // goes to the pages and their charts.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.mViewPager.setLayoutParams(param);

            // Each session's VCM data is formatted with that struct's own price digits.
            handleVCM(futureStruct.getVts(), futureStruct.getDigit(), holder.dayViewPageHolder, position);

            if (nightFutureStruct != null) {
                handleVCM(nightFutureStruct.getVts(), nightFutureStruct.getDigit(), holder.nightViewPageHolder, position);
            }


            // Called even with a null night struct, so the night name line's visibility still
            // follows showName.
            handleName(futureStruct, holder.dayViewPageHolder, showName);
            handleName(nightFutureStruct, holder.nightViewPageHolder, showName);

            if (timeRemarkMap != null)
                holder.timeRemarkTrans.setText(timeRemarkMap.get(position));


            // isNeedChangeBg gates the label colours, and the night labels are recoloured only
            // when the row has a night struct.
            if (isNeedChangeBg) {
                if (position == selectedPosition) {
                    holder.dayViewPageHolder.name_ly.setBackgroundColor(activeDayBg);
                    holder.dayViewPageHolder.nameTrans.setTextColor(mth_text);
                    holder.dayViewPageHolder.montTrans.setTextColor(mth_text);
                    holder.dayViewPageHolder.top_name_rely.setBackgroundColor(activeDayBg);
                    // When names are shown, the month label takes the swl background instead of
                    // the row background.
                    holder.dayViewPageHolder.montTrans.setBackgroundColor(showName ? activeswlDayBg : activeDayBg);


                                if (nightFutureStruct != null) {
                                    holder.nightViewPageHolder.name_ly.setBackgroundColor(activeNightBg);
                                    holder.nightViewPageHolder.nameTrans.setTextColor(mth_text);
                                    holder.nightViewPageHolder.montTrans.setTextColor(mth_text);
                                    holder.nightViewPageHolder.top_name_rely.setBackgroundColor(activeNightBg);
                                    holder.nightViewPageHolder.montTrans.setBackgroundColor(showName ? activeswlNightBg : activeNightBg);
                                }
                } else {
                    holder.dayViewPageHolder.name_ly.setBackgroundColor(inactiveDayBg);
                    holder.dayViewPageHolder.nameTrans.setTextColor(inactiveDayTxt);
                    holder.dayViewPageHolder.montTrans.setTextColor(inactiveDayTxt);
                    holder.dayViewPageHolder.top_name_rely.setBackgroundColor(inactiveDayBg);
                    holder.dayViewPageHolder.montTrans.setBackgroundColor(showName ? inactiveswlDayBg : inactiveDayBg);


                                if (nightFutureStruct != null) {
                                    holder.nightViewPageHolder.name_ly.setBackgroundColor(inactiveNightBg);
                                    holder.nightViewPageHolder.nameTrans.setTextColor(inactiveNightTxt);
                                    holder.nightViewPageHolder.montTrans.setTextColor(inactiveNightTxt);
                                    holder.nightViewPageHolder.top_name_rely.setBackgroundColor(inactiveNightBg);
                                    holder.nightViewPageHolder.montTrans.setBackgroundColor(showName ? inactiveswlNightBg : inactiveNightBg);
                                }
                }
            }


            //添加整个item点击事件
            holder.dayView.setOnClickListener(new onItemClick(position, futureStruct, nightFutureStruct));
            // Both pages get a listener carrying both structs. A row without a night struct clears
            // the night page's listener so a recycled listener does not act for another row.
            if (nightFutureStruct != null) {
                holder.nightView.setOnClickListener(new onItemClick(position, futureStruct, nightFutureStruct));
            } else {
                holder.nightView.setOnClickListener(null);
            }

            // Restores the page last chosen for this row without animation; a negative stored
            // value leaves the pager on its current page.
            if (showNightMap != null && showNightMap.get(position) >= 0)
                holder.mViewPager.setCurrentItem(showNightMap.get(position), false);

        }
        return convertView;
    }

    /**
     * Both VCM views are hidden first, so a reused page does not keep an old indicator, and a null
     * trigger struct leaves them hidden.
     */
    private void handleVCM(VcmTriggeStruct vcm, int digit, ViewPagerHolder holder, int position) {
        holder.vcm_ly.setVisibility(View.GONE);
        holder.vcmTxtTrans.setVisibility(View.GONE);
        if (vcm == null)
            return;

        // The selected row shows the full VCM block for one active period; any other row only gets
        // the short marker, and only when either period is active and the fragment is not a
        // FutureQuoteBmpFrag.
        if (selectedPosition == position) {
            VcmTriggePeriodStruct moring = vcm.getMoringIndicator();
            VcmTriggePeriodStruct afternoon = vcm.getAfternoonIndicator();
            if (moring == null || !moring.isIndicator()) {
                moring = null;
            }
            // The afternoon period wins when its indicator is on; otherwise the morning period is
            // used if its indicator is on. When neither is on, nothing is shown.
            if (afternoon == null || !afternoon.isIndicator()) {
                afternoon = null;
                if (moring != null) {
                    afternoon = moring;
                }
            }
            if (afternoon != null) {
                holder.vcm_ly.setVisibility(View.VISIBLE);
                // Drops the last three characters of the start time, so "10:15:00" would show as
                // "10:15"; the limits are rounded to digit places.
                holder.vcmTimeTrans.setText(afternoon.getStartTime().substring(0, afternoon.getStartTime().length() - 3));
                holder.vcmLimitTrans.setText(CommonUtils.getLow_High(StringUtil.formatRoundNumber(afternoon.getLowPrice(), digit), StringUtil.formatRoundNumber(afternoon.getUpperPrice(), digit)));
            }

        } else {
            if (fragment != null && !(fragment instanceof FutureQuoteBmpFrag)) {
                VcmTriggePeriodStruct moring = vcm.getMoringIndicator();
                VcmTriggePeriodStruct afternoon = vcm.getAfternoonIndicator();

                if ((moring != null && moring.isIndicator()) || (afternoon != null && afternoon.isIndicator())) {
                    CommonUtils.checkVCM(holder.vcmTxtTrans, true, true);
                }
            }
        }


    }

    /**
     * Builds the labels from the contract code. The text before the first dot keys nameMap, and
     * the last two characters are the month, so "ABC.05" looks up "ABC" with month 05.
     */
    private void handleName(FutureDataStruct futureStruct, ViewPagerHolder holder, boolean showName) {
        if (showName) {
            holder.nameTrans.setVisibility(View.VISIBLE);
        } else {
            holder.nameTrans.setVisibility(View.GONE);
        }
        if (futureStruct != null) {
            final String code = futureStruct.getCode();
            if (!TextUtils.isEmpty(code)) {
                if (showName) {
                    if (nameMap != null)
                        holder.nameTrans.setText(nameMap.get(code.substring(0, code.indexOf("."))));
                }

                String monthStr;
                // In English the two digits are parsed, so "05" becomes 5, and passed to
                // FutureUtil.MonthEng. Other languages append the localized month suffix to the
                // raw digits.
                if ("eng".equals(SettingHelper.getLang())) {
                    monthStr = FutureUtil.MonthEng(Integer.valueOf(code.substring(code.length() - 2)));
                } else {
                    monthStr = code.substring(code.length() - 2)
                            + CommonUtils.getString(R.string.com_talrotia_future_mth);
                }
                // The bracketed suffix is chosen by isTCode and added after the month text.
                String temp = futureStruct.isTCode() ? CommonUtils.getString(R.string.com_talrotia_future_t) : CommonUtils.getString(R.string.com_talrotia_future_t_1);
                holder.montTrans.setText(monthStr + " (" + temp + ")");
            }
        }
    }

    /**
     * Here position is the pager page, not the row. Page 0 picks the day colours and page 1 the
     * night colours for the row, pager and bottom strip, while each chart area always keeps its
     * own session colour. The row counts as active when holder.pos equals selectedPosition.
     */
    final void initBg(ViewHolder holder, int position) {
        if (holder.pos == selectedPosition) {
            holder.view.setBackgroundColor(position == 0 ? activeDayBg : activeNightBg);
            holder.mViewPager.setBackgroundColor(position == 0 ? activeDayMainBg : activeNightMainBg);
            holder.bottomView.setBackgroundColor(position == 0 ? activeDayMainBg : activeNightMainBg);
            holder.dayViewPageHolder.chartView.setBackgroundColor(activeDayMainBg);
            holder.nightViewPageHolder.chartView.setBackgroundColor(activeNightMainBg);
        } else {
            holder.view.setBackgroundColor(position == 0 ? inactiveDayBg : inactiveNightBg);
            holder.mViewPager.setBackgroundColor(position == 0 ? inactiveDayMainBg : inactiveNightMainBg);
            holder.bottomView.setBackgroundColor(position == 0 ? inactiveDayMainBg : inactiveNightMainBg);
            holder.dayViewPageHolder.chartView.setBackgroundColor(inactiveDayMainBg);
            holder.nightViewPageHolder.chartView.setBackgroundColor(inactiveNightMainBg);
        }
    }


    /**
     * Per-row cache kept as the convertView tag. pos is the row it is currently bound to, and
     * mViews is the live page list whose contents decide whether the night page exists.
     */
    class ViewHolder {
        TransTextView timeRemarkTrans;
        int pos;
        View view;
        public RelativeLayout bottomView;
        ViewPagerHolder dayViewPageHolder;
        ViewPagerHolder nightViewPageHolder;
        List<View> mViews;
        LinearLayout circlesLayout;
        MyPagerAdapter mPagerAdapter;
        ViewPager mViewPager;
        View dayView;
        View nightView;
        GuidePageChangeListener mPagerChangeListener;
    }

    /**
     * Finds the views of one pager page once, so rebinding only sets text, colours and visibility.
     */
    class ViewPagerHolder {
        FutureItemMiddleStruct mFutureStruct;
        LinearLayout chartView;
        TransTextView bidTrans;
        TransTextView askTrans;
        View bid_ask_ly;
        View ask_bid_line;
        TransTextView nameTrans;
        TransTextView vcmTxtTrans;
        TransTextView vcmTimeTrans;
        TransTextView vcmLimitTrans;
        TransTextView montTrans;
        FutureClickView charRemark;
        View vcm_ly;
        View name_ly;
        RelativeLayout top_name_rely;

        /**
         * FutureItemMiddleStruct finds its own quote views here and later fills them through
         * setTextData; the chart remark gets the adapter's remark text once, at creation.
         */
        public ViewPagerHolder(View view) {
            mFutureStruct = new FutureItemMiddleStruct();
            mFutureStruct.findViews(view);
            chartView = (LinearLayout) view.findViewById(R.id.future_chart);
            bidTrans = (TransTextView) view.findViewById(R.id.bid);
            askTrans = (TransTextView) view.findViewById(R.id.ask);
            bid_ask_ly = view.findViewById(R.id.bid_ask_ly);
            ask_bid_line = view.findViewById(R.id.ask_bid_line);
            nameTrans = (TransTextView) view.findViewById(R.id.name);
            montTrans = (TransTextView) view.findViewById(R.id.month);
            charRemark = (FutureClickView) view.findViewById(R.id.chart_remark);
            charRemark.setText(remark);

            name_ly = view.findViewById(R.id.top_name_ly);
            top_name_rely = (RelativeLayout) view.findViewById(R.id.top_name_rely);

            vcm_ly = view.findViewById(R.id.vcm_ly);
            vcmTxtTrans = (TransTextView) view.findViewById(R.id.vcm_txt);
            vcmTimeTrans = (TransTextView) view.findViewById(R.id.vcm_time);
            vcmLimitTrans = (TransTextView) view.findViewById(R.id.vcm_up_down_limit);
        }
    }


}
