/*
 * Shows Stock Connect quota figures across four tabs. It displays live turnover for eight codes as
 * text and as proportional bars, and each tab has a ten-row history with a small chart.
 * onCreateView runs initParam before initViews, because the pages and tab strips are built from
 * the titles and codes that initParam fills. sendRequest starts two requests: a snapshot of all
 * codes, whose values this class receives in setReturnData, and a history request for the current
 * tab, handled in setValue. The static tabPos and vp are shared by the page listener, the posted
 * runnables and the response callbacks.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.talrotia.library.android.adapter.QuotaListAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomViewPager;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.viewpager.MyPagerAdapter;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;
import com.talrotia.library.mq.dashboard.ViewPagerScrollView;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

/**
 * Relies on fields from its base class (codes, swipe, mHandler, isRefreshing, time, time_ll,
 * fieldStr) rather than declaring them.
 */
public class AShareQuotaBmpFrag extends CommonScrollRefreshBmpFrag{

	private View view;
	private String url;
	ViewPagerScrollView sv;
	/**
	 * Static, so posted runnables and other code reach it. onDestroyView sets it to null, and
	 * every runnable here returns early when it is null.
	 */
	public static CustomViewPager vp;
	ViewHolder holders[];
	ViewGroup.LayoutParams lp;
	TabPagerStrip top_tab,tab;
	private LinearLayout sh_north_layout,sh_south_layout,sz_north_layout,sz_south_layout;
	MyScrollView.OnScrollListener listener;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private TransTextView sh_sdq,sh_sdl;
	private View sh_sdq_bar,sh_sdl_bar;
	private TransTextView sh_sdq_per;
	private TransTextView hk_hdq,hk_hdl;
	private View hk_hdq_bar,hk_hdl_bar;
	private TransTextView hk_hdq_per;
	private TransTextView sz_zdq,sz_zdl;
	private View sz_zdq_bar,sz_zdl_bar;
	private TransTextView sz_zdq_per;
	private TransTextView hk_kdq,hk_kdl;
	private View hk_kdq_bar,hk_kdl_bar;
	private TransTextView hk_kdq_per;
	/**
	 * Latest raw values of field 37 for each code, 0 when the value is missing. setBar pairs each
	 * DQ value with its DL value to size the bars.
	 */
	private long sdq,sdl,hdq,hdl,zdq,zdl,kdq,kdl;
	private String quotaUrl;
	/**
	 * Index of the selected tab, 0 to 3. Because it is static, it outlives an instance until
	 * onDestroyView resets it to 0. Response callbacks compare against it to drop stale results.
	 */
	public static int tabPos;
	private String[] titles;
	/**
	 * Column names joined into the history request's col parameter. The trailing bar separates
	 * them, giving for example SDQ|SDL|STT.
	 */
	private final String SDQ = "SDQ|",SDL="SDL|",STT="STT";
	private final String HDQ = "HDQ|",HDL="HDL|",HTT="HTT";
	private final String ZDQ = "ZDQ|",ZDL="ZDL|",ZTT="ZTT";
	private final String KDQ = "KDQ|",KDL="KDL|",KTT="KTT";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_ashare_quota, null);
		initParam();
		initViews();
		// Records the analytics screen for the tab that tabPos selects at creation; values outside
		// 0 to 3 record nothing.
		switch (tabPos) {
		case 0:
			CommonUtils.setGAscreen("AShare_StockConnect_SH");
			break;
		case 1:
			CommonUtils.setGAscreen("AShare_StockConnect_HK_SH");
			break;
		case 2:
			CommonUtils.setGAscreen("AShare_StockConnect_SZ");
			break;
		case 3:
			CommonUtils.setGAscreen("AShare_StockConnect_HK_SZ");
			break;

		default:
			break;
		}

		return createView(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so this generic screen name is recorded after the tab-specific
		// one.
		CommonUtils.setGAscreen("AShare_Quota");
	}

	private void initParam() {
		// url and fieldStr hold the same resource. quotaUrl is the base that setValue appends the
		// history parameters to.
		url = CommonUtils.getString(R.string.com_talrotia_ashare_quota);
		quotaUrl = CommonUtils.getString(R.string.com_talrotia_ashare_quota_tradeday);
		titles = new String[]{CommonUtils.getString(R.string.com_talrotia_ashare_sh),
				CommonUtils.getString(R.string.com_talrotia_ashare_hk_sh),CommonUtils.getString(R.string.com_talrotia_ashare_sz),
				CommonUtils.getString(R.string.com_talrotia_ashare_hk_sz)};
		fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_quota);
		// Eight codes, each matched by exact string in setReturnData. A code added here without a
		// matching branch there gets no text or bar.
		codes.add("GLOBAL.HDL");
		codes.add("GLOBAL.HDQ");
		codes.add("HSIS.SDQ");
		codes.add("GLOBAL.SDL");
		codes.add("GLOBAL.ZDL");
		codes.add("HSIS.ZDQ");
		codes.add("GLOBAL.KDQ");
		codes.add("GLOBAL.KDL");
		structureDataForSort(codes);
	}

	private void initViews() {
		sh_north_layout = (LinearLayout) view.findViewById(R.id.sh_hk_north_layout);
		sh_south_layout = (LinearLayout) view.findViewById(R.id.sh_hk_south_layout);
		sz_north_layout = (LinearLayout) view.findViewById(R.id.sz_hk_north_layout);
		sz_south_layout = (LinearLayout) view.findViewById(R.id.sz_hk_south_layout);
		swipe  = ((PullToRefreshLayout) view.findViewById(R.id.refresh_layout));;
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Marks the request as user-initiated, so _refreshUI ends the pull animation on
				// REFRESH_ADAPTER.
				AShareQuotaBmpFrag.this.isRefreshing = true;
				performRequest();
			}
		});
		sh_sdq = (TransTextView) view.findViewById(R.id.sh_sdq);
		sh_sdl = (TransTextView) view.findViewById(R.id.sh_sdl);
		sh_sdq_bar = view.findViewById(R.id.sh_sdq_bar);
		sh_sdl_bar = view.findViewById(R.id.sh_sdl_bar);
		sh_sdq_per = (TransTextView) view.findViewById(R.id.sh_sdq_per);
		hk_hdq = (TransTextView) view.findViewById(R.id.hk_hdq);
		hk_hdl = (TransTextView) view.findViewById(R.id.hk_hdl);
		hk_hdq_bar = view.findViewById(R.id.hk_hdq_bar);
		hk_hdl_bar = view.findViewById(R.id.hk_hdl_bar);
		hk_hdq_per = (TransTextView) view.findViewById(R.id.hk_hdq_per);
		sz_zdq = (TransTextView) view.findViewById(R.id.sz_zdq);
		sz_zdl = (TransTextView) view.findViewById(R.id.sz_zdl);
		sz_zdq_bar = view.findViewById(R.id.sz_zdq_bar);
		sz_zdl_bar = view.findViewById(R.id.sz_zdl_bar);
		sz_zdq_per = (TransTextView) view.findViewById(R.id.sz_zdq_per);
		hk_kdq = (TransTextView) view.findViewById(R.id.hk_kdq);
		hk_kdl = (TransTextView) view.findViewById(R.id.hk_kdl);
		hk_kdq_bar = view.findViewById(R.id.hk_kdq_bar);
		hk_kdl_bar = view.findViewById(R.id.hk_kdl_bar);
		hk_kdq_per = (TransTextView) view.findViewById(R.id.hk_kdq_per);
		tab = (TabPagerStrip) view.findViewById(R.id.quota_connect_tab);
		top_tab = (TabPagerStrip) view.findViewById(R.id.top_tab);
		vp = (CustomViewPager) view.findViewById(R.id.viewpage);
		sv = (ViewPagerScrollView) view.findViewById(R.id.scorll_layout);
		sv.setSwipe(swipe);
		// Both strips drive the same pager; top_tab is the pinned copy that the scroll listener
		// moves.
		tab.setTitles(vp, titles);
		top_tab.setTitles(vp, titles);
		tab.setCurrentItem(tabPos);
		top_tab.setCurrentItem(tabPos);
		// Pages must be in list before the adapter is built from it.
		initPagerView();
		MyPagerAdapter adapter = new MyPagerAdapter(list);
		vp.setAdapter(adapter);
		sh_north_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// North layouts jump with position 0 and south layouts with 1; SH layouts open
				// menu 1 and SZ layouts open menu 2.
				CommonUtils.mJumpPosition = 0;
				CommonUtils.currentMainFragment.changeMenu(1);
			}
		});
		sh_south_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.mJumpPosition = 1;
				CommonUtils.currentMainFragment.changeMenu(1);
			}
		});
		sz_north_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.mJumpPosition = 0;
				CommonUtils.currentMainFragment.changeMenu(2);
			}
		});
		sz_south_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.mJumpPosition = 1;
				CommonUtils.currentMainFragment.changeMenu(2);
			}
		});
		listener = new MyScrollView.OnScrollListener() {
			@Override
			public void onScroll(int y) {
				// Pins top_tab. While the scroll offset is above tab, top_tab sits exactly over
				// tab. Once scrolled past, it follows the offset and stays at the visible top. For
				// example, tab.getTop() 400 and scrollY 650 lay top_tab out at 650.
				y = Math.max(y, tab.getTop());
				top_tab.layout(0,y, top_tab.getWidth(),y+ top_tab.getHeight()); 
			}
		};
		sv.setOnScrollListener(listener);
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				
				// Re-applies the pin after each layout pass, because a relayout returns top_tab to
				// its normal position.
				listener.onScroll(sv.getScrollY());
			}
		};
		view.findViewById(R.id.quota_main_layout).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int currentItem) {
				switch (currentItem) {
				case 0:
					CommonUtils.setGAscreen("AShare_StockConnect_SH");
					break;
				case 1:
					CommonUtils.setGAscreen("AShare_StockConnect_HK_SH");
					break;
				case 2:
					CommonUtils.setGAscreen("AShare_StockConnect_SZ");
					break;
				case 3:
					CommonUtils.setGAscreen("AShare_StockConnect_HK_SZ");
					break;

				default:
					break;
				}
				// Updating tabPos before sendRequest makes setValue fetch the new tab and causes
				// late responses for the old tab to be discarded.
				tabPos = currentItem;
				 sendRequest();
				 tab.setCurrentItem(currentItem);
				 top_tab.setCurrentItem(currentItem);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// After the first drag, any horizontal page movement turns pull-to-refresh off, so
				// a swipe between pages is not read as a pull.
				if(swipe != null && !isFirst){
					swipe.setPullable(false);
				}
			}
			@Override
			public void onPageScrollStateChanged(int position) {
				// Push updates pause while the pager is dragging or settling and resume once it is
				// idle, with one screen refresh.
				if (position == ViewPager.SCROLL_STATE_IDLE) {
					CommonUtils.isNeedStopPushDataConditionsTwo = false;
					QuoteProcessor.refreshScreen();
					// 表示滑动结束
				} else if (position == ViewPager.SCROLL_STATE_DRAGGING) {
					isFirst = false;
					// 表示滑动时
					CommonUtils.isNeedStopPushDataConditionsTwo = true;

				} else if (position == ViewPager.SCROLL_STATE_SETTLING) {
					// 表示滑动结束时的回弹
					CommonUtils.isNeedStopPushDataConditionsTwo =true;

				}
			}
		});
	}

	/**
	 * Views of one pager page; holders is indexed by tab position.
	 */
	class ViewHolder{
		public View headerView;
		public TransTextView title;
		public LinearLayout chartLayout;
		public MyListView mlist;
		public QuotaListAdapter mListAdapter;
		public SmallChartForQuota chart;
		public View quotaChartView;
	}
	private void initPagerView() {
		holders = new ViewHolder[titles.length];
		// One page per title, so holders and list each hold four entries in tab order.
		for (int i = 0; i < holders.length; i++) {
			View tempView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ashare_quota_10day, null);
			holders[i] = new ViewHolder();
			holders[i].title = (TransTextView) tempView.findViewById(R.id.chart_title);
			holders[i].chartLayout = (LinearLayout) tempView.findViewById(R.id.quota_chart);
			holders[i].mlist = (MyListView) tempView.findViewById(R.id.quota_list);
			
			// The chart area is 300 density units, scaled by CommonUtils.getResize.
			holders[i].chartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) (300 * CommonUtils.density* CommonUtils.getResize())));
			holders[i].quotaChartView = tempView.findViewById(R.id.quota_chart_view);
			// The chart is a drawable set as the view background, so new data shows only after
			// quotaChartView is invalidated.
			holders[i].chart = new SmallChartForQuota(i);
			CommonUtils.setBackgroundDrawable(holders[i].quotaChartView, holders[i].chart);
			holders[i].mlist.setFocusable(false);
			holders[i].mlist.setClickable(false);
			// Odd positions (tabs 1 and 3) get an adapter built with true.
			holders[i].mListAdapter = new QuotaListAdapter(i%2 == 1);
			holders[i].headerView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_ashare_quota_history_list_header, null);
			// The header is added before setAdapter, which ListView requires on older platform
			// versions.
			holders[i].mlist.addHeaderView(holders[i].headerView);
			holders[i].mlist.setAdapter(holders[i].mListAdapter);
			list.add(tempView);
		}
		// Posted so the heights are read after layout. The pager's height becomes the current
		// page's list height plus twice the title height plus the chart height.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (vp == null) return;
				lp = vp.getLayoutParams();
				lp.height = holders[tabPos].mlist.getHeight() + holders[tabPos].title.getHeight()*2 + holders[tabPos].chartLayout.getHeight();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				vp.setLayoutParams(lp);
			}
		});
	}
	
	List<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
	boolean isFirst = true;
	List<String> dqList = new ArrayList<String>();
	List<String> timerList = new ArrayList<String>();
	private List<View> list = new ArrayList<View>();
	/**
	 * Requests ten history rows for the given tab and fills that page's chart and list. With
	 * isShow false it only shows the loading indicator and returns.
	 */
	private void setValue(final int position,boolean isShow){
		setLoadingVisibility(true);
		if(!isShow) {
			return;
		}
		String col = "";
		
		// Position 0 gives col SDQ|SDL|STT, sent encoded as SDQ%7CSDL%7CSTT; an unknown position
		// leaves col empty.
		switch (position) {
		case 0:
			col = SDQ+SDL+STT;
			break;
		case 1:
			col = HDQ+HDL+HTT;
			break;
		case 2:
			col = ZDQ+ZDL+ZTT;
			break;
		case 3:
			col = KDQ+KDL+KTT;
			break;
			default:break;
		}
		String params = "?minType=100&limit=10&col="+URLEncoder.encode(col) + "&uid=" + CommonUtils.getUid_ForFree() + "&token=" + CommonUtils.getToken_ForFree();
		RequestCommand.send4ListData(new Response.Listener<List<String>>() {

			@Override
			public void onResponse(List<String> response) {
				// Drops responses for a tab the user has already left.
				if (position != tabPos) return;
				data.clear();
				dqList.clear();
				timerList.clear();
				// formatQuota fills the three cleared lists: rows for the adapter, and values and
				// times for the chart.
				AShareUtil.formatQuota(response,data,dqList,timerList);
				holders[tabPos].chart.setChartData(dqList, timerList);
				holders[tabPos].quotaChartView.invalidate();
				holders[tabPos].mListAdapter.setData(data);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (vp == null) return;
						lp = vp.getLayoutParams();
						lp.height = holders[tabPos].mlist.getHeight() + holders[tabPos].title.getHeight()*2 + holders[tabPos].chartLayout.getHeight();
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
						vp.setLayoutParams(lp);
					}
				});
				setLoadingVisibility(false);
			}
		}, new CommonUtils.RequestErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// The loading indicator is hidden only if the failed request still belongs to the
				// visible tab.
				if (position == tabPos) setLoadingVisibility(false);
			}
		}, quotaUrl+params, "");
	}

	
	/**
	 * Formats field 37 of each code into turnover text and keeps its raw value for the bars. DQ
	 * codes use formatToE with 2 decimals and DL codes with 0. A null value becomes -- with the
	 * billion unit, and any other code gets an empty string. Without a 37 key, the turnover
	 * already on pds is shown and the stored value becomes 0.
	 */
	@Override
	public void setReturnData(String code, PorDataStruct pds,Map<String, Object> map) {
		
			if(map.containsKey("37")){
				String turnover ="";
				if(code.equals("HSIS.SDQ") || code.equals("GLOBAL.HDQ") || code.equals("HSIS.ZDQ") || code.equals("GLOBAL.KDQ")) {
					turnover = map.get("37")==null ? " -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion) :StringUtil.formatToE((Long) map.get("37"),2);
				}
				turnover =   (code.equals("GLOBAL.SDL") || code.equals("GLOBAL.HDL") || code.equals("GLOBAL.ZDL") || code.equals("GLOBAL.KDL")) ? map.get("37")==null ? " -- "+CommonUtils.getString(R.string.com_talrotia_measurement_billion) : StringUtil.formatToE((Long) map.get("37"),0):turnover;
				pds.setTurnover(turnover);
			}
		if(code.equals("HSIS.SDQ")) {
			sdq = map.get("37")==null ? 0:(Long) map.get("37");
			sh_sdq.setText(pds.getTurnover());
		}
		if(code.equals("GLOBAL.SDL")) {
			sdl =  map.get("37")==null ? 0:(Long) map.get("37");
			// DL texts get the of-total prefix only when a turnover string exists.
			sh_sdl.setText(StringUtil.isEmpty(pds.getTurnover())? "" : CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + pds.getTurnover());
		}
		if(code.equals("GLOBAL.HDQ")) {
			hdq = map.get("37")==null ? 0:(Long) map.get("37");
			hk_hdq.setText(pds.getTurnover());
		}
		if(code.equals("GLOBAL.HDL")) {
			hdl = map.get("37")==null ? 0:(Long) map.get("37");
			hk_hdl.setText(StringUtil.isEmpty(pds.getTurnover())? "" : CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + pds.getTurnover());
		}
		if(code.equals("HSIS.ZDQ")){
			zdq = map.get("37")==null ? 0:(Long) map.get("37");
			sz_zdq.setText(pds.getTurnover());
		}
		if(code.equals("GLOBAL.ZDL")){
			zdl = map.get("37")==null ? 0:(Long) map.get("37");
			sz_zdl.setText(StringUtil.isEmpty(pds.getTurnover())? "" : CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + pds.getTurnover());
		}
		if(code.equals("GLOBAL.KDQ")){
			kdq = map.get("37")==null ? 0:(Long) map.get("37");
			hk_kdq.setText(pds.getTurnover());
		}
		if(code.equals("GLOBAL.KDL")) {
			kdl = map.get("37")==null ? 0:(Long) map.get("37");
			hk_kdl.setText(StringUtil.isEmpty(pds.getTurnover())? "" : CommonUtils.getString(R.string.com_talrotia_ashare_of_total) + pds.getTurnover());
		}
	}
	/**
	 * REFRESH_ADAPTER ends a pull refresh if one is running, then redraws all four bars from the
	 * stored values.
	 */
	@Override
	public void _refreshUI(Message msg) {
		switch(msg.what){
		case REFRESH_ADAPTER:
			if(isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
			}
			setBar();
			break;
		case RequestCommand.REFRESH_TIME:
			// The time text uses the SH market's refresh time, taken from the String array in
			// msg.obj.
			String dateStr = QuoteUtils.getAllRefreshTime((String[])msg.obj,"SH");
			time.setText(CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_quota_remark) + dateStr);
			break;
		// When the UI is ready, hides the A-share layouts held as static fields on the base
		// fragment and shows this fragment's time row.
		case UIREADY:
			if(CommonBaseFragment.ashare_ll != null) CommonBaseFragment.ashare_ll.setVisibility(View.GONE);
			if(CommonBaseFragment.ashare_sz_ll != null) CommonBaseFragment.ashare_sz_ll.setVisibility(View.GONE);
			time_ll.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Each pair measures a DQ value against its DL total.
	 */
	private void setBar() {
		set(hdq, hdl, hk_hdq_bar, hk_hdl_bar, hk_hdq_per);
		set(sdq, sdl, sh_sdq_bar, sh_sdl_bar, sh_sdq_per);
		set(kdq, kdl, hk_kdq_bar, hk_kdl_bar, hk_kdq_per);
		set(zdq, zdl, sz_zdq_bar, sz_zdl_bar, sz_zdq_per);
	}

	/**
	 * Splits a row between two bars, 15 density units high, by layout weight. A total of 0 or
	 * below gives the first bar weight 0, gives the second all the space, and shows 0%.
	 */
	private void set(long value,long total,View view1,View view2,TransTextView text){
		if(total<=0){
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, (int)(15*CommonUtils.getResize()*CommonUtils.density)); 
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, (int)(15*CommonUtils.getResize()*CommonUtils.density),1); 
			view1.setLayoutParams(lp1);
			view2.setLayoutParams(lp2);
			text.setText("0%");
		}else{
			// Percentage of value in total. The weights are the truncated percent and its
			// truncated complement; for example, 30 of 120 gives 25.0, with weights 25 and 75.
			double  per = value*1.0*100/(total*1.0);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, (int)(15*CommonUtils.getResize()*CommonUtils.density),(int) per); 
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, (int)(15*CommonUtils.getResize()*CommonUtils.density),(int)( 100-per)); 
			view1.setLayoutParams(lp1);
			view2.setLayoutParams(lp2);
			// The label rounds half up except near the ends: 99.7 shows 99 rather than 100, and
			// 0.3 shows 1 rather than 0, so a value just under 100 or just above 0 never reads as
			// 100% or 0%.
			text.setText((per > 99&&per<100?(int)per:per>0&&per<=1?1:(int)(per+0.5))+"%");
		}
	}
	@Override
	public void sendRequest() {
		RequestCommand.send4CodesData(url, codes, mHandler, "", true);
		setValue(tabPos,true);
	}

	@Override
	public void onDestroyView() {
		// Resets the static tab and pager, so a later instance starts on tab 0 and pending
		// runnables find vp null.
		tabPos = 0;
		vp = null;
		if (layoutListener != null) {
			view.findViewById(R.id.quota_main_layout).getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			layoutListener = null;
		}
		super.onDestroyView();
	}
	@Override
	public boolean refreshChildAndScrollTop() {
		// When scrolled, scrolls to the top, refreshes and returns true. When already at the top
		// or sv is null, returns false and leaves the caller to handle it.
		boolean isTop = sv == null ||sv.getScrollY() == 0;
		if(!isTop){
			sv.smoothScrollTo(0, 0);
			performRequest();
			return true;
		}
		return false;
	}
}
