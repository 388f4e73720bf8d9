/*
 * Fragment that fetches and shows either the IPO subscription list or the user's application list,
 * whichever tab EipoMainFragment.selectedTab names. sendRequest shows the loading indicator and
 * fires the matching TradeApi call. The Volley listeners parse the body into subList or appList
 * through buildEipoList or parseAppList, then post to tabHandler, which switches the visible frame
 * and fills an adapter. onCreateView must have run before a response arrives, because the handler
 * touches the views found there. onDestroy cancels and clears the downloads held in TradeHelper's
 * static collections.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.SortableTradeFragment;
import com.cyrotor.android.iq.trade.TradeApi;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EipoListFragment extends SortableTradeFragment {

	View rootView;

	ListView appListView;
	ListView subListView;

	FrameLayout subFrame;
	FrameLayout appFrame;

	TextView noSubDataText;
	TextView noAppDataText;

	EipoAppListAdapter appAdapter = null;
	EipoSubAdapter subAdapter = null;

	/**
	 * Mixed list for the subscription adapter: section key strings, each followed by its IpoOrder
	 * items. Null means there is nothing to show.
	 */
	List subList = null;

	/**
	 * Read from TradeLoginHelper.userInfo when the view is built; sendRequest reads it again while
	 * it is still null or empty.
	 */
	String sessionId = null;
	/**
	 * Null until a response with return code RTN00000 has been parsed, and reset to null by any
	 * other code. TabUpdateHandler then shows the no-data text.
	 */
	ArrayList<IpoApplicationData> appList = null;

	Handler noDataHandler = new NoDataHandler(this);
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment. The response listeners post what=0 or what=1 to it.
	 */
	Handler tabHandler = new TabUpdateHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.eipo_control, null);
		
		// The views must be looked up here, before any response reaches tabHandler, because the
		// handler reads them directly.
		updateSortTitle();
		
		return createView(rootView);
	}

	/**
	 * Reads the session id, then finds both frames, both list views and both no-data texts in
	 * rootView. rootView must already be inflated.
	 */
	private void updateSortTitle() {
		sessionId = TradeLoginHelper.userInfo.get("sessionId");

		subFrame = (FrameLayout) rootView.findViewById(R.id.frame_eipo_tab_sub);
		appFrame = (FrameLayout) rootView.findViewById(R.id.frame_eipo_tab_app);

		appListView = (ListView) rootView.findViewById(R.id.app_list_view);
		subListView = (ListView) rootView.findViewById(R.id.sub_list_view);

		noAppDataText = (TextView) rootView.findViewById(R.id.no_data_eipo_tab_app);
		noSubDataText = (TextView) rootView.findViewById(R.id.no_data_eipo_tab_sub);
	}

	@Override
	public void sendRequest() {
		// Whichever listener answers, success or error, hides the indicator again.
		setLoadingVisibility(true);
		if (null == sessionId || sessionId.isEmpty())
			sessionId = TradeLoginHelper.userInfo.get("sessionId");
		// A tab value other than 0 or 1 sends no request and leaves the indicator showing.
		switch (EipoMainFragment.selectedTab) {
		case 0:
			requestSubList();
			break;

		case 1:
			requestAppList();
			break;
		}

	}
	@Override
	protected void refreshData() {
		setLoadingVisibility(false);
	}
	private void requestSubList() {
		// Each call builds fresh listeners bound to this fragment and passes two empty strings
		// after the session id.
		TradeApi.sendIpoEnquiry(new SubListResponseListener(this), new SubListErrorListener(this), sessionId, "", "");
	}

	private void requestAppList() {
		// The application list is requested for the account id from MainHelper, using the same
		// session id.
		TradeApi.sendIpoApplications(new AppListResponseListener(this), new AppListErrorListener(this), sessionId, MainHelper.getAccountId());
	}

	/**
	 * Builds the subscription tab's section list from one response body. For currentIPO, futureIPO
	 * and closeIPO in that order, a non-empty array adds its key string as a header followed by
	 * its orders. Example: 2 current, 0 future and 1 closed order give ["currentIPO", o1, o2,
	 * "closeIPO", o3]. A response with none of the arrays gives an empty list, not null.
	 */
	List buildEipoList(String result) {
		List eipoList = new ArrayList();

		List list = applySortField(result, "currentIPO");

		LogUtil.d("EIPOActivity", "currentIPO :" + list.size());
		if (null != list && list.size() > 0) {
			eipoList.add("currentIPO");
			eipoList.addAll(list);
		}

		list = applySortField(result, "futureIPO");

		LogUtil.d("EIPOActivity", "futureIPO :" + list.size());
		if (null != list && list.size() > 0) {
			eipoList.add("futureIPO");
			eipoList.addAll(list);
		}

		list = applySortField(result, "closeIPO");

		LogUtil.d("EIPOActivity", "closeIPO :" + list.size());
		if (null != list && list.size() > 0) {
			eipoList.add("closeIPO");
			eipoList.addAll(list);
		}

		return eipoList;
	}
	
	//FIXME 解析过程可抽成工具方法
	private List<IpoOrder> applySortField(String jsonStr, String key) {

		// Turns the JSON array under key into IpoOrder objects, one per element and in array
		// order. Each present field is copied through a setter whose name differs from its JSON
		// key; for example, ipoId goes to setBrokerCode and stockCode to setStatus. Readers of
		// IpoOrder see the setter names, so changing either side means keeping this mapping in
		// step.
		List<IpoOrder> ipoOrder  = new ArrayList<IpoOrder>();
		IpoOrder  order = null;
		
		// size() is called on the result directly, so this relies on parseJsonObjectList returning
		// a list, empty when nothing matches.
		ArrayList<HashMap<String, String>> resultList = TradeHelper.parseJsonObjectList(jsonStr, key);

		int size = resultList.size();
		HashMap<String, String> map = null;

		String value = null;
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				map = resultList.get(i);
				LogUtil.d("getIPOStockListByKey", "key:" + key + "||"+map.toString());
				order = new IpoOrder();
					
				// allowSubscribe is stored through setStockCode; the two set calls write the same
				// value.
				if(map.containsKey("allowSubscribe")){
					value = map.get("allowSubscribe");					
					order.setStockCode(map.get("allowSubscribe"));
					value = map.get("allowSubscribe");
					order.setStockCode(value);
				}	
				
				if(map.containsKey("announceDate")){
					value = map.get("announceDate");
					order.setApplyNo(map.get("announceDate"));
				}	
					
				if(map.containsKey("closeTime")){
					value = map.get("closeTime");
					order.setCompanyName(map.get("closeTime"));
				}	
				
				// Numeric fields fall back to 0 when parsing fails. For example, "1,000" or ""
				// makes Double.valueOf throw, and the catch stores 0 instead.
				if(map.containsKey("denomination")){
					value = map.get("denomination");
					try {
						order.setAmount(Double.valueOf(value));
					} catch (Exception e) {
						order.setAmount(0);
					}
					
				}	
				
				if(map.containsKey("estRefundDate")){
					value = map.get("estRefundDate");
					order.setCurrency(value);							
				}	
		
				// handlingFee fills the price field, with 0 when it does not parse.
				if(map.containsKey("handlingFee")){
					value = map.get("handlingFee");
					
					try {
						order.setPrice(Double.valueOf(value));
					} catch (Exception e) {
						order.setPrice(0); 
					}
				}	
				
				if(map.containsKey("handlingFeeCcy")){
					value = map.get("handlingFeeCcy");
					order.setMarket(value);
				}	
	
				if(map.containsKey("ipoId")){
					value = map.get("ipoId");
					order.setBrokerCode(value); 
				}	

				if(map.containsKey("isMarginUse")){
					value = map.get("isMarginUse");
					order.setBoardLot(value); 
				}	

				if(map.containsKey("isPostponed")){
					value = map.get("isPostponed");
					order.setListingDate(value);
				}				
				
				if(map.containsKey("listingDate")){
					value = map.get("listingDate");
					order.setClosingDate(value);
				}

				if(map.containsKey("offerPriceHigher")){
					value = map.get("offerPriceHigher");
					order.setOpeningDate(value);
				} 	
				
				if(map.containsKey("offerPriceLower")){
					value = map.get("offerPriceLower");
					order.setEndDate(value);
				} 	

				if(map.containsKey("priceFixDate")){
					value = map.get("priceFixDate");
					order.setPaymentMode(value);
				}				
				
				// publicShare here and totalShare below fill the min and max fee fields, with 0.0
				// when they do not parse.
				if(map.containsKey("publicShare")){
					value = map.get("publicShare");
					
					try {
						order.setMinFee(Double.valueOf(value));
					} catch (Exception e) {
						order.setMinFee(0.0);
					}
				}	
				
				  
				if(map.containsKey("startTime")){
					value = map.get("startTime");
					order.setRemarks(value);
				}	

				if(map.containsKey("stockCcy")){
					value = map.get("stockCcy");
					order.setClosingDateValue(value);
				}	
				
				if(map.containsKey("stockCode")){
					value = map.get("stockCode");
					order.setStatus(value);
				}	

				if(map.containsKey("stockNameCn")){
					value = map.get("stockNameCn");
					order.setNameTraditional(value);
				}	
				
				if(map.containsKey("stockNameEn")){
					value = map.get("stockNameEn");
					order.setNameSimplified(value);
				}	
				
				if(map.containsKey("stockNameTw")){
					value = map.get("stockNameTw");
					order.setNameEnglish(value);
				}	
		
				if(map.containsKey("totalShare")){
					value = map.get("totalShare");
					try {
						order.setMaxFee(Double.valueOf(value));
					} catch (Exception e) {
						order.setMaxFee(0.0);
					}
				}
				
				if(map.containsKey("url")){
					value = map.get("url");
					order.setIpoType(value);
				}		
				
				if(map.containsKey("cashCutoffTime")){
					value = map.get("cashCutoffTime");
					order.setSponsor(value);
				}		

				if(map.containsKey("marginCutoffTime")){
					value = map.get("marginCutoffTime");
					order.setUnderwriter(value);
				}				
						
					
				// Every map yields one order, even when none of the checked keys is present.
				ipoOrder.add(order);
					
			}
		}
		return ipoOrder;

	}

	/**
	 * Turns the appList array of an application response into IpoApplicationData items, in array
	 * order. String fields are copied through setters whose names differ from the JSON keys; for
	 * example, status goes to setBallotResult. Only appQty and qtyAlloted are parsed as numbers.
	 */
	final ArrayList<IpoApplicationData> parseAppList(String resultString) {
		String value = null;
			
		ArrayList<IpoApplicationData> ipoApplicationDataList = new ArrayList<IpoApplicationData>(); // 装载实体类的list
		IpoApplicationData order = null;
		
		// Called from AppListResponseListener only after a RTN00000 return code.
		ArrayList<HashMap<String, String>> resultList = TradeHelper.parseJsonObjectList(resultString, "appList");

		int size = resultList.size();
		HashMap<String, String> map = null;

		
		for (int i = 0; i < size; i++) {
			map = resultList.get(i);
			order = new IpoApplicationData();

			if(map.containsKey("allottedShare")){
				value = map.get("allottedShare");
				order.setApplicationNo(value);
			}
			
			if(map.containsKey("appAmt")){
				value = map.get("appAmt");
				order.setStockCode(value);
			}
				
			if(map.containsKey("clientIntDay")){
				value = map.get("clientIntDay");
				order.setStockName(value);
			}				
			
			if(map.containsKey("clientRebateRate")){
				value = map.get("clientRebateRate");
				order.setListingDate(value);
			}
	
			if(map.containsKey("creationDate")){
				value = map.get("creationDate");
				order.setSubscriptionStartDate(value);
			}
	
			if(map.containsKey("depositAmt")){
				value = map.get("depositAmt");
				order.setSubscriptionEndDate(value);
			}			

			if(map.containsKey("estIntAmt")){
				value = map.get("estIntAmt");
				order.setOfferPrice(value);
			}				
			
			if(map.containsKey("handlingFee")){
				value = map.get("handlingFee");
				order.setMaxPrice(value);
			}

			if(map.containsKey("handlingFeeCcy")){
				value = map.get("handlingFeeCcy");
				order.setMinPrice(value);
			}
			
			if(map.containsKey("intRate")){
				value = map.get("intRate");  
				order.setLotSize(value);
			}
				
			if(map.containsKey("ipoId")){
				value = map.get("ipoId");   
				order.setAllotmentDate(value);
			}			
			
			if(map.containsKey("isMargin")){
				value = map.get("isMargin");
				order.setRefundDate(value);
			}	
			
			if(map.containsKey("loanAmt")){
				value = map.get("loanAmt");
				order.setStatus(value);
			}
			
			if(map.containsKey("marginRatio")){
				value = map.get("marginRatio");
				order.setCurrency(value);
			}	
			
			if(map.containsKey("quantity")){
				value = map.get("quantity");
				order.setBankName(value);
			}
			
			if(map.containsKey("refundAmt")){
					value = map.get("refundAmt");
					order.setAccountNo(value);
			} 
				
			
			if(map.containsKey("remarkCn")){
				value = map.get("remarkCn");
				order.setBranchCode(value);
			}	
			
			if(map.containsKey("remarkEn")){
				value = map.get("remarkEn");
				order.setPhone(value);
			}
			
			if(map.containsKey("remarkTw")){
				value = map.get("remarkTw");
				order.setEmail(value);
			}
			
			if(map.containsKey("reqId")){
				value = map.get("reqId");
				order.setAddress(value);
			}
		
			if(map.containsKey("status")){
				value = map.get("status");
				order.setBallotResult(value);
			}
			
			if(map.containsKey("stockCcy")){
				value = map.get("stockCcy");
				order.setRemark(value);
			}		
			
			if(map.containsKey("stockNameCn")){
				value = map.get("stockNameCn");
				order.setNameTraditional(value);
			}
				
			if(map.containsKey("stockNameEn")){
				value = map.get("stockNameEn");
				order.setNameSimplified(value);
			}
			
			if(map.containsKey("stockNameTw")){
				value = map.get("stockNameTw");
				order.setNameEnglish(value);
			}
		
			
			if(map.containsKey("totalAmountPayment")){
				value = map.get("totalAmountPayment");
				order.setCategory(value);
			}
			
			if(map.containsKey("stockCode")){
				value = map.get("stockCode");  
				order.setIdNumber(value);
			}
		
			if(map.containsKey("submissionDate")){
				value = map.get("submissionDate"); 
				order.setNote(value);
			}
				
			// An empty appQty becomes 0.00. Any other text goes to Double.parseDouble with no
			// catch, so a non-numeric value throws NumberFormatException out of parseAppList,
			// unlike the fallbacks in applySortField.
			if(map.containsKey("appQty")){
				value = map.get("appQty");
				
				if (value.equals("")) {
					order.setDeposit(0.00);
				}
				else
				{	double temp = Double.parseDouble(value);
					order.setDeposit(temp);	
				}
			} 
							
			// qtyAlloted follows the same rule and goes into the handling-fee field.
			if(map.containsKey("qtyAlloted")){
				value = map.get("qtyAlloted"); 
					
				if (value.equals("")) {
					order.setHandlingFee(0.00);
				}
				else
				{	double temp = Double.parseDouble(value);
					order.setHandlingFee(temp);	
				}
			}	
			
			if(map.containsKey("allotResultEn")){
				value = map.get("allotResultEn"); 
				order.setLoanDescription(value);
			}				
			

			if(map.containsKey("allotResultTw")){
				value = map.get("allotResultTw");
				order.setLoanCurrency(value);
			}	
			
			if(map.containsKey("appStatus")){
				value = map.get("appStatus");
				order.setLoanSizeMin(value);
			}	
				
				
			if(map.containsKey("listingDate")){
				value = map.get("listingDate");
				order.setLoanSizeMax(value);
			}	

			if(map.containsKey("allowAppCancel")){
				value = map.get("allowAppCancel");
				order.setLoanRatioMax(value);
			}	

			if(map.containsKey("appDetailRefID")){
				value = map.get("appDetailRefID");
				order.setPricingNote(value);
			}	
			
			if(map.containsKey("appRefID")){
				value = map.get("appRefID");
				order.setTradeStatus(value);
			}	
				
			
			// One item per array element, even when no known key is present.
			ipoApplicationDataList.add(order);
			
		}

		return ipoApplicationDataList;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the adapters nulled, TabUpdateHandler builds new ones the next time it draws for
		// this fragment.
		subAdapter = null;
		appAdapter = null;
		subList = null;

		// Each download in the static TradeHelper.eipoMap is cancelled before the map is cleared, so
		// every value must be non-null. The shared eipoList and queuedDownloads are cleared too, so the
		// next instance starts empty.
		Set<String> keys = TradeHelper.eipoMap.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			TradeHelper.eipoMap.get(iterator.next()).cancelDownload();
		}

		// The map is cleared only after the loop, because clearing it while iterating its key-set
		// view would throw ConcurrentModificationException.
		TradeHelper.eipoMap.clear();
		TradeHelper.eipoList.clear();
		TradeHelper.queuedDownloads.clear();
	}

}
