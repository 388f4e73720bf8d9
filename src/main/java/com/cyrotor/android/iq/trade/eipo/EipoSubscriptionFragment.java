/*
 * Drives an IPO subscription screen: it fetches the IPO detail, fills the form from that JSON,
 * lets the user pick a quantity and, where allowed, a margin loan ratio, and asks the server for a
 * charge quote after each change. Network callbacks hand results back through resultHandler, whose
 * message 0 runs applyStockDetail, 1 runs handleResult and 2 runs updateFeeDisplay, all on the
 * handler's thread. The parsed lists, the selected indices and stockInfo are shared state.
 * applyStockDetail and loadMarginConfig must fill the lists before refreshQuantity,
 * refreshMarginDisplay or calculateAmounts index into them, and detailJson must be set before
 * message 0 is handled.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.TradeApi;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EipoSubscriptionFragment extends RefreshContentFragment{
	LinearLayout subLinearLayout;
	ScrollView contentScroll;
	FrameLayout loadingLayout;
	FrameLayout noContentLayout;
	LinearLayout loadingStyleLayout;
	
	CheckBox		disclaimerCheckBox;
	Bundle arguments;
	ViewFlipper viewFlipper;
	View	rootView;
	Button confirmButton;
	TextView	quantityText,marginRatioText,totalAmountText;
	TextView stockCodeText,stockNameText,stockAmountText,handlingFeeText,marginDepositText,marginLoanText,marginInterestRateText,offerPriceMaxText,nominalValueText,paymentDateText,refundDateText,marginDateText,marginAnnualInterestText,onlineMarginMinText,onlineMarginMaxText,marginRatioMaxText,cutoffDateText;
	Button resetButton,subscribeButton;
	TradeMsgDialog loadingDialog;
	String ipoId = "",marketCode = "",stockCode="";
	String sessionId = null;

	/**
	 * Receives the detail fields in applyStockDetail under setter names unrelated to the JSON
	 * keys; read each value back through the getter that pairs with the setter used there.
	 */
	IpoOrder stockInfo = new IpoOrder();
	JSONObject detailJson = null;
	int quantityIndexHint = -1,marginIndexHint = -1;
	QuantityPicker quantityPicker = null,marginPicker = null;
	/**
	 * Indices into quantityList and appAmountList; lastQuantityIndex records the index for which a
	 * quote was last requested.
	 */
	int defaultQuantityIndex = 0,selectedQuantityIndex = 0,lastQuantityIndex = 0;
	/**
	 * Shown as "---" until a quantity is read from the list; QuantitySelectHandler also writes it
	 * from the picker.
	 */
	String selectedQuantityText = "---";
	int defaultMarginIndex = 0,selectedMarginIndex = 0,lastMarginIndex = 0;
	/**
	 * Parallel lists built from quantityList and appAmtList: the same index gives a share quantity
	 * and its application amount, both as formatted strings.
	 */
	List<String> quantityList, appAmountList;
	
	
	/**
	 * interestRateList pairs by index with interestAmountList as rate tiers; marginRatioLabels,
	 * loanRatios and transLimits pair by index with the entries of marginRatioObjList.
	 */
	List<String> interestRateList,marginRatioLabels,loanRatios,transLimits;
	List<Double> interestAmountList;
	String selectedMarginText = "---";
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.eipo_subcription, null);
		bindViews();
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so requests use the current login session; until the first
		// onResume the value is null.
		sessionId = TradeLoginHelper.userInfo.get("sessionId");
	}
	void bindViews(){
		viewFlipper = (ViewFlipper)rootView.findViewById(R.id.eipo_sub_viewFlipper);
		contentScroll = (ScrollView)rootView.findViewById(R.id.eipo_subscription_content);
		loadingLayout = (FrameLayout)rootView.findViewById(R.id.eipo_subscription_loading);
		noContentLayout = (FrameLayout)rootView.findViewById(R.id.eipo_subscription_nocontent);
		loadingStyleLayout = (LinearLayout)rootView.findViewById(R.id.eipo_subscription_loading_style);
		subLinearLayout = (LinearLayout)rootView.findViewById(R.id.eipo_subscription_sub_lin);
		disclaimerCheckBox = (CheckBox)rootView.findViewById(R.id.eipodisclaimer_agreement_checkBox);
		// The fragment must be created with arguments holding ipoId, marketCode and stockCode; a
		// null arguments bundle would fail on the next line.
		arguments = getArguments();
		ipoId = arguments.getString("ipoId");
		marketCode = arguments.getString("marketCode");
		stockCode = arguments.getString("stockCode");

		confirmButton = (Button)rootView.findViewById(R.id.eipodisclaimer_confirm);
		confirmButton.setOnClickListener(new AgreeNextClickListener(this));
		confirmButton.setEnabled(false);
		disclaimerCheckBox.setOnCheckedChangeListener(new AgreeCheckedListener(this));
		
		quantityText = (TextView)rootView.findViewById(R.id.eipo_subscription_quantity);
		stockCodeText = (TextView)rootView.findViewById(R.id.eipo_subscription_stock_code);
		stockNameText = (TextView)rootView.findViewById(R.id.eipo_subscription_stock_name);
		stockAmountText = (TextView)rootView.findViewById(R.id.eipo_subscription_stockamt);
		handlingFeeText = (TextView)rootView.findViewById(R.id.eipo_subscription_handling_fee);
		marginDepositText = (TextView)rootView.findViewById(R.id.eipo_subscription_margin_deposit_amt);
		marginLoanText = (TextView)rootView.findViewById(R.id.eipo_subscription_margin_loan_amt);
		marginInterestRateText = (TextView)rootView.findViewById(R.id.eipo_subscription_margin_int_rate);
		offerPriceMaxText = (TextView)rootView.findViewById(R.id.eipo_subscription_offer_price_max);
		nominalValueText = (TextView)rootView.findViewById(R.id.eipo_subscription_nominal_value);
		paymentDateText = (TextView)rootView.findViewById(R.id.eipo_subscription_payment_date);
		refundDateText = (TextView)rootView.findViewById(R.id.eipo_subscription_refund_date);
		marginDateText = (TextView)rootView.findViewById(R.id.eipo_subscription_margin_date);
		marginAnnualInterestText = (TextView)rootView.findViewById(R.id.eipo_subscription_margin_annunal_interest);
		onlineMarginMinText = (TextView)rootView.findViewById(R.id.eipo_subscription_online_margin_min);
		onlineMarginMaxText = (TextView)rootView.findViewById(R.id.eipo_subscription_online_margin_max);
		marginRatioMaxText = (TextView)rootView.findViewById(R.id.eipo_subscription_margin_ratio_max);
		cutoffDateText = (TextView)rootView.findViewById(R.id.eipo_subscription_cutoff_date2);
	
		totalAmountText = (TextView)rootView.findViewById(R.id.eipo_subscription_total_amt);
		resetButton = (Button)rootView.findViewById(R.id.eipo_reset_btn);
		subscribeButton = (Button)rootView.findViewById(R.id.eipo_subscribe_btn);
		
		marginRatioText = (TextView)this.rootView.findViewById(R.id.eipo_subscription_margin_ratio);
		marginSwitch=(MySlipButton) this.rootView.findViewById(R.id.eipo_subscription_ismargin);
	}
	MySlipButton marginSwitch;
	/**
	 * marginEnabled follows the detail's isMarginUse flag, marginSelected gates the margin maths
	 * in refreshQuantity and calculateAmounts, rateMatched tells whether an interest tier applied,
	 * and subscribable decides in ResultHandler between the subscribed dialog and the content
	 * view.
	 */
	boolean marginEnabled = false,rateMatched=false,marginSelected=false,subscribable=true;
	double	loanAmount=0.0,depositAmount=0.0,stockAmount = 0;
	/**
	 * Margin figures computed by calculateAmounts; loanRatio is a percentage such as 90.00, and
	 * basicInterestRate is the fallback when no interest tier matches.
	 */
	double loanRatio=0,basicInterestRate =0,appliedInterestRate = 0,interestAmount = 0, totalPayable=0, totalAmount = 0;
	int loanPeriod = 0; 
	
	int selectedQuantity = 0;
	
	/**
	 * Each handler holds a reference to this fragment; QuantitySelectHandler updates the quantity
	 * selection and then posts to selectionRefreshHandler.
	 */
	Handler quantitySelectHandler = new QuantitySelectHandler(this);
	Handler marginSelectHandler = new MarginRatioSelectHandler(this);
	Handler selectionRefreshHandler = new SelectionRefreshHandler(this);
	
	/**
	 * Reads the chosen quantity and amount at selectedQuantityIndex, shows them with the currency
	 * prefix, requests a new quote, then either recomputes the margin figures or sets totalPayable
	 * to the amount plus stockInfo.getPrice(), the value updateFeeDisplay shows as the handling
	 * fee. A quantity that fails to parse counts as 0, and the amount text falls back to "---"
	 * when the index is past appAmountList.
	 */
	protected void refreshQuantity() {
		// Update selected amount based on the quantity selection
		try {
			selectedQuantityText = quantityList.get(selectedQuantityIndex);
			selectedQuantity = TradeHelper.parseGroupedInt(selectedQuantityText);
		} catch (ParseException e) {
			selectedQuantity = 0;
		}
		if (quantityText!=null)
			quantityText.setText(selectedQuantityText);

		if (stockAmountText!=null){
			if (appAmountList!=null){
				if(appAmountList.size()>selectedQuantityIndex){
					stockAmount = TradeHelper.parsePrice(appAmountList.get(selectedQuantityIndex));
					stockAmountText.setText(stockInfo.getClosingDateValue()+" "+appAmountList.get(selectedQuantityIndex));
					
					// The amount text was just set to a currency code, a space and an amount, so
					// it never equals "---" here and the quote is requested on every refresh with
					// a valid index, not only after a change.
					if (lastQuantityIndex != selectedQuantityIndex || !stockAmountText.getText().equals("---")){
						requestSubscriptionQuote();
						lastQuantityIndex = selectedQuantityIndex;
					}

				}else{
					stockAmountText.setText("---");
				}

				// Margin totals apply only when the IPO allows margin and margin is chosen;
				// otherwise the cash total is the amount plus the charge.
				if (marginEnabled && marginSelected) {
					refreshMarginDisplay();
				}else{
					totalPayable = stockAmount + stockInfo.getPrice();
				}
			}
		}
	}
	
	/**
	 * Recomputes loan, deposit, interest and totalPayable for the selected quantity and margin
	 * ratio; in cash mode it stops after reading the quantity and amount.
	 */
	void calculateAmounts() {
		int index =0;
		try {
			selectedQuantityText = quantityList.get(selectedQuantityIndex);
			selectedQuantity = TradeHelper.parseGroupedInt(selectedQuantityText);
			stockAmount = TradeHelper.parsePrice(appAmountList.get(selectedQuantityIndex));
		} catch (ParseException e) {
			selectedQuantity = 0;
			stockAmount = 0;
		}
		if (!marginSelected) {
			return;
		}

		if (loanRatios!=null)
			if(loanRatios.size()>0){
				// loanRatios holds percentages such as "90.00", indexed by the margin selection.
				loanRatio = Double.valueOf(loanRatios.get(selectedMarginIndex));
			}

		stockAmount = Double.valueOf(TradeHelper.parsePrice(appAmountList.get(selectedQuantityIndex)));
		// Example: a stock amount of 10000 at ratio 90.00 gives a loan of 9000 and a deposit of
		// 1000.
		loanAmount = loanRatio * stockAmount / 100;
		depositAmount = stockAmount - loanAmount;
		int _size= interestAmountList.size();
		rateMatched = false;
		// The first entry in list order whose threshold is below the loan decides the rate, so the
		// order of intAmtList matters: a loan of 9000 against thresholds 50000 and 5000 stops at
		// index 1 and takes the second rate.
		for (index =0;index <_size;index ++){
			double check = interestAmountList.get(index);
			if (loanAmount>check){
				if(interestRateList.size()>=index){
					appliedInterestRate = Double.valueOf(interestRateList.get(index));
					rateMatched = true;
				}
				break;
			}
		}
		if (!rateMatched){
			appliedInterestRate = basicInterestRate;	// Same with basicInterestRate
		}

		// Simple interest over loanPeriod days on a 365-day year: 9000 at a rate of 3 for 7 days
		// gives 9000*3/100*7/365, about 5.18.
		interestAmount = loanAmount * appliedInterestRate / 100 * loanPeriod / 365;

		// The payable total adds the deposit, the interest and stockInfo.getPrice(), the charge
		// shown as the handling fee.
		totalPayable = depositAmount + interestAmount+ stockInfo.getPrice();
	}

	/**
	 * Shows the selected margin ratio with the loan, deposit and interest it implies, after
	 * calculateAmounts has updated the fields. The displayed figures are computed again here into
	 * locals that shadow those fields. An index past marginRatioLabels blanks every margin field
	 * to "---".
	 */
	protected void refreshMarginDisplay() {
		if (marginRatioText!=null)
			if (marginRatioLabels!=null){
				if (marginRatioLabels.size()>selectedMarginIndex){
					calculateAmounts();
					double depositAmount=0.0, loanAmount=0.0;
					try {
						// The label with its percent sign removed gives the ratio: "90.00%" on an
						// amount of 10,000 gives a loan of 10000*0.9 = 9000; if parsing fails,
						// both locals stay 0.
						loanAmount = Double.valueOf(TradeHelper.parseGroupedInt(appAmountList.get(selectedQuantityIndex)))*(Double.valueOf(TradeHelper.formatTwoDecimalOrDash(marginRatioLabels.get(selectedMarginIndex).replace("%", "")))/100);
						depositAmount = Double.valueOf(TradeHelper.parseGroupedInt(appAmountList.get(selectedQuantityIndex)))-loanAmount;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Uses the client interest rate and the loan period that applyStockDetail
					// stored as contactTitle and contactName; with a rate of 0.03, 9000 over 7
					// days gives about 0.0518, which is shown multiplied by 100 as 5.18.
					double interestAmount = Double.valueOf(stockInfo.getContactTitle())*loanAmount/100*Double.valueOf(stockInfo.getContactName())/365;
					marginRatioText.setText(marginRatioLabels.get(selectedMarginIndex));
					marginLoanText.setText(stockInfo.getClosingDateValue()+" "+TradeHelper.formatMoney(loanAmount));
					marginDepositText.setText(stockInfo.getClosingDateValue()+" "+TradeHelper.formatMoney(depositAmount));
					marginInterestRateText.setText(stockInfo.getClosingDateValue()+" "+TradeHelper.formatMoney(interestAmount*100));

					// The label was just written from marginRatioLabels, whose entries all end in
					// "%", so a quote is requested on each call that reaches this point.
					if (lastMarginIndex != selectedMarginIndex || !marginRatioText.getText().equals("---")){
						requestSubscriptionQuote();
						lastMarginIndex = selectedMarginIndex;
					}

				}else{
					marginDepositText.setText("---");
					marginLoanText.setText("---");
					marginInterestRateText.setText("---");
					marginRatioText.setText("---");
				}

			}
	}

	/**
	 * Prepares margin mode from detailJson: margin starts unselected with every margin field
	 * blank, the interest tiers and ratio options are parsed into the shared lists, and only then
	 * are the ratio picker and switch listeners attached, so neither listener can run before the
	 * lists exist. org.json getInt and getJSONArray throw JSONException for a missing key, and
	 * applyStockDetail turns that into the empty state.
	 */
	void loadMarginConfig() throws JSONException{
		marginSwitch.setChgLsnOn(false);
		marginSwitch.setEnabled(true);
		marginSelected=false;
		loanPeriod  = detailJson.getInt("loanPeriod");
		marginDepositText.setText("---");
		marginLoanText.setText("---");
		marginInterestRateText.setText("---");
		marginRatioText.setText("---");
		marginRatioText.setEnabled(false);
		
		{
			JSONArray intAmtArray = detailJson.getJSONArray("intAmtList");
			if(intAmtArray != null){
				int _size = intAmtArray.length();
				interestAmountList = new ArrayList<Double>();
				for(int x=0;x<_size;x++){
					String valueString = intAmtArray.getString(x);
					try {
						// An entry that fails to parse is dropped, which leaves interestAmountList
						// shorter than intRateList.
						double rateTime100 = TradeHelper.parseFormattedPrice(valueString);
						interestAmountList.add(rateTime100);
					} catch (ParseException e) {
						e.printStackTrace();
						rateMatched = false;
					}
				}
			}	
			JSONArray intRateArray = detailJson.getJSONArray("intRateList");
			if(intRateArray != null){
				int _size = intRateArray.length();
				interestRateList = new ArrayList<String>();
				for(int x=0;x<_size;x++){
					String valueString = intRateArray.getString(x);
					interestRateList.add(TradeHelper.formatPlainTwoOrDash(valueString));
				}
			}
		}
		{
			JSONArray ratioArray = detailJson.getJSONArray("marginRatioObjList");
			if(ratioArray!= null){
				int _size = ratioArray.length();
				marginRatioLabels = new ArrayList<String>();
				JSONObject dataJson;
				loanRatios = new ArrayList<String>();
				transLimits = new ArrayList<String>();
				for (int x=0; x<_size; x++){
					dataJson = ratioArray.getJSONObject(x);
					// loanRatio arrives as a fraction: "0.9" becomes the label "90.00%" and the
					// ratio "90.00".
					marginRatioLabels.add(TradeHelper.formatTwoDecimals(Double.valueOf(dataJson.getString("loanRatio"))*100)+"%");
					loanRatios.add(TradeHelper.formatTwoDecimals(Double.valueOf(dataJson.getString("loanRatio"))*100));
					transLimits.add(TradeHelper.formatNumberString(dataJson.getString("transLimit")));
				}
			}
		}
		marginRatioText.setOnClickListener(new MarginPickerToggleListener(this));
		marginSwitch.setChangeListener(new SubscriptionStateListener(this));
		
	}
	/**
	 * Returns margin to the unselected state: the switch is off, the ratio text is disabled and
	 * every margin field reads "---".
	 */
	void resetMarginFields(){
		marginSwitch.setNowChoose(false);
		marginSelected=false;
		marginDepositText.setText("---");
		marginLoanText.setText("---");
		marginInterestRateText.setText("---");
		marginRatioText.setText("---");
		marginRatioText.setEnabled(false);
		marginRatioText.setText("---");
	}

	/**
	 * Fills the form from detailJson in four steps (stock info, margin mode, quantity lists, then
	 * switch rules and static labels) and ends with a charge quote request. A null detail or any
	 * missing required key shows the empty state instead; the keys checked with has() are
	 * optional.
	 */
	void applyStockDetail(){
		setLoadingVisibility(false);
		if (detailJson==null){
			showEmptyState();
			return;
		}
		try {
			
// 1. Stock basic info
			stockInfo.setStatus(detailJson.getString("stockCode"));
			stockInfo.setNameTraditional(detailJson.getString("stockNameCn"));
			stockInfo.setNameSimplified(detailJson.getString("stockNameEn"));
			stockInfo.setNameEnglish(detailJson.getString("stockNameTw"));
			if (detailJson.has("handlingFeeCcy")){
				stockInfo.setMarket(detailJson.getString("handlingFeeCcy"));
			}
			stockInfo.setOpeningDate(detailJson.getString("offerPriceHigher"));
			stockInfo.setProspectUrl(detailJson.getString("nominalValue").equals("")?"---" :detailJson.getString("nominalValue"));
			stockInfo.setAnnouncementUrl(detailJson.getString("isEnableMarginApp"));
			stockInfo.setPhone(detailJson.getString("isAllowMarginApp"));
			stockInfo.setEmail(detailJson.getString("isEnableCashApp"));
			stockInfo.setAddress(detailJson.getString("isAllowCashApp"));
			// Takes the first loanDataList entry; an empty array throws JSONException and leads to
			// the empty state.
			String clientInterest = detailJson.getJSONArray("loanDataList").getJSONObject(0).getString("clientInterestRate");
			stockInfo.setContactTitle(clientInterest);
			stockInfo.setFax(TradeHelper.formatCompactToDate(detailJson.getString("paymentDate")));
			stockInfo.setWebsite(TradeHelper.formatCompactToDate(detailJson.getString("refundDate")));
			// contactName holds loanPeriod as text, which is used later for the interest and for
			// the margin days label.
			stockInfo.setContactName(detailJson.getString("loanPeriod"));
			stockInfo.setInstructions(TradeHelper.formatCompactToDate(detailJson.getString("marginCutoffDate")));
			stockInfo.setListingDate(detailJson.has("isPostponed")?detailJson.getString("isPostponed"):"");
			if (detailJson.has("isMarginUse"))
				stockInfo.setBoardLot(detailJson.getString("isMarginUse"));
			if (detailJson.has("stockCcy"))
				stockInfo.setClosingDateValue(detailJson.getString("stockCcy"));
			if (detailJson.has("stockCode"))
				stockInfo.setStatus(detailJson.getString("stockCode"));
			if (detailJson.has("ipoId"))
				stockInfo.setBrokerCode(detailJson.getString("ipoId"));
			// A missing isMarginUse counts as "N", so margin stays off unless the detail enables
			// it.
			String marginAvailable = detailJson.has("isMarginUse")?detailJson.getString("isMarginUse"):"N";
			lastUpdateTime = detailJson.has("lastUpdateTime")?detailJson.getString("lastUpdateTime"):"";
			stockCodeText.setText(stockInfo.getStatus());
			stockNameText.setText(stockInfo.getLocalizedName());
			basicInterestRate = detailJson.getDouble("basicIntRate");
			// Kept as formatted text for the RTN00406 message in handleResult.
			maxLoanAmount = TradeHelper.formatMoneyFromString(detailJson.getString("maxLoanAmt"));
			
// 2. Margin part
			if ("N".equals(marginAvailable)) {
				marginEnabled = false;
				marginSwitch.setChgLsnOn(false);
				marginSwitch.setEnabled(false);
				marginRatioText.setEnabled(false);
				marginDepositText.setText("---");
				marginLoanText.setText("---");
				marginInterestRateText.setText("---");
			} else {
				marginEnabled = true;
				loadMarginConfig();
			}
			
// 3. Quantity and amount part
					JSONArray quantityArray = detailJson.getJSONArray("quantityList");
					if(quantityArray != null){
						int _size = quantityArray.length();
						quantityList = new ArrayList<String>();
						for(int x=0;x<_size;x++){
							quantityList.add(TradeHelper.formatGroupedIntOrDash(quantityArray.getString(x)));
						}
					}
					{
						JSONArray amountArray = detailJson.getJSONArray("appAmtList");
						if(amountArray != null){
							appAmountList = new ArrayList<String>();
							int _size = amountArray.length();
							for(int x=0;x<_size;x++){
								appAmountList.add(TradeHelper.formatMoneyFromString(amountArray.getString(x)));
							}
						}	
					}
					// Shows the default quantity and its amount, or "---" when either list is too
					// short for the default index.
					if (quantityList!=null && quantityList.size()>defaultQuantityIndex){
							quantityText.setText(quantityList.get(defaultQuantityIndex));
							if (appAmountList!=null && appAmountList.size()>defaultQuantityIndex){
									String txt= appAmountList.get(defaultQuantityIndex);
									stockAmountText.setText(stockInfo.getClosingDateValue()+" "+txt);
									TradeHelper.parsePrice(txt);
									stockInfo.getPrice();
								}else{
									stockAmountText.setText("---");
								}
						}else{
							quantityText.setText("---");
							stockAmountText.setText("---");
						}

					quantityText.setOnClickListener(new QuantityPickerToggleListener(this));
// 4. Confirm and additional settings part
					boolean canBankAccount = stockInfo.getEmail().equals("Y");
					boolean canBankTransfer = stockInfo.getAddress().equals("Y");
					boolean canCashAcc = stockInfo.getAnnouncementUrl().equals("Y");
					boolean canCashTransfer = stockInfo.getPhone().equals("Y");
					// When both cash and margin are allowed, the switch is off but usable; cash
					// alone forces it off and locks it; margin alone forces it on and locks it; if
					// neither pair is fully "Y", the switch keeps its prior state.
					if(canBankAccount && canBankTransfer && canCashAcc && canCashTransfer){
						marginSwitch.setNowChoose(false);
						marginSwitch.setEnabled(true);
					}else if(canBankAccount && canBankTransfer && !(canCashAcc && canCashTransfer)){
						marginSwitch.setNowChoose(false);
						marginSwitch.setEnabled(false);
					}else if(canCashAcc && canCashTransfer && !(canBankAccount && canBankTransfer)){
						marginSwitch.setNowChoose(true);
						marginSwitch.setEnabled(false);
					}
					offerPriceMaxText.setText(stockInfo.getOpeningDate());
					nominalValueText.setText(stockInfo.getProspectUrl());
					paymentDateText.setText(stockInfo.getFax());
					refundDateText.setText(stockInfo.getWebsite());
					// Margin period is the loan period in days, followed by the localized day
					// suffix.
					marginDateText.setText(stockInfo.getContactName()+AuxiliaryUtil.getString(R.string.com_talrotia_day));
					// The client rate is multiplied by 100 before formatting, so 0.03 is passed to
					// formatPercent as 3.0.
					marginAnnualInterestText.setText(TradeHelper.formatPercent(Double.valueOf(stockInfo.getContactTitle())*100));
					cutoffDateText.setText(stockInfo.getInstructions());

					if("N".equals("Y")) {
						subscribable = false;
						resetButton.setVisibility(View.INVISIBLE);
						subscribeButton.setVisibility(View.INVISIBLE);
						marginRatioText.setText("---");
					}else{
						// Only this branch attaches the submit and reset listeners and marks the
						// IPO subscribable, which ResultHandler checks right after this method
						// returns.
						marginRatioText.setText("---");
						subscribable = true;
						resetButton.setVisibility(View.VISIBLE);
						subscribeButton.setVisibility(View.VISIBLE);
						subscribeButton.setOnClickListener(new SubmitClickListener(this));
						resetButton.setOnClickListener(new ResetClickListener(this));
					}
					showContent();
					// Asks for the charge quote on the default amount now shown in
					// stockAmountText.
					requestSubscriptionQuote();
			} catch (JSONException jsonException ) {
				// incomplete detail data shows the no-content state
				showEmptyState();
			}
	}
	/**
	 * Hides the form and shows the no-content layout; the loading frame stays visible, but its
	 * spinner style layout is hidden.
	 */
	void showEmptyState() {
		contentScroll.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.VISIBLE);
		loadingStyleLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	void showContent() {
		contentScroll.setVisibility(View.VISIBLE);
		noContentLayout.setVisibility(View.GONE);
		loadingStyleLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}
	/**
	 * Runs on ResultHandler message 2. It shows the charge and the margin limits from stockInfo,
	 * then the total to pay, indexing appAmountList with selectedQuantityIndex.
	 */
	protected void updateFeeDisplay() {
		setLoadingVisibility(false);

		try {
			handlingFeeText.setText(detailJson.getString("handlingFeeCcy")+" "+TradeHelper.formatPrice(stockInfo.getPrice()));
		} catch (JSONException e) {
			e.printStackTrace();
			handlingFeeText.setText(TradeHelper.formatPrice(stockInfo.getPrice()));
		}
		// An empty limit reads as not limited; otherwise the fraction is scaled by 100 and joined
		// as text, so "0.5" shows as "50.0%".
		onlineMarginMinText.setText(stockInfo.getBankName().equals("")?AuxiliaryUtil.getString(R.string.eiposubscription_not_limited):Double.valueOf(stockInfo.getBankName())*100+"%");
		onlineMarginMaxText.setText(stockInfo.getBankAccount().equals("")?AuxiliaryUtil.getString(R.string.eiposubscription_not_limited):Double.valueOf(stockInfo.getBankAccount())*100+"%");
		marginRatioMaxText.setText(stockInfo.getBankBranch().equals("")?"---":Double.valueOf(stockInfo.getBankBranch())*100+"%");

		// In cash mode, a getNotes value of "Y" adds the charge to the amount and shows the sum
		// without a currency; otherwise the amount alone is shown with the currency prefix.
		if(marginSwitch.getNowChoose() == false){// Non-Margin 
			if(stockInfo.getNotes().equals("Y")){
				totalAmount = Double.valueOf(TradeHelper.parsePrice(appAmountList.get(selectedQuantityIndex)))+Double.valueOf(stockInfo.getPrice());
				totalAmountText.setText(TradeHelper.formatPrice(totalAmount));
			}else{
				totalAmount = Double.valueOf(TradeHelper.parsePrice(appAmountList.get(selectedQuantityIndex)));
				totalAmountText.setText(stockInfo.getClosingDateValue()+" "+TradeHelper.formatMoney(totalAmount));
			}
		}else{// Margin subscription
			// Margin mode pays the deposit, read back by stripping the currency prefix from the
			// text refreshMarginDisplay wrote, so that text must hold an amount at this point.
			totalAmount =Double.valueOf(TradeHelper.parsePrice(marginDepositText.getText().toString().replace(stockInfo.getClosingDateValue()+" ", "")));
			totalAmountText.setText(TradeHelper.formatPrice(totalAmount));
		}
	}
	/**
	 * Maps the submit result. With no errorMessage, returnCode picks a dialog: RTN00000 shows
	 * success, RTN00403 and RTN00405 close and reset the views, RTN00406 appends maxLoanAmount to
	 * a local message, and any other code is looked up in ErrorMessageMap. A non-empty
	 * errorMessage, set only when the reply carried errorCode, goes to a generic message dialog
	 * along with the code.
	 */
	protected void handleResult() {
		dismissLoading();
		if (errorMessage==null || errorMessage.equals(""))
			if ("RTN00000".equals(returnCode)){
				showSuccessDialog();
			}else if ("RTN00401".equals(returnCode)){
				showErrorDialog(ErrorMessageMap.errorMessages.get("RTN00401"));				
			}else if ("RTN00402".equals(returnCode)){
				showErrorDialog(ErrorMessageMap.errorMessages.get("RTN00402"));				
			}else if ("RTN00403".equals(returnCode)){
				showErrorAndClose(ErrorMessageMap.errorMessages.get("RTN00403"));				
			}else if ("RTN00404".equals(returnCode)){
				showErrorDialog(ErrorMessageMap.errorMessages.get("RTN00404"));				
			}else if ("RTN00405".equals(returnCode)){
				showErrorAndClose(ErrorMessageMap.errorMessages.get("RTN00405"));				
			}else if ("RTN00406".equals(returnCode)){
				showErrorMessage(AuxiliaryUtil.getString(R.string.eipoalert_message_maxloanexceed)+"\n "+maxLoanAmount);				
			}else if ("RTN00407".equals(returnCode)){
				showErrorDialog(ErrorMessageMap.errorMessages.get("RTN00407"));				
			}else {
				showErrorDialog(ErrorMessageMap.errorMessages.get(returnCode));
			}
		else {
			TradeHelper.showMessageDialog(returnCode, errorMessage, getActivity(), R.string.eipoalert_title_fail);
		}
	}
	/**
	 * Shown by ResultHandler when subscribable is false after the detail is applied.
	 */
	void showSubscribedDialog(){
		TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
		dialog.setTitle(AuxiliaryUtil.getString(R.string.eipoalert_title_confimation));
		dialog.showMsg(AuxiliaryUtil.getString(R.string.eipoalert_message_subscribed));
	}
	
	void showSuccessDialog(){
		TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
		dialog.setTitle(AuxiliaryUtil.getString(R.string.eipoalert_title_subsuccess));
		dialog.showMsg(AuxiliaryUtil.getString(R.string.eipoalert_message_success));
		// Confirming the success dialog hands control to SwitchToStatusListener.
		dialog.setConfirmListener(new SwitchToStatusListener(this));
	}

	
	void showErrorDialog(int message){
		TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
		dialog.setTitle(AuxiliaryUtil.getString(R.string.eipoalert_title_fail));
		dialog.showMsg(AuxiliaryUtil.getString(message));
	}
	
	void showErrorMessage(String message){
		TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
		dialog.setTitle(AuxiliaryUtil.getString(R.string.eipoalert_title_fail));
		dialog.showMsg(message);
	}
	/**
	 * Works like showErrorDialog, except that confirming runs ConfirmResetViewsListener.
	 */
	void showErrorAndClose(int message){
		TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
		dialog.setTitle(AuxiliaryUtil.getString(R.string.eipoalert_title_fail));
		dialog.showMsg(AuxiliaryUtil.getString(message));
		dialog.setConfirmListener(new ConfirmResetViewsListener(this));
	}
	/**
	 * Creates a new loading dialog on each call, so dismissLoading closes only the most recent
	 * one.
	 */
	public void showLoading(Context context){
		loadingDialog = new TradeMsgDialog(TradeMsgDialog.LOADING);
		loadingDialog.Loading(context.getResources().getString(R.string.loading));
	}
	public void dismissLoading(){
		if(loadingDialog!=null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	/**
	 * Asks the user to confirm the subscription; confirming runs ConfirmSubmitListener.
	 */
	void showConfirmDialog() {
		TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.BOTH_BTN);
		dialog.setTitle(AuxiliaryUtil.getString(R.string.eipoalert_title_confimation));
		dialog.showMsg(AuxiliaryUtil.getString(R.string.eipoalert_message_subscribeconfirm));
		dialog.setConfirmListener(new ConfirmSubmitListener(this));
	}
	String lastUpdateTime = "",maxLoanAmount="";
	String returnCode ="", errorMessage ="";
	/**
	 * Reads returnCode from the JSON reply, or errorCode plus errorMessage when returnCode is
	 * absent, then posts message 1 so handleResult runs on the handler's thread. A null or empty
	 * response leaves both fields as they were but still posts the message.
	 */
	void parseResponse(String response){
		if(response!=null && !response.equals("")){
			Map<String,String> map=TradeHelper.parseJsonToMap(response);
			this.returnCode = map.get("returnCode");
			this.errorMessage ="";
			if(this.returnCode==null){
				this.returnCode = map.get("errorCode");
				this.errorMessage=map.get("errorMessage");
			}
		}
		this.resultHandler.sendEmptyMessage(1);
	}
	public Handler resultHandler = new ResultHandler(this);
	@Override
	public void sendRequest() {

	}
	@Override
	public void _refreshUI(Message msg) {
	}
	
	/**
	 * Hides any open picker so it does not stay on screen after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (quantityPicker!=null)
		if (quantityPicker.isShowing()){
			quantityPicker.hide(); 
		}
		if (marginPicker!=null)
			if (marginPicker.isShowing()){
				marginPicker.hide();
			}

	}
	
	/**
	 * Back closes an open picker first. Otherwise, on the first flipper page it replaces this
	 * screen with the IPO list in the parent's eipo_main_frame and starts that list's request, and
	 * on a later page it returns to page 0. The event is always consumed.
	 */
	@Override
	public boolean onBackPressed() {
		if (this.quantityPicker!=null)
		if (this.quantityPicker.isShowing()){
			this.quantityPicker.hide(); 
			return true;
		}
		if (this.marginPicker!=null)
			if (this.marginPicker.isShowing()){
				this.marginPicker.hide(); 
				return true;
			}

		if (this.viewFlipper.getDisplayedChild()==0){
			EipoListFragment fragment =  new EipoListFragment();
			CommonUtils.switchFragment(this.getParentFragment(), R.id.eipo_main_frame, fragment);
			fragment.sendRequest();
		}else{
			this.viewFlipper.setDisplayedChild(0);
		}
		return true;
	}
	
// Util functions
	void requestStockDetail() {
		// Shows the loading state and asks for the IPO detail with the session read in onResume;
		// the two listeners receive the reply or the error.
		setLoadingVisibility(true);
		TradeApi.sendIpoDetails(
				new DetailResponseListener(this),
	    		new DetailErrorListener(this),
	    		sessionId,
	    		ipoId,
	    		marketCode,
	    		stockCode
	    	);
	}
	/**
	 * Requests the charges for the amount now displayed, in margin ("M") or cash ("C") mode
	 * according to the switch.
	 */
	void requestSubscriptionQuote() {
		setLoadingVisibility(true);
		
		// The display is the currency, a space and the amount; removing the currency and trimming
		// leaves the amount to parse, and it is sent as the double's text, such as 10000.0.
		String stockAmountString = stockAmountText.getText().toString().replace(this.stockInfo.getClosingDateValue(),"").trim();
		double applyAmount =  TradeHelper.parsePrice(stockAmountString);
		String amountParam = applyAmount+"";
		
		TradeApi.sendIpoChargeDetails(
				new ChargesResponseListener(this),
		    	new IgnoreErrorListener(this),
		    	sessionId,
		    	ipoId,
		    	marketCode,
		    	stockCode,
				marginSwitch.getNowChoose()?"M":"C",
				amountParam
				);
	}

}
