/*
 * Fragment for editing a server-side list of monitored stock codes. sendRequest fetches the list
 * from selectUrl, and addStocks and deleteStocks send comma-joined codes to the add and delete
 * URLs. Small listener classes take each reply and update watchCodes, the name map resultMap and
 * listAdapter. Importing is a chain: delete all codes, then on success loadWatchList fetches group
 * or portfolio codes, then a bulk add. The edit, add and import controls belong to the
 * SettingFragment singleton; initViews shows and wires them and onDestroyView hides them.
 */
package com.cyrotor.android.iq.trade;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyrotor.android.R;
import com.cyrotor.mq.setting.ResponseParser;
import com.cyrotor.mq.setting.SettingFragment;
import com.talrotia.library.components.DragListView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

import java.util.ArrayList;
import java.util.List;

public class WatchlistEditFragment extends RefreshContentFragment {
    /**
     * Passed to the search dialog for code mode and validation; a value of 3 also sets the
     * dialog's first constructor flag.
     */
    public int listType;
    /**
     * Codes currently shown. Listeners clear and refill this same list, and the import chain also
     * passes it to addStocks and deleteStocks.
     */
    ArrayList<String> watchCodes = new ArrayList<>();
    ArrayList<String> pendingCodes = new ArrayList<>();
    ArrayList<String> unusedCodes = new ArrayList<>();
    ArrayList<String> selectedList = new ArrayList<>();
    public boolean editMode = false;
    int pageIndex = 1;
    private final String shPrefix = "SH.";
    private final String szPrefix = "SZ.";
    ResponseParser parser = new ResponseParser();
    private String selectUrl;
    private String addUrl;
    private String deleteUrl;
    /**
     * uid and token query parameters, passed to MainHelper.getSyncPorfolio when loading the
     * portfolio import.
     */
    private String authParams;
    private View rootView;
    LayoutInflater inflater;
    DragListView dragListView;
    PortfolioListAdapter listAdapter;
    LinearLayout topLayout;
    TransTextView addStockView;
    TradeKeyboardPopup searchDialog;
    /**
     * Code removed from watchCodes when a delete of type -1 succeeds.
     */
    String selectedCode;
    PopupWindow importPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.com_talrotia_watchlist_edit, null, false);
        initViews();
        initUrls();
        editMode = false;
        return createView(rootView);
    }

    private void initUrls() {
        // Each URL carries pid and uid. addUrl and deleteUrl end with "&stock=" so codes can be
        // appended, e.g. addUrl + "700,5".
        selectUrl = AuxiliaryUtil.getString(R.string.monitor_select) + "?pid=" + MainHelper.getGcm_pid() + "&uid=" + MainHelper.getUid();
        addUrl = AuxiliaryUtil.getString(R.string.monitor_add) + "?pid=" + MainHelper.getGcm_pid() + "&uid=" + MainHelper.getUid() + "&stock=";
        deleteUrl = AuxiliaryUtil.getString(R.string.monitor_del) + "?pid=" + MainHelper.getGcm_pid() + "&uid=" + MainHelper.getUid() + "&stock=";
        authParams = "&uid=" + MainHelper.getUid() + "&token=" + MainHelper.getToken();
    }

    @Override
    public boolean onBackPressed() {
        if (searchDialog != null && searchDialog.isShowing()) {
            closeSearch();
            return true;
        } else if (importPopup != null && importPopup.isShowing()) {
            importPopup.dismiss();
            return true;
        } else {
            SettingFragment.getInstance().backButton.performClick();
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // closeSearch also unlocks the drag list. The three toolbar controls shown in initViews
        // are hidden again because they live in SettingFragment, not in this view.
        closeSearch();
        editMode = false;
        SettingFragment.getInstance().tradeNoticeEditText.setVisibility(View.GONE);
        SettingFragment.getInstance().addTradeNoticeText.setVisibility(View.GONE);
        SettingFragment.getInstance().importTradeNoticeText.setVisibility(View.GONE);
    }

    private void setupDragList() {
        // Dragging starts off and EditToggleListener turns it on. The adapter doubles as the drop
        // listener, and DragHandleController is both float view manager and touch listener.
        dragListView.setDragEnabled(false);
        listAdapter = new PortfolioListAdapter(this, true);
        dragListView.setDropListener(listAdapter);
        dragListView.setAdapter(listAdapter);
        DragHandleController dragController = new DragHandleController(this, dragListView, listAdapter);
        dragListView.setFloatViewManager(dragController);
        dragListView.setOnTouchListener(dragController);
    }

    private void initViews() {
        SettingFragment.getInstance().tradeNoticeEditText.setVisibility(View.VISIBLE);
        SettingFragment.getInstance().addTradeNoticeText.setVisibility(View.VISIBLE);
        SettingFragment.getInstance().importTradeNoticeText.setVisibility(View.VISIBLE);
        if (editMode) {
            SettingFragment.getInstance().tradeNoticeEditText.setText(AuxiliaryUtil.getString(R.string.com_talrotia_finish));
        } else {
            SettingFragment.getInstance().tradeNoticeEditText.setText(AuxiliaryUtil.getString(R.string.notification_edit));
        }
        // Listeners are replaced on each view creation, so they refer to this fragment instance.
        SettingFragment.getInstance().tradeNoticeEditText.setOnClickListener(new EditToggleListener(this));
        SettingFragment.getInstance().addTradeNoticeText.setOnClickListener(new ShowSearchClickListener(this));
        SettingFragment.getInstance().importTradeNoticeText.setOnClickListener(new ShowPopupListener(this));

        topLayout = (LinearLayout) rootView.findViewById(R.id.top_ll);
        // Hidden until EditToggleListener shows it; its height is resized to 40 through
        // AuxiliaryUtil.reSizeView.
        topLayout.setVisibility(View.GONE);
        AuxiliaryUtil.reSizeView(topLayout, ViewGroup.LayoutParams.MATCH_PARENT, 40);
        addStockView = (TransTextView) rootView.findViewById(R.id.add_stock);
        dragListView = (DragListView) rootView.findViewById(R.id.draglist);
        searchDialog = new TradeKeyboardPopup(listType == 3, new SearchDialogCallback(this));
        topLayout.setOnClickListener(new TopBarSearchClickListener(this));
        searchDialog.setListener(new DialogConfirmCallback(this));
        searchDialog.setCodeMode(true, dragListView, listType);
        // closeSearch uses both searchDialog and dragListView, so it must come after both are
        // assigned.
        closeSearch();
        setupDragList();
        dragListView.setUnlockListener(new UnlockCallback(this));
    }

    final void showImportPopup() {
        View view = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(R.layout.com_talrotia_setting_trade_importnotice_pop, null);

        if (importPopup == null) {
            importPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside-touchable together with a background drawable lets a tap outside the popup
            // dismiss it.
            importPopup.setOutsideTouchable(true);
            importPopup.setFocusable(true);
            importPopup.setBackgroundDrawable(new ColorDrawable());
            importPopup.setAnimationStyle(R.style.AnimationPopupWindow);
            importPopup.setOnDismissListener(new ImportPopupDismissListener(this));
        }
        WindowManager.LayoutParams lp = AuxiliaryUtil.getCurActivity().getWindow().getAttributes();
        // Dims the activity window to 0.4 alpha while the popup is open; ImportPopupDismissListener
        // sets it back to 1.0.
        lp.alpha = 0.4f;
        AuxiliaryUtil.getCurActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        AuxiliaryUtil.getCurActivity().getWindow().setAttributes(lp);
        importPopup.showAtLocation(this.getView(), Gravity.BOTTOM, 0, 0);

        // The two import buttons forward type 0 or 1 through deleteStocks, so the chosen source is
        // loaded only after the delete succeeds.
        view.findViewById(R.id.import_to_mygroup).setOnClickListener(new ImportToGroupListener(this));
        view.findViewById(R.id.import_to_iq).setOnClickListener(new ImportToIqListener(this));
        view.findViewById(R.id.import_cancer).setOnClickListener(new CancelImportListener(this));
    }

    final void fetchStockName(String code) {
        // Asynchronous; StockNameListener stores the name when the reply arrives.
        TradeApi.fetchNameData(new StockNameListener(this), code);
    }

    void loadStockNames(ArrayList<String> codes) {
        // Ensures each code has a resultMap entry and requests a name only for entries that lack
        // one. For example, with ["700","5"] and "700" already named, one request goes out, for
        // "5".
        for (String c : codes) {
            PorDataStruct pds = (PorDataStruct) resultMap.get(c);
            if (pds == null) {
                pds = new PorDataStruct(c);
                resultMap.put(c, pds);
            }
            if (TextUtils.isEmpty(pds.getName()))
                fetchStockName(c);
        }
    }

    public void closeSearch() {
        // Unlocks the list even when the dialog is already closed; UnlockCallback routes the
        // list's own unlock through here.
        if (searchDialog.isShowing())
            searchDialog.dismiss();
        dragListView.setLock(false);
    }

    @Override
    public void _refresh(List<DataStruct> list) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void performRequest() {
        super.performRequest();
    }

    @Override
    public void sendRequest() {
       // Fetches the saved codes from selectUrl. WatchListResponseListener replaces watchCodes,
       // and WatchListErrorListener hides the loading indicator on failure.
       TradeApi.sendRawData(new WatchListResponseListener(this), new WatchListErrorListener(this), selectUrl, null);
    }

    public void loadWatchList(int type) {
        // Called after an import delete succeeds. Type 0 loads group codes from
        // MainHelper.getHKWatchListCode and sends them at once; type 1 empties the list and waits
        // for PortfolioSyncCallback; other values do nothing.
        switch (type) {
            case 0:
                // Group
                if (!watchCodes.isEmpty())
                    watchCodes.clear();
                watchCodes.addAll(MainHelper.getHKWatchListCode());
                // Passing watchCodes itself as the bulk list makes AddStockResponseListener load
                // names for these codes on success.
                addStocks(watchCodes, null);
                break;
            case 1:
                // IQ
                if (!watchCodes.isEmpty())
                    watchCodes.clear();
                MainHelper.getSyncPorfolio(authParams, 1, new PortfolioSyncCallback(this));
                break;
        }
    }

    /**
     * Bulk mode applies when codes is non-null: leading zeros are stripped and the codes joined by
     * commas, e.g. ["00700","00005"] gives "700,5". A code made only of zeros becomes empty, and
     * an empty list appends nothing after "&stock=". Otherwise the single code is appended
     * unchanged.
     */
    public void addStocks(ArrayList<String> codes, String code) {
        String url;
        if (codes != null) {
            String tmpCodes = "";
            if (codes != null && codes.size() > 0) {
                int total = codes.size();
                for (int i = 0; i < total; i++) {
                    if (i == (total - 1)) {
                        tmpCodes += codes.get(i).replaceAll("^(0+)", "");
                    } else {
                        tmpCodes += codes.get(i).replaceAll("^(0+)", "") + ",";
                    }
                }
            }
            url = addUrl + tmpCodes;
        } else {
            url = addUrl + code;
        }
       TradeApi.sendRaw(new AddStockResponseListener(this, codes, code), new AddStockErrorListener(this), url, null);
    }

    public void deleteStocks(ArrayList<String> codes, int deleteType) {
        // Same joining as addStocks. A null or empty list leaves the stock value empty, and
        // deleteType is handed on to DeleteStockResponseListener.
        String tmpCodes = "";
        if (codes != null && codes.size() > 0) {
            int total = codes.size();
            for (int i = 0; i < total; i++) {
                if (i == (total - 1)) {
                    tmpCodes += codes.get(i).replaceAll("^(0+)", "");
                } else {
                    tmpCodes += codes.get(i).replaceAll("^(0+)", "") + ",";
                }
            }
        }
        String url = deleteUrl + tmpCodes;
       TradeApi.sendRaw(new DeleteStockResponseListener(this, deleteType), new DeleteStockErrorListener(this), url, null);
    }

    /**
     * A value with a dot keeps only the part after the first dot, e.g. "SH.600000" gives "600000".
     * One without a dot is padded to 5 digits, e.g. "700" gives "00700". Null gives "".
     */
    public static String toStockCode(String value) {
        if (value == null)
            return "";
        if (value.contains(".")) {
            return value.substring(value.indexOf(".") + 1);
        } else {
            return padZeros(value, 5);
        }
    }

    /**
     * padChar is the target width. Empty or "-" gives "", and text Integer.valueOf rejects, such
     * as "ABC", is returned as is. A string already at or over the width gets no zeros, since diff
     * is not positive.
     */
    public static String padZeros(String str, int padChar) {
        if (str == null || str.equals("") || str.equals("-"))
            return "";
        try {
            Integer.valueOf(str);
        } catch (NumberFormatException e) {
            return str;
        }
        String tmp = "";
        int count = str.length();
        if (count == 0) {
            return "";
        }
        int diff = padChar - count;
        for (int i = 0; i < diff; i++) {
            tmp += "0";
        }
        return tmp + str;
    }
}
