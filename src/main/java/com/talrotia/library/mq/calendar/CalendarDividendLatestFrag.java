/*
 * Shows a paged list of the latest dividend announcements and opens a security's detail when a row
 * is tapped. onCreateView inflates the layout, and initViews wires up the list, adapter, load-more
 * footer and refresh listener. sendRequest then calls getData for the first page unless rows are
 * already held. getData fetches one page on a background thread; the response appends rows to
 * listItem and posts message 0, and _refreshUI copies listItem into the adapter. The isFinish flag
 * is cleared in getData and set again in _refreshUI, so getData starts nothing new until a message
 * has been handled.
 */
package com.talrotia.library.mq.calendar;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.formatter.DividendFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.utilities.OnLoadingMoreListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarDividendLatestFrag extends RefreshContentFragment {
    private View view;
    private TransTextView tv;
    private View foot;
    /**
     * Static, so every instance shares it; each row tap sets it to true and this class never
     * clears it.
     */
    public static boolean isJumpFromCalendar;
    /**
     * Page number last reported by the server, starting at 1; load-more asks for pageNo + 1.
     */
    int pageNo;
    /**
     * While false, getData returns without sending anything.
     */
    private boolean isFinish;
    LayoutInflater mInflater;
    MyListViewItemNoMove mListView;
    /**
     * Rows from every loaded page, appended in arrival order; the adapter sees them only through
     * setData.
     */
    ArrayList<HashMap<String, Object>> listItem;
    private DividendAdapter adapter;
    /**
     * Stays 0 until a reply parses, so an empty first reply gives 1 >= 0 in _refreshUI and removes
     * the footer.
     */
    int totalPage;
    AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            isJumpFromCalendar=true;
            // When no callback is registered, a tap only sets the static flag.
            if(CommonUtils.getMenuChangedCallback()!=null){
                CommonUtils.getMenuChangedCallback().showSecBase((String) listItem.get(position).get("code"),true);
            }
        }
    };

    @Override
    public void _refreshUI(Message msg) {
        // Set for every message, UIREADY included, so any handled message lets getData run again.
        isFinish = true;
        switch (msg.what) {
            case 0:
                setLoadingVisibility(false);
                if(isRefreshing){
                    isRefreshing =false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                if(listItem!=null) {
                    // Example: a load-more for page 2 answered as page 2 of 2 gives 2 >= 2, so the
                    // footer is removed once the last page is in.
                    if (pageNo >= totalPage) {
                        mListView.removeFooterView();
                    }
                    // Hands over the whole accumulated list, not just the newest page.
                    adapter.setData(listItem);
                    // Undoes the setEnabled(false) from onLoadingMore; success and error both post
                    // message 0, so both reach this.
                    mListView.setLoadingView(false);
                   mListView.setEnabled(true);
                }
                break;
            case UIREADY:
                // Message UIREADY only hides the refresh control on the calendar main screen.
                CalendarBmpMainFM.instance.refresh.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            CommonUtils.setGAscreen("Calendar_Dividend");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mInflater = inflater;
        // mInflater is kept because DividendAdapter.getView inflates each row with it.
        view = mInflater.inflate(R.layout.com_talrotia_dividend_content, null, false);
        initViews();
        return createView(view);
    }

    private void initViews() {
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(listener);
        listItem = new ArrayList<>();
        adapter = new DividendAdapter(this);
        createFooterView();// load-more footer
        mListView.setAdapter(adapter);
        // sendRequest passes this starting page to getData.
        pageNo = 1;
        isFinish = true;
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Pull gestures are off; isRefreshing is set by the listener below and cleared in
        // _refreshUI.
        swipe.setPullable((false));
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                performRequest();
            }
        });
    }

    /**
     * i is the page number appended to the URL string resource, followed by the language
     * parameter.
     */
    final void getData(final int i) {
        if (!isFinish)
            return;
        isFinish = false;
        Thread thread = new Thread() {// 创建一个线程获取数据
            public void run() {
                super.run();
                String url = CommonUtils.getString(R.string.com_talrotia_dividend_newest)+i+"&lang="+ SettingHelper.getLang();
                RequestCommand.send4StringData(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<Object> list = new DividendFormatter().formatDividendNewsest(response);
                        // The formatter result is read as [page number, total pages, row list].
                        // With fewer than three items nothing is appended, but message 0 is still
                        // sent. A number that fails to parse keeps its previous value, and the
                        // rows are appended anyway.
                        if (list.size() >= 3) {
                            try {
                                pageNo=Integer.parseInt((String) list.get(0));
                                totalPage=Integer.parseInt((String)list.get(1));
                            } catch (Exception e) {
                            }
                            listItem.addAll((ArrayList<HashMap<String, Object>>) list.get(2));
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                }, new CommonUtils.RequestErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Ends the pending load so the next getData call may send a request.
                        mHandler.sendEmptyMessage(0);
                    }
                }, url, "");
            }
        };
        thread.start();//运行线程获取数据
    }


    private void createFooterView() {
        mListView.SetOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
               // The list stays disabled until _refreshUI re-enables it after the page arrives.
               mListView.setEnabled(false);
                // Asks for the page after the last one reported, e.g. 3 after page 2.
                getData(pageNo+1);
            }
        });
        mListView.initFooterView();
    }

    @Override
    public void sendRequest() {
        // Rows already held, for example when the view is created again, are reused without a new
        // request.
        if (listItem != null && listItem.size() != 0) {
            setLoadingVisibility(false);
        } else {
            getData(pageNo);
        }
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // Only when scrolled away from the top does this jump to row 0, call performRequest and
        // return true; at the top it returns false and does nothing.
        if (mListView != null && !mListView.isTop()) {
            mListView.setSelection(0);
            performRequest();
            return true;
        }
        return false;
    }

    public static class DividendAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        final CalendarDividendLatestFrag fragment;

        public DividendAdapter(CalendarDividendLatestFrag fragment) {
            this.fragment = fragment;
        }

        public void setData(ArrayList<HashMap<String, Object>> data1) {
            // Clearing first means that passing the full accumulated list each time leaves no
            // duplicate rows.
            data.clear();
            data.addAll(data1);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id can point to a different row after setData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse that tag.
            if (convertView == null) {
                holder = new ViewHolder(this);
                convertView = fragment.mInflater.inflate(
                        R.layout.com_talrotia_dividend_latest_listitem, null);
                holder.code_ll=(LinearLayout)convertView.findViewById(R.id.code_ll);
                holder.code = (TransTextView) convertView.findViewById(R.id.code);
                holder.name = (TransTextView) convertView.findViewById(R.id.name);
                holder.particulars=(TransTextView) convertView.findViewById(R.id.particulars);
                holder.anndate=(TransTextView) convertView.findViewById(R.id.anndate);
                holder.exdate=(TransTextView) convertView.findViewById(R.id.exdate);
                holder.paydate=(TransTextView) convertView.findViewById(R.id.paydate);
                holder.bclsdate=(TransTextView) convertView.findViewById(R.id.bclsdate);
                holder.finyear=(TransTextView) convertView.findViewById(R.id.finyear);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The arrow is resized on every bind, whether the row is new or recycled.
            CommonUtils.reSizeView(holder.arrow, FrameLayout.LayoutParams.WRAP_CONTENT, 18);
            // A value that is not a String throws a ClassCastException; the stack trace is printed
            // and any fields not yet set keep the text of the recycled row.
            try {
                HashMap<String, Object> map = data.get(position);
                String code = (String) map.get("code");
                holder.code.setText(code);
                if (SettingHelper.checkLan(SettingHelper.ENG)) {
                    // When checkLan(ENG) holds, nameeng is shown, falling back to namechi if it is
                    // empty. Otherwise the order is reversed.
                    holder.name.setText((String) (StringUtil.isEmpty((String) map.get("nameeng")) ? map.get("namechi") : map.get("nameeng")));
                } else {
                    holder.name.setText((String) (StringUtil.isEmpty((String) map.get("namechi")) ? map.get("nameeng") : map.get("namechi")));
                }
                holder.arrow.setVisibility(View.VISIBLE);
                holder.anndate.setText((String) map.get("anndate"));
                String temp1 = (String) map.get("bclsdatefrom");
                String temp2 = (String) map.get("bclsdatelo");

                // The book close range is shown as from - lo; by Java string concatenation, a
                // missing end appears as the text null.
                holder.bclsdate.setText(temp1+" - "+temp2);
                holder.paydate.setText((String) map.get("paydate"));
                holder.particulars.setText((String) map.get("particulars"));
                holder.exdate.setText((String) map.get("exdate"));
                holder.finyear.setText((String) map.get("finyear"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches a row's child views so getView looks them up only once per inflated row.
         */
        static class ViewHolder {
            TransTextView particulars,anndate,exdate,paydate,bclsdate,finyear;
            final DividendAdapter adapter;
            TransTextView code;
            TransTextView name;
            LinearLayout code_ll;
            ImageView arrow;
            ViewHolder(DividendAdapter adapter) {
                this.adapter = adapter;
            }
        }
    }
}
