/*
 * Runs a bottom popup order ticket for one stock, covering both new orders and changes to existing
 * ones. initTicket reads the launching Intent, themes the view for buy or sell, wires the keypad
 * and step buttons, and then shows the popup. Quote replies arrive through refresh, which sends
 * each one to the quote dialog, the alternate-stock header or orderData, depending on what is open
 * or pending. Confirming validates the input, shows a summary dialog and sends the order through
 * TradeApi. The handle*Result methods then parse the reply and show the outcome. priceEdit,
 * qtyEdit and orderData are shared by every step.
 */
package com.cyrotor.android.iq.trade;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.order.OrderType;
import com.cyrotor.android.iq.trade.order.RecentStockItem;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.QuoteIntegrate;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Trade bid/ask ticket screen.
 */
public class TradeBidAskTicket extends QuoteIntegrate {
    /**
     * Shared three-decimal pattern with grouping, used for the quote dialog's buttons: 1234.5
     * becomes "1,234.500".
     */
    static final NumberFormat priceFormat = new DecimalFormat("#,###,##0.000");

    LinearLayout spinnerRow;
    TextView keyLabel;
    public LinearLayout porSelectLayout;
    public LinearLayout queueTypeLayout;
    LinearLayout buySellTabLayout;
    EditText priceEdit;
    EditText qtyEdit;

    LinearLayout mainLayout;

    private TransTextView quoteText;
    TransTextView stockCodeText;
    TransTextView stockNameText;
    TransTextView currencyText;

    TransTextView confirmText;
    /**
     * Kept so that confirmOrder and showConfirmDialog can refuse to open a second summary while
     * this one is showing.
     */
    Dialog confirmDialog;
    /**
     * Created once and reused across showQuoteDialog calls. While it is showing, refresh sends
     * every quote reply to updateQuotePrices.
     */
    Dialog quoteDialog;
    SpinnerDialog pickerDialog;
    Button dtdcButton;
    /**
     * Host fragment. It supplies the popup's anchor view, the Activity passed to every OrderType
     * lookup, and the handler that _refreshUI forwards to.
     */
    RefreshContentFragment fragment;

    /**
     * The three quote-dialog prices. showQuoteDialog resets them to 0 each time it runs, and
     * updateQuotePrices overwrites them from replies.
     */
    double bidPrice;
    double nominalPrice;
    double askPrice;

    /**
     * Theme colors filled by loadColors. They must be loaded before bindViews runs
     * applyBidAskTheme, or every color stays 0.
     */
    private int buyBgColor;
    private int sellBgColor;
    private int buyHeaderColor;
    private int sellHeaderColor;
    private int buyStockNameColor;
    private int sellStockNameColor;
    private int buyQuoteColor;
    private int sellQuoteColor;
    private double lastNominal = -1.0;

    public PopupWindow popup;
    /**
     * Result code of the last submit or change reply. Both handle*Result methods start it at
     * RTN00001 and then overwrite it from what they parse.
     */
    String returnCode;
    /**
     * Set for codes that MainHelper.checkCodevalid reports as TYPE_SH or TYPE_SZ. Such codes are
     * shown and sent as given, while all other codes are padded to five digits.
     */
    public Boolean shanghaiStock = false;
    /**
     * Sent with new and changed orders and shown in the summary dialog. readIntentExtras sets SHA
     * whenever shanghaiStock is set and HK otherwise.
     */
    String exchangeCode = "HK";

    private TransTextView bidButton, nominalButton, askButton;
    private TransTextView bidText, nominalText, askText;
    private LinearLayout bidLayout, nominalLayout, askLayout;
    private ImageView closeButton;

    private View quoteView;
    private View dividerView;
    private View rootView;

    TransTextView queueTypeText;
    private TransTextView modifyQueueText;
    private TransTextView modifyTypeText, modifyRefText;
    private TransTextView updateTimeText;

    private TransTextView buyTab, sellTab;
    private TransTextView cancelText;
    private TransTextView rtText;

    private ImageView pricePlus, priceMinus;
    private ImageView qtyPlus, qtyMinus;
    /**
     * Field that the value picker and spinner label act on. bindViews starts it at priceEdit, and
     * comparisons against it are by identity, not by content.
     */
    public EditText activeEdit;

    Button keyDotButton;
    Button keySearchButton;
    Button key1Button;
    Button key2Button;
    Button key3Button;
    Button key4Button;
    Button key5Button;
    Button key6Button;
    Button key7Button;
    Button key8Button;
    Button key9Button;
    Button key0Button;

    LinearLayout keyBackLayout;
    /**
     * Writes and parses priceEdit. Parsing accepts the grouping commas the format writes, so
     * "1,234.500" reads back as 1234.5.
     */
    protected NumberFormat priceNumberFormat = new DecimalFormat("#,###,##0.000");
    /**
     * Whole numbers with grouping: 12000 is shown as "12,000".
     */
    protected NumberFormat qtyFormat = new DecimalFormat("#,###,###");
    /**
     * Holds the transferRequest value from the last submit reply. handleSubmitResult puts it back
     * to "0" on every outcome other than RTN00221.
     */
    String confirmCode = "0";
    /**
     * Passed unchanged by placeOrder to TradeApi.sendNewOrder with every new order.
     */
    String confirmedCode = "0";

    /**
     * Launch mode from the SRC extra, default 1. Mode 2 shows the reference-number row and keeps
     * gtd as passed in showConfirmDialog. Modes 3 and 4 show the buy/sell tabs, and any other
     * value changes nothing.
     */
    private int source = 1;
    /**
     * Order type name from QUEUE_TYPE. When it is non-empty, the type is shown read-only, and
     * validateOrder and the change summary look it up by name instead of by orderTypeIndex.
     */
    private String queueType = "";
    private String refNo = "";
    private String currency = "";
    String stockCode = "";
    /**
     * "B" selects the buy theme and labels. Every other value takes the sell branch in
     * applyBidAskTheme.
     */
    String bidAsk = "B";
    /**
     * "N" marks a new order. Any other value makes showConfirmDialog use the change layout and
     * fields.
     */
    String orderAction = "N";
    /**
     * Good-till date. readIntentExtras sets it from GTD. placeOrder and showConfirmDialog (except
     * in source 2) then overwrite it from the session's goodTillDates.
     */
    String gtd = null;
    LinearLayout refLayout;
    /**
     * Quantity from the QTY extra. It is used only to prefill qtyEdit, and a value of 0 leaves the
     * field untouched.
     */
    private int qty = 0;
    private boolean nominalPriceFlag = false;
    /**
     * Price from the PRICE extra. It stays 0 when SET_NOMINAL_PRICE is true, so the nominal price
     * can be filled in later instead.
     */
    private double price = 0.00;

    /**
     * Alternate code from DTDC_STOCK. An empty value hides dtdcButton, and updateStockInfo shows
     * the code padded to five places in the header.
     */
    String dtdcStock = "";

    /**
     * Each code and field list pair is a separate quote subscription. removeRequest can then drop
     * exactly the previous one before the pair is cleared and sent again.
     */
    List<String> stockCodes = new ArrayList<String>();
    List<String> stockFields = new ArrayList<String>();
    List<String> orderCodes = new ArrayList<String>();
    List<String> orderFields = new ArrayList<String>();

    /**
     * The stock the order is actually placed for. Board lot, name and currency are read from here
     * at validation, summary and send time.
     */
    RecentStockItem orderData = new RecentStockItem();
    /**
     * Receives only the alternate stock's details for the header, so orderData keeps describing
     * the ticket's own stock.
     */
    private RecentStockItem RT = new RecentStockItem();

    Handler handler = new Handler();

    boolean priceDownRepeating = false;
    boolean priceUpRepeating = false;
    boolean qtyDownRepeating = false;
    boolean qtyUpRepeating = false;
    boolean showingName = false;
    boolean stockRefreshPending = false;  // Next quote refresh is for the DTDC stock
    boolean firstLoad = true;  // Price field is filled only on the first stock load

    /**
     * Each runnable and listener is built once per ticket at construction and holds this ticket,
     * which it later calls back into.
     */
    Runnable priceUpRunnable = new PriceUpRepeatRunnable(this);
    Runnable priceDownRunnable = new PriceDownRepeatRunnable(this);
    Runnable qtyUpRunnable = new QtyUpRepeatRunnable(this);
    Runnable qtyDownRunnable = new QtyDownRepeatRunnable(this);
    /**
     * One listener shared by the dot, back and search keys, both tabs, the quote label, the
     * queue-type row, confirm and cancel.
     */
    View.OnClickListener clickListener = new KeyboardClickListener(this);

    /**
     * Index passed to OrderType.byIndex. When no queue type was passed, bindViews sets 0 if
     * shanghaiStock is set and 1 otherwise.
     */
    int orderTypeIndex = 1;  // Order type

    /**
     * Attached to both priceEdit and qtyEdit.
     */
    View.OnFocusChangeListener focusListener = new PriceQtyFocusListener(this);

    /**
     * Key into TradeCodes.marketPrefixes when showValuePicker builds its isEquity lookup code.
     */
    String marketPrefix = "HK";

    /**
     * Static bridges that forward their arguments unchanged to the instance methods, including the
     * private showValuePicker and bindSpinner.
     */
    static void callSetTextWithCursor(TradeBidAskTicket ticket, EditText text, String value) {
        ticket.setTextWithCursor(text, value);
    }

    static void callShowValuePicker(TradeBidAskTicket ticket, EditText text, boolean isEquity) {
        ticket.showValuePicker(text, isEquity);
    }

    static void callBindSpinner(TradeBidAskTicket ticket, TextView spinnerText) {
        ticket.bindSpinner(spinnerText);
    }

    /**
     * Full-width popup pinned to the bottom of the fragment's view. rootView must already be
     * bound, and fragment must already be set. A background drawable is set so that focus plus
     * outside-touchable can dismiss the popup on an outside tap, which triggers
     * PopupDismissListener.
     */
    private void showPopup() {
        popup = new PopupWindow(rootView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(new PopupDismissListener(this));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setAnimationStyle(R.style.AnimationPopupWindow);

        popup.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each field it touches gets either its extra or a fixed default, so values from an earlier
     * ticket do not carry over through these fields.
     */
    private void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras.containsKey("BID_ASK")) {
            bidAsk = extras.getString("BID_ASK");
        } else {
            bidAsk = "B";
        }

        if (extras.containsKey("STOCK_CODE")) {
            stockCode = extras.getString("STOCK_CODE");
            // checkCodevalid may be called twice. TYPE_SH and TYPE_SZ both lead to shanghaiStock
            // true with exchange SHA, and any other result gives false and HK.
            if (MainHelper.checkCodevalid(stockCode) == CommonUtils.TYPE_SH) {
                shanghaiStock = true;
                exchangeCode = "SHA";
            } else if (MainHelper.checkCodevalid(stockCode) == CommonUtils.TYPE_SZ) {
                shanghaiStock = true;
                exchangeCode = "SHA";
            } else {
                shanghaiStock = false;
                exchangeCode = "HK";
            }
        } else {
            // Without STOCK_CODE the code is emptied and shanghaiStock is not touched here.
            exchangeCode = "HK";
            stockCode = "";
        }

        if (extras.containsKey("GTD")) {
            gtd = extras.getString("GTD");
        } else {
            gtd = "";
        }

        if (extras.containsKey("QTY")) {
            qty = extras.getInt("QTY");
        } else {
            qty = 0;
        }

        // Use nominal price if true
        if (extras.containsKey("SET_NOMINAL_PRICE")) {
            // When this flag is true, PRICE is ignored below, and applyOrderData fills the price
            // from the stock's nominal on first load.
            nominalPriceFlag = extras.getBoolean("SET_NOMINAL_PRICE");
        } else {
            nominalPriceFlag = false;
        }

        // Example: PRICE 12.5 with no SET_NOMINAL_PRICE gives price 12.5. The same extras plus
        // SET_NOMINAL_PRICE true give price 0.0.
        if (nominalPriceFlag == false && extras.containsKey("PRICE")) {
            price = extras.getDouble("PRICE");
        } else {
            price = 0.00;
        }

        if (extras.containsKey("QUEUE_TYPE")) {
            queueType = extras.getString("QUEUE_TYPE");
        } else {
            queueType = "";
        }

        if (extras.containsKey("ORDER_ACTION")) {
            orderAction = extras.getString("ORDER_ACTION");
        } else {
            orderAction = "N";
        }

        if (extras.containsKey("REF_NO")) {
            refNo = extras.getString("REF_NO");
        } else {
            refNo = "";
        }

        if (extras.containsKey("DTDC_STOCK")) {
            dtdcStock = extras.getString("DTDC_STOCK");
        } else {
            dtdcStock = "";
        }

        if (extras.containsKey("SRC")) {
            // Defaults to 1, which setSourceVisibility treats like any unlisted mode and changes
            // nothing.
            source = extras.getInt("SRC");
        } else {
            source = 1;
        }

        if (extras.containsKey("CURRENCY")) {
            currency = extras.getString("CURRENCY");
        } else {
            currency = "";
        }
    }

    /**
     * Must run after readIntentExtras and loadColors. It uses stockCode, price, qty, queueType and
     * source from the extras, and applyBidAskTheme uses the loaded colors. It ends by filling the
     * header either from MainHelper's recent-stock cache or from a fresh quote request.
     */
    private void bindViews(View root) {
        // Keypad
        key1Button = (Button) root.findViewById(R.id.keyboard_1);
        key2Button = (Button) root.findViewById(R.id.keyboard_2);
        key3Button = (Button) root.findViewById(R.id.keyboard_3);
        key4Button = (Button) root.findViewById(R.id.keyboard_4);
        key5Button = (Button) root.findViewById(R.id.keyboard_5);
        key6Button = (Button) root.findViewById(R.id.keyboard_6);
        key7Button = (Button) root.findViewById(R.id.keyboard_7);
        key8Button = (Button) root.findViewById(R.id.keyboard_8);
        key9Button = (Button) root.findViewById(R.id.keyboard_9);
        key0Button = (Button) root.findViewById(R.id.keyboard_0);
        // The view with id keyboard_00 is relabelled "." and handled by the shared clickListener
        // instead of a digit listener.
        keyDotButton = (Button) root.findViewById(R.id.keyboard_00);
        AuxiliaryUtil.setTextSize(key1Button, 18);
        AuxiliaryUtil.setTextSize(key2Button, 18);
        AuxiliaryUtil.setTextSize(key3Button, 18);
        AuxiliaryUtil.setTextSize(key4Button, 18);
        AuxiliaryUtil.setTextSize(key5Button, 18);
        AuxiliaryUtil.setTextSize(key6Button, 18);
        AuxiliaryUtil.setTextSize(key7Button, 18);
        AuxiliaryUtil.setTextSize(key8Button, 18);
        AuxiliaryUtil.setTextSize(key9Button, 18);
        AuxiliaryUtil.setTextSize(key0Button, 18);
        AuxiliaryUtil.setTextSize(keyDotButton, 18);
        keyBackLayout = (LinearLayout) root.findViewById(R.id.keyboard_back);
        keySearchButton = (Button) root.findViewById(R.id.keyboard_search);
        AuxiliaryUtil.setTextSize(keySearchButton, 20);

        // A button's position in this array equals its digit, so the index i handed to
        // DigitKeyClickListener matches the label of the button it is attached to.
        Button[] digitButtons = {key0Button, key1Button, key2Button, key3Button, key4Button,
                key5Button, key6Button, key7Button, key8Button, key9Button};
        for (int i = 0; i < digitButtons.length; i++) {
            digitButtons[i].setOnClickListener(new DigitKeyClickListener(this, i));
        }

        keyDotButton.setOnClickListener(clickListener);
        keyDotButton.setText(".");
        keyBackLayout.setOnClickListener(clickListener);
        keySearchButton.setOnClickListener(clickListener);
        // The search key is relabelled with the "next" string and shares clickListener with the
        // other non-digit keys.
        keySearchButton.setText(AuxiliaryUtil.getString(R.string.com_talrotia_next));

        // Buy/Sell tab
        buySellTabLayout = (LinearLayout) root.findViewById(R.id.ll_buy_sell_tab);
        modifyTypeText = (TransTextView) root.findViewById(R.id.modify_type);
        modifyRefText = (TransTextView) root.findViewById(R.id.modify_refNo);
        modifyQueueText = (TransTextView) root.findViewById(R.id.modify_queue_type);
        queueTypeLayout = (LinearLayout) root.findViewById(R.id.queue_type_ll);
        refLayout = (LinearLayout) root.findViewById(R.id.ll_refON);
        dividerView = root.findViewById(R.id.divider);

        buyTab = (TransTextView) root.findViewById(R.id.tab_buy);
        sellTab = (TransTextView) root.findViewById(R.id.tab_sell);
        stockCodeText = (TransTextView) root.findViewById(R.id.stock_code);
        // Shown through TradeHelper.padLeftZeros with width 5 before any quote arrives.
        // applyOrderData or updateStockInfo later overwrites this text.
        stockCodeText.setText(TradeHelper.padLeftZeros(stockCode, 5));

        stockNameText = (TransTextView) root.findViewById(R.id.stock_name);
        currencyText = (TransTextView) root.findViewById(R.id.currency);
        sharesText = (TransTextView) root.findViewById(R.id.shares);
        confirmText = (TransTextView) root.findViewById(R.id.confirm);
        cancelText = (TransTextView) root.findViewById(R.id.cancel);
        mainLayout = (LinearLayout) root.findViewById(R.id.main_ll);

        quoteText = (TransTextView) root.findViewById(R.id.order_quote);
        // The RT label is chosen when the inherited isSS is true, or when isRT is true and the
        // user count is not "0". showQuoteDialog repeats the same test.
        if (isSS == true || (isRT == true && !MainHelper.getUserCount().equals("0"))) {
            quoteText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_RTQuote));
        } else {
            quoteText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_DLQuote));
        }
        AuxiliaryUtil.setTextSize(modifyTypeText, 18);
        AuxiliaryUtil.setTextSize(modifyRefText, 16);
        AuxiliaryUtil.setTextSize(modifyQueueText, 16);
        AuxiliaryUtil.setTextSize(buyTab, 18);
        AuxiliaryUtil.setTextSize(sellTab, 18);
        AuxiliaryUtil.setTextSize(modifyQueueText, 18);
        AuxiliaryUtil.setTextSize(stockCodeText, 18);
        AuxiliaryUtil.setTextSize(stockNameText, 18);
        AuxiliaryUtil.setTextSize(currencyText, 18);
        AuxiliaryUtil.setTextSize(sharesText, 18);
        AuxiliaryUtil.setTextSize(confirmText, 16);
        AuxiliaryUtil.setTextSize(cancelText, 16);

        // Reads refLayout, buySellTabLayout and modifyRefText, so it must stay after those lookups
        // above.
        setSourceVisibility();

        // DTDC button
        bindDtdcButton();

        // Must come before applyBidAskTheme, which sets the images on the four step buttons found
        // here.
        setupPriceQtyButtons();

        // Apply bid/ask theme
        applyBidAskTheme();

        // Buy/Sell tab buttons
        buyTab.setOnClickListener(clickListener);
        sellTab.setOnClickListener(clickListener);

        // Screen quote button
        quoteText.setOnClickListener(clickListener);

        // Price text field
        priceEdit = (EditText) root.findViewById(R.id.trade_price);

        // Volume text field
        qtyEdit = (EditText) root.findViewById(R.id.trade_qty);
        // Both step-button layouts bind by role, so later code can use pricePlus and the others
        // without knowing which physical side they are on.
        AuxiliaryUtil.setTextSize(qtyEdit, 16);
        AuxiliaryUtil.setTextSize(priceEdit, 16);

        // A price forced to 0 by the nominal flag lands here, so the field starts empty until
        // applyOrderData fills it.
        if (price > 0.00) {
            priceEdit.setText(priceNumberFormat.format(price));
        } else {
            priceEdit.setText("");
        }

        // A quantity of 0 from the extras leaves qtyEdit as the layout provides it.
        if (qty > 0) {
            qtyEdit.setText(qtyFormat.format(qty));
        }

        // The system keyboard is hidden for both fields, since digits come from the on-screen
        // keypad.
        AuxiliaryUtil.hideSoftInput(qtyEdit);
        AuxiliaryUtil.hideSoftInput(priceEdit);
        // Cursor at end of text
        moveCursorToEnd();


        // Spinner control
        spinnerRow = (LinearLayout) root.findViewById(R.id.tableRowSpinner);
        // Row label for the value picker. bindSpinner writes its text from buildSpinnerText.
        keyLabel = (TextView) root.findViewById(R.id.tv_key);

        AuxiliaryUtil.setTextSize(keyLabel, 18);
        View tableRowArrow = root.findViewById(R.id.tv_arro);
        AuxiliaryUtil.reSizeView(tableRowArrow, 20, 20);

        // The same focus listener serves both fields, so it must tell them apart by the view it
        // receives.
        priceEdit.setOnFocusChangeListener(focusListener);
        qtyEdit.setOnFocusChangeListener(focusListener);

        // Must be set before bindSpinner: buildSpinnerText chooses the price or quantity wording
        // by comparing activeEdit to the two fields.
        activeEdit = priceEdit;

        // Bind spinner selection
        bindSpinner(keyLabel);

        priceEdit.setOnClickListener(new PriceFieldClickListener(this));
        qtyEdit.setOnClickListener(new QtyFieldClickListener(this));

        // Order type selection
        porSelectLayout = (LinearLayout) root.findViewById(R.id.por_select_ll);
        queueTypeText = (TransTextView) root.findViewById(R.id.queue_type);
        AuxiliaryUtil.setTextSize(queueTypeText, 16);
        View imgSelect = root.findViewById(R.id.img_select);
        AuxiliaryUtil.reSizeView(imgSelect, 20, 20);

        OrderType selectedOrderType;
        // With no queue type passed, codes with shanghaiStock set get index 0 shown read-only, and
        // all others get index 1 with a tappable type row. A passed queue type is looked up by
        // name and also shown read-only.
        if ("".equals(queueType)) {
            if (shanghaiStock == true) {
                orderTypeIndex = 0;
                modifyQueueText.setVisibility(View.VISIBLE);
                queueTypeLayout.setVisibility(View.GONE);
                selectedOrderType = OrderType.byIndex(orderTypeIndex, fragment.getActivity());
            } else {
                orderTypeIndex = 1;
                modifyQueueText.setVisibility(View.GONE);
                queueTypeLayout.setVisibility(View.VISIBLE);
                selectedOrderType = OrderType.byIndex(orderTypeIndex, fragment.getActivity());
                queueTypeLayout.setOnClickListener(clickListener);
            }
        } else {
            modifyQueueText.setVisibility(View.VISIBLE);
            queueTypeLayout.setVisibility(View.GONE);
            selectedOrderType = OrderType.byName(queueType, fragment.getActivity());
        }
        // Both labels get the same text. Only one of the two rows is visible, depending on the
        // branch above.
        queueTypeText.setText(AuxiliaryUtil.getString(selectedOrderType.getTypeResId()));
        modifyQueueText.setText(AuxiliaryUtil.getString(selectedOrderType.getTypeResId()));


        confirmText.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);

        // The cache is used only when it holds a non-blank name and the nominal flag is off.
        // Otherwise a request is sent, and refresh passes its reply to applyOrderData, which fills
        // the price from the nominal.
        if (!"".equals(stockCode)) {
            RecentSearchStruct recentStock = MainHelper.getRecentStock(
                    TradeHelper.trimLeadingZeros(stockCode));
            if (nominalPriceFlag == false && recentStock != null &&
                    !TradeHelper.isBlank(recentStock.getName())) {
                applyOrderData(recentStock);
            } else {
                requestStockData(false);
            }
        }
    }

    /**
     * The button appears only when dtdcStock is non-empty, but its listener is attached either
     * way.
     */
    private void bindDtdcButton() {
        dtdcButton = (Button) rootView.findViewById(R.id.dtdc_btn);
        if (dtdcStock == null || dtdcStock.equals("")) {
            dtdcButton.setVisibility(View.GONE);
        } else {
            dtdcButton.setVisibility(View.VISIBLE);
        }

        dtdcButton.setOnClickListener(new StockCodeToggleListener(this));
    }


    /**
     * Sets stockRefreshPending first so that refresh sends the coming reply to updateStockInfo
     * instead of applyOrderData. The previous codes and fieldList subscription is removed before
     * both lists are reused.
     */
    final void requestStock(String code) {
        stockRefreshPending = true;
        removeRequest(codes, fieldList);
        // String.valueOf turns a null code into the text "null" rather than failing.
        code = String.valueOf(code);
        codes.clear();
        codes.add(code);
        fieldList.clear();
        RecentSearchStruct item = MainHelper.getRecentStock(code);
        // Field numbers are added only when the code is missing from MainHelper's recent cache.
        // For a cached code the request goes out with an empty field list.
        if (item == null) {
            fieldList.add("2");
            fieldList.add("3");
            fieldList.add("4");
            fieldList.add("84");
            fieldList.add("85");
            fieldList.add("201");
        }
        sendRequestForTrade(codes, fieldList, false);
    }

    /**
     * Mode 2 shows the reference row with refNo in brackets, such as "(123)". Modes 3 and 4 show
     * the buy/sell tabs. Other values leave the layout as inflated.
     */
    private void setSourceVisibility() {
        switch (source) {
            case 2:
                refLayout.setVisibility(View.VISIBLE);
                modifyRefText.setText("(" + refNo + ")");
                break;
            case 3:
                buySellTabLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                buySellTabLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * A SettingHelper.buttonType other than 0 swaps which layout view plays plus and which plays
     * minus for both price and quantity. The handlers below attach by role, so only their position
     * on screen flips.
     */
    private void setupPriceQtyButtons() {
        if (SettingHelper.buttonType == 0) {
            pricePlus = (ImageView) rootView.findViewById(R.id.btn_price_plus);
            priceMinus = (ImageView) rootView.findViewById(R.id.btn_price_minus);
            qtyPlus = (ImageView) rootView.findViewById(R.id.btn_qty_plus);
            qtyMinus = (ImageView) rootView.findViewById(R.id.btn_qty_minus);
        } else {
            pricePlus = (ImageView) rootView.findViewById(R.id.btn_price_minus);
            priceMinus = (ImageView) rootView.findViewById(R.id.btn_price_plus);
            qtyPlus = (ImageView) rootView.findViewById(R.id.btn_qty_minus);
            qtyMinus = (ImageView) rootView.findViewById(R.id.btn_qty_plus);
        }

        AuxiliaryUtil.reSizeView(pricePlus, 30, 30);
        AuxiliaryUtil.reSizeView(priceMinus, 30, 30);
        AuxiliaryUtil.reSizeView(qtyPlus, 30, 30);
        AuxiliaryUtil.reSizeView(qtyMinus, 30, 30);

        // Touch and long-press handling
        pricePlus.setOnTouchListener(new PriceUpReleaseTouchListener(this));
        qtyPlus.setOnLongClickListener(new QtyUpLongClickListener(this));
        qtyMinus.setOnLongClickListener(new QtyDownLongClickListener(this));

        pricePlus.setOnLongClickListener(new PriceUpLongClickListener(this));
        priceMinus.setOnTouchListener(new PriceDownReleaseTouchListener(this));
        priceMinus.setOnLongClickListener(new PriceDownLongClickListener(this));

        pricePlus.setOnClickListener(new PriceUpClickListener(this));
        priceMinus.setOnClickListener(new PriceDownClickListener(this));

        qtyPlus.setOnTouchListener(new QtyUpReleaseTouchListener(this));
        qtyPlus.setOnClickListener(new QtyUpClickListener(this));

        qtyMinus.setOnTouchListener(new QtyDownReleaseTouchListener(this));
        qtyMinus.setOnClickListener(new QtyDownClickListener(this));
    }

    /**
     * Copies a stock into orderData and the header. The price field is written only on the first
     * call, so later refreshes never overwrite what the user typed. A passed price wins over the
     * nominal, and the nominal is used only when SET_NOMINAL_PRICE was set.
     */
    private void applyOrderData(RecentSearchStruct stock) {
        if (stock == null) {
            return;
        }

        orderData.loadFrom(stock);

        // orderData keeps the code as given when shanghaiStock is set, and padded to five places
        // otherwise. This replaces whatever code loadFrom copied.
        if (shanghaiStock == true) {
            orderData.setCode(stockCode);
        } else {
            orderData.setCode(TradeHelper.padLeftZeros(stockCode, 5));
        }

        if (firstLoad == true) {
            // Cleared before filling, so a second reply never reaches the prefill even if this one
            // leaves the field empty.
            firstLoad = false;

            if (price > 0.00) {
                priceEdit.setText(priceNumberFormat.format(price));
            } else if (nominalPriceFlag && stock.getNominal() != null) {
                priceEdit.setText(priceNumberFormat.format(
                        TradeHelper.parseDoubleOr(stock.getNominal(), 0.0)));
            }
        }
        moveCursorToEnd();

        stockCodeText.setText(orderData.getCode());
        stockNameText.setText(orderData.getName());
        // The currency and lot labels change only for a non-empty currency and a non-zero board
        // lot, so an incomplete reply keeps the earlier labels.
        if (!"".equals(orderData.getCurrency())) {
            currencyText.setText(AuxiliaryUtil.getString(R.string.OrdConfirm_Price) + "(" + orderData.getCurrency() + ")");
        }

        if (orderData.getBoardLot() != 0) {
            // Example: lot 500 gives "<Qty label>(500/<Lot label>)".
            sharesText.setText(AuxiliaryUtil.getString(R.string.OrdConfirm_Qty) + "(" + orderData.getBoardLot() + "/" + AuxiliaryUtil.getString(R.string.OrdTicket_Lot) + ")");
        }
    }

    /**
     * Fills the header from the alternate stock into RT, leaving orderData untouched. Order
     * submission therefore still uses the ticket's own stock details.
     */
    private void updateStockInfo(RecentSearchStruct stock) {
        if (stock == null) {
            return;
        }
        RT.loadFrom(stock);
        RT.setCode(TradeHelper.padLeftZeros(dtdcStock, 5));
        String code = RT.getCode();
        stockNameText.setText(RT.getName());
        stockCodeText.setText(TradeHelper.padLeftZeros(code, 5));
        currencyText.setText(AuxiliaryUtil.getString(R.string.OrdConfirm_Price) + "(" + RT.getCurrency() + ")");
        // Clearing the flag here sends the next reply back to applyOrderData.
        stockRefreshPending = false;
    }

    /**
     * Only the first item is used, and an empty list is ignored. An open quote dialog takes
     * priority, so a reply to requestStock that arrives while it is showing updates the quote
     * prices and leaves stockRefreshPending set.
     */
    @Override
    public void refresh(ArrayList<RecentSearchStruct> itemsRT) {
        if (itemsRT.size() > 0) {
            if (quoteDialog != null && quoteDialog.isShowing()) {
                updateQuotePrices(itemsRT.get(0));
            } else {
                if (stockRefreshPending) {
                    updateStockInfo(itemsRT.get(0));
                } else {
                    applyOrderData(itemsRT.get(0));
                }
            }
        }
    }

    /**
     * Order matters here. super.init runs first. rootView must exist before bindViews and
     * bindDtdcButton look views up. fragment must be set before bindViews calls
     * fragment.getActivity. Extras and colors must be read before views are bound. The popup comes
     * last, once its content is ready.
     */
    public void initTicket(RefreshContentFragment fragment, Intent intent) {
        super.init();

        rootView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).
                inflate(R.layout.com_talrotia_trade_ticket, null);

        this.fragment = fragment;
        readIntentExtras(intent);

        // Read colors from theme
        loadColors();

        // Bind views
        bindViews(rootView);

        // Popup window at bottom
        showPopup();
    }

    /**
     * Replaces the previous stock subscription: it drops it, subscribes the code without leading
     * zeros with its field list, and copies the code into the inherited codes list. isOrder is
     * passed through unchanged, and the one call here passes false.
     */
    private void requestStockData(boolean isOrder) {
        removeRequest(stockCodes, stockFields);

        String trimCode = TradeHelper.trimLeadingZeros(stockCode);
        stockCodes.clear();
        stockCodes.add(trimCode);
        codes.clear();
        codes.addAll(stockCodes);
        stockFields.clear();
        stockFields.add("2");
        stockFields.add("3");
        stockFields.add("4");
        stockFields.add("34");
        stockFields.add("84");
        stockFields.add("85");
        stockFields.add("201");

        sendRequestForTrade(stockCodes, stockFields, isOrder);
    }

    /**
     * Does nothing without a stock code. Unlike requestStockData, it appends to the inherited
     * codes list instead of replacing its contents.
     */
    private void requestOrderStatus() {
        if ("".equals(stockCode)) {
            return;
        }
        removeRequest(orderCodes, orderFields);

        orderFields.clear();
        orderFields.add("34");
        orderFields.add("53");
        orderFields.add("52");

        orderCodes.clear();
        orderCodes.add(TradeHelper.trimLeadingZeros(stockCode));
        codes.addAll(orderCodes);
        sendRequestForTrade(orderCodes, orderFields, true);
    }

    /**
     * The index given to each getColor call must match the attribute's position in TicketColor. An
     * attribute the theme does not define falls back to white. recycle releases the TypedArray, so
     * it must follow the last read.
     */
    private void loadColors() {
        int[] TicketColor = {R.attr.com_talrotia_ticket_buy_bg,
                R.attr.com_talrotia_ticket_sell_bg,
                R.attr.com_talrotia_ticket_buy_header,
                R.attr.com_talrotia_ticket_sell_header,
                R.attr.com_talrotia_ticket_buy_stockname,
                R.attr.com_talrotia_ticket_sell_stockname,
                R.attr.com_talrotia_ticket_buy_quote,
                R.attr.com_talrotia_ticket_sell_quote

        };
        TypedArray typedArray = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(TicketColor);
        buyBgColor = typedArray.getColor(0, Color.WHITE);
        sellBgColor = typedArray.getColor(1, Color.WHITE);
        buyHeaderColor = typedArray.getColor(2, Color.WHITE);
        sellHeaderColor = typedArray.getColor(3, Color.WHITE);
        buyStockNameColor = typedArray.getColor(4, Color.WHITE);
        sellStockNameColor = typedArray.getColor(5, Color.WHITE);
        buyQuoteColor = typedArray.getColor(6, Color.WHITE);
        sellQuoteColor = typedArray.getColor(7, Color.WHITE);
        typedArray.recycle();
    }

    /**
     * Both branches set the same sixteen properties on the same views, so calling it again after
     * bidAsk changes leaves no colors from the previous side.
     */
    final void applyBidAskTheme() {
        if ("B".equals(bidAsk)) {
            refLayout.setBackgroundColor(buyHeaderColor);
            modifyTypeText.setText(AuxiliaryUtil.getString(R.string.modOrd_bid_title));
            mainLayout.setBackgroundColor(buyBgColor);
            dividerView.setBackgroundColor(buyHeaderColor);
            buyTab.setBackgroundColor(buyHeaderColor);
            sellTab.setBackgroundColor(AuxiliaryUtil.getColor(R.color.disable));
            stockCodeText.setTextColor(buyStockNameColor);
            stockNameText.setTextColor(buyStockNameColor);
            confirmText.setText(AuxiliaryUtil.getString(R.string.buy));
            priceMinus.setImageResource(R.drawable.btn_buy_minus);
            pricePlus.setImageResource(R.drawable.btn_buy_add);
            qtyMinus.setImageResource(R.drawable.btn_buy_minus);
            qtyPlus.setImageResource(R.drawable.btn_buy_add);
            AuxiliaryUtil.setBackgroundDrawable(confirmText, AuxiliaryUtil.getDrawable(R.drawable.trade_quote_keyb_bid_bg));
            quoteText.setTextColor(buyQuoteColor);
            AuxiliaryUtil.setBackgroundDrawable(quoteText, AuxiliaryUtil.getDrawable(R.drawable.trade_bid_quote_btn_bg));

        } else {
            refLayout.setBackgroundColor(sellHeaderColor);
            modifyTypeText.setText(AuxiliaryUtil.getString(R.string.modOrd_ask_title));
            mainLayout.setBackgroundColor(sellBgColor);
            dividerView.setBackgroundColor(sellHeaderColor);
            buyTab.setBackgroundColor(AuxiliaryUtil.getColor(R.color.disable));
            sellTab.setBackgroundColor(sellHeaderColor);
            stockCodeText.setTextColor(sellStockNameColor);
            stockNameText.setTextColor(sellStockNameColor);

            confirmText.setText(AuxiliaryUtil.getString(R.string.sell));
            priceMinus.setImageResource(R.drawable.btn_sell_minus);
            pricePlus.setImageResource(R.drawable.btn_sell_add);
            qtyMinus.setImageResource(R.drawable.btn_sell_minus);
            qtyPlus.setImageResource(R.drawable.btn_sell_add);
            AuxiliaryUtil.setBackgroundDrawable(confirmText, AuxiliaryUtil.getDrawable(R.drawable.trade_quote_keyb_ask_bg));
            quoteText.setTextColor(sellQuoteColor);
            AuxiliaryUtil.setBackgroundDrawable(quoteText, AuxiliaryUtil.getDrawable(R.drawable.trade_ask_quote_btn_bg));
        }
    }

    /**
     * Validation runs before the duplicate-dialog check, so an invalid order shows its toast even
     * while a summary is open. Both order actions open the same dialog, which picks its layout
     * from orderAction itself.
     */
    final void confirmOrder() {
        if (!validateOrder()) {
            return;
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        orderAction.equals("M");
        if (orderAction.equals("N")) {
            showConfirmDialog((String[]) null);
        } else {
            showConfirmDialog((String[]) null);
        }
    }

    /**
     * The length is taken from value, so the cursor ends after the new text only if the field
     * holds exactly value: "1,000" puts it at 5.
     */
    void setTextWithCursor(EditText text, String value) {
        int len = value.length();
        text.setText(value);
        text.setSelection(len, len);
    }

    /**
     * Preselects the current orderTypeIndex. ResultTextListener receives the user's choice.
     */
    final void showOrderTypeDialog() {
        SpinnerDialog dialog = new SpinnerDialog(true);
        dialog.selectIndex(orderTypeIndex);
        dialog.setListener(new ResultTextListener(this));
        dialog.show();
    }

    /**
     * Moves the cursor only in the focused field, checking price before quantity. The null checks
     * let it run before both fields are bound.
     */
    final void moveCursorToEnd() {
        if (priceEdit != null && priceEdit.isFocused()) {
            priceEdit.setSelection(priceEdit.getText().toString().length());
        } else if (qtyEdit != null && qtyEdit.isFocused()) {
            qtyEdit.setSelection(qtyEdit.getText().toString().length());
        }
    }

    /**
     * Quantity label. applyOrderData appends the board lot to it when the lot is non-zero.
     */
    private TransTextView sharesText;

    /**
     * The confirm button is disabled before sending so a second tap cannot submit twice. The
     * currency is read from orderData at send time.
     */
    protected void placeOrder() {
        // Side and order type are captured now. The type name comes from orderTypeIndex, even when
        // queueType was passed in.
        final String mBidAsk = bidAsk;
        final String mQueType = OrderType.byIndex(
                orderTypeIndex, AuxiliaryUtil.getGlobalContext()).getTypeName();
        // The first good-till date after sorting is sent. An empty session value splits to one
        // empty element, so gtd becomes "".
        String[] showGoodTillDates = parseGoodTillDates(TradeLoginHelper.userInfo.get("goodTillDates"));

        // The currency is taken from orderData, which replaces any CURRENCY extra read earlier.
        currency = orderData.getCurrency();
        if (showGoodTillDates != null && showGoodTillDates.length > 0) {
            gtd = showGoodTillDates[0];
        } else {
            gtd = "";
        }

        if (confirmText != null)
            confirmText.setEnabled(false);

        // Price and quantity are parsed from the fields at this moment through getPriceValue and
        // getQtyValue.
        TradeApi.sendNewOrder(new NewOrderResponseListener(this), new NewOrderErrorListener(this),
                TradeLoginHelper.userInfo.get("sessionId"), MainHelper.getAccountId(),
                mBidAsk, stockCode, mQueType, currency, getPriceValue(),
                getQtyValue(), gtd, confirmedCode, exchangeCode, "", "", "");
    }

    /**
     * Parses a new-order reply that is either the exact text RTN00001, a JSON object, or text that
     * splitAndDecode breaks into parts. It then shows exactly one outcome dialog. It returns true
     * only for RTN00000, because RTN00221 and every other code set ok to false.
     */
    public boolean handleSubmitResult(String response) {
        returnCode = "RTN00001";
        String errorMsg = "";
        String refNo = "";
        String dtdcStockCode = "";
        boolean ok = true;

        // A reply of exactly RTN00001 skips all parsing and keeps that code, and then goes to the
        // failure branch below.
        if (!response.equals("RTN00001")) {
            if (TradeHelper.isJsonObjectString(response)) {
                Map<String, String> jsonMap = TradeHelper.parseJsonToMap(response);
                if (jsonMap.containsKey("returnCode")) {
                    // A JSON returnCode without refNum is replaced by RTN00002, and the returned
                    // code is dropped.
                    if (jsonMap.containsKey("refNum")) {
                        returnCode = jsonMap.get("returnCode");
                        refNo = jsonMap.get("refNum");
                    } else {
                        returnCode = "RTN00002";
                    }
                    if (jsonMap.containsKey("dtdcStockCode")) {
                        dtdcStockCode = jsonMap.get("dtdcStockCode");
                    }
                    if (jsonMap.containsKey("transferRequest")) {
                        confirmCode = jsonMap.get("transferRequest");
                    }
                } else if (jsonMap.containsKey("errorCode")) {
                    returnCode = jsonMap.get("errorCode");
                } else {
                    returnCode = "RTN00002";
                }
                if (jsonMap.containsKey("errorMessage")) {
                    errorMsg = jsonMap.get("errorMessage");
                }
            } else {
                String[] parts = TradeHelper.splitAndDecode(response);
                // One part is just a code, and two parts are a code and a reference number. Any
                // other count becomes RTN00002.
                if (parts.length == 1) {
                    returnCode = parts[0];
                } else if (parts.length == 2) {
                    returnCode = parts[0];
                    refNo = parts[1];
                } else {
                    returnCode = "RTN00002";
                }
            }
        }

        String message = "";
        // RTN00221 opens a two-button transfer dialog instead of the result dialog. Its confirm
        // and cancel listeners take over from here.
        if (returnCode.equals("RTN00221")) {
            // When there is a decimal point, "12.500" becomes "12.5", and "3.000" becomes "3." and
            // then "3" on the next line. A whole number such as "1000" is kept.
            String temp = confirmCode.contains(".") ? confirmCode.replaceAll("0+$", "") : confirmCode; // 去掉多余的0
            String thePriceWithoutZero = temp.replaceAll("[.]$", ""); // 如最后一位是.则去掉
            // Codes with shanghaiStock set are shown as given. Others are padded to five places.
            final String StockCode = shanghaiStock.booleanValue() ? stockCode : TradeHelper.padLeftZeros(stockCode, 5);
            // The placeholders transferRequest, dtdcStockCode and stockCode are replaced in that
            // order, and every "/" in the result becomes a space.
            String PriceTransfer_Value = AuxiliaryUtil.getString(R.string.dtdcagree_prompt_msg).
                    replace("transferRequest", thePriceWithoutZero).
                    replace("dtdcStockCode", dtdcStockCode).
                    replace("stockCode", StockCode).replaceAll("/", " ");
            final TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.BOTH_BTN);
            dialog.setTitle(AuxiliaryUtil.getString(R.string.stock_transfer));

            // The loading dialog is dismissed just before the dialog is shown, in each branch that
            // shows one.
            TradeHelper.dismissLoadingDialog();
            dialog.showMsg(PriceTransfer_Value);
            dialog.setConfirmListener(new OrderConfirmListener(this));
            dialog.setCancleListener(new OrderCancelListener(this));

            // Only this branch keeps confirmCode. Every other outcome resets it to "0".
            ok = false;
        } else {
            confirmCode = "0";
            String reason;
            if (returnCode.equals("RTN00000")) {
                reason = AuxiliaryUtil.getString(R.string.new_order_success);
                // Only success closes the ticket's popup. On any failure the ticket stays open
                // with its fields intact.
                popup.dismiss();
            } else {
                reason = AuxiliaryUtil.getString(R.string.new_order_fail);

                String decodedMsg;
                try {
                    // Falls back to the raw text when URL decoding throws.
                    decodedMsg = TradeHelper.decodeUrlText(errorMsg);
                } catch (Exception e) {
                    decodedMsg = errorMsg;
                }

                // A non-empty server message wins, decoded where possible. An empty one is
                // replaced by ErrorMessageMap's text for returnCode. Either way, escaped newlines
                // are then turned into real ones.
                message = TradeHelper.unescapeNewlines(errorMsg == null || errorMsg.equals("")
                        ? ErrorMessageMap.getErrorMessage(returnCode, AuxiliaryUtil.getGlobalResources())
                        : decodedMsg);
                ok = false;
            }

            // The reference is appended to whatever message holds, so on success the body is only
            // "<RefNo label>: <ref>".
            if (!refNo.equals("")) {
                message = message + AuxiliaryUtil.getString(R.string.OrdTicket_RefNo) + ": " + refNo;
            }
            // "RTN00003" goes to TradeHelper.showMsgDialog instead of the result dialog.
            if (returnCode.equals("RTN00003")) {
                TradeHelper.showMsgDialog();
            } else {
                final TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
                dialog.setTitle(reason);

                TradeHelper.dismissLoadingDialog();
                dialog.showMsg(message);
                dialog.setConfirmListener(new NewOrderResultConfirmListener(this));
            }
        }
        return ok;
    }

    /**
     * Disables confirm before sending, just as placeOrder does. The change carries refNo,
     * stockCode, exchangeCode and the current field values.
     */
    protected void submitModifyOrder() {
        if (confirmText != null)
            confirmText.setEnabled(false);

        TradeApi.sendModifyOrder(new ModifyOrderResponseListener(this), new ModifyOrderErrorListener(this),
                TradeLoginHelper.userInfo.get("sessionId"), refNo, stockCode,
                getPriceValue(), getQtyValue(), exchangeCode);
    }

    /**
     * Empty text reads as 0.000. Unparsable text leaves 0: "1,234.5" gives 1234.5 and "abc" gives
     * 0. NumberFormat.parse(String) stops at the first character it cannot use, so "12x" gives 12.
     */
    protected double getPriceValue() {
        String valStr = priceEdit.getText().toString();
        if (valStr.equals("")) {
            valStr = "0.000";
        }
        double val = 0;
        try {
            val = priceNumberFormat.parse(valStr).doubleValue();
        } catch (ParseException e) {
        }
        return val;
    }

    /**
     * Grouping commas are stripped before Integer.valueOf, so "12,000" gives 12000. Empty text
     * also writes "0" back into qtyEdit. Decimal, non-numeric or out-of-range text yields 0 and is
     * only logged.
     */
    protected int getQtyValue() {
        String valQty = qtyEdit.getText().toString().replaceAll(",", "");
        if (valQty.equals("")) {
            valQty = "0";
            qtyEdit.setText("0");
        }
        int qty = 0;
        try {
            qty = Integer.valueOf(valQty);
        } catch (Exception e) {
            if (Log.isLoggable("TradeBidAskTicket", Log.ERROR)) {
                LogUtil.e("TradeBidAskTicket", e.toString());
            }
        }
        return qty;
    }

    /**
     * Parses a change reply the same way as handleSubmitResult, with these differences. The
     * reference starts as the ticket's own refNo. There is no transfer handling. A split reply
     * with two or more parts always takes its second part as the reference. It returns true only
     * for RTN00000.
     */
    public boolean handleModifyResult(String response) {
        Resources resources = rootView.getResources();
        returnCode = "RTN00001";
        String errorMsg = "";
        String refNo2 = refNo;
        boolean ok = true;
        if (!response.equals("RTN00001")) {
            if (TradeHelper.isJsonObjectString(response)) {
                Map<String, String> jsonMap = TradeHelper.parseJsonToMap(response);
                if (jsonMap.containsKey("returnCode")) {
                    if (jsonMap.containsKey("refNum")) {
                        returnCode = jsonMap.get("returnCode");
                        refNo2 = jsonMap.get("refNum");
                    } else {
                        returnCode = "RTN00002";
                    }
                } else if (jsonMap.containsKey("errorCode")) {
                    returnCode = jsonMap.get("errorCode");
                } else {
                    returnCode = "RTN00002";
                }
                if (jsonMap.containsKey("errorMessage")) {
                    errorMsg = jsonMap.get("errorMessage");
                }
            } else {
                String[] parts = TradeHelper.splitAndDecode(response);
                if (parts.length == 1) {
                    returnCode = parts[0];
                } else {
                    returnCode = parts[0];
                    refNo2 = parts[1];
                }
            }
        }

        String reason;
        String message;
        if (returnCode.equals("RTN00000")) {
            reason = resources.getText(R.string.modOrd_change_success).toString();
            // Success closes the popup and starts with an empty message, so the body holds only
            // the reference line added below.
            popup.dismiss();
            message = "";
        } else {
            reason = resources.getText(R.string.modOrd_change_fail).toString();
            // The raw reply is logged only on failure.
            LogUtil.e("errorMsg", response);
            try {
                message = TradeHelper.decodeUrlText(errorMsg);
            } catch (Exception e) {
                message = errorMsg;
            }
            // An empty server message replaces the decoded text with ErrorMessageMap's message for
            // the code.
            if (errorMsg == null || errorMsg.equals(""))
                message = ErrorMessageMap.getErrorMessage(returnCode, resources);
            ok = false;
        }

        // The reference is appended only on success, unlike handleSubmitResult, which appends it
        // on any outcome that has one.
        if (refNo2 != null && returnCode.equals("RTN00000")) {
            message = message + resources.getText(R.string.OrdTicket_RefNo) + ": " + refNo2;
        }
        if (returnCode.equals("RTN00003")) {
            TradeHelper.showMsgDialog();
        } else {
            final TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
            dialog.setTitle(reason);

            TradeHelper.dismissLoadingDialog();
            dialog.showMsg(message);
            dialog.setConfirmListener(new ModifyOrderResultConfirmListener(this));
        }
        return ok;
    }

    /**
     * The value is URL-decoded, and the raw text is kept if decoding fails. It is then split on
     * commas and sorted with GtdDateComparator. Callers use element 0.
     */
    String[] parseGoodTillDates(String dateStrings) {
        try {
            dateStrings = URLDecoder.decode(dateStrings, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // split drops trailing empty strings, so "a,b," yields two elements, while an empty input
        // yields one empty element.
        String[] dates = dateStrings.split(",");
        Arrays.sort(dates, new GtdDateComparator(this));
        return dates;
    }

    /**
     * Builds the summary from the fields' current values and opens it as a non-cancelable dialog.
     * SubmitClickListener and DismissClickListener handle the two buttons. A summary that is
     * already showing blocks a second one, but the loading dialog is dismissed first either way.
     */
    public void showConfirmDialog(String[] rtnCodes) {
        TradeHelper.dismissLoadingDialog();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) AuxiliaryUtil.getCurActivity().
                getSystemService(AuxiliaryUtil.getCurActivity().LAYOUT_INFLATER_SERVICE);
        double price = getPriceValue();
        int qty = getQtyValue();
        String currencyString = orderData.getCurrency();
        // Example: quantity 2000 at price 12.5 gives an amount of 25000.0.
        double amount = qty * price;
        View view = null;
        // New orders use the order layout with the reference row hidden. Any other action uses the
        // change layout.
        if (orderAction.equals("N")) {
            view = inflater.inflate(R.layout.com_talrotia_trade_order_confirm, (ViewGroup) rootView.findViewById(R.id.ConfirmView_Layout_Root));
            view.findViewById(R.id.tr_refval).setVisibility(View.GONE);
        } else {
            view = inflater.inflate(R.layout.com_talrotia_trade_modify_order_confirm, (ViewGroup) rootView.findViewById(R.id.ConfirmView_Layout_Root));
        }

        // Create dialog
        confirmDialog = new Dialog(AuxiliaryUtil.getCurActivity(), R.style.MyDialog);
        confirmDialog.setContentView(view);
        confirmDialog.setCancelable(false);
        Window dialogWindow = confirmDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Divides before multiplying, so the remainder is dropped: a width of 1082 gives 1082 / 5
        // = 216, then 864.
        lp.width = AuxiliaryUtil.getScreenWidth() / 5 * 4;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TransTextView confirmTitle = (TransTextView) view.findViewById(R.id.title);

        TransTextView confirmTxt = (TransTextView) view.findViewById(R.id.confirm);
        TransTextView cancelTxt = (TransTextView) view.findViewById(R.id.cancel);
        AuxiliaryUtil.reSizeView(confirmTxt, 80, 40);
        AuxiliaryUtil.reSizeView(cancelTxt, 80, 40);
        if (orderAction.equals("N")) {
            confirmTitle.setText(AuxiliaryUtil.getString(R.string.order_confirm));
        } else {
            confirmTitle.setText(AuxiliaryUtil.getString(R.string.modOrd_confirm));
        }

        confirmTxt.setOnClickListener(new SubmitClickListener(this));
        cancelTxt.setOnClickListener(new DismissClickListener(this));

        // Example: 12.5 is shown as "12.500".
        String price_str = new DecimalFormat("#,###,##0.000").format(price);

        // Price is not shown for auction order types
        boolean isCheckFOK_ATO_IO_OrderType = isAuctionType();
        TransTextView priceText;

        // Fill up the confirm order view details
        if (orderAction.equals("M")) {
            TransTextView accNo = ((TransTextView) view.findViewById(R.id.AccNo_Val));
            accNo.setText(LoginPrefs.getMappedAccountId());

            TransTextView refVal = (TransTextView) view.findViewById(R.id.RefNo_Val);
            refVal.setText(refNo);

            TransTextView action = (TransTextView) view.findViewById(R.id.Action_Val);

            OrderType orderType = OrderType.byName(queueType, fragment.getActivity());
            action.setText(AuxiliaryUtil.getString(orderType.getTypeResId()));

            TransTextView bidAskText = (TransTextView) view.findViewById(R.id.BidAsk_Val);
            if ("B".equals(bidAsk)) {
                bidAskText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Bid));
                ((TransTextView) view.findViewById(R.id.tv_totalAmt_label)).setText(rootView.getResources().getString(R.string.OrdTicket_Amount_B));
            } else if ("S".equals(bidAsk)) {
                bidAskText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Ask));
                ((TransTextView) view.findViewById(R.id.tv_totalAmt_label)).setText(rootView.getResources().getString(R.string.OrdTicket_Amount_S));
            }
            TransTextView StockCode = (TransTextView) view.findViewById(R.id.StockCode_Val);
            // Codes without shanghaiStock are reformatted through Integer.parseInt and %05d, so
            // "5" becomes "00005". This needs stockCode to be all digits within int range.
            if (!shanghaiStock)
                StockCode.setText(String.format("%05d", Integer.parseInt(stockCode)));
            else
                StockCode.setText(stockCode);

            LogUtil.d("testtt2", orderData.getCode() + ", getStockName = " + orderData.getName());
            TransTextView StockName = (TransTextView) view.findViewById(R.id.StockName_Val);
            StockName.setText(orderData.getName());

            priceText = (TransTextView) view.findViewById(R.id.Price_Val);
            // Auction types show the currency followed by a dash, and they also lock the price
            // field through updatePriceEditState.
            if (isCheckFOK_ATO_IO_OrderType != false || orderType.getTypeName().equals("A")) {
                priceText.setText(orderData.getCurrency() + " - ");
                updatePriceEditState();
            } else {
                priceText.setText(orderData.getCurrency() + " " + price_str);
            }
        } else {
            TransTextView accNo = (TransTextView) view.findViewById(R.id.AccNo_Val);
            accNo.setText(LoginPrefs.getMappedAccountId());

            TransTextView action = (TransTextView) view.findViewById(R.id.Action_Val);
            action.setText(queueTypeText.getText());

            TransTextView bidAskText = (TransTextView) view.findViewById(R.id.BidAsk_Val);
            if ("B".equals(bidAsk)) {
                bidAskText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Bid));
                ((TransTextView) view.findViewById(R.id.tv_totalAmt_label)).setText(AuxiliaryUtil.getString(R.string.OrdTicket_Amount_B));
            } else if ("S".equals(bidAsk)) {
                bidAskText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_Ask));
                ((TransTextView) view.findViewById(R.id.tv_totalAmt_label)).setText(AuxiliaryUtil.getString(R.string.OrdTicket_Amount_S));
            }

            TransTextView StockCode = (TransTextView) view.findViewById(R.id.StockCode_Val);
            if (!shanghaiStock) {
                StockCode.setText(String.format("%05d", Integer.parseInt(stockCode)));
            } else {
                StockCode.setText(stockCode);
            }
            LogUtil.d("testtt3", orderData.getCode() + ", getStockName = " + orderData.getName());
            TransTextView StockName = (TransTextView) view.findViewById(R.id.StockName_Val);
            StockName.setText(orderData.getName());

            priceText = (TransTextView) view.findViewById(R.id.Price_Val);
            // Auction types in a new order show only the currency, without the dash the change
            // summary uses.
            if (isCheckFOK_ATO_IO_OrderType) {
                priceText.setText(orderData.getCurrency());
            } else {
                priceText.setText(orderData.getCurrency() + " " + price_str);
            }
        }

        TransTextView qtyVal = (TransTextView) view.findViewById(R.id.Qty_Val);
        qtyVal.setText(qtyFormat.format(qty));

        // Except in source 2, gtd is recomputed from the session's dates. A value of eight or more
        // characters is read as YYYYMMDD and reordered to DD/MM/YYYY, with anything past eight
        // characters staying at the front.
        if (source != 2) {
            String[] showGoodTillDates = parseGoodTillDates(TradeLoginHelper.userInfo.get("goodTillDates"));

            if (showGoodTillDates == null || showGoodTillDates.length == 0)
                showGoodTillDates = new String[]{""};

            gtd = showGoodTillDates[0];
            if (gtd.length() >= 8) {
                gtd = new String(gtd.substring(6) + "/" + gtd.substring(4, 6) + "/" + gtd.substring(0, 4));
            }
        }

        TransTextView gtd_text = ((TransTextView) view.findViewById(R.id.Goodtilldate));
        // Dashes become slashes, so a source-2 value such as YYYY-MM-DD is shown as YYYY/MM/DD.
        gtd_text.setText(gtd.replace("-", "/"));
        gtd_text = ((TransTextView) view.findViewById(R.id.Amount_Val));
        // The same local variable is reused for the amount and exchange-code views.
        gtd_text.setText(currencyString + " " + TradeHelper.formatMoney(amount));

        gtd_text = ((TransTextView) view.findViewById(R.id.exchange_code));
        gtd_text.setText(exchangeCode);

        confirmDialog.show();
    }

    /**
     * Whether the selected order type is an auction ("A") type.
     *
     * @return true for an auction order type
     */
    final boolean isAuctionType() {
        // Looks only at orderTypeIndex. A ticket whose type came from QUEUE_TYPE is judged by the
        // index bindViews left, not by queueType.
        OrderType orderType = OrderType.byIndex(
                orderTypeIndex, fragment.getActivity());
        if ("A".equals(orderType.getTypeName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Subscribes to the order-status fields, then rebuilds the dialog's content on every call
     * while reusing the Dialog object. The prices show 0.000 until refresh passes a reply to
     * updateQuotePrices.
     */
    public void showQuoteDialog() {
        requestOrderStatus();

        if (quoteDialog == null) {
            quoteDialog = new Dialog(AuxiliaryUtil.getCurActivity(), R.style.MyDialog);
        }
        // Load layout
        quoteView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(
                R.layout.com_talrotia_trade_ticket_quote, null);
        quoteDialog.setContentView(quoteView);

        bidPrice = 0.0;
        askPrice = 0.0;
        nominalPrice = 0.0;

        // Initialize quote display
        bidButton = (TransTextView) quoteView.findViewById(R.id.btn_bidPrice);
        nominalButton = (TransTextView) quoteView.findViewById(R.id.btn_nominalPrice);
        askButton = (TransTextView) quoteView.findViewById(R.id.btn_askPrice);

        bidText = (TransTextView) quoteView.findViewById(R.id.tv_bidPrice);
        nominalText = (TransTextView) quoteView.findViewById(R.id.tv_nominalPrice);
        askText = (TransTextView) quoteView.findViewById(R.id.tv_askPrice);

        closeButton = (ImageView) quoteView.findViewById(R.id.btn_close);
        AuxiliaryUtil.reSizeView(closeButton, 18, 18);

        // Looked up through the dialog, which finds it only because setContentView has already run
        // above.
        updateTimeText = (TransTextView) quoteDialog.findViewById(R.id.update_time);

        rtText = (TransTextView) quoteView.findViewById(R.id.rt_text);
        bidButton.setText(priceFormat.format(bidPrice));
        nominalButton.setText(priceFormat.format(nominalPrice));
        askButton.setText(priceFormat.format(askPrice));
        quoteDialog.setOnDismissListener(new QuoteDialogDismissListener(this));

        // Quote price selection
        bidLayout = (LinearLayout) quoteDialog.findViewById(R.id.ll_bidPrice);
        nominalLayout = (LinearLayout) quoteDialog.findViewById(R.id.ll_nominalPrice);
        askLayout = (LinearLayout) quoteDialog.findViewById(R.id.ll_askPrice);

        // Tapping the bid, nominal or ask block hands that price to its own listener.
        bidLayout.setOnClickListener(new QuoteBidClickListener(this));
        nominalLayout.setOnClickListener(new QuoteNominalClickListener(this));
        askLayout.setOnClickListener(new QuoteAskClickListener(this));

        AuxiliaryUtil.reSizeView(bidLayout, 75, ViewGroup.LayoutParams.WRAP_CONTENT);
        AuxiliaryUtil.reSizeView(nominalLayout, 75, ViewGroup.LayoutParams.WRAP_CONTENT);
        AuxiliaryUtil.reSizeView(askLayout, 75, ViewGroup.LayoutParams.WRAP_CONTENT);


        // The same RT test as the label in bindViews, with its two conditions in the other order.
        if ((isRT == true && !MainHelper.getUserCount().equals("0")) || isSS == true) {
            setQuoteColors("RT");
            rtText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_RTQuote));
        } else {
            setQuoteColors("DL");
            rtText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_DLQuote));
        }

        // The remark row is hidden only when isSS is true.
        if (isSS) {
            quoteView.findViewById(R.id.remalk_ll).setVisibility(View.GONE);
        } else {
            quoteView.findViewById(R.id.remalk_ll).setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new CloseClickListener(this));
        quoteDialog.setCancelable(false);
        quoteDialog.show();
    }

    /**
     * A null field keeps that price's previous value, and an unparsable one becomes 0. All three
     * buttons are rewritten every time: a bid of "12.34" is shown as "12.340".
     */
    private void updateQuotePrices(RecentSearchStruct item) {
        lastNominal = -1;

        if (item.getNominal() != null) {
            try {
                nominalPrice = Double.parseDouble(item.getNominal());
            } catch (NumberFormatException e) {
                nominalPrice = 0.000;
            }
        }
        nominalButton.setText(priceFormat.format(nominalPrice));

        if (item.getAsk() != null) {
            try {
                askPrice = Double.parseDouble(item.getAsk());
            } catch (NumberFormatException e) {
                askPrice = 0.000;
            }
        }
        askButton.setText(priceFormat.format(askPrice));

        if (item.getBid() != null) {
            try {
                bidPrice = Double.parseDouble(item.getBid());
            } catch (NumberFormatException e) {
                bidPrice = 0.000;
            }
        }
        bidButton.setText(priceFormat.format(bidPrice));
    }

    /**
     * Any type other than "DL" gets the RT colors.
     */
    private void setQuoteColors(String type) {
        if ("DL".equals(type)) {
            TradeHelper.setRoundedBackground(bidLayout, AuxiliaryUtil.getColor(R.color.com_talrotia_white), AuxiliaryUtil.getColor(R.color.dialogDL), 1, 0);
            TradeHelper.setRoundedBackground(nominalLayout, AuxiliaryUtil.getColor(R.color.com_talrotia_white), AuxiliaryUtil.getColor(R.color.dialogDL), 1, 0);
            TradeHelper.setRoundedBackground(askLayout, AuxiliaryUtil.getColor(R.color.com_talrotia_white), AuxiliaryUtil.getColor(R.color.dialogDL), 1, 0);
            bidText.setBackgroundColor(AuxiliaryUtil.getColor(R.color.dialogDL));
            nominalText.setBackgroundColor(AuxiliaryUtil.getColor(R.color.dialogDL));
            askText.setBackgroundColor(AuxiliaryUtil.getColor(R.color.dialogDL));
        } else {
            TradeHelper.setRoundedBackground(bidLayout, AuxiliaryUtil.getColor(R.color.com_talrotia_white), AuxiliaryUtil.getColor(R.color.dialogRT), 1, 0);
            TradeHelper.setRoundedBackground(nominalLayout, AuxiliaryUtil.getColor(R.color.com_talrotia_white), AuxiliaryUtil.getColor(R.color.dialogRT), 1, 0);
            TradeHelper.setRoundedBackground(askLayout, AuxiliaryUtil.getColor(R.color.com_talrotia_white), AuxiliaryUtil.getColor(R.color.dialogRT), 1, 0);
            bidText.setBackgroundColor(AuxiliaryUtil.getColor(R.color.dialogRT));
            nominalText.setBackgroundColor(AuxiliaryUtil.getColor(R.color.dialogRT));
            askText.setBackgroundColor(AuxiliaryUtil.getColor(R.color.dialogRT));
        }
    }

    /**
     * Runs three checks in order, each showing a toast and stopping at the first failure. First,
     * the price must be at least 0.01 unless the type is an auction by name or by index. Second,
     * the quantity must pass TradeHelper.isValidLotQty against orderData's board lot. Third, the
     * type name for orderTypeIndex must be non-empty.
     */
    private boolean validateOrder() {
        OrderType orderType = queueType != null && !queueType.equals("")
                ? OrderType.byName(queueType, fragment.getActivity())
                : OrderType.byIndex(orderTypeIndex, fragment.getActivity());
        // Example: a price of 0.005 fails here for a non-auction type, and empty price text reads
        // as 0 and fails too.
        if (!orderType.getTypeName().equals("A") && !isAuctionType() && getPriceValue() < 0.01) {
            Toast.makeText(rootView.getContext(),
                    AuxiliaryUtil.getString(R.string.OrdTicket_invalid_price), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!TradeHelper.isValidLotQty(getQtyValue(), orderData.getBoardLot())) {
            Toast.makeText(rootView.getContext(),
                    AuxiliaryUtil.getString(R.string.OrdTicket_invalid_qty), Toast.LENGTH_SHORT).show();
            // Selecting all the quantity text lets the next input replace it.
            qtyEdit.selectAll();
            return false;
        }
        if (OrderType.byIndex(orderTypeIndex, fragment.getActivity()).getTypeName().equals("")) {
            Toast.makeText(rootView.getContext(), AuxiliaryUtil.getString(R.string.RTN00202), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Requests are sent through sendRequestForTrade by the request methods, so this override does
     * nothing.
     */
    @Override
    public void sendRequest() {

    }

    /**
     * Label text comes from activeEdit's field, and tapping the row opens the value picker.
     */
    private void bindSpinner(TextView spinnerText) {
        spinnerText.setText(buildSpinnerText());
        spinnerRow.setOnClickListener(new ValuePickerClickListener(this));
    }

    /**
     * Locks price input when queueType is "A", or when OrdTypeArraySuffix at orderTypeIndex equals
     * "A" ignoring case. The length check keeps an index past the array's end from throwing.
     * Locking also clears the price text.
     */
    private void updatePriceEditState() {
        String[] orderTypeArraySuffix = AuxiliaryUtil.getGlobalResources().getStringArray(R.array.OrdTypeArraySuffix);
        if ("A".equals(queueType)
                || (orderTypeArraySuffix != null && orderTypeArraySuffix.length > orderTypeIndex && "A".equalsIgnoreCase(orderTypeArraySuffix[orderTypeIndex]))
                ) {
            priceEdit.setText("");
            priceEdit.setFocusable(false);
            priceEdit.setEnabled(false);
            priceEdit.setClickable(false);
            pricePlus.setEnabled(false);
            priceMinus.setEnabled(false);
        } else {
            priceEdit.setEnabled(true);
            priceEdit.setFocusable(true);
            priceEdit.setClickable(true);
            pricePlus.setEnabled(true);
            priceMinus.setEnabled(true);
        }
    }

    private String spinnerText = "";
    /**
     * Number of steps listed on each side of the current value. buildSpinnerText quotes these
     * numbers in the row label.
     */
    private int qtyRange = 50;
    private int priceRange = 50;
    /**
     * false shows the picker list with the largest value first.
     */
    private boolean ascending = false;

    /**
     * Builds a list of values around the current one in activeEdit and opens a SpinnerDialog with
     * the current value selected. Stock data comes from MainHelper's recent cache. isEquity keys
     * that lookup with the market prefix and switches the price steps to 0.01.
     */
    private void showValuePicker(EditText editText, boolean isEquity) {
        DecimalFormat df = new DecimalFormat("#,###,##0.000");
        // DOWN truncates instead of rounding half-even, so 3.4399 is shown as "3.439", not
        // "3.440".
        df.setRoundingMode(RoundingMode.DOWN);

        RecentSearchStruct item;
        if (isEquity) {
            String theCode = TradeCodes.marketPrefixes.get(marketPrefix) + stockCode;
            item = MainHelper.getRecentStock(theCode);
        } else {
            item = MainHelper.getRecentStock(
                    TradeHelper.trimLeadingZeros(stockCode));
        }
        List<String> listItem = new ArrayList<String>();
        String title = "";
        int initValue = 0;
        // Without cached data the list is just "0". If activeEdit is neither field, the list and
        // title stay empty.
        if (item == null) {
            if (activeEdit == qtyEdit) {
                listItem.add("0");
                title = AuxiliaryUtil.getString(R.string.OrdTicket_Qty);
            } else if (activeEdit == priceEdit) {
                listItem.add("0");
                title = AuxiliaryUtil.getString(R.string.OrdTicket_Price);
            }
        } else {
            // Text is read from editText, but the branch is chosen by activeEdit, so the two are
            // expected to be the same field.
            String valueStr = editText.getText().toString();
            int spreadType = TradeHelper.parseIntOr(item.getSpreadType(), 0);
            int boardLot = TradeHelper.parseIntOr(item.getBoardLot(), 0);

            if (activeEdit == qtyEdit) {

                int currentValue = 0;
                if (!"".equals(valueStr)) {
                    try {
                        currentValue = qtyFormat.parse(valueStr).intValue();
                    } catch (ParseException e) {
                        currentValue = Integer.parseInt(valueStr);
                    }
                }

                // A quantity that fails isValidLotQty is first passed through roundUpToLot before
                // any list is built.
                if (TradeHelper.isValidLotQty(currentValue, boardLot) == false) {
                    currentValue = TradeHelper.roundUpToLot(currentValue, boardLot);
                }
                int temp = currentValue;

                // Lower values are inserted at the front, so the list grows upward toward the
                // current value. The loop stops at the first value that is not positive.
                listItem.add(0, qtyFormat.format(temp));
                String s;
                for (int i = 0; i < qtyRange; i++) {
                    temp = TradeHelper.roundDownToLot(temp, boardLot);
                    if (temp <= 0) {
                        break;
                    }
                    s = qtyFormat.format(temp);
                    listItem.add(0, s);
                }
                // At this point the current value is the last element. Its index is kept so the
                // picker can preselect it.
                initValue = listItem.size() - 1;
                for (int i = 0; i < qtyRange; i++) {
                    currentValue = TradeHelper.roundUpToLot(currentValue, boardLot);
                    s = qtyFormat.format(currentValue);
                    listItem.add(s);
                }

                title = AuxiliaryUtil.getString(R.string.OrdTicket_Qty);
            } else if (activeEdit == priceEdit) {
                double currentValue = 0f;
                if (!"".equals(valueStr)) {
                    try {
                        currentValue = df.parse(valueStr).doubleValue();
                    } catch (ParseException e) {
                        try {
                            currentValue = Double.parseDouble(valueStr);
                        } catch (NumberFormatException nfe) {
                            currentValue = 0;
                        }
                    }
                }
                double temp2 = currentValue;

                // Market-prefixed codes step by 0.01 instead of the spread table
                if (isEquity) {
                    // BigDecimal gives an exact remainder: 3.456 leaves 0.006, which is greater
                    // than 0, so the value is stepped up with roundUpByTable(1, ...). 3.45 leaves
                    // 0 and stays.
                    double tempTemp = BigDecimal.valueOf(currentValue).remainder(BigDecimal.valueOf(0.01)).doubleValue();
                    if (tempTemp > 0 || currentValue == 0) {
                        temp2 = TradeHelper.roundUpByTable(1, currentValue);
                    }
                } else {
                    if (TradeHelper.isValidSpreadPrice(spreadType, currentValue) == false) {
                        temp2 = TradeHelper.roundUpToSpread(spreadType, currentValue);
                    }
                }
                // The adjusted value becomes the anchor both loops step from.
                listItem.add(0, df.format(temp2));
                currentValue = temp2;
                String s;

                for (int i = 0; i < priceRange; i++) {
                    if (isEquity) {
                        // Subtracting in BigDecimal keeps 3.45 minus 0.01 at exactly 3.44. A
                        // double result just below that would show as "3.439" under DOWN
                        // formatting.
                        temp2 = BigDecimal.valueOf(temp2).subtract(BigDecimal.valueOf(0.01)).doubleValue();
                        // Stop below half a cent, so the list never offers a zero or negative
                        // price.
                        if (temp2 < 0.005) {
                            break;
                        }
                        s = df.format(temp2);
                    } else {
                        temp2 = TradeHelper.roundDownToSpread(spreadType, temp2);
                        s = df.format(temp2);
                    }
                    // A value that formats the same as one already listed is skipped, so the lower
                    // side may hold fewer than priceRange entries.
                    if (!listItem.contains(s))
                        listItem.add(0, s);
                }

                // The current value sits at the end of the lower part, before the higher values
                // are appended.
                initValue = listItem.size() - 1;
                for (int i = 0; i < priceRange; i++) {
                    currentValue = isEquity ? TradeHelper.roundUpByTable(1, currentValue) : TradeHelper.roundUpToSpread(spreadType, currentValue);
                    s = df.format(currentValue);
                    listItem.add(s);
                }

                title = AuxiliaryUtil.getString(R.string.OrdTicket_Price);
            }

            if (!ascending) {
                List<String> temp = new ArrayList<String>();
                int size = listItem.size();
                // Reverse the list and keep the current value selected
                for (int k = size - 1; k >= 0; k--)
                    temp.add(listItem.get(k));
                // Example: 3 values up to and including the current one, plus 50 higher ones, make
                // size 53. initValue 2 then becomes 53 - 2 - 1 = 50.
                initValue = size - initValue - 1;
                listItem = temp;
            }
        }
        // A new dialog is built on each call. The index is selected after show, and the listener
        // receives the chosen text.
        pickerDialog = new SpinnerDialog(listItem, title);
        pickerDialog.show();
        pickerDialog.selectIndex(initValue);
        pickerDialog.setListener(new ValueTextListener(this));
    }

    /**
     * Example: with priceRange 50, the price label reads "<left> 50 <price right>". When
     * activeEdit is neither field, the previous spinnerText is returned.
     */
    private String buildSpinnerText() {
        if (activeEdit == priceEdit) {
            spinnerText = AuxiliaryUtil.getString(R.string.orderSpinnerValue_left) + " " + priceRange + " " + AuxiliaryUtil.getString(R.string.orderSpinnerValue_price_right);
        } else if (activeEdit == qtyEdit) {
            spinnerText = AuxiliaryUtil.getString(R.string.orderSpinnerValue_left) + " " + qtyRange + " " + AuxiliaryUtil.getString(R.string.orderSpinnerValue_qty_right);
        }

        return spinnerText;
    }

    /**
     * Only message REFRESH_QUOTECOUNT is handled, and it is also forwarded to the fragment's handler. This
     * assumes showQuoteDialog has already run, since rtText, quoteView and the quote layouts are
     * set there.
     */
    @Override
    public void _refreshUI(Message msg) {
        // Every REFRESH_QUOTECOUNT message is forwarded to the fragment first, before the dialog
        // is updated.
        if (msg.what == APIConstants.REFRESH_QUOTECOUNT) {
            fragment.mHandler.sendEmptyMessage(APIConstants.REFRESH_QUOTECOUNT);
            if (isRT == true) {
                String realTime = MainHelper.getUserDataType();
                // User data type "R" shows the RT label and the grouped quote count. An unparsable
                // count is shown as 0.
                if (realTime.equals("R")) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(MainHelper.getUserCount());
                    } catch (Exception e) {
                    }

                    rtText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_RTQuote));
                    quoteView.findViewById(R.id.ll_quote_cnt).setVisibility(View.VISIBLE);
                    ((TransTextView) quoteView.findViewById(R.id.tv_quote_cnt)).setText(" " + TradeHelper.formatGroupedInt(count));

                    setQuoteColors("RT");
                } else {
                    rtText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_DLQuote));
                    setQuoteColors("DL");
                }
            } else if (isDL == true) {
                rtText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_DLQuote));
                setQuoteColors("DL");
            } else {
                rtText.setText(AuxiliaryUtil.getString(R.string.OrdTicket_RTQuote));
                setQuoteColors("RT");
            }
            // times is inherited and written as-is after every REFRESH_QUOTECOUNT message.
            updateTimeText.setText(times);
        }

    }
}
