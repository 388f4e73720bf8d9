/*
 * Shows the stock holdings and balance summary of the currently selected trading account.
 * sendRequest issues an account-info request and a holdings request back to back.
 * handlePortfolioResponse parses the holdings into portfolioList, then either sorts them and
 * subscribes to their quotes, or posts message 100003 straight away when there are none. refresh
 * merges each quote batch into the holdings, and _refreshUI on 100003 shows the remark or empty
 * text, ends the pull-to-refresh and hands the list to the adapter. handleAccountResponse stores
 * the balance figures in the reused MarketQuote acctChange and writes them to the summary panes.
 * The inherited codes and fieldList buffers are shared by every quote request, and removeRequest
 * clears them before each new one.
 */
package com.cyrotor.android.iq.trade;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.components.SpinnerAdapter;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.order.MarketQuote;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Portfolio screen: stock holding list per account plus account
 * balance summary panes.
 */
public class PortfolioFragment extends SortableTradeFragment {
	/**
	 * Holdings being shown. handlePortfolioResponse may replace this with a new list instance, so
	 * refreshData passes the current reference to the adapter through setItems instead of relying
	 * on the list given at construction.
	 */
	ArrayList<ClientPortfolioStruct> portfolioList = new ArrayList<ClientPortfolioStruct>();
	protected PortfolioAdapter portfolioAdapter;
	private TransTextView remarkView;
	private LinearLayout remarkLayout;
	private TransTextView quoteCountView ;
	private TransTextView emptyView ;

	private Spinner accountSpinner;
	SpinnerAdapter accountAdapter;
	List<String> accountIds;
	private List<String> accountLabels;
	private View rootView;
	private LayoutInflater layoutInflater;
	/**
	 * Ten collapsible summary rows, header_row4 to header_row13. Indexes 7 to 9 are the
	 * margin-only rows that updateMarginRows toggles.
	 */
	private LinearLayout headerRows[] = new LinearLayout[10];
	/**
	 * Thirteen currency labels. handleAccountResponse always sets all of them to the same text.
	 */
	private TransTextView ccyViews[] = new TransTextView[13];

	private ImageView expandBtn;
	private ImageView collapseBtn;

	private TransTextView tvTotalEquities;
	private TransTextView tvLedgerBalance;
	private TransTextView tvAvailableBalance;
	private TransTextView tvT1;
	private TransTextView tvT2;
	private TransTextView tvSecuritiesValue;
	private TransTextView tvHoldFund;
	private TransTextView tvLockupCash;
	private TransTextView tvTradingLimit;
	private TransTextView tvBuyingPower;
	private TransTextView tvLoanLimit;
	private TransTextView tvMarginValue;
	private TransTextView tvMarginCall;
	
	/**
	 * Text for both the remark view and the empty-list view. handlePortfolioResponse sets it from
	 * the result code, and the quote-count message may overwrite it.
	 */
	private String remarkTxt = "";
	/**
	 * Timestamp of the first quote in the most recent batch passed to refresh.
	 */
	private String lastTime = "";

	/**
	 * MarketQuote reused as a holder for account balances. Its price and quantity fields carry
	 * balance figures, for example openPrice holds totalEquities and change holds marginCall.
	 * Every account response resets it.
	 */
	private MarketQuote acctChange = new MarketQuote();
	/**
	 * Maps account id to account type, in insertion order. Spinner positions follow the order of
	 * its keys.
	 */
	LinkedHashMap<String, String> accountMap;
	/**
	 * True while the summary rows are shown. refreshData re-applies the margin-row visibility only
	 * in this state.
	 */
	boolean expanded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.init();
		rootView = inflater.inflate(R.layout.com_talrotia_trade_profoil, null);
		layoutInflater = inflater;
		initViews();

		return createView(rootView);
	}

	private void initViews() {
		if (rootView == null) {
			return;
		}

		// The account map must be read first, because both the spinner ids and its labels are
		// derived from its keys.
		accountMap = LoginPrefs.getAccountTypeMap();

		accountSpinner = (Spinner) rootView.findViewById(R.id.sp_acc_no);
		// Copies the key order so that spinner position i always corresponds to accountIds.get(i).
		// onResume relies on this same mapping.
		accountIds = new ArrayList<String>(accountMap.keySet());
		accountLabels = LoginPrefs.getUserAccountNames(accountIds);
		accountAdapter = new SpinnerAdapter(this.accountLabels, 0);
		accountSpinner.setAdapter(accountAdapter);
		accountSpinner.setSelected(false);
		// Selects the position whose id equals the global current account. If no id matches, the
		// spinner keeps its default selection.
		for (int index = 0; index < accountIds.size(); index++) {

			if (MainHelper.getAccountId().equals(accountIds.get(index))) {
				accountAdapter.setSelectedPosition(index);
				accountSpinner.setSelection(index);
			}
		}
		LogUtil.d("TradeProfoilFrag", "current account Id and type = " + MainHelper.getAccountId() + "," + MainHelper.getAccountType());
		accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener(this));

		// Restores the sort column and order that onDestroyView saved into BOOK_FIELD and
		// BOOK_ORDER_CODE, so sorting survives view recreation.
		setupSortHeaders(2, rootView, BOOK_FIELD, BOOK_ORDER_CODE);
		swipe = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_layout);
		swipe.setOnRefreshListener(new RefreshListener(this));
		listView = (MyListViewItemNoMove) rootView.findViewById(R.id.listView);

		listView.setSwipe(swipe);

		portfolioAdapter = new PortfolioAdapter(this, portfolioList, layoutInflater, listView);
		remarkView = (TransTextView) rootView.findViewById(R.id.remark);
		quoteCountView = (TransTextView) rootView.findViewById(R.id.quote_count);
		remarkLayout = (LinearLayout) rootView.findViewById(R.id.remalk_ll);
		AuxiliaryUtil.setTextSize(remarkView, 14f);
		AuxiliaryUtil.setTextSize(quoteCountView, 14f);
		// The user count is compared as the string "0". The retain-info line is shown at creation
		// only for isRT with a non-zero count.
		if (isRT && !MainHelper.getUserCount().equals("0")) {
			quoteCountView.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Retaininfo) + MainHelper.getUserCount());
			remarkLayout.setVisibility(View.VISIBLE);
		}
		emptyView = (TransTextView) rootView.findViewById(R.id.empty_view);
		listView.setAdapter(portfolioAdapter);

		expandBtn = (ImageView) rootView.findViewById(R.id.btn_portfolio_expand);
		collapseBtn = (ImageView) rootView.findViewById(R.id.btn_portfolio_hide);

		headerRows[0] = (LinearLayout) rootView.findViewById(R.id.header_row4);
		headerRows[1] = (LinearLayout) rootView.findViewById(R.id.header_row5);
		headerRows[2] = (LinearLayout) rootView.findViewById(R.id.header_row6);
		headerRows[3] = (LinearLayout) rootView.findViewById(R.id.header_row7);
		headerRows[4] = (LinearLayout) rootView.findViewById(R.id.header_row8);
		headerRows[5] = (LinearLayout) rootView.findViewById(R.id.header_row9);
		headerRows[6] = (LinearLayout) rootView.findViewById(R.id.header_row10);
		headerRows[7] = (LinearLayout) rootView.findViewById(R.id.header_row11);
		headerRows[8] = (LinearLayout) rootView.findViewById(R.id.header_row12);
		headerRows[9] = (LinearLayout) rootView.findViewById(R.id.header_row13);

		ccyViews[0] = (TransTextView) rootView.findViewById(R.id.ccy0);
		ccyViews[1] = (TransTextView) rootView.findViewById(R.id.ccy1);
		ccyViews[2] = (TransTextView) rootView.findViewById(R.id.ccy2);
		ccyViews[3] = (TransTextView) rootView.findViewById(R.id.ccy3);
		ccyViews[4] = (TransTextView) rootView.findViewById(R.id.ccy4);
		ccyViews[5] = (TransTextView) rootView.findViewById(R.id.ccy5);
		ccyViews[6] = (TransTextView) rootView.findViewById(R.id.ccy6);
		ccyViews[7] = (TransTextView) rootView.findViewById(R.id.ccy7);
		ccyViews[8] = (TransTextView) rootView.findViewById(R.id.ccy8);
		ccyViews[9] = (TransTextView) rootView.findViewById(R.id.ccy9);
		ccyViews[10] = (TransTextView) rootView.findViewById(R.id.ccy10);
		ccyViews[11] = (TransTextView) rootView.findViewById(R.id.ccy11);
		ccyViews[12] = (TransTextView) rootView.findViewById(R.id.ccy12);

		// Must run after headerRows and both buttons are looked up, because it touches all of
		// them. The panes start collapsed.
		setHeaderExpanded(0);

		expandBtn.setOnClickListener(new HeaderExpandClickListener(this));
		collapseBtn.setOnClickListener(new HeaderCollapseClickListener(this));

		tvTotalEquities = (TransTextView) rootView.findViewById(R.id.tv_totalEquities);
		tvLedgerBalance = (TransTextView) rootView.findViewById(R.id.tv_ledgerBalance);
		tvAvailableBalance = (TransTextView) rootView.findViewById(R.id.tv_availableBalance);
		tvT1 = (TransTextView) rootView.findViewById(R.id.tv_t1);
		tvT2 = (TransTextView) rootView.findViewById(R.id.tv_t2);
		tvSecuritiesValue = (TransTextView) rootView.findViewById(R.id.tv_securitiesValue);
		tvHoldFund = (TransTextView) rootView.findViewById(R.id.tv_holdFund);
		tvLockupCash = (TransTextView) rootView.findViewById(R.id.tv_lockupCash);
		tvTradingLimit = (TransTextView) rootView.findViewById(R.id.tv_tradingLimit);
		tvBuyingPower = (TransTextView) rootView.findViewById(R.id.tv_buyingPower);
		tvLoanLimit = (TransTextView) rootView.findViewById(R.id.tv_loanLimit);
		tvMarginValue = (TransTextView) rootView.findViewById(R.id.tv_marginValue);
		tvMarginCall = (TransTextView) rootView.findViewById(R.id.tv_marginCall);


	}

	/**
	 * An argument of 0 collapses the rows and any other value expands them. When expanding, all
	 * ten rows are made visible first, and updateMarginRows then hides rows 7 to 9 again for
	 * non-margin accounts; reversing that order would leave the margin rows visible.
	 */
	void setHeaderExpanded(int expandItems) {

		if (expandItems == 0) {
			expanded = false;

			for (int i = 0; i < headerRows.length; i++) {
				headerRows[i].setVisibility(View.GONE);
			}

			expandBtn.setVisibility(View.VISIBLE);
			collapseBtn.setVisibility(View.GONE);
		} else {
			expanded = true;

			for (int i = 0; i < headerRows.length; i++) {
				headerRows[i].setVisibility(View.VISIBLE);
			}
			updateMarginRows();
			expandBtn.setVisibility(View.GONE);

			collapseBtn.setVisibility(View.VISIBLE);

		}

	}

	@Override
	protected void refreshData() {
		if (expanded) {
			updateMarginRows();
		}

		// onDestroyView sets the adapter to null, so a handler message that arrives late must not
		// reach it.
		if (portfolioAdapter != null) {

			portfolioAdapter.setItems(portfolioList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// accountIds is null until initViews has run. The loop re-applies the selection so the
		// spinner matches MainHelper's current account.
		if (accountIds != null) {
			for (int index = 0; index < accountIds.size(); index++) {

				if (MainHelper.getAccountId().equals(accountIds.get(index))) {
					accountAdapter.setSelectedPosition(index);
					accountSpinner.setSelection(index);
				}
			}
		}
	}

	@Override
	public void _refreshUI(Message msg) {

		switch (msg.what) {
		case APIConstants.REFRESH_QUOTECOUNT: {// quote
			// isSS takes precedence. If neither branch applies because times is empty, remarkTxt
			// keeps its previous value.
			if (isSS) {
				remarkTxt = AuxiliaryUtil.getString(R.string.portfoliocontroller_delay_info2);
			} else if (!"".equals(times)) {
				this.remarkTxt = AuxiliaryUtil.getString(R.string.time_update) + times;
			}

			remarkLayout.setVisibility(View.VISIBLE);
			remarkView.setVisibility(View.VISIBLE);
			remarkView.setText(remarkTxt);
			// Four-way choice: isRT with a non-zero count shows retain info plus the count; isRT
			// with a count of "0" shows the delay info; isDL also shows the delay info; every
			// other case shows the realtime label.
			if (isRT && !MainHelper.getUserCount().equals("0")) {
				quoteCountView.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Retaininfo) + MainHelper.getUserCount());
			} else if (isRT && MainHelper.getUserCount().equals("0")) {
				quoteCountView.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Delayinfo));
			} else if (isDL) {
				quoteCountView.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Delayinfo));
			} else {
				quoteCountView.setText(AuxiliaryUtil.getString(R.string.com_talrotia_realtime));
			}
			break;
		}
		// Posted by handlePortfolioResponse when no holdings parse, and at the end of
		// updateSortTitle. The empty view shows remarkTxt as the reason, and only when the list is
		// empty.
		case 100003: {
            if (remarkTxt != null && emptyView != null) {
                emptyView.setText(remarkTxt);
                emptyView.setVisibility(portfolioList.size() > 0 ? View.GONE : View.VISIBLE);
            }
			setLoadingVisibility(false);

			if(isRefreshing){
                finishRefresh();
            }
            refreshData();
			break;
		}
		}
	}

	@Override
	public void refresh(ArrayList<RecentSearchStruct> structList) {
		// Prices in the adapter are re-enabled before the base class processes the batch, and only
		// for isRT while the fragment is attached.
		if (isAdded() && isRT){
			portfolioAdapter.priceDisabled = false;
		}
		super.refresh(structList);
		if (structList == null || structList.size() == 0) {
			return;
		}

		if (structList.size() > 0) {

			// Every quote is compared against every holding. The holding code is passed through
			// TradeHelper.trimLeadingZeros, while the quote code is used as received.
			for (RecentSearchStruct struct : structList) {
				for (int j = 0; j < portfolioList.size(); j++) {
					if (TradeHelper.trimLeadingZeros(portfolioList.get(j).getStockCode()).equals(struct.getCode())) {

						// A name from the quote is filled in only when the holding has none, so a
						// server-supplied name is kept.
						if (TextUtils.isEmpty(portfolioList.get(j).getStockName())) {
							portfolioList.get(j).setStockName(processCodeName(struct.getName_tc(), struct.getName_sc(), struct.getName_eng()));
						}
						portfolioList.get(j).setNominal(struct.getNominal());
						// Market value is recomputed as on-hand times nominal after commas are
						// stripped. For example, "1,000" and "12.5" give 1000 × 12.5 = 12500,
						// which is then passed to formatMoney. If either value fails to parse, the
						// previous market value stays.
						if (!TextUtils.isEmpty(portfolioList.get(j).getStockOnHand()) && !TextUtils.isEmpty(portfolioList.get(j).getNominal())) {
							try {
								Double mktValue = 0d;
								Double plValue = 0d;

								Double onHand = Double.valueOf(portfolioList.get(j).getStockOnHand().replace(",", ""));
								Double nominal = Double.valueOf(portfolioList.get(j).getNominal().replace(",", ""));

								portfolioList.get(j).setMktValue(TradeHelper.formatMoney(onHand * nominal));

							} catch (Exception ex) {
								// unparsable quantity or nominal: keep the previous market value
							}
						}
					}
				}
			}
			refreshData();
		}

		// Total equities come from acctChange, so this refreshes the pane from the last account
		// response on every quote batch.
		updateTotalEquities();
		lastTime = structList.get(0).getTimestamp();

		// Only the first quote of the batch is checked against the stock open in the adapter's
		// quote panel.
		RecentSearchStruct struct = structList.get(0);
		if (portfolioAdapter != null && struct != null) {

			// PortfolioAdapter.selectedKey is a static field. Both codes are trimmed before
			// comparing, and the panel updates only while showQuote is true.
			if (TradeHelper.trimLeadingZeros(PortfolioAdapter.selectedKey).equals(TradeHelper.trimLeadingZeros(struct.getCode()))
					&& portfolioAdapter.showQuote) {
				portfolioAdapter.updateQuote(struct);
			}
		}

	}

	/**
	 * Displays acctChange.openPrice, which handleAccountResponse fills from totalEquities. Both
	 * refresh and handleAccountResponse call this.
	 */
	private void updateTotalEquities() {
		if (portfolioList != null && tvTotalEquities != null && acctChange != null) {
			tvTotalEquities.setText(TradeHelper.formatMoney(acctChange.getOpenPrice()));

		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void sendRequest() {
		LogUtil.d("TradeProfoilFrg", "sendRequest() enter");
		// Both requests go out without waiting for each other, each with its own response
		// listener.
		requestAccountInfo();
		requestPortfolio();
		// In isSS mode the stock currently selected in the adapter is quoted again, if one is
		// selected.
		if (isSS && portfolioAdapter != null) {
			if (portfolioAdapter.selectedStockCode != "") {
				requestQuote(portfolioAdapter.selectedStockCode);
			}
		}
	}

	private void requestAccountInfo() {
		// Uses the session id stored in TradeLoginHelper.userInfo and the global current account
		// id.
		TradeApi.sendAccountInfo(new AccountInfoResponseListener(this), MainHelper.newRequestErrorListener(true), TradeLoginHelper.userInfo
				.get("sessionId"), MainHelper.getAccountId());
	}

	private void requestPortfolio() {

		TradeApi.sendPortfolioHolding(new PortfolioResponseListener(this), MainHelper.newRequestErrorListener(true),
				TradeLoginHelper.userInfo.get("sessionId"), MainHelper.getAccountId(), "", "HK");
	}

	/**
	 * The list is cleared first, so any failing path leaves no holdings. Three response shapes are
	 * accepted: the literal "RTN00001", a JSON object, or a delimited string decoded by
	 * TradeHelper.splitAndDecode. errorCode starts as "RTN00001" unless a branch overrides it.
	 */
	final void handlePortfolioResponse(String response) {
		Resources res = AuxiliaryUtil.getGlobalResources();
		String errorCode = "RTN00001";

		portfolioList.clear();

		if(response.equals("RTN00001")){
			errorCode = "RTN00001";
		}else if (TradeHelper.isJsonObjectString(response)) {
			Map<String, String> resultMap = TradeHelper.parseJsonToMap(response);
			// A JSON response with returnCode but no totalRecord yields "RTN00002". A response
			// without returnCode uses its errorCode field, or "RTN00002" when that field is also
			// absent.
			if(resultMap.containsKey("returnCode")){
				if(resultMap.containsKey("totalRecord")) {
					errorCode = resultMap.get("returnCode");
					// totalRecord must be a numeric string, because Integer.parseInt throws
					// NumberFormatException otherwise.
					int totelRecord = Integer.parseInt(resultMap.get("totalRecord"));
					if (totelRecord > 0) {
						if (resultMap.containsKey("portfolioHoldingList")) {
							// Holdings are parsed only when the count is positive and the
							// portfolioHoldingList key is present.
							portfolioList = pickArrow(response, isSS);
						}
					}
				}else{
					errorCode = "RTN00002";
				}
			}else{
				if(resultMap.containsKey("errorCode")){
					errorCode = resultMap.get("errorCode");
				}else{
					errorCode = "RTN00002";
				}
			}
		}else {
			// In the delimited form, vals[0] is the result code and vals[1] is the record count,
			// with records after that. A single-field response carries only the code.
			String[] vals = TradeHelper.splitAndDecode(response);

			if (vals.length == 1) {
				errorCode = (vals[0]);
			} else {
				errorCode = (vals[0]);

				int total = Integer.parseInt(vals[1]);
				if (total > 0) {
					portfolioList = parsePortfolioArray(vals, total);
				}
			}
		}
		// Only "RTN00000" counts as success. Success with no holdings shows the RTN00004 string.
		// Any other code is mapped through ErrorMessageMap, and "RTN00003" also opens the message
		// dialog.
		if (errorCode.equals("RTN00000")) {
			if (portfolioList.size() == 0) {
				remarkTxt = res.getText(R.string.RTN00004).toString();
			} else {
				remarkTxt = "";
			}
		} else {
			remarkTxt = ErrorMessageMap.getErrorMessage(errorCode, res);
			if("RTN00003".equals(errorCode)) {
				TradeHelper.showMsgDialog();
			}
		}

		// A non-empty list subscribes to quotes and then sorts; the sort posts 100003 when it
		// finishes. An empty list posts 100003 directly so the screen still updates.
		if (portfolioList.size() > 0) {
			requestQuotes();
			updateSortTitle();

		} else {
			mHandler.sendEmptyMessage(100003);

		}
	}

	/**
	 * removeRequest unsubscribes from the previous codes and fields and empties both buffers, so
	 * they hold only this request.
	 */
	private void requestQuotes() {
		removeRequest();

		for (int i = 0; i < portfolioList.size(); i++) {
			codes.add(TradeHelper.trimLeadingZeros(portfolioList.get(i).getStockCode()));
		}

		// Field ids are passed as strings. requestQuote sends the last five of these ids.
		fieldList.add("2");
		fieldList.add("3");
		fieldList.add("4");
		fieldList.add("34");
		fieldList.add("53");
		fieldList.add("52");
		fieldList.add("36");
		fieldList.add("40");

		sendRequestForTrade(codes, fieldList, false);
	}

	/**
	 * Because removeRequest empties the shared codes, calling this replaces the list-wide
	 * subscription made by requestQuotes with one for a single stock.
	 */
	public void requestQuote(String code) {
		code = TradeHelper.trimLeadingZeros(code);
		removeRequest();

		codes.add(code);

		fieldList.add("34");
		fieldList.add("53");
		fieldList.add("52");
		fieldList.add("36");
		fieldList.add("40");

		sendRequestForTrade(codes, fieldList, true);
	}

	/**
	 * Records follow two header fields, 15 fields each, so record r starts at 2 + 15r. Only
	 * offsets 0, 1, 2, 3, 8, 11 and 12 are read. For example, the second record starts at 17 and
	 * its average price sits at 25. total must not exceed the records actually present in the
	 * array.
	 */
	private ArrayList<ClientPortfolioStruct> parsePortfolioArray(String[] array, int total) {
		ArrayList<ClientPortfolioStruct> portfolioList = new ArrayList<ClientPortfolioStruct>();
		if (total > 0) {
			// each record spans 15 fields after the two header fields
			int index = 2;
			for (int i = 0; i < total; i++) {
				ClientPortfolioStruct struct = new ClientPortfolioStruct();
				struct.setRecordIndex(Integer.parseInt(array[index]));
				struct.setStockCode(array[index + 1]);
				struct.setStockName(array[index + 2]);
				struct.setStockOnHand(TradeHelper.formatGroupedInt(Integer.parseInt(array[index + 3])));
				struct.setAvgPrice(TradeHelper.formatPlainPrice(Double.parseDouble(array[index + 8])));
				struct.setMktValue(TradeHelper.formatMoney(Double.parseDouble(array[index + 11])));
				struct.setProfitLoss(TradeHelper.formatMoney(Double.parseDouble(array[index + 12])));

				portfolioList.add(struct);

				index += 15;
			}
		}
		return portfolioList;
	}

	@Override
	public void onDestroyView() {
		// Unsubscribes and clears the shared buffers, then sets listView and the adapter to null.
		// The sort state is saved to BOOK_FIELD and BOOK_ORDER_CODE so the next onCreateView can
		// restore it.
		super.onDestroyView();
		removeRequest();
		codes.clear();

		resultMap.clear();
		listView = null;
		portfolioAdapter = null;
		clearSortClicks(rootView);
		BOOK_FIELD = sortField;
		BOOK_ORDER_CODE = sortOrder;
	}

	/**
	 * Converts each map in the JSON portfolioHoldingList into a ClientPortfolioStruct, formatting
	 * quantities and amounts the same way parsePortfolioArray does.
	 */
	public ArrayList<ClientPortfolioStruct> pickArrow(String resMsg, boolean isSingleStock) {
		ArrayList<ClientPortfolioStruct> portfolioStructList = new ArrayList<ClientPortfolioStruct>();
		ArrayList<HashMap<String, String>> portfolioList = new ArrayList<>();

		portfolioList = TradeHelper.parseJsonObjectList(resMsg, "portfolioHoldingList");

		for (int i = 0; i < portfolioList.size(); i++) {

			HashMap<String, String> portfolioMap = portfolioList.get(i);

			ClientPortfolioStruct cps = new ClientPortfolioStruct();
			// One try block covers the whole record. A bad number stops the remaining fields from
			// being filled, but the record is still added with the fields set so far.
			try {

				if (portfolioMap.containsKey("recordIndex")) {
					cps.setRecordIndex(Integer.parseInt(portfolioMap.get("recordIndex")));
				}
				if (portfolioMap.containsKey("stockCode")) {
					cps.setStockCode(portfolioMap.get("stockCode"));
				}
				if (portfolioMap.containsKey("stockName")) {
					cps.setStockName(portfolioMap.get("stockName"));
				}
				if (portfolioMap.containsKey("stockOnHand")) {
					cps.setStockOnHand(TradeHelper.formatGroupedInt(Integer.parseInt(portfolioMap.get("stockOnHand"))));
				}
				if (portfolioMap.containsKey("marketValue")) {
					cps.setMktValue(TradeHelper.formatMoney(Double.parseDouble(portfolioMap.get("marketValue"))));
				}
				if (portfolioMap.containsKey("avgPrice")) {
					cps.setAvgPrice(TradeHelper.formatPlainPrice(Double.parseDouble(portfolioMap.get("avgPrice"))));
				}
				if (portfolioMap.containsKey("profitLoss")) {
					cps.setProfitLoss(TradeHelper.formatMoney(Double.parseDouble(portfolioMap.get("profitLoss"))));
				}
				// Missing text fields are set to empty strings rather than left unset.
				if (portfolioMap.containsKey("currency")) {
					cps.setCurrency(portfolioMap.get("currency"));
				} else {
					cps.setCurrency("");
				}
				if (portfolioMap.containsKey("prdCode")) {
					cps.setPrdCode(portfolioMap.get("prdCode"));
				} else {
					cps.setPrdCode("");
				}
				if (portfolioMap.containsKey("stockCcy")) {
					cps.setStockCurrency(portfolioMap.get("stockCcy"));
				} else {
					cps.setStockCurrency("");
				}
				if (portfolioMap.containsKey("dtdcStockCode")) {
					cps.setDtdcStockCode(portfolioMap.get("dtdcStockCode"));
				} else {
					cps.setDtdcStockCode("");
				}
				if (portfolioMap.containsKey("dtdcStockOnHand")) {
					cps.setDtdcStockOnHand(portfolioMap.get("dtdcStockOnHand"));
				} else {
					cps.setDtdcStockOnHand("");
				}
				// The exchange code falls back to "HK" when the key is missing or its value is
				// empty.
				if (portfolioMap.containsKey("exchangeCode")&&!portfolioMap.get("exchangeCode").equals("")) {
					cps.setExchangeCode(portfolioMap.get("exchangeCode"));
				} else {
					cps.setExchangeCode("HK");
				}
			} catch (Exception e) {

			}
			

			portfolioStructList.add(cps);
		}
		return portfolioStructList;
	}

	/**
	 * Returns without touching any views if the fragment is detached. Otherwise acctChange is
	 * reset first, so a failed or partial response shows the reset values for any figure it lacks.
	 */
	final void handleAccountResponse(String response) {
		if (getActivity() == null) {
			return;
		}
		acctChange.resetFields();

		// A "RTN00001" response skips parsing entirely.
		if(response.equals("RTN00001")){
		}else{
			if (TradeHelper.isJsonObjectString(response)) {
				Map<String, String> orderMarket = TradeHelper.parseJsonToMap(response);
				if(orderMarket.containsKey("returnCode")){
					// Figures are read only when the response has both returnCode and accountId.
					if(orderMarket.containsKey("accountId")){
						String errorCode = orderMarket.get("returnCode");
						// One try block covers all fields, so a non-numeric value stops the later
						// fields and keeps the earlier ones.
						try {

							if (orderMarket.containsKey("ccy")) {
								acctChange.setLabel(orderMarket.get("ccy"));
							}
							if (orderMarket.containsKey("totalEquities")) {
								acctChange.setOpenPrice(Double.parseDouble(orderMarket.get("totalEquities")));
							}
							if (orderMarket.containsKey("ledgerBalance")) {
								acctChange.setHighPrice(Double.parseDouble(orderMarket.get("ledgerBalance")));
							}
							if (orderMarket.containsKey("cashBalance")) {
								acctChange.setLowPrice(Double.parseDouble(orderMarket.get("cashBalance")));
							}
							if (orderMarket.containsKey("t1Value")) {
								acctChange.setClosePrice(Double.parseDouble(orderMarket.get("t1Value")));
							}
							if (orderMarket.containsKey("t2Value")) {
								acctChange.setPrevClose(Double.parseDouble(orderMarket.get("t2Value")));
							}
							if (orderMarket.containsKey("securitiesVal")) {
								acctChange.setVolume(Double.parseDouble(orderMarket.get("securitiesVal")));
							}
							if (orderMarket.containsKey("holdFund")) {
								acctChange.setTurnover(Double.parseDouble(orderMarket.get("holdFund")));
							}
							if (orderMarket.containsKey("lockUpCashBalance")) {
								acctChange.setBidPrice(Double.parseDouble(orderMarket.get("lockUpCashBalance")));
							}
							if (orderMarket.containsKey("tradingLimit")) {
								acctChange.setAskPrice(Double.parseDouble(orderMarket.get("tradingLimit")));
							}
							if (orderMarket.containsKey("purchasingPower")) {
								acctChange.setBidQty(Double.parseDouble(orderMarket.get("purchasingPower")));
							}
							if (orderMarket.containsKey("loanLimit")) {
								acctChange.setAskQty(Double.parseDouble(orderMarket.get("loanLimit")));
							}
							if (orderMarket.containsKey("marginVal")) {
								acctChange.setLastQty(Double.parseDouble(orderMarket.get("marginVal")));
							}
							if (orderMarket.containsKey("marginCall")) {
								acctChange.setChange(Double.parseDouble(orderMarket.get("marginCall")));
							}

						} catch (Exception ex) {

						}
					}
				}else{
					// Without a returnCode, only an errorCode of "RTN00003" has an effect: it
					// opens the message dialog.
					if(orderMarket.containsKey("errorCode")){
						if ("RTN00003".equals(orderMarket.get("errorCode"))) {
							TradeHelper.showMsgDialog();
						}
					}
				}

			}
		}

		// Uses the ccy field as the currency label when present. Otherwise it uses the text after
		// the first '-' of the mapped account id, so "ABC-123" becomes "123"; an id with no '-'
		// gives indexOf -1, and the whole id is used.
		if (!acctChange.getLabel().equals("")) {
			for (int i = 0; i < ccyViews.length; i++) {
				ccyViews[i].setText(acctChange.getLabel());
			}
		} else {
			String accountId = LoginPrefs.getMappedAccountId();
			accountId = accountId.substring(LoginPrefs.getMappedAccountId().indexOf("-") + 1);
			for (int i = 0; i < ccyViews.length; i++) {
				ccyViews[i].setText(accountId);
			}
		}

		// Each view reads back the acctChange field that the mapping above filled, for example
		// highPrice for ledgerBalance.
		tvLedgerBalance.setText(TradeHelper.formatMoney(acctChange.getHighPrice()));

		tvAvailableBalance.setText(TradeHelper.formatMoney(acctChange.getLowPrice()));

		tvT1.setText(TradeHelper.formatMoney(acctChange.getClosePrice()));

		tvT2.setText(TradeHelper.formatMoney(acctChange.getPrevClose()));

		tvSecuritiesValue.setText(TradeHelper.formatMoney(acctChange.getVolume()));

		tvHoldFund.setText(TradeHelper.formatMoney(acctChange.getTurnover()));

		tvLockupCash.setText(TradeHelper.formatMoney(acctChange.getBidPrice()));

		tvTradingLimit.setText(TradeHelper.formatMoney(acctChange.getAskPrice()));

		tvBuyingPower.setText(TradeHelper.formatMoney(acctChange.getBidQty()));

		tvLoanLimit.setText(TradeHelper.formatMoney(acctChange.getAskQty()));

		tvMarginValue.setText(TradeHelper.formatMoney(acctChange.getLastQty()));

		tvMarginCall.setText(TradeHelper.formatMoney(acctChange.getChange()));

		updateTotalEquities();

	}

	/**
	 * orderAction is parsed as the order price after commas are stripped, falling back to 0 when
	 * it does not parse. The quantity comes from the holding's on-hand count, so "2,000" becomes
	 * 2000.
	 */
	public void openOrderPopup(ClientPortfolioStruct portfolio, String orderAction, boolean nomPrice, String bidAsk) {
		String stockName = portfolio.getStockName();
		String currency = portfolio.getCurrency();
		String dtdcCode = portfolio.getDtdcStockCode();
		String numberStr = portfolio .getStockOnHand();

		// A non-numeric on-hand value throws here, before the intent is built.
		int qty = Integer.parseInt(TradeHelper.stripCommas(numberStr));

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("SHOW_TAB", false);
		bundle.putString("BID_ASK", bidAsk);
		bundle.putString("STOCK_CODE", portfolio.getStockCode());
		bundle.putInt("QTY", qty);
		// For isRT with a non-zero user count, the nominal-price flag is forced to false whatever
		// nomPrice says.
		if (isRT && !MainHelper.getUserCount().equals("0")) {
			bundle.putBoolean("SET_NOMINAL_PRICE", false);
		} else {
			bundle.putBoolean("SET_NOMINAL_PRICE", nomPrice);
		}
		bundle.putString("ORDER_ACTION", "N");
		bundle.putInt("SRC", 3);// PortFolio
		bundle.putString("STOCK_NAME", stockName);
		bundle.putString("CURRENCY",currency);
		double dPrice = TradeHelper.parseDoubleOr(TradeHelper.stripCommas(orderAction), 0d);
		bundle.putDouble("PRICE", dPrice);
		// DTDC extras are added only when the holding has a non-empty DTDC code.
		if (!(dtdcCode == null) && !dtdcCode.equals("")) {
			bundle.putString("DTDC_STOCK", dtdcCode);
			bundle.putString("DTDC_STOCK_ONHAND", portfolio.getDtdcStockOnHand());
		}
		bundle.putString("CURRENCY", portfolio.getCurrency());
		bundle.putString("EXCHANGE_CODE", portfolio.getExchangeCode());
		intent.putExtras(bundle);
		AuxiliaryUtil.getTradePop().opendTradePop(intent);

	}

	/**
	 * Calls the base version first, then unsubscribes the current codes and fields, then empties
	 * both so the next request starts from nothing.
	 */
	@Override
	public void removeRequest() {
		super.removeRequest();
		removeRequest(codes, fieldList);

		codes.clear();
		fieldList.clear();

	}

	/**
	 * selectedColumn -1 means no column is chosen; the server order is kept, or reversed when
	 * defaultSortOrder is "D". Each column id maps to a SortComparator index, for example 0 for
	 * code and 6 for market value. An unknown id leaves the order unchanged. Every path then posts
	 * 100003 so the list redraws.
	 */
	@SuppressWarnings("unchecked")
	public void updateSortTitle() {
		switch (selectedColumn) {
		case -1:
			if ("D".equals(defaultSortOrder)) {
				Collections.reverse(portfolioList);
			}
			break;
		case R.id.code:
			SortComparator compareCode = new SortComparator(this, 0, sortOrder);
			Collections.sort(portfolioList, compareCode);
			break;
		case R.id.name:
			SortComparator compareName = new SortComparator(this, 1, sortOrder);
			Collections.sort(portfolioList, compareName);
			break;
		case R.id.price_val:
			SortComparator comparePrice = new SortComparator(this, 2, sortOrder);
			Collections.sort(portfolioList, comparePrice);
			break;
		case R.id.avg_price_val:
			SortComparator compareAvgPrice = new SortComparator(this, 4, sortOrder);
			Collections.sort(portfolioList, compareAvgPrice);
			break;
		case R.id.onhand:
			SortComparator compareOnhand = new SortComparator(this, 5, sortOrder);
			Collections.sort(portfolioList, compareOnhand);
			break;
		case R.id.marketvalue:
			SortComparator compareMkvalue = new SortComparator(this, 6, sortOrder);
			Collections.sort(portfolioList, compareMkvalue);
			break;
		}

		mHandler.sendEmptyMessage(100003);
	}

	/**
	 * After an error response, prices are re-enabled and the list is redrawn.
	 */
	@Override
	public void dealWithErrorResponse() {
		super.dealWithErrorResponse();
		portfolioAdapter.priceDisabled = false;
		portfolioAdapter.notifyDataSetChanged();
	}

	/**
	 * An account counts as margin only when its type is exactly "M".
	 */
	private boolean isMarginAccount() {
		return MainHelper.getAccountType().equals("M");
	}

	/**
	 * Rows 7 to 9 (header_row11 to header_row13) are shown only for margin accounts. This is
	 * called from setHeaderExpanded and, while expanded, from refreshData.
	 */
	final void updateMarginRows() {
		if (!isMarginAccount()) {
			headerRows[7].setVisibility(View.GONE);
			headerRows[8].setVisibility(View.GONE);
			headerRows[9].setVisibility(View.GONE);
		} else {
			headerRows[7].setVisibility(View.VISIBLE);
			headerRows[8].setVisibility(View.VISIBLE);
			headerRows[9].setVisibility(View.VISIBLE);
		}
	}

}
