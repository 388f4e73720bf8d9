/*
 * Shows three pinned-header sections of brokers for the stock in BrokerUtil.stockCurCode: a
 * combined top-five list, a top-five buy list and a top-five sell list, which are adapter sections
 * 0, 1 and 2. sendRequest first queues a footer-time message and a clear message for _refreshUI.
 * It then fires a name request and three string requests whose listeners each parse comma rows
 * into maps, push them through setData and end any pending pull-to-refresh. Tapping a row stores
 * its broker code in BrokerUtil.brokerCurCode and switches the parent menu, while tapping the code
 * opens a keyboard popup whose choice replaces stockCurCode and reloads.
 */
package com.talrotia.library.mq.broker;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.RefreshContentFragment;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrokerStockSsFrag extends RefreshContentFragment {
    /**
     * Message codes handled in _refreshUI; sendRequest posts REFRESH_TIME before CLEAR_DATA.
     */
    private final int CLEAR_DATA = 10000;
    private final int REFRESH_TIME = 10001;

    private View view;

    /**
     * Static handle to the live fragment, set in onCreateView and cleared in onDestroy only while
     * it still points at this instance.
     */
    public static BrokerStockSsFrag instance;

    private BrokerStockListAdapter mPinnedHeaderAdapter;
    private PinnedHeaderListView mPinnedListView;
    private ImageView arrow;
    private TransTextView code;
    private TransTextView footer;
    TransTextView name;


    /**
     * Row maps for sections 0, 1 and 2 in that order; the click handler uses a tapped row's
     * position directly as an index into the matching list.
     */
    ArrayList<Map<String, String>> top5List = new ArrayList<Map<String, String>>();
    ArrayList<Map<String, String>> top5buyList = new ArrayList<Map<String, String>>();
    ArrayList<Map<String, String>> top5saleList = new ArrayList<Map<String, String>>();

    private String url;

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            // Empties all three lists and hands them to the adapter with an empty message string,
            // unlike setData, which passes the no-data text. It also rewrites the code label from
            // stockCurCode, which the keyboard popup may have changed.
            case CLEAR_DATA:
                top5List.clear();
                top5buyList.clear();
                top5saleList.clear();
                code.setText(StringUtil.formatCode(BrokerUtil.stockCurCode, 5));
                name.setText("");
                mPinnedHeaderAdapter.setData(top5List, 0, "");
                mPinnedHeaderAdapter.setData(top5buyList, 1, "");
                mPinnedHeaderAdapter.setData(top5saleList, 2, "");
                break;
            case REFRESH_TIME:
                // The footer shows the label followed by whatever was last given to
                // BrokerUtil.setTime.
                footer.setText(CommonUtils.getString(R.string.com_talrotia_broker_list_footer) + BrokerUtil.getTime());
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen name is reported only when the fragment turns visible, not when it is hidden.
        if (isVisibleToUser) {
            CommonUtils.setGAscreen("Broker_Stock");
        }
    }

    @Override
    public void sendRequest() {
        // Both UI messages are queued through the handler before any request is started, time
        // first and clear second.
        mHandler.sendEmptyMessage(REFRESH_TIME);
        mHandler.sendEmptyMessage(CLEAR_DATA);

        // The name request runs independently of the three list requests and only fills the name
        // label.
        RequestCommand.getNameData(new Response.Listener<List<String>>() {

            @Override
            public void onResponse(List<String> response) {
                // The label keeps everything after the first "|", so "ab|cd" gives "cd"; with no
                // "|", indexOf gives -1 and the whole string is kept.
                String result = RequestCommand.retrieveName(response);
                name.setText(result.substring(result.indexOf("|") + 1));
            }
        }, BrokerUtil.stockCurCode);

        // url is reassigned before each of the three sends, and each call takes the value it has
        // at that moment. Type "2" fills section 0, "3" section 1 and "4" section 2.
        url = BrokerUtil.getUrl(false, "2");
        RequestCommand.send4StringData(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Clearing first makes each response replace the section's rows rather than
                    // append to them.
                    top5List.clear();
                    if (TextUtils.isEmpty(response)) {
                        setData(top5List, 0);
                    }
                    int count = 0;
                    String[] data = response.split("\\n");
                    String[] temp;
                    for (String str : data) {
                        // Caps the combined list at five rows. Each row needs at least eleven
                        // comma fields; a shorter row throws, and the catch below shows the rows
                        // parsed so far.
                        if (count > 4) {
                            break;
                        }
                        temp = str.split(",");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("code", temp[0]);// Code
                        map.put("turnover", temp[1]);// 成交額
                        map.put("trandedShares", temp[2]);// 成交股數
                        map.put("sellShares", temp[3]);// 賣出股數
                        map.put("buyShares", temp[4]);// 買入股數
                        map.put("sellTurnover", temp[5]);// 賣出金額
                        map.put("buyTurnover", temp[6]);// 買入金額
                        map.put("differTurnover", temp[7]);// 淨差金額
                        map.put("differShare", temp[8]);// 淨差股數
                        map.put("average", temp[9]);// 平均價
                        map.put("cdate", temp[10]);// 日期
                        top5List.add(map);
                        count++;
                    }
                    setData(top5List, 0);
                    // All three listeners end the refresh if it is still pending, so the first
                    // response to arrive clears isRefreshing and calls refreshFinish, and the
                    // later ones skip it.
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                    }
                    setLoadingVisibility(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure path repeats the success tail, so the section is redrawn with
                    // the rows parsed so far and the refresh and loading indicators are released
                    // either way.
                    setData(top5List, 0);
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                    }
                    setLoadingVisibility(false);
                }

            }
        }, new CommonUtils.RequestErrorListener(), url, "");

        url = BrokerUtil.getUrl(false, "3");
        RequestCommand.send4StringData(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // As with the combined list, clearing first makes the response replace the buy
                    // rows.
                    top5buyList.clear();
                    if (TextUtils.isEmpty(response)) {
                        setData(top5buyList, 1);
                    }
                    int count = 0;
                    String[] data = response.split("\\n");
                    String[] temp;
                    for (String str : data) {
                        if (count > 4) {
                            break;
                        }
                        temp = str.split(",");
                        Map<String, String> map = new HashMap<String, String>();
                        // Rows whose second field, the flow, contains "-" are skipped and do not
                        // count toward the five; flows "1", "-", "2" add only the first and third
                        // rows.
                        if (!temp[1].contains("-")) {
                            map.put("code", temp[0]);// 經紀Code
                            map.put("flow", temp[1]);// 排名流向
                            map.put("turnover", temp[2]);// 買入金额
                            map.put("tradedShares", temp[3]);// 買入股數
                            map.put("average", temp[4]);// 平均股数
                            map.put("shareRate", temp[5]);// 股数比例
                            map.put("turnRate", temp[6]);// 金额比例
                            map.put("cdate", temp[7]);// 日期
                            map.put("differShare", temp[8]);// 累積股數
                            top5buyList.add(map);
                            count++;
                        }
                    }
                    setData(top5buyList, 1);
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                    }
                    setLoadingVisibility(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    setData(top5buyList, 1);
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                    }
                    setLoadingVisibility(false);
                }

            }
        }, new CommonUtils.RequestErrorListener(), url, "");

        url = BrokerUtil.getUrl(false, "4");
        RequestCommand.send4StringData(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    top5saleList.clear();
                    if (TextUtils.isEmpty(response)) {
                        setData(top5saleList, 2);
                    }
                    int count = 0;
                    String[] data = response.split("\\n");
                    String[] temp;
                    for (String str : data) {
                        if (count > 4) {
                            break;
                        }
                        temp = str.split(",");
                        Map<String, String> map = new HashMap<String, String>();
                        // Same filtering and field layout as the buy list, with turnover and
                        // shares holding the sell side.
                        if (!temp[1].contains("-")) {
                            map.put("code", temp[0]);// 經紀Code
                            map.put("flow", temp[1]);// 排名流向
                            map.put("turnover", temp[2]);// 賣出金额
                            map.put("tradedShares", temp[3]);// 賣出股數
                            map.put("average", temp[4]);// 平均股数
                            map.put("shareRate", temp[5]);// 股数比例
                            map.put("turnRate", temp[6]);// 金额比例
                            map.put("cdate", temp[7]);// 日期
                            map.put("differShare", temp[8]);// 累積股數
                            top5saleList.add(map);
                            count++;
                        }
                    }
                    setData(top5saleList, 2);
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                    }
                    setLoadingVisibility(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    setData(top5saleList, 2);
                    if (isRefreshing) {
                        isRefreshing = false;
                        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                    }
                    setLoadingVisibility(false);
                }

            }
        }, new CommonUtils.RequestErrorListener(), url, "");
    }

    /**
     * setData to the list view
     *
     * @param type       1:购买,2:出售
     */
    final void setData(ArrayList<Map<String, String>> brokerList, int type) {
        // The type is the adapter section index, 0 for the combined list as well as 1 and 2.
        mPinnedHeaderAdapter.setData(brokerList, type, CommonUtils.getString(R.string.com_talrotia_nodata));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // code108 holds the single value "5", which the keyboard's onChange passes to
        // isContainCode before reloading.
        code108 = new String[]{"5"};
        view = inflater.inflate(R.layout.com_talrotia_broker_stock, null);
        initViews();
        return createView(view);
    }

    private void initViews() {
        arrow = (ImageView) view.findViewById(R.id.arrow);
        // The arrow keeps its content width and gets a height of 18 through reSizeView.
        CommonUtils.reSizeView(arrow, ViewGroup.LayoutParams.WRAP_CONTENT, 18);
        arrow.setVisibility(View.VISIBLE);

        code = (TransTextView) view.findViewById(R.id.code);
        name = (TransTextView) view.findViewById(R.id.name);
        mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.list);
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) code.getLayoutParams();
        // Both sizes scale by getResize and screen density; with a resize of 1.0 and a density of
        // 2.0 the code box is 160 by 50 pixels.
        params.width = (int) (80 * CommonUtils.getResize() * CommonUtils.density);
        params.height = (int) (25 * CommonUtils.getResize() * CommonUtils.density);
        code.setLayoutParams(params);

        code.setText(StringUtil.formatCode(BrokerUtil.stockCurCode, 5));

        // Tapping the code row opens the security base view for stockCurCode, but only when a menu
        // callback is registered.
        view.findViewById(R.id.code_linearlayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.getMenuChangedCallback() != null) {
                    CommonUtils.getMenuChangedCallback().showSecBase(BrokerUtil.stockCurCode, true);
                }
            }
        });
        // Index 0 is the text colour attribute and index 1 the background attribute, matching the
        // getColor calls below; both fall back to white.
        TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_txt01, R.attr.com_talrotia_remark_bg});

        footer = new TransTextView(CommonUtils.globalContext, null);
        footer.setBackgroundColor(ta.getColor(1, Color.WHITE));
        footer.setTextColor(ta.getColor(0, Color.WHITE));
        footer.setTextSize(14);
        // recycle comes after both reads, because a recycled TypedArray must not be read again.
        ta.recycle();
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Setting isRefreshing before performRequest is what makes the response listeners
                // call refreshFinish.
                isRefreshing = true;
                performRequest();
            }
        });
        mPinnedListView.addFooterView(footer);
        mPinnedHeaderAdapter = new BrokerStockListAdapter();
        mPinnedListView.setAdapter(mPinnedHeaderAdapter);
        mPinnedListView.setSwipe(swipe);
        mPinnedListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // Section numbers match the setData types: 0 combined, 1 buy, 2 sell. With an
                // empty list brokerCurCode keeps its previous value, and changeMenu(1) still runs.
                switch (section) {
                    case 0:
                        if (top5List.size() > 0 && top5List.get(position) != null)
                            BrokerUtil.brokerCurCode = top5List.get(position).get("code");
                        break;
                    case 1:
                        if (top5buyList.size() > 0 && top5buyList.get(position) != null)
                            BrokerUtil.brokerCurCode = top5buyList.get(position).get("code");
                        break;
                    case 2:
                        if (top5saleList.size() > 0 && top5saleList.get(position) != null)
                            BrokerUtil.brokerCurCode = top5saleList.get(position).get("code");
                        break;
                }
                // Every row tap switches the parent to menu 1, which can read the broker code just
                // stored.
                BrokerSsMainFM.instance.changeMenu(1);
            }
        });
        code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });

        CommonUtils.setTextSize(view.findViewById(R.id.icon_cn), 12);
        CommonUtils.setTextSize(view.findViewById(R.id.icon_hk), 12);
        CommonUtils.setTextSize(view.findViewById(R.id.icon_tw), 12);
        CommonUtils.setTextSize(view.findViewById(R.id.icon_us), 12);
        CommonUtils.setTextSize(view.findViewById(R.id.icon_eu), 12);
        CommonUtils.setTextSize(view.findViewById(R.id.icon_others), 12);
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // When getScroll reports a scrolled list, it jumps to the top, reloads and returns true;
        // otherwise it returns false and does nothing.
        if (mPinnedListView != null && mPinnedListView.getScroll() != 0) {
            mPinnedListView.setSelection(0);
            performRequest();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer fragment's registration from being wiped when an older one is
        // destroyed.
        if (instance == this) instance = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup was shown over getView(), so it is dismissed together with the view.
        showPopupBar(false);
    }

    /**
     * show/dismiss pop up
     */
    protected void showPopupBar(boolean isVisible) {
        if (isVisible) {
            // The popup is built once and then reused; later openings call recoverKeyboard instead
            // of building it again.
            if (keyboard == null) {
                keyboard = new KeyboardPopupWindow(new KeyboardPopupWindow.OnChangeListener() {

                    @Override
                    public void onDismiss() {
                        showPopupBar(false);
                    }

                    @Override
                    public String getSearchStrType() {
                        return "";
                    }

                    @Override
                    public void onChange(String curCode) {
                        // The chosen code becomes the shared stockCurCode that getUrl and
                        // CLEAR_DATA read, and the reload runs only when isContainCode(code108)
                        // returns true.
                        BrokerUtil.stockCurCode = curCode;
                        if (isContainCode(code108)) {
                            performRequest();
                        }
                    }
                }, false, false, false);
                keyboard.setTextHint(CommonUtils.getString(R.string.com_talrotia_keyboard_stock_trans_hint));
            } else {
                keyboard.recoverKeyboard();
            }
            keyboard.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else {
            // Hiding before the popup was ever created does nothing.
            if (keyboard != null) {
                keyboard.dismiss();
            }
        }
    }
}
