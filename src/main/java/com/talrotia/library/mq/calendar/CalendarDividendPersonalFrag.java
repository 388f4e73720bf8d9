/*
 * Shows the dividend history of one stock code in a pull-to-refresh list and lets the user change
 * that code. sendRequest clears the row list and name, builds the URL from currentCode and the
 * language, and sends it from a new thread. The response is parsed by DividendFormatter, and
 * handler message 0 makes _refreshUI put the name and rows on screen. A new code comes from
 * KeyboardPopupWindow through onChange, which checks and normalises it, redraws the code label and
 * requests again. Tapping the code row passes currentCode to whichever main fragment is current.
 */
package com.talrotia.library.mq.calendar;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.formatter.DividendFormatter;
import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.quote.QuoteBmpMainFM;
import com.talrotia.library.mq.quote.QuoteSsMainFM;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarDividendPersonalFrag extends RefreshContentFragment implements KeyboardPopupWindow.OnChangeListener{

    private MyListViewItemNoMove mListView;
    private PersonalAdapter adapter;
    /**
     * Replaced outright by the parsed rows in the response listener, not only filled. The adapter
     * copies it in setData, so the list it shows is its own.
     */
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Starts as "1". It is appended raw to the request URL and passed to StringUtil.formatCode
     * with width 5 for display.
     */
    public String currentCode = "1";
    LayoutInflater mInflater;
    private TransTextView name;
    private TransTextView code;
    private LinearLayout code_ll;
    /**
     * Static handle to the fragment whose view was created most recently; set in onCreateView.
     */
    public static CalendarDividendPersonalFrag instance;
    private View view;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The analytics screen is reported only when the page becomes visible, not when it is
        // hidden.
        if (isVisibleToUser) CommonUtils.setGAscreen("Calendar_Dividend_Stock");
    }
    /**
     * Reset to "" before each request and set from element 1 of the parsed response.
     */
    String currentName;

    @Override
    public void _refreshUI(Message msg) {
        // Message 0 is the only case; the response listener in sendRequest posts it.
        switch (msg.what) {
            case 0:
                setLoadingVisibility(false);
                // isRefreshing is true only when the pull gesture started the load, so the pull
                // animation is closed only in that case.
                if(isRefreshing){
                    isRefreshing=false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                name.setText(currentName);
                // Guards setData, which calls addAll on the list it is given.
                if (listItem != null)
                    adapter.setData(listItem);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance=this;
        mInflater = inflater;
        view = inflater.inflate(R.layout.com_talrotia_dividend_personal_content, null, false);
        initViews();
        return createView(view);

    }

    private void initViews() {
        code_ll = (LinearLayout) view.findViewById(R.id.code_linearlayout);
        code = (TransTextView) view.findViewById(R.id.code);
        ViewGroup.LayoutParams params = code.getLayoutParams();
        // The label size is scaled by the app resize factor and the screen density; for example,
        // factor 1.0 and density 2.0 give 160 x 50 px.
        params.width = (int)(CommonUtils.getResize() * 80.0F * CommonUtils.density);
        params.height = (int)(CommonUtils.getResize() * 25.0F * CommonUtils.density);
        code.setLayoutParams(params);
        code.setText(StringUtil.formatCode(currentCode, 5));
        name = (TransTextView) view.findViewById(R.id.name);

        // The code row hands currentCode to the current main fragment. Both quote fragment types
        // get it through onChange, and the calendar main fragment opens the security page if a
        // menu callback is set.
        code_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.currentMainFragment instanceof QuoteBmpMainFM){
                    CommonUtils.currentMainFragment.onChange(currentCode);
                }
                if(CommonUtils.currentMainFragment instanceof QuoteSsMainFM){
                    CommonUtils.currentMainFragment.onChange(currentCode);
                }
                if(CommonUtils.currentMainFragment instanceof CalendarBmpMainFM && CommonUtils.getMenuChangedCallback()!=null){
                    CommonUtils.getMenuChangedCallback().showSecBase(currentCode, true);
                }

            }
        });

        ImageView arrow = (ImageView)view.findViewById(R.id.arrow);
        CommonUtils.reSizeView(arrow,ViewGroup.LayoutParams.WRAP_CONTENT,18);
        arrow.setVisibility(View.VISIBLE);

        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        adapter = new PersonalAdapter();
        mListView.setAdapter(adapter);

        swipe = (PullToRefreshLayout)view.findViewById(R.id.refresh_layout);
        // isRefreshing is set before performRequest so that _refreshUI knows to finish the pull
        // animation.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                performRequest();
            }
        });
        mListView.setSwipe(swipe);

        // Tapping the code label opens the keyboard popup used to type a new stock code.
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });
    }


    @Override
    public void _refresh(List<DataStruct> _list) {
    }

    @Override
    public void sendRequest() {
        // Clearing here means a failed or short response leaves an empty list and a blank name.
        listItem.clear();
        currentName = "";
        // The request is sent from a new thread, and the UI is updated only through mHandler.
        new Thread() {
            public void run() {
                super.run();
                // The URL is the resource prefix, then the raw code, then the language; for code
                // "5" it ends "5&lang=" plus the language setting.
                String url = CommonUtils.getString(R.string.com_talrotia_dividend_personal)
                        + currentCode
                        + "&lang=" + SettingHelper.getLang();
                RequestCommand.send4StringData(
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                ArrayList<Object> list = (new DividendFormatter()).formatDividendPersonal(response);
                                // Element 1 is the name and element 2 the row maps. With fewer
                                // than three elements both keep their cleared values, but message
                                // 0 is still sent so the loading view hides.
                                if(list.size()>=3){
                                    currentName = (String) list.get(1);
                                    listItem = (ArrayList<HashMap<String, Object>>) list.get(2);
                                }
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                        , new CommonUtils.RequestErrorListener()
                        , url, ""
                );
            };
        }.start();
    }



    @Override
    public void onStop() {
        super.onStop();
        // Clears the keyboard's static recording flag when the fragment leaves the screen.
        KeyboardPopupWindow.isRecoding = false;
    }

    /*HK stock code KeyboardPopupWindow*/
    public void showPopupBar(boolean isShowPopupBar){
        if (isShowPopupBar) {
            if (keyboard == null) {
                keyboard = new KeyboardPopupWindow(this, false, false,
                        false);
            } else
                keyboard.recoverKeyboard();
            keyboard.setTextHint(CommonUtils.getString(R.string.com_talrotia_keyboard_dividend_hint));
            // Anchored to the bottom of this fragment's root view.
            keyboard.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else {
            if (keyboard != null)
                keyboard.dismiss();
        }
    }

    @Override
    public void onChange(String code) {
        // Input longer than five characters is rejected with a message. Integer.valueOf drops
        // leading zeros, so "00005" becomes "5". Text that is not a number throws
        // NumberFormatException here.
        if(code.length()>5){
            CommonUtils.showMessage(R.string.com_talrotia_hk_code_error, true);
            return;
        }else{
            currentCode = Integer.valueOf(code).toString();
            this.code.setText(StringUtil.formatCode(currentCode, 5));
            // Loads the new code's rows and then sets the same adapter on the list again.
            performRequest();
            mListView.setAdapter(adapter);
            CommonUtils.setGAevent("Quote", "Calender_Dividend_ChgCode");
        }
    }


    @Override
    public void onDismiss() {
        // Dismissing the keyboard routes through showPopupBar(false).
        showPopupBar(false);
    }

    @Override
    public String getSearchStrType() {
        return "";
    }

    @Override
    public boolean onBackPressed() {
        // Inside either quote main fragment, back closes its dividend panel and the event is
        // consumed. Elsewhere the base class decides.
        if (CommonUtils.currentMainFragment instanceof QuoteBmpMainFM) {
            ((QuoteBmpMainFM)CommonUtils.currentMainFragment).hideDividend();
        }else if(CommonUtils.currentMainFragment instanceof QuoteSsMainFM){
            ((QuoteSsMainFM)CommonUtils.currentMainFragment).hideDividend();
        }else{
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        // Scrolls to the top and reloads only when the list is not already at the top, and returns
        // true. At the top it returns false so the caller handles the event.
        if (mListView != null && !mListView.isTop()) {
            mListView.setSelection(0);
            performRequest();
            return true;
        }
        return false;
    }

    /**
     * Keeps its own row list and copies rows in on each setData call.
     */
    class PersonalAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

        /**
         * Clears and copies the given rows and then redraws; a null argument would throw at
         * addAll.
         */
        public void setData(ArrayList<HashMap<String, Object>> list){
            data.clear();
            data.addAll(list);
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
            // The row position is used as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder mHolder = null;
            View view = convertView;
            // Inflates a row and caches its views in a ViewHolder tag only when there is no
            // recycled view to reuse.
            if (view == null) {
                mHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.com_talrotia_dividend_listitem, null);
                mHolder.particulars = (TransTextView) view.findViewById(R.id.particulars);
                mHolder.anndate = (TransTextView) view.findViewById(R.id.anndate);
                mHolder.exdate = (TransTextView) view.findViewById(R.id.exdate);
                mHolder.paydate = (TransTextView) view.findViewById(R.id.paydate);
                mHolder.bclsdate = (TransTextView) view.findViewById(R.id.bclsdate);
                mHolder.finyear = (TransTextView) view.findViewById(R.id.finyear);
                mHolder.finyear_txt = (TransTextView) view.findViewById(R.id.finyear_txt);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            // The financial-year caption is shown again for every row, including recycled ones.
            mHolder.finyear_txt.setVisibility(View.VISIBLE);
            // A value that is not a String throws ClassCastException, which is caught and printed.
            // The row then keeps any text from the view it recycled.
            try{
                    HashMap<String, Object> hs = data.get(position);
                    mHolder.anndate.setText((String) hs.get("releasedate"));                                    //Announce Date
                    String bkclsfrm = (String) hs.get("bkclsfrm");                                              //Start date
                    String bkclsto = (String) hs.get("bkclsto");                                                //End date
                    // Joins the book-close range as "from - to"; a missing key shows as "null"
                    // through string concatenation.
                    mHolder.bclsdate.setText(bkclsfrm + " - " + bkclsto);
                    mHolder.paydate.setText((String) hs.get("payabledate"));                                    //Dividend payable date
                    mHolder.particulars.setText((String) hs.get("particulars"));                                //Particulars
                    mHolder.exdate.setText((String) hs.get("exdate"));                                          //Ex-dividend date
                    mHolder.finyear.setText((String) hs.get("finyear"));                                        //Financial year end
               }catch (Exception e) {
                    e.printStackTrace();
               }
            return view;
        }

        class ViewHolder {
            TransTextView anndate;          //Announce Date
            TransTextView bclsdate;         //Start date - End date
            TransTextView paydate;          //Dividend payable date
            TransTextView particulars;      //Particulars
            TransTextView exdate;           //Ex-dividend date
            TransTextView finyear;          //Financial year end
            TransTextView finyear_txt;      //Financial year end Describe
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the code keyboard so the popup does not outlive the fragment's view.
        showPopupBar(false);
    }

}
