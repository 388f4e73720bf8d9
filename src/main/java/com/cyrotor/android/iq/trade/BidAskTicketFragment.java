/*
 * Runs a stock order ticket: the user enters a stock code, price and quantity, picks an account,
 * order type and optional good-till date, then places a buy or sell order. Entering a code
 * (onCodeEntered) triggers requestQuote. The quote arrives through refresh and onStockSearched,
 * which fill the quote views and load stockInfo. Placing an order runs validateInput, then
 * showConfirmDialog, which also fixes stockCodeText, then placeOrder. Its response goes to
 * handleOrderResult, which shows a result or stock-transfer dialog. Form contents survive stop and
 * visibility changes through saveState and restoreState on savedState, and onCreateView must set
 * rootView before init and restoreState touch any view.
 */
package com.cyrotor.android.iq.trade;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.components.SpinnerAdapter;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.order.OrderType;
import com.cyrotor.android.iq.trade.order.RecentStockItem;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.QuoteIntegrate;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The quote flags isRT, isDL and isSS, the request lists codes and fieldList, isVisible, mHandler
 * and times are not declared here and come from QuoteIntegrate. They decide which quote labels,
 * counts and request paths this ticket uses.
 */
public class BidAskTicketFragment extends QuoteIntegrate{
	/**order side : buy = B, sell = A*/
	protected String				side				= "B";
	/**
	 * Numeric form of the entered code, set in onCodeEntered and restoreState; zero or negative
	 * means no stock, and requestQuote and onStockSearched then do nothing.
	 */
	protected int					stockCode			= 0;
	protected double				priceValue			= 0.0d;
	protected boolean				priceUpRepeating				= false;
	protected boolean				priceDownRepeating				= false;
	protected boolean				qtyUpRepeating				= false;
	protected boolean				qtyDownRepeating				= false;
	protected boolean				isQtyEdited				= false;
	/**
	 * Last code sent for a quote; onCodeEntered falls back to it when the field is empty or zero,
	 * clearStock empties it, and setUserVisibleHint reloads it from the saved search.
	 */
	protected String				lastCode			= "";
	protected Button				bidButton;
	protected Button				askButton;
	protected EditText				stockCodeEdit;
	protected EditText				priceEdit;
	protected EditText				qtyEdit;
	protected TransTextView			currencyView;
	protected TransTextView			lotView;
	protected TransTextView			stockNameView;
	protected TransTextView			bidPriceView;
	protected TransTextView			nominalView;
	protected TransTextView			changeView;
	protected TransTextView			changePercentView;
	protected TransTextView			askPriceView;
	protected TransTextView			quoteTimeView;
	protected TransTextView			quoteCountView;
	protected TransTextView			retainInfoView;
	protected TransTextView			bidDateTypeView;
	protected TransTextView			askDateTypeView;
	protected ImageView				quoteImageView;
	protected RecentStockItem		stockInfo			= new RecentStockItem();
	protected ImageView				qtyPlusButton;
	protected ImageView				qtyMinusButton;
	protected ImageView				pricePlusButton;
	protected ImageView				priceMinusButton;
	protected LinearLayout			nominalLayout;
	protected LinearLayout			bidLayout;
	protected LinearLayout			askLayout;
	protected LinearLayout			codeLayout;
	/**
	 * Three decimals with grouping; getPriceValue parses with it, so "1,234.500" reads as 1234.5
	 * and 1.2 formats as "1.200".
	 */
	protected NumberFormat			priceFormat			= new DecimalFormat("#,###,##0.000");
	/**
	 * Whole numbers with grouping, so 12000 formats as "12,000".
	 */
	protected NumberFormat			qtyFormat			= new DecimalFormat("#,###,###");
	/**
	 * Runs the four auto-repeat runnables below; removeCallbacks cancels all four on it.
	 */
	protected Handler				handler				= new Handler();
	protected TransTextView			orderTypeView;
	protected TransTextView			gtdView;
	protected LinearLayout			gtdSpinnerLayout;
	protected View					rootView;
	protected SpinnerDialog			orderTypePicker;
	protected SpinnerDialog			gtdPicker;
	/**
	 * Display forms (dd/MM/yyyy) of the good-till dates, index-aligned with gtdDatesRaw; gtdIndex
	 * selects from both.
	 */
	protected String[]				gtdDates;
	CheckBox						gtdCheckBox;
	/**
	 * Sorted server-form (yyyyMMdd) dates; placeOrder sends gtdDatesRaw[gtdIndex], so it must hold
	 * at least gtdIndex + 1 entries.
	 */
	private String[]				gtdDatesRaw			= null;
	/**
	 * Code of the stock being ordered, fixed by showConfirmDialog and then sent by placeOrder and
	 * padded into the transfer prompt, so the confirm dialog must run before an order is placed.
	 */
	String							stockCodeText		= "";
	/**
	 * Passed unchanged as the expiry argument of sendNewOrder.
	 */
	String							expiryValue			= "0";
	/**
	 * Kept so showConfirmDialog can refuse to open a second dialog while this one is showing.
	 */
	Dialog							confirmDialog;
	/**current popup keyboard*/
	OrderKeyboard					orderKeyboard		= null;
	/**
	 * Set in onCreateView; setUserVisibleHint returns early until then because the views are not
	 * yet looked up.
	 */
	boolean							initialized			= false;
	/**
	 * Recomputed in placeOrder from the currency prefix before each order.
	 */
	String							marketCode			= "HK";
	/**
	 * Index passed to OrderType.byIndex for the chosen order type; it starts at 1 and is saved as
	 * savedState.mode.
	 */
	protected int 					orderTypeIndex		= 1;
	protected int  					gtdIndex			=0;
	/**
	 * Set in onResume and cleared by handleNotification once it has loaded a pending code, so a
	 * pending code is used at most once per resume.
	 */
	boolean							resumed				= false;
	public PlaceOrderState			savedState;
	/**
	 * Each repeat task holds this fragment; the handler reposts them while a plus or minus button
	 * is held.
	 */
	protected Runnable				priceUpRunnable		= new PricePlusRepeatTask(this);
	protected Runnable				priceDownRunnable		= new PriceMinusRepeatTask(this);
	protected Runnable				qtyUpRunnable		= new PlusRepeatTask(this);
	protected Runnable				qtyDownRunnable		= new MinusRepeatTask(this);
	/**
	 * Theme colours read in initColors; each is -1 when the attribute is missing.
	 */
	private int						borderUpdateColor, bgUpdateColor, borderNominalColor, borderBuyColor, borderSellColor;
	private int						generalBgColor, buyBgColor, sellBgColor;
	/**
	 * Spinner positions line up with accountIdList indices, so position i in the adapter selects
	 * account accountIdList.get(i).
	 */
	SpinnerAdapter					accountAdapter;
	LinkedHashMap<String, String>	accountMap;
	List<String>					accountIdList;
	private Spinner					accountSpinner;
	private List<String>			accountIds;
	/**
	 * Passed into OrderKeyboard in bindListeners, so setListener has to be called before
	 * onCreateView for the keyboard to receive it.
	 */
	TradeMainFragment 				listener;
	/** session id of the request */
	protected String				sessionId			= null;
	/** return code of the request */
	protected String				returnCode			= "";
	/** transfer request value for stock transfer business */
	String transferRequest = "0";

	/**
	 * Reads eight theme colours from the current activity and paints rounded backgrounds on the
	 * nominal, bid, ask and update rows; init calls it after looking up those layouts, otherwise
	 * they would be null.
	 */
	private void initColors() {
		TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(
				new int[] { R.attr.com_talrotia_trade_update_border, R.attr.com_talrotia_trade_update_bg, R.attr.com_talrotia_trade_norminal_border,
						R.attr.com_talrotia_trade_buy_border, R.attr.com_talrotia_trade_sell_border, R.attr.com_talrotia_general_bg,
						R.attr.com_talrotia_trade_buy_bg, R.attr.com_talrotia_trade_sell_bg });
		// Index k reads the k-th attribute of the array above, so the attribute order and these
		// indices must change together.
		borderUpdateColor = a.getColor(0, -1);
		bgUpdateColor = a.getColor(1, -1);
		borderNominalColor = a.getColor(2, -1);
		borderBuyColor = a.getColor(3, -1);
		borderSellColor = a.getColor(4, -1);
		generalBgColor = a.getColor(5, -1);
		buyBgColor = a.getColor(6, -1);
		sellBgColor = a.getColor(7, -1);
		// The TypedArray is recycled once all colours are copied out, so it must not be read after
		// this line.
		a.recycle();
		LinearLayout f = nominalLayout;
		TradeHelper.setRoundedBackground(f, generalBgColor, borderNominalColor, 1, 2);
		f = bidLayout;
		TradeHelper.setRoundedBackground(f, buyBgColor, borderBuyColor, 1, 2);
		f = askLayout;
		TradeHelper.setRoundedBackground(f, sellBgColor, borderSellColor, 1, 2);
		TradeHelper.setRoundedBackground(
				(LinearLayout) (LinearLayout) rootView.findViewById(R.id.tableRow2),
				bgUpdateColor, borderUpdateColor, 1, 2);
	}
	/**
	 * set the text and move the cursor to its end
	 */
	final void setTextKeepCursor(EditText view, String text) {
		// Length is taken before setText so the cursor lands at the end with nothing selected;
		// "00005" puts the cursor at 5.
		int sel = text.length();
		view.setText(text);
		view.setSelection(sel, sel);
	}
	/**
	 * whether the loaded stock has the given code
	 */
	boolean isStockCodeMatch(int code) {
		// Compares numerically, so a loaded code "00005" matches 5; a non-numeric stored code
		// makes parseInt throw.
		String codeText = stockInfo.getCode();
		if (codeText != null && codeText.length() > 0) {
			return Integer.parseInt(codeText) == code;
		}
		return false;
	}
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void init() {
		// Superclass setup runs first so the inherited quote state exists before the views are
		// wired.
		super.init();
		// An existing savedState is kept so values saved before the view was recreated can still
		// be restored.
		if (savedState == null) {
			savedState = new PlaceOrderState(this);
		}
		rootView.findViewById(R.id.accNo_LinearLayout).setVisibility(View.VISIBLE);
		accountMap = LoginPrefs.getAccountTypeMap();
		accountSpinner = (Spinner) rootView.findViewById(R.id.sp_acc_no);
		// respective account information
		accountIdList = new ArrayList<String>(accountMap.keySet());
		accountIds = LoginPrefs.getUserAccountNames(accountIdList);
		accountAdapter = new SpinnerAdapter(accountIds, 0);
		accountSpinner.setAdapter(accountAdapter);
		accountSpinner.setSelected(false);
		// Selects the entry equal to the current account id; with no match the spinner keeps its
		// default position.
		for (int i = 0; i < accountIdList.size(); i++) {
			if (MainHelper.getAccountId().equals(accountIdList.get(i))) {
				accountAdapter.setSelectedPosition(i);
				accountSpinner.setSelection(i);
			}
		}
		LogUtil.d("PlaceOrderHKFM", "current account Id and type = " + MainHelper.getAccountId() + "," + MainHelper.getAccountType());
		accountSpinner.setOnItemSelectedListener(new AccountSelectedListener(this));
		sessionId = TradeLoginHelper.userInfo.get("sessionId");
		bidDateTypeView = (TransTextView) rootView.findViewById(R.id.bid_date_type);
		askDateTypeView = (TransTextView) rootView.findViewById(R.id.ask_date_type);
		stockNameView = (TransTextView) rootView.findViewById(R.id.TextView_StockName);
		currencyView = (TransTextView) rootView.findViewById(R.id.TextView_Currency);
		lotView = (TransTextView) rootView.findViewById(R.id.TextView_Lot);
		bidPriceView = (TransTextView) rootView.findViewById(R.id.quote_bid_text);
		nominalView = (TransTextView) rootView.findViewById(R.id.quote_nominal_text);
		changeView = (TransTextView) rootView.findViewById(R.id.Ord_QuoteDiff);
		changePercentView = (TransTextView) rootView.findViewById(R.id.Ord_QuoteDiffBy);
		askPriceView = (TransTextView) rootView.findViewById(R.id.quote_ask_text);
		quoteImageView = (ImageView) rootView.findViewById(R.id.Ord_QuoteImg);
		bidLayout = (LinearLayout) rootView.findViewById(R.id.bid_linearLayout);
		nominalLayout = (LinearLayout) rootView.findViewById(R.id.nominal_LinearLayout);
		askLayout = (LinearLayout) rootView.findViewById(R.id.ask_linearLayout);
		quoteTimeView = (TransTextView) rootView.findViewById(R.id.tv_quote_time);
		quoteCountView = (TransTextView) rootView.findViewById(R.id.tv_quotecnt);
		retainInfoView = (TransTextView) rootView.findViewById(R.id.tv_retaininfo);
		codeLayout = (LinearLayout) rootView.findViewById(R.id.code_linearLayout);
		stockCodeEdit = (EditText) rootView.findViewById(R.id.EditTextStockCode);
		priceEdit = (EditText) rootView.findViewById(R.id.EditTextPrice);
		qtyEdit = (EditText) rootView.findViewById(R.id.EditTextQty);
		// Below API 11 TYPE_NULL keeps the system keyboard away; from API 11 the fields keep a
		// text type and bindListeners calls hideSoftInput on them, as entry goes through
		// OrderKeyboard.
		if (Build.VERSION.SDK_INT >= 11) {
			stockCodeEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
			priceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			qtyEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			stockCodeEdit.setInputType(InputType.TYPE_NULL);
			priceEdit.setInputType(InputType.TYPE_NULL);
			qtyEdit.setInputType(InputType.TYPE_NULL);
		}
		stockCodeEdit.setEnabled(true);
		stockCodeEdit.setFocusable(true);
		// order type
		orderTypeView = (TransTextView) rootView.findViewById(R.id.tv_ordertype);
		// The picker is preset to orderTypeIndex before its listener is attached, so that preset
		// does not go through the pick listener.
		orderTypePicker = new SpinnerDialog(true);
		orderTypePicker.selectIndex(orderTypeIndex);
		rootView.findViewById(R.id.ordtype_LinearLayout).setOnClickListener(new ShowOrderTypeDialogClickListener(this));
		orderTypePicker.setListener(new OrderTypePickListener(this));
		// gtd date
		gtdView = (TransTextView) rootView.findViewById(R.id.tv_ordergtd);
		// parseGtdDates also fills gtdDatesRaw as a side effect.
		gtdDates = parseGtdDates(TradeLoginHelper.userInfo.get("goodTillDates"));
		// With no usable dates, a single empty entry keeps gtdDates[0] and gtdDatesRaw[0] valid,
		// so gtdView and placeOrder can still index them with gtdIndex 0.
		if (gtdDates == null || gtdDates.length == 0) {
			gtdDates = new String[1];
			gtdDates[0] = "";
			gtdDatesRaw = gtdDates;
		}
		gtdView.setText(gtdDates[gtdIndex]);
		gtdPicker = new SpinnerDialog(gtdDates, true);
		gtdSpinnerLayout = (LinearLayout) rootView.findViewById(R.id.ll_gtdspinner);
		rootView.findViewById(R.id.gtd_LinearLayout).setOnClickListener(new ShowGtdDialogClickListener(this));
		gtdPicker.setListener(new ExpiryItemPickListener(this));
		// buy / sell button
		bidButton = (Button) rootView.findViewById(R.id.bidButton);
		askButton = (Button) rootView.findViewById(R.id.askButton);
		gtdCheckBox = (CheckBox) rootView.findViewById(R.id.isNeedGtd);
		gtdCheckBox.setOnCheckedChangeListener(new TextColorToggleListener(this));
		AuxiliaryUtil.reSizeView(bidButton, 80, 40);
		AuxiliaryUtil.reSizeView(askButton, 80, 40);
		AuxiliaryUtil.setTextSize(bidButton, 16);
		AuxiliaryUtil.setTextSize(askButton, 16);
		AuxiliaryUtil.setTextSize(stockCodeEdit, 16);
		AuxiliaryUtil.setTextSize(priceEdit, 16);
		AuxiliaryUtil.setTextSize(qtyEdit, 16);
		AuxiliaryUtil.reSizeView(quoteImageView, ViewGroup.LayoutParams.WRAP_CONTENT, 20);
		AuxiliaryUtil.reSizeView(rootView.findViewById(R.id.OrdTypeSpinner_img), 20, 20);
		AuxiliaryUtil.reSizeView(rootView.findViewById(R.id.OrdGtdSpinner_img), 20, 20);
		// set listeners
		bindListeners();
		bindPriceQtyButtons();
		// init color
		initColors();
		setButtonsEnabled(true);
		resetForm();
	}
	/**
	 * Clears stock name, quote fields and inputs and sets the remark row and quote count for the
	 * current quote mode; requestQuote posts it before each new quote.
	 */
	final void resetForm() {
		stockNameView.setText("");
		qtyEdit.setText(qtyFormat.format(0L));
		if(priceValue != 0) 
			priceEdit.setText(priceFormat.format(priceValue));
		else
			priceEdit.setText("");
		nominalView.setText("");
		bidPriceView.setText("");
		askPriceView.setText("");
		changeView.setText("");
		changePercentView.setText("");
		// These later clears leave price and quantity empty whatever the lines above wrote.
		priceEdit.setText("");
		qtyEdit.setText("");
		if(quoteImageView!=null)quoteImageView.setVisibility(View.INVISIBLE);
		// The remark row is shown only in real-time or delayed quote mode.
		if(isRT||isDL){
			rootView.findViewById(R.id.ll_remark).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.ll_remark).setVisibility(View.GONE);
		}
		quoteTimeView.setText("");
		quoteCountView.setVisibility(View.GONE);
		updateQuoteCount(false);
	}
	/**
	 * bind listener
	 */
	private void bindListeners() {
		// Tapping the main layout goes through ShowKeyboardClickListener.
		rootView.findViewById(R.id.main_ll).setOnClickListener(new ShowKeyboardClickListener(this));
		bidLayout.setOnClickListener(new BidFillListener(this));
		nominalLayout.setOnClickListener(new NominalFillListener(this));
		askLayout.setOnClickListener(new AskFillListener(this));
		AuxiliaryUtil.hideSoftInput(stockCodeEdit);
		AuxiliaryUtil.hideSoftInput(priceEdit);
		AuxiliaryUtil.hideSoftInput(qtyEdit);
		// input kind: 3 = stock code, 1 = price, 2 = quantity
		stockCodeEdit.setOnTouchListener(new EditTouchListener(this, 3));
		priceEdit.setOnTouchListener(new EditTouchListener(this, 1));
		qtyEdit.setOnTouchListener(new EditTouchListener(this, 2));
		// One keyboard is created per fragment and reused when init runs again.
		if (orderKeyboard == null) {
			orderKeyboard = new OrderKeyboard(getActivity(), false, listener);
		}
		orderKeyboard.setCallback(new ImeActionListener(this));
		priceEdit.addTextChangedListener(new FirstInputWatcher(this));
		qtyEdit.addTextChangedListener(new FirstInputWatcher(this));
		stockCodeEdit.setOnFocusChangeListener(new StockCodeFocusListener(this));
		priceEdit.setOnFocusChangeListener(new PriceFocusListener(this));
		qtyEdit.setOnFocusChangeListener(new QtyFocusListener(this));
		// The side code given here matches the side field: "B" buy, "A" sell.
		bidButton.setOnClickListener(new BidAskClickListener(this, "B"));
		askButton.setOnClickListener(new BidAskClickListener(this, "A"));
		qtyEdit.setOnEditorActionListener(new EditorActionListener(this));
	}
	/**
	 * bind price and quantity buttons
	 */
	private void bindPriceQtyButtons() {
		// A non-zero buttonType swaps which layout view acts as plus and which as minus; the
		// images are set after the swap so each icon follows the role, not the layout position.
		if (SettingHelper.buttonType == 0) {
			pricePlusButton = (ImageView) rootView.findViewById(R.id.Btn_PricePlus);
			priceMinusButton = (ImageView) rootView.findViewById(R.id.Btn_PriceMinus);
			qtyPlusButton = (ImageView) rootView.findViewById(R.id.Btn_QtyPlus);
			qtyMinusButton = (ImageView) rootView.findViewById(R.id.Btn_QtyMinus);
		} else {
			pricePlusButton = (ImageView) rootView.findViewById(R.id.Btn_PriceMinus);
			priceMinusButton = (ImageView) rootView.findViewById(R.id.Btn_PricePlus);
			qtyPlusButton = (ImageView) rootView.findViewById(R.id.Btn_QtyMinus);
			qtyMinusButton = (ImageView) rootView.findViewById(R.id.Btn_QtyPlus);
		}
		priceMinusButton.setImageResource(R.drawable.btn_buy_minus);
		pricePlusButton.setImageResource(R.drawable.btn_buy_add);
		qtyMinusButton.setImageResource(R.drawable.btn_buy_minus);
		qtyPlusButton.setImageResource(R.drawable.btn_buy_add);
		AuxiliaryUtil.reSizeView(pricePlusButton, 30, 30);
		AuxiliaryUtil.reSizeView(priceMinusButton, 30, 30);
		AuxiliaryUtil.reSizeView(qtyPlusButton, 30, 30);
		AuxiliaryUtil.reSizeView(qtyMinusButton, 30, 30);
		qtyPlusButton.setOnLongClickListener(new PlusLongClickListener(this));
		qtyMinusButton.setOnLongClickListener(new MinusLongClickListener(this));
		pricePlusButton.setOnTouchListener(new PricePlusReleaseTouchListener(this));
		pricePlusButton.setOnLongClickListener(new PricePlusLongClickListener(this));
		pricePlusButton.setOnClickListener(new PricePlusClickListener(this));
		priceMinusButton.setOnTouchListener(new PriceMinusReleaseTouchListener(this));
		priceMinusButton.setOnLongClickListener(new PriceMinusLongClickListener(this));
		priceMinusButton.setOnClickListener(new PriceMinusClickListener(this));
		qtyPlusButton.setOnTouchListener(new PlusReleaseTouchListener(this));
		qtyPlusButton.setOnClickListener(new PlusClickListener(this));
		qtyMinusButton.setOnTouchListener(new MinusReleaseTouchListener(this));
		qtyMinusButton.setOnClickListener(new MinusClickListener(this));
	}
	/**
	 * @param dateString date for good till cancelled type
	 */
	private String[] parseGtdDates(String dateString) {
		try {
			// If decoding fails the text is split as received.
			dateString = URLDecoder.decode(dateString, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String[] datesTemp = dateString.split(",");
		List<String> goodDatesList = new ArrayList<String>();
		for (int i = 0; i < datesTemp.length; i++) {
			if (!datesTemp[i].isEmpty()) {
				goodDatesList.add(datesTemp[i]);
			}
		}
		String[] dates = new String[goodDatesList.size()];
		for (int i = 0; i < goodDatesList.size(); i++) {
			dates[i] = goodDatesList.get(i);
		}
		Arrays.sort(dates, new StringComparator(this));
		// The clone is taken before reformatting so gtdDatesRaw keeps the server form sent with
		// orders; it replaces any earlier gtdDatesRaw.
		gtdDatesRaw = dates.clone();
		// yyyyMMdd -> dd/MM/yyyy
		for (int i = 0; i < dates.length; i++) {
			String temp = dates[i];
			String result = new String(temp.substring(6) + "/" + temp.substring(4, 6) + "/" + temp.substring(0, 4));
			dates[i] = result;
		}
		return dates;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Inflates without a parent, marks the fragment initialized, drops repeat tasks left from an
	 * earlier view, builds the views, and only then restores saved values into them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.com_talrotia_trade_order_ticket, null);
		initialized = true;
		removeCallbacks();
		init();
		restoreState();
		return createView(rootView);
	}
	/**
	 * A code left in CommonUtils is loaded as if typed, but only right after onResume; both
	 * pending codes and the resumed flag are then cleared so it is not loaded again.
	 */
	private void handleNotification() {
		LogUtil.d("PlaceOrderHKFM", "checkFromNotification = " + CommonUtils.getAeStockCode());
		if (CommonUtils.getAeStockCode() != null && !CommonUtils.getAeStockCode().isEmpty()) {
			if (resumed) {
				stockCodeEdit.setText(CommonUtils.getAeStockCode());
				onCodeEntered();
				CommonUtils.setAeStockCode("");
				CommonUtils.setAeMarketCode("");
				resumed = false;
			}
		}
	}
	public void setListener(TradeMainFragment l){
		this.listener = l;
	}
	@Override
	public void onResume() {
		super.onResume();
		// resumed must be set before handleNotification, which checks it.
		resumed = true;
		handleNotification();
		LogUtil.d("PlaceOrderHKFM", "onResume code = " + stockCodeText + ", editCode = " + stockCodeEdit.getText().toString());
		// Focus moves to the code row so none of the edit fields holds it.
		codeLayout.requestFocus();
		updateQuoteCount(false);
		// Re-selects the spinner entry matching the current account id, the same way init does.
		for (int i = 0; i < accountIdList.size(); i++) {
			if (MainHelper.getAccountId().equals(accountIdList.get(i))) {
				accountAdapter.setSelectedPosition(i);
				accountSpinner.setSelection(i);
			}
		}
		super.onResume();
	}
	/* determine whether an order type has the code "A" */
	boolean isAskOrderType(int checkedId) {
		String typeName = OrderType.byIndex(checkedId, AuxiliaryUtil.getGlobalContext()).getTypeName();
		if ("A".equals(typeName)) {
			return true;
		}
		return false;
	}
	/* determine whether the current order type has the code "A" */
	final boolean isAskCurrentOrderType() {
		String typeName = OrderType.byIndex(orderTypeIndex, getActivity()).getTypeName();
		if ("A".equals(typeName)) {
			return true;
		}
		return false;
	}
	/**
	 * validate input parameters
	 */
	protected boolean validateInput() {
		Resources r = AuxiliaryUtil.getGlobalResources();
		Toast toast;
		if (stockCodeEdit.getText().toString().equals("")) return false;
		if (isAskCurrentOrderType() == false && this.getPriceValue() < 0.01 ) {
			toast = Toast.makeText(getActivity(), r.getText(R.string.OrdTicket_invalid_price), Toast.LENGTH_SHORT);
			toast.setMargin(0, (float) 0.2);
			toast.show();
			return false;
		}
		if (TradeHelper.isValidLotQty(getQtyValue(), stockInfo.getBoardLot()) == false) {
			toast = Toast.makeText(getActivity(), r.getText(R.string.OrdTicket_invalid_qty), Toast.LENGTH_SHORT);
			// On a bad quantity the whole text is selected so the next key replaces it.
			qtyEdit.selectAll();
			toast.setMargin(0, (float) 0.2f);
			toast.show();
			return false;
		}
		if(OrderType.byIndex(orderTypeIndex,getActivity()).getTypeName().equals("")){
			toast = Toast.makeText(getActivity(),r.getText(R.string.RTN00202),Toast.LENGTH_SHORT);
			toast.setMargin(0, (float) 0.2);
			toast.show();
			return false;
		}
		return true;
	}
	/**
	 * place new order
	 */
	protected void placeOrder() {
		String ordtype = this.side.equals("B") ? "B" : "S";
		int orderTypeIndex = this.orderTypeIndex;
		if (currencyView.getText().startsWith("HK")){
			marketCode = "HK";
		} else if (currencyView.getText().startsWith("US")){
			marketCode = "US";
		} else
			marketCode = "SHA";
		String orderCode = OrderType.byIndex(orderTypeIndex, getActivity()).getTypeName();
		int goodDatesIndex = this.gtdIndex;
		String gtd = gtdDatesRaw[goodDatesIndex];
		if (rootView.findViewById(R.id.gtd_LinearLayout).getVisibility() == View.GONE)
			gtd = "";
		if (!gtdCheckBox.isChecked()){
			gtd = "";
		}
		// stockCodeText comes from showConfirmDialog, so this relies on the confirm dialog having
		// run first.
		TradeApi.sendNewOrder(new ResponseHandler(this), new ErrorResponseHandler(this), sessionId, MainHelper.getAccountId(), ordtype,
				stockCodeText, orderCode, currencyView.getText(), getPriceValue(), getQtyValue(), gtd, expiryValue, marketCode, "", "", "");
	}
	/**
	 * enable or disable buy / sell button
	 */
	void setButtonsEnabled(boolean enable) {
		bidButton.setEnabled(enable);
		askButton.setEnabled(enable);
	}
	/**
	 * handle return message of placing order
	 * @param errorMsg
	 */
	protected void handleOrderResult(String errorMsg) {
		Resources r = AuxiliaryUtil.getGlobalResources();
		this.returnCode = "RTN00001";
		String errorMessage = "";
		String refNo = "";
		String dtdcStockCode ="";
		if (!errorMsg.equals(this.returnCode)) {
			if (TradeHelper.isJsonObjectString(errorMsg)) {
				Map<String, String> m = TradeHelper.parseJsonToMap(errorMsg);
				if (m.containsKey("returnCode")) {
					if (m.containsKey("refNum")) {
						this.returnCode = m.get("returnCode");
						refNo = m.get("refNum");
					} else
						this.returnCode = "RTN00002";
					// These extra fields are read only when returnCode is present; they feed the
					// stock-transfer prompt.
					if (m.containsKey("dtdcStockCode"))
						dtdcStockCode = m.get("dtdcStockCode");
					if (m.containsKey("transferRequest"))
						transferRequest = m.get("transferRequest");
				}
				else if (m.containsKey("errorCode"))
					this.returnCode = m.get("errorCode");
				else
					this.returnCode = "RTN00002";
				if (m.containsKey("errorMessage")) {
					errorMessage = m.get("errorMessage");
				}
			} else {
				String[] codes = TradeHelper.splitAndDecode(errorMsg);
				if (codes.length == 1)
					this.returnCode = codes[0];
				else if (codes.length == 2) {
					this.returnCode = codes[0];
					refNo = codes[1];
				} else {
					this.returnCode = "RTN00002";
				}
			}
		}
		// The activity result is CANCELED only for "RTN00003"; every other code, failures
		// included, reports OK.
		if (this.returnCode.equals("RTN00003")) {
			getActivity().setResult(android.app.Activity.RESULT_CANCELED);
		}
		else {
			getActivity().setResult(android.app.Activity.RESULT_OK);
		}
		String message = "";
		// "RTN00221" shows a two-button stock-transfer prompt instead of a result, and re-enables
		// the buy and sell buttons; transferRequest keeps its value until a later result resets
		// it.
		if (this.returnCode.equals("RTN00221")) {
			// When there is a decimal point, trailing zeros, then a trailing dot, are stripped, so
			// "12.50" becomes "12.5" and "3.000" becomes "3".
			String MMTR = transferRequest.contains(".") ? transferRequest.replaceAll("0+$", "").replaceAll("[.]$", "") : transferRequest;
			String msg = r.getString(R.string.dtdcagree_prompt_msg);
			// Fills the placeholders transferRequest, dtdcStockCode and stockCode (padded to five
			// digits), then turns every "/" into a space.
			String str = msg.replace("transferRequest",MMTR).replace("dtdcStockCode", dtdcStockCode).replace("stockCode",TradeHelper.padLeftZeros(stockCodeText,5)).replaceAll("/", " ");
			TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.BOTH_BTN, returnCode);
			dialog.setTitle(AuxiliaryUtil.getString(R.string.stock_transfer));
			TradeHelper.dismissLoadingDialog();
			dialog.showMsg(str);
			dialog.setConfirmListener(new ConfirmOrderListener(this));
			dialog.setCancleListener(new CancelOrderListener(this));
			setButtonsEnabled(true);
		}
		else {
			// Any result other than the transfer prompt resets transferRequest to "0".
			transferRequest = "0";
			String string = "";
			if (this.returnCode.equals("RTN00000")) {
				string = r.getText(R.string.new_order_success).toString();
			} else {
				string = r.getText(R.string.new_order_fail).toString();
				LogUtil.e("errorMsg", errorMsg); 
				// If decoding fails the message keeps its undecoded text.
				try {
					errorMessage = TradeHelper.decodeUrlText(errorMessage);
				} catch (Exception e) {}
				// A server message wins; without one the text comes from ErrorMessageMap for the
				// return code.
				message = TradeHelper.unescapeNewlines((errorMessage == null || errorMessage.equals(""))?ErrorMessageMap.getErrorMessage(returnCode, r) : errorMessage);
			}
			// A reference number is appended after any message, on success as well as failure.
			if (!refNo.equals("")) {
				message = message + r.getText(R.string.OrdTicket_RefNo) + " : " + refNo;
			}
			TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN, returnCode);
			dialog.setTitle(string);
			TradeHelper.dismissLoadingDialog();
			dialog.showMsg(message);
			dialog.setConfirmListener(new OrderResultConfirmListener(this));
		}
	}
	/**
	 * get price value
	 */
	protected double getPriceValue() {
		String priceText = priceEdit.getText().toString();
		if (priceText.equals("")) priceText = "0.0";
		double priceValue = 0;
		try {
			priceValue = priceFormat.parse(priceText).doubleValue();
		} catch (ParseException e) {
			if (Log.isLoggable("BidAskTicket", Log.ERROR)) {
				LogUtil.e("BidAskTicket", e.toString());
			}
		}
		return priceValue;
	}
	/**
	 * get quantity value
	 */
	protected int getQtyValue() {
		String qtyText = qtyEdit.getText().toString().replaceAll(",", "");
		if (qtyText.equals("")) {
			qtyText = "0";
			qtyEdit.setText("0");
		}
		int qtyValue = 0;
		try {
			qtyValue = Integer.valueOf(qtyText);
		} catch (Exception e) {
			if (Log.isLoggable("BidAskTicket", Log.ERROR)) {
				LogUtil.e("BidAskTicket", e.toString());
			}
		}
		return qtyValue;
	}
	/**
	 * get the name of the current order type
	 */
	protected String getOrderTypeName(int position) {
		return AuxiliaryUtil.getString(OrderType.byIndex(orderTypeIndex, getActivity()).getTypeResId());
	}
	/**
	 * clear stock information
	 */
	protected void clearStock() {
		stockInfo.clear();
		lastCode = "";
		stockNameView.setText("");
		stockCodeEdit.setText("");
	}
	/**
	 * update quote information 
	 * @param info
	 */
	protected void updateQuote(RecentSearchStruct info) {
		if (!isVisible) {
			return;
		}
		if (info.getNominal() != null) {
			nominalView.setText(info.getNominal());
			Object[] titles = AuxiliaryUtil.getCurrentColorArrowInt(AuxiliaryUtil.getGlobalContext(), info.getChg());
			nominalView.setTextColor((Integer) titles[0]);
			changeView.setTextColor((Integer) titles[0]);
			changePercentView.setTextColor((Integer) titles[0]);
			quoteImageView.setImageDrawable((Drawable) titles[1]);
			quoteImageView.setVisibility((Integer) titles[2]);
		}
		if (info.getBid() != null) {
			bidPriceView.setText(info.getBid());
		}
		if (info.getAsk() != null) {
			askPriceView.setText(info.getAsk());
		}
		if (info.getChg() != null) {
			changeView.setText(info.getChg());
		}
		if (info.getChgPer() != null) {
			changePercentView.setText(info.getChgPer());
		}
	}
	/**
	 * call back invoked when stock searched
	 */
	protected void onStockSearched(RecentSearchStruct result) {
		if (!isVisible) {
			return;
		}
		if (stockCode <= 0) {
			return;
		}
		RecentSearchStruct stock = MainHelper.getRecentStock(String.valueOf(stockCode));
		if (result != null && result.getCode() != null) {
			if (result.getCode().equals(String.valueOf(stockCode))) {
				updateQuote(result);
				currencyView.setVisibility(View.VISIBLE);
				lotView.setVisibility(View.VISIBLE);
				if (!TradeHelper.isBlank(result.getCurrency())) {
					currencyView.setText(result.getCurrency().trim());
				}
				else if (stock != null && !TradeHelper.isBlank(stock.getCurrency())) {
					currencyView.setText(stock.getCurrency().trim());
				}
				if (!TradeHelper.isBlank(result.getBoardLot())) {
					lotView.setText(result.getBoardLot() + " / " + AuxiliaryUtil.getString(R.string.OrdTicket_Lot));
				}
				else if (stock != null && !TradeHelper.isBlank(stock.getBoardLot())) {
					lotView.setText(stock.getBoardLot() + " / " + AuxiliaryUtil.getString(R.string.OrdTicket_Lot));
				}
				// In isSS mode the cached entry is preferred unless its name is the empty string;
				// otherwise any cached entry wins over the result.
				if (isSS) {
					if(stock!=null && !"".equals(stock.getName())){
						this.stockInfo.loadFrom(stock);
					}else if(result!=null&&!"".equals(result.getName())){
						this.stockInfo.loadFrom(result);
					}	
				}
				else {
					if (stock != null) {
						this.stockInfo.loadFrom(stock);
					}
					else if(result!=null){
						this.stockInfo.loadFrom(result);
					}
				}
			}
		}
	}
	/**
	 * call back invoked when quote received
	 */
	@Override
	public void refresh(ArrayList<RecentSearchStruct> result) {
		super.refresh(result);
		if (result.size() > 0) {
			onStockSearched(result.get(0));
		}
	}
	@Override
	public void onDestroy() {
		removeRequest();
		super.onDestroy();
	}
	/**
	 * send quote request for the current stock code
	 */
	public void requestQuote() {
		if (!isVisible) {
			return;
		}
		String instId = String.valueOf(stockCode);
		if (stockCode <= 0) {
			return;
		}
		mHandler.post(new ResetFormTask(this));
		if (!isSS) {
			lastCode = instId;
		}
			// removeRequest clears codes and fieldList, so the lists hold only this stock's code
			// and fields when the request is sent.
			removeRequest();
			this.codes.add(instId);
			fieldList.add("34");
			fieldList.add("36");
			fieldList.add("40");
			fieldList.add("52");
			fieldList.add("53");
			fieldList.add("84");
			fieldList.add("85");
			fieldList.add("201");
			requestStockInfo(instId);
		sendRequestForTrade(this.codes, fieldList, true);
	}
	/**
	 * request stock name by TradeApi
	 * @param code stock code
	 */
	private void requestStockInfo(String code) {
		TradeApi.fetchNameData(new StockNameResponseHandler(this), code);
	}
	/**
	 * remove scheduled job
	 */
	public void removeCallbacks() {
		handler.removeCallbacks(priceUpRunnable);
		handler.removeCallbacks(priceDownRunnable);
		handler.removeCallbacks(qtyUpRunnable);
		handler.removeCallbacks(qtyDownRunnable);
	}
	/**
	 * dismiss order keyboard
	 */
	public void dismissOrderKeyboard() {
		if (orderKeyboard != null) {
			orderKeyboard.confirm();
		}
	}
	/**
	 * save UI information to saved instance
	 */
	@Override
	public void onStop() {
		super.onStop();
		saveState();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Price text is stored in the accountId slot, quantity text in accountType, order type index
	 * in mode and gtd index in status; restoreState reads the same slots. A quote snapshot is kept
	 * only when the typed code is in the recent-stock cache.
	 */
	public void saveState() {
		if (savedState == null) {
			savedState = new PlaceOrderState(this);
		}
		savedState.keyword = stockCodeEdit.getText().toString();
		savedState.accountId = priceEdit.getText().toString();
		savedState.accountType = qtyEdit.getText().toString();
		savedState.mode = orderTypeIndex;
		savedState.status = gtdIndex;
		if (savedState.recentSearch == null) {
			savedState.recentSearch = new RecentSearchStruct();
		}
		Editable eEditable = stockCodeEdit.getEditableText();
		if (eEditable!=null&&!eEditable.toString().equals("")) {
			// The field must hold digits only; parsing drops leading zeros, so "00005" is looked
			// up as "5".
			int stockCodeTemp = Integer.parseInt(stockCodeEdit.getEditableText().toString());
			RecentSearchStruct stock = MainHelper.getRecentStock(String.valueOf(stockCodeTemp));
			if (stock != null) {
				// Live values come from the quote views, while static details such as board lot,
				// currency and names come from the cached entry.
				savedState.recentSearch.setAsk(askPriceView.getText().toString());
				savedState.recentSearch.setBid(bidPriceView.getText().toString());
				savedState.recentSearch.setNominal(nominalView.getText().toString());
				savedState.recentSearch.setBoardLot(stock.getBoardLot());
				savedState.recentSearch.setChg(changeView.getText().toString());
				savedState.recentSearch.setChgPer(changePercentView.getText().toString());
				savedState.recentSearch.setCode(stock.getCode());
				savedState.recentSearch.setCurrency(stock.getCurrency());
				savedState.recentSearch.setName(stock.getName());
				savedState.recentSearch.setName_eng(stock.getName_eng());
				savedState.recentSearch.setName_sc(stock.getName_sc());
				savedState.recentSearch.setName_tc(stock.getName_tc());
				savedState.recentSearch.setQuoteCount(stock.getQuoteCount());
				savedState.recentSearch.setQuoteType(stock.getQuoteType());
				savedState.recentSearch.setSpreadType(stock.getSpreadType());
				savedState.recentSearch.setTimestamp(quoteTimeView.getText().toString());
			}
		}
	}
	/**
	 * restore UI information from saved instance
	 */
	public void restoreState() {
		if (savedState != null) {
			if(savedState.recentSearch != null){
				restoreStockInfo(savedState.recentSearch);
			}
			stockCodeEdit.setText(savedState.keyword);
			priceEdit.setText(savedState.accountId);
			qtyEdit.setText(savedState.accountType);
			orderTypePicker.selectIndex(savedState.mode);
			if (gtdDates != null)
				gtdPicker.selectIndex(savedState.status);
			if(stockCode<=0){
				if(savedState.recentSearch != null&&savedState.recentSearch.getCode()!=null&&!savedState.recentSearch.getCode().equals("")){
					stockCode = Integer.valueOf(savedState.recentSearch.getCode());
				}
			}
		}
		codeLayout.requestFocus();
	}
	/**
	 * show the quote count and the real-time / delayed labels
	 */
	private void updateQuoteCount(boolean isFromRunnable) {
		if (isRT) {
			int quoteCount = Integer.valueOf(MainHelper.getUserCount());
			if (quoteCount > 0) {
				retainInfoView.setVisibility(View.VISIBLE);
				String strQuoteCount = " " + quoteCount;
				quoteCountView.setText(strQuoteCount);
			} else if (isFromRunnable) {
				// The count view is looked up again from rootView before its text is read.
				quoteCountView = (TransTextView) rootView.findViewById(R.id.tv_quotecnt);
				retainInfoView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(quoteCountView.getText().toString())
						&& TextUtils.isDigitsOnly(quoteCountView.getText().toString().replace(" ", ""))) {
					if (Integer.valueOf(quoteCountView.getText().toString().replace(" ", "")) == 1) {
						retainInfoView.setVisibility(View.VISIBLE);
						quoteCountView.setText(" " + quoteCount);
					} else {
						retainInfoView.setVisibility(View.GONE);
						quoteCountView.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Delayinfo));
					}
				}
			}
			quoteCountView.setVisibility(View.VISIBLE);
		} else if (isDL) {
			retainInfoView.setVisibility(View.GONE);
			quoteCountView.setVisibility(View.VISIBLE);
		} else {
			retainInfoView.setVisibility(View.GONE);
			quoteCountView.setVisibility(View.GONE);
		}
		if (isDL || (isRT&&MainHelper.getUserCount().equals("0"))) {
			bidDateTypeView.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_dl));
			askDateTypeView.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_dl));
		} else {
			bidDateTypeView.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_rt));
			askDateTypeView.setText(AuxiliaryUtil.getString(R.string.com_talrotia_quote_rt));
		}
	}
	/**
	 * show the saved stock information
	 */
	protected void restoreStockInfo(RecentSearchStruct info) {
		if (info != null) {
			updateQuote(info);
			RecentSearchStruct stock = MainHelper.getRecentStock(String.valueOf(info.getCode()));
			currencyView.setVisibility(View.VISIBLE);
			lotView.setVisibility(View.VISIBLE);
			if (info.getCurrency() != null && !TradeHelper.isBlank(info.getCurrency())) {
				currencyView.setText(info.getCurrency().trim());
			}
			else if (stock != null && !TradeHelper.isBlank(stock.getCurrency())) {
				currencyView.setText(stock.getCurrency().trim());
			}
			if (!TradeHelper.isBlank(info.getBoardLot())) {
				lotView.setText(info.getBoardLot() + " / " + AuxiliaryUtil.getString(R.string.OrdTicket_Lot));
			}
			else if (stock != null && !TradeHelper.isBlank(stock.getBoardLot())) {
				lotView.setText(stock.getBoardLot() + " / " + AuxiliaryUtil.getString(R.string.OrdTicket_Lot));
			}
			if (!TradeHelper.isBlank(info.getName())) {
				stockNameView.setVisibility(View.VISIBLE);
				stockNameView.setText(savedState.recentSearch.getName());
			}
		}
	}
	/**
	 * select the text of the focused input, or move its cursor to the end
	 */
	final void updateFocusedSelection() {
		if (TradeKeyboardConfig.selectAllOnFocus) {
			if (qtyEdit != null && qtyEdit.isFocused()) {
				qtyEdit.selectAll();
			} else if (priceEdit != null && priceEdit.isFocused()) {
				priceEdit.selectAll();
			} else if (stockCodeEdit != null && stockCodeEdit.isFocused()) {
				stockCodeEdit.selectAll();
			}
		} else if (qtyEdit != null && qtyEdit.isFocused()) {
			qtyEdit.setSelection(qtyEdit.getText().toString().length());
		} else if (priceEdit != null && priceEdit.isFocused()) {
			priceEdit.setSelection(priceEdit.getText().toString().length());
		} else if (stockCodeEdit != null && stockCodeEdit.isFocused()) {
			stockCodeEdit.setSelection(stockCodeEdit.getText().toString().length());
		}
	}
	/**
	 * show the order confirm dialog
	 */
	void showConfirmDialog(String[] args) {
		TradeHelper.dismissLoadingDialog();
		if (confirmDialog != null && confirmDialog.isShowing()) {
			return;
		}
		Context context = AuxiliaryUtil.getCurActivity();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		double price = getPriceValue();
		int qty = getQtyValue();
		String currency = stockInfo.getCurrency();
		// Amount is quantity times price; 2000 at 1.234 gives 2468.0.
		double amount = qty * price;
		View v = inflater.inflate(R.layout.com_talrotia_trade_order_confirm, (ViewGroup) rootView.findViewById(R.id.ConfirmView_Layout_Root));
		TableRow gtdTableRow = ((TableRow) v.findViewById(R.id.gtd_tr));
		v.findViewById(R.id.tr_refval).setVisibility(View.GONE);
		confirmDialog = new Dialog(AuxiliaryUtil.getCurActivity(), R.style.MyDialog);
		confirmDialog.setContentView(v);
		confirmDialog.setCancelable(false);
		Window w = confirmDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Division happens before multiplication, so a 1080-pixel screen gives 216 × 4 = 864.
		lp.width = AuxiliaryUtil.getScreenWidth() / 5 * 4;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setAttributes(lp);
		TransTextView title = (TransTextView) v.findViewById(R.id.title);
		TransTextView confirm = (TransTextView) v.findViewById(R.id.confirm);
		TransTextView cancel = (TransTextView) v.findViewById(R.id.cancel);
		AuxiliaryUtil.reSizeView(confirm, 80, 40);
		AuxiliaryUtil.reSizeView(cancel, 80, 40);
		title.setText(AuxiliaryUtil.getString(R.string.order_confirm));
		// Transfer order data
		confirm.setOnClickListener(new PlaceOrderClickListener(this));
		cancel.setOnClickListener(new DismissListener(this));
		// Confirm the price format
		DecimalFormat df = new DecimalFormat("#,###,##0.000");
		String priceString = df.format(price);
		boolean isAsksell = isAskCurrentOrderType();
		TransTextView textView = (TransTextView) v.findViewById(R.id.AccNo_Val);
		AuxiliaryUtil.setTextSize(textView, 18);
		textView.setText(LoginPrefs.getMappedAccountId());
		TransTextView action = (TransTextView) v.findViewById(R.id.Action_Val);
		action.setText(getOrderTypeName(orderTypeIndex));
		// bid / ask
		textView = (TransTextView) v.findViewById(R.id.BidAsk_Val);
		if (side.equals("B")) {
			textView.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Bid));
			((TransTextView) v.findViewById(R.id.tv_totalAmt_label)).setText(AuxiliaryUtil.getString(R.string.OrdTicket_Amount_B));
		} else if (side.equals("A")) {
			textView.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Ask));
			((TransTextView) v.findViewById(R.id.tv_totalAmt_label)).setText(AuxiliaryUtil.getString(R.string.OrdTicket_Amount_S));
		}
		// The loaded stock's code is preferred, else the typed code; it must be numeric, and it is
		// shown padded to five digits, 5 as "00005".
		if (stockInfo.getCode()!= null && !stockInfo.getCode().equals("")) {
			stockCodeText = stockInfo.getCode();
		} else {
			stockCodeText = stockCodeEdit.getText().toString();
		}
		int stockcodetextString = Integer.parseInt(stockCodeText);
		textView = (TransTextView) v.findViewById(R.id.StockCode_Val);
		textView.setText(String.format("%05d", stockcodetextString));
		
		LogUtil.d("testtt", " stockInfo = ");
		LogUtil.d("testtt", stockInfo.getCode() + ", getStockName = " + stockInfo.getName());
		textView = (TransTextView) v.findViewById(R.id.StockName_Val);
		textView.setText(stockInfo.getName());
		textView = (TransTextView) v.findViewById(R.id.Price_Val);
		// Type "A" orders show the currency with "-" in place of a price.
		if (isAsksell)
			textView.setText(stockInfo.getCurrency()+ " - " );
		else
			textView.setText(stockInfo.getCurrency()+ " " +priceString );
		textView = (TransTextView) v.findViewById(R.id.Qty_Val);
		textView.setText(qtyFormat.format(qty));
		// Set good till date information
		textView = (TransTextView) v.findViewById(R.id.Goodtilldate);
		// The date row appears only when the box is checked and the order type allows a good-till
		// date.
		if (!gtdCheckBox.isChecked())
		{
			textView.setText("");
			gtdTableRow.setVisibility(View.GONE);
		}
		else if (!isGtdAvailable(orderTypeIndex))
		{
			textView.setText("");
			gtdTableRow.setVisibility(View.GONE);
		}
		else
		{
			String gtd = gtdDates[gtdIndex];
			textView.setText(gtd);
			gtdTableRow.setVisibility(View.VISIBLE);
		}
		textView = (TransTextView) v.findViewById(R.id.Amount_Val);
		// The currency here is stockInfo's, not the text shown in currencyView.
		textView.setText(currency+ " " + TradeHelper.formatMoney(amount));
		textView = (TransTextView) v.findViewById(R.id.exchange_code);
		// The exchange code shown is always "HK", whatever marketCode placeOrder will compute.
		textView.setText("HK");
		confirmDialog.show();
	}
	/**
	 * handle message for scheduled refreshing
	 */
	@Override
	public void _refreshUI(Message msg) {
		if (msg.what == APIConstants.REFRESH_QUOTECOUNT) {
			quoteTimeView.setText(times);
			updateQuoteCount(true);
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public boolean onBackPressed() {
		if (orderKeyboard != null && orderKeyboard.popup != null && orderKeyboard.popup.isShowing()) {
			orderKeyboard.confirm();
			return true;
		}
		return super.onBackPressed();
	}
	@Override
	public void removeRequest() {
		super.removeRequest();
		removeRequest(codes, fieldList);
		this.codes.clear();
		fieldList.clear();
	}
	/**
	 * whether the order type allows a good till date
	 * @param index
	 */
	final boolean isGtdAvailable(int index)
	{
		String typeCode = OrderType.byIndex(index, getActivity()).getTypeName();
		LogUtil.d("devlog", "OrderTypeCode = " + typeCode);
		return !("A".equals(typeCode) || "I".equals(typeCode) || "S".equals(typeCode)) ? true : false;
	}
	/**
	 * An empty field becomes "0". A zero code with a stored lastCode reuses lastCode, so an empty
	 * field after loading "5" reloads 5 as "00005". A positive code clears stockInfo and requests
	 * a quote, otherwise the stock is cleared. Non-digit text makes parseInt throw.
	 */
	public void onCodeEntered() {
		if(stockCodeEdit.getEditableText().toString().equals("")) stockCodeEdit.setText("0");
		stockCode = Integer.parseInt(stockCodeEdit.getEditableText().toString());
		if (!lastCode.equals("") && !lastCode.equals("0")) {
			// stockCode will be 0 if no content in EditText
			if (stockCode <= 0) {
				stockCode = Integer.parseInt(lastCode);
			}
		}
		if (stockCode > 0) {
			String formatCode = (String.format("%05d", stockCode));
			stockCodeEdit.setText(formatCode);
			stockInfo.clear();
			requestQuote();
		} else {
			clearStock();
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!initialized) {
			return;
		}
		if (isVisibleToUser) {
			if (savedState != null && savedState.recentSearch != null) {
				if (savedState.recentSearch.getCode() != null) {
					lastCode = savedState.recentSearch.getCode();
					restoreState();
				}
			}
			updateQuoteCount(false);
			codeLayout.requestFocus();
		} else {
			saveState();
			dismissOrderKeyboard();
		}
	}
	@Override
	public void sendRequest() {
		LogUtil.d("PlaceOrderHKFM","sendRequest() enter");
		setLoadingVisibility(false);
		if(isSS){
			LogUtil.d("PlaceOrderHKFM","sendRequest() here");
			requestQuote();
		}
	}
}
