/*
 * Shows a list of forex or commodity quotes, chosen by the type argument given to newInstance, on
 * top of a pull-to-refresh base fragment. onCreate derives the decimal places, screen list name
 * and title from that type and fills the MarketUtil.forexMap icon table if it is empty. structList
 * builds codes and resultMap from the static screen list. sendRequest starts a quote thread over
 * codes, and setReturnData writes each reply into the PorDataStruct held in resultMap. _refreshUI
 * then hands codes to ForexAdapter, which draws rows from that same map, and tapping a row opens a
 * chart popup for the code.
 */
package com.talrotia.library.mq.market;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.ForexPopupWindow;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.IndexBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also reused by MarketForexSsFrag through its static nested ForexAdapter.
 */
public class MarketForexBmpFrag extends CommonScrollRefreshBmpFrag{
    private String timeStr;
    private View view;
    ForexAdapter adapter;
    private String screenName;
    private TransTextView forexTitle;
    private String forexStr;
    /**
     * Type value meaning forex; any other type is treated as commodities throughout.
     */
    private final int FOREX = 0;
    private int type;
    /**
     * Decimal places passed to formatRoundNumber for every quote field; reset in onCreate to 4 for
     * forex and 2 otherwise.
     */
    private int dpSize = 4;
    private static final String EXTRA_TYPE = "type";
    
    /**
     * The type travels in the arguments bundle so that onCreate can read it back.
     */
    public static final MarketForexBmpFrag newInstance(int type) {
    	MarketForexBmpFrag frag = new MarketForexBmpFrag();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, none of the setup below runs and the fields keep their declared
        // values, so screenName and forexStr stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
        	type = bundle.getInt(EXTRA_TYPE);
        	codes.clear();
        	dpSize = type == FOREX ? 4 : 2;
        	screenName = type == FOREX ? "ForexList" : "CommodityList";
        	forexStr = CommonUtils.getString(type == FOREX ? R.string.com_talrotia_forex_str : R.string.com_talrotia_forex_commodities);
        	fieldStr= CommonUtils.getString(type == FOREX ? R.string.com_talrotia_market_forex_url : R.string.com_talrotia_market_commodity_url);
        	// Quote field id requested alongside the list.
        	code108 = new String[]{"43"};
    		// MarketUtil.forexMap is static and shared with MarketForexSsFrag, so it is filled
    		// only once, by whichever fragment is created first.
    		if(MarketUtil.forexMap.size()==0) {
            	MarketUtil.forexMap.put("FOREX.USD/HKD", R.drawable.com_talrotia_forex_hk);
            	MarketUtil.forexMap.put("FOREX.USD/CNY", R.drawable.com_talrotia_forex_china);
            	MarketUtil.forexMap.put("FOREX.USD/JPY", R.drawable.com_talrotia_forex_japan);
            	MarketUtil.forexMap.put("FOREX.EUR/USD", R.drawable.com_talrotia_forex_euro);
            	MarketUtil.forexMap.put("FOREX.GBP/USD", R.drawable.com_talrotia_forex_uk);
            	MarketUtil.forexMap.put("FOREX.USD/CHF", R.drawable.com_talrotia_forex_swiss);
            	MarketUtil.forexMap.put("FOREX.USD/CAD", R.drawable.com_talrotia_forex_canada);
            	MarketUtil.forexMap.put("FOREX.AUD/USD", R.drawable.com_talrotia_forex_aus);
            	MarketUtil.forexMap.put("FOREX.NZD/USD", R.drawable.com_talrotia_forex_nz);
            	MarketUtil.forexMap.put("FOREX.USD/XAU", R.drawable.com_talrotia_commodity_gold);
            	MarketUtil.forexMap.put("FOREX.USD/XAG", R.drawable.com_talrotia_commodity_silver);
            	// The two oil codes store theme attribute ids rather than drawable ids;
            	// ForexAdapter.getView resolves these through obtainStyledAttributes instead of
            	// setImageResource.
            	MarketUtil.forexMap.put("FOREX.USD/BCO", R.attr.com_talrotia_commodity_oil);
            	MarketUtil.forexMap.put("FOREX.USD/WTI", R.attr.com_talrotia_commodity_oil);
            }
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(type == FOREX){
				CommonUtils.setGAscreen("HKStock_Forex_USD");
			} else {
				CommonUtils.setGAscreen("HKStock_Forex_Commodity");
			}
		}
    }

	@Override
	public void _refreshUI(Message msg) {
		switch(msg.what) {
		// Reached after quote data has been stored in resultMap. The adapter copies the current
		// codes and redraws from the shared map.
		case REFRESH_ADAPTER:
			setLoadingVisibility(false);
			// isRefreshing is set only by the pull gesture in initViews, so a load that the user
			// did not pull does not call refreshFinish.
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
			}
			adapter.setList(codes);
			break;
		case RequestCommand.REFRESH_TIME:
			CommonBaseFragment.time_ll.setVisibility(View.GONE);
    		// msg.obj is expected to hold a String array of refresh times, which QuoteUtils
    		// formats for the "HK" market.
    		String times[] = (String[]) msg.obj;
    		CommonBaseFragment.time.setText(timeStr+QuoteUtils.getAllRefreshTime(times,"HK"));
			break;
		}
	}
	 
	@Override
	public void sendRequest() {
		// With an empty list no thread is started, so the loading indicator has to be cleared
		// here.
		if(codes.size()==0){
			setLoadingVisibility(false);
		}else{
			new RefreshQuoteThread(codes).start();
		}
	}
	
	@Override
	public void setReturnData(String id, PorDataStruct data,Map<String, Object> reh) {
		if(reh.containsKey("41")){
			data.setHigh(reh.get("41") == null?"":StringUtil.formatRoundNumber(reh.get("41"),dpSize));
		}
		if(reh.containsKey("42")){
			data.setLow(reh.get("42") == null?"":StringUtil.formatRoundNumber(reh.get("42"),dpSize));
		}
		if(reh.containsKey("53")){
			data.setIep(reh.get("53") == null?"":StringUtil.formatRoundNumber(reh.get("53"),dpSize));
		}
		if(reh.containsKey("52")){
			data.setIev(reh.get("52") == null?"":StringUtil.formatRoundNumber(reh.get("52"),dpSize));
		}
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.com_talrotia_market_forex, container, false);
    	initViews();
    	// Runs once on the first pre-draw, when the list has a window position to pass to
    	// Guide.checkGuide. The listener removes itself, and returning false cancels that single
    	// draw pass.
    	mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int[] position=new int[2];
				MarketForexBmpFrag.this.mListView.getLocationInWindow(position);
				Guide.checkGuide(5,position);
				MarketForexBmpFrag.this.mListView.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
        return createView(view);
    }
    
    private void initViews(){
    	timeStr = CommonUtils.getString(R.string.com_talrotia_tip_realtime);
    	swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
		// Setting isRefreshing before performRequest is what lets _refreshUI end the pull
		// animation when data arrives.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				isRefreshing = true;
				performRequest();
			}
		});
		forexTitle = (TransTextView) view.findViewById(R.id.forex_title);
		forexTitle.setText(forexStr);
		mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
		// The adapter holds the same resultMap instance, so updates made by setReturnData appear
		// on the next redraw without copying.
		adapter = new ForexAdapter(resultMap);
		mListView.setAdapter(adapter);
		mListView.setSwipe(swipe);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// Any exception, such as a code that has no entry in resultMap, is printed and the
    			// tap is ignored.
    			try{
	    			String code = (String) adapter.getItem(position);
	    			// One popup is created lazily and reused for later taps; a tap made while it
	    			// is showing only changes its code.
	    			if(forexPop == null) forexPop = new ForexPopupWindow(CommonUtils.curActivity);
	    			forexPop.setCode(code,((PorDataStruct) resultMap.get(code)).getName());
	    			if (!forexPop.isShowing()) {
	    				forexPop.show();
	    				CommonUtils.setGAevent("Click","Forex_Chart");
	    			}
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
		});
    }
    
    @Override
    public void structList() {
    	super.structList();
    	// Rebuilds codes and resultMap from scratch. A null screen list gives size 0 and so an
    	// empty list. If a code appears twice, it is added to codes twice but keeps only the last
    	// entry in the map.
    	if(resultMap != null)resultMap.clear();
    	codes.clear();
		List<IndexBaseInfo> baseInfos = DataLoadScreen.getScreenList(screenName);
		int size = baseInfos == null ? 0 :baseInfos.size();
    	for (int i = 0; i < size; i++) {
    		String code = baseInfos.get(i).getCode();
    		codes.add(code);
    		// Each entry starts with only its code and name; setReturnData fills in the prices
    		// later.
    		PorDataStruct data = new PorDataStruct(code);
    		data.setName(baseInfos.get(i).getName());
    		resultMap.put(code,data);
    	}
    }
    
    ForexPopupWindow forexPop;

    /**
     * Renders one row per code in mList, looking up its PorDataStruct in the shared resultMap. It
     * is static so that MarketForexSsFrag can create it as well.
     */
    static class ForexAdapter extends BaseAdapter{
    	private List<String> mList = new ArrayList<String>();
    	public Map<String, Object> resultMap  = new HashMap<String, Object>();
    	private String replaceStr;
    	
    	public ForexAdapter(Map<String, Object> resultMap){
    		this.resultMap = resultMap;
    		 replaceStr = CommonUtils.getString(R.string.com_talrotia_usd);
    	}
    	
    	/**
    	 * Copies the list, so clearing or rebuilding the caller's codes does not change the rows
    	 * until setList is called again.
    	 */
    	public void setList(List<String> list){
    		mList.clear();
    		mList.addAll(list);
    		notifyDataSetChanged();
    	}
    	
    	@Override
    	public int getCount() {
    		if(mList==null) return 0;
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
    		ViewHolder holder = null;
    		// Inflates a row and caches its child views in a ViewHolder tag. Recycled rows reuse
    		// that holder and skip findViewById.
    		if(convertView==null){
    			convertView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_forex_listitem, parent, false);
    		    // Row height is 45 units scaled by the app resize factor and the screen density.
    		    convertView.getLayoutParams().height = (int) (45 * CommonUtils.getResize() * CommonUtils.density);
    			holder = new ViewHolder();
    			holder.name = (TransTextView) convertView.findViewById(R.id.name);
    			holder.high = (TransTextView) convertView.findViewById(R.id.high);
    			holder.low = (TransTextView) convertView.findViewById(R.id.low);
    	        holder.bid = (TransTextView) convertView.findViewById(R.id.bid);
    	        holder.ask = (TransTextView) convertView.findViewById(R.id.ask);
    	        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
    	        CommonUtils.reSizeView(holder.icon, 21, 16);
    	        convertView.setTag(holder);
    		}else{
    			 holder = (ViewHolder) convertView.getTag();
    		}
    		String code = mList.get(position);
    		PorDataStruct data = (PorDataStruct) resultMap.get(code);
    		if(data!=null){
    			String code2 = data.getCode();
    			String name = data.getName();
    			// Removes every occurrence of replaceStr and every "/" from the displayed name; a
    			// null name shows as empty text.
    			if(name != null) {
    				name = name.replace(replaceStr, "");
    				name = name.replace("/", "");
    				holder.name.setText(name);
    			} else {
    				holder.name.setText("");
    			}
    			holder.bid.setText(data.getIep());
    	        holder.ask.setText(data.getIev());
    	        holder.high.setText(data.getHigh());
    	        holder.low.setText(data.getLow());
    		    // Only codes listed in forexMap get an icon. Others are set to INVISIBLE rather
    		    // than GONE, so the name column keeps its position.
    		    if(MarketUtil.forexMap.get(code2)!=null){
    		    	holder.icon.setVisibility(View.VISIBLE);
    		    	if(code2.contains("BCO") || code2.contains("WTI")) {
    		    		// oil icons are theme attributes, resolved against the current activity's theme
    		    		TypedArray tp = CommonUtils.curActivity.obtainStyledAttributes(new int[]{MarketUtil.forexMap.get(code2)});
    					holder.icon.setImageDrawable(tp.getDrawable(0));
    					// The TypedArray is recycled right after its one drawable is read.
    					tp.recycle();
    		    	} else {
    		    		holder.icon.setImageResource(MarketUtil.forexMap.get(code2));
    		    	}
    		    }else{
    		    	holder.icon.setVisibility(View.INVISIBLE);
    		    }
    		}
    		return convertView;
    	}

    	class ViewHolder{
    		TransTextView name;
    	    TransTextView high;
    	    TransTextView low;
    	    TransTextView bid;
    	    TransTextView ask;
    	    ImageView icon;
    	}
    }
}
