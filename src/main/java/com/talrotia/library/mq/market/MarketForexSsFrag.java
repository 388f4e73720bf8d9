/*
 * Shows the same forex or commodity list as MarketForexBmpFrag, but on a scroll-refresh base that
 * requests quotes over TCP. onCreate sets the type, decimal places, title, field list and shared
 * icon table. structList builds codes and resultMap from the screen list. sendRequest derives
 * curList from the list view and codes and starts MyThread. setReturnData stores each reply in
 * resultMap, and handleUI hands codes to the shared MarketForexBmpFrag.ForexAdapter. removeRequest
 * cancels the requests for codes and fieldList.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.ForexPopupWindow;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.IndexBaseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketForexSsFrag extends CommonScrollRefreshSsFrag{
    private View view;
    /**
     * Created from MarketForexBmpFrag's nested adapter, so rows look and behave the same in both
     * fragments.
     */
    MarketForexBmpFrag.ForexAdapter adapter;
    private String screenName;
    private TransTextView forexTitle;
    private String forexStr;
    private final int FOREX = 0;
    private int type;
    private static final String EXTRA_TYPE = "type";
    private int dpSize = 4;
    
    public static final MarketForexSsFrag newInstance(int type) {
    	MarketForexSsFrag frag = new MarketForexSsFrag();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Unlike MarketForexBmpFrag, only the type read depends on the arguments; without them
        // type stays 0, and the setup below treats that as forex.
        if (bundle!= null){
        	type = bundle.getInt(EXTRA_TYPE);
        }
        dpSize = type == FOREX ? 4 : 2;
        screenName = type == FOREX ? "ForexList" : "CommodityList";
    	codes.clear();
    	forexStr = CommonUtils.getString(type == FOREX ? R.string.com_talrotia_forex_str : R.string.com_talrotia_forex_commodities);
    	code108 = new String[]{"43"};
    	// fid is an instance field with an initializer, so it is already set when onCreate runs,
    	// even though it is declared further down.
    	fieldList = QuoteUtils.convertArrayToList(fid);
		// Fills the static icon table only if it is empty, so the two fragments never insert
		// entries twice.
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
        	MarketUtil.forexMap.put("FOREX.USD/BCO", R.attr.com_talrotia_commodity_oil);
        	MarketUtil.forexMap.put("FOREX.USD/WTI", R.attr.com_talrotia_commodity_oil);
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
	 
	
	/**
	 * Quote field ids requested: high, low, and the two values shown as bid and ask, in the order
	 * setReturnData reads them.
	 */
	private String[] fid = {"41", "42", "53", "52"};
	@Override
	public void sendRequest() {
		curList.clear();
		// curList is replaced by the list that getTempListWithCache builds from mListView and
		// codes.
		curList = QuoteUtils.getTempListWithCache(mListView,codes);
		new MyThread().start();
	}
	
	@Override
	public void removeRequest() {
		super.removeRequest();
        // Removes the TCP quote requests for the same codes and fieldList, then clears preList.
        RequestCommand.removeQuoteRequestTcp(codes, fieldList);
        preList.clear();
	}

	@Override
	public void setReturnData(String id, PorDataStruct data, Map<String, Object> reh) {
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
    	// One-shot: passes the list's window position to Guide.checkGuide(5, …), removes itself
    	// and cancels that draw pass.
    	mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int[] position=new int[2];
				MarketForexSsFrag.this.mListView.getLocationInWindow(position);
				Guide.checkGuide(5,position);
				MarketForexSsFrag.this.mListView.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
        return createView(view);
    }
    
    private void initViews(){
		initPullToRefresh(view);
		forexTitle = (TransTextView) view.findViewById(R.id.forex_title);
		forexTitle.setText(forexStr);
		mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
		adapter = new MarketForexBmpFrag.ForexAdapter(resultMap);
		mListView.setAdapter(adapter);
		// The list is tied to the refresh layout only when pulling is enabled.
		if(swipe.getPullable()){
			mListView.setSwipe(swipe);
		}
		
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			try{
	    			// The popup is created lazily and reused. Failures, such as a code missing
	    			// from resultMap, are printed and the tap is ignored.
	    			String code = (String) adapter.getItem(position);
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
    	// Rebuilds codes and resultMap from the screen list; a null list leaves both empty.
    	if(resultMap != null)resultMap.clear();
    	codes.clear();
		List<IndexBaseInfo> baseInfos = DataLoadScreen.getScreenList(screenName);
		int size = baseInfos == null ? 0 :baseInfos.size();
    	for (int i = 0; i < size; i++) {
    		String code = baseInfos.get(i).getCode();
    		codes.add(code);
    		PorDataStruct data = new PorDataStruct(code);
    		data.setName(baseInfos.get(i).getName());
    		resultMap.put(code,data);
    	}
    }
    
    ForexPopupWindow forexPop;

	@Override
	public void handleUI(HashMap<String, Object> map) {
		adapter.setList(codes);
	}
}
