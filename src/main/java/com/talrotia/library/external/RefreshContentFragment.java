/*
 * An abstract base fragment that decides when a screen may request data and when the replies may
 * reach its views. performRequest shows a loading overlay and then either calls sendRequest
 * through dispatchRequest at once or, through startWait, first waits until every code in code108
 * appears in CommonUtils.hasGetBmpCodes, polling every 500 ms. The hasSend and hasWait flags stop
 * repeat requests; onResume and setUserVisibleHint set them under a lock on the fragment, and
 * onPause and hiding clear them. Messages posted to mHandler reach _refreshUI or _refresh only
 * between onResume and onDestroyView. Shared state lives in static CommonUtils fields such as
 * curActivity, isRefresh and the selected refresh fragment.
 */
package com.talrotia.library.external;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.struct.DataStruct;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@Keep
public abstract class RefreshContentFragment extends Fragment {
    /**
     * 刷新数据
     */
    public final static int REFRESH_DATA = 756934658;

    /**
     * setUserVisibleHint's background thread sends this when its wait ends; because it is not
     * REFRESH_DATA, the handler passes it to _refreshUI.
     */
    static protected final int UIREADY = 10086;
    /**
     * 监听的Code列表
     */
    public List<String> codes = new ArrayList<String>();
    /**
     * 解析完的Map结果
     */
    public Map<String,Object> resultMap = new HashMap<String, Object>();
    /**
     * 监听的field
     */
    public List<String> fieldList = new ArrayList<String>();
    /**
     * 当前界面是否可见
     */
    public boolean isVisible = true;
    public RefreshContentFragment child;
    /**
     * 各code对应的field映射
     */
    public static Map<String,Map<String,List<String>>> codeFieldMapping= new HashMap<String, Map<String, List<String>>>();

    /**
     * 108实时数据是否已结构化
     */
    protected boolean isStruct108 = false;
    /**
     * 当前Fragment需要监听的codeFields
     */
    public Map<String,List<String>> codeFields = new HashMap<String, List<String>>() ;
    /**
     * 请求是否已发出
     */
    public boolean hasSend = false;
    /**
     * A null or empty codeFields means the fragment takes every update, so the result is true.
     * Otherwise it is true only if code2Refresh is mapped and at least one of fields2Refresh is in
     * its list. Example: codeFields {"A":["x"]}, code "A", fields ["y","x"] gives false for "y"
     * and true at "x". If the code maps to a null list, each lookup throws inside the try and is
     * printed, so the result ends false.
     */
    public boolean isNeedRefreshContent(String code2Refresh,List<String> fields2Refresh){
        if (codeFields == null || codeFields.size() <= 0) {
            return true;
        }
        if (codeFields.containsKey(code2Refresh)) {
            for (int i = 0; i < fields2Refresh.size(); i++) {
                String field = fields2Refresh.get(i);
                // the field list of this code may be null
                try {
                    if (codeFields.get(code2Refresh).contains(field)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    /**
     * While true, setLoadingVisibility does nothing.
     */
    public boolean isRefreshing = false;
    public interface TimeCallBack{
        void errorResponse();
        void handleTime(String[] code108);
    }
    public interface SortCodesCallBack{
        void errorResponse();
        String handleCodes(String tradeTime);
    }
    /**
     * performRequest passes this to startWait; if it is null, isContainCode reports all codes
     * present, so nothing is waited for.
     */
    public String[] code108;
    /**
     * isContainCode rebuilds this from its argument on every call, the timer ticks included.
     */
    protected List<String> code108NeedRequest;
    protected Timer timer108;
    protected TimerTask timerTask108;
    @Override
    public void onDetach() {
        // Through reflection, sets the support Fragment's private mChildFragmentManager field to
        // null on this instance; a missing field or failed access is rethrown as a
        // RuntimeException.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what != REFRESH_DATA){
                if (!interceptRefreshing()) {
                    _refreshUI(msg);
                }
            }else{
                try {
                    // An empty list or a layout that is not ready resets CommonUtils.isRefresh; an
                    // obj that is not a List throws ClassCastException, which is caught and
                    // printed.
                    if(!interceptRefreshing() && ((List<DataStruct>)msg.obj).size() > 0){
                        _refresh((List<DataStruct>)msg.obj);
                    }else{
                        CommonUtils.isRefresh = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Volatile because the setUserVisibleHint thread reads it. It is true from onResume until
     * onDestroyView.
     */
    public volatile boolean hadInitializeLayout = false;
    final boolean interceptRefreshing(){
        return !hadInitializeLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted, so isVisible is checked after onCreate returns; a setUserVisibleHint(false) that
        // comes first stops the registration.
        mHandler.post(new Runnable() {
            public void run() {
                if(isVisible){
                    CommonUtils.setRefreshSelectedFragment(RefreshContentFragment.this);
                }
            }
        });
    }

    /**
     * 更新数据 在该方法中 重新刷新页面
     *
     * @param resultList
     */
    public void _refresh(List<DataStruct> resultList) {
    }
    public boolean onBackPressed(){
        return false;
    }
    public PullToRefreshLayout swipe;
    /***
     * 判断是否需要刷新上下级内容
     * 如果要刷新 下级 返回true
     * @return
     */
    public boolean refreshChildAndScrollTop(){
        return false;
    }

    /**
     * Lays the overlay above v in a FrameLayout, hidden at first; setLoadingVisibility has no
     * effect until this has set loading.
     */
    protected View createView(View v){
        FrameLayout newView = new FrameLayout(CommonUtils.curActivity);
        newView.addView(v);
        loading = (RelativeLayout) LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_full_screen_progressbar, null);
        loading.setOnTouchListener(new View.OnTouchListener() {//添加玻璃板，阻止点击穿透
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loading.setVisibility(View.GONE);
        newView.addView(loading);
        return newView;
    }
    /**
     * 刷新UI 该方法在handler线程中执行
     * @param msg
     */
    @Keep
    public abstract void _refreshUI(Message msg);
    @Keep
    public abstract void sendRequest();
    /**
     * Called once before the first dispatch after the codes become available; empty by default.
     */
    public void structList(){

    }

    /**
     * 判断是否可以解析需要 108的结构化实时数据
     * @param strs
     * @return
     */
    public boolean isContainCode(String[] strs){
        // The list is filled before the null check. Example: strs ["A","B"] with only "A" in
        // hasGetBmpCodes returns false; with both present it returns true.
        code108NeedRequest = QuoteUtils.convertArrayToList(strs);
        if(strs == null){
            return true;
        }
        for (String s : strs) {
            if(!CommonUtils.hasGetBmpCodes.contains(s)){
                return false;
            }
        }
        return true;
    }
    protected boolean hasWait = false;
    /**
     * 需要发送的108 code数组
     * @param strs
     */
    public void startWait(final String[] strs){
        // Only one wait may run until removeRequestsAndTimer or prepareForReWait108 clears
        // hasWait.
        if(hasWait){
            return;
        }
        hasWait = true;
        if(isContainCode(strs)){
            structList();
            isStruct108 = true;
            dispatchRequest();
            return;
        }else{
            // The "indexJson" entry is removed and requested separately; the remaining codes are
            // joined by QuoteUtils.convertToString and sent once to url_108.
            if(code108NeedRequest.contains("indexJson")){
                code108NeedRequest.remove("indexJson");
                InitUtil.getBmpBrokerSender().requestIndexJsonData();
            }
            RequestCommand.sendQuoteRequestBmpNoRetry(null,CommonUtils.getString(R.string.url_108),QuoteUtils.convertToString(code108NeedRequest),"");
        }
        // Cancels any earlier timer so that only one polls.
        if(timer108 != null){
            timer108.cancel();
        }
        timer108 = new Timer();
        timerTask108 = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so structList and sendRequest run there and not on
                // the main thread.
                if( isContainCode(strs)){
                    timer108.cancel();
                    structList();
                    isStruct108 = true;
                    dispatchRequest();
                }
            }
        };
        // First check at once, then every 500 ms until every code is present or
        // removeRequestsAndTimer cancels it.
        timer108.schedule(timerTask108,0,500L);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Marks the layout ready for the handler and the visibility thread. The lock and the
        // hasSend check keep this path and setUserVisibleHint from both calling performRequest.
        CommonUtils.isRefresh = false;
        hadInitializeLayout = true;
        iSOnPause = false;
        if(isVisible){
            synchronized (this) {
                if(!hasSend) {
                    CommonUtils.isNeedStopPushDataConditionsOne = false;
                    CommonUtils.isNeedStopPushDataConditionsTwo = false;
                    performRequest();
                }
            }
        }
    }

    protected KeyboardPopupWindow keyboard;

    @Override
    public void onPause() {
        super.onPause();
        iSOnPause = true;
        // Hides the soft keyboard through the window token of the popup's edit field, if a
        // keyboard popup was set.
        InputMethodManager imm = (InputMethodManager) CommonUtils.curActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            imm.hideSoftInputFromWindow(keyboard.getEdit().getWindowToken(), 0);
        }
        if(isVisible){
            // Clearing the flags lets the next onResume or show request again.
            if(hasSend || hasWait){
                removeRequestsAndTimer();
            }
        }
    }

    RelativeLayout loading;
    /**
     * Volatile because the setUserVisibleHint thread polls it.
     */
    public volatile boolean iSOnPause = false;

    /**
     * The change is posted to mHandler, and the main fragment's buttons are disabled while the
     * overlay shows. Each call removes the pending fallback and, while visible, posts it again, so
     * the overlay is hidden 20 seconds after the latest call at the latest.
     */
    public void setLoadingVisibility(final boolean visible){
        if (loading != null && !isRefreshing) {
            mHandler.post(new Runnable() {
                public void run() {
                    if(visible){
                        if(loading.getVisibility() != View.VISIBLE){
                            loading.setVisibility(View.VISIBLE);
                            CommonUtils.currentMainFragment.setBtnEnabled(false);
                        }
                    }else{
                        if(loading.getVisibility() != View.GONE ){
                            loading.setVisibility(View.GONE);
                            CommonUtils.currentMainFragment.setBtnEnabled(true);
                        }
                    }
                }
            });
			mHandler.removeCallbacks(run);
            if (isVisible) {
                mHandler.postDelayed(run, 20000L);
            }
        }
    }
	/**
	 * The 20-second fallback: hides the overlay and re-enables the buttons.
	 */
	Runnable run = new Runnable() {
        public void run() {
            if(loading.getVisibility() != View.GONE ){
                loading.setVisibility(View.GONE);
                CommonUtils.currentMainFragment.setBtnEnabled(true);
            }
        }
    };

    @Override
    public void setUserVisibleHint(final boolean visible){
        if(visible){
            this.isVisible = true;
            CommonUtils.setRefreshSelectedFragment(this);
            new Thread() {
                @Override
                public void run() {
                    while (!iSOnPause && !hadInitializeLayout) {
                        try {
                            sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(!iSOnPause){
                        if(isVisible){
                            synchronized (RefreshContentFragment.this) {
                                if(!hasSend) {
                                    CommonUtils.isNeedStopPushDataConditionsOne = false;
                                    CommonUtils.isNeedStopPushDataConditionsTwo = false;
                                    performRequest();
                                }
                            }
                        }
                    }
                    mHandler.sendEmptyMessage(UIREADY);
                }
            }.start();
        }else{
            if(isVisible){
                removeRequestsAndTimer();
            }
            this.isVisible = false;
        }
    }
    /**
     * After this, the next performRequest goes through startWait again unless isStruct108 is
     * already set.
     */
    protected void removeRequestsAndTimer(){
        if(timer108 != null){
            timer108.cancel();
        }
        hasSend = false;
        hasWait = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the handler delivering results. The selected fragment is cleared when it is null
        // or has the same class name, so another instance of the same class is cleared as well.
        hadInitializeLayout = false;
        if (isVisible) {
            if(CommonUtils.getRefreshSelectedFragment() == null || CommonUtils.getRefreshSelectedFragment().getClass().getName().equals(this.getClass().getName()))
                CommonUtils.setRefreshSelectedFragment(null);
        }
    }

    public Map<String, Object> getResultMap() {
        return resultMap;
    }

    /**
     * Finishes any retry view, shows the overlay, then sends at once if the codes were already
     * structured, or else waits for them first.
     */
    public void performRequest(){
        CommonUtils.fromPullToRefresh = false;
        //显示"正在載入請稍後..."
        if (CommonUtils.getmRetry() != null) {
            CommonUtils.getmRetry().retryFinish();
        }
        setLoadingVisibility(true);
        if(isStruct108){
            dispatchRequest();
        }else{
            startWait(code108);
        }
    }
    /**
     * Makes the next performRequest wait for the codes again.
     */
    public void prepareForReWait108(){
        isStruct108 = false;
        hasWait = false;
    }
    public void dispatchRequest() {
        // Set before sendRequest so that a caller holding the lock sees the request as sent and
        // skips it.
        hasSend = true;
        this.sendRequest();
    }
}
