/*
 * Shows the signed-in user's order book for the selected account as a sortable, pull-to-refresh
 * list, and lets the user cancel or modify an order and view its executed trades in a popup.
 * onCreateView reads the session id and inflates the layout, then initView wires the account
 * spinner, sort headers, refresh layout and list adapter. sendRequest calls requestOrderList,
 * whose response fills the shared orders list and then either requests quotes and re-sorts or
 * posts message 100003 straight away; _refreshUI handles 100003 by updating the empty view and the
 * adapter. Cancel and detail requests follow the same request-then-callback pattern, and all three
 * result handlers write the shared lastReturnCode.
 */
package com.cyrotor.android.iq.trade;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.components.SpinnerAdapter;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.order.ExePriceComparator;
import com.cyrotor.android.iq.trade.order.OrderDetail;
import com.cyrotor.android.iq.trade.order.TradeOrder;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeStatusFragment extends SortableTradeFragment {

    /**
     * Backing list for the adapter. onOrderListResult may replace it with a new list from
     * parseOrders or parseOrdersArray, so code that needs the current orders must read this field
     * rather than keep a reference.
     */
    private ArrayList<OrderDetail> orders = new ArrayList();
    private View rootView;
    private LayoutInflater inflater;
    private String sessionId;
    protected OrderStatusAdapter orderAdapter;
    private TransTextView  emptyView;
    /**
     * Text shown in the empty view after a list load and in the cancel result dialog. Both flows
     * write it, so a cancel result stays visible until the next list load overwrites it.
     */
    private String statusMessage = "";
    /**
     * Keys become accountIds in the map's insertion order, and accountNames is built from those
     * ids, so spinner position i always refers to accountIds.get(i).
     */
    LinkedHashMap<String, String> accountMap;
    private Spinner accountSpinner;
    List<String> accountIds;
    private List<String> accountNames;
    Dialog popDialog;
    private View popView;
    TradeStutaPopScrollView priceScroll,qtyScroll;
    private LinearLayout priceLayout, qtyLayout;
    private TransTextView priceAvgView, remarkView;
    /**
     * Result code of the most recent list, cancel or detail response. Each handler treats only
     * "RTN00000" as success. cancelOrderConfirm passes it to its dialog, so that dialog gets
     * whatever code the previous response left.
     */
    String lastReturnCode = "";
    /**
     * Executed prices show three decimals with grouping; for example 1234.5 becomes "1,234.500".
     * Quantities below have no decimals, so 12000.0 becomes "12,000".
     */
    protected NumberFormat priceFormat = new DecimalFormat("#,###,##0.000");
    protected NumberFormat qtyFormat = new DecimalFormat("#,###,###");
    SpinnerAdapter accountAdapter;

    public TradeStatusFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.init();
        // The view is inflated without a parent, and createView wraps it before it is returned.
        rootView = inflater.inflate(R.layout.com_talrotia_trade_status, null);
        // The session id is read once per view creation, and every TradeApi call in this class
        // sends this value.
        sessionId = TradeLoginHelper.userInfo.get("sessionId");
        // The inflater has to be stored before initView runs, because initView passes it to
        // OrderStatusAdapter.
        this.inflater = inflater;

        initView();
        return createView(rootView);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selects the spinner entry whose id matches the current global account id, both in the
        // adapter and in the spinner. If no id matches, the previous selection stays.
        for(int i = 0; i < accountIds.size(); i++){
            if(MainHelper.getAccountId().equals(accountIds.get(i))){
                accountAdapter.setSelectedPosition(i);
                accountSpinner.setSelection(i);
            }
        }
    }
    /**
     *  populate the view
     *
     */

    private void initView(){
        // Every view lookup below depends on the inflated root. If it is null, none of the view
        // fields are set.
        if (rootView != null) {
            accountMap = LoginPrefs.getAccountTypeMap();
            accountSpinner = (Spinner) rootView.findViewById(R.id.sp_acc_no);
            // The id list is copied from the LinkedHashMap key set, so its order follows the map's
            // insertion order.
            accountIds = new ArrayList<String>(accountMap.keySet());
            accountNames = LoginPrefs.getUserAccountNames(accountIds);
            accountAdapter = new SpinnerAdapter(accountNames, 0);
            accountSpinner.setAdapter(accountAdapter);
            accountSpinner.setSelected(false);

            // Selects the entry for the current global account, using the same matching as
            // onResume.
            for(int i = 0; i < accountIds.size(); i++){
                if(MainHelper.getAccountId().equals(accountIds.get(i))){
                    accountAdapter.setSelectedPosition(i);
                    accountSpinner.setSelection(i);
                }
            }
            LogUtil.d("TradeStatusFrag", "current account Id and type = "+MainHelper.getAccountId()+","+MainHelper.getAccountType());

            // The listener is attached only after the initial selection has been made.
            accountSpinner.setOnItemSelectedListener(new StatusAccountSpinnerListener(this));

            //sorting
            setupSortHeaders(1, rootView, MY_ORDER_FIELD, ASCENDING_CODE);
            swipe = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_layout);
            swipe.setOnRefreshListener(new StatusRefreshListener(this));
            listView = (MyListViewItemNoMove) rootView.findViewById(R.id.listView);
            // Gives the list view the refresh layout it works alongside.
            listView.setSwipe(swipe);
            // The adapter is built over the current orders instance. refreshData later hands it
            // whatever list the field holds at that time.
            orderAdapter = new OrderStatusAdapter(this, orders, inflater);

            emptyView = (TransTextView) rootView.findViewById(R.id.empty_view);
            listView.setAdapter(orderAdapter);
        }
    }

    /**
     *  refresh the data in the view
     *
     */

    @Override
    protected void refreshData() {
        // Passing the field again keeps the adapter in step after the list has been replaced.
        // Because onDestroyView nulls the adapter, a call after the view is destroyed does
        // nothing.
        if(orderAdapter != null) orderAdapter.setOrders(orders);
    }

    /**
     *  refresh the view again
     * @param msg
     */
    @Override
    public void _refreshUI(Message msg) {
        // 100003 is the only message handled here. onOrderListResult posts it when there are no
        // codes, and updateSortTitle posts it after every sort.
        switch (msg.what) {
            case 100003:
                emptyView.setText(statusMessage);
                // The status message is set every time, but the empty view is visible only when
                // there are no orders.
                emptyView.setVisibility(orders.size() > 0 ? View.GONE:View.VISIBLE);
                setLoadingVisibility(false);
                refreshData();
                // finishRefresh is only called when a pull-to-refresh started this load.
                if (isRefreshing)
                    finishRefresh();
                break;
        }
    }

    /**
     *  parse the order status
     */
    private ArrayList<OrderDetail> parseOrders(String json) {
        // This local list shadows the field. The caller assigns the result to the field.
        ArrayList<OrderDetail> orders = new ArrayList<OrderDetail>();
        // Each entry is a flat string map for one element of the response's orderBookList array.
        ArrayList<HashMap<String,String>> lst = TradeHelper.parseJsonObjectList(json, "orderBookList");
        String text;
        for (int i = 0; i < lst.size() ; i++) {
            HashMap<String, String> item = lst.get(i);
            OrderDetail order = new OrderDetail();
            try {
                if(item.containsKey("recordIndex")){
                    // JSON keys are stored under differently named OrderDetail properties, and the
                    // rest of this class reads them back by those names. orderType goes to
                    // orderNo, stockCode to clientNo, stockName to exchangeCode, avgExePrice to
                    // amount, exeQty to status, status to side, stockCcy to statusText, queueType
                    // to orderType, orderDatetime to validity, goodTillDate to tradeDate,
                    // refNumber to remark, and exchangeCode to traderName.
                    order.setOrderId(Integer.parseInt(item.get("recordIndex")));
                }
                if(item.containsKey("orderType")){
                    order.setOrderNo(item.get("orderType"));
                }
                if(item.containsKey("stockCode")){
                    order.setClientNo(item.get("stockCode"));
                    // Collects each stock code for the quote request. onOrderListResult clears
                    // codes before parsing, so only codes from this response remain.
                    codes.add(item.get("stockCode"));
                }
                if(item.containsKey("stockName")){
                    order.setExchangeCode(item.get("stockName"));
                }
                // A missing price or quantity counts as 0.0, so fee and sequence below still get
                // computed.
                double d = item.containsKey("orderPrice") ? Double.parseDouble(item.get("orderPrice")): 0.0;

                order.setPrice(d);
                double parseFloat =item.containsKey("orderQty") ?  Double.parseDouble(item.get("orderQty")): 0.0;
                // The quantity is truncated to an int; for example "1500.0" gives 1500.
                order.setQuantity((int)parseFloat);
                if(item.containsKey("avgExePrice")){
                    text = item.get("avgExePrice");
                    order.setAmount(Double.parseDouble(text));
                }
                double exeQty = item.containsKey("exeQty") ? Double.parseDouble(item.get("exeQty")): 0.0;
                order.setStatus((int)exeQty);

                if(item.containsKey("status")){
                    order.setSide(item.get("status"));
                }
                if(item.containsKey("stockCcy")){
                    order.setStatusText(item.get("stockCcy"));
                }
                if(item.containsKey("queueType")){
                    order.setOrderType(item.get("queueType"));
                }
                if(item.containsKey("orderDatetime")){
                    order.setValidity(item.get("orderDatetime"));
                }
                if(item.containsKey("goodTillDate")){
                    order.setTradeDate(item.get("goodTillDate"));
                }
                if(item.containsKey("refNumber")){
                    order.setRemark(item.get("refNumber"));
                }
                // A missing or empty exchange code falls back to "HK".
                if(item.containsKey("exchangeCode") && !item.get("exchangeCode").equals("")){
                    order.setTraderName(item.get("exchangeCode"));
                }else {
                    order.setTraderName("HK");
                }
                // fee holds price times quantity, and sequence holds the unexecuted remainder. For
                // price 10.5, quantity 2000 and exeQty 500, fee is 21000.0 and sequence is 1500.
                order.setFee(d * parseFloat);
                order.setSequence((int) (parseFloat - exeQty));
            } catch (Exception e) { }
            orders.add(order);
        }
        return orders;
    }


    @Override
    public void sendRequest() {
        requestOrderList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears shared quote state and drops the list view and adapter, so a late refreshData
        // does nothing.
        codes.clear();
        resultMap.clear();
        listView = null;
        orderAdapter = null;
        clearSortClicks(rootView);
        // Saves the current sort column and direction into the fields that initView passes to
        // setupSortHeaders, so the next view restores the same sort.
        MY_ORDER_FIELD = sortField;
        ASCENDING_CODE = sortOrder;
    }

    //
    // asks the user to confirm cancelling the order
    //
    public void cancelOrderConfirm(OrderDetail order) {
        // This dialog has both buttons. Confirming it is handled by CancelOrderConfirmListener,
        // which receives this fragment and the order.
        TradeMsgDialog dlg = new TradeMsgDialog(TradeMsgDialog.BOTH_BTN, lastReturnCode);
        String s = AuxiliaryUtil.getString(R.string.trdsts_cancel);
        dlg.setTitle(s);
        TradeHelper.dismissLoadingDialog();
        // The reference shown is the order's remark, which parseOrders fills from refNumber.
        s = AuxiliaryUtil.getString(R.string.trdsts_ref_no) + " : " + order.getRemark();
        dlg.showMsg(s);
        dlg.setConfirmListener(new CancelOrderConfirmListener(this, order));
    }

    void cancelOrder(OrderDetail order) {
        // Cancel requests always send exchange code "HK", not the order's stored traderName.
        String exchangeCode = "HK";

        // onCancelResult dismisses this loading dialog.
        TradeHelper.showLoadingDialog();
        TradeApi.sendCancelOrder(
            new OrderResponseListener(this),
            new OrderErrorListener(this),
            sessionId, order.getRemark(), order.getClientNo(), exchangeCode);
    }

    //
    // cancel order response
    //
    final void onCancelResult(final String response) {

        TradeHelper.dismissLoadingDialog();
        Resources rsc = AuxiliaryUtil.getGlobalResources();
        String s;
        String errorCode;
        String refNumber = null;
        // A response equal to "RTN00001" keeps this code. In JSON, returnCode is taken only
        // together with refNum and otherwise becomes "RTN00002", and errorCode is taken when there
        // is no returnCode. A non-JSON response is split, with the first field as the code and an
        // optional second field as the reference number.
        lastReturnCode = "RTN00001";
        if (!response.equals("RTN00001")) {
            if (TradeHelper.isJsonObjectString(response)) {
                Map<String,String> obj = TradeHelper.parseJsonToMap(response);
                if (obj.containsKey("returnCode")) {
                    if (obj.containsKey("refNum")) {
                        lastReturnCode = obj.get("returnCode");
                        refNumber = obj.get("refNum");
                    } else {
                        lastReturnCode = "RTN00002";
                    }
                } else if (obj.containsKey("errorCode")) {
                    lastReturnCode = obj.get("errorCode");
                } else {
                    lastReturnCode = "RTN00002";
                }
            } else {
                String[] result = TradeHelper.splitAndDecode(response);

                if (result.length == 1) {
                    lastReturnCode = result[0];
                } else {
                    lastReturnCode = result[0];
                    refNumber = result[1];
                }
            }
        }

        // On success the message holds only the reference line. On failure it starts with the
        // mapped error text and a newline. For example, a failed code with refNum "123" gives the
        // error text, a line break, then the ref label followed by " : 123".
        statusMessage = "";
        if (lastReturnCode.equals("RTN00000")) {
            s = AuxiliaryUtil.getString(R.string.trdsts_cancel_success);
        } else {
            s = AuxiliaryUtil.getString(R.string.trdsts_cancel_fail);
            errorCode = ErrorMessageMap.getErrorMessage(lastReturnCode, rsc);
            statusMessage = errorCode + "\n";
        }
        if (refNumber != null) {
            statusMessage += rsc.getText(R.string.trdsts_ref_no) + " : ";
            statusMessage += refNumber;
        }
        TradeMsgDialog dlg = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN, lastReturnCode);
        dlg.setTitle(s);
        TradeHelper.dismissLoadingDialog();
        dlg.showMsg(statusMessage);
        // Closing the result dialog is handled by SessionConfirmListener.
        dlg.setConfirmListener(new SessionConfirmListener(this));

    }


    final void requestOrderList() {
        // Requests the order book for the current global account with three empty filter strings
        // and exchange "HK". Errors go to MainHelper's listener, and success reaches
        // onOrderListResult through OrderBookResponseListener.
        TradeApi.sendOrderBook(
            new OrderBookResponseListener(this),
            MainHelper.newRequestErrorListener(true),
            sessionId, MainHelper.getAccountId(), "", "", "", "HK");
    }


    //
    // order list response
    //
    final void onOrderListResult(final String response) {
        Resources rsc = AuxiliaryUtil.getGlobalResources();
        // Clearing first means a failed or empty response leaves an empty list rather than stale
        // orders.
        orders.clear();
        codes.clear();
        lastReturnCode = "RTN00001";

        if (!response.equals("RTN00001")) {
            if (TradeHelper.isJsonObjectString(response)) {
                Map<String,String> obj = TradeHelper.parseJsonToMap(response);
                if (obj.containsKey("returnCode")) {
                    // For JSON, orders are parsed only when returnCode and totalRecord are both
                    // present, totalRecord is above zero, and orderBookList exists. parseOrders
                    // re-parses the whole response text.
                    if (obj.containsKey("totalRecord")) {
                        lastReturnCode = obj.get("returnCode");
                        int count = Integer.parseInt(obj.get("totalRecord"));
                        if (count > 0 && obj.containsKey("orderBookList")) {
                            orders = parseOrders(response);
                        }
                    } else {
                        lastReturnCode = "RTN00002";
                    }
                } else if (obj.containsKey("errorCode")) {
                    lastReturnCode = obj.get("errorCode");
                } else {
                    lastReturnCode = "RTN00002";
                }
            } else {
                String[] result = TradeHelper.splitAndDecode(response);
                if (result.length == 1) {
                    lastReturnCode = result[0];
                } else {
                    lastReturnCode = result[0];
                    // In the split form, field 1 holds the record count and the order fields start
                    // at field 2.
                    int count = Integer.parseInt(result[1]);
                    if (count > 0) {
                        orders = parseOrdersArray(result, count);
                    }
                }
            }
        }

        if (lastReturnCode.equals("RTN00000")) {
            // A successful load with no orders shows the RTN00004 text as the empty message.
            if (orders.size() == 0) {
                statusMessage = rsc.getText(R.string.RTN00004).toString();
            } else {
                    statusMessage = "";
            }
        } else {
            statusMessage = ErrorMessageMap.getErrorMessage(lastReturnCode, rsc);
            // RTN00003 also raises TradeHelper's message dialog.
            if("RTN00003".equals(lastReturnCode))TradeHelper.showMsgDialog();
        }

        // Only parseOrders adds to codes, so orders from the split form skip the quote request and
        // sort and go straight to message 100003. Quote-backed loads sort in updateSortTitle,
        // which then posts the same message.
        if(codes.size()>0){
            requestQuotes();
            updateSortTitle();
        }else{
            mHandler.sendEmptyMessage(100003);
        }

    }

    // parses orders from the split response, where each order is a fixed run of fields
    private ArrayList<OrderDetail> parseOrdersArray(final String[] result, int count) {
        ArrayList<OrderDetail> orders = new ArrayList<OrderDetail>();
        OrderDetail order;
        // index starts at 1 and is pre-incremented, so the first field read is result[2]. Each
        // order consumes 12 fields, so order k uses result[2+12k] to result[13+12k]; for a count
        // of 2 the array needs at least 26 entries. Fields here are mapped as in parseOrders,
        // except that there is no currency, trade date or exchange code, and validity is
        // reformatted.
        int index = 1;
        double fl;
        if (count <= 0) {
            return orders;
        }
        for (int i = 0; i < count; i++) {
            order = new OrderDetail();
            order.setOrderId(Integer.parseInt(result[++index]));
            order.setOrderNo(             result[++index]);
            order.setClientNo(            result[++index]);
            order.setExchangeCode(        result[++index]);
            double price = Double.parseDouble(result[++index]);
            order.setPrice(price);
            double qty = Double.parseDouble(result[++index]);
            order.setQuantity((int) qty);
            order.setAmount(Double.parseDouble(   result[++index]));
            fl = Double.parseDouble(      result[++index]);
            order.setStatus((int) fl);
            order.setSide(                result[++index]);
            order.setOrderType(           result[++index]);
            order.setValidity(TradeHelper.formatDashDateTime(result[++index]));
            order.setRemark(              result[++index]);
            // Same derived values as in parseOrders: price times quantity, and the quantity not
            // yet executed.
            order.setFee(price * qty);
            order.setSequence((int) (qty - fl));
            orders.add(order);
        }
        return orders;
    }


    //
    // opens the trade popup to modify the order
    //
    public void openTradePop(OrderDetail order) {
        String s;
        // Builds the extras for the trade popup so it opens in modify mode, prefilled with this
        // order's values.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("STOCK_CODE", order.getClientNo());
        // Any orderNo other than "B" is sent as "S".
        s = order.getOrderNo().equals("B") ? "B" : "S";
        bundle.putString("BID_ASK", s);
        bundle.putBoolean("SET_NOMINAL_PRICE", false);
        bundle.putDouble("PRICE", order.getPrice());
        bundle.putInt("QTY", order.getQuantity());
        bundle.putString("QUEUE_TYPE", order.getOrderType());
        bundle.putString("ORDER_ACTION", "M");
        bundle.putString("REF_NO", order.getRemark());
        bundle.putString("STOCK_NAME", order.getExchangeCode());

        // tradeDate holds the good-till date from parseOrders. It is reformatted before it is
        // passed as GTD.
        String tm = TradeHelper.formatSlashDate(order.getTradeDate());
        bundle.putString("GTD", tm);
        bundle.putString("EXCHANGE_CODE", order.getTraderName());
        bundle.putString("CURRENCY", order.getStatusText());
        bundle.putInt("SRC", 2);
        intent.putExtras(bundle);
        AuxiliaryUtil.getTradePop().opendTradePop(intent);
    }

    private void applySubheaderStyle() {
        // Reads the theme's subheader colour and falls back to opaque white when the attribute is
        // missing. The TypedArray is recycled right after reading, as the platform requires.
        TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{R.attr.com_talrotia_trade_popup_subheader_bg});
        int themeBg = a.getColor(0, 0xFFFFFFFF);
        a.recycle();
        // Both outer price and quantity boxes get the same rounded background, built from white
        // and the theme colour.
        TradeHelper.setRoundedBackground((LinearLayout) popView.findViewById(R.id.out_ll_price), 0xFFFFFFFF, themeBg, 1, 2);
        TradeHelper.setRoundedBackground((LinearLayout) popView.findViewById(R.id.out_ll_qty), 0xFFFFFFFF, themeBg, 1, 2);
    }

    //
    // shows the popup with the order's trade details
    //
    public void showDetailPop(String refno) {

        // fillDetailPop dismisses this loading dialog when the detail response arrives.
        TradeHelper.showLoadingDialog();


        // The request goes out before the dialog is built, but the dialog is shown only in
        // fillDetailPop. The views assigned below must therefore exist before onDetailResult runs.
        requestDetail(refno);

        popDialog = new Dialog(AuxiliaryUtil.getCurActivity(),R.style.MyDialog);
        popView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(R.layout.com_talrotia_trade_status_pop_layout, null);
        popDialog.setContentView(popView);
        popDialog.setCancelable(true);

        priceScroll = (TradeStutaPopScrollView) popView.findViewById(R.id.scroll_price);
        qtyScroll = (TradeStutaPopScrollView) popView.findViewById(R.id.scroll_qty);
        qtyScroll.setOnScrollViewListener(new HeaderScrollListener(this));

        priceScroll.setOnScrollViewListener(new ContentScrollListener(this));
        priceLayout = (LinearLayout) popView.findViewById(R.id.ll_price);
        qtyLayout = (LinearLayout) popView.findViewById(R.id.ll_qty);
        priceAvgView = (TransTextView) popView.findViewById(R.id.price_avg_val);
        remarkView = (TransTextView) popView.findViewById(R.id.remake);
        popView.findViewById(R.id.close).setOnClickListener(new CloseDialogListener(this));

        LinearLayout linearlayout1 = (LinearLayout)popView.findViewById(R.id.linearlayout1);
        LinearLayout linearlayout2 = (LinearLayout)popView.findViewById(R.id.linearlayout2);

        AuxiliaryUtil.reSizeView(linearlayout1,120,136);
        AuxiliaryUtil.reSizeView(linearlayout2,120,136);
        AuxiliaryUtil.reSizeView(popView.findViewById(R.id.close),18,18);
        applySubheaderStyle();
    }

    private void fillDetailPop(final TradeOrder trades) {
        // Shows the dialog, then rebuilds both columns from scratch with one price row and one
        // quantity row for each distinct execution price.
        TradeHelper.dismissLoadingDialog();
        popDialog.show();

        List<HashMap<String, String>> items = trades.getItems();
        priceLayout .removeAllViews();
        qtyLayout.removeAllViews();
        TransTextView price;
        // Each row is 20 units high, scaled by the app's resize factor and the screen density.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(20 * AuxiliaryUtil.getResize() * AuxiliaryUtil.getDensity()));
        int trdSize = 0;
        List list = null;

        if(items!=null){
            // Sorting first puts equal execution prices next to each other, which aggregateTrades
            // relies on.
            Collections.sort(items,new ExePriceComparator());
            HashMap<String, String> trdMap = aggregateTrades(items);
            list = new ArrayList();
            // Map keys are Double.toString values. They are parsed to doubles, sorted ascending,
            // and looked up again with Double.toString, which gives back the same key; for example
            // "10.5" becomes 10.5 and then "10.5" again.
            Iterator it = trdMap.keySet().iterator();
            while (it.hasNext()) {
                double  priceD = Double.parseDouble(it.next().toString());
                list.add(priceD);
            }
            Collections.sort(list);

            trdSize = trdMap.size();
            String qty;
            TransTextView qtyText;
            for (int i = 0; i < trdSize ; i++) {
                qty = trdMap.get(Double.toString((double)list.get(i)));

                double quatity = Double.parseDouble(qty);
                double p = (double)list.get(i);
                price = new TransTextView(AuxiliaryUtil.getCurActivity(),null);
                price.setTextSize(18);
                price.setPadding(2,2,2,2);
                price.setLayoutParams(layoutParam);
                price.setTextColor(Color.BLACK);
                price.setText(priceFormat.format(p));
                priceLayout.addView(price);

                qtyText = new TransTextView(AuxiliaryUtil.getCurActivity(),null);
                qtyText.setTextSize(18);
                qtyText.setPadding(2,2,2,2);
                qtyText.setLayoutParams(layoutParam);
                qtyText.setTextColor(Color.BLACK);
                qtyText.setText(qtyFormat.format(quatity));
                qtyLayout.addView(qtyText);
            }
            // The remark line shows the TradeOrder's tradeDate, which onDetailResult fills from
            // the response's remark field. The average shows its price rounded to 3 places.
            remarkView.setText(trades.getTradeDate());
            priceAvgView.setText(TradeHelper.formatRoundedNumber(trades.getPrice(),3));
            // Scroll height follows the row count. No rows gives 20, one to five rows give 20 per
            // row (3 rows give 60), and more than five are capped at 110 so the rest scroll.
            if(trdSize==0){
                AuxiliaryUtil.reSizeView(priceScroll,120,20);
                AuxiliaryUtil.reSizeView(qtyScroll,120,20);
            }
            else if(trdSize>=1&&trdSize<=5){
                AuxiliaryUtil.reSizeView(priceScroll,120,20*trdSize);
                AuxiliaryUtil.reSizeView(qtyScroll,120,20*trdSize);
            }else {
                AuxiliaryUtil.reSizeView(priceScroll,120,110);
                AuxiliaryUtil.reSizeView(qtyScroll,120,110);
            }
        }

        // With no items a "---" placeholder row is added to each column. Null items skip the block
        // above entirely, while an empty list also gets the 20-high scroll size from that block.
        if(items==null||items.size()==0){
            price = new TransTextView(AuxiliaryUtil.getCurActivity(),null);
            price.setTextSize(18);
            price.setPadding(2,2,2,2);
            price.setLayoutParams(layoutParam);
            price.setTextColor(Color.BLACK);
            price.setText("---");

            priceLayout.addView(price);

            TransTextView qtyText;

            qtyText = new TransTextView(AuxiliaryUtil.getCurActivity(),null);
            qtyText.setTextSize(18);
            qtyText.setPadding(2,2,2,2);
            qtyText.setLayoutParams(layoutParam);
            qtyText.setTextColor(Color.BLACK);
            qtyText.setText("---");

            qtyLayout.addView(qtyText);
        }
    }

    private void requestDetail(String refno) {
        // The response arrives in onDetailResult through StatusResponseListener, and errors go to
        // StatusErrorListener.
        TradeApi.sendOrderDetails(
                new StatusResponseListener(this),
                new StatusErrorListener(this),
                sessionId,
                MainHelper.getAccountId(),
                refno
        );
    }


    //
    // order detail response
    //
    final void onDetailResult(final String response) {

        // An unpopulated TradeOrder is passed to fillDetailPop whenever parsing is skipped or
        // fails, so the popup always opens. A non-JSON or "RTN00001" response leaves
        // lastReturnCode unchanged.
        TradeOrder trade = new TradeOrder();

        if (!response.equals("RTN00001")) {
            if (TradeHelper.isJsonObjectString(response)) {
                Map<String,String> obj = TradeHelper.parseJsonToMap(response);
                if (obj.containsKey("returnCode")) {
                    if (obj.containsKey("totalRecord")) {
                        lastReturnCode = obj.get("returnCode");
                        try {
                            trade = new TradeOrder();
                            // Fields are stored under differently named TradeOrder properties.
                            // avgExePrice goes to price, exeQty to side, orderPrice to amount,
                            // refNumber to branchCode, and remark to tradeDate; fillDetailPop
                            // reads the price, tradeDate and items.
                            trade.setPrice(TradeHelper.parseDoubleValue(obj.get("avgExePrice")));
                            trade.setVenue(obj.get("errorCode"));
                            trade.setSide(TradeHelper.parseIntValue(obj.get("exeQty")));
                            trade.setSide((int) TradeHelper.parseDoubleValue(obj.get("exeQty")));
                            trade.setCurrency(obj.get("orderDatetime"));
                            trade.setAmount(TradeHelper.parseDoubleValue(obj.get("orderPrice")));
                            trade.setQuantity(TradeHelper.parseIntValue(obj.get("orderQty")));
                            trade.setCustomerName(obj.get("orderType"));
                            trade.setSymbol(obj.get("queueType"));
                            trade.setSeq(TradeHelper.parseIntValue(obj.get("recordIndex")));
                            trade.setAccountNo(obj.get("returnCode"));
                            trade.setBranchCode(obj.get("refNumber"));
                            trade.setExchange(obj.get("status"));
                            trade.setOrderTime(obj.get("stockCcy"));
                            trade.setDealType(obj.get("stockCode"));
                            trade.setCount(TradeHelper.parseIntValue(obj.get("totalRecord")));
                            trade.setItems(parseTradeList(obj.get("orderDetailsTradeList")));
                            trade.setTradeDate(obj.get("remark"));
                            // A missing or empty exchange code falls back to "HK", as in
                            // parseOrders.
                            trade.setTraderId(    obj.containsKey("exchangeCode") && !obj.get("exchangeCode").equals("")?obj.get("exchangeCode"):"HK");
                        }catch (Exception e){ }
                    } else {
                        lastReturnCode = "RTN00002";
                    }
                } else if (obj.containsKey("errorCode")) {
                    lastReturnCode = obj.get("errorCode");
                    if("RTN00003".equals(lastReturnCode))TradeHelper.showMsgDialog();
                } else {
                    lastReturnCode = "RTN00002";
                }
            }
        }
        fillDetailPop(trade);
    }

    public List<HashMap<String,String>> parseTradeList(String trades){
        // Copies only the five known keys of each trade object as strings. Malformed JSON stops
        // parsing and returns the entries collected so far.
        List<HashMap<String,String>> tradeList = new ArrayList();
        try {
            JSONArray tradeArray = new JSONArray(trades);
            JSONObject item;
            HashMap<String, String> p;
            for (int i = 0; i < tradeArray.length(); i++) {
                item = tradeArray.getJSONObject(i);
                p = new HashMap<String, String>();
                if(item.has("exePrice")) p.put("exePrice",  item.getString("exePrice"));
                if(item.has("exeTime")) p.put("exeTime", item.getString("exeTime"));
                if(item.has("recordIndex")) p.put("recordIndex", item.getString("recordIndex"));
                if(item.has("tradeQty")) p.put("tradeQty", item.getString("tradeQty"));
                if(item.has("tradeRef")) p.put("tradeRef",  item.getString("tradeRef"));
                tradeList.add(p);
            }
        } catch (JSONException e) {
        }
        return tradeList;
    }

    public void updateSortTitle(){

        // Each header id picks a field index for OrderComparator, sorted in the current sortOrder.
        // With no selected column (-1), the list is reversed only when defaultSortOrder is "A".
        // Every path then posts message 100003.
        switch (selectedColumn) {
            case R.id.buy_sell:
                Comparator b = new OrderComparator(this,8,sortOrder);
                Collections.sort(orders,b);
                break;
            case R.id.code:
                Comparator c = new OrderComparator(this,0,sortOrder);
                Collections.sort(orders,c);
                break;
            case R.id.good_til:
                Comparator d = new OrderComparator(this,11,sortOrder);
                Collections.sort(orders,d);
               break;
            case R.id.name:
                Comparator e = new OrderComparator(this,1,sortOrder);
                Collections.sort(orders,e);
               break;
            case R.id.order_type:
                Comparator f = new OrderComparator(this,7,sortOrder);
                Collections.sort(orders,f);
                break;
            case R.id.price:
                Comparator h = new OrderComparator(this,2,sortOrder);
                Collections.sort(orders,h);
                break;
            case R.id.ref_no:
                Comparator j = new OrderComparator(this,10,sortOrder);
                Collections.sort(orders,j);
                break;
            case R.id.status:
                Comparator k = new OrderComparator(this,9,sortOrder);
                Collections.sort(orders,k);
                break;
            case -1:
                if("A".equals(defaultSortOrder)) {
                    Collections.reverse(orders);
                }
                break;
        }
        mHandler.sendEmptyMessage(100003);
    }

    private void requestQuotes() {
        // Drops any earlier quote request before rebuilding codes from the current orders, trimmed
        // the same way refresh trims them for matching.
        removeRequest();
        codes.clear();
        for(OrderDetail order:orders){
          codes.add(TradeHelper.trimLeadingZeros(order.getClientNo()));
        }
        // Quote field ids are appended to the inherited fieldList, which this method does not
        // clear.
        fieldList.add("2");
        fieldList.add("3");
        fieldList.add("4");
        fieldList.add("34");
        fieldList.add("53");
        fieldList.add("52");
        fieldList.add("36");
        fieldList.add("40");
        sendRequestForTrade(codes, fieldList,false);
    }

    /**
     * refresh the list
     * @param list
     */
    @Override
    public void refresh(ArrayList<RecentSearchStruct> list) {
        super.refresh(list);
        // The superclass runs first. An empty or null result changes no orders.
        if((list==null||list.size()==0)) return;
        if(list.size()>0){
            // For each quote result, fills the stock name into any order with the same trimmed
            // code whose exchangeCode, which holds the stock name, is still empty.
            for (RecentSearchStruct  recentSearchStruct:list ) {
                for (int i = 0; i < orders.size(); i++) {
                    if(TradeHelper.trimLeadingZeros(orders.get(i).getClientNo()).equals(recentSearchStruct.getCode())){
                        if(TextUtils.isEmpty(orders.get(i).getExchangeCode())){
                            String name = "";
                            // The name follows the UI language: traditional Chinese, simplified
                            // Chinese, or English otherwise. An empty choice falls back to
                            // processCodeName with all three names.
                            if(SettingHelper.checkLan(SettingHelper.TC)){
                                name = recentSearchStruct.getName_tc();
                            }else if(SettingHelper.checkLan(SettingHelper.SC)){
                                name = recentSearchStruct.getName_sc();
                            }else{
                                name = recentSearchStruct.getName_eng();
                            }
                            if (name.equals("")) {
                                name = processCodeName(recentSearchStruct.getName_tc(), recentSearchStruct.getName_sc(), recentSearchStruct.getName_eng());
                            }
                            LogUtil.d("testtt",recentSearchStruct.getCode()+", name = "+name+", item.getNominal() = "+recentSearchStruct.getNominal());
                            orders.get(i).setExchangeCode(name);
                        }
                    }
                }
            }
            refreshData();
        }
    }

    // sums the traded quantity of consecutive trades at the same price
    private HashMap<String, String> aggregateTrades(final List<HashMap<String, String>> trades) {
        // Walks the trades in order, summing tradeQty while exePrice repeats, and writes one map
        // entry per run keyed by the price string. For prices 10, 10, 11 with quantities 100, 200,
        // 300, the result is {"10.0":"300.0", "11.0":"300.0"}. An empty list gives an empty map.
        // If equal prices were not adjacent, a later run would overwrite the earlier entry.
        HashMap<String, String> trdMap = new HashMap<String, String>();
        int recordIndex   = 0;
        int trades_size   = trades.size();
        double quantity;
        double quantity_acc = 0;
        double price;
        double price_last = 0;
        HashMap<String, String> item;

        for (int count = 0; count < trades_size; count++) {
            item = trades.get(count);
            // A missing or unparseable quantity or price counts as 0.
            quantity = TradeHelper.parseDoubleOr(item.get("tradeQty"), 0);
            price = TradeHelper.parseDoubleOr(item.get("exePrice"), 0);

            // The first trade starts the running sum. If it is also the only trade, it is written
            // at once, since no later step would write it.
            if (recordIndex == 0) {
                if (recordIndex == (trades_size - 1)) {
                    trdMap.put(Double.toString(price), Double.toString(quantity));
                }
                quantity_acc = quantity;
            } else {
                // Same price before the last trade: keep summing.
                if ((price == price_last) && (recordIndex != (trades_size - 1))) {
                    quantity_acc += quantity;
                } else if ((price == price_last) || (recordIndex == (trades_size - 1))) {
                    // At the last trade, a new price closes the previous run and writes the last
                    // trade as its own entry, while a repeated price adds to the sum and writes
                    // the combined run.
                    if ((price != price_last) && (recordIndex == (trades_size - 1))) {
                        trdMap.put(Double.toString(price_last), Double.toString(quantity_acc));
                        trdMap.put(Double.toString(price), Double.toString(quantity));
                    } else {
                        quantity_acc += quantity;
                        trdMap.put(Double.toString(price_last), Double.toString(quantity_acc));
                    }
                } else {
                    // A new price before the last trade closes the previous run and starts a new
                    // sum from this trade.
                    trdMap.put(Double.toString(price_last), Double.toString(quantity_acc));
                    quantity_acc = quantity;
                }
            }
            price_last  = price;
            recordIndex = recordIndex + 1;
        }
        return trdMap;
    }
}
