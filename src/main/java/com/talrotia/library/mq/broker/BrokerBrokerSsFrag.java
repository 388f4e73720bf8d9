/*
 * Shows three pinned-header sections of up to five rows each (an overall list, a buy list and a
 * sell list), plus the name of the broker held in BrokerUtil.brokerCurCode and a footer with the
 * refresh time. sendRequest queues handler messages that clear the lists and stamp the footer,
 * then sends three independent string requests. Each response parses comma-separated lines into
 * maps, fills its own list and shows it, then getName fetches display names asynchronously and
 * writes them into those same maps. A keyboard popup changes the broker code and reloads; tapping
 * a row stores that row's stock code and switches the parent menu.
 */
package com.talrotia.library.mq.broker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView.OnItemClickListener;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.fieldstruct.brokerstruct.BrokerSrchStruct;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrokerBrokerSsFrag extends RefreshContentFragment{
	private PinnedHeaderListView mPinnedListView;
	private TransTextView name,code,footer;
	/**
	 * Rows for section 0; each map holds the parsed fields, and getName later adds a "name" entry.
	 */
	ArrayList<Map<String, String>> top5List=new ArrayList<Map<String,String>>();
	
	/**
	 * Rows for sections 1 and 2; their maps use a different field layout from section 0.
	 */
	ArrayList<Map<String, String>> 
		top5buyList = new ArrayList<Map<String,String>>(),
		top5saleList = new ArrayList<Map<String,String>>();
	BrokerBrokerListAdapter mPinnedHeaderAdapter;
	
	public static final int SEARCH_BROKER = 0x00;
	private View view;
	private String url,nameStr;

	/**
	 * Set in onCreateView and cleared in onDestroy only while it still points to this fragment.
	 */
	public static BrokerBrokerSsFrag instance;
	/**
	 * Message codes sent through mHandler and handled in _refreshUI.
	 */
	private final int CLEAR_DATA =10000, REFRESH_TIME = 10001;
	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
			case CLEAR_DATA:
				top5List.clear();top5buyList.clear();top5saleList.clear();
				// The adapter is reset with an empty placeholder string, unlike setData, which
				// passes the no-data text.
				mPinnedListView.post(new Runnable() {
					@Override
					public void run() {
						mPinnedHeaderAdapter.setData(top5List, 0, "");
						mPinnedHeaderAdapter.setData(top5buyList, 1, "");
						mPinnedHeaderAdapter.setData(top5saleList, 2, "");
					}
				});
				BrokerSrchStruct struct = DataLoadScreen.getBrokerName(BrokerUtil.brokerCurCode,true);
				nameStr = "";
				if(struct !=null){
					nameStr= CommonUtils.processCodeName(struct.getTcName(), struct.getScName(), struct.getEngName());
					// Falls back to the English name when the combined name comes back null or
					// empty.
					if(nameStr ==null||"".equals(nameStr)){
						nameStr=struct.getEngName();
					}
				}
				name.setText(nameStr);
				break;
			case REFRESH_TIME:
				footer.setText(CommonUtils.getString(R.string.com_talrotia_broker_list_footer)+BrokerUtil.getTime());
				break;
		}
	} 
	
	
	@Override
	public void sendRequest() {
		// Both messages are only queued here, so they run on the handler's thread after this
		// method returns.
		mHandler.sendEmptyMessage(REFRESH_TIME);
		mHandler.sendEmptyMessage(CLEAR_DATA); 
		// The URL is passed at send time, so overwriting the field for the next request does not
		// change a request already sent.
		url=BrokerUtil.getUrl(true, "9");
		RequestCommand.send4StringData(new Listener<String>() {
			@Override
			public void onResponse(String result) { 
				try {
					top5List.clear();
					// An empty response does not return here: "".split gives one empty line whose
					// split(",") has no index 1, so the catch block runs and shows the empty list.
					if (TextUtils.isEmpty(result))
						setData(top5List,0);
					String[] brokerDetail = result.split("\\n");
					String codeList="";
					int count=0;
					for (String detail : brokerDetail) {
						if(count>4) break;
						// Each line needs at least eleven comma fields; a shorter line throws, and
						// the catch shows whatever rows were parsed before it.
						String[] split = detail.split(","); 
						Map<String, String> map = new HashMap<String, String>();
						map.put("code", split[0]);
						map.put("turnover", split[1]);
						map.put("trandedShares", split[2]);
						map.put("sellShares", split[3]);
						map.put("buyShares", split[4]);
						map.put("sellTurnover", split[5]);
						map.put("buyTurnover", split[6]);
						map.put("differTurnover", split[7]);
						map.put("differShare", split[8]);
						map.put("average", split[9]);
						map.put("cdate", split[10]);
						// Builds a trailing-comma list, e.g. "A,B,C," for three rows, sent to
						// getName.
						codeList+=split[0]+",";
						top5List.add(map);
						count++;
					}
					// getName answers later, so setData shows the rows first and names appear when
					// that reply arrives.
					getName(codeList,0,top5List);
					setData(top5List,0);
					// Whichever of the three responses arrives first ends the pull-to-refresh
					// animation; the later ones find the flag already false.
					if(isRefreshing){
						isRefreshing=false;
						swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
					} 
					setLoadingVisibility(false);
				} catch (Exception e) {
					e.printStackTrace();
					setData(top5List,0);
					if(isRefreshing){
						isRefreshing=false;
						swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
					}
					setLoadingVisibility(false);
				} 
			}
		}, new CommonUtils.RequestErrorListener(), url,"");
		
		url=BrokerUtil.getUrl(true, "6");
		RequestCommand.send4StringData(new Listener<String>() {
			@Override
			public void onResponse(String result) { 
				try {
					top5buyList.clear();
					if (TextUtils.isEmpty(result))
						setData(top5buyList,1);
					String[] brokerDetail = result.split("\\n");
					String codeList="";
					int count=0;
					for (String detail : brokerDetail) {
						if(count>4) break;
						String[] split = detail.split(",");
						Map<String, String> map = new HashMap<String, String>(); 
						// Rows whose second field contains a minus sign are skipped and not
						// counted, so up to five other rows are kept.
						if(!split[1].contains("-")){ 
							map.put("code", split[0]);
							map.put("flow", split[1]);
							map.put("turnover", split[2]);
							map.put("tradedShares", split[3]);
							map.put("average", split[4]);
							map.put("shareRate", split[5]);
							map.put("turnRate", split[6]);
							map.put("cdate", split[7]);
							map.put("differShare", split[8]);
							codeList+=split[0]+",";
							top5buyList.add(map);
							count++;
						}
					}
					getName(codeList,1,top5buyList);
					setData(top5buyList,1);
					if(isRefreshing){
						isRefreshing=false;
						swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
					}
					setLoadingVisibility(false);
				} catch (Exception e) {
					e.printStackTrace();
					setData(top5buyList,1);
					if(isRefreshing){
						isRefreshing=false;
						swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
					}
					setLoadingVisibility(false);
				} 
			}
		}, new CommonUtils.RequestErrorListener(), url,"");
		
		url=BrokerUtil.getUrl(true, "7");
		RequestCommand.send4StringData(new Listener<String>() {
			@Override
			public void onResponse(String result) { 
				try {
					top5saleList.clear();
					if (TextUtils.isEmpty(result))
						setData(top5saleList,2);
					String[] brokerDetail = result.split("\\n");
					String codeList="";
					int count = 0;
					for (String detail : brokerDetail) {
						if(count>4) break;
						String[] split = detail.split(",");
						Map<String, String> map = new HashMap<String, String>();
						// Same filter as the buy list: rows with a minus sign in the second field
						// are dropped without counting.
						if(!split[1].contains("-")){
							map.put("code", split[0]);
							map.put("flow", split[1]);
							map.put("turnover", split[2]);
							map.put("tradedShares", split[3]);
							map.put("average", split[4]);
							map.put("shareRate", split[5]);
							map.put("turnRate", split[6]);
							map.put("cdate", split[7]);
							map.put("differShare", split[8]);
							codeList+=split[0]+",";
							top5saleList.add(map);
							count++;
						}
					}
					getName(codeList,2,top5saleList);
					setData(top5saleList,2);
					if(isRefreshing){
						isRefreshing=false;
						swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
					}
					setLoadingVisibility(false);
				} catch (Exception e) {
					e.printStackTrace();
					setData(top5saleList,2);
					if(isRefreshing){
						isRefreshing=false;
						swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
					}
					setLoadingVisibility(false);
				} 
			}
		}, new CommonUtils.RequestErrorListener(), url,"");
	}
	
	/**
	 * Passes the no-data string as the placeholder, where the clearing path in _refreshUI passes
	 * an empty string.
	 */
	final void setData(ArrayList<Map<String, String>> list,int type){
		mPinnedHeaderAdapter.setData(list,type, CommonUtils.getString(R.string.com_talrotia_nodata));
	}
	protected void getName(String codeList, final int type,final ArrayList<Map<String, String>> list){
		RequestCommand.getNameData(new Listener<List<String>>() {
			@Override
			public void onResponse(List<String> result) {
				// Reply entry i fills list row i - 3, so the first three entries are skipped; with
				// eight entries and five rows, entries 3 to 7 fill rows 0 to 4.
				if(result == null || result.size() == 0 || list.size()==0  ) return;
				for (int i = 0; i < result.size(); i++) {
					if (i >= 3 && i - 3 < list.size()) {
						String[] detail = result.get(i).split(",");
						String name = CommonUtils.processCodeName(
								detail[1], detail[2], detail[3]);
						// Each entry is read as code, then three name variants; the fourth field
						// is the fallback when the combined name is empty.
						if (name == null || name.equals("")) name = detail[3];
						Map<String, String> map = list.get(i - 3);
						// Writes into the map already held by the adapter, so no new list is set.
						map.put("name", StringUtil.formatCode(detail[0],5)+"  "+name);
					}
				}
				// Needed because the maps were changed in place without calling setData.
				mPinnedHeaderAdapter.notifyDataSetChanged();
			}
		}, codeList);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance=this;
		// isContainCode checks this array in the keyboard's onChange before reloading.
		code108 = new String[]{"5"};
		view = inflater.inflate(R.layout.com_talrotia_broker_stock, null);
		initViews();
		return createView(view);
	}
	
	private void initViews(){
		code = (TransTextView) view.findViewById(R.id.code);
		name = (TransTextView)view.findViewById(R.id.name);
		mPinnedListView = (PinnedHeaderListView)view.findViewById(R.id.list);
		view.findViewById(R.id.lv_region).setVisibility(View.GONE);
		swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)code.getLayoutParams();
		// Size is scaled by getResize and density; with resize 1 and density 2, the box becomes
		// 160 by 50 pixels.
		params.width=(int) (80 * CommonUtils.getResize()*CommonUtils.density);
		params.height=(int) (25 * CommonUtils.getResize()*CommonUtils.density);
		code.setLayoutParams(params);
		

		code.setText(CommonUtils.getString(R.string.com_talrotia_broker_select_broker));
		name.setText(nameStr);

		// Index 0 of the TypedArray is the text colour and index 1 the background, each defaulting
		// to white.
		int[] textColor = {R.attr.com_talrotia_txt01,R.attr.com_talrotia_remark_bg};
		TypedArray a = CommonUtils.curActivity.obtainStyledAttributes(textColor);
		footer = new TransTextView(CommonUtils.globalContext,null);
		footer.setBackgroundColor(a.getColor(1, 0xffffffff));
		footer.setTextColor(a.getColor(0, 0xffffffff));
		footer.setTextSize(14f);
		// The TypedArray is released only after both colours have been read.
		a.recycle();
		
		swipe.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {// 下拉刷新
				// Set before performRequest so the responses know to end the pull-to-refresh
				// animation.
				isRefreshing=true;
				performRequest();
			}
		});


		// The footer is added before setAdapter, the order older ListView versions require.
		mPinnedListView.addFooterView(footer);
		mPinnedHeaderAdapter = new BrokerBrokerListAdapter();
		 
		mPinnedListView.setAdapter(mPinnedHeaderAdapter);
		mPinnedListView.setSwipe(swipe);
		mPinnedListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View sectionView, int section, long sectionId) {
				
			}
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int section, int position, long id) {
				/**只有被选中的item才触发*/ 
				switch (section) {
				case 0:
					if (top5List.size() > 0&&top5List.get(position)!= null){
						BrokerUtil.stockCurCode = top5List.get(position).get("code");
					}
					break;
				case 1:
					if (top5buyList.size() > 0&&top5buyList.get(position)!= null){
						BrokerUtil.stockCurCode = top5buyList.get(position).get("code");
					}
					break;
				case 2:
					if (top5saleList.size() > 0&&top5saleList.get(position)!= null){
						BrokerUtil.stockCurCode = top5saleList.get(position).get("code");
					}
					break;
				default:
					break;
				}
				// Runs for every item click, whether or not a stock code was stored above.
				BrokerSsMainFM.instance.changeMenu(0);
			}
		});
		code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupBar(true);
			}
		});
		CommonUtils.setTextSize((TextView)view.findViewById(R.id.icon_cn), 12f);
		CommonUtils.setTextSize((TextView)view.findViewById(R.id.icon_hk), 12f);
		CommonUtils.setTextSize((TextView)view.findViewById(R.id.icon_tw), 12f);
		CommonUtils.setTextSize((TextView)view.findViewById(R.id.icon_us), 12f);
		CommonUtils.setTextSize((TextView)view.findViewById(R.id.icon_eu), 12f);
		CommonUtils.setTextSize((TextView)view.findViewById(R.id.icon_others), 12f);
	}
	protected void showPopupBar(boolean isToShow) {
		if(isToShow){
			// The popup is built once and then reused through recoverKeyboard.
			if (keyboard == null) {
				keyboard = new KeyboardPopupWindow(new KeyboardPopupWindow.OnChangeListener() {
					public void onDismiss() {
						showPopupBar(false);
					}
					public String getSearchStrType() {
						return "";
					}
					public void onChange(String curCode) {
						// The broker code is always stored, but the reload runs only when
						// isContainCode(code108) is true.
						BrokerUtil.brokerCurCode = curCode;
						if(isContainCode(code108))
							performRequest(); 
					}
				},false,true,true);
				keyboard.setTextHint(CommonUtils.getString( R.string.com_talrotia_keyboard_borker_trans_hint));
				
			}else{
				keyboard.recoverKeyboard();
			} 
			keyboard.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		} else {
			if (keyboard != null) 
				keyboard.dismiss(); 
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager im = (InputMethodManager) CommonUtils.curActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the popup's edit field window token, but only once the
		// popup exists.
		if(keyboard!=null)
			im.hideSoftInputFromWindow(keyboard.getEdit().getWindowToken(), 0);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Reports the screen name each time the fragment becomes visible.
			CommonUtils.setGAscreen("Broker_Broker");				
		} 
	}
	@Override
	public boolean refreshChildAndScrollTop() {
		boolean result = false;
		// Jumps to the top and reloads only when the list is scrolled away from it; otherwise
		// returns false without a request.
		if(mPinnedListView!=null&&mPinnedListView.getScroll()!=0){
			mPinnedListView.setSelection(0);
			performRequest();
			return true;
		} 
		return result;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The check keeps a newer instance from being cleared by an older fragment's destroy.
		if(instance==this) instance=null;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses the keyboard popup together with the view it was shown over.
		showPopupBar(false);
	} 
}
